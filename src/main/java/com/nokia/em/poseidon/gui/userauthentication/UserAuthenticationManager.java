package com.nokia.em.poseidon.gui.userauthentication;

/**
 * Holds the user's session: whether the user has logged in.
 */
public class UserAuthenticationManager {

	private static UserAuthenticationManager instance;

	private final Session session = new Session();

	/**
	 * Lazy and synchronized, so every caller gets the same single instance.
	 */
	public static synchronized UserAuthenticationManager getInstance() {
		if (instance == null) {
			instance = new UserAuthenticationManager();
		}
		return instance;
	}

	public Session getSession() {
		return session;
	}

	/**
	 * The user's session.
	 */
	public static class Session {

		/**
		 * False until setLoggedIn is called.
		 */
		private boolean loggedIn;

		public void setLoggedIn(boolean loggedIn) {
			this.loggedIn = loggedIn;
		}
	}
}
