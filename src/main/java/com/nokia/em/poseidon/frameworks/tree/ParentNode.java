package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * A tree element that can hold children.
 */
public interface ParentNode extends TreeElement {

  /**
   * Children are kept in index order, so the added child need not end up last.
   */
  void addChild(TreeElement child);

  /**
   * @return a new child with index 0
   */
  ParentNode createChild();

  ParentNode createChildAt(int index);

  /**
   * @return a copy of the list of children, in index order
   */
  List<TreeElement> listChildren();

  void removeChild(TreeElement child);
}
