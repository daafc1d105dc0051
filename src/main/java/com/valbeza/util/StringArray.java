package com.valbeza.util;

import com.valbeza.ui.UiLayoutUtilities;

import java.awt.List;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Handles an array of strings.
 * Resizes the array to accomodate any number of strings with dynamic allocation.
 */
public class StringArray {

    /**
     * The number of strings the array grows by
     * each time we need to add new strings.
     */
    protected static final int DeltaStrings = 2000;

    /**
     * Invariant: 0 <= count <= strings.length; slots at or past count may still hold old strings.
     */
    protected String[] strings;
    protected int count;

    private final void resetStrings() {
        strings = new String[DeltaStrings];
        count = 0;
    }

    public synchronized String getItem(int i) {
        String s = null;

        // An out-of-range index gives null rather than throwing.
        if (i>=0 && i<count)
            s = strings[i];

        return s;
    }

    public synchronized boolean getBooleanItem(int i) {
        String s = getItem(i);
        boolean z = false;
        // Only the exact text "true" counts; "TRUE" reads as false.
        if (s!=null && s.equals(String.valueOf(true)))
            z = true;
        return z;
    }

    /**
     * Does not grow the array; fails if the item number is outside the strings allocated.
     * @return true if successful
     */
    public synchronized boolean setItem(int i, String s) {

        boolean ok;

        // Bounded by capacity, not count, so gaps are allowed: setItem(5, "x") on an empty array
        // gives count 6 with slots 0 to 4 null. After setStrings the capacity equals the count, so
        // no index past the end works.
        if (i>=0 && i<strings.length) {
            ok = true;
            strings[i] = s;
            if (count<=i)
                count = i+1;

        } else
            ok = false;

        return ok;
    }

    /**
     * Does not grow the array; fails if the item number is outside the strings allocated.
     * @return true if successful
     */
    public synchronized boolean setItem(int i, boolean b) {
        return setItem(i, String.valueOf(b));
    }

    /**
     * May grow the array to accomodate the new room.
     * @return true if successful
     */
    public synchronized boolean addItem(String s) {

        boolean ok;
        // Grows first so a free slot exists before the store.
        checkArraySpace();

        if (count < strings.length) {
            ok = true;
            strings[count++] = s;
        } else
            ok = false;

        return ok;
    }

    /**
     * May grow the array to accomodate the new room.
     * @return true if successful
     */
    public synchronized boolean addItem(boolean b) {
        return addItem(String.valueOf(b));
    }

    /**
     * Deletes the item but does not replace the string with null.
     * Good for procedures looping through all the items.
     */
    public synchronized boolean deleteItem(int d) {
        boolean ok;
        int i;

        if (d>=0 && d<count) {
            ok = true;

            // Shifts later items down by one. Example: deleting 1 from [a, b, c] gives [a, c] with
            // count 2, and c still sits in slot 2.
            for (i=d; i+1<count; i++)
                strings[i] = strings[i+1];

            count--;

        } else
            ok = false;

        return ok;
    }

    /**
     * Get the number of strings.
     */
    public synchronized int getCount() {
        return count;
    }

    /**
     * Sets the contents of the given list field object
     * to the strings in this string array.
     *
     * @param listField    the List object to fill; must not be null.
     */
    public synchronized void showList(List listField) {
        listField.removeAll();
        for (int i=0; i<count; i++)
            listField.addItem(strings[i]);
    }

    /**
     * Sets the contents of the given JList
     * to the strings in this string array.
     *
     * @param listField    the List object to fill; must not be null.
     */
    public synchronized void showList(JList listField) {
        UiLayoutUtilities.update(listField, getList());
    }

    /**
     * Clears the string array and sets it to the
     * items in the given List object.
     *
     * @param listField    the list to get items from
     */
    public synchronized void setItems(List listField) {
        setStrings(listField.getItems());
    }

    /**
     * Clears the string array and sets it to the
     * items in the given JList object.
     */
    public synchronized void setItems(JList listField) {
        ListModel model = listField.getModel();
        int size = model.getSize();
        java.util.List newStrings = new Vector();

        for (int i=0; i<size; i++) {
            Object s = model.getElementAt(i);
            // Null model elements are skipped, so count can be smaller than the model size.
            if (s!=null)
                newStrings.add(s.toString());
        }

        setList(newStrings);
    }

    /**
     * Clears the string array and sets it to the given array of strings.
     *
     * @param    newStrings    the strings to save
     */
    public synchronized void setStrings(String[] newStrings) {

        if (newStrings!=null) {

            // Allocated to the exact length with no spare room, so the next addItem grows it by
            // DeltaStrings. A null argument empties the array instead.
            count = newStrings.length;
            strings = new String[count];

            for (int i=0; i<count; i++)
                strings[i] = newStrings[i];

        } else
            resetStrings();

    }

    /**
     * Get the strings as an array.
     *
     * @return an array of the saved strings.  The array may be empty.
     */
    public synchronized String[] getStrings() {

        // A copy sized to count, so changing it does not affect this array.
        String[] newStrings = new String[count];

        for (int i=0; i<count; i++)
            newStrings[i] = strings[i];

        return newStrings;
    }

    /**
     * Clears the string array and sets it to the given list of strings.
     *
     * @param    newStrings    the strings to save
     */
    public synchronized void setList(java.util.List newStrings) {

        resetStrings();
        // Elements must not be null; each is stored as its toString(). The same holds for
        // setVector and setArrayList.
        Iterator e = newStrings.iterator();

        while (e.hasNext())
            addItem(e.next().toString());

    }

    /**
     * Get the strings as a list.
     *
     * @return a copy of the saved strings.  The list may be empty, but never null.
     */
    public synchronized java.util.List getList() {

        java.util.List newStrings = new Vector();
        for (int i=0; i<count; i++)
            newStrings.add(strings[i]);

        return newStrings;
    }

    /**
     * Clears the string array and sets it to the given list of strings.
     *
     * @param    newStrings    the strings to save
     */
    public synchronized void setVector(Vector newStrings) {

        resetStrings();
        Iterator e = newStrings.iterator();

        while (e.hasNext())
            addItem(e.next().toString());

    }

    /**
     * Get the strings as a list.
     *
     * @return a copy of the saved strings.  The list may be empty, but never null.
     */
    public synchronized Vector getVector() {

        Vector newStrings = new Vector();
        for (int i=0; i<count; i++)
            newStrings.add(strings[i]);

        return newStrings;
    }

    /**
     * Clears the string array and sets it to the given ArrayList of strings.
     *
     * @param    newStrings    the strings to save
     */
    public synchronized void setArrayList(ArrayList newStrings) {

        resetStrings();
        Iterator e = newStrings.iterator();

        while (e.hasNext())
            addItem(e.next().toString());

    }

    /**
     * Get the strings as a list.
     *
     * @return a copy of the saved strings.  The list may be empty, but never null.
     */
    public synchronized ArrayList getArrayList() {

        java.util.List newStrings = new ArrayList();
        for (int i=0; i<count; i++)
            newStrings.add(strings[i]);

        return (ArrayList) newStrings;
    }

    protected void checkArraySpace() {

        // Grows by a fixed DeltaStrings: count 2000 becomes capacity 4000, copying the first count
        // slots.
        if (count>=strings.length) {

            String[] newStrings = new String[count + DeltaStrings];

            for (int i=0; i<count; i++)
                newStrings[i] = strings[i];

            strings = newStrings;
        }

    }

    /**
     * Initialize the string array.
     */
    public StringArray() {
        resetStrings();
    }

}
