/*
 * Task that copies a property's value into a component. A text component or a label gets the value
 * as its text. A null property does nothing, and a component of any other type is left unchanged.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.Property;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

class ParameterTextRunnable implements Runnable {
  final EditMessages outer;
  private final Property parameter;
  private final JComponent component;

  ParameterTextRunnable(EditMessages paramEditMessages, Property paramProperty, JComponent paramJComponent) {
    this.outer = paramEditMessages;
    this.parameter = paramProperty;
    this.component = paramJComponent;
  }

  public void run() {
    if (this.parameter != null) {
      // The two type checks are independent, so each kind of component gets the text through its
      // own setter.
      if ((this.component instanceof JTextComponent)) {
        ((JTextComponent)this.component).setText(this.parameter.getValue());
      }
      if ((this.component instanceof JLabel))
        ((JLabel)this.component).setText(this.parameter.getValue());
    }
  }
}
