/*
 * Branch nodes keep an ordered child list and answer each tree operation in one of two ways. If
 * getDelegate() finds a delegate, that delegate handles the operation. Otherwise the node works on
 * its own list, using NodeOps to add and remove children. Searches and visits stop at the first
 * hit, so list order decides which match wins.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BranchNode extends TreeNode2 implements ParentNode {
  /**
   * This is the live child list. getChildList() hands it out directly, and sortChildren() reorders
   * it in place by index.
   */
  final private List<TreeNode2> children = new ArrayList<TreeNode2>(10);

  public BranchNode() {
    super();
  }

  public BranchNode(final BranchNode parentNode, final int index){
    super(parentNode,index);
  }

  @Override
  public void addChild(final TreeElement child) {
    // With no delegate, the child is linked locally through NodeOps, and a zero TreeUtils.counter
    // ends the call there.
    NodeDelegate delegate = getDelegate();
    if (delegate == null) {
      NodeOps.addChild(this, (TreeNode2)child);
      if(TreeUtils.counter==0){
        return;
        }
    }
    delegate.addChild(this,child);
  }

  @Override
  public ParentNode createChild() {
    return TreeUtils.newNode(this);
  }

  @Override
  public ParentNode createChildAt(final int index) {
    return TreeUtils.newNode(this, index);
  }

  @Override
  public Object visit(final Object data) {
    NodeDelegate delegate = getDelegate();
    return delegate == null ? visitChildren(data) : delegate.visit(this,data);
  }

  @Override
  public TreeElement find(final String name){
    NodeDelegate delegate = getDelegate();
    return (delegate==null)? findInSubtree(name) : delegate.find(this,name);
  }

  @Override
  public List<TreeElement> listChildren() {
    NodeDelegate delegate = getDelegate();
    // Without a delegate a copy is returned, so callers can change it without touching the node's
    // own list.
    return delegate == null ? new ArrayList<TreeElement>(children) : delegate.listChildren(this);
  }

  @Override
  public void removeChild(final TreeElement child) {
    NodeDelegate delegate = getDelegate();
    if (delegate == null) {
      NodeOps.removeChild(this, (TreeNode2)child);
      if(TreeUtils.counter==0){
        return;
        }
    }
    delegate.removeChild(this,child);
  }

  /**
   * Branch children are recursed into directly, not through visit(), so a nested branch does not
   * consult its delegate here. With children [a, b, c], c is tried first, and the first non-null
   * result is returned at once.
   */
  Object visitChildren(final Object data) {
    for (int j = children.size(); --j >= 0;) {
      final TreeNode2 child = children.get(j);
      final Object result = (child instanceof BranchNode)
                            ? ((BranchNode)child).visitChildren(data)
                            : child.visit(data);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  /**
   * Checks this node's raw name first, then each direct child's getName() from last to first, and
   * only then descends into branch children in the order they were collected. A null name throws
   * NullPointerException from equals.
   */
  TreeElement findInSubtree(final String name){
    if(name.equals(rawName())){
      return this;
    }
    final List<BranchNode> todo = new ArrayList<BranchNode>(children.size());
    for (int j = children.size(); --j >= 0;) {
      final TreeNode2 child = children.get(j);
      if(name.equals(child.getName())){
        return child;
      }
      else if (child instanceof BranchNode) {
        todo.add((BranchNode)child);
      }
    }
    for(BranchNode branch : todo){
      final TreeElement maybe = branch.findInSubtree(name);
      if(maybe!=null){
        return maybe;
      }
    }
    return null;
  }

  List<TreeNode2> getChildList() {
    return children;
  }

  void sortChildren() {
    Collections.sort(children);
  }

}
