/*
 * Declares a test on a resource's name and description, plus loading from a stream.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.InputStream;

public interface ResourceFilter {

	public boolean matches(String resourceName_, String description_);

	public void loadFrom(InputStream stream_);

}
