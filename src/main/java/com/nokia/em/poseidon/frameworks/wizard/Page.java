package com.nokia.em.poseidon.frameworks.wizard;

import java.awt.Component;
import java.util.List;

/**
 * A page of a wizard model: it says where navigation may go and tells the
 * model (through its navigator) when its properties change.
 */
public interface Page extends WizardPage
{
    /**
     * The model sets itself as navigator each time it collects its pages, and sets null on
     * dispose.
     */
    WizardNavigator getNavigator();

    void setNavigator(WizardNavigator navigator);

    /** The model this page belongs to, or null. */
    WizardModel getWizard();

    String getDescription();

    void setName(String name);

    boolean isPreviousEnabled();

    void setPreviousEnabled(boolean flag);

    void setNextEnabled(boolean flag);

    void setBackEnabled(boolean flag);

    boolean isSkipEnabled();

    void setSkipEnabled(boolean flag);

    void setCancelEnabled(boolean flag);

    boolean isHelpEnabled();

    void setHelpEnabled(boolean flag);

    void setFinishEnabled(boolean flag);

    boolean isCloseEnabled();

    void setCloseEnabled(boolean flag);

    boolean isVisible();

    void setVisible(boolean flag);

    boolean canEnter();

    /**
     * The model moves only when the current page can be left and the target page can be entered;
     * finishing also needs canLeave.
     */
    boolean canLeave();

    boolean canFinish();

    boolean canAdvance();

    boolean isValid();

    void setValid(boolean flag);

    boolean isBusy();

    void setBusy(boolean flag);

    void markBusy();

    void performAction();

    String getMessage();

    List getItems();

    String getHint();

    Component getComponent();

    /**
     * Called when the page becomes the current page.
     * 
     * @return true if the wizard should be refreshed
     */
    boolean activate();
}
