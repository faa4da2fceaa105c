package com.nokia.em.poseidon.comm.http.server;

import java.net.BindException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Registry for pairing HTTP contexts with filters. 
 * 
 *
 */
public class ContextRegistry {
	
	private Logger logger;
	
	private ConcurrentHashMap<String, HttpContext> contextsByPath = new ConcurrentHashMap<String, HttpContext>();
	private ConcurrentHashMap<HttpContext, List<Authenticator>> filtersByContext = new ConcurrentHashMap<HttpContext, List<Authenticator>>();
	private CopyOnWriteArrayList<Authenticator> globalFilters = new CopyOnWriteArrayList<Authenticator>();
	
	private boolean started;
	private boolean destroyed;

	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	/**
	 * Constructor.
	 */
	public ContextRegistry() {
		logger = Logger.getLogger(getClass());
		logger.debug(strings[5]);
	}
	
	/**
	 * Add a context.
	 * 
	 * @param path
	 * @param context
	 */	
	public void addContext(final String path, final HttpContext context) throws IllegalArgumentException {
		if (hasContextWithType(context.getType())) throw new IllegalArgumentException(new StringBuilder(strings[1]).append(context.getType()).append(strings[2]).toString());
		contextsByPath.put(path, context);
		logger.trace(new StringBuilder(strings[0]).append(path).append(strings[3]).toString());
	}
	
	/**
	 * Remove a context and all associated filters. 
	 * 
	 * @param path
	 */
	public void removeContext(final String path) {
		if (contextsByPath.containsKey(path)) {
			filtersByContext.remove(contextsByPath.get(path));
			contextsByPath.remove(path);
			logger.trace(new StringBuilder(strings[11]).append(path).append(strings[8]).toString());
		} else {
			logger.trace(new StringBuilder(strings[10]).append(path).append(strings[9]).toString());
		}
	}
	
	/**
	 * Get the added contexts.
	 * 
	 * @return
	 */	
	public Map<String, HttpContext> getContexts() {
		return contextsByPath;
	}
	
	/**
	 * Add a global filter to be applied to all contexts.
	 * 
	 * @param filter
	 */
	public void addGlobalFilter(final Authenticator filter) {
		globalFilters.add(filter);
		logger.trace(strings[7]);
	}
	
	/**
	 * Remove a global filter from the global filters and from all contexts.
	 * 
	 * @param filter
	 */
	public void removeGlobalFilter(final Authenticator filter) {
		globalFilters.remove(filter);
		
		for (final Iterator<HttpContext> i = filtersByContext.keySet().iterator(); i.hasNext();) {
			final HttpContext context = i.next();
			if (filtersByContext.get(context) == null) continue;
			filtersByContext.get(context).remove(filter);
		}
		
		logger.trace(strings[4]);
	}	
	
	/**
	 * Get all global filters.
	 * 
	 * @return a list of global filters
	 */
	public List<Authenticator> getGlobalFilters() {
		return globalFilters;
	}
	
	/**
	 * Returns true, if the context registry has been destroyed.  
	 * 
	 * @return
	 */
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Returns true, if the context registry has been started.
	 * 
	 * @return
	 */
	public boolean isStarted() {
		return started;
	}	
	
	/**
	 * Add a filter to be applied to all requests for the given context.
	 * 
	 * @param context the context for which the filter applies
	 * @param filter the filter to apply
	 */
	public void addFilter(final HttpContext context, final Authenticator filter) {
		final List<Authenticator> filters = filtersByContext.get(context);
		if (filters != null) {
			filters.add(filter);
		} else {
			final List<Authenticator> newFilters = new ArrayList<Authenticator>();
			newFilters.add(filter);
			filtersByContext.put(context, newFilters);
		}
		if (!contextsByPath.containsValue(context)) contextsByPath.put(context.getPath(), context);
	}

	/**
	 * Remove a filter associated with the given context. 
	 * 
	 * @param context
	 * @param filter
	 */
	public void removeFilter(final HttpContext context, final Authenticator filter) {
		final List<Authenticator> filters = filtersByContext.get(context);
		if (filters != null) filters.remove(filter);
	}
	
	/**
	 * Get all context specific filters.
	 * 
	 * @param context
	 * @return
	 */
	public List<Authenticator> getFilters(final HttpContext context) {
		return filtersByContext.get(context);
	}
	
	/**
	 * Start all registered contexts.
	 */
	public void start() throws RuntimeException {
		boolean started = false;
		for (final Iterator<HttpContext> i = contextsByPath.values().iterator(); i.hasNext();) {
			final HttpContext context = i.next();
			try {
				context.start();
				started = true;
			} catch (BindException e) {
				logger.trace(new StringBuilder(strings[17]).append(context).append(strings[16]).append(e).toString());
				continue;
			}
		}
		if (started) {
			this.started = true;
			logger.debug(strings[14]);
		} else {
			logger.error(strings[15]);
			throw new RuntimeException(strings[13]);
		}
	}
	
	/**
	 * Stop all registered contexts.
	 */
	public void stop() {
		for (final Iterator<HttpContext> i = contextsByPath.values().iterator(); i.hasNext();) {
			final HttpContext context = i.next();
			context.stop(this);
		}

		for (final Iterator<Authenticator> i = globalFilters.iterator(); i.hasNext();) {
			final Authenticator filter = i.next();
			filter.stop();
		}
				
		started = false;
		logger.debug(strings[12]);
	}
	
	/**
	 * Destroy the registry.
	 */
	public void destroy() {
		stop();
		globalFilters.clear();
		contextsByPath.clear();
		started = false;
		destroyed = true;
		logger.debug(strings[6]);
	}
	
	/**
	 * Dispatch the given socket to registered filters.
	 * 
	 * @param socket the socket to dispatch
	 * @param context the context to handle the socket
	 */
	protected void dispatch(final Socket socket, final HttpContext context) {
		final List<Authenticator> filters = filtersByContext.get(context);
		if (filters != null) {
			applyFilters(socket, filters);
		} else {
			applyFilters(socket, globalFilters);	
		}
	}
	
	/**
	 * Check the socket against the given filters.
	 * 
	 * @param socket the socket to check
	 * @param filters the list of filters
	 */
	private void applyFilters(final Socket socket, final List<Authenticator> filters) {
		for (final Iterator<Authenticator> i = filters.iterator(); i.hasNext();) {
			final Authenticator filter = i.next();
			final Authenticator clone = filter.clone();
			if (clone.doFilter(socket)) return;
		}
	}
	
	/**
	 * Check if a context is found with the given type.
	 * 
	 * @param type type identifier
	 * @return true if the given context is found
	 */
	private boolean hasContextWithType(final int type) {
		for (final Iterator<HttpContext> i = contextsByPath.values().iterator(); i.hasNext();) {
			final HttpContext context = i.next();
			if (context.getType() == type) return true;
		}
		return false;
	}

	/**
	 * Decodes an obfuscated string literal.
	 * 
	 * @param encoded the encoded literal
	 * @return the decoded string
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
