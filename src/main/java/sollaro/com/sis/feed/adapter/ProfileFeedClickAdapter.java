/*
 * Binds profile feed rows just as the author-line adapter does, with an alternating background, a
 * verification marker after the author text, a circular avatar and an optional cover. The
 * differences are that the cover comes from getMemeUrlAlias(), the signed-in user id is cached
 * once in the constructor, and both the author text and the avatar open ProfileActivity.
 * onBindViewHolder fills each holder and then calls attachClickListeners, which sets both tap
 * handlers with identical intent extras. dpLink is re-read from ISharedPreferenceUtil on every
 * bind, while the user name is read on every tap.
 */
package sollaro.com.sis.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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

public class ProfileFeedClickAdapter extends RecyclerView.Adapter<ProfileFeedClickAdapter.ProfileFeedClickViewHolder> {

    private  Context context;

    private List<ProfileSectionDataFeedItem> items;
    /**
     * dpLink is refreshed from the "dplink" preference on every bind. currentUserId is read only
     * once, in the constructor.
     */
    private String  dpLink,currentUserId;


    public ProfileFeedClickAdapter(Context context, List<ProfileSectionDataFeedItem> data) {


        this.context = context;
        items = data ;
        // Because this value is cached, a later change to the "userID" preference is not seen by
        // an existing adapter. Both tap handlers send this cached value as "currentUserId".
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    protected class ProfileFeedClickViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout container;
        TextViewWithImages text ;
        TextView linkText;
        ImageView avatar ;
        ImageView  badge;
        FeedImageView coverImage;


        public ProfileFeedClickViewHolder(View itemView) {
            super(itemView);

            // The casts require these ids in item_profile_section_feed_list to be these widget
            // types.
            container = (ConstraintLayout) itemView.findViewById(R.id.consti);
            text = (TextViewWithImages) itemView.findViewById(R.id.textWithImage);
            linkText = (TextView) itemView.findViewById(R.id.linkText);
            avatar = (ImageView) itemView.findViewById(R.id.dpProfile);
            badge = (ImageView) itemView.findViewById(R.id.dpbadge);
            coverImage = (FeedImageView)itemView.findViewById(R.id.imageFeedContent);
        }
    }

    /**
     * Every row uses one layout, whatever the viewType.
     */
    public ProfileFeedClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout view you have created for the list rows here
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_section_feed_list, parent, false);
        ProfileFeedClickViewHolder profileViewHolder = new ProfileFeedClickViewHolder(view);
        return profileViewHolder;
    }

    @Override
    public void onBindViewHolder(final ProfileFeedClickViewHolder holder, final int position) {
        // Re-read on every bind, so a changed "dplink" preference shows on rows bound afterwards.
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
       final ProfileSectionDataFeedItem item = items.get(position);

       // Set only when the value is not "1"; otherwise cleared so recycled holders do not keep
       // the badge.
       if(!item.getImageUrl().equals("1")){
           holder.badge.setImageResource(R.drawable.background);
       }else{
           holder.badge.setImageDrawable(null);
       }

        // Even rows only; odd rows reset to the layout's own background, so recycled ones do not
        // keep this one.
        if (position % 2 == 0) {
            holder.container.setBackgroundResource(R.color.myhintoln_clr);
        } else {
            holder.container.setBackgroundResource(0);
        }


        // The title selects the marker: "1" or "3" gives verify, "4" gives v2, "5" gives v3, and
        // anything else gives the plain getCreatedDate() text.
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

        // Sets new listeners on both the author text and the avatar each bind, replacing a
        // recycled holder's earlier ones.
        attachClickListeners(holder,item);

        if (item.getDescription()!= null) {

            // The description is wrapped in a self-linking anchor made tappable by
            // LinkMovementMethod. The view is set to GONE in both branches.
            holder.linkText.setText(Html.fromHtml("<a href=\"" + item.getDescription() + "\">" + item.getDescription() + "</a> "));
            holder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.linkText.setVisibility(View.GONE);


        }else{
            holder.linkText.setVisibility(View.GONE);
        }


        // The avatar is the preference prefix plus getCategoryName(), circle-cropped and loaded
        // without the cross-fade.
        Glide.with(context)
                .load(dpLink + item.getCategoryName())
                .apply(RequestOptions.circleCropTransform())
                .dontAnimate()
                .into(holder.avatar);


        // The cover URL is Constant.D plus getMemeUrlAlias(). Values that begin with "null" hide
        // the cover instead, and the value must be non-null for this check.
        if (!item.getMemeUrlAlias().startsWith("null")) {

            Glide.with(context).load(Constant.D + item.getMemeUrlAlias())
                    .into(holder.coverImage);
            holder.coverImage.setVisibility(View.VISIBLE);
        }else{
            holder.coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        // Uses RecyclerView's default, which returns NO_ID.
        return super.getItemId(position);
    }

    /**
     * The two handlers have identical bodies, so tapping the author text or the avatar opens the
     * same profile. Unlike the other profile adapter, neither handler checks for anonymous or
     * empty authors or for rank.
     */
    private void attachClickListeners(final ProfileFeedClickAdapter.ProfileFeedClickViewHolder holder, final ProfileSectionDataFeedItem item) {

        holder.text.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Any exception inside the handler is caught and shown as the "Some error
                        // occurred" toast.
                        try {
                            String userName = ISharedPreferenceUtil.getInstance().getString("userName");

                            // Tapping your own name does nothing. substring(0) yields the whole
                            // string, so this is an exact comparison with getCreatedDate().
                            if (!userName.equals(item.getCreatedDate().substring(0))) {
                                Intent i = new Intent(context, ProfileActivity.class);
                                // Concatenating "" sends the string "null" when the description is
                                // null.
                                String userId = item.getDescription() + "";
                                String dp = item.getCategoryName();
                                // For example, the author text "user1" becomes "@user1".
                                String atUserName = "@" + item.getCreatedDate();
                                String description = item.getUserName();
                                String points = item.getAuthorName();
                                String count = item.getShareLink();
                                String cover = item.getCaption();

                                // "count" takes the share link and "points" takes the author name,
                                // as in the other profile adapter.
                                i.putExtra("count", count);
                                i.putExtra("points", points);
                                i.putExtra("userId", userId);
                                i.putExtra("currentUserId", currentUserId);
                                i.putExtra("dp", dp);
                                i.putExtra("userName", atUserName);
                                i.putExtra("description", description);
                                i.putExtra("cover", cover);
                                i.putExtra("verify",item.getTitle());

                                context.startActivity(i);
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(context,"Some error occurred",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Mirrors the author-text handler so that a tap on the avatar behaves the same way.
        holder.avatar.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try {
                            String userName = ISharedPreferenceUtil.getInstance().getString("userName");

                            // This is the same self-tap check, so tapping your own avatar does
                            // nothing.
                            if (!userName.equals(item.getCreatedDate().substring(0))) {
                                Intent i = new Intent(context, ProfileActivity.class);
                                String userId = item.getDescription() + "";
                                String dp = item.getCategoryName();
                                String atUserName = "@" + item.getCreatedDate();
                                String description = item.getUserName();
                                String points = item.getAuthorName();
                                String count = item.getShareLink();
                                String cover = item.getCaption();

                                i.putExtra("count",count );
                                i.putExtra("points", points);
                                i.putExtra("userId", userId);
                                i.putExtra("currentUserId", currentUserId);
                                i.putExtra("dp", dp);
                                i.putExtra("userName", atUserName);
                                i.putExtra("description", description);
                                i.putExtra("cover", cover);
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
