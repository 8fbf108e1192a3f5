/*
 * Shows reply comments from a notification's video thread as rows in a RecyclerView, using items
 * from the paginated base adapter. Each bound row shows the author's round avatar, a single text
 * line made of the user name, an optional marker token chosen by the verified value and the
 * decoded reply body, and the reply's time; the replies link and reply area are always hidden.
 * Tapping the avatar opens another user's profile if a network is present, and otherwise shows a
 * bottom-sheet notice. A long press passes the item, its position, the reply id and the cleaned
 * text to the listener given to the constructor.
 */
package sollaro.com.sis.NotificationComment.videoNotification.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;

public class NotificationVideoChildCommentAdapter extends VideoPaginatedAdapter<ReplyMessageItem, NotificationVideoChildCommentAdapter.ViewHolder> {

    private Activity activity;
    SharedPreferences preferences;
    /**
     * Link prefix read from default preferences on every render and shared by all holders, so each
     * bind overwrites it.
     */
    String dplink;
    private ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener;
    /**
     * Read once at construction; the long-press handler strips mentions of this id from the reply
     * text.
     */
    private String currentUserID;
    /**
     * The listener may be null, in which case long presses are consumed but nothing is reported.
     */
    public NotificationVideoChildCommentAdapter(Activity activity, ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener) {
        this.activity = activity;
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        currentUserID = sharedPrefs.GetId();
        this.childOnLongClickCommunicatorListener=childOnLongClickCommunicatorListener;
    }

    @Override
    public NotificationVideoChildCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.child_comment_adapter, parent, false);
        return new NotificationVideoChildCommentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationVideoChildCommentAdapter.ViewHolder holder, int position) {
        // getItem comes from the paginated base adapter and returns the item for this adapter
        // position.
        ReplyMessageItem model = getItem(position);
        holder.render(model,holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCommentAuthor;
        private TextView tvAuthorName;
        private TextView tvCommentDetail;
        private TextView tvCommentDate;
        private TextView tvViewReplies;
        private TextView tvReplyMessage;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;

        public ViewHolder(View view) {
            super(view);
            imgCommentAuthor = view.findViewById(R.id.comnt_author_img);
            tvAuthorName = view.findViewById(R.id.comnt_author_name);
            tvCommentDate = view.findViewById(R.id.comnt_date);
            tvViewReplies = view.findViewById(R.id.text_view_replies);
            tvReplyMessage = view.findViewById(R.id.reply_text_message);
            layout_reply = view.findViewById(R.id.ll_reply);
            ll_user_template=view.findViewById(R.id.ll_user_template);

        }

        /**
         * The holder is passed in as well as used implicitly so that the long-press handler can
         * read its live layout position when pressed, not the position at bind time.
         */
        void render(final ReplyMessageItem model, final ViewHolder holder) {

            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            dplink= preferences.getString("dplink", "");

            // The avatar URL is the stored prefix joined directly to the picture path, with no
            // separator added.
            ImageUtil.displayRoundImage(imgCommentAuthor, dplink+ model.getUserInfo().getRow().getDisplayPicture(), null);

            Spannable styledText=null;
            // With an empty user name, styledText stays null, so no text is set on tvAuthorName
            // and no colour span is applied.
            if(!model.getUserInfo().getRow().getUserName().equals("")){
                // The verified value picks the marker: "1" and "3" share one token, "4" and "5"
                // each have their own, and any other value gets none. The reply body is
                // HTML-decoded and then passed through unescapeOrKeep.
                if(model.getUserInfo().getRow().getVerified().equals("1")||model.getUserInfo().getRow().getVerified().equals("3")){
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + "[img src=verify/]" + "  "+ CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
                    tvAuthorName.setText(styledText);
                }else if(model.getUserInfo().getRow().getVerified().equals("4")){
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + "[img src=v2/]" + "  "+ CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
                    tvAuthorName.setText(styledText);
                }else if(model.getUserInfo().getRow().getVerified().equals("5")){
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + "[img src=v3/]" + "  "+ CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
                    tvAuthorName.setText(styledText);
                }else {
                    // Without a marker, three spaces separate the name and reply, where the marker
                    // branches use two on each side.
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReply()).toString()));
                    tvAuthorName.setText(styledText);
                }
            }

            // colour the user name part of the text
            int start = 00;
            // The end index works because the text always starts with the decoded name. For
            // example, the name "ann" gives end 3, so the colour covers characters 0 to 2 only.
            int end = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
            if (styledText != null) {
                styledText.setSpan(new ForegroundColorSpan( ContextCompat.getColor(activity, R.color.commentusername) ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The date object supplies a ready-made time string, so no formatting happens here.
            tvCommentDate.setText(model.getDate().getTime());

            // Child replies have no nested replies, so both reply controls are hidden on every
            // bind. Recycled rows therefore never show them.
            tvViewReplies.setVisibility(View.GONE);
            layout_reply.setVisibility(View.GONE);

            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToUserProfile(model);
                }
            });

            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // getLayoutPosition is read at press time, so the value reflects any inserts
                    // or removals that happened after binding.
                    int pos = holder.getLayoutPosition();
                    if (childOnLongClickCommunicatorListener != null) {
                        // replaceAll treats "@" plus the id as a regular expression. For example,
                        // the reply "@42 hi" with id 42 becomes " hi", with the leading space
                        // kept.
                        String msg=model.getReply().getRow().getReply().replaceAll("@"+currentUserID,"");
                        String replyID=model.getReply().getRow().getReplyId();
                        childOnLongClickCommunicatorListener.onChildLongClickListener(model, pos, replyID,msg);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });

        }
    }

    /**
     * Does nothing when online if the name is empty or matches the stored own user name, so
     * tapping your own avatar opens no profile.
     */
    private void navigateToUserProfile(ReplyMessageItem item) {

        if(isOnline()){

            Intent intent;
            SharedPrefs sharedPrefs = new SharedPrefs(activity);
            if (!item.getUserInfo().getRow().getUserName().equals("")) {
                if (!sharedPrefs.GetUName().equals(item.getUserInfo().getRow().getUserName())) {
                    intent = new Intent(activity, Prof.class);//navigate to other user profile
                    String userid= item.getUserInfo().getRow().getItemId();
                    String uname= item.getUserInfo().getRow().getUserName();
                    // eid is the viewer's own id, read again from SharedPrefs here rather than
                    // taken from currentUserID.
                    String eid= sharedPrefs.GetId();
                    intent.putExtra("userid", userid);
                    intent.putExtra("eid",eid);
                    // The name extra carries an "@" prefix, while userid carries the author's item
                    // id as is.
                    intent.putExtra("name", "@" + uname);
                    activity.startActivity(intent);
                }
            }
        }else {
            // Shown only when isOnline returns false. The single button just dismisses the sheet.
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
        }
    }

    public boolean isOnline() {
        // Reports a connected or connecting active network, not confirmed internet access.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // no active network gives null
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Implemented by the host to act on a long-pressed reply. adapterPos is the layout position
     * taken at press time.
     */
    public interface ChildOnLongClickCommunicatorListener {
        void onChildLongClickListener(ReplyMessageItem replyMessageItem,int adapterPos,String replyID,String msg);
    }

}
