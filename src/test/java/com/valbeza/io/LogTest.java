/*
 * Checks Log, which writes to name.log in a folder only while logging is on: an existing file
 * turns it on, setLogging and startLogging switch it, and lines can also go to a TextDisplayable
 * and to a second Log. One test changes both the static temp-directory switch and java.io.tmpdir,
 * so it restores both.
 */
package com.valbeza.io;

import static com.valbeza.io.TextFiles.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.lang.RestoredProperties;
import com.valbeza.ui.TextDisplayable;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void writesOnlyOnceTheFileExistsOrLoggingIsOn() throws Exception {
        File dir = temp.getRoot();
        Log absent = new Log(dir, "absent");
        // absent.log does not exist and logging is off, so this line is dropped and no file is
        // made.
        absent.write("lost");
        assertFalse(new File(dir, "absent.log").exists());

        // an existing file turns logging on
        File existing = temp.newFile("existing.log");
        // The String folder overload behaves like the File one, and the empty file created just
        // above is what turns logging on.
        Log log = new Log(dir.getPath(), "existing");
        log.write("first line");
        log.flush();
        // Each line holds ": [", the writing thread's toString, "] " and then the text; the flush
        // is needed so the bytes are in the file before it is read.
        assertTrue(read(existing).contains(": [" + Thread.currentThread() + "] first line"));

        // setLogging(true) creates the file
        absent.setLogging(true);
        absent.write("kept");
        // A Throwable is written as its toString followed by its stack frames, which the "at
        // com.valbeza.io.LogTest." check finds.
        absent.write(new IllegalStateException("broken"));
        absent.end();
        String text = read(new File(dir, "absent.log"));
        // The line written before setLogging(true) is not replayed once the file exists.
        assertFalse(text.contains("lost"));
        assertTrue(text.contains("kept"));
        assertTrue(text.contains("java.lang.IllegalStateException: broken"));
        assertTrue(text.contains("at com.valbeza.io.LogTest."));
        assertTrue(text.contains("Ended logging"));

        // after setLogging(false) nothing more is written
        log.setLogging(false);
        log.write("after");
        assertFalse(read(existing).contains("after"));

        // startLogging() turns it on again
        log.startLogging();
        log.write("restarted");
        log.end();
        assertTrue(read(existing).contains("restarted"));
    }

    /**
     * Saves java.io.tmpdir before each test and sets it back afterwards, since the second test
     * points it at a temporary folder.
     */
    @Rule
    public RestoredProperties tmpdir = new RestoredProperties("java.io.tmpdir");

    @Test
    public void aLogInAFolderLeavesTheDefaultFolderAlone() throws Exception {
        // A Log made with an explicit folder first must not change where a later name-only Log
        // goes.
        new Log(temp.newFolder("elsewhere").getPath(), "other");
        File tmp = temp.newFolder("tmp");
        System.setProperty("java.io.tmpdir", tmp.getPath());
        // With the static switch on, a Log made with only a name puts its file in java.io.tmpdir
        // as it was set just above.
        Log.setUseTempDirectory(true);
        try {
            Log later = new Log("later");
            later.setLogging(true);
            later.write("here");
            later.end();
        } finally {
            // The switch is static, so it is reset in finally even if writing fails, which keeps
            // other tests out of tmp.
            Log.setUseTempDirectory(false);
        }
        assertTrue(read(new File(tmp, "later.log")).contains("here"));
    }

    @Test
    public void mirrorsLinesToADisplayAndAnotherLog() throws Exception {
        File dir = temp.getRoot();
        final Vector<String> shown = new Vector<String>();
        Log second = new Log(dir, "second");
        second.setLogging(true);
        Log log = new Log(dir, "first");
        log.setLogging(true);
        log.setStatusDisplay(new TextDisplayable() {
            public void displayText(String text) { shown.add(text); }
        });
        log.setAlsoLogTo(second);
        log.write("both");
        log.end();
        second.end();
        // The display receives the bare text, without the prefix that is written to the file.
        assertEquals("both", shown.get(0));
        assertTrue(read(new File(dir, "first.log")).contains("both"));
        assertTrue(read(new File(dir, "second.log")).contains("both"));
    }
}
