/*
 * Answers every entity lookup during XML parsing from memory, never from the network or disk: a
 * system id containing either of two table strings gets a fixed byte body, and anything else gets
 * an empty stream. The table strings are rebuilt once when the class loads.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class LocalEntityResolver implements EntityResolver {
	final XmlDocumentLoader loader;

	private static final String[] strings;
	static {
		// decode the obfuscated string table
		String[] encoded = { "", "", "" };
		String[] loadTemp = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] b = encoded[n].toCharArray();
			for (int i = 0; i < b.length; i++) {
				int type;
				// Each character is XORed with one of five keys, picked by its index modulo 5.
				switch (i % 5) {
					case 0: type = 90; break;
					case 1: type = 105; break;
					case 2: type = 68; break;
					case 3: type = 73; break;
					default: type = 63; break;
				}
				b[i] = (char) (b[i] ^ type);
			}
			loadTemp[n] = new String(b).intern();
		}
		strings = loadTemp;
	}
	
	LocalEntityResolver(XmlDocumentLoader loader_)
	{
		loader = loader_;
	}
	
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId.indexOf(strings[2]) > -1 ||
			systemId.indexOf(strings[1]) > -1) {
			return new InputSource(
				new ByteArrayInputStream(
						strings[0]
					.getBytes()
					));
		}
		return new InputSource(new ByteArrayInputStream(new byte[0]));
	}

}
