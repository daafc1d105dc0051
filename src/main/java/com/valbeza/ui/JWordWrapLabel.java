/*
 * Holds the text, size, font, colors and borders for a read-only, word-wrapping message, and
 * builds from them a JTextArea shown inside a JScrollPane with both scrollbars turned off.
 * Settings may be made before the area exists. The text area is created lazily on the first
 * getScrollPane call, and after that the text, font, color, border and name setters also push
 * their values to it. The row count is estimated from the text's pixel width when text is first
 * stored and whenever it grows longer.
 */
package com.valbeza.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

final public class JWordWrapLabel
{
   /**
    * Name given to each text area this class builds, so callers can find the area by component
    * name; setName can replace it afterwards.
    */
   public static final String MessageArea = "MessageArea";

   /**
    * MinRows is the starting row count of every size estimate; MinColumns is the starting column
    * count before side margins are added.
    */
   private static final int MinRows = 5, MinColumns = 30;
   private String text;
   /**
    * rows is -1 until the first size estimate, which marks that an estimate is still needed;
    * sideMargins is a pixel total, twice the inset passed to setAreaBorder.
    */
   private int rows, columns, sideMargins;
   private Font font;
   private Color foreground, background;
   private Border areaBorder, scrollBorder;
   /**
    * Null until getScrollPane first runs; every setter checks it, so values set earlier are
    * applied when the area is built.
    */
   private JTextArea textArea;

/** Text **********************************************************************/

   public final String getText() { return (text); }

   /**
    * Stores the text, possibly re-estimating the size, before updating an existing text area;
    * before the area exists, the stored text is used when it is built.
    */
   public final void setText( String newText )
   {
      storeText( newText );
      if ( textArea != null )
      {
         UiLayoutUtilities.update( textArea, newText );
      }
   }

/** Name **********************************************************************/

   public final String getName()
   {
      String name = null;
      if ( textArea != null )
      {
         name = textArea.getName();
      }
      return name;
   }

   /**
    * Has no effect before the text area exists, and the area is given MessageArea as its name when
    * built, so call this after getScrollPane.
    */
   public final void setName( String newName )
   {
      if ( textArea != null )
      {
         textArea.setName( newName );
      }
   }

/** Rows & Columns ************************************************************/

   public final int getRows() { return ( rows ); }

   /**
    * Only stored: it affects a text area built later or a later estimate, and the next size
    * estimate overwrites it.
    */
   public final void setRows( int newRows ) { rows = newRows; }

   public final int getColumns() { return ( columns ); }

   public final void setColumns( int newColumns ) { columns = newColumns; }

/** Fonts *********************************************************************/

   public final Font getFont() { return ( font ); }

   public final void setFont( Font newFont )
   {
      font = newFont;
      if ( textArea != null )
      {
         textArea.setFont( font );
      }
   }

/** Colors ********************************************************************/

   public final Color getForeground() { return ( foreground ); }

   public final void setForeground( Color newForeground )
   {
      foreground = newForeground;
      if ( textArea != null )
      {
         textArea.setForeground( foreground );
      }
   }

   public final Color getBackground() { return ( background ); }

   public final void setBackground( Color newBackground )
   {
      background = newBackground;
      if ( textArea != null )
      {
         textArea.setBackground( background );
      }
   }

/** Borders *******************************************************************/

   public final Border getAreaBorder() { return ( areaBorder ); }

   /**
    * An insetMargin of zero keeps the previous side margin; any other value sets it to twice the
    * inset, one per side, so 4 gives 8 pixels. A null border is stored but not applied to an
    * existing area.
    */
   public final void setAreaBorder( Border newBorder, int insetMargin )
   {
      areaBorder = newBorder;
      if ( insetMargin != 0 )
      {
         sideMargins = insetMargin + insetMargin;
      }
      if (( textArea != null ) && ( areaBorder != null ))
      {
         textArea.setBorder( areaBorder );
      }
   }

   public final Border getScrollBorder() { return ( scrollBorder ); }

   public final void setScrollBorder( Border newBorder )
   {
      scrollBorder = newBorder;
   }

/** Scroll ********************************************************************/

   public final JScrollPane getScrollPane()
   {
      // A new scroll pane is built on each call, each wrapping the same text area; with both
      // scrollbars off, the area's row and column counts decide how much text shows.
      JScrollPane pane = new JScrollPane(
         JScrollPane.VERTICAL_SCROLLBAR_NEVER,
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
      );
      pane.setBackground( getBackground() );
      if ( scrollBorder == null )
      {
         // With no scroll border set, an empty border replaces the pane's default one.
         pane.setBorder( new EmptyBorder( 0, 0, 0, 0 ));
      }
      else
      {
         pane.setBorder( scrollBorder );
      }
      pane.getViewport().setBackground( getBackground() );
      pane.getViewport().add( getTextArea() );
      return ( pane );
   }

/** TextArea ******************************************************************/

   private final JTextArea getTextArea()
   {
      // Built once and reused; it copies every stored setting, so values set before the first call
      // take effect here.
      if ( textArea == null )
      {
         textArea = new JTextArea( getRows(), getColumns() );
         textArea.setEditable( false );
         textArea.setLineWrap( true );
         textArea.setWrapStyleWord( true );
         textArea.setBackground( getBackground() );
         textArea.setFont( getFont() );
         textArea.setText( getText() );
         textArea.setName( JWordWrapLabel.MessageArea );
         if ( foreground != null )
         {
            textArea.setForeground( foreground );
         }
         if ( areaBorder != null )
         {
            textArea.setBorder( areaBorder );
         }
      }
      return textArea;
   }

/** Calculate Number of Rows **************************************************/

   private final void storeText( String newText )
   {
      boolean recalc = false;
      // Re-estimate only when no estimate exists yet (rows is -1) or the new text is longer than
      // the current text; shorter or equal text keeps the earlier size.
      if (( rows == -1 )
            || ( ( text != null ) && ( newText != null ) && ( newText.length() > text.length() ) ) )
      {
         recalc = true;
      }
      text = newText;
      if ( recalc )
      {
         calcSize();
         if ( textArea != null )
         {
            // Keeps an existing area's size in step with the new estimate.
            textArea.setRows( getRows() );
            textArea.setColumns( getColumns() );
         }
      }
   }

   /**
    * Estimates rows by measuring the text in widths of the letter m, using a fresh JTextArea's
    * default font rather than the configured font. Example: m is 10 px wide, the text is 1000 px,
    * there are 30 columns and no margins: textColumns is 100, rows is 100/30 = 3, and rowsFloat is
    * 3.33 * 1.95 = 6.5, which is greater than 3, so rows becomes 4, plus one per newline.
    */
   private final void calcSize()
   {
      rows = JWordWrapLabel.MinRows;
      if ( ( text != null ) && ( text.length() > 0 ) )
      {
         float extra = 1.95f;
         JTextArea area = new JTextArea();
         FontMetrics fontMetrics = area.getFontMetrics( area.getFont() );
         int charWidth = fontMetrics.charWidth( 'm' );
         int textWidth = fontMetrics.stringWidth( text );
         int marginColumns = 0;
         if ( sideMargins > 0 )
         {
            // Turns the pixel margin into whole columns by adding one after the integer division:
            // 8 px with a 10 px m gives 0 + 1 = 1 column.
            marginColumns = (sideMargins / charWidth) + 1;
         }

         // The margin columns are added to the current column count, and the sum is both the
         // divisor below and the width the area is given.
         columns += marginColumns;
         int textColumns = textWidth / charWidth;
         // Replaces the MinRows start value, so short text can end up below MinRows; null or empty
         // text keeps MinRows.
         rows = textColumns / columns;
         float rowsFloat = ((float)textColumns / (float)columns) * extra;
         if ( rowsFloat > (float)rows )
         {
            rows++;
         }

         // Add space for any blank lines (white space) that may be in
         // the requested string.
         rows += getBlankRows();
      }
   }

   /**
    * Counts every newline character, blank line or not, so a text with two line breaks adds 2
    * rows.
    */
   private final int getBlankRows()
   {
      int blankRows = 0;
      if ( text != null )
      {
         String remaining = text;
         int index = remaining.indexOf( "\n" );
         while ( index > -1 )
         {
            blankRows++;
            remaining = remaining.substring( index + 1 );
            index = remaining.indexOf( "\n" );
         }
      }
      return blankRows;
   }

/** Initialization Methods ****************************************************/

   private final void initFields()
   {
      text = null;
      rows = -1;
      columns = JWordWrapLabel.MinColumns;
      sideMargins = 0;
      font = null;
      foreground = null;
      background = null;
      areaBorder = null;
      scrollBorder = null;
      textArea = null;
   }

/** Constructors **************************************************************/

   public JWordWrapLabel()
   {
      // Resets all fields first, so rows is -1 and the first stored text triggers a size estimate.
      initFields();
      // Set default background and font.
      JPanel panel = new JPanel();
      // The background comes from a new JPanel and the font from a new JTextArea, giving the
      // current look-and-feel defaults.
      background = panel.getBackground();
      JTextArea area = new JTextArea();
      font = area.getFont();
   }

   public JWordWrapLabel( String newText )
   {
      this();
      // Because rows is still -1, this runs calcSize for the given text.
      storeText( newText );
   }
}
