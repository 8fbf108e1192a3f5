/*
 * Handles the reject dialog's Cancel button: it does nothing itself, and the dialog's own
 * dismissal leaves the row and item unchanged.
 */
package sollaro.com.sis.approval.adapter;

import android.content.DialogInterface;

class RejectCancelListener implements DialogInterface.OnClickListener{
    final RejectDialogListener listener;

    RejectCancelListener(RejectDialogListener rejectDialogListener) {
        this.listener = rejectDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
