/*
 * Shows a grid of profile meme thumbnails; tapping one opens ViewMemesProfileActivity with the
 * tapped position, the item's page number, a viewer value and the whole item list as a parcelable
 * extra. onCreateViewHolder inflates each cell, and onBindViewHolder loads the thumbnail with
 * Glide and then attaches the tap listener. getItemViewType, getItemLabel and getItemKey read
 * fields of the item at a position and fall back to fixed values when that slot holds null. The
 * list given to the constructor is kept by reference and read on every bind and tap.
 */
package sollaro.com.sis.feed.adapter;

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

import sollaro.com.sis.ProfileSection.activity.ViewMemesProfileActivity;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;

public class MemeProfileAdapter extends RecyclerView.Adapter<MemeProfileAdapter.MemeProfileViewHolder> {

    /**
     * Kept by reference, not copied. It may be null for getItemCount, which then reports 0, but
     * every other method indexes it directly.
     */
    private ArrayList<FeedProfileItem> items;
     private Context context;

    public MemeProfileAdapter(Context context,ArrayList<FeedProfileItem> items) {
        this.items = items;
        this.context = context;
    }

    public class MemeProfileViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public MemeProfileViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_gallery_photo);
        }
    }
    /**
     * Both branches start the same activity with the same extras. They differ only in "viewer",
     * which is the literal string "null" when getProfileUser() equals "null" and that profile user
     * otherwise. The position captured at bind time is the one sent, so it must still match the
     * index into items when the tap happens.
     */
    private void attachClickListener(final MemeProfileViewHolder holder, final FeedProfileItem item,final int position) {
        holder.imageView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // getProfileUser() is compared as a string here and must not return null.
                        // This handler has no catch, so an exception here escapes the click.
                        if (item.getProfileUser().equals("null")){

                            Intent i = new Intent(context, ViewMemesProfileActivity.class);
                            i.putExtra("position", position);
                            i.putExtra("pageNumber", item.getPage());
                            i.putExtra("viewer", "null");
                            // The whole list goes into the intent, not just the tapped item, which
                            // requires FeedProfileItem to be Parcelable.
                            i.putParcelableArrayListExtra("Property", items);

                            context.startActivity(i);
                        }else {

                            Intent i = new Intent(context, ViewMemesProfileActivity.class);
                            i.putExtra("position", position);
                            i.putExtra("viewer", item.getProfileUser());
                            i.putExtra("pageNumber", item.getPage());
                            i.putParcelableArrayListExtra("Property", items);
                            context.startActivity(i);
                        }
                    }
                });

    }

    /**
     * Returns the item's category, or the literal "null" when the slot holds a null entry. The
     * position must be in range, because items.get throws otherwise.
     */
    public String getItemLabel(int position)
    {
        FeedProfileItem item = items.get(position);

        if(item!=null)
            return item.getCategory();
        else
            return "null";
    }
    /**
     * Uses the item's mid, or the position itself when the entry is null. For example, a null
     * entry at position 3 gets the key 3.
     */
    public int getItemKey(int position)
    {
        FeedProfileItem item = items.get(position);

        if(item!=null)
            return item.getMid();
        else
            return position;
    }
    @Override
    public void onBindViewHolder(final MemeProfileViewHolder holder, final int position) {

        FeedProfileItem item = items.get(position);
        // Both values must be decimal integer strings. Otherwise parseInt throws
        // NumberFormatException and the bind fails.
        int width = Integer.parseInt(item.getWidth());
        int height = Integer.parseInt(item.getHeight());

        // Each thumbnail is requested at 250 by 250 pixels and center-cropped. The user drawable
        // shows while the image loads and when it fails.
        Glide.with(context).load(item.getImageUrl())
                .apply(RequestOptions.overrideOf(250,
                        250))
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .centerCrop()
                .into(holder.imageView);

        // Called on every bind, so a recycled holder's listener is replaced and always captures
        // the current item and position.
        attachClickListener(holder,item,position);
    }
    @Override
    public MemeProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_item_gallery_photo, parent, false);
        MemeProfileViewHolder profileViewHolder = new MemeProfileViewHolder(view);
        return profileViewHolder;
    }
    @Override
    public int getItemCount() {

        return items!=null?items.size():0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type is the item's media type, or the position for a null entry.
        // onCreateViewHolder ignores viewType and inflates one layout, so the type only decides
        // which holders RecyclerView pools together for reuse.
        FeedProfileItem item = items.get(position);
        if(item!=null)
            return item.getMediaType();
        else
            return position;
    }

    /**
     * Ids are positions, so an item's id changes when it moves in the list.
     */
    @Override
    public long getItemId(int position)
    {
        return  position;
    }

}
