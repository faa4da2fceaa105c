package com.nokia.em.poseidon.frameworks.tree;

/**
 * An element of a generic named tree. Its children are kept in the order of
 * their indexes.
 */
public interface TreeElement {

  /**
   * @return this element or the first one below it with the given name, or null
   */
  TreeElement find(String name);

  String getName();

  ParentNode getParent();

  TreeElement[] getChildren();

  /**
   * @return the delegate of the tree's root that carries out the calls, or null
   */
  NodeDelegate getDelegate();

  int getIndex();

  void setName(String name);

  /**
   * Makes this element a child of the given one.
   */
  void attachTo(ParentNode parent);

  /**
   * A changed index reorders the element among its siblings.
   */
  void setIndex(int index);

  /**
   * Visits the elements below this one.
   * 
   * @return the first non-null result of a visit
   */
  Object visit(Object data);
}
