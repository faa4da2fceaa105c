package com.nokia.em.poseidon.gui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * An option pane whose options may be actions: each action becomes a button
 * that performs it and then closes the pane with the action as its value.
 */
public class OptionPane extends JOptionPane {
    /**
     * Tells whether the initial value is made the default button.
     */
    private final boolean firstDefault;
    /**
     * The buttons made for the action options.
     */
    private final Map<Object, JButton> buttons = new HashMap<Object, JButton>();

    public OptionPane(Object message, int messageType, int optionType, Icon icon,
            boolean firstDefault) {
        super(message, messageType, optionType, icon);
        this.firstDefault = firstDefault;
    }

    @Override
    public void setOptions(Object[] options) {
        // Buttons from an earlier call are dropped, so setInitialValue maps only the current
        // actions.
        buttons.clear();
        // A null array is passed on unchanged.
        Object[] items = options;
        if (options != null) {
            // Works on a copy, so the caller's array keeps its actions.
            items = new Object[options.length];
            for (int i = 0; i < options.length; i++) {
                items[i] = options[i];
                if (options[i] instanceof Action) {
                    final Object option = options[i];
                    JButton button = new JButton();
                    button.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            setValue(option);
                        }
                    });
                    // added last, so the action runs before the value is set
                    button.setAction((Action) option);
                    // Keyed by the action, so setInitialValue can swap an action for its button.
                    buttons.put(option, button);
                    items[i] = button;
                }
            }
        }
        super.setOptions(items);
    }

    @Override
    public void setInitialValue(Object initialValue) {
        // The pane's options hold buttons, so an action given as initial value is swapped for its
        // button; other values pass unchanged.
        JButton button = buttons.get(initialValue);
        super.setInitialValue(button != null ? button : initialValue);
    }

    @Override
    public void selectInitialValue() {
        // With firstDefault false, the pane leaves its initial value unselected when shown.
        if (firstDefault) {
            super.selectInitialValue();
        }
    }
}
