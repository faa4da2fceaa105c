/*
 * Shows a controller's tree of AbstractTreeNodes in a Swing panel: a toolbar row above a scrolling
 * EditableTree. The constructor mirrors the controller's root nodes into a DefaultTreeModel,
 * builds the tree and a search field, lays them out, attaches localization and may limit
 * expansion. Collapse, expand, save and print buttons reach the protected expandAll, collapseAll,
 * save and print methods through small listener classes. The TreeViewContract setters switch those
 * buttons, the title and the tooltips, while addAction and addButton append to the inner button
 * row. After releaseResources or dispose the references are null and the panel must not be used
 * again.
 */
package com.nokia.em.poseidon.gui.treeview;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerFactory;
import com.nokia.em.poseidon.frameworks.i18n.localizer.swing.SwingLocalizerListener;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.frameworks.mvc.swing.ControllerPanel;
import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.buttons.IconButton;
import com.nokia.widgets.icons.IconFactory;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.tree.SearchField;
import com.nokia.widgets.tree.TreeUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import net.miginfocom.swing.MigLayout;

public class TreeViewPanel extends ControllerPanel implements TreeViewContract{
	/**
	 * Static and not final, so one value is shared by every instance; expandDefaultLevels compares
	 * the tree's level count minus one against it.
	 */
	private static int collapseThreshold = 5000; 
	/**
	 * Filled once by the static block at class load; entries are used as component names, resource
	 * keys, layout constraints and the localizer id.
	 */
	private static final String[] stringTable;
    /**
     * Created in the constructor and nulled by releaseResources; most methods dereference it
     * without a null check.
     */
    protected EditableTree tree		= null;
    /**
     * The same controller passed to super, kept typed as TreeViewController so tree data, save and
     * print can be reached.
     */
    protected TreeViewController model				= null;
    /**
     * The four button instances exist from field initialization; createToolBar later gives them
     * names, icons and listeners.
     */
    protected IconButton collapseAllButton	= new IconButton();
    protected IconButton expandAllButton	= new IconButton();
    protected IconButton saveButton	= new IconButton();
    protected IconButton printButton	= new IconButton();
    /**
     * Outer BorderLayout panel built by buildLayout; its component 0 is the button row from
     * createToolBar, which addAction, addButton and addButtonAt rely on.
     */
    protected WidgetPanel toolBar			= null;
    protected Label titleLabel	= null;
    /**
     * Initialized after super(model) returns; getClass() gives the runtime class, so a subclass
     * looks up its own bundle.
     */
    protected LocaleNode resourceBundle	= MessageBundleFactory.getInstance().getBundle(getClass());
    protected String treeName;
    /**
     * Swing model whose root wraps the TreeNode2 built in createTreeModel; addNodes and
     * removeNodes read that root.
     */
    protected DefaultTreeModel treeModel;
    
    private Localizer localizer;
    protected SearchField searchField;
    
    /**
     * Order matters: treeModel must exist before the tree, and both the tree and searchField
     * before buildLayout, since the layout wraps the tree in a scroll pane and places the search
     * field in the button row.
     */
    public TreeViewPanel(TreeViewController model,String treeName){
    	super(model);
        this.model = model;
        this.treeName=treeName;
        // The controller's root nodes are read only here, when the model is built.
        treeModel = createTreeModel(this.model.getTreeData().getRootNodes());
        tree = new EditableTree(model,treeModel,this.treeName);
        // Each text change replaces the search with a fresh TreeSearch on the current tree and
        // attaches it to this field.
        searchField= new SearchField(tree){
		    public void onTextChanged(){
		    	search = new TreeSearch(tree);
		    	search.attachTo(this);
		    };
		};
		searchField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		searchField.setName(stringTable[27]);
        buildLayout();
        localizer = LocalizerFactory.getLocalizer(stringTable[26]);
        localizer.setResourceBundle(resourceBundle);
        localizer.addListener(new SwingLocalizerListener(this));
        // Runs last because it reads the tree's expand level and level count and may set tooltips
        // on buttons configured during the layout.
        expandDefaultLevels();
    }

    @Override
    public void dispose(){
        // releaseResources runs first because it still needs model and tree; removeAll then
        // detaches the children before the superclass dispose.
        releaseResources();
        collapseAllButton=null;
        expandAllButton=null;
        printButton=null;
        searchField=null;
        titleLabel=null;
        treeName = null;
        removeAll();
        super.dispose(); 
        
    }

	/**
	 * Releases the controller's tree data when present, disposes the tree and nulls the shared
	 * references. A second call fails on the null model, and any method using tree, model, toolBar
	 * or treeModel fails after it.
	 */
	public void releaseResources() {
        try {
			if (model.getTreeData() != null) model.getTreeData().release();
		} catch (UnsupportedOperationException  e) {
			throw e;
		}
		tree.dispose();
        tree = null;
        toolBar = null;
        resourceBundle = null;
        model = null;
        treeModel = null;
        localizer = null;
    }

    @Override
    public void setSaveVisible(boolean newVal) {
        // Visibility and enablement move together, so a hidden save button is also disabled and
        // showing it enables it.
        saveButton.setVisible(newVal);
        saveButton.setEnabled(newVal);
    }
    
    @Override
    public void setPrintVisible(boolean newVal) {
        // As with save, showing the print button also enables it.
        printButton.setVisible(newVal);
        printButton.setEnabled(newVal);
    }

    @Override
    public void setSearchFieldVisible(boolean newVal){
    	searchField.setVisible(newVal);
    }

    @Override
    public void setSearchFieldEnable(boolean newVal){
    	searchField.setEnabled(newVal);
    	// The inner text field is switched too, because in Swing disabling a container does not
    	// disable its child components.
    	searchField.getTextField().setEnabled(newVal);
    }

    @Override
    public void setHelpVisible(boolean newVal) {
    }

    @Override
    public void setSaveEnable(boolean newVal) {
        saveButton.setEnabled(newVal);
    }

    @Override
    public void setPrintEnable(boolean newVal) {
        printButton.setEnabled(newVal);
    }

    @Override
    public void setHelpEnable(boolean newVal) {
    }

    @Override
    public void setTitle(String newVal) {
        // The title label starts hidden and disabled from createToolBar; the first title shows and
        // enables it.
        titleLabel.setEnabled(true);
        titleLabel.setVisible(true);
        titleLabel.setText(newVal);
    }

	@Override
	public void setExpandAllEnabled(boolean enabled) {
		expandAllButton.setEnabled(enabled);
	}

	@Override
	public void setCollapseAllEnabled(boolean enabled) {
		collapseAllButton.setEnabled(enabled);
	}

	@Override
	public void setCollapseExpandTreeLevels(int level) {
		// The level goes to the tree first, then the tooltips are chosen: -1 and 2 use fixed
		// resource strings, any other level is formatted into patterns. For level 4 the array {4}
		// fills a {0} placeholder with 4; MessageFormat formats the Integer with the locale's
		// number format, so 5000 may appear as 5,000.
		tree.setCollapseExpandTreeLevels(level);
		if(level == -1){
			collapseAllButton.
				setToolTipText(resourceBundle.getString(stringTable[2]));
			expandAllButton.
				setToolTipText(resourceBundle.getString(stringTable[5]));
		}else if(level== 2){
			collapseAllButton.
				setToolTipText(resourceBundle.getString(stringTable[6]));
			expandAllButton.
				setToolTipText(resourceBundle.getString(stringTable[3]));
			}else{ 										
				String collapseTip = resourceBundle.getString(stringTable[1]);
				String expandTip = resourceBundle.getString(stringTable[4]);
				Object[] params = new Object[] {level};
				collapseAllButton.setToolTipText( MessageFormat.format(collapseTip,params));
				expandAllButton.setToolTipText(   MessageFormat.format(expandTip,params));
			}
	}

	@Override
	public void setTreeViewTreeEnabled(boolean newVal) {
		tree.setEnabled(newVal);
	}

	@Override
	public void addAction(Action action) {

		// Builds a toolbar button from the action's values and appends it to the inner button row;
		// revalidate re-lays the panel so the new button appears.
		IconButton button = new IconButton();
	
		button.setName(stringTable[21] +action.getValue(stringTable[25])+ 
				stringTable[23]);
		button.setIcon((Icon) action.getValue(stringTable[24]));
		button.setToolTipText(
				(String)action.getValue(stringTable[22]));
	
		button.setAction(action);
		
		// Component 0 of toolBar is the panel from createToolBar, so this requires buildLayout to
		// have run and releaseResources not to have.
		WidgetPanel wp = (WidgetPanel)toolBar.getComponent(0);
		wp.add(button);
		revalidate();
	}

	@Override
	public void addButton(IconButton btn) {
		WidgetPanel wp = (WidgetPanel)toolBar.getComponent(0);
		wp.add(btn);
		revalidate();
	}
	/**
	 * Adds the icon button at the specified index in the toolbar
	 * @param btn the button to add
	 * @param index the index to add the button at
	 */
	public void addButtonAt(IconButton btn, int index){
		WidgetPanel wp = (WidgetPanel)toolBar.getComponent(0);
		// The index is clamped to the current count, so asking for 10 in a row of 7 components
		// appends at 7.
		wp.add(btn,Math.min(index,wp.getComponentCount()));
		revalidate();
	}

	@Override
	public void setContextSpecificTooltipData(String newVal) {
		// newVal is the only format argument, so a {0} placeholder in both the print and save
		// patterns receives it.
		Object[] params = new Object[] {newVal};
		
		String printTip = MessageFormat.format(resourceBundle.getString(
				stringTable[17]),params);
		String saveTip = MessageFormat.format(resourceBundle.getString(
				stringTable[16]),params);
		printButton.setToolTipText(printTip);
		saveButton.setToolTipText(saveTip);
	}
	
	@Override
	public void addNodes(AbstractTreeNode[] nodes) {
		// New nodes become children of the root TreeNode2 held by the model's root; a node whose
		// addChild throws UnsupportedOperationException is skipped and the loop continues. The
		// change is made on the TreeNode2; no DefaultMutableTreeNode is created or inserted here.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeModel.getRoot();
		TreeNode2 rootNode = (TreeNode2)node.getUserObject();
		for(int index = 0; index < nodes.length; index++){
			try{	
				rootNode.addChild(nodes[index]);
			}catch(UnsupportedOperationException use){
			}
		}
	}
	
	@Override
	public void removeNodes(AbstractTreeNode[] nodes) {
		// Mirror of addNodes: children are removed from the root TreeNode2, and a failure for one
		// node does not stop the rest.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeModel.getRoot();
		TreeNode2 rootNode = (TreeNode2)node.getUserObject();
		for(int index = 0; index < nodes.length; index++){
			try{	
				rootNode.removeChild(nodes[index]);
			}catch(UnsupportedOperationException use){
			}
		}
	}
	public void onModelChanged(ModelEvent event, Object parameter ) {
    }
	
	/**
     * Returns treeview's Swing tree
     * @return EditableTree
     */
    public EditableTree getTree() {
        // Returns null after releaseResources.
        return tree;
    }
    /**
	 * Clears the text of the search field
	 */
    public void clearSearchField(){
    	searchField.getTextField().setText(null);
    }
    /**
     * Builds the layout and activates listeners
     */
    protected void buildLayout() {
        Container c = this;
        // removeAll lets a repeated call replace the old content instead of adding a second
        // toolbar.
        c.removeAll();
        c.setLayout(new GridBagLayout());
        
        // COnstraints configuration
        GridBagConstraints constraints = new GridBagConstraints();
        // The toolbar panel is the only child added to this container, and with weights of 1 and
        // fill BOTH it takes all the space; the tree sits inside it.
        constraints.gridx		= 0;
        constraints.gridy 		= 0;
        constraints.gridwidth	= GridBagConstraints.REMAINDER;
        constraints.gridheight	= 1;
        constraints.weightx 	= 1;
        constraints.weighty 	= 1;
        constraints.fill 		= GridBagConstraints.BOTH;
        
        toolBar = new WidgetPanel();
        toolBar.setPanelType(LabelTypes.PANEL_TYPE_TOOLBAR);
        toolBar.setVisibleLowerEdge(true);
        toolBar.setLayout(new BorderLayout());        
        
        c.add(toolBar,constraints);
        constraints.weightx 	= 1;
        constraints.weighty 	= 0;
        constraints.gridy 		= GridBagConstraints.RELATIVE;
        constraints.fill 		= GridBagConstraints.HORIZONTAL;
        // The scroll pane is placed inside toolBar, so toolBar holds both the button row and the
        // tree.
        JScrollPane scroll = new JScrollPane(tree);
        scroll.getViewport().add(tree, null);
        scroll.setVerticalScrollBarPolicy(
              ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.putClientProperty(stringTable[20], true); 

        // An explicit unit increment of 50 pixels overrides the per-row step the tree would
        // supply, so each arrow click or wheel notch moves further.
        scroll.getVerticalScrollBar().setUnitIncrement(50);
        // Leaves 13 pixels above and 5 below the toolbar content.
        toolBar.setBorder(new EmptyBorder(13,0,5,0));
        // Added first so the button row is component 0, the index the add methods read.
        toolBar.add(createToolBar(),stringTable[19]);
        toolBar.add(scroll, stringTable[18]);
    }
    
    protected void expandAll(){
    	// Both expandAll and collapseAll first run expandDefaultLevels, so a very deep tree with
    	// no level set gets level 2 before it is expanded or collapsed.
    	expandDefaultLevels();
    	tree.expandAll();
    } 
    protected void collapseAll(){
    	expandDefaultLevels();
    	tree.collapseAll();
    }
    protected void save() {
    	// Takes the user object of the tree model's root, which must be a DefaultMutableTreeNode
    	// wrapping an AbstractTreeNode or the casts throw ClassCastException, and passes it with
    	// this panel to the controller.
    	AbstractTreeNode userObject = null;
    	userObject = ((AbstractTreeNode) ((DefaultMutableTreeNode) 
    	   tree.
    	   getModel().
    	   getRoot()).
    	   getUserObject());
        model.save(this,userObject);
    }
    protected void print() {
    	// Same root lookup as save; the controller's print receives only the node, not the panel.
    	AbstractTreeNode userObject = null;
    	userObject = ((AbstractTreeNode) ((DefaultMutableTreeNode) 
    	   tree.
    	   getModel().
    	   getRoot()).
    	   getUserObject());
    	model.print(userObject);
    }
    
    /**
     * Removes all action listeners from the <code>JButton</code>.
     * @param button JButton the button which is to be stripped from listeners
     */
    protected void removeActionListeners( JButton button ) {
    	// getActionListeners returns a new array, so removing listeners while looping over it does
    	// not skip entries.
    	ActionListener[] listeners = button.getActionListeners();
    	if( listeners == null ) return;
    	int length = listeners.length;
    	for( int i = 0; i < length; i++ ) {
    		button.removeActionListener( listeners[ i ] );
    	}
    }
    protected WidgetPanel createToolBar(){
        // The local toolBar hides the field of the same name; the field is the outer panel from
        // buildLayout, and this row is placed inside it.
        WidgetPanel toolBar = new WidgetPanel();
        titleLabel = new Label();
        titleLabel.setLabelType(LabelTypes.LABEL_TYPE_TITLE);
        // Hidden and disabled until setTitle supplies text.
        titleLabel.setEnabled(false);
        titleLabel.setVisible(false);
       	collapseAllButton.setName(stringTable[10]);
		collapseAllButton.setIcon(IconFactory.collapseIcon());
		collapseAllButton.setBackground(toolBar.getBackground());
		collapseAllButton.setFocusable(true);
		// Buttons call back into this panel through listener classes; collapse and expand run
		// through BusyProxy, while save and print run directly.
		collapseAllButton.addActionListener(new CollapseAllListener(this));

		expandAllButton.setName(stringTable[7]);
		expandAllButton.setIcon(IconFactory.expandIcon());
		expandAllButton.setFocusable(true);
		expandAllButton.addActionListener(new ExpandAllListener(this));

		saveButton.setName(stringTable[11]);
		saveButton.setIcon(IconFactory.getSaveIcon());
		saveButton.setFocusable(true);
		saveButton.addActionListener(new SaveListener(this));

		printButton.setName(stringTable[8]);
		printButton.setIcon(IconFactory.printIcon());
		printButton.setFocusable(true);
		printButton.addActionListener(new PrintListener(this));
   	  	// MigLayout takes layout, column and row constraints, in that order, from the string
   	  	// table.
   	  	MigLayout layout = new MigLayout( stringTable[14],stringTable[13],stringTable[9]);

		toolBar.setLayout(layout);

		// Adding order sets the left-to-right placement: title, collapse, expand, search, an empty
		// Label with its own constraint, then save and print.
		toolBar.add(titleLabel,stringTable[15]);
		toolBar.add(collapseAllButton);
		toolBar.add(expandAllButton);
		toolBar.add(searchField);
        toolBar.add(new Label(),stringTable[12]);
        toolBar.add(saveButton);
        toolBar.add(printButton);
		return toolBar;    	
    }
    /**
     *Create TreeModel from AbstractTreeNodes
     */
    private DefaultTreeModel createTreeModel(AbstractTreeNode[] nodes) {
    	// Builds two linked structures: each top-level node becomes a child of a new root
    	// TreeNode2, and addNode mirrors it under a DefaultMutableTreeNode wrapping that root. For
    	// nodes [A, D], where A is a TreeNode2 with children B and C, the Swing tree is root, then
    	// A with B and C, then D.
    	TreeNode2 rootNode = 
    		new TreeNode2(stringTable[0], false, 
        		0, null); 
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(rootNode);
        for (int i = 0; i < nodes.length; i++) { 
        	try{
        		rootNode.addChild(nodes[i]);
        	}catch(UnsupportedOperationException use){
        		// If addChild throws, the trace is printed and the node is still added to the
        		// Swing tree below.
        		use.printStackTrace();
        	}
            addNode(node, nodes[i]);
        }
        return new DefaultTreeModel(node);
    }

    private void addNode(DefaultMutableTreeNode parentNode, AbstractTreeNode node) {
        // Recurses only into TreeNode2 instances; any other AbstractTreeNode becomes a leaf, as
        // does a TreeNode2 whose getChildren throws or returns null.
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(node);
        parentNode.add(child);
        if(node instanceof TreeNode2){
        	AbstractTreeNode[] children = null;
        	try {
				 children = node.getChildren();
			} catch (UnsupportedOperationException use) {
				use.printStackTrace();
			}
			if(children != null){
	        	for(int i = 0; i < children.length; i++){
	                addNode(child, children[i]);
	        	}        		
			}
        }
    }
    /**
     * Collapses the tree to two levels when no expand level has been set yet
     * and the tree has more than collapseThreshold levels
     */
    public void expandDefaultLevels() {
    	// Acts only when no expand level is set, marked by -1. With the threshold at 5000, 5002
    	// counted levels gives 5001 > 5000 and sets level 2; 5001 levels gives 5000 and changes
    	// nothing.
    	if(tree.getExpandLevel()== -1){
	    	int levelNbr = TreeUtils.countLevels(tree);
	    	if((levelNbr-1)>collapseThreshold){
	    		setCollapseExpandTreeLevels(2);
	    	}
    	}
    }
    static{
    	// every entry is decoded by xoring its characters with a repeating five-value key
    	String[] encoded = {
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", ""
    	};
    	// Runs once at class load, so the table is ready before any constructor reads it; the
    	// result array has 28 slots, one per entry.
    	String[] decoded = new String[28];
    	for (int index = 0; index < encoded.length; index++) {
    		char[] chars = encoded[index].toCharArray();
    		int position = 0;
    		while (position < chars.length) {
    			int key;
    			switch (position % 5) {
    				case 0:
    					key = 71;
    					break;
    				case 1:
    					key = 15;
    					break;
    				case 2:
    					key = 54;
    					break;
    				case 3:
    					key = 95;
    					break;
    				default:
    					key = 75;
    					break;
    			}
    			// Each character is replaced in place, so every entry keeps its length.
    			chars[position] = (char) (chars[position] ^ key);
    			position++;
    		}
    		// intern makes equal entries share one String instance.
    		decoded[index] = new String(chars).intern();
    	}
    	stringTable = decoded;
    }
}
