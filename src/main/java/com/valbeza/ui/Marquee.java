package com.valbeza.ui;

import com.valbeza.io.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;

/**
 *  This class displays a series of text and images in a Swing GUI.
 */
public class Marquee extends JWindow {
  
    /**
     * UIManager key for the label font. It is the initial fontName and the last fallback in
     * getPlainFont().
     */
    private static final String DefaultFontName = "Label.font";
    
    /**
     * Shared by every Marquee and created on the first logged message. The instance that logs
     * first decides whether logging is switched on.
     */
    private static Log log = null;
    
    //
    // Marquee parameters that should be set
    // before getPanel() or showWindow() is called.
    //
    private String fontName;
    private int fontSize;
    private String backgroundFilename;
    private Color backgroundColor;
    private Color textColor;
    private List text;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private String bottomText; 
    
    private JButton closeButton;
    private String closeLabel;
    private String closeTip;
    private boolean setDefaultButton;
    /**
     * Counts the children added to marqueePanel: 1 for the main panel, 2 when a button panel is
     * present. The button panel is always the last child, at index marqueeIndex - 1.
     */
    private int marqueeIndex;
    private JPanel marqueePanel;
    private MainPanel mainPanel;
    private JPanel buttonPanel;
    
    private boolean debugging;
    
    /**
     * Builds a fresh panel each time, so setters take effect only if called before this.
     */
    public void showWindow() {
        logMessage("showing marquee");
        setContentPane(getPanel());
        // Sizes the window to the preferred sizes. With a background image, that is the image plus
        // one pixel.
        pack();
        setVisible(true);
    }
    
    /**
     * Builds and returns the marquee panel.
     */
    public JPanel getPanel() {
        // Reset so the count matches the new, empty marqueePanel.
        marqueeIndex = 0;
        
        marqueePanel = new JPanel(new BorderLayout());
        setComponentBackground(marqueePanel);
        //
        // Create a main panel that contains just the marquee area
        //
        mainPanel = new MainPanel();
        // MainPanel's constructor has already run setup(), reading the current image, font and
        // text settings.
        marqueePanel.add(mainPanel, BorderLayout.CENTER);
        marqueeIndex++;
        
        //
        // Create a controls panel that contains just the buttons
        //
        buttonPanel = getButtonPanel();
        if (buttonPanel != null) {
            marqueePanel.add(buttonPanel, BorderLayout.SOUTH);
            marqueeIndex++;
        }
        logMessage("got marquee");
        
        return marqueePanel;
    }
    
    /** 
     * Updates the existing marquee panel. This is useful for changing 
     * marquee information on the fly.
     */
    public JPanel updatePanel() {
        
        // getPanel() must have run first, since marqueePanel and mainPanel are only created there.
        setComponentBackground(marqueePanel);
        //
        // Update the main panel (which contains just the marquee area)
        //
        mainPanel.setup();
        
        //
        // Update the controls panel (which contains just the buttons)
        //
        JPanel newButtonPanel = getButtonPanel();
        //
        // If there was or is a buttons panel, then update it
        //
        if (buttonPanel != null) {
            //
            // Remove the current button panel
            //
            marqueePanel.remove(marqueeIndex - 1);
            // Keeps marqueeIndex equal to the child count, so the next add leaves the button panel
            // last.
            marqueeIndex--;
            buttonPanel = null;
        }
        if (newButtonPanel != null) {
            //
            // Add the new buttons panel
            //
            buttonPanel = newButtonPanel;
            marqueePanel.add(buttonPanel, BorderLayout.SOUTH);
            marqueeIndex++;
        }
        
        logMessage("updated marquee");
        return marqueePanel;
    }
    
    /**
     * Closes the marquee window.
     */
    public void exit() {
        dispose();
    }
    
    /** Returns the marquee's close button. */
    public JButton getCloseButton() { return closeButton; }
    
    /** Sets the name of the marquee background image file */
    public void setBackgroundFilename(String filename) {
        backgroundFilename = filename;
        logMessage("setBackgroundFilename: " + backgroundFilename);
    }
    
    /** Sets the marquee background color */
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
        logMessage("setBackgroundColor: " + backgroundColor);
    }
    
    /** Sets the marquee text */
    public void setText(List newText) {
        // The list is kept, not copied. Entries must be Strings. The widest-line measure only
        // changes when setup() runs, via updatePanel().
        text = newText;
        int textSize = 0;
        if (text != null) {
            textSize = text.size();
        }
        logMessage("set text size: " + textSize);
    }
    
    public void setTextColor(Color color) {
        textColor = color;
        logMessage("setTextColor: " + textColor);
    }
    
    /** 
     * Sets the name of the UIManager font used when the label font
     * cannot be obtained.
     *
     * @param newName - the name of the font.
     */
    public void setFontName(String newName) {
        fontName = newName;
        logMessage("setFontName: " + fontName);
    }
    
    /** 
     * Sets the size of the marquee text font. A size of 0 or less
     * keeps the default size.
     */
    public void setFontSize(int newSize) {
        fontSize = newSize;
        logMessage("setFontSize: " + fontSize);
    }
    
    /** 
     * Sets the text that will appear at the bottom of window, under the 
     * marquee text. 
     */
    public void setBottomText(String line) {
        bottomText = line;
        logMessage("setBottomText: " + bottomText);
    }
    
    /** 
     * Sets the margin, in pixels, between the top of the window and the marquee 
     * text.
     */
    public void setTopMargin(int margin) {
        topMargin = margin;
        logMessage("setTopMargin: " + topMargin);
    }
    
    /** 
     * Sets the margin, in pixels, between the bottom of the window and the marquee 
     * text.
     */
    public void setBottomMargin(int margin) {
        bottomMargin = margin;
        logMessage("setBottomMargin: " + bottomMargin);
    }
    
    /** 
     * Sets the margin, in pixels, on the left side of the marquee text area.
     * The default is 10 pixels.
     */
    public void setLeftMargin(int margin) {
        leftMargin = margin;
        logMessage("setLeftMargin: " + leftMargin);
    }
    
    /** 
     * Sets the margin, in pixels, on the right side of the marquee text area.
     * The default is 10 pixels.
     */
    public void setRightMargin(int margin) {
        rightMargin = margin;
        logMessage("setRightMargin: " + rightMargin);
    }
    
    /** 
     * Sets the label of the close button. If no label is set,
     * no close button is shown.
     */
    public void setCloseLabel(String label) {
        closeLabel = label;
        logMessage("setCloseLabel: " + closeLabel);
    }
    
    /** 
     * Sets the tip that will appear in the close button's popup tip 
     * text when a user rests the mouse over the button.
     */
    public void setCloseTip(String tip) {
        closeTip = tip;
        logMessage("setCloseTip: " + closeTip);
    }
    
    /**
     * If true, the close button will be this window's
     * default button, and will have the focus.
     */
    public void setDefaultButton(boolean set) {
        setDefaultButton = set;
        logMessage("setDefaultButton: " + setDefaultButton);
    }
    
    /** Returns a new panel that contains just the buttons. */
    private final JPanel getButtonPanel() {
        // Stays null when there is no close label, and the SOUTH slot is then left empty.
        JPanel buttonsPanel = null;
        
        //
        // Add the Close button
        //
        if (closeLabel != null) {
            Box buttonBox = Box.createHorizontalBox();
            String buttonsPosition = BorderLayout.CENTER;
            buttonBox.add(Box.createHorizontalGlue(), buttonsPosition);
            // Replaces closeButton on every call, so getCloseButton() and ButtonAction refer only
            // to the newest button.
            closeButton = new JButton(closeLabel);
            closeButton.setName("CloseButton");
            buttonBox.add(closeButton);
            closeButton.addActionListener(new ButtonAction());
            setComponentBackground(closeButton);
            if (closeTip != null) {
                closeButton.setToolTipText(closeTip);
            }

            buttonsPanel = new JPanel();
            setComponentBackground(buttonsPanel);
            buttonsPanel.add(buttonBox);
            if (setDefaultButton) {
                // As the root pane's default button, the close button is pressed by Enter.
                getRootPane().setDefaultButton(closeButton);
                closeButton.requestFocus();
            }
        }
        
        return buttonsPanel;
    }
    
    /** 
     * If there is a marquee background color,
     * set the component's background.
     */
    private final void setComponentBackground(JComponent component) {
        // A null color leaves the Swing default background.
        if (backgroundColor != null) {
            component.setBackground(backgroundColor);
        }
    }
    
    //////////////
    // private methods
    //////////////
    
    private final void logMessage(String message) {
        // Opens the shared log on first use, so no other setup is needed before logging.
        startLogging();
        log.write(message);
        debug(message);
    }
    
    private final void logException(Exception e) {
        startLogging();
        log.write(e);
        if (debugging) {
            e.printStackTrace();
        }
    }
    
    private final void startLogging() {
        if (log == null) {
            log = new Log("marquee");
            if (debugging) {
                log.setLogging(true);
            }
        }
    }
    
    private final void debug(String s) {
        if (debugging) {
            System.out.println(s);
        }
    }
    
    // Accessor for the default font name
    static String getDefaultFontName() {
        return DefaultFontName;
    }
    
    private final void initialize() {
        fontName = DefaultFontName;
        fontSize = 0;
        backgroundFilename = null;
        backgroundColor = null;
        textColor = Color.black;
        text = null;
        // Default margins, in pixels: 25 above and below the text, 10 on each side.
        topMargin = 25;
        bottomMargin = 25;
        leftMargin = 10;
        rightMargin = 10;
        bottomText = null;
        closeButton = null;
        closeLabel = null;
        closeTip = null;
        setDefaultButton = false;
        marqueeIndex = 0;
        debugging = false;
    }
        
    /////////////
    // Constructor
    ////////////
    
    public Marquee() {
        initialize();
    }
    
    /////////////
    // Marquee panel
    ////////////
    
    private class MainPanel extends JComponent {
        
        private ImageIcon imageIcon;
        private int maxTextWidth;
        
        public void paintComponent(Graphics g) {
            // Paint order: background image first, then the bottom text and main text over it.
            g.setColor(textColor);
            FontMetrics fontMetrics = g.getFontMetrics();
            
            if (imageIcon != null) {
                imageIcon.paintIcon(this, g, 1, 1);
            }

            if (bottomText != null) {
                // Centers bottomText horizontally with its baseline 5 pixels above the bottom
                // edge.
                g.drawString(bottomText, 
                    (getWidth() - fontMetrics.stringWidth(bottomText)) / 2,
                    getHeight() - 5);
            }
            
            if (text != null && text.size() > 0) {
                paintText(g, fontMetrics);
            }
            logMessage("painted component");
        }
        
        /**
         * With an image, the preferred size is the image plus the 1-pixel offset it is painted at,
         * so pack() fits the window to the image.
         */
        public Dimension getPreferredSize() {
            Dimension d = null;
            if (imageIcon == null) {
                d = super.getPreferredSize();
            } else {
                d = new Dimension(1 + imageIcon.getIconWidth(), 1 + imageIcon.getIconHeight());
            }
            return d;
        }
        
        private final void paintText(Graphics g, FontMetrics fontMetrics) {
            // Failures while painting text are logged, not thrown, so the image and bottom text
            // still appear.
            try {
                //
                // Set the clipping rectangle for the text
                //
                int w = maxTextWidth + leftMargin + rightMargin;
                int h = getHeight() - topMargin - bottomMargin;
                int x = (getWidth() - w) / 2; // center the text clipping rectangle
                // The first baseline is one ascent below the area's top, so the first line is not
                // clipped.
                int y = fontMetrics.getAscent(); // the text area starts at the top margin
                logMessage("text area: x:" + x + " y:" + topMargin + " w:" + w + " h:" + h);
                // The child graphics is translated to (x, topMargin) and clipped to w by h.
                // Drawing below uses coordinates relative to the area.
                Graphics textArea = g.create(x, topMargin, w, h);
                
                int lineHeight = fontMetrics.getHeight();
                // Only lines that fit are drawn. With h = 250 and a 16-pixel line height, that is
                // at most 15 lines.
                int lines = Math.min(text.size(), (getHeight() - topMargin - bottomMargin) / lineHeight);
                String line = null;
                int paintedLines = 0;
                
                for (int i = 0; i < lines; i++) {
                    line = (String) text.get(i);
                    x = 0;
                    if (i == 0) {
                        // center the first line of text
                        x = (w - (fontMetrics.stringWidth(line) + leftMargin)) / 2; 
                        // With w = 220, a 100-pixel line and leftMargin 10, x = (220 - 110) / 2 =
                        // 55.
                        textArea.drawString(line, x, y);
                        y += fontMetrics.getHeight();
                    } else {
                        // left justify all other lines of text
                        x = leftMargin;
                        textArea.drawString(line, leftMargin, y);
                        y += fontMetrics.getHeight();
                    }
                    paintedLines++;
                }
                logMessage("painted " + paintedLines + " text lines");
                
            } catch (Exception e) {
                logException(e);
            }
        }
        
        public void setup() {
            
            ButtonsIcons icons = new ButtonsIcons();

            // When getIcon gives null, no image is painted and the default preferred size is used.
            imageIcon = icons.getIcon(backgroundFilename);
            
            boolean found = imageIcon != null;
            
            logMessage("got " + backgroundFilename + ": " + found);
            
            // The font must be set before calculateMaxWidth(), which measures with getFont().
            setFont(getPlainFont());
            setForeground(textColor);
            
            //
            // Measure the widest line of text
            //
            if (text != null && text.size() > 0) {
                // maxTextWidth is only refreshed here. After the text changes, setup() must run
                // before the next paint.
                calculateMaxWidth();
            } else {
                logMessage("no main text to display");
            }
        }
        
        private final void calculateMaxWidth() {
            FontMetrics fontMetrics = getFontMetrics(getFont());
            maxTextWidth = 0;
            for (Iterator iterator = text.iterator(); iterator.hasNext();) {
                String line = (String) iterator.next();
                maxTextWidth = Math.max(maxTextWidth, fontMetrics.stringWidth(line));
            }
        }
        
        private final Font getPlainFont() {
            Font font = null;
            Font testFont = null;
            // Preference order: the plain label font, then the UIManager font named by fontName,
            // then the Label.font default.
            try {
                JLabel label = new JLabel();
                Font labelFont = label.getFont();
                testFont = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
            } catch (Exception e) {
                try {
                    testFont = UIManager.getFont(fontName); // fall back to the configured UIManager font
                } catch (Exception ex) {
                    logException(ex);
                }
            }
            //
            // If all else fails, get the default Label font.
            //
            if (testFont == null) {
                testFont = UIManager.getFont(DefaultFontName);
            }
            //
            // If a font size was specified, use it.
            //
            if (fontSize > 0) {
                // Only the size changes. The chosen font's family is kept and the style is plain.
                try {
                    testFont = new Font(testFont.getName(), Font.PLAIN, fontSize);
                } catch (Exception e) {
                    logException(e);
                }
            }
            font = testFont;
            logMessage("font name: " + font.getName());
            logMessage("font style: " + font.getStyle());
            logMessage("font size: " + font.getSize());
            return font;
        }
        
        private final void initialize() {
            maxTextWidth = 0;
        }
        
        public MainPanel() {
            super();
            // Fields must be initialized before setup(), which reads the outer Marquee's current
            // settings.
            initialize();
            logMessage("instantiating MainPanel");
            setup();
        }
    }

    private class ButtonAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            // Only the current close button closes the window.
            if (object == closeButton) {
                exit();
                logMessage("close button clicked");
            }
        }
    }
}
