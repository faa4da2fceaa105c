/*
 * Stand-in for the outside widget library's highlight map
 * (com.nokia.widgets.labels.highlight), which no registry serves: keeps the
 * marked stretches in the order they were added.
 */
package com.nokia.widgets.labels.highlight;

import java.util.ArrayList;
import java.util.List;

public class BasicHighlightMap implements HighlightMap {

	private final List<Object[]> highlights = new ArrayList<>();

	@Override
	public void addHighlight(int start, int end, ColorHighlight highlight) {
		if (start < end) {
			highlights.add(new Object[] { start, end, highlight });
		}
	}
}
