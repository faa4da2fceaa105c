/*
 * Stand-in for the outside widget library's focus policy
 * (com.nokia.widgets.util), which no registry serves: the focus goes round the
 * added components in the order they were added, skipping those that cannot
 * take it.
 */
package com.nokia.widgets.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

public class OrderedFocusPolicy extends FocusTraversalPolicy {

	private final List<Component> order = new ArrayList<Component>();

	public void add(Component component) {
		order.add(component);
	}

	@Override
	public Component getComponentAfter(Container root, Component current) {
		return step(order.indexOf(current), 1);
	}

	@Override
	public Component getComponentBefore(Container root, Component current) {
		int index = order.indexOf(current);
		return step(index < 0 ? order.size() : index, -1);
	}

	@Override
	public Component getFirstComponent(Container root) {
		return step(-1, 1);
	}

	@Override
	public Component getLastComponent(Container root) {
		return step(order.size(), -1);
	}

	@Override
	public Component getDefaultComponent(Container root) {
		return getFirstComponent(root);
	}

	/** The next component from index in the direction that can take the focus, going round. */
	private Component step(int index, int direction) {
		int size = order.size();
		for (int i = 1; i <= size; i++) {
			Component candidate = order.get(Math.floorMod(index + i * direction, size));
			if (candidate.isShowing() && candidate.isEnabled() && candidate.isFocusable()) {
				return candidate;
			}
		}
		return null;
	}
}
