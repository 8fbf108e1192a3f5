/*
 * Shows VideoDataFeedItem entries as grid cells inflated from the video grid item layout. Each
 * cell is a VideoFeedViewHolder, and binding passes the item at that position to its bind method.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private com.bumptech.glide.RequestManager glide;
    private ArrayList<VideoDataFeedItem> items;

    public VideoGridAdapter(Context context, com.bumptech.glide.RequestManager glide, ArrayList<VideoDataFeedItem> feedItems) {
        this.context = context;
        this.glide = glide;
        items = feedItems;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The cast holds because onCreateViewHolder is the only place holders are created, and it
     * creates only VideoFeedViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoFeedViewHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoFeedViewHolder(LayoutInflater.from(this.context).inflate(R.layout.videos_grid_item, parent, false));

    }


}
