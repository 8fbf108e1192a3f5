/*
 * Shows profile feed items as thumbnails, loading each with Glide from the item's invite code
 * field at 250 by 250 pixels, center-cropped. Tapping a thumbnail opens
 * GroupViewMemesProfileActivity with the tapped position, a page number, a viewer value and the
 * whole item list as a parcelable extra. getCaption and getPostId let callers read per-position
 * fields; both fall back to a placeholder when the entry is null.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import sollaro.com.sis.Groups.activity.GroupViewMemesProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.R;

public class GroupFeedProfileAdapter extends RecyclerView.Adapter<GroupFeedProfileAdapter.ProfileViewHolder> {
    private Context context;
    private ArrayList<GroupFeedProfileItem> items;


    public GroupFeedProfileAdapter(Context context, ArrayList<GroupFeedProfileItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View mainGroup = LayoutInflater.from(context).inflate(R.layout.item_group_feed_profile, viewGroup, false);
        return new ProfileViewHolder(mainGroup);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's post count serves as its view type, so items with equal counts share recycled
        // holders; a null entry falls back to its position. Only one layout is inflated whatever
        // the type.
        GroupFeedProfileItem item = items.get(position);
        if (item != null) {
            return item.getPostCount();
        } else {
            return position;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the title, or the literal string "null" when the entry is null.
     */
    public String getCaption(int position) {
        GroupFeedProfileItem item = items.get(position);
        if (item != null) {
            return item.getTitle();
        } else {
            return "null";
        }

    }
    /**
     * The value returned as the post id is the item's getTotalMembers; a null entry returns the
     * position instead.
     */
    public int getPostId(int position){
        GroupFeedProfileItem item = items.get(position);
        if (item!=null){
            return item.getTotalMembers();
        }else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileViewHolder profileViewHolder, final int position) {
        final GroupFeedProfileItem item = items.get(position);
        // getInviteCode is used as the image source. The 250x250 override makes Glide decode at
        // that size, and the same drawable serves as placeholder and error image.
        Glide.with(context).load(item.getInviteCode()).apply(RequestOptions.overrideOf(250, 250)).placeholder(R.drawable.ic_img_37e).error(R.drawable.ic_img_37e).centerCrop().into(profileViewHolder.thumbnail);
        bindClickListener(profileViewHolder, item, position);

    }

    private void bindClickListener(ProfileViewHolder holder, final GroupFeedProfileItem item, final int position) {
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getIcon must be non-null, since equals is called on it; the literal "null" is
                // the case being checked. Both branches send the same extras except viewer, which
                // is the string "null" in this branch and the icon value otherwise.
                if(item.getIcon().equals("null")){
                    Intent intent = new Intent(context, GroupViewMemesProfileActivity.class);
                    // The position is sent here as an int extra.
                    intent.putExtra("position", position);
                    intent.putExtra("pageNumber", item.getTagline());
                    intent.putExtra("viewer","null");
                    // The whole list is sent through putParcelableArrayListExtra, which requires
                    // GroupFeedProfileItem to be Parcelable.
                    intent.putParcelableArrayListExtra("Property", items);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, GroupViewMemesProfileActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("viewer", item.getIcon());
                    intent.putExtra("pageNumber", item.getTagline());

                    intent.putParcelableArrayListExtra("Property", items);
                    context.startActivity(intent);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }


    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        public ProfileViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
