/*
 * Binds video feed items to rows of a RecyclerView, each showing a badge, a name with a
 * verification marker, an avatar and a cover image. onBindViewHolder hands off to populate, which
 * fills the row from the item at that position and then attaches click listeners through bindItem.
 * Tapping the name or the avatar opens VideoProfileActivity with the item's profile fields as
 * extras, unless the name matches the signed-in user's name in shared preferences. The list passed
 * to the constructor is kept as is, so getItemCount and each bind read its current contents.
 */
package sollaro.com.sis.Videos.adapter;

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
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter4 extends RecyclerView.Adapter<VideoFeedAdapter4.ViewHolder> {
    private String dpLink;
    private Context context;
    private List<VideoDataFeedItem> items;

    public VideoFeedAdapter4(Context context, List<VideoDataFeedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        populate(holder, position);
    }

    private void populate(ViewHolder holder, int position) {
        // Reread from shared preferences on every bind and used as the prefix of the avatar
        // address.
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");

        final VideoDataFeedItem item = items.get(position);

        // Views are recycled, so the badge is set for items whose check type is not "1" and
        // cleared otherwise.
        if(!item.getCheckType().equals( "1")){
            holder.badge.setImageResource(R.drawable.adminbadge);
        } else {
            holder.badge.setImageDrawable(null);
        }
        // Even positions (0, 2, 4 and so on) get card_color; for odd positions the background is
        // not touched.
        if (position %2==0)
        {
            holder.root.setBackgroundResource(R.color.card_color);
        }
        // The verification code picks an inline image tag appended to the name: "1" or "3" gives
        // verify, "4" gives v2, "5" gives v3, and any other value leaves the plain name.
        if(item.getVeri().equals( "1") || item.getVeri().equals( "3")){
            holder.title.setText (item.getUserName () + " [img src=verify/]");

        }else if (item.getVeri().equals( "4")){
            holder.title.setText (item.getUserName () + " [img src=v2/]");

        }else if (item.getVeri().equals( "5")){
            holder.title.setText (item.getUserName () + " [img src=v3/]");

        }else{
            holder.title.setText (item.getUserName ());

        }
        // The link is filled in, but the description view stays hidden either way
        if (item.getVideoUrl() !=null){

            holder.description.setText(Html.fromHtml("<a href=\"" + item.getVideoUrl() + "\">" + item.getVideoUrl() + "</a> "));
            holder.description.setMovementMethod(LinkMovementMethod.getInstance());

            holder.description.setVisibility(View.GONE);
        }else{
            holder.description.setVisibility(View.GONE);

        }
        // An avatar path whose text begins with "null" counts as missing; clearing the Glide
        // target removes an image left in a recycled row.
        if (!item.getAvatarUrl().startsWith("null")) {
            Glide.with(context).load(dpLink + item.getAvatarUrl()).circleCrop().apply(RequestOptions.circleCropTransform()).into(holder.avatar);

        } else {
            Glide.with(context).clear(holder.avatar);
        }
        // The cover comes from Constant.videoUrl1 plus the status text and is hidden when that
        // text begins with "null", as with the avatar.
        if (!item.getStatusText().startsWith("null")) {
            Glide.with(context).load(Constant.videoUrl1+item.getStatusText()).into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        } else {
            holder.coverImage.setVisibility(View.GONE);
        }

        bindItem (holder, item);
    }

    private void bindItem (ViewHolder holder, VideoDataFeedItem item) {
        setClickListeners (holder, item);
    }
    /**
     * Listeners are replaced on every bind, so a recycled row always opens the profile of the item
     * it currently shows.
     */
    private void setClickListeners (ViewHolder holder, VideoDataFeedItem item) {
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile when position is 1, or when the name is neither "anonymous"
                // (in any case) nor empty; the empty check runs first, so a null name opens
                // nothing.
                if (item.getPosition() == 1 || (!(TextUtils.isEmpty(item.getUserName()) || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")))) {
                    // substring(0) yields the whole name; when it equals the stored userName the
                    // tap does nothing, so users do not open their own profile from here.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                        Intent intent = new Intent(context, VideoProfileActivity.class);
                        // Concatenating with "" turns the id into a String for the extra.
                        String userId = item.getUserId() + "";
                        String dp = item.getAvatarUrl();
                        // The profile screen receives the name with an "@" prefix, so a name N is
                        // sent as "@N".
                        String id_byProtocol = "@" + item.getUserName();
                        String desc = item.getDescription();
                        String rank = item.getPoints();
                        String count = item.getCount();
                        String cover = item.getCover();

                        intent.putExtra("count", count);
                        intent.putExtra("points", rank);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", id_byProtocol);
                        intent.putExtra("description", desc);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", item.getVeri());
                        context.startActivity(intent);
                    }
                }
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Same condition and same extras as the title listener; a change to one has to be
                // repeated here.
                if (item.getPosition() == 1 || (!(TextUtils.isEmpty(item.getUserName()) || item.getUserName().toLowerCase().equalsIgnoreCase("anonymous")))) {
                    if(!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(0))) {
                        Intent intent = new Intent(context, VideoProfileActivity.class);
                        String userId = item.getUserId() + "";
                        String dp = item.getAvatarUrl();
                        String id_byProtocol = "@" + item.getUserName();
                        String desc = item.getDescription();
                        String rank = item.getPoints();
                        String count = item.getCount();
                        String cover = item.getCover();

                        intent.putExtra("count", count);
                        intent.putExtra("points", rank);
                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                        intent.putExtra("dp", dp);
                        intent.putExtra("userName", id_byProtocol);
                        intent.putExtra("description", desc);
                        intent.putExtra("cover", cover);
                        intent.putExtra("verify", item.getVeri());
                        context.startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.item_video_feed, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView.Adapter, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {


        ImageView badge;
        FeedImageView coverImage;
        ConstraintLayout root;


        ImageView verifyIcon;
        TextView description;
        TextViewWithImages title;
        ImageView avatar;

        public ViewHolder (View itemView) {
            super (itemView);

            title = (TextViewWithImages) itemView.findViewById(R.id.feed_title);
            description = (TextView) itemView.findViewById(R.id.feed_desc);
            avatar = (ImageView) itemView.findViewById (R.id.avatar_img);
            badge = (ImageView) itemView.findViewById (R.id.badge_img);
            coverImage = (FeedImageView) itemView.findViewById (R.id.cover_imgfgfg);
            root = (ConstraintLayout) itemView.findViewById(R.id.rootLayout);
            verifyIcon = itemView.findViewById(R.id.verify_icon);
        }
    }
}
