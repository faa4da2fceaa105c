/*
 * Groups a list of name/value pairs into an OptionParser so that each name maps to all of its
 * values, kept in list order.
 */
package com.nokia.em.poseidon.plugin.conf;

import com.nokia.em.poseidon.util.OptionParser;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeyValueGrouper {

	private KeyValueGrouper() {
	}

	public static <E extends KeyValue> OptionParser groupByName(final List<E> values) {
		final OptionParser parser = new OptionParser();

		// A null list gives an empty parser instead of an exception.
		if (values == null) {
			return parser;
		}

		// Working copy: each first occurrence takes itself and its same-named followers out, so
		// [a=1, b=2, a=3] yields a→[1,3] and b→[2].
		final List<E> remaining = new ArrayList<>(values);
		for (final E value : values) {
			// Skips names already grouped by an earlier pair.
			if (null == parser.getFirstValue(value.getName())) {
				final List<String> list = new ArrayList<>();
				list.add(value.getValue());
				remaining.remove(value);
				for (final Iterator<E> it = remaining.iterator(); it.hasNext();) {
					final E p = it.next();
					if (value.getName().equals(p.getName())) {
						list.add(p.getValue());
						it.remove();
					}
				}
				parser.setValues(value.getName(), list);
			}

		}
		return parser;
	}

}
