package com.nokia.em.poseidon.services.certificate.event;

import java.net.URL;
import java.util.EventObject;
import java.util.Map;

/**
 * Gives the service another key store: a path and password, or a map of store URLs; may reset the caches.
 */
public class ConfigChangedEvent extends EventObject {

	private Map<String, URL> config;
	private String path;
	private char[] password;
	private boolean reset;

	public ConfigChangedEvent(Object source, Map<String, URL> config, String path, char[] password, boolean reset) {
		super(source);
		this.config = config;
		this.path = path;
		// Kept, not copied: clearing the caller's array also clears what getPassword returns.
		this.password = password;
		this.reset = reset;
	}

	public Map<String, URL> getConfig() {
		return config;
	}

	public String getPath() {
		return path;
	}

	public char[] getPassword() {
		return password;
	}

	public boolean isReset() {
		return reset;
	}
}
