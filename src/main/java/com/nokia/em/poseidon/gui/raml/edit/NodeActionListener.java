/*
 * Processes one revision node against the editor's current node when its action fires, and
 * surrounds that work with changes to runtime attributes. The string table is built once, when the
 * class loads, by running decode over it. actionPerformed sets the attribute named by entry 1 to
 * true, then runs processNode and afterNodeProcessed, and finally sets the attribute named by
 * entry 0 to false.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.PoseidonRuntime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NodeActionListener implements ActionListener {
  final EditMessages outer;
  private final ComparedRevision node;
  private static final String[] strings = decode(new String[] { "", "" });

  // XOR-decodes each entry of the string table in place
  static String[] decode(String[] paramArrayOfString) {
    for (int i = 0; i < paramArrayOfString.length; ++i) {
      char[] arrayOfChar = paramArrayOfString[i].toCharArray();
      int j = arrayOfChar.length;
      for (int k = 0; k < j; ++k) {
        char c = arrayOfChar[k];
        int l;
        // The key depends only on the position modulo 5, so the five keys repeat. For example, the
        // character at index 7 uses the key from case 2, because 7 % 5 = 2.
        switch (k % 5) {
        case 0:
          l = 92;
          break;
        case 1:
          l = 76;
          break;
        case 2:
          l = 114;
          break;
        case 3:
          l = 10;
          break;
        default:
          l = 47;
        }
        arrayOfChar[k] = (char) (c ^ l);
      }
      // Each result is interned and written back into the same array, which is then returned. The
      // caller's array is therefore changed in place.
      paramArrayOfString[i] = new String(arrayOfChar).intern();
    }
    return paramArrayOfString;
  }

  NodeActionListener(EditMessages paramEditMessages, ComparedRevision paramComparedRevision) {
    this.outer = paramEditMessages; this.node = paramComparedRevision;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    PoseidonRuntime.getInstance().setAttribute(strings[1], Boolean.valueOf(true));

    this.outer.processNode(this.node, this.outer.currentNode, true, true);
    this.outer.afterNodeProcessed();

    PoseidonRuntime.getInstance().setAttribute(strings[0], Boolean.valueOf(false));
  }
}
