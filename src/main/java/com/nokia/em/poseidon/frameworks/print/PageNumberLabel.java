/*
 * A one-line print element. It measures its text in fits and draws it either at its left edge or
 * centered across its width in paint. When showing the page number is switched on, the number
 * given to setPageNumber is drawn right-aligned on the same baseline. The font is resolved lazily
 * from the container, or from the default font when there is no container.
 */
package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

/**
 * A line of text. When it is the first label of a page header it also shows
 * the page number at its right end.
 */
public class PageNumberLabel extends PrintElement {

	/**
	 * Horizontal placement of the text; without one the text starts at the left.
	 */
	public enum Alignment {
		CENTER
	}

	/**
	 * Identity transform with antialiasing and fractional metrics, so measurements do not depend
	 * on any output device.
	 */
	private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

	private String text;
	private PrintGroup container;
	private Font font;
	private Alignment alignment;
	private boolean showPageNumber;
	private String pageNumberText = "";
	private double textWidth;

	public PageNumberLabel(String text, PrintGroup container) {
		this.text = text;
		this.container = container;
		setOrigin(0, 0);
		setBounds(new Rectangle(0, 0));
	}

	public void setTextStyle(Font style) {
		font = style;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	@Override
	protected Font getFont() {
		if (font == null) {
			// Resolved once and cached, so later changes to the container's font are not picked
			// up.
			font = (container != null) ? container.getFont() : TextBlock.defaultFont;
		}
		return font;
	}

	@Override
	protected double getWidth() {
		return textWidth;
	}

	@Override
	protected double getHeight() {
		return getBounds().getHeight();
	}

	/**
	 * Measures the line; it fits when it is not wider than the element's size.
	 */
	@Override
	protected boolean fits(PrintGroup group) {
		Font f = getFont();
		// getWidth returns textWidth, so it is meaningful only after fits has run. The bounds
		// become the text size rounded up; for example, a width of 87.3 gives 88.
		textWidth = f.getStringBounds(text, RENDER_CONTEXT).getWidth();
		int height = (int) Math.ceil(f.getLineMetrics(text, RENDER_CONTEXT).getHeight());
		setBounds(new Rectangle((int) Math.ceil(textWidth), height));
		return textWidth <= getSize().getWidth();
	}

	@Override
	protected void paint(Graphics graphics) {
		graphics.setFont(getFont());
		FontMetrics metrics = graphics.getFontMetrics();
		int width = getSize().width;
		double x = getLeft();
		if (alignment == Alignment.CENTER) {
			// Integer division centers the text: a width of 200 and text of 120 moves x by 40. max
			// stops text wider than the element from shifting left.
			x += Math.max(0, (width - metrics.stringWidth(text)) / 2);
		}
		// drawString takes the baseline, so the ascent is added to the top edge.
		int baseline = (int) getTop() + metrics.getAscent();
		graphics.drawString(text, (int) x, baseline);
		if (showPageNumber) {
			graphics.drawString(pageNumberText, (int) getLeft() + width - metrics.stringWidth(pageNumberText), baseline);
		}
	}

	@Override
	protected PrintGroup getContainer() {
		return container;
	}

	@Override
	protected PrintElement getParent() {
		return null;
	}

	@Override
	protected void setShowPageNumber(boolean showPage) {
		showPageNumber = showPage;
	}

	@Override
	protected void setPageNumber(int pageNumber) {
		pageNumberText = String.valueOf(pageNumber);
	}

	@Override
	protected PrintElement copy() {
		// Only the text, container, font and alignment are carried over. The copy starts with no
		// page number shown and a zero width until fits runs.
		PageNumberLabel copy = new PageNumberLabel(text, container);
		copy.font = font;
		copy.alignment = alignment;
		return copy;
	}

	@Override
	protected void setContainer(PrintGroup newGroup) {
		container = newGroup;
	}
}
