package com.nokia.em.poseidon.gui.treeview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;

public abstract class AbstractTreeNode implements ExpandableTreeNode {
	
	static {
		String[] names = new String[8];
		KEY_F = decode("");
		KEY_D = decode("");
		KEY_I = decode("");
		KEY_G = decode("");
		KEY_H = decode("");
		KEY_E = decode("");
		names[0] = decode("");
		names[1] = decode("");
		names[2] = decode("");
		names[3] = decode("");
		names[4] = decode("");
		names[5] = decode("");
		names[6] = decode("");
		names[7] = decode("");
		eventNames = names;
	}

/**
* Decodes an obfuscated string constant by XOR-ing its characters with a
* repeating five-value key.
*
* @param encoded the encoded string
* @return the decoded, interned string
*/
private static String decode(String encoded) {
	char[] chars = encoded.toCharArray();
	int i = 0;
	while (i < chars.length) {
		int k;
		switch (i % 5)
		{
			case 0 :
			k = 31;
			break;
			
			case 1 :
			k = 13;
			break;
			
			case 2 :
			k = 61;
			break;
			
			case 3 :
			k = 13;
			break;
			
			default:
			k = 14;
			break;
		}
		chars[i] = (char)(chars[i] ^ k);
		i++;
	}
	return (new String(chars)).intern();
}

public static final int  MODE_FIRST=0;

public static final int  MODE_SECOND=0x1;

public static final int   MODE_THIRD=2;

/** property in the resource bundle */
public static final String KEY_D;

/** property in the resource bundle */
public static final String KEY_E;

/** property in the resource bundle */
public static final String KEY_F;

/** property in the resource bundle */
public static final String KEY_G;

/** property in the resource bundle */
public static final String KEY_H;

/** property in the resource bundle */
public static final String KEY_I;

// property name constants for change events
static private final String eventNames[];

public static boolean debugMode = false;

/** the label to display to the user */
protected String label = null;

/** True if this node should appear as enabled in the view. */
protected boolean enabled = false;

/** True if this node should appear as selected in the view. */
protected boolean selected = false;

/** The depth of this node, counted from the root node of the view. */
protected int depth;

/** cellEditor to be used; will be returned by getCellEditor() */
protected TreeCellEditor cellEditor;

/** cellRenderer to be used; will be returned by getCellRenderer() */
protected TreeCellRenderer cellRenderer;

/** the node's children */
protected Vector<AbstractTreeNode> children;

/** listeners: the node will inform them of change events */
protected Vector<PropertyChangeListener> listeners;

/** this node's localizer */
protected Localizer localizer;

/** this node's parent */
protected AbstractTreeNode parent;


/**
* Constructs a node with the given label, enabledness and depth. An AbstractTreeNode
* is a data object for the TreeView.
*
* @param label the label for the node
* @param enabled true if the node should appear enabled
* @param depth the node's depth
*/
public AbstractTreeNode(String label, boolean enabled, int depth) {
	super();
	this.label = label;
	this.enabled = enabled;
	this.depth = depth;
	localizer = LocalizerFactory.getLocalizer(getClass().getName());
}

/**
* Cleanup method for when this node is deleted. Calls dispose() on all
* the children, cleans up all references that can be cleaned.
* Exceptions thrown while disposing the children are ignored.
*/
public void dispose() {
	if (this.listeners != null)
		this.listeners.clear();
	synchronized (this) {
		if (children != null) {
			try {
				Iterator i = children.iterator();
				while (i.hasNext()) {
					AbstractTreeNode node = (AbstractTreeNode) i.next();
					node.dispose();
				}
			} catch (Exception e) {
			}
			children.clear();
		}
		children = null;
		parent = null;
	}
	cellEditor = null;
}

/**
* Returns the label for this node.
*
* @return the label
*/
public String getLabel() {
	return label;
}

/**
* Sets the label for this node. Doesn't fire change events.
*
* @param label the new label for the node
*/
public void setLabel(String label) {
	this.label = label;
}

/**
* Sets the enabled-ness for this node. Doesn't fire change events.
*
* @param enabled
*            true if the node should appear enabled.
*/
public void setEnabled(boolean enabled) {
	this.enabled = enabled;
}

/**
* Returns the enabled-ness for this node.
*
* @return true if the node should appear enabled in the view.
*/
public boolean isEnabled() {
	return enabled;
}

/**
* Sets the selected state of the node, won't fire change events.
*
* @param selected
*            the new value for the node's selected state
*/
public void setSelected(boolean selected) {
	this.selected = selected;
}

/**
* Returns true when the node should appear as selected in the tree view.
*
* @return true if the node should appear as selected.
*/
public boolean isSelected() {
	return selected;
}

/**
* Returns the depth of the node.
*
* @return the node's depth
*/
public int getDepth() {
	return depth;
}

/**
* Sets the cell editor for this node and fires a change event.
*
* @param cellEditor
* 		  the new cell editor
*/
public void setCellEditor(TreeCellEditor cellEditor) {
	this.cellEditor = cellEditor;
	firePropertyChange(AbstractTreeNode.eventNames[2], this.cellEditor );
}

/**
* Sets the cell renderer for this node and fires a change event.
*
* @param cellRenderer the new cell renderer
*/
public void setCellRenderer(TreeCellRenderer cellRenderer ) {
	this.cellRenderer = cellRenderer;
	firePropertyChange(AbstractTreeNode.eventNames[ 0], this.cellRenderer);
}

/**
* Returns the node's editor.
*
* @return the node's editor.
*/
public TreeCellEditor getCellEditor() {
	return cellEditor;
}

/**
* Returns the cell renderer for this node.
*
* @return the cell renderer for this node
*/
public TreeCellRenderer getCellRenderer( ) {
	return cellRenderer;
}

/**
* Returns this node's parent.
*
* @return the parent node
*/
public AbstractTreeNode getParent() {
	return parent;
}

/**
* Sets this node's parent. Doesn't fire change events.
*
* @param parent the new parent of this node
*/
public void setParent( AbstractTreeNode parent ) {
	this.parent = parent;
}

/**
* Adds a set of new child nodes and fires a change event with the added
* nodes. Will create the child nodes list if it's not there yet.
*
* @param nodes the new nodes to add.
*/
public void addChildren(AbstractTreeNode[] nodes) throws UnsupportedOperationException {
	if (children == null)
		children = new Vector<AbstractTreeNode>();
	synchronized (this) {
		for (int i = 0; i < nodes.length; i++) {
			children.add(nodes[i]);
			nodes[i].setParent(this);
		}
		firePropertyChange(AbstractTreeNode.eventNames[7], nodes);
	}
}

/**
* Adds a new child node to the end of the list and fires a change event
* with the added node. Will create the child nodes list if it's not there yet.
*
* @param node
* 		  the new node to add.
*/
public void addChild(AbstractTreeNode node) throws UnsupportedOperationException {
	if (children == null)
		children = new Vector<AbstractTreeNode>();
	synchronized (this) {
		children.add(node);
		node.setParent(this);
		AbstractTreeNode added[] = new AbstractTreeNode[1];
		added[0] = node;
		firePropertyChange(AbstractTreeNode.eventNames[3], added);
	}
}

/**
* Adds a new child node at the given index (0 is the first child) and fires
* a change event with the added node. Will create the child nodes list if
* it's not there yet.
*
* @param node
* 		  the new node to add.
* @param index
*		  the index at which to add this node
*/
public void insertChild(AbstractTreeNode node , int index) throws UnsupportedOperationException {
	if (children == null)
		children = new Vector<AbstractTreeNode>();
	synchronized (this) {
		children.add(index, node);
		node.setParent(this);
		AbstractTreeNode added[] = new AbstractTreeNode[1];
		added[0] = node;
		firePropertyChange(AbstractTreeNode.eventNames[1], added);
	}
}

/**
* Returns all children of the node in an array. Returns null if there are
* no children.
*
* @return all children of the node, or null.
*/
public AbstractTreeNode[] getChildren() throws UnsupportedOperationException {
	if (children == null)
		return null;
	AbstractTreeNode[] nodes = new AbstractTreeNode[children.size()];
	children.copyInto(nodes);
	return nodes;
}

/**
* Returns the index of the given child node, or 0 if there are no children.
*
* @param node the child node to look for
*/
public int indexOfChild(AbstractTreeNode node) throws UnsupportedOperationException{
	if (children == null)
		return 0;
	return children.indexOf(node);
}

/**
* Removes the given child node (if it exists) and fires a change event
* with the removed node.
*/
public void removeChild(AbstractTreeNode node) throws UnsupportedOperationException {
	if (children == null)
		return;
	synchronized (this) {
		children.removeElement(node);
		node.setParent(null);
		final AbstractTreeNode[] removed = new AbstractTreeNode[1];
		removed[0] = node;
		firePropertyChange(AbstractTreeNode.eventNames[6], removed);
	}
}

/**
* Removes the given child nodes (if they exist) and fires a change event
* with the removed nodes.
*/
public void removeChildren(AbstractTreeNode[] nodes) throws UnsupportedOperationException{
	if (children == null)
		return;
	synchronized (this) {
		for (int i = 0; i < nodes.length; i++) {
			children.removeElement(nodes[i]);
			nodes[i].setParent(null);
		}
		firePropertyChange(AbstractTreeNode.eventNames[4], nodes);
	}
}

/**
* Removes all child nodes of this node and fires a change event with the
* removed nodes.
*/
public void removeAllChildren() throws UnsupportedOperationException{
	if (children == null)
		return;
	synchronized (this) {
		AbstractTreeNode[] nodes = new AbstractTreeNode[children.size()];
		children.copyInto(nodes);
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].setParent(null);
		}
		children.removeAllElements();
		firePropertyChange(AbstractTreeNode.eventNames[5], nodes);
	}
}

/**
* Adds a listener to the node. From now on, the listener will be informed
* of the node's change events.
*
* @param listener the listener to add to the AbstractTreeNode.
*/
public void addPropertyChangeListener(PropertyChangeListener listener) {
	if (listeners == null)
		listeners = new Vector<PropertyChangeListener>();
	listeners.add(listener);
}

/**
* Removes a listener from the node.
*
* @param listener the listener to remove from the node.
*/
public void removePropertyChangeListener(PropertyChangeListener listener) {
	if (listeners == null)
		return;
	listeners.remove(listener);
}

/**
* Generates a change event and sends it to the listeners.
*
* @param name the property name
* @param newValue the new value of the property
*/
public void firePropertyChange(String name, Object newValue) {
	if (listeners == null)
		return;
	PropertyChangeEvent event = new PropertyChangeEvent(this, name, null,
			newValue);
	for (Iterator i = listeners.iterator(); i.hasNext();) {
		PropertyChangeListener listener = (PropertyChangeListener) i.next();
		if (listener != null)
			listener.propertyChange(event);
	}
}

/**
* Returns this node's label as a one-element array of strings.
*
* @return an array of strings
*/
/**
 * @return the texts of the node a search looks in
 */
public String[] getTexts() {
	return new String[] { label };
}

/**
 * @return true when the tree view scrolls to the node when it changes
 */
public boolean shouldReveal() {
	return false;
}

/**
 * @return the nodes this node refers to, the last of which the tree view shows
 * when it reveals this node; or null
 */
public AbstractTreeNode[] getReferences() {
	return null;
}

/**
 * @return true when the tree view expands the node when children are added to it
 */
@Override
public boolean isAutoExpand() {
	return false;
}

public String[] getPath() {
	String result[] = new String[1];
	result[0] = label;
	return result;
}

}
