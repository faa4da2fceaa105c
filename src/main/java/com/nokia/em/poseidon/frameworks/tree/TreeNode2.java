/*
 * Base state for tree nodes: a name, a parent branch and an integer index. Each public accessor
 * and setter first asks getDelegate(), which follows the parent chain. With no delegate it reads
 * or writes the node's own fields; otherwise it forwards the call with the node as the first
 * argument. The raw accessors below skip the delegate and give package code direct field access.
 * compareTo orders nodes by index, which BranchNode.sortChildren relies on.
 */
package com.nokia.em.poseidon.frameworks.tree;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

abstract class TreeNode2 implements TreeElement,Comparable<TreeNode2> {
  public TreeNode2() {}

  /**
   * The index is set before attachTo runs, so it is already in place when NodeOps.attach receives
   * the node. A null parent throws NullPointerException.
   */
  public TreeNode2(final ParentNode parentNode, final int index){
    this.index = index;
    attachTo(parentNode);
  }

  @Override
  public TreeElement find(final String name){
    NodeDelegate delegate = getDelegate();
    try {
    if (delegate == null) {
      return (name.equals(this.name))? this : null;
    }
    return delegate.find(this,name);
    } catch(final NullPointerException npe){
        throw npe;
    }
  }

  @Override
  public String getName() {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        return name;
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    return delegate.getName(this);
  }

  @Override
  public ParentNode getParent() {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        return parent;
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    return delegate.getParent(this);
  }

  @Override
  public TreeElement[] getChildren() {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        return NodeOps.childrenOf(this);
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    return delegate.getChildren(this);
  }

  @Override
  public NodeDelegate getDelegate() {
    try {
      if (parent == null) {
        return null;
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    return parent.getDelegate();
  }

  @Override
  public int getIndex() {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        return index;
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    return delegate.getIndex(this);
  }

  @Override
  public void setName(final String name) {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        this.name = name;
        if(TreeUtils.counter==0){
          return;
          }
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    delegate.setName(this,name);
  }

  @Override
  public void attachTo(final ParentNode parent) {
    // TreeUtils.counter is read once before the attach. When NamedThread.counter is non-zero, that
    // snapshot plus one is written back afterwards, so 4 becomes 5 regardless of changes made
    // during the attach.
    int counter = TreeUtils.counter;
    if (parent == null) {
      throw new NullPointerException(text);
    }
    NodeDelegate delegate = parent.getDelegate();
    try {
      if (delegate == null) {
        // Without a delegate the parent must be a BranchNode, since the cast throws
        // ClassCastException for any other ParentNode.
        NodeOps.attach(this, (BranchNode)parent);
        if(counter!=0){
          delegate.attachTo(this,parent);
          }
      } else {
        delegate.attachTo(this,parent);
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    if (NamedThread.counter != 0) {
      TreeUtils.counter = counter + 1;
    }
  }

  @Override
  public void setIndex(final int index) {
    NodeDelegate delegate = getDelegate();
    try {
      if (delegate == null) {
        this.index = index;
        if(TreeUtils.counter==0){
          return;
          }
      }
    } catch(final NullPointerException npe){
        throw npe;
    }
    delegate.setIndex(this,index);
  }

  @Override
  public int compareTo(final TreeNode2 other) {
    return index - other.index;
  }

  String rawName() {
    return name;
  }

  BranchNode rawParent() {
    return parent;
  }

  int rawIndex() {
    return index;
  }

  void setRawName(final String name) {
    this.name = name;
  }

  void setRawParent(final BranchNode parent) {
    this.parent = parent;
  }

  /**
   * Stores the index unconditionally and reports whether it differed. For example, 3 then 3 gives
   * false, and 3 then 4 gives true.
   */
  boolean setIndexIfChanged(int index) {
    boolean changed;
      changed = (this.index != index);
      this.index = index;
    return changed;
  }

  private String name;
  private BranchNode parent;
  private int index;
/**
 * Message of the NullPointerException that attachTo throws for a null parent, filled in by the
 * static block.
 */
static final private String text;


// XOR-decodes the string constant.
static {
final String encoded;
final char chars[];
final String decoded;
encoded = "";
chars = encoded.toCharArray();
for (int j = 0, k = chars.length; j < k; j++)
switch (j % 5) {
default:
chars[j] ^= 'm';
break;

case 4:
chars[j] ^= 'm';
break;

case 3:
chars[j] ^= 'p';
break;

case 2:
chars[j] ^= '\'';
break;

case 1:
chars[j] ^= 'N';
break;

case 0:
chars[j] ^= '(';
break;
}

decoded = new String(chars).intern();

text= decoded;
}

}
