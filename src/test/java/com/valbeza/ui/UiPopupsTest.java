/*
 * Checks that each UiPopups call and UserNotices.reportSwingMissing show a dialog that is answered
 * by pressing a button. Before each call, the test asks Screen to press a button, chosen by its
 * label, once a dialog shows. The order matters because the popup call only returns after its
 * dialog is answered.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbeza.ui.awt.ErrorDialog;

import org.junit.After;
import org.junit.Test;

public class UiPopupsTest {

    /**
     * Popups and their watchers are static, shared screen state, so each test closes what it left
     * open before the next test starts.
     */
    @After
    public void tearDown() throws Exception {
        Screen.closeAll();
    }

    /**
     * A dialog that never gets its press would block the call, so the timeout (in milliseconds)
     * fails the test after 30 seconds instead of hanging.
     */
    @Test(timeout = 30000)
    public void asksInOptionPanes() {
        Screen.pressWhenShown("Yes");
        assertTrue(UiPopups.ask("Go on?"));
        Screen.pressWhenShown("Stop");
        assertFalse(UiPopups.ask("Go on?", "Question", "Go", "Stop"));
        Screen.pressWhenShown("Go");
        // The last argument repeats "Stop", yet pressing "Go" must still answer true.
        assertTrue(UiPopups.ask(null, "Go on?", "Question", "Go", "Stop", "Stop"));
    }

    @Test(timeout = 30000)
    public void notesInOptionPanes() {
        Screen.pressWhenShown("OK");
        UiPopups.note("All is well.");
        Screen.pressWhenShown("Done");
        UiPopups.note("All is well.", "Done");
        Screen.pressWhenShown("OK");
        UiPopups.noteError("Something broke.");
        Screen.pressWhenShown("Close");
        UiPopups.noteError("Title", "Something broke.", "Close");
    }

    @Test(timeout = 30000)
    public void notesErrorsInTheAwtDialog() {
        Screen.pressWhenShown("Ok");
        UiPopups.awtNoteError("Something broke.");
        Screen.pressWhenShown("Ok");
        UserNotices.reportSwingMissing();
        Screen.pressWhenShown("Ok");
        // With empty arguments, ErrorDialog.main must still show a dialog that the "Ok" press can
        // close.
        ErrorDialog.main(new String[0]);
    }
}
