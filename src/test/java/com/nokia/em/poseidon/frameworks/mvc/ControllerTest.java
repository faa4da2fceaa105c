/*
 * Checks how a Controller connects a Model to a ControllerPanel view. A change fired by the model
 * reaches the view's onModelChanged with its argument. A change whose source is the view itself is
 * not passed back to it. Closing the controller disposes the view, clears it and stops model
 * changes from reaching it.
 */
package com.nokia.em.poseidon.frameworks.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ControllerTest {

	/**
	 * set passes the new value as the change argument, so the view can record exactly what was
	 * fired.
	 */
	static class Counter extends Model {
		void set(int value) {
			fireModelChanged(Integer.valueOf(value));
		}
	}

	/**
	 * Records the argument of every onModelChanged call it receives.
	 */
	static class CounterView extends ControllerPanel {
		final List<Object> shown = new ArrayList<Object>();

		CounterView(Controller controller) {
			super(controller);
		}

		@Override
		public void onModelChanged(ModelEvent view, Object arg) {
			shown.add(arg);
		}
	}

	@Test
	public void modelChangeReachesTheViewThroughTheController() {
		Controller controller = new Controller();
		CounterView view = new CounterView(controller);
		Counter model = new Counter();
		controller.setView(view);
		controller.setModel(model);

		// A single set(3) must produce exactly one call on the view, with Integer 3 as its
		// argument.
		model.set(3);

		assertEquals(1, view.shown.size());
		assertEquals(Integer.valueOf(3), view.shown.get(0));
	}

	@Test
	public void changesFromTheViewItselfAreNotEchoedBack() {
		Controller controller = new Controller();
		CounterView view = new CounterView(controller);
		controller.setView(view);

		// The event's source is the view itself, so the controller must not send it back to that
		// view.
		controller.modelChanged(new ModelEvent2(view, "typed"));

		assertTrue(view.shown.isEmpty());
	}

	@Test
	public void closingDisposesTheViewAndStopsListeningToTheModel() {
		Controller controller = new Controller();
		CounterView view = new CounterView(controller);
		Counter model = new Counter();
		controller.setView(view);
		controller.setModel(model);

		// Closing comes before the model change, so the 4 fired afterwards must not reach the
		// view.
		controller.close();
		model.set(4);

		assertTrue(view.isDisposed());
		assertNull(controller.getView());
		assertTrue(view.shown.isEmpty());
	}
}
