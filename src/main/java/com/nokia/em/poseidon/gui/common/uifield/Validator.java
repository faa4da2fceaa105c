package com.nokia.em.poseidon.gui.common.uifield;

/**
 * Checks the value a field's component holds.
 *
 * @param <T> type of the values checked
 */
public interface Validator<T>
{
    /**
     * Checks the value of the field's component.
     * @param field the field
     * @param report <code>true</code> when the check follows an edit by the user,
     * so that a bad value is to be shown to the user
     * @return <code>true</code> if the value is good
     */
    boolean validate(UiField<?> field, boolean report);
}
