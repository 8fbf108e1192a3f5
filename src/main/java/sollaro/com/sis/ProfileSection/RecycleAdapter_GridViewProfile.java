/*
 * Binds a list of profile feed items to a RecyclerView grid, where each item's view type picks
 * between an inflated image cell and an empty placeholder. Cells load the item's picture with
 * Picasso, resized to the item's stated width and height and center-cropped, with a fallback
 * drawable while loading or on error. Tapping a cell starts ViewMemesProfileActivity with the
 * tapped position, page number, a viewer value and the whole item list. The adapter and every
 * holder it creates share the list reference and a holder counter.
 */
package sollaro.com.sis.ProfileSection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sollaro.com.sis.ProfileSection.activity.ViewMemesProfileActivity;
import sollaro.com.sis.R;

public class RecycleAdapter_GridViewProfile extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * The caller's list is kept by reference, so changes made to it elsewhere show up here once
     * the adapter is notified; it is also sent whole to the detail screen as a parcelable extra.
     */
    private ArrayList<FeedProfileItem> feedItemList;
    private Context mContext;
    /**
     * Read and incremented by each CustomViewHolder constructor, so the first holder gets tag 0,
     * the next 1, and so on.
     */
    private int identifier =0;
    /**
     * Holds only the most recently inflated cell; each new type 1 holder overwrites it.
     */
    private View view;
    private SharedPreferences preferences;

    public RecycleAdapter_GridViewProfile(Context context, ArrayList<FeedProfileItem> feedItemList){
        this.feedItemList = feedItemList;
        this.mContext = context;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // View type 1 is inflated and type 2 gets an empty holder, which binding skips; any other
        // type returns null, and RecyclerView cannot bind a null holder.
        switch (viewType){

            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.feed_profile_grid, viewGroup, false);
                return new CustomViewHolder(view);
            case 2:
                return new RecyclerView.ViewHolder(new View(mContext)) {
                };

        }
        return null;
    }





    @Override
    public int getItemViewType(int position) {

        // When the stored entry is null, the position number itself becomes the view type, so
        // position 1 yields type 1 and position 5 yields a type onCreateViewHolder does not
        // handle.
        FeedProfileItem item =  feedItemList.get(position);

        if(item != null){
            return  item.getViewType();
        }
        return  position;
    }

    /**
     * Returns the item's id, falling back to the position for a null entry.
     */
    public int getMid(int position){
        FeedProfileItem item =  feedItemList.get(position);

        if(item != null){
            return  item.getId();
        }
        return  position;
    }

    /**
     * A null entry yields the literal text "null", not a null reference.
     */
    public String getCat(int position){
        FeedProfileItem item =  feedItemList.get(position);

        if(item != null){
            return  item.getCategory();
        }
        return  "null";
    }

    /**
     * Mirrors getItemCount; an absent list counts as zero items.
     */
    public int getCount() {
        if(feedItemList != null)
            return feedItemList.size();
        else
            return 0;
    }

    /**
     * Returns null when no list is set; an out-of-range position still throws from the list.
     */
    public FeedProfileItem getItem(int position) {
        if(feedItemList != null)
            return (FeedProfileItem) feedItemList.get(position);
        else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        final FeedProfileItem item = feedItemList.get(position);

        // Only items whose view type is not 2 get an image and a click handler; any other holder
        // is left as bound before. Type 2 gets an empty holder from onCreateViewHolder.
        if (item.getViewType() != 2) {

                preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

                if(!item.getProfilePic().startsWith("null")) {

                    // Width and height are stored as strings and must parse as integers, otherwise
                    // NumberFormatException is thrown here, outside the try. With dp at 1 the
                    // division leaves them unchanged, so "300" and "400" resize the image to 300
                    // by 400 pixels.
                    int w_mime = Integer.parseInt(item.getWidth());
                    int h_mime = Integer.parseInt(item.getHeight());
                    int dp = 1;

                    try{
                        Picasso.get()
                                .load(item.getProfilePic())
                                .resize(w_mime/dp, h_mime/dp)
                                .placeholder(R.drawable.logas)
                                .error(R.drawable.logas)
                                .centerCrop()
                                .into(((CustomViewHolder) holder).meme);

                    }
                    catch(Exception ex){

                    }

                }else {

                    int w_mime = Integer.parseInt(item.getWidth());
                    int h_mime = Integer.parseInt(item.getHeight());
                    int dp = 1;

                    try{
                        Picasso.get()
                                .load(item.getProfilePic())
                                .resize(w_mime/dp, h_mime/dp)
                                .placeholder(R.drawable.logas)
                                .error(R.drawable.logas)
                                .centerCrop()
                                .into(((CustomViewHolder) holder).meme);

                    }
                    catch(Exception ex){

                    }

                }

                ((CustomViewHolder) holder).meme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The viewer extra carries the item's admin value, or the text "null" when
                        // that is what the admin field holds; pos is the adapter position captured
                        // at bind time, so tapping the fourth cell sends 3.
                        if(item.getAdmin().equals("null")){
                            Intent intent = new Intent(mContext, ViewMemesProfileActivity.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("pagenumber", item.getPageNumber());
                            intent.putExtra("viewer", "null");
                            intent.putParcelableArrayListExtra("Property",
                                    feedItemList);
                            mContext.startActivity(intent);
                        }else {

                            Intent intent = new Intent(mContext, ViewMemesProfileActivity.class);
                            intent.putExtra("pos", position);
                            intent.putExtra("viewer", item.getAdmin());
                            intent.putExtra("pagenumber", item.getPageNumber());
                            intent.putParcelableArrayListExtra("Property",
                                    feedItemList);
                            mContext.startActivity(intent);
                        }


                    }
                });
        }


    }

    @Override
    public int getItemCount() {
        if(feedItemList != null){
            return feedItemList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        ImageView meme;

        public CustomViewHolder(View itemView) {
            super(itemView);

            // Tag each created view with a running counter
            itemView.setTag(identifier++);

            // The feed_profile_grid layout must contain an ImageView with id imageView; binding
            // casts every holder whose item type is not 2 to this class and uses this field.
            meme = (ImageView) itemView.findViewById(R.id.imageView);


        }

    }
}
