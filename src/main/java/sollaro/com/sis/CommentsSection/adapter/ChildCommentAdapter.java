/*
 * Adapter for the reply rows under a comment, built on PaginatedAdapter, which supplies the items
 * through getItem. onCreateViewHolder inflates each row and onBindViewHolder hands the item to
 * ViewHolder.render. render loads the avatar, builds one line made of the username, a badge token
 * and the reply text, colours the username, and wires the click handlers. A tap on the avatar goes
 * through navigateToUserProfile, which calls isOnline first. A long press passes the reply to the
 * listener given to the constructor.
 */
package sollaro.com.sis.CommentsSection.adapter;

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
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class ChildCommentAdapter extends PaginatedAdapter<ReplyMessageItem, ChildCommentAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Read once in the constructor; the long-press handler uses it to strip "@<id>" mentions of
     * the current user from the reply text.
     */
    private String currentUserID;
    /**
     * Adapter-level fields that render reassigns on every bind, so every holder reads the same
     * latest value.
     */
    SharedPreferences preferences;
    String dplink;
    /**
     * May be null; the long-press handler checks it before calling.
     */
    private ChildCommentAdapter.ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener;

    public ChildCommentAdapter(Activity activity, ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener) {
        this.activity = activity;
        SharedPrefs prefs = new SharedPrefs(activity);
        this.currentUserID = prefs.GetId();
        this.childOnLongClickCommunicatorListener = childOnLongClickCommunicatorListener;
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
     */
    @Override
    public ChildCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.child_comment_adapter, parent, false);

        // Return a new holder instance
        ChildCommentAdapter.ViewHolder viewHolder = new ChildCommentAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    /**
     * The holder passes itself to render so the long-press handler can read its position when the
     * press happens.
     */
    @Override
    public void onBindViewHolder(ChildCommentAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        ReplyMessageItem model = getItem(position);

        // Set item views based on your views and data model
        holder.render(model, holder);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgCommentAuthor;
        private TextView tvAuthorName, tvCommentDate, tvCommentDetail, tvViewReplies, tvReplyMessage;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;

        /**
         * View lookups run once per holder and are reused on every later bind.
         */
        public ViewHolder(View view) {
            super(view);
            this.imgCommentAuthor = (ImageView) itemView.findViewById(R.id.comnt_author_img);
            this.tvAuthorName = (TextView) itemView.findViewById(R.id.comnt_author_name);
            this.tvCommentDate = (TextView) itemView.findViewById(R.id.comnt_date);

            this.tvViewReplies = (TextView) itemView.findViewById(R.id.text_view_replies);

            this.tvReplyMessage = (TextView) itemView.findViewById(R.id.reply_text_message);

            this.layout_reply = (LinearLayout) itemView.findViewById(R.id.ll_reply);


            this.ll_user_template = (RelativeLayout) itemView.findViewById(R.id.ll_user_template);
        }

        /**
         * Each bind fully resets text, visibility and listeners, so nothing from the previous item
         * on a recycled row survives.
         */
        void render(ReplyMessageItem model, ViewHolder holder) {
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            dplink = preferences.getString("dplink", "");
            // The avatar URL is the stored "dplink" prefix followed by the picture path; with no
            // stored prefix the default "" leaves only the path.
            ImageUtil.displayRoundImage(this.imgCommentAuthor, dplink + model.getUserInfo().getRow().getDisplayPicture(), null);

            // Stays null when the username is empty, which makes the colour step below skip.
            Spannable Unamed = null;
            // When uname is empty, tvAuthorName shows only the reply text.
            if (!model.getUserInfo().getRow().getUserName().equals("")) {
                // Badge choice: verified "1" or "3" inserts "[img src=verify/]", "4" inserts "v2",
                // "5" inserts "v3", and any other value inserts three spaces. Concatenation turns
                // the decoded username into a plain String, so only its text survives. For
                // example, user "ann" with verified "4" and reply "hi" gives "ann  [img src=v2/]
                // hi".
                if (model.getUserInfo().getRow().getVerified().equals("1") ||
                        model.getUserInfo().getRow().getVerified().equals("3")) {
                    Unamed = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+
                            "  [img src=verify/]  " + (CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString()))
                    );
                    tvAuthorName.setText(Unamed);
                } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
                    Unamed = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+
                            "  [img src=v2/]  " + (CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString()))
                    );
                    tvAuthorName.setText(Unamed);

                } else if (model.getUserInfo().getRow().getVerified().equals("5")) {
                    Unamed = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+
                            "  [img src=v3/]  " + (
                                    CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString())));
                    tvAuthorName.setText(Unamed);
                } else {
                    Unamed = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString()));
                    tvAuthorName.setText(Unamed);

                }
            } else {
                // With no username the row shows only the unescaped reply text, uncoloured.
                tvAuthorName.setText(CustomStringEscapeUtils.unescapeOrKeep(Html.fromHtml(model.getReply().getRow().getReplyText()).toString()));
            }


            // The span runs from 0 up to the length of the same HTML-decoded username used as the
            // prefix, so it covers exactly the name: "ann" colours characters 0 to 3.
            int start = 0;
            int end = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
            int status = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
            ForegroundColorSpan fcsBlack = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername));
            if (Unamed != null) {
                Unamed.setSpan(fcsBlack, start, end, status);
            }

            tvCommentDate.setText(model.getDate().getTime());
            // The replies link and reply area are hidden on every bind, so reply rows never show
            // nested-reply controls.
            tvViewReplies.setVisibility(View.GONE);
            layout_reply.setVisibility(View.GONE);


            // A new listener is set on each bind, replacing the old one, so a recycled row opens
            // the profile of its current item.
            this.imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUserProfile(model);
                }
            });

            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens, not at bind time, so it
                    // reflects any moves made since the bind.
                    int po = holder.getLayoutPosition();
                    if (childOnLongClickCommunicatorListener != null) {
                        String replyText = model.getReply().getRow().getReplyText();
                        String pattern = "@";
                        // replaceAll treats "@"+id as a regular expression and removes every
                        // match. For example, id "42" and text "@42 thanks" give " thanks",
                        // keeping the leading space.
                        replyText = replyText.replaceAll(pattern + currentUserID, "");
                        String commentid = model.getReply().getRow().getCommentId();
                        childOnLongClickCommunicatorListener.onChildLongClickListener(model, po,commentid,replyText);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });


        }

    }


    /**
     * When offline this shows a dialog. When online, it does nothing for an empty username or for
     * the current user's own name. Otherwise it opens the profile screen with the target's item
     * id, the current user's id and the name prefixed with "@".
     */
    private void navigateToUserProfile(ReplyMessageItem replyMessageItem) {
        boolean isOnline = isOnline();
        if (isOnline) {
            SharedPrefs prefs = new SharedPrefs(activity);
            if (!replyMessageItem.getUserInfo().getRow().getUserName().equals("")) {
                if (!prefs.GetUName().equals(replyMessageItem.getUserInfo().getRow().getUserName())) {
                    Intent intent = new Intent(activity, Prof.class);
                    String userid = replyMessageItem.getUserInfo().getRow().getItemId();
                    String uname = replyMessageItem.getUserInfo().getRow().getUserName();
                    String eid = prefs.GetId();
                    intent.putExtra("userid", userid);
                    intent.putExtra("eid", eid);
                    intent.putExtra("name", "@" + uname);
                    activity.startActivity(intent);
                }
            }
        } else {
                // A bottom-sheet alert whose single button only dismisses it; no retry is
                // attempted.
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
        }

    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, and a connection still
     * being set up counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * The receiver gets the item, its layout position, the comment id and the reply text with the
     * current user's mentions already removed.
     */
    public interface ChildOnLongClickCommunicatorListener{
        void onChildLongClickListener(ReplyMessageItem item, int pos, String commentId, String replyText);
    }

}
