package com.nokia.em.poseidon.util.debugging;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

/**
 * Mnemonic inspector is a dialog that shows all defined Mnemonics in the selected window.
 * 
 */
public class MnemonicInspector extends JDialog {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Inner classes
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * The  Mnemonic entry class
     */
    private static class MnemonicEntry implements Comparable {
        /** reference to the mnemonic owner */
        private Component component;

        /** system mnemonic string (like alt + c) */
        private String shortcut;

        /** the owner's title (text) */
        private String title;

        /** Whether it is currently shown on screen or not */
        private boolean showing;

        /** Whether mnemonic is enabled or not */
        private boolean enabled;
        
        /** Whether mnemonic clashes with another shown mnemonic of the same key */
        private boolean selected;

        /** decoded string constants */
        private static final String[] strings;

        static {
            String[] encoded = new String[] {
                "", "" };
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                char[] charArray = encoded[index].toCharArray();
                for (int charIndex = 0; charIndex < charArray.length; charIndex++) {
                    int mask;
                    switch (charIndex % 5) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    default:
                        mask = 24;
                        break;
                    }
                    charArray[charIndex] ^= mask;
                }
                decoded[index] = (new String(charArray)).intern();
            }
            strings = decoded;
        }
        
        /**
         * Construct the Entry
         * 
         * @param component
         *                      The component holding this mnemonic
         * @param key
         *                      mnemonic the shortcut key
         * @param text
         *                      string the owner text
         * @param showing
         *                      boolean whether the component is shown
         * @param enabled
         *                      boolean whether the mnemonic is enabled
         */
        public MnemonicEntry(final Component component, final String key, final String text,
            final boolean showing, final boolean enabled) {
            this.component = component;
            this.shortcut = key;
            this.title = text;
            this.showing = showing;
            this.enabled = enabled;
        }

        /**
         * @return the component
         */
        public Component getComponent() {
            return component;
        }

        /**
         * @return the mnemonic shortcut string like: ALT + A
         */
        public String getShortcut() {
            return shortcut;
        }

        /**
         * @return the title of the mnemonic owner
         */
        public String getTitle() {
            return title;
        }

        /**
         * @return whether the owner is showing on screen
         */
        public boolean isShowing() {
            return showing;
        }

        /**
         * @return whether the mnemonic is enabled
         */
        public boolean isEnabled() {
            return enabled;
        }

        
        /**
         * set whether the mnemonic clashes with another shown mnemonic of the same key.
         * 
         * @param selected
         *                      whether this mnemonic clashes or not
         */
        public void setSelected(final boolean selected) {
            this.selected = selected;
        }

        /**
         * @return whether this mnemonic clashes with another shown mnemonic
         */
        public boolean isSelected() {
            return selected;
        }
        
        /**
         * Equality is determined by key only
         * 
         * @see Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(final Object obj) {
            if (!(obj instanceof MnemonicEntry)) {
                return false;
            }
            MnemonicEntry other = (MnemonicEntry) obj;
            if (shortcut.equals(other.getShortcut())) {
                return true;
            }
            return false;
        }

        /**
         * Mnemonic hash code is the has code of the Shortcut.
         * 
         * @see Object#hashCode()
         */
        @Override
        public int hashCode() {
            return shortcut.hashCode();
        }

        /**
         * The mnemonic is printed as follows, there are fields separated by colons.
         * <ol>
         * <li>The Mnemonic shortcut string like: Alt + A
         * <li>The Mnemonic owner class like: JMenuItem
         * <li>The text of the component holding this mnemonic </li>
         * </ol>
         * 
         * @see Object#toString()
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(shortcut);
            builder.append(strings[0]);
            builder.append(component.getClass().toString().substring(
                    component.getClass().toString().lastIndexOf("") + 1));
            builder.append(strings[1]);
            builder.append(title + "");
            return builder.toString();
        }

        /**
         * Compare one Mnemonic to another. Used for sorting, The ordering is determined by the
         * following:
         * <ol>
         * <li>The key string </li>
         * <li>Whether the owner is showing </li>
         * </ol>
         * 
         * @see Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(final Object other) {
            MnemonicEntry mnemonicEntry = (MnemonicEntry) other;
            int compare = this.getShortcut().compareTo(mnemonicEntry.getShortcut());
            if (compare != 0) {
                return compare;
            }
            compare = new Boolean(this.isShowing()).compareTo(mnemonicEntry.isShowing());
            return compare;
        }
    }

    /**
     * A JLabel that implements the ListCellRenderer
     * 
     */
    private static class EntryRenderer extends JLabel implements ListCellRenderer {
        /**
         * Gets the list cell renderer component.
         * 
         * @param list
         *                         JList
         * @param value
         *                         Object
         * @param index
         *                         int
         * @param isSelected
         *                         boolean
         * @param cellHasFocus
         *                         boolean
         * @return Component
         */
        public Component getListCellRendererComponent(final JList list,
                final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus) {
            if (value instanceof MnemonicEntry) {
                if (isSelected) {
                    setBackground(Color.DARK_GRAY);
                } 
                MnemonicEntry mnemonicEntry = (MnemonicEntry) value;
                setText(mnemonicEntry.toString());
                if (!mnemonicEntry.isShowing() || !mnemonicEntry.isEnabled())
                {
                    setForeground(Color.LIGHT_GRAY);
                    if (ComponentInspectorDialog.debugEnabled)
                    {
                        setForeground(new Color(75, 175, 75));
                    }
                }
                else
                {
                    setForeground(new Color(75, 175, 75));
                }
                
                if (mnemonicEntry.isSelected())
                {
                    setForeground(new Color(100, 25, 25));
                }
                
                setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            } else {
                return null;
            }
            return this;
        }

    }

    /**
     * A glass pane component that has the same size as the window and is used to highlight
     * components that define Mnemonics.
     * 
     */
    private static class HighlightPane extends JComponent {
        /** the list of rectangles to be highlighted */
        protected List<Rectangle> rectangles = new LinkedList<Rectangle>();

        /**
         * Constructs the highlight pane, which has the same size as the window.
         * 
         * @param parent
         *                   Window the parent window
         */
        public HighlightPane(final Window parent) {
            // same size of the parent
            setSize(parent.getSize());
        }

        /**
         * clears the rectangles from the pane
         */
        public void clear() {
            rectangles.clear();
        }

        /**
         * Adds a rectangle to the list of rectangles to be highlighted and repaints the pane
         * 
         * @param rectangle
         *                      The location to paint red rectangle
         */
        public void addRectangle(final Rectangle rectangle) {
            rectangles.add(rectangle);
            repaint();
        }

        /**
         * paints the all the rectangles
         * 
         * @param g
         *                  Graphics
         */
        protected void paintComponent(final Graphics g) {
            final boolean debug = ComponentInspectorDialog.debugEnabled;
            super.paintComponent(g);
            g.setColor(Color.RED);
            Iterator iterator = rectangles.iterator();
            for (boolean first = debug; first || iterator.hasNext(); first = false) {
                Rectangle rectangle = (Rectangle) iterator.next();
                g.setColor(new Color(255, 50, 50, 125));
                g.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                g.setColor(new Color(125, 50, 50));
                g.drawRect(rectangle.x + 1, rectangle.y + 1, rectangle.width - 1,
                    rectangle.height - 1);
                g.drawRect(rectangle.x, rectangle.y, rectangle.width + 1, rectangle.height + 1);
            }
        }
    }

    /** the highlight color for mnemonic components */
    private static final Color highlightColor = new Color(235, 135, 135);

    /** A map of the currently created windows indexed by their title and class name */
    protected Map windowMap = new HashMap();

    /** The root frame of the application */
    protected JFrame rootFrame;

    /** The current selected window */
    protected Window currentWindow;

    /** The window selecting combobox */
    protected JComboBox windowSelector;

    /** The main mnemonic list */
    protected JList mnemonicList;

    /** The list that holds currently clashing mnemonics */
    protected JList activeList;

    /** Reference to the container to inspect */
    protected Component rootContainer = null;

    /** Listener for tabbed pane changes, used to highlight the right mnemonics */
    private transient ChangeListener tabChangeListener;

    /** The highlighting pane that is used to highlight the mnemonic components */
    private HighlightPane glassPane;

    /** decoded string constants */
    private static final String[] strings;

    static{
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            for (int charIndex = 0; charIndex < charArray.length; charIndex++) {
                int mask;
                switch (charIndex % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 42;
                    break;
                }
                charArray[charIndex] ^= mask;
            }
            decoded[index] = (new String(charArray)).intern();
        }
        strings = decoded;
    }
    /**
     * Constructor for MnemonicInspector.
     * 
     * 
     * @param rootFrame
     *                      Frame the application root frame
     */
    public MnemonicInspector(final JFrame rootFrame) {
        super(rootFrame);
        final boolean debug = ComponentInspectorDialog.debugEnabled;
        this.rootFrame = rootFrame;
        this.currentWindow = rootFrame;
        glassPane = ensureGlassPane();
        tabChangeListener = new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                if (glassPane != null) {
                    glassPane.clear();
                }
                refresh();
                repaint();
            }
        };
        setModal(false);
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle(strings[13]);
        setLocationByPlatform(true);
        setAlwaysOnTop(true);
        applyStyle();

        setSize(450, 500);

        // create components
        JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        windowSelector = new JComboBox();
        windowSelector.setPrototypeDisplayValue(strings[16]);
        windowSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(final ItemEvent e) {
                if (!(windowSelector.getSelectedItem() instanceof String)) {
                    return;
                }
                String selected = (String) windowSelector.getSelectedItem();
                Window parent = (Window) windowMap.get(selected);
                if (parent == null || currentWindow == parent) {
                    return;
                }
                // if one selects a different window
                currentWindow = parent;
                if (glassPane != null) {
                    glassPane.clear();
                }
                // create a glass pane for the highlighting
                glassPane = ensureGlassPane();
                refresh();
                repaint();
            }
        });
        comboPanel.add(windowSelector);

        // create a button that refreshes the window list
        JButton refreshB = new JButton(strings[17]);
        refreshB.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                refreshWindowList();
            }
        });
        comboPanel.add(refreshB);

        // create a button that refreshes the mnemonic lists
        JButton refreshFields = new JButton(strings[10]);
        refreshFields.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (glassPane != null) {
                    glassPane.clear();
                }
                refresh();
                repaint();
            }
        });
        comboPanel.add(refreshFields);

        // add the combo panel to the dialog
        add(comboPanel, strings[19]);

        // create the main mnemonic panel
        JPanel defaultPanel = new JPanel();
        defaultPanel.setLayout(new BoxLayout(defaultPanel, BoxLayout.Y_AXIS));

        // add title for the first list
        JLabel l = new JLabel(strings[14]);
        l.setAlignmentX(Component.CENTER_ALIGNMENT);
        defaultPanel.add(l);

        // create the mnemonic list
        mnemonicList = new JList();
        mnemonicList.setCellRenderer(new EntryRenderer());
        defaultPanel.add(new JScrollPane(mnemonicList));

        // now add second list
        l = new JLabel(strings[12]);
        l.setAlignmentX(Component.CENTER_ALIGNMENT);
        defaultPanel.add(l);

        // create the clashing mnemonic list
        activeList = new JList();
        activeList.setCellRenderer(new EntryRenderer());
        defaultPanel.add(new JScrollPane(activeList));

        // add the panel to the dialog
        add(defaultPanel, strings[11]);

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton closeButton = new JButton(strings[18]);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // clears the highlights
                glassPane.clear();
                dispose();
            }
        });
        bottomPanel.add(closeButton);
        add(bottomPanel, strings[15]);
        refreshWindowList();
        pack();
        if (debug) {
            NamedThread.counter++;
        }
    }

    /**
     * Refreshes the current list of mnemonics.
     */
    protected void refresh() {
        final boolean debug = ComponentInspectorDialog.debugEnabled;
        // get the current window
        rootContainer = currentWindow;
        List mnemonicEntries = new ArrayList();
        collectMnemonics((Container) rootContainer, mnemonicEntries);
        Collections.sort(mnemonicEntries);
        // check for duplicates, mnemonics that has the same key AND are
        // BOTH shown on the screen at same time
        for (int i = 0; (debug && i == 0) || i < mnemonicEntries.size() - 1; i++) {
            MnemonicEntry mnemonic = (MnemonicEntry) mnemonicEntries.get(i);
            MnemonicEntry nextMnemonic = (MnemonicEntry) mnemonicEntries.get(i + 1);
            if (mnemonic.getShortcut().equals(nextMnemonic.getShortcut()) && mnemonic.isShowing()
                    && nextMnemonic.isShowing()) {
                // mark both as clashing
                mnemonic.setSelected(true);
                nextMnemonic.setSelected(true);
            }
        }
        
        DefaultListModel allMnemonicList = new DefaultListModel();
        DefaultListModel activeMnemonicList = new DefaultListModel();
        // show the mnemonics in the list
        Iterator entries = mnemonicEntries.iterator();
        for (boolean first = debug; first || entries.hasNext(); first = false) {
            MnemonicEntry mnemonicEntry = (MnemonicEntry) entries.next();
            allMnemonicList.addElement(mnemonicEntry);

            // colorize menus only
            if (mnemonicEntry.getComponent() instanceof JMenuItem) {
                // get rid of the colorization of the menu items
                JMenuItem item = (JMenuItem) mnemonicEntry.getComponent();
                if ((item.getBackground()).equals(highlightColor)) {
                    // reset the colors
                    item.setBackground(UIManager.getColor(strings[9]));
                    item.setBorder((Border) UIManager.get(strings[8]));
                }
            }
            
            // if the mnemonic clashes with another shown one
            if (mnemonicEntry.isSelected()) {
                activeMnemonicList.addElement(mnemonicEntry);
                
                if (mnemonicEntry.getComponent() instanceof JTabbedPane) {
                    // if the active mnemonic is a tabbed pane then find its index and
                    // get its boundaries, then add it ot the highlighted region
                    JTabbedPane tabbedPane = (JTabbedPane) mnemonicEntry.getComponent();
                    Rectangle rectangle = null;
                    int index = 0;
                    for (int tabIndex = 0; (debug && tabIndex == 0) || tabIndex < tabbedPane.getTabCount(); tabIndex++) {
                        String title = tabbedPane.getTitleAt(tabIndex);
                        if (title.equals(mnemonicEntry.getTitle())) {
                            index = tabIndex;
                            if (!debug) {
                                break;
                            }
                        }
                    }
                    Point parentPoint = new Point();
                    Point rootPoint = new Point();
                    SwingUtilities.convertPointToScreen(parentPoint, tabbedPane);
                    SwingUtilities.convertPointToScreen(rootPoint, SwingUtilities
                        .getRootPane(tabbedPane));
                    int xDiff = parentPoint.x - rootPoint.x;
                    int yDiff = parentPoint.y - rootPoint.y;
                    rectangle = tabbedPane.getBoundsAt(index);
                    if (rectangle != null) {
                        rectangle.x = rectangle.x + xDiff;
                        rectangle.y = rectangle.y + yDiff;
                        glassPane.addRectangle(rectangle);
                        if (debug) {
                            highlightComponent(mnemonicEntry.getComponent());
                        }
                    }
                }
                else if (mnemonicEntry.getComponent() instanceof JMenuItem) {
                    // set the menu background to be visible
                    JMenuItem item = (JMenuItem) mnemonicEntry.getComponent();
                    item.setBackground(highlightColor);
                    Color foreground = new Color(125, 50, 50);
                    item.setBorder(BorderFactory.createLineBorder(foreground, 2));
                    if (debug) {
                        highlightComponent(mnemonicEntry.getComponent());
                    }
                }
                else {
                    // highlight the component region
                    highlightComponent(mnemonicEntry.getComponent());
                }
            }
        }
        mnemonicList.setModel(allMnemonicList);
        activeList.setModel(activeMnemonicList);
    }

    /**
     * Highlights the given component in the glass pane.
     * 
     * @param comp
     *                   Component the component to hightlight
     */
    protected void highlightComponent(final Component comp) {
        if (SwingUtilities.getRootPane(comp) != null) {
            Point parentPoint = new Point();
            Point rootPoint = new Point();
            SwingUtilities.convertPointToScreen(parentPoint, comp);
            SwingUtilities.convertPointToScreen(rootPoint, SwingUtilities.getRootPane(comp));
            int xDiff = parentPoint.x - rootPoint.x;
            int yDiff = parentPoint.y - rootPoint.y;
            Rectangle rect = new Rectangle(xDiff, yDiff, comp.getBounds().width - 1, comp
                .getBounds().height - 1);
            glassPane.addRectangle(rect);
        }
    }

    /**
     * Attaches a change listener to all tabbs
     * 
     * @param tcont
     *                  Container the container to attach the change listener to
     */
    private void attachTabListeners(final Container tcont) {
        final boolean debug = ComponentInspectorDialog.debugEnabled;
        Component[] c = tcont.getComponents();
        for (int i = 0; (debug && i == 0) || i < c.length; i++) {
            if (c[i] instanceof JTabbedPane) {
                JTabbedPane pane = (JTabbedPane) c[i];
                // only if the change listener does not exist yet
                if (!Arrays.asList(pane.getChangeListeners()).contains(
                    tabChangeListener)) {
                    pane.addChangeListener(tabChangeListener);   
                }
            }
            // recursive call to attach listeners to all tabbed pane,
            // has to be called, because it could exist inside other components
            if (c[i] instanceof Container) {
                attachTabListeners((Container) c[i]);
            }
        }
    }

    /**
     * Collects the MnemonicEntry items of a container into the given list
     * 
     * @param c
     *                  The container in which to look for shortcuts.
     * @param resultList
     *                  The list receiving the MnemonicEntry items.
     */
    private void collectMnemonics(final Container c, final List<MnemonicEntry> resultList) {
        final boolean debug = ComponentInspectorDialog.debugEnabled;
        Component[] components = c.getComponents();
        for (int i = 0; (debug && i == 0) || i < components.length; i++) {
            // if the component is button (or enherited from it)
            if (components[i] instanceof AbstractButton) {
                if (components[i] instanceof JMenu) {
                    JMenu menu = (JMenu) components[i];
                    Component[] menuItems = menu.getMenuComponents();
                    for (int j = 0; (debug && j == 0) || j < menuItems.length; j++) {
                        if (menuItems[j] instanceof JMenuItem) {
                            JMenuItem item = (JMenuItem) menuItems[j];
                            if (item.getAccelerator() != null) {
                                // accelerator
                                // get the keystroke
                                String accelKey = KeyEvent.getKeyModifiersText(
                                    item.getAccelerator().getModifiers());
                                String keyText = KeyEvent.getKeyText(item.getAccelerator()
                                    .getKeyCode());
                                String displayString = accelKey + strings[0] + keyText;
                                String text = item.getText();
                                // in case of menu items the mnemonic does not matter
                                MnemonicEntry mnemonicEntry = new MnemonicEntry(
                                    item, displayString, text, true, true);
                                resultList.add(mnemonicEntry);
                                if (!debug) {
                                    continue;
                                }
                            }

                            int mnemonicKey = item.getMnemonic();
                            if (mnemonicKey != 0) {
                                // regular mnemonic
                                // get the key stroke
                                String keyText = KeyEvent.getKeyText(mnemonicKey);
                                String text = item.getText();

                                // in case of menu items the mnemonic does not matter
                                MnemonicEntry mnemonicEntry = new MnemonicEntry(
                                    item, keyText, text, true, true);
                                resultList.add(mnemonicEntry);
                            }
                        }
                    }
                }

                AbstractButton button = (AbstractButton) components[i];
                int mnemonicKey = button.getMnemonic();
                if (mnemonicKey != 0) {
                    // get the key stroke
                    String keyText = KeyEvent.getKeyText(mnemonicKey);
                    String text = button.getText();
                    boolean showing = components[i].isShowing();
                    boolean enabled = components[i].isEnabled();

                    // create entry for the mnemonic
                    MnemonicEntry mnemonicEntry = new MnemonicEntry(
                        components[i], keyText, text, showing, enabled);
                    resultList.add(mnemonicEntry);
                }
            }
            // else if we are dealing with a label
            else if (components[i] instanceof JLabel) {
                JLabel label = (JLabel) components[i];
                int mnemonicKey = label.getDisplayedMnemonic();
                if (mnemonicKey != 0) {
                    // get the key stroke
                    String keyText = KeyEvent.getKeyText(mnemonicKey);
                    String text = label.getText();
                    boolean showing = components[i].isShowing();
                    boolean enabled = components[i].isEnabled();

                    // create entry for the mnemonic
                    MnemonicEntry mnemonicEntry = new MnemonicEntry(
                        components[i], keyText, text, showing, enabled);
                    resultList.add(mnemonicEntry);
                }
            } else if (components[i] instanceof JTabbedPane) {
                // tabbed pane
                JTabbedPane pane = (JTabbedPane) components[i];
                for (int index = 0; (debug && index == 0) || index < pane.getTabCount(); index++) {
                    int mnemonicKey = pane.getMnemonicAt(index);
                    if (mnemonicKey != 0 && mnemonicKey != -1) {
                        // get the key stroke
                        String keyText = KeyEvent.getKeyText(mnemonicKey);
                        String title = pane.getTitleAt(index);
                        boolean showing = components[i].isShowing();
                        boolean enabled = components[i].isEnabled();

                        // create entry for the mnemonic
                        MnemonicEntry mnemonicEntry = new MnemonicEntry(
                            components[i], keyText, title, showing, enabled);
                        resultList.add(mnemonicEntry);
                    }
                }
            }

            // if the components are containers call this function
            // recursively to get the inner mnemonics
            if (components[i] instanceof Container) {
                collectMnemonics((Container) components[i], resultList);
            }
        }
    }

    /**
     * Applies a decoration style to this dialog through reflection.
     */
    protected void applyStyle() {
        try {
            Class styleClass = Class.forName(strings[5]);
            Enum decoratorEnum = Enum.valueOf(styleClass, strings[6]);
            getClass().getMethod(strings[4], new Class[] {
                styleClass }).invoke(this, new Object[] {
                decoratorEnum });
        } catch (final RuntimeException e) {
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(this, strings[3], strings[7],
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Refresh the window list and layout it in the menu appropriately.
     */
    protected void refreshWindowList() {
        final boolean debug = ComponentInspectorDialog.debugEnabled;
        // clear the old map
        windowMap.clear();
        // iterate owned windows, skipping this dialog and the option pane root frame
        for (int i = 0; (debug && i == 0) || i < rootFrame.getOwnedWindows().length; i++) {
            Window ownedWindow = rootFrame.getOwnedWindows()[i];
            // add title and window to the map if it is not this dialog
            if (ownedWindow != this
                    && (ownedWindow != JOptionPane.getRootFrame() || debug)) {
                String title = ownedWindow.getName();

                // if one wants to get the title of the window (as seen by the user) then
                // use the following code
                if (ownedWindow instanceof Dialog) {
                    // cast and get title
                    Dialog dialog = (Dialog) ownedWindow;
                    title = dialog.getTitle();
                } else if (ownedWindow instanceof JFrame) {
                    JFrame frame = (JFrame) ownedWindow;
                    title = frame.getTitle();
                }
                // no thank you to the windows without a title
                if (title != null && title.trim().length() > 0) {
                    String className = ownedWindow.getClass().getName();
                    windowMap.put(title + strings[2] + className + "", ownedWindow);
                }
            }
        }

        // now add the root frame as well using its title
        String className = rootFrame.getClass().getName();
        windowMap.put(rootFrame.getTitle() + strings[1] + className + "", rootFrame);
        windowSelector.removeAllItems();
        // now fill the selector with the known windows
        Iterator values = windowMap.keySet().iterator();
        for (boolean first = debug; first || values.hasNext(); first = false) {
            String title = (String) values.next();
            Window wnd = (Window) windowMap.get(title);
            if (wnd == rootFrame) {
                // the root frame gets into the top
                windowSelector.insertItemAt(title, 0);
                if (debug) {
                    windowSelector.addItem(title);
                }
            }
            else {
                windowSelector.addItem(title);
            }
        }
        windowSelector.setSelectedIndex(0);
        currentWindow = rootFrame;
    }

    /**
     * Gets or installs the highlight glass pane of the current window.
     * 
     * @return HightlightPane the hightLight pane to use, or null if the current window is
     *         neither a JDialog nor a JFrame
     */
    protected HighlightPane ensureGlassPane() {
        // checks first if the glass pane if null, appropriately create a
        // glass pane based on the type of the current window
        HighlightPane glass = null;
        if (currentWindow instanceof JDialog) {
            JDialog dialog = (JDialog) currentWindow;
            if (dialog.getGlassPane() != null
                    && dialog.getGlassPane() instanceof HighlightPane) {
                glass = (HighlightPane) dialog.getGlassPane();
            } else {
                glass = new HighlightPane(dialog);
                dialog.setGlassPane(glass);
                glass.setVisible(true);
            }
        } else if (currentWindow instanceof JFrame) {
            JFrame dialog = (JFrame) currentWindow;
            if (dialog.getGlassPane() != null
                    && dialog.getGlassPane() instanceof HighlightPane) {
                glass = (HighlightPane) dialog.getGlassPane();
            } else {
                glass = new HighlightPane(dialog);
                dialog.setGlassPane(glass);
                glass.setVisible(true);
            }
        }
        // make sure the glass pane is clear
        if (glass != null) {
            glass.clear();
        }
        return glass;
    }

    /**
     * Clears the visual highlights from the glass pane.
     */
    protected void clearHighlights() {
        if (glassPane != null) {
            glassPane.clear();
            currentWindow.repaint();
        }
    }
}
