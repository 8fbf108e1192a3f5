/*
 * Shows feed users as rows of the feed_user layout, each with a name and a Glide-loaded avatar,
 * and opens FeedProfileActivity when either one is tapped. The signed-in user's id is read from
 * preferences once in the constructor, while the image base URL is re-read on each bind.
 * openProfile is the single path both listeners share; it passes the name as it stands and the
 * stored id under the "currentUserID" key. getItemViewType gives each row its item's rank, so
 * RecyclerView pools holders by rank even though every type inflates the same layout.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class FeedUserAdapter extends RecyclerView.Adapter<FeedUserAdapter.UserHolder> {

    private Context context;
    private List<HomeDataFeedItem> items;
    private String imageBaseUrl;
    /**
     * Captured once at construction, so a later change to the "userID" preference is not seen by
     * this adapter.
     */
    private String currentUserId;

    public FeedUserAdapter(Context context, List<HomeDataFeedItem> items) {
        this.items = items;
        this.context = context;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }//constructor

    /**
     * Both the avatar and the name route to openProfile; listeners set here replace those from the
     * holder's previous bind.
     */
    private void bindClickListeners(final UserHolder holder, final HomeDataFeedItem item) {
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(item);
            }
        });
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProfile(item);
            }
        });
    }

    private void openProfile(HomeDataFeedItem item) {
        // substring(1) drops the name's first character before comparing it with the stored user
        // name; a match means the row is the user's own, and nothing opens.
        if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(1))) {
            Intent intent = new Intent(context, FeedProfileActivity.class);
            String userId = "" + item.getItemId();
            String dp = item.getUrl();
            String description = item.getDescription();
            String userName = item.getUserName();
            String points = item.getPoints();
            String cover = item.getCover();
            String count = item.getCount();
            String verify = item.getVerified();
            intent.putExtra("userId", userId);
            intent.putExtra("currentUserID", currentUserId);
            intent.putExtra("dp", dp);
            intent.putExtra("count", count);
            intent.putExtra("points", points);
            intent.putExtra("cover", cover);
            intent.putExtra("description", description);
            intent.putExtra("userName", userName);
            intent.putExtra("verify", verify);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        HomeDataFeedItem item = items.get(position);
        holder.name.setText(item.getUserName());
        RequestBuilder<Drawable> builder =
                Glide.with(context).load(imageBaseUrl + item.getDisplayPicture()).placeholder(R.drawable.ic_warning_img);
        builder.into(holder.avatar);
        bindClickListeners(holder, item);
    }

    @Override
    public FeedUserAdapter.UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_user, parent, false);
        return new FeedUserAdapter.UserHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        HomeDataFeedItem item = items.get(position);
        // The rank becomes the view type, so holders are recycled only between items of equal
        // rank; a null item falls back to its position, for example position 3 gives type 3.
        return item != null ? item.getRank() : position;
    }

    class UserHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        public UserHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text);
            avatar = view.findViewById(R.id.iv_dp);
        }
    }//holder
}
