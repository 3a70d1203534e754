/*
 * Checks that SharedpreferencesUtil holds puts, removes and clears in an editor and writes them to
 * the named preferences file only on commit, and how each value type is stored.
 */
package com.mitenix.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedpreferencesUtilTest {

    private SharedpreferencesUtil open() {
        return new SharedpreferencesUtil(RuntimeEnvironment.getApplication(), "TEST_FILE", Context.MODE_PRIVATE);
    }

    @Test
    public void putsReachTheNamedFileOnCommit() {
        SharedpreferencesUtil prefs = open()
                .put("bool", true).put("int", 7).put("byte", (byte) 3).put("long", 8L)
                .put("float", 1.5f).put("string", "s").put("double", 2.5d).put("null", null);
        // Before commit nothing is written, so even the first key is absent.
        assertFalse(prefs.contains("bool"));
        assertTrue(prefs.commit());

        SharedpreferencesUtil reopened = open();
        assertTrue(reopened.getBoolean("bool", false));
        assertEquals(7, reopened.getInt("int", 0));
        // A byte is stored as an int, a double as its string "2.5" and null as an empty string;
        // all eight keys arrive.
        assertEquals(3, reopened.getInt("byte", 0));
        assertEquals(8L, reopened.getLong("long", 0));
        assertEquals(1.5f, reopened.getFloat("float", 0), 0);
        assertEquals("s", reopened.getString("string", null));
        assertEquals("2.5", reopened.getString("double", null));
        assertEquals("", reopened.getString("null", null));
        assertEquals(8, reopened.getAll().size());
        assertEquals(9, reopened.getInt("missing", 9));
    }

    @Test
    public void removeAndClearTakeEffectOnCommit() {
        open().put("a", 1).put("b", 2).commit();
        SharedpreferencesUtil prefs = open().remove("a");
        // A remove, like a put, waits for commit.
        assertTrue(prefs.contains("a"));
        prefs.commit();
        assertFalse(prefs.contains("a"));
        assertTrue(prefs.contains("b"));

        // As with an Android editor, clear is applied before the puts at commit, whatever the call
        // order: c is kept at 3 while b is gone.
        prefs.put("c", 3).clear().commit();
        assertFalse(prefs.contains("b"));
        assertEquals(3, prefs.getInt("c", 0));
    }
}
