/*
 * Base implementation of the framework's Page contract: it keeps a name, a description and a set
 * of boolean flags, and reports each flag change to the owning WizardModel. The model is reached
 * through the navigator given to setNavigator. Until a navigator is set, getWizard returns null,
 * changes are not reported and getIndex returns 0. canEnter, canLeave, canFinish, canAdvance and
 * activate all return true, while the content hooks return null or a zero-length string for
 * subclasses to override. A static initializer builds twelve strings: eleven property names used
 * in change reports and one separator for toString.
 */
package com.nokia.em.poseidon.gui.wizard;

import com.nokia.em.poseidon.frameworks.wizard.Page;
import com.nokia.em.poseidon.frameworks.wizard.Wizard;
import com.nokia.em.poseidon.frameworks.wizard.WizardModel;
import com.nokia.em.poseidon.frameworks.wizard.WizardNavigator;

import java.awt.Component;
import java.util.List;

public class WizardPage extends com.nokia.em.poseidon.frameworks.mvc.Controller implements Page {

    /**
     * Changed through setName, which reports the change; getTitle also returns it.
     */
    private String name;
    /**
     * The page's only link to its model; getWizard asks it for the model on every call.
     */
    private WizardNavigator navigator;
    private boolean valid;
    /**
     * The constructor sets all of these flags to true. isBackEnabled and isSkipEnabled can
     * override their stored values, and dismissible has no accessor in this class.
     */
    protected boolean previousEnabled;
    protected boolean cancelEnabled;
    protected boolean nextEnabled;
    protected boolean helpEnabled;
    protected boolean backEnabled;
    protected boolean finishEnabled;
    protected boolean skipEnabled;
    protected boolean closeEnabled;
    protected boolean visible;
    protected boolean dismissible;
    protected final String description;
    /**
     * Starts false and changes through setBusy or markBusy, neither of which reports to the model.
     */
    protected boolean busy;
    private Wizard group;
    private boolean initialized;
    /**
     * Written only by setEnabled and read by isActive.
     */
    private boolean active = true;
    private boolean locked;
    /**
     * Twelve entries from the static initializer. Index 7 separates the class name from the page
     * name in toString; each other index is the property name one setter passes to notifyChange.
     */
    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] decoded = new String[12];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        outer: while (true) {
            int step = nextStep;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int limit = length;
            char[] buffer = source;
            int checked;
            if (length == 1) {
                checked = 0;
            } else {
                checked = 1;
            }
            while (true) {
                if (checked == 0) {
                    char[] chars = buffer;
                    int index = position;
                    while (true) {
                        char current = chars[index];
                        int key;
                        // Same per-character XOR scheme as the other string tables in this
                        // package, with this class's own five key values cycled by position modulo
                        // 5.
                        switch (position % 5) {
                            case 0:
                                key = 66;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 100;
                                break;
                            case 3:
                                key = 46;
                                break;
                            default:
                                key = 29;
                                break;
                        }
                        chars[index] = (char) (current ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        chars = buffer;
                        index = limit;
                    }
                    checked = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int remaining = limit;
                    // Passes run with step -1 and then 0 through 10, filling slots 0 through 11 in
                    // order. The step 10 pass publishes the table.
                    switch (step) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextStep = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextStep = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextStep = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextStep = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextStep = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextStep = 6;
                            continue outer;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            nextStep = 7;
                            continue outer;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            nextStep = 8;
                            continue outer;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            nextStep = 9;
                            continue outer;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            nextStep = 10;
                            continue outer;
                        case 10:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue outer;
                    }
                }
                checked = 0;
            }
        }
    }

    /**
     * createModel runs inside this constructor, so a subclass override runs before the subclass's
     * own field initializers. A null result leaves the model unset.
     */
    public WizardPage(String pageName, String pageDescription) {
        valid = true;
        previousEnabled = true;
        cancelEnabled = true;
        nextEnabled = true;
        helpEnabled = true;
        backEnabled = true;
        finishEnabled = true;
        skipEnabled = true;
        closeEnabled = true;
        visible = true;
        dismissible = true;
        busy = false;
        name = pageName;
        description = pageDescription;
        com.nokia.em.poseidon.frameworks.mvc.Model model = createModel();
        if(model != null)
            setModel(model);
    }

    /**
     * Delegates with a zero-length description, which getDescription and getHeader then return.
     */
    public WizardPage(String s) {
        this(s, "");
    }

    /**
     * Reports nothing when the old and new values are equal, or when no model is reachable yet.
     * Only the new value goes to the model. equals is called on oldValue, so it must not be null.
     */
    private void notifyChange(String s, Object oldValue, Object newValue) {
        if(oldValue.equals(newValue))
            return;
        WizardModel wizard = getWizard();
        if(wizard != null)
            wizard.pagePropertyChanged(this, s, newValue);
    }

    @Override
    public WizardNavigator getNavigator() {
        return navigator;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isPreviousEnabled() {
        return previousEnabled;
    }

    @Override
    public void setPreviousEnabled(boolean flag) {
        // The field is updated before the report, so a model that reads the page back during
        // pagePropertyChanged sees the new value.
        boolean oldValue = previousEnabled,
                newValue = flag;
        previousEnabled = newValue;
        notifyChange(strings[9], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isNextEnabled() {
        return nextEnabled;
    }

    @Override
    public void setNextEnabled(boolean flag) {
        boolean oldValue = nextEnabled,
                newValue = flag;
        nextEnabled = newValue;
        notifyChange(strings[11], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isBackEnabled() {
        WizardModel wizard = getWizard();
        // Forced false when the page's index equals the page count and there is more than one
        // page. Example: with 3 pages, a page whose index is 3 reports false whatever backEnabled
        // holds; with 1 page, the stored flag is returned.
        if(wizard != null && wizard.getPageCount() == getIndex() && wizard.getPageCount() > 1)
            return false;
        else
            return backEnabled;
    }

    @Override
    public void setBackEnabled(boolean flag) {
        boolean oldValue = backEnabled,
                newValue = flag;
        backEnabled = newValue;
        notifyChange(strings[6], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isSkipEnabled() {
        WizardModel wizard = getWizard();
        // The model's first page always reports skip as disabled; other pages, and pages with no
        // model, return the stored flag.
        if(wizard != null && wizard.getFirstPage() == this)
            return false;
        else
            return skipEnabled;
    }

    @Override
    public void setSkipEnabled(boolean flag) {
        boolean oldValue = skipEnabled,
                newValue = flag;
        skipEnabled = newValue;
        notifyChange(strings[4], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean flag) {
        boolean oldValue = visible,
                newValue = flag;
        visible = newValue;
        notifyChange(strings[0], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    @Override
    public void setCancelEnabled(boolean flag) {
        boolean oldValue = cancelEnabled,
                newValue = flag;
        cancelEnabled = newValue;
        notifyChange(strings[2], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isHelpEnabled() {
        return helpEnabled;
    }

    @Override
    public void setHelpEnabled(boolean flag) {
        boolean oldValue = helpEnabled,
                newValue = flag;
        helpEnabled = newValue;
        notifyChange(strings[1], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isFinishEnabled() {
        return finishEnabled;
    }

    @Override
    public void setFinishEnabled(boolean flag) {
        boolean oldValue = finishEnabled,
                newValue = flag;
        finishEnabled = newValue;
        notifyChange(strings[8], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public boolean isCloseEnabled() {
        return closeEnabled;
    }

    @Override
    public void setCloseEnabled(boolean flag) {
        boolean oldValue = closeEnabled,
                newValue = flag;
        closeEnabled = newValue;
        notifyChange(strings[5], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public int getIndex() {
        // Returns 0 when no model is reachable; otherwise the model's indexOf decides, with no
        // range check here.
        if(getWizard() == null)
            return 0;
        else
            return getWizard().indexOf(this);
    }

    @Override
    public boolean canEnter() {
        return true;
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    @Override
    public boolean canFinish() {
        return true;
    }

    @Override
    public boolean canAdvance() {
        return true;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean flag) {
        boolean oldValue = valid,
                newValue = flag;
        valid = newValue;
        // WizardController's propertyChange skips activating a new page whose isValid is false.
        notifyChange(strings[10], Boolean.valueOf(oldValue), Boolean.valueOf(newValue));
    }

    @Override
    public String toString() {
        // Builds the class name, the separator in strings[7] and then the page name.
        return (new StringBuilder(String.valueOf(getClass().getName()))).append(strings[7]).append(name).append("").toString();
    }

    @Override
    public void markBusy() {
        // Only sets the flag; unlike the reporting setters, nothing reaches the model.
        setBusy(true);
    }

    @Override
    public void performAction() {
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public List getItems() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String s) {
        String oldName = name;
        name = s;
        // The old name is passed to notifyChange, which calls equals on it, so the name before the
        // change must not be null.
        notifyChange(strings[3], oldName, s);
    }

    @Override
    public WizardModel getWizard() {
        // Fetches the model from navigator.getController on every call, so replacing the navigator
        // changes which model later reports go to.
        if(navigator == null)
            return null;
        else
            return navigator.getController();
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean flag) {
        busy = flag;
    }

    protected com.nokia.em.poseidon.frameworks.mvc.Model createModel() {
        return null;
    }

    @Override
    public void setNavigator(WizardNavigator wizardNavigator) {
        navigator = wizardNavigator;
    }

    @Override
    public Component getComponent() {
        // Casts the MVC view to Component, so this throws ClassCastException if the view is not a
        // Component.
        return (Component)getView();
    }

    @Override
    public String getHint() {
        return "";
    }

    @Override
    public boolean activate() {
        // Returning true makes WizardController's constructor refresh the model after activating
        // the first page.
        return true;
    }

    @Override
    public void setWizard(Wizard wizard) {
        group = wizard;
    }

    /**
     * An inactive page is drawn as such in the step list.
     */
    @Override
    public void setEnabled(boolean flag) {
        active = flag;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Called when the wizard refreshes its pages; a page that shows changing
     * data updates it here.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void setLocked(boolean flag) {
        locked = flag;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Called before the page is shown first; a page builds its component
     * here and calls this method.
     */
    @Override
    public void initialize() {
        initialized = true;
    }

    @Override
    public String getHeader() {
        // Returns the description, so header and description are the same text.
        return description;
    }

    @Override
    public String getTitle() {
        // Follows the name, including changes made later with setName.
        return getName();
    }

    @Override
    public List getButtons() {
        return null;
    }

    @Override
    public com.nokia.em.poseidon.frameworks.wizard.WizardPage getContentPage() {
        // The page serves as its own content page.
        return this;
    }

    @Override
    public boolean isNextVisible() {
        // isNextVisible, isBackVisible, isFinishVisible and isCancelVisible all return true here;
        // a subclass can override any of them.
        return true;
    }

    @Override
    public boolean isBackVisible() {
        return true;
    }

    @Override
    public boolean isFinishVisible() {
        return true;
    }

    @Override
    public boolean isCancelVisible() {
        return true;
    }
}
