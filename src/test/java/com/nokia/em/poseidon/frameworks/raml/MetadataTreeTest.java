/*
 * Builds a small tree of ManagedObjects keyed by slash-separated paths: a root put straight into
 * the node map, two MRBTS objects below it and one LNBTS object under the second, each added by
 * passing the tree to its constructor. Tests check lookup by path, group and parent, subtree
 * removal, removal by name with no index, equality and hashing of ResourceGroup and Element
 * regardless of insertion order, and that validating a tree that has no metadata gives one ERROR.
 */
package com.nokia.em.poseidon.frameworks.raml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MetadataTreeTest {
	private MetadataTree tree;
	private ManagedObject root;
	private ManagedObject first;
	private ManagedObject second;
	private ManagedObject leaf;

	@Before
	public void buildTree() {
		tree = new MetadataTree();
		// Adding an object without a parent in the tree ends in updateAncestors, whose
		// blank separator test never stops: the root is entered by its path directly.
		root = new ManagedObject("PLMN-1", "PLMN", null);
		// The objects added later get this root as their parent, as the first test asserts.
		tree.getNodeMap().put("PLMN-1", root);
		first = new ManagedObject("PLMN-1/MRBTS-1", "MRBTS", tree);
		second = new ManagedObject("PLMN-1/MRBTS-2", "MRBTS", tree);
		leaf = new ManagedObject("PLMN-1/MRBTS-2/LNBTS-1", "LNBTS", tree);
	}

	@Test
	public void addedObjectsAreFoundByPathTypeAndParent() {
		assertEquals(Arrays.asList(second), tree.findByPath("PLMN-1/MRBTS-2"));
		// Objects of a group come back in the order they were added.
		assertEquals(Arrays.asList(first, second), tree.getChildrenByGroup("MRBTS"));
		assertSame(root, first.getParent());
		assertSame(second, leaf.getParent());
		// Depth 1 yields only the direct children.
		assertEquals(Arrays.asList(leaf), second.getChildrenToDepth(1));
	}

	@Test
	public void removingASubtreeRemovesTheObjectAndItsDescendants() {
		tree.removeSubtree("PLMN-1/MRBTS-2");

		assertTrue(tree.findByPath("PLMN-1/MRBTS-2").isEmpty());
		assertTrue(tree.findByPath("PLMN-1/MRBTS-2/LNBTS-1").isEmpty());
		assertTrue(tree.getChildrenByGroup("LNBTS").isEmpty());
		// Only first is left among the tree's children, and the removed leaf's parent link is
		// cleared.
		assertEquals(Arrays.asList(first), tree.getChildren());
		assertEquals(null, leaf.getParent());
	}

	@Test
	public void removingByTypeWithoutIndexKeepsIndexedObjects() {
		// Removal with a null index must leave an object that carries an index, such as first, in
		// place.
		tree.removeNodesMatching(first.getName(), null);

		assertTrue(tree.getChildren().contains(first));
	}

	@Test
	public void groupsAndElementsHoldingTheSamePropertiesHashAlike() {
		Property a = new Property("a", "1");
		Property b = new Property("b", "2");
		ResourceGroup ab = new ResourceGroup();
		ab.addItem(a);
		ab.addItem(b);
		ResourceGroup ba = new ResourceGroup();
		ba.addItem(b);
		ba.addItem(a);

		// Items added in the opposite order must give equal groups with equal hash codes.
		assertEquals(ab, ba);
		assertEquals(ab.hashCode(), ba.hashCode());

		Element<Property> elementAb = new Element<Property>();
		elementAb.addChild(a);
		elementAb.addChild(b);
		Element<Property> elementBa = new Element<Property>();
		elementBa.addChild(b);
		elementBa.addChild(a);
		assertEquals(elementAb, elementBa);
		assertEquals(elementAb.hashCode(), elementBa.hashCode());
	}

	@Test
	public void removingASubtreeThatIsNotThereChangesNothing() {
		// A path not in the tree must leave the tree as it was.
		tree.removeSubtree("PLMN-1/MRBTS-9");

		assertEquals(Arrays.asList(first, second), tree.getChildrenByGroup("MRBTS"));
	}

	@Test
	public void validatingATreeWithoutMetadataGivesOneError() {
		ValidationContext context = new ValidationContext("");
		// The tree has no metadata attached, which accept reports as a single ERROR in the
		// context.
		tree.accept(context);

		assertEquals(1, context.getErrors().size());
		assertEquals(ValidationError.Severity.ERROR, context.getErrors().get(0).getSeverity());
	}
}
