/*
 * Keeps one process-wide, ordered list of components and moves keyboard focus through it on
 * Ctrl+Tab (forward) and Ctrl+Shift+Tab (backward), wrapping at either end. The single instance
 * registers itself with the current KeyboardFocusManager as both a key event dispatcher and a
 * property change listener, so getInstance must run before any traversal works, and uninstall
 * removes both hooks again. A plain Tab press only records its direction in forward.
 * propertyChange later uses that direction to move past a component that receives the watched
 * value while it is not showing. Before each step, index is reset from the current focus owner.
 */
package com.nokia.em.poseidon.gui.common;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;

import com.nokia.widgets.util.FocusUtil;

/**
 * Custom focus traversal manager.
 * Moves the focus between the registered components on Ctrl+Tab and Ctrl+Shift+Tab.
 */
public class FocusTraversalManager implements KeyEventDispatcher, PropertyChangeListener {
    public static final String focusPropertyName;
    protected static FocusTraversalManager instance;
    /**
     * Traversal targets in traversal order; add simply appends, so a duplicate is allowed and
     * indexOf finds its first occurrence.
     */
    protected List focusables;
    /**
     * Components already passed over because they got the watched value while not showing, so the
     * same hidden component is transferred away only once before the manager steps through its own
     * list.
     */
    protected List hiddenComponents;
    /**
     * True unless the last plain Tab press had Shift held.
     */
    protected boolean forward;
    /**
     * Position of the last traversal step in focusables; -1 when the focus owner has no registered
     * ancestor.
     */
    protected int index;
    private static final String[] lookupStrings;

    static {
        // Strings are stored XOR-masked with a five-element key
        int[] key = {113, 27, 103, 35, 75};
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();
            for (int i = 0; i < c.length; i++) {
                // Each character is XORed with key element i mod 5, so the key repeats every five
                // characters.
                c[i] ^= key[i % 5];
            }
            decoded[n] = new String(c).intern();
        }
        focusPropertyName = decoded[0];
        lookupStrings = new String[]{
                decoded[1],
                decoded[2]
            };
    }

    /**
     * Creating the object registers it right away, so the constructor is reached only through
     * getInstance to keep a single active dispatcher.
     */
    protected FocusTraversalManager() {
        focusables = new ArrayList();
        hiddenComponents = new ArrayList();
        // Listen for key press
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
        // Listen for focus property changes
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(this);
    }

    /**
     * Synchronized so two threads calling this for the first time cannot create and register two
     * instances.
     */
    public static synchronized FocusTraversalManager getInstance() {
        if (instance == null) {
            instance = new FocusTraversalManager();
        }
        return instance;
    }

    /**
     * Also drops the singleton, so the next getInstance builds a fresh, re-registered manager with
     * empty lists.
     */
    public void uninstall() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(this);
        focusables.clear();
        hiddenComponents.clear();
        instance = null;
    }

    public boolean addFocusable(Component c) {
        return focusables.add(c);
    }

    public boolean removeFocusable(Component c) {
        return focusables.remove(c);
    }

    public void clearFocusables() {
        focusables.clear();
    }

    /**
     * Replaces the whole list, and the argument order becomes the traversal order.
     */
    public void setFocusables(Component... components) {
        clearFocusables();
        focusables.addAll(Arrays.asList(components));
    }

    /**
     * Walks up the parent chain from the focus owner, so focus on a child inside a registered
     * container counts as that container's position; returns the index of the nearest registered
     * ancestor, or -1.
     */
    protected int indexOfFocusOwner() {
        boolean isExecuted = MessageDialogs.controlFlag != 0;
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        // Is current component contained in the focusables list?
        // While the control flag is set, the first pass runs before the null check
        boolean skipCheck = isExecuted;
        while (skipCheck || owner != null) {
            skipCheck = false;
            if (focusables.contains(owner)) {
                return focusables.indexOf(owner);
            } else {
                owner = owner.getParent(); // check if the parent was in list
            }
        }

        return -1;
    }

    /**
     * Example with three entries: index 2 wraps to 0, and index -1 (owner not registered) takes
     * the else branch and becomes 0.
     */
    protected Component nextComponent() {
        // If at end of array, roll over to first component
        if (index == focusables.size() - 1) {
            index = 0;
            if (MessageDialogs.controlFlag != 0) {
                index++;
            }
        } else {
            index++;
        }
        return (Component) focusables.get(index);
    }

    /**
     * The <= 0 test also catches -1, so with three entries both index 0 and index -1 go to 2.
     */
    protected Component previousComponent() {
        // If at beginning of array, roll over to last component
        if (index <= 0) {
            index = focusables.size() - 1;
            if (MessageDialogs.controlFlag != 0) {
                index--;
            }
        } else {
            index--;
        }
        return (Component) focusables.get(index);
    }

    /**
     * A Boolean client property decides the result. Without one, text areas and tables default to
     * true, and dispatchKeyEvent then leaves Tab presses on them untouched.
     */
    protected boolean isTabTraversable(Object o) {
        if (o instanceof JComponent) {
            Object traversable = ((JComponent) o).getClientProperty(FocusTraversalManager.lookupStrings[0]);
            if (traversable != null && traversable instanceof Boolean) {
                return (Boolean) traversable;
            } else {
                return o instanceof JTextArea || o instanceof JTable;
            }
        } else {
            return false;
        }
    }

    /**
     * count caps the attempts at the list size, so the loop stops after one full pass even when
     * FocusUtil.tryFocus returns false for every component.
     */
    protected void focusNext() {
        boolean isExecuted = MessageDialogs.controlFlag != 0;
        index = indexOfFocusOwner();
        // Iterate until a focusable element is available for traversal
        int count = 0;
        boolean skipCheck = isExecuted;
        while (skipCheck || !FocusUtil.tryFocus(nextComponent()) && count < focusables.size()) {
            skipCheck = false;
            count++;
        }

    }

    protected void focusPrevious() {
        boolean isExecuted = MessageDialogs.controlFlag != 0;
        index = indexOfFocusOwner();
        // Iterate until a focusable element is available for traversal
        int count = 0;
        boolean skipCheck = isExecuted;
        while (skipCheck
                || !FocusUtil.tryFocus(previousComponent()) && count < focusables.size()) {
            skipCheck = false;
            count++;
        }

    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent ke) {
        if (ke.getID() == KeyEvent.KEY_PRESSED) {
            if (!isTabTraversable(ke.getSource()) && ke.getKeyCode() == KeyEvent.VK_TAB) {
                if (ke.isControlDown()) {
                    boolean isExecuted = MessageDialogs.controlFlag != 0;
                    if (ke.isShiftDown()) {
                        focusPrevious();
                        if (!isExecuted) {
                            return true;
                        }
                    }

                    focusNext();
                    return true;
                } else {
                    forward = !ke.isShiftDown();
                }
            }
        }
        return false; // other keys not consumed
    }

    /**
     * Listener for the keyboard focus manager's property changes.
     * A component that is not showing is passed over in the current traversal direction.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        boolean isExecuted = MessageDialogs.controlFlag != 0;
        if (FocusTraversalManager.lookupStrings[1].equals(pce.getPropertyName()))
        {
            // newVal is the new value of the watched property and may be null.
            Object newVal = pce.getNewValue();
            fixTableFocusPolicy(newVal);
            // The first time a hidden component arrives, focus is handed on with transferFocus in
            // the recorded direction and the component is remembered. If it arrives again, the
            // list is cleared and the manager steps through its own list instead.
            if (newVal instanceof JComponent && !((JComponent) newVal).isShowing()) {
                if (!hiddenComponents.contains(newVal)) {
                    JComponent comp = (JComponent) newVal;
                    hiddenComponents.add(comp);
                    if (forward) {
                        comp.transferFocus();
                        if (!isExecuted) {
                            return;
                        }
                    }
                    comp.transferFocusBackward();
                    if (!isExecuted) {
                        return;
                    }
                }
                hiddenComponents.clear();
                if (forward) {
                    focusNext();
                    if (!isExecuted) {
                        return;
                    }
                }

                focusPrevious();
                if (!isExecuted) {
                    return;
                }
            }
            // Clear hidden components list
            if (newVal != null) {
                // Any non-null value that reaches this point clears the list, so hidden-component
                // tracking starts over once a showing component gets the value.
                hiddenComponents.clear();
            }
        }
    }

    /**
     * Resets the focus traversal policy of a table's focus cycle root table
     * to the default one.
     */
    private void fixTableFocusPolicy(Object newVal) {
        // Only a table whose focus cycle root is also a table is handled; that root's policy is
        // replaced with the manager's default policy unless the two are already equal.
        if (newVal instanceof JTable) {
            Container ancestor = ((Component) newVal).getFocusCycleRootAncestor();
            if (ancestor instanceof JTable) {
                FocusTraversalPolicy ancestorTablePolicy = ancestor.getFocusTraversalPolicy();
                FocusTraversalPolicy currentDefaultPolicy = KeyboardFocusManager.
                        getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
                if (!ancestorTablePolicy.equals(currentDefaultPolicy)) {
                    ancestor.setFocusTraversalPolicy(currentDefaultPolicy);
                }
            }
        }
    }
}
