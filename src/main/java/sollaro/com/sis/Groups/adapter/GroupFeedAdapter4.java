/*
 * Shows group feed items as rows in a RecyclerView. onCreateViewHolder inflates feed_item_v2_new
 * and FeedViewHolder looks up the row's views once. onBindViewHolder then passes each position to
 * bindItemView, which fills the badge-tagged name, the avatar and cover through Glide, the verify
 * icon and the striped background, and finally calls bindClickListeners. Tapping the name or the
 * avatar opens GroupProfileActivity with the item's fields as extras, unless the stored user name
 * equals the item's name. The item list is held by reference, so getItemCount always follows the
 * caller's list.
 */
package sollaro.com.sis.Groups.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class GroupFeedAdapter4 extends RecyclerView.Adapter<GroupFeedAdapter4.FeedViewHolder> {
    /**
     * Read from shared preferences once, when the adapter is built, and sent as currentUserID with
     * every profile intent; a later change to the stored value is not seen by this adapter.
     */
    private final String currentUserId;
    private Context context;
    private List<GroupDataFeedItems> items;
    /**
     * Avatar URL prefix, read again on each bind and put in front of the item's getPrivacy()
     * value.
     */
    private String dpLink;

    public GroupFeedAdapter4(Context context, List<GroupDataFeedItems> items) {
        this.context = context;
        this.items = items;
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    //on bind view holder to set the data in item views
    @Override
    public void onBindViewHolder(@NonNull final FeedViewHolder feedViewHolder, int i) {
        bindItemView(feedViewHolder, i);
    }

    @NonNull
    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.feed_item_v2_new, viewGroup, false);
        return new FeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The size is read at call time, so the owner of the list must notify the adapter after
        // changing it for rows to refresh.
        return items.size();
    }

    private void bindItemView(@NonNull FeedViewHolder feedViewHolder, int i) {
        // Fetched on every bind, so a new dplink value in preferences applies to rows bound after
        // it changes.
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final GroupDataFeedItems item = items.get(i);
        // Views are recycled, so a row that sets the icon or background here keeps that change
        // when its holder is reused for a row that doesn't set it. The icon is put back to the
        // layout's own drawable, and so is the background.
        if (!item.getLocation().equals("1"))
            feedViewHolder.verifiedIcon.setImageResource(R.drawable.ic_icons8_medium);
        else feedViewHolder.verifiedIcon.setImageDrawable(feedViewHolder.defaultVerifiedIcon);
        // Even positions (0, 2, 4, ...) get the gray background, and odd positions go back to the
        // layout default, so a recycled holder does not carry the gray.
        if (i % 2 == 0)
            feedViewHolder.container.setBackgroundResource(R.color.mediumGray);
        else feedViewHolder.container.setBackgroundResource(0);
        // getSummary picks the tag added to the name: "1" or "3" adds verify, "4" adds v2, "5"
        // adds v3, and any other value leaves the plain name. For example, summary "4" on the name
        // Ann gives "Ann [img src=v2/]". The text is set on every bind, so a recycled row never
        // keeps an old tag.
        if (item.getSummary().equals("1") || item.getSummary().equals("3"))
            feedViewHolder.nameText.setText(item.getName() + " [img src=verify/]");
        else if (item.getSummary().equals("4"))
            feedViewHolder.nameText.setText(item.getName() + " [img src=v2/]");
        else if (item.getSummary().equals("5"))
            feedViewHolder.nameText.setText(item.getName() + " [img src=v3/]");
        else feedViewHolder.nameText.setText(item.getName());

        // Both the anchor text and its target are the banner URL, and LinkMovementMethod makes the
        // link respond to taps. Either way, linkText ends up hidden.
        if (item.getBannerUrl() != null) {
            Spanned webLink = Html.fromHtml("<a href=\"" + item.getBannerUrl() + "\">" + item.getBannerUrl() + "</a> ");
            feedViewHolder.linkText.setText(webLink);
            feedViewHolder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            feedViewHolder.linkText.setVisibility(View.GONE);
        } else feedViewHolder.linkText.setVisibility(View.GONE);
        // The avatar is loaded from dpLink followed by getPrivacy(), cropped to a circle and
        // fitted inside the view.
        Glide.with(context)
                .load(dpLink + item.getPrivacy())
                .apply(RequestOptions.circleCropTransform())
                .centerInside()
                .into(feedViewHolder.avatar);
        // A cover value that begins with the text "null" hides the cover. Any other value is added
        // to Constant.BASE_IMAGE_URL and loaded, and the view is made visible again because a
        // recycled holder may have been hidden.
        if (!item.getMemberCountAlt().startsWith("null")) {
            Glide.with(context)
                    .load(Constant.BASE_IMAGE_URL + item.getMemberCountAlt())
                    .into(feedViewHolder.coverImage);
            feedViewHolder.coverImage.setVisibility(View.VISIBLE);
        } else feedViewHolder.coverImage.setVisibility(View.GONE);
        // Listeners are set again on every bind so they capture this position's item, not the item
        // the holder showed before.
        bindClickListeners(feedViewHolder, item);
    }

    /**
     * Name and avatar get the same behavior, and each listener captures the item passed in.
     */
    private void bindClickListeners(@NonNull FeedViewHolder feedViewHolder, GroupDataFeedItems item) {
        bindNameClick(feedViewHolder, item);
        bindAvatarClick(feedViewHolder, item);
    }

    private void bindAvatarClick(@NonNull FeedViewHolder feedViewHolder, final GroupDataFeedItems item) {
        feedViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The profile opens only when the stored userName differs from the item's
                    // name. The extras use different keys from the item's fields: userId comes
                    // from getBannerUrl (a null becomes the text "null" through the "" +
                    // concatenation), dp from getPrivacy, name with an "@" prefix, points from
                    // getOwnerId, count from getLastUpdated, cover from getDp and verify from
                    // getSummary.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);
                        String userId = "" + item.getBannerUrl();
                        String dp = item.getPrivacy();
                        String userName = "@" + item.getName();
                        String description = item.getDesc();
                        String points = item.getOwnerId();
                        String count = item.getLastUpdated();
                        String cover = item.getDp();
                        intent.putExtra("count", count);
                        intent.putExtra("points", points);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", dp);
                        intent.putExtra("name", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", item.getSummary());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception thrown while comparing names, reading fields or starting the
                    // activity ends here as a short toast, so the tap does not crash the app.
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Holds each row's views, looked up once per holder, so binding never calls findViewById
     * again.
     */
    protected class FeedViewHolder extends RecyclerView.ViewHolder {
        TextView linkText;
        TextViewWithImages nameText;
        ImageView avatar;
        FeedImageView coverImage;
        ConstraintLayout container;
        ImageView verifiedIcon;
        Drawable defaultVerifiedIcon;

        public FeedViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl);
            nameText = itemView.findViewById(R.id.nameText);
            linkText = itemView.findViewById(R.id.linkText);
            avatar = itemView.findViewById(R.id.avatar);
            verifiedIcon = itemView.findViewById(R.id.verifyIcon);
            // Keeps the drawable the layout gives the verify icon, so bindItemView can put it back
            // on recycled holders. It must be read here, before any bind replaces it.
            defaultVerifiedIcon = verifiedIcon.getDrawable();
            coverImage = itemView.findViewById(R.id.coverImage);
        }
    }

    /**
     * Builds the same intent and extras as bindAvatarClick and attaches them to the name text, so
     * tapping either view opens the profile.
     */
    private void bindNameClick(@NonNull FeedViewHolder feedViewHolder, final GroupDataFeedItems item) {
        feedViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);
                        String userId = "" + item.getBannerUrl();
                        String dp = item.getPrivacy();
                        String userName = "@" + item.getName();
                        String description = item.getDesc();
                        String points = item.getOwnerId();
                        String count = item.getLastUpdated();
                        String cover = item.getDp();
                        intent.putExtra("count", count);
                        intent.putExtra("points", points);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", dp);
                        intent.putExtra("name", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", item.getSummary());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
