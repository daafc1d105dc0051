/*
 * Checks that UserNotices dialogs report which button was pressed and which one is the default.
 * Buttons are found by component name ("OkButton", "CancelButton"), not by label. Each check first
 * schedules an answer and only then opens the dialog that the answer closes.
 */
package com.valbeza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class UserNoticesTest {

    @After
    public void tearDown() throws Exception {
        Screen.closeAll();
    }

    /** Notes the name of the dialog's default button, then presses the given button. */
    static void answer(final StringBuffer defaultButton, final String press) {
        // The callback runs once the window shows, so it can read the root pane's default button
        // before pressing. The StringBuffer carries that name back to the test.
        Screen.whenShown(press, new Consumer<Window>() {
            public void accept(Window w) {
                defaultButton.append(((JDialog) w).getRootPane().getDefaultButton().getName());
                Screen.press(Screen.find(w, press));
            }
        });
    }

    /**
     * When "Stop" is passed again as the last argument, the cancel button becomes the default.
     * With four arguments the OK button is.
     */
    @Test(timeout = 30000)
    public void asksAndAnswersTheButtonPressed() {
        StringBuffer defaultButton = new StringBuffer();
        answer(defaultButton, "OkButton");
        // The list includes an empty string, so a blank detail line must not break the dialog.
        assertTrue(UserNotices.ask("Question", "Go on?", Arrays.asList("It is safe.", ""), "Go", "Stop", "Stop"));
        assertEquals("CancelButton", defaultButton.toString());

        // Clears the first round's name so the second assertion sees only the new default.
        defaultButton.setLength(0);
        answer(defaultButton, "CancelButton");
        assertFalse(UserNotices.ask("Question", "Go on?", "Go", "Stop"));
        assertEquals("OkButton", defaultButton.toString());
    }

    @Test(timeout = 30000)
    public void notesCloseOnTheirButton() {
        Screen.pressWhenShown("OkButton");
        UserNotices.note("All is well.", "Done");
        Screen.pressWhenShown("OkButton");
        UserNotices.noteError("Title", "Something broke.", "Close");
    }
}
