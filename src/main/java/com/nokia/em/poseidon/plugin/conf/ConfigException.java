/*
 * Checked exception for configuration reading or processing failures, created from a message, a
 * cause, or both.
 */
package com.nokia.em.poseidon.plugin.conf;

/**
 * An exception thrown for configuration reading/processing errors.
 */
public class ConfigException extends Exception {

	public ConfigException(final String message) {
		super(message);
	}

	public ConfigException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ConfigException(final Throwable cause) {
		super(cause);
	}
}
