/*
 * Renders one JTree row as a panel: either a status row with an expand toggle, name, status and
 * elapsed-time labels and action buttons, or, for depth-2 items, an optional title plus an
 * embedded table. configure is the entry point; it clears earlier children and table listeners,
 * then goes through configureTitleRow and buildTable or through layoutNode, which calls
 * setupActions before updateLabels. Search state is read from two JTree client properties and
 * turned into highlights on the name label, table headers and cells. While a node has type 1, a
 * Swing timer ticks every 500 ms, writes mm:ss into the time label and notifies the tree model so
 * the row is redrawn. Table models are wrapped so their listeners can be detached on the next
 * configure or on dispose.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.laf.LookAndFeelColors;
import com.nokia.laf.LookAndFeelHelper;
import com.nokia.laf.ThemeManager;
import com.nokia.laf.util.ColorUtils;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.IconButton;
import com.nokia.widgets.icons.ArrowIcon;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.labels.highlight.BasicHighlightMap;
import com.nokia.widgets.labels.highlight.ColorHighlight;
import com.nokia.widgets.labels.highlight.HighlightMap;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.layout.InsetsLayout;
import com.nokia.widgets.table.BaseCellRenderer;
import com.nokia.widgets.table.SearchHighlight;
import com.nokia.widgets.table.WidgetTable;
import com.nokia.widgets.util.HighlightUtils;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeNodePanel extends WidgetPanel {

	/**
	 * Fixed white used as the background of title rows, embedded tables, their headers and their
	 * cells.
	 */
	private static final Color backgroundColor = new Color(255, 255, 255);
	protected IconButton primaryButton = null;
	protected IconButton secondaryButton = null;

	private Label nameLabel = null;
	private LocaleNode messages;
	private String contextName;
	protected Label statusLabel;
	protected Label timeLabel;
	protected javax.swing.Timer elapsedTimer;
	/**
	 * Wall-clock millis at which the current type-1 run began; stays -1 until updateLabels first
	 * starts the timer.
	 */
	protected long startTime = -1;
	/**
	 * minutes and seconds hold the last values computed by ElapsedTimeListener.
	 */
	protected int minutes;
	protected int seconds;
	protected DefaultMutableTreeNode treeNode;
	protected TreeModel treeModel;
	protected Controller controller;
	/**
	 * Row widths computed by initSizes, each 12 pixels narrower than the one before (defaultSize,
	 * innerSize, innerMostSize); layoutNode and computeColumnWidth subtract that 12-pixel step
	 * once per nesting level.
	 */
	protected Dimension defaultSize;
	protected Dimension innerSize;
	private Dimension innerMostSize;
	/**
	 * Button bounds recorded in paint and read by getToolTipText; null until a paint has happened
	 * while that button existed.
	 */
	private Rectangle secondaryButtonBounds;
	private Rectangle primaryButtonBounds;
	/**
	 * Tables built by the current configuration; clearTableListeners walks this list to unhook
	 * their listeners and then empties it.
	 */
	private List<WidgetTable> tableList = new ArrayList<WidgetTable>();
	private static final String[] STRINGS;

	// Decodes the XOR-obfuscated string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		STRINGS = new String[encoded.length];
		// Each character is XORed with one of five masks picked by its position modulo 5, so
		// positions 0 and 5 share a mask; each result is interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 76;
					break;
				default:
					mask = 95;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	public TreeNodePanel(final Controller controller, final String contextName, final TreeModel treeModel) {
		super();

		this.messages = MessageBundleFactory.getInstance().getBundle(getClass());
		this.contextName = contextName;
		this.treeModel = treeModel;
		this.controller = controller;
		this.nameLabel = Label.createLabel();
		// initSizes reads this.controller, so it must run after the controller field is assigned
		// above.
		initSizes();

		this.statusLabel = new Label("", SwingConstants.RIGHT);
		this.statusLabel.setLabelType(LabelTypes.DEFAULT);
		this.timeLabel = new Label(STRINGS[17], SwingConstants.LEFT);
		this.timeLabel.setLabelType(LabelTypes.DEFAULT);

		// Fires every 500 ms and repeats; it stays stopped until updateLabels handles a type-1
		// node.
		this.elapsedTimer = new javax.swing.Timer(0, new ElapsedTimeListener());
		this.elapsedTimer.setDelay(500);
		this.elapsedTimer.setRepeats(true);

	}

	/**
	 * clean up various instance data - data members, but also listeners, even
	 * if listeners are removed, momentarily when updates occur, listeners
	 * get added for tables.  These should be disposed too.
	 */
	public void dispose() {

		this.treeNode = null;
		this.messages = null;

		this.primaryButton = null;
		this.secondaryButton = null;

		this.controller = null;
		this.treeModel = null;


		clearTableListeners();

		// Stopping the timer ends the periodic ElapsedTimeListener calls, which read treeModel and
		// treeNode, both nulled above.
		if (this.elapsedTimer != null) {
			this.elapsedTimer.stop();
			this.elapsedTimer = null;
		}


	}

	/**
	 * Depth-2 items are handled as tables (their user object must be a TreeTableView) and, outside
	 * debug mode, skip layoutNode; every other item goes through layoutNode and must be a
	 * TreeNode2. removeAll and clearTableListeners run first, so children and listeners from an
	 * earlier call don't pile up.
	 */
	public void configure(final Object node, final boolean isExpanded, final int row, final JTree tree, final WidgetPanel parent) {
		removeAll();
		clearTableListeners();
		DefaultMutableTreeNode treeObj = (DefaultMutableTreeNode) node;

		this.treeNode = treeObj;

		AbstractTreeNode treeItem = (AbstractTreeNode) treeObj.getUserObject();

		if (treeItem.getDepth() == 2) {
			configureTitleRow(tree, treeObj, treeItem, parent);
			if (!AbstractTreeNode.debugMode) {
				return;
			}
		}
		layoutNode(isExpanded, row, tree, treeObj);
	}

	/**
	 * Each table registered itself through its wrapper, which passes the registration on to the
	 * source model, so this removal takes the table off the source model; detach then removes the
	 * wrapper's own cache listener. Because the list is emptied afterwards, a second call does
	 * nothing.
	 */
	private void clearTableListeners() {
		if (this.tableList != null) {
			for (final WidgetTable table : tableList) {
				table.getModel().removeTableModelListener(table);
				((TableModelWrapper) table.getModel()).detach();
			}

			tableList.clear();
		}
	}

	@Override
	public String getToolTipText(final MouseEvent e) {
		if ((this.secondaryButtonBounds != null) && this.secondaryButtonBounds.contains(e.getPoint())) {
			return this.secondaryButton.getToolTipText();
		} else if ((this.primaryButtonBounds != null) && this.primaryButtonBounds.contains(e.getPoint())) {
			return this.primaryButton.getToolTipText();
		} else {
			return super.getToolTipText(e);
		}
	}

	@Override
	public void paint(final Graphics g) {
		// Bounds are recorded after super.paint, once the layout has placed the buttons.
		super.paint(g);
		if (this.secondaryButton != null) {
			this.secondaryButtonBounds = this.secondaryButton.getBounds();
		}
		if (this.primaryButton != null) {
			this.primaryButtonBounds = this.primaryButton.getBounds();
		}
	}

	/**
	 * Sizes the row by nesting depth, lays out the toggle, name, status and time labels, then adds
	 * the action buttons and applies node state. setupActions must run before updateLabels,
	 * because updateLabels enables or disables the buttons that setupActions creates.
	 */
	private void layoutNode(final boolean isExpanded, final int row, final JTree tree, final DefaultMutableTreeNode node) {
		TreeNode2 content = (TreeNode2) node.getUserObject();
		String highlightText = getFilterText(tree);
		SearchMatch searchMatch = getTreeState(tree);

		Dimension nodeDimension = null;
		if (content.getDepth() != 0) {
			// nestLevel counts ancestors other than the depth-0 root. With default sizes the width
			// is 585 - nestLevel*12, so a node directly under the root gets 585 and one a level
			// deeper gets 573.
			int nestLevel = 0;
			AbstractTreeNode parent = content.getParent();

			while (true) {
				if (parent.getDepth() == 0) {
					break;
				}
				nestLevel++;

				parent = parent.getParent();
			}
			int width = this.innerSize.width - (nestLevel * (this.defaultSize.width - this.innerSize.width));
			nodeDimension = new Dimension(width, 25);
			// Nested rows take their background from a UIManager colour; the depth-0 row uses the
			// panel background and UIManager foregrounds for its labels.
			this.setBackground(new Color(UIManager.getColor(STRINGS[24]).getRGB()));
		} else {
			nodeDimension = this.defaultSize;
			this.setBackground(new Color(LookAndFeelColors.getPanelBackground().getRGB()));
			this.nameLabel.setForeground(new Color(UIManager.getColor(STRINGS[22]).getRGB()));
			this.statusLabel.setForeground(this.nameLabel.getForeground());
			this.nameLabel.setOffsetForeground(null);
		}

		// The row widens to fit the label text plus 38 pixels; for example, a 600-pixel label
		// gives 638, which replaces a width of 585.
		int calcWidth = getFontMetrics(this.nameLabel.getFont()).stringWidth(content.getLabel()) + 38;
		if (calcWidth >= nodeDimension.width) {
			nodeDimension = new Dimension(calcWidth, nodeDimension.height);
		}

		// The same dimension is used as size, preferred size and minimum size, so every layout
		// query gets the same value.
		this.setSize(nodeDimension);
		this.setPreferredSize(nodeDimension);
		this.setMinimumSize(nodeDimension);

		// The gap shrinks as the theme scale grows: scale 1 or 2 gives halfScale 1 and a gap of 1,
		// while scale 3 gives halfScale 2 and a gap of 0.
		int halfScale = (int) Math.ceil(ThemeManager.getScale() / 2.0);
		ButtonPanelLayout layout = new ButtonPanelLayout(6, 4, 2 - halfScale);
		layout.setVerticalFill(false);
		layout.setHorizontalFill(false);
		this.setLayout(layout);

		// Create button with icons
		IconButton button = createToggleButton(isExpanded, row, tree);
		this.add(button, STRINGS[19]);

		// Disable toggle button if we're a leaf node
		if (node.isLeaf()) {
			button.setEnabled(false);
		}

		// Set label texts
		this.nameLabel.setText(content.getLabel());
		Icon icon = content.getIcon();
		if (icon != null) {
			this.nameLabel.setIcon(icon);
		}
		this.add(this.nameLabel, STRINGS[21]);
		this.add(this.statusLabel, STRINGS[20]);
		this.add(this.timeLabel, STRINGS[23]);

		// Apply label styles from LAF
		this.nameLabel.applyStyle();
		// The name label counts as search row 0, column 0, with no offset shift.
		this.highlightText(tree, node, this.nameLabel, 0, 0, highlightText, searchMatch, 0);
		this.statusLabel.applyStyle();
		this.timeLabel.applyStyle();

		// Setup the button actions (listeners)
		this.setupActions(node);

		// Update status and time labels from the node state
		this.updateLabels(content);
	}

	/**
	 * The arrow points south when the row is expanded and east otherwise. The listener captures
	 * the row index at configure time, so a click acts on whichever row holds that index.
	 */
	private IconButton createToggleButton(final boolean isExpanded, final int row, final JTree tree) {
		IconButton button = new IconButton();

		button.setName(STRINGS[10]);
		button.setMargin(new Insets(3, 0, 0, 0));
		button.setRolloverEnabled(false);
		button.setFocusable(false);

		button.setBorderPainted(false);
		button.setContentAreaFilled(false);

		clearActionListeners(button);
		button.addActionListener(new ExpandToggleListener(tree, row));
		button.setEnabled(true);

		final Color color = ColorUtils.getColor(STRINGS[11]);

		if (isExpanded) {
			button.setIcon(new ArrowIcon(8, 4, color, SwingConstants.SOUTH));
			if (!AbstractTreeNode.debugMode) {
				return button;
			}
		}
		button.setIcon(new ArrowIcon(8, 4, color, SwingConstants.EAST));

		return button;
	}

	/**
	 * A selectable node gets the primary button, plus the secondary one when it is editable; a
	 * non-selectable editable node gets only a secondary button, under a different layout
	 * constraint. Tooltips are message patterns formatted with the node label as argument {0}. Old
	 * action listeners are removed before one listener bound to this node is added.
	 */
	private void setupActions(final DefaultMutableTreeNode node) {
		TreeNode2 content = (TreeNode2) node.getUserObject();

		// If this node supports actions, create proper buttons for them
		boolean selectable = content.isSelectable();
		if (selectable) {
			if (content.isEditable()) {
				// if node is editable, create proper button
				this.createSecondaryButton();
				this.add(this.secondaryButton, STRINGS[1]);
				this.secondaryButton.setEnabled(true);
				this.secondaryButton.setVisible(true);
				this.secondaryButton.setBackground(this.getBackground());

			}
			this.createPrimaryButton();
			this.add(this.primaryButton, STRINGS[4]);
			this.primaryButton.setBackground(this.getBackground());
			this.primaryButton.setEnabled(true);
			this.primaryButton.setVisible(true);

		}
		if (!selectable || AbstractTreeNode.debugMode) {
			if (content.isEditable()) {
				this.createSecondaryButton();
				this.add(this.secondaryButton, STRINGS[3]);
				this.secondaryButton.setEnabled(true);
				this.secondaryButton.setVisible(true);
				this.secondaryButton.setBackground(this.getBackground());
			}
		}

		if (this.primaryButton != null) {

			Object[] arguments = new Object[] { content.getLabel() };
			String message = MessageFormat.format(messages.getString(STRINGS[2]), arguments);

			this.primaryButton.setToolTipText(message);
			clearActionListeners(this.primaryButton);
			this.primaryButton.addActionListener(new NodeActionListener(node));
			this.primaryButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		}
		if (this.secondaryButton != null) {

			Object[] arguments = new Object[] { content.getLabel() };
			String message = MessageFormat.format(messages.getString(STRINGS[5]), arguments);

			this.secondaryButton.setToolTipText(message);
			clearActionListeners(this.secondaryButton);
			this.secondaryButton.addActionListener(new NodeDetailActionListener(node, this, contextName));
			this.secondaryButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		}
	}

	/**
	 * Each call puts a freshly built button in the field.
	 */
	private void createPrimaryButton() {
		this.primaryButton = new IconButton(IconFactory.getPrimaryIcon());
		this.primaryButton.setName(STRINGS[12]);
		this.primaryButton.setMargin(new Insets(0, 0, 0, 0));

		this.primaryButton.setBorderPainted(false);
		this.primaryButton.setContentAreaFilled(false);
	}

	private void createSecondaryButton() {
		this.secondaryButton = new IconButton(IconFactory.getSecondaryIcon());
		this.secondaryButton.setName(STRINGS[0]);
		this.secondaryButton.setMargin(new Insets(0, 0, 0, 0));

		this.secondaryButton.setBorderPainted(false);
		this.secondaryButton.setContentAreaFilled(false);
	}

	/**
	 * Maps the node type to label text, icons, timer and button state. Type 1 shows the running
	 * icon and starts the timer, 2 shows the done icon and 4 the error icon. Type 3 and unlisted
	 * types end with an empty status label. For types 1, 2 and 4, text or an icon supplied by the
	 * node overrides the default message or icon outside debug mode, and the icon is set only
	 * while the node is collapsed.
	 */
	protected void updateLabels(final TreeNode2 content) {
		final int type = content.getType();
		final String statusText = content.getText();

		final Icon statusIcon = content.getSecondaryIcon();
		//set default values
		this.nameLabel.setEnabled(true);

		if (type == 1) {

			if (statusText != null) {
				this.statusLabel.setText(statusText);
				if (AbstractTreeNode.debugMode) {
					this.statusLabel.setText(this.messages.getString(STRINGS[7]));
				}
			} else {
				this.statusLabel.setText(this.messages.getString(STRINGS[7]));
			}

			if (!content.isExpanded()) {
				if (statusIcon != null) {
					this.statusLabel.setIcon(statusIcon);
					if (AbstractTreeNode.debugMode) {
						this.statusLabel.setIcon(IconFactory.getRunningIcon());
					}
				} else {
					this.statusLabel.setIcon(IconFactory.getRunningIcon());
				}
			}


			// The timer starts only if it is not already running, so later renders keep the
			// original start time; a new start resets minutes and seconds to zero.
			if (!this.elapsedTimer.isRunning()) {
				this.timeLabel.setEnabled(true);
				this.minutes = 0;
				this.seconds = 0;
				this.startTime = System.currentTimeMillis();
				this.elapsedTimer.start();
			}

			this.statusLabel.setEnabled(true);
			if (this.primaryButton != null) {
				this.primaryButton.setEnabled(false);
			}
			if (this.secondaryButton == null) {
				return;
			}

			this.secondaryButton.setEnabled(false);
			if (!AbstractTreeNode.debugMode) {
				return;
			}
		}

		if (type == 2) {

			// Done: the timer stops, the time label is cleared and disabled, the name label is
			// disabled and both buttons are disabled.
			this.elapsedTimer.stop();
			if (statusText != null) {
				this.statusLabel.setText(statusText);
				if (AbstractTreeNode.debugMode) {
					this.statusLabel.setText(this.messages.getString(STRINGS[8]));
				}
			} else {
				this.statusLabel.setText(this.messages.getString(STRINGS[8]));
			}

			if (!content.isExpanded()) {
				if (statusIcon != null) {
					this.statusLabel.setIcon(statusIcon);
					if (AbstractTreeNode.debugMode) {
						this.statusLabel.setIcon(IconFactory.getDoneIcon());
					}
				} else {
					this.statusLabel.setIcon(IconFactory.getDoneIcon());
				}
			}
			this.timeLabel.setText(null);
			this.timeLabel.setEnabled(false);
			this.statusLabel.setEnabled(true);
			this.nameLabel.setEnabled(false);
			if (this.primaryButton != null) {
				this.primaryButton.setEnabled(false);
			}
			if (this.secondaryButton == null) {
				return;
			}
			this.secondaryButton.setEnabled(false);
			if (!AbstractTreeNode.debugMode) {
				return;
			}
		}

		// Type 3 ends with the timer stopped, the name and time labels disabled and emptied, the
		// status label empty and disabled, and both buttons disabled.
		if (type == 3) {
			if (statusText != null) {
				this.statusLabel.setText(statusText);
			}
			if (statusIcon != null) {
				if (!content.isExpanded()) {
					this.statusLabel.setIcon(statusIcon);
				}
			}

			this.elapsedTimer.stop();

			this.nameLabel.setEnabled(false);
			this.timeLabel.setText(null);
			this.timeLabel.setEnabled(false);

			// Clear status text and icon
			this.statusLabel.setText(null);
			this.statusLabel.setIcon(null);
			this.statusLabel.setEnabled(false);

			if (this.primaryButton != null) {
				this.primaryButton.setEnabled(false);
			}
			if (this.secondaryButton == null) {
				return;
			}
			this.secondaryButton.setEnabled(false);
			if (!AbstractTreeNode.debugMode) {
				return;
			}
		}

		if (type == 4) {

			if (statusText != null) {
				this.statusLabel.setText(statusText);
				if (AbstractTreeNode.debugMode) {
					this.statusLabel.setText(this.messages.getString(STRINGS[9]));
				}
			} else {
				this.statusLabel.setText(this.messages.getString(STRINGS[9]));
			}

			if (!content.isExpanded()) {
				if (statusIcon != null) {
					this.statusLabel.setIcon(statusIcon);
					if (AbstractTreeNode.debugMode) {
						this.statusLabel.setIcon(IconFactory.getErrorIcon());
					}
				} else {
					this.statusLabel.setIcon(IconFactory.getErrorIcon());
				}
			}

			// On error the timer stops but the time label stays enabled, so it keeps the elapsed
			// time reached when the error was shown. Both buttons are re-enabled.
			this.elapsedTimer.stop();
			this.timeLabel.setEnabled(true);
			this.statusLabel.setEnabled(true);

			this.statusLabel.setEnabled(true);
			if (this.primaryButton != null) {
				this.primaryButton.setEnabled(true);
			}
			if (this.secondaryButton == null) {
				return;
			}
			this.secondaryButton.setEnabled(true);
			if (!AbstractTreeNode.debugMode) {
				return;
			}
		}

		// Types not returned from above end here with the timer stopped, the time and status
		// labels empty, and both buttons enabled.
		if (statusText != null) {
			this.statusLabel.setText(statusText);
		}
		if (statusIcon != null) {
			if (!content.isExpanded()) {
				this.statusLabel.setIcon(statusIcon);
			}
		}

		this.elapsedTimer.stop();
		this.timeLabel.setText(null);
		this.timeLabel.setEnabled(false);

		this.statusLabel.setEnabled(false);
		this.statusLabel.setText(null);
		this.statusLabel.setIcon(null);
		this.statusLabel.setEnabled(true);

		if (this.primaryButton != null) {
			this.primaryButton.setEnabled(true);
		}

		if (this.secondaryButton != null) {
			this.secondaryButton.setEnabled(true);
		}
	}

	/**
	 * Table rows get the white background and an InsetsLayout with zero insets. A title panel is
	 * added only when the item is expandable and has both a label and a parent, then buildTable
	 * adds the table itself.
	 */
	private void configureTitleRow(final JTree tree, final DefaultMutableTreeNode node, final AbstractTreeNode treeItem,
			final WidgetPanel parentPanel) {

		this.setBackground(TreeNodePanel.backgroundColor);

		this.setLayout(new InsetsLayout(0, 0, 0, 0));

		TreeTableView tableItem = (TreeTableView) treeItem;

		if (tableItem.isExpandable()) {
			if ((tableItem.getLabel() != null) && (tableItem.getParent() != null)) {
				WidgetPanel titlePanel = null;
				if (parentPanel != null) {
					LayoutManager layout = parentPanel.getLayout();
					// FlowLayout gaps apply to every component of the enclosing panel, so this
					// sets its spacing to 4 pixels horizontally and 8 vertically for all of its
					// rows.
					if (layout instanceof FlowLayout) {
						((FlowLayout) layout).setHgap(4);
						((FlowLayout) layout).setVgap(8);
					}
				}

				titlePanel = this.createTitlePanel(tree, node, tableItem);
				titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
				this.add(titlePanel);
			}
		}

		this.buildTable(tree, node, tableItem);
	}

	/**
	 * Reuses nameLabel as the title text inside a horizontal BoxLayout. The size comes from
	 * computeColumnWidth (height 18) and widens to the label width plus 38 when the text needs
	 * more room; a null label is shown as empty.
	 */
	private WidgetPanel createTitlePanel(final JTree tree, final DefaultMutableTreeNode node, final TreeTableView tableItem) {
		String tableLabel = tableItem.getLabel();
		if (tableLabel == null) {
			tableLabel = "";
		}
		String highlightText = getFilterText(tree);
		SearchMatch searchMatch = getTreeState(tree);

		Dimension dimension = null;

		dimension = this.computeColumnWidth(tableItem);

		int calcWidth = getFontMetrics(this.nameLabel.getFont()).stringWidth(tableLabel) + 38;
		if (calcWidth >= dimension.width) {
			dimension = new Dimension(calcWidth, dimension.height);
		}

		WidgetPanel titlePanel = new WidgetPanel();
		titlePanel.setBackground(new Color(UIManager.getColor(STRINGS[13]).getRGB()));
		titlePanel.setSize(dimension);
		titlePanel.setPreferredSize(dimension);
		titlePanel.setMinimumSize(dimension);

		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));

		this.nameLabel.setText(tableLabel);
		this.nameLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		titlePanel.add(this.nameLabel);
		this.nameLabel.applyStyle();
		this.highlightText(tree, node, this.nameLabel, 0, 0, highlightText, searchMatch, 0);
		return titlePanel;
	}

	/**
	 * nestLevel starts at -1, so a table whose parent is the root gets innerMostSize + 12 (585 by
	 * default), a parent at depth 1 gives 573, and each deeper level takes off another 12. A null
	 * parent also leaves -1.
	 */
	private Dimension computeColumnWidth(final TreeTableView tableItem) {
		Dimension dimension;
		int nestLevel = -1;// We need this value to be -1 for first element...
		//Check nested parents. We want sum of all parents to set indent level of header.
		AbstractTreeNode parent = tableItem.getParent();
		if (parent != null) {
			while (true) {
				if (parent.getDepth() == 0) {
					break;
				}
				nestLevel++;

				parent = parent.getParent();
			}
		}

		int width = this.innerMostSize.width - (nestLevel * (this.innerSize.width - this.innerMostSize.width));

		dimension = new Dimension(width, 18);
		return dimension;
	}

	/**
	 * The item's model, or an empty DefaultTableModel, is wrapped so column alignment can be
	 * cached and listeners detached later. The header is added to this panel by hand because the
	 * table is not placed in a JScrollPane, which is what normally shows a JTable header.
	 */
	private void buildTable(final JTree tree, final DefaultMutableTreeNode node, final TreeTableView tableItem) {
		boolean hasColumns = false;
		if (tableItem.isShowHeaders()) {
			hasColumns = (tableItem.getColumnNames() != null) && (tableItem.getColumnNames().size() != 0);
		}

		WidgetTable table;
		if (tableItem.getModel() != null) {
			TableModelWrapper model = new TableModelWrapper(tableItem.getModel());
			table = new WidgetTable(model);
		} else {
			table = new WidgetTable(new TableModelWrapper(new DefaultTableModel()));
		}
		table.setDefaultRenderer(Object.class, new CellRenderer(tableItem.hasEmptySecondColumn()));

		if (hasColumns) {
			this.configureHeader(tree, node, tableItem, table);
		}
		table.setShowGrid(false);
		// Row height of 19 pixels, scaled by the theme.
		table.setRowHeight(ScaleUtils.scale(19));
		table.setBackground(TreeNodePanel.backgroundColor);

		table.setBorder(BorderFactory.createEmptyBorder());

		table.setRowSelectionAllowed(false);
		table.setFocusable(false);

		// Refresh layout if the table has rows, otherwise reset it
		if (table.getRowCount() > 0) {
			table.refreshLayout();
			if (AbstractTreeNode.debugMode) {
				table.resetLayout();
			}
		} else {
			table.resetLayout();
		}

		if (hasColumns) {
			JTableHeader header = table.getTableHeader();
			header.setBackground(TreeNodePanel.backgroundColor);

			this.add(header);

			this.setColumnWidths(tableItem, table);

			// An empty non-group table's header gets the summed column width as its preferred
			// width and keeps its own preferred height.
			if (!tableItem.isGroupType() && (table.getRowCount() == 0)) {
				header.setPreferredSize(new Dimension(table.getTableHeader().getColumnModel().getTotalColumnWidth(), table
						.getTableHeader().getPreferredSize().height));
			}

			header.setBorder(WidgetBorders.createDefaultBorder());
		}

		Dimension dimension = this.computeColumnWidth(tableItem);

		// Ensure column layout meets our requirements
		int viewWidth = 0;
		// Sums the preferred widths of all columns but the last. The last column gets what is left
		// of the row width, at least 150, as its maximum width and as the item's indent. For
		// example, a 573-pixel row with columns preferring 200 and 150 leaves 223; preferences of
		// 300 and 200 would leave 73, raised to 150. The counter advances in the getColumn(i++)
		// call.
		for (int i = 0;; i += 0) {
			if (i >= table.getColumnModel().getColumnCount()) {
				break;
			}

			if (i == (table.getColumnModel().getColumnCount() - 1)) {
				viewWidth = dimension.width - viewWidth;
				if (viewWidth < 150) {
					viewWidth = 150;
				}
				table.getColumnModel().getColumn(i).setMaxWidth(viewWidth);
				tableItem.setIndent(viewWidth);
			}
			viewWidth += table.getColumnModel().getColumn(i++).getPreferredWidth();
		}

		// Refresh layout if the table has rows, otherwise reset it
		if (table.getRowCount() > 0) {
			table.refreshLayout();
			if (AbstractTreeNode.debugMode) {
				table.resetLayout();
			}
		} else {
			table.resetLayout();
		}

		this.setRowDataProperty(table, tree, node);

		// The table joins the panel only if it has rows or is a group table with headers, but it
		// is always tracked in tableList so its listeners are cleared on the next configure.
		if ((table.getRowCount() > 0) || (hasColumns && tableItem.isGroupType())) {
			this.add(table);
		}
		tableList.add(table);
	}

	/**
	 * Each column's preferred width becomes its minimum width. A span starting at column i covers
	 * end-start+1 columns, which equally share the larger of their summed preferred widths and the
	 * span label's width, with 12 more for the last. Columns of 40, 50 and 60 under a 180-pixel
	 * label get 60, 60 and 72; integer division drops remainders, so 181 also gives 60. groupindex
	 * then counts down so that, outside debug mode, the rest of the span skips the per-column
	 * step.
	 */
	private void setColumnWidths(final TreeTableView tableItem, final WidgetTable table) {
		Map<Integer, TreeAttribute> spans = tableItem.getSpans();

		// Initialize table column size from header column
		int groupindex = 0;
		for (int i = 0;; ++i) {
			if (i >= table.getColumnModel().getColumnCount()) {
				break;
			}

			if (groupindex > 0) {
				groupindex--;
				if (!AbstractTreeNode.debugMode) {
					continue;
				}
			}
			int size = table.getColumnModel().getColumn(i).getPreferredWidth();
			table.getColumnModel().getColumn(i).setMinWidth(size);

			if (spans.keySet().contains(Integer.valueOf(i))) {

				String headerLabel = spans.get(i).getLabel();
				// The AWT Button is used only to obtain FontMetrics for the table font.
				Button button = new Button();
				FontMetrics fm = button.getFontMetrics(table.getFont());
				int headerWidth = SwingUtilities.computeStringWidth(fm, headerLabel);
				int columnWidth = 0;

				groupindex = spans.get(i).getEnd() - spans.get(i).getStart();
				for (int j = 0; j < groupindex + 1; ++j) {
					columnWidth += table.getColumnModel().getColumn(i + j).getPreferredWidth();
				}

				int width = Math.max(columnWidth, headerWidth);
				width = width / (groupindex + 1);

				for (int j = 0; j < groupindex + 1; ++j) {
					if (j == groupindex) {
						width += 12;
					}
					table.getColumnModel().getColumn(i + j).setMinWidth(width);
				}
			}
		}
	}

	/**
	 * Column names are read by column index, so the list needs at least as many entries as the
	 * table has columns. The header border is removed when every name is an empty string. Each
	 * span adds a header group at its key column with the span label, drawn in the plain variant
	 * of the header font.
	 */
	private void configureHeader(final JTree tree, final DefaultMutableTreeNode node, final TreeTableView tableItem,
			final WidgetTable table) {
		final JTableHeader header = table.getTableHeader();
		header.setBackground(TreeNodePanel.backgroundColor);
		header.setReorderingAllowed(false);
		header.setDefaultRenderer(new HeaderCellRenderer(tree, node));
		header.putClientProperty(STRINGS[15], Boolean.TRUE);

		boolean hasHeader = false;
		for (int i = 0;; ++i) {
			if (i >= table.getColumnModel().getColumnCount()) {
				break;
			}
			final Object columnName = tableItem.getColumnNames().get(i);
			hasHeader = hasHeader || !"".equals(columnName);
			table.getColumnModel().getColumn(i).setHeaderValue(columnName);
			table.getColumnModel().getColumn(i).setResizable(false);
		}

		if (!hasHeader) {
			header.setBorder(BorderFactory.createEmptyBorder());
		}

		final Map<Integer, TreeAttribute> spans = tableItem.getSpans();
		if (spans.size() > 0) {
			table.setHeaderGroupFont(header.getFont().deriveFont(Font.PLAIN));
			for (final Iterator<Integer> i = spans.keySet().iterator();; i.hasNext()) {
				if (!i.hasNext()) {
					break;
				}
				final Integer column = i.next();
				final TreeAttribute span = spans.get(column);
				table.addHeaderGroup(column.intValue(), span.getLabel());
			}
		}
	}

	/**
	 * Search rows count the title row and the header row, so the table row is the match row minus
	 * one for each of these that is shown; a match at row 3 with both shown maps to table row 1.
	 */
	private void setRowDataProperty(final WidgetTable table, final JTree tree, final DefaultMutableTreeNode node) {
		String highlightText = getFilterText(tree);
		SearchMatch searchMatch = getTreeState(tree);
		table.setFilterText(highlightText);

		// The tree model must be a DefaultTreeModel for this cast to succeed.
		TreePath currentPath = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(node));
		if ((searchMatch != null) && currentPath.equals(searchMatch.getPath())) {
			int modifier = 0;
			if (((TreeTableView) node.getUserObject()).isShowHeaders()) {
				modifier++;
			}
			if (((TreeTableView) node.getUserObject()).isExpandable() && (((TreeTableView) node.getUserObject()).getLabel() != null)) {
				modifier++;
			}
			table.putClientProperty(STRINGS[14], new SearchHighlight(highlightText, searchMatch.getRow() - modifier,
					searchMatch.getColumn(), searchMatch.getOffset()));
		}
	}

	/**
	 * Reads the current search match from a tree client property; returns null when the tree is
	 * null or the property is unset.
	 */
	private static SearchMatch getTreeState(final JTree tree) {
		SearchMatch searchMatch = null;
		if (tree != null) {
			searchMatch = (SearchMatch) tree.getClientProperty(STRINGS[16]);
		}
		return searchMatch;
	}

	/**
	 * Returns "" for a null tree, and null when the tree has no such client property.
	 */
	private static String getFilterText(final JTree tree) {
		String highlightText = "";
		if (tree != null) {
			highlightText = (String) tree.getClientProperty(STRINGS[6]);
		}
		return highlightText;
	}

	/**
	 * Does nothing without filter text. Otherwise it sets the filter text on the label and, when
	 * this node is on the match's path at the given row and column, highlights from the match
	 * offset plus modifier for the length of the match text after removing whatever the
	 * STRINGS[18] pattern matches.
	 */
	private void highlightText(final JTree tree, final DefaultMutableTreeNode node, final Label label, final int row,
			final int column, final String highlightText, final SearchMatch searchMatch, final int modifier) {
		if ((highlightText == null) || (highlightText.length() == 0)) {
			return;
		}
		TreePath currentPath = new TreePath(((DefaultTreeModel) tree.getModel()).getPathToRoot(node));
		label.setFilterText(highlightText);
		if ((searchMatch != null) && currentPath.equals(searchMatch.getPath()) && (searchMatch.getText() != null)
				&& (row == searchMatch.getRow()) && (column == searchMatch.getColumn())) {
			int offset = searchMatch.getOffset() + modifier;
			label.highlight(offset, offset + searchMatch.getText().replaceAll(STRINGS[18], "").length(),
					HighlightUtils.defaultColor());
		}

	}

	/**
	 * The base width is the controller's view width minus 49 when a view size is available,
	 * otherwise 597; each inner size is 12 narrower. An 800-wide view gives 751, 739 and 727; the
	 * fallback gives 597, 585 and 573, with heights 25, 25 and 18.
	 */
	private void initSizes() {
		if (controller instanceof TreeViewController) {
			final Dimension viewSize = ((TreeViewController) controller).getViewSize();
			if (viewSize != null) {
				this.defaultSize = new Dimension((int) viewSize.getWidth() - 49, 25);
				this.innerSize = new Dimension(this.defaultSize.width - 12, 25);
				this.innerMostSize = new Dimension(this.innerSize.width - 12, 18);
				return;
			}
		}
		this.defaultSize = new Dimension(597, 25);
		this.innerSize = new Dimension(this.defaultSize.width - 12, 25);
		this.innerMostSize = new Dimension(this.innerSize.width - 12, 18);
	}

	private void clearActionListeners(final JButton button) {
		// Iterates over the array returned by getActionListeners, so removing listeners does not
		// disturb the loop.
		final ActionListener[] array = button.getActionListeners();
		if (array != null) {
			for (int i = 0;; ++i) {
				if (i >= array.length) {
					break;
				}
				button.removeActionListener(array[i]);
			}

		}
	}

	/**
	 * One renderer instance draws every cell, so each call resets text, icon, foreground and
	 * alignment before applying the value. Outside debug mode, the first matching case wins: a
	 * CellValue gives styled text, an ImageIcon an icon, the empty second column a grey
	 * placeholder, and anything else plain text, shortened in the last column.
	 */
	private class CellRenderer extends BaseCellRenderer {

		private static final long serialVersionUID = 9086667039252415598L;
		private boolean hasEmptySecondColumn = false;
		private static final String[] STRINGS;

		// Decodes the XOR-obfuscated string table
		static {
			String[] encoded = { "", "", "", "", "", "", "" };
			STRINGS = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int mask;
					switch (pos % 5) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 125;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 82;
						break;
					default:
						mask = 86;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ mask);
				}
				STRINGS[index] = new String(chars).intern();
			}
		}

		public CellRenderer(final boolean hasEmptySecondColumn) {
			this.hasEmptySecondColumn = hasEmptySecondColumn;
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBackground(TreeNodePanel.backgroundColor);
			// Requires the table model to be a TableModelWrapper, which buildTable always
			// installs.
			final TableModelWrapper model = (TableModelWrapper) table.getModel();
			setHorizontalAlignment(model.getColumnAlignment(column));
			this.putClientProperty(STRINGS[1], LabelTypes.DEFAULT);
			this.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
			this.setVerticalTextPosition(javax.swing.SwingConstants.CENTER);
			this.setText("");
			this.setIcon(null);
			this.setForeground(UIManager.getColor(STRINGS[2]));

			if (value instanceof CellValue) {
				final CellValue cell = (CellValue) value;
				this.setText(cell.getText());
				boolean styled = false;
				// The FIRST style is stored as a client property for LookAndFeelHelper to apply;
				// SECOND gets its own property, and any other style falls back to DEFAULT.
				if (LabelTypes.FIRST.equals(cell.getStyle())) {
					this.putClientProperty(STRINGS[5], LabelTypes.FIRST);
					styled = !AbstractTreeNode.debugMode;
				}
				if (!styled) {
					if (LabelTypes.SECOND.equals(cell.getStyle())) {
						this.putClientProperty(STRINGS[3], LabelTypes.SECOND);
						if (AbstractTreeNode.debugMode) {
							this.putClientProperty(STRINGS[0], LabelTypes.DEFAULT);
						}
					} else {
						this.putClientProperty(STRINGS[0], LabelTypes.DEFAULT);
					}
				}
				LookAndFeelHelper laf = new LookAndFeelHelper();
				laf.apply(this);
				// Copies the foreground into a new Color carrying the same RGB value.
				this.setForeground(new Color(this.getForeground().getRGB()));
				this.setHorizontalAlignment(cell.getHorizontalAlignment());
				this.setVerticalAlignment(cell.getVerticalAlignment());
				if (!AbstractTreeNode.debugMode) {
					return this;
				}
			}
			if (value instanceof ImageIcon) {
				this.setIcon((ImageIcon) value);
				if (!AbstractTreeNode.debugMode) {
					return this;
				}
			}
			// Values that are neither CellValue nor ImageIcon are replaced in column 1 by a
			// localized placeholder in grey, when the item declares an empty second column.
			if (this.hasEmptySecondColumn && (column == 1)) {
				this.setText(TreeNodePanel.this.messages.getString(STRINGS[6]));
				this.setForeground(new Color(153, 153, 153));
				if (!AbstractTreeNode.debugMode) {
					return this;
				}
			}

			String text = (value == null) ? "" : value.toString();
			// Only the last column is shortened. The room is the column's maximum width, set in
			// buildTable, minus the width of a padding string; longer text is abbreviated through
			// PathUtils and aligned to the top.
			if (column == (table.getColumnCount() - 1)) {
				final FontMetrics fm = table.getFontMetrics(this.getFont());
				int labelWidth = SwingUtilities.computeStringWidth(fm, text);
				int paddingWidth = SwingUtilities.computeStringWidth(fm, STRINGS[4]);
				int width = table.getColumnModel().getColumn(column).getMaxWidth() - paddingWidth;
				if (width < labelWidth) {

					text = PathUtils.abbreviate(fm, text, width);
					this.setVerticalAlignment(javax.swing.SwingConstants.TOP);
					this.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
				}
			}
			this.setText(text);
			return this;
		}
	}

	/**
	 * Draws header cells with the look-and-feel applied, and builds search highlights from the
	 * same tree client properties the panel reads for its tree and node.
	 */
	private static class HeaderCellRenderer extends BaseCellRenderer {

		private static final long serialVersionUID = 8203653721706454361L;
		private JTree tree;
		private DefaultMutableTreeNode node;
		private static final String[] STRINGS;

		// Decodes the XOR-obfuscated string table
		static {
			String[] encoded = { "", "", "" };
			STRINGS = new String[encoded.length];
			for (int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int mask;
					switch (pos % 5) {
					case 0:
						mask = 50;
						break;
					case 1:
						mask = 57;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 74;
						break;
					default:
						mask = 46;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ mask);
				}
				STRINGS[index] = new String(chars).intern();
			}
		}

		public HeaderCellRenderer(final JTree tree, final DefaultMutableTreeNode node) {
			this.tree = tree;
			this.node = node;
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setBackground(TreeNodePanel.backgroundColor);
			LookAndFeelHelper laf = new LookAndFeelHelper();
			laf.apply(this);
			// Header values must be non-null, because toString is called on them directly.
			this.setText(value.toString());
			// A row of -2 marks a group header cell.
			this.applyHighlight(column, row == -2);
			this.setOpaque(false);
			return this;
		}

		/**
		 * Turns the filter text, after a string substitution, into a lowercase regex and matches
		 * it against the lowercased header text. Every match gets a plain highlight, but the one
		 * whose path, column, row and start offset equal the search match gets the default
		 * highlight colour instead. The expected row is 0, 1 when a title row is shown, or -2 for
		 * group headers.
		 */
		private void applyHighlight(final int column, final boolean groupHeader) {
			final String highlightText = TreeNodePanel.getFilterText(this.tree);
			if ((highlightText == null) || (highlightText.length() == 0)) {
				return;
			}
			final SearchMatch searchMatch = TreeNodePanel.getTreeState(this.tree);
			final HighlightMap highlightMap = new BasicHighlightMap();
			final TreePath currentPath = new TreePath(((DefaultTreeModel) this.tree.getModel()).getPathToRoot(this.node));
			String query = null;
			if ((highlightText != null) && (highlightText.length() > 0)) {
				query = highlightText.replaceAll(STRINGS[1], STRINGS[2]);
			}
			if (query != null) {
				// Pattern.compile throws PatternSyntaxException if the substituted query is not a
				// valid regex.
				final Pattern p = Pattern.compile(query.toLowerCase());
				final Matcher m = p.matcher(this.getText().toLowerCase());
				int row = 0;
				if (((TreeTableView) this.node.getUserObject()).isExpandable()
						&& (((TreeTableView) this.node.getUserObject()).getLabel() != null)) {
					row++;
				}
				if (groupHeader) {
					row = -2;
				}
				while (m.find()) {
					if ((searchMatch != null) && currentPath.equals(searchMatch.getPath())
							&& (searchMatch.getColumn() == column) && (searchMatch.getRow() == row)
							&& (m.start() == searchMatch.getOffset())) {
						highlightMap.addHighlight(m.start(), m.end(), new ColorHighlight(HighlightUtils.defaultColor()));
						if (!AbstractTreeNode.debugMode) {
							continue;
						}
					}
					highlightMap.addHighlight(m.start(), m.end(), new ColorHighlight());
				}
			}
			// The map is stored even when it is empty, replacing any map from an earlier call.
			this.putClientProperty(STRINGS[0], highlightMap);
		}
	}

	private static class ExpandToggleListener implements ActionListener {

		private JTree tree = null;
		private int row;

		private ExpandToggleListener(final JTree tree, final int row) {
			this.tree = tree;
			this.row = row;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Collapses the captured row if it is expanded, otherwise expands it.
			if (this.tree.isExpanded(this.row)) {
				this.tree.collapseRow(this.row);
				if (!AbstractTreeNode.debugMode) {
					return;
				}
			}
			this.tree.expandRow(this.row);
		}
	}

	/**
	 * Passes the node's editor, the node content and its label to exportNode on the listener the
	 * node supplies.
	 */
	private static class NodeActionListener implements ActionListener {

		private DefaultMutableTreeNode treeNode = null;

		private NodeActionListener(final DefaultMutableTreeNode treeNode) {
			this.treeNode = treeNode;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			TreeNode2 ptn = (TreeNode2) this.treeNode.getUserObject();
			ptn.getListener().exportNode(ptn.getEditor(), ptn, ptn.getLabel());
		}
	}

	/**
	 * Passes the node's renderer, the panel as container, the node, its label and the context name
	 * to export on the node's listener.
	 */
	private static class NodeDetailActionListener implements ActionListener {

		private DefaultMutableTreeNode treeNode = null;
		private Container container;
		private String contextName;

		private NodeDetailActionListener(final DefaultMutableTreeNode treeNode, final Container container, final String contextName) {
			this.treeNode = treeNode;
			this.container = container;
			this.contextName = contextName;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			TreeNode2 ptn = (TreeNode2) this.treeNode.getUserObject();
			ptn.getListener().export(ptn.getRenderer(), container, ptn, ptn.getLabel(), contextName);
		}
	}

	protected class ElapsedTimeListener implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Elapsed whole seconds since startTime, split into two-digit fields: 125 s gives
			// 02:05. Minutes are not wrapped, so 3700 s gives 61:40.
			int passedTime = (int) ((System.currentTimeMillis() - TreeNodePanel.this.startTime) / 1000);
			TreeNodePanel.this.minutes = passedTime / 60;
			TreeNodePanel.this.seconds = passedTime % 60;

			StringBuffer sb = new StringBuffer(5);
			String min = TreeNodePanel.this.minutes < 10 ? "0" + TreeNodePanel.this.minutes : String
					.valueOf(TreeNodePanel.this.minutes);
			String sec = TreeNodePanel.this.seconds < 10 ? "0" + TreeNodePanel.this.seconds : String
					.valueOf(TreeNodePanel.this.seconds);
			sb.append(min).append(':').append(sec);
			TreeNodePanel.this.timeLabel.setText(sb.toString());

			// nodeChanged notifies the tree model's listeners so the tree redraws this row with
			// the new time; treeModel must be a DefaultTreeModel.
			TreeNodePanel.this.timeLabel.updateUI();
			((DefaultTreeModel) TreeNodePanel.this.treeModel).nodeChanged(TreeNodePanel.this.treeNode);

		}
	}

	/**
	 * Passes every TableModel call through to the source model, except that cells are never
	 * editable, and caches each column's alignment. It listens to the source model only to clear
	 * that cache.
	 */
	private static class TableModelWrapper implements TableModel, TableModelListener {

		private TableModel model;
		private Map<Integer, Integer> alignments;

		public TableModelWrapper(final TableModel model) {
			this.model = model;
			this.model.addTableModelListener(this);
			this.alignments = new HashMap<Integer, Integer>();
		}

		/**
		 * Stops the source model from notifying this wrapper; other listeners registered through
		 * the wrapper are removed separately.
		 */
		public void detach() {
			model.removeTableModelListener(this);
		}

		@Override
		public boolean isCellEditable(final int rowIndex, final int columnIndex) {
			return false;
		}

		@Override
		public int getRowCount() {
			return this.model.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return this.model.getColumnCount();
		}

		@Override
		public String getColumnName(final int columnIndex) {
			return this.model.getColumnName(columnIndex);
		}

		@Override
		public Class<?> getColumnClass(final int columnIndex) {
			return this.model.getColumnClass(columnIndex);
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return this.model.getValueAt(rowIndex, columnIndex);
		}

		@Override
		public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
			this.model.setValueAt(aValue, rowIndex, columnIndex);
		}

		/**
		 * Listeners added to the wrapper are registered directly on the source model.
		 */
		@Override
		public void addTableModelListener(final TableModelListener l) {
			this.model.addTableModelListener(l);
		}

		@Override
		public void removeTableModelListener(final TableModelListener l) {
			this.model.removeTableModelListener(l);
		}

		/**
		 * RIGHT only when every row holds a Number; the first non-Number gives LEFT, and a model
		 * with no rows gives RIGHT. The result is cached per column until the source model reports
		 * any change.
		 */
		public int getColumnAlignment(final int columnIndex) {
			// check cache for alignment
			if (this.alignments.get(columnIndex) != null) {
				return this.alignments.get(columnIndex);
			}

			// Examine all rows for columns content.
			// If contents in all rows is Number => return ALIGN_RIGHT
			// Otherwise return ALIGN_LEFT
			for (int i = 0;; ++i) {
				if (i >= this.getRowCount()) {
					break;
				}
				if (!(this.getValueAt(i, columnIndex) instanceof Number)) {
					this.alignments.put(columnIndex, javax.swing.SwingConstants.LEFT);
					return SwingConstants.LEFT;
				}
			}
			this.alignments.put(columnIndex, javax.swing.SwingConstants.RIGHT);
			return javax.swing.SwingConstants.RIGHT;
		}

		@Override
		public void tableChanged(final TableModelEvent e) {
			// Any change to the source model drops all cached alignments, so the next call scans
			// the rows again.
			alignments.clear();
		}
	}
}
