/*
 * Wraps a ComparedRevision with a display name copied from it at construction, so list widgets
 * that render toString show that name.
 */
package com.nokia.em.poseidon.gui.raml.edit;

/**
 * List item representation
 * Carries pointer to original item
 *
 */
public class ListItem {

    private String name;
    private ComparedRevision item;
    
    /**
     * Constructor ListItem
     * @param item
     */
    public ListItem(ComparedRevision item) {
	this.name = item.getName();
	this.item = item;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComparedRevision getItem() {
        return item;
    }

    /**
     * Replacing the item leaves the name unchanged; call setName as well if the shown text must
     * follow the new item.
     */
    public void setItem(ComparedRevision item) {
        this.item = item;
    }

    @Override
    public String toString() {
	return name;
    }
}
