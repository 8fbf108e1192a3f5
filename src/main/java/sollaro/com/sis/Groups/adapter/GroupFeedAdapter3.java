/*
 * Renders a list of GroupDataFeedItems as horizontal feed rows in a RecyclerView, and opens
 * GroupProfileActivity when a row's avatar or name is tapped. onCreateViewHolder inflates the row,
 * and ItemViewHolder looks up its views once. onBindViewHolder passes each position to bindFeed,
 * which fills the badge, background, name, avatar and cover, then calls bindClicks to attach both
 * listeners. The two listeners run the same steps: they skip anonymous or nameless posters and the
 * signed-in user's own name, and otherwise copy the item's fields into intent extras. The list is
 * stored as passed, not copied, so the caller must notify the adapter after changing it.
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

public class GroupFeedAdapter3 extends RecyclerView.Adapter<GroupFeedAdapter3.ItemViewHolder> {
    private Context context;
    private List<GroupDataFeedItems> items;
    /**
     * Avatar URL prefix. bindFeed reloads it from the "dplink" preference on every bind, so a
     * changed preference applies to rows bound afterwards.
     */
    private String dpLinkPrefix;

    public GroupFeedAdapter3(Context context, List<GroupDataFeedItems> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Attaches the profile-opening listener to the avatar. The parameter named items is one feed
     * item and hides the list field of the same name, so inside the listener items means this
     * row's item, captured at bind time.
     */
    private void setProfileClickListener(ItemViewHolder holder, GroupDataFeedItems items) {
        holder.dpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception inside the block, such as a NullPointerException from a null name,
                // is caught below and shown as a toast instead of crashing the app.
                try {
                    // anonymous or nameless posters have no profile to open, unless the offset flag is 1
                    if (items.getOffset() != 1 && ((items.getName().toLowerCase().equalsIgnoreCase("anonymous")) || (TextUtils.isEmpty(items.getName())))) {
                        return;
                    }

                    String userName, description, userId, dp, cover, points;

                    // Tapping your own name does nothing: the stored "userName" preference is
                    // compared with the poster's name, and substring(0) yields the whole name, so
                    // only an exact, case-sensitive match stops here.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(items.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);

                        // String concatenation turns a null banner URL into the text "null", so
                        // the userId extra is never null.
                        userId = "" + items.getBannerUrl();
                        dp = items.getPrivacy();
                        // The profile screen gets the handle with an @ prefix, e.g. name "abc"
                        // becomes "@abc".
                        userName = "@" + items.getName();
                        description = items.getDesc();
                        points = items.getOwnerId();
                        String count = items.getLastUpdated();
                        cover = items.getDp();

                        intent.putExtra("count", count);
                        intent.putExtra("points", points);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));

                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", items.getSummary());

                        context.startActivity(intent);

                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Fills one row from the item at pos. It runs on every bind, including when RecyclerView
     * reuses a holder for another position, so each view property set here has to be set on every
     * path to avoid leftovers from the earlier item.
     */
    private void bindFeed(ItemViewHolder holder, int pos) {
        dpLinkPrefix = ISharedPreferenceUtil.getInstance().getString("dplink");
        GroupDataFeedItems currentItem = items.get(pos);

        // A location other than "1" resets the badge to the placeholder. For "1" the badge is left
        // as the layout or an earlier bind set it.
        if(!currentItem.getLocation().equals("1"))
            holder.verifyImage.setImageResource(R.drawable.v_placeholder);

        // Only even positions get feed_bg; odd ones go back to the layout's own background.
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

        // The avatar URL is dpLinkPrefix followed by getPrivacy, e.g. prefix "P/" and value
        // "a.jpg" load "P/a.jpg", and the image is cropped to a circle.
        Glide.with(context)
                .load(dpLinkPrefix + currentItem.getPrivacy())
                .centerInside()
                .apply(RequestOptions.circleCropTransform())
                .into(holder.dpImage);


        // The cover shows only when the path from getMemberCount does not start with the text
        // "null", which also catches a path built by concatenating a null. A real null throws
        // here, because bindFeed catches nothing. Both branches set visibility, so a reused holder
        // does not keep the previous row's state.
        if (! currentItem.getMemberCount().startsWith("null")) {
            // The cover URL is Constant.IMAGE_BASE_URL followed by the relative path from
            // getMemberCount.
            Glide.with(context)
                    .load(Constant.IMAGE_BASE_URL + currentItem.getMemberCount())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind, so a reused holder opens the profile of its
        // current item, not the one it showed before.
        bindClicks(holder, currentItem);
    }

    private void bindClicks(ItemViewHolder holder, GroupDataFeedItems currentItem) {
        setNameClickListener(holder, currentItem);
        setProfileClickListener(holder, currentItem);
    }

    /**
     * Same steps as setProfileClickListener, attached to the name text, so tapping either the name
     * or the avatar opens the profile with identical extras.
     */
    private void setNameClickListener(ItemViewHolder holder, GroupDataFeedItems items) {
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // anonymous or nameless posters have no profile to open, unless the offset flag is 1
                    if (items.getOffset() != 1 && ((items.getName().toLowerCase().equalsIgnoreCase("anonymous")) || (TextUtils.isEmpty(items.getName())))) {
                        return;
                    }

                    String userName, description, userId, dp, cover, points ;

                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(items.getName().substring(0))) {
                        Intent intent = new Intent(context, GroupProfileActivity.class);

                        userId = "" + items.getBannerUrl();
                        dp = items.getPrivacy();
                        userName = "@" + items.getName();
                        description = items.getDesc();
                        points = items.getOwnerId();
                        String count = items.getLastUpdated();
                        cover = items.getDp();

                        intent.putExtra("count", count);
                        intent.putExtra("points", points);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));

                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", items.getSummary());

                        context.startActivity(intent);

                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindFeed(holder, position);
    }

    /**
     * attachToRoot is false because RecyclerView adds the view to its parent itself. The parent is
     * still passed so that the layout's root layout params are applied.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.holder_recipe_feed_item_horizontal, parent, false);
        return new ItemViewHolder(v);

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
     * Looks up the row's views once per holder so that binds can reuse them. Each id must exist in
     * holder_recipe_feed_item_horizontal, or the field stays null and bindFeed fails when it
     * touches it.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextViewWithImages nameText;
        TextView linkText;
        ImageView dpImage;
        ImageView verifyImage;
        FeedImageView coverImage;

        public ItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.holder_feed_base_horizontal);
            nameText = itemView.findViewById(R.id.holder_feed_name_horizontal);
            linkText = itemView.findViewById(R.id.holder_feed_link_horizontal);
            dpImage = itemView.findViewById(R.id.holder_feed_dp_horizontal);
            verifyImage = itemView.findViewById(R.id.holder_feed_verify);
            coverImage = itemView.findViewById(R.id.holder_feed_cover_horizontal);
        }
    }
}
