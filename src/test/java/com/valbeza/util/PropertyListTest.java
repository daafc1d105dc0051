/*
 * Checks PropertyList: typed setters and getters, saving and loading through files and streams,
 * and nesting lists as one string. It also checks the round trip of a form's Swing and AWT fields
 * into properties and back into a second form. Form exposes its fields through FieldAccess so
 * PropertyList can read them. setContainer may update Swing components through the event queue, so
 * that test waits on the queue before asserting.
 */
package com.valbeza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.lang.FieldAccess;

import java.awt.Checkbox;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyListTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A caller's form, which hands its own fields to the property list. */
    static class Form extends JPanel implements FieldAccess {
        JTextField name = new JTextField();
        JTextArea notes = new JTextArea();
        JCheckBox agree = new JCheckBox();
        JRadioButton fast = new JRadioButton();
        JList<String> choices = new JList<String>();
        JComboBox<String> size = new JComboBox<String>(new String[] {"S", "M", "L"});
        TextField city = new TextField();
        TextArea remarks = new TextArea();
        Checkbox member = new Checkbox();
        java.awt.List colors = new java.awt.List();

        public Field[] getDeclaredFields() { return Form.class.getDeclaredFields(); }
        public Field getDeclaredField(String name) throws NoSuchFieldException { return Form.class.getDeclaredField(name); }
        /**
         * The reflective read happens inside Form, so its package-private fields are readable
         * without setAccessible.
         */
        public Object getFieldObject(Field f) throws IllegalAccessException { return f.get(this); }
    }

    @Test
    public void savesAndLoadsFilesAndStreams() throws Exception {
        PropertyList props = new PropertyList();
        props.setProperty("name", "value");
        props.setProperty("count", 42);
        // 5000000000 is larger than the int maximum of 2147483647, so the long getter must keep
        // all its digits.
        props.setProperty("big", 5000000000L);
        props.setBooleanProperty("on", true);
        File f = new File(temp.getRoot(), "app.properties");
        assertTrue(props.save(f.getPath()));

        PropertyList loaded = new PropertyList();
        assertTrue(loaded.load(f.getPath()));
        assertEquals("value", loaded.getProperty("name"));
        assertEquals(42, loaded.getIntProperty("count"));
        assertEquals(5000000000L, loaded.getLongProperty("big"));
        assertTrue(loaded.getBooleanProperty("on"));
        assertFalse(new PropertyList().load(new File(temp.getRoot(), "missing.properties")));
        File bad = new File(temp.getRoot(), "bad.properties");
        // A backslash-u followed by non-hex digits is a malformed escape in properties text, so
        // the load must report failure instead of throwing.
        com.valbeza.io.TextFiles.write(bad, "a=\\uZZZZ\n");
        assertFalse(new PropertyList().load(bad));
        // Writing to /dev/full fails with a no-space error, so save must answer false when the
        // write fails.
        assertFalse("a full disk fails the save", props.save(new File("/dev/full")));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        props.save(out, "title");
        PropertyList fromStream = new PropertyList();
        fromStream.setProperty("stale", "gone");
        fromStream.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("value", fromStream.getProperty("name"));
        // Loading from a stream replaces the old contents, so a key set before the load is gone
        // afterwards.
        assertEquals(null, fromStream.getProperty("stale"));
    }

    @Test
    public void typedGettersAnswerDefaultsForMissingAndBadValues() {
        PropertyList props = new PropertyList();
        props.setProperty("word", "abc");
        // Text that is not a number gives -1, while a missing key gives 0 (see the next checks),
        // so callers can tell the two apart.
        assertEquals(-1, props.getIntProperty("word"));
        assertEquals(-1, props.getLongProperty("word"));
        assertEquals(0, props.getIntProperty("missing"));
        assertFalse(props.getBooleanProperty("word"));
        assertTrue(props.getBooleanProperty("missing", true));
        // A missing nested list comes back empty, not null.
        assertTrue(props.getPropertyListProperty("missing").isEmpty());
    }

    @Test
    public void nestsListsAsOneString() {
        PropertyList inner = new PropertyList();
        // The value holds '=' and ',', which must survive being embedded in the outer list's
        // string.
        inner.setProperty("host", "example=1,2");
        PropertyList outer = new PropertyList();
        outer.setPropertyListProperty("server", inner);
        Properties plain = new Properties();
        plain.setProperty("user", "ana");
        // A plain Properties value is stored nested, so it reads back through
        // getPropertyListProperty.
        outer.setProperty("login", plain);

        PropertyList copy = new PropertyList();
        assertTrue(copy.fromString(outer.toString()));
        assertEquals("example=1,2", copy.getPropertyListProperty("server").getProperty("host"));
        assertEquals("ana", copy.getPropertyListProperty("login").getProperty("user"));
        // Text with the right prefix but an entry lacking '=' is rejected.
        assertFalse(copy.fromString("1,no-equals-sign"));

        PropertyList added = new PropertyList();
        added.setProperty("old", "x");
        // addProperties merges into the existing names, while setProperties below replaces them,
        // leaving only "user".
        added.addProperties(plain);
        assertEquals(Arrays.asList("old", "user"), sorted(added.propertyNamesList()));
        added.setProperties(plain);
        assertEquals(Arrays.asList("user"), sorted(added.propertyNamesList()));
    }

    /**
     * Sorts in place and returns the same vector, so name lists compare without relying on their
     * order.
     */
    static Vector sorted(Vector v) {
        Sort.vector(v);
        return v;
    }

    @Test
    public void savesAndRestoresAFormsFields() throws Exception {
        Form form = new Form();
        form.name.setText("Ana");
        form.notes.setText("two\nlines");
        form.agree.setSelected(true);
        form.fast.setSelected(true);
        form.choices.setListData(new String[] {"red", "green"});
        form.size.setSelectedItem("L");
        form.city.setText("Madrid");
        form.remarks.setText("none");
        form.member.setState(true);
        form.colors.add("blue");
        PropertyList props = new PropertyList();
        assertTrue(props.setProperties(form, form));
        assertEquals("Ana", props.getProperty("name"));
        // A JList is stored in the same "1,"-prefixed, comma-joined form that
        // StringConversions.fromStrings produces.
        assertEquals("1,red,green", props.getProperty("choices"));

        Form restored = new Form();
        assertTrue(props.setContainer(restored));
        // An empty task, run and awaited on the event thread, returns only after the updates
        // setContainer queued before it have run.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertEquals("Ana", restored.name.getText());
        assertEquals("two\nlines", restored.notes.getText());
        assertTrue(restored.agree.isSelected());
        assertTrue(restored.fast.isSelected());
        assertEquals(2, restored.choices.getModel().getSize());
        assertEquals("green", restored.choices.getModel().getElementAt(1));
        assertEquals("L", restored.size.getSelectedItem());
        assertEquals("Madrid", restored.city.getText());
        assertEquals("none", restored.remarks.getText());
        assertTrue(restored.member.getState());
        assertEquals("blue", restored.colors.getItem(0));
    }
}
