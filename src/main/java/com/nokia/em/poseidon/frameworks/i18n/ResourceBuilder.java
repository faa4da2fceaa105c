package com.nokia.em.poseidon.frameworks.i18n;

/**
 * Turns the text of a bundle entry into a resource (an icon, a font, ...).
 * Implementations are registered in the ResourceRegistry per resource class.
 */
public interface ResourceBuilder {

	/**
	 * @return the resource, or null if the text does not describe one
	 */
	Object build(String text);
}
