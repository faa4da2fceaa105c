/*
 * Root of a tree that performs each element operation itself, by casting to the concrete node
 * classes and working on their raw fields, with child-list changes handed to NodeOps. Elements
 * passed in must be TreeNode2 instances and parents must be BranchNode instances; any other type
 * fails with a ClassCastException. Children stay sorted by index, because attaching a node and
 * changing an index both re-sort the parent's list.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The root of a tree that carries out the calls of its elements directly.
 */
class DefaultNodeDelegate extends BranchNode implements NodeDelegate {

  public DefaultNodeDelegate() {
    super();
  }

  /**
   * The root is the delegate of itself and of every element below it.
   */
  @Override
  public NodeDelegate getDelegate() {
    return this;
  }

  @Override
  public TreeElement find(final TreeElement node, final String name) {
    if (node instanceof BranchNode) {
      return ((BranchNode) node).findInSubtree(name);
    }
    // A leaf matches only itself, by exact comparison of its raw name; a branch hands the search
    // to its own subtree.
    return name.equals(((TreeNode2) node).rawName()) ? node : null;
  }

  @Override
  public String getName(final TreeElement node) {
    return ((TreeNode2) node).rawName();
  }

  @Override
  public ParentNode getParent(final TreeElement node) {
    return ((TreeNode2) node).rawParent();
  }

  @Override
  public TreeElement[] getChildren(final TreeElement node) {
    return NodeOps.childrenOf((TreeNode2) node);
  }

  @Override
  public int getIndex(final TreeElement node) {
    return ((TreeNode2) node).rawIndex();
  }

  @Override
  public void setName(final TreeElement node, final String name) {
    ((TreeNode2) node).setRawName(name);
  }

  @Override
  public void attachTo(final TreeElement node, final ParentNode parent) {
    NodeOps.attach((TreeNode2) node, (BranchNode) parent);
  }

  /**
   * Sets the index and puts the node in its place among its siblings.
   */
  @Override
  public void setIndex(final TreeElement node, final int index) {
    TreeNode2 element = (TreeNode2) node;
    // Siblings are re-sorted only when setIndexIfChanged reports a change and the node has a
    // parent, so a detached node is just given its index.
    if (element.setIndexIfChanged(index) && element.rawParent() != null) {
      element.rawParent().sortChildren();
    }
  }

  @Override
  public void addChild(final ParentNode parent, final TreeElement child) {
    NodeOps.addChild((BranchNode) parent, (TreeNode2) child);
  }

  @Override
  public Object visit(final TreeElement node, final Object data) {
    return ((BranchNode) node).visitChildren(data);
  }

  @Override
  public List<TreeElement> listChildren(final ParentNode parent) {
    // The list is new, so callers may change it without altering the branch's children.
    return new ArrayList<TreeElement>(((BranchNode) parent).getChildList());
  }

  @Override
  public void removeChild(final ParentNode parent, final TreeElement child) {
    NodeOps.removeChild((BranchNode) parent, (TreeNode2) child);
  }
}
