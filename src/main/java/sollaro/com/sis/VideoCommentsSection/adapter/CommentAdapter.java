/*
 * Shows a paginated list of video comments, with replies under each comment, in a RecyclerView.
 * Each row shows the avatar, the decoded user name with a badge marker and the comment body, the
 * time and the reply count. Tapping the avatar or the text opens that user's profile. Tapping the
 * reply area starts a reply through ReplyClickListener. The view-replies button loads replies page
 * by page through the activity-scoped VideoCommentListViewModel. Long-pressing a reply offers
 * copy, and delete for the user's own replies. Each holder keeps one current ReplyAdapter, which
 * bind and toggleReplies replace, and the edit and delete results act on whichever adapter it
 * holds at that moment.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListViewModel;

public class CommentAdapter extends VideoPaginatedAdapter<AItem,CommentAdapter.CommentViewHolder> {

    /**
     * Gets the reply-start event from each row's reply area, together with a ReplyAdapter already
     * bound to that row's reply list.
     */
    private ReplyClickListener replyClickListener;

    /**
     * Signed-in user's id, read once from preferences. It is sent as "uname" in edit and delete
     * requests, decides whether DELETE is offered, and is passed to the profile screen as
     * currentUserID.
     */
    private String userId;
    /**
     * Signed-in user's name, compared with a commenter's name so that tapping your own comment
     * does not open a profile.
     */
    private String userName;
    private AppCompatActivity activity;
    private CommentLongClickListener commentLongClickListener;


    public CommentAdapter(AppCompatActivity activity, int layoutId, ReplyClickListener replyClickListener) {

        this.activity= activity;

        this.replyClickListener = replyClickListener;

        this.userId =  ISharedPreferenceUtil.getInstance().getString("userID");
        this.userName =  ISharedPreferenceUtil.getInstance().getString("userName");
    }
    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item,parent,false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder( CommentViewHolder holder, int position) {
        // Rows come from the paginated base adapter's item list, so position indexes its current
        // contents.
        AItem item = getItem(position);
        holder.bind(item,holder);
    }

    public void setCommentLongClickListener(CommentLongClickListener listener) {
        this.commentLongClickListener = listener;
    }

    /**
     * Fired when a comment row is long-pressed. It is set after construction; while it is null,
     * long presses are still consumed but do nothing.
     */
    public interface CommentLongClickListener {
        void onCommentLongClick(AItem item, int position, String cid, String com);
    }

    public interface ReplyClickListener {
        void onReplyClick(String name, String cid, ReplyAdapter replyAdapter);
    }


    /**
     * Holds one comment row and owns all reply actions for it: loading, paging, copying, editing
     * and deleting replies.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextViewWithImages commentText;
        private TextView timeView;
        private TextView footerText;
        private TextView viewRepliesButton;
        private ConstraintLayout itemLayout;
        private ImageView avatarView;
        private RecyclerView repliesList;

        private LinearLayout repliesContainer;
        /**
         * Replaced on each bind and on each toggleReplies call, and set to null while replies are
         * hidden. Later network callbacks use whatever adapter this field holds when they arrive.
         */
        private ReplyAdapter replyAdapter;

        private ProgressBar progressBar;

        /**
         * URL prefix from preferences. The avatar URL is this prefix followed by the user's
         * picture path.
         */
        private String displayLink;

        public CommentViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            repliesList = itemView.findViewById(R.id.replyList);
            avatarView = itemView.findViewById(R.id.comment_user_logo);
            commentText = itemView.findViewById(R.id.comment_text);
            timeView = itemView.findViewById(R.id.comment_time);
            viewRepliesButton = itemView.findViewById(R.id.view_replies_button);
            footerText = itemView.findViewById(R.id.footer_text);
            repliesContainer = itemView.findViewById(R.id.comment_extra);
            itemLayout = itemView.findViewById(R.id.container);

        }
        void bind(AItem item, CommentViewHolder holder) {

            // The row is kept out of the recycling pool, so its reply adapter, container
            // visibility and listeners are not carried over to another comment.
            holder.setIsRecyclable(false);

            displayLink =  ISharedPreferenceUtil.getInstance().getString("dplink");

            // Each bind starts with a fresh reply adapter whose long presses go to showOptions
            // through replyCallback.
            replyAdapter = new ReplyAdapter(activity,replyCallback);

            Glide.with(activity).load(displayLink+item.getUserInfo().getRow().getDisplayPicture()).apply(RequestOptions.circleCropTransform()).centerInside().into(avatarView);
            SpannableString text = null;

            // The text is built only when the user name is non-empty. Otherwise text stays null,
            // commentText is not set here and no span is applied.
            if(!(item.getUserInfo().getRow().getUserName().equals("")))  {


                // Badge codes 1 and 3 insert the verify marker, 4 inserts v2, 5 inserts v3, and
                // any other code inserts none. For example, name "bob", code "4" and body "hi"
                // give "bob  [img src=v2/]  hi".
                if(item.getUserInfo().getRow().getVerified().equals("1")|| item.getUserInfo().getRow().getVerified().equals("3")) {
                    // The body is HTML-decoded first and then passed through
                    // CustomStringEscapeUtils.unescape before it is joined after the name.
                    text = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + " " + " [img src=verify/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml((item.getCommentBody().getRow().getCommentText())).toString()));
                    commentText.setText(text);
                }
                else if(item.getUserInfo().getRow().getVerified().equals("4")) {
                    text = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + " " + " [img src=v2/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml((item.getCommentBody().getRow().getCommentText())).toString()));
                    commentText.setText(text);
                }
                else if(item.getUserInfo().getRow().getVerified().equals("5")) {
                    text = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + " " + " [img src=v3/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml((item.getCommentBody().getRow().getCommentText())).toString()));
                    commentText.setText(text);
                }
                else {
                    text = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName())+ "   " + CustomStringEscapeUtils.unescape(Html.fromHtml((item.getCommentBody().getRow().getCommentText())).toString()));
                    commentText.setText(text);
                }

            }


            // The text always starts with the HTML-decoded user name, so the decoded length marks
            // the prefix to colour. For example, "&amp;bob" decodes to "&bob", so characters 0 to
            // 3 are coloured.
            int usernameLength = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.colorPrimaryDark));
            if (text != null) {
                text.setSpan(fgcspan, 0, usernameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The time text is shown exactly as the server's date object gives it.
            timeView.setText(item.getDate().getTime());

            avatarView.setOnClickListener(new View.OnClickListener() {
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

            // hasReplies holds the reply count as a string. "0" hides the button; for example, "3"
            // gives "View 3 " followed by the view_replies string.
            String replyCount = item.getCommentBody().getRow().getHasReplies();

            if (replyCount.equals("0")) {
                viewRepliesButton.setVisibility(View.GONE);
            }
            else {
                viewRepliesButton.setText("View " +replyCount+" "+activity.getResources().getString(R.string.view_replies));
            }


            // Every bind leaves the container visible, and toggleReplies uses this visibility as
            // its on/off state, so the first tap takes the loading branch.
            repliesContainer.setVisibility(View.VISIBLE);

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // The position is read at press time, so it follows later inserts and removals
                    // instead of the position captured at bind.
                    int position = holder.getAdapterPosition();

                    if (commentLongClickListener != null) {
                        // The listener gets the row's video id as cid and the comment text exactly
                        // as stored in the item.
                        String cid = item.getCommentBody().getRow().getVideoId();

                        String com = item.getCommentBody().getRow().getCommentText();

                        com.replaceAll("@"+userId,com );

                        commentLongClickListener.onCommentLongClick(item, position, cid, com);
                    }
                    return true;
                }
            });

            repliesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String cid = item.getCommentBody().getRow().getCommentId();
                    // The span is built, but toString drops it, so the listener gets only the
                    // plain decoded user name.
                    SpannableString text = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()));
                    int usernameLength = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
                    ForegroundColorSpan fgcspan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
                    text.setSpan(fgcspan, 0, usernameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The fragment's static reply flag is set before the listener runs, so the
                    // fragment is in reply mode when it handles the reply.
                    VideoCommentBottomSheetFragment.setReplying(true);

                    // This adapter is local and bound to the row's replyList, separate from the
                    // replyAdapter field. The listener receives it so it can show the reply being
                    // posted.
                    ReplyAdapter replyAdapter = new ReplyAdapter(activity,replyCallback);

                    replyAdapter.bindRecyclerView(activity, itemView, R.id.replyList);

                    replyClickListener.onReplyClick(text.toString(),cid,replyAdapter);

                }
            });

            viewRepliesButton.setOnClickListener(view -> toggleReplies(item, view));
        }

        /**
         * Shared by every ReplyAdapter this holder creates. A reply long press opens the option
         * dialog for that reply.
         */
        ReplyAdapter.ReplyActionListener replyCallback = new ReplyAdapter.ReplyActionListener() {

            @Override
            public void onReplyLongPressed(ReplyMessageItem item, int position, String cid, String com) {
                showOptions(item, position, cid, com);
            }
        };


        /**
         * Opens a bottom sheet with the reply text unescaped into an editor. Save sends both the
         * original text and the edited text, and Cancel only dismisses the sheet.
         */
        private void showEditDialog(ReplyMessageItem item, int position, String cid, String com) {
            final BottomSheetDialog dialog = new BottomSheetDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_edit, null);
            dialog.setContentView(view);
            dialog.show();

            EditText editProfileText = view.findViewById(R.id.edit_replies_edit_text);
            Button saveEditButton = view.findViewById(R.id.edit_reply_save_button);
            Button cancelEditButton = view.findViewById(R.id.edit_reply_cancel_button);

            editProfileText.setText(CustomStringEscapeUtils.unescape(com.toString()));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });

            saveEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String edited = editProfileText.getText().toString();
                    submitEdit(item, position, cid, edited, com, dialog);
                }
            });

            cancelEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // While a finger is down on the editor, the parent may not intercept touches, so
            // dragging scrolls the text instead of the sheet. ACTION_UP gives interception back.
            // Returning false lets the EditText still handle the event.
            editProfileText.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }

        /**
         * Sends the edit request. The reply id travels as "rid", and both the old text ("com") and
         * the new text ("edited") are sent. The ViewModel is scoped to the activity, and each call
         * adds another observer bound to the activity's lifecycle.
         */
        private void submitEdit(ReplyMessageItem item, int position, String cid, String edited, String com, BottomSheetDialog dialog) {

            Map<String, String> editMap = new HashMap<String, String>();

            editMap.put("uname", userId);
            editMap.put("rid", cid);
            editMap.put("com", com);
            editMap.put("edited", edited);
            editMap.put("token", MemeKernel.getInstance().getToken());

            VideoCommentListViewModel videoCommentListViewModel = new ViewModelProvider(activity).get(VideoCommentListViewModel.class);

            videoCommentListViewModel.editComment(editMap).observe(activity, s -> {
                handleEditResult(dialog, item, edited, position, s);
            });

        }

        /**
         * "1" means success: the sheet closes, the item gets the edited text and a new date label,
         * and the current adapter refreshes that position. null shows the generic error; any other
         * string is shown as the error text.
         */
        private void handleEditResult(BottomSheetDialog dialog, ReplyMessageItem item, String edited, int position, String s) {
            if (s == null) {
                dialog.dismiss();
                showError(null);
            } else {
                if (s.equals("1")) {
                    dialog.dismiss();
                    String time = String.valueOf(new Time(Time.getCurrentTimezone()).second + 1) + "s";
                    item.getReply().getRow().setReply(edited);
                    item.getReply().getRow().setDate(time);

                    replyAdapter.setItem(item, position);

                } else {
                    dialog.dismiss();
                    showError(s);
                }
            }
        }

        /**
         * The stored text is unescaped before copying. If the clipboard service is unavailable,
         * nothing is copied.
         */
        private void copyToClipboard(String com) {
            com = CustomStringEscapeUtils.unescape(com);
            ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, com);
            if (cb == null) {
                return;
            }
            cb.setPrimaryClip(clip);
        }

        /**
         * Only COPY is offered unless the signed-in id equals the reply author's item id, which
         * adds DELETE. The value of which is the index of the chosen option, so 0 copies and 1
         * asks for delete confirmation.
         */
        private void showOptions(ReplyMessageItem item, int position, String cid, String com) {

            String[] options;
            if (!(userId.equals(item.getUserInfo().getRow().getItemId()))) {
                options = new String[]{"COPY"};
            } else {
                options = new String[]{"COPY", "DELETE"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please select option ");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            copyToClipboard(com);
                            break;

                        case 1:
                            confirmDelete(item, position, cid, com);
                            break;
                        case 2:
                            showEditDialog(item, position, cid, com);
                            break;
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * The confirmation sheet cannot be cancelled, so it closes only through YES or NO.
         */
        private void confirmDelete(ReplyMessageItem item, int position, String cid, String com) {

            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDeleteConfirmed(com, position, cid, dialog, which))
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();

        }

        private void onDeleteConfirmed(String com, int position, String cid, DialogInterface dialog, int which) {
            dialog.dismiss();
            // The text is Java-escaped before it is sent; for example, a line break inside the
            // reply goes out as a backslash followed by n.
            deleteReply(position, cid, StringEscapeUtils.escapeJava(com));
        }

        /**
         * Posts the delete request to del_vid_reply.php with the user id, the reply id as "cid",
         * the escaped reply text and the session token.
         */
        private void deleteReply(int position, String cid, String com) {
            Map<String, String> deleteMap = new HashMap<String, String>();
            deleteMap.put("uname", userId);
            deleteMap.put("cid", cid);
            deleteMap.put("reply", com);
            deleteMap.put("token", MemeKernel.getInstance().getToken());

            VideoCommentListViewModel videoCommentListViewModel = new ViewModelProvider(activity).get(VideoCommentListViewModel.class);
            videoCommentListViewModel.postForString(deleteMap, "del_vid_reply.php").observe(activity, s -> {
                handleDeleteResult(position, s);
            });
        }

        /**
         * "1" removes the position from the current reply adapter and shows a success toast. Any
         * other non-null reply is reported as not being allowed to delete, and null shows the
         * generic error.
         */
        private void handleDeleteResult(int position, String s) {

            if (s == null) {
                showError(null);
            } else {
                if (s.equals("1")) {
                    replyAdapter.removeItem(position);
                    Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                }
            }

        }

        /**
         * The list is first detached and the adapter dropped, so responses for an earlier adapter
         * are not added to the next one.
         */
        private void toggleReplies(AItem item, View view) {

            repliesList.setAdapter(null);
            replyAdapter = null;

            // The visible state (left by bind) hides the container and then loads page 1 into a
            // new adapter with 5 items per page. The other branch only shows the container again,
            // leaving replyAdapter null so that late reply pages are ignored.
            if (repliesContainer.getVisibility() == View.VISIBLE) {

                repliesContainer.setVisibility(View.GONE);

                replyAdapter = new ReplyAdapter(activity,replyCallback);

                replyAdapter.bindRecyclerView(activity, itemView, R.id.replyList);
                replyAdapter.setPageSize(5);

                replyAdapter.clearItems();

                final String cid = item.getCommentBody().getRow().getCommentId();
                // The "uname" sent for replies is the comment author's name from the comment body,
                // not the signed-in user.
                final String uname = item.getCommentBody().getRow().getUserName();

                loadReplies(1, cid, uname);

                // Only onLoadMore does work here: it asks for the page number the adapter gives,
                // reusing this comment's id and author name.
                replyAdapter.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
                    @Override
                    public void onPageLoaded(int page) {

                    }

                    @Override
                    public void onLoadMore(int nextPage) {
                        loadMoreReplies(nextPage, cid, uname);
                    }

                    @Override
                    public void onEndReached() {

                    }
                });
            } else {
                if (repliesContainer.getVisibility() == View.GONE) {
                    repliesContainer.setVisibility(View.VISIBLE);
                }
            }


        }

        /**
         * Builds the reply-page request: comment id, author name, token, page number and the fixed
         * "a" field.
         */
        private void loadReplies(int page, String cid, String uname) {

            Map<String, String> commentReplies = new HashMap<String, String>();
            commentReplies.put("cid", cid); //pass comment id here
            commentReplies.put("uname", uname);
            commentReplies.put("token", MemeKernel.getInstance().getToken());
            commentReplies.put("page", String.valueOf(page));
            commentReplies.put("a", "1");

            VideoCommentListViewModel videoCommentListViewModel = new ViewModelProvider(activity).get(VideoCommentListViewModel.class);

            videoCommentListViewModel.loadReplies(commentReplies).observe(activity, response -> {
                onRepliesLoaded(response);
            });

        }

        /**
         * Sends the same request fields as loadReplies. Only the page number differs, taken from
         * the adapter's load-more callback.
         */
        private void loadMoreReplies(int nextPage, String cid,String uname) {
            Map<String, String> commentReplies = new HashMap<String, String>();
            commentReplies.put("cid", cid); //pass comment id here
            commentReplies.put("uname", uname);
            commentReplies.put("token", MemeKernel.getInstance().getToken());
            commentReplies.put("a", "1");
            commentReplies.put("page", String.valueOf(nextPage));

            VideoCommentListViewModel videoCommentListViewModel = new ViewModelProvider(activity).get(VideoCommentListViewModel.class);

            videoCommentListViewModel.loadReplies(commentReplies).observe(activity, response -> onMoreRepliesLoaded(response));

        }


        /**
         * The first page and later pages are handled the same way, by appending. The first page
         * relies on clearItems having emptied the new adapter beforehand.
         */
        private void onRepliesLoaded(NewReplyResponse response) {

            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }
        }

        private void onMoreRepliesLoaded(NewReplyResponse response) {
            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }
        }

        /**
         * A null or empty error falls back to a generic message; any other text is shown as given.
         */
        private void showError(String error) {
            if (error == null || error.equals("")) {
                Toast.makeText(activity, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * replyAdapter may be null after replies are hidden, so a page that arrives late is
         * dropped.
         */
        private void showReplies(List<ReplyMessageItem> items) {

            if(items != null && replyAdapter != null) {
                replyAdapter.addItems(items);
            }
        }


    }

    private void openProfile(AItem item) {

        if (CheckInternet.isConnected(activity)) {
            if (!item.getUserInfo().getRow().getUserName().equals("")) {

                if(!userName.equals(item.getUserInfo().getRow().getUserName())) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userId = item.getUserInfo().getRow().getRowId();
                    String userName = item.getUserInfo().getRow().getUserName();
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", this.userId);
                    intent.putExtra("userName", "@" + userName);
                    activity.startActivity(intent);
                }
            }
        } else {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();

        }
    }
}
