/*
 * Drives a WizardModel built from one three-step Wizard whose pages are dynamic proxies.
 * PageHandler answers the page calls, and its leavable flag lets a test block leaving a page.
 * setUp registers a navigation listener that records "finished" and "cancelled", and a property
 * listener that records every new current page. It then makes the first page current. The tests
 * check next and back moves, finishing on the last page, blocking and cancelling, the navigator
 * link from each page to the model, and steps added to or removed from the wizard after it joined
 * the model.
 */
package com.nokia.em.poseidon.frameworks.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class WizardModelTest {

	/** Answers the Page calls a wizard model makes; all other calls give the type's empty value. */
	static class PageHandler implements InvocationHandler {
		/**
		 * Used for getName, toString and getMessage, so a page's status text is its name.
		 */
		final String name;
		/**
		 * canLeave answers this flag; a test sets it false to keep the model on a page.
		 */
		boolean leavable = true;
		/**
		 * Stores what the model passes to setNavigator, so that getNavigator returns it later.
		 */
		WizardNavigator navigator;

		PageHandler(String name) {
			this.name = name;
		}

		public Object invoke(Object proxy, Method method, Object[] args) {
			String m = method.getName();
			if (m.equals("getName") || m.equals("toString")) return name;
			// Identity-based hashCode and equals let each proxy be found by identity in the
			// model's collections.
			if (m.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
			if (m.equals("equals")) return Boolean.valueOf(proxy == args[0]);
			if (m.equals("canLeave")) return Boolean.valueOf(leavable);
			if (m.equals("canEnter")) return Boolean.TRUE;
			if (m.equals("setNavigator")) { navigator = (WizardNavigator) args[0]; return null; }
			if (m.equals("getNavigator")) return navigator;
			if (m.equals("getMessage")) return name;
			// Other calls get false, 0 or null. Primitive return types need a non-null value,
			// since a proxy throws NullPointerException when its handler returns null for a
			// primitive.
			Class<?> type = method.getReturnType();
			if (type == boolean.class) return Boolean.FALSE;
			if (type == int.class) return Integer.valueOf(0);
			return null;
		}
	}

	/**
	 * Handlers are kept in page-creation order, so handlers.get(0) controls first and
	 * handlers.get(2) controls third.
	 */
	private final List<PageHandler> handlers = new ArrayList<PageHandler>();
	private final List<String> navigation = new ArrayList<String>();
	/**
	 * Holds the new value of each CURRENT_PAGE event, giving a count of the page changes that were
	 * actually made.
	 */
	private final List<Object> currentPages = new ArrayList<Object>();
	private Wizard wizard;
	private WizardModel model;
	private Page first, second, third;

	private Page page(String name) {
		PageHandler h = new PageHandler(name);
		handlers.add(h);
		return (Page) Proxy.newProxyInstance(Page.class.getClassLoader(), new Class<?>[] { Page.class }, h);
	}

	@Before
	public void setUp() {
		wizard = new Wizard("w");
		first = page("one");
		second = page("two");
		third = page("three");
		// The order of addStep sets the page order: one, two, three.
		wizard.addStep(first);
		wizard.addStep(second);
		wizard.addStep(third);

		model = new WizardModel("title");
		model.addWizard(wizard);
		model.addListener(new NavigationAdapter() {
			@Override
			public void wizardFinished() {
				navigation.add("finished");
			}

			@Override
			public void wizardCancelled() {
				navigation.add("cancelled");
			}
		});
		model.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (WizardModel.CURRENT_PAGE.equals(evt.getPropertyName()))
					currentPages.add(evt.getNewValue());
			}
		});
		// This first setCurrentPage already fires one CURRENT_PAGE event, which every test's count
		// includes.
		model.setCurrentPage(model.getFirstPage());
	}

	@Test
	public void nextAndPreviousMoveThroughThePagesAndFinishEndsTheLast() {
		assertSame(first, model.getCurrentPage());
		// indexOf counts from 1 here. A page the model no longer holds gives 0, as the removal
		// test shows.
		assertEquals(1, model.indexOf(first));
		assertEquals(3, model.getPageCount());

		model.advance();
		assertSame(second, model.getCurrentPage());
		model.back();
		assertSame(first, model.getCurrentPage());
		model.advance();
		model.advance();
		assertSame(third, model.getCurrentPage());
		assertTrue(navigation.isEmpty());

		// Advancing on the last page finishes instead of moving. The five events are setUp's one
		// plus advance, back, advance and advance; the finishing advance adds none.
		model.advance();
		assertSame(third, model.getCurrentPage());
		assertEquals(1, navigation.size());
		assertEquals("finished", navigation.get(0));
		assertEquals(5, currentPages.size());
	}

	@Test
	public void backOnTheFirstPageStaysThere() {
		// Back on the first page neither moves nor fires, so only setUp's event is counted.
		model.back();
		assertSame(first, model.getCurrentPage());
		assertEquals(1, currentPages.size());
	}

	@Test
	public void pageThatCannotBeLeftBlocksNavigation() {
		handlers.get(0).leavable = false;
		// The first page refuses to be left, so advance neither moves nor finishes.
		model.advance();
		assertSame(first, model.getCurrentPage());
		assertTrue(navigation.isEmpty());

		// On the last page a refusal also prevents finishing, so no "finished" is recorded.
		model.setCurrentPage(third);
		handlers.get(2).leavable = false;
		model.advance();
		assertSame(third, model.getCurrentPage());
		assertTrue(navigation.isEmpty());
	}

	@Test
	public void pagesKnowTheirModelThroughTheNavigator() {
		// The model has handed every page a navigator whose controller is the model itself; the
		// status text is the current page's message.
		assertSame(model, first.getNavigator().getController());
		assertEquals("one", model.getStatusText());
	}

	@Test
	public void stepsAddedOrRemovedLaterUpdateTheModel() {
		final List<WizardModel> changes = new ArrayList<WizardModel>();
		model.addListener(new WizardListener() {
			public void wizardChanged(WizardModel m) {
				changes.add(m);
			}
		});
		Page fourth = page("four");
		// A step added to the wizard after addWizard still reaches the model: the count becomes 4
		// and the new page gets index 4.
		wizard.addStep(fourth);
		assertEquals(4, model.getPageCount());
		assertEquals(4, model.indexOf(fourth));

		// Removing the current page, one, moves the current page to two. The removed page's index
		// becomes 0, and the add and the removal fire one wizardChanged each.
		assertTrue(wizard.removeStepByName("one"));
		assertEquals(3, model.getPageCount());
		assertEquals(0, model.indexOf(first));
		assertSame(second, model.getCurrentPage());
		assertEquals(2, changes.size());
	}

	@Test
	public void cancelTellsTheNavigationListeners() {
		// Cancelling tells the navigation listeners once, with nothing else recorded.
		model.cancel();
		assertEquals(1, navigation.size());
		assertEquals("cancelled", navigation.get(0));
	}
}
