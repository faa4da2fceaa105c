package com.nokia.em.poseidon.gui.treeview;

/**
 * Gives the printers that print a tree.
 */
public final class ExportSinkFactory {

	private ExportSinkFactory() {
	}

	/**
	 * @param kind the kind of printer; every kind prints through the print dialog
	 */
	public static CellEditor create(int kind) {
		// The kind is ignored; every call returns a new printer.
		return new DefaultTreeViewPrinter();
	}
}
