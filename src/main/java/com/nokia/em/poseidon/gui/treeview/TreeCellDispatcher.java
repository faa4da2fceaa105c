/*
 * Routes each tree node's rendering and editing to a per-node renderer and editor held in two maps
 * keyed by the tree's DefaultMutableTreeNode. The constructor registers the whole model from its
 * root and listens to each node's AbstractTreeNode user object, so propertyChange can swap a
 * node's editor or renderer later. The editor-side calls from Swing first choose currentEditor
 * (from the event's location, the selection or the node passed in) and then forward to it;
 * stopCellEditing, cancelCellEditing and getCellEditorValue act on whichever editor was chosen
 * last. CellEditorListeners added here are stored and copied onto every editor, including editors
 * supplied later. After dispose the maps, tree and model are gone and the dispatcher cannot be
 * reused.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.nokia.em.poseidon.frameworks.mvc.Controller;

/**
 * Handles editing and rendering of individual nodes of the tree by
 * delegating to the editor and renderer registered for each node
 */
public class TreeCellDispatcher 
implements TreeCellRenderer, TreeCellEditor, PropertyChangeListener, FocusListener
{
    /**
     * Values are either the node's own renderer or a fallback object created in registerNode that
     * also serves as the node's editor.
     */
    private Hashtable<DefaultMutableTreeNode, TreeCellRenderer> rendererMap = new Hashtable<DefaultMutableTreeNode, TreeCellRenderer>();
    private Hashtable<DefaultMutableTreeNode, TreeCellEditor> editorMap = new Hashtable<DefaultMutableTreeNode, TreeCellEditor>();
    private TreeCellRenderer currentRenderer;
    /**
     * Set by isCellEditable, shouldSelectCell and getTreeCellEditorComponent; the forwarding
     * editor methods use it and fall back to defaults while it is null.
     */
    private TreeCellEditor currentEditor;
    private String treeName;
    private EditableTree tree;
    /**
     * Stays null until the first addCellEditorListener, and attach and detach do nothing while it
     * is null.
     */
    private Vector<CellEditorListener> cellEditorListeners;
    private TreeModel treeModel;
    private Controller controller;
    
    public TreeCellDispatcher(Controller controller, EditableTree tree, TreeModel model, String name)
    {
        treeName = name;
        this.tree = tree;
this.treeModel = model;
this.controller = controller;

// Lets focusGained put a selection in place when the tree gains focus.
tree.addFocusListener(this);

// The model root must be a DefaultMutableTreeNode whose user object is an AbstractTreeNode, or the
// casts here and in registerNode throw.
registerNode((DefaultMutableTreeNode)model.getRoot());
    }

    /** 
     * Adds to the edit/render map all the objects, found by walking
     * the tree in recursive way
     */
    public void registerNode(DefaultMutableTreeNode node)
    {
        if(node == null)
        {
            return;
        }
        // A null user object ends the walk at this node, so none of its children get registered
        // either.
        AbstractTreeNode tnode = (AbstractTreeNode)node.getUserObject();
        if(tnode == null)
        {
            return;
        }
        
        // Only when the node supplies neither does one fallback object fill both maps; a node that
        // supplies only one of the two gets no entry in the other map.
        if(tnode.getCellEditor() == null && tnode.getCellRenderer() == null)
        {
            TreeNodeEditorRenderer renderer = new TreeNodeEditorRenderer(controller, treeName, treeModel);
            editorMap.put(node, renderer);
            rendererMap.put(node, renderer);
        }

        if(tnode.getCellEditor() != null)
        {
            editorMap.put(node, tnode.getCellEditor());
        }
        if(tnode.getCellRenderer() != null)
        {
            rendererMap.put(node, tnode.getCellRenderer());
        }
        
        // This listener lets propertyChange replace map entries later; unregisterNode removes it
        // again.
        tnode.addPropertyChangeListener(this);
        Enumeration children = node.children();
        while(children.hasMoreElements())
        {
            registerNode((DefaultMutableTreeNode)children.nextElement());
        }
    }

    public void dispose()
    {
        // The fallback object is stored in both maps, so its dispose runs once for each map it
        // appears in.
        Iterator it = rendererMap.values().iterator();
        while(it.hasNext())
        {
            Object renderer = it.next();
            if(renderer instanceof TreeNodeEditorRenderer)
                ((TreeNodeEditorRenderer)renderer).dispose();
        }

        it = editorMap.values().iterator();
        while(it.hasNext())
        {
        	Object editor = it.next();
        	if(editor instanceof TreeNodeEditorRenderer)
        	    ((TreeNodeEditorRenderer)editor).dispose();
        }
        
        rendererMap.clear();
        rendererMap = null;
        editorMap.clear();
        editorMap = null;
        currentRenderer = null;
        currentEditor = null;
        treeModel = null;
        if(cellEditorListeners != null)
        {
            cellEditorListeners.clear();
        }
        cellEditorListeners = null;
        controller = null;
        // With tree set to null, propertyChange no longer looks up nodes, so events arriving after
        // dispose change nothing.
        tree.removeFocusListener(this);
        tree = null;
    }

    /** 
     * Reverse operation that removes from edit/render map all 
     * the objects, found by walking the tree in recursive way
     */
    public void unregisterNode(DefaultMutableTreeNode node)
    {
        // Unlike registerNode there are no null checks: the node and its user object must both be
        // non-null.
        AbstractTreeNode tnode = (AbstractTreeNode)node.getUserObject();
        tnode.removePropertyChangeListener(this);
        editorMap.remove(node);
        rendererMap.remove(node);

        Enumeration children = node.children();
        while(children.hasMoreElements())
        {
            unregisterNode((DefaultMutableTreeNode)children.nextElement());
        }
    }
    
    /**
     * Walks the subtree, finds all the objects and adds the 
     * previously registered CellEditorListeners to them
     */
    public void attachEditorListeners(DefaultMutableTreeNode node)
    {
        if(cellEditorListeners == null)
        {
            return;
        }
        
        // Only editors already present in editorMap receive listeners, so the subtree has to be
        // registered before this runs.
        TreeCellEditor editor = editorMap.get(node);
        if(editor != null)
        {
            Iterator it = cellEditorListeners.iterator();
            while(it.hasNext())
            {
                editor.addCellEditorListener((CellEditorListener)it.next());
            }
        }
        Enumeration children = node.children();
        while(children.hasMoreElements())
        {
            attachEditorListeners((DefaultMutableTreeNode)children.nextElement());
        }
    }
    
    /**
     * Walks the subtree and removes the previously registered
     * CellEditorListeners from its editors
     */
    public void detachEditorListeners(DefaultMutableTreeNode node)
    {
        if(cellEditorListeners == null)
        {
            return;
        }

        TreeCellEditor editor = editorMap.get(node);
        if(editor != null)
        {
            Iterator it = cellEditorListeners.iterator();
            while(it.hasNext())
            {
                editor.removeCellEditorListener((CellEditorListener)it.next());
            }
        }
        Enumeration children = node.children();
        while(children.hasMoreElements())
        {
            detachEditorListeners((DefaultMutableTreeNode)children.nextElement());
        }
    }
    
    // TreeCellEditor interface implementation
    
    public boolean isCellEditable(EventObject anEvent)
    {
        DefaultMutableTreeNode node = null;
        // A null event means editing was started without a mouse event, so the selected row
        // decides; that requires a selection path.
        if (anEvent == null)
        {
            node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
        }
        else if (anEvent instanceof MouseEvent)
        {
            MouseEvent mev = (MouseEvent)anEvent;
            Point mousePoint = mev.getPoint();
            // Maps the mouse position to the row beneath it and takes that row's node.
            TreePath path = tree.getPathForLocation(mousePoint.x,mousePoint.y);
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
        }
        
        if(node != null)
        {
            // A node without an editor keeps the previous choice: after a click on node A with
            // editor E, a click on node B without one still asks E.
            TreeCellEditor editor = editorMap.get(node);
            if(editor != null)
            {
                currentEditor = editor;
            }
        }
        if(currentEditor != null)
        {
            return currentEditor.isCellEditable(anEvent);
        }
        return false;
    }

    public void removeCellEditorListener(CellEditorListener l)
    {
        // The listener is attached to or removed from every registered editor now, and the stored
        // list covers editors that arrive later.
        Enumeration keys = editorMap.keys();
        while(keys.hasMoreElements())
        {
            TreeCellEditor editor = editorMap.get(keys.nextElement());
            editor.removeCellEditorListener(l);
        }
        if(cellEditorListeners == null)
        {
            return;
        }
        cellEditorListeners.remove(l);
    }

    public boolean shouldSelectCell(EventObject anEvent)
    {
        DefaultMutableTreeNode node = null;
        if (anEvent == null)
        {
            node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
        }
        else if (anEvent instanceof MouseEvent)
        {
            MouseEvent mev = (MouseEvent)anEvent;
            Point mousePoint = mev.getPoint();
            TreePath path = tree.getPathForLocation(mousePoint.x,mousePoint.y);
            node = (DefaultMutableTreeNode)path.getLastPathComponent();
        }
        
        if(node != null)
        {
            TreeCellEditor editor = editorMap.get(node);
            if(editor != null)
            {
                currentEditor = editor;
            }
        }
        if(currentEditor != null)
        {
            return currentEditor.shouldSelectCell(anEvent);
        }
        // With no editor chosen yet the cell may still be selected.
        return true;
    }

    public boolean stopCellEditing()
    {
        if(currentEditor != null)
        {
            return currentEditor.stopCellEditing();
        }
        return true;
    }

    public void addCellEditorListener(CellEditorListener l)
    {
        Enumeration keys = editorMap.keys();
        while(keys.hasMoreElements())
        {
            TreeCellEditor editor = editorMap.get(keys.nextElement());
            editor.addCellEditorListener(l);
        }
        if(cellEditorListeners == null)
        {
            cellEditorListeners = new Vector<CellEditorListener>();
        }
        cellEditorListeners.add(l);
    }

    public void cancelCellEditing()
    {
        if(currentEditor != null)
        {
            currentEditor.cancelCellEditing();
        }
    }

    public Object getCellEditorValue()
    {
        if(currentEditor != null)
        {
            return currentEditor.getCellEditorValue();
        }
        return null;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        // Replaced even when the node has no entry, in which case currentEditor becomes null here.
        currentEditor = editorMap.get(node);
        return currentEditor.getTreeCellEditorComponent(tree, value, selected, 
            expanded, leaf, row);
    }

    // TreeCellRenderer interface implementation
    
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
        // rendererMap is null only after dispose, and rendering then yields no component.
        if(rendererMap == null)
        {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        currentRenderer = rendererMap.get(node);
        return currentRenderer.getTreeCellRendererComponent(tree, value, 
            selected, expanded, leaf, row, hasFocus);
    }

    //PropertyChangeListener interface implementation

    private static final String[] lookupStrings;
    // Decodes the encoded strings by XOR with a repeating five-value key
    static {
		// Six slots filled in order as in the other table: slot 0 first, then each case n fills
		// slot n+1, and case 4 fills slot 5 and stops.
		String[] strings = new String[6];
		char uniqueChar;
		int currentIndex = -1;
		String currentString = "";
		decode:
		while (true) {
			char[] charArray = currentString.toCharArray();
			int k = charArray.length;
			for (int i = 0; i < k; i++) {
				switch (i%5) {
				case 0:
					uniqueChar = 57;
					break;
				case 1:
					uniqueChar = 95;
					break;
				case 2:
					uniqueChar = 78;
					break;
				case 3:
					uniqueChar = 108;
					break;
				default:
					uniqueChar = 65;
				}
				charArray[i] ^= uniqueChar;
			}

			currentString = new String(charArray).intern();
			switch (currentIndex) {
			case 0:
				strings[1] = currentString;
				currentIndex = 1;
				currentString = "";
				break;
			case 1:
				strings[2] = currentString;
				currentIndex = 2;
				currentString = "";
				break;
			case 2:
				strings[3] = currentString;
				currentIndex = 3;
				currentString = "";
				break;
			case 3:
				strings[4] = currentString;
				currentIndex = 4;
				currentString = "";
				break;
			case 4:
				strings[5] = currentString;
				break decode;
			default:
				strings[0] = currentString;
				currentIndex = 0;
				currentString = "";
			}
		}
		lookupStrings = strings;
	}

	public void propertyChange(PropertyChangeEvent evt)
    {
        Object source = evt.getSource();
        String name = evt.getPropertyName();
        DefaultMutableTreeNode node = null;
        // A node is looked up only when the property name matches slot 2, 3, 4 or 5, and the map
        // is changed only if that same name also matches slot 0 or 1.
        if((name.equals(lookupStrings[3]) || name.equals(lookupStrings[4]) ||
            name.equals(lookupStrings[2]) ||
            name.equals(lookupStrings[5])) && tree != null)
        {
            // Searches from the model root for the tree node whose user object sent the event.
            node = tree.findNode((DefaultMutableTreeNode)tree.getModel().getRoot(), 
                (AbstractTreeNode)source);
        }

        if(node != null)
        {
            if(name.equals(lookupStrings[0]))
            {
                // The new value must be a TreeCellRenderer, or the cast throws.
                rendererMap.put(node, (TreeCellRenderer)evt.getNewValue());
                return;
            }
            if(name.equals(lookupStrings[1]))
            {
                // The stored listeners are added to the replacement editor; the editor it replaces
                // is left with the listeners it had.
                editorMap.put(node, (TreeCellEditor)evt.getNewValue());
                if(cellEditorListeners == null)
                {
                    return;
                }
                for(int i = 0; i < cellEditorListeners.size(); i++)
                {
                    ((TreeCellEditor)evt.getNewValue()).addCellEditorListener(
                        cellEditorListeners.get(i));
                }
            }
        }
    }

public void focusGained(FocusEvent e)
{
	// Selecting row 0 when nothing is selected gives the selection-based branches of
	// isCellEditable and shouldSelectCell a path after focus arrives.
	if(tree.getSelectionPath() == null)
	{
		tree.setSelectionRow(0);
	}
}

public void focusLost(FocusEvent e)
{
}

/**
 * Releases the editors of a node that leaves the tree: the tree's editor
 * listeners are taken off them and the node and its children are forgotten.
 */
public void releaseEditor(DefaultMutableTreeNode node)
{
	// Detaching has to come first because it looks the editors up in editorMap, which
	// unregisterNode then empties for the subtree.
	detachEditorListeners(node);
	unregisterNode(node);
}
/**
 * Binds the tree's editor listeners to the editors the node still has.
 */
public void bindEditor(DefaultMutableTreeNode node)
{
	attachEditorListeners(node);
}
/**
 * Returns null for a node that was never registered or has been unregistered.
 */
public TreeCellEditor getEditor(DefaultMutableTreeNode node)
{
	return editorMap.get(node);
}
}
