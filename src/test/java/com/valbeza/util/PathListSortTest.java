/*
 * Checks PathIterator and PathEnumeration splitting of separated path lists, and the in-place
 * sorting helpers of Sort.
 */
package com.valbeza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class PathListSortTest {

    @Test
    public void walksAPathList() {
        // Uses the platform separator, so the same text splits on both Unix and Windows. The space
        // in "/b c" must stay inside one element.
        String path = "/a" + File.pathSeparator + "/b c" + File.pathSeparator + "d";
        Vector<Object> fromIterator = new Vector<Object>();
        PathIterator iterator = new PathIterator(path);
        while (iterator.hasNext()) fromIterator.add(iterator.next());
        assertEquals(Arrays.asList("/a", "/b c", "d"), fromIterator);

        Vector<Object> fromEnumeration = new Vector<Object>();
        PathEnumeration enumeration = new PathEnumeration();
        // The separator is set before the path, so "x;y" splits on ';' whatever the platform uses.
        enumeration.setPathSeparator(";");
        enumeration.setPath("x;y");
        while (enumeration.hasMoreElements()) fromEnumeration.add(enumeration.nextElement());
        assertEquals(Arrays.asList("x", "y"), fromEnumeration);
        // An empty path yields no elements rather than one empty string.
        assertFalse(new PathIterator("").hasNext());
    }

    @Test
    public void sortsStringsVectorsAndLists() {
        String[] strings = {"pear", "apple", "fig", "banana"};
        // Only the first 3 entries are sorted: pear, apple and fig become apple, fig, pear, while
        // banana stays last.
        Sort.strings(strings, 3);
        assertArrayEquals(new String[] {"apple", "fig", "pear", "banana"}, strings);
        Sort.strings(strings);
        assertArrayEquals(new String[] {"apple", "banana", "fig", "pear"}, strings);

        Vector<String> v = new Vector<String>(Arrays.asList("b", "c", "a"));
        Sort.vector(v);
        assertEquals(Arrays.asList("a", "b", "c"), v);
        ArrayList<String> l = new ArrayList<String>(Arrays.asList("z", "y"));
        Sort.list(l);
        assertEquals(Arrays.asList("y", "z"), l);
        java.awt.List awtList = new java.awt.List();
        awtList.add("2");
        awtList.add("1");
        // The AWT list is rearranged in its own items, not copied into a new list.
        Sort.list(awtList);
        assertArrayEquals(new String[] {"1", "2"}, awtList.getItems());
    }
}
