package com.nokia.em.poseidon.frameworks.wizard;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An ordered list of wizard steps. A controller can be assigned to the wizard; it is told to
 * update when steps are added or removed.
 */
public class Wizard
{
    private final String name;
    private List steps = new LinkedList();

    private WizardController controller;

    public static boolean verbose = false;

    /**
     * Creates a wizard with an empty name.
     */
    public Wizard()
    {
        this("");
    }

    /**
     * A wizard can have any name to identify it and to distinguish it from other wizards.
     */
    public Wizard(String name)
    {
        this.name = name;
    }

    /**
     * Returns the controller currently assigned to this wizard or null if no controller is in use.
     */
    public WizardController getController()
    {
        return controller;
    }

    /**
     * Add a new step to this wizard. It does not matter when this method is called (before or
     * after starting a wizard). If the wizard has already been started, all wizard controls will be
     * updated on this thread.
     * 
     * @param step The step to be added. If null, no action will be executed.
     */
    public void addStep(WizardPage step)
    {
        if (step != null)
        {
            steps.add(step);

            WizardController controller = getController();

            if (controller != null)
            {
                step.setWizard(this);

                controller.updateControls();
            }
        }
    }

    /**
     * Removes the first step in this wizard with the given class.
     * 
     * If a controller is assigned to this wizard, all wizard controls will be updated immediately
     * on this thread.
     */
    public boolean removeStepOfClass(Class stepClass)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            if (step.getClass().equals(stepClass))
            {
                // ok, found it: break search and remove step from wizard.
                step.setWizard(null);
                iterator.remove();

                WizardController controller = getController();

                if (controller != null)
                {
                    controller.updateControls();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Removes the first step in this wizard with the given name.
     * 
     * If a controller is assigned to this wizard, all wizard controls will be updated immediately
     * on this thread.
     */
    public boolean removeStepByName(String stepName)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            if (step.getName().equals(stepName))
            {
                // ok, found it: break search and remove step from wizard.
                step.setWizard(null);
                iterator.remove();

                WizardController controller = getController();

                if (controller != null)
                {
                    controller.updateControls();
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Returns a list of WizardPage objects in the current order.
     */
    public List getSteps()
    {
        return steps;
    }

    /**
     * Returns the first step from this wizard.
     */
    public WizardPage getFirstStep()
    {
        return steps.size() > 0 ? (WizardPage) steps.get(0) : null;
    }

    /**
     * Locate the first step with a given class. These classes are identical, 'getClass().equals()'.
     * Subtypes do not match.
     * 
     * @param stepClass
     * @return The first step with the given class or null if none has been found.
     */
    public WizardPage findStepOfClass(Class stepClass)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            if (step.getClass().equals(stepClass))
            {
                return step;
            }
        }
        return null;
    }

    /**
     * Locate the first step with a given name.
     * 
     * @param stepName
     * @return The wizard step with the given name or null if no such step exists.
     */
    public WizardPage findStepByName(String stepName)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            if (step.getName().equals(stepName))
            {
                return step;
            }
        }
        return null;
    }

    /**
     * Returns the name of this wizard.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the number of wizard steps in this wizard.
     */
    public int getStepCount()
    {
        return steps.size();
    }

    /**
     * Enables or disables all wizard steps.
     * 
     * The setEnabled() method of each step is called in list order on the calling thread.
     */
    public void setAllStepsEnabled(boolean enabled)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            step.setEnabled(enabled);
        }
    }

    /**
     * Returns the step that comes after the given step.
     * 
     * @param currentStep
     * @return The next step or null if currentStep is the last step.
     */
    public WizardPage getNextStep(WizardPage currentStep)
    {
        final int index = steps.indexOf(currentStep);

        if (index >= steps.size() - 1)
        {
            return null;
        }
        else
        {
            return (WizardPage) steps.get(index + 1);
        }
    }

    /**
     * Returns the previous step that comes before the given step.
     * 
     * @param currentStep
     * @return The previous step or null if currentStep is the first step.
     */
    public WizardPage getPreviousStep(WizardPage currentStep)
    {
        final int index = steps.indexOf(currentStep);

        if (index == 0)
        {
            return null;
        }
        else
        {
            return (WizardPage) steps.get(index - 1);
        }
    }

    /**
     * Insert the given step before another step. This is usually done when the wizard flow has to
     * be altered.
     * 
     * @param step The new step.
     * @param before The step before which the new step is inserted.
     */
    public void insertStepBefore(WizardPage step, WizardPage before)
    {
        final int insertBefore = steps.indexOf(before);

        steps.add(insertBefore, step);
        step.setWizard(this);
    }

    /**
     * Insert a step before another step specified by its name.
     * 
     * If the wizard has already been started, all wizard controls will be updated on this thread.
     * 
     * @return false if no step with the given name exists.
     */
    public boolean insertStepBeforeNamed(WizardPage step, String beforeStepName)
    {
        final int insertBefore = steps.indexOf(findStepByName(beforeStepName));

        if (insertBefore < 0)
        {
            return false;
        }

        steps.add(insertBefore, step);
        step.setWizard(this);

        if (getController() != null)
        {
            getController().updateControls();
        }

        return true;
    }

    /**
     * Calls the refresh() method for each step, in list order, on the calling thread.
     */
    public void refreshSteps()
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            step.refresh();
        }
    }

    /**
     * Calls the setLocked() method for each step with the given value.
     */
    public void setAllStepsLocked(boolean locked)
    {
        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            step.setLocked(locked);
        }
    }

    // #######################################################################
    // Simple setter and getter methods.
    // #######################################################################

    void setController(WizardController controller)
    {
        this.controller = controller;

        for (Iterator iterator = steps.iterator(); iterator.hasNext();)
        {
            final WizardPage step = (WizardPage) iterator.next();
            step.setWizard(this);
        }
    }
}// Wizard
