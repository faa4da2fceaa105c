/*
 * Loads one locale's properties resource into a string map and answers lookups from it, converting
 * values to other types through the shared resource registry. The first lookup triggers refresh,
 * which builds a path from key, locale and fallback, tries several ways to open it, and then swaps
 * in a freshly filled map. Values are trimmed when the inherited enabled flag is set. Adding
 * children has no effect.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyBundle extends LocaleNode {

	/**
	 * Null until the first refresh, which is how lookup knows to load lazily; refresh replaces the
	 * whole map rather than editing it.
	 */
	private Map<String, String> loadedEntries;

	private static final String[] TEXTS = { decode(""), decode(""), decode("") };

	// strings are stored XOR-masked with a five byte key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 84;
					break;
				default:
					mask = 88;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public PropertyBundle(String name, String fallback) {
		super(name, fallback, Locale.getDefault());
		initConverter();
	}

	public PropertyBundle(String name, String fallback, Locale locale){
		super(name, fallback, locale);
		initConverter();
	}
		
	private void initConverter(){
		// The registry comes from the factory singleton and is fetched once per bundle.
		provider = MessageBundleFactory.getInstance().getResourceRegistry();
	}	
	
	@Override
	public void addChild(LocaleNode node){
		// children are ignored
	}

	@Override
	public void init() {
		// Empties the map without setting it to null, so lookup will not reload it on its own and
		// finds nothing until refresh runs again.
		if(loadedEntries!=null)
			loadedEntries.clear();
	}

	@Override
	protected void refresh() {

		String resourcePath = null;
		
		// The lock keeps concurrent refreshes from interleaving; lookup takes no lock and reads
		// whichever map was last assigned.
		synchronized (PropertyBundle.this) {
			
			resourcePath = buildBundlePath();
			
			Properties props = new Properties();
			InputStream is = null;
			
			try {
				
				is = openStream(resourcePath);

				if(is!=null)
					props.load(is);
				
			} catch (IOException ex) {
				Logger.getLogger(this.getClass()).error(TEXTS[1] + resourcePath + TEXTS[2] + ex.getMessage(), ex);
			} finally {
				try {
					is.close();					
				} catch (Exception e) {
					// ignore
				}
			}

			Map<String, String> entries = new HashMap<String, String>(props.keySet().size());

			for(Enumeration en = props.keys();en.hasMoreElements();) {
				String key = (String)en.nextElement();
				if (enabled) {
					entries.put(key, ((String) props.get(key)).trim());
				} else {
					entries.put(key, (String) props.get(key));
				}
			}
			
			// The map is filled completely before it is published, so readers never see a
			// half-loaded bundle; a missing resource yields an empty map.
			loadedEntries = entries;

			
		}
	}


	/**
	 * Builds the resource path from key, locale and fallback.
	 */
	private String buildBundlePath(){

		StringBuilder bundlePath = new StringBuilder();

		bundlePath.append(key);
		bundlePath.append("");
		bundlePath.append(locale);
		bundlePath.append(fallback);
		
		return bundlePath.toString();
	}

	
	private InputStream openStream(String resourcePath){
			
		//try first relative to class package
		InputStream is = getClass().getResourceAsStream(resourcePath);

		if (is == null && !resourcePath.startsWith("")){
			is = getClass().getResourceAsStream("" + resourcePath);
		}
		
		//then from the class loader of this class
		if(is == null)
			is = getClass().getClassLoader().getResourceAsStream(resourcePath);
		
		//then as a URL
		if(is == null)
			try {
				// A path that is not a valid URL throws here and is silently skipped; caches are
				// disabled so a changed remote file is reread.
				URL url = new URL(resourcePath);
				URLConnection urlC = url.openConnection(); 
				urlC.setUseCaches(false);
				is = urlC.getInputStream(); 
			} catch (Exception ex) {}
		
		//retry with the path built from the key
		if(is == null)
		{
			// The retry path depends only on key, so the recursive call finds it equal to its own
			// path and stops after one extra attempt.
			String fallbackFullName = key + TEXTS[0] ;
			if(!resourcePath.equals(fallbackFullName))
				is = openStream(fallbackFullName);
		}
		
		return is;
	}


	@Override
	public Object lookup(String key, @SuppressWarnings("rawtypes") Class clazz){
		
		if(loadedEntries==null)
			refresh();
		
		String txt = loadedEntries.get(key);
		
		Object converted = txt;
		
		// Missing keys give null, String requests get the raw text, and any other class goes to
		// the registry.
		if(txt!=null && clazz!=String.class){
			converted = provider.getResource(txt, clazz);
		}
		
		return converted;
	}

}
