/*
 * Shows the replies to a video comment as a paginated RecyclerView list, with paging inherited
 * from VideoPaginatedAdapter. Each row shows the author's avatar, then the author's name, a marker
 * chosen from the verified field and the HTML-decoded reply text, and the reply time. Like counts
 * and the action row are hidden. Tapping the avatar or the text opens the author's profile unless
 * the author is the logged-in user. A long press reports the reply's id, its text and its current
 * position to the ReplyActionListener supplied by the host.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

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
import com.bumptech.glide.request.RequestOptions;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;

public class ReplyAdapter extends VideoPaginatedAdapter<ReplyMessageItem, ReplyAdapter.ReplyViewHolder> {

    private String dpLink;
    private AppCompatActivity activity;
    /**
     * Both are read once from shared preferences in the constructor. openProfile compares the
     * author name with currentUserName, and the long-press handler strips mentions of
     * currentUserId.
     */
    private String currentUserId, currentUserName;
    private ReplyActionListener replyActionListener;

    public interface ReplyActionListener {
        /**
         * Called on long press with the item, its adapter position at that moment, the reply id
         * (in userId) and the reply text (in userName) with mentions of the current user removed.
         */
        void onReplyLongPressed(ReplyMessageItem item, int position,String userId,String userName);
    }

    public ReplyAdapter(AppCompatActivity activity, ReplyActionListener longPressListener) {
        this.activity = activity;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
        this.replyActionListener = longPressListener;
    }

    /**
     * Does nothing when offline. Otherwise the profile screen opens only when the author name is
     * non-empty and differs from the logged-in user's name, so tapping one's own reply stays on
     * this screen. The name is passed with a leading "@".
     */
    private void openProfile(ReplyMessageItem item) {

        if (CheckInternet.isConnected(activity)) {
            if (!item.getUserInfo().getRow().getUserName().equals("")) {
                if (!currentUserName.equals(item.getUserInfo().getRow().getUserName())) {
                    Intent i = new Intent(activity, ProfileActivity.class);
                    String userId = item.getUserInfo().getRow().getItemId();
                    String name=item.getUserInfo().getRow().getUserName();
                    i.putExtra("userId", userId);
                    i.putExtra("currentUserId", currentUserId);
                    i.putExtra("userName", "@"+name);
                    activity.startActivity(i);
                }
            } else {

                CustomDialogBox.showNoInternetSheet(activity);
            }

        }
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reply_item_ui, parent, false));
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        // The holder is passed along so the long-press handler can read the row's current adapter
        // position rather than the index it had when it was bound.
        holder.bind(getItem(position),holder);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextViewWithImages commentText;
        private TextView timeText, likesText, extraText;
        private LinearLayout actionsLayout;
        private ConstraintLayout itemLayout;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            commentText = itemView.findViewById(R.id.commentText);
            timeText = itemView.findViewById(R.id.timeText);
            likesText = itemView.findViewById(R.id.likesText);
            extraText = itemView.findViewById(R.id.extraText);
            actionsLayout = itemView.findViewById(R.id.actionsLayout);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }

        private void bind(final ReplyMessageItem item, ReplyViewHolder holder) {
            // The avatar URL is the "dplink" preference prefix joined to the author's picture
            // path. The prefix is read again on every bind, and the circle crop makes the avatar
            // round.
            dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
            Glide.with(activity).load(dpLink + item.getUserInfo().getRow().getDisplayPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside()
                    .into(avatar);

            SpannableString ss=null;
            // With an empty author name only the reply text is shown.
            if (!item.getUserInfo().getRow().getUserName().equals("")) {
                // Verified values 1 and 3 share the verify marker, 4 uses v2 and 5 uses v3. Any
                // other value puts three plain spaces between the name and the text.
                if (item.getUserInfo().getRow().getVerified().equals("1") || item.getUserInfo().getRow().getVerified().equals("3")) {
                    ss = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) +
                            "  [img src=verify/]  " +
                            CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    commentText.setText(ss);
                } else if (item.getUserInfo().getRow().getVerified().equals("4")) {
                    ss = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) +
                            "  [img src=v2/]  " +
                            CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    commentText.setText(ss);
                } else if (item.getUserInfo().getRow().getVerified().equals("5")) {
                    ss = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) +
                            "  [img src=v3/]  " +
                            CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    commentText.setText(ss);
                } else {
                    ss = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) +"   " +
                            CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
                    commentText.setText(ss);
                }
            } else {
                commentText.setText(CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(item.getReply().getRow().getReply()).toString()));
            }
            // The colored span covers exactly the HTML-decoded name at the start of ss. For a name
            // "a&amp;b", Html.fromHtml yields "a&b", so characters 0 to 3 turn sky blue. When the
            // name is empty, ss stays null and no span is set.
            int firstSoptEnd = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
            ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.skyBlue));
            if (ss != null) {
                ss.setSpan(fcs, 0, firstSoptEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            timeText.setText(item.getDate().getTime());
            // Replies have no likes or reply actions, so both views are hidden on every bind.
            likesText.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProfile(item);
                }
            });

            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProfile(item);
                }
            });

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Read at press time, so items removed or inserted since binding do not shift
                    // the reported position. RecyclerView returns NO_POSITION (-1) while the row
                    // is being laid out or removed.
                    final int position = holder.getAdapterPosition();
                    if (replyActionListener!=null){
                        // replaceAll treats its first argument as a regular expression. With
                        // currentUserId 42, "@42 thanks" becomes " thanks".
                        String msg=item.getReply().getRow().getReply().replaceAll("@"+currentUserId,"");
                        // Despite its name, userId holds the reply's id ("rid"): the comment
                        // adapter sends it as cid to delete or edit this reply.
                        String userId=item.getReply().getRow().getReplyId();
                        replyActionListener.onReplyLongPressed(item,position,userId,msg);
                    }

                    // Returning true consumes the long press so it is not handled further.
                    return true;
                }
            });

        }
    }
}
