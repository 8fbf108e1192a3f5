/*
 * Lists feed items in a RecyclerView with the feed_design row layout. Each row shows the item's
 * type with an " MC" suffix, a shaded background on even rows, the name with a verification tag,
 * and Glide-loaded profile and media images. A tap on the name starts ProfileActivity with the
 * item's fields, unless the item is anonymous or belongs to the stored user. bindItem does all
 * filling per position, and setProfileClick is called from it so each listener captures the item
 * now bound.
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
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;

public class ProfileFeedAdapter extends RecyclerView.Adapter<ProfileFeedAdapter.ViewHolder> {

    /**
     * Profile image base from the "dplink" preference, refreshed each time a row is bound.
     */
    private String dpLink;
    private List<TemplateDataFeedItem> items;
    private Context context;

    public ProfileFeedAdapter(Context context, List<TemplateDataFeedItem> movies) {
        this.context = context;
        this.items = movies;
    }

    /**
     * Binds one position. Type, verified, uname and label are dereferenced without null checks, so
     * each item must carry them.
     */
    private void bindItem(final ProfileFeedAdapter.ViewHolder holder, int position) {
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        final TemplateDataFeedItem data = items.get(position);
        // The type value is shown with a fixed suffix, e.g. type "5" reads "5 MC".
        holder.typeText.setText(data.getType()+" MC");
        // Only even rows (0, 2, 4, ...) are shaded grey; nothing resets odd rows here.
        if(position%2 == 0){
            holder.feedLayout.setBackgroundResource(R.color.bg_grey);
        }
        // Verified "1" or "3" appends [img src=verify/], "4" appends v2 and "5" appends v3.
        // Anything else shows the plain name, e.g. verified "2" leaves "sam".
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
        setProfileClick(holder, data);
        // A non-null done value is wrapped as a tappable anchor pointing at itself, yet the view
        // is GONE in both branches, so it is not displayed.
        if (data.getDone() != null) {
            holder.linkText.setText(Html.fromHtml(
                    "<a href=\"" + data.getDone() + "\">" + data.getDone() + "</a> "));
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);
        } else {
            holder.linkText.setVisibility(View.GONE);
        }
        // The profile picture URL is the dplink base joined with the item's dp value, cropped to a
        // circle.
        Glide.with(context)
                .load(dpLink+data.getDp())
                .apply(RequestOptions.circleCropTransform())
                .centerInside()
                .into(holder.profileImage);
        // A label that begins with "null" hides the media image. Any other label loads
        // MEDIA_BASE_URL plus the label and makes the view visible, so visibility is reset on
        // every recycle.
        if (data.getLabel().startsWith("null")) {
            holder.mediaImage.setVisibility(View.GONE);
        } else {
            Glide.with(context)
                    .load(Constant.MEDIA_BASE_URL + data.getLabel())
                    .into(holder.mediaImage);
            holder.mediaImage.setVisibility(View.VISIBLE);

        }
    }

    private void setProfileClick(ProfileFeedAdapter.ViewHolder holder,
                                 final TemplateDataFeedItem data) {
        // Rebinding replaces any earlier listener on a recycled row, so the tap always uses the
        // current item's data.
        holder.userName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No action for an item whose index is not 1 when its name is empty or
                        // "anonymous" in any case. An index of 1 skips that check.
                        if (data.getIndex() != 1 && (data.getUname().toLowerCase()
                                .equalsIgnoreCase("anonymous") || TextUtils.isEmpty(data.getUname()))) {
                        } else {
                            // Skips navigation when the stored "userName" equals the item's name,
                            // i.e. the viewer's own entry.
                            if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(data.getUname().substring(0))) {
                                Intent intent = new Intent(context, ProfileActivity.class);
                                // userId here is taken from done as text, and userName is prefixed
                                // with @, e.g. "@sam".
                                String uId = "" + data.getDone();
                                String dp = data.getDp();
                                String uName = "@" + data.getUname();
                                String descr = data.getDescription();
                                String points = data.getPoints();
                                String count = data.getCount();
                                String cover = data.getCover();
                                intent.putExtra("count", count);
                                intent.putExtra("points", points);
                                intent.putExtra("userId", uId);
                                // The viewer's id comes from the "userID" preference and is passed
                                // as "currentUserId".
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
    public void onBindViewHolder(ProfileFeedAdapter.ViewHolder viewholder, int position) {
        bindItem(viewholder, position);
    }

    @Override
    public ProfileFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_design, parent, false);
        return new ProfileFeedAdapter.ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Size of the shared list at call time; changes made elsewhere appear once the adapter is
        // notified.
        return items.size();

    }

    @Override
    public long getItemId(int position) {
        // Falls through to the base adapter, which yields NO_ID when stable ids are off.
        return super.getItemId(position);
    }

    /**
     * Caches the feed_design views on creation, so binding does no lookups.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout feedLayout;
        TextViewWithImages userName;
        TextView linkText, typeText;
        ImageView profileImage;
        FeedImageView mediaImage;

        public ViewHolder(View itemView) {
            super(itemView);
            feedLayout = itemView.findViewById(R.id.linearLayoutProfileFeed);
            userName = itemView.findViewById(R.id.profileFeedUserName);
            linkText = itemView.findViewById(R.id.profileFeedTM);
            profileImage = itemView.findViewById(R.id.setF);
            typeText = itemView.findViewById(R.id.feedTM1);
            mediaImage = itemView.findViewById(R.id.profileMediaFeedImage);
        }
    }
}
