package com.nokia.em.poseidon.demos.components.mvc2;

import com.nokia.em.poseidon.frameworks.mvc.Model;

/**
 * The model of the MVC demo: one text value; a change is told to the
 * listening controllers.
 */
class ValueModel extends Model
{
    private String value = "";

    String getValue()
    {
        return value;
    }

    void setValue(String value)
    {
        // Stored before firing, so listeners that read getValue see the new value.
        this.value = value;
        fireModelChanged(value);
    }
}
