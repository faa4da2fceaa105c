/*
 * Holds a row of AbstractButton components under a ButtonPanelLayout and offers ways to add,
 * insert, remove and look up buttons by position, text, name or icon. Both constructors run
 * initButtons, which sets the layout, border and a client property before adding the initial
 * buttons. Lookups read the panel's current child components and cast each one to AbstractButton,
 * so every child is expected to be a button. Text, name and icon lookups share one helper that
 * calls a getter, named in the string table, through reflection and compares its result with the
 * wanted value.
 */
package com.nokia.em.poseidon.gui.common.taskview;

import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.layout.ButtonPanelLayout;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public class TaskButtonPanel extends WidgetPanel
{
    /**
     * String table filled by the static initializer: entry 0 is a client property key, 1 and 2 are
     * layout constraints, and 3 to 5 are getter names for the lookups.
     */
    private static final String[] strings;
    
    public TaskButtonPanel() {
        // Passes an empty array, so the panel starts with its layout and border set but holds no
        // buttons.
        this(new AbstractButton[0]);
    }
    
    public TaskButtonPanel(final AbstractButton[] array) {
        this.initButtons(array);
    }
    
    public void addButtons(final AbstractButton[] array) {
        for (int i = 0; i < array.length; ++i) {
            this.add(array[i]);
        }
    }
    
    public void addButton(final AbstractButton abstractButton) {
        this.add(abstractButton);
    }
    
    public void insertButton(final AbstractButton abstractButton, final int n) {
        // Container.add treats -1 as append and throws IllegalArgumentException for any other
        // index outside 0 to the current component count.
        this.add(abstractButton, n);
    }
    
    public void addConstrainedButton(final AbstractButton abstractButton) {
        // The constraint object from the string table is handed to the panel's layout manager
        // along with the button.
        this.add(abstractButton, TaskButtonPanel.strings[2]);
    }
    
    public void insertConstrainedButton(final AbstractButton abstractButton, final int n) {
        // Uses table entry 1 as its constraint, while addConstrainedButton uses entry 2.
        this.add(abstractButton, TaskButtonPanel.strings[1], n);
    }
    
    public void removeButton(final int n) {
        this.remove(n);
    }
    
    /**
     * Removes only the first child whose text equals s. A child that is not an AbstractButton
     * throws ClassCastException, and a button whose text is null throws NullPointerException.
     */
    public void removeButtonByText(final String s) {
        final Component[] components = this.getComponents();
        for (int i = 0; i < components.length; ++i) {
            if (((AbstractButton)components[i]).getText().equals(s)) {
                this.remove(components[i]);
                break;
            }
        }
    }
    
    public void removeButtonInstance(final AbstractButton abstractButton) {
        this.remove(abstractButton);
    }
    
    public void removeAllButtons() {
        this.removeAll();
    }
    
    public AbstractButton getButton(final int n) {
        final Component[] components = this.getComponents();
        // Out-of-range indexes give null instead of throwing. For example, with three buttons both
        // n = 3 and n = -1 return null.
        if (n < 0 || n > components.length - 1) {
            return null;
        }
        return (AbstractButton)components[n];
    }
    
    public AbstractButton findButtonByText(final String s) {
        return this.findButtonByProperty(TaskButtonPanel.strings[5], s);
    }
    
    public AbstractButton findButtonByName(final String s) {
        return this.findButtonByProperty(TaskButtonPanel.strings[3], s);
    }
    
    public AbstractButton findButtonByIcon(final Icon icon) {
        return this.findButtonByProperty(TaskButtonPanel.strings[4], icon);
    }
    
    /**
     * Returns the first child for which the named public no-argument getter returns something
     * equal to value. Any exception ends the whole search with null rather than moving on to the
     * next child. This covers a missing method, a non-button child, or a null value when there is
     * at least one child.
     */
    private AbstractButton findButtonByProperty(final String getterName, final Object value) {
        final Component[] components = this.getComponents();
        for (int i = 0; i < components.length; ++i) {
            try {
                final AbstractButton abstractButton = (AbstractButton)components[i];
                // A null parameter-type array means no parameters. Because equals is called on
                // value, a getter that returns null simply fails the match.
                if (value.equals(abstractButton.getClass().getMethod(getterName, (Class<?>[])null).invoke(abstractButton, new Object[0]))) {
                    return abstractButton;
                }
            }
            catch (Exception ex) {
                return null;
            }
        }
        return null;
    }
    
    private void initButtons(final AbstractButton[] array) {
        // The layout is set before any button is added, so each initial button is registered with
        // ButtonPanelLayout when it goes in.
        this.setLayout(new ButtonPanelLayout());
        this.setBorder(WidgetBorders.createButtonPanelBorder());
        this.putClientProperty(TaskButtonPanel.strings[0], LabelTypes.BUTTON_PANEL);
        for (int i = 0; i < array.length; ++i) {
            this.add(array[i]);
        }
    }
    
    static {
        // Decodes the XOR-obfuscated string constants.
        final String[] encoded = { "", "", "", "", "", "" };
        // The key applied to each character repeats every five positions. Each result is interned,
        // so equal constants share one instance.
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 94;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }
}
