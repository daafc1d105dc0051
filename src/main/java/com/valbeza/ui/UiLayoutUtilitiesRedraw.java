package com.valbeza.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * This internal class allows redrawing completed in the
 * system event thread.
 */
class UiLayoutUtilitiesRedraw implements Runnable
{


    /**
     * Reached only through invokeLater, so c was saved by the constructor. Exceptions are
     * swallowed unless debugging is set.
     */
    public void run()
    {
        try
        {
          redraw(c);
        }
        catch (Exception e)
        {
          if (debugging)
            e.printStackTrace();
        }
    }


    private final void redraw(Component c)
    {
      // Complete redraw
      c.invalidate();
      Thread.yield();
      c.validate();
      Thread.yield();
      c.repaint();

      // If on screen, do more work
      if (c.isVisible())
      {
        boolean enabled = c.isEnabled();
        c.setVisible(false);
        c.setEnabled(false);
        // Always shown again, because this branch runs only when the component was visible.
        c.setVisible(true);
        if (enabled)
          c.setEnabled(true);
      }

      Thread.yield();
    }



    private final void initialize()
    {
      // Debugging
      debugging = false;
    }






    // The component in need of updating
    Component c;

    // Normally false, used for debugging
    boolean debugging;

    /**
     * On the event thread the redraw runs at once and c is not stored. Elsewhere c is saved and
     * this object is queued.
     */
    public UiLayoutUtilitiesRedraw(Component c)
    {
      // Debugging, etc
      initialize();

      // If this is the system event thread, redraw it now.
      if (SwingUtilities.isEventDispatchThread())
        redraw(c);

      // We're on another thread, do it in the system event thread
      else
      {
        // Save it
        this.c = c;

        // Let the system event thread handle it
        SwingUtilities.invokeLater(this);
      }
    }
}
