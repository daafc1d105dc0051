package com.valbeza.ui.awt;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Display an error: create a dialog, fill in the title and error message,
 * and pop it up for the user to read.
 */
public class ErrorDialog extends Dialog {

    /**
     * While this is false, debug() prints nothing.
     */
    static final boolean debugging = false;

    static final String DefaultTitle = "Error"; // NON-NLS

    Label errorLabel;
    TextArea textArea;
    Panel buttonPanel;
    Button okButton;
    String title;
    String[] message;

    void okButton_Clicked(ActionEvent event) {
        done();
    }

    /**
     * This is for the window closing event
     */
    void ErrorDialog_WindowClosing(WindowEvent event) {
        done();
    }

    /**
     * Dismiss the dialog.
     */
    void done() {
        // Hiding a modal dialog ends the blocked show() call, which lets the static show() go on
        // to dispose the owner.
        hide(); // hide the dialog
        debug("done"); // NON-NLS
    }

    /**
     * Show the error dialog, waiting for the user to dismiss it.
     */
    synchronized public void show() {
        debug("called show ()"); // NON-NLS
        // The dialog is modal, so this call blocks until done() hides it.
        super.show();
        debug("exited show ()"); // NON-NLS
    }

    /**
     * The layout is built when the peer is created, on first show, not in the constructor. It has
     * one grid row per message line plus one for the button, so two lines give three rows with
     * 5-pixel gaps.
     */
    public void addNotify() {
        int MinRows;
        int TotalHeight;
        int TotalWidth;
        int i;
        int rowCount;

        // Resize your dialog and create its controls at the same time
        super.addNotify();

        // One row per message line, plus one for the button
        debug("message length is " + message.length);
        MinRows = 1; // at least one row for the button
        rowCount = MinRows + message.length;
        setLayout(new GridLayout(rowCount, 1, 5, 5));
        TotalWidth = 430;
        TotalHeight = 270;
        // Insets are only known after super.addNotify(), so the 430 by 270 content size is padded
        // here, after that call.
        resize(insets().left + insets().right + TotalWidth, insets().top + insets().bottom + TotalHeight);
        setBackground(Color.lightGray);

        // Display the message
        for (i = 0; i < message.length; i++) {
            Label label = new Label(message[i], Label.CENTER);
            label.setFont(new Font("Dialog", Font.BOLD, 12));
            add(label);
        }

        // Create the buttons
        buttonPanel = new Panel();
        // A null layout makes the fixed reshape bounds below take effect.
        buttonPanel.setLayout(null);
        buttonPanel.reshape(insets().left, insets().top, 430, 86);
        add(buttonPanel);
        okButton = new Button("Ok");
        okButton.reshape(197, 25, 60, 40);
        buttonPanel.add(okButton);
        setTitle(title);

        // Add the listeners and other event handling stuff
        WindowCloser windowListener = new WindowCloser();
        addWindowListener(windowListener);
        OkAction okListener = new OkAction();
        okButton.addActionListener(okListener);
    }

    /**
     * Show the message in an error dialog.
     * @param message the error message
     */
    public static void show(String title, String message) {
        String[] body = new String[1];
        body[0] = message;
        show(title, body);
    }

    /**
     * Show the message in an error dialog.
     * @param message the error message
     */
    public static void show(String title, String[] message) {
        ErrorDialog dialog = new ErrorDialog(title, message);
        dialog.show();
        dialog.getOwner().dispose(); // release the dismissed dialog and its hidden owner frame
    }

    /**
     * This is a manual check that shows a two-line error.
     */
    public static void main(String argv[]) {
        String[] message = new String[2];
        message[0] = "test"; // NON-NLS
        message[1] = "line 2"; // NON-NLS
        ErrorDialog.show("Error test", message); // NON-NLS
    }

    static void debug(String message) {
        if (debugging) {
            System.out.println("ErrorDialog: " + message); // NON-NLS 
        }
    }

    /**
     * Create an error dialog with the default title: Error
     */
    public ErrorDialog(String message) {
        this(DefaultTitle, message);
    }

    public ErrorDialog(String title, String message) {
        // A Dialog needs an owner, so a new Frame is made that is never shown. The static show()
        // disposes it.
        super(new Frame(), true);
        this.title = title;
        this.message = new String[1];
        this.message[0] = message;
    }

    public ErrorDialog(String title, String[] message) {
        super(new Frame(), true);
        this.title = title;
        this.message = new String[message.length];
        // The lines are copied, so later changes to the caller's array do not reach the dialog. A
        // null array throws here.
        System.arraycopy(message, 0, this.message, 0, message.length);
    }

    class WindowCloser extends WindowAdapter {

        final ErrorDialog dialog;

        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == dialog) {
                dialog.ErrorDialog_WindowClosing(event);
            }
        }

        WindowCloser() {
            dialog = ErrorDialog.this;
        }
    }

    class OkAction implements ActionListener {

        final ErrorDialog dialog;

        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if (object == dialog.okButton) {
                dialog.okButton_Clicked(event);
            }
        }

        OkAction() {
            dialog = ErrorDialog.this;
        }
    }
}
