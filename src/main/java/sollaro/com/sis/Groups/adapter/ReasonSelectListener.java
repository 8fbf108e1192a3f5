/*
 * Maps each report radio button to a fixed reason string and writes it into the feed adapter's
 * reportReason. The adapter is reached through the option listener and the long-click listener
 * that created this one. Only "Others" shows the free-text field and every other choice hides it;
 * ReportSubmitListener then reads whichever value was stored last.
 */
package sollaro.com.sis.Groups.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import sollaro.com.sis.R;

class ReasonSelectListener implements RadioGroup.OnCheckedChangeListener {


     final ReportOptionListener optionListener;
     /**
      * The free-text field from the same report sheet, shown only for "Others".
      */
     final EditText reasonInput;

    ReasonSelectListener(ReportOptionListener optionListener,EditText reasonInput){
        this.optionListener = optionListener;
        this.reasonInput = reasonInput;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed here, such as the -1 reported when a RadioGroup is cleared, leaves
        // reportReason unchanged.
        switch (checkedId) {
            case R.id.report_fake_news:
                optionListener.longClickListener.feedAdapter.reportReason = "Fake News";
                reasonInput.setVisibility(View.GONE);

                break;
            case R.id.report_over_line_offensive:
                optionListener.longClickListener.feedAdapter.reportReason = "Over the line offensive";
                reasonInput.setVisibility(View.GONE);

                break;
            case R.id.report_hate_speech:
                optionListener.longClickListener.feedAdapter.reportReason = "Spreading hatespeech";
                reasonInput.setVisibility(View.GONE);

                break;
            case R.id.report_copied_noc:
                optionListener.longClickListener.feedAdapter.reportReason = "Copied/NOC";
                reasonInput.setVisibility(View.GONE);

                break;
            case R.id.report_inappropriate:
                optionListener.longClickListener.feedAdapter.reportReason = "Inappropriate for the feed";
                reasonInput.setVisibility(View.GONE);

                break;
            // This string must match the "Others" literal in ReportSubmitListener, which then
            // sends the typed text instead of the fixed reason.
            case R.id.report_others:
                optionListener.longClickListener.feedAdapter.reportReason = "Others";
                reasonInput.setVisibility(View.VISIBLE);


                break;
            default:
                break;
        }

    }
}
