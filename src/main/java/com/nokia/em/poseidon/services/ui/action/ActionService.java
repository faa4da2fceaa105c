package com.nokia.em.poseidon.services.ui.action;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Holds the actions of the user interface by their names: the action command,
 * or else the name.
 */
public class ActionService {

	private static ActionService instance;

	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();

	protected ActionService() {
	}

	/**
	 * Creates the one instance on first use. Synchronized so that two threads cannot create two
	 * instances.
	 */
	public static synchronized ActionService getInstance() {
		if (instance == null) {
			instance = new ActionService();
		}
		return instance;
	}

	public synchronized void addAction(Action action) {
		// An action with the same name replaces the earlier one. An action with neither a command
		// nor a name is stored under "null".
		actions.put(nameOf(action), action);
	}

	/**
	 * @return the action of that name, else the first action whose name
	 *         starts with it, else null.
	 */
	public synchronized Action getAction(String name) {
		// If there is no exact match, the first action in the order added whose name starts with
		// the given one is returned. For example, "save" finds "saveAs". An empty name matches the
		// first action.
		Action action = actions.get(name);
		if (action == null) {
			for (Map.Entry<String, Action> entry : actions.entrySet()) {
				if (entry.getKey().startsWith(name)) {
					return entry.getValue();
				}
			}
		}
		return action;
	}

	public synchronized void shutDown() {
		actions.clear();
	}

	/**
	 * The action command takes precedence over the name.
	 */
	public static String nameOf(Action action) {
		Object name = action.getValue(Action.ACTION_COMMAND_KEY);
		if (name == null) {
			name = action.getValue(Action.NAME);
		}
		return String.valueOf(name);
	}
}
