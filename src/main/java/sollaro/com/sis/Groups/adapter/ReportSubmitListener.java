/*
 * Checks and sends a report when the sheet's submit button is tapped. A fixed reason is sent as it
 * is, while "Others" needs typed text longer than three characters, which is sent trimmed. Both
 * paths check connectivity first and call GroupFeedAdapter.sendReport with the pressed item's
 * getTotalPages value as cid. The sheet closes only after sending; without a connection a
 * no-internet sheet appears and the report sheet stays open for another try. The adapter's context
 * must be an AppCompatActivity for the casts here.
 */
package sollaro.com.sis.Groups.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;

class ReportSubmitListener implements View.OnClickListener {


    final ReportOptionListener optionListener;
    final BottomSheetDialog dialog;
    final EditText reasonInput;


    ReportSubmitListener(ReportOptionListener optionListener,BottomSheetDialog dialog,EditText reasonInput){
        this.optionListener = optionListener;
        this.dialog = dialog;
        this.reasonInput = reasonInput;

    }


    @Override
    public void onClick(View v) {
        // If no radio option was ever chosen, reportReason is null and the user is asked to pick one.
        if (optionListener.longClickListener.feedAdapter.reportReason == null) {
            Toast.makeText(optionListener.longClickListener.feedAdapter.context, "Please select a reason", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!optionListener.longClickListener.feedAdapter.reportReason.equals("Others")){
                if (CheckInternet.isConnected((AppCompatActivity) optionListener.longClickListener.feedAdapter.context)) {
                    optionListener.longClickListener.feedAdapter.sendReport(optionListener.longClickListener.items.getTotalPages(), optionListener.longClickListener.feedAdapter.reportReason);
                    dialog.dismiss();
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) optionListener.longClickListener.feedAdapter.context);
                }



        }else {
            // The length is checked before trimming: "ab  " has length 4 and passes, but only "ab"
            // is sent.
            if (reasonInput.length() > 3) {
                if (CheckInternet.isConnected((AppCompatActivity) optionListener.longClickListener.feedAdapter.context)) {
                    optionListener.longClickListener.feedAdapter.sendReport(optionListener.longClickListener.items.getTotalPages(), reasonInput.getText().toString().trim());
                    dialog.dismiss();
                }else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) optionListener.longClickListener.feedAdapter.context);
                }


            } else {
                // The sheet stays open so the user can add more text.
                Toast.makeText(optionListener.longClickListener.feedAdapter.context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
            }


        }
    }
}
