/*
 * Checks that Marquee shows its text lines in the chosen colour over a background image, repaints
 * after its text and close label change, and closes from its button. Red text on a white
 * background lets redPixels measure what is drawn, by painting the content pane into an image on
 * the event thread. Window work runs through invokeAndWait, and tearDown closes every window.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MarqueeTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        Screen.closeAll();
    }

    /** Counts the red pixels that the marquee paints. */
    static int redPixels(final Marquee marquee) throws Exception {
        // The image takes the current window size, so it must be made after the window is shown
        // and laid out.
        final BufferedImage image = new BufferedImage(marquee.getWidth(), marquee.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                // Painting runs on the event thread through invokeAndWait, so the loop below sees
                // the finished image.
                marquee.getContentPane().paint(g);
                g.dispose();
            }
        });
        int red = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color c = new Color(image.getRGB(x, y));
                // Counts pixels that are strongly red with little green or blue; edge pixels
                // blended with the white background fail this check.
                if (c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100) red++;
            }
        }
        return red;
    }

    @Test
    public void showsLinesOnItsBackgroundAndClosesOnItsButton() throws Exception {
        BufferedImage background = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = background.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 200);
        File backgroundFile = new File(temp.getRoot(), "marquee.png");
        ImageIO.write(background, "png", backgroundFile);

        final Marquee marquee = new Marquee();
        marquee.setBackgroundFilename(backgroundFile.getPath());
        marquee.setTextColor(Color.red);
        marquee.setText(Arrays.asList("Welcome", "line two"));
        marquee.setCloseLabel("Close");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { marquee.showWindow(); } });
        assertTrue(marquee.isShowing());
        assertTrue(marquee.getWidth() > 300 && marquee.getHeight() > 200);
        // More than 20 red pixels show that the lines were drawn.
        assertTrue(redPixels(marquee) > 20);

        // The empty list clears the text; updatePanel and validate below rebuild the panel so the
        // change shows.
        marquee.setText(Collections.EMPTY_LIST);
        marquee.setCloseLabel("Done");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                marquee.updatePanel();
                marquee.validate();
            }
        });
        // With no lines, no red remains.
        assertEquals(0, redPixels(marquee));
        JButton close = (JButton) Screen.find(marquee, "CloseButton");
        assertEquals("Done", close.getText());

        // Pressing the close button disposes the window, so it is no longer displayable.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { Screen.press(Screen.find(marquee, "CloseButton")); } });
        assertFalse(marquee.isDisplayable());
    }
}
