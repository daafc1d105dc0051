package com.valbeza.ui;

import java.util.List;
import java.util.Vector;

/**
 *
 * General purpose user dialogs for asking questions and reporting errors.
 */
public class UserNotices {

    private final static String InfoIcon = "info-valbeza.png";
    private final static String QuestionIcon = "question-valbeza.png";
    private final static String ErrorIcon = "error-valbeza.png";
    
    /**
     * Ask a question in a dialog window. 
     */
    public static boolean ask(String title, String question, String yesOption, String noOption) {
        // A null explanation means the dialog carries only the question, with no extra lines.
        List explanation = null;
        return ask(title, question, explanation, yesOption, noOption);
    }
    
    /**
     * Ask a question in a dialog window.
     */
    public static boolean ask(String title, String question, List explanation, String yesOption, String noOption) {
        // With no default given, Yes is the default button.
        String defaultAnswer = yesOption;
        return ask(title, question, explanation, yesOption, noOption, defaultAnswer);
    }
    
    /**
     * Ask a question in a dialog window and let the user answer Yes or No.
     * @param title title for the popup dialog window.
     * @param question a complete sentence question about an option. It is about
     * one sentence long.
     * @param explanation lines that describe some more about
     * the option. Pass null when there is not an explanation needed.
     * @param yesOption label of the yes button (which leaves the dialog).
     * @param noOption label of the no button (which leaves the dialog).
     * @param defaultOption label of the button that is the default when the dialog is first displayed.
     */
    public static boolean ask(String title, String question, List explanation, String yesOption, String noOption, String defaultOption) {
        YesNoDialog dialog;
        
        // Create the note
        //
        dialog = new YesNoDialog();
        dialog.setTitle(title);
        dialog.setHeader(question);
        dialog.setNote(explanation);

        // Set the appropriate icon image
        dialog.setIconName(QuestionIcon);
        
        dialog.setYesLabel(yesOption);
        dialog.setNoLabel(noOption);
        // defaultOption must not be null, since equals is called on it. Any value that is not
        // equal to noOption makes Yes the default, even one that matches neither label. If both
        // labels are the same, No wins.
        if (defaultOption.equals(noOption)) {
            dialog.setNoToDefault();
        } else {
            dialog.setYesToDefault();
        }
        
        // Finally create the note dialog
        dialog.createPanel();

        // Show the note dialog and wait for the user to exit it.
        dialog.setVisible(true);

        // Return their answer
        //
        boolean answer = dialog.yes();
        // Only a button press changes the answer. If the dialog is left any other way, the answer
        // stays at its starting value, true.
        return answer;
    }
    
    /**
     * Notify the user. Waits until they dismiss the note.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void note(String explanation, String doneOption) {
        // A single string becomes a one-line explanation list.
        List note = new Vector();
        note.add(explanation);
        note(note, doneOption);
    }
    
    /**
     * Notify the user. Waits until they dismiss the note.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void note(List explanation, String doneOption) {
        // A null header leaves only the explanation lines in the note.
        String header = null; // no header to note
        note(header, explanation, doneOption);
    }
    
    /**
     * Notify the user. Waits until they dismiss the note.
     * @param header the large text that describe what has happened.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void note(String header, List explanation, String doneOption) {
        // The plain note passes an empty title, where noteError(String, String) passes null.
        String Title = "";
        note(Title, header, explanation, doneOption);
    }

    /**
     * Notify the user. Waits until they dismiss the note.
     * @param header the large text that describe what has happened.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void note(String title, String header, List explanation, String doneOption) {
        NoteDialog dialog;
        
        // Create the note
        dialog = new NoteDialog();
        dialog.setTitle(title);
        dialog.setHeader(header);
        dialog.setNote(explanation);
        
        // Set the appropriate icon image
        dialog.setIconName(InfoIcon);
        
        dialog.setOkLabel(doneOption);
        
        dialog.createPanel();

        // Show the note dialog and wait for the user to exit it.
        dialog.setVisible(true);
    }
    
    /**
     * Notify the user. Waits until they dismiss the note.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void noteError(String explanation, String doneOption) {
        // A null title is passed on to the dialog as the window title.
        String title = null;
        noteError(title, explanation, doneOption);
    }
    
    /**
     * Notify the user. Waits until they dismiss the note.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void noteError(String title, String explanation, String doneOption) {
        // A single string becomes a one-line explanation list.
        List note = new Vector();
        note.add(explanation);
        String header = null; // no header to note
        noteError(title, header, note, doneOption);
    }

    /**
     * Notify the user. Waits until they dismiss the note.
     * @param explanation lines to tell the user what happened.
     * @param doneOption the text on the button that dismisses it: "Okay",
     * "Done", "Exit", "Close",...
     */
    public static void noteError(String title, String header, List explanation, String doneOption) {
        // These are the same steps as note(String, String, List, String) except for the icon, so
        // the two should be changed together.
        NoteDialog dialog;
        
        // Create the note
        //
        dialog = new NoteDialog();
        dialog.setTitle(title);
        dialog.setHeader(header);
        dialog.setNote(explanation);
        
        // Set the appropriate icon image
        //
        dialog.setIconName(ErrorIcon);
        
        // Set the user's wording for the done button
        //
        dialog.setOkLabel(doneOption);
        
        // Finally create the note dialog
        //
        dialog.createPanel();

        // Show the note dialog and wait for the user to exit it.
        //
        dialog.setVisible(true);
    }
    
    /**
     * Use this when a GUI can't be created, or to create a really simple GUI.
     * See com.valbeza.ui.awt.ErrorDialog.show()
     */
    public static void awtNoteError(String message) {
        // ErrorDialog uses only AWT classes, so this path can still report when Swing classes
        // cannot be loaded.
        com.valbeza.ui.awt.ErrorDialog.show("Error", message); // NON-NLS
    }
    
    /**
     * Message alert that Swing is needed
     */
    public static void reportSwingMissing() {
        String NeedSwingErrorMsg = "Unable to start application. If you are using JRE 1.1.x,\nthen you need swingall.jar in the classpath. Otherwise,\nbe sure to start app from X-Windows environment."; // NON-NLS
        // This goes through the AWT dialog because Swing is the very thing that is missing.
        awtNoteError(NeedSwingErrorMsg);
    }

}
