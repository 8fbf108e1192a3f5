/*
 * Fills RecyclerView rows inflated from video_feed_item with VideoDataFeedItem entries. Each row
 * is a VideoFeedViewHolder, and binding passes the item at that index to the holder's
 * bindVideoItem.
 */
package sollaro.com.sis.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RequestManager requestManager;
    /**
     * Kept by reference and must be non-null, because getItemCount calls size() on it.
     */
    private ArrayList<VideoDataFeedItem> videos;

    public VideoFeedAdapter(Context context, RequestManager requestManager, ArrayList<VideoDataFeedItem> videos) {
        this.context = context;
        this.requestManager = requestManager;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The cast holds because onCreateViewHolder creates only VideoFeedViewHolder instances,
     * whatever the view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((VideoFeedViewHolder) holder).bindVideoItem(videos.get(i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoFeedViewHolder(LayoutInflater.from(context).inflate(R.layout.video_feed_item, viewGroup, false));
    }
}
