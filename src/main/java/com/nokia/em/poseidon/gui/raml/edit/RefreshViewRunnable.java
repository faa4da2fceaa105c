/*
 * Does a full refresh of the view as a task. It reloads the current node from the tree model, then
 * updates the state, details, tree and content. Next it revalidates and repaints both panels,
 * restores the selection and fires an action event with id 1. Scrolling the current path into view
 * is queued as a separate later task, so it runs only after this pass returns.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

class RefreshViewRunnable implements Runnable {
  final EditMessages outer;
  private static final String command = decode("");

  RefreshViewRunnable(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  // XOR-decodes an obfuscated string
  static String decode(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    int i = arrayOfChar.length;
    for (int j = 0; j < i; ++j) {
      char c = arrayOfChar[j];
      int k;
      // The key is chosen by position modulo 5. For example, index 5 uses case 0 again.
      switch (j % 5) {
      case 0:
        k = 68;
        break;
      case 1:
        k = 97;
        break;
      case 2:
        k = 49;
        break;
      case 3:
        k = 59;
        break;
      default:
        k = 32;
      }
      arrayOfChar[j] = (char) (c ^ k);
    }
    return new String(arrayOfChar).intern();
  }

  public void run() {
    this.outer.currentNode = this.outer.treeModel.getCurrentNode();
    this.outer.updateState();
    this.outer.refreshDetails();
    this.outer.updateTree();
    this.outer.refreshContent();

    this.outer.mainPanel.revalidate();
    this.outer.mainPanel.repaint();
    this.outer.secondaryPanel.revalidate();
    this.outer.secondaryPanel.repaint();
    this.outer.refreshSelection();
    this.outer.fireActionEvent(new ActionEvent(this, 1, command));
    SwingUtilities.invokeLater(new ScrollToVisibleRunnable(this));
  }
}
