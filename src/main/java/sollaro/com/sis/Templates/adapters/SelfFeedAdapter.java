/*
 * Shows feed items in a RecyclerView using the feed_search_list_item row. Per row it sets a media
 * icon from the type, grey on even rows, a verification tag after the name, and profile and media
 * images through Glide. The viewer's id is read from preferences once, in the constructor. The
 * name's click listener compares it against the item and opens FeedProfileActivity.
 * onBindViewHolder goes through bindItem, which calls bindClick and then setProfileClick for each
 * bound row.
 */
package sollaro.com.sis.Templates.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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

public class SelfFeedAdapter extends RecyclerView.Adapter<SelfFeedAdapter.ViewHolder> {

    private String dpLink;
    private List<TemplateDataFeedItem> items;
    private Context context;
    /**
     * Taken from the "userID" preference once at construction, so a later change to that
     * preference is not seen by this adapter instance.
     */
    private String currentUserId;


    public SelfFeedAdapter(Context context, List<TemplateDataFeedItem> movies) {
        this.context = context;
        this.items = movies;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * Binds the item at position. Type, verified, uname and label must be non-null, since string
     * methods are called on each.
     */
    private void bindItem(SelfFeedAdapter.ViewHolder holder, int position) {
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final TemplateDataFeedItem data = items.get(position);
        // Types other than "1" get the media icon. Type "1" clears the icon.
        if (!data.getType().equals("1")) {
            holder.typeIcon.setImageResource(R.drawable.media_ico);
        } else {
            holder.typeIcon.setImageDrawable(null);
        }
        // Positions 0, 2, 4, ... get grey; odd rows are not set here.
        if(position%2 == 0){
            holder.feedLayout.setBackgroundResource(R.color.bg_grey);
        }
        // Tag chosen by verified: "1" or "3" add [img src=verify/], "4" adds v2, "5" adds v3,
        // other values leave the name alone. For example, "sam" with "5" gives "sam [img
        // src=v3/]".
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
        bindClick(holder, data);
        // done, when present, is rendered as a self-linking anchor with tap handling, but both
        // branches set the view GONE.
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
                .apply(RequestOptions.circleCropTransform())
                .centerInside()
                .into(holder.profileImage);

        // Labels beginning with "null" hide the media view. Others load from MEDIA_BASE_URL plus
        // the label and show it, and both branches set visibility for recycled rows.
        if(data.getLabel().startsWith("null")){
            holder.mediaImage.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(Constant.MEDIA_BASE_URL+data.getLabel())
                    .into(holder.mediaImage);
            holder.mediaImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only forwards to setProfileClick; it is the single place bindItem wires clicks through.
     */
    private void bindClick(SelfFeedAdapter.ViewHolder holder, final TemplateDataFeedItem data) {
        setProfileClick(holder, data);
    }

    private void setProfileClick(SelfFeedAdapter.ViewHolder holder,
                                 final TemplateDataFeedItem data) {
        // Set on each bind so the captured item matches the row currently shown.
        holder.userName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the name check in the other adapters, there is no anonymous or
                        // empty-name check. The only guard is that currentUserId must differ from
                        // the item's name, and substring(0) returns the whole name.
                        if (!currentUserId.equals(data.getUname().substring(0))) {
                            Intent intent = new Intent(context, FeedProfileActivity.class);
                            // userId carries the feed id as text; userName gets an @ prefix, e.g.
                            // "@sam".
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
                            // The extra key here is "currentUserID", with a capital D.
                            intent.putExtra("currentUserID", currentUserId);
                            intent.putExtra("dp", dp);
                            intent.putExtra("userName", uName);
                            intent.putExtra("description", descr);
                            intent.putExtra("cover", cover);
                            intent.putExtra("verify", data.getVerified());
                            context.startActivity(intent);
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(SelfFeedAdapter.ViewHolder viewholder, int position) {
        bindItem(viewholder, position);
    }


    @Override
    public SelfFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_search_list_item, parent, false);
        return new SelfFeedAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports the list's current size; edits made outside need a notify call to show.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the base adapter's id, which is NO_ID without stable ids.
        return super.getItemId(position);
    }

    /**
     * Finds the feed_search_list_item views once per created row for reuse across binds.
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
