/*
 * Checks resource lookups in LangUtilities through DataFinder, copying a resource to a file, its
 * static last-error state, and loading an image resource into an ImageIcon by way of the temporary
 * folder. The error state is static, so tearDown clears it after each test, and java.io.tmpdir is
 * restored because one test changes it.
 */
package com.valbeza.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valbeza.util.DataFinder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangUtilitiesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Rule
    public RestoredProperties tmpdir = new RestoredProperties("java.io.tmpdir");

    @After
    public void tearDown() {
        LangUtilities.clearError();
    }

    @Test
    public void getsResourcesAsStreamsAndFiles() throws Exception {
        File data = temp.newFolder("data");
        Files.write(new File(data, "lang-resource.txt").toPath(), "from data".getBytes());
        DataFinder.addDirectory(data);
        assertNotNull(LangUtilities.getResourceAsStream("LangUtilities.class"));

        File copy = new File(temp.newFolder("copies"), "lang-resource.txt");
        // Only a target path is passed: its last part, lang-resource.txt, is the resource name,
        // found in the data folder added above.
        assertTrue(LangUtilities.getResourceAsFile(copy.getPath()));
        assertEquals("from data", new String(Files.readAllBytes(copy.toPath())));

        // Clearing first means isError below reflects only this call.
        LangUtilities.clearError();
        assertFalse(LangUtilities.getResourceAsFile(new File(temp.getRoot(), "no-such-resource").getPath()));
        assertTrue(LangUtilities.isError());
        // The message is "Unable to get resource ", then the name, then " as file ", then the full
        // target path.
        assertEquals("Unable to get resource no-such-resource as file "
            + new File(temp.getRoot(), "no-such-resource").getPath(), LangUtilities.getLastError());
        LangUtilities.clearError();
        assertFalse(LangUtilities.isError());
    }

    @Test
    public void copiesAnImageResourceToTheTempFolderAndLoadsIt() throws Exception {
        File data = temp.newFolder("images");
        // A 7 by 5 PNG in a registered folder, so the width checked below can only come from this
        // file.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(data, "lang-icon.png"));
        DataFinder.addDirectory(data);
        File tmp = temp.newFolder("tmp");
        System.setProperty("java.io.tmpdir", tmp.getPath());

        ImageIcon icon = LangUtilities.getImageIcon("lang-icon.png", "an icon");
        assertEquals(7, icon.getIconWidth());
        assertEquals("an icon", icon.getDescription());
        // The image is expected to be copied into java.io.tmpdir, here tmp, under its own name.
        assertTrue(new File(tmp, "lang-icon.png").exists());
    }
}
