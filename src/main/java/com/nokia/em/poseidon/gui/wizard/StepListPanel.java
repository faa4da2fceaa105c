package com.nokia.em.poseidon.gui.wizard;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The list of steps of a wizard: a title, one heading per wizard and one
 * entry per page, each entry drawn in its step style.
 */
public class StepListPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();

	/** The step entries in the order of the pages. */
	private final List<JLabel> steps = new ArrayList<JLabel>();

	/**
	 * Keyed by the page's equals and hashCode. Adding a page twice replaces its map entry, but
	 * both labels stay in steps and on screen.
	 */
	private final Map<Object, JLabel> stepsByPage = new HashMap<Object, JLabel>();

	public StepListPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		add(titleLabel);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	/**
	 * Adds the heading of a wizard; its pages follow.
	 */
	public void addHeading(String heading) {
		JLabel label = new JLabel(heading);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
		add(label);
	}

	/**
	 * Adds the entry of a page.
	 */
	void addStep(Object page, String title, StepStyle style) {
		JLabel label = new JLabel(title);
		label.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 0));
		// Only entries go in steps, not headings, so positions count pages alone.
		steps.add(label);
		stepsByPage.put(page, label);
		applyStyle(label, style);
		add(label);
	}

	/**
	 * Draws the entry of a page in the given style.
	 */
	void setStepStyle(Object page, StepStyle style) {
		// An unknown page is ignored and nothing is restyled.
		JLabel label = stepsByPage.get(page);
		if (label != null) {
			applyStyle(label, style);
		}
	}

	/**
	 * Returns the bounds of the entry of a page, or null if the page has none.
	 */
	Rectangle getStepBounds(Object page) {
		JLabel label = stepsByPage.get(page);
		return label == null ? null : label.getBounds();
	}

	/**
	 * Returns the bounds of the entry at the given position, or null.
	 */
	Rectangle getStepBounds(int index) {
		// Out-of-range positions give null rather than an exception.
		if (index < 0 || index >= steps.size()) {
			return null;
		}
		// The bounds are in this panel's coordinates and hold only after layout.
		return steps.get(index).getBounds();
	}

	/**
	 * Removes all headings and entries; the title stays.
	 */
	void clear() {
		// getComponents returns a copy of the array, so removing while looping is allowed.
		for (Component component : getComponents()) {
			if (component != titleLabel) {
				remove(component);
			}
		}
		steps.clear();
		stepsByPage.clear();
	}

	private void applyStyle(JLabel label, StepStyle style) {
		label.setIcon(style.normalIcon);
		label.setDisabledIcon(style.disabledIcon);
		label.setForeground(style.color);
		// Only bold or plain is drawn; any other fontStyle, italic for one, falls back to plain.
		label.setFont(label.getFont().deriveFont(style.fontStyle == Font.BOLD ? Font.BOLD : Font.PLAIN));
	}
}
