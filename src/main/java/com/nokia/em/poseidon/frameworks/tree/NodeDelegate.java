package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

/**
 * The root of a tree, which carries out the calls made on the elements of its
 * tree (every element forwards its calls to its root's delegate).
 */
public interface NodeDelegate extends ParentNode {

  /**
   * One delegate serves a whole tree, so each call names the element it acts on.
   */
  TreeElement find(TreeElement node, String name);

  String getName(TreeElement node);

  ParentNode getParent(TreeElement node);

  TreeElement[] getChildren(TreeElement node);

  int getIndex(TreeElement node);

  void setName(TreeElement node, String name);

  void attachTo(TreeElement node, ParentNode parent);

  void setIndex(TreeElement node, int index);

  void addChild(ParentNode parent, TreeElement child);

  Object visit(TreeElement node, Object data);

  List<TreeElement> listChildren(ParentNode parent);

  void removeChild(ParentNode parent, TreeElement child);
}
