/*
 * Builds Swing buttons that carry icons and puts them into centered Ok or Ok/Cancel panels,
 * remembering the last created Ok and Cancel buttons so callers can fetch them to attach
 * listeners. Icons are looked up by name first as a classpath resource, then as a file path or a
 * file in an icons directory, then through LangUtilities, and the first icon with a positive size
 * wins. A button falls back to its text label when no icon loads. Each lookup step is written to a
 * log that is opened on first use and echoed to standard output when debugging.
 */
package com.valbeza.ui;

import com.valbeza.io.Log;
import com.valbeza.lang.LangUtilities;
import com.valbeza.runtime.OS;

import java.awt.BorderLayout;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class ButtonsIcons {

   /***************************************************************************
   ** Resources
   ***************************************************************************/

   public static final String AddIconName = "add-valbeza.png";
   public static final String EditIconName = "edit-valbeza.png";
   public static final String DeleteIconName = "del-valbeza.png";
   public static final String UpIconName = "up-valbeza.png";
   public static final String DownIconName = "down-valbeza.png";
   public static final String ResetIconName = "reset-valbeza.png";
   public static final String BrowseIconName = "browse-valbeza.png";
   public static final String HelpIconName = "help-valbeza.png";
   public static final String YesButtonName = "yes-valbeza.png";
   public static final String NoButtonName = "no-valbeza.png";
   public static final String OkIconName = "ok-valbeza.png";
   public static final String CancelIconName = "cancel-valbeza.png";

   //wizard
   public static final String PreviousIconName = "back-jexpress.png";
   public static final String NextIconName = "forward-jexpress.png";
   public static final String InstallIconName = "install-jexpress.png";
   public static final String FinishedIconName = "ok-jexpress.png";
   public static final String QuitIconName = "cancel-jexpress.png";

   /**
    * Component names set with setName on the created Ok and Cancel buttons, distinct from the icon
    * file names above.
    */
   public static final String OkButtonName = "OkButton";
   public static final String CancelButtonName = "CancelButton";

   /**
    * Name given to the Log when startLogging first creates it.
    */
   private static final String LogFilename = "buttons.log";

   private Log log;
   private boolean debugging;

   /**
    * These hold the buttons made by the latest panel call and stay null until a panel that creates
    * them is built.
    */
   private JButton okButton;
   private JButton cancelButton;

   /***************************************************************************
   ** Get the Ok/Cancel buttons panel.
   ***************************************************************************/

   public final JPanel getOkCancelPanel(
          String okLabel,
          String okTip,
          String cancelLabel,
          String cancelTip)
   {
      Box buttonBox = Box.createHorizontalBox();

      String buttonsPosition = BorderLayout.CENTER;

      // Both buttons are stored in the fields before they are placed, so getOkButton and
      // getCancelButton return the same instances that sit in this panel.
      okButton = getButton(okLabel, OkIconName, OkButtonName, okTip);
      cancelButton = getButton(cancelLabel, CancelIconName, CancelButtonName, cancelTip);

      // Put the buttons together in a panel that's been centered.
      buttonBox.add(Box.createHorizontalGlue(), buttonsPosition);

      // The order depends on the platform: Ok then Cancel, but Cancel then Ok on macOS.
      buttonBox.add(getFirstButton());
      // A fixed 75-pixel gap separates the two buttons.
      buttonBox.add(Box.createHorizontalStrut(75));

      buttonBox.add(getSecondButton());

      // The box is wrapped in a JPanel, whose default FlowLayout centers it horizontally.
      JPanel buttonsPanel = new JPanel();
      buttonsPanel.add(buttonBox);

      return buttonsPanel;
   }

   /***************************************************************************
   ** Get the Ok button panel.
   ***************************************************************************/

   public final JPanel getOkPanel(
          String okLabel,
          String okTip)
   {
      Box buttonBox = Box.createHorizontalBox();

      String buttonsPosition = BorderLayout.CENTER;

      // Put the buttons together in a panel that's been centered.
      buttonBox.add(Box.createHorizontalGlue(), buttonsPosition);

      // Only the Ok button is created here; the cancel field keeps whatever an earlier
      // getOkCancelPanel call left, or null.
      okButton = getIconTextButton(okLabel, OkIconName);
      okButton.setName(OkButtonName);
      buttonBox.add(okButton);
      // A null or empty tip leaves the button with no tooltip rather than setting an empty one.
      if ((okTip != null) && (okTip.length() > 0)) {
         okButton.setToolTipText(okTip);
      }

      JPanel buttonsPanel = new JPanel();
      buttonsPanel.add(buttonBox);

      return buttonsPanel;
   }

   public final JButton getOkButton() {
      return okButton;
   }

   public final JButton getCancelButton() {
      return cancelButton;
   }

   /***************************************************************************
   ** Get a button.
   ***************************************************************************/

   public final JButton getIconButton(String label, String iconFilename) {
      // With an icon the button shows only the image and the label is dropped; the label is used
      // only when no icon loads.
      JButton button = null;
      ImageIcon imageIcon = getIcon(iconFilename);
      if (imageIcon != null) {
         button = new JButton(imageIcon);
      }
      else {
         button = new JButton(label);
      }

      return button;
   }

   public final JButton getIconTextButton(String label, String iconFilename) {
      JButton button = null;
      ImageIcon imageIcon = getIcon(iconFilename);
      if (imageIcon != null) {
         // Unlike getIconButton, the label is kept beside the icon.
         button = new JButton(label, imageIcon);
      }
      else {
         button = new JButton(label);
      }

      return button;
   }

   /***************************************************************************
   ** Get the icon used with a button. Returns null if unable to get an icon.
   ***************************************************************************/

   public final ImageIcon getIcon(String filename) {
      // Each source is tried only while nothing has loaded yet, so the order sets the priority: a
      // bundled resource wins over a file of the same name. filename must be non-null, since the
      // resource step calls startsWith on it outside any try.
      ImageIcon imageIcon = null;

      // Try as a resource, file, and image:
      if (imageIcon == null) {
         imageIcon = getIconAsResource(filename);
      }

      if (imageIcon == null) {
         imageIcon = getIconAsFile(filename);
      }

      if (imageIcon == null) {
         imageIcon = getIconAsImage(filename);
      }

      return imageIcon;
   }

   private final ImageIcon getIconAsResource(String filename) {
      ImageIcon imageIcon = null;

      String resourceName = filename;
      // A leading slash makes Class.getResource search from the classpath root instead of this
      // class's package, so "ok-valbeza.png" is looked up as "/ok-valbeza.png".
      if (!filename.startsWith("/")) {
         resourceName = ("/" + filename);
      }

      URL url = getClass().getResource(resourceName);
      if (url != null) {
         ImageIcon newIcon = new ImageIcon(url);
         // A URL can be found yet give an image that failed to load; imageOk rejects that case by
         // its size.
         if (imageOk(newIcon, filename)) {
            imageIcon = newIcon;
            log("got image icon as a resource: "+filename);
         }
         else {
            // Couldn't get the image -- try some other ways:
            log("unable to get image as resource: "+filename);
         }
      }
      else {
         log("unable to get url for "+resourceName);
      }

      return imageIcon;
   }

   private final ImageIcon getIconAsFile(String filename) {
      ImageIcon imageIcon = null;

      try {
         // Check if this is a full pathname:
         File imageFile = new File(filename);
         // When the name is not an existing path it is retried under an icons directory relative
         // to the working directory; if that file is missing too, the ImageIcon reports a size of
         // -1 and imageOk rejects it.
         if (!imageFile.exists()) {
            // Try as just a filename in the icons directory
            imageFile = new File("icons", filename);
         }

         ImageIcon newIcon = new ImageIcon(imageFile.getPath());
         if (imageOk(newIcon, imageFile.getPath())) {
            imageIcon = newIcon;
            log("got image icon as a file: "+imageFile.getPath());
         }
         else {
            // Couldn't get the image -- try some other ways:
            log("unable to get image icon as a file: "+imageFile.getPath());
         }
      }
      catch (Exception e) {
         // Couldn't open as a file.  Try another way.
         log(e);
      }

      return imageIcon;
   }

   private final ImageIcon getIconAsImage(String filename) {
      ImageIcon imageIcon = null;

      // Any exception from this last lookup is caught and logged, so getIcon returns null instead
      // of throwing.
      try {
         ImageIcon newIcon = LangUtilities.getImageIcon(filename, "");
         if (imageOk(newIcon, filename)) {
            imageIcon = newIcon;
            log("get icon as an image: "+filename);
         }
         else {
            log("unable to get icon as image: "+filename);
         }
      }
      catch (Exception e) {
         log("Error: Unable to getImageIcon "+filename);
         log(e);
      }

      return imageIcon;
   }

   /**
    * Returns false for a null icon or for one whose width or height is zero or less, which is how
    * a failed ImageIcon load shows; each rejection is logged with the name.
    */
   private final boolean imageOk(ImageIcon imageIcon, String filename) {
      boolean ok = true;

      if (imageIcon == null) {
         ok = false;
         log("image icon for "+filename+" is null");
      }
      else if (imageIcon.getIconWidth() <= 0 || imageIcon.getIconHeight() <= 0) {
         // An icon without a positive size didn't load.
         String width = String.valueOf(imageIcon.getIconWidth());
         String height = String.valueOf(imageIcon.getIconHeight());
         ok = false;
         log(filename+" image icon size: "+width+" x "+height);
      }

      return ok;
   }

   /***************************************************************************
   ** A helper method used to put the Ok and Cancel buttons in a sensible order:
   ***************************************************************************/

   private final JButton getFirstButton() {
      // macOS places Cancel before Ok; getSecondButton mirrors this choice so each button is
      // placed exactly once.
      JButton button = okButton;
      if (OS.isMacOsX()) {
         button = cancelButton;
      }

      return button;
   }

   private final JButton getSecondButton() {
      JButton button = cancelButton;
      if (OS.isMacOsX()) {
         button = okButton;
      }

      return button;
   }

   /**
    * Used by getOkCancelPanel for both buttons: an icon-and-text button with the given component
    * name and an optional tooltip.
    */
   private final JButton getButton(String label, String iconName, String name, String tip) {
      JButton button = getIconTextButton(label, iconName);
      button.setName(name);
      if ((tip != null) && (tip.length() > 0)) {
         button.setToolTipText(tip);
      }

      return button;
   }

   /***************************************************************************
   ** Log a string, and print it when debugging.
   ***************************************************************************/

   private final void log(String s) {
      // startLogging runs before every write because log stays null until the first message.
      startLogging();
         log.write(s);

      debug(s);
   }

   /***************************************************************************
   ** Log an exception, and print its stack trace when debugging.
   ***************************************************************************/

   private final void log(Exception e) {
      startLogging();
         log.write(e);

      // The stack trace goes to standard error only when debugging is on; the log always receives
      // the exception.
      if (debugging) {
         e.printStackTrace();
      }
   }

   /***************************************************************************
   ** Initialize our log so we can start writing to it. (Called by log() and log(Exception)).
   ***************************************************************************/

   private final void startLogging() {
      // Creates the log under LogFilename on first use; later calls reuse the same Log for this
      // object.
      if (log == null) {
         log = new Log(LogFilename);
      }
   }

   private final void debug(String s) {
      if (debugging) {
         System.out.println(s);
      }
   }

   /**
    * Resets all instance state, so a new object starts with no log, debugging off and no buttons.
    */
   private final void init() {
      log = null;
      debugging = false;

      okButton = null;
      cancelButton = null;
   }

   /**
   ** Creates a new ButtonsIcons. Only initializes the
   ** instance variables; no Swing panels are built here.
   */

   public ButtonsIcons() {
      init(); // initialize the instance variables
   }

}
