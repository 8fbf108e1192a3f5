/*
 * Closes the scratch dialog when its close button is clicked by cancelling the dialog it was
 * given; back-key and outside-touch cancels are turned off for that dialog.
 */
package sollaro.com.sis.Settings.scratch;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final ScratchDialogClickListener listener;
    final Dialog dialog;

    DialogCancelListener(ScratchDialogClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

    }
}
