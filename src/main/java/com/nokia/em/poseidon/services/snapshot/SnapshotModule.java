package com.nokia.em.poseidon.services.snapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a snapshot item that the user may choose to save or leave out.
 */
public class SnapshotModule {

    private final String name;

    private final boolean editable;

    /**
     * Modules start selected, so all of an item's modules are saved unless the user deselects
     * some.
     */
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

    /**
     * @return the selected ones of the modules, none if there are no modules
     */
    public static List<SnapshotModule> selected(List<SnapshotModule> modules) {
        // A new list is always returned, empty for null or when nothing is selected, so callers
        // need no null check.
        List<SnapshotModule> selected = new ArrayList<SnapshotModule>();
        if (modules != null) {
            for (SnapshotModule module : modules) {
                if (module.isSelected()) {
                    selected.add(module);
                }
            }
        }
        return selected;
    }
}
