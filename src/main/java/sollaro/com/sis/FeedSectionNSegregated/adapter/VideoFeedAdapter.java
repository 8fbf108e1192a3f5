/*
 * Binds video feed items to VideoFeedViewHolder rows inflated from recycle_item_video_viewer_vew.
 * Each bind is handed to the holder's bindVideoItem. The constructor stores the context, a Glide
 * RequestManager and the item list.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<VideoDataFeedItem> videoItems;
    private Context context;
    private RequestManager imageLoader;


    public VideoFeedAdapter(Context context, RequestManager imageLoader, ArrayList<VideoDataFeedItem> videoFeedItems) {

        this.context = context;
        this.imageLoader = imageLoader;
        this.videoItems = videoFeedItems;
    }


    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only VideoFeedViewHolder, whatever the
        // viewType.
        VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) holder;

        VideoDataFeedItem viewItem = videoItems.get(position);
        viewHolder.bindVideoItem(viewItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, and attachToRoot is false so RecyclerView can add
        // the view itself.
        return new VideoFeedViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item_video_viewer_vew, parent, false));
    }


}
