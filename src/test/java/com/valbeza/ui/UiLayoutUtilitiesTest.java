/*
 * Checks UiLayoutUtilities in two parts. The first part calls update from the test thread on many
 * kinds of Swing components; the second part uses helpers for borders, margins, frame parents,
 * centering and redraw. The update results are read only after the event queue is settled, since
 * the calls come from outside the event thread. The second test gets a parent frame, places a
 * titled panel in it, and checks that a 200 by 100 frame is centered on the screen. tearDown
 * closes every window.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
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
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

public class UiLayoutUtilitiesTest {

    @After
    public void tearDown() throws Exception {
        Screen.closeAll();
    }

    @Test
    public void updatesWidgetsFromAnotherThread() throws Exception {
        // Ensures that the update calls below are made from a thread other than the event thread.
        assertTrue(!SwingUtilities.isEventDispatchThread());
        JTextField field = new JTextField();
        JTextArea area = new JTextArea();
        JLabel label = new JLabel();
        JButton button = new JButton();
        JCheckBox check = new JCheckBox();
        JRadioButton radio = new JRadioButton();
        JList<String> list = new JList<String>();
        JComboBox<String> combo = new JComboBox<String>();
        JProgressBar bar = new JProgressBar();
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("one", new JPanel());
        tabs.addTab("two", new JPanel());
        JViewport viewport = new JViewport();
        viewport.setView(new JPanel());
        viewport.getView().setPreferredSize(new Dimension(500, 500));
        // The view is larger than the 100 by 100 viewport, so the position 10,20 can be reached.
        viewport.setSize(100, 100);
        CardLayout cards = new CardLayout();
        JPanel deck = new JPanel(cards);
        JPanel a = new JPanel();
        JPanel b = new JPanel();
        deck.add(a, "a");
        deck.add(b, "b");
        // Starts with one line, old, which the update below replaces.
        JMultiLineLabel lines = new JMultiLineLabel(new String[] {"old"});

        UiLayoutUtilities.update(field, "text");
        UiLayoutUtilities.update(area, "area");
        UiLayoutUtilities.update(label, "label");
        UiLayoutUtilities.update(button, "button");
        UiLayoutUtilities.update(check, true);
        UiLayoutUtilities.update(radio, true);
        // A Vector replaces the list contents, and the first item, x, ends up selected.
        UiLayoutUtilities.update(list, new Vector<String>(Arrays.asList("x", "y")));
        UiLayoutUtilities.update(combo, new String[] {"p", "q", "r"});
        UiLayoutUtilities.update(bar, 42);
        UiLayoutUtilities.update(tabs, 1);
        UiLayoutUtilities.update(viewport, new Point(10, 20));
        // For a CardLayout the Vector holds the parent panel and the name of the card to show,
        // here b.
        UiLayoutUtilities.update(cards, new Vector<Object>(Arrays.asList(deck, "b")));
        UiLayoutUtilities.update(lines, new Vector<String>(Arrays.asList("new 1", "new 2")));
        // Settling twice also covers tasks queued while the first settle is being handled.
        Screen.settle();
        Screen.settle();

        assertEquals("text", field.getText());
        assertEquals("area", area.getText());
        assertEquals("label", label.getText());
        assertEquals("button", button.getText());
        assertTrue(check.isSelected() && radio.isSelected());
        assertEquals(2, list.getModel().getSize());
        assertEquals("x", list.getSelectedValue());
        assertEquals(3, combo.getItemCount());
        assertEquals(42, bar.getValue());
        assertEquals(1, tabs.getSelectedIndex());
        assertEquals(new Point(10, 20), viewport.getViewPosition());
        // Only the chosen card is visible.
        assertTrue(b.isVisible() && !a.isVisible());
        assertEquals(2, lines.getComponentCount());
        // Each new line becomes a JLabel with a trailing space.
        assertEquals("new 2 ", ((JLabel) lines.getComponent(1)).getText());
    }

    @Test
    public void placesFramesAndBorders() throws Exception {
        assertTrue(UiLayoutUtilities.setLookAndFeel());
        JLabel label = new JLabel("x");
        JPanel titled = UiLayoutUtilities.addTitledBorder(label, "Title", TitledBorder.LEFT);
        // The returned panel is named TitleBorder and carries the titled border around the label.
        assertEquals("TitleBorder", titled.getName());
        assertEquals("Title", ((TitledBorder) titled.getBorder()).getTitle());
        JLabel other = new JLabel("y");
        // addMargin wraps the component as the first child of a new container.
        assertSame(other, UiLayoutUtilities.addMargin(other).getComponent(0));

        // Given null, forceJFrameParent returns a new frame; given a component already inside a
        // frame, it returns that frame, as findJFrameParent does.
        final JFrame frame = UiLayoutUtilities.forceJFrameParent(null);
        frame.getContentPane().add(titled);
        assertSame(frame, UiLayoutUtilities.findJFrameParent(label));
        assertSame(frame, UiLayoutUtilities.forceJFrameParent(label));
        // Sizing, showing, centering and redrawing all run on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setSize(200, 100);
                frame.setVisible(true);
                UiLayoutUtilities.centerOnScreen(frame);
                UiLayoutUtilities.redraw(frame);
            }
        });
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centering puts the top-left corner at half the leftover space; on a 1920 by 1080 screen
        // that is (860, 490).
        assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), frame.getLocation());
    }
}
