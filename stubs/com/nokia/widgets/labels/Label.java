/*
 * Stand-in for the outside widget library's label
 * (com.nokia.widgets.labels), which no registry serves: a JLabel whose
 * label type sets its font style, with factories for the usual kinds. It
 * can mark stretches of its text: every match of a filter text, and ranges
 * given with a colour; marked text may be drawn in its own colour.
 */
package com.nokia.widgets.labels;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.nokia.laf.LookAndFeelColors;
import com.nokia.widgets.LabelTypes;

public class Label extends JLabel {

	private static final long serialVersionUID = 1L;

	private static final int HIGHLIGHT_ALPHA = 110;

	private LabelTypes labelType;

	private String filterText;

	private final List<Object[]> highlights = new ArrayList<>();

	private Color offsetForeground;

	public Label() {
		super();
	}

	public Label(String text) {
		super(text);
	}

	public Label(Icon icon) {
		super(icon);
	}

	public Label(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public Label(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public static Label createLabel() {
		return createLabel("");
	}

	public static Label createLabel(String text) {
		return typed(new Label(text), LabelTypes.FIELD);
	}

	public static Label createCaptionLabel(String text) {
		return typed(new Label(text), LabelTypes.CAPTION);
	}

	public static Label createSectionCaption() {
		return typed(new Label(), LabelTypes.SECTION);
	}

	public static Label createTitleLabel() {
		return createTitleLabel("");
	}

	public static Label createTitleLabel(String text) {
		return typed(new Label(text), LabelTypes.LABEL_TYPE_TITLE);
	}

	public static Label createHeaderLabel() {
		return createHeaderLabel("");
	}

	public static Label createHeaderLabel(String text) {
		return typed(new Label(text), LabelTypes.SECTION);
	}

	public static Label createSubheaderLabel() {
		return typed(new Label(), LabelTypes.CAPTION);
	}

	public static Label createStatusLabel() {
		return typed(new Label(), LabelTypes.SECONDARY);
	}

	public static Label createInlineLabel() {
		Label label = typed(new Label(), LabelTypes.DEFAULT);
		label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
		return label;
	}

	public static ValueLabel createValueLabel() {
		return createValueLabel("");
	}

	public static ValueLabel createValueLabel(String text) {
		ValueLabel label = new ValueLabel();
		label.setText(text);
		return label;
	}

	public static TextLabel createTextLabel(String text) {
		return new TextLabel(text);
	}

	private static <L extends Label> L typed(L label, LabelTypes type) {
		label.setLabelType(type);
		return label;
	}

	public void setLabelType(LabelTypes type) {
		labelType = type;
		applyStyle();
	}

	/** Sets the font and colour of the label type on the look and feel's label font. */
	public void applyStyle() {
		Font base = UIManager.getFont("Label.font");
		if (base == null) {
			base = LookAndFeelColors.DEFAULT_FONT;
		}
		Color foreground = UIManager.getColor("Label.foreground");
		if (labelType != null) {
			setFont(labelType.deriveFont(base));
			if (labelType.isMuted()) {
				foreground = UIManager.getColor("Label.disabledForeground");
			}
		}
		if (foreground != null) {
			setForeground(foreground);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (labelType != null) {
			applyStyle();
		}
	}

	/** Marks every match of the text, ignoring case; null or "" marks nothing. */
	public void setFilterText(String text) {
		filterText = text;
		repaint();
	}

	/** Marks the text from start (inclusive) to end (exclusive) with the colour. */
	public void highlight(int start, int end, Color color) {
		highlights.add(new Object[] { start, end, color });
		repaint();
	}

	/** Colour of marked text; null leaves it in the label's foreground. */
	public void setOffsetForeground(Color color) {
		offsetForeground = color;
		repaint();
	}

	@Override
	public void setText(String text) {
		if (highlights != null) {
			highlights.clear();
		}
		super.setText(text);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		String text = getText();
		if (text == null || text.isEmpty() || (highlights.isEmpty() && (filterText == null || filterText.isEmpty()))) {
			return;
		}
		List<Object[]> marks = new ArrayList<>();
		if (filterText != null && !filterText.isEmpty()) {
			String lower = text.toLowerCase(Locale.ROOT);
			String filter = filterText.toLowerCase(Locale.ROOT);
			Color filterColor = LookAndFeelColors.color("TextField.selectionBackground", Color.YELLOW);
			for (int i = lower.indexOf(filter); i >= 0; i = lower.indexOf(filter, i + filter.length())) {
				marks.add(new Object[] { i, i + filter.length(), filterColor });
			}
		}
		marks.addAll(highlights);
		FontMetrics fm = getFontMetrics(getFont());
		Insets insets = getInsets();
		Rectangle view = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right,
				getHeight() - insets.top - insets.bottom);
		Rectangle iconBounds = new Rectangle();
		Rectangle textBounds = new Rectangle();
		SwingUtilities.layoutCompoundLabel(this, fm, text, isEnabled() ? getIcon() : getDisabledIcon(),
				getVerticalAlignment(), getHorizontalAlignment(), getVerticalTextPosition(),
				getHorizontalTextPosition(), view, iconBounds, textBounds, getIconTextGap());
		for (Object[] mark : marks) {
			int start = Math.max(0, Math.min((Integer) mark[0], text.length()));
			int end = Math.max(start, Math.min((Integer) mark[1], text.length()));
			if (start == end) {
				continue;
			}
			Color color = mark[2] != null ? (Color) mark[2] : Color.YELLOW;
			int x = textBounds.x + fm.stringWidth(text.substring(0, start));
			int width = fm.stringWidth(text.substring(start, end));
			g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), HIGHLIGHT_ALPHA));
			g.fillRect(x, textBounds.y, width, textBounds.height);
			if (offsetForeground != null) {
				g.setColor(offsetForeground);
				g.setFont(getFont());
				g.drawString(text.substring(start, end), x, textBounds.y + fm.getAscent());
			}
		}
	}
}
