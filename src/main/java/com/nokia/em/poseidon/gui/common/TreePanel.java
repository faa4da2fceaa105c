/*
 * Shows groups of key/value pairs in a JTree with a hidden root. Each addGroup call adds one node
 * named after the group, with one child per map entry in the map's iteration order. The nested
 * renderer draws entry nodes as a panel holding a key label, a strut as wide as the widest sibling
 * key plus 20 pixels, and a value label. Other rows use the default text with a 1×1 blank icon.
 * expandAll and collapseAll walk the whole tree from the root, and clear drops every group.
 * Changes go through the shared DefaultTreeModel so that the JTree is notified.
 */
package com.nokia.em.poseidon.gui.common;

import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.icons.BlankIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreePanel extends WidgetPanel
{

    private JTree tree;

    /**
     * The hidden root that every group hangs from.
     */
    private DefaultMutableTreeNode rootNode;

    /**
     * The tree listens to this model, so inserts must go through it for the display to update.
     */
    private DefaultTreeModel treeModel;

    /**
     * Default constructor
     */
    public TreePanel()
    {
        setPanelType(LabelTypes.PANEL);

        setLayout(new BorderLayout());

        rootNode = new DefaultMutableTreeNode();
        treeModel = new DefaultTreeModel(rootNode);

        tree = new JTree(treeModel);
        // Hiding the root makes each group appear as a top-level row.
        tree.setRootVisible(false);
        tree.setCellRenderer(new EntryCellRenderer());

        // The layout constraint is the string built in the static block at the end of the class.
        add(tree, layoutConstraint);
    }

    public void expandAll()
    {
        setExpandedRecursively(new TreePath(rootNode), true);
    }

    public void collapseAll()
    {
        setExpandedRecursively(new TreePath(rootNode), false);
    }

    @SuppressWarnings("unchecked")
    public void addGroup(String name, LinkedHashMap<String, String> info)
    {
        DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(name);
        // Inserting at getChildCount appends the group, so groups appear in call order.
        treeModel.insertNodeInto(parentNode, rootNode, rootNode.getChildCount());

        // index keeps entries in the LinkedHashMap's order; for example, three entries get 0, 1
        // and 2. An empty map leaves the group node with no children.
        int index = 0;
        for (Iterator i = info.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry) i.next();
            // The Map.Entry itself becomes the user object; the renderer checks for this to draw a
            // key/value row.
            treeModel.insertNodeInto(new DefaultMutableTreeNode(entry), parentNode, index++);
        }

        // Expanding the root makes the new group row visible; the group's own expanded state is
        // not changed.
        tree.expandPath(new TreePath(rootNode));
    }

    public void clear()
    {
        rootNode.removeAllChildren();
        // removeAllChildren edits the nodes without firing model events, so reload is needed for
        // the JTree to refresh.
        treeModel.reload(rootNode);
    }

    public void setExpandedRecursively(TreePath path, boolean expanded)
    {
        TreeNode lastNode = (TreeNode) path.getLastPathComponent();

        if (lastNode.getChildCount() >= 0)
        {
            for (Enumeration e = lastNode.children(); e.hasMoreElements();)
            {
                TreeNode node = (TreeNode) e.nextElement();
                // Children are handled before the node itself, so collapsing closes the deepest
                // paths first.
                setExpandedRecursively(path.pathByAddingChild(node), expanded);
            }
        }

        if (expanded)
        {
            tree.expandPath(path);
        } else
        {
            tree.collapsePath(path);
        }
    }

    private static class EntryCellRenderer extends DefaultTreeCellRenderer
    {

        @SuppressWarnings("unchecked")
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
        int row, boolean hasFocus)
        {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Every row gets a 1×1 blank icon in place of the default leaf or folder icon.
            setIcon(new BlankIcon(1, 1));

            if (value instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

                if (node.getUserObject() instanceof Map.Entry)
                {
                    Map.Entry<String, String> info = (Map.Entry) node.getUserObject();
                    // This width is worked out again on every paint, from all entries under the
                    // same group, so entries in one group line up.
                    int maxKeyWidth = maxKeyWidth(node.getParent());

                    JPanel panel = new JPanel(new GridBagLayout());
                    panel.setOpaque(false);

                    GridBagConstraints c = new GridBagConstraints();
                    c.anchor = GridBagConstraints.FIRST_LINE_START;
                    c.gridx = 0;
                    c.gridy = 0;
                    panel.add(new JLabel(info.getKey().toString()), c);
                    // For example, if the widest key is 80 pixels wide, the strut is 100 pixels.
                    panel.add(Box.createHorizontalStrut(maxKeyWidth + 20), c);
                    c.gridy++;
                    panel.add(new JLabel(info.getValue().toString()));

                    // Entry rows return a new panel each time; other rows fall through and return
                    // the label that super configured.
                    return panel;
                }
            }

            return this;
        }

        /**
         * Measures each sibling entry's key in the renderer's current font and keeps the largest
         * width. Children that are not entries are skipped, and a null or empty parent gives 0.
         */
        private int maxKeyWidth(TreeNode parent)
        {
            int width = 0;

            for (int i = 0; parent != null && i < parent.getChildCount(); i++)
            {
                TreeNode childNode = parent.getChildAt(i);
                if (childNode instanceof DefaultMutableTreeNode)
                {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) childNode;
                    if (node.getUserObject() instanceof Map.Entry)
                    {
                        Map.Entry<String, String> info = (Map.Entry) node.getUserObject();
                        int size = (int) getFontMetrics(getFont()).getStringBounds(info.getKey().toString(), getGraphics())
                        .getWidth();
                        if (width < size)
                        {
                            width = size;
                        }
                    }
                }
            }
            return width;
        }
    }

    private static final String layoutConstraint;
    static
    {
        // Built once when the class loads, by XOR-ing each character with a key picked by its
        // position modulo 5, then interning the result.
        char ac[] = "".toCharArray();
        // each character is XOR-ed with a five-value repeating key
        for (int k = 0; k < ac.length; k++)
        {
            int key;
            switch (k % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 99;
                    break;
            }
            ac[k] = (char) (ac[k] ^ key);
        }
        String s = new String(ac).intern();
        layoutConstraint = s;
    }
}
