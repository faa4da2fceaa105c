package com.nokia.em.poseidon.services.snapshot;

/**
 * A part of a snapshot item that the user may choose to save or leave out.
 */
public class SnapshotModule {

    private final String name;

    private final boolean editable;

    private boolean selected = true;

    public SnapshotModule(String name, boolean editable) {
        this.name = name;
        this.editable = editable;
    }

    public String getName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
