package com.nokia.em.poseidon.frameworks.i18n;

import java.util.Locale;

/**
 * 
 * A resource node that only delegates
 * lookups to another node and takes
 * over its priority.
 *
 */
public class DelegatingBundle extends LocaleNode {

	private final LocaleNode delegate;

	public DelegatingBundle(LocaleNode delegate) {
		super(prefix + delegate.getName(), "", delegate.getLocale());
		this.delegate = delegate;
		priority = this.delegate.getPriority();
	}
	
	@Override
	public void addChild(LocaleNode node) {
		// do nothing
	}

	@Override
	public Object lookup(String key, Class clazz) {
		return delegate.lookup(key, clazz);
	}

	@Override
	public void setPriority(int priority) {
		// do nothing
	}

	@Override
	protected void refresh() {
		// do nothing
	}
	
	@Override
	public void setLocale(Locale loc) {
		// do nothing
	}
	
	private static final String prefix = decode("");

	// strings are stored XOR-masked with a five byte key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 3;
					break;
				default:
					mask = 16;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ mask);
		}
		return new String(chars).intern();
	}
}
