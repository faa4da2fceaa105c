/*
 * Stand-in for the outside widget library's highlight map
 * (com.nokia.widgets.labels.highlight), which no registry serves: the
 * stretches of a text to mark, each with its highlight.
 */
package com.nokia.widgets.labels.highlight;

public interface HighlightMap {

	/** Marks the text from start (inclusive) to end (exclusive). */
	void addHighlight(int start, int end, ColorHighlight highlight);
}
