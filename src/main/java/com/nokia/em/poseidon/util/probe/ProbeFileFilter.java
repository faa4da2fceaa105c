/*
 * A file filter for the export chooser that accepts files by name suffix. It accepts a file only
 * when its lower-cased name ends with the first entry of its own string table, and it takes its
 * description from the second entry.
 */
package com.nokia.em.poseidon.util.probe;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ProbeFileFilter extends FileFilter {
	
	final ProbeDialog owner;
	
	ProbeFileFilter(ProbeDialog owner) {
		this.owner = owner;
	};
	
	@Override
	public boolean accept(File f) {
		// Only the file name is lower-cased. The suffix entry is compared as stored.
		if ((f.getName().toLowerCase().endsWith(strings[0])))
			return true;
		else
			return false;
	}
	
	@Override
	public String getDescription() {
		return strings[1];
	}
	private static final String[] strings;
	
	static {
		
		String[] encoded = { "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}
	
	// Reverses the XOR scrambling of the string table
	private static String decode(String s) {
		// This uses the same five-key cycle as the dialog's decoder but with different keys, so
		// the two tables cannot be decoded with each other's method.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 71;
				break;
			default:
				key = 17;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
}
