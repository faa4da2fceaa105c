package com.nokia.em.poseidon.gui.treeview;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.TableModel;

import com.nokia.em.poseidon.frameworks.print.HeaderFooterPolicy;
import com.nokia.em.poseidon.frameworks.print.PageNumberLabel;
import com.nokia.em.poseidon.frameworks.print.PrintElement;
import com.nokia.em.poseidon.frameworks.print.PrintGroup;
import com.nokia.em.poseidon.frameworks.print.PrintableTable;
import com.nokia.em.poseidon.frameworks.print.ReportBuilder;
import com.nokia.em.poseidon.frameworks.print.ReportSource;

/**
 * The printed form of a tree: the report header, then the labels of the nodes,
 * indented by their level, and the texts and tables of the table nodes.
 */
public class TreeViewPrinter extends HeaderFooterPolicy implements ReportSource {

	/** Indentation of one tree level, in points. */
	private static final int INDENT = 12;

	private final AbstractTreeNode root;
	private final String title;
	private final DateFormat dateFormat;

	public TreeViewPrinter(AbstractTreeNode root, String title, DateFormat dateFormat) {
		this.root = root;
		this.title = title;
		this.dateFormat = dateFormat;
	}

	/**
	 * Builds the header and the elements of the document.
	 */
	public void prepare() {
		// The header is built first and stamped with the time of this call. The node elements
		// follow in tree order.
		setHeader(createPrintItem());
		addNode(root, 0);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public PageNumberLabel.Alignment getAlignment() {
		return null;
	}

	/**
	 * @return the report header, with the print time as its detail
	 */
	@Override
	public PrintGroup createPrintItem() {
		// The date format must not be null. Each call stamps the current time.
		return new ReportBuilder(this).buildWithDetail(dateFormat.format(new Date()));
	}

	private void addNode(AbstractTreeNode node, int level) {
		// A depth-2 node prints its data instead of its label and children. Table models print as
		// tables with headers, other values as their text, and nulls are skipped.
		if (node.getDepth() == 2) {
			Object[] data = ((TreeViewBase) node).getExportData();
			if (data != null) {
				for (int i = 0; i < data.length; i++) {
					if (data[i] instanceof TableModel) {
						PrintableTable table = new PrintableTable((TableModel) data[i], this);
						table.setHeaderVisible(true);
						add(table, level);
					} else if (data[i] != null) {
						add(new PageNumberLabel(data[i].toString(), this), level);
					}
				}
			}
			return;
		}
		// A node with no label adds no level, so its children print at its own indentation. For
		// example, an unlabelled root at 0 puts its labelled children at 0 and their children at
		// 12 points.
		int childLevel = level;
		String label = node.getLabel();
		if (label != null && label.length() > 0) {
			add(new PageNumberLabel(label, this), level);
			childLevel++;
		}
		AbstractTreeNode[] children = node.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				addNode(children[i], childLevel);
			}
		}
	}

	private void add(PrintElement element, int level) {
		// Level 3 gives an offset of 36 points.
		element.setOffset(level * INDENT);
		addElement(element);
	}
}
