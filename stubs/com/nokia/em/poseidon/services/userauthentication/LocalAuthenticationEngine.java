/*
 * Stand-in for the sign-in engine behind the user authentication dialog,
 * which is not rebuilt: a plain in-process engine. It makes no sign-in and no
 * licence check and opens no connection. It takes the submitted credentials,
 * hands them to the user authentication listeners registered as runtime
 * objects (which answer with the sending status), or, when there is none,
 * reports sending in progress and, after a delay, sending finished itself.
 */
package com.nokia.em.poseidon.services.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.userauthentication.event.AuthenticationEventHandler;
import com.nokia.em.poseidon.services.userauthentication.event.AuthenticationStatusEvent;
import com.nokia.em.poseidon.services.userauthentication.event.ForwardEvent;
import com.nokia.em.poseidon.services.userauthentication.event.HandlerRegisteredEvent;
import com.nokia.em.poseidon.services.userauthentication.event.InitEvent;
import com.nokia.em.poseidon.services.userauthentication.event.ResetEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SendRequestEvent;
import com.nokia.em.poseidon.services.userauthentication.event.StatusEvent;
import com.nokia.em.poseidon.services.userauthentication.event.SubmitCredentialsEvent;
import com.nokia.em.poseidon.services.userauthentication.event.UserAuthenticationEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.Timer;

public class LocalAuthenticationEngine implements AuthenticationEngine, AuthenticationEventHandler, Service {

	/** The handler that receives the engine's events, set by its InitEvent. */
	private volatile UserAuthenticationService handler;

	/** The listeners that have been told this engine as their handler. */
	private final List<UserAuthenticationListener> registered = new ArrayList<UserAuthenticationListener>();

	/** Ends a sending reported by the engine itself. */
	private final Timer finishTimer;

	/**
	 * Creates an engine that reports a sending of its own as finished after
	 * two seconds.
	 */
	public LocalAuthenticationEngine() {
		this(2000);
	}

	/**
	 * Creates an engine that reports a sending of its own as finished after
	 * the given delay in milliseconds.
	 */
	public LocalAuthenticationEngine(int delayMillis) {
		finishTimer = new Timer(delayMillis, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				report(StatusEvent.Status.SENDING_FINISHED);
			}
		});
		finishTimer.setRepeats(false);
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
		finishTimer.stop();
		handler = null;
	}

	/**
	 * Processes the events of the handler (init, reset, submitted credentials)
	 * and the answers of the listeners (sending status).
	 */
	@Override
	public void processEvent(EventObject event) {
		if (event instanceof InitEvent) {
			handler = ((InitEvent) event).getHandler();
		} else if (event instanceof ResetEvent) {
			if (handler == ((ResetEvent) event).getHandler()) {
				handler = null;
			}
		} else if (event instanceof SubmitCredentialsEvent) {
			SubmitCredentialsEvent submit = (SubmitCredentialsEvent) event;
			send(submit.getUsername(), submit.getPassword());
		} else if (event instanceof StatusEvent) {
			report(((StatusEvent) event).getStatus());
		} else if (event instanceof ForwardEvent) {
			for (UserAuthenticationListener listener : listeners()) {
				listener.processEvent(event);
			}
		}
	}

	/**
	 * Hands the credentials to the listeners on a worker thread (a listener
	 * may take its time), or reports a sending of its own.
	 */
	private void send(String username, char[] password) {
		final List<UserAuthenticationListener> listeners = listeners();
		if (listeners.isEmpty()) {
			report(StatusEvent.Status.SENDING_IN_PROGRESS);
			finishTimer.restart();
			return;
		}
		final SendRequestEvent request = new SendRequestEvent(this, username, password);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				for (UserAuthenticationListener listener : listeners) {
					listener.processEvent(request);
				}
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Returns the registered listeners, telling each new one this engine as
	 * its handler.
	 */
	private List<UserAuthenticationListener> listeners() {
		List<UserAuthenticationListener> listeners = PoseidonRuntime.getInstance().getObjects(
				UserAuthenticationListener.class);
		for (UserAuthenticationListener listener : listeners) {
			boolean added;
			synchronized (registered) {
				added = !registered.contains(listener) && registered.add(listener);
			}
			if (added) {
				listener.processEvent(new HandlerRegisteredEvent(this, this));
			}
		}
		return listeners;
	}

	/**
	 * Passes a sending status to the handler: to its timers, its form and its
	 * dialog.
	 */
	private void report(StatusEvent.Status status) {
		UserAuthenticationService target = handler;
		if (target == null) {
			return;
		}
		target.processEvent(new StatusEvent(this, status));
		target.processEvent(new AuthenticationStatusEvent(this,
				AuthenticationStatusEvent.Status.valueOf(status.name()), null));
		target.processEvent(new UserAuthenticationEvent(this, UserAuthenticationEvent.State.valueOf(status.name())));
	}
}
