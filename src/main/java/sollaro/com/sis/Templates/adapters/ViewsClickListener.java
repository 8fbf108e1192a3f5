/*
 * Per-card listener that passes the item's mid to adapter.loadVotesByType. It always asks for page
 * 1, so a repeat tap starts again from the first page.
 */
package sollaro.com.sis.Templates.adapters;

import android.view.View;

import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;

/**
 * The vote tally of a card loads the first page of the people who voted on its meme.
 */
class ViewsClickListener implements View.OnClickListener {
    final NewsFeedListAdapter adapter;
    final FeedItem item;

    ViewsClickListener(NewsFeedListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.loadVotesByType(item.getMid(), 1);
    }
}
