package com.nokia.em.poseidon.frameworks.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The model of a wizard run: the pages of its wizards in order, the current
 * page and the navigation between them. Property listeners hear of the
 * current page and of page properties, wizard listeners of changed page
 * lists, navigation listeners of finishing and cancelling.
 */
public class WizardModel implements WizardController, WizardNavigator
{
    /** Property name of a current page change. */
    public static final String CURRENT_PAGE = "currentPage";

    protected final String title;

    /**
     * The pages are derived from these wizards in updateControls and are never added on their own.
     */
    protected final List<Wizard> wizards = new ArrayList<Wizard>();

    protected final List<Page> pages = new ArrayList<Page>();

    protected Page currentPage;

    protected final PropertyChangeSupport propertyListeners = new PropertyChangeSupport(this);

    /**
     * Copy-on-write, so a listener may add or remove listeners while being told without a
     * ConcurrentModificationException.
     */
    protected final List<WizardListener> wizardListeners = new CopyOnWriteArrayList<WizardListener>();

    protected final List<NavigationListener> navigationListeners = new CopyOnWriteArrayList<NavigationListener>();

    public WizardModel(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Adds a wizard; its pages follow those of the wizards added before.
     */
    public void addWizard(Wizard wizard)
    {
        wizards.add(wizard);
        // The wizard gets this model as controller so it can report its changed steps.
        wizard.setController(this);
        updateControls();
    }

    public Collection<Wizard> getWizards()
    {
        // A read-only view that also shows wizards added later.
        return Collections.unmodifiableList(wizards);
    }

    /**
     * Collects the pages of the wizards again and tells the wizard listeners.
     */
    public void updateControls()
    {
        // Rebuilt from scratch, so steps a wizard no longer has drop out.
        pages.clear();
        for (Wizard wizard : wizards)
        {
            for (Object step : wizard.getSteps())
            {
                // Steps that are not pages are left out and get no navigator.
                if (step instanceof Page)
                {
                    ((Page) step).setNavigator(this);
                    pages.add((Page) step);
                }
            }
        }
        // A current page that dropped out falls back to the first page, or null with no pages; a
        // null current page stays null.
        if (currentPage != null && !pages.contains(currentPage))
            setCurrentPage(getFirstPage());

        // Listeners are told only after the current page has been settled.
        for (WizardListener listener : wizardListeners)
            listener.wizardChanged(this);
    }

    public WizardModel getController()
    {
        return this;
    }

    public Page getFirstPage()
    {
        return pages.isEmpty() ? null : pages.get(0);
    }

    public Page getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(Page page)
    {
        Page old = currentPage;
        currentPage = page;
        // PropertyChangeSupport fires nothing when old and new are equal and not null.
        propertyListeners.firePropertyChange(CURRENT_PAGE, old, page);
    }

    /**
     * @return the position of the page counted from 1, or 0 if it is not a page of this model
     */
    public int indexOf(Page page)
    {
        // Example: the first page gives 0 + 1 = 1, a stranger gives -1 + 1 = 0.
        return pages.indexOf(page) + 1;
    }

    public int getPageCount()
    {
        return pages.size();
    }

    /**
     * @return the message of the current page
     */
    public String getStatusText()
    {
        return currentPage == null ? "" : currentPage.getMessage();
    }

    /**
     * Tells the property listeners that a property of the page has changed.
     */
    public void pagePropertyChanged(Page page, String property, Object newValue)
    {
        // The old value is null, so the event fires even when the value is unchanged.
        propertyListeners.firePropertyChange(new PropertyChangeEvent(page, property, null, newValue));
    }

    /**
     * Refreshes the steps of all wizards.
     */
    public void refresh()
    {
        for (Wizard wizard : wizards)
            wizard.refreshSteps();
    }

    /**
     * Moves to the next page, or finishes the wizard on the last page. Nothing happens
     * if the current page cannot be left or the next page cannot be entered.
     */
    public void advance()
    {
        // With no current page indexOf gives -1, so the first page comes next. Example: 3 pages,
        // current at index 2: 2 + 1 >= 3, so the wizard finishes.
        int index = pages.indexOf(currentPage);
        if (index + 1 >= pages.size())
        {
            // With no pages at all the wizard finishes too; a current page must still agree to be
            // left.
            if (currentPage == null || currentPage.canLeave())
                finish();
            return;
        }
        Page next = pages.get(index + 1);
        if ((currentPage == null || currentPage.canLeave()) && next.canEnter())
            setCurrentPage(next);
    }

    /**
     * Moves to the previous page, if there is one that can be entered and the
     * current page can be left.
     */
    public void back()
    {
        int index = pages.indexOf(currentPage);
        // -1 (no current page) and 0 (first page) have no previous page; this also keeps
        // currentPage non-null below.
        if (index < 1)
            return;
        Page previous = pages.get(index - 1);
        if (currentPage.canLeave() && previous.canEnter())
            setCurrentPage(previous);
    }

    public void finish()
    {
        for (NavigationListener listener : navigationListeners)
            listener.wizardFinished();
    }

    public void cancel()
    {
        for (NavigationListener listener : navigationListeners)
            listener.wizardCancelled();
    }

    public void dispose()
    {
        // The links are cut before the lists are cleared, which would lose the objects to unlink.
        for (Wizard wizard : wizards)
            wizard.setController(null);
        for (Page page : pages)
            page.setNavigator(null);
        wizards.clear();
        pages.clear();
        // Cleared without an event.
        currentPage = null;
        for (PropertyChangeListener listener : propertyListeners.getPropertyChangeListeners())
            propertyListeners.removePropertyChangeListener(listener);
        wizardListeners.clear();
        navigationListeners.clear();
    }

    public void addListener(PropertyChangeListener listener)
    {
        propertyListeners.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener)
    {
        propertyListeners.removePropertyChangeListener(listener);
    }

    public void addListener(WizardListener listener)
    {
        wizardListeners.add(listener);
    }

    public void removeListener(WizardListener listener)
    {
        wizardListeners.remove(listener);
    }

    public void addListener(NavigationListener listener)
    {
        navigationListeners.add(listener);
    }

    public void removeListener(NavigationListener listener)
    {
        navigationListeners.remove(listener);
    }
}
