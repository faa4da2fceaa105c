/*
 * Holds the display state of one tree node on top of AbstractTreeNode: a primary icon, selectable
 * and editable flags, an expanded flag, and a typed payload of text and secondary icon set through
 * init. The type decides whether getText and getSecondaryIcon expose that payload, and only text,
 * group and link nodes do. Renderer, editor and exporter references are stored here for other view
 * code to read, and dispose drops them before delegating to the superclass. Two property-name
 * strings are built once at class load by a positional character-masking routine.
 */
package com.nokia.em.poseidon.gui.treeview;

import javax.swing.Icon;

public class TreeNode2 extends AbstractTreeNode
{
    public static final String PROPERTY_NAME;
    private Icon icon = null;
    private boolean selectable = false;
    private boolean editable = false;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_SEPARATOR = 3;
    public static final int TYPE_LINK = 4;
    /**
     * One of the TYPE_ constants; it stays TYPE_NONE (0) until init is called, so getText and
     * getSecondaryIcon return null before then.
     */
    private int type;
    private CellRenderer renderer;
    private CellEditor editor;
    private String text;
    private Icon secondaryIcon;
    private boolean expanded;
    private Exporter listener;

    /**
     * Runs at class load, so both names are built and interned before any instance can fire a
     * property change.
     */
    static
    {
        EXPANDED_PROPERTY = decode("").intern();
        PROPERTY_NAME = decode("").intern();
    }

    private static String decode(String s)
    {
        char[] ac = s.toCharArray();
        for (int i = 0; i < ac.length; i++)
        {
            ac[i] = decode(i, ac);
        }
        return new String(ac);
    }

    /**
     * Picks one of five XOR masks by position modulo 5, so positions 0, 5 and 10 share a mask; XOR
     * with the same mask undoes itself, so running the routine twice restores the input.
     */
    private static char decode(int i, char ac[])
    {
        switch (i % 5)
        {
            case 0:
                return (char)(ac[i] ^ 73);
            case 1:
                return (char)(ac[i] ^ 121);
            case 2:
                return (char)(ac[i] ^ 43);
            case 3:
                return (char)(ac[i] ^ 119);
            default:
                return (char)(ac[i] ^ 125);
        }
    }

    public TreeNode2(String label, boolean hasChildren, int depth, Icon icon)
    {
        super(label, hasChildren, depth);
        this.icon = icon;
    }

    /**
     * Clears this class's references before the superclass cleanup, so a disposed node no longer
     * keeps its renderer, editor, exporter or icons reachable.
     */
    @Override
    public void dispose()
    {
        listener = null;
        renderer = null;
        editor = null;
        secondaryIcon = null;
        icon = null;
        super.dispose();
    }

    public Icon getIcon()
    {
        return icon;
    }

    public void setIcon(Icon _icon)
    {
        icon = _icon;
    }

    public void setExpanded(boolean state)
    {
        expanded = state;
    }

    public void setSelectable(boolean state)
    {
        selectable = state;
    }

    public void setEditable(boolean state)
    {
        editable = state;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public boolean isEditable()
    {
        return editable;
    }

    /**
     * Shorthand for the four-argument init with the node left collapsed.
     */
    public void init(int _type, String _text, Icon _secondaryIcon)
    {
        init(_type, _text, _secondaryIcon, false);
    }

    /**
     * You can use this method to init additional nodes like
     * text type nodes.
     */
    public void init(int _type, String _text, Icon _secondaryIcon, boolean _expanded)
    {
        // All four payload fields are overwritten on every call, and listeners are notified only
        // afterwards with the type boxed as an Integer, so a listener reading the node sees the
        // new values.
        type = _type;
        text = _text;
        secondaryIcon = _secondaryIcon;
        expanded = _expanded;
        firePropertyChange(EXPANDED_PROPERTY, Integer.valueOf(type));
    }

    public int getType()
    {
        return type;
    }

    /**
     * Returns the text only for TYPE_TEXT, TYPE_GROUP and TYPE_LINK; for TYPE_NONE, TYPE_SEPARATOR
     * or any other value it returns null even when text was set.
     */
    public String getText()
    {
        if (type == TYPE_TEXT ||
                type == TYPE_GROUP
                || type == TYPE_LINK)
        {
            return text;
        }
        return null;
    }

    /**
     * Same type filter as getText, so a separator or untyped node never reports a secondary icon.
     */
    public Icon getSecondaryIcon()
    {
        if (type == TYPE_TEXT ||
                type == TYPE_GROUP
                || type == TYPE_LINK)
        {
            return secondaryIcon;
        }
         return null;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setRenderer(CellRenderer r)
    {
        renderer = r;
    }

    public void setEditor(CellEditor e)
    {
        editor = e;
    }

    public CellRenderer getRenderer()
    {
        return renderer;
    }

    public CellEditor getEditor()
    {
        return editor;
    }

    public void setListener(Exporter l)
    {
        listener = l;
    }

    public Exporter getListener()
    {
        return listener;
    }

    /**
     * A node set up expanded is expanded when children are added to it.
     */
    @Override
    public boolean isAutoExpand()
    {
        return expanded;
    }

    /**
     * Unlike getText, this returns the stored text whatever the type, so the array always has two
     * entries, either of which may be null.
     */
    @Override
    public String[] getTexts()
    {
        return new String[]{ label, text };
    }

    private static final String EXPANDED_PROPERTY;
}
