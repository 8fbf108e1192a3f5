// Stand-in for FullScreenDialog's FullScreenDialogController: lets the content close its dialog.
package com.franmontiel.fullscreendialog;

public interface FullScreenDialogController {

    /** Closes the dialog and tells its OnDiscardListener. */
    void discard();
}
