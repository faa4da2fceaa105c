package com.nokia.em.poseidon.gui.common.edittable.renderers;

import com.nokia.em.poseidon.gui.common.edittable.EditFlag;
import com.nokia.em.poseidon.gui.common.edittable.CheckableTableModel;
import com.nokia.widgets.util.TableUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table cell renderer which allows the use
 * of checkboxes or radiobuttons as cells of the table. 
 */
public class ToggleButtonCellRenderer implements TableCellRenderer {

	protected static Border cellBorder;

	/**
	 * Instructs this renderer to use checkboxes.
	 */
	public static final int CHECKBOX_TYPE = 1;
	/**
	 * Instructs this renderer to use radio buttons.
	 */
	public static final int RADIO_TYPE = 2;

	protected JToggleButton toggleButton;
	private boolean showSeparator;
	private boolean readOnly;
	private TableModel tableModel;

	/**
	 * A checkbox that paints the separator overlay and ignores validation and repaint requests
	 */
	class CheckBox extends JCheckBox {

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintOverlay(g);
		}		

		@Override
		public void validate() {}

		@Override
		public void revalidate() {}

		@Override
		public void repaint(long tm, int x, int y, int width, int height) {}

		@Override
		public void repaint(Rectangle r) {}

		@Override
		public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

	}
	
	/**
	 * A radiobutton that paints the separator overlay and ignores validation and repaint requests
	 */
	class RadioButton extends JRadioButton {
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintOverlay(g);
		}		

		@Override
		public void validate() {}

		@Override
		public void revalidate() {}

		@Override
		public void repaint(long tm, int x, int y, int width, int height) {}

		@Override
		public void repaint(Rectangle r) {}

		@Override
		public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
	}
	
	/**
	 * The constructor
	 */
	public ToggleButtonCellRenderer( int rendererType ) {
		switch(rendererType) {
		case CHECKBOX_TYPE:
			toggleButton = new CheckBox();
			toggleButton.setName(stringTable[4]);
			toggleButton.putClientProperty(stringTable[3], stringTable[7]);
			break;
		case RADIO_TYPE:
			toggleButton = new RadioButton();
			toggleButton.setName(stringTable[6]);
			toggleButton.putClientProperty(stringTable[8], stringTable[5]);
			break;
		default:
			throw new IllegalArgumentException();
		}
		/*
		 * as these are table cell renderers not normal components
		 * painting/validation stuff have been disabled for the sake of performance.
		 */
		toggleButton.setOpaque(true);
		toggleButton.setBorderPainted(true);
		toggleButton.setHorizontalAlignment(JToggleButton.CENTER);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		readOnly = false;
		showSeparator = false;
		tableModel = table.getModel();
		if (tableModel instanceof CheckableTableModel) {
			showSeparator = ((CheckableTableModel)tableModel).showsSeparator(row, column);
			readOnly = ((CheckableTableModel)tableModel).isReadOnly(row, column);
			toggleButton.getModel().setEnabled(!readOnly);
		}		
		
		toggleButton.getModel().setRollover(TableUtils.isRollover(table, row, column));

		toggleButton.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		toggleButton.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		if (hasFocus) {
			toggleButton.setBorder(UIManager.getBorder(stringTable[2]));
			if (!isSelected && table.isCellEditable(row, column)) {
				Color foreground = UIManager.getColor(stringTable[1]);
				if (foreground != null) {
					toggleButton.setForeground(foreground);			
				}
				Color bg = UIManager.getColor(stringTable[0]);
				if (bg != null) {
					toggleButton.setBackground(bg);
				}
			}
		} else {
			toggleButton.setBorder(cellBorder);
		}

		setValue(value);

		RenderingUtils.setEnabledRecursive(toggleButton, !readOnly);
		
		return toggleButton;
	}
	
	/**
	 * Paints a small horizontal line to separate two rows.
	 *
	 * @param g Graphics
	 */
	protected void paintOverlay(Graphics g) {
		if (showSeparator) {
			RenderingUtils.paintSeparator(g, toggleButton, readOnly);
		}
	}

	/**
	 * Sets the "value" for this cell; In this case, it sets selected behaviour
	 *
	 * @param value The value assigned to this cell
	 */
	protected void setValue(Object value) {
		if(value instanceof Boolean) {
			toggleButton.setSelected(((Boolean) value).booleanValue());
			return;
		} 

		if(value instanceof EditFlag) {
			toggleButton.setSelected(((EditFlag) value).getEnabled());
			return;
		}


	}
	
	private static final String[] stringTable;

	/**
	 * Strings are stored XOR-masked with a five-value key.
	 */
	private static String decode(String encoded) {
		char[] array = encoded.toCharArray();
		for (int n = 0; n < array.length; n++) {
			int key;
			switch (n % 5) {
			case 0: {
				key = 125;
				break;
			}
			case 1: {
				key = 86;
				break;
			}
			case 2: {
				key = 117;
				break;
			}
			case 3: {
				key = 99;
				break;
			}
			default: {
				key = 23;
				break;
			}
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(array).intern();
	}

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		String[] strings = new String[9];
		for (int n = 0; n < strings.length; n++) {
			strings[n] = decode(encoded[n]);
		}
		stringTable = strings;
		cellBorder = new EmptyBorder(1, 4, 1, 4);
	}
}
