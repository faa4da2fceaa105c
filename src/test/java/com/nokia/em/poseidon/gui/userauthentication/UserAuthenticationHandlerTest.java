/*
 * Registers and starts a LocalAuthenticationEngine built with 300 in the runtime, and builds the
 * handler and its LoginPanel on the event thread. Each test fills the three fields, enables Submit
 * and clicks it. It then checks what reached the engine and, after waiting, the state of the form
 * and of the handler's tick timer. The engine is stopped and unregistered after each test, so
 * every test registers a new one.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.userauthentication.AuthenticationEngine;
import com.nokia.em.poseidon.services.userauthentication.LocalAuthenticationEngine;
import com.nokia.em.poseidon.services.userauthentication.event.SubmitCredentialsEvent;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The send flow of the credentials form: Submit checks the credentials, the
 * handler passes them to the engine (the in-process stand-in), and the
 * engine's status comes back to the form.
 */
public class UserAuthenticationHandlerTest {

    /** The stand-in engine, recording what the handler sends it. */
    private final List<EventObject> sent = new CopyOnWriteArrayList<EventObject>();
    /**
     * processEvent records each event before the engine handles it. The list is copy-on-write so
     * the test thread can read it while another thread adds to it.
     */
    private final LocalAuthenticationEngine engine = new LocalAuthenticationEngine(300) {
        @Override
        public void processEvent(EventObject event) {
            sent.add(event);
            super.processEvent(event);
        }
    };
    private UserAuthenticationHandler handler;
    private LoginPanel form;

    @Before
    public void setUp() throws Exception {
        // The engine is registered under the AuthenticationEngine interface name and started
        // before the form exists, so it is running when Submit is first clicked.
        PoseidonRuntime.getInstance().registerService(engine, AuthenticationEngine.class.getName(), false);
        engine.start();
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Handler and panel refer to each other: the panel takes the handler in its
                // constructor, and the handler then gets the panel as its model. Both are Swing
                // objects, so both are built on the event thread.
                handler = new UserAuthenticationHandler();
                form = new LoginPanel(handler, true);
                handler.setModel(form);
            }
        });
    }

    @After
    public void tearDown() {
        engine.stop();
        PoseidonRuntime.getInstance().unregisterService(engine);
    }

    private void enterAndSubmit(final String user, final String password, final String confirmation)
            throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                form.getUsernameField().setText(user);
                form.getPasswordField().setText(password);
                form.getConfirmPasswordField().setText(confirmation);
                // doClick does nothing on a disabled button, so Submit is enabled by hand. The
                // form's own checks then decide whether anything is sent.
                form.getSubmitButton().setEnabled(true);
                form.getSubmitButton().doClick();
            }
        });
    }

    /**
     * Sleeps, then runs an empty task through invokeAndWait, so event-thread work queued during
     * the sleep has finished before the assertions run.
     */
    private static void waitFor(long millis) throws Exception {
        Thread.sleep(millis);
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Counts only SubmitCredentialsEvent entries, since the list keeps every event the handler
     * sends the engine.
     */
    private int submissions() {
        int count = 0;
        for (EventObject event : sent) {
            if (event instanceof SubmitCredentialsEvent) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void validCredentialsAreSentAndTheFormFollowsTheSending() throws Exception {
        enterAndSubmit("operator", "secret", "secret");
        // Checked with no wait, so the submit event must reach the engine while the click is still
        // being handled.
        assertEquals(1, submissions());
        SubmitCredentialsEvent submit = (SubmitCredentialsEvent) sent.get(sent.size() - 1);
        assertEquals("operator", submit.getUsername());
        assertEquals("secret", new String(submit.getPassword()));

        // sending in progress: the fields are locked and the elapsed time runs
        waitFor(0);
        assertFalse(form.getPasswordField().isEnabled());
        assertTrue(handler.tickTimer.isRunning());

        // sending finished: the passwords are cleared, the fields open again
        waitFor(900);
        assertTrue(form.getPasswordField().isEnabled());
        assertEquals("", new String(form.getPasswordField().getPassword()));
        assertEquals("", new String(form.getConfirmPasswordField().getPassword()));
        assertEquals("operator", form.getUsernameField().getText());
        assertFalse(handler.tickTimer.isRunning());
    }

    @Test
    public void credentialsBreakingTheRulesAreNotSent() throws Exception {
        // Password and confirmation differ, so nothing reaches the engine. Submit ends disabled
        // even though it was enabled just before the click.
        enterAndSubmit("operator", "secret", "other");
        waitFor(200);
        assertEquals(0, submissions());
        assertFalse(form.getSubmitButton().isEnabled());
    }
}
