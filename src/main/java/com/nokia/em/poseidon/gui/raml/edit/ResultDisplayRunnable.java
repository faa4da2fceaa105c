/*
 * Shows one line from a validation result. It uses the result's own message if that is non-empty,
 * or else the first entry of its message list. If neither exists, it shows an empty string, which
 * replaces whatever was shown before.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.frameworks.raml.ValidationError;

import java.util.List;

class ResultDisplayRunnable implements Runnable {
  final EditMessages outer;
  private final ValidationError result;
  private final boolean focused;

  ResultDisplayRunnable(EditMessages paramEditMessages, ValidationError paramValidationError, boolean paramBoolean) {
    this.outer = paramEditMessages;
    this.result = paramValidationError;
    this.focused = paramBoolean;
  }

  public void run() {
    // With fallThrough false, the first message found ends the method, so only one showMessage
    // call is made. The focused flag is passed unchanged to that call.
    boolean bool = EditMessages.fallThrough;
    String str = this.result.getMessage();
    List localList = this.result.getMessages();
    if ((str != null) && (!"".equals(str))) {
      this.outer.showMessage(str, this.focused);
      if (!bool)
        return;
    }
    if ((localList != null) && (localList.size() > 0)) {
      this.outer.showMessage((String)localList.get(0), this.focused);
      if (!bool)
        return;
    }
    this.outer.showMessage("", this.focused);
  }
}
