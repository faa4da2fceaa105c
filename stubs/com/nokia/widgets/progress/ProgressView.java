/*
 * Stand-in for the outside widget library's progress view
 * (com.nokia.widgets.progress): shows a ProgressModel as a message, a
 * progress bar, a time label and a cancel button; over a
 * ProgressTreeModel it also shows the tree of steps with their states.
 * Cancelling goes to the cancel handler if one is set, else to the
 * controller.
 */
package com.nokia.widgets.progress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import com.nokia.widgets.progress.models.ProgressModel;
import com.nokia.widgets.progress.models.ProgressTreeModel;
import com.nokia.widgets.progress.models.ProgressUnit;
import com.nokia.widgets.progress.views.CancelHandler;

public class ProgressView extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ProgressModel model;
	private ProgressController controller;
	private CancelHandler cancelHandler;
	private final JPanel statusPanel = new JPanel(new BorderLayout());
	private final JPanel barPanel = new JPanel(new GridBagLayout());
	private final JLabel messageLabel = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar();
	private final JLabel timeLabel = new JLabel();
	private final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	private JTree tree;

	public ProgressView(ProgressModel model) {
		super(new BorderLayout(0, 6));
		this.model = model;
		barPanel.setOpaque(false);
		statusPanel.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.insets = new Insets(0, 0, 4, 0);
		barPanel.add(messageLabel, c);
		c.gridy = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 0, 0);
		barPanel.add(bar, c);
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 6, 0, 0);
		barPanel.add(timeLabel, c);
		c.gridx = 2;
		barPanel.add(cancelButton, c);
		statusPanel.add(barPanel, BorderLayout.CENTER);
		if (model instanceof ProgressTreeModel) {
			tree = new JTree(((ProgressTreeModel) model).getTreeModel());
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.setCellRenderer(new UnitRenderer());
			tree.getModel().addTreeModelListener(new ExpandListener());
			add(new JScrollPane(tree), BorderLayout.CENTER);
			add(statusPanel, BorderLayout.SOUTH);
		} else {
			add(statusPanel, BorderLayout.CENTER);
		}
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (SwingUtilities.isEventDispatchThread()) {
					refresh();
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							refresh();
						}
					});
				}
			}
		});
		refresh();
	}

	public ProgressModel getModel() {
		return model;
	}

	public void setController(ProgressController controller) {
		this.controller = controller;
		refresh();
	}

	public JLabel getTimeLabel() {
		return timeLabel;
	}

	void setCancelHandler(CancelHandler handler) {
		cancelHandler = handler;
		refresh();
	}

	/** Shows the component in place of the message and bar. */
	void setStatusView(JComponent view) {
		statusPanel.removeAll();
		statusPanel.add(view, BorderLayout.CENTER);
		statusPanel.revalidate();
		statusPanel.repaint();
	}

	void cancel() {
		if (cancelHandler != null) {
			cancelHandler.handleCancel();
		} else if (controller != null && controller.isCancellable()) {
			controller.cancelStep();
		}
	}

	/** Shows the model's current state. */
	public void refresh() {
		boolean running = controller != null && controller.isRunning();
		messageLabel.setText(model.getMessage() == null || model.getMessage().length() == 0 ? " " : model.getMessage());
		messageLabel.setVisible(model.isMessageVisible());
		bar.setModel(model);
		bar.setIndeterminate(model.isIndeterminate() && running);
		bar.setStringPainted(model.isStringPainted() && model.isValueVisible());
		cancelButton.setVisible(model.isCancelVisible() && (cancelHandler != null || controller != null));
		cancelButton.setEnabled(cancelHandler != null
				|| (controller != null && controller.isCancellable() && !controller.isFinished()));
		if (tree != null) {
			tree.repaint();
		}
		revalidate();
		repaint();
	}

	/** Opens the tree down to every new step. */
	private class ExpandListener implements TreeModelListener {

		public void treeNodesInserted(TreeModelEvent e) {
			tree.expandPath(e.getTreePath());
		}

		public void treeNodesChanged(TreeModelEvent e) {
		}

		public void treeNodesRemoved(TreeModelEvent e) {
		}

		public void treeStructureChanged(TreeModelEvent e) {
		}
	}

	/** Draws a step with a dot coloured by its state. */
	private static class UnitRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
				boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			Object unit = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
			if (unit instanceof ProgressUnit) {
				setIcon(new StateIcon(((ProgressUnit) unit).getState()));
			}
			return this;
		}
	}

	private static class StateIcon implements Icon {

		private final ProgressUnit.State state;

		StateIcon(ProgressUnit.State state) {
			this.state = state;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color color;
			switch (state) {
				case STARTED:
					color = new Color(0x3B7DD8);
					break;
				case SUCCEEDED:
					color = new Color(0x3C9A3C);
					break;
				case FAILED:
					color = new Color(0xC83232);
					break;
				case CANCELLED:
					color = new Color(0xE08A1E);
					break;
				case SKIPPED:
					color = Color.LIGHT_GRAY;
					break;
				default:
					g.setColor(Color.GRAY);
					g.drawOval(x + 2, y + 2, 8, 8);
					return;
			}
			g.setColor(color);
			g.fillOval(x + 2, y + 2, 9, 9);
		}

		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
