package com.nokia.em.poseidon.gui.treeview;

/**
 * Gives the writers that save a tree.
 */
public final class WriterFactory {

	private WriterFactory() {
	}

	/**
	 * @param kind the kind of writer; every kind is written as text
	 */
	public static CellRenderer create(int kind) {
		// The kind is not read, so every call returns a new TreeViewWriter.
		return new TreeViewWriter();
	}
}
