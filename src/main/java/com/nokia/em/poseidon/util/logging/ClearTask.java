/*
 * Runnable that empties a log panel's text document; clearOutput queues it on the Swing event
 * thread.
 */
package com.nokia.em.poseidon.util.logging;

import javax.swing.text.BadLocationException;

class ClearTask implements Runnable{

    final LogPanel panel;
    
    ClearTask(LogPanel panel){
        this.panel = panel;
    }
    
    public void run() {
        try{
            // The length is read when the task runs, so all text present at that moment is
            // removed.
            panel.document.replace(0, panel.document.getLength(), "", null);
        }
        catch(BadLocationException e){
            e.printStackTrace();
        }
        
    }
    
}
