/*
 * Displays reply items as rows of a paged RecyclerView list, with items supplied through the
 * PaginatedAdapter base class's getItem. Each bound row loads the author's avatar from a stored
 * link prefix, writes the author name, an optional badge tag and the reply text into one TextView,
 * and colours only the name part. Tapping the avatar opens another user's profile through
 * navigateToUserProfile, which checks isOnline first. A long press on the row hands the item, its
 * position, its comment id and a trimmed reply text to the listener passed to the constructor.
 */
package sollaro.com.sis.NotificationComment.ImageNotification.adapter;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class NotificationChildCommentAdapter extends PaginatedAdapter<ReplyMessageItem, NotificationChildCommentAdapter.ViewHolder> {

    /**
     * Read once from SharedPrefs in the constructor, so a later change of the stored id is not
     * seen by this adapter instance.
     */
    private String currentUserID;
    /**
     * Both of these are overwritten by every render call, so they hold whatever the most recently
     * bound row read.
     */
    SharedPreferences preferences;
    String dplink;
    private Activity activity;
    private ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener;


    public NotificationChildCommentAdapter(Activity activity, ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener) {
        this.activity = activity;
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        currentUserID = sharedPrefs.GetId();
        this.childOnLongClickCommunicatorListener = childOnLongClickCommunicatorListener;
    }


    /**
     * Implemented by the host screen; it receives the long-pressed item, its layout position, its
     * comment id and the reply text with the current user's id mention stripped.
     */
    public interface ChildOnLongClickCommunicatorListener {
        void onChildLongClickListener(ReplyMessageItem message, int position, String cid, String reply);
    }

    @NonNull
    @Override
    public NotificationChildCommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the inflated row itself; parent is
        // passed only so the layout params resolve.
        return new NotificationChildCommentAdapter.ViewHolder(
                LayoutInflater.
                        from(parent.getContext()).
                        inflate(R.layout.child_comment_adapter, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationChildCommentAdapter.ViewHolder holder, int position) {
        // The holder is passed to its own render so the long-click listener can read its position
        // at click time rather than the bind-time position.
        holder.render(getItem(position), holder);
    }


    /**
     * Does nothing when offline. With a non-empty username it opens Prof only for someone other
     * than the signed-in user, so tapping your own avatar has no effect.
     */
    private void navigateToUserProfile(ReplyMessageItem model) {
        if (isOnline()) {
            SharedPrefs sharedPrefs = new SharedPrefs(activity);
            //not retrieving uname
            if (model.getUserInfo().getRow().getUserName().equals("")) {
                CFAlertDialog dialog_view = new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
            } else {

                // Compares usernames, not ids, against the name kept in SharedPrefs.
                if (!sharedPrefs.GetUName().equals(model.getUserInfo().getRow().getUserName())) {
                    Intent intent = new Intent(activity, Prof.class);
                    // The extra named userid carries the item id, eid carries the viewer's own id,
                    // and name carries the username prefixed with @, for example @ann.
                    String userName = model.getUserInfo().getRow().getItemId();
                    String uname = model.getUserInfo().getRow().getUserName();
                    String eid = sharedPrefs.GetId();
                    intent.putExtra("userid", userName);
                    intent.putExtra("eid", eid);
                    intent.putExtra("name", "@" + uname);
                    activity.startActivity(intent);
                }
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network and yields false; a network that is still
        // connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgCommentAuthor;
        private TextView tvCommentDetail, tvAuthorName, tvCommentDate, tvViewReplies, tvReplyMessage;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCommentAuthor = itemView.findViewById(R.id.comnt_author_img);
            tvAuthorName = itemView.findViewById(R.id.comnt_author_name);
            tvCommentDate = itemView.findViewById(R.id.comnt_date);
            tvViewReplies = itemView.findViewById(R.id.text_view_replies);
            tvReplyMessage = itemView.findViewById(R.id.reply_text_message);
            layout_reply = itemView.findViewById(R.id.ll_reply);
            ll_user_template = itemView.findViewById(R.id.ll_user_template);

        }

        void render(ReplyMessageItem model, ViewHolder holder) {

            //Image picked from server

            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            dplink = preferences.getString("dplink","");
            // With no stored dplink the empty default applies, so the picture value is used as the
            // whole path.
            ImageUtil.displayRoundImage(imgCommentAuthor, dplink+model.getUserInfo().getRow().getDisplayPicture(), null);

            Spannable styledText = null;

            // Getting Username here
            if(!model.getUserInfo().getRow().getUserName().equals("")){
                // Verified codes 1 and 3 share the verify tag, 4 maps to v2 and 5 to v3; any other
                // value gets no tag and a three-space gap instead.
                if (model.getUserInfo().getRow().getVerified().equals("1") || model.getUserInfo().getRow().getVerified().equals("3")) {
                    String sTagEnd = "[img src=verify/]";
                    // Html.fromHtml turns the username markup into text, and concatenation keeps
                    // only its plain characters. The reply text is also decoded from HTML and then
                    // passed through unescapeOrKeep before it is appended.
                    String temp = Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + sTagEnd + "  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString());
                    styledText = new SpannableString(temp);
                    tvAuthorName.setText(styledText);

                } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
                    String sTagEnd = "[img src=v2/]";
                    String temp = Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + sTagEnd + "  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString());
                    styledText = new SpannableString(temp);
                    tvAuthorName.setText(styledText);


                } else if (model.getUserInfo().getRow().getVerified().equals("5")) {
                    String sTagEnd = "[img src=v3/]";
                    String temp = Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  " + sTagEnd + "  " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString());
                    styledText = new SpannableString(temp);
                    tvAuthorName.setText(styledText);


                } else {
                    String temp = Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString());
                    styledText = new SpannableString(temp);
                    tvAuthorName.setText(styledText);

                }
            } else {
                tvAuthorName.setText("");
            }
            // Computed even when the username is empty, in which case no span is applied, since
            // styledText stays null.
            int usrnameleng = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();

            // no spannable is built when the username is empty
            if (styledText != null) {
                ForegroundColorSpan fcsusername = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername));
                // The name always starts the string, so the span from 0 to the decoded name length
                // colours just the name. For a username of ann the length is 3, and characters 0
                // to 2 take the username colour while the tag and the reply keep the default
                // colour.
                styledText.setSpan(fcsusername, 0, usrnameleng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvCommentDate.setText(model.getDate().getTime());
            // Both are hidden on every bind, so a recycled row never shows the reply counter or
            // the reply layout for these items.
            tvViewReplies.setVisibility(View.GONE);
            layout_reply.setVisibility(View.GONE);



            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUserProfile(model);

                }
            });

            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The position is read when the long press happens, so it reflects any
                    // insertions or removals since binding.
                    int pos = holder.getLayoutPosition();

                    if (childOnLongClickCommunicatorListener != null) {

                        //remove the current user's mention from the reply
                        String replaceCurrentName = model.getReply().getRow().getReplyText().replaceAll("@" + currentUserID,"");
                        String cid = model.getReply().getRow().getCommentId();

                        childOnLongClickCommunicatorListener.onChildLongClickListener(model,pos,cid,replaceCurrentName);
                    }

                    // Returning true consumes the long press even when no listener is set, so no
                    // click event follows it.
                    return true;
                }
            });



        }
    }

}
