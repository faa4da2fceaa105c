/*
 * Concurrent hash map presized to 300 entries, serving as ResourceRegistry's resource cache.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import java.util.concurrent.ConcurrentHashMap;

class CacheMap<K, V> extends ConcurrentHashMap<K, V> {

	public CacheMap() {
		super(300);
	}
}
