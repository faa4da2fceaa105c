/*
 * Watches every key event in the application and, when F1 is released after a demo has been
 * chosen, opens that demo's help URL through a Hyperlink labelled with a decoded text.
 */
package com.nokia.em.poseidon.demos.components;

import com.nokia.widgets.hyperlink.Hyperlink;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

class HelpKeyListener implements AWTEventListener {

  /**
   * Decoded once at class load, using this class's own key.
   */
  private static final String linkText = decode("");

  final ComponentsDemo demo;

  HelpKeyListener(ComponentsDemo demo) {
    this.demo = demo;

  }

  // the stored string is XOR-ed with a repeating five-value key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
      case 0:
        key = 83;
        break;
      case 1:
        key = 63;
        break;
      case 2:
        key = 76;
        break;
      case 3:
        key = 50;
        break;
      default:
        key = 53;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * The cast holds because ComponentsDemo registers this listener for key events only. Checking
   * the key release makes the help open once per keystroke. The event is then consumed so later
   * handlers that check for consumption skip F1.
   */
  public void eventDispatched(AWTEvent awtEvent) {

    KeyEvent ke = (KeyEvent)awtEvent;

    // F1 opens the help link of the currently selected demo
    if(ke.getID() == KeyEvent.KEY_RELEASED
      && ke.getKeyCode() == KeyEvent.VK_F1
      && demo.helpUrl != null) {
      new Hyperlink(linkText,
        demo.helpUrl).open();

      ke.consume();

    }

  }

}
