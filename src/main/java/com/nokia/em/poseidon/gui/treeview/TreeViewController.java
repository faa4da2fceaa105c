package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;
import java.awt.Dimension;

import com.nokia.em.poseidon.frameworks.mvc.AbstractController;

/**
 * The controller of a tree view: gives the tree's data and saves and prints it.
 * Subclasses give the data.
 */
public abstract class TreeViewController extends AbstractController {

	/**
	 * The nodes a tree view shows under its root.
	 */
	public interface TreeData {

		AbstractTreeNode[] getRootNodes();

		/**
		 * Called when the view no longer shows the data.
		 */
		void release();
	}

	private final String title;
	private final String sessionDir;

	/**
	 * @param title the title of the tree, used in the names of the saved files and in the print title
	 * @param sessionDir the session the tree belongs to, which starts the names of the saved files
	 */
	public TreeViewController(String title, String sessionDir) {
		this.title = title;
		this.sessionDir = sessionDir;
	}

	public abstract TreeData getTreeData();

	/**
	 * Asks for a file and writes the tree below the node to it as text.
	 */
	public void save(Component parent, AbstractTreeNode node) {
		// A null writer picks the exporter's default writer. Each call uses a new exporter, so
		// nothing is kept between saves.
		new TreeViewExporter().export(null, parent, node, sessionDir, title);
	}

	/**
	 * Prints the tree below the node through the print dialog.
	 */
	public void print(AbstractTreeNode node) {
		// A null printer picks the exporter's default printer.
		new TreeViewExporter().exportNode(null, node, title);
	}

	/**
	 * @return the size the dialog keeps, or null to let it size itself
	 */
	public Dimension getFixedSize() {
		return null;
	}

	/**
	 * @return the size of the view the rows are fitted to, or null for the default width
	 */
	public Dimension getViewSize() {
		return null;
	}

	/**
	 * Closes the view.
	 */
	public void closeDialog() {
		close();
	}
}
