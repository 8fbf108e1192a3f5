/*
 * Binds a list of feed items into rows of the activity_feed_item layout inside a RecyclerView and
 * opens FeedProfileActivity when a row's title is tapped. onBindViewHolder hands each position to
 * bindView. bindView sets the title with a badge suffix picked from the verified code, loads a
 * circular avatar and an optional cover through Glide, and then attaches the title listener. The
 * listener sends the item's profile fields as string extras. It stays silent for the signed-in
 * user's own name, and for an empty or "anonymous" name unless the item's weight is 1. The image
 * base URL is read from shared preferences on every bind.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.R;

public class FeedActivityAdapter extends RecyclerView.Adapter<FeedActivityAdapter.ActivityHolder> {
    private AppCompatActivity activity;
    private List<HomeDataFeedItem> items;
    /**
     * Image base URL, re-read from the "dplink" preference at the start of each bind and joined
     * with the item's display picture to build the avatar address.
     */
    private String imageBaseUrl;

    public FeedActivityAdapter(AppCompatActivity activity, List<HomeDataFeedItem> items) {
        this.activity = activity;
        this.items = items;
    }//constructor

    /**
     * Runs for fresh and recycled holders alike, so each view it touches is set in both branches
     * of every choice. It expects a non-null item at position with non-null verified and label
     * values.
     */
    private void bindView(ActivityHolder holder, int position) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        final HomeDataFeedItem item = items.get(position);
        // Codes "1" and "3" share one tag, "4" and "5" get their own, and any other code shows the
        // bare name; for example name "abc" with code "4" gives "abc [img src=v2/]".
        if (item.getVerified().equals("1") || item.getVerified().equals("3")) {
            holder.title.setText(item.getUserName() + " [img src=verify/]");
        } else if (item.getVerified().equals("4")) {
            holder.title.setText(item.getUserName() + " [img src=v2/]");
        } else if (item.getVerified().equals("5")) {
            holder.title.setText(item.getUserName() + " [img src=v3/]");
        } else {
            holder.title.setText(item.getUserName());
        }
        if (item.getDone() != null) {
            holder.link.setText(Html.fromHtml("<a href=\"" + item.getDone() + "\">" + item.getDone() + "</a> "));
            holder.link.setMovementMethod(LinkMovementMethod.getInstance());
            holder.link.setVisibility(View.GONE);
        } else {
            holder.link.setVisibility(View.GONE);
        }
        // Calling into() on the holder's avatar makes Glide drop any earlier load still aimed at
        // that view, so a recycled row does not show the previous item's picture.
        RequestBuilder<Drawable> userBuilder =
                Glide.with(activity).load(imageBaseUrl + item.getDisplayPicture()).centerCrop();
        userBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        // A label such as "null" or "null123" hides the cover; any other label is appended to
        // FEED_IMAGE_URL and the cover is shown.
        if (!item.getLabel().startsWith("null")) {
            Glide.with(activity).load(Constant.FEED_IMAGE_URL + item.getLabel()).into(holder.cover);
            holder.cover.setVisibility(View.VISIBLE);
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        bindClickListeners(holder, item);
    }

    /**
     * setOnClickListener replaces the listener from an earlier bind, so a recycled title always
     * opens the profile of the item bound last.
     */
    private void setProfileClick(ActivityHolder holder, HomeDataFeedItem item) {
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items with weight 1 skip the empty and anonymous name check and go straight to
                // the own-profile test.
                if (item.getWeight() != 1) {
                    if (TextUtils.isEmpty(item.getUserName()) || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        return;
                    }
                }
                // substring(0) yields the whole name, so the tap does nothing when the name equals
                // the stored "userName" preference.
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                    Intent intent = new Intent(activity, FeedProfileActivity.class);
                    String userId = "" + item.getItemId();
                    String dp = item.getDisplayPicture();
                    String userName = "@" + item.getUserName();
                    String description = item.getDescription();
                    String points = item.getPoints();
                    String count = item.getCount();
                    intent.putExtra("userId", userId);
                    String currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
                    intent.putExtra("currentUserId", currentUserId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("userName", userName);
                    intent.putExtra("description", description);
                    intent.putExtra("verify", item.getVerified());
                    // count must parse as an int or parseInt throws; values up to 9 get two
                    // leading spaces, so "7" is sent as "  7" while "12" is sent unchanged.
                    if (Integer.parseInt(count) > 9) {
                        intent.putExtra("count", "" + count);
                    } else {
                        intent.putExtra("count", "  " + count);
                    }
                    intent.putExtra("points", points);

                    activity.startActivity(intent);
                }
            }
        });
    }

    private void bindClickListeners(ActivityHolder holder, final HomeDataFeedItem item) {
        setProfileClick(holder, item);
    }

    @Override
    public void onBindViewHolder(FeedActivityAdapter.ActivityHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public FeedActivityAdapter.ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.activity_feed_item, parent, false);
        return new FeedActivityAdapter.ActivityHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegates to the base class, which returns RecyclerView.NO_ID since no stable ids are set up
     * here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up the four row views once when a row is inflated, so later binds reuse them without
     * repeating findViewById.
     */
    protected class ActivityHolder extends RecyclerView.ViewHolder {
        FeedImageView cover;
        ImageView avatar;
        TextViewWithImages title;
        TextView link;

        public ActivityHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_user_name);
            link = view.findViewById(R.id.tv_user_link);
            avatar = view.findViewById(R.id.iv_user_dp);

            cover = view.findViewById(R.id.iv_feed_cover);
        }
    }//holder
}
