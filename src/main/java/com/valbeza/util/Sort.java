/*
 * Sorts strings in place in ascending String.compareTo order, for arrays, Vectors, AWT lists and
 * java.util lists. Each container method copies its items into a String array, runs the shared
 * selection sort, then clears the container and refills it in sorted order. All methods are static
 * synchronized, so they lock on the Sort class and run one at a time.
 */
package com.valbeza.util;

import java.awt.List;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Sort arrays of strings, vectors, lists, etc.
 */
public class Sort {

    public static synchronized void strings(String[] strings) {
        sort(strings, strings.length);
    }

    public static synchronized void strings(String[] strings, int count) {
        sort(strings, count);
    }

    public static synchronized void vector(Vector v) {

        // Returns untouched when the Vector is empty or its first element is not a String; later
        // elements are converted with toString.
        if (v==null ||
            v.size()<=0 ||
            !(v.elementAt(0) instanceof String))
        {
            return;
        }

        String[] strings = new String[v.size()];
        Enumeration e = v.elements();
        int i = 0;
        while (e.hasMoreElements())
            strings[i++] = e.nextElement().toString();

        strings(strings);

        v.removeAllElements();
        for (i=0; i<strings.length; i++)
            v.addElement(strings[i]);

    }

    public static synchronized void list(List l) {

        if (l==null ||
            l.countItems()<=0)
        {
            return;
        }

        String[] strings = new String[l.countItems()];
        int i;
        for (i=0; i<l.countItems(); i++)
            strings[i] = l.getItem(i);

        sort(strings, strings.length);

        l.clear();
        for (i=0; i<strings.length; i++)
            l.addItem(strings[i]);

    }

    public static synchronized void list(java.util.List l) {

        if (l==null ||
            l.size()<=0)
        {
            return;
        }

        String[] strings = new String[l.size()];
        int i;
        for (i=0; i<l.size(); i++)
            strings[i] = (String) l.get(i);

        sort(strings, strings.length);

        l.clear();
        for (i=0; i<strings.length; i++)
            l.add(strings[i]);

    }

    /**
     * Selection sort of the first count entries, case-sensitive, so "B" comes before "a". For
     * ["b","a","c"], pass i=0 finds k=1 and swaps to get ["a","b","c"]; pass i=1 finds nothing
     * smaller. A null entry in range throws NullPointerException.
     */
    static synchronized void sort(String[] strings, int count) {

        if (strings==null)
            return;

        String s;
        int i, k, j;
        for (i=0; i<count-1; i++) {
            k = i;
            for (j=i+1; j<count; j++) {
                if (strings[j].compareTo(strings[k])<0)
                    k = j;
            }
            if (k>i) {
                s = strings[i];
                strings[i] = strings[k];
                strings[k] = s;
            }
        }
    }
}
