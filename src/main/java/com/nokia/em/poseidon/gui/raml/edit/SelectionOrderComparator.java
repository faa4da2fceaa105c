/*
 * Orders RamlProperty objects by a rank taken from their type string, putting empty-typed
 * properties last; two empty-typed properties fall back on their own compareTo.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.util.Comparator;

import com.nokia.em.poseidon.frameworks.raml.metadata.RamlProperty;

public class SelectionOrderComparator implements Comparator {

    private static final String[] strings;

    static {
	String[] encoded = { "", "", "" };
	strings = new String[encoded.length];
	for (int i = 0; i < encoded.length; i++) {
	    strings[i] = decode(encoded[i]);
	}
    }

    /**
     * Decodes a string that is stored XOR-masked.
     * @param text masked text
     * @return decoded text
     */
    private static String decode(String text) {
	// Each character is XORed with a mask picked by its position modulo 5.
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
	    case 0:
		mask = 10;
		break;
	    case 1:
		mask = 48;
		break;
	    case 2:
		mask = 86;
		break;
	    case 3:
		mask = 106;
		break;
	    default:
		mask = 26;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ mask);
	}
	return new String(chars).intern();
    }

    @Override
    public int compare(Object o1, Object o2) {
	RamlProperty p1 = (RamlProperty) o1;
	RamlProperty p2 = (RamlProperty) o2;
	
	String type1 = p1.getType();
	String type2 = p2.getType();
	
	Integer typeWeight1 = rank(type1);
	Integer typeWeight2 = rank(type2);
	
	// Emptiness is tested before rank, so an empty-typed property sorts after any typed one
	// whatever the ranks.
	if (type1.isEmpty() && type2.isEmpty()) {
	    return p1.compareTo(p2);
	} else if (type2.isEmpty()) {
	    return -1;
	} else if (type1.isEmpty()) {
	    return 1;
	} else {
	    return typeWeight1.compareTo(typeWeight2);
	}
    }

    private int rank(String type1) {
	// Entry 0 of the table ranks 0, entry 2 ranks 1, entry 1 ranks 2, and any other type ranks 3.
	int typeWeight = 3;
	if (strings[0].equals(type1)) {
	    typeWeight = 0;
	} else if (strings[2].equals(type1)) {
	    typeWeight = 1;
	} else if (strings[1].equals(type1)){
	    typeWeight = 2;
	}
	return typeWeight;
    }

}
