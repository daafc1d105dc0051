/*
 * Checks Exec, which splits command lines itself, on exit codes, captured output, working folders,
 * starting without waiting, passing child output to System.out and System.err, draining large
 * output on both streams, and its quoting rules. The commands need a Unix shell and tools such as
 * sh, touch and seq, and the class rule gives every child an empty standard input.
 */
package com.valbeza.runtime;

import static com.valbeza.io.TextFiles.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExecTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @ClassRule
    public static EmptyStdin stdin = new EmptyStdin();

    /** Waits up to ten seconds for a file that another process makes. */
    static void waitFor(File f) throws Exception {
        // 100 tries of 100 ms make up the ten seconds.
        for (int i = 0; i < 100 && !f.exists(); i++) Thread.sleep(100);
        assertTrue(f + " was not made", f.exists());
    }

    @Test
    public void runsProgramsAndAnswersTheirResults() throws Exception {
        // The child's exit status is returned, and the single quotes keep exit 3 as one argument
        // to sh -c.
        assertEquals(3, Exec.execCommand("sh -c 'exit 3'"));
        assertEquals(0, Exec.execCommand(new String[] {"true"}));
        // Exec strips the double quotes itself, since no shell runs here, and the output keeps the
        // newline from echo.
        assertEquals("hello world\n", Exec.getCommandOutput("echo \"hello world\""));

        File dir = temp.newFolder("in dir");
        // The folder name holds a space, and the relative name is created inside the given working
        // folder.
        Exec.runCommand("touch made-by-run", dir);
        assertTrue(new File(dir, "made-by-run").exists());
        Exec.launchCommand("touch made-by-launch", dir.getPath());
        assertTrue(new File(dir, "made-by-launch").exists());
        File launched = new File(dir, "launched");
        // quoteArg wraps the path in double quotes because of the space in "in dir".
        Exec.launchCommand("touch " + Exec.quoteArg(launched.getPath()));
        assertTrue(launched.exists());
        File plain = new File(dir, "plain");
        Exec.runCommand("touch " + Exec.quoteArg(plain.getPath()));
        assertTrue(plain.exists());

        File started = new File(dir, "started");
        Exec.startAppWithoutWaiting("sh -c 'sleep 1; echo started > \"" + started.getPath() + "\"'");
        // The child sleeps for a second first, so the file cannot exist yet unless the call had
        // waited.
        assertTrue(!started.exists());
        waitFor(started);
        // The redirect creates the file before echo writes to it, so a short pause lets the text
        // arrive.
        Thread.sleep(200);
        assertEquals("started\n", read(started));
    }

    @Test
    public void passesTheOutputThrough() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            assertEquals(0, Exec.execCommand("sh -c 'echo to out; echo to err >&2'"));
            // This allows up to ten seconds for both lines to show up, in case they reach
            // System.out and System.err after execCommand returns.
            for (int i = 0; i < 100 && (outBytes.size() == 0 || errBytes.size() == 0); i++) Thread.sleep(100);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("to out\n", outBytes.toString());
        assertEquals("to err\n", errBytes.toString());
    }

    @Test(timeout = 30000)
    public void drainsOutputLargerThanAPipe() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        System.setErr(new PrintStream(new ByteArrayOutputStream()));
        try {
            // Each seq 30000 writes 168,894 bytes (9×2 + 90×3 + 900×4 + 9000×5 + 20001×6), more
            // than a typical pipe buffer holds, so both streams have to be read while the child
            // runs; the timeout turns a hang into a failure.
            Exec.runCommand("sh -c 'seq 30000; seq 30000 >&2'");
            // The standard output here is 168,894 characters long, yet exactly 50,000 are expected
            // back.
            assertEquals(50000, Exec.getCommandOutput("sh -c 'seq 30000 >&2; seq 30000'").length());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    public void splitsCommandLinesWithQuotes() throws Exception {
        assertEquals(Arrays.asList("find", ".", "-name", "*,v", "-print"),
            Exec.getCommandArgs("find . -name \"*,v\" -print"));
        // Double quotes group a word and may hold a single quote, runs of spaces count as one
        // split, and single quotes inside a word are kept as they stand.
        assertEquals(Arrays.asList("say", "it's here", "-Dx='a b'"),
            Exec.getCommandArgs("say \"it's here\"  -Dx='a b'"));
        // Single quotes at the start of a word group it and are stripped as well, and sh is turned
        // into the full path /bin/sh.
        assertArrayEquals(new String[] {"/bin/sh", "-c", "echo hi"},
            Exec.getCommandAsStringArray("\"sh\" -c 'echo hi'"));
        // Only text with a space gets double quotes, and text already in single quotes or without
        // spaces is left alone.
        assertEquals("\"a b\"", Exec.quoteArg("a b"));
        assertEquals("'a b'", Exec.quoteArg("'a b'"));
        assertEquals("ab", Exec.quoteArg("ab"));
    }
}
