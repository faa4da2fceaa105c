/*
 * Runs one scenario against both the default and the synchronized tree delegates. Children are
 * created at given indexes, listed in index order and found by name anywhere below the root. The
 * scenario also reorders a child with setIndex, moves a node to another parent with attachTo and
 * removes a child, checking the parent links after each step.
 */
package com.nokia.em.poseidon.frameworks.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TreeUtilsTest {

	/**
	 * Creates a child at the given index and names it; find looks nodes up by this name.
	 */
	private static ParentNode child(ParentNode parent, int index, String name) {
		ParentNode node = parent.createChildAt(index);
		node.setName(name);
		return node;
	}

	private static void addFindAndOrder(NodeDelegate root) {
		// b is created at index 2 before a is created at index 1, yet the list still reads a, b.
		ParentNode b = child(root, 2, "b");
		ParentNode a = child(root, 1, "a");
		ParentNode deep = child(a, 0, "deep");

		/* children are kept in index order, whatever the order they came in */
		assertEquals(Arrays.<TreeElement> asList(a, b), root.listChildren());
		assertArrayEquals(new TreeElement[] { deep }, a.getChildren());
		assertSame(a, deep.getParent());

		assertSame(deep, root.find("deep"));
		// find also searches below the direct children: deep is found even though it is a's child,
		// not root's.
		assertSame(b, root.find("b"));
		assertNull(root.find("none"));

		/* a new index moves the child to its place */
		b.setIndex(0);
		assertEquals(Arrays.<TreeElement> asList(b, a), root.listChildren());

		/* moving a node takes it from its old parent */
		deep.attachTo(b);
		assertEquals(0, a.listChildren().size());
		assertSame(b, deep.getParent());

		root.removeChild(a);
		// Removal clears the child's parent link and takes its subtree out of find's reach.
		assertNull(a.getParent());
		assertNull(root.find("a"));
		// What remains is root, b and deep under b; the dump must have three lines.
		assertTrue(TreeUtils.dump(root).split("\n").length == 3);
	}

	@Test
	public void defaultTreeAddsFindsAndOrders() {
		// The same scenario is run on both delegate kinds, so they must behave alike.
		addFindAndOrder(TreeUtils.newDefaultDelegate());
	}

	@Test
	public void synchronizedTreeAddsFindsAndOrders() {
		addFindAndOrder(TreeUtils.newSynchronizedDelegate());
	}
}
