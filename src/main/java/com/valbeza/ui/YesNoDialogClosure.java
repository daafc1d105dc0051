package com.valbeza.ui;

/**
 * Holds a reference to its YesNoDialog.
 */
final class YesNoDialogClosure {

    /**
     * The dialog is fixed at construction and never replaced.
     */
    final YesNoDialog dialog;

    YesNoDialogClosure(YesNoDialog dialog) {
        this.dialog = dialog;
    }
}
