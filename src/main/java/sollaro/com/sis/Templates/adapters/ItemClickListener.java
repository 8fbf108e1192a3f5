/*
 * Package-private listener built per card with the adapter, item and holder. onClick has an empty
 * body, so setting it makes the card clickable without an action of its own.
 */
package sollaro.com.sis.Templates.adapters;

import android.view.View;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;

/**
 * Set on the whole card; a tap there does nothing (the picture's own gestures act instead).
 */
class ItemClickListener implements View.OnClickListener {
    final NewsFeedListAdapter adapter;
    final FeedItem item;
    final NewsFeedListAdapter.FeedViewHolder holder;

    ItemClickListener(NewsFeedListAdapter adapter, FeedItem item, NewsFeedListAdapter.FeedViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
    }
}
