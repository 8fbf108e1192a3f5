/*
 * Shows a list of VideoDataFeedItem in a RecyclerView. It inflates group_video_custom_video_layout
 * for each row and leaves the binding of one video to VideoFeedViewHolder.bindItem. The Glide
 * RequestManager is supplied by the caller and stored along with the context and list.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<VideoDataFeedItem> videos;
    private RequestManager glideManager;

    /**
     * The list is stored as passed, not copied, so the caller must notify the adapter after
     * changing it.
     */
    public VideoFeedAdapter(Context context, RequestManager glideManager,  ArrayList<VideoDataFeedItem> videos) {
        this.context = context;
        this.glideManager = glideManager;
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a VideoFeedViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoFeedViewHolder)holder).bindItem(videos.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.group_video_custom_video_layout, parent, false);
        return new VideoFeedViewHolder(v);
    }
}
