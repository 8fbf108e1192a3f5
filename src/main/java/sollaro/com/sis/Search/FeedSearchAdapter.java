/*
 * Shows user search results as rows with a name and an avatar in a RecyclerView. onBindViewHolder
 * fills a row from the FeedItem at its position and attaches listeners to the avatar and the name.
 * Either tap opens FeedProfileActivity with that item's profile fields as extras, unless the item
 * is the signed-in user's own. The user ID is read once when the adapter is built, and the avatar
 * URL prefix is read again on each bind.
 */
package sollaro.com.sis.Search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.R;

/**
 * The type Feed search adapter.
 */
public class FeedSearchAdapter extends RecyclerView.Adapter<FeedSearchAdapter.FeedViewHolder> {
    private Context context;
    private List<FeedItem> feedItems;
    /**
     * currentUserId is sent unchanged to every profile screen; dpLink is overwritten on each bind
     * and put before each item's dp path.
     */
    private String currentUserId, dpLink;

    /**
     * Instantiates a new Feed search adapter.
     *
     * @param context   the context
     * @param feedItems the feed items
     */
    public FeedSearchAdapter(Context context, List<FeedItem> feedItems) {
        this.feedItems = feedItems;
        this.context = context;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }


    private void setProfileClickListener(FeedViewHolder holder, FeedItem feedItem) {
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the item's name loses its first character before the compare: a stored
                // "bob" matches an item name "xbob", and tapping that row does nothing. An empty
                // item name makes substring(1) throw.
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(feedItem.getUserName().substring(1))) {
                    Intent intent = new Intent(context, FeedProfileActivity.class);
                    // Adding "" makes the extra a String whatever the id's type, and a null id
                    // becomes "null".
                    String profileLinkId = "" + feedItem.getUserId();
                    String dp = feedItem.getDp();
                    String profile_info = feedItem.getDescription();
                    String name = feedItem.getUserName();
                    String points = feedItem.getPoints();
                    String noCount = feedItem.getCount();
                    String cover = feedItem.getCover();
                    String verified = feedItem.getVerify();

                    // setNameClickListener sets the same nine keys, so keep both lists in step so
                    // that either tap sends the same extras.
                    intent.putExtra("userId", profileLinkId);
                    intent.putExtra("currentUserId", currentUserId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count",noCount);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", profile_info);
                    intent.putExtra("userName", name);
                    intent.putExtra("verify",verified);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Listeners are set again on every bind, replacing those from the row's earlier item, so a
     * recycled row opens the profile it now shows.
     */
    private void bindClickListeners(FeedViewHolder holder, FeedItem item) {
        setProfileClickListener(holder, item);
        setNameClickListener(holder, item);
    }


    private void setNameClickListener(FeedViewHolder holder, FeedItem feedItem) {
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(feedItem.getUserName().substring(1))) {
                    Intent intent = new Intent(context, FeedProfileActivity.class);

                    String profileLinkId = "" + feedItem.getUserId();
                    String dp = feedItem.getDp();
                    String profile_info = feedItem.getDescription();
                    String name = feedItem.getUserName();
                    String points = feedItem.getPoints();
                    String noCount = feedItem.getCount();
                    String cover = feedItem.getCover();
                    String verified = feedItem.getVerify();

                    intent.putExtra("userId", profileLinkId);
                    intent.putExtra("currentUserId", currentUserId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count",noCount);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", profile_info);
                    intent.putExtra("userName", name);
                    intent.putExtra("verify",verified);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // Reading the preference on every bind means the next row drawn picks up a changed dplink.
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final FeedItem currentItem = feedItems.get(position);
        holder.nameText.setText(currentItem.getUserName());

        // The image URL is the stored prefix plus the item's dp path, and the placeholder shows
        // until Glide has loaded it.
        Glide.with(context)
                .load(dpLink + currentItem.getDpPath())
                .placeholder(R.drawable.gradien_offline)
                .into(holder.avatarView);

        bindClickListeners(holder, currentItem);
    }


    @Override
    public FeedSearchAdapter.FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_user, parent, false);
        FeedSearchAdapter.FeedViewHolder viewHolder = new FeedSearchAdapter.FeedViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        if (feedItems != null) return feedItems.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = feedItems.get(position);
        if (feedItem != null) {
            // onCreateViewHolder ignores viewType and always inflates search_user, so this value
            // changes no layout.
            return feedItem.getItemType();
        }
        return position;
    }

    /**
     * The type Feed view holder.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Name text.
         */
        TextView nameText;
        /**
         * The Avatar view.
         */
        ImageView avatarView;

        /**
         * Instantiates a new Feed view holder.
         *
         * @param itemView the item view
         */
        public FeedViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in search_user; otherwise findViewById gives null and the first
            // bind fails.
            nameText = (TextView) itemView.findViewById(R.id.nameinsearch);
            avatarView = (ImageView) itemView.findViewById(R.id.searchprofileDP);
        }
    }
}
