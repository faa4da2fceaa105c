/*
 * Task wrapper that calls the editor's refreshView when run, so a view refresh can be queued as a
 * Runnable.
 */
package com.nokia.em.poseidon.gui.raml.edit;

class TreeRefreshRunnable implements Runnable {
  final EditMessages outer;

  TreeRefreshRunnable(EditMessages paramEditMessages) {
    this.outer = paramEditMessages;
  }

  public void run() {
    this.outer.refreshView();
  }
}
