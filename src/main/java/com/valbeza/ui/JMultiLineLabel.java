/*
 * Shows several lines of text as a panel of stacked labels, one per row of a single-column grid.
 * Every label uses the alignment given at construction, which is right by default. setText
 * converts a list through StringArray, removes the old labels, adds new ones and redraws the
 * panel.
 */
package com.valbeza.ui;

import com.valbeza.util.StringArray;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JMultiLineLabel extends JPanel {

   int alignment;

   public void setText(List l) {
      setNewText(l);
   }

   private void setNewText(List l) {
      StringArray sa = new StringArray();
      sa.setList(l);
      String [] lines = sa.getStrings();

      removeAll(); // remove all components in this panel
      setLines(lines); // replacing components
      UiLayoutUtilities.redraw(this);
   }

   // One label per line, each with a trailing space.
   private void setLines(String [] lines) {
      // The row count equals the line count; an empty array gives GridLayout(0, 1), where zero
      // rows lets the row count follow the components added.
      setLayout(new GridLayout(lines.length, 1));
      for (int i=0; i<lines.length; i++) {
         add(new JLabel(lines[i]+' ', alignment));
      }
   }

   public JMultiLineLabel(String [] lines) {
      this(lines, JLabel.RIGHT); // default alignment
   }

   public JMultiLineLabel(String [] lines, int alignment) {
      this.alignment = alignment;
      setLines(lines);
   }

   public JMultiLineLabel(List lines) {
      this(lines, JLabel.RIGHT); // default alignment
   }

   public JMultiLineLabel(List lines, int alignment) {
      this.alignment = alignment;
      setNewText(lines);
   }

}
