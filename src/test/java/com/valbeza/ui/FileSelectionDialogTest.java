/*
 * Checks that FileSelectionDialog returns the file picked in its chooser, remembers that file's
 * folder as the default, and refuses a missing file after showing a note. Because the dialogs are
 * modal, each answer is queued beforehand through Screen.whenShown, which waits on another thread
 * and acts on the event thread once the window shows. tearDown clears the default folder and
 * closes all windows, so one test does not affect the next.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSelectionDialogTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // The cast selects the File overload of setDefaultDirectory for null.
        FileSelectionDialog.setDefaultDirectory((File) null);
        Screen.closeAll();
    }

    /** Chooses the file in the chooser once it shows, and notes the folder it showed. */
    static void choose(final File file, final StringBuffer shownFolder) {
        Screen.whenShown("JFileChooser", new Consumer<Window>() {
            public void accept(Window w) {
                JFileChooser chooser = (JFileChooser) Screen.find(w, "JFileChooser");
                // Records the folder the chooser opened in before the selection changes it.
                shownFolder.append(chooser.getCurrentDirectory().getPath());
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /**
     * The timeout ends the test if a dialog never shows, so a waiting call cannot hang the run.
     */
    @Test(timeout = 30000)
    public void returnsTheChosenFileAndRemembersItsFolder() throws Exception {
        File dir = temp.newFolder("chosen");
        File file = new File(dir, "picked.txt");
        file.createNewFile();
        StringBuffer shown = new StringBuffer();
        choose(file, shown);
        assertEquals(file.getCanonicalFile(), FileSelectionDialog.askForExistingFileOrDirectory());
        // The chosen file's parent becomes the default folder.
        assertEquals(dir.getCanonicalFile(), FileSelectionDialog.getDefaultDirectory());

        // the next chooser opens in that folder
        shown.setLength(0);
        choose(dir, shown);
        assertEquals(dir.getCanonicalFile(), FileSelectionDialog.askForFileOrDirectory());
        // The second chooser opened in the folder remembered from the first choice.
        assertEquals(dir.getCanonicalPath(), shown.toString());
    }

    @Test(timeout = 30000)
    public void refusesAFileThatDoesNotExistAfterItsNote() throws Exception {
        File missing = new File(temp.getRoot(), "missing.txt");
        choose(missing, new StringBuffer());
        final StringBuffer note = new StringBuffer();
        // The note is matched by a component named OptionPane.label, and pressing OK on it lets
        // the call return.
        Screen.whenShown("OptionPane.label", new Consumer<Window>() {
            public void accept(Window w) {
                note.append("shown");
                Screen.press(Screen.find(w, "OK"));
            }
        });
        // A missing file yields null rather than the chosen path.
        assertNull(FileSelectionDialog.askForExistingFileOrDirectory());
        assertEquals("shown", note.toString());
    }
}
