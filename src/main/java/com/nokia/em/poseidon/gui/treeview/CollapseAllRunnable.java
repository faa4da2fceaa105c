/*
 * Runs collapseAll on the panel held by the listener that created it.
 */
package com.nokia.em.poseidon.gui.treeview;

class CollapseAllRunnable implements Runnable{
	final CollapseAllListener listener;
	
	CollapseAllRunnable(CollapseAllListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.panel.collapseAll();
	}
}
