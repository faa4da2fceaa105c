/*
 * Static helpers that create branch nodes and delegates, and render a tree as indented text. The
 * shared counter field is read and updated by the node classes during attach and mutation.
 */
package com.nokia.em.poseidon.frameworks.tree;

import java.util.List;

public final class TreeUtils {

  public static ParentNode newNode(final ParentNode parentNode) {
    return newNode(parentNode,0);
  }

  /**
   * The parent must be a BranchNode or null. A null parent passes the cast, reaches attachTo and
   * throws NullPointerException.
   */
  public static ParentNode newNode(final ParentNode parentNode,final int index) {
    return new BranchNode((BranchNode)parentNode,index);
  }

  public static NodeDelegate newDefaultDelegate() {
    return new DefaultNodeDelegate();
  }

  public static NodeDelegate newSynchronizedDelegate() {
    return new SynchronizedNodeDelegate();
  }

  public static String dump(final NodeDelegate delegate) {
    StringBuilder builder = new StringBuilder();
    dumpNode(builder, delegate, 0);
    return builder.toString();
  }

  /**
   * Writes one line per node, indented by depth spaces: '(', the index, the separator text and the
   * class name. Children are written last to first at depth plus two, so a child of the top node
   * gets two spaces.
   */
  private static StringBuilder dumpNode(final StringBuilder builder,
                                        final TreeElement node, final int depth) {

    appendIndent(builder, depth);
    builder.append('(').append(node.getIndex()).append(text);
    builder.append(node.getClass().getName()).append('\n');
    if (node instanceof ParentNode) {
      List<TreeElement> children = ((ParentNode)node).listChildren();
      for (int i = children.size(); --i >= 0;) {
        dumpNode(builder, children.get(i), depth + 2);
      }
    }
    return builder;
  }

  private static void appendIndent(final StringBuilder builder, int depth) {
    for (int i = depth; --i >= 0;) {
      builder.append(' ');
    }
  }

  private TreeUtils() {}
  static public int counter;
static private final String text;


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
chars[j] ^= 'N';
break;

case 4:
chars[j] ^= 'N';
break;

case 3:
chars[j] ^= '\021';
break;

case 2:
chars[j] ^= '~';
break;

case 1:
chars[j] ^= 's';
break;

case 0:
chars[j] ^= 'r';
break;
}

decoded = new String(chars).intern();

text= decoded;
}

}
