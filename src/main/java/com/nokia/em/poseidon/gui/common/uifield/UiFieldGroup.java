/*
 * Keeps an ordered list of distinct fields and applies one operation to each in insertion order:
 * update, finish, validate, release, visibility or enablement. Duplicates are found with equals,
 * which the shown fields do not override, so only the same instance counts as a duplicate.
 */
package com.nokia.em.poseidon.gui.common.uifield;

import java.util.ArrayList;
import java.util.List;

public class UiFieldGroup
{
    private List<UiField<?>> fields;
    
    public UiFieldGroup() {
        this.fields = new ArrayList<UiField<?>>();
    }
    
    public void addField(final UiField<?> uiField) {
        if (!this.fields.contains(uiField)) {
            this.fields.add(uiField);
        }
    }
    
    public boolean removeField(final UiField<?> uiField) {
        return this.fields.remove(uiField);
    }
    
    public void updateAll() {
        for (final UiField<?> uiField : this.fields) {
            uiField.update();
        }
    }
    
    public void finishAll() {
        for (final UiField<?> uiField : this.fields) {
            uiField.onFinished();
        }
    }
    
    /**
     * Stops at the first invalid field, so validators of later fields do not run. An empty group
     * is valid.
     */
    public boolean validateAll(final boolean b) {
        for (final UiField<?> uiField : this.fields) {
            if (!uiField.validate(b)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Only detaches listeners; the fields stay in the list until removeField is called.
     */
    public void releaseAll() {
        for (final UiField<?> uiField : this.fields) {
            uiField.release();
        }
    }
    
    public void setVisibleAll(final boolean visible) {
        for (final UiField<?> uiField : this.fields) {
            uiField.setVisible(visible);
        }
    }
    
    public void setEnabledAll(final boolean enabled) {
        for (final UiField<?> uiField : this.fields) {
            uiField.setEnabled(enabled);
        }
    }
}
