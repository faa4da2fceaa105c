/*
 * Applies one event from the authentication engine to the handler and its view, and is posted to
 * the Swing event thread by the handler's processEvent. Status events restart or reset the
 * handler's elapsed-second timer. Forward events go back to the engine. Every event reaches the
 * view whenever the handler's view is an AuthenticationView. Status notifications can close the
 * handler or resume the timer from a start time kept in the preference store. It shares the
 * handler's elapsedSeconds, tickTimer and stored start time.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.services.userauthentication.event.ForwardEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusNotificationEvent;
import com.nokia.em.poseidon.util.PreferenceStore;

import java.util.EventObject;

/**
 * Runnable for processing events delivered from authentication engine
 * back to view.
 */
class AuthEventRunnable implements Runnable {
    /**
     * The related authentication handler.
     */
    final UserAuthenticationHandler handler;

    /**
     * Associated eventObject (well known event object)
     */
    private final EventObject event;

    /**
     * Creates the runnable.
     * @param handler Related authentication handler.
     * @param event Forwarded event.
     */
    AuthEventRunnable(UserAuthenticationHandler handler, EventObject event) {
        this.handler = handler;
        this.event = event;
    }

    /**
     * Processes the event.
     */
    @Override
    public void run() {
    	// The flag is read once so every branch sees the same value. When it is false, each status
    	// case stops at its own break. When it is true, control falls through into the following
    	// cases, so SENDING_IN_PROGRESS also runs the three resetSession calls below it.
    	final boolean checkFlag = LoginPanel.checkFlag;
        if (event instanceof StatusEvent) {
            switch (((StatusEvent) event).getStatus()) {
                case SENDING_IN_PROGRESS:
                    // starts / restarts the timer
                    PreferenceStore.getInstance().setLong(strings[2], System.currentTimeMillis());
                    // reset the timer
                    handler.elapsedSeconds = 0;
                    handler.tickTimer.restart();
                    if (!checkFlag) break;
                case SENDING_FAILED:
                    // sending stopped - reset the session
                    handler.resetSession();
                    if (!checkFlag) break;
                case SENDING_FINISHED:
                    handler.resetSession();
                    if (!checkFlag) break;
                case SENDING_NOT_SUPPORTED:
                    handler.resetSession();
                    break;
                default:
                    break;
            }
        }

        // This runs before the view step, so the engine handles a forward event first.
        if (event instanceof ForwardEvent) {
            handler.authService.processEvent(event);
        }

        // Views of any other type never receive the event.
        if (handler.isServiceReady()) {
            ((AuthenticationView) handler.getView()).processEvent(event);
        }

        if (event instanceof StatusNotificationEvent) {
            StatusNotificationEvent statusNotificationEvent = (StatusNotificationEvent) event;
            // close the dialog if the status is not available
            if (StatusEvent.Status.NOT_AVAILABLE.equals(statusNotificationEvent.getStatus())) {
                // With the flag false, returning here skips the timer-resume step for a closed
                // handler.
                handler.logger.debug(strings[1]);
                handler.close();
                if (!checkFlag) return;
            }

            // restart the timer using the saved preference
            if (StatusEvent.Status.SENDING_IN_PROGRESS.equals(statusNotificationEvent.getStatus())) {
                handler.tickTimer.restart();
                // fetch the saved start time
                long savedStartTime = PreferenceStore.getInstance().getLong(strings[0], -1L);
                // A value of -1 means resetSession cleared the start time, or none was ever
                // stored. For example, a start time 90,500 ms ago gives 90 seconds, and clampToInt
                // caps huge gaps at Integer.MAX_VALUE.
                if (savedStartTime != -1L) {
                    handler.elapsedSeconds = handler.clampToInt((System.currentTimeMillis() - savedStartTime) / 1000L);
                    if (handler.isServiceReady())
                        ((AuthenticationView) handler.getView()).setElapsedSeconds(handler.elapsedSeconds);
                }
            }
        }
    }

    /**
     * The table is built once, when the class loads.
     */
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
    	// Each character is XORed with the key picked by its index mod 5, so characters 0 and 5
    	// share k0. Applying the same keys again restores the input.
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
        
    /**
     * These are compile-time constants, so decode can use them during static initialisation even
     * though they are declared after the initializer.
     */
    private static final int k0 = 63;
    private static final int k1 = 57;
    private static final int k2 = 114;
    private static final int k3 = 50;
    private static final int k4 = 70;

}
