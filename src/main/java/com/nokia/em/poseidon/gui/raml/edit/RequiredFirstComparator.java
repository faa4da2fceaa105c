/*
 * Sorts RamlProperty objects so that required ones come first, then orders each group by name
 * without regard to case.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.util.Comparator;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

/**
 * Compares properties according to mandatory status, then to name in alphabetical order. 
 *
 */
public class RequiredFirstComparator implements Comparator {

    @Override
    public int compare(Object c1, Object c2) {
    	RamlProperty prop1 = (RamlProperty) c1;
    	RamlProperty prop2 = (RamlProperty) c2;
    	
    	int comp = 0;
    	
    	if (prop1.isRequired() && !prop2.isRequired()) {
    		comp = -1;
    	} else if (prop2.isRequired() && !prop1.isRequired()) {
    		comp = 1;
    	} else {
    		// Both have the same required status here, so names compare after upper-casing: "abc"
    		// against "ABD" becomes "ABC" against "ABD", a negative result.
    		comp = prop1.getName().toUpperCase().compareTo(prop2.getName().toUpperCase());
    	}

    	return comp;
	}

}
