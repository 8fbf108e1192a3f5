/*
 * Binds profile feed rows, each with an author line carrying an optional inline verification
 * marker, an alternating row background, a circular avatar built from the "dplink" preference
 * prefix, and an optional cover image. onBindViewHolder fills the holder and then calls
 * attachClickListener, which makes the author line open ProfileActivity with that author's fields
 * as extras. The avatar prefix is re-read from ISharedPreferenceUtil on every bind, and the
 * signed-in user name and id are read on every tap. Items are kept by reference from the
 * constructor.
 */
package sollaro.com.sis.feed.adapter;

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
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.R;

public class ProfileFeedAdapter2 extends RecyclerView.Adapter<ProfileFeedAdapter2.ProfileFeedViewHolder> {

    private  Context context;

    private List<ProfileSectionDataFeedItem> items;
    /**
     * Reassigned on every bind from the "dplink" preference. Each avatar's getCategoryName() value
     * is appended to this prefix.
     */
    private String  dpLink;

    public ProfileFeedAdapter2(Context context, List<ProfileSectionDataFeedItem> data) {


        this.context = context;
        items = data ;
    }

    protected class ProfileFeedViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        TextViewWithImages text ;
        TextView linkText;
        ImageView avatar ;
        ImageView  badge;
        FeedImageView coverImage;


        public ProfileFeedViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder from item_profile_section_feed_list. The casts
            // require these ids to be these widget types in that layout.
            container = (ConstraintLayout) itemView.findViewById(R.id.consti);
            text = (TextViewWithImages) itemView.findViewById(R.id.textWithImage);
            linkText = (TextView) itemView.findViewById(R.id.linkText);
            avatar = (ImageView) itemView.findViewById(R.id.dpProfile);
            badge = (ImageView) itemView.findViewById(R.id.dpbadge);
            coverImage = (FeedImageView)itemView.findViewById(R.id.imageFeedContent);


        }
    }


    /**
     * One layout serves every row, and viewType is not used.
     */
    public ProfileFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout view you have created for the list rows here
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_section_feed_list, parent, false);
        ProfileFeedViewHolder profileViewHolder = new ProfileFeedViewHolder(view);
        return profileViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfileFeedViewHolder holder, final int position) {
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
       final ProfileSectionDataFeedItem item = items.get(position);

       // The badge is set only when the value is not "1" and is cleared otherwise, so a recycled
       // holder does not keep an earlier row's badge.
       if(!item.getImageUrl().equals("1")){
           holder.badge.setImageResource(R.drawable.background);
       } else {
           holder.badge.setImageDrawable(null);
       }

        // Only even rows get this background and odd rows clear it back to the layout's own, so
        // recycled holders do not show it on odd rows.
        if (position % 2 == 0) {
            holder.container.setBackgroundResource(R.color.myhintoln_clr);
        } else {
            holder.container.setBackgroundResource(0);
        }



        // The title carries the verification level: "1" or "3" appends the verify marker, "4"
        // appends v2, "5" appends v3, and any other value shows the getCreatedDate() text alone.
        // The click handler treats that text as the author's user name. The " [img src=.../]"
        // suffix is handed to TextViewWithImages to render.
        if (item.getTitle().equals("1") ||item.getTitle().equals("3")){
            holder.text.setText(item.getCreatedDate() + " [img src=verify/]");

        }else if(item.getTitle().equals("4")){
            holder.text.setText(item.getCreatedDate() + " [img src=v2/]");
        }
        else if(item.getTitle().equals("5")){
            holder.text.setText(item.getCreatedDate() + " [img src=v3/]");
        }
        else {
            holder.text.setText(item.getCreatedDate()

            );
        }

        // A new listener is set on every bind, replacing the one a recycled holder had from its
        // earlier row.
        attachClickListener(holder,item);

        if (item.getDescription()!= null) {

            // The description is wrapped in an anchor that uses it as both href and text, and
            // LinkMovementMethod makes the anchor tappable. The view is then set to GONE in this
            // branch as in the other.
            holder.linkText.setText(Html.fromHtml("<a href=\"" + item.getDescription() + "\">" + item.getDescription() + "</a> "));
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);


        }else{
            holder.linkText.setVisibility(View.GONE);
        }



        // The avatar URL is the preference prefix plus getCategoryName(). It is circle-cropped and
        // loaded without Glide's cross-fade.
        Glide.with(context)
                .load(dpLink + item.getCategoryName())
                .dontAnimate()
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatar);


        // The cover is shown only when getMemeUrl() does not begin with "null", and its URL is
        // Constant.D followed by that value. getMemeUrl() must be non-null for this check.
        if (!item.getMemeUrl().startsWith("null")) {

            Glide.with(context).load(Constant.D + item.getMemeUrl())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        }else{
            holder.coverImage.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Throws if the list given to the constructor was null.
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    private void attachClickListener(final ProfileFeedAdapter2.ProfileFeedViewHolder holder, final ProfileSectionDataFeedItem item) {
        holder.text.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Any exception in the handler, such as one from a null field, shows the
                        // "Some error occurred" toast instead of propagating.
                        try {
                            // Anonymous or unnamed authors are skipped unless rank is 1
                            if (item.getRank() != 1
                                    && (item.getCreatedDate().toLowerCase().equalsIgnoreCase("anonymous") || TextUtils.isEmpty(item.getCreatedDate()))) {
                                return;
                            }

                            // Tapping your own name does nothing. substring(0) returns the whole
                            // string, so the check compares the stored user name with
                            // getCreatedDate() exactly.
                            String userName = ISharedPreferenceUtil.getInstance().getString("userName");

                            if (!userName.equals(item.getCreatedDate().substring(0)))
                            {
                                Intent i = new Intent(context, ProfileActivity.class);
                                // Appending "" turns a null description into the four-letter
                                // string "null" rather than a null extra.
                                String userId = item.getDescription() + "";
                                String dp = item.getCategoryName();
                                // For example, an author "user1" goes out as "@user1" in the
                                // "userName" extra.
                                String atUserName = "@" + item.getCreatedDate();
                                String description = item.getUserName();
                                String points = item.getAuthorName();
                                String count = item.getShareLink();
                                String cover = item.getCaption();

                                // "count" takes the share link and "points" takes the author name.
                                i.putExtra("count", count);
                                i.putExtra("points", points);
                                i.putExtra("userId", userId);
                                // The current user id is read from the "userID" preference at tap
                                // time, not at bind time.
                                i.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                                i.putExtra("dp", dp);
                                i.putExtra("userName", atUserName);
                                i.putExtra("description", description);
                                i.putExtra("cover", cover);
                                // The raw title value is passed on as "verify", the same value
                                // that chose the marker above.
                                i.putExtra("verify",item.getTitle());

                                context.startActivity(i);
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(context,"Some error occurred",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
