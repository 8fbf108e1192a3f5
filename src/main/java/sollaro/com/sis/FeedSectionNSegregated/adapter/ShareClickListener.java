/*
 * Captures the adapter, item and holder when the card is bound. On a tap it records them as the
 * adapter's share target, then shares or asks for storage permission.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;

/**
 * Shares a feed card as an image. The card is kept on the adapter so that, when storage has to
 * be asked for first, the share goes on once the permission is granted (downloadAndShare).
 */
class ShareClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final HomeDataFeedItem item;
    final RecyclerView.ViewHolder holder;

    ShareClickListener(FeedAdapter owner, HomeDataFeedItem item, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        owner.shareItem = item;
        // The holder is cast to FeedItemViewHolder; a holder of any other type throws
        // ClassCastException here.
        owner.shareHolder = (FeedAdapter.FeedItemViewHolder) holder;
        if (owner.hasStoragePermission()) {
            owner.shareMeme(owner.shareHolder, item);
        } else {
            owner.requestStoragePermission();
        }
    }
}
