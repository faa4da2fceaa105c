/*
 * Holds a list of path strings and prints it using the list's own format, after a fixed prefix.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.ArrayList;
import java.util.List;

public class ClassPath {
    /**
     * setPaths stores the caller's list reference without copying it, so later changes made
     * through either side are shared.
     */
    private List<String> paths = new ArrayList<String>();

    private static final String prefix = "".intern();
    
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public List<String> getPaths() {
        return paths;
    }
    
    @Override
    public String toString() {
    	// With paths "a" and "b" the result is the prefix followed by "[a, b]"; a null list prints
    	// as "null".
    	return new StringBuilder(prefix).append(this.paths).toString();
    }
}
