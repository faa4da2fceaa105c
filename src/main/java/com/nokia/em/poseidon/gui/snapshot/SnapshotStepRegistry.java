/*
 * Holds named snapshot checks and validates them against the modules and options currently chosen
 * in a SnapshotSaver. validateAll stops at the first failing check, records that check's message
 * as the selected name and, for a step check, its step as the current step. When every check
 * passes, both are cleared. Adding or removing an entry notifies the listeners registered under
 * the matching property name. Checks are visited in HashMap order, so which failure gets reported
 * first does not follow insertion order.
 */
package com.nokia.em.poseidon.gui.snapshot;

import com.nokia.em.poseidon.snapshot.view.SnapshotSaver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

/**
 * The snapshot step registry holds snapshot entries, an entry can be added or
 * removed via name.
 */
public class SnapshotStepRegistry {

    public static final String PROPERTY_ADDED;
    public static final String PROPERTY_REMOVED;
    /**
     * Keyed by name; adding an existing name replaces its check.
     */
    private Map<String, SnapshotCheck> entries = new HashMap<String, SnapshotCheck>();
    private SnapshotSaver saveChooser;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private SnapshotStep currentStep;
    private String selectedName;
    private static final String[] strings;

    static {
        PROPERTY_REMOVED = decode("");
        PROPERTY_ADDED = decode("");
        strings = new String[] { decode(""), decode("") };
    }

    public void setSaveChooser(SnapshotSaver model) {
        saveChooser = model;
    }

    public void addEntry(String name, SnapshotCheck check) {
        entries.put(name, check);
        // Fires even when the name already existed, with the old value left null rather than set
        // to the replaced check.
        changeSupport.firePropertyChange(strings[0], null, check);
    }

    public void removeEntry(String name) {
        entries.remove(name);
        // The removed name travels as the old value, and the event fires even if that name was not
        // registered.
        changeSupport.firePropertyChange(strings[1], name, null);
    }

    public void addListener(String property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property, listener);
    }

    public void removeListener(String property, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(property, listener);
    }

    public void removeFirstListener(String property) {
        PropertyChangeListener[] aListener = changeSupport
                .getPropertyChangeListeners(property);
        // Removes only the first listener in the order PropertyChangeSupport returns them; with
        // none registered, nothing happens.
        if (aListener != null && aListener.length > 0) {
            changeSupport.removePropertyChangeListener(property, aListener[0]);
        }
    }

    public boolean validateAll() {
        for (Map.Entry entry : entries.entrySet()) {
            // With no saver set, every entry passes, so the call returns true and clears the
            // selection.
            if (saveChooser != null
                    && !((SnapshotCheck) entry.getValue()).matches(
                            saveChooser.getSelectedModules(), saveChooser.getSaveOptions())) {
                // The failing check's message, not its registry name, is stored as the selected
                // name.
                setSelectedName(((SnapshotCheck) entry.getValue())
                        .getMessage());
                applyEntry((SnapshotCheck) entry.getValue());
                return false;
            }
        }
        setSelectedName(null);
        applyEntry(null);
        return true;
    }

    private void applyEntry(SnapshotCheck entry) {
        // A plain SnapshotCheck, or null after all checks have passed, clears the current step.
        if (entry instanceof SnapshotStepCheck) {
            SnapshotStep step = ((SnapshotStepCheck) entry).getStep();
            setCurrentStep(step);
        } else {
            setCurrentStep(null);
        }
    }

    private void setSelectedName(String name) {
        selectedName = name;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public SnapshotStep getCurrentStep() {
        return currentStep;
    }

    private void setCurrentStep(SnapshotStep currentStep) {
        this.currentStep = currentStep;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Decodes an XOR encoded string constant.
     */
    private static String decode(String encoded) {
        // Same index-modulo-5 XOR loop, with this class's own five masks.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 110;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
