/*
 * Builds a wizard with three pages in order, adds it to a WizardModel, and listens for property
 * changes, keeping the new value of each one whose source is a page. One test checks which of the
 * skip and back buttons each page allows by its position. The other checks that setting a button
 * to the state it already has fires nothing.
 */
package com.nokia.em.poseidon.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.frameworks.wizard.Wizard;
import com.nokia.em.poseidon.frameworks.wizard.WizardModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the wizard's pages that the controller and its buttons follow,
 * checked on a three-page wizard model (the WizardPanel is not needed).
 */
public class WizardPageTest {

	private final WizardPage first = new WizardPage("first");
	private final WizardPage second = new WizardPage("second");
	private final WizardPage third = new WizardPage("third");
	private final List<Object> pageChanges = new ArrayList<Object>();

	@Before
	public void setUp() {
		Wizard wizard = new Wizard("wizard");
		wizard.addStep(first);
		wizard.addStep(second);
		wizard.addStep(third);
		WizardModel model = new WizardModel("title");
		model.addWizard(wizard);
		model.addListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Events from anything other than a page are ignored, so only page button changes
				// are counted.
				if (evt.getSource() instanceof WizardPage)
					pageChanges.add(evt.getNewValue());
			}
		});
	}

	@Test
	public void firstPageCannotBeSkippedAndLastPageCannotGoBack() {
		assertFalse(first.isSkipEnabled());
		assertTrue(second.isSkipEnabled());
		assertTrue(second.isBackEnabled());
		assertFalse(third.isBackEnabled());
	}

	@Test
	public void onlyARealChangeOfAButtonIsReportedToTheWizard() {
		// True fires nothing, which shows that next is already enabled on the second page.
		// Changing it to false is then the one real change.
		second.setNextEnabled(true);
		assertTrue(pageChanges.isEmpty());

		second.setNextEnabled(false);
		assertEquals(1, pageChanges.size());
		assertEquals(Boolean.FALSE, pageChanges.get(0));
	}
}
