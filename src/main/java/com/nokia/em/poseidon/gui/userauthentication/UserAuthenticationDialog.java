/*
 * Builds a modal or modeless Swing dialog around a LoginPanel form with send and help buttons, and
 * routes user-authentication events to both the send button and the form. The send button and
 * pressSend both run a SubmitListener, which either asks the user to confirm in a problem dialog
 * or hands straight to the controller's submit. The sending flag, set and cleared in processEvent,
 * is shared with that listener so that a send attempted during another one only shows an
 * information message. Most other view methods delegate to the form, so initLayout must have
 * created it before they are called.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.em.poseidon.gui.common.MessageDialogs;
import com.nokia.em.poseidon.gui.common.taskview.TaskButtonPanel;
import com.nokia.em.poseidon.services.userauthentication.event.SendingEvent;
import com.nokia.em.poseidon.services.userauthentication.event.UserAuthenticationEvent;
import com.nokia.widgets.buttons.HelpButton;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * This dialog provides a graphical interface to the user for sending user
 * authentication information.
 */
public class UserAuthenticationDialog extends SwingView implements
		AuthenticationView
{

	/**
	 * Form containing the user name, password and confirm password fields.
	 */
	private LoginPanel form;

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	private Logger log = Logger.getLogger(getClass());
	private JButton sendButton;
	/**
	 * Set by a SENDING_IN_PROGRESS UserAuthenticationEvent and cleared by the finished, failed,
	 * not-supported and not-available states; SubmitListener.confirm reads it to refuse a second
	 * send.
	 */
	private boolean sending;

	/**
	 * Resource keys and names used by initLayout, the button factories and the constructor's debug
	 * message, each built once at class load through decode.
	 */
	private static final String[] STRINGS = {
			decode( "", 117, 48, 84, 33, 83 ),
			decode( "", 117, 48, 84, 33, 83 ),
			decode( "", 117, 48, 84, 33, 83 ),
			decode( "", 117, 48, 84, 33, 83 ),
			decode( "", 117, 48, 84, 33, 83 ) };

	/**
	 * Decodes a string stored in obfuscated form by XOR-ing each character
	 * with the key entry at its position modulo the key length.
	 */
	static String decode( String encoded, int... key )
	{
		// Index i uses key[i % key.length], so with a five-entry key index 7 uses key[2]; a
		// non-empty input with an empty key throws ArithmeticException from the modulo.
		char[] chars = encoded.toCharArray();
		int index = 0;
		while ( index < chars.length )
		{
			chars[ index ] = ( char )( chars[ index ] ^ key[ index % key.length ] );
			index++;
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String( chars ).intern();
	}

	@Override
	protected void pressSend()
	{
		// The button is only shown as pressed; the submit logic runs by calling a fresh listener
		// directly, which never reads its event, so null is accepted.
		sendButton.getModel().setPressed( true );
		final SubmitListener listener = new SubmitListener();
		listener.actionPerformed( null );
	}

	/**
	 * Create new dialog with frame as parent and deliver user authentication
	 * information with user interface controller.
	 * 
	 * @param controller
	 *            Controller of a user authentication.
	 * @param parent
	 *            Parent window for this dialog.
	 * @param modal
	 *            Is this dialog modal, true if modal, false if modeless.
	 * @throws HeadlessException
	 *             if the GraphicsEnvironment.isHeadless() method returns true.
	 */
	public UserAuthenticationDialog( Controller controller, Frame parent,
			boolean modal ) throws HeadlessException
	{
		super( controller, parent, modal );
		// Creates form and sendButton, which processEvent and the delegating methods dereference,
		// so it must run before any of them.
		initLayout( controller );
		initView();
		log.debug( STRINGS[ 4 ] );
	}

	/**
	 * Initialize the visual layout of the dialog.
	 * 
	 * @param controller
	 *            Controller of a user authentication.
	 */
	protected void initLayout( Controller controller )
	{
		// Stack the components vertically.
		setLayout( new BoxLayout( getContentPane(), BoxLayout.Y_AXIS ) );

		// Looked up for the runtime class; the same bundle supplies the title and is handed to the
		// localizer below.
		LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(
				getClass() );
		setTitle( bundle.getString( STRINGS[ 2 ] ) );

		form = new LoginPanel( controller, false );
		add( form );

		sendButton = createSendButton();
		form.registerButtons( new AbstractButton[] { sendButton } );

		// All necessary buttons should be added here.
		AbstractButton[] buttons = { form.getSubmitButton(), sendButton,
				createHelpButton() };
		add( new TaskButtonPanel( buttons ) );

		// The localizer reads from this dialog's bundle and notifies a SwingLocalizerListener
		// bound to this dialog.
		Localizer localizer = LocalizerFactory.getLocalizer( STRINGS[ 3 ] );
		localizer.setResourceBundle( bundle );
		localizer.addListener( new SwingLocalizerListener( this ) );
		setResizable( false );
		// Runs after every component is added, so the fixed, non-resizable size fits the final
		// contents.
		pack();
		return;
	}

	protected JButton createSendButton()
	{
		JButton button = new JButton();
		button.setName( STRINGS[ 0 ] );
		// Each send button gets its own SubmitListener, whose bundle is fetched when it is
		// constructed.
		button.addActionListener( new SubmitListener() );
		return button;
	}

	/**
	 * Create the help button and attach it to the controller.
	 * 
	 * @return the new help button.
	 */
	protected JButton createHelpButton()
	{
		JButton button = new HelpButton();
		button.setName( STRINGS[ 1 ] );
		button.addActionListener( new DialogActionListener( this ) );
		return button;
	}

	@Override
	public void setMessageFactory( MessageFactory factory )
	{
		form.setMessageFactory( factory );
	}

	@Override
	public void processEvent( EventObject event )
	{
		if ( event instanceof UserAuthenticationEvent )
		{
			switch ( ( ( UserAuthenticationEvent )event ).getState( ) )
			{
			// Disables sending and marks it in progress until one of the ending states below
			// arrives.
			case SENDING_IN_PROGRESS:
				sendButton.setEnabled( false );
				sending = true;
				break;
			// Finished and failed both re-enable the button and clear the flag.
			case SENDING_FINISHED:
			case SENDING_FAILED:
				sendButton.setEnabled( true );
				sending = false;
				break;
			case SENDING_NOT_SUPPORTED:
				sendButton.setEnabled( true );
				sending = false;
				break;
			// Submits through the controller instead of re-enabling, so the button keeps whatever
			// enabled state it had.
			case NOT_AVAILABLE:
				getController().submit();
				sending = false;
				break;
			default:
				break;
			}
		}
		
		// An in-progress SendingEvent disables the button but, unlike the switch above, leaves
		// sending unchanged; an object of both types passes both checks.
		if ( event instanceof SendingEvent )
		{
			SendingEvent sendingEvent = (SendingEvent) event;
			if ( UserAuthenticationEvent.State.SENDING_IN_PROGRESS.equals( sendingEvent.getState() ) )
			{
				sendButton.setEnabled( false );					
			}
		}		
		// Every event, whatever its type, reaches the form after the button handling.
		form.processEvent( event );
	}
	
	@Override
	public boolean isBusy()
	{
		return form.isBusy();
	}
	
	@Override
	public boolean canClose()
	{
		return form.canClose();
	}

	/**
	 * Closes the dialog when the user closes its window, once the form allows
	 * it: a sending goes on only if the user cancels it, and the form asks
	 * before it is closed.
	 */
	@Override
	protected void closeView()
	{
		// Closes only when the form reports both busy and closable; when the form is not busy this
		// does nothing.
		if ( isBusy() && canClose() )
		{
			super.closeView();
		}
	}

	@Override
	public boolean isInputValid() 
	{
		return form.isInputValid();
	}

	@Override
	public void setState( int state ) 
	{
		form.setState( state );
	}

	@Override
	public void updateRemaining( int seconds )
	{
		form.updateRemaining( seconds );
	}

	/**
	 * Model changes are ignored by this view.
	 */
	public void onModelChanged( ModelEvent event, Object oldvalue )
	{
		return;
	}

	private class SubmitListener implements ActionListener
	{

		/**
		 * getClass here is SubmitListener's class, so its keys resolve against that class's
		 * bundle, not the dialog's.
		 */
		LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(
				getClass() );

		/**
		 * Shadows the dialog's STRINGS; every index inside this listener refers to this array.
		 */
		private static final String[] STRINGS = {
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ),
				decode( "", 93, 55, 36, 120, 43 ) };

		@Override
		public void actionPerformed( ActionEvent event ) 
		{
			// Example: username unchanged and both password fields empty gives no credentials, so
			// submit runs at once; with a typed password and both runtime flags unset, the
			// confirmation is shown instead.
			if ( hasCredentials() && ! isBlockedByRuntime() && ! isSuspended() )
			{
				confirm();
			}
			else 
			{
				UserAuthenticationDialog.this.getController().submit();
			}
		}

		private boolean hasCredentials()
		{
			boolean emptyPassword = String.valueOf( form.getPasswordField().getPassword() ).length() == 0;
			
			boolean emptyConfirmedPassword = String.valueOf( form.getConfirmPasswordField().getPassword() ).length() == 0;
			
			boolean usernameChanged = form.hasUsernameChanged();
			
			
				
			// True when the username changed or either password field holds any character.
			return ( usernameChanged || ( ( ! emptyPassword ) || ( ! emptyConfirmedPassword ) ) );
		}
		
		public void confirm()
		{
			// While a send is running, an information message goes through the shared service if
			// there is one; otherwise nothing happens, and no problem dialog is opened either way.
			if ( sending ) 
			{
				if ( ( ( UserAuthenticationHandler )getController() ).getSharedService() == null )
				{
					return;
				}
				
				( ( UserAuthenticationHandler )getController() ).getSharedService().showInfo( null,
				bundle.getString( STRINGS[ 2 ] ), bundle.getString( STRINGS[ 5 ] ) );
			
				return ;
			}

			// Choosing CancelAction calls the controller's submit; the second action comes from
			// MessageDialogs with only a label.
			Action[] actions = { new CancelAction(), MessageDialogs.createAction( bundle.getString( STRINGS[ 3 ] ) ) };
			
			// Shown relative to the form, with the listener's bundle supplying the three texts.
			MessageDialogs.showProblem( form, 
										bundle.getString( STRINGS[ 0 ] ), 
										bundle.getString( STRINGS[ 1 ] ), 
										bundle.getString( STRINGS[ 4 ] ), 
									null, 
									actions );
		}
		
		public boolean isBlockedByRuntime()
		{
			// A missing or non-Boolean value counts as not blocked.
			Object result = PoseidonRuntime.getInstance().lookup( STRINGS[ 7 ] );
			
			if ( ! ( result instanceof Boolean ) )
			{
				return false;
			}
			
			return ( Boolean )result;
		}
		
		public boolean isSuspended()
		{
			// Same rule as isBlockedByRuntime, under a different runtime key: anything but a
			// Boolean means not suspended.
			Object result = PoseidonRuntime.getInstance().lookup( STRINGS[ 6 ] );
			
			if ( ! ( result instanceof Boolean ) )
			{
				return false;
			}
			
			return ( Boolean )result;
			
		}
		
		private class CancelAction extends AbstractAction
		{
			private static final long serialVersionUID = 5946765411496347115L;

			private static final String[] STRINGS = {
					decode( "", 36, 47, 5, 32, 1 ),
					decode( "", 36, 47, 5, 32, 1 ),
					decode( "", 36, 47, 5, 32, 1 ),
					decode( "", 36, 47, 5, 32, 1 ) };

			public CancelAction()
			{
				// Label and mnemonic come from CancelAction's own bundle and are stored under this
				// class's STRINGS keys.
				LocaleNode bundle = MessageBundleFactory.getInstance().getBundle(getClass());
				putValue(
						STRINGS[ 3 ],
						bundle.getString( STRINGS[ 0 ] ) );
				putValue(
						STRINGS[ 2 ],
						bundle.getMnemonic( STRINGS[ 1 ] ) );
			}

			@Override
			public void actionPerformed( ActionEvent event )
			{
				// Resolves to the enclosing dialog's controller.
				getController().submit();
			}
		}
	}


}
