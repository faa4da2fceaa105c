package com.nokia.em.poseidon.gui.raml.edit;

import java.util.Comparator;

import com.nokia.em.poseidon.frameworks.raml.metadata.PropertyMetadata;

/**
 * Compares properties according to mandatory status, then to name in alphabetical order. 
 *
 */
public class RequiredFirstComparator implements Comparator {

    @Override
    public int compare(Object c1, Object c2) {
    	PropertyMetadata prop1 = (PropertyMetadata) c1;
    	PropertyMetadata prop2 = (PropertyMetadata) c2;
    	
    	int comp = 0;
    	
    	if (prop1.isMandatory() && !prop2.isMandatory()) {
    		comp = -1;
    	} else if (prop2.isMandatory() && !prop1.isMandatory()) {
    		comp = 1;
    	} else {
    		comp = prop1.getName().toUpperCase().compareTo(prop2.getName().toUpperCase());
    	}

    	return comp;
	}

}
