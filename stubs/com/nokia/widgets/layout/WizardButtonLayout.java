/*
 * Stand-in for the outside widget library's wizard button layout
 * (com.nokia.widgets.layout), which no registry serves: a button panel
 * layout that puts children added without a role first, then the Back,
 * Next, Finish and Cancel buttons in that order, whatever order they were
 * added in.
 */
package com.nokia.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WizardButtonLayout extends ButtonPanelLayout {

	public static final String BACK = "back";

	public static final String NEXT = "next";

	public static final String FINISH = "finish";

	public static final String CANCEL = "cancel";

	private static final String[] ROLE_ORDER = { BACK, NEXT, FINISH, CANCEL };

	private final Map<Component, String> roles = new HashMap<>();

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		for (String role : ROLE_ORDER) {
			if (role.equals(constraints)) {
				roles.put(comp, role);
			}
		}
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		roles.remove(comp);
	}

	@Override
	protected List<Component> orderedChildren(Container parent) {
		List<Component> visible = super.orderedChildren(parent);
		List<Component> ordered = new ArrayList<>();
		for (Component c : visible) {
			if (!roles.containsKey(c)) {
				ordered.add(c);
			}
		}
		for (String role : ROLE_ORDER) {
			for (Component c : visible) {
				if (role.equals(roles.get(c))) {
					ordered.add(c);
				}
			}
		}
		return ordered;
	}
}
