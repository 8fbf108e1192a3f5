/*
 * Shows a grid of profile images. Each is loaded at 250 by 250 and center-cropped, with the same
 * placeholder drawable shown while loading and on error. Tapping a thumbnail rebinds that row and
 * opens FeedViewMemesHomeProfileActivity. The Intent carries the tapped position, the item's page
 * number, a viewer value and the whole item list. Two getters let callers read one field of an
 * item by position.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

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

import sollaro.com.sis.FeedSectionNSegregated.activity.FeedViewMemesHomeProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.R;

public class ProfileFeedAdapter extends RecyclerView.Adapter<ProfileFeedAdapter.ProfileImageViewHolder> {

    private ArrayList<HomeFeedProfileItem> items;
    private Context context;

    public ProfileFeedAdapter(Context context, ArrayList<HomeFeedProfileItem> feedItems) {
        this.items = feedItems;
        this.context = context;

    }


    private void bindItemClick(final HomeFeedProfileItem item, final ProfileImageViewHolder holder, final int position){

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A signature that is the string "null" sends the literal "null" as viewer. Any
                // other signature is sent as is. The two branches are otherwise the same.
                // getSignature() must not be null.
                if(item.getSignature().equals("null")) {

                    Intent intent = new Intent(context, FeedViewMemesHomeProfileActivity.class);
                    // This is the position captured at bind time. notifyItemChanged below uses the
                    // holder's current adapter position instead.
                    intent.putExtra("position", position);
                    intent.putExtra("pageNumber", item.getReferral());
                    intent.putExtra("viewer", "null");
                    // The whole list goes into the Intent, so the Intent's size grows with the
                    // number of items.
                    intent.putParcelableArrayListExtra("Property", items);
                    notifyItemChanged(holder.getAdapterPosition());
                    context.startActivity(intent);

                } else {

                    Intent intent = new Intent(context, FeedViewMemesHomeProfileActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("viewer", item.getSignature());
                    intent.putExtra("pageNumber", item.getReferral());
                    intent.putParcelableArrayListExtra("Property", items);
                    notifyItemChanged(holder.getAdapterPosition());
                    context.startActivity(intent);
                }
            }
        });

    }


    private void bindItem(final HomeFeedProfileItem item, final ProfileImageViewHolder holder, final int position){
        bindItemClick(item,holder,position);
    }


    public String getItemViewer(int position) {

        HomeFeedProfileItem item = items.get(position);
        // A null entry returns the string "null". An index outside the list throws from get().
        if (item!=null) {
            return item.getAvatar();
        }
        return "null";
    }



    public int getItemNumber(int position){

        HomeFeedProfileItem item = items.get(position);
        if (item!=null) {
            // A null entry falls back to the position itself.
            return item.getAge();
        }
        return position;
    }


    @Override
    public void onBindViewHolder(final ProfileFeedAdapter.ProfileImageViewHolder holder, final int position) {

        final HomeFeedProfileItem feedItemModel = items.get(position);

        // getLanguage() is used as the full image URL, with no prefix. overrideOf asks Glide for a
        // 250 by 250 pixel image.
        Glide.with(context).load(feedItemModel.getLanguage())
                .apply(RequestOptions.overrideOf(250, 250))
                .placeholder(R.drawable.loading_ph)
                .error(R.drawable.loading_ph)
                .centerCrop()
                .into(holder.photoView);


        bindItem(feedItemModel,holder,position);

    }

    @Override
    public ProfileFeedAdapter.ProfileImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_item_home_profile, parent, false);
        return new ProfileImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        HomeFeedProfileItem feedItemModel = items.get(position);
        if (feedItemModel != null) {
            // Uses the item's level as its view type. onCreateViewHolder ignores the type and
            // inflates one layout for all of them.
            return feedItemModel.getLevel();
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    /*
     * In this class we are declaring the UI elements of a profile item
     * */
    public class ProfileImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;


        public ProfileImageViewHolder(View itemView) {
            super(itemView);

            photoView = (ImageView) itemView.findViewById(R.id.profile_thumbnail);



        }
    }

}
