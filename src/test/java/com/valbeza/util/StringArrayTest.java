/*
 * Checks StringArray's growable string list and its copying to and from AWT and Swing lists. It
 * also checks how StringConversions and StringArrayString pack string arrays and hashtables into
 * one string and back.
 */
package com.valbeza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.List;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class StringArrayTest {

    @Test
    public void growsAndEditsItems() {
        StringArray sa = new StringArray();
        // 2500 additions force the array to grow more than once, and every add must succeed.
        for (int i = 0; i < 2500; i++) {
            assertTrue(sa.addItem("item" + i));
        }
        assertEquals(2500, sa.getCount());
        assertEquals("item2499", sa.getItem(2499));
        // Reading one past the end answers null instead of throwing.
        assertNull(sa.getItem(2500));
        assertTrue(sa.deleteItem(0));
        assertEquals("item1", sa.getItem(0));
        assertEquals(2499, sa.getCount());
        // After the first deletion the count is 2499, so index 2499 is out of range and the delete
        // fails.
        assertFalse(sa.deleteItem(2499));

        sa.setStrings(new String[] {"a", "b"});
        // With two items, index 2 is past the end, so setItem refuses instead of appending.
        assertFalse(sa.setItem(2, "c"));
        // A boolean item is stored as its text, "true", as the final array shows.
        assertTrue(sa.setItem(1, true));
        assertTrue(sa.getBooleanItem(1));
        assertArrayEquals(new String[] {"a", "true"}, sa.getStrings());
    }

    @Test
    public void fillsAndReadsLists() throws Exception {
        StringArray sa = new StringArray();
        sa.setVector(new Vector<String>(Arrays.asList("x", "y", "z")));
        List awtList = new List();
        sa.showList(awtList);
        assertArrayEquals(new String[] {"x", "y", "z"}, awtList.getItems());
        final JList<String> jList = new JList<String>();
        sa.showList(jList);
        // Filling the JList is waited on through the event thread before its model size is read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals(3, jList.getModel().getSize());

        StringArray back = new StringArray();
        back.setItems(jList);
        assertEquals(Arrays.asList("x", "y", "z"), back.getList());
        back.setItems(awtList);
        assertEquals(Arrays.asList("x", "y", "z"), back.getArrayList());
    }

    @Test
    public void storesStringsAsOneStringAndBack() {
        String[] strings = {"plain", "", "with,comma", "a=b c"};
        String stored = StringConversions.fromStrings(strings);
        // The trace is "1," then the items joined by commas. Inside an item, ',' becomes %2C, '='
        // becomes %3D and a space becomes '+', while the empty item stays empty between two
        // commas.
        assertEquals("1,plain,,with%2Ccomma,a%3Db+c", stored);
        assertArrayEquals(strings, StringConversions.toStrings(stored));
        // Text not in the stored form gives an empty array, not null.
        assertEquals(0, StringConversions.toStrings("not stored").length);
        // The empty piece between the two slashes is dropped, leaving three items.
        assertArrayEquals(new String[] {"a", "b", "c"}, StringConversions.splitString("a/b//c", "/"));

        StringArrayString semicolons = new StringArrayString(";");
        semicolons.setStrings(new String[] {"x", "y"});
        // This instance joins with ';' after the "1" prefix.
        assertEquals("1;x;y", semicolons.toString());
        // Encoding again after the ';' instance still gives commas, so a custom separator does not
        // change the default one.
        assertEquals(stored, StringConversions.fromStrings(strings));
    }

    @Test
    public void storesAHashtableAsOneStringAndBack() {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put("k", "val");
        table.put("vv", new Vector<String>(Arrays.asList("p", "q")));
        PropertyList nested = new PropertyList();
        nested.setProperty("inner", "value");
        table.put("list", nested.toString());
        // An Integer value is not carried over, so only the three other entries come back.
        table.put("skipped", Integer.valueOf(3));

        Hashtable back = StringConversions.toHashtable(StringConversions.fromHashtable(table));
        assertEquals(3, back.size());
        assertEquals("val", back.get("k"));
        assertEquals(new Vector<String>(Arrays.asList("p", "q")), back.get("vv"));
        // A string holding a PropertyList's text is rebuilt as a PropertyList, not kept as plain
        // text.
        assertEquals("value", ((PropertyList) back.get("list")).getProperty("inner"));
    }
}
