/*
 * Wraps a compared revision so that toString yields the node's label, while getNode returns the
 * node itself.
 */
package com.nokia.em.poseidon.gui.raml.edit.comparemo;

import com.nokia.em.poseidon.gui.raml.edit.ComparedRevision;

public class NodeWrapper {
  ComparedRevision node;
  
  public NodeWrapper(ComparedRevision node) {
    this.node = node;
  }
  
  @Override
  public String toString() {
    return this.node.getLabel();
  }

  public ComparedRevision getNode() {
    return this.node;
  }
}
