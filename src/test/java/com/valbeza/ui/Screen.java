package com.valbeza.ui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Drives the windows of the tests from another thread, as a user would:
 * modal dialogs block the thread that shows them.
 */
public class Screen {

    /**
     * Waits on another thread for a showing window that holds a component
     * with the given name, text or class, then hands the window to the
     * action on the event thread.
     */
    public static void whenShown(final String holding, final Consumer<Window> action) {
        Thread thread = new Thread() {
            public void run() {
                for (int i = 0; i < 200; i++) {
                    for (final Window w : Window.getWindows()) {
                        if (w.isShowing() && find(w, holding) != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() { action.accept(w); }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** Presses the button with the given name or text once it shows. */
    public static void pressWhenShown(final String button) {
        whenShown(button, new Consumer<Window>() {
            public void accept(Window w) { press(find(w, button)); }
        });
    }

    /** Finds the component with the given name, text or class name in the container. */
    public static Component find(Container c, String holding) {
        for (Component child : c.getComponents()) {
            if (holding.equals(child.getName()) || holding.equals(child.getClass().getSimpleName())
                || (child instanceof AbstractButton && holding.equals(((AbstractButton) child).getText()))
                || (child instanceof Button && holding.equals(((Button) child).getLabel()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, holding);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void press(Component button) {
        if (button instanceof AbstractButton) {
            ((AbstractButton) button).doClick();
        } else {
            button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ((Button) button).getLabel()));
        }
    }

    /** Waits for the event thread to handle what is queued. */
    public static void settle() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /** Closes every window, so that a test leaves none open. */
    public static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) w.dispose();
            }
        });
    }
}
