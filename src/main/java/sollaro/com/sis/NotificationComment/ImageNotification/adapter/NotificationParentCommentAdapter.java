/*
 * Shows a paginated list of top-level comments on a notification screen and lets the user open
 * replies, reply, and copy, delete or edit replies. The outer adapter builds one ViewHolder per
 * comment; each holder draws the author line and date, then creates and owns a
 * NotificationChildCommentAdapter that fills the nested reply list. Reply pages are fetched
 * through the activity-scoped CommentListViewModel and appended to that child adapter, five per
 * page. Deletes and edits are posted through the same view model and applied to the child list
 * when the server answers "1". Long presses on comments go out through listener interfaces, and
 * replies go out through the CommentReplyCommunicator, so the hosting screen drives the input.
 */
package sollaro.com.sis.NotificationComment.ImageNotification.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.viewModel.CommentListViewModel;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment;

/**
 * The activity passed in is cast to FragmentActivity and LifecycleOwner before any network call,
 * so it must be both or the first reply, delete or edit request fails with a ClassCastException.
 */
public class NotificationParentCommentAdapter extends PaginatedAdapter<AItem, NotificationParentCommentAdapter.ViewHolder> {
    private int memeID;
    /**
     * Read once from SharedPrefs when the adapter is built. It is sent as "uname" on delete and
     * edit, and compared with a reply's item id to decide whether DELETE is offered.
     */
    private String currentUserID;
    private Activity activity;
    private OnLongClickCommunicatorListener listener;
    private CommentReplyCommunicator commentReplyCommunicator;

    public NotificationParentCommentAdapter(Activity activity, int memeID, CommentReplyCommunicator commentReplyCommunicator) {
        this.activity = activity;
        this.commentReplyCommunicator = commentReplyCommunicator;
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        // The constructor does not store memeID, so that field stays 0.
        currentUserID = sharedPrefs.GetId();
    }

    @Override
    public NotificationParentCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(NotificationParentCommentAdapter.ViewHolder holder, int position) {
        // Binding works entirely inside the holder: render wires every click handler against this
        // one model.
        AItem model = getItem(position);
        holder.render(model, holder);
    }

    public void setOnLongClickListener(OnLongClickCommunicatorListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a long press on a top-level comment. It receives the
     * item, its layout position, the member id and the raw comment text.
     */
    public interface OnLongClickCommunicatorListener {
        void onLongClickListener(AItem listItemData, int layoutPosition, String id, String comments);
    }

    private void navigateToUserProfile(AItem model) {
        if (isOnline()) {
            Intent intent;
            String eid;
            String name;

            SharedPrefs sharedPrefs = new SharedPrefs(activity);
            if (model.getUserInfo().getRow().getUserName().equals("")) {
                new CFAlertDialog.Builder(activity)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                if (sharedPrefs.GetUName().equals(model.getUserInfo().getRow().getUserName())) {
                    return;
                }
                intent = new Intent(activity, Prof.class);
                String userid = model.getUserInfo().getRow().getRowId();
                String ename = model.getUserInfo().getRow().getUserName();
                eid = sharedPrefs.GetId();
                intent.putExtra("userid", userid);
                intent.putExtra("eid", eid);
                name = "@" + ename;
                intent.putExtra("name", name);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Returns false when there is no active network (null NetworkInfo) and true while it is
     * connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Implemented by the host, which receives the author name as plain text, the comment id and a
     * child adapter already attached to that row's reply list, so a posted reply can be shown
     * under the right comment.
     */
    public interface CommentReplyCommunicator {
        void onReplyComment(String userName, String rid, NotificationChildCommentAdapter childCommentAdapter);
    }

    /**
     * Each holder keeps its own reply-list state (child adapters, the adapter last long-pressed),
     * and all reply actions on its comment work on that state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        String dplink;
        SharedPreferences preferences;
        private RecyclerView childRecyclerView;
        private TextViewWithImages tvAuthorName;
        private ImageView imgCommentAuthor;
        private TextView tvCommentDate;
        private ProgressBar progressBar;
        private TextView tvCommentDetail;
        private TextView tvViewReplies;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;
        private TextView tvReplyMessage;
        private NotificationChildCommentAdapter notificationChildCommentAdapter;
        /**
         * Captured at long-press time so a later delete works on the list that was pressed, even
         * if the RecyclerView has since been given another adapter.
         */
        private NotificationChildCommentAdapter longPressedChildAdapter;


        public ViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            childRecyclerView = itemView.findViewById(R.id.rvChildComments);

            imgCommentAuthor = itemView.findViewById(R.id.comnt_author_img);
            tvAuthorName = itemView.findViewById(R.id.comnt_author_name);
            tvCommentDate = itemView.findViewById(R.id.comnt_date);

            tvViewReplies = itemView.findViewById(R.id.text_view_replies);
            tvReplyMessage = itemView.findViewById(R.id.reply_text_message);
            layout_reply = itemView.findViewById(R.id.ll_reply);
            ll_user_template = itemView.findViewById(R.id.ll_user_template);

        }


        void render(final AItem model, ViewHolder holder) {
            // Marking the holder non-recyclable keeps each row's nested reply adapter and
            // visibility state from being reused for another comment while scrolling.
            holder.setIsRecyclable(false);
            // A fresh child adapter on every bind. The reply list is only attached to a
            // RecyclerView once the replies link or the reply area is tapped.
            notificationChildCommentAdapter = new NotificationChildCommentAdapter(activity, childOnLongClickCommunicatorListener);

            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The stored "dplink" prefix, or "" when unset, is joined directly to the author's
            // picture path to form the image address.
            dplink = preferences.getString("dplink", "");

            ImageUtil.displayRoundImage(imgCommentAuthor, dplink + model.getUserInfo().getRow().getDisplayPicture(), null);
            Spannable styledText = null;

            if (!model.getUserInfo().getRow().getUserName().equals(null)) {

                // The verified code picks which inline image tag goes between name and text: "1"
                // or "3" use verify, "4" uses v2, "5" uses v3, and anything else gets plain
                // spacing. Comment text is HTML-decoded and then Java-unescaped, so a stored "\n"
                // shows as a line break.
                if ((model.getUserInfo().getRow().getVerified().equals("1")) || (model.getUserInfo().getRow().getVerified().equals("3"))) {
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " + StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(styledText);

                } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " + StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(styledText);

                } else if (model.getUserInfo().getRow().getVerified().equals("5")) {
                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " + StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(styledText);

                } else {

                    styledText = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " + StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(styledText);
                }

            }
            // The color span covers only the decoded user name, from index 0 to its length, so for
            // "amy" characters 0 to 3 are colored and the tag and comment text are not.
            int secondPartEnd = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)), 0, secondPartEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvCommentDate.setText(model.getDate().getTime());

            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUserProfile(model);
                }
            });

            // hasReplies is a count string. "0" hides the link; "3" shows "View 3 " followed by
            // the localized replies word.
            String reply = model.getComment().getRow().getHasReplies();

            if (reply.equals("0")) {
                tvViewReplies.setVisibility(View.GONE);
            } else {
                tvViewReplies.setText("View " + reply + " " + activity.getResources().getString(R.string.comment_replies));

            }
            layout_reply.setVisibility(View.VISIBLE);

            // Returning true consumes the long press, so no ordinary click fires afterwards.
            // Nothing is sent when no listener has been set.
            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    if (listener != null) {
                        String id = model.getComment().getRow().getMemberId();
                        String comments = model.getComment().getRow().getText();
                        comments.replaceAll("@" + currentUserID, comments);
                        listener.onLongClickListener(model, position, id, comments);
                    }
                    return true;
                }
            });


            layout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The colored span is built here, but only its plain string reaches the
                    // communicator, together with this comment's id as the reply target.
                    String rid = model.getComment().getRow().getCommentId();
                    Spannable userName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()));
                    int secondPartEnd = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
                    userName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)), 0, secondPartEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Puts the fragment into reply mode and attaches a new child adapter to this
                    // row's rvChildComments before handing it over, so replies posted by the host
                    // land in this row's list.
                    ImageNotificationFragment.setReplyMode(true);
                    NotificationChildCommentAdapter childCommentAdapter = new NotificationChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                    childCommentAdapter.setupRecyclerView(activity, itemView, R.id.rvChildComments);

                    commentReplyCommunicator.onReplyComment(userName.toString(), rid, childCommentAdapter);

                }
            });

            // The replies link toggles the reply area. If the reply bar is visible it is hidden
            // and replies load from page 1; if it is already hidden it is shown again.
            tvViewReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String cid = model.getComment().getRow().getCommentId();
                    String ename = model.getComment().getRow().getUserName();

                    // The RecyclerView's adapter is detached first so the list is rebuilt from
                    // scratch rather than appended to stale items.
                    childRecyclerView.setAdapter(null);
                    notificationChildCommentAdapter = null;

                    if (notificationChildCommentAdapter == null) {

                        if (layout_reply.getVisibility() == View.VISIBLE) {

                            layout_reply.setVisibility(View.GONE);

                            notificationChildCommentAdapter = new NotificationChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                            notificationChildCommentAdapter.setupRecyclerView(activity, itemView, R.id.rvChildComments);
                            // Page size 5 means the child adapter asks for the next page through
                            // onLoadPage after every five items. Page 1 is fetched directly and
                            // later pages through loadMore.
                            notificationChildCommentAdapter.setPageSize(5);
                            notificationChildCommentAdapter.clearItems();

                            getReplyCommentList(1, cid, ename);

                            notificationChildCommentAdapter.setPageListener(new PageListener() {
                                @Override
                                public void onPageLoaded(int page) {

                                }

                                @Override
                                public void onLoadPage(int page) {
                                    loadMore(page, cid, ename);
                                }

                                @Override
                                public void onEndReached() {

                                }
                            });

                        } else {
                            if (layout_reply.getVisibility() == View.GONE) {
                                layout_reply.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Records which child adapter is currently in this row's reply list before showing the
         * options, since deleteComment removes the item from that adapter.
         */
        NotificationChildCommentAdapter.ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener = new NotificationChildCommentAdapter.ChildOnLongClickCommunicatorListener() {
            @Override
            public void onChildLongClickListener(ReplyMessageItem listItemData, int layoutPosition, String id, String comments) {
                longPressedChildAdapter = (NotificationChildCommentAdapter) childRecyclerView.getAdapter();
                editAndDeleteComment(listItemData, layoutPosition, id, comments);
            }
        };

        /**
         * Options depend on ownership: another user's reply offers only COPY (index 0); your own
         * offers COPY and DELETE (index 1). The chosen index is matched in the switch.
         */
        private void editAndDeleteComment(ReplyMessageItem listItemData, int layoutPosition, String rId, String comments) {

            String[] listItems;

            if (!currentUserID.equals(listItemData.getUserInfo().getRow().getItemId())) {
                listItems = new String[]{"COPY"};
            } else {
                listItems = new String[]{"COPY", "DELETE"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please select option ");

            builder.setItems(listItems, (dialog, which) -> {
                switch (which) {
                    case 0:
                        copyToClipBoard(comments);
                        break;
                    case 1:
                        callMethodForDeleteReplyComment(listItemData, layoutPosition, rId, comments);
                        break;
                    case 2:
                        editReplyCommentMethod(listItemData, layoutPosition, rId, comments);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        private void callMethodForDeleteReplyComment(ReplyMessageItem listItemData, int layoutPosition, String rId, String comments) {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                        // The text is Java-escaped before sending, so a newline goes out as the
                        // two characters backslash and n, matching the escaped form used when
                        // displaying.
                        String escapedReply = StringEscapeUtils.escapeJava(comments);
                        deleteComment(layoutPosition, rId, escapedReply);

                    })
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }

        /**
         * Opens a bottom sheet with the comment box filled with the unescaped original. Submit
         * sends both the original and the edited text, and Cancel only dismisses the sheet.
         */
        private void editReplyCommentMethod(ReplyMessageItem listItemData, int layoutPosition, String rid, String comments) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
            View sheetView = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_editcomment, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
            final EditText editTextComment = sheetView.findViewById(R.id.edt_comment);
            Button buttonSubmit = sheetView.findViewById(R.id.buttonSubmit);
            Button buttonCancel = sheetView.findViewById(R.id.buttonCancel);

            editTextComment.setText(StringEscapeUtils.unescapeJava(comments.toString()));

            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String edited = editTextComment.getText().toString();
                    callApiForEditComment(listItemData, layoutPosition, rid, edited, comments, mBottomSheetDialog);

                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.dismiss();


                }
            });

            // Keep the parent from stealing scroll gestures while the comment box is touched
            editTextComment.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent regains interception only when the finger lifts. Returning false
                    // lets the EditText handle the touch itself, including cursor placement and
                    // scrolling.
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }

        /**
         * Posts uname, cid, reply and the Firebase token to "del_reply.php" as raw text. A null
         * response shows the generic error; "1" removes the item at the pressed position; any
         * other answer shows a not-allowed toast. Both non-null paths refresh the child list.
         */
        private void deleteComment(int layoutPosition, String rId, String comments) {

            Map<String, String> comment = new HashMap<>();
            comment.put("uname", currentUserID);
            comment.put("cid", rId);
            comment.put("reply", comments);
            comment.put("token", FirebaseInstanceId.getInstance().getToken());
            CommentListViewModel commentViewModel = ViewModelProviders.of((FragmentActivity) activity)
                    .get(CommentListViewModel.class);
            // Copied into a final local before the asynchronous call so the observer uses the
            // adapter pressed now, even if longPressedChildAdapter changes before the response.
            final NotificationChildCommentAdapter childAdapter = longPressedChildAdapter;
            commentViewModel.loadRawText(comment, "del_reply.php").observe((LifecycleOwner) activity, response -> {
                if (response == null) {
                    showErrorMessage(null);
                } else {
                    if (response.equals("1")) {
                        childAdapter.removeItem(layoutPosition);
                        Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                        childAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                        childAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Sends the original ("com") and edited text with the reply id and token. The sheet is
         * dismissed on every outcome. Only "1" updates the item in place, and a non-null failure
         * response is shown as the toast text.
         */
        private void callApiForEditComment(ReplyMessageItem listItemData, int layoutPosition, String rid, String edited, String comments, final BottomSheetDialog mBottomSheetDialog) {

            Map<String, String> comment = new HashMap<>();
            comment.put("uname", currentUserID);
            comment.put("rid", rid);
            comment.put("com", comments);
            comment.put("edited", edited);
            comment.put("token", FirebaseInstanceId.getInstance().getToken());
            CommentListViewModel commentViewModel = ViewModelProviders.of((FragmentActivity) activity)
                    .get(CommentListViewModel.class);
            commentViewModel.editComment(comment).observe((LifecycleOwner) activity, response -> {
                if (response == null) {
                    mBottomSheetDialog.dismiss();
                    showErrorMessage(null);
                } else if (response.equals("1")) {
                    mBottomSheetDialog.dismiss();
                    Time t = new Time(Time.getCurrentTimezone());
                    // The date label is the Time object's seconds field plus one with an "s"
                    // suffix, so a seconds value of 0 gives "1s".
                    int seconds = t.second + 1;
                    String date = String.valueOf(seconds) + "s";
                    listItemData.getReply().getRow().setReplyText(edited);
                    listItemData.getReply().getRow().setDate(date);
                    listItemData.getReply().getRow().setReplyId(rid);
                    // Writes the updated item back at the same position in this holder's child
                    // adapter, so the list shows the new text without a reload.
                    notificationChildCommentAdapter.setItem(listItemData, layoutPosition);

                } else {
                    mBottomSheetDialog.dismiss();
                    showErrorMessage(response.toString());
                }
            });
        }

        private void showErrorMessage(String error) {
            // Null or empty errors fall back to the generic message, so a server reply of "" still
            // produces a toast.
            if (error == null || error.equals("")) {
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }

        }

        private void copyToClipBoard(String comments) {
            // Comments are stored Java-escaped, so they are unescaped first and the clipboard
            // receives real line breaks rather than backslash sequences.
            comments = StringEscapeUtils.unescapeJava(comments);

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText(null, comments);

            // When the clipboard service is unavailable the copy is skipped silently, with no
            // error shown.
            if (clipboard == null) {
                return;
            } else {
                clipboard.setPrimaryClip(clip);
            }
        }

        /**
         * Requests one further page of replies for comment cid, with the page number as a string
         * (page 2 becomes "2"), and appends any non-null result to the current child adapter.
         */
        private void loadMore(int page, String cid, String eName) {

            Map<String, String> comment = new HashMap<>();
            comment.put("cid", cid);
            comment.put("uname", eName);
            comment.put("token", FirebaseInstanceId.getInstance().getToken());
            comment.put("a", "1");
            comment.put("page", String.valueOf(page));
            CommentListViewModel commentViewModel = ViewModelProviders.of((FragmentActivity) activity)
                    .get(CommentListViewModel.class);
            commentViewModel.loadReplies(comment).observe((LifecycleOwner) activity, response -> {
                if (response.getReplies() != null) {
                    onGetDate(response.getReplies());
                }
            });
        }

        /**
         * Same request as loadMore and always called with page 1. Each result is appended through
         * onGetDate rather than replacing the list, which is why the caller clears the adapter
         * first.
         */
        private void getReplyCommentList(int page, String cid, String eName) {

            Map<String, String> comment = new HashMap<>();
            comment.put("cid", cid);
            comment.put("uname", eName);
            comment.put("token", FirebaseInstanceId.getInstance().getToken());
            comment.put("page", String.valueOf(page));
            comment.put("a", "1");
            CommentListViewModel commentViewModel = ViewModelProviders.of((FragmentActivity) activity)
                    .get(CommentListViewModel.class);
            commentViewModel.loadReplies(comment).observe((LifecycleOwner) activity, response -> {
                if (response.getReplies() != null) {
                    onGetDate(response.getReplies());
                }
            });
        }

        /**
         * Appends a page to this holder's current child adapter. Any exception thrown by addItems
         * is caught so it does not escape the LiveData observer.
         */
        private void onGetDate(List<ReplyMessageItem> replyMessageItems) {

            if (replyMessageItems != null) {
                try {
                    notificationChildCommentAdapter.addItems(replyMessageItems);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    }

}
