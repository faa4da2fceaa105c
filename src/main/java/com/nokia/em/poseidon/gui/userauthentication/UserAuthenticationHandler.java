package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.mvc.AbstractController;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.gui.common.SharedService;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.userauthentication.AuthenticationEngine;
import com.nokia.em.poseidon.services.userauthentication.UserAuthenticationService;
import com.nokia.em.poseidon.services.userauthentication.event.InitEvent;
import com.nokia.em.poseidon.services.userauthentication.event.ResetEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SubmitCredentialsEvent;
import com.nokia.em.poseidon.services.userauthentication.event.ViewAttachedEvent;
import com.nokia.em.poseidon.util.PreferenceStore;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * This handler class sets up the view and the authentication engine and receives
 * the callbacks. The class controls the inactivity timeout.
 */
public class UserAuthenticationHandler extends AbstractController implements UserAuthenticationService, ActionListener  {

    /**
     * Help service
     */
    private PHelp helpService;

    /**
     * Authentication engine. The handler passes events to the engine.
     */
    AuthenticationEngine authService;

    /**
     * Authenticator is used to authenticate the user credentials.
     */
    private Authenticator authenticator;

    /**
     * Tick elapsed seconds
     */
    protected int elapsedSeconds;
    
    /**
     * Tick interval in milliseconds.
     */
    protected static final int tickMillis = 1000;

    /**
     * Timeout limit in seconds.
     */
    private int inactivityLimit = 5 * 60;
    
    /**
     * Auto send enabled.
     */
    private boolean autoSendEnabled = true;
    
    /**
     * Timer.
     */
    protected Timer tickTimer;
    
    /**
     * Logger.
     */
    protected Logger logger;

    /**
     * Shared service instance
     */
    private SharedService sharedService;

    /**
     * Session timer.
     */
    private SessionTimer sessionTimer;
    
    /**
     * Creates a new handler instance. 
     */
    public UserAuthenticationHandler() {
    	sharedService = PoseidonRuntime.getInstance().getObject(SharedService.class);
        authenticator = new Authenticator();
        authService = PoseidonRuntime.getInstance().getService(AuthenticationEngine.class);
        authService.processEvent(new InitEvent(this, this));
        tickTimer = new Timer(tickMillis, this);
        Object debug = PoseidonRuntime.getInstance().lookup(strings[0]);
        if ((debug instanceof Boolean) && ((Boolean) debug).booleanValue()) {
            sessionTimer = new SessionTimer(this);
            sessionTimer.start();
        }
        logger = Logger.getLogger(getClass());
    }
  
    /**
     * Attaches the view and notifies the authentication engine.
     */
    @Override
    public void setModel(ModelEvent model) {
        super.setModel(model);
        authService.processEvent(new ViewAttachedEvent(this));
    }

    /**
     * Sets auto send enabled/disabled.
     */
    public void setAutoSend(boolean autoSend) {
        this.autoSendEnabled = autoSend;
    }
    
    /**
     * Sets the timeout limit in seconds.
     */
    public void setTimeout(int limit) {
        this.inactivityLimit = limit;
    }
    
    /**
     * Sets the authenticator to authenticate user credentials.  
     */
    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }
    
    /**
     * Sets the message factory.
     */
    public void setMessageFactory(MessageFactory factory) {
        if (isServiceReady()) {
            ((AuthenticationView) getView()).setMessageFactory(factory);
        }
    }

    /**
     * Closes the dialog.
     */
    @Override
    public void close() {
        if (!isServiceReady()) {
            return;
        }
        AuthenticationView authView = (AuthenticationView) getView();
        if (!authView.isDialogOpen()) {
            return;
        }
        tickTimer.stop();
        if (sessionTimer != null) {
            sessionTimer.stop();
        }
        authService.processEvent(new ResetEvent(this, this));
        super.close();
    }

    /**
     * Submits the credentials details to the authentication service.
     * 
     * @see AuthenticationEngine#processEvent(EventObject)
     */
    public void submitCredentials(String userID, char[] password) {
        authService.processEvent(new SubmitCredentialsEvent(this, userID, password));
    }    
    
    /**
     * Authenticates the credentials (userID, password and confirmation)
     * 
     * @see Authenticator#authenticate(String, char[], char[])
     */
    public AuthResult authenticate(String userID, char[] password, char[] confirmation) {
        return authenticator.authenticate(userID, password, confirmation);
    }
    
    /**
     * Shows the help.
     */
    public void showHelp(Window owner, String helpID) {
        if (helpService == null)
            helpService = PoseidonRuntime.getInstance().getService(PHelp.class);
        if(helpService != null)
            helpService.showHelp(owner, helpID);
    }
    
    
    /*
     * Returns true if the associated view is an AuthenticationView
     */
    protected boolean isServiceReady() {
        if (getView() instanceof AuthenticationView) 
            return true;
        return false;
    }

 
    /**
     * Clears the stored start time and sets the elapsedSeconds value to zero.
     */
    final void resetSession() {
        PreferenceStore.getInstance().setLong(strings[2], -1L);
        if (isServiceReady())
            ((AuthenticationView) getView()).setElapsedSeconds(0);
        elapsedSeconds = 0;
        tickTimer.stop();
        if (sharedService != null) sharedService.setActiveOwner(null);
    }

    /**
     * Clamps long value to int.
     */
    int clampToInt(long value) {
        return (int) Math.max(Math.min(Integer.MAX_VALUE, value), Integer.MIN_VALUE);
    }

    /**
     * Processes the authentication forwarded event (coming from authentication engine).
     */
    @Override
    public void processEvent(EventObject eo) {
        logger.debug(strings[1] + eo);
        SwingUtilities.invokeLater(new AuthEventRunnable(this, eo));
    }

    /**
     * Timer ticks (every second).
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (isServiceReady()) {
            ((AuthenticationView) getView()).setElapsedSeconds(++elapsedSeconds);
        }
        if (elapsedSeconds == inactivityLimit) {
            if (autoSendEnabled && isServiceReady()) {
                if (((AuthenticationView) getView()).canAutoSend()) {
                    tickTimer.stop();
                    close();
                }
            }
        }
    }

    /**
     * Returns the shared service.
     * @return shared service
     */
    public SharedService getSharedService() {
        return sharedService;
    }
    
    private static final String[] strings;
    static {
        String[] values = new String[3];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        strings = values;
    }

    // strings are stored xor-encoded with a repeating five-value key
    private static String decode(String s) {
    	char[] chars = s.toCharArray();
    	for (int i = 0; i < chars.length; i++) {
    		char c = chars[i];
    		switch (i % 5) {
    			case 0:
    				c = (char) (k0 ^ c);
    				break;
    			case 1:
    				c = (char) (k1 ^ c);
    				break;
    			case 2:
    				c = (char) (k2 ^ c);
    				break;
    			case 3:
    				c = (char) (k3 ^ c);
    				break;
    			default:
    				c = (char) (k4 ^ c);
    				break;
    		}
    		chars[i] = c;
    	}
    	return new String(chars).intern();
    }
        
    private static final int k0 = 94;
    private static final int k1 = 66;
    private static final int k2 = 64;
    private static final int k3 = 35;
    private static final int k4 = 111;

}
