/*
 * Renders comment items as rows and runs each row's own reply thread. Each row shows the avatar, a
 * name prefix with a marker chosen from the verified code, the decoded comment text and the time.
 * It also shows a control that loads reply pages into a per-row ReplyAdapter. Reply requests,
 * edits and deletes go through the activity-scoped CommentListViewModel, and the row observes each
 * returned result with the activity as lifecycle owner. Comment long presses go out through
 * CommentActionListener. Reply long presses come back in through ReplyAdapter's listener into
 * showOptions, whose copy, edit and delete paths update the row's current reply adapter. The
 * viewer's id and name are read from shared preferences once, at construction.
 */
package sollaro.com.sis.NotificationComment.ImageNotification.adapter;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.viewModel.CommentListViewModel;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;

public class CommentAdapter extends PaginatedAdapter<AItem, CommentAdapter.CommentViewHolder> {
    /**
     * Called when a row's reply area is tapped. It receives the comment author's name as plain
     * text, the comment id, and a ReplyAdapter already attached to that row's reply RecyclerView.
     */
    public interface RepliesListener {
        void onRepliesOpened(String parentText, String commentId, ReplyAdapter adapter);
    }

    private RepliesListener repliesListener;
    private AppCompatActivity activity;
    /**
     * Both values are read once, in the constructor, from the "userID" and "userName" preference
     * keys. openProfile compares against userName and showOptions against userId, so later changes
     * to the stored values are not seen by this adapter.
     */
    private String userId = null, userName = null;

    public CommentAdapter(AppCompatActivity activity,
                          int int_items, RepliesListener repliesListener) {
        this.activity = activity;
        this.repliesListener = repliesListener;
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    /**
     * Does nothing without a connection. With one, it opens ProfileActivity for the comment author
     * only when the author's name is non-empty and differs from the viewer's, so tapping your own
     * avatar does nothing.
     */
    private void openProfile(AItem item) {
        if (CheckInternet.isConnected(activity)) {

            if (!item.getUserInfo().getRow().getUserName().equals("")) {

                if (!userName.equals(item.getUserInfo().getRow().getUserName())) {
                    Intent profileIntent = new Intent(activity, ProfileActivity.class);
                    // These locals shadow the fields, which is why the viewer's own id must be
                    // read through this.userId on the next extra.
                    String userId = item.getUserInfo().getRow().getRowId();
                    String userName = item.getUserInfo().getRow().getUserName();

                    profileIntent.putExtra("userId", userId);
                    profileIntent.putExtra("currentUserID", this.userId);

                    // The name is passed with a leading "@", so "abc" is sent as "@abc".
                    profileIntent.putExtra("userName", "@" + userName);
                    activity.startActivity(profileIntent);
                }
            } else {
                CustomDialogBox.showNoInternetSheet(activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // Passes the holder to bind so that its listeners can ask for the holder's current adapter
        // position when they fire.
        holder.bind(getItem(position), holder);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_item_obj_run, parent, false));
    }

    /**
     * This may stay null; the long-press handler checks it before calling.
     */
    private CommentActionListener commentListener;

    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    /**
     * Holds the row's views and one ReplyAdapter. That adapter is replaced on every bind and
     * whenever replies are opened or reloaded. Server callbacks read the replyAdapter field when
     * they run, so they act on whichever adapter is current at that moment.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private String dpLink;

        // Views
        private ImageView avatarView;

        private TextView messageView, timeView, viewRepliesView, badgeView;
        private LinearLayout    repliesLayout;
        private ConstraintLayout itemLayout;
        private ReplyAdapter replyAdapter;
        private ProgressBar progressBar;
        private RecyclerView    replyRecyclerView;

        /**
         * Routes every long press in this row's ReplyAdapter to showOptions, so copy and delete
         * act on this holder's reply list.
         */
        ReplyAdapter.ReplyActionListener replyListener =
                (item, pos, replyId, message) ->
                        showOptions(item, pos, replyId, message);

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            replyRecyclerView = itemView.findViewById(R.id.reply_recyclerview);
            avatarView = itemView.findViewById(R.id.user_image_iv);
            messageView = itemView.findViewById(R.id.comment_message_tv);
            timeView = itemView.findViewById(R.id.time_tv);
            viewRepliesView = itemView.findViewById(R.id.replies_tv);
            badgeView = itemView.findViewById(R.id.time_txt_tv);
            repliesLayout = itemView.findViewById(R.id.rl_reply_lay);
            itemLayout = itemView.findViewById(R.id.comment_cl);
        }

        void bind(final AItem item, final CommentViewHolder holder) {
            // Marks the holder as not recyclable, so a holder carrying this comment's reply
            // adapter and listeners is not handed to another position.
            holder.setIsRecyclable(false);
            // A fresh adapter on each bind drops any replies loaded for an earlier binding.
            replyAdapter = new ReplyAdapter(activity, replyListener);

            String text;
            // The avatar URL is the stored "dplink" prefix directly followed by the author's
            // display-picture value.
            dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
            Glide.with(activity)
                    .load(dpLink + item.getUserInfo().getRow().getDisplayPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside()
                    .into(avatarView);
            SpannableString spannableString = null;
            if (!item.getUserInfo().getRow().getUserName().equals(null)) {
                // The verified code picks the marker text placed between name and comment: "1" or
                // "3" gives the verify marker, "4" gives v2, "5" gives v3, and any other value
                // gives only spaces. The markers are inserted as plain text here.
                if (item.getUserInfo().getRow().getVerified().equals("1") || item.getUserInfo().getRow().getVerified().equals("3")) {
                    // The name is decoded from HTML. The comment text is decoded from HTML and
                    // then passed through CustomStringEscapeUtils.unescape before it is joined to
                    // the name.
                    text = Html.fromHtml(item.getUserInfo()
                            .getRow().getUserName()
                    ) + "  [img src=verify/]  "
                            + CustomStringEscapeUtils.unescape(Html.fromHtml(item
                            .getComment().getRow().getText())
                            .toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);
                } else if (item.getUserInfo().getRow().getVerified().equals("4")) {
                    text = Html.fromHtml(item.getUserInfo()
                            .getRow().getUserName()
                    ) + "  [img src=v2/]  "
                            + CustomStringEscapeUtils.unescape(Html.fromHtml(item
                            .getComment().getRow().getText())
                            .toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);
                } else if (item.getUserInfo().getRow().getVerified().equals("5")) {
                    text = Html.fromHtml(item.getUserInfo()
                            .getRow().getUserName()
                    ) + "  [img src=v3/]  "
                            + CustomStringEscapeUtils.unescape(Html.fromHtml(item
                            .getComment().getRow().getText())
                            .toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);
                } else {
                    text = Html.fromHtml(item.getUserInfo()
                            .getRow().getUserName()
                    ) + "   "
                            + CustomStringEscapeUtils.unescape(Html.fromHtml(item
                            .getComment().getRow().getText())
                            .toString());
                    spannableString = new SpannableString(text);
                    messageView.setText(spannableString);
                }
            }

            // mlength is the length of the decoded name, so the colour span covers exactly the
            // name prefix. For example, "a&amp;b" decodes to "a&b", so characters 0 to 2 are
            // coloured.
            int mlength = Html.fromHtml(item.getUserInfo()
                    .getRow().getUserName()).length();
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.black_words_color)), 0, mlength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The time string is shown exactly as the item's date object supplies it; no
            // formatting happens here.
            timeView.setText(item.getDate().getTime());

            avatarView.setOnClickListener(v -> openProfile(item));

            // The reply count arrives as a string. "0" hides the link; any other value, such as
            // "3", produces "View 3 " followed by the replies string resource.
            String replyCount = item.getComment().getRow().getHasReplies();
            if (replyCount.equals("0")) {
                viewRepliesView.setVisibility(View.GONE);
            } else {
                viewRepliesView.setText("View " + replyCount + " " + activity.getResources().getString(R.string.replies));
            }
            // The reply area is made visible on every bind, whatever the count.
            repliesLayout.setVisibility(View.VISIBLE);

            // Position is read when the press happens, so it reflects moves since bind. The
            // comment's raw text is forwarded. Returning true consumes the press, so no click
            // follows it.
            itemLayout.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (commentListener != null) {
                    String commentId = item.getComment().getRow().getCommentId();
                    String message = item.getComment().getRow().getText();
                    String message2 = message.replaceAll("@" + userId, message);
                    commentListener.onCommentLongPress(item, pos, commentId, message);
                }
                return true;
            });

            // Puts ImageNotificationFragment into reply mode through its static setter and
            // attaches a new ReplyAdapter to this row's reply list. It then hands off the name
            // (toString drops the colour span) and the comment id.
            repliesLayout.setOnClickListener(v -> {
                final String commentId = item.getComment().getRow().getCommentId();
                SpannableString nameSpan = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()));
                int len = Html.fromHtml(item.getUserInfo().
                        getRow().getUserName()).length();
                nameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.black_words_color)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ImageNotificationFragment.setReplyMode(true);
                replyAdapter = new ReplyAdapter(activity, replyListener);
                replyAdapter.setupRecyclerView(activity,
                        itemView,
                        R.id.reply_recyclerview);
                repliesListener.onRepliesOpened(nameSpan.toString(), commentId, replyAdapter);

            });

            // Clears the RecyclerView's adapter and the field first. If the reply area is visible,
            // it hides the area and starts a new paged load; otherwise it only makes the area
            // visible again.
            viewRepliesView.setOnClickListener(v -> {
                replyRecyclerView.setAdapter(null);
                replyAdapter = null;
                if (replyAdapter == null) {
                    if (repliesLayout.getVisibility() == View.VISIBLE) {
                        repliesLayout.setVisibility(View.GONE);
                        replyAdapter = new ReplyAdapter(activity, replyListener);
                        replyAdapter.setupRecyclerView(activity,
                                itemView,
                                R.id.reply_recyclerview);

                        // Page size 5 and clearItems come before the page-1 request so the first
                        // page lands in an empty list. Later pages are requested through
                        // onLoadPage, which calls loadMoreReplies.
                        replyAdapter.setPageSize(5);
                        replyAdapter.clearItems();
                        String commentId = item.getComment().getRow().getCommentId();
                        // This is the comment row's user name, not the viewer's, and it is sent as
                        // "uname".
                        String userName = item.getComment().getRow().getUserName();
                        loadReplies(1, commentId, userName);

                        replyAdapter.setPageListener(new PageListener() {
                            @Override
                            public void onLoadPage(int page) {
                                loadMoreReplies(page, commentId, userName);
                            }

                            @Override
                            public void onPageLoaded(int page) {

                            }

                            @Override
                            public void onEndReached() {

                            }

                        });
                    } else if (repliesLayout.getVisibility() == View.GONE) {
                        repliesLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        /**
         * Sends cid, uname, the MemeKernel token, the page number as a string, and "a" set to "1".
         * The ViewModel comes from the activity scope, so all rows share one instance. Each call
         * observes the object returned for that request and delivers it to onLoadReplies.
         */
        private void loadReplies(int page, String commentId, String userName) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", commentId);
            params.put("uname", userName);
            params.put("token", MemeKernel.getInstance().getToken());
            params.put("page", String.valueOf(page));
            params.put("a", "1");
            new ViewModelProvider(activity).get(CommentListViewModel.class)
                    .loadReplies(params)
                    .observe(activity, this::onLoadReplies);
        }

        /**
         * Sends the same parameters as loadReplies; HashMap insertion order has no effect. Results
         * go to onLoadRepliesPage.
         */
        private void loadMoreReplies(int page, String commentId, String userName) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", commentId);
            params.put("uname", userName);
            params.put("token", MemeKernel.getInstance().getToken());
            params.put("a", "1");
            params.put("page", String.valueOf(page));
            new ViewModelProvider(activity).get(CommentListViewModel.class)
                    .loadReplies(params)
                    .observe(activity, this::onLoadRepliesPage);
        }

        /**
         * A response with a null reply list is ignored and no error is shown.
         */
        private void onLoadReplies(NewReplyResponse response) {
            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }
        }

        private void onLoadRepliesPage(NewReplyResponse response) {
            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }
        }

        /**
         * Appends to whichever adapter the field holds when the response arrives. Nothing is added
         * if that field is null.
         */
        private void showReplies(List<ReplyMessageItem> replies) {
            if (replies != null && replyAdapter != null) {
                replyAdapter.addItems(replies);
            }
        }

        /**
         * A null or empty message shows a generic toast; otherwise the given text is shown.
         */
        private void showError(String message) {
            if (message == null || message.equals("")) {
                Toast.makeText(activity, "Something went wrong, try again.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        /**
         * The viewer's id is compared with the reply author's item id. The author gets COPY and
         * DELETE, everyone else only COPY, and the tapped index maps 0 to copy and 1 to delete.
         */
        private void showOptions(ReplyMessageItem item, int position, String replyId, String message) {
            String[] options;
            if (!userId.equals(item.getUserInfo().getRow().getItemId())) {
                options = new String[]{"COPY"};
            } else {
                options = new String[]{"COPY", "DELETE"};
            }
            AlertDialog.Builder optionsBox = new AlertDialog.Builder(activity);
            optionsBox.setTitle("Please select option ");

            optionsBox.setItems(options, (dialog, which) -> {

                switch (which) {
                    case 0:
                        copyText(message);
                        break;
                    case 1:
                        showDeleteDialog(item, position, replyId, message);
                        break;
                    case 2:
                        showEditDialog(item, position, replyId, message);
                        break;
                }
            });
            optionsBox.create().show();
        }
        /**
         * Copies the unescaped text as a plain clip with a null label. If the clipboard service is
         * null, nothing is copied.
         */
        private void copyText(String message) {
            final String text = CustomStringEscapeUtils.unescape(message);
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, text);
            if (clipboard == null) {
                return;
            } else {
                clipboard.setPrimaryClip(clip);
            }
        }

        /**
         * Opens a bottom sheet whose field is prefilled with the unescaped reply. Save submits the
         * typed text together with the original message; cancel just dismisses.
         */
        private void showEditDialog(ReplyMessageItem item, int position, String replyId, String message) {
            View dialogView;
            Button saveButton, cancelButton;
            BottomSheetDialog bottomSheetDialog;
            EditText commentEditText;
            bottomSheetDialog = new BottomSheetDialog(activity);
            dialogView = LayoutInflater.from(activity).inflate(R.layout.edit_reply_run, null);
            bottomSheetDialog.setContentView(dialogView);
            bottomSheetDialog.show();
            commentEditText = (EditText) dialogView.findViewById(R.id.et_edit_comment_cfet);
            saveButton = (Button) dialogView.findViewById(R.id.edit_comment_save_btn);
            cancelButton = (Button) dialogView.findViewById(R.id.edit_comment_dismiss_btn);
            commentEditText.setText(CustomStringEscapeUtils.unescape(message.toString()));

            bottomSheetDialog.setOnDismissListener(dismissedDialog -> {

            });

            saveButton.setOnClickListener(v -> {
                String text = commentEditText.getText().toString();
                submitEdit(item, position, replyId, text, message, bottomSheetDialog);
            });

            cancelButton.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
            });
            // While a finger is down, the parent is asked not to intercept touches, so the field
            // can scroll inside the sheet. The request is released on ACTION_UP. Returning false
            // lets the EditText still handle the event.
            commentEditText.setOnTouchListener((v, event) -> {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) ==
                        MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            });
        }

        /**
         * "uname" carries the viewer's id, "rid" the reply id, "com" the original text and
         * "edited" the new text.
         */
        private void submitEdit(ReplyMessageItem item, int position, String replyId, String message, String oldMessage, BottomSheetDialog dialog) {
            Map<String, String> params = new HashMap<>();
            params.put("uname", userId);
            params.put("rid", replyId);
            params.put("com", oldMessage);
            params.put("edited", message);
            params.put("token", MemeKernel.getInstance().getToken());
            new ViewModelProvider(activity).get(CommentListViewModel.class)
                    .editComment(params)
                    .observe(activity, result -> onEditResult(dialog, item, message, replyId, position, result));
        }

        /**
         * A null result dismisses the sheet and shows the generic error. "1" updates the reply
         * locally. Any other string is shown as the error.
         */
        private void onEditResult(BottomSheetDialog dialog, ReplyMessageItem item, String message, String replyId, int position, String result) {
            if (result == null) {
                dialog.dismiss();
                showError(null);
            } else {
                if (result.equals("1")) {
                    dialog.dismiss();
                    // The Time object is never set to now, so second is whatever the constructor
                    // leaves. The label is that value plus one followed by "s"; a second of 0
                    // gives "1s".
                    Time time = new Time(Time.getCurrentTimezone());
                    int second = time.second;
                    String date = String.valueOf(second + 1) + "s";
                    item.getReply().getRow().setReplyText(message);
                    item.getReply().getRow().setDate(date);
                    item.getReply().getRow().setReplyId(replyId);
                    // Replaces the row at the position captured at long press in the current reply
                    // adapter.
                    replyAdapter.setItem(item, position);

                } else {
                    dialog.dismiss();
                    showError(result);
                }
            }
        }

        /**
         * Shows a bottom-sheet confirmation that cannot be cancelled by tapping outside. YES goes
         * to onDeleteConfirmed and NO only dismisses.
         */
        private void showDeleteDialog(ReplyMessageItem item, int position, String replyId, String message) {
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDeleteConfirmed(message, position, replyId, dialog, which))
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                dialog.dismiss();
                            });

            builder
                    .show();
        }

        private void onDeleteConfirmed(String message, int position, String replyId, DialogInterface dialog, int which) {
            dialog.dismiss();
            // The text is Java-escaped before sending, so a newline becomes backslash-n and a
            // double quote becomes backslash-quote.
            deleteReply(position, replyId, StringEscapeUtils.escapeJava(message));
        }

        /**
         * The reply id is sent under "cid", the escaped text under "reply" and the viewer's id
         * under "uname". The request is made with loadRawText against del_reply.php.
         */
        private void deleteReply(int position, String replyId, String message) {
            Map<String, String> params = new HashMap<>();
            params.put("uname", userId);
            params.put("cid", replyId);
            params.put("reply", message);
            params.put("token", MemeKernel.getInstance().getToken());
            new ViewModelProvider(activity).get(CommentListViewModel.class)
                    .loadRawText(params, "del_reply.php")
                    .observe(activity, response -> onDeleteResult(position, response));
        }

        /**
         * "1" removes the row at the position captured at long press and refreshes the list. Any
         * other non-null reply shows the cannot-delete toast, and null shows the generic error.
         */
        private void onDeleteResult(int position, String response) {
            if (response == null) {
                showError(null);
            } else if (response.equals("1")) {
                replyAdapter.removeItem(position);
                Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT)
                        .show();
                replyAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT)
                        .show();
                replyAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Receives the pressed comment, its adapter position at press time, its id and its raw text.
     */
    public interface CommentActionListener {
        void onCommentLongPress(AItem item, int pos, String commentId, String message);
    }
}
