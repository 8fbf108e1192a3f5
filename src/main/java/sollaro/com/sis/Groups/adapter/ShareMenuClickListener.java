package sollaro.com.sis.Groups.adapter;

import android.view.View;

import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;

/**
 * The share menu of a card: shares the card as an image. The card is kept on the adapter so
 * that, when storage has to be asked for first, shareAfterPermission can go on with it.
 */
class ShareMenuClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final GroupFeedProfileItem item;
    final FeedAdapter.FeedViewHolder holder;

    ShareMenuClickListener(FeedAdapter owner, GroupFeedProfileItem item, FeedAdapter.FeedViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        owner.lastPostItem = item;
        owner.lastViewHolder = holder;
        if (owner.hasStoragePermission()) {
            owner.shareMeme(holder, item);
        } else {
            owner.requestStoragePermission();
        }
    }
}
