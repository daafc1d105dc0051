/*
 * Checks the static FileSystem helpers against real files in a JUnit temporary folder: copying,
 * appending, emptying and removing folders, the refusal to empty a root, stream copying that
 * drives a Swing progress bar and label, CRC and zip-entry writing, resource lookup through
 * DataFinder, and fetching through a host URL from a local HTTP server. FileSystem holds the
 * progress widgets and the host URL as static settings, so tearDown resets them after every test.
 */
package com.valbeza.io;

import static com.valbeza.io.TextFiles.read;
import static com.valbeza.io.TextFiles.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.valbeza.util.DataFinder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileSystem.setHostUrl(null);
        FileSystem.setProgressBar((JProgressBar) null);
        FileSystem.setProgressStatus((JLabel) null);
    }

    @Test
    public void copiesAppendsAndRemovesFiles() throws Exception {
        File from = temp.newFolder("from");
        // write makes the missing sub folder first, so the source tree has a nested file for
        // copyDirectory to recurse into.
        write(new File(from, "a.txt"), "alpha");
        write(new File(from, "sub/b.txt"), "beta");
        File to = temp.newFolder("to");

        FileSystem.copyDirectory(from, to);
        assertEquals("beta", read(new File(to, "sub/b.txt")));
        // Copying a file onto a folder is expected to finish without an exception, though nothing
        // later checks the copy.
        FileSystem.copyFile(new File(from, "a.txt"), to);
        // appendFile adds the source bytes at the end of the target, so "beta" followed by "alpha"
        // gives "betaalpha".
        FileSystem.appendFile(new File(from, "a.txt"), new File(to, "sub/b.txt"));
        assertEquals("betaalpha", read(new File(to, "sub/b.txt")));
        try {
            // /dev/full is the Linux device on which every write fails for lack of space, so the
            // copy has to report that failure as an IOException.
            FileSystem.copyFile(new File(from, "a.txt"), new File("/dev/full"));
            fail("a copy onto a full disk was taken for done");
        } catch (java.io.IOException expected) {
        }
        File empty = new File(to, "empty");
        FileSystem.createEmptyFile(empty);
        assertEquals(0, empty.length());
        // The relative path uses the platform separator, so on Windows this is sub\b.txt.
        assertEquals("sub" + File.separator + "b.txt", FileSystem.getRelativePathname(to, new File(to, "sub/b.txt")));

        assertTrue(FileSystem.removeFile(empty.getPath()));
        // removeDirectoryContents empties the folder but keeps the folder itself, as the two
        // checks after it show.
        assertTrue(FileSystem.removeDirectoryContents(to));
        assertTrue(to.exists());
        assertEquals(0, to.list().length);
        // The String overload removes the folder along with the a.txt and sub/b.txt still inside
        // it.
        assertTrue(FileSystem.removeDirectory(from.getPath()));
        assertFalse(from.exists());
    }

    @Test
    public void neverEmptiesARoot() throws Exception {
        File dir = temp.newFolder("dir");
        write(new File(dir, "kept.txt"), "kept");
        // a folder that calls itself the root
        File root = new File(dir.getPath()) {
            // Only getPath is overridden, so every other File method still sees the real temporary
            // folder, and the root check has to go by the path.
            public String getPath() { return File.separator; }
        };
        assertTrue(FileSystem.isRootDirectory(File.separator));
        assertFalse(FileSystem.removeDirectoryContents(root));
        // The result of removeDirectory is not checked here; only the surviving kept.txt shows
        // that nothing was removed.
        FileSystem.removeDirectory(root);
        assertTrue(new File(dir, "kept.txt").exists());
    }

    @Test
    public void copiesStreamsWithProgressAndZipsAFile() throws Exception {
        final JProgressBar bar = new JProgressBar();
        JLabel status = new JLabel();
        FileSystem.setProgressBar(bar);
        FileSystem.setProgressStatus(status);
        // The 120000 bytes repeat the pattern 0 to 255 (i cast to byte), so any dropped or
        // reordered chunk changes the array.
        byte[] data = new byte[120000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileSystem.copyStreams(new ByteArrayInputStream(data), out, data.length);
        // Posting an empty task and waiting for it lets any progress updates already queued on the
        // Swing event thread run before the bar and label are read.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertArrayEquals(data, out.toByteArray());
        // Copying all data.length bytes, the total given as the third argument, is expected to
        // leave the bar at 100 and the label at "100%".
        assertEquals(100, bar.getValue());
        assertEquals("100%", status.getText());

        File f = temp.newFile("data.bin");
        Files.write(f.toPath(), data);
        CRC32 crc = new CRC32();
        crc.update(data);
        // getCrc must agree with java.util.zip.CRC32 taken over the whole file.
        assertEquals(crc.getValue(), FileSystem.getCrc(f));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zOut = new ZipOutputStream(zipped);
        // The entry takes the given name, not the file's own, and the caller closes the
        // ZipOutputStream before reading it back.
        FileSystem.copyFileToZipStream(f, "in/data.bin", zOut);
        zOut.close();
        ZipInputStream zIn = new ZipInputStream(new ByteArrayInputStream(zipped.toByteArray()));
        assertEquals("in/data.bin", zIn.getNextEntry().getName());
    }

    @Test
    public void findsResourcesThroughDataFinderAndTheClass() throws Exception {
        File data = temp.newFolder("data");
        write(new File(data, "fs-resource.txt"), "found");
        // Registering the folder lets the lookup find a file that is not on the class path.
        DataFinder.addDirectory(data);
        assertEquals("found", read(FileSystem.getResourceAsStream("fs-resource.txt")));
        // This name is not in the data folder, so the lookup has to reach beyond DataFinder to
        // find it.
        assertNotNull(FileSystem.getResource("LangUtilities.class"));

        File copy = new File(temp.getRoot(), "copy.txt");
        // Given a file path, the resource is copied to that exact file; given an existing folder,
        // as below, it is copied into that folder under the resource's own name.
        assertTrue(FileSystem.getResourceAsFile("fs-resource.txt", copy.getPath()));
        assertEquals("found", read(copy));
        File folder = temp.newFolder("folder");
        assertTrue(FileSystem.getResourceAsFile("fs-resource.txt", folder.getPath()));
        assertEquals("found", read(new File(folder, "fs-resource.txt")));
    }

    @Test
    public void fetchesAFileFromTheHostUrl() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; the
        // handler answers every path under /files/ with "served " plus the request path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            byte[] body = ("served " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            FileSystem.setHostUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/files/");
            // remote-only.txt exists nowhere locally, so the body shows that the name was appended
            // to the host URL.
            assertEquals("served /files/remote-only.txt", read(FileSystem.getFileStream("remote-only.txt")));

            File saved = new File(temp.getRoot(), "saved.txt");
            // getFile writes the given stream to the path and returns true on success.
            assertTrue(FileSystem.getFile(saved.getPath(), FileSystem.getFileStream("remote-only.txt")));
            assertEquals("served /files/remote-only.txt", read(saved));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
