/*
 * Handles the share button for two kinds of card, and which one depends on the constructor used. A
 * meme card is shared through its FeedAdapter2 owner. A video has its URL sent to the system share
 * chooser and the share recorded. For memes it finds the card's view holder and stores it and the
 * item on the owner before deciding, so they are already set if storage permission has to be
 * requested first.
 */
package sollaro.com.sis.feed.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * The share button of a profile meme card (shared as an image, after storage permission) or of a
 * profile video (its link goes to the share sheet and the share is recorded).
 */
class ShareClickListener implements View.OnClickListener {
    final FeedAdapter2 memeOwner;
    final FeedProfileItem memeItem;
    final VideoFeedViewHolder videoOwner;
    final VideoDataFeedItem videoItem;

    ShareClickListener(FeedAdapter2 owner, FeedProfileItem item) {
        this.memeOwner = owner;
        this.memeItem = item;
        this.videoOwner = null;
        this.videoItem = null;
    }

    ShareClickListener(VideoFeedViewHolder owner, VideoDataFeedItem item) {
        this.memeOwner = null;
        this.memeItem = null;
        this.videoOwner = owner;
        this.videoItem = item;
    }

    @Override
    public void onClick(View view) {
        // memeOwner is non-null exactly when the meme constructor was used; otherwise videoOwner
        // and videoItem are the set pair.
        if (memeOwner != null) {
            View row = view;
            ViewParent parent = row.getParent();
            // Climbs from the tapped button to the RecyclerView's direct child, because
            // getChildViewHolder needs the row view itself, not a view nested inside it.
            while (parent instanceof View && !(parent instanceof RecyclerView)) {
                row = (View) parent;
                parent = row.getParent();
            }
            // When no RecyclerView is found, shareViewHolder keeps its previous value, which may
            // be null or a holder from an earlier share.
            if (parent instanceof RecyclerView) {
                memeOwner.shareViewHolder =
                        (FeedAdapter2.FeedViewHolder) ((RecyclerView) parent).getChildViewHolder(row);
            }
            memeOwner.pendingItem = memeItem;
            // A null holder takes the permission branch even when permission is already held.
            if (memeOwner.hasStoragePermission() && memeOwner.shareViewHolder != null) {
                memeOwner.shareMeme(memeOwner.shareViewHolder, memeItem);
            } else {
                memeOwner.requestStoragePermission();
            }
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, videoItem.getVideoUrl());
            view.getContext().startActivity(Intent.createChooser(shareIntent, "Share"));
            // Recorded right after the chooser is started, since startActivity returns at once;
            // the share counts whether or not the user then picks a target.
            videoOwner.recordVideoShare(videoItem.getVideoId());
        }
    }
}
