package com.nokia.em.poseidon.gui.treeview;

import com.nokia.widgets.LabelTypes;

/**
 * A table node cell with its own text style and alignment.
 */
public class CellValue {

	private final String text;
	private final LabelTypes style;
	private final int horizontalAlignment;
	private final int verticalAlignment;

	/**
	 * @param style the label type of the text (LabelTypes.FIRST or SECOND, or another for the default)
	 * @param horizontalAlignment a SwingConstants value
	 * @param verticalAlignment a SwingConstants value
	 */
	public CellValue(String text, LabelTypes style, int horizontalAlignment, int verticalAlignment) {
		// Every field is final, so a cell value never changes once built.
		this.text = text;
		this.style = style;
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
	}

	public String getText() {
		return text;
	}

	public LabelTypes getStyle() {
		return style;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * @return the text, as saved and searched
	 */
	@Override
	public String toString() {
		// Saving and searching see only the plain text, without style or alignment; a null text
		// gives null.
		return text;
	}
}
