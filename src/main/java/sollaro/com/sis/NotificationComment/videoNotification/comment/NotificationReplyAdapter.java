/*
 * Shows one comment's replies as a paginated list, each row with the author's avatar, a line made
 * of the name, an optional marker and the reply text, and the time. Tapping the avatar opens the
 * author's profile. A long-press passes the reply, its position, its id and its text to the
 * ReplyActionListener given at construction. The current user's id and name come from shared
 * preferences when the adapter is created: the name keeps the user's own profile from opening, and
 * the id is removed from mentions in the text handed on.
 */
package sollaro.com.sis.NotificationComment.videoNotification.comment;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;

public class NotificationReplyAdapter extends VideoPaginatedAdapter<ReplyMessageItem, NotificationReplyAdapter.ReplyViewHolder> {

    /**
     * Refreshed from the "dplink" preference on every bind and joined with the picture path.
     */
    private String    imageBaseUrl;

    private AppCompatActivity activity;
    /**
     * May be null, in which case long-presses are consumed without any callback.
     */
    private ReplyActionListener listener;

    private String currentUserId;
    private String currentUserName;

    public NotificationReplyAdapter(AppCompatActivity activity, ReplyActionListener listener) {
        this.activity = activity;
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
        this.listener= listener;
    }

    public interface ReplyActionListener {
        void onReplyLongClick(ReplyMessageItem item, int position,String replyId, String content);
    }

    /**
     * Opens ProfileActivity only when connected, when the author's name is non-empty and when it
     * differs from the current user's name. The author's item id goes in as userId, and the name
     * gets an "@" prefix.
     */
    private void openUserProfile(ReplyMessageItem replyMessageItem){

        if (CheckInternet.isConnected(activity)) {

            if (!replyMessageItem.getUserInfo().getRow().getUserName().equals("")) {

                if(!currentUserName.equals(replyMessageItem.getUserInfo().getRow().getUserName())) {

                    Intent userProfileIntent = new Intent(activity, ProfileActivity.class);
                    String userId = replyMessageItem.getUserInfo().getRow().getItemId();
                    String userName = replyMessageItem.getUserInfo().getRow().getUserName();

                    userProfileIntent.putExtra("userId", userId);
                    userProfileIntent.putExtra("currentUserId", currentUserId);
                    userProfileIntent.putExtra("userName", "@" + userName);
                    activity.startActivity(userProfileIntent);

                }

            } else {

                CustomDialogBox.showNoInternetSheet(activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        ReplyMessageItem item = getItem(position);
        holder.bind(item, holder);
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int loadingType) {
        // Every view type gets the reply layout. attachToRoot is false because the RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_replythread, parent,false);
        return new ReplyViewHolder(view);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView  contentText;
        private TextView  timeText;
        private TextView  badgeText;
        private LinearLayout extraLayout;
        private ConstraintLayout rootLayout;
        private TextView extraText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.image_view_avatar);
            contentText = itemView.findViewById(R.id.text_view_item);
            timeText = itemView.findViewById(R.id.text_view_time);
            badgeText = itemView.findViewById(R.id.comment_reaply_link);
            extraText = itemView.findViewById(R.id.text_view_points);
            extraLayout = itemView.findViewById(R.id.comment_reaply_view);
            rootLayout = itemView.findViewById(R.id.list_comment_root);
        }

        /**
         * holder is the same object as this; it is passed for the adapter position read on
         * long-press.
         */
        void bind(ReplyMessageItem item,ReplyViewHolder holder) {

            // This stays null when the user name is empty. In that case the content text shows
            // only the message.
            Spannable convertedStr = null;

            //ImageView
            imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");

            ((RequestBuilder) Glide.with(activity)
                    .load(imageBaseUrl + item.getUserInfo().getRow().getDisplayPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside())
                    .into(avatar);

            if (!item.getUserInfo().getRow().getUserName().equals("")) {

                // As in the comment rows, "1" or "3" picks the verify marker, "4" v2, "5" v3, and
                // anything else three spaces. The reply text is decoded from HTML and then passed
                // to unescapeOrKeep.
                if(item.getUserInfo().getRow().getVerified().equals("1") || item.getUserInfo().getRow().getVerified().equals("3")){

                         convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                         contentText.setText(convertedStr);

                    }else if(item.getUserInfo().getRow().getVerified().equals("4")){

                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    contentText.setText(convertedStr);

                }else if(item.getUserInfo().getRow().getVerified().equals("5")){

                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    contentText.setText(convertedStr);

                }else {
                   convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    contentText.setText(convertedStr);
                }
            } else {
                contentText.setText(CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
            }

            // The decoded length of the name, so the span colors exactly the name at the start of
            // the line; e.g. "ann" colors 0 to 3. With an empty name the value is 0 and no span is
            // set.
            int EndIndexOfPara = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
            if (convertedStr != null) {
                convertedStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_cyan_blue)), 0, EndIndexOfPara, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            timeText.setText(item.getDate().getTime());
            // Reply rows never show the replies link or its container, since both are hidden on
            // every bind.
            badgeText.setVisibility(View.GONE);
            extraLayout.setVisibility(View.GONE);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUserProfile(item);

                }
            });

            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Read at click time so the position follows later changes. It is -1
                    // (NO_POSITION) if the row has left the adapter.
                    int position =  holder.getAdapterPosition();

                    if (listener != null) {
                        // Every "@" followed by the current user id is removed from the text
                        // handed on. replaceAll treats that pattern as a regular expression.
                        String content = item.getReply().getRow().getReply().replaceAll("@"+currentUserId,"");
                        String replyId = item.getReply().getRow().getReplyId();
                        listener.onReplyLongClick(item, position,replyId,content);
                    }
                    // Returning true consumes the long-press, so no ordinary click follows.
                    return true;
                }
            });

        }
    }


}
