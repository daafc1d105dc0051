package com.valbeza.ui;

import com.valbeza.runtime.OS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Static Swing helpers for the look and feel, border and margin wrappers, focus, repainting, and
 * placing windows on screen.
 */
public class UiLayoutUtilities
{

  static final int InitialDefaultMargin = 12;
  /**
   * Shared by every caller. getMarginBorder() and addMargin read it each time they are called, so
   * setDefaultMargin changes every margin built after it.
   */
  static int defaultMargin = InitialDefaultMargin;


    /**
     * Attempts to set the look and feel according to the operating system.
     * Failing that, Swing set to the cross-platform swing look and feel.
     * If that fails, reports that Swing is missing and asks the user
     * to get the swingall.jar file.
     * @returns true if successfully set, false if Swing is missing or otherwise
     * unable to set the look and feel.
     */
    public static boolean setLookAndFeel()
    {
        // Return value
        boolean ok = false;

        // Failures from both attempts are handled inside. The outer handler is reached only if
        // reportSwingMissing itself throws.
        try
        {
          try
          {
            // On Unix other than Mac OS X the Motif class is asked for by name. If it cannot be
            // loaded, setLookAndFeel throws and the cross-platform look and feel is tried instead.
            String lf;

            // Unix systems prefer Motif, except Mac OS X, which prefers system.
            if (OS.isUnix() && !OS.isMacOsX())
              lf = MotifLookAndFeelName;

            // Get the true OS look and feel.
            else
              lf = UIManager.getSystemLookAndFeelClassName();

            UIManager.setLookAndFeel(lf);
            // Set only after setLookAndFeel returns without throwing.
            ok = true;
          }
          catch (Exception e)
          {
            try
            {
              // Let the playing field be... level - the look, of course.
              UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
              ok = true;
            }
            catch (Exception ex)
            {
              // Oops, we caught another exception here, too.
              reportSwingMissing();
            }
          }
        }
        catch (Exception e)
        {
          // Swing must really be missing ...
          reportSwingMissing();
        }

        // Return value
        return ok;
    }






    /**
     * Sets the background color of the given container and its components.
     */
    public static void setBackgroundColor(Container mainContainer, Color backgroundColor)
    {

      // Set the color of the container
      mainContainer.setBackground(backgroundColor);

      // Set the color of components within the container
      for (int i=0; i<mainContainer.getComponentCount(); i++)
      {
        // Only the listed types are walked into, recursively through nested panels. Other
        // children, such as buttons or text fields, keep their own background.
        Component subComponent = mainContainer.getComponent(i);
        if (subComponent instanceof JPanel ||
            subComponent instanceof JFrame ||
            subComponent instanceof JLabel ||
            subComponent instanceof JProgressBar ||
            subComponent instanceof JScrollBar ||
            subComponent instanceof JPopupMenu ||
            subComponent instanceof Border)
          setBackgroundColor((Container)subComponent, backgroundColor);
      }
    }



    // Convenience methods
    public static void update(Component c, int value) { update((Object)c, new Integer(value)); }
    /**
     * Primitives are boxed here so that UpdateComponent sees an Integer it can match with
     * instanceof.
     */
    public static void update(Object c, int value) { update(c, new Integer(value)); }

    // Convenience methods
    public static void update(Component c, boolean value) { update((Object)c, Boolean.valueOf(value)); }
    public static void update(Object c, boolean value) { update(c, Boolean.valueOf(value)); }

    // Convenience methods
    public static void update(Component c, Object value) { update((Object)c, value); }
    /**
     * The constructor does the work: it applies the value now, or queues it on the event thread.
     * The object is not kept here.
     */
    public static void update(Object c, Object value) { new UpdateComponent(c, value); }






    /**
     * Keeps the frame inside the usable screen area, which is the screen minus areas such as task
     * bars. If it fills that area in both directions, it is maximized.
     */
    public static void adjustBounds(JFrame frame)
    {
      try
      {
        String version = System.getProperty("java.version");
        // Gates the calls that older runtimes lack. NoSuchMethodError below covers the same case.
        if (version.compareTo("1.4") >= 0)
        {
          GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
          Rectangle bounds = ge.getMaximumWindowBounds();
          // Width and height are clamped before x and y are shifted, so the shift can never push x
          // or y below zero. Example: area 1280x1000, frame at x=900 with width 600 moves to
          // x=680.
          Rectangle frameBounds = frame.getBounds();

          // Don't go off the screen
          if (frameBounds.x < 0)
            frameBounds.x = 0;
          if (frameBounds.y < 0)
            frameBounds.y = 0;

          // Don't make it too big
          if (frameBounds.width >= bounds.width)
            frameBounds.width = bounds.width;
          if (frameBounds.height >= bounds.height)
            frameBounds.height = bounds.height;

          // Don't bleed out the right side
          if (frameBounds.x + frameBounds.width > bounds.width)
            frameBounds.x = bounds.width - frameBounds.width;

          // Don't bleed off the bottom
          if (frameBounds.y + frameBounds.height > bounds.height)
            frameBounds.y = bounds.height - frameBounds.height;

          // Apply the change
          frame.setBounds(frameBounds);

          // Is it maxed??
          if (frameBounds.width == bounds.width &&
              frameBounds.height == bounds.height)
          {
            // Reached only when both sizes were clamped to, or already equalled, the usable area.
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
          }

          frame.validate();
        }
      }
      catch (Exception e) {}
      catch (java.lang.NoSuchMethodError nsme) {}
    }






    /**
     * Runs later on the event thread. Combo boxes need a JTextComponent editor holding a String
     * item, or the casts throw there. Types other than the three listed are ignored.
     */
    public static void setFocus(Object field)
    {
      // Focus later, in the event thread, and put the caret
      // at the end of the text.
      SwingUtilities.invokeLater(new Runnable()
        {
          public final void run() { setFieldFocus(field); }

          private final void setFieldFocus(Object field)
          {
            if (field instanceof JComboBox)
            {
              JComboBox comboBox = (JComboBox)field;
              ComboBoxEditor editor = comboBox.getEditor();
              JTextComponent component = (JTextComponent)editor.getEditorComponent();
              String text = (String)editor.getItem();
              component.requestFocus();
              // Caret at the end, so typed text is appended. Example: "abc" puts the caret at 3.
              component.setCaretPosition(text.length());
            }
            else if (field instanceof JTextField)
            {
              JTextField textField = (JTextField)field;

              String text = textField.getText();
              textField.requestFocus();
              textField.setCaretPosition(text.length());
            }
            else if (field instanceof JButton)
            {
              JButton button = (JButton)field;
              button.requestFocus();
            }
          }
        });

    }



  /**
   * Centers a JLabel so it takes up the entire contents of
   * a panel. A quick and dirty way to to stretch a JLabel
   * so it appears in the center of its container.
   */
  public static JPanel centerLabel(JLabel label)
  {
    // Put it in a panel
    JPanel panel = new JPanel();
    // A 1x1 grid stretches its single child to fill the panel. The text's place in that area
    // follows the label's own alignment.
    panel.setLayout(new GridLayout(1, 1));
    panel.add(label);

    // Return the panel and label
    return panel;
  }










    /**
     * Returns the JFrame parent of a component.
     * If not found, returns null.
     */
    public static JFrame findJFrameParent(Container c)
    {
      // Returns c itself if it is already a JFrame. Returns null when c is null or no ancestor is
      // a JFrame.
      for (; c != null && !(c instanceof JFrame); c = c.getParent())
      {
      }

      return (JFrame)c;
    }

    /**
     * Returns the JFrame parent of a component.
     * If not found, returns a new JFrame.
     */
    public static JFrame forceJFrameParent(Container c)
    {
        c = findJFrameParent(c);
        // Each call with no frame ancestor makes a new frame that is neither shown nor attached to
        // c.
        if (c == null)
          c = new JFrame();

      return (JFrame)c;
    }













    /**
     * BorderLayout CENTER makes c fill the panel inside the border. Adding c to this panel removes
     * it from any earlier parent.
     */
    public static JPanel addBorder(Component c, Border border)
    {
      JPanel panel = new JPanel();
      panel.setBorder(border);
      panel.setLayout(new BorderLayout());
      panel.add(c, BorderLayout.CENTER);

      return panel;
    }


    public static JPanel addBevel(Component c, int style)
    {
      return addBorder(c, new BevelBorder(style));
    }


    public static JPanel addBeveledBorder(Component c)
    {

      int BeveledMargin = 10;

      BevelBorder outerBorder = new BevelBorder(BevelBorder.LOWERED);
      Border innerBorder = new EmptyBorder(BeveledMargin, BeveledMargin, BeveledMargin, BeveledMargin);

      // The outer panel draws the lowered bevel. The inner panel adds a 10-pixel gap on every
      // side, so the content sits 10 pixels in from the bevel.
      JPanel outerPanel = new JPanel(new GridLayout(1, 1));
      outerPanel.setBorder(outerBorder);

      JPanel innerPanel = new JPanel(new GridLayout(1, 1));
      innerPanel.setBorder(innerBorder);
      innerPanel.add(c);

      outerPanel.add(innerPanel);
      return outerPanel;
    }


    public static JPanel addDoubleBevel(Component c, int style)
    {
        JPanel panel = addBorder(c, new BevelBorder(style));
        // The second bevel wraps the first panel, giving two nested edges. The outer panel is
        // returned.
        panel = addBorder(panel, new BevelBorder(style));
        return panel;
    }


    public static JPanel addTitledBorder(Component c, String title, int position)
    {

        Border bevelBorder = new BevelBorder(BevelBorder.LOWERED);
        Border border;
        if (title != null) {
            // The position argument is the title's horizontal justification. The title itself
            // always sits on the top edge.
            border = new TitledBorder(bevelBorder,
                                      title,
                                      position,
                                      TitledBorder.TOP);
        }
        else
            border = bevelBorder;

        JPanel outerPanel = new JPanel(new GridLayout(1, 1));
        // A null title still gets a name here, "nullBorder", by string concatenation.
        outerPanel.setName(title + "Border");
        outerPanel.setBorder(border);
        outerPanel.add(c);

        return outerPanel;
    }

    public static JPanel addMargin(Component c)
    {
      return addBorder(c, getMarginBorder());
    }

  /**
   * Default: UiLayoutUtilities.InitialDefaultMargin
   */
  public static int getDefaultMargin()
  {
    return defaultMargin;
  }
  /**
   * Only borders created afterwards use the new value. Existing EmptyBorders keep their insets.
   */
  public static void setDefaultMargin(int margin)
  {
    defaultMargin = margin;
  }

  public static Border getMarginBorder()
  {

    return getMarginBorder(defaultMargin);
  }

  public static Border getMarginBorder(int margin)
  {
    // The same inset on all four sides.
    return new EmptyBorder(margin, margin, margin, margin);
  }


    /**
     * Paints the visible area at once rather than queueing a repaint. Then it toggles state to
     * force a redraw when the component is shown.
     */
    public static void paintNow(JComponent c)
    {
      // Adjust the pane...
      c.paintImmediately(c.getVisibleRect());

      if (c.isVisible())
        forceRepaint(c);
    }

    /**
     * State is read before it is changed, so a hidden component stays hidden and a disabled one
     * stays disabled.
     */
    public static void forceRepaint(Component c)
    {
      // Hide and disable the component, then restore its
      // previous state, to force the rendering system to redraw it.
      boolean enabled = c.isEnabled();
      boolean visible = c.isVisible();
      c.setVisible(false);
      c.setEnabled(false);
      if (visible)
        c.setVisible(true);
      if (enabled)
        c.setEnabled(true);

    }



    /**
     * Convenience version returns immediately and does the work in the
     * Swing event thread.
     */
    public static void redraw(Component c)
    {
      // The constructor does the work: it redraws now on the event thread, or queues the redraw
      // there.
      new UiLayoutUtilitiesRedraw(c);
    }




    public static void centerOnScreen(Container c)
    {
        try
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle bounds = c.getBounds();

            if (bounds != null)
            {
                // Centers on the whole screen, not the usable area. Example: screen 1920x1080,
                // window 800x600 gives (560, 240). A window larger than the screen gets negative
                // coordinates.
                c.setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2);
                repaintAll(c);
            }
        }
        catch (Exception e)
        {
          // Errors are swallowed unless debugging is set, and only this class can set it.
          if (debugging)
            e.printStackTrace();
        }
    }


  public static void centerComponent(Component c)
  {
      try
      {
          Rectangle parentBounds = getParentBounds(c);
          Rectangle bounds = c.getBounds();
          // Example: parent at (100, 50) sized 400x300, component 200x100, gives (200, 150).
          c.setLocation(parentBounds.x + (parentBounds.width -bounds.width)/2, parentBounds.y + (parentBounds.height - bounds.height)/2);
          repaintAll(c);
      }
      catch (Exception e)
      {
        if (debugging)
          e.printStackTrace();
      }
  }

  public static Rectangle getParentBounds(Component c)
  {
      Rectangle bounds = null;
      try
      {
        // Falls back to a screen-sized rectangle at (0, 0) when there is no parent. Returns null
        // only if an exception occurs first.
        if (c.getParent() != null)
          bounds = c.getParent().bounds();
        if (bounds == null)
          bounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
      }
      catch (Exception e)
      {
        if (debugging)
          e.printStackTrace();
      }

      return bounds;
  }

  /**
   * Uses the AWT dialog so the report still appears when Swing cannot be used.
   */
  public static void reportSwingMissing()
  {
    UiPopups.reportSwingMissing();
  }

  private static final void repaintAll(Component c)
  {
    // paintAll runs only for visible components, and the toggle after it forces the rendering
    // system to redraw them too.
    if (c.isVisible())
    {
      c.paintAll(c.getGraphics());
      forceRepaint(c);
    }
  }




    /**
     * These are the class names for JLookAndFeel, Windows, and Motif.
     */
    public static final String CrossPlatformLookAndFeelName =  "javax.swing.plaf.multi.MultiLookAndFeel";
    public static final String WindowsLookAndFeelName = "javax.swing.plaf.windows.WindowsLookAndFeel";
    /**
     * This class is in a vendor package that some runtimes do not ship.
     */
    public static final String MotifLookAndFeelName = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";



    /**
     * Normally false, set to true for debugging.
     */
    private static boolean debugging = false;
}
