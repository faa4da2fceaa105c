/*
 * Later stage of a view refresh, queued by RefreshViewRunnable. It scrolls the tree so that the
 * model's current path is visible. It then fires an action event with id 4 from this runnable.
 * Because it runs after the refresh pass, the tree has already been laid out when scrolling
 * happens.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;

class ScrollToVisibleRunnable implements Runnable {
  final RefreshViewRunnable parent;
  private static final String command = decode("");

  ScrollToVisibleRunnable(RefreshViewRunnable paramRefreshViewRunnable) {
    this.parent = paramRefreshViewRunnable;
  }

  // XOR-decodes an obfuscated string
  static String decode(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    for (int j = 0; j < i; ++j) {
      char c = arrayOfChar[j];
      int k;
      // Position modulo 5 picks the key. For example, index 6 uses case 1, because 6 % 5 = 1.
      switch (j % 5) {
      case 0:
        k = 91;
        break;
      case 1:
        k = 123;
        break;
      case 2:
        k = 77;
        break;
      case 3:
        k = 107;
        break;
      default:
        k = 42;
      }
      arrayOfChar[j] = (char) (c ^ k);
    }
    return new String(arrayOfChar).intern();
  }

  public void run() {
    // The path is taken from the tree model at run time, not when the task was queued.
    this.parent.outer.tree.scrollPathToVisible(this.parent.outer.treeModel.getCurrentPath());
    this.parent.outer.fireActionEvent(new ActionEvent(this, 4, command));
  }
}
