/*
 * Checks three input-stream wrappers: LineEndingInputFilter, which rewrites line endings only for
 * names that match the configured text extensions; FixZipBugInputFilter, which passes bytes
 * through from a plain or a zip stream; and ZipEntryInputStream, which reads a single entry of a
 * ZipFile.
 */
package com.valbeza.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamFilterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Reads through a 4-byte buffer so the filters serve many short reads rather than one; the
     * loop stops on any count of 0 or less, not only on -1.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4];
        int n = in.read(buffer, 0, buffer.length);
        while (n > 0) {
            out.write(buffer, 0, n);
            n = in.read(buffer, 0, buffer.length);
        }
        return out.toString();
    }

    @Test
    public void changesLineEndingsOfTextFilesOnly() throws Exception {
        String eol = System.getProperty("line.separator");
        String text = "one\r\ntwo\nthree";
        // Both the "*.txt" and the ".cfg" forms are accepted in the space-separated list, and the
        // list is set on the class rather than on one filter.
        LineEndingInputFilter.setTextExtensions("*.txt .cfg");
        InputStream txt = new LineEndingInputFilter("notes.txt", new ByteArrayInputStream(text.getBytes()));
        // Both \r\n and a lone \n become line.separator, while the last line, which has no ending,
        // gets none.
        assertEquals("one" + eol + "two" + eol + "three", read(txt));
        InputStream cfg = new LineEndingInputFilter("app.cfg", new ByteArrayInputStream(text.getBytes()));
        assertEquals("one" + eol + "two" + eol + "three", read(cfg));
        InputStream bin = new LineEndingInputFilter("data.bin", new ByteArrayInputStream(text.getBytes()));
        // data.bin matches neither extension, so its bytes come back unchanged, \r\n included.
        assertEquals(text, read(bin));
    }

    @Test
    public void readsOnlyWhatIsAvailable() throws Exception {
        InputStream in = new FixZipBugInputFilter(new ByteArrayInputStream("abcdefghij".getBytes()));
        assertEquals('a', in.read());
        // After one single-byte read the rest arrives through the helper, and the stream then
        // reports -1.
        assertEquals("bcdefghij", read(in));
        assertEquals(-1, in.read());

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipOutputStream zOut = new ZipOutputStream(zipped);
        zOut.putNextEntry(new ZipEntry("hello.txt"));
        zOut.write("hello".getBytes());
        zOut.close();
        ZipInputStream zIn = new ZipInputStream(new ByteArrayInputStream(zipped.toByteArray()));
        zIn.getNextEntry();
        byte[] bytes = new byte[100];
        // Asking for 100 bytes from the open entry returns only the 5 bytes of "hello".
        assertEquals(5, new FixZipBugInputFilter(zIn).read(bytes, 0, bytes.length));
    }

    @Test
    public void readsOneZipEntry() throws Exception {
        File zip = temp.newFile("z.zip");
        ZipOutputStream zOut = new ZipOutputStream(Files.newOutputStream(zip.toPath()));
        zOut.putNextEntry(new ZipEntry("first.txt"));
        zOut.write("first entry".getBytes());
        zOut.putNextEntry(new ZipEntry("second.txt"));
        zOut.write("second".getBytes());
        zOut.close();
        ZipFile zipFile = new ZipFile(zip);
        ZipEntryInputStream in = new ZipEntryInputStream(zipFile, zipFile.getEntry("first.txt"));
        // available() counts the 11 bytes of "first entry", and reading stops there without going
        // on into second.txt.
        assertEquals(11, in.available());
        assertEquals("first entry", read(in));
        assertEquals(-1, in.read());
        zipFile.close();
    }
}
