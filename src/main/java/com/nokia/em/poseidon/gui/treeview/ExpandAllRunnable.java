/*
 * Runs expandAll on the panel held by the listener that created it.
 */
package com.nokia.em.poseidon.gui.treeview;

class ExpandAllRunnable implements Runnable{
	final ExpandAllListener listener;
	
	ExpandAllRunnable(ExpandAllListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.panel.expandAll();
	}
}
