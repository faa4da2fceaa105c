package com.nokia.em.poseidon.plugin.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * Registry for plugins.
 * 
 * @param <E> the element type
 */
public class ItemRegistry<E>
{
    /**
     * Owner of this registry. Can be <code>null</code>.
     */
    protected Object owner = emptyMarker;

    private static Object emptyMarker = new Object();

    /**
     * Logger.
     */
    protected Logger logger = Logger.getLogger(getClass());

    /**
     * Items, indexed by key.
     */
    protected Map<String, E> items = new LinkedHashMap<String, E>();

    /**
     * Listeners.
     */
    protected Set<ItemListener2> listeners = new CopyOnWriteArraySet<ItemListener2>();

    /**
     * Properties, indexed by item key.
     */
    protected Map<String, Object> properties = new HashMap<String, Object>();

    protected ItemRegistry()
    {
        this(emptyMarker);
    }

    protected ItemRegistry(Object owner)
    {
        this.owner = owner;
    }

    /**
     * Clear registry.
     */
    public void clear()
    {
        removeAll();
        items.clear();
        listeners.clear();
        properties.clear();
    }

    /**
     * Adds an item with the given key to the Registry.
     * 
     * @param key the key
     * @param plugin the plugin
     */
    public synchronized void put(String key, E plugin)
    {

        logger.trace(new StringBuilder(TEXTS[3]).append(key).append(TEXTS[4]).append(plugin.getClass()).append(TEXTS[5]).toString());
        items.put(key, plugin);
        fireItemAdded(plugin);
    }

    /**
     * Add element to registry.
     * 
     * @param plugin the object to add
     * 
     * @return the string
     */
    public synchronized String addItem(E plugin)
    {
        String key;

        do
        {
            key = String.valueOf(System.currentTimeMillis());
        } while (items.containsKey(key));
        put(key, plugin);
        return key;
    }

    /**
     * Returns a List of all items in the registry.
     * 
     * @return the registry items.
     */
    public <T> List<T> getValues()
    {
        return new ArrayList(items.values());
    }

    /**
     * Returns a list of all objects of a specific type in the registry.
     * 
     * @param <T> the generic type
     * @param qClass the class
     * 
     * @return the list
     */
    public synchronized <T> List<T> getAllOfType(Class<T> qClass)
    {
        List<T> arrayList = new ArrayList<T>();
        for (Object object : items.values())
        {
            if (qClass.isInstance(object))
            {
                arrayList.add((T) object);
            }
        }
        return arrayList;
    }

    /**
     * Removes all items from the registry and fires <code>ItemEvent2</code>.
     */
    public synchronized void removeAll()
    {
        logger.debug(TEXTS[0]);
        for (Object plugin : new ArrayList(items.values()))
        {
            removeByValue((E) plugin);
        }
    }

    /**
     * Gets an item by its key.
     * 
     * @param key the key
     * 
     * @return the type
     */
    public <T> T get(String key)
    {
        return (T) items.get(key);
    }

    /**
     * Returns the first item of type qType.
     * 
     * @param qType the qType
     * @param <T> the element type
     * 
     * @return the first item of type qType
     */

    public synchronized <T> T findFirstOfType(Class<T> qType)
    {
        for (Object entry : items.values())
        {
            if (qType.isInstance(entry))
            {
                return (T) entry;
            }
        }
        logger.warn(new StringBuilder(TEXTS[1]).append(qType.getName()).append(TEXTS[2]).toString());
        return null;
    }

    /**
     * Remove the first entry matching a certain value.
     * 
     * @param target the value to remove
     */
    public synchronized void removeByValue(E target)
    {
        logger.trace(new StringBuilder(TEXTS[7]).append(target).append(TEXTS[8]).toString());

        for (Map.Entry<String, E> entry : items.entrySet())
        {
            if (entry.getValue().equals(target))
            {
                logger.trace(new StringBuilder(String.valueOf(entry.getKey())).append(TEXTS[6]).toString());
                items.remove(entry.getKey());
                properties.remove(entry.getKey());
                fireItemRemoved(entry.getValue());
                break;
            }
        }
    }

    /**
     * Removes an item by a certain key from the registry.
     * 
     * @param key the key
     */
    public void removeByKey(String key)
    {
        E removed = (E) get(key);
        if (removed != null)
            removeByValue(removed);
    }

    /**
     * Checks if there is an item with a certain key.
     * 
     * @param key the key to check for
     * 
     * @return true, if successful
     */
    public boolean containsKey(String key)
    {
        return items.containsKey(key);
    }

    /**
     * Checks if there is an matching type in the registry.
     * 
     * @param qClass the class to look for
     * 
     * @return true, if successful
     */
    public synchronized boolean containsType(Class<E> qClass)
    {
        for (Object object : items.values())
        {
            if (qClass.isInstance(object))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the number of items.
     * 
     * @return the int
     */
    public int size()
    {
        return items.size();
    }

    /**
     * Returns the first key with the given value.
     * 
     * @param plugin the plugin
     * 
     * @return the key for the given plugin.
     */
    public synchronized String getKey(E plugin)
    {
        for (Map.Entry<String, E> entry : items.entrySet())
        {
            if (entry.getValue().equals(plugin))
                return entry.getKey();
        }
        return null;
    }

    /**
     * Gets the keys.
     * 
     * @return the key
     */
    public synchronized List<String> getKeys()
    {
        return new ArrayList<String>(items.keySet());
    }

    /**
     * Returns the owner of this registry.
     * 
     * @return the owner
     */
    public Object getOwner()
    {
        return owner;
    }

    /**
     * Checks if the registry has no owner.
     * 
     * @return <code>true</code>, if successful
     */
    public boolean isUnowned()
    {
        return owner == emptyMarker;
    }

    public synchronized void addListener(ItemListener2 listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes the listener.
     * 
     * @param listener the listener
     */
    public synchronized void removeListener(ItemListener2 listener)
    {
        listeners.remove(listener);
    }

    protected synchronized void fireItemAdded(Object plugin)
    {
        ItemEvent2 e = new ItemEvent2(this, plugin);
        for (ItemListener2 listener : listeners)
        {
            listener.itemAdded(e);
        }
    }

    protected synchronized void fireItemRemoved(Object plugin)
    {
        ItemEvent2 e = new ItemEvent2(this, plugin);
        for (ItemListener2 listener : listeners)
        {
            listener.itemRemoved(e);
        }
    }

    /**
     * Restores a stored text by XOR-ing each character with a rotating key.
     */
    static private String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 56;
                break;
            case 1:
                key = 74;
                break;
            case 2:
                key = 99;
                break;
            case 3:
                key = 91;
                break;
            default:
                key = 74;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static private final String[] TEXTS =
    { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    public static int mode;
}
