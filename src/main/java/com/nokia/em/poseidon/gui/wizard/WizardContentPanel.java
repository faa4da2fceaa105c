package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The step side of the wizard: the wizard name, the SCF names, the list of
 * steps in a scroll pane and a status text.
 */
public class WizardContentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel nameLabel;

	private final JPanel scfNamesPanel;

	private final StepListPanel stepListPanel;

	private final ContentInsetsHolder contentHolder;

	private final JScrollPane scrollPane;

	private final JLabel statusLabel;

	/**
	 * @param name the wizard name shown above the steps
	 * @param title the title of the step list
	 * @param icon the icon of the wizard name, or null
	 */
	public WizardContentPanel(String name, String title, Icon icon) {
		// The name and SCF names go north, the scrolled steps in the centre and the status south.
		super(new BorderLayout());

		nameLabel = new JLabel(name, icon, JLabel.LEADING);
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
		nameLabel.setBorder(BorderFactory.createEmptyBorder(9, 9, 0, 9));

		scfNamesPanel = new JPanel();
		scfNamesPanel.setLayout(new BoxLayout(scfNamesPanel, BoxLayout.Y_AXIS));
		scfNamesPanel.setBorder(BorderFactory.createEmptyBorder(3, 9, 0, 9));

		JPanel top = new JPanel(new BorderLayout());
		top.add(nameLabel, BorderLayout.NORTH);
		top.add(scfNamesPanel, BorderLayout.CENTER);

		stepListPanel = new StepListPanel();
		stepListPanel.setTitle(title);
		// The holder puts the list at NORTH, so the list keeps its natural height at the top
		// instead of being stretched.
		contentHolder = new ContentInsetsHolder(stepListPanel);
		scrollPane = new JScrollPane(contentHolder);
		// No right gap, so the scroll bar sits at the panel's edge.
		scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 9, 5, 0));

		statusLabel = new JLabel();
		statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 9, 9, 9));

		add(top, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
	}

	public void setWizardNameVisible(boolean visible) {
		nameLabel.setVisible(visible);
	}

	public ContentInsetsHolder getContentHolder() {
		return contentHolder;
	}

	public StepListPanel getStepListPanel() {
		return stepListPanel;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Removes all steps, headings and SCF names.
	 */
	public void clear() {
		stepListPanel.clear();
		scfNamesPanel.removeAll();
	}

	/**
	 * Shows the SCF names, one a line.
	 */
	public void setSCFNames(List<String> names) {
		// The old names are replaced. A null list throws NullPointerException.
		scfNamesPanel.removeAll();
		for (String name : names) {
			scfNamesPanel.add(new JLabel(name));
		}
	}

	public void setSCFNamesVisible(boolean visible) {
		scfNamesPanel.setVisible(visible);
	}

	/**
	 * Adds the entry of a page to the step list.
	 */
	public void addStep(WizardPage page, StepStyle style) {
		// The entry keeps the page title from the time it was added; later title changes are not
		// shown.
		stepListPanel.addStep(page, page.getTitle(), style);
	}

	/**
	 * Draws the entry of a page in another style; if repaint is set, the list
	 * is laid out and painted again at once.
	 */
	public void setStepStyle(WizardPage page, StepStyle style, boolean repaint) {
		stepListPanel.setStepStyle(page, style);
		// Without repaint, the new style shows at the next layout or paint.
		if (repaint) {
			stepListPanel.revalidate();
			stepListPanel.repaint();
		}
	}

	/**
	 * Scrolls the entry of the current page into view.
	 */
	public void setCurrentStep(WizardPage page) {
		// A page without an entry scrolls nothing.
		scrollTo(stepListPanel.getStepBounds(page));
	}

	public void setStatusText(String text) {
		statusLabel.setText(text);
	}

	/**
	 * Scrolls the entry at the given position, counted from 1, into view.
	 */
	public void showStep(int index) {
		// Index 1 maps to list position 0. Index 0 or a number past the entry count scrolls
		// nothing.
		scrollTo(stepListPanel.getStepBounds(index - 1));
	}

	private void scrollTo(Rectangle bounds) {
		if (bounds != null) {
			// scrollRectToVisible is passed up to the enclosing scroll pane's viewport.
			stepListPanel.scrollRectToVisible(bounds);
		}
	}

	/**
	 * Holds the step list inside the scroll pane; its width can be fixed so
	 * that the widest entry fits.
	 */
	public static class ContentInsetsHolder extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * -1 means unfixed, since any real preferred width of 0 or more wins in the max below.
		 */
		private int fixedWidth = -1;

		ContentInsetsHolder(StepListPanel stepListPanel) {
			super(new BorderLayout());
			add(stepListPanel, BorderLayout.NORTH);
		}

		/**
		 * Fixes the preferred width; wider entries (with their icons) still
		 * fit.
		 */
		public void setFixedWidth(int width) {
			fixedWidth = width;
			// Revalidates so the scroll pane lays out again with the new width.
			revalidate();
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			// Example: natural 180 and fixed 200 give 200; natural 240 and fixed 200 give 240.
			size.width = Math.max(size.width, fixedWidth);
			return size;
		}
	}
}
