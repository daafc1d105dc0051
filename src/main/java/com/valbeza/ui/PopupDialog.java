package com.valbeza.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 *  This class displays a message in a modal dialog. It contains a 
 *  simple, bare-bones Swing GUI composed of a single pop-up dialog 
 *  consisting of the header and note specified by the caller, and
 *  the buttons supplied by a subclass.
 *
 * <ul>
 * <li>A call to setTitle() sets the dialog's title.
 * <li>A call to setHeader() sets the dialog's heading text.
 * <li>A call to setNote() sets the dialog's messages.
 * <li>A call to setIconName() sets the dialog's icon.
 * </ul>
 *
 */
abstract class PopupDialog extends JDialog {
    
    /**
     * Empty border, in pixels, on every side of the dialog panel.
     */
    private static final int Margin = 15;
    
    private String title;
    private String header;
    private List note;
    private String iconName;
    
    /////////////
    // Layout configuration
    ////////////
    
    public void setTitle(String newTitle) { title = newTitle; }
    
    public void setHeader(String newHeader) { header = newHeader; }
    
    public void setNote(List newNote) { note = newNote; }
    
    public void setIconName(String newIconName) { iconName = newIconName; }
    
    ///////////////
    // PopupDialog methods
    //////////////
    
    protected JPanel getPanel(Box buttonBox) {
        EmptyBorder emptyBorder = new EmptyBorder(
            PopupDialog.Margin, PopupDialog.Margin,
            PopupDialog.Margin, PopupDialog.Margin);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(emptyBorder);
        
        GridBagControl gc = new GridBagControl(panel);
        
        //
        // Add the icon and text
        //
        if (iconName != null && iconName.length() > 0) {
            // Create the icon
            ButtonsIcons bi = new ButtonsIcons();
            JLabel iconLabel = new JLabel(bi.getIcon(iconName));
            gc.add(GridBagControl.getLabelConstraints(), iconLabel);
            // Add a little space between the icon and the text
            gc.add(new JLabel("   "));
        }
        // Add the note panel after the icon.
        gc.endRow(getTextPanel());
        
        // Add the buttons
        if (buttonBox != null) {
            // Add some space between the text and the buttons.
            gc.endRow(new JLabel(" "));
            // Center the buttons in the popup.
            gc.addCentered(buttonBox);
        }

        //
        // Set the dialog title.
        //
        if (title != null && title.length() > 0) {
            // setTitle() only stores the title, and it reaches the window here. A title set after
            // getPanel() is not shown. A null or empty title leaves the window title unchanged.
            super.setTitle(title);
        }
        
        return panel;
    }
    
    protected void exit() {
        // Hiding first returns control to the caller blocked in setVisible(true) on this modal
        // dialog. dispose then releases the window.
        setVisible(false);
        dispose();
    }
    
    ///////////////
    // Private methods
    //////////////
    
    private final JPanel getTextPanel() {
        JPanel panel = new JPanel();
        GridBagControl gc = new GridBagControl(panel);
        
        // Add the header if there is one
        if (header != null && header.length() > 0) {
            gc.endRow(GridBagControl.getTextConstraints(), getHeaderPane());
        }
        
        // Add the note if there is one
        if (note != null && note.size() > 0) {
            // Add each paragraph
            for (Iterator iterator = note.iterator(); iterator.hasNext();) {
                // Entries must be Strings. Each non-blank paragraph gets a spacer row above it. A
                // null or blank one adds only a spacer, widening the gap.
                String paragraph = (String) iterator.next();
                // If the paragraph isn't blank
                if (paragraph != null && paragraph.length() > 0) {
                    // Add some space between the paragraphs
                    gc.endRow(new JLabel(" "));
                    // Add the paragraph's text
                    gc.endRow(GridBagControl.getTextConstraints(), 
                       getScrollPane(paragraph));
                } else {
                    // If the paragraph is blank, then add some
                    // extra space between the paragraphs
                    gc.endRow(new JLabel(" "));
                }
            }
            return panel;
        }

        return panel;
    }
    
    private final JScrollPane getHeaderPane() {
        JWordWrapLabel label = new JWordWrapLabel(header);
        //
        // Set the header font bold
        //
        label.setFont(getBoldFont());
        return label.getScrollPane();
    }
    
    private final JScrollPane getScrollPane(String text) {
        JWordWrapLabel label = new JWordWrapLabel(text);
        return label.getScrollPane();
    }
    
    /** 
     * Returns the default text area font in bold.
     */
    private final Font getBoldFont() {
        // Starts from the text area's default font. If deriving the bold version throws, the plain
        // font is returned.
        JTextArea area = new JTextArea();
        Font font = area.getFont();
        try {
            font = new Font(font.getName(), Font.BOLD, font.getSize());
        } catch (Exception e) {
        }
        return font;
    }
    
    ///////////////
    // Constructors and initializers
    //////////////
    
    private final void initialize() {
        title = null;
        header = null;
        note = null;
        iconName = null;
    }
    
    /////////////
    // Constructor
    ////////////
    
    public PopupDialog(Frame parentFrame) {
        // Modal. Closing from the title bar disposes the dialog just as exit() does.
        super(parentFrame, true);
        initialize();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    public PopupDialog(Dialog parentDialog) {
        super(parentDialog, true);
        initialize();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    /////////////
    // Constructor
    ////////////
    
    public PopupDialog() {
        initialize();
        // No owner is passed here, so modality is set separately.
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
}
