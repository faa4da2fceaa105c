package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * The plain operations on the children lists of the tree's nodes.
 */
final class NodeOps {

  /**
   * @return the children of the node in index order, or none for a node that holds none
   */
  static TreeElement[] childrenOf(final TreeNode2 node) {
    if (!(node instanceof BranchNode)) {
      // A node that is not a branch yields a new empty array, not null.
      return new TreeElement[0];
    }
    List<TreeNode2> children = ((BranchNode) node).getChildList();
    return children.toArray(new TreeElement[children.size()]);
  }

  /**
   * Moves the node from its parent, if any, into the parent's children.
   */
  static void attach(final TreeNode2 node, final BranchNode parent) {
    // Leaving the old parent first keeps the node in one children list only; attaching to the same
    // parent re-adds it once.
    BranchNode old = node.rawParent();
    if (old != null) {
      old.getChildList().remove(node);
    }
    node.setRawParent(parent);
    parent.getChildList().add(node);
    // Sorted after every add, so the new child takes its place by index, not at the end.
    parent.sortChildren();
  }

  static void addChild(final BranchNode parent, final TreeNode2 child) {
    attach(child, parent);
  }

  static void removeChild(final BranchNode parent, final TreeNode2 child) {
    // The parent link is cleared only if the child was in this list, so removing a stranger leaves
    // its parent alone.
    if (parent.getChildList().remove(child)) {
      child.setRawParent(null);
    }
  }

  private NodeOps() {}
}
