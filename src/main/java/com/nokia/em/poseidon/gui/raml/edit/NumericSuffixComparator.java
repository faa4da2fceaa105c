/*
 * Orders names by the integer after their first '-', ignoring the text before it;
 * CheckBoxSelection uses it to sort item names.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.util.Comparator;

/**
 *  Compares strings by the number after the first '-'
 */
class NumericSuffixComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        // Each name must have a '-' followed by an integer part, so "b-9" sorts before "a-10";
        // otherwise indexing or parsing throws.
        String[] arrayA = a.split("-");
        String[] arrayB = b.split("-");
        int iA = Integer.parseInt(arrayA[1]);
        int iB = Integer.parseInt(arrayB[1]);
        return iA - iB;
    }

    final CheckBoxSelection selection;    
    NumericSuffixComparator(CheckBoxSelection sel) {
        selection = sel;
    }    
}
