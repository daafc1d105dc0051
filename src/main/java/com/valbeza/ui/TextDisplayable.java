package com.valbeza.ui;

/**
 * Something that can display lines of text, such as a status line.
 */
public interface TextDisplayable {

    void displayText(String text);
}
