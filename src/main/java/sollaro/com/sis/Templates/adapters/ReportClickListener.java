/*
 * Package-private listener fixed to one feed item when it is made; every tap hands that same item
 * to adapter.showReportDialog.
 */
package sollaro.com.sis.Templates.adapters;

import android.view.View;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;

/**
 * The report button of a card opens the report sheet for its meme.
 */
class ReportClickListener implements View.OnClickListener {
    final NewsFeedListAdapter adapter;
    final FeedItem item;

    ReportClickListener(NewsFeedListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.showReportDialog(item);
    }
}
