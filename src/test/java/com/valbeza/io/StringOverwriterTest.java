/*
 * Checks StringOverwriter, which replaces a "from" string in a file with a "to" string padded with
 * spaces to the same length, so the file size does not change, and which refuses and logs a
 * missing "to" string or one that is too long.
 */
package com.valbeza.io;

import static com.valbeza.io.TextFiles.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringOverwriterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void overwritesInPlaceAndPadsWithSpaces() throws Exception {
        File f = temp.newFile("app.cfg");
        // a match that straddles two reads of the 50000 byte buffer, and one in a last read shorter than the "from" string
        for (int dots : new int[] {49992, 49974}) {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < dots; i++) text.append('.');
            text.append("HOME=/old/place;HOME=/old/place");
            Files.write(f.toPath(), text.toString().getBytes());
            StringOverwriter overwriter = new StringOverwriter();
            overwriter.setFilename(f.getPath());
            overwriter.setFromString("/old/place");
            overwriter.setToString("/new");
            assertTrue(overwriter.change());
            String changed = read(f);
            assertEquals(text.length(), changed.length());
            // "/new" fills 4 of the 10 bytes, so 6 spaces follow it at each match.
            assertEquals("HOME=/new      ;HOME=/new      ", changed.substring(dots));
        }

        // main takes the file, the "from" string and the "to" string; HOME and PATH are the same
        // length, so no padding is added.
        StringOverwriter.main(new String[] {f.getPath(), "HOME", "PATH"});
        assertTrue(read(f).endsWith("PATH=/new      ;PATH=/new      "));
    }

    @Test
    public void refusesAndLogsBadParameters() throws Exception {
        File f = temp.newFile("app.cfg");
        Files.write(f.toPath(), "short".getBytes());
        // The log file exists before the Log is made, and that turns logging on for it.
        File logFile = temp.newFile("errors.log");
        StringOverwriter overwriter = new StringOverwriter();
        overwriter.setErrorLog(new Log(temp.getRoot(), "errors"));
        overwriter.setFilename(f.getPath());
        overwriter.setFromString("short");
        assertFalse(overwriter.change());
        overwriter.setToString("much longer");
        assertFalse(overwriter.change());
        // Neither refused call changed the file.
        assertEquals("short", read(f));
        String log = read(logFile);
        assertTrue(log.contains("No \"to\" string specified in StringOverwriter"));
        assertTrue(log.contains("\"To\" string is too long in StringOverwriter"));
    }
}
