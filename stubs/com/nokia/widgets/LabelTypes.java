/*
 * Stand-in for the outside widget library's label and panel types
 * (com.nokia.widgets), which no registry serves: each type names the font
 * style a label of that type takes.
 */
package com.nokia.widgets;

import java.awt.Font;

public enum LabelTypes {

	DEFAULT(Font.PLAIN, 0f, false),
	FIELD(Font.PLAIN, 0f, false),
	FIRST(Font.PLAIN, 0f, false),
	SECOND(Font.PLAIN, 0f, true),
	SECONDARY(Font.PLAIN, 0f, true),
	INFO(Font.ITALIC, 0f, true),
	CAPTION(Font.BOLD, 0f, false),
	EMPHASIS(Font.BOLD, 0f, false),
	FILTER_TITLE(Font.BOLD, 0f, false),
	SECTION(Font.BOLD, 2f, false),
	LABEL_TYPE_TITLE(Font.BOLD, 4f, false),
	PANEL(Font.PLAIN, 0f, false),
	PANEL_TYPE_TOOLBAR(Font.PLAIN, 0f, false),
	BUTTON_PANEL(Font.PLAIN, 0f, false),
	BUTTON_BAR(Font.PLAIN, 0f, false),
	DIALOG_BUTTON_BAR(Font.PLAIN, 0f, false);

	private final int fontStyle;

	private final float sizeIncrease;

	private final boolean muted;

	LabelTypes(int fontStyle, float sizeIncrease, boolean muted) {
		this.fontStyle = fontStyle;
		this.sizeIncrease = sizeIncrease;
		this.muted = muted;
	}

	/** The given base font in this type's style and size. */
	public Font deriveFont(Font base) {
		return base.deriveFont(fontStyle, base.getSize2D() + sizeIncrease);
	}

	/** Whether text of this type is shown in a muted colour. */
	public boolean isMuted() {
		return muted;
	}
}
