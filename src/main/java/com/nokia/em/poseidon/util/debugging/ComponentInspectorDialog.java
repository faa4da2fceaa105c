/*
 * Provides a non-modal, always-on-top Swing dialog for browsing the component hierarchy of a frame
 * and of the windows it owns, shown as a tree. refreshWindowList fills windowMap and the selector,
 * then refreshTree rebuilds the tree for currentWindow. Selecting a tree node leads to
 * ensureGlassPane, then to highlightComponent and addHighlight. These outline the component and
 * every descendant in red on the inspected window's glass pane. A FocusChangeListener registered
 * with the keyboard focus manager selects the node of the focused component, and a popup menu
 * shows a component's toString. The handlers share currentWindow, glassPane and tree, and
 * clearHighlights must run before currentWindow changes.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.widgets.ButtonBar;
import com.nokia.em.poseidon.util.PathUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ComponentInspectorDialog extends JDialog
{
    /**
     * Maps each selector label (window title or name, a separator and the class name) to its
     * Window; it is rebuilt on each refreshWindowList.
     */
    protected Map windowMap = new HashMap();
    protected DefaultMutableTreeNode rootNode;
    protected JTree tree;
    protected JFrame frame;
    /**
     * The window whose hierarchy the tree shows and whose glass pane gets the highlights;
     * refreshWindowList resets it to frame.
     */
    protected Window currentWindow;
    protected JComboBox windowSelector;
    protected Component selectedComponent = null;
    /**
     * The pane last returned by ensureGlassPane; it stays null until a tree node is first
     * selected, so clearHighlights does nothing before then.
     */
    protected HighlightGlassPane glassPane;
    /**
     * Created after the whole UI is built and kept so the close handler can pass the same instance
     * back to the focus manager.
     */
    private FocusChangeListener focusListener;
    public static boolean debugEnabled;
    public static boolean flowFlag;
    public static boolean enabled;

    /**
     * Text table filled once by the static block below; labels, layout constraints and property
     * names are all read from it by index.
     */
    private static final String[] strings;
	static
	{  
		String as[] = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] key = { 115, 3, 14, 122, 105 };
		for (int i = 0; i < as.length; i++)
		{
			as[i] = decode(as[i], key);
		}
		strings = as;
	}

    /**
     * Reverses the string obfuscation (XOR with a repeating key)
     * @param encoded The obfuscated string
     * @param key The repeating key
     * @return The plain string
     */
    private static String decode(String encoded, int[] key)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The key repeats over the characters, so with a five-entry key the character at index
            // 7 is XORed with key[2], because 7 % 5 = 2.
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }
                                                                      
    /**
     * Creates the inspector for the given frame
     * @param inFrame The parent frame
     */
    public ComponentInspectorDialog(JFrame inFrame)
    {
        frame = inFrame;
        // The tree starts on the owning frame; the selector can later switch it to an owned
        // window.
        currentWindow = frame;

        // Non-modal so the user can keep working in the inspected windows while this dialog is
        // open; the focus tracking needs this.
        setModal(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // When the dialog is disposed, this handler asks the focus manager to drop focusListener
        // for two property names taken from its own table.
        addWindowListener(new WindowAdapter()
			{
				private static final String[] strings;
					
					public void windowClosed(WindowEvent e)
					{
						KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(strings[1], 
								focusListener);
						KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(strings[0],
								focusListener);
					}
					static
					{
						String as[] = new String[] { "", "" };
						int[] key = { 96, 16, 21, 27, 29 };
						for (int i = 0; i < as.length; i++)
						{
							as[i] = decode(as[i], key);
						}
						strings = as;
					}

		}
    );
        setLocationByPlatform(true);

        // Keeps the inspector above the windows it is inspecting.
        setAlwaysOnTop(true);
        applyStyle();

        setSize(550,600);

        // Create item panel
        JPanel selectItemPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        windowSelector = new JComboBox();


        windowSelector.setPreferredSize(new Dimension(350,25));

        windowSelector.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // The selected label is looked up in windowMap; labels not in the map, such as a
                // null selection while the combo is refilled, give null and are ignored.
                Window newWindow = (Window) windowMap.get(windowSelector.getSelectedItem());
                if ( newWindow != null && currentWindow != newWindow )
                {
                    // Highlights are cleared before currentWindow changes, because clearHighlights
                    // repaints the window that is current at the time of the call.
                    clearHighlights();
                    currentWindow = newWindow;
                    refreshTree();
                    repaint();
                }
            }
        });

        selectItemPanel.add(windowSelector);

        JButton refreshButton = new JButton(strings[6]);
        refreshButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Clears highlights before the rebuild, since refreshWindowList always switches
                // back to the main frame.
                clearHighlights();
                refreshWindowList();
            }

        });
        selectItemPanel.add(refreshButton);
        // Each panel is placed with a layout constraint read from the string table.
        add(selectItemPanel, strings[0]);
        
        // Create tree panel
        JPanel treePanel = new JPanel(new BorderLayout());
        DefaultTreeSelectionModel tSelectionModel = new DefaultTreeSelectionModel();
        // Only one node can be selected at a time, so getLastSelectedPathComponent always gives
        // the single component to highlight.
        tSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // rootNode is still null here; the refreshWindowList call at the end of the constructor
        // installs the first real model.
        tree = new JTree(rootNode);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        tree.setSelectionModel(tSelectionModel);
        tree.addTreeSelectionListener(new TreeSelectionListener()
                {

                    public void valueChanged(TreeSelectionEvent e)
                    {
                        if ( tree.getSelectionCount() > 0 )
                        {
                            // ensureGlassPane also removes the previous selection's rectangles, so
                            // only the new selection is outlined.
                            glassPane = ensureGlassPane();

                            DefaultMutableTreeNode msgNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                            selectedComponent = ( (ComponentNode) msgNode.getUserObject() ).getComponent();
                            if ( selectedComponent != null )
                            {
                                // Outlines the selected component and, through recursion, every
                                // component inside it.
                                highlightComponent(selectedComponent);
                            }
                        }
                    }

                }
        );
        final ComponentPopupMenu popup = new ComponentPopupMenu(this);
        tree.add(popup);
        tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // The popup opens only when the release event is the platform's popup trigger.
                if (e.isPopupTrigger())
                {
                    popup.show((Component)e.getSource(),e.getX(),e.getY());
                }
            }

        });

        treePanel.setBorder(BorderFactory.createEmptyBorder(12,26,22,26));
        treePanel.add(new JScrollPane(tree), strings[1]);
        add(treePanel, strings[4]);
        
        // Add a button at the bottom
        JPanel buttonPanel = new ButtonBar();
        JButton closeBtn = new JButton(strings[3]);
        closeBtn.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        clearHighlights();
                        // dispose fires windowClosed on the listener above, which detaches
                        // focusListener.
                        dispose();
                    }
                });
        buttonPanel.add(closeBtn);
        add(buttonPanel, strings[7]);
        // Must run after windowSelector and tree exist, because it fills the one and rebuilds the
        // other.
        refreshWindowList();

        // Add property listener
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusListener = new FocusChangeListener();
        // Registered only once the tree holds a model, since the listener walks
        // tree.getModel().getRoot().
        focusManager.addPropertyChangeListener(strings[5],focusListener);
        focusManager.addPropertyChangeListener(strings[2],focusListener);

    }

    /**
     * Invokes an optional setter through reflection, if available
     */
    protected void applyStyle()
    {

        // Looks up an enum type by name, takes one of its constants, and invokes a public method
        // of this class that accepts it. A RuntimeException, for example from Enum.valueOf when
        // the constant is missing, is ignored silently, while checked reflection failures show an
        // error dialog.
        try
        {
            Class c = Class.forName(strings[8]);
            Enum style = Enum.valueOf(c, strings[9]);
            Method m = getClass().getMethod(strings[11], new Class[] { c });
            m.invoke(this,new Object[] {style});
        }
        catch(RuntimeException e)
        {

        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(this, strings[10], strings[12], JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Recursively highlight components
     * @param component The component to highlight
     */
    protected void highlightComponent(Component component)
    {
        // Force add highlighted item
        if ( component != null )
        {
            addHighlight(component);
        }
        
        // Add what is contained in this component
        if ( component instanceof Container )
        {
            // Every Container child is visited in turn, so a whole subtree is outlined, not just
            // the node that was selected.
            for ( int i=0; i < ( (Container) component ).getComponents().length; i++ )
            {
                highlightComponent(( (Container) component ).getComponents()[i]);
            }
        }

    }

    /**
     * Add a highlight of a component
     * @param component The component to highlight.
     */
    protected void addHighlight(Component component)
    {
        // Nothing is drawn until a glass pane exists or when the component is not in a root pane,
        // for example a plain AWT window.
        if ( glassPane != null && SwingUtilities.getRootPane(component) != null )
        {
            Point p = new Point();
            Point parentP = new Point();
            // Both origins are turned into screen coordinates, so their difference is the
            // component's offset inside the root pane, which excludes the title bar and frame
            // insets.
            SwingUtilities.convertPointToScreen(p, component);

            // Ignore title bar height
            SwingUtilities.convertPointToScreen(parentP, SwingUtilities.getRootPane(component));

            // Find relative starting location
            int relX = p.x - parentP.x;
            // Example: a component at screen point (140, 230) inside a root pane at (100, 130)
            // gives relX 40 and relY 100.
            int relY = p.y - parentP.y;

            // Create rectangle - Subtract 1 so it is in the border
            Rectangle r = new Rectangle(relX, relY, component.getBounds().width - 1, component.getBounds().height - 1);
            // drawRect covers width + 1 by height + 1 pixels, so a 50x20 component gets a 49x19
            // rectangle that lines up exactly with its edges.
            glassPane.addRectangle(r);
        }

    }

    /**
     * Build Tree in preorder format
     * @param container The container to parse recursively
     * @param parent The parent node in the tree
     */
    protected void buildTreeNodes(Container container, DefaultMutableTreeNode parent)
    {
        // Preorder: each child node is attached before its own children are added, so tree order
        // follows getComponents order.
        for (int i=0;i<container.getComponents().length;i++)
        {
            Component component = container.getComponents()[i];
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ComponentNode(component));
            parent.add(child);
            
            // Add what is contained in this component
            if ( component instanceof Container )
            {
                // Nearly every component is a Container, including all Swing components, so
                // recursion goes down to the leaves.
                buildTreeNodes((Container)component, child);
            }
        }

    }

    /**
     * Clear/Redraw the tree
     */
    protected void refreshTree()
    {
        // The old root's children are detached before a new root replaces it in the model.
        if ( rootNode != null )
        {
            rootNode.removeAllChildren();
        }
        // The root node wraps the window itself, so it can be selected and highlighted as a whole.
        rootNode = new DefaultMutableTreeNode(new ComponentNode(currentWindow));
        buildTreeNodes(currentWindow, rootNode);
        tree.setModel(new DefaultTreeModel(rootNode));
        // The title joins a prefix from the table with the current selector label.
        setTitle(strings[15] + windowSelector.getSelectedItem());
        repaint();
    }

    /**
     * Clear/write the window list
     */
    protected void refreshWindowList()
    {
        // Rebuilt from scratch, so windows that were closed or newly opened since the last refresh
        // are picked up.
        windowMap.clear();
        for (int i=0;i<frame.getOwnedWindows().length;i++)
        {
            Window w = frame.getOwnedWindows()[i];
            // Skips this inspector and JOptionPane's shared hidden root frame.
            if ( w != this && ( w != JOptionPane.getRootFrame() ) )
            {
                // A window's component name is the fallback label; dialogs and JFrames use their
                // title instead.
                String uiName = w.getName();
                if ( w instanceof Dialog )
                {
                    uiName = ( (Dialog) w ).getTitle();
                }
                else if ( w instanceof JFrame )
                {
                    uiName = ( (JFrame) w ).getTitle();
                }
                
                // Key by title and class name
                if ( uiName != null && uiName.trim().length() > 0 )
                {
                    // Windows without a non-blank label are left out. Two windows with the same
                    // label and class produce the same key, and the later one replaces the
                    // earlier.
                    windowMap.put(uiName + strings[14] + w.getClass().getName() + "", w);
                }            
                
            }
        }
        
        // The main frame is always added, with its own separator, whatever its title.
        windowMap.put(frame.getTitle() + strings[13] + frame.getClass().getName() + "", frame);
                
        // Fill window list
        windowSelector.removeAllItems();
        // HashMap iteration order is arbitrary, so the frame's key is inserted at index 0 and the
        // rest are appended after it.
        for (Iterator iter = windowMap.keySet().iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            if ( windowMap.get(key) == frame )
            {
                windowSelector.insertItemAt(key, 0);
            }
            else
            {
                windowSelector.addItem(key);
            }
        }       

        // Select the first or main item (now at position 0 if it is there)
        windowSelector.setSelectedIndex(0);

        // Force the main frame
        currentWindow = frame;
        // The rebuild runs even when selecting index 0 did not fire the selector listener, which
        // happens when the frame was already current.
        refreshTree();
    }
   
    /**
     * Setup the glass pane to paint the component on
     * @return The glass pane to work on
     */
    protected HighlightGlassPane ensureGlassPane()
    {
        HighlightGlassPane tempPane = null;        
        // Only JDialog and JFrame have a glass pane here; for any other window the result is null,
        // and addHighlight then draws nothing.
        if ( currentWindow instanceof JDialog )
        {
            JDialog dialog = ( (JDialog) currentWindow );            
            if ( dialog.getGlassPane() != null && ( dialog.getGlassPane() instanceof HighlightGlassPane ) )
            {
                tempPane = ( (HighlightGlassPane) dialog.getGlassPane() );
            }
            else
            {
                // A new pane replaces the window's existing glass pane and must be made visible,
                // because Swing glass panes start hidden.
                tempPane = new HighlightGlassPane(dialog);
                dialog.setGlassPane(tempPane);
                tempPane.setVisible(true);
            }
        }        
        else if ( currentWindow instanceof JFrame )
        {
            JFrame jframe = ( (JFrame) currentWindow );
            
            if ( jframe.getGlassPane() != null && ( jframe.getGlassPane() instanceof HighlightGlassPane ) )
            {
                tempPane = ( (HighlightGlassPane) jframe.getGlassPane() );
            }
            else
            {
                tempPane = new HighlightGlassPane(jframe);
                jframe.setGlassPane(tempPane);
                tempPane.setVisible(true);
            }
        }
        
        // Cleanout hightlights from last glass pane
        if ( tempPane != null )
        {
            // Both reused and new panes start empty, so highlights from an earlier selection never
            // pile up.
            tempPane.clear();
        }
        
        return tempPane;
    }

    /**
     * Clear old highlights and repaint
     */
    protected void clearHighlights()
    {
        if ( glassPane != null )
        {
            glassPane.clear();
            // Repaints currentWindow, which is assumed to own glassPane; callers therefore clear
            // before switching windows.
            currentWindow.repaint();
        }
    }

    /**
     * Tree node wrapper for each component
     */
    private static class ComponentNode
    {

        // Class name of component
        protected String className;
        
        // Name of component
        protected String name;
        
        // Actual Component
        protected Component component;

		/**
		 * A separator placed between the component name and its class name in the tree label.
		 */
		private static final String strings;
		
		public ComponentNode(Component component)
		{
			
			// The component must be non-null, since its class is read right away.
			this.className = component.getClass().getName();    
			name = component.getName();
            this.component = component;
        }

        /**
         * Get component
         * @return Associated component
         */
        public Component getComponent()
        {
            return component;
        }
 
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            // Unnamed components show only the separator and the class name.
            if ( name != null )
            {
                sb.append(name);
            }
                sb.append( (new StringBuilder(strings)).append(className).append("").toString());
            return sb.toString();
        }
        
        static
        {
            strings = decode("", new int[] { 90, 57, 57, 82, 18 });
        }
    }

    /**
     * Popup menu to show toString on component
     */
    class ComponentPopupMenu extends JPopupMenu
    {
		private static final String strings;
		
        public ComponentPopupMenu(final ComponentInspectorDialog dialog) 
        {
            // The single menu item's label comes from this class's own table entry.
            JMenuItem item = new JMenuItem(strings);
                item.addActionListener(new ActionListener()
                {
					private static final String strings;

					static
					{
						strings = decode("", new int[] { 104, 79, 106, 9, 79 });
					}
					
                    public void actionPerformed(ActionEvent ae)
                    {
                        // Does nothing when no node is selected, which also protects
                        // getSelectedNode from a null path component.
                        if ( tree.getSelectionCount() > 0 )
                        {
                            Component component = getSelectedNode().getComponent();
                            if ( component != null )
                            {
                                // The component's toString is passed to PathUtils.wrap with 120
                                // before it is shown in the message dialog.
                                String componentString = PathUtils.wrap(component.toString(), "", 120);
                                JOptionPane.showMessageDialog(dialog, componentString, 
										(new StringBuilder(component.getClass().getName())).append(strings).toString(), 
										JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    }
                });
            add(item);           
            
        }

        protected ComponentNode getSelectedNode()
        {
            // Callers must make sure a node is selected; with no selection this returns null and
            // the cast chain fails.
            DefaultMutableTreeNode msgNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            return (ComponentNode) msgNode.getUserObject();
        }

        static
        {
            strings = decode("", new int[] { 20, 124, 59, 78, 40 });
        }
    }

    /**
     * Glass pane to draw highlight
     */
    private static class HighlightGlassPane extends JComponent
    {
        /**
         * Outline rectangles in root-pane coordinates, drawn in the order they were added.
         */
        protected List rectangles = new LinkedList();
          
        public HighlightGlassPane(Window window)
        {
            super();
            // Starts at the window's size; the root pane's layout resizes the glass pane when it
            // lays out.
            setSize(window.getSize());
        }

        public void clear()
        {
            rectangles.clear();
        }

        /**
         * Add a highlight to the list of highlights
         * @param rectangle The highlight
         */
        public void addRectangle(Rectangle rectangle)
        {
            rectangles.add(rectangle);
            // Each addition schedules a repaint, so outlines show up as soon as the recursive
            // highlight adds them.
            repaint();
        }

        protected void paintComponent(Graphics g)
        {                                             
            super.paintComponent(g);
            // As a plain JComponent the pane paints no background, so the window shows through
            // around the red outlines.
            g.setColor(Color.RED);
            
            for (int i=0;i<rectangles.size();i++)
            {
                Rectangle rectangle = (Rectangle) rectangles.get(i);
                g.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);               
            }
            
        }
        
    }
    
    /**
     * Invoked when the focus changes from one JFC control to the next
     */
    class FocusChangeListener implements PropertyChangeListener
    {

		private static final String[] strings;
			
        public void propertyChange(PropertyChangeEvent pce)
        {
            // Only two property names, both from the table, pass this check; events for any other
            // property return early.
            if ( strings[1].equals(pce.getPropertyName()) )
            { 
            } else if ( !strings[0].equals(pce.getPropertyName()) )
            {
                return;
            }
            // A null new value also fails this check, so focus moving to nothing, or to a
            // non-Swing component, is ignored.
            if ( !( pce.getNewValue() instanceof JComponent ) )
            {
                return;
            }
            JComponent jc = (JComponent) pce.getNewValue();
            // Focus moving into this inspector is ignored, so clicking the tree does not reselect
            // a node.
            if ( jc != null && SwingUtilities.getWindowAncestor(jc) != ComponentInspectorDialog.this )
            {// Locate our branch in the tree and select it    
                // Searches the current tree by component identity; focus in a window that is not
                // displayed finds no match and changes nothing.
                final Enumeration eNum = ( (DefaultMutableTreeNode) tree.getModel().getRoot() ).depthFirstEnumeration();
                while (eNum.hasMoreElements())
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) eNum.nextElement();
                    if ( jc == ( (ComponentNode) node.getUserObject() ).getComponent() )
                    {// Found the corresponding node
                        final TreePath path = new TreePath(node.getPath());
                        // Setting the selection fires the tree selection listener, which outlines
                        // the newly focused component.
                        tree.setSelectionPath(path);
                        tree.scrollPathToVisible(path);
                        break;
                    }
                }
            }
        }

        static
        {
            String as[] = new String[] { "", "" };
            int[] key = { 19, 89, 53, 84, 114 };
            for (int i = 0; i < as.length; i++)
            {
                as[i] = decode(as[i], key);
            }
            strings = as;
        }
    }
}
