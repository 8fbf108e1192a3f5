/*
 * On a long press of a feed image, vibrates for 50 ms and shows a two-entry list dialog whose
 * choice ReportOptionListener handles.
 */
package sollaro.com.sis.Groups.adapter;

import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;

class ReportLongClickListener implements View.OnLongClickListener {

    final GroupFeedAdapter feedAdapter;
    final Vibrator vibrator;
    /**
     * A single feed item, the one pressed; its getTotalPages value is later sent as the report's
     * cid.
     */
    final GroupDataFeedItems items;


    ReportLongClickListener(GroupFeedAdapter feedAdapter,Vibrator vibrator,GroupDataFeedItems items){
        this.feedAdapter = feedAdapter;
        this.vibrator = vibrator;
        this.items = items;
    }

    @Override
    public boolean onLongClick(View v) {
        vibrator.vibrate(50L);

        AlertDialog.Builder builder = new AlertDialog.Builder(feedAdapter.context);
        String[] listDialogItems;
        // The order matters: ReportOptionListener treats index 0 as REPORT and index 1 as CANCEL.
        listDialogItems = new String[] {"REPORT","CANCEL"};
        builder.setItems(listDialogItems, new ReportOptionListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
