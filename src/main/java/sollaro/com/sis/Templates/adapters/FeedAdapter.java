/*
 * Shows feed items in a RecyclerView, one feed_search_list_item row per item. onCreateViewHolder
 * inflates a row, and ViewHolder looks up its views once. onBindViewHolder passes each position to
 * bindItem. bindItem sets the type icon, row shade, name with its verification tag, link text and
 * two Glide images. setProfileClick then attaches a tap on the name that opens FeedProfileActivity
 * with that item's profile fields. The constructor stores the list and context by reference
 * without copying, so getItemCount reports the list's size at each call.
 */
package sollaro.com.sis.Templates.adapters;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {

    /**
     * Base for profile image URLs, read from shared preferences under "dplink" on every bind, so a
     * changed preference shows on the next row bound.
     */
    private String dpLink;
    private List<TemplateDataFeedItem> items;
    private Context context;

    public FeedAdapter(Context context, List<TemplateDataFeedItem> movies) {
        this.context = context;
        this.items = movies;
    }

    /**
     * Fills one row from items.get(position). The item's type, verified, uname and label must be
     * non-null, because equals and startsWith are called on them directly.
     */
    private void bindItem(ViewHolder holder, int position) {
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final TemplateDataFeedItem data = items.get(position);
        // Only types other than "1" set the media icon. Type "1" clears the icon.
        if (!data.getType().equals("1")) {
            holder.typeIcon.setImageResource(R.drawable.media_ico);
        } else {
            holder.typeIcon.setImageDrawable(null);
        }
        // Even positions (0, 2, 4, ...) get the grey background; odd positions are not touched
        // here.
        if(position%2 == 0){
            holder.feedLayout.setBackgroundResource(R.color.bg_grey);
        }
        // The verified code picks the tag added after the name: "1" or "3" add [img src=verify/],
        // "4" adds v2, "5" adds v3, and any other value leaves the bare name. For example, uname
        // "sam" with verified "4" becomes "sam [img src=v2/]".
        if(data.getVerified().equals("1") ||
                data.getVerified().equals("3")) {
            holder.userName.setText(data.getUname() + " [img src=verify/]");
        }else if(data.getVerified().equals("4")){
            holder.userName.setText(data.getUname() + " [img src=v2/]");
        }else if(data.getVerified().equals("5")){
            holder.userName.setText(data.getUname() + " [img src=v3/]");
        }else {
            holder.userName.setText(data.getUname());
        }
        // The listener is set again on every bind, so a recycled row's name points at the item it
        // now shows and replaces the previous one.
        setProfileClick(holder, data);
        // When done is non-null it becomes an anchor whose text and target are the same value, and
        // LinkMovementMethod makes it tappable. Both branches leave the view GONE.
        if (data.getDone() != null) {
            holder.linkText.setText(Html.fromHtml(
                    "<a href=\"" + data.getDone() + "\">" + data.getDone() + "</a> "));
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);
        } else {
            holder.linkText.setVisibility(View.GONE);
        }
        // user profile pic
        Glide.with(context)
                .load(dpLink + data.getUrl())
                .centerInside()
                .apply(RequestOptions.circleCropTransform())
                .into(holder.profileImage);

        // Any label starting with the letters "null", including the literal text "null", hides the
        // media view. Otherwise the image loads from MEDIA_BASE_URL plus the label. Visibility is
        // set in both branches, so a recycled row never keeps the prior item's state.
        if (data.getLabel().startsWith("null")) {
            holder.mediaImage.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(Constant.MEDIA_BASE_URL + data.getLabel())
                    .into(holder.mediaImage);
            holder.mediaImage.setVisibility(View.VISIBLE);

        }
    }

    private void setProfileClick(FeedAdapter.ViewHolder holder,
                                 final TemplateDataFeedItem data) {
        // A tap does nothing when index is not 1 and the name is "anonymous" in any letter case or
        // empty. When index is 1, the profile can open even for those names.
        holder.userName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getIndex() != 1 && (data.getUname().toLowerCase()
                                .equalsIgnoreCase("anonymous") || TextUtils.isEmpty(data.getUname()))) {
                        } else {
                            // Opens the profile only when the stored "userName" differs from this
                            // item's name, so tapping one's own name does nothing; substring(0)
                            // yields the whole name.
                            if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(data.getUname().substring(0))) {
                                // Profile fields travel as string extras: userId is the feed id
                                // turned into text, and userName gets an @ prefix, so "sam"
                                // becomes "@sam".
                                Intent intent = new Intent(context, FeedProfileActivity.class);
                                String uId = "" + data.getFeedId();
                                String dp = data.getUrl();
                                String uName = "@" + data.getUname();
                                String descr = data.getDescription();
                                String points = data.getPoints();
                                String count = data.getCount();
                                String cover = data.getCover();
                                intent.putExtra("count", count);
                                intent.putExtra("points", points);
                                intent.putExtra("userId", uId);
                                intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                                intent.putExtra("dp", dp);
                                intent.putExtra("userName", uName);
                                intent.putExtra("description", descr);
                                intent.putExtra("cover", cover);
                                intent.putExtra("verify", data.getVerified());
                                context.startActivity(intent);
                            }
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(FeedAdapter.ViewHolder viewholder, int position) {
        bindItem(viewholder, position);
    }

    @Override
    public FeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_search_list_item, parent, false);
        return new FeedAdapter.ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so outside changes to the list need a notify call before the
        // RecyclerView reflects them.
        return items.size();

    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID unless stable ids are configured.
        return super.getItemId(position);
    }

    /**
     * Holds each row's views, found once when the row is created so later binds reuse them; the
     * ids belong to feed_search_list_item.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout feedLayout;
        TextViewWithImages userName;
        TextView linkText;
        ImageView profileImage, typeIcon;
        FeedImageView mediaImage;

        public ViewHolder(View itemView) {
            super(itemView);
            feedLayout = itemView.findViewById(R.id.linearLayoutFeed);
            userName = itemView.findViewById(R.id.feedUserName);
            linkText = itemView.findViewById(R.id.feedTM);
            profileImage = itemView.findViewById(R.id.feed_top_image);
            typeIcon = itemView.findViewById(R.id.feed_top_image1);
            mediaImage = itemView.findViewById(R.id.mediaFeedImage);
        }
    }
}
