/*
 * Binds a video item to its view holder and, on tap, either starts a download task or asks for
 * storage permission.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.view.View;

import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * The download button of a video card: downloads the video (VideoDownloadTask) once storage
 * permission is granted, otherwise asks for it.
 */
class DownloadClickListener implements View.OnClickListener {
    final VideoFeedViewHolder owner;
    final VideoDataFeedItem item;

    DownloadClickListener(VideoFeedViewHolder owner, VideoDataFeedItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (owner.hasStoragePermission()) {
            // Each tap creates a new task given the item's video url; this listener keeps nothing
            // for after a permission grant.
            owner.new VideoDownloadTask().execute(item.getVideoUrl());
        } else {
            owner.requestStoragePermission();
        }
    }
}
