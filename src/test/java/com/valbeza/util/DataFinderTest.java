/*
 * Checks that DataFinder reads a name from its sources: added directories, class resources, and
 * the folders and jars of java.class.path. Each source is switched off in turn, proving that the
 * next lookups come from the sources still on. The switches are static, so tearDown turns all
 * three back on for later tests. A path to an existing file is still read with every source off.
 */
package com.valbeza.util;

import static com.valbeza.io.TextFiles.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valbeza.lang.RestoredProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFinderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The test overwrites java.class.path, and that property is the one this rule is given.
     */
    @Rule
    public RestoredProperties classpath = new RestoredProperties("java.class.path");

    @After
    public void tearDown() {
        DataFinder.setDatapathEnabled(true);
        DataFinder.setGetResourceEnabled(true);
        DataFinder.setClasspathEnabled(true);
    }

    @Test
    public void findsDataInEachSourceUnlessItIsSwitchedOff() throws Exception {
        File data = temp.newFolder("data");
        Files.write(new File(data, "finder-data.txt").toPath(), "in data dir".getBytes());
        DataFinder.addDirectory(data);
        assertEquals("in data dir", read(DataFinder.getStream("finder-data.txt")));
        DataFinder.setDatapathEnabled(false);
        // With the directory source off, the file that was just found is no longer found, even
        // though it still exists.
        assertNull(DataFinder.getStream("finder-data.txt"));

        // a class resource, next to DataFinder
        assertNotNull(DataFinder.getStream("DataFinder.class"));
        DataFinder.setGetResourceEnabled(false);

        // a folder and a jar of the class path
        File folder = temp.newFolder("folder");
        Files.write(new File(folder, "finder-folder.txt").toPath(), "in folder".getBytes());
        File jar = new File(temp.getRoot(), "finder.jar");
        ZipOutputStream zOut = new ZipOutputStream(new FileOutputStream(jar));
        zOut.putNextEntry(new ZipEntry("inside/finder-jar.txt"));
        zOut.write("in jar".getBytes());
        zOut.close();
        // The class path now holds only the new folder and jar, so with resource lookup off
        // DataFinder.class has no source left and gives null.
        System.setProperty("java.class.path", folder.getPath() + File.pathSeparator + jar.getPath());
        assertEquals("in folder", read(DataFinder.getStream("finder-folder.txt")));
        // A jar entry is looked up by its full path inside the jar.
        assertEquals("in jar", read(DataFinder.getStream("inside/finder-jar.txt")));
        assertNull(DataFinder.getStream("DataFinder.class"));
        DataFinder.setClasspathEnabled(false);
        assertNull(DataFinder.getStream("inside/finder-jar.txt"));

        // a plain file is always found
        File plain = temp.newFile("plain.txt");
        Files.write(plain.toPath(), "plain".getBytes());
        assertEquals("plain", read(DataFinder.getStream(plain.getPath())));
    }
}
