/*
 * Binds notification FeedItems to rows that show a bold first word, the unescaped rest of the text
 * and a grey timestamp, plus an avatar and a thumbnail loaded with Glide. Each bind attaches click
 * handlers: a thumbnail tap picks a destination by the item's type string (group chat, video
 * screen, a comment sheet or the meme screen), and an avatar tap opens the sender's profile. The
 * items list is the activity's own list; the activity appends to it, clears it and calls
 * notifyDataSetChanged, while the adapter only reads it.
 */
package sollaro.com.sis.Notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment;
import sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
    private List<FeedItem> items;
    /**
     * Typed as AppCompatActivity rather than a plain Context because the comment sheets need
     * getSupportFragmentManager.
     */
    private AppCompatActivity context;
    private String imageLink;
    /**
     * Current user's name, read once at construction; the avatar handler compares it with the
     * first word of the notification text.
     */
    private String userName;
    private String currentUserId;
    private String currentText;

    public NotificationsAdapter(AppCompatActivity context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.userName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView avatarImage;
        ImageView thumbnailImage ;
        FeedImageView feedImage ;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            avatarImage = itemView.findViewById(R.id.avatarImage);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
            feedImage = itemView.findViewById(R.id.feedImage);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.notifications_main_item2, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Without a connection a thumbnail tap does nothing. Types "23" and "25" share the image
     * comment sheet, "24" and "26" share the video comment fragment, and any type not listed falls
     * through to openMeme.
     */
    private void setThumbnailClick(ViewHolder viewHolder,FeedItem item){
        viewHolder.thumbnailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isConnected(context)) {
                    if (item.getType().equals("8") || item.getType().equals("15")) {
                        openGroupChat(item);
                    }
                    else if (item.getType().equals("19") || item.getType().equals("20") || item.getType().equals("22") ||
                            item.getType().equals("27")) {
                        openVideo(item);
                    }
                    else if (item.getType().equals("21")) {
                        showVideoCommentSheet(item);
                    }
                    else if (item.getType().equals("23")) {
                        showImageCommentSheet(item);
                    }
                    else if (item.getType().equals("24")) {
                        showVideoCommentFragment(item);
                    }
                    else if (item.getType().equals("25")) {
                        showImageCommentSheet(item);
                    }
                    else if (item.getType().equals("26")) {
                        showVideoCommentFragment(item);
                    } // handle other notification types
                    else {
                        openMeme(item);
                    }
                }
            }
        });
    }

    /**
     * ids is the text split at its first space, so ids[0] is the first word; a tap opens a profile
     * only when that word differs from the stored user name, and shows the no-internet sheet when
     * offline.
     */
    private void setAvatarClick(ViewHolder viewHolder,FeedItem item,String[] ids){
        viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isConnected(context)) {
                     if (!userName.equals(ids[0])) {
                        openProfile(item);
                    }
                }
                else{
                    CustomDialogBox.showNoInternetSheet(context);
                }
            }
        });
    }
    private void setupClickListeners(ViewHolder viewHolder,FeedItem item, String[] ids){
        setThumbnailClick(viewHolder, item);
        setAvatarClick(viewHolder, item, ids);
    }
    /**
     * Builds the row text from the item's text: for "user42 liked your post", leftText is "user42"
     * and rightText is " liked your post" with its leading space, which is unescaped and followed
     * by the timestamp in grey. The first word is located with indexOf, so the text is expected to
     * contain at least one space.
     */
    private void bindItem(ViewHolder viewHolder, int position) {
        // The image base link is read again from preferences on every bind.
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        FeedItem feedItem = items.get(position);
        currentText = feedItem.getText(); // current text
        String[] splitArray = currentText.split(" ",2);
        final int indexFirstSpace = currentText.indexOf(" ");
        final String leftText = currentText.substring(0,indexFirstSpace);
        final String rightText = currentText.substring(indexFirstSpace, currentText.length());
        final String timeText =  feedItem.getTimestamp();
        viewHolder.titleText.setText(Html
                .fromHtml("<b>" + leftText + "</b>" + " " +
                       CustomStringEscapeUtils.unescape(rightText)  + " "
                        + "<font color='#9E9E9E'>" + timeText + "</font>"));
        setupClickListeners(viewHolder, feedItem,splitArray);
        // A profile picture value starting with "null" skips both the avatar and the thumbnail
        // loads; otherwise the avatar is loaded from the dplink preference prefix and
        // circle-cropped.
        if (!feedItem.getProfilePic().startsWith("null")) {
            Glide.with(context)
                    .load(ISharedPreferenceUtil.getInstance().getString("dplink") + feedItem.getProfilePic())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside()
                    .into(viewHolder.avatarImage);
            // A thumbnail ending in .mp4 is shown as a play icon from the image server instead of
            // the file itself.
            if(feedItem.getThumbnail().endsWith(".mp4")){
                Glide.with(context)
                        .load(BaseUrlFetcher.getImageServerUrl() + "play.png")
                        .placeholder(R.drawable.ic_action_user)
                        .into(viewHolder.thumbnailImage);
            }
            else {
                Glide.with(context)
                        .load(imageLink + feedItem.getThumbnail())
                        .placeholder(R.drawable.ic_action_user)
                        .into(viewHolder.thumbnailImage);
            }
        }
        // Both parse methods in the activity set the feed image to "null", so this branch is
        // skipped for the items they build.
        if (!feedItem.getFeedImage().startsWith("null")) {
            Glide.with(context)
                    .load(Constant.IMAGE_BASE_URL + feedItem.getFeedImage())
                    .into(viewHolder.feedImage);
            viewHolder.feedImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(NotificationsAdapter.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * openGroupChat, openVideo and openMeme each parse the content id as an integer, pass it under
     * the same "gid" extra, and start the screen only when the id is non-zero.
     */
    private void openGroupChat(FeedItem feedItem){
        Intent intent = new Intent(context, ExtendedNotificationChatActivity.class);
        int groupId = Integer.parseInt(feedItem.getContentId());
        intent.putExtra("gid", groupId);
        if(groupId!=0){
            context.startActivity(intent);
        }
    }

    private void openVideo(FeedItem feedItem){
        Intent intent = new Intent(context, SingleVideoActivityNew.class);
        int videoId = Integer.parseInt(feedItem.getContentId());
        intent.putExtra("gid", videoId);
        if(videoId!=0){
            context.startActivity(intent);
        }
    }

    private void openMeme(FeedItem feedItem){
        Intent intent = new Intent(context, SingeMemeActivity.class);
        int memeId = Integer.parseInt(feedItem.getContentId());
        intent.putExtra("gid", memeId);
        if(memeId!=0){
            context.startActivity(intent);
        }
    }

    /**
     * The unescaped comment id is the only argument; the fragment is shown as a dialog through the
     * activity's support fragment manager.
     */
    private void showImageCommentSheet(FeedItem feedItem){
        Bundle bundle = new Bundle();
        bundle.putString("commentID", feedItem.getCommentId());
        ImageNotificationFragment fragmentInstance = new ImageNotificationFragment();
        fragmentInstance.setArguments(bundle);
        fragmentInstance.show(context.getSupportFragmentManager(), fragmentInstance.getTag());
    }

    private void showVideoCommentFragment(FeedItem feedItem){
        Bundle bundle = new Bundle();
        bundle.putString("commentID", feedItem.getCommentId());
        VideoNotificationFragment fragmentInstance = new VideoNotificationFragment();
        fragmentInstance.setArguments(bundle);
        fragmentInstance.show(context.getSupportFragmentManager(), fragmentInstance.getTag());
    }

    /**
     * Unlike the other comment views, this one uses the content id, passing it as "mid" together
     * with fromOneVideo set to "0", and does nothing when the id is zero.
     */
    private void showVideoCommentSheet(FeedItem feedItem){
        int videoId = Integer.parseInt(feedItem.getContentId());
        Bundle bundle;
        if(videoId!=0) {
            bundle = new Bundle();
            bundle.putString("mid", String.valueOf(videoId));
            bundle.putString("fromOneVideo", "0");
            VideoCommentBottomSheetFragment fragmentInstance = new VideoCommentBottomSheetFragment();
            fragmentInstance.setArguments(bundle);
            fragmentInstance.show(context.getSupportFragmentManager(), fragmentInstance.getTag());
        }
    }


    /**
     * Items of type "7" never open a profile. Otherwise the profile screen receives the item's
     * user id, the current user id, and the first word of the text prefixed with "@".
     */
    private void openProfile(FeedItem feedItem){
        if(!feedItem.getType().equals("7")) {
            Intent intent = new Intent(context, Prof_NotActivity.class);
            String userId = "" + feedItem.getUserId();
            String notificationHeader = feedItem.getText();
            String userUserName = notificationHeader.substring(0, notificationHeader.indexOf(" "));
            intent.putExtra("userId", userId);
            intent.putExtra("currentUserId",currentUserId);
            intent.putExtra("userName","@"+userUserName);
            context.startActivity(intent);
        }

    }

}
