package sollaro.com.sis.feed.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.R;

/**
 * Adapter that shows feed items in a RecyclerView, each bound to a view holder containing its views
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    private List<FeedItem> items;
    private AppCompatActivity activity;
    private String userId;
    private String userName;
    private String imageLink;
    private String displayPictureLink;
    private String postText;

    /**
     * @param activity is the appcompat activity
     * @param items lists of feed item
     */
    public FeedAdapter(AppCompatActivity activity, List<FeedItem> items) {

        this.activity = activity;
        this.items = items;
        // Read once at construction; a later login change is not seen until a new adapter is made.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    protected class FeedViewHolder extends RecyclerView.ViewHolder {

        TextView caption;
        ImageView thumbnail;
        ImageView playIcon;
        FeedImageView feedImage;

        /**
         * sets the views inside view holder
         * @param itemView the inflated item layout
         */
        public FeedViewHolder(View itemView) {
            super(itemView);

            caption = (TextView) itemView.findViewById(R.id.caption);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
            feedImage = (FeedImageView) itemView.findViewById(R.id.feed_image);

        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * @param viewHolder the view holder the data is bound to
     * @param position the position of the item in the list
     */
    private void bindFeedItem(FeedViewHolder viewHolder, int position) {

        // The link prefixes are reread from shared preferences on every bind, so a changed prefix
        // shows up on the next scroll.
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        displayPictureLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        FeedItem item = items.get(position);

        postText = item.getName();
        // The caption starts with the user name up to the first space; with no space the whole
        // text is the user name. For "amy posted a meme" the bold part is "amy" and the rest is
        // " posted a meme".
        int endOfUserName = postText.indexOf(" ");
        if (endOfUserName < 0) {
            endOfUserName = postText.length();
        }
        String userNames = postText.substring(0, endOfUserName);
        // The rest of the caption is unescaped before going into HTML, and the time is appended in
        // grey.
        String preparedText = "<b>" + userNames + "</b> "
                + CustomStringEscapeUtils.unescape(postText.substring(endOfUserName, postText.length())) +
                " <font color='#9E9E9E'>" + item.getTime() + "</font>";

        viewHolder.caption.setText(Html.fromHtml(preparedText));

        String[] splitCaption = item.getName().split(" ", 2);
        bindInteractions(viewHolder, item, splitCaption);

        // The server marks an absent picture with text starting with "null", so a prefix check is
        // used rather than a null check.
        if (!item.getProfilePic().startsWith("null")) {
            String feedImageUrl = ISharedPreferenceUtil.getInstance().getString("dplink") +item.getProfilePic();
            RequestBuilder feedImageGlideRequest = com.bumptech.glide.Glide.with(activity)
                    .load(feedImageUrl)
                    .apply(RequestOptions.circleCropTransform())
                    .dontAnimate();
            feedImageGlideRequest.into(viewHolder.thumbnail);

            // A video item gets a fixed play icon; type "9" items use the display picture prefix,
            // others the image prefix.
            if (item.getImage().endsWith(".mp4")) {
                String playMemeImageUrl = BaseUrlFetcher.getBaseUrl() + "play.png";
                RequestBuilder playMemeImageGlideRequest = com.bumptech.glide.Glide.with(activity).load(playMemeImageUrl).placeholder(R.drawable.profile_default);
                playMemeImageGlideRequest.into(viewHolder.playIcon);
            } else {
                if(item.getType().equals("9")){
                    RequestBuilder videoImageGlideRequest = com.bumptech.glide.Glide.with(activity).load(displayPictureLink+item.getImage()).placeholder(R.drawable.profile_default);
                    videoImageGlideRequest.into(viewHolder.playIcon);
                }else {
                    RequestBuilder imageGlideRequest = com.bumptech.glide.Glide.with(activity).load(imageLink + item.getImage()).placeholder(R.drawable.profile_default);
                    imageGlideRequest.into(viewHolder.playIcon);
                }
            }
        } else {
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageDrawable(null);
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.playIcon);
            viewHolder.playIcon.setImageDrawable(null);
        }

        // The view is made visible when there is a feed image and hidden otherwise, so a recycled
        // holder does not keep a previous item's image.
        if (!item.getFeedImage().startsWith("null")) {
            String mainThumbnailUrl = Constant.MEDIA_URL + item.getFeedImage();
            RequestBuilder mainThumbnailGlideRequest = com.bumptech.glide.Glide.with(activity).load(mainThumbnailUrl);
            mainThumbnailGlideRequest.into(viewHolder.feedImage);
            viewHolder.feedImage.setVisibility(View.VISIBLE);
        } else {
            com.bumptech.glide.Glide.with(activity).clear(viewHolder.feedImage);
            viewHolder.feedImage.setVisibility(View.GONE);
        }
    }

    private void attachOpenClickListener(FeedViewHolder viewHolder, FeedItem item){
        viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing without a connection; types other than "1", "2" and "9" are
                // ignored.
                if (CheckInternet.isConnected(activity)) {
                    switch (item.getType()) {
                        case "1":
                        case "2":
                            openMemeActivity(item);
                            break;
                        case "9":
                            openProfile(item);
                            break;
                    }
                }
            }
        });
    }

    private void openProfile(FeedItem item){
        // Only reached for type "9", so this check always passes.
        if (!item.getType().equals("7")) {
            Intent notIntent = new Intent(activity, Prof_NotActivity.class);
            String userIdSelected = "" + item.getUserId();
            String name = item.getName();
            // Same user name rule as the caption: text before the first space (the whole text when
            // there is none), prefixed with "@".
            int endOfName = name.indexOf(" ");
            String extractedUserName = "@" + (endOfName < 0 ? name : name.substring(0, endOfName));
            notIntent.putExtra("userId", userIdSelected);
            notIntent.putExtra("currentUserId", userId);
            notIntent.putExtra("userName", extractedUserName);
            activity.startActivity(notIntent);
        }
    }

    private void openMemeActivity(FeedItem item){
        Intent memeIntent = new Intent(activity, SingeMemeActivity.class);
        // A non-numeric post id throws NumberFormatException; an id of 0 opens nothing.
        int screenNumber = Integer.parseInt(item.getPostId());
        memeIntent.putExtra("gid", screenNumber);
        if (screenNumber != 0) {
            activity.startActivity(memeIntent);
        }
    }

    private void bindInteractions(FeedViewHolder viewHolder, FeedItem item, String[] splitCaption){
        attachOpenClickListener(viewHolder, item);
    }

    /**
     * @param viewHolder the view holder the data is bound to
     * @param position the position of the item in the list
     */
    @Override
    public void onBindViewHolder(FeedViewHolder viewHolder, int position) {
        bindFeedItem(viewHolder, position);
    }

    /**
     * @param viewGroup the parent the new view is attached to
     * @param viewType the type of the new view
     * @return viewholder
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.feed_item, viewGroup, false);
        return new FeedViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
