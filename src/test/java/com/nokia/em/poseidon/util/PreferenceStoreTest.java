/*
 * Checks PreferenceStore on top of java.util.prefs. Values put through one store and flushed are
 * read back by a new store made with the same type. A string array is rewritten whole, removal or
 * a null value drops a key, and properties text can be loaded into a store. All tests share one
 * user preference node, which is removed after each test so no values carry over.
 */
package com.nokia.em.poseidon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

/**
 * Values put into a store are read back by a new store on the same node.
 */
public class PreferenceStoreTest {

    private static final String TYPE = "preference-store-test";

    @After
    public void tearDown() throws Exception {
        // This is the node named by the type under PreferenceStore's package; removeNode deletes
        // it with all its keys.
        Preferences.userNodeForPackage(PreferenceStore.class).node(TYPE).removeNode();
    }

    @Test
    public void valuesSurviveANewStore() {
        PreferenceStore store = PreferenceStore.create(TYPE);
        store.putInt("width", 640);
        store.putBoolean("maximized", true);
        store.put("directory", "/tmp/x y");
        store.setLong("login", 1234567890123L);
        store.putStringArray("recent", new String[] { "a.txt", "b.txt", "c.txt" });
        // The shorter array replaces the longer one, and the test expects recent.1, left over from
        // the three-element array, to be gone.
        store.putStringArray("recent", new String[] { "d.txt" });
        // flush writes the values to the backing store before a second store reads the same node.
        store.flush();

        PreferenceStore reread = PreferenceStore.create(TYPE);
        assertEquals(640, reread.getInt("width", 0));
        assertTrue(reread.getBoolean("maximized", false));
        assertEquals("/tmp/x y", reread.get("directory", null));
        assertEquals(1234567890123L, reread.getLong("login", -1L));
        assertArrayEquals(new String[] { "d.txt" }, reread.getStringArray("recent", null));
        assertNull(reread.get("recent.1", null));
    }

    @Test
    public void removeAndNullDropTheKey() {
        PreferenceStore store = PreferenceStore.create(TYPE);
        store.putStringArray("recent", new String[] { "a", "b" });
        store.put("host", "h");
        assertTrue(store.contains("recent"));

        store.remove("recent");
        store.put("host", null);

        assertFalse(store.contains("recent"));
        assertFalse(store.contains("recent.0"));
        assertFalse(store.contains("host"));
        String[] def = new String[0];
        // A missing array gives back the caller's default array itself, as assertSame checks.
        assertSame(def, store.getStringArray("recent", def));
        assertEquals(7, store.getInt("missing", 7));
    }

    @Test
    public void loadReadsPropertiesIntoTheStore() throws Exception {
        PreferenceStore store = PreferenceStore.create(TYPE);
        store.load(new ByteArrayInputStream("mode=2\nname=snap shot\n".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals(2, store.getInt("mode", 0));
        assertEquals("snap shot", store.get("name", null));
    }
}
