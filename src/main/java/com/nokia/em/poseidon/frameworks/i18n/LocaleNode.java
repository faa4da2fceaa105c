/*
 * Abstract base for a tree of locale-bound resource nodes. Subclasses supply lookup and refresh.
 * Each typed getter calls lookup and falls back to the provider's default for that type when
 * lookup returns null; getString instead falls back to the key itself. setParent keeps both sides
 * of the link in step, and children are kept sorted with higher priority first. setLocale and
 * dispose recurse down the tree, mutators lock the node itself, and getters read fields without
 * locking.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import com.nokia.em.poseidon.util.concurrency.NamedThread;

/**LocaleNode represents a node in a tree of localized resource lookups, ordered by priority*/
public abstract class LocaleNode
    implements Comparable<LocaleNode>
{

    /**
     * Priority scale; setPriority enforces only the lower bound, MIN_PRIORITY, not MAX_PRIORITY.
     */
    public static final int MIN_PRIORITY = 0;
    public static final int MAX_PRIORITY = 10;
    public static final int HIGH_PRIORITY = 7;
    public static final int LOW_PRIORITY = 3;
    public static final int NORMAL_PRIORITY = 5;
    protected static final String EMPTY = "";
    protected static final String ROOT_NAME;
    protected String name;
    protected String key;
    protected String fallback;
    protected Locale locale;
    protected LocaleNode parent;
    /**
     * Re-sorted by descending priority after every add or remove; getChildren returns this live
     * list rather than a copy.
     */
    protected List<LocaleNode> children;
    protected ResourceRegistry provider;
    protected int priority;
    /**
     * Starts false and is only stored and returned in this class.
     */
    protected boolean enabled;

    /**
     * A null locale is replaced by the JVM default. Priority starts at NORMAL_PRIORITY, and parent
     * and provider stay null until set.
     */
    public LocaleNode(String name, String key, Locale locale) {

        this.name = name;
        this.key = key;
        this.locale = locale == null ? Locale.getDefault() : locale;
        fallback = strings[8];
        priority = NORMAL_PRIORITY;
        enabled = false;
        children = new ArrayList<LocaleNode>();
    }

    /**
     * An equal child is not added twice. Sorting after the add keeps higher priorities first. Only
     * this node is locked, and the child's parent field is not touched here; setParent handles
     * that.
     */
    public void addChild(LocaleNode child) {

        synchronized (this) {
            if (!children.contains(child)) children.add(child);
            Collections.sort(children);
        }
    }

    /**
     * Removes the first equal element, then re-sorts.
     */
    public void removeChild(LocaleNode child) {

        synchronized (this) {
            children.remove(child);
            Collections.sort(children);
        }
    }

    /**
     * Disposes the children's subtrees first, then empties the child list; this node's own parent
     * link is left as it is.
     */
    public void dispose() {

        boolean skipHasNext = LocaleNode.counter != 0;
        synchronized (this) {
            Iterator iterator = children.iterator();
            do {
                if (!skipHasNext && !iterator.hasNext()) break;
                LocaleNode child = (LocaleNode) iterator.next();
                child.dispose();
                skipHasNext = false;
            } while (true);
            children.clear();
        }
    }

    public List<LocaleNode> getChildren() {

        return children;
    }

    /**
     * Pushes the locale down the subtree, locking one node at a time. Unlike the constructor, it
     * stores a null locale as given.
     */
    public void setLocale(Locale locale) {

        boolean skipHasNext = LocaleNode.counter != 0;
        synchronized (this) {
            this.locale = locale;
            Iterator iterator = children.iterator();
            do {
                if (!skipHasNext && !iterator.hasNext()) break;
                LocaleNode child = (LocaleNode) iterator.next();
                child.setLocale(locale);
                skipHasNext = false;
            } while (true);
        }
    }

    public Locale getLocale() {

        return locale;
    }

    public LocaleNode getParent() {

        return parent;
    }

    /**
     * Passing null only detaches the node. Setting the same parent again removes and re-adds the
     * node, which re-sorts that parent's children.
     */
    public void setParent(LocaleNode parent) {

        synchronized (this) {
            if (this.parent != null)
                this.parent.removeChild(this);
            this.parent = parent;
            if (this.parent != null)
                this.parent.addChild(this);
        }
    }

    public String getName() {

        return name;
    }

    public String getKey() {

        return key;
    }

    public boolean getEnabled() {

        return enabled;
    }

    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    public void setProvider(ResourceRegistry provider) {

        synchronized (this) {
            this.provider = provider;
        }
    }

    public ResourceRegistry getProvider() {

        return provider;
    }

    public void setFallback(String fallback) {

        synchronized (this) {
            this.fallback = fallback;
        }
    }

    public int getPriority() {

        return priority;
    }

    /**
     * Negative input resets the priority to NORMAL_PRIORITY. For example, -1 gives 5 and 8 gives
     * 8, but while counter is nonzero every call ends with NORMAL_PRIORITY.
     */
    public void setPriority(int priority) {

        synchronized (this) {
            if (priority >= MIN_PRIORITY) {
                this.priority = priority;
                if (counter != 0)
                    this.priority = NORMAL_PRIORITY;
            } else {
                this.priority = NORMAL_PRIORITY;
            } 
        }
    }

    /**
     * Builds the ancestor path from the root down to this node, then adds the locale, the key and
     * fallback details, and finally the names of the children.
     */
    @Override
    public String toString() {

        boolean counting = LocaleNode.counter != 0;
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        LocaleNode node = this;
        boolean skipCheck = counting;
        if (counting) {
            NamedThread.mode = NamedThread.mode + 1;
        }
        // prefix the names of all ancestors up to the root
        do {
            // Each step moves one parent up and inserts that node's name at the front, so the
            // root's name ends up first.
            if (!skipCheck && node.parent == null) break;
            sb.insert(0, "");
            node = node.parent;
            sb.insert(0, node.name);
            skipCheck = false;
        } while (true);
        sb.append(strings[1]);
        sb.append(strings[7]);
        sb.append(locale);
        sb.append(strings[5]);
        keyDetails: {
            // Exact class check: only a plain DefaultLocaleNode skips the key and fallback part,
            // while its subclasses still include it.
            if (getClass().equals(DefaultLocaleNode.class)) {
                sb.append(strings[2]);
                if (!counting)
                    break keyDetails;
            }
            sb.append(strings[0]);
            sb.append(key);
            sb.append(strings[6]);
            sb.append(fallback);
        }
        sb.append(strings[4]);
        sb.append(strings[3]);
        Iterator iterator = children.iterator();
        boolean skipHasNext = counting;
        do {
            if (!skipHasNext && !iterator.hasNext()) break;
            LocaleNode child = (LocaleNode) iterator.next();
            sb.append((new StringBuilder()).append(child.getName()).append("").toString());
            skipHasNext = false;
        } while (true);
        return sb.toString();
    }

    /**
     * Compares the other node's priority against this node's, which reverses natural order so that
     * Collections.sort puts higher priorities first. For example, priorities 3, 7, 5 sort to 7, 5,
     * 3, and nodes with equal priority keep their order because that sort is stable.
     */
    @Override
    public int compareTo(LocaleNode other) {

        return Integer.valueOf(other.priority).compareTo(Integer.valueOf(priority));
    }

    /**
     * A null lookup result is replaced by the provider's default ImageIcon, with the key set as
     * its description, so provider must be set before this is called.
     */
    public ImageIcon getIcon(String key) {

        ImageIcon icon = (ImageIcon) lookup(key, javax.swing.ImageIcon.class);
        if (icon == null) {
            icon = (ImageIcon) provider.getDefault(javax.swing.ImageIcon.class);
            icon.setDescription(key);
        }
        return icon;
    }

    /**
     * Rebuilds the found icon's image through getScaledInstance at the image's own width and
     * height. A missing icon, or one without an image, falls back to the provider default as in
     * getIcon.
     */
    public ImageIcon getScaledIcon(String key) {

        ImageIcon icon = (ImageIcon) lookup(key, javax.swing.ImageIcon.class);
        ImageIcon scaled = null;
        if (icon != null) {
            Image image = icon.getImage();
            if (image != null)
                scaled = new ImageIcon(icon.getImage().getScaledInstance(image.getWidth(null), image.getHeight(null), Image.SCALE_DEFAULT));
        }
        if (scaled == null) {
            scaled = (ImageIcon) provider.getDefault(javax.swing.ImageIcon.class);
            scaled.setDescription(key);
        }
        return scaled;
    }

    public Color getColor(String key) {

        Color color = (Color) lookup(key, java.awt.Color.class);
        if (color == null)
            color = (Color) provider.getDefault(java.awt.Color.class);
        return color;
    }

    public Font getFont(String key) {

        Font font = (Font) lookup(key, java.awt.Font.class);
        if (font == null)
            font = (Font) provider.getDefault(java.awt.Font.class);
        return font;
    }

    /**
     * A missing entry returns the key itself, and getMnemonic relies on this to detect a miss.
     */
    public String getString(String key) {

        String value = (String) lookup(key, java.lang.String.class);
        if (value == null)
            value = key;
        return value;
    }

    /**
     * A found string gives its first character in upper case; for example, "file" gives 'F', which
     * is 70. A miss, or a value equal to its key, returns the provider's default Integer.
     */
    public int getMnemonic(String key) {

        String value = getString(key);
        if (value.equals(key)) {
            return ((Integer) provider.getDefault(java.lang.Integer.class)).intValue();
        } else {
            return Character.toUpperCase(value.charAt(0));
        }
    }

    public KeyStroke getKeyStroke(String key) {

        KeyStroke stroke = (KeyStroke) lookup(key, javax.swing.KeyStroke.class);
        if (stroke == null)
            stroke = (KeyStroke) provider.getDefault(javax.swing.KeyStroke.class);
        return stroke;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void init() {

    }

    /**
     * Declared for subclasses and never called within this class.
     */
    protected abstract void refresh();

    /**
     * Returns the resource of the given type for key, or null when it is absent; the getters above
     * depend on null to reach their defaults.
     */
    public abstract Object lookup(String key, Class type);

    private static final String[] strings;
    /**
     * Static switch read by dispose, setLocale, setPriority and toString. When nonzero, it pins
     * setPriority to NORMAL_PRIORITY and makes toString increment NamedThread.mode.
     */
    public static int counter;

    static {
        ROOT_NAME = decode("");
        strings = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
    }

    /**
     * Uses the same position-cycled XOR over five masks as the event classes, with different mask
     * values, and returns the interned result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
