/*
 * Keeps the adapter and the tapped card's item, so that a click hands that exact item to the
 * adapter's report dialog.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.View;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;

/**
 * The report button of a feed card: opens the report sheet for that meme.
 */
class MenuClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final HomeDataFeedItem item;

    MenuClickListener(FeedAdapter owner, HomeDataFeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        owner.showReportDialog(item);
    }
}
