package com.nokia.em.poseidon.gui.raml.edit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.nokia.widgets.checkboxtree.CheckBoxTree;

/**
 * Selection utility (between table and abstract tree selection)
 *
 */
public class CheckBoxSelection {

	protected static final int initialCapacity = 100;
	private final EditMessages owner;
	private boolean ordered = true;
	private boolean grouped = true;

	/**
	 * Constructor
	 * @param owner
	 */
	public CheckBoxSelection(EditMessages owner) {
		this.owner = owner;
	}
	
	/**
	 * List item names
	 * @return sorted item names
	 */
	public List<String> getItemNames() {
		
		// get item names
		List<String> itemNames = new ArrayList<String>(initialCapacity);

		Iterator<ComparedRevision> iterator = getItems().iterator();

		if (iterator.hasNext()) {
			do {
				itemNames.add(iterator.next().getName());
			} while (iterator.hasNext());
		}
		
		sortNames(itemNames);
		
		return itemNames;
			
	}
	
	/**
	 * Current selected message
	 * @return
	 */
	public final ComparedRevision getCurrentItem() {
		return owner.getSelectedRevision();
	}
	
	/**
	 * List of Message data items
	 * @return
	 */
	protected final List<ComparedRevision> getItems() {
		return owner.getRevisions();
	}

	/**
	 * Apply selection
	 * @param tree
	 */
	public final void applySelection(CheckBoxTree tree) {
		List<String> selected = getSelectedNames(tree);
		sortNames(selected);
		owner.applySelection(selected, this.ordered, this.grouped);	
	}	

	/**
	 * Get list of selected items
	 * @param abstractComponent
	 * @return
	 */
	public final List<String> getSelectedNames(CheckBoxTree abstractComponent) {
		
		boolean au = EditMessages.alternateFlow;

		TreePath[] selectionPaths = abstractComponent.getSelectionPaths();
		List<String> selected = new ArrayList<String>();
		if (selectionPaths == null) {
			return selected;
		}

		int i = 0;

		// in the alternate flow the first path is read without checking
		if (au || i < selectionPaths.length) {
			do {
				DefaultMutableTreeNode selectedTreeNode = (DefaultMutableTreeNode) selectionPaths[i]
						.getLastPathComponent();

				// check if data is selected (leaf!) and not ROOT
				if (selectedTreeNode.isLeaf()
						&& !selectedTreeNode.isRoot()) {
					String messageShortName = (String) selectedTreeNode.getUserObject();
					selected.add(messageShortName);
				}

				i++;
			} while (i < selectionPaths.length);
		}
		
		return selected;
	}

	/**
	 * @param ordered the ordered to set
	 */
	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	/**
	 * @param grouped the grouped to set
	 */
	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}	

        private void sortNames(List<String> nameList) {
            Collections.sort(nameList, new NumericSuffixComparator(this));
        }        
}
