package com.valbeza.ui;

import com.valbeza.runtime.OS;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *  The yes-no dialog can ask the user any yes-no question. Text for its
 *  yes and no buttons can be set, so the question can be asked politely,
 *  for example:
    <pre>
        YesNoDialog dialog = new YesNoDialog(parent);
        dialog.setYesLabel("Yes Please");
        dialog.setNoLabel("No, thank you");
        dialog.setHeader("Would like to watch TV?");
        dialog.setNote(explanationLines);
        dialog.setNoToDefault();
        dialog.createPanel();
        dialog.setVisible(true);
        boolean answer = dialog.yes();  // wait for user to answers here
        if (answer) ...
    </pre>
 */
public class YesNoDialog extends PopupDialog {

    /**
     * createPanel reads this to pick the default and focused button, so a change after createPanel
     * has no effect.
     */
    private boolean defaultYes;
    /**
     * This starts true from init() and is changed only by a button press.
     */
    private boolean answerYes;
    
    private String yesLabel;
    private String noLabel;
    private JButton yesButton;
    private JButton noButton;
    
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object object = e.getSource();
            
            // The source is matched by identity against the buttons made in getButtonsBox. Any
            // other source is ignored.
            if (object == yesButton) {
                answerYes = true;
                exit();
            } else if (object == noButton) {
                answerYes = false;
                exit();
            }
        }

        private ButtonListener() {
        }
    }
    
    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }
    
    public void setNoLabel(String noLabel) {
        this.noLabel = noLabel;
    }
    
    public void setYesToDefault() {
        defaultYes = true;
    }
    
    public void setNoToDefault() {
        defaultYes = false;
    }
    
    public boolean yes() {
        return answerYes;
    }
    
    public boolean no() {
        return !answerYes;
    }
    
    public void createPanel() {
        JPanel panel;
        
        // getButtonsBox creates yesButton and noButton. It must run before the listeners are
        // attached and before the default button is chosen, or both would be null.
        panel = getPanel(getButtonsBox());
        createButtonListeners();
        
        getContentPane().add(panel);
        pack();
        if (defaultYes) {
            getRootPane().setDefaultButton(yesButton);
            UiLayoutUtilities.setFocus(yesButton);
        } else {
            getRootPane().setDefaultButton(noButton);
            UiLayoutUtilities.setFocus(noButton);
        }
        UiLayoutUtilities.centerOnScreen(this);
    }
    
    private final Box getButtonsBox() {
        Box buttonBox;
        ButtonsIcons buttonIcons;
        
        buttonIcons = new ButtonsIcons();
        yesButton = buttonIcons.getIconTextButton(yesLabel, ButtonsIcons.OkIconName);
        yesButton.setName(ButtonsIcons.OkButtonName);
        noButton = buttonIcons.getIconTextButton(noLabel, ButtonsIcons.CancelIconName);
        noButton.setName(ButtonsIcons.CancelButtonName);
        
        // Lay them out together in a horizontal box
        buttonBox = Box.createHorizontalBox();
        String buttonsPosition = BorderLayout.CENTER;
        // The glue sits only before the buttons, so extra width goes to the left and the buttons
        // stay at the right.
        buttonBox.add(Box.createHorizontalGlue(), buttonsPosition);
        buttonBox.add(getFirstButton());
        // This leaves a fixed 50-pixel gap between the two buttons.
        buttonBox.add(Box.createHorizontalStrut(50));
        buttonBox.add(getSecondButton());
        return buttonBox;
    }
    
    /**
     * Determine which button is on the left.
     * For Windows and Unix, the order is Yes, No
     * For MacOS, the order is No, Yes
     * @return The left button for the current operating system.
     */
    private final JButton getFirstButton() {
        JButton button = yesButton;
        // On Mac OS X the No button comes first. getSecondButton must stay the mirror image of
        // this, so each button is placed once.
        if (OS.isMacOsX()) {
            button = noButton;
        }
        return button;
    }
    
    /**
     * Determine which button is on the right.
     * For Windows and Unix, the order is Yes, No
     * For MacOS, the order is No, Yes
     * @return The button not chosen by getFirstButton()
     */
    private final JButton getSecondButton() {
        JButton button = noButton;
        if (OS.isMacOsX()) {
            button = yesButton;
        }
        return button;
    }
    
    private final void createButtonListeners() {
        ButtonListener buttonListener;
        
        buttonListener = new ButtonListener();
        
        yesButton.addActionListener(buttonListener);
        noButton.addActionListener(buttonListener);
    }

    /**
     * This gives package code the same answer as yes() without needing an instance method.
     */
    static boolean getAnswerYes(YesNoDialog dialog) {
        return dialog.answerYes;
    }
    
    /**
     * The defaults are Yes as the default button, a Yes answer until a button is pressed, and the
     * labels "Yes" and "No".
     */
    private final void init() {
        defaultYes = true;
        answerYes = true;
        yesLabel = "Yes";
        noLabel = "No";
    }
    
    public YesNoDialog(Frame frame) {
        super(frame);
        init();
    }
    
    public YesNoDialog(Dialog dialog) {
        super(dialog);
        init();
    }
    
    /**
     * Create a popup dialog without knowing who the parent frame is.
     */
    public YesNoDialog() {
        super();
        init();
    }

    
}
