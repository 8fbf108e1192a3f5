/*
 * Holds one card's item and view holder. On a tap it writes them into the adapter's pending-share
 * fields, then either shares now or asks for permission.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.View;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;

/**
 * Tapping a profile feed card shares it as an image; the card is kept on the adapter so the share
 * goes on after storage permission is granted (downloadAndShare).
 */
class CardClickListener implements View.OnClickListener {
    final HomeFeedProfileAdapter owner;
    final HomeFeedProfileItem item;
    final HomeFeedProfileAdapter.FeedViewHolder holder;

    CardClickListener(HomeFeedProfileAdapter owner, HomeFeedProfileItem item, HomeFeedProfileAdapter.FeedViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Both fields are set before the permission check, so the adapter still knows which card
        // to share when a later grant arrives.
        owner.pendingShareItem = item;
        owner.shareHolder = holder;
        if (owner.hasStoragePermission()) {
            owner.shareMeme(holder, item);
        } else {
            owner.requestStoragePermission();
        }
    }
}
