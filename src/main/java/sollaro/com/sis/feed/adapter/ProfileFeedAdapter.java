/*
 * Shows a list of profile entries, one row each, with the entry's user name (taken from
 * getCreatedDate) plus an optional marker chosen by getTitle, a count line, a circular avatar and
 * an optional cover image. RecyclerView calls onCreateViewHolder to inflate profile_feed_item and
 * look up its views once, then onBindViewHolder, which hands the holder and position to bindItem.
 * bindItem reads the picture base link from shared preferences again on every bind, while the
 * current user id is read only once, in the constructor. Tapping the name text opens
 * ProfileActivity for that entry unless it is the stored user's own name.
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

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.R;

/**
 * Adapter that lists profile entries with their avatar, name, meme count and cover image;
 * tapping a name opens that profile.
 *
 */

public class ProfileFeedAdapter extends RecyclerView.Adapter<ProfileFeedAdapter.ProfileFeedViewHolder> {

    private Context context;
    private List<ProfileSectionDataFeedItem> items;
    private String userId;
    private String displayPictureLink;

    /**
     *
     * @param context holds the environment of the application
     * @param items the entries to show
     */
    public ProfileFeedAdapter(Context context, List<ProfileSectionDataFeedItem> items) {
        this.context = context;
        this.items = items;
        // Read once here, so a later change to "userID" in preferences is not seen by this adapter
        // instance.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    protected class ProfileFeedViewHolder extends RecyclerView.ViewHolder {

        TextView linkText;
        ImageView avatar;
        TextView memeCountText;
        TextView extraText;
        ConstraintLayout actionsLayout;
        TextViewWithImages content;
        FeedImageView coverImage;
        ConstraintLayout rootLayout;

        /**
         *  binds the following views of the layout:
         *  <li>linktext</li>
         *  <li>avatar</li>
         *  <li>coverimage</li>
         *  <li>rootlayout</li>
         *  <li>memecount</li>
         * @param itemView the inflated item layout
         */
        public ProfileFeedViewHolder(View itemView) {
            super(itemView);

            rootLayout = (ConstraintLayout) itemView.findViewById(R.id.root_layout);
            content = (TextViewWithImages) itemView.findViewById(R.id.content);
            linkText = (TextView) itemView.findViewById(R.id.link_text);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            memeCountText = (TextView) itemView.findViewById(R.id.meme_count);
            coverImage = (FeedImageView) itemView.findViewById(R.id.cover_image_view);
            extraText = (TextView) itemView.findViewById(R.id.tv_extra);
            actionsLayout = (ConstraintLayout) itemView.findViewById(R.id.actions_layout);
        }
    }

    private void bindItem(ProfileFeedViewHolder viewHolder, int position) {
        // Fetched again on each bind, so every row uses whatever "dplink" holds at the time it is
        // bound.
        displayPictureLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        ProfileSectionDataFeedItem item = items.get(position);
        // The count text comes from getImageUrl with " MC" appended; for "12" the row shows "12
        // MC".
        viewHolder.memeCountText.setText(item.getImageUrl() + " MC");

        // Even rows get the second background and odd rows reset it to the layout's own, so
        // recycled views do not keep it.
        if (position % 2 == 0) {
            viewHolder.rootLayout.setBackgroundResource(R.color.feed_item_background_two);
        } else {
            viewHolder.rootLayout.setBackgroundResource(0);
        }

        // getTitle works as a code that picks the marker appended after the name: "1" and "3" both
        // get verify, "4" gets v2, "5" gets v3, and any other code gets no marker. For example,
        // title "4" with name "amy" sets "amy [img src=v2/]". The title must not be null here.
        if(item.getTitle().equals("1") || item.getTitle().equals("3")){
            viewHolder.content.setText(item.getCreatedDate() + " [img src=verify/]");}
        else if(item.getTitle().equals("4"))
            viewHolder.content.setText(item.getCreatedDate()+" [img src=v2/]");
        else if(item.getTitle().equals("5"))
            viewHolder.content.setText(item.getCreatedDate()+" [img src=v3/]");

        else {
            viewHolder.content.setText(item.getCreatedDate());}

        attachProfileClickListener(viewHolder, item);

            // Only the non-null case fills the link text and makes it clickable, but both branches
            // leave the view GONE.
            if(item.getDescription()!=null){
                viewHolder.linkText.setText(Html.fromHtml("<a href=\"" + item.getDescription() + "\">" + item.getDescription() + "</a> "));
                viewHolder.linkText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.linkText.setVisibility(View.GONE);
            }else{
                viewHolder.linkText.setVisibility(View.GONE);
            }

            // The avatar URL is the base link plus getCategoryName, cropped to a circle;
            // dontAnimate avoids a fade when recycled rows load new images.
            RequestBuilder imageGlideRequest = com.bumptech.glide.Glide.with(context).load(displayPictureLink+item.getCategoryName()).apply(RequestOptions.circleCropTransform()).dontAnimate();
            imageGlideRequest.into(viewHolder.avatar);

            // Any value that starts with "null", such as "null" or "null.jpg", counts as no cover,
            // and the view is hidden. Otherwise MEDIA_URL is prefixed and the view is shown again,
            // in case a recycled row had hidden it.
            if(!item.getMemeUrlAlias().startsWith("null")) {
                String imageUrl = Constant.MEDIA_URL + item.getMemeUrlAlias();
                RequestBuilder videoImageGlideRequest = com.bumptech.glide.Glide.with(context).load(imageUrl);
                videoImageGlideRequest.into(viewHolder.coverImage);
                viewHolder.coverImage.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.coverImage.setVisibility(View.GONE);
            }

    }

    private void attachProfileClickListener(ProfileFeedViewHolder viewHolder, ProfileSectionDataFeedItem item){
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // substring(0) returns the same text, so this is a plain comparison of the
                    // stored user name with the entry's name; tapping your own entry does nothing.
                    if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getCreatedDate().substring(0))) {
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        // String concatenation turns a null description into the text "null"
                        // rather than a null extra.
                        String userId = "" + item.getDescription();
                        String dpLink = item.getCategoryName();
                        String userName = "@" + item.getCreatedDate();
                        String description = item.getUserName();
                        String points = item.getAuthorName();
                        String memeCount = item.getShareLink();
                        String cover = item.getCaption();
                        profileIntent.putExtra("count", memeCount);
                        profileIntent.putExtra("points", points);
                        profileIntent.putExtra("userId", userId);
                        // The qualified field is needed because the local userId above shadows it;
                        // the local holds the tapped entry's id, the field holds the viewer's.
                        profileIntent.putExtra("currentUserId", ProfileFeedAdapter.this.userId
                        );
                        profileIntent.putExtra("dp", dpLink);
                        profileIntent.putExtra("userName", userName);
                        profileIntent.putExtra("description", description);
                        profileIntent.putExtra("cover", cover);
                        profileIntent.putExtra("verify", item.getTitle());
                        context.startActivity(profileIntent);
                    }
                }catch (Exception e){
                    // Any exception thrown while reading the item or starting the activity ends in
                    // this short toast rather than leaving the listener.
                    Toast.makeText(context,"Some error occurred",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * it binds the item with its viewholder
     */
    @Override
    public void onBindViewHolder(ProfileFeedViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    /**
     * inflates the item layout and creates a new view holder for it
     * @return the new view holder
     */
    @Override
    public ProfileFeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Passing the parent with attachToRoot false lets the layout use the parent's layout
        // params while RecyclerView attaches the view itself.
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.profile_feed_item, viewGroup, false);
        return new ProfileFeedViewHolder(inflatedView);
    }

    /**
     *
     * @return number of items
     */
    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read on every call, so changes to the shared list
        // show up once the adapter is notified.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The superclass returns RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }
}
