/*
 * Wraps a container and its GridBagLayout so components can be added row by row with shared
 * constraints. Static factory methods return fresh copies of a default constraints object, which
 * has 6-pixel internal padding unless it is replaced, tuned for labels, text fields, lists and
 * other controls. Instance methods register each component with the layout under the current
 * constraints or ones passed in. The endRow and endColumn variants copy the constraints and set
 * width or height to REMAINDER, so the next component starts a new row or column.
 */
package com.valbeza.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;

public class GridBagControl extends GridBagConstraints {

    /**
     * Prototype for every default constraints object. getDefaultConstraints hands out clones, so
     * callers may change their copy freely, but an object given to setDefaultConstraints is kept
     * as is, and later changes to it reach every future clone.
     */
    static GridBagConstraints defaultConstraints;

    Container container;
    GridBagLayout gridBagLayout;
    GridBagConstraints currentConstraints;

    boolean newRowPending;

    public static void setDefaultConstraints(GridBagConstraints constraints) {
        defaultConstraints = constraints;
    }

    public static GridBagConstraints getDefaultConstraints() {
        // Built on first use when none was set: a plain GridBagConstraints with ipadx and ipady of
        // 6, adding 6 pixels of internal padding to each component's width and height.
        if (defaultConstraints == null) {
            defaultConstraints = new GridBagConstraints();
            defaultConstraints.ipadx = 6;
            defaultConstraints.ipady = 6;
        }

        // It's a new one every time:
        return (GridBagConstraints)defaultConstraints.clone();
    }

    public static GridBagConstraints getLabelConstraints() {
        GridBagConstraints labelConstraints = getDefaultConstraints();
        labelConstraints.anchor = GridBagConstraints.NORTHEAST;
        return labelConstraints;
    }

    public static GridBagConstraints getLabelForTextConstraints() {
        GridBagConstraints labelForTextConstraints = getDefaultConstraints();
        labelForTextConstraints.anchor = GridBagConstraints.EAST;
        return labelForTextConstraints;
    }

    public static GridBagConstraints getTextConstraints() {
        // The 15 is a gridwidth: the text cell spans 15 grid columns, not 15 characters.
        final int DefaultTextColumns = 15;
        return getTextConstraints(DefaultTextColumns);
    }

    public static GridBagConstraints getTextConstraints(int columns) {
        GridBagConstraints textConstraints = getDefaultConstraints();
        textConstraints.gridwidth = columns;
        return fillHorizontalConstraints(textConstraints);
    }

    public static GridBagConstraints getButtonConstraints() {
        GridBagConstraints buttonConstraints = getDefaultConstraints();
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        return buttonConstraints;
    }

    public static GridBagConstraints getComboBoxConstraints() {
        GridBagConstraints comboBoxConstraints = getDefaultConstraints();
        comboBoxConstraints.fill = GridBagConstraints.HORIZONTAL;
        return comboBoxConstraints;
    }

    public static GridBagConstraints getListConstraints() {
        // The list's cell spans five grid rows, fills both directions and takes a share of extra
        // space both ways.
        final int DefaultListRows = 5;
        return getListConstraints(DefaultListRows);
    }

    public static GridBagConstraints getListConstraints(final int rows) {
        GridBagConstraints listConstraints = getDefaultConstraints();
        listConstraints.gridheight = rows;
        listConstraints.fill = GridBagConstraints.BOTH;
        listConstraints.weightx = 1;
        listConstraints.weighty = 1;
        return listConstraints;
    }

    /**
     * Text areas share the list layout: the same row span, fill and weights.
     */
    public static GridBagConstraints getTextAreaConstraints() {
        return getListConstraints();
    }

    public static GridBagConstraints getTextAreaConstraints(int rows) {
        return getListConstraints(rows);
    }

    public static GridBagConstraints getCheckBoxConstraints() {
        GridBagConstraints constraints = getDefaultConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        return constraints;
    }

    /**
     * Mutates the given object and returns the same instance, so calls can be chained on a fresh
     * copy from one of the getters.
     */
    public static GridBagConstraints fillHorizontalConstraints(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        return constraints;
    }

    public static GridBagConstraints fillVerticalConstraints(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weighty = 1;
        return constraints;
    }

    public static GridBagConstraints fillConstraints(GridBagConstraints constraints) {
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        return constraints;
    }

    public static GridBagConstraints setRowConstraints(GridBagConstraints constraints, int rows) {
        constraints.gridheight = rows;
        return constraints;
    }

    public static GridBagConstraints setColumnConstraints(GridBagConstraints constraints, int columns) {
        constraints.gridwidth = columns;
        return constraints;
    }

    /**
     * A label holding a single space, so the spacer cell is not empty and takes the height of one
     * line of text.
     */
    static Component spacer() {
        return new JLabel(" ");
    }

    public void setLayout(GridBagLayout layout) {
        gridBagLayout = layout;
        container.setLayout(gridBagLayout);
    }

    public GridBagLayout getLayout() {
        return gridBagLayout;
    }

    /**
     * Uses the current constraints directly; GridBagLayout.setConstraints stores its own copy, so
     * later changes to them do not move components already added.
     */
    public void add(Component c) {
        add(currentConstraints, c);
    }

    public void add(GridBagConstraints componentConstraints, Component c) {
        gridBagLayout.setConstraints(c, componentConstraints);
        container.add(c);
    }

    /**
     * getConstraints returns a copy, so setting the anchor leaves the current constraints
     * unchanged; the two-argument form, however, changes the object it is given.
     */
    public void addCentered(Component c) {
        addCentered(getConstraints(), c);
    }

    public void addCentered(GridBagConstraints componentConstraints, Component c) {
        componentConstraints.anchor = GridBagConstraints.CENTER;
        endRow(componentConstraints, c);
    }

    /**
     * Fills one cell with a spacer without ending the row.
     */
    public void addBlankCell() {
        add(currentConstraints, spacer());
    }

    public void addBlankRow() {
        endRow(new JLabel(" "));
    }

    /**
     * The spacer's weightx of 1 gives its column a share of any extra width.
     */
    public void addHorizontalSpace() {
        GridBagConstraints spaceGc = getDefaultConstraints();
        spaceGc.weightx = 1;
        add(spaceGc, spacer());
    }

    /**
     * The spacer ends the row, and its weighty of 1 gives that row a share of any extra height.
     */
    public void addVerticalSpace() {
        GridBagConstraints spaceGc = getDefaultConstraints();
        spaceGc.weighty = 1;
        endRow(spaceGc, spacer());
    }

    /**
     * Works on a clone, so the given constraints keep their own gridwidth. REMAINDER makes this
     * the last cell in its row: after two add calls and an endRow, the next add starts in the
     * first column of a new row.
     */
    public void endRow(GridBagConstraints constraints, Component c) {
        GridBagConstraints endRowGc = (GridBagConstraints)constraints.clone();
        endRowGc.gridwidth = GridBagConstraints.REMAINDER;
        add(endRowGc, c);
    }

    public void endRow(Component c) {
        endRow(currentConstraints, c);
    }

    /**
     * Ends the row with an empty label, using default constraints rather than the current ones.
     */
    public void endRow() {
        endRow(getDefaultConstraints(), new JLabel());
    }

    /**
     * Like endRow, but the clone gets gridheight REMAINDER, so the component is the last one in
     * its column.
     */
    public void endColumn(GridBagConstraints constraints, Component c) {
        GridBagConstraints endColumnGc = (GridBagConstraints)constraints.clone();
        endColumnGc.gridheight = GridBagConstraints.REMAINDER;
        add(endColumnGc, c);
    }

    public void endColumn(Component c) {
        endColumn(currentConstraints, c);
    }

    public void endColumn() {
        endColumn(getDefaultConstraints(), new JLabel());
    }

    /**
     * Stores the object itself without copying, unlike the constructor, so changes the caller
     * makes afterward apply to later add calls.
     */
    public void setConstraints(GridBagConstraints constraints) {
        this.currentConstraints = constraints;
    }

    public GridBagConstraints getConstraints() {
        return (GridBagConstraints)currentConstraints.clone();
    }

    public GridBagControl(Container container) {
        this(container, new GridBagLayout(), getDefaultConstraints());
    }

    public GridBagControl(Container container, GridBagLayout layout) {
        this(container, layout, getDefaultConstraints());
    }

    public GridBagControl(Container container, GridBagConstraints constraints) {
        this(container, new GridBagLayout(), constraints);
    }

    /**
     * Clones the given constraints and installs the layout on the container at once, replacing any
     * layout the container had.
     */
    public GridBagControl(Container container, GridBagLayout layout, GridBagConstraints constraints) {
        this.container = container;
        this.gridBagLayout = layout;
        this.currentConstraints = (GridBagConstraints)constraints.clone();
        container.setLayout(layout);
    }
}
