/*
 * A tap starts VoteListVideo from the row's context with the video id under "mid". Holder and item
 * are fixed when the listener is made, so a rebound row needs a new listener.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Intent;
import android.view.View;

import sollaro.com.sis.VoteListVideo;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * Vote count of a video row: opens the list of users who voted on the video.
 */
public class LikesClickListener implements View.OnClickListener {

    private final VideoFeedViewHolder holder;
    private final VideoDataFeedItem item;

    public LikesClickListener(VideoFeedViewHolder holder, VideoDataFeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.itemView.getContext(), VoteListVideo.class);
        intent.putExtra("mid", item.getVideoId());
        holder.itemView.getContext().startActivity(intent);
    }
}
