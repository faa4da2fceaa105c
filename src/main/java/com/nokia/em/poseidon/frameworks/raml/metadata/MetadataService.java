package com.nokia.em.poseidon.frameworks.raml.metadata;

/**
 * Registered with the runtime: tells which named values the installation supports.
 */
public interface MetadataService {
	/**
	 * True when the value with this name is supported.
	 */
	boolean supports(String name);
}
