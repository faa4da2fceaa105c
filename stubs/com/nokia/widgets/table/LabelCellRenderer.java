/*
 * Stand-in for the outside widget library's label cell renderer
 * (com.nokia.widgets.table): a JLabel table cell renderer.
 */
package com.nokia.widgets.table;

public class LabelCellRenderer extends BaseCellRenderer {

	private static final long serialVersionUID = 1L;
}
