/*
 * Makes each tree operation exclusive by overriding every inherited delegate method as
 * synchronized on this root object, so threads working on one tree through it take turns. Each
 * override only calls the superclass method, so results match the unsynchronized root.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * The root of a tree that carries out the calls of its elements one at a time.
 */
class SynchronizedNodeDelegate extends DefaultNodeDelegate {

  public SynchronizedNodeDelegate() {
    super();
  }

  @Override
  public synchronized TreeElement find(final TreeElement node, final String name) {
    return super.find(node, name);
  }

  @Override
  public synchronized String getName(final TreeElement node) {
    return super.getName(node);
  }

  @Override
  public synchronized ParentNode getParent(final TreeElement node) {
    return super.getParent(node);
  }

  @Override
  public synchronized TreeElement[] getChildren(final TreeElement node) {
    return super.getChildren(node);
  }

  @Override
  public synchronized int getIndex(final TreeElement node) {
    return super.getIndex(node);
  }

  @Override
  public synchronized void setName(final TreeElement node, final String name) {
    super.setName(node, name);
  }

  /**
   * Removal from the old parent, addition to the new one and the re-sort happen as one step for
   * other callers of this root.
   */
  @Override
  public synchronized void attachTo(final TreeElement node, final ParentNode parent) {
    super.attachTo(node, parent);
  }

  /**
   * The index change and the re-sort of the siblings run under one lock.
   */
  @Override
  public synchronized void setIndex(final TreeElement node, final int index) {
    super.setIndex(node, index);
  }

  @Override
  public synchronized void addChild(final ParentNode parent, final TreeElement child) {
    super.addChild(parent, child);
  }

  /**
   * The lock is held for the whole visit; Java monitors are reentrant, so calls back into this
   * root from the same thread do not block.
   */
  @Override
  public synchronized Object visit(final TreeElement node, final Object data) {
    return super.visit(node, data);
  }

  @Override
  public synchronized List<TreeElement> listChildren(final ParentNode parent) {
    return super.listChildren(parent);
  }

  @Override
  public synchronized void removeChild(final ParentNode parent, final TreeElement child) {
    super.removeChild(parent, child);
  }
}
