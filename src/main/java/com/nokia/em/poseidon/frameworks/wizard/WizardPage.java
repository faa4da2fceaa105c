package com.nokia.em.poseidon.frameworks.wizard;

import java.awt.Component;
import java.util.List;

/**
 * A step of a wizard as the wizard and its panel see it.
 */
public interface WizardPage
{
    void setWizard(Wizard wizard);

    String getName();

    void setEnabled(boolean enabled);

    void refresh();

    void setLocked(boolean locked);

    boolean isInitialized();

    void initialize();

    Component getComponent();

    String getHeader();

    String getTitle();

    int getIndex();

    boolean isActive();

    /** The components for the button rows of this page. */
    List getButtons();

    /** The page whose component is shown as this page's content. */
    WizardPage getContentPage();

    /**
     * Enabled and visible are asked separately for each of the four buttons.
     */
    boolean isNextEnabled();

    boolean isBackEnabled();

    boolean isFinishEnabled();

    boolean isCancelEnabled();

    boolean isNextVisible();

    boolean isBackVisible();

    boolean isFinishVisible();

    boolean isCancelVisible();
}
