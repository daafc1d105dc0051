package com.valbeza.ui;

/**
 * Holds a reference to a NoteDialog.
 */
final class NoteDialogClosure {
    /**
     * Set once in the constructor and never reassigned.
     */
    final NoteDialog outer;
    NoteDialogClosure(NoteDialog outer) {
        this.outer = outer;
    }
}
