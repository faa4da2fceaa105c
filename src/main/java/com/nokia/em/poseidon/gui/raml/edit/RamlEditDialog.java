/*
 * Builds a modal, resizable dialog titled after the model's current item. It shows the model's
 * item names as leaves under one root in a check box tree, with two option check boxes and a note
 * above a Help/OK/Cancel button bar. The constructor runs initComponents, then setupFocusOrder,
 * then pack, and initComponents creates the button bar before layoutSidePanel sets the Cancel
 * text. The package-private fields tree, model, helpTopic and the two check boxes are read by the
 * separate listener classes. Those listeners push option changes into the model, apply the
 * selection on OK, or close the view. Component names, texts and layout strings are taken by index
 * from the constants table filled in the static initializer.
 */
package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.swing.SwingView;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.PathUtils;
import com.nokia.widgets.ButtonBar;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.HelpButton;
import com.nokia.widgets.checkboxtree.CheckBoxTree;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.InsetsLayout;
import com.nokia.widgets.util.OrderedFocusPolicy;
import com.nokia.widgets.util.ScaleUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog for choosing elements in a check box tree.
 */
public class RamlEditDialog extends SwingView {
    
    /**
     * Tab order of tree, OK, Cancel and Help, filled by setupFocusOrder once all four components
     * exist.
     */
    private final OrderedFocusPolicy focusPolicy = new OrderedFocusPolicy();
    /**
     * Bundle resolved for the runtime class, so a subclass gets its own bundle; it supplies texts,
     * the OK mnemonic and the note icon.
     */
    private final LocaleNode i18n;
    /**
     * Source of the title, the tree items and the selected names, and target of the option toggles
     * and of the OK selection.
     */
    protected final CheckBoxSelection model;
    
    private WidgetPanel treePanel;
    /**
     * Package-private so OkListener can pass it to the model when applying the selection.
     */
    CheckBoxTree tree;
    private JButton okButton;
    JCheckBox orderedCheckBox;
    JCheckBox groupedCheckBox;
    
    private WidgetPanel sidePanel;
    private WidgetPanel buttonBar;
    protected JButton cancelButton;
    protected JButton helpButton;
    /**
     * When null, Help falls back to onHelpRequested instead of the help service.
     */
    String helpTopic;
    
    /**
     * User object of the tree's root node; only the children come from the model.
     */
    private String rootLabel;
    
    /**
     * Check box tree that treats every path as selectable and re-evaluates the OK button after
     * each mouse release.
     */
    private class ElementTree extends CheckBoxTree {
        
        private RamlEditDialog owner;

        public ElementTree( DefaultMutableTreeNode root, RamlEditDialog owner ) {
            super( root );
            this.owner = owner;
        }

        protected CheckBoxTree.NodeHandler createNodeHandler() {
            return new TreeMouseHandler( this );
        }

        public boolean isSelectable( TreePath treePath ) {
            return true;
        }

        class TreeMouseHandler extends CheckBoxTree.NodeHandler {
            
            public TreeMouseHandler( CheckBoxTree tree ) {
                super( tree );
            }

            @Override
            public void mouseReleased( MouseEvent evt ) {
                super.mouseReleased( evt );
                owner.updateOkButtonState();
            }
        }
    }

    /**
     * The parent frame comes from the runtime's UserInterface service, so that service must be
     * available before construction; helpTopic may be null.
     */
    public RamlEditDialog( CheckBoxSelection model, String helpTopic, String rootLabel  ) {
        super( null, PoseidonRuntime.getInstance().getService(UserInterface.class).getFrame() );
        this.helpTopic = helpTopic;
        this.i18n = MessageBundleFactory.getInstance().getBundle( getClass() );
        this.model = model;
        this.rootLabel = rootLabel;
        initComponents();
        setupFocusOrder();
        pack();
    }

    private void initComponents() {
        Container contentPane = getContentPane();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        createSidePanel();
        addSidePanel( contentPane, gridBagConstraints );
        createButtonBar();
        addButtonBar( contentPane, gridBagConstraints );

        // The title formats a constant pattern with the current item's name, so the model must
        // have a current item before the dialog is built.
        setTitle( PathUtils.format( constants[7], model.getCurrentItem().getName() ) );
        configureSize();
        buildContent();
        layoutSidePanel();
        centerOnOwner();
        // Nothing here shows the dialog; modality takes effect when it is later made visible.
        setModal( true );
    }

    /**
     * Centres over the owner when either coordinate is 0, so a fresh dialog at (0, 0) is centred,
     * and so is one at (120, 0).
     */
    private void centerOnOwner() {
        Point location = getLocation();
        if( location.x == 0 || location.y == 0 ) {
            setLocationRelativeTo( getOwner() );
        }
    }

    private void createSidePanel() {
        sidePanel = new WidgetPanel( new InsetsLayout( 0, 0, 0, 0 ) );
        sidePanel.setBackground( UIManager.getColor( constants[21] ) );
        sidePanel.setVisibleLowerEdge( false );
    }

    private void addButtonBar( Container contentPane, GridBagConstraints gridBagConstraints ) {
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add( buttonBar, gridBagConstraints );
    }

    /**
     * Must run before addButtonBar because it installs the GridBagLayout that both adds rely on.
     */
    private void addSidePanel( Container contentPane, GridBagConstraints gridBagConstraints ) {
        contentPane.setLayout( new GridBagLayout() );
        gridBagConstraints.gridx = 0;
        // -1 is GridBagConstraints.RELATIVE, so each add goes below the previous one. The button
        // bar reuses these constraints with weighty 0, so it lands under the side panel and only
        // the panel grows vertically.
        gridBagConstraints.gridy = -1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        contentPane.add( sidePanel, gridBagConstraints );
    }
    
    /**
     * Protected so subclasses can build another bar, but it must still set cancelButton, okButton
     * and helpButton, which layoutSidePanel and setupFocusOrder use.
     */
    protected void createButtonBar() {
        buttonBar = new ButtonBar();
        buttonBar.putClientProperty( constants[2], LabelTypes.BUTTON_BAR );
        buttonBar.setVisibleUpperEdge( true );

        createCancelButton();
        createOkButton();
        createHelpButton();

        buttonBar.add( helpButton, constants[1] );
        buttonBar.add( okButton );
        buttonBar.add( cancelButton, constants[0] );
        cancelButton.requestFocus();
    }

    private void createCancelButton() {
        cancelButton = new JButton();
        cancelButton.setName( constants[22] );
        cancelButton.addActionListener( new CancelListener(this) );
    }

    private void createHelpButton() {
        helpButton = new HelpButton();
        helpButton.setName( constants[8] );
        helpButton.addActionListener( new HelpListener(this) );
    }

    /**
     * Asks the help service to close its window whether or not this dialog opened one; both OK and
     * Cancel call it before closeView.
     */
    final void closeHelpWindow() {
        PoseidonRuntime.getInstance().getService(PHelp.class).closeHelpWindow();
    }

    /**
     * Disposes the window first, then notifies listeners that the view closed.
     */
    @Override
    protected void closeView() {
        dispose();
        notifyClosed();
    }

    final void showHelp() {
        PoseidonRuntime.getInstance().getService(PHelp.class).showHelp( this, helpTopic );
    }

    /**
     * Used by HelpListener only when helpTopic is null; it does nothing unless overridden.
     */
    protected void onHelpRequested() {
        // NOP
    }

    private void configureSize() {
        // Preferred and minimum size are the same scaled 350 x 450, so the user can enlarge the
        // dialog but not shrink it below its packed size.
        Dimension preferredSize = new Dimension( ScaleUtils.scale( 350 ), ScaleUtils.scale( 450 ) );
        this.setPreferredSize( preferredSize );
        this.setMinimumSize( preferredSize );
        this.setResizable( true );
    }

    /**
     * The tree panel must exist before createTree adds the tree to it.
     */
    private void buildContent() {
        createTreePanel();
        createTree();
        createOptionCheckBoxes();
    }

    private void createOptionCheckBoxes() {
        orderedCheckBox = new JCheckBox();
        orderedCheckBox.setName( constants[6] );
        orderedCheckBox.setText( i18n.getString( constants[5] ) );
        // Both options start selected, but the model only hears about them when a box is toggled.
        orderedCheckBox.setSelected( true );
        orderedCheckBox.addActionListener( new FirstCheckBoxListener(this) );

        groupedCheckBox = new JCheckBox();
        groupedCheckBox.setName( constants[4] );
        groupedCheckBox.setText( i18n.getString( constants[3] ) );
        groupedCheckBox.setSelected( true );
        groupedCheckBox.addActionListener( new SecondCheckBoxListener(this) );
    }

    private void createTreePanel() {
        treePanel = new WidgetPanel();
        treePanel.setBackground( Color.WHITE );
        treePanel.setLayout( new MigLayout( constants[9], "", "" ) );
    }

    private void createTree() {
        tree = new ElementTree( buildTreeRoot(), this );
        tree.setVisibleRowCount( 10 );
        tree.setDefaultIcons( false );
        treePanel.add( tree, constants[15] );
    }

    /**
     * Builds a one-level tree with each item name as a leaf under the root. Duplicate names give
     * duplicate leaves, and an empty list gives a root without children; subclasses may supply
     * another structure.
     */
    protected DefaultMutableTreeNode buildTreeRoot() {
        final List<String> elements = model.getItemNames();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode( rootLabel );

        for( String element : elements ) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode( element );
            root.add( node );
        }
        return root;
    }

    private void createOkButton() {
        okButton = new JButton( i18n.getString( constants[10] ) );
        okButton.setMnemonic( i18n.getMnemonic( constants[11] ) );
        // Starts disabled; only updateOkButtonState, run after a mouse release in the tree, can
        // enable it.
        okButton.setEnabled( false );
        // Makes Enter in the dialog trigger OK.
        getRootPane().setDefaultButton( okButton );
        okButton.addActionListener( new OkListener(this) );
    }

    private void layoutSidePanel() {
        // Clearing first means a repeated call replaces the children instead of adding them twice.
        sidePanel.removeAll();
        sidePanel.setLayout( new MigLayout( constants[16], "", "" ) );
        JScrollPane scrollPane = new JScrollPane( treePanel );
        // Unscaled 200 x 450, unlike the scaled dialog size in configureSize.
        scrollPane.setPreferredSize( new Dimension( 200, 450 ) );
        sidePanel.add( scrollPane, constants[20] );
        sidePanel.add( orderedCheckBox, constants[19] );
        sidePanel.add( groupedCheckBox, constants[17] );
        sidePanel.add( createNoteLabel() );

        // Set here rather than in createCancelButton, so the button bar must already be built.
        cancelButton.setText( i18n.getString( constants[18] ) );
    }

    private Label createNoteLabel() {
        Label noteLabel = Label.createLabel( i18n.getString( constants[12] ) );
        noteLabel.setLabelType( LabelTypes.INFO );
        noteLabel.setIcon( i18n.getIcon( constants[13] ) );
        // Aligns the note text with the top of its icon.
        noteLabel.setVerticalTextPosition(SwingConstants.TOP);
        noteLabel.putClientProperty( constants[14], Boolean.FALSE );
        return noteLabel;
    }

    /**
     * Must run after initComponents, since it registers the tree and all three buttons.
     */
    private void setupFocusOrder() {
        focusPolicy.add( tree );
        focusPolicy.add( okButton );
        focusPolicy.add( cancelButton );
        focusPolicy.add( helpButton );
        setFocusTraversalPolicy( focusPolicy );
    }

    private void updateOkButtonState() {
        // Zero checked leaves gives size 0 and disables OK; one or more enables it.
        okButton.setEnabled( model.getSelectedNames( tree ).size() > 0 );
    }

    /**
     * Read by fixed index throughout the dialog, so the order of entries in the encoded table must
     * be kept.
     */
    private static final String[] constants;

    // Decodes the string table with a repeating five-value XOR key.
    static 
    {
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", ""
        };
        constants = new String[encoded.length];
        for( int index = 0; index < encoded.length; index++ )
        {
            char chars[] = encoded[index].toCharArray();
            for( int position = 0; position < chars.length; position++ )
            {
                int c = chars[position];
                // The key cycles every five characters, so positions 0 and 5 both use 0x17 and
                // positions 1 and 6 both use 0x27.
                switch( position % 5 )
                {
                case 0:
                    c ^= 0x17;
                    break;

                case 1:
                    c ^= 0x27;
                    break;

                case 2:
                    c ^= 0x4b;
                    break;

                case 3:
                    c ^= 0x64;
                    break;

                default:
                    c ^= 0x6b;
                    break;
                }
                chars[position] = (char)c;
            }
            // Interned so that equal decoded strings share one instance.
            constants[index] = new String( chars ).intern();
        }
    }

    
}
