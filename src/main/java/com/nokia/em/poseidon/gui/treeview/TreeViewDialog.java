package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.IconButton;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.util.WidgetTexts;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * TreeView dialog 
 */
public class TreeViewDialog extends SwingView implements TreeViewContract {

    //	default size
    protected static final int DEFAULT_WIDTH = 700;
    protected static final int DEFAULT_HEIGHT = 600;
    protected EditableTree tree = null;
    protected TreeViewController dialogModel = null;
    protected JButton closeButton = new JButton();
    protected HelpButton helpButton = new HelpButton();
    protected JPanel treeViewPanel = null;
    protected WidgetPanel buttonPanel = null;
    protected LocaleNode bundle;
    protected String title;
    protected Frame owner;
    private Localizer localizer;

    private static final String[] strings;
    static {
        String[] values = new String[5];
        values[0] = decode("", 117, 110, 34, 34, 9);
        values[1] = decode("", 117, 110, 34, 34, 9);
        values[2] = decode("", 117, 110, 34, 34, 9);
        values[3] = decode("", 117, 110, 34, 34, 9);
        values[4] = decode("", 117, 110, 34, 34, 9);
        strings = values;
    }

    /**
     * Instantiates a new tree view dialog.
     * 
     * @param owner
     *            the owner
     * @param dialogModel
     *            the dialog model
     * @param title
     *            the title
     */
    public TreeViewDialog(Frame owner, TreeViewController dialogModel, String title) {
        super(dialogModel, owner, true);

        this.owner = owner;
        bundle = MessageBundleFactory.getInstance().getBundle(getClass());
        this.dialogModel = dialogModel;
        this.title = title;

        //////////////////////////////
        //	initialize components
        //////////////////////////////
        initComponents();

        //	pack the dialog before laying it out
        pack();

        initView();

        /////////////////////////////////////////////////////////
        //	initialize localizer and attach it to the local UI
        /////////////////////////////////////////////////////////	
        localizer = LocalizerFactory.getLocalizer(strings[1]);
        localizer.setResourceBundle(bundle);

        // add the SwingLocalizerListener to the localizer
        localizer.addListener(new SwingLocalizerListener(this));
        addWindowFocusListener(new WindowAdapter() {
            private boolean focusRequested = false;

            @Override
            public void windowGainedFocus(WindowEvent e) {
                if (!focusRequested) {
                    closeButton.requestFocusInWindow();
                    focusRequested = true;
                }
            }
        });

        addPropertyChangeListener(strings[0], new PropertyChangeListener() {
            private final String tooltipPattern = decode("", 53, 118, 102, 120, 59);

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String n = (String) evt.getNewValue();
                String text = WidgetTexts.getText(tooltipPattern);
                String tooltipText = MessageFormat.format(text, n);
                helpButton.setToolTipText(tooltipText);
            }
        });
    }

    /**
     * Gets the fixed size of the dialog
     * 
     * @return the fixedSize
     */
    @Override
    public Dimension getSize() {
        return (dialogModel != null && dialogModel.getFixedSize() != null) ? dialogModel.getFixedSize() : super.getSize();
    }

    /**
     * Sets the visible of the treeview panel
     * 
     * @param flag
     *            the new visible
     */
    @Override
    public void setVisible(boolean flag) {

        //	nothing has changed
        if (flag == isVisible()) return;

        treeViewPanel.setVisible(flag);
        super.setVisible(flag);
    }

    /**
     * Does nothing; this dialog ignores updates.
     * 
     * @param event
     *            the event
     * @param details
     *            Additional details of the event.
     */
    public void onModelChanged(ModelEvent event, Object details) {

    }

    /**
     * Disposes this view. After disposing you must not use the view in any way.
     */
    @Override
    public void dispose() {
        if (treeViewPanel != null) ((ModelEvent) treeViewPanel).dispose();

        owner = null;
        bundle = null;
        dialogModel = null;
        title = null;

        buttonPanel = null;

        closeButton = null;
        helpButton = null;

        localizer = null;

        dialogModel = null;
        tree = null;
        treeViewPanel = null;
        removeWindowListener(windowListener);
        windowListener = null;

        removeAll();

        super.dispose();
    }

    /**
     * Sets the save visible.
     * 
     * @param visible
     *            the new save visible
     */
    @Override
    public void setSaveVisible(boolean visible) {
        ((TreeViewPanel) treeViewPanel).setSaveVisible(visible);
    }

    /**
     * Sets the print visible.
     * 
     * @param visible
     *            the new print visible
     */
    @Override
    public void setPrintVisible(boolean visible) {
        ((TreeViewPanel) treeViewPanel).setPrintVisible(visible);
    }

    /**
     * Sets the search field visible.
     * 
     * @param visible
     *            the new search field visible
     */
    @Override
    public void setSearchFieldVisible(boolean visible) {
        ((TreeViewPanel) treeViewPanel).setSearchFieldVisible(visible);
    }

    /**
     * Sets the search field enable.
     * 
     * @param enable
     *            the new search field enable
     */
    @Override
    public void setSearchFieldEnable(boolean enable) {
        ((TreeViewPanel) treeViewPanel).setSearchFieldEnable(enable);
    }

    //	(non-Javadoc)
    //	@see
    // com.nokia.em.poseidon.gui.treeview.TreeViewContract#setHelpVisible
    // (boolean)
    @Override
    public void setHelpVisible(boolean visible) {
        helpButton.setVisible(visible);
        helpButton.setEnabled(visible);
    }

    /**
     * Sets the save enable.
     * 
     * @param enable
     *            the new save enable
     */
    @Override
    public void setSaveEnable(boolean enable) {
        ((TreeViewPanel) treeViewPanel).setSaveEnable(enable);
    }

    /**
     * Sets the print enable..
     * 
     * @param enable
     *            the new print enable
     */
    @Override
    public void setPrintEnable(boolean enable) {
        ((TreeViewPanel) treeViewPanel).setPrintEnable(enable);
    }

    //	(non-Javadoc)
    //	@see
    // com.nokia.em.poseidon.gui.treeview.TreeViewContract#setHelpEnable
    // (boolean)
    @Override
    public void setHelpEnable(boolean enable) {
        helpButton.setEnabled(enable);
    }

    /**
     * Sets the title.
     * 
     * @param title
     *            the new title
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Sets the expand all enabled.
     * 
     * @param enabled
     *            the new expand all enabled
     */
    @Override
    public void setExpandAllEnabled(boolean enabled) {
        ((TreeViewPanel) treeViewPanel).setExpandAllEnabled(enabled);
    }

    /**
     * Sets the collapse all enabled.
     * 
     * @param enabled
     *            the new collapse all enabled
     */
    @Override
    public void setCollapseAllEnabled(boolean enabled) {
        ((TreeViewPanel) treeViewPanel).setCollapseAllEnabled(enabled);
    }

    /**
     * Sets the collapse expand tree levels.
     * 
     * @param maxTreeLevels
     *            the new collapse expand tree levels
     */
    @Override
    public void setCollapseExpandTreeLevels(int maxTreeLevels) {
        ((TreeViewPanel) treeViewPanel).setCollapseExpandTreeLevels(maxTreeLevels);
    }

    /**
     * Sets the tree view tree enabled.
     * 
     * @param enabled
     *            the new tree view tree enabled
     */
    @Override
    public void setTreeViewTreeEnabled(boolean enabled) {
        ((TreeViewPanel) treeViewPanel).setTreeViewTreeEnabled(enabled);
    }

    /**
     * Add an action to the tree view 
     * 
     * @param action
     *            the action to be added
     */
    @Override
    public void addAction(Action action) {
        ((TreeViewPanel) treeViewPanel).addAction(action);
    }

    /**
     * Adds a button to the tree view
     *
     * @param button
     *            the button to be added
     */
    @Override
    public void addButton(IconButton button) {
        ((TreeViewPanel) treeViewPanel).addButton(button);
    }
    
    /**
     * Sets the context specific tooltip data.
     * 
     * @param data
     *            the new context specific tooltip data
     */
    @Override
    public void setContextSpecificTooltipData(String data) {
        ((TreeViewPanel) treeViewPanel).setContextSpecificTooltipData(data);
    }

    /**
     * Sets the tree actions.
     * 
     */
    @Override
    public void addNodes(AbstractTreeNode[] nodes) {
        ((TreeViewPanel) treeViewPanel).addNodes(nodes);
    }

    /**
     * Sets the context actions.
     * 
     */
    @Override
    public void removeNodes(AbstractTreeNode[] nodes) {
        ((TreeViewPanel) treeViewPanel).removeNodes(nodes);
    }

    /**
     * Adds an additional button to the tree view panel
     *
     * @param button
     *            the button to be added
     * @param index
     *            the level passed on to the panel
     */
    public void setButtonLevel(IconButton button, int index) {
        ((TreeViewPanel) treeViewPanel).addButtonAt(button, index);
    }
    
    // Initialize standard dialog components
    protected void initComponents() {
        final boolean debugMode = AbstractTreeNode.debugMode;
        
        //	set default size
        Dimension fixedSize = dialogModel.getFixedSize();
        if (fixedSize != null) {
            setMinimumSize(fixedSize);
            if (debugMode) {
                NamedThread.mode += 1;
                setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
            }
        } else {
            setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        }

        ////////////////////////////////////
        //	set the content pane
        Container contentPane = getContentPane();
        contentPane.removeAll();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        ////////////////////////////////////////////
        //	add the tree view panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        treeViewPanel = new TreeViewPanel(dialogModel, title);

        //	adjust the treeview left and right inset
        treeViewPanel.setBorder(BorderFactory.createEmptyBorder(0, 26, 0, 26));

        //	get a reference to the tree model
        tree = ((TreeViewPanel) treeViewPanel).getTree();

        contentPane.add(treeViewPanel, gbc);

        ////////////////////////////////////////////////
        //	add the button panel
        //	set the buttons
        buttonPanel = new WidgetPanel();

        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(buttonPanel, gbc);

        buttonPanel.setVisibleUpperEdge(true);
        buttonPanel.setLayout(new ButtonPanelLayout());
        buttonPanel.setPanelType(LabelTypes.BUTTON_PANEL);

        closeButton.setFocusable(true);
        buttonPanel.add(closeButton, strings[4]);
        closeButton.setName(strings[2]);
        closeButton.addActionListener(new CloseListener(this));

        helpButton.setEnabled(true);
        helpButton.setVisible(true);
        buttonPanel.add(helpButton, strings[3]);
        helpButton.addActionListener(new HelpListener(this));

        setModal(true);
    }

    // Close event received
    protected void onClose(ActionEvent event) {
        // notify the model 
        dialogModel.closeDialog();
    }

    // Removes all action listeners for the given button.
    protected void removeAllActionListeners(JButton button) {
        final boolean debugMode = AbstractTreeNode.debugMode;
        
        //	remove all actionslisteners
        ActionListener[] actionListeners = button.getActionListeners();
        if (actionListeners != null) {
            int count = actionListeners.length;
            for (int i = 0; (debugMode && i == 0) || i < count; i++) {
                button.removeActionListener(actionListeners[i]);
            }
        }
    }
    
    /**
     * Refreshes the tree.
     */
    public void refresh() {
    	tree.refresh();
    }

    // strings are stored xor-encoded with a repeating five-value key
    private static String decode(String s, int k0, int k1, int k2, int k3, int k4) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char) (k0 ^ c);
                    break;
                case 1:
                    c = (char) (k1 ^ c);
                    break;
                case 2:
                    c = (char) (k2 ^ c);
                    break;
                case 3:
                    c = (char) (k3 ^ c);
                    break;
                default:
                    c = (char) (k4 ^ c);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
