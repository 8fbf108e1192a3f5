/*
 * Renders GroupDataFeedItems as text rows in a RecyclerView, with a badged name, a round avatar
 * and an optional cover, and opens GroupProfileActivity when the name is tapped. onBindViewHolder
 * hands each position to bindItem. bindItem fills the TextViewHolder's cached views and then calls
 * bindClicks to attach the listener for that item. The list is kept as passed, so the caller must
 * notify the adapter after changing it.
 */
package sollaro.com.sis.Groups.adapter;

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

import androidx.appcompat.app.AppCompatActivity;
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

public class GroupTextAdapter extends RecyclerView.Adapter<GroupTextAdapter.TextViewHolder> {
    private AppCompatActivity activity;
    private List<GroupDataFeedItems> items;
    /**
     * Reloaded from preferences on every bind; dpLinkPrefix is prepended to getPrivacy for the
     * avatar URL.
     */
    private String imageLinkPrefix, dpLinkPrefix;

    public GroupTextAdapter(AppCompatActivity activity, List<GroupDataFeedItems> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Runs on every bind, including reuse of a holder, so each property it sets must be set on
     * every path to avoid leftovers from the earlier item.
     */
    private void bindItem(TextViewHolder holder, int pos) {
        imageLinkPrefix = ISharedPreferenceUtil.getInstance().getString("imglink");
        dpLinkPrefix = ISharedPreferenceUtil.getInstance().getString("dplink");

        GroupDataFeedItems currentItem = items.get(pos);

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
        Glide
            .with(activity)
            .load(dpLinkPrefix + currentItem.getPrivacy())
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .into(holder.dpImage);

        // The cover uses getMemberCountAlt and is shown only when that path does not start with
        // the text "null". A real null throws here, because bindItem catches nothing.
        if (! currentItem.getMemberCountAlt().startsWith("null")) {
            Glide
                    .with(activity)
                    .load(Constant.IMAGE_BASE_URL + currentItem.getMemberCountAlt())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        // Reattached on each bind, so a reused holder opens its current item's profile.
        bindClicks(holder, currentItem);
    }


    /**
     * The items parameter is the row's item and hides the list field of the same name inside the
     * listener.
     */
    private void setProfileClickListener(TextViewHolder holder, GroupDataFeedItems items) {
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Failures such as a null name or a non-numeric count end in the toast below.
                try {
                    // anonymous or nameless posters have no profile to open, unless the offset flag is 1
                    if (items.getOffset() != 1 && ((items.getName().toLowerCase().equalsIgnoreCase("anonymous")) || (TextUtils.isEmpty(items.getName())))) {
                        return;
                    }

                    String userName, description, userId, dp, points;

                    // Tapping your own name, an exact match with the stored "userName", opens
                    // nothing.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(items.getName().substring(0))) {
                        Intent intent = new Intent(activity, GroupProfileActivity.class);

                        // Concatenation turns a null banner URL into the text "null".
                        userId = "" + items.getBannerUrl();
                        dp = items.getPrivacy();
                        userName = "@" + items.getName();
                        description = items.getDesc();
                        points = items.getOwnerId();
                        String count = items.getLastUpdated();

                        // No cover extra is sent from this adapter, unlike GroupFeedAdapter3 and
                        // GroupPostAdapter.
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));


                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", userName);
                        intent.putExtra("description", description);
                        intent.putExtra("verify",items.getSummary());
                        // Counts of 9 or less get two leading spaces, e.g. "7" becomes "  7" while
                        // "15" is sent as is.
                        if(Integer.parseInt(count) > 9) {
                            intent.putExtra("count", "" + count);
                        } else {
                            intent.putExtra("count", "  " + count);
                        }

                        intent.putExtra("points",points);
                        activity.startActivity(intent);

                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void bindClicks(TextViewHolder holder, GroupDataFeedItems currentItem) {
        setProfileClickListener(holder, currentItem);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.feed_item_text, parent, false);
        return new TextViewHolder(v);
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
     * Caches the text row's views. The ids must exist in feed_item_text, or the field stays null
     * and bindItem fails on it.
     */
    protected class TextViewHolder extends RecyclerView.ViewHolder {
        TextViewWithImages nameText;
        TextView linkText;
        ImageView dpImage;
        FeedImageView coverImage;

        public TextViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_feed_name);
            linkText = itemView.findViewById(R.id.text_feed_link);
            dpImage = itemView.findViewById(R.id.text_feed_dp);
            coverImage = itemView.findViewById(R.id.text_feed_cover);
        }
    }
}
