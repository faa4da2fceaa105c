package com.nokia.em.poseidon.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Persistent user settings, kept in a {@link Preferences} node.
 */
public class PreferenceStore {

    /**
     * Created on first use in getInstance, under the class lock.
     */
    private static PreferenceStore instance;

    private final Preferences node;

    protected PreferenceStore(Preferences node) {
        this.node = node;
    }

    /**
     * Returns the store of the application's user settings.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            // User node of this class's package, shared by all stores made by create.
            instance = new PreferenceStore(Preferences.userNodeForPackage(PreferenceStore.class));
        }
        return instance;
    }

    /**
     * Creates a store kept apart from the others under the given type name.
     */
    public static PreferenceStore create(String type) {
        // Each call makes a new store object on the same child node, so stores of one type share
        // their data.
        return new PreferenceStore(getInstance().node.node(type));
    }

    // Preferences refuses keys longer than MAX_KEY_LENGTH: long keys are shortened with their hash
    private static String key(String key) {
        if (key.length() <= Preferences.MAX_KEY_LENGTH) {
            return key;
        }
        // The hex hash has 1 to 8 characters; the result is exactly MAX_KEY_LENGTH (80) characters
        // long.
        String hash = Integer.toHexString(key.hashCode());
        return key.substring(0, Preferences.MAX_KEY_LENGTH - hash.length()) + hash;
    }

    public boolean contains(String key) {
        // Every value is stored as a string, so this finds a key whatever type it was saved with.
        return node.get(key(key), null) != null;
    }

    public void remove(String key) {
        // Array elements key.0 to key.n-1 go first, counted by the length under key; a value that
        // is not an int gives 0, so only the key itself is removed.
        int count = node.getInt(key(key), 0);
        for (int i = 0; i < count; i++) {
            node.remove(key(key + '.' + i));
        }
        node.remove(key(key));
    }

    public String get(String key, String def) {
        return node.get(key(key), def);
    }

    /**
     * Saves the value; a null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            // So a null value and a missing key read the same.
            remove(key);
            return;
        }
        node.put(key(key), value);
    }





    public int getInt(String key, int def) {
        return node.getInt(key(key), def);
    }

    public void putInt(String key, int value) {
        node.putInt(key(key), value);
    }

    public boolean getBoolean(String key, boolean def) {
        return node.getBoolean(key(key), def);
    }

    public void putBoolean(String key, boolean value) {
        node.putBoolean(key(key), value);
    }


    public long getLong(String key, long def) {
        return node.getLong(key(key), def);
    }

    public void setLong(String key, long value) {
        node.putLong(key(key), value);
    }

    /**
     * Returns the array saved by {@link #putStringArray}, or def when none is saved.
     */
    public String[] getStringArray(String key, String[] def) {
        // contains checks the length key, so def is returned only when no array was saved under
        // this key.
        if (!contains(key)) {
            return def;
        }
        String[] values = new String[node.getInt(key(key), 0)];
        for (int i = 0; i < values.length; i++) {
            // A missing element reads as the empty string, not null.
            values[i] = node.get(key(key + '.' + i), "");
        }
        return values;
    }

    /**
     * Saves the array as its length under the key and each element under key.index.
     */
    public void putStringArray(String key, String[] values) {
        // Removing first drops the elements of a longer array saved earlier.
        remove(key);
        for (int i = 0; i < values.length; i++) {
            node.put(key(key + '.' + i), values[i]);
        }
        // The length is written last, so the key is present only once its elements are.
        node.putInt(key(key), values.length);
    }

    public void putIntArray(String key, int[] values) {
        String[] strings = new String[values.length];
        // Saved as decimal strings; they read back through getStringArray.
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        putStringArray(key, strings);
    }

    /**
     * Reads settings in properties file format into the store.
     */
    public void load(InputStream in) throws IOException {
        Properties properties = new Properties();
        properties.load(in);
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Each entry goes through put, so long keys are shortened like all others.
            put((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Writes the settings in properties file format.
     */
    public void store(OutputStream out) throws IOException, BackingStoreException {
        Properties properties = new Properties();
        // Writes only this node's keys, as stored: shortened keys and array elements as key.i;
        // child nodes made by create are left out.
        for (String key : node.keys()) {
            properties.setProperty(key, node.get(key, ""));
        }
        properties.store(out, null);
    }

    /**
     * Writes the settings to the backing store.
     */
    public void flush() {
        try {
            // A failure is only logged; callers are not told.
            node.flush();
        } catch (BackingStoreException e) {
            Logger.getLogger(PreferenceStore.class).warn(e.getMessage(), e);
        }
    }
}
