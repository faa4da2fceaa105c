/*
 * Checks the plain-text export of a tree view. TreeViewWriter walks TreeNode2 nodes from a root
 * and writes a title line, then each label indented one space for each step below the root.
 * TreeTableView rows are written as columns padded to a common width. The sample tree has a group
 * holding a text node and a table, and a second test writes a table that has column names and a
 * span.
 */
package com.nokia.em.poseidon.gui.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class TreeViewWriterTest {

	/** A root (blank label, not written) with a group holding a text node and a table node. */
	static TreeNode2 sampleTree() {
		// The root gets a blank label, so only the title and the nodes below the root show in the
		// output.
		TreeNode2 root = new TreeNode2("", false, 0, null);
		TreeNode2 group = new TreeNode2("Group", true, 1, null);
		group.init(TreeNode2.TYPE_GROUP, null, null);
		TreeNode2 text = new TreeNode2("A1 alpha", false, 1, null);
		text.init(TreeNode2.TYPE_TEXT, "first", null);
		// Its two rows have cells of different lengths, so the padding widths in the expected
		// lines can be checked.
		TreeTableView table = new TreeTableView(false, false);
		table.addRow(new Vector<Object>(Arrays.asList("k1", "value1")));
		table.addRow(new Vector<Object>(Arrays.asList("key2", "v2")));
		group.addChild(text);
		group.addChild(table);
		root.addChild(group);
		return root;
	}

	@Test
	public void writesLabelsIndentedByLevelAndTableRows() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TreeViewWriter().write(out, sampleTree(), "title");
		// \R matches any line break, so the split works whatever separator the writer uses.
		List<String> lines = Arrays.asList(out.toString().split("\\R"));

		assertTrue(lines.toString(), lines.contains(" Group"));
		assertTrue(lines.toString(), lines.contains("  A1 alpha"));
		/* the table rows, columns padded to the widest cell plus two */
		assertTrue(lines.toString(), lines.contains("  k1    value1  "));
		// Each column is as wide as its widest cell plus two: key2 has 4 characters, so the first
		// column is 6 wide; value1 has 6, so the second is 8 wide, which leaves "v2" followed by
		// six spaces.
		assertTrue(lines.toString(), lines.contains("  key2  v2      "));
		assertTrue(lines.indexOf(" Group") < lines.indexOf("  A1 alpha"));
		assertTrue(lines.indexOf("  A1 alpha") < lines.indexOf("  k1    value1  "));
		/* the section starts with the title; the blank root label is not written */
		assertEquals("title", lines.get(0).trim());
	}

	@Test
	public void aTableWithASpanOverOneColumnIsWritten() throws Exception {
		TreeNode2 root = new TreeNode2("", false, 0, null);
		// Unlike the sample's table, this one is built with its second flag true and given column
		// names; a span is then put on column 1.
		TreeTableView table = new TreeTableView(false, true);
		table.setColumnNames(new Object[] { "key", "value" });
		table.addRow(new Vector<Object>(Arrays.asList("k1", "value1")));
		table.putSpan(1, new TreeAttribute("span", "", "measured", 1, 1));
		root.addChild(table);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TreeViewWriter().write(out, root, "title");

		// The span's text and the row's cell value must both appear in the output.
		assertTrue(out.toString(), out.toString().contains("measured"));
		assertTrue(out.toString(), out.toString().contains("value1"));
	}
}
