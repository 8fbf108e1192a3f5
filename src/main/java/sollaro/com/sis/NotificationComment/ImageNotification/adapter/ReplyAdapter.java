/*
 * Renders one comment's replies as rows with an avatar, a name prefix carrying a marker chosen
 * from the verified code, the decoded reply text and the time. Tapping an avatar opens that
 * author's profile. A long press sends the reply to the ReplyActionListener with every "@" plus
 * viewer-id mention removed from the text. The viewer's id is read once at construction, while the
 * avatar base link is re-read on every bind.
 */
package sollaro.com.sis.NotificationComment.ImageNotification.adapter;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;

public class ReplyAdapter extends PaginatedAdapter<ReplyMessageItem, ReplyAdapter.ReplyViewHolder> {

    private AppCompatActivity activity;
    private String userId;
    private ReplyActionListener listener;

    public ReplyAdapter(AppCompatActivity activity, ReplyActionListener listener) {
        this.activity = activity;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.listener = listener;
    }

    /**
     * Does nothing offline. With a connection, it opens ProfileActivity unless the author name is
     * empty or equals the stored viewer name. Viewer name and id are read from preferences on
     * every call, and the target id comes from the author's item id.
     */
    private void openProfile(ReplyMessageItem item) {
        if (CheckInternet.isConnected(activity)) {
            if (!item.getUserInfo().getRow().getUserName().equals("")) {

                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserInfo().getRow().getUserName())) {
                    Intent profileIntent = new Intent(activity, ProfileActivity.class);
                    String userId = item.getUserInfo().getRow().getItemId();
                    String userName = item.getUserInfo().getRow().getUserName();
                    String cuserId = ISharedPreferenceUtil.getInstance().getString("userID");
                    profileIntent.putExtra("userId", userId);
                    profileIntent.putExtra("currentUserId", cuserId);
                    profileIntent.putExtra("userName", "@" + userName);
                    activity.startActivity(profileIntent);
                }
            } else {
                CustomDialogBox.showNoInternetSheet(activity);
            }
        }
    }

    /**
     * Overwritten from "dplink" on every bind and shared by all holders of this adapter.
     */
    private String imageBaseUrl;

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        // Passes the holder itself so the long-press handler can read its current adapter
        // position.
        holder.bind(getItem(position), holder);
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reply_item_run, parent, false));
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView messageView, timeView, badgeView, labelView;
        private LinearLayout replyContainer;
        private ConstraintLayout itemLayout;

        public ReplyViewHolder(@NonNull View view) {
            super(view);
            avatarView = view.findViewById(R.id.user_image_iv);
            messageView = view.findViewById(R.id.comment_title_tv);
            timeView = view.findViewById(R.id.time_tv);
            badgeView = view.findViewById(R.id.replies_tv);
            labelView = view.findViewById(R.id.time_txt_tv);
            replyContainer = view.findViewById(R.id.rl_reply_lay);
            itemLayout = view.findViewById(R.id.comment_cl);
        }

        void bind(final ReplyMessageItem item, final ReplyViewHolder holder) {
            String text;
            imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");

            Glide.with(activity)
                    .load(imageBaseUrl + item.getUserInfo().getRow().getDisplayPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside()
                    .into(avatarView);

            SpannableString spannableString = null;

            // With an empty user name, only the reply text is shown, without a name prefix.
            if (!item.getUserInfo().getRow().getUserName().equals("")) {
                // Codes "1" or "3" insert the verify marker, "4" inserts v2, "5" inserts v3, and
                // any other code inserts spaces only. The reply text is decoded from HTML and then
                // passed through CustomStringEscapeUtils.unescapeOrKeep.
                if (item.getUserInfo().getRow().getVerified().equals("1") || item.getUserInfo().getRow().getVerified().equals("3")) {
                    text = Html.fromHtml(item.getUserInfo().getRow().
                            getUserName()) + "  [img src=verify/]  "
                            + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReplyText()).toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);

                } else if (item.getUserInfo().getRow().getVerified().equals("4")) {
                    text = Html.fromHtml(item.getUserInfo().getRow().
                            getUserName()) + "  [img src=v2/]  "
                            + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReplyText()).toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);


                } else if (item.getUserInfo().getRow().getVerified().equals("5")) {
                    text = Html.fromHtml(item.getUserInfo().getRow().
                            getUserName()) + "  [img src=v3/]  "
                            + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReplyText()).toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);

                } else {
                    text = Html.fromHtml(item.getUserInfo().getRow().
                            getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReplyText()).toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);
                }
            } else {
                messageView.setText(CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReplyText()).toString()));
            }



            // The span is applied only when a name prefix was built, and it covers as many
            // characters as the decoded name has.
            int mlength = Html.fromHtml(item.getUserInfo().getRow().
                    getUserName()).length();
            if (spannableString != null) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.black_words_color)), 0, mlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            timeView.setText(item.getDate().getTime());
            // The badge and nested reply container are hidden on every reply row.
            badgeView.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);

            avatarView.setOnClickListener(v -> {
                openProfile(item);

            });
            itemLayout.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (listener != null) {
                    // replaceAll treats "@" plus the viewer id as a regular expression and removes
                    // each match. With id "42", "@42 hi" becomes " hi".
                    String message = item.getReply().getRow().getReplyText().replaceAll("@" + userId, "");
                    String replyId = item.getReply().getRow().getReplyId();
                    listener.onReplyAction(item, pos, replyId, message);
                }
                return true;
            });
        }
    }

    /**
     * Receives the pressed reply, its position at press time, its id and its text with the viewer
     * mentions removed.
     */
    public interface ReplyActionListener {
        void onReplyAction(ReplyMessageItem item, int position, String replyId, String message);
    }
}
