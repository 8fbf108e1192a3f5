/*
 * Shows profile feed items as a grid of thumbnails and opens ViewMemesVideoProfileActivity when
 * one is tapped. Each bind loads the image URL from the item's language field through Glide at 250
 * by 250, cropped to the center, with a loading drawable as placeholder and on error. It then
 * attaches a click listener that passes the whole list, the tapped position, the referral as page
 * number, and a viewer value to the activity.
 */
package sollaro.com.sis.Videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.ViewMemesVideoProfileActivity;

public class MemeGridAdapter extends RecyclerView.Adapter<MemeGridAdapter.MemeGridHolder> {

    private ArrayList<HomeFeedProfileItem> items;
    private Context context;


    public MemeGridAdapter(Context context, ArrayList<HomeFeedProfileItem> items) {
        this.items = items;
        this.context = context;
    }

    private void setItemClick(HomeFeedProfileItem item, MemeGridHolder holder, int position) {


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the signature is the string "null", the literal "null" is sent as viewer;
                // otherwise the signature itself is sent. All other extras are the same in both
                // branches.
                if (item.getSignature().equals("null")) {
                    Intent clickIntent = new Intent(context, ViewMemesVideoProfileActivity.class);
                    // Sent as an int, which the activity reads with getInt; "pageNumber" is read
                    // there with getString.
                    clickIntent.putExtra("position", position);
                    clickIntent.putExtra("pageNumber", item.getReferral());
                    clickIntent.putExtra("viewer", "null");
                    // The full list is sent so the activity can show every item and scroll to the
                    // tapped one.
                    clickIntent.putParcelableArrayListExtra("Property", items);
                    context.startActivity(clickIntent);
                } else {
                    Intent clickIntent = new Intent(context, ViewMemesVideoProfileActivity.class);
                    clickIntent.putExtra("position", position);
                    clickIntent.putExtra("viewer", item.getSignature());
                    clickIntent.putExtra("pageNumber", item.getReferral());
                    clickIntent.putParcelableArrayListExtra("Property", items);
                    context.startActivity(clickIntent);
                }


            }
        });


    }

    private void bindItemClick(HomeFeedProfileItem item, MemeGridHolder holder, int position) {
        setItemClick(item, holder, position);

    }


    /**
     * Returns the item's avatar value, or "null" for a null entry.
     */
    public String getItemTitle(int position) {
        HomeFeedProfileItem feedItem = this.items.get(position);
        if (feedItem != null) {
            return feedItem.getAvatar();
        } else {
            return "null";
        }
    }

    /**
     * Returns the item's age value, or the position itself for a null entry.
     */
    public int getItemIdAt(int position) {
        HomeFeedProfileItem feedItem = this.items.get(position);
        if (feedItem != null) {
            return feedItem.getAge();
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(MemeGridHolder homeVideoHolder, int position) {
        HomeFeedProfileItem item = this.items.get(position);
        // Both fields must hold numeric strings; any other text throws NumberFormatException and
        // the bind fails.
        int mid = Integer.parseInt(item.getPhone());
        int referral = Integer.parseInt(item.getLocation());

        Glide.with(this.context).load(item.getLanguage()).apply(RequestOptions.overrideOf(250, 250)).placeholder(R.drawable.ic_home_loading_bg).error(R.drawable.ic_home_loading_bg)
                .centerCrop().into(homeVideoHolder.imageView);

        bindItemClick(item, homeVideoHolder, position);
    }


    @Override
    public MemeGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.memes_grid_item, parent, false);
        return new MemeGridHolder(view);

    }


    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }


    /**
     * The view type is the item's level; onCreateViewHolder ignores it, so every type uses the
     * same grid layout.
     */
    @Override
    public int getItemViewType(int position) {
        HomeFeedProfileItem feedItem = this.items.get(position);
        if (feedItem != null) {
            return feedItem.getLevel();
        } else {
            return position;
        }

    }


    /**
     * Ids are just positions, so they change whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class MemeGridHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;


        public MemeGridHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnailImageView);
        }


    }


}
