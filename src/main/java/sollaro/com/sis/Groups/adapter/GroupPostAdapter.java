/*
 * Renders GroupDataFeedItems as post rows in a RecyclerView, each showing a points line, a badged
 * name, a round avatar and an optional cover image. onBindViewHolder hands each position to
 * bindPost, which fills the PostViewHolder's cached views and then calls bindClicks. Only the name
 * text opens GroupProfileActivity. The list is kept as passed, so callers must notify the adapter
 * after changing it.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.R;

public class GroupPostAdapter extends RecyclerView.Adapter<GroupPostAdapter.PostViewHolder> {
    private Context context;
    private List<GroupDataFeedItems> items;
    /**
     * Reloaded from the "dplink" preference on each bind and prepended to getPrivacy to form the
     * avatar URL.
     */
    private String dpLinkPrefix;

    public GroupPostAdapter(Context context, List<GroupDataFeedItems> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Runs on every bind, including reuse of a holder for another position, so every view property
     * it sets is set on each path.
     */
    private void bindPost(PostViewHolder holder, int pos) {
        dpLinkPrefix = ISharedPreferenceUtil.getInstance().getString("dplink");

        GroupDataFeedItems currentItem = items.get(pos);
        // Shows the region value with an " MC" suffix, e.g. "120" becomes "120 MC"; a null region
        // gives "null MC".
        holder.pointsText.setText(currentItem.getRegion() + " MC");

        // Only even rows get feed_bg. Odd rows go back to the layout's own background, so a
        // recycled holder does not keep feed_bg.
        if(pos % 2 == 0)
            holder.container.setBackgroundResource(R.color.feed_bg);
        else
            holder.container.setBackgroundResource(0);

        // verified users get a badge image appended to their name
        if (currentItem.getSummary().equals("1") || currentItem.getSummary().equals("3"))
            holder.nameText.setText(currentItem.getName() + " [img src=verify/]");
        else if (currentItem.getSummary().equals("4"))
            holder.nameText.setText(currentItem.getName() + " [img src=v2/]");
        else if (currentItem.getSummary().equals("5"))
            holder.nameText.setText(currentItem.getName() + " [img src=v3/]");
        else
            holder.nameText.setText(currentItem.getName());

        if (currentItem.getBannerUrl() != null) {
            holder.linkText.setText(Html.fromHtml("<a href=\""
                    + currentItem.getBannerUrl()
                    + "\">"
                    + currentItem.getBannerUrl() + "</a> "));

            // making it link clickable
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);
        } else {
            // link is null, remove from the view
            holder.linkText.setVisibility(View.GONE);
        }

        // The avatar URL is dpLinkPrefix followed by getPrivacy, and the image is cropped to a
        // circle.
        Glide.with(context)
            .load(dpLinkPrefix + currentItem.getPrivacy())
            .apply(RequestOptions.circleCropTransform())
            .centerInside()
            .into(holder.dpImage);

        // The cover is shown only if the path from getMemberCount does not start with the text
        // "null". A real null throws here, because bindPost catches nothing. Visibility is set in
        // both branches so that reused holders don't keep the last state.
        if (! currentItem.getMemberCount().startsWith("null")) {
            Glide.with(context)
                    .load(Constant.IMAGE_BASE_URL + currentItem.getMemberCount())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        bindClicks(holder, currentItem);
    }

    /**
     * Only the name gets a listener; no listener is attached to the avatar here.
     */
    private void bindClicks(PostViewHolder holder, GroupDataFeedItems currentItem) {
        setProfileClickListener(holder, currentItem);
    }

    /**
     * Opens the poster's profile when the name is tapped. The items parameter is the row's item
     * and hides the list field of the same name inside the listener.
     */
    private void setProfileClickListener(PostViewHolder holder, GroupDataFeedItems items) {
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception in the block, such as a NullPointerException from a null name,
                // ends in the toast below rather than a crash.
                try {
                    // anonymous or nameless posters have no profile to open, unless the offset flag is 1
                    if (items.getOffset() != 1 && ((items.getName().toLowerCase().equalsIgnoreCase("anonymous")) || (TextUtils.isEmpty(items.getName())))) {
                        return;
                    }

                    String userName, description, userId, dp, cover, points;

                    // No profile opens when the tapped name exactly matches the stored "userName";
                    // substring(0) is the whole name.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(items.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);
                        // Concatenation makes a null banner URL the text "null" rather than null.
                        userId = "" + items.getBannerUrl();
                        dp = items.getPrivacy();
                        userName = "@" + items.getName();
                        description = items.getDesc();
                        points = items.getOwnerId();
                        String count = items.getLastUpdated();
                        // Unlike GroupFeedAdapter3, the cover extra comes from getImageUrl, not
                        // getDp.
                        cover = items.getImageUrl();

                        intent.putExtra("count", count);
                        intent.putExtra("points",points);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));


                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify",items.getSummary());

                        context.startActivity(intent);

                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        bindPost(holder, position);
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself, while the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.feed_post_item, parent, false);
        return new PostViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the post row's views. Each id must exist in feed_post_item, or the field stays null
     * and bindPost fails on it.
     */
    protected class PostViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextViewWithImages nameText;
        TextView linkText;
        ImageView dpImage;
        TextView pointsText;
        FeedImageView coverImage;

        public PostViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.holder_feed_base);
            nameText = itemView.findViewById(R.id.holder_feed_name);
            linkText = itemView.findViewById(R.id.holder_feed_link);
            dpImage = itemView.findViewById(R.id.holder_feed_dp);
            pointsText = itemView.findViewById(R.id.holder_feed_points);
            coverImage = itemView.findViewById(R.id.holder_feed_cover);
        }
    }
}
