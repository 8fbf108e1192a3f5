package sollaro.com.sis.approval.adapter;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;

/**
 * Submits the rejection when the dialog's Reject button is pressed.
 */
class RejectConfirmListener implements DialogInterface.OnClickListener{
    final RejectDialogListener listener;
    final EditText reasonInput;

    RejectConfirmListener(RejectDialogListener listener, EditText reasonInput) {
        this.listener = listener;
        this.reasonInput = reasonInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String selectedReason = reasonInput.getText().toString();
            // A reason shorter than 3 characters, or the bare "It is " the dialog starts with (no
            // reason chosen, or "other" with nothing typed), only shows a toast. The dialog still
            // closes, so the row stays in the list.
            if (selectedReason.length() >= 3 && !selectedReason.trim().equals("It is")) {
                // Proceed if the reason is at least 3 characters and more than the prefix
                if (CheckInternet.isConnected((AppCompatActivity) listener.adapter.context)) {
                    listener.adapter.submitRejection(listener.item.getMemeId(), "0", selectedReason);
                    listener.item.setProcessed("1");
                    listener.adapter.items.remove(listener.position);
                    listener.adapter.notifyDataSetChanged();
                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) listener.adapter.context);
                }
            } else {
                Toast.makeText(listener.adapter.context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.getCause();
        }
    }
}
