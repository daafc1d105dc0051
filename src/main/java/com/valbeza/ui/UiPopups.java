/*
 * Shows modal JOptionPane dialogs of three kinds: yes/no questions, information notes and error
 * notes. Each kind has overloads without a parent that pass a null parent to the matching overload
 * that takes one. Question and note dialogs pass an icon name to ButtonsIcons.getIcon, while error
 * dialogs leave the icon to the look and feel. awtNoteError and reportSwingMissing skip Swing and
 * go through ErrorDialog, for when Swing cannot be started.
 */
package com.valbeza.ui;

import com.valbeza.ui.awt.ErrorDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Methods for asking questions and showing notes and errors in dialogs.
 */
public class UiPopups {


    //
    // ask
    //


    public static boolean ask(Object question)
    {
        // A null parent makes JOptionPane fall back to its shared root frame, so the dialog is not
        // tied to any window of the application.
        Component parentComponent = null;
        return ask(parentComponent, question);
    }

    public static boolean ask(Component parentComponent,
                              Object question)
    {
        ButtonsIcons bi = new ButtonsIcons();
        // showConfirmDialog returns YES_OPTION, NO_OPTION or CLOSED_OPTION. Closing the window
        // with the title-bar button therefore reads as a no.
        int response = JOptionPane.showConfirmDialog(parentComponent,
                                                     question,
                                                     "Question",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE,
                                                     bi.getIcon(QuestionIcon));

        // Only an explicit yes gives true. Both a no and a dismissed dialog give false.
        boolean z=false;
        if (response == JOptionPane.YES_OPTION)
            z = true;

        return z;
    }


    public static boolean ask(Object question,
                              String title,
                              String yesOption,
                              String noOption)
    {
        Component parentComponent = null;
        return ask(parentComponent, question, title, yesOption, noOption);
    }

    public static boolean ask(Component parentComponent,
                              Object question,
                              String title,
                              String yesOption,
                              String noOption)
    {
        // The yes label also serves as the initially focused button, so pressing Enter right away
        // answers yes.
        return ask(parentComponent, question, title, yesOption, noOption, yesOption);
    }

    public static boolean ask(Component parentComponent,
                              Object question,
                              String title,
                              String yesOption,
                              String noOption,
                              String defaultOption)
    {
        // The order matters here. showOptionDialog returns the index of the chosen entry, so
        // yesOption must sit at index 0 to match YES_OPTION (0). For example, choosing noOption
        // returns 1 and closing the window returns -1, and both make the method return false.
        Object[] possibleAnswers = { yesOption, noOption };

        ButtonsIcons bi = new ButtonsIcons();
        // defaultOption is pre-selected only when it equals one of the two entries in
        // possibleAnswers.
        int response = JOptionPane.showOptionDialog(parentComponent,
                                                   question,
                                                   title,
                                                   JOptionPane.YES_NO_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   bi.getIcon(QuestionIcon),
                                                   possibleAnswers,
                                                   defaultOption);

        // The same mapping applies as in the two-argument ask: anything but index 0 counts as no.
        boolean z=false;
        if (response == JOptionPane.YES_OPTION)
            z = true;

        return z;
    }








    //
    // note
    //


    public static void note(Object message)
    {
        Component parentComponent = null;
        note(parentComponent, message);
    }

    public static void note(Component parentComponent,
                            Object message)
    {
        // The empty string gives the note an empty title bar rather than a default caption.
        String Title = "";

        ButtonsIcons bi = new ButtonsIcons();
        JOptionPane.showMessageDialog(parentComponent,
                                      message,
                                      Title,
                                      JOptionPane.INFORMATION_MESSAGE,
                                      bi.getIcon(InfoIcon));

    }

    public static void note(Object message,
                            String doneOption)
    {
        Component parentComponent = null;
        note(parentComponent, message, doneOption);
    }

    public static void note(Component parentComponent,
                            Object message,
                            String doneOption)
    {
        // A one-element options array gives the dialog a single button labeled doneOption. The
        // option type is then ignored for choosing the buttons.
        Object[] possibleAnswers = { doneOption };
        ButtonsIcons bi = new ButtonsIcons();
        // The result is discarded, so choosing the button and closing the window have the same
        // effect.
        JOptionPane.showOptionDialog(parentComponent,
                                     message,
                                     "",
                                     JOptionPane.YES_NO_OPTION,
                                     JOptionPane.PLAIN_MESSAGE,
                                     bi.getIcon(InfoIcon),
                                     possibleAnswers,
                                     doneOption);
    }








    //
    // noteError
    //


    public static void noteError(Object message)
    {
        Component parentComponent = null;
        noteError(parentComponent, message);
    }

    public static void noteError(Component parentComponent,
                                 Object message)
    {
        // With no icon argument, the look and feel supplies its standard error icon for
        // ERROR_MESSAGE.
        JOptionPane.showMessageDialog(parentComponent,
                                      message,
                                      "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }


    public static void noteError(Object message,
                                 String doneOption)
    {
        Component parentComponent = null;
        noteError(parentComponent, message, doneOption);
    }

    public static void noteError(Component parentComponent,
                                 Object message,
                                 String doneOption)
    {
        Object[] possibleAnswers = { doneOption };
        // The null icon lets ERROR_MESSAGE choose the default error icon. As in note, the only
        // button is doneOption, and the return value is not used.
        JOptionPane.showOptionDialog(parentComponent,
                                     message,
                                     null,
                                     JOptionPane.YES_NO_OPTION,
                                     JOptionPane.ERROR_MESSAGE,
                                     null,
                                     possibleAnswers,
                                     doneOption);


    }








    public static void noteError(String title,
                                 Object message,
                                 String doneOption)
    {
        Component parentComponent = null;
        noteError(parentComponent, title, message, doneOption);
    }

    public static void noteError(Component parentComponent,
                                 String title,
                                 Object message,
                                 String doneOption)
    {
        Object[] possibleAnswers = { doneOption };
        // This is the same as the three-argument noteError, except that the caller supplies the
        // dialog title.
        JOptionPane.showOptionDialog(parentComponent,
                                     message,
                                     title,
                                     JOptionPane.YES_NO_OPTION,
                                     JOptionPane.ERROR_MESSAGE,
                                     null,
                                     possibleAnswers,
                                     doneOption);
    }


    /**
     * Reports an error using AWT code, for the case where Swing components
     * are not working. The code doesn't use any Swing code.
     */
    public static void awtNoteError(String message)
    {
        // This path avoids JOptionPane entirely, so it can still report a problem when no Swing
        // look and feel could be set.
        ErrorDialog.show("Error", message);
    }



    public static void reportSwingMissing()
    {
        String NeedSwingErrorMsg =
        "Unable to start application. If you are using JRE 1.1.x,\n" +
        "then you need swingall.jar in the classpath. Otherwise,\n" +
        "be sure to start app from X-Windows environment.";

        // UiLayoutUtilities.reportSwingMissing calls this after setLookAndFeel fails in both its
        // system and cross-platform attempts. It therefore has to use the AWT dialog.
        awtNoteError(NeedSwingErrorMsg);
    }


    /**
     * These icon names are passed to ButtonsIcons.getIcon. InfoIcon serves both note dialogs and
     * QuestionIcon serves both ask dialogs. The error dialogs use neither.
     */
    private static final String InfoIcon = "info-valbeza.png";
    private static final String QuestionIcon = "question-valbeza.png";
}
