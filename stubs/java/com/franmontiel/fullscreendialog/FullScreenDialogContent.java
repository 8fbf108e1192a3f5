// Stand-in for FullScreenDialog's FullScreenDialogContent: implemented by the Fragment shown inside a
// FullScreenDialogFragment. A click handler returns true when it has handled the click itself.
package com.franmontiel.fullscreendialog;

public interface FullScreenDialogContent {

    void onDialogCreated(FullScreenDialogController dialogController);

    boolean onConfirmClick(FullScreenDialogController dialogController);

    boolean onDiscardClick(FullScreenDialogController dialogController);
}
