/*
 * Keeps string key/value settings in a Properties table and moves them between files, nested
 * strings and the fields of a UI container. Loading clears existing names before reading, and
 * saving writes with save or store depending on the java.version property. Failures go to a shared
 * log and to lastError rather than being thrown, except in load(InputStream).
 * setProperties(Container, FieldAccess) reads each Component field into a string property, and
 * setContainer writes them back by running run() on the Swing event thread, passing it the field
 * access and getting the result back through instance fields. Nested property lists are flattened
 * to one string by toString and rebuilt by fromString.
 */
package com.valbeza.util;

import com.valbeza.io.LineEndingInputFilter;
import com.valbeza.io.Log;
import com.valbeza.lang.FieldAccess;
import com.valbeza.ui.UiLayoutUtilities;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Extends the standard java.util.Properties.
 * Adds useful methods for saving complex properties to
 * disk, removing properties, and adding other properties.
 * On 1.1 JREs, uses Properties.save().
 */
public class PropertyList
    extends Properties
    implements Runnable
{

    /**
     * Default for text and list lookups in run, so a missing property clears the field instead of
     * leaving old text.
     */
    private static final String Blank = "";

    private static final boolean debugging = false;

    /**
     * Writes to the shared properties log, creating it on first use.
     */
    private static final void log(String s) {
        startLog();
        propLog.write(s);
    }

    private static final void log(Exception e) {
        startLog();
        propLog.write(e);
    }

    /**
     * Creates the log on the first call only; every later call reuses the same instance.
     */
    private static final void startLog() {
        if (propLog==null)
            propLog = new Log("properties");
    }

    /**
     * One Log shared by all PropertyList instances.
     */
    private static Log propLog;

    /**
     * Header comment passed to save/store when writing to a file; initDefaults sets it to a fixed
     * text.
     */
    private String title;
    /**
     * Passed from setContainer to run(), which takes no arguments because it is called as a
     * Runnable.
     */
    private FieldAccess setContainerFieldAccess;
    /**
     * Result of the last run(), read back by setContainer once the call returns.
     */
    private boolean setContainerOk;

    /**
     * Simple test
     */
    public static void main(String[] args) {

        String TestAttribute = "test";
        PropertyList props = new PropertyList();

        props.setProperty(TestAttribute, "test value");
        System.out.println(props.getProperty(TestAttribute));

    }

    /**
     * @return true if successful
     */
    public synchronized boolean load(String filename) {
        return load(new File(filename));
    }

    /**
     * @return true if successful
     */
    public synchronized boolean load(File f) {

        // Declared outside the try so the stream can be closed below whether loading succeeded or
        // not.
        FileInputStream fileIn = null;
        boolean ok;

        try {

            fileIn = new FileInputStream(f);
            // Reads through LineEndingInputFilter, built from the file name and the raw stream,
            // before Properties parses the lines.
            LineEndingInputFilter in = new LineEndingInputFilter(f.getName(), fileIn);
            // load(InputStream) first removes the existing names, so afterwards this table holds
            // only the file's entries.
            load(in);
            ok = true;

            log("loaded properties from " + f.getPath());

        } catch (Exception e) {
            // Any failure, including a missing file, is logged, recorded in lastError and reported
            // as false instead of thrown.
            log(e);
            lastError = e;
            ok = false;
            log("unable to load properties from " + f.getPath());
        }

        // Close errors are ignored and do not change the result.
        if (null!=fileIn)
            try {
                fileIn.close();
            } catch (IOException ignored) {}

        return ok;
    }

    public synchronized void load(InputStream in) throws IOException {

        try {

            log("removing old properties");
            // Removes each name before loading so the file replaces the table rather than merging
            // into it; names found only in the defaults stay there, because remove acts on this
            // table alone.
            Enumeration attributes = propertyNames();
            while (attributes.hasMoreElements()) {
                String key = (String) attributes.nextElement();
                remove(key);
            }

            log("loading new properties");
            super.load(in);
            log("properties loaded");

        } catch (Exception e) {
            lastError = e;
            log(e);
            // Unlike the file overloads, this one rethrows after recording, so callers see the
            // IOException.
            throw e;
        }

    }

    /**
     * @return true if successful
     */
    public synchronized boolean save(String filename) {
        return save(new File(filename));
    }

    /**
     * @return true if successful
     */
    public synchronized boolean save(File f) {

        boolean ok;

        try {

            log("Saving properties to " + f.getPath());

            // If the file cannot be opened, the catch below returns false and nothing is written.
            FileOutputStream out = new FileOutputStream(f);
            Exception previousError = lastError;
            save(out, title);
            out.close();

            // save(OutputStream, String) records a write error in lastError
            ok = (lastError == previousError);

        } catch (Exception e) {
            log(e);
            lastError = e;
            ok = false;
        }

        return ok;
    }

    /**
     * Uses Properties.save() on 1.1 JREs and Properties.store() otherwise.
     */
    public synchronized void save(OutputStream outStream, String title) {
        try {

            log("saving properties");

            // Chooses by the running JRE's version string: values starting with 1.1 use save, all
            // others use store, and a null property also goes to store.
            String jreVersion = System.getProperty("java.version");
            if (jreVersion!=null && jreVersion.startsWith("1.1"))
                super.save(outStream, title);
            else
                super.store(outStream, title);

            log("saved properties");

        } catch (Exception e) {
            // Errors are swallowed here and only recorded, which is why save(File) compares
            // lastError before and after the call.
            log(e);
            lastError = e;
        }
    }

    public synchronized void setTitle(String newTitle) {
        title = newTitle;
    }

    public Object setProperty(String attribute, String value) {
        log(" set: " + attribute + " = " + value);
        return put(attribute, value);

    }

    public Object setProperty(String attribute, Properties value) {

        log(" set: " + attribute + " to a new properties");

        // Wraps value as the defaults of a new list; its toString enumerates propertyNames, which
        // includes defaults, so every entry of value ends up in the stored string.
        PropertyList valueList = new PropertyList(value);
        return put(attribute, valueList.toString());
    }

    public Object setProperty(String name, Component c) {

        log("setProperty for ");

        Object result = null;
        // Null when the component type is not handled or a combo box has no String selection; the
        // existing property is then left as it is and null is returned.
        String t = getValueAsString(c);

        log(" named: " + name);
        log(" value: " + t);

        if (t!=null)
            result = setProperty(name, t);

        return result;
    }

    /**
     * Sets the property for the given integer.
     */
    public Object setProperty(String name, int i) {
        // Stored as decimal text, for example 42 becomes "42", which getIntProperty parses back.
        return setProperty(name, new Integer(i).toString());
    }

    public Object setProperty(String name, long l) {
        return setProperty(name, new Long(l).toString());
    }

    /**
     * Sets the property for the given boolean.
     */
    public void setBooleanProperty(String name, boolean value) {
        setProperty(name, getBooleanString(value));
    }

    /**
     * Gets the named property's integer value.
     * Returns 0 if the property wasn't found
     * and -1 if the value isn't an integer.
     */
    public int getIntProperty(String name) {
        int i;

        try {
            // A missing name falls back to "0" and returns 0, while an unparsable value such as
            // "abc" throws NumberFormatException and returns -1; a stored "-1" also returns -1, so
            // -1 alone does not mark bad data.
            i = new Integer(getProperty(name, "0")).intValue();
        } catch (Exception e) {
            i = -1;
        }

        return i;
    }

    public long getLongProperty(String name) {
        long i;

        try {

            // Same rule as getIntProperty: a missing name gives 0 and an unparsable value gives
            // -1.
            i = new Long(getProperty(name, "0")).longValue();

        } catch (Exception e) {
            i = -1;
        }

        return i;
    }

    /**
     * Gets the named property's boolean value.
     * Returns false if the property wasn't found
     * or if the value isn't a boolean.
     */
    public boolean getBooleanProperty(String name) {
        return getBooleanProperty(name, false);
    }

    public boolean getBooleanProperty(String name, boolean dflt) {
        // The default is turned into "true" or "false" so it goes through the same parsing as a
        // stored value; a stored "TRUE" gives true and "yes" gives false.
        String ds = getBooleanString(dflt);
        boolean b = getBoolean(getProperty(name, ds));
        return b;
    }

    /**
     * Gets the property list stored as a single string.
     * @return an property list; never null
     */
    public PropertyList getPropertyListProperty(String name) {
        // A fresh empty list on each call, so a missing name never yields null.
        return getPropertyListProperty(name, new PropertyList());
    }

    /**
     * Gets the property list stored as a single string.
     * @return dflt parm if not found
     */
    public PropertyList getPropertyListProperty(String name, PropertyList dflt) {
        String s = getProperty(name);
        PropertyList value;
        // When the name is missing, the caller's dflt object itself is returned, not a copy.
        if (s==null)
            value = dflt;
        else {
            value = new PropertyList();
            // The boolean from fromString is ignored; a malformed string yields only the rows
            // before the first bad one.
            value.fromString(s);
        }
        return value;
    }

    /**
     * Sets the property list that will be stored as a single string.
     */
    public void setPropertyListProperty(String name, PropertyList value) {
        setProperty(name, value.toString());
    }

    public Object removeProperty(String attribute) {
        return remove(attribute);
    }

    public void clear() {
        // Removes each name propertyNames yields from this table only; any defaults list is
        // untouched, so getProperty can still return default values afterwards.
        Enumeration e = propertyNames();
        while (e.hasMoreElements()) {
            String attribute = (String) e.nextElement();
            removeProperty(attribute);
        }
    }

    public void setPropertyList(PropertyList p) {
        setProperties(p);
    }

    public void setProperties(Properties p) {
        // Replaces rather than merges: existing entries are removed before p's names, including
        // its defaults, are copied in.
        clear();
        addProperties(p);
    }

    /**
     * Save all of the fields in the container as properties.
     * <p>
     * For example: components in a dialog or a frame.
     */
    public boolean setProperties(Container container, FieldAccess fieldAccess) {

        boolean ok;

        // Cleared first, so properties with no matching Component field do not survive.
        clear();

        try {

            // The container is used only to log its class name; the fields come from fieldAccess.
            Class containerClass = container.getClass();
            log("class name is " + containerClass.getName());

            Field[] fields = fieldAccess.getDeclaredFields();
            int len = fields.length;

            log("# of fields is " + len);

            for (int i=0; i<len; i++) {
                Field f = fields[i];
                Object c = fieldAccess.getFieldObject(f);
                // Non-Component fields are skipped, and a Component of a type getValueAsString
                // does not handle adds nothing.
                if (c instanceof Component) {
                    log("  field " + f.getName());
                    setProperty(f.getName(), (Component) c);
                    Thread.yield();
                }
            }

            ok = true;

        } catch (Exception e) {
            // Any exception stops the loop and returns false, leaving the properties stored so far
            // in place.
            log(e);
            lastError = e;
            ok = false;
        }

        return ok;
    }

    /**
     * Set all of the fields in the container from the properties.
     * The fields are set on the event dispatch thread.
     * <p>
     * For example: components in a dialog or frame.
     */
    public boolean setContainer(FieldAccess fieldAccess) {

        // Kept in a field because run() cannot take arguments.
        setContainerFieldAccess = fieldAccess;

        // invokeAndWait throws if called from the event thread itself, so on that thread the work
        // runs directly.
        if (SwingUtilities.isEventDispatchThread())
            run();
        else
            try {
                // Blocks until run() has finished on the event thread, so setContainerOk below
                // holds this call's result.
                SwingUtilities.invokeAndWait(this);
            } catch (Exception e) {
                log(e);
                // A dispatch that is interrupted or fails reports false.
                setContainerOk = false;
            }

        return setContainerOk;
    }

    /**
     * Adds properties in the given property list.
     */
    public void addPropertyList(PropertyList p) {
        addProperties(p);
    }

    /**
     * Adds properties in the given property list.
     */
    public void addProperties(Properties p) {

        // Uses propertyNames and getProperty, so p's defaults are copied too, and any existing
        // entry with the same name is overwritten.
        Enumeration e = p.propertyNames();
        while (e.hasMoreElements()) {
            String attribute = (String) e.nextElement();
            String value = p.getProperty(attribute);
            setProperty(attribute, value);
            Thread.yield();
        }
    }

    public Properties getPropertyList() {
        return this;
    }

    /**
     * Gets the properties; this object itself, not a copy.
     */
    public Properties getProperties() {
        return this;
    }

    public void run() {

        boolean ok;

        try {

            // Driven by the property names, not the fields: each name is looked up as a declared
            // field of the same name.
            Enumeration e = getProperties().propertyNames();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();

                log("getting value for " + name);
                try {

                    Field f = setContainerFieldAccess.getDeclaredField(name);
                    Object v = setContainerFieldAccess.getFieldObject(f);

                    // Text fields and areas get the value, or an empty string when it is missing;
                    // checkboxes and radio buttons get the parsed boolean, false when missing;
                    // lists are rebuilt from the StringArrayString form; fields of other types are
                    // left unchanged.
                    if (v instanceof TextField)
                        ((TextField) v).setText(getProperty(name, Blank));

                    else if (v instanceof JTextField)
                        UiLayoutUtilities.update((JTextField) v, getProperty(name, Blank));

                    else if (v instanceof TextArea)
                        ((TextArea) v).setText(getProperty(name, Blank));

                    else if (v instanceof JTextArea)
                        UiLayoutUtilities.update((JTextArea) v, getProperty(name, Blank));

                    else if (v instanceof Checkbox)
                        ((Checkbox) v).setState(getBooleanProperty(name));

                    else if (v instanceof JCheckBox)
                        UiLayoutUtilities.update((JCheckBox) v, getBooleanProperty(name));

                    else if (v instanceof List) {
                        // Decodes the delimited form that getValueAsString wrote back into list
                        // items.
                        StringArrayString l = new StringArrayString();
                        l.fromString(getProperty(name, Blank));
                        l.showList((List) v);
                    }

                    else if (v instanceof JList) {
                        StringArrayString l = new StringArrayString();
                        l.fromString(getProperty(name, Blank));
                        l.showList((JList) v);
                    }

                    else if (v instanceof JRadioButton)
                        UiLayoutUtilities.update((JRadioButton) v, getBooleanProperty(name));

                    else if (v instanceof JComboBox) {
                        ((JComboBox) v).setSelectedItem(getProperty(name, Blank));
                    }

                } catch (NoSuchFieldException nsfe) {

                    // A property without a matching field is only logged, and the loop goes on
                    // with the next name.
                    log("No such field found for " + name);

                    log(nsfe);
                }

                Thread.yield();

            }

            ok = true;

        } catch (Exception e) {
            // Any other exception, such as a reflection failure, ends the loop and makes
            // setContainer return false.
            log(e);
            lastError = e;
            ok = false;
        }

        setContainerOk = ok;

    }

    /**
     * Stores the properties as a single delimited string of attribute=value rows.
     */
    public String toString() {

        // Each entry becomes one "attribute=value" row, defaults included; StringArrayString then
        // writes its format marker followed by each row passed through UrlEnDecoder.encode,
        // separated by commas.
        StringArrayString strings = new StringArrayString();
        Enumeration e = propertyNames();

        while (e.hasMoreElements()) {
            String attribute = (String) e.nextElement();
            String value = getProperty(attribute);
            String row = attribute + '=' + value;
            strings.addItem(row);
        }

        return strings.toString();
    }

    /**
     * @return true if successful
     */
    public boolean fromString(String s) {

        boolean ok = true;
        StringArrayString strings = new StringArrayString();
        // Cleared first, so the result holds only the rows read from s.
        clear();
        strings.fromString(s);

        for (int i=0; i<strings.getCount() && ok; i++) {
            String row = strings.getItem(i);

            // Splits at the first '=', so a value may itself contain '=': "k=a=b" gives attribute
            // "k" and value "a=b".
            int eIndex = row.indexOf("=");
            // A row with no '=', or one starting with '=', stops the loop and returns false; rows
            // already read stay set.
            if (eIndex>0) {
                String attribute = row.substring(0, eIndex);
                String value = row.substring(eIndex+1, row.length());
                setProperty(attribute, value);
                Thread.yield();

            } else
                ok = false;
        }

        return ok;
    }

    private Exception lastError;

    public Exception getLastError() {
        return lastError;
    }

    public void clearLastError() {
        lastError = null;
    }

    /**
     * Maps each supported component to text: the text content, "true"/"false" for checkbox and
     * radio states, the StringArrayString form for list items, and the combo box selection only
     * when it is a String; anything else gives null.
     */
    private final String getValueAsString(Component c) {

        String t = null;

        if (c instanceof TextField) {
            TextField textField = (TextField) c;
            t = textField.getText();
        }

        else if (c instanceof JTextField) {
            JTextField textField = (JTextField) c;
            t = textField.getText();
            log(" a JTextField");
        }

        else if (c instanceof TextArea) {
            TextArea area = (TextArea) c;
            t = area.getText();
        }

        else if (c instanceof JTextArea) {
            JTextArea area = (JTextArea) c;
            t = area.getText();
            log(" a JTextArea");
        }

        else if (c instanceof Checkbox) {
            Checkbox checkbox = (Checkbox) c;
            boolean b = checkbox.getState();
            t = getBooleanString(b);              // state is true for checked or false for unchecked
        }

        else if (c instanceof JCheckBox) {
            JCheckBox checkbox = (JCheckBox) c;
            boolean b = checkbox.isSelected();
            t = getBooleanString(b);
        }

        else if (c instanceof List) {
            StringArrayString l = new StringArrayString();
            l.setItems((List) c);
            t = l.toString();
        }

        else if (c instanceof JList) {
            StringArrayString l = new StringArrayString();
            l.setItems((JList) c);
            t = l.toString();
        }

        else if (c instanceof JRadioButton) {
            JRadioButton radio = (JRadioButton) c;
            boolean b = radio.isSelected();
            t = getBooleanString(b);
        }

        else if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            Object o = combo.getSelectedItem();
            if (o!=null &&
                o instanceof String)
            {
                t = (String) o;
            }
        }

        return t;
    }

    /**
     * Only a case-insensitive "true" yields true; null and any other text yield false.
     */
    private final boolean getBoolean(String boolString) {
        boolean bool = false;
        try {
            Boolean b = Boolean.valueOf(boolString);
            bool = b.booleanValue();
        } catch (Exception e) {
            if (boolString.equalsIgnoreCase("true"))
                bool = true;
        }
        return bool;
    }

    /**
     * Returns "true" or "false", the same text getBoolean parses back.
     */
    private final String getBooleanString(boolean b) {
        String booleanString = "false";
        try {
            booleanString = Boolean.valueOf(b).toString();
        } catch (Exception e) {
            if (b)
                booleanString = "true";
        }
        return booleanString;
    }

    /**
     * Gets the property names as a Vector.
     * @return never null
     */
    public Vector propertyNamesList() {

        // Holds each name as a string, including names from the defaults list; a clone of this new
        // Vector is returned.
        Vector array = new Vector();
        Enumeration e = propertyNames();

        while (e.hasMoreElements())
            array.add(e.nextElement().toString());

        return (Vector) array.clone();
    }

    private final void initDefaults() {
        // Used as the header comment by save(File).
        title = "Property List";
    }

    public PropertyList(Properties defaults) {
        // Lookups fall back to defaults for names this list does not hold itself.
        super(defaults);
        initDefaults();
    }

    public PropertyList() {
        initDefaults();
    }

}
