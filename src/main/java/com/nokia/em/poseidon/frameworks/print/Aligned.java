package com.nokia.em.poseidon.frameworks.print;

/**
 * A printed value that tells its horizontal alignment (a SwingConstants value).
 */
public interface Aligned {

	int getAlignment();
}
