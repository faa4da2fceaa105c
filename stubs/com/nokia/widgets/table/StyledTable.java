/*
 * Stand-in for the outside widget library's styled table
 * (com.nokia.widgets.table): a JTable that fills its viewport, shows a
 * text or a component when it has no rows, may stripe its rows, draws
 * the cells of a DisabledCellModel / CellStyleModel disabled, highlighted
 * or hidden, and sorts a TableSorter model when a header is clicked.
 */
package com.nokia.widgets.table;

import com.nokia.laf.LookAndFeelColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class StyledTable extends BaseTable {

	private static final long serialVersionUID = 1L;

	private boolean standalone = true;
	private boolean alternate;
	private String emptyText;
	private Component emptyComponent;
	private final JLabel blankCell = new JLabel();

	public StyledTable() {
		this(null);
	}

	public StyledTable(TableModel model) {
		super(model);
		blankCell.setOpaque(true);
		setFillsViewportHeight(true);
		getTableHeader().addMouseListener(new HeaderSortListener());
	}

	/** A standalone table keeps the border of its scroll pane, an embedded one has none. */
	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
		configureEnclosingScrollPane();
	}

	/** Whether every other row is drawn in a slightly darker colour. */
	public void setAlternate(boolean alternate) {
		this.alternate = alternate;
		repaint();
	}

	/** Text shown when the table has no rows. */
	public void setEmptyText(String text) {
		setEmptyText((Component) null);
		emptyText = text;
		repaint();
	}

	/** Component shown when the table has no rows. */
	public void setEmptyText(Component component) {
		if (emptyComponent != null) {
			remove(emptyComponent);
		}
		emptyText = null;
		emptyComponent = component;
		if (component != null) {
			add(component);
		}
		revalidate();
		repaint();
	}

	@Override
	protected void configureEnclosingScrollPane() {
		super.configureEnclosingScrollPane();
		Container parent = SwingUtilities.getUnwrappedParent(this);
		if (!standalone && parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
			((JScrollPane) parent.getParent()).setBorder(BorderFactory.createEmptyBorder());
		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
		if (emptyComponent != null) {
			Dimension size = emptyComponent.getPreferredSize();
			Insets insets = getInsets();
			emptyComponent.setBounds(insets.left + 4, insets.top + 4,
					Math.min(size.width, Math.max(0, getWidth() - insets.left - insets.right - 8)), size.height);
			emptyComponent.setVisible(getRowCount() == 0);
		}
	}

	@Override
	public void tableChanged(javax.swing.event.TableModelEvent e) {
		super.tableChanged(e);
		if (emptyComponent != null) {
			emptyComponent.setVisible(getRowCount() == 0);
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component component = super.prepareRenderer(renderer, row, column);
		int modelColumn = convertColumnIndexToModel(column);
		TableModel model = getModel();
		boolean selected = isCellSelected(row, column);
		if (alternate && !selected && row % 2 == 1) {
			Color background = component.getBackground();
			if (background != null) {
				component.setBackground(shade(background));
			}
		}
		if (model instanceof DisabledCellModel) {
			component.setEnabled(isEnabled() && !((DisabledCellModel) model).isCellDisabled(row, modelColumn));
		}
		if (model instanceof CellStyleModel) {
			CellStyleModel style = (CellStyleModel) model;
			if (!style.isCellVisible(row, modelColumn)) {
				blankCell.setBackground(component.getBackground());
				return blankCell;
			}
			component.setFont(style.isCellHighlighted(row, modelColumn) ? getFont().deriveFont(Font.BOLD) : getFont());
		}
		return component;
	}

	private static Color shade(Color color) {
		return new Color(Math.max(0, color.getRed() - 10), Math.max(0, color.getGreen() - 10),
				Math.max(0, color.getBlue() - 10));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getRowCount() == 0 && emptyText != null && emptyText.length() > 0) {
			g.setColor(LookAndFeelColors.color("Label.disabledForeground", Color.GRAY));
			g.setFont(getFont());
			FontMetrics metrics = g.getFontMetrics();
			Insets insets = getInsets();
			g.drawString(emptyText, insets.left + 4, insets.top + 4 + metrics.getAscent());
		}
	}

	/** Sorts a sorting model by the clicked column; a second click reverses the order. */
	private class HeaderSortListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			JTableHeader header = getTableHeader();
			if (!SwingUtilities.isLeftMouseButton(e) || header.getResizingColumn() != null
					|| header.getCursor().getType() == java.awt.Cursor.E_RESIZE_CURSOR) {
				return;
			}
			int viewColumn = header.columnAtPoint(e.getPoint());
			if (viewColumn < 0) {
				return;
			}
			int column = convertColumnIndexToModel(viewColumn);
			TableModel model = getModel();
			if (model instanceof SortingTable) {
				SortingTable sorting = (SortingTable) model;
				if (sorting.isColumnSortable(column)) {
					sorting.applySort(sorting.sortColumn != column || !sorting.ascending, column);
				}
			} else if (model instanceof TableSorter) {
				TableSorter sorter = (TableSorter) model;
				sorter.setSortOrder(sorter.sortColumn != column || !sorter.ascending, column);
			}
		}
	}
}
