/*
 * Sends both mouse presses and mouse releases to one handler in the editor. Clicks, drags and
 * other mouse events keep MouseAdapter's empty defaults.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseHandler extends MouseAdapter {
  final EditMessages outer;

  MouseHandler(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void mousePressed(MouseEvent paramMouseEvent) {
    this.outer.handleMouseEvent(paramMouseEvent);
  }

  public void mouseReleased(MouseEvent paramMouseEvent) {
    this.outer.handleMouseEvent(paramMouseEvent);
  }
}
