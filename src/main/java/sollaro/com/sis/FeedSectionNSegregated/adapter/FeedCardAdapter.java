/*
 * Binds feed items into feed_post_card rows of a RecyclerView, using a Context to inflate views,
 * load images and start screens. On each bind, bindView does the following in order: sets the
 * badge icon from the item type, tints even rows, writes the title with a suffix from the verified
 * code, loads a circular avatar and an optional cover, and then has bindClicks attach two
 * listeners. The avatar and title listeners run identical steps and open FeedProfileActivity with
 * the item's profile fields, its cover included, as string extras. They stop early for an empty or
 * "anonymous" name when weight is not 1, and for the signed-in user's own name.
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

public class FeedCardAdapter extends RecyclerView.Adapter<FeedCardAdapter.CardHolder> {
    private Context context;
    private List<HomeDataFeedItem> items;
    /**
     * Base URL for avatars, refreshed from the "dplink" preference on every bind before it is
     * used.
     */
    private String imageBaseUrl;

    public FeedCardAdapter(Context context, List<HomeDataFeedItem> items) {
        this.context = context;
        this.items = items;
    }//constructor

    /**
     * Avatar tap. Each bind replaces the holder's previous listener, so the tap always refers to
     * the item bound last.
     */
    private void setProfileClick(CardHolder holder, HomeDataFeedItem item) {
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weight 1 bypasses the empty and anonymous name check; for any other weight such
                // names end the tap here.
                if (item.getWeight() != 1) {
                    if (TextUtils.isEmpty(item.getUserName()) || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        return;
                    }
                }
                // substring(0) is the whole name; a match with the stored "userName" preference
                // marks the item as the user's own, and nothing opens.
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                    Intent intent = new Intent(context, FeedProfileActivity.class);
                    String userId = "" + item.getItemId();
                    // The avatar extra is the item's url, the same value bindView loads as the
                    // avatar image.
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
                    // No new-task flag is set on the intent, so context is expected to be an
                    // Activity for this start to succeed.
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Reads the base URL and the item fresh on each bind. It expects a non-null item at position
     * with non-null type, verified and label values.
     */
    private void bindView(CardHolder holder, int position) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        final HomeDataFeedItem item = items.get(position);

        // The badge is cleared on rebind for type "1" posts.
        if (!item.getType().equals("1")) {
            holder.verifyIcon.setImageResource(R.drawable.ic_verified_blue);
        } else {
            holder.verifyIcon.setImageDrawable(null);
        }

        // The background is tinted only on even positions; odd ones go back to the layout's own
        // background, so a recycled card does not keep the tint.
        if (position % 2 == 0) {
            holder.layout.setBackgroundResource(R.color.blue_white_safe);
        } else {
            holder.layout.setBackgroundResource(0);
        }
        // Verified "1" or "3" appends the verify tag, "4" the v2 tag, "5" the v3 tag, and anything
        // else leaves the bare name; for example "abc" with code "5" becomes "abc [img src=v3/]".
        if (item.getVerified().equals("1") || item.getVerified().equals("3"))
            holder.title.setText(item.getUserName() + " [img src=verify/]");
        else if (item.getVerified().equals("4"))
            holder.title.setText(item.getUserName() + " [img src=v2/]");
        else if (item.getVerified().equals("5"))
            holder.title.setText(item.getUserName() + " [img src=v3/]");
        else holder.title.setText(item.getUserName());

        if (item.getDone() != null) {
            holder.link.setText(Html.fromHtml("<a href=\"" + item.getDone() + "\">" + item.getDone() + "</a> "));
            holder.link.setMovementMethod(LinkMovementMethod.getInstance());
            holder.link.setVisibility(View.GONE);
        } else
            holder.link.setVisibility(View.GONE);

        // dontAnimate turns off Glide's fade-in, so a recycled avatar swaps image without a
        // transition; the circle crop is then applied on top.
        RequestBuilder<Drawable> userBuilder =
                Glide.with(context).load(imageBaseUrl + item.getUrl()).dontAnimate();
        userBuilder.apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        // Labels beginning with "null", such as "null" itself, hide the cover; others are appended
        // to FEED_IMAGE_URL and loaded into it.
        if (!item.getLabel().startsWith("null")) {
            Glide.with(context).load(Constant.FEED_IMAGE_URL + item.getLabel()).into(holder.cover);
            holder.cover.setVisibility(View.VISIBLE);
        } else
            holder.cover.setVisibility(View.GONE);

        bindClicks(holder, item);
    }

    /**
     * Title and avatar get separate listeners with the same navigation rules, and both are reset
     * on every bind.
     */
    private void bindClicks(CardHolder holder, HomeDataFeedItem item) {
        setTextClick(holder, item);
        setProfileClick(holder, item);
    }

    /**
     * Same checks and extras as setProfileClick, attached to the title so that tapping the name
     * behaves like tapping the avatar.
     */
    private void setTextClick(CardHolder holder, HomeDataFeedItem item) {
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getWeight() != 1) {
                    if (TextUtils.isEmpty(item.getUserName()) || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")) {
                        return;
                    }
                }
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
        });
    }

    /**
     * Returns 0 when items is null and its size otherwise. RecyclerView itself calls getItemCount,
     * not this method.
     */
    public int itemCount() {
        if (items != null) {
            return items.size();
        } else

            return 0;
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.feed_post_card, parent, false);
        return new CardHolder(v);
    }

    /**
     * Calls size directly, so items must be non-null once the adapter is attached.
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
     * Looks up the six card views once per inflated row; layout is the view whose background
     * bindView tints by position.
     */
    protected class CardHolder extends RecyclerView.ViewHolder {

        FeedImageView cover;
        ImageView avatar;
        ImageView verifyIcon;
        ConstraintLayout layout;
        TextViewWithImages title;

        TextView link;

        public CardHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tv_text1);
            link = view.findViewById(R.id.tv_text2);
            avatar = view.findViewById(R.id.iv_user_image);
            verifyIcon = view.findViewById(R.id.iv_verified);
            cover = view.findViewById(R.id.iv_cover_image);
            layout = view.findViewById(R.id.customLayout);


        }
    }//holder
}
