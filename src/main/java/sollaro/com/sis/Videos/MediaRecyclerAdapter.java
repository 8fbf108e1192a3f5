/*
 * Binds a list of MediaObject items to a RecyclerView, one row per item, each built from the
 * video_item_new layout and wrapped in a PlayerViewHolder that receives its item through onBind.
 */
package sollaro.com.sis.Videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import sollaro.com.sis.R;

public class MediaRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MediaObject> mediaObjects;
    Context context;
    private RequestManager requestManager;

    /**
     * Same as the other constructor, with the parameters in a different order.
     */
    public MediaRecyclerAdapter(ArrayList<MediaObject> mediaObjects, RequestManager requestManager, Context context) {
        this.mediaObjects = mediaObjects;
        this.requestManager = requestManager;
        this.context = context;
    }
    /**
     * The list is kept, not copied, so later changes to it show up once the adapter is notified.
     */
    public MediaRecyclerAdapter(Context context, RequestManager requestManager, ArrayList<MediaObject> mediaObjects) {
        this.context = context;
        this.requestManager = requestManager;
        this.mediaObjects = mediaObjects;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets a PlayerViewHolder; parent supplies layout params, and attachToRoot
        // is false because RecyclerView attaches the view itself.
        return new PlayerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.video_item_new, parent, false));
    }

    /**
     * The cast holds because onCreateViewHolder only creates PlayerViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlayerViewHolder) holder).onBind(mediaObjects.get(position));
    }

    @Override
    public int getItemCount() {
        return mediaObjects.size();
    }

}
