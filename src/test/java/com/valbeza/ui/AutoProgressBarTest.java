/*
 * Checks that AutoProgressBar advances a JProgressBar on its own, that stop sets it to its
 * maximum, and that it stays there afterwards.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JProgressBar;

import org.junit.Test;

public class AutoProgressBarTest {

    @Test
    public void movesByItselfUntilStopFillsIt() throws Exception {
        JProgressBar bar = new JProgressBar(0, 50);
        AutoProgressBar auto = new AutoProgressBar(bar);
        Thread.sleep(2500);
        Screen.settle();
        int moved = bar.getValue();
        // After 2.5 s the bar must have moved at least 2 steps without reaching the maximum of 50.
        assertTrue("moved to " + moved, moved >= 2 && moved < 50);
        auto.stop();
        // settle waits for the event thread, so the value set by stop is visible.
        Screen.settle();
        assertEquals(50, bar.getValue());
        Thread.sleep(1500);
        Screen.settle();
        assertEquals(50, bar.getValue());
    }
}
