/*
 * Stand-in for the outside widget library's item count label
 * (com.nokia.widgets.labels), which no registry serves: shows a number of
 * items with its text; a text holding {0} is a pattern for the number.
 */
package com.nokia.widgets.labels;

import java.text.MessageFormat;

public class ItemCountLabel extends Label {

	private static final long serialVersionUID = 1L;

	private String caption;

	private int itemCount;

	@Override
	public void setText(String text) {
		caption = text;
		super.setText(format());
	}

	public void setItemCount(int count) {
		itemCount = count;
		super.setText(format());
	}

	private String format() {
		if (caption == null || caption.isEmpty()) {
			return String.valueOf(itemCount);
		}
		if (caption.contains("{0}")) {
			return MessageFormat.format(caption, itemCount);
		}
		return caption + ' ' + itemCount;
	}
}
