/*
 * Opens a new reject dialog on each tap of a row's reject button. Choosing a reason in its radio
 * group fills the text field through ReasonCheckedListener. Reject hands that text to
 * RejectConfirmListener, which uses the adapter, item and position kept here to post and remove
 * the row. Cancel only closes the dialog.
 */
package sollaro.com.sis.approval.adapter;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Scroller;

import androidx.appcompat.app.AlertDialog;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

class RejectDialogListener implements View.OnClickListener {
    final FeedApprovalAdapter adapter;
    final FeedItem item;
    final int position;

    RejectDialogListener(FeedApprovalAdapter adapter, FeedItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // The builder uses a themed wrapper of the adapter's context, so the dialog takes that
            // style.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(adapter.context,
                    R.style.MonseRatRegularforAround));
            builder.setTitle("Reason for rejecting this meme? ");
            // The layout is inflated with no parent because the dialog hosts it through setView.
            View dialogLayout = LayoutInflater.from(adapter.context).inflate(R.layout.reject_dialog_layout, null);
            builder.setView(dialogLayout);

            RadioGroup radioGroup = dialogLayout.findViewById(R.id.rg);
            EditText text = (EditText) dialogLayout.findViewById(R.id.comment);
            // Nothing is preselected, so the text stays the prefilled "It is ", which the confirm
            // check refuses, until a reason is chosen.
            radioGroup.clearCheck();

            radioGroup.setOnCheckedChangeListener(new ReasonCheckedListener(this, text));

            // Tints the field's background gray.
            text.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

            text.setMaxLines(5);
            // The field starts with the prefix and locked, so nothing can be sent until a reason
            // button is chosen.
            text.setText("It is ");
            text.setEnabled(false);
            // Limits the reason to 150 characters, typed or preset.
            text.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(150)
            });

            // Back press and outside taps do not close it; only Reject or Cancel do.
            builder.setCancelable(false);
            builder.setPositiveButton("Reject", new RejectConfirmListener(this, text));
            builder.setNegativeButton("Cancel", new RejectCancelListener(this));

            AlertDialog dialog = builder.create();

            // The buttons exist only once the dialog is shown, so their colors are set after show.
            dialog.show();
            Button negButton;
            // Dark theme gets white button text and light theme black.
            if (adapter.darkTheme) {
                negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negButton.setTextColor(Color.parseColor("#FFFFFF"));
                Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                posButton.setTextColor(Color.parseColor("#FFFFFF"));
                posButton.setScroller(new Scroller(adapter.context));
                posButton.setVerticalScrollBarEnabled(true);
            } else {
                negButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negButton.setTextColor(Color.parseColor("#000000"));
                Button posButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                posButton.setTextColor(Color.parseColor("#000000"));
                negButton.setScroller(new Scroller(adapter.context));
                negButton.setVerticalScrollBarEnabled(true);
            }

        } catch (Exception e) {
            e.getCause();
        }
    }
}
