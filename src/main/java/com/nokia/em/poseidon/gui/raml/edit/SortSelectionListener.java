/*
 * Maps the label chosen in the sort combo box to a SortOrder on the editor, then rebuilds the tree
 * and gives focus back to the combo box. Labels are compared with localized strings. These strings
 * come from the editor's message bundle, looked up with keys from the decoded table.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SortSelectionListener implements ActionListener {
  final EditMessages outer;
  private static final String[] moreStrings = decode(new String[] { "", "", "" });

  // XOR-decodes each entry of the string table in place
  static String[] decode(String[] paramArrayOfString) {
    for (int i = 0; i < paramArrayOfString.length; ++i) {
      char[] arrayOfChar = paramArrayOfString[i].toCharArray();
      int j = arrayOfChar.length;
      for (int k = 0; k < j; ++k) {
        char c = arrayOfChar[k];
        int l;
        // Position modulo 5 picks the key. For example, index 9 uses the default key, because 9 %
        // 5 = 4.
        switch (k % 5) {
        case 0:
          l = 112;
          break;
        case 1:
          l = 29;
          break;
        case 2:
          l = 97;
          break;
        case 3:
          l = 25;
          break;
        default:
          l = 115;
        }
        arrayOfChar[k] = (char) (c ^ l);
      }
      paramArrayOfString[i] = new String(arrayOfChar).intern();
    }
    return paramArrayOfString;
  }

  SortSelectionListener(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    boolean bool = EditMessages.fallThrough;
    String str = (String)this.outer.sortComboBox.getSelectedItem();
    // Table entry 2 selects ALPHABETICAL, entry 1 selects RELATED and entry 0 selects CREATION.
    // With fallThrough false, a match updates the tree, restores focus and returns at once.
    if (str.equals(EditMessages.messages.getString(moreStrings[2]))) {
      this.outer.sortOrder = EditMessages.SortOrder.ALPHABETICAL;
      if (!bool) {
        this.outer.updateTree();

        this.outer.sortComboBox.requestFocusInWindow();
        return;
      }
    }if (str.equals(EditMessages.messages.getString(moreStrings[1]))) {
      this.outer.sortOrder = EditMessages.SortOrder.RELATED;
      if (!bool) {
        this.outer.updateTree();

        this.outer.sortComboBox.requestFocusInWindow();
        return;
      }
    }if (str.equals(EditMessages.messages.getString(moreStrings[0])))
    {
      // A label that matches none of the three leaves sortOrder unchanged. The tree is still
      // rebuilt and focus is still restored.
      this.outer.sortOrder = EditMessages.SortOrder.CREATION;
    }
    this.outer.updateTree();

    this.outer.sortComboBox.requestFocusInWindow();
  }
}
