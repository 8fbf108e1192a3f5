/*
 * Binds each FeedItem of the caller's list to a row, using the story title as the caption and
 * loading the profile-picture URL into the image with Picasso. The list is held by reference, so
 * the caller adds items and then notifies the adapter.
 */
package sollaro.com.sis;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List of a profile's memes (Prof, GridProf, Tab3_Back): caption and meme image per feed item,
 * read from the caller's list as it grows.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MemeHolder> {

    private final Activity activity;
    private final List<FeedItem> feedItems;

    public RecycleAdapter(Activity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
    }

    @Override
    public MemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemeHolder(LayoutInflater.from(activity).inflate(R.layout.prof_feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MemeHolder holder, int position) {
        FeedItem item = feedItems.get(position);
        holder.caption.setText(item.getStoryTitle());
        // The image shown is the item's getProfilePic; the logas drawable appears while it loads
        // and if loading fails.
        Picasso.get().load(item.getProfilePic()).placeholder(R.drawable.logas).error(R.drawable.logas).into(holder.meme);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count follows additions once the adapter is
        // notified.
        return feedItems.size();
    }

    static class MemeHolder extends RecyclerView.ViewHolder {
        final TextView caption;
        final ImageView meme;

        MemeHolder(View view) {
            super(view);
            caption = view.findViewById(R.id.prof_item_caption);
            meme = view.findViewById(R.id.prof_item_image);
        }
    }
}
