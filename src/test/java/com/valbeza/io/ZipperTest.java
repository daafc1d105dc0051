/*
 * Checks Zipper round trips between a folder and a zip, by path and by stream, along with its
 * entry and zip-file lookups, the display of each unzipped name, the unzipping of folder entries,
 * cleanupFiles, and the refusal of an entry whose name points outside the target folder. The text
 * display is a static setting, so tearDown clears it.
 */
package com.valbeza.io;

import static com.valbeza.io.TextFiles.read;
import static com.valbeza.io.TextFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valbeza.ui.TextDisplayable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipperTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        Zipper.setTextDisplay(null);
    }

    /** Writes a zip as ordinary zip tools do: an entry for each folder before its files. */
    static byte[] zipWithDirectoryEntries(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zOut = new ZipOutputStream(bytes);
        // The arguments come in name and text pairs; a name ending in "/" with empty text is a
        // folder entry, the form ordinary tools write.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            zOut.putNextEntry(new ZipEntry(namesAndTexts[i]));
            zOut.write(namesAndTexts[i + 1].getBytes());
            zOut.closeEntry();
        }
        zOut.close();
        return bytes.toByteArray();
    }

    @Test
    public void zipsAFolderAndUnzipsItElsewhere() throws Exception {
        File from = temp.newFolder("from");
        write(new File(from, "a.txt"), "alpha");
        write(new File(from, "sub/deeper/b.txt"), "beta");
        File zip = new File(temp.getRoot(), "z.zip");
        // The entries are expected under names relative to from, which is how getZipEntry finds
        // them below.
        Zipper.zipFilesFromDirectory(zip.getPath(), from);

        ZipFile zipFile = Zipper.getZipFile(zip.getPath());
        assertNotNull(Zipper.getZipEntry(zipFile, "sub/deeper/b.txt"));
        // getZipEntry also accepts the platform separator, so a name built with File.separator
        // finds the same entry.
        assertNotNull(Zipper.getZipEntry(zipFile, "sub" + File.separator + "deeper" + File.separator + "b.txt"));
        assertNull(Zipper.getZipEntry(zipFile, "missing.txt"));
        // A missing zip gives null rather than an exception.
        assertNull(Zipper.getZipFile(new File(temp.getRoot(), "missing.zip").getPath()));

        final Vector<String> shown = new Vector<String>();
        Zipper.setTextDisplay(new TextDisplayable() {
            public void displayText(String text) { shown.add(text); }
        });
        File to = new File(temp.getRoot(), "to");
        Zipper.unzipFilesToDirectory(zip.getPath(), to);
        assertEquals("alpha", read(new File(to, "a.txt")));
        assertEquals("beta", read(new File(to, "sub/deeper/b.txt")));
        // The display is sent "Unzipping " followed by each entry name.
        assertTrue(shown.contains("Unzipping a.txt"));

        // the stream overloads give the same result
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream overloads take the output or input stream first and the folder as a path
        // String.
        Zipper.zipFilesFromDirectory(bytes, from.getPath());
        File again = new File(temp.getRoot(), "again");
        Zipper.unzipFilesToDirectory(new ByteArrayInputStream(bytes.toByteArray()), again.getPath());
        assertEquals("beta", read(new File(again, "sub/deeper/b.txt")));
    }

    @Test
    public void unzipsDirectoryEntriesAsFoldersAndCleansUp() throws Exception {
        File zip = new File(temp.getRoot(), "tool.zip");
        Files.write(zip.toPath(), zipWithDirectoryEntries("sub/", "", "sub/b.txt", "beta", "top.txt", "top"));
        File out = new File(temp.getRoot(), "out");
        // Clearing first means the later cleanupFiles acts only on what this unzip leaves,
        // whatever earlier tests did.
        Zipper.cleanupFiles();
        Zipper.unzipFilesToDirectory(zip.getPath(), out.getPath());
        // The sub/ entry becomes a real folder, and its file is written inside it.
        assertTrue(new File(out, "sub").isDirectory());
        assertEquals("beta", read(new File(out, "sub/b.txt")));
        assertEquals("top", read(new File(out, "top.txt")));

        Zipper.cleanupFiles();
        // cleanupFiles is expected to delete the whole output folder that this unzip created.
        assertFalse(out.exists());
    }

    @Test
    public void refusesAnEntryOutsideTheTargetFolder() throws Exception {
        File out = temp.newFolder("out");
        // "../escaped.txt" would land in temp's root, beside out rather than inside it.
        byte[] zip = zipWithDirectoryEntries("../escaped.txt", "bad");
        try {
            Zipper.unzipFilesToDirectory(new ByteArrayInputStream(zip), out.getPath());
            fail("an entry outside the target folder was unzipped");
        } catch (IOException expected) {
            // The message has to name the entry that was refused.
            assertTrue(expected.getMessage().contains("../escaped.txt"));
        }
        // Nothing may be written before the refusal.
        assertFalse(new File(temp.getRoot(), "escaped.txt").exists());

        File zipFile = new File(temp.getRoot(), "bad.zip");
        Files.write(zipFile.toPath(), zip);
        try {
            // The path overload has to pass the same IOException on rather than swallow it.
            Zipper.unzipFilesToDirectory(zipFile.getPath(), out.getPath());
            fail("the refusal was not passed on");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("../escaped.txt"));
        }
    }
}
