/*
 * Handles the REPORT/CANCEL list. REPORT (index 0) shows a bottom sheet built from
 * sheet_report_options, resets any earlier reason and wires the sheet's radio group, free-text
 * field and submit button to the other report listeners. CANCEL (index 1) only dismisses the list.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import sollaro.com.sis.R;

class ReportOptionListener implements DialogInterface.OnClickListener{

    final ReportLongClickListener longClickListener;

    ReportOptionListener(ReportLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                BottomSheetDialog reportSheet = new BottomSheetDialog(longClickListener.feedAdapter.context);
                View view = LayoutInflater.from(longClickListener.feedAdapter.context).inflate(R.layout.sheet_report_options, null);
                reportSheet.setContentView(view);
                reportSheet.show();

                RadioGroup radio = view.findViewById(R.id.report_options_group);
                Button submit = view.findViewById(R.id.report_submit);
                EditText extraReason = view.findViewById(R.id.report_extra_reason);
                // The adapter's reportReason is cleared too, so no earlier report's choice
                // carries over.
                radio.clearCheck();
                longClickListener.feedAdapter.reportReason = null;
                // Attached after clearCheck, so clearing the group does not fire the reason
                // listener.
                radio.setOnCheckedChangeListener(new ReasonSelectListener(this, extraReason));
                // Lets the text field scroll its own content without the bottom sheet taking over
                // the drag.
                extraReason.setOnTouchListener(new ScrollLockTouchListener(this));
                // The submit listener gets the sheet so it can dismiss it after sending, and the
                // text field for the "Others" case.
                submit.setOnClickListener(new ReportSubmitListener(this, reportSheet, extraReason));
                break;

            case 1:
                dialog.dismiss();
                break;
        }
    }




}
