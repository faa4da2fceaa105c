/*
 * Forwards a help-button click to the dialog's controller, cast to UserAuthenticationHandler,
 * which shows help for that dialog under a fixed label.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener
{
	/**
	 * Built once when the class loads and shared by every instance.
	 */
	private static final String label = UserAuthenticationDialog.decode( "", 81, 110, 108, 107, 34 );
	final UserAuthenticationDialog dialog;
	
	DialogActionListener(UserAuthenticationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void actionPerformed( ActionEvent event )
	{
		( (UserAuthenticationHandler)dialog.getController() ).showHelp( dialog, label );
	}
}
