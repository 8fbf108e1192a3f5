/*
 * Binds feed items into feed_post rows of a RecyclerView and sends taps on a post's avatar or
 * title to FeedProfileActivity. bindView does the following in order: sets the badge icon by item
 * type, applies an even-row background tint, writes a title with a suffix from the verified code,
 * and loads a circular avatar and an optional cover. bindClickListeners then attaches the two tap
 * handlers. Both handlers nest the same three tests: weight not 1, a non-empty name other than
 * "anonymous", and a name different from the signed-in user's. Only when all three hold do they
 * start the profile screen with the item's fields as string extras.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.Context;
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

import androidx.constraintlayout.widget.ConstraintLayout;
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

public class FeedPostAdapter extends RecyclerView.Adapter<FeedPostAdapter.PostHolder> {
    private Context context;
    private List<HomeDataFeedItem> items;
    /**
     * Base URL for avatars, re-read from the "dplink" preference at the start of each bind.
     */
    private String imageBaseUrl;

    public FeedPostAdapter(Context context, List<HomeDataFeedItem> items) {
        this.context = context;
        this.items = items;
    }//constructor

    /**
     * Setting the listener on every bind replaces the one left by the holder's previous item.
     */
    private void bindAvatarClick(FeedPostAdapter.PostHolder holder, HomeDataFeedItem item) {

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every test sits inside this branch, so an item with weight 1 never opens a
                // profile from this tap.
                if (item.getWeight() != 1) {
                    // The emptiness check runs before toLowerCase, so a null user name is skipped.
                    if (!TextUtils.isEmpty(item.getUserName()) && !item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        // substring(0) returns the whole name; a match with the stored "userName"
                        // preference means the post is the user's own, and nothing opens.
                        if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                            Intent intent = new Intent(context, FeedProfileActivity.class);
                            String userId = "" + item.getItemId();
                            // The avatar extra uses the item's url, the same value loaded as the
                            // avatar image in bindView.
                            String dp = item.getUrl();
                            String userName = "@" + item.getUserName();
                            String description = item.getDescription();
                            String points = item.getPoints();
                            String count = item.getCount();
                            String cover = item.getCover();
                            intent.putExtra("count", count);
                            intent.putExtra("points", points);
                            intent.putExtra("userId", userId);
                            String currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
                            intent.putExtra("currentUserId", currentUserId);
                            intent.putExtra("dp", dp);
                            intent.putExtra("userName", userName);
                            intent.putExtra("description", description);
                            intent.putExtra("cover", cover);
                            intent.putExtra("verify", item.getVerified());
                            // No new-task flag is added, so context is expected to be an Activity
                            // here.
                            context.startActivity(intent);
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs for fresh and recycled holders alike and expects a non-null item at position with
     * non-null type, verified and label values.
     */
    private void bindView(final FeedPostAdapter.PostHolder holder, int position) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        final HomeDataFeedItem item = items.get(position);

        // The badge is set for items whose type is not "1" and cleared otherwise, so a recycled
        // holder does not keep it.
        if (!item.getType().equals("1")) {
            holder.verifyIcon.setImageResource(R.drawable.ic_verified_blue);
        } else {
            holder.verifyIcon.setImageDrawable(null);
        }

        // Even rows get the tinted background and odd rows go back to the layout's own one, so a
        // recycled holder does not keep the tint on an odd position.
        if (position % 2 == 0) {
            holder.layout.setBackgroundResource(R.color.blue_white_safe);
        } else {
            holder.layout.setBackgroundResource(0);
        }
        // Maps the verified code to a title suffix: "1" or "3" gives the verify tag, "4" v2, "5"
        // v3; for example "abc" with code "2" stays "abc".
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

        // dontAnimate skips Glide's fade-in; into() on the holder's avatar also cancels any load
        // still pending for that view from an earlier bind.
        RequestBuilder<Drawable> userBuilder =
                Glide.with(context).load(imageBaseUrl + item.getUrl()).dontAnimate();
        userBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        // A label starting with "null", for example "null", hides the cover; any other label is
        // appended to FEED_IMAGE_URL and shown.
        if (!item.getLabel().startsWith("null")) {
            Glide.with(context).load(Constant.FEED_IMAGE_URL + item.getLabel()).into(holder.cover);
            holder.cover.setVisibility(View.VISIBLE);
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        bindClickListeners(holder, item);
    }

    /**
     * The title listener is attached before the avatar one; both are replaced on each bind.
     */
    private void bindClickListeners(FeedPostAdapter.PostHolder holder, final HomeDataFeedItem item) {

        bindTextClick(holder, item);
        bindAvatarClick(holder, item);
    }

    /**
     * Same tests and extras as bindAvatarClick, attached to the title so both parts of a post lead
     * to the same profile.
     */
    private void bindTextClick(FeedPostAdapter.PostHolder holder, HomeDataFeedItem item) {
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getWeight() != 1) {
                    if (!TextUtils.isEmpty(item.getUserName()) && !item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                            Intent intent = new Intent(context, FeedProfileActivity.class);
                            String userId = "" + item.getItemId();
                            String dp = item.getUrl();
                            String userName = "@" + item.getUserName();
                            String description = item.getDescription();
                            String points = item.getPoints();
                            String count = item.getCount();
                            String cover = item.getCover();
                            intent.putExtra("count", count);
                            intent.putExtra("points", points);
                            intent.putExtra("userId", userId);
                            String currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
                            intent.putExtra("currentUserId", currentUserId);
                            intent.putExtra("dp", dp);
                            intent.putExtra("userName", userName);
                            intent.putExtra("description", description);
                            intent.putExtra("cover", cover);
                            intent.putExtra("verify", item.getVerified());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(FeedPostAdapter.PostHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public FeedPostAdapter.PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_post, parent, false);
        return new FeedPostAdapter.PostHolder(v);
    }

    /**
     * Calls size directly, so items must be non-null while the adapter is attached.
     */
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
     * Looks up the six post views once per inflated row; layout is the view whose background
     * bindView tints on even positions.
     */
    protected class PostHolder extends RecyclerView.ViewHolder {

        FeedImageView cover;
        ImageView avatar;
        ImageView verifyIcon;
        ConstraintLayout layout;
        TextViewWithImages title;
        TextView link;

        public PostHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.customLayout);
            title = view.findViewById(R.id.tv_text1);
            link = view.findViewById(R.id.tv_text2);
            avatar = view.findViewById(R.id.iv_user_image);
            verifyIcon = view.findViewById(R.id.iv_verified);
            cover = view.findViewById(R.id.iv_cover_image);
        }
    }//holder
}
