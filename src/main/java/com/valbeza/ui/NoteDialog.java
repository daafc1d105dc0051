package com.valbeza.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *  This class displays a message in a modal dialog. It contains a 
 *  simple, bare-bones Swing GUI composed of a single pop-up dialog 
 *  that includes the header, note, and icon specified by the caller, 
 *  along with a single button to dismiss the the dialog. The OK
 *  button is labelled "OK" by default.
 *
 * Setting styles before showing the dialog:
 *
 * <ul>
 * <li>A call to setTitle() sets the dialog's title.
 * <li>A call to setHeader() sets the dialog's heading text.
 * <li>A call to setNote() sets the dialog's messages.
 * <li>A call to setIconName() sets the dialog's icon.
 * <li>A call to setOkLabel() sets the label on the OK button.
 * </ul>
 */
public class NoteDialog extends PopupDialog {

    private static final String InfoIcon = "info-valbeza.png";
    private static final String ErrorIcon = "error-valbeza.png";
    
    private String okLabel;
    private JButton okButton;
    
    /////////////
    // Layout configuration
    ////////////
    
    public void setOkLabel(String newOkLabel) { okLabel = newOkLabel; }
    
    ///////////////
    // NoteDialog methods
    //////////////
    
    public void createPanel() {
        
        // getButtonsBox() creates okButton, so it must run before the default button, focus and
        // listener use it.
        JPanel panel = getPanel(getButtonsBox());
        
        // Enter activates the OK button.
        getRootPane().setDefaultButton(okButton);
        UiLayoutUtilities.setFocus(okButton);

        createButtonListeners();
        
        // Each call adds another panel to the content pane, so call this once per dialog, after
        // the label and texts are set.
        getContentPane().add(panel);
        pack();
        UiLayoutUtilities.centerOnScreen(this);
    }
    
    private final Box getButtonsBox() {
        Box buttonBox = Box.createHorizontalBox();
        String buttonsPosition = BorderLayout.CENTER;
        buttonBox.add(Box.createHorizontalGlue(), buttonsPosition);
        ButtonsIcons bi = new ButtonsIcons();

        okButton = bi.getIconTextButton(okLabel,
            ButtonsIcons.OkIconName);
        okButton.setName(ButtonsIcons.OkButtonName);
        buttonBox.add(okButton);
        
        return buttonBox;
    }

    private final void createButtonListeners() {
        ButtonListener listener = new ButtonListener();
        okButton.addActionListener(listener);
    }
        
    ////////
    // Private methods
    ///////
    
    private final void initialize() {
        // The label used when setOkLabel() is not called before createPanel().
        okLabel = "OK";
        okButton = null;
    }
      
    ///////////////
    // Constructor
    //////////////
    
    public NoteDialog(Frame parentFrame) {
        super(parentFrame);
        initialize();
    }
    
    public NoteDialog(Dialog parentDialog) {
        super(parentDialog);
        initialize();
    }
    
    /**
     * Implicitly runs PopupDialog(), which makes the dialog modal.
     */
    public NoteDialog() {
        initialize();
    }
        
    ////////////////
    // Button listener
    ///////////////
    
    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton) {
                // Hides and disposes the dialog.
                exit();
            }
        }
    }
}
