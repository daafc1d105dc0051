/*
 * Checks Swing helpers that build buttons, icons and layouts. It covers ButtonsIcons panels with
 * OK and Cancel in an order that depends on os.name, icons loaded from image files with a text
 * fallback, GridBagControl constraints for rows, columns and centering, and the wrapping and
 * multi-line labels. Each test builds components without showing them and reads back their names,
 * constraints and text. os.name is passed to the RestoredProperties rule because one test sets it
 * to Mac OS X.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valbeza.lang.RestoredProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ButtonsIconsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Rule
    public RestoredProperties osName = new RestoredProperties("os.name");

    /** The names of the buttons in the panel, left to right. */
    static String buttonNames(Container panel) {
        StringBuffer names = new StringBuffer();
        // Only the first child of the panel is searched, and only one level deep, so the buttons
        // must sit inside a single inner container.
        for (Component c : ((Container) panel.getComponent(0)).getComponents()) {
            if (c instanceof JButton) names.append(c.getName()).append(' ');
        }
        // trim drops the space appended after the last name.
        return names.toString().trim();
    }

    @Test
    public void ordersOkAndCancelForTheOs() throws Exception {
        ButtonsIcons icons = new ButtonsIcons();
        JPanel panel = icons.getOkCancelPanel("OK", "Accept", "Cancel", null);
        // Before os.name is changed, OK comes before Cancel, and the second argument becomes the
        // OK button's tooltip.
        assertEquals("OkButton CancelButton", buttonNames(panel));
        assertEquals("Accept", icons.getOkButton().getToolTipText());
        assertEquals("Cancel", icons.getCancelButton().getText());

        // Under Mac OS X the order is reversed, and a panel with only OK holds just that button.
        System.setProperty("os.name", "Mac OS X");
        assertEquals("CancelButton OkButton", buttonNames(new ButtonsIcons().getOkCancelPanel("OK", null, "Cancel", null)));
        assertEquals("OkButton", buttonNames(new ButtonsIcons().getOkPanel("OK", null)));
    }

    @Test
    public void usesAnIconFileWhereThereIsOne() throws Exception {
        File iconFile = new File(temp.getRoot(), "button.png");
        // The image is 9 by 4 and written as PNG, so an icon width of 9 shows that the icon came
        // from this file.
        ImageIO.write(new BufferedImage(9, 4, BufferedImage.TYPE_INT_RGB), "png", iconFile);
        ButtonsIcons icons = new ButtonsIcons();
        assertEquals(9, icons.getIcon(iconFile.getPath()).getIconWidth());
        JButton withIcon = icons.getIconTextButton("Open", iconFile.getPath());
        assertEquals("Open", withIcon.getText());
        assertNotNull(withIcon.getIcon());
        // A missing file gives no icon, and getIconButton then falls back to a plain text button.
        assertNull(icons.getIcon("no-such-icon.png"));
        JButton textOnly = icons.getIconButton("Open", "no-such-icon.png");
        assertEquals("Open", textOnly.getText());
        assertNull(textOnly.getIcon());
    }

    @Test
    public void laysOutRowsAndLabels() {
        JPanel panel = new JPanel();
        GridBagControl gc = new GridBagControl(panel);
        JLabel first = new JLabel("first");
        JLabel last = new JLabel("last");
        // A cell added with label constraints does not close the row, while endRow gives its
        // component the REMAINDER width.
        gc.add(GridBagControl.getLabelConstraints(), first);
        gc.endRow(last);
        GridBagLayout layout = gc.getLayout();
        assertEquals(GridBagConstraints.REMAINDER, layout.getConstraints(last).gridwidth);
        assertTrue(layout.getConstraints(first).gridwidth != GridBagConstraints.REMAINDER);
        gc.addCentered(new JLabel("centered"));
        // The centered label is the third child, index 2, after first and last.
        assertEquals(GridBagConstraints.CENTER, layout.getConstraints(panel.getComponent(2)).anchor);
        JLabel bottom = new JLabel("bottom");
        gc.endColumn(bottom);
        // endColumn gives its component the REMAINDER height.
        assertEquals(GridBagConstraints.REMAINDER, layout.getConstraints(bottom).gridheight);

        JScrollPane pane = new JWordWrapLabel("a long text that wraps").getScrollPane();
        JTextArea area = (JTextArea) pane.getViewport().getView();
        assertEquals("a long text that wraps", area.getText());
        // The scroll pane's view is a read-only text area that wraps at word boundaries.
        assertTrue(area.getLineWrap() && area.getWrapStyleWord() && !area.isEditable());

        JMultiLineLabel lines = new JMultiLineLabel(Arrays.asList("one", "two"));
        assertEquals(2, lines.getComponentCount());
        // Each line becomes its own JLabel with a trailing space appended.
        assertEquals("two ", ((JLabel) lines.getComponent(1)).getText());
    }
}
