package com.valbeza.ui;

import java.awt.CardLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Sets a value on a Swing component, with the value's meaning chosen by the component's type. The
 * update runs at once, or on the event thread.
 */
public class UpdateComponent implements Runnable
{


    /**
     * Reached only when the constructor queued this object. Exceptions are swallowed unless
     * debugging is set.
     */
    public void run()
    {
        try
        {
          updateNow(c, value);
        }
        catch (Exception e)
        {
          if (debugging)
            e.printStackTrace();
        }
    }


    private final void updateNow(Object c, Object value)
    {
              // Repaint afterwards, unless the update says otherwise
        boolean needRepaint=true;

        // Components of an unlisted type, or values of the wrong type for a component, change
        // nothing. JComponents are still repainted below.
        if (c instanceof JTextField)
          updateJTextField(c, value);

        else if (c instanceof JTextArea)
          updateJTextArea(c, value);


        else if (c instanceof JCheckBox)
          updateJCheckBox(c, value);


        else if (c instanceof JRadioButton)
          updateJRadioButton(c, value);

        // JLabel
        else if (c instanceof JLabel)
          updateJLabel(c, value);

        // JButton
        else if (c instanceof JButton)
          updateJButton(c, value);

        // JList
        else if (c instanceof JList)
          updateJList(c, value);

        // JComboBox
        else if (c instanceof JComboBox)
          updateJComboBox(c, value);

        // JTabbedPane
        else if (c instanceof JTabbedPane)
          needRepaint = updateJTabbedPane(c, value);

        // JProgressBar
        else if (c instanceof JProgressBar)
          updateJProgressBar(c, value);

        // JViewport
        else if (c instanceof JViewport)
          updateJViewport(c, value);

        // CardLayout
        else if (c instanceof CardLayout)
          updateCardLayout(c, value);

        // JMultiLineLabel
        else if (c instanceof JMultiLineLabel)
          updateJMultiLineLabel(c, value);

        // ComboBoxEditor
        else if (c instanceof ComboBoxEditor)
          updateComboBoxEditor(c, value);

        // If requested, then repaint the component
        if (needRepaint &&
            c instanceof JComponent &&

            // Lists are repainted in updateJList instead
            !(c instanceof JList))
        {
          // CardLayout is not a JComponent, so card changes get no repaint here. A tabbed pane
          // already on the requested index skips it.
          UiLayoutUtilities.paintNow((JComponent)c);
        }
    }





    //
    // Specific component updates
    //


    private final void updateJTextField(Object c, Object value)
    {
              if (value instanceof String)
        {
          // The caret moves to the end of the new text. Example: "hello" puts it at 5.
          int length=0;
          String text = (String)value;
          if (text != null)
            length = text.length();

          ((JTextField)c).setText(text);
          ((JTextField)c).setCaretPosition(length);
        }
    }

    private final void updateJTextArea(Object c, Object value)
    {
              if (value instanceof String)
        {
          JTextArea textArea = ((JTextArea)c);
          String text = (String)value;
          textArea.setText(text);
          // Caret at 0, so the area shows the start of the text.
          textArea.setCaretPosition(0);
        }
    }

    private final void updateJCheckBox(Object c, Object value)
    {
        if (value instanceof Boolean)
        {
          Boolean checked = (Boolean)value;
          ((JCheckBox)c).setSelected(checked);
        }
        else if (value instanceof String)
        {
          JCheckBox checkBox = (JCheckBox)c;
          String text = (String)value;
          checkBox.setText(text);
        }
    }

    private final void updateJRadioButton(Object c, Object value)
    {
        if (value instanceof Boolean)
        {
          Boolean checked = (Boolean)value;
          ((JRadioButton)c).setSelected(checked);
        }
        else if (value instanceof String)
        {
          JRadioButton radioButton = (JRadioButton)c;
          String text = (String)value;
          radioButton.setText(text);
        }
    }

    private final void updateJLabel(Object c, Object value)
    {
              if (value instanceof String)
        {
          ((JLabel)c).setText((String)value);
        }
    }

    private final void updateJButton(Object c, Object value)
    {
              if (value instanceof String)
        {
          ((JButton)c).setText((String)value);
        }
    }

    private final void updateJList(Object c, Object value)
    {
        JList list = (JList)c;
        // The selection must be read before setListData replaces the data. Only a String selection
        // that is also in the incoming List survives.
        String selectedItem = null;

        // Capture the selected item, if it is also in the incoming collection
        if (list != null && (value instanceof Vector || value instanceof ArrayList))
          selectedItem = getSelectedItem(list, (List)value);

        // We can handle Vector, ArrayList, and String[]
        if (value instanceof Vector)
        {
          Vector vector = (Vector)value;
          list.setListData(vector);
          if (debugging)
            System.out.println("set vector in jlist");
        }
        else if (value instanceof ArrayList)
        {
          ArrayList arrayList = (ArrayList)value;
          list.setListData(arrayList.toArray());
          if (debugging)
            System.out.println("set array list in jlist");
        }
        else if (value instanceof String[])
        {
          list.setListData((String [])value);
          if (debugging)
            System.out.println("set string array in jlist");
        }



        // Scroll back to the top of the list
        list.ensureIndexIsVisible(0);

        Thread.yield();
        list.revalidate();
        Thread.yield();
        // The old selection is then restored with scrolling, or index 0 is selected. On an empty
        // list, index 0 selects nothing. Unsupported value types leave the data unchanged but
        // still scroll and reselect.
        list.repaint();

        // Restore the selection
        if (selectedItem != null)
          list.setSelectedValue(selectedItem, true);
        // Or revert to the top of list
        else
          list.setSelectedIndex(0);

        Thread.yield();

    }



    /**
     * If a selection is captured, it is returned here.
     * Returns null if there is no string selection in the given list.
     */
    private final String getSelectedItem(JList jlist, List value)
    {

      // Null for no selection, a non-String selection, or one missing from the new data. Any
      // exception also gives null.
      String selectedItem = null;

      try
      {
        Object item = jlist.getSelectedValue();
        if (item != null && item instanceof String)
          if (value.contains(item))
          {
            selectedItem = (String)item;
            if (debugging)
              System.out.println("selected item: " + selectedItem);
          }
      }

      // Ensure this cannot add trouble
      catch (Exception e)
      {
        if (debugging)
          System.out.println("exception caught: " + e.getMessage());
      }

      return selectedItem;
    }



    private final void updateJComboBox(Object c, Object value)
    {
              JComboBox comboBox = (JComboBox)c;

        // We can handle Vector, ArrayList, List, and String[]
        if (value instanceof Vector)
        {
          // Vector is tested before List, so other Lists, including ArrayList, take the branch
          // below. Other value types leave the model unchanged.
          comboBox.setModel(new DefaultComboBoxModel((Vector)value));
        }
        else if (value instanceof List)
        {
          comboBox.setModel(new DefaultComboBoxModel(((List)value).toArray()));
        }
        else if (value instanceof String[])
        {
          comboBox.setModel(new DefaultComboBoxModel((String[])value));
        }

        // Perform the following whenever data is loaded
        comboBox.revalidate();

        Thread.yield();
        comboBox.repaint();

        Thread.yield();
    }





    private final void updateComboBoxEditor(Object c, Object value)
    {
              ComboBoxEditor comboBoxEditor = (ComboBoxEditor)c;
              // The cast runs before the value is checked, so an editor that is not a
              // JTextComponent throws even for a non-String value.
              JTextComponent component = (JTextComponent)comboBoxEditor.getEditorComponent();
        if (value instanceof String)
        {
          int length=0;
          String text = (String)value;
          if (text != null)
            length = text.length();

          comboBoxEditor.setItem(text);
          component.setCaretPosition(length);
        }
    }





    private final boolean updateJTabbedPane(Object c, Object value)
    {
          boolean needRepaint=true;

        if (value instanceof Integer)
        {
          int index = ((Integer)value).intValue();
          JTabbedPane tabbedPane = (JTabbedPane)c;
          // No change and no repaint when the tab is already selected. An index out of range
          // throws from setSelectedIndex.
          if (tabbedPane.getSelectedIndex() == index)
            needRepaint = false;
          else
              tabbedPane.setSelectedIndex(index);
        }

      return needRepaint;
    }

    private final void updateJProgressBar(Object c, Object value)
    {
              if (value instanceof Integer)
        {
          // The progress bar's model clamps values outside its minimum and maximum.
          int progress = ((Integer)value).intValue();
          ((JProgressBar)c).setValue(progress);
        }
    }

    private final void updateJViewport(Object c, Object value)
    {
              // JViewport wants a point
        if (value instanceof Point)
        {
          ((JViewport)c).setViewPosition((Point)value);
        }
    }

    private final void updateCardLayout(Object c, Object value)
    {
            // CardLayout wants a panel, then a key in a vector or array list
        if (value instanceof Vector || value instanceof ArrayList)
        {
          List items = (List)value;
          // Expects exactly [parent panel, card name]. The panel is the container that uses this
          // CardLayout. Example: [cards, "summary"] shows the card added as "summary".
          if (items.size() == 2)
          {
            Object subPanel = items.get(0);
            Object key = items.get(1);
            if (subPanel instanceof JPanel &&
                key instanceof String)
            {
              ((CardLayout)c).show((JPanel)subPanel, (String)key);
            }
          }
        }

    }

    private final void updateJMultiLineLabel(Object c, Object value)
    {
              if (value instanceof Vector)
          ((JMultiLineLabel)c).setText((Vector)value);
        else if (value instanceof ArrayList)
          ((JMultiLineLabel)c).setText((ArrayList)value);
    }


    private final void initialize()
    {
      // Debugging
      debugging = false;
    }






    // The component in need of updating
    private Object c;

    // The value it will contain
    private Object value;

    // Normally false, used for debugging
    private boolean debugging;

    /**
     * Convenience method
     */
    public UpdateComponent(Object c, int value)
    {
              this(c, new Integer(value));
    }

    /**
     * Convenience method
     */
    public UpdateComponent(Object c, boolean value)
    {
              this(c, Boolean.valueOf(value));
    }

    /**
     * String values for text fields, text areas, labels, buttons, check boxes and radio buttons
     * are applied at once, even off the event thread. Other updates run at once only on the event
     * thread and are otherwise queued. Exceptions from an update applied at once reach the caller;
     * only queued ones are swallowed.
     */
    public UpdateComponent(Object c, Object value)
    {
      // Debugging, etc
      initialize();

      // Will this now be able to complete synchronously?
      boolean readyNow=false;

      // Strings often suffice and can be handled now, except for lists
      if (value instanceof String)
      {
              // text
              if (c instanceof JTextField ||
            c instanceof JTextArea ||

            // label
            c instanceof JLabel ||

            // button
            c instanceof JButton ||

            c instanceof JCheckBox ||
            c instanceof JRadioButton)
          readyNow = true;
      }

      // If we can do it now, or we're on the system event thread,
      // then update it now.
      if (readyNow || SwingUtilities.isEventDispatchThread())
        updateNow(c, value);

      // Not ready and not on the event thread, so let that thread handle it
      else
      {
        // Save it
        this.c = c;
        // Stored only for the queued path. Updates applied at once never touch these fields.
        this.value = value;

        // Let the system event thread handle it, so we can return immediately
        SwingUtilities.invokeLater(this);
      }
    }
}
