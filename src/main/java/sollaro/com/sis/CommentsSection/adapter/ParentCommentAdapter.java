/*
 * Shows top-level comments in a paginated RecyclerView. Each row's text is built from the decoded
 * author name, an optional verification image tag and the unescaped comment body, with the name
 * part coloured. Each ViewHolder keeps its own ChildCommentAdapter for that comment's replies.
 * Tapping the reply count loads page 1 through CommentListViewModel, and the page listener fetches
 * later pages; the reply button hands a freshly attached child adapter to the
 * CommentReplyCommunicator. A long press on a parent row goes to the
 * OnLongClickCommunicatorListener, while a long press on a reply opens a copy/delete menu whose
 * requests update the child adapter in place. The Activity passed in is cast to both
 * FragmentActivity and LifecycleOwner on every request, so it must be both.
 */
package sollaro.com.sis.CommentsSection.adapter;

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

import androidx.annotation.NonNull;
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

import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CommentsSection.viewModel.CommentListViewModel;
import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;

/**
 * Item storage and paging come from PaginatedAdapter; this class only inflates rows, binds them
 * and wires each row's reply actions and dialogs.
 */
public class ParentCommentAdapter
        extends PaginatedAdapter<AItem, ParentCommentAdapter.ViewHolder> {

    /**
     * Stays null until setOnLongClickListener is called; while null, a parent long press is still
     * consumed but nothing is forwarded.
     */
    private OnLongClickCommunicatorListener listener;
    /**
     * Serves as the context for views and dialogs, the scope for the shared CommentListViewModel
     * and the lifecycle owner for every observer.
     */
    private Activity activity;
    private int memeID;
    /**
     * Read once in the constructor, then sent as "uname" on delete and edit and compared with a
     * reply's item id to decide whether DELETE is offered.
     */
    private String currentUserID;
    private CommentReplyCommunicator commentReplyCommunicator;
    /**
     * Static, so every adapter instance shares it; each parent long press overwrites it with that
     * comment's member id.
     */
    private static String staticMemeID;

    /**
     * The current user id is read from SharedPrefs only here, so a later change in the stored id
     * is not seen by an existing adapter.
     */
    public ParentCommentAdapter(Activity activity, int memeID,
                                CommentReplyCommunicator commentReplyCommunicator) {
        this.activity = activity;
        this.commentReplyCommunicator = commentReplyCommunicator;
        currentUserID = new SharedPrefs(activity).GetId();
    }

    /**
     * Called from a row's reply button with the displayed user name, the comment id and a child
     * adapter already attached to that row's reply list, so the receiver can post a reply and show
     * it under the right comment.
     */
    public interface CommentReplyCommunicator {
        void onReplyComment(String userName, String commentId, ChildCommentAdapter childCommentAdapter);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_comment_list_new, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // getItem reads from PaginatedAdapter's list, so position must be within the items that
        // list currently holds.
        AItem item = getItem(position);
        viewHolder.render(item, viewHolder);
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder {
        String dplink;
        SharedPreferences preferences;
        private TextView tvCommentDate, tvViewReplies, tvReplyMessage;
        private TextViewWithImages tvAuthorName;
        private TextView tvCommentDetail;
        private ImageView imgCommentAuthor;
        private RecyclerView childRecyclerView;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;

        private ProgressBar progressBar;
        private ChildCommentAdapter childCommentAdapter;

        public ViewHolder(@NonNull View itemView) {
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

        /**
         * Runs on every bind and always starts with a fresh ChildCommentAdapter, so any reply list
         * from an earlier bind is dropped.
         */
        void render(final AItem model, ViewHolder holder) {

            // Each row keeps its own child adapter and listeners, so the holder is never recycled;
            // this stops one comment's expanded replies from showing under another comment, at the
            // cost of one holder per row.
            holder.setIsRecyclable(false);
            childCommentAdapter = new ChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
            // Besides returning the row text, setImageToTextView also loads the avatar and sets
            // tvAuthorName.
            Spannable actionSpeech = setImageToTextView(model);
            // The row text built by setImageToTextView starts with the HTML-decoded user name, so
            // its decoded length marks where the name ends. For example, "a&amp;b" decodes to
            // "a&b", length 3, so characters 0 to 3 get the name colour.
            int startIndex = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();

            actionSpeech.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)),
                    0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The date string is shown exactly as the model holds it, with no formatting.
            tvCommentDate.setText(model.getDate().getTime());
            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUserProfile(model);
                }
            });
            // The reply count comes as a string; only the exact value "0" hides the link, and any
            // other value is shown as "View <n> ..." text.
            String reply_count = model.getComment().getRow().getHasReplies();
            if (reply_count.equals("0")) {
                tvViewReplies.setVisibility(View.GONE);
            } else {
                tvViewReplies.setText("View " + reply_count + " " + activity.getResources().getString(R.string.comment_replies));
            }
            // The reply bar starts out visible; the view-replies click then uses its visibility as
            // the collapsed/expanded state.
            layout_reply.setVisibility(View.VISIBLE);
            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at press time rather than bind time, so it reflects
                    // list changes made after the row was bound.
                    int longClickPos = holder.getLayoutPosition();
                    if (listener != null) {
                        // The comment's member id becomes the userId for the listener, and the
                        // message is passed raw, still HTML-encoded and escaped.
                        String userId = staticMemeID = model.getComment().getRow().getMemberId();
                        if (userId == null) {

                            userId = staticMemeID;
                        }
                        String commentMessage = model.getComment().getRow().getText();
                        String replaceMessage = commentMessage.replaceAll("@" + currentUserID, commentMessage);
                        listener.onLongClickListener(model, longClickPos, userId, commentMessage);

                    }
                    return true;
                }
            });
            layout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replying targets this parent comment's id; the decoded author name is what
                    // the receiver gets as the name.
                    String commentId = model.getComment().getRow().getCommentId();
                    //Here for replying comment
                    Spannable actionSpeech = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()));
                    int startIndex = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
                    actionSpeech.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)),
                            0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Sets CommentBottomSheetFragment's reply-mode flag before the communicator
                    // runs, so the fragment knows the next submission belongs to a comment.
                    CommentBottomSheetFragment.setReplyMode(true);
                    // The new adapter also replaces the row's field, so later delete, edit and
                    // page results for this row go to the same adapter handed to the communicator.
                    ChildCommentAdapter adapter = childCommentAdapter = new ChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                    // Binds the adapter to this row's own rvChildComments, found under itemView,
                    // rather than to any other row's list.
                    adapter.setupRecyclerView(activity, itemView, R.id.rvChildComments);
                    commentReplyCommunicator.onReplyComment(actionSpeech.toString(), commentId, adapter);
                }
            });
            tvViewReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaching and clearing the old adapter means each expand rebuilds from an
                    // empty list starting at page 1, and each collapse leaves the list empty.
                    childRecyclerView.setAdapter(null);
                    childCommentAdapter = null;
                    if (childCommentAdapter == null) {
                        // A visible bar means the row is collapsed, so this click expands it and
                        // hides the bar; a hidden bar means it is expanded, so the click only
                        // shows the bar again.
                        if (layout_reply.getVisibility() == View.VISIBLE) {
                            layout_reply.setVisibility(View.GONE);
                            childCommentAdapter = new ChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                            childCommentAdapter.setupRecyclerView(activity, itemView, R.id.rvChildComments);
                            // The child adapter pages replies five at a time; its page listener
                            // asks for the next page number.
                            childCommentAdapter.setPageSize(5);
                            childCommentAdapter.clearItems();
                            // The id and name are captured by the page listener below, so every
                            // later page requests the same comment; the name comes from the
                            // comment row, not the user-info row.
                            String cID = model.getComment().getRow().getCommentId();
                            String uName = model.getComment().getRow().getUserName();
                            // Page 1 is fetched directly before the listener is attached; only
                            // later pages come through onLoadPage.
                            getReplyCommentList(1, cID, uName);
                            childCommentAdapter.setPageListener(new PageListener() {
                                @Override
                                public void onPageLoaded(int currentPage) {
                                }

                                @Override
                                public void onLoadPage(int page) {
                                    loadMore(page, cID, uName);
                                }

                                @Override
                                public void onEndReached() {

                                }
                            });
                        } else if (layout_reply.getVisibility() == View.GONE) {
                            layout_reply.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        /**
         * Builds "name", two spaces, a verification tag, two spaces, then the comment body. The
         * verified code picks the tag: "1" or "3" gives verify, "4" gives v2, "5" gives v3, and
         * anything else gives three plain spaces. The body is HTML-decoded and then
         * Java-unescaped, so the two characters backslash and n become a real line break. The
         * result is written to tvAuthorName, a TextViewWithImages, and returned for colouring.
         */
        private Spannable setImageToTextView(AItem model) {
            Spannable actionSpeech = null;


            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // With no stored "dplink", the default is empty, so the avatar URL is just the
            // display-picture path.
            dplink = preferences.getString("dplink", "");
            ImageUtil.displayRoundImage(imgCommentAuthor,
                    dplink + model.getUserInfo().getRow().getDisplayPicture(), null);

//Check the user verification and then set the drawable to comments
            if (!model.getUserInfo().getRow().getUserName().equals(null)) {
                if (model.getUserInfo().getRow().getVerified().equals("1") || model.getUserInfo().getRow().getVerified().equals("3")) {
                    actionSpeech = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " +
                            StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(actionSpeech);

                } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
                    actionSpeech = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " +
                            StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(actionSpeech);

                } else if (model.getUserInfo().getRow().getVerified().equals("5")) {
                    actionSpeech = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " +
                            StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(actionSpeech);

                } else {
                    actionSpeech = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) + "   " +
                            StringEscapeUtils.unescapeJava(Html.fromHtml(model.getComment().getRow().getText()).toString()));
                    tvAuthorName.setText(actionSpeech);
                }
            }

            return actionSpeech;
        }


        /**
         * Shows the reply menu. A reply whose user-info item id equals the current user id gets
         * COPY and DELETE; any other reply gets COPY only. The click index is the position in that
         * array, so 0 copies and 1 asks for deletion.
         */
        private void editAndDeleteComment(ReplyMessageItem listItemData, int layoutPosition, String commentId, String commentMessage) {
            CharSequence options[];
            String listItemUserName = listItemData.getUserInfo().getRow().getItemId();
            if (currentUserID.equals(listItemUserName)) {
                options = new CharSequence[]{"COPY", "DELETE"};
            } else {
                options = new CharSequence[]{"COPY"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please select option ");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            copyToClipBoard(commentMessage);
                            break;
                        case 1:
                            callMethodForDeleteReplyComment(listItemData, layoutPosition, commentId, commentMessage);
                            break;
                        case 2:
                            editReplyCommentMethod(listItemData, layoutPosition, commentId, commentMessage);
                            break;
                    }
                }

            });
            builder.create().show();
        }

        /**
         * The confirmation cannot be dismissed by tapping outside it. YES re-escapes the message
         * with escapeJava, turning a line break back into backslash-n, before passing it on as the
         * reply text for deletion.
         */
        private void callMethodForDeleteReplyComment(ReplyMessageItem listItemData, int layoutPosition, String replyId, String commentMessage) {

            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                        String replyMessage = StringEscapeUtils.escapeJava(commentMessage);
                        deleteComment(layoutPosition, replyId, replyMessage);
                    })
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();


        }

        /**
         * Opens an edit sheet pre-filled with the unescaped message; submitting sends both the
         * edited text and the original message, and the sheet is dismissed once a result arrives.
         */
        private void editReplyCommentMethod(ReplyMessageItem listItemData, int layoutPosition, String replyId, String commentMessage) {

            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_editcomment, null);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.show();

            final EditText editTextComment = view.findViewById(R.id.edt_comment);
            final Button submitButton = (Button) view.findViewById(R.id.buttonSubmit);
            final Button cancelButton = (Button) view.findViewById(R.id.buttonCancel);

            editTextComment.setText(StringEscapeUtils.unescapeJava(commentMessage.toString()));
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String editedComment = editTextComment.getText().toString();
                    callApiForEditComment(listItemData, layoutPosition, replyId, editedComment, commentMessage, mBottomSheetDialog);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            editTextComment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This will disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

                        // Let the parent intercept touches again once the finger is lifted
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Returning false lets the EditText still handle the touch itself, for the
                    // cursor, selection and its own scrolling.
                    return false;
                }
            });
        }

        /**
         * Posts to del_reply.php with the user id, reply id, escaped text and FCM token. A result
         * of "1" removes the reply at layoutPosition from the child adapter; any other non-null
         * result shows a refusal toast and refreshes the list; null shows the generic error. The
         * ViewModel is scoped to the activity, so all rows share one instance.
         */
        private void deleteComment(int layoutPosition, String commentId, String reply) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("uname", currentUserID);
            paramMap.put("cid", commentId);
            paramMap.put("reply", reply);
            paramMap.put("token", FirebaseInstanceId.getInstance().getToken());
            CommentListViewModel viewModel;
            viewModel = ViewModelProviders.of((FragmentActivity) activity).get(CommentListViewModel.class);
            // Each call adds a new observer tied to the activity's lifecycle, so its callback runs
            // while the activity is started.
            viewModel.loadRawText(paramMap, "del_reply.php").observe((LifecycleOwner) activity, result -> {
                if (result == null)
                    showErrorMessage(null);
                else {
                    if (result.equals("1")) {
                        childCommentAdapter.removeItem(layoutPosition);
                        Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                        childCommentAdapter.notifyDataSetChanged();
                    }
                }
            });

        }

        /**
         * Sends the reply id, the original and edited text, the user id and the FCM token through
         * editComment. Every result closes the sheet. A null result shows the generic error, and
         * any result other than "1" is shown as toast text.
         */
        private void callApiForEditComment(ReplyMessageItem listItemData, int layoutPosition, String replyId, String editedComment, String commentMessage, BottomSheetDialog mBottomSheetDialog) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("uname", currentUserID);
            paramMap.put("rid", replyId);
            paramMap.put("com", commentMessage);
            paramMap.put("edited", editedComment);
            paramMap.put("token", FirebaseInstanceId.getInstance().getToken());
            CommentListViewModel viewModel;
            viewModel = ViewModelProviders.of((FragmentActivity) activity).get(CommentListViewModel.class);
            viewModel.editComment(paramMap).observe((LifecycleOwner) activity, result -> {
                if (result == null) {
                    mBottomSheetDialog.dismiss();
                    showErrorMessage(null);
                } else {
                    if (result.equals("1")) {
                        mBottomSheetDialog.dismiss();
                        // The new date label is the current clock second plus one with an "s"
                        // suffix; at second 41, for example, the reply shows "42s".
                        Time time = new Time(Time.getCurrentTimezone());
                        String newTime = String.valueOf(time.second + 1);
                        String updateDateAndTime = newTime + "s";
                        // The edit is written into the existing item, and then setItem and
                        // notifyItemChanged redraw only that position rather than reloading the
                        // page.
                        listItemData.getReply().getRow().setReplyText(editedComment);
                        listItemData.getReply().getRow().setDate(updateDateAndTime);
                        listItemData.getReply().getRow().setReplyId(replyId);
                        childCommentAdapter.setItem(listItemData, layoutPosition);
                        childCommentAdapter.notifyItemChanged(layoutPosition);
                    } else {
                        mBottomSheetDialog.dismiss();
                        showErrorMessage(result.toString());
                    }
                }

            });
        }

        /**
         * A null or empty message falls back to "Something went wrong."; anything else is shown
         * verbatim.
         */
        private void showErrorMessage(String message) {
            if (message == null || message.equals(""))
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Copies the unescaped text, so a stored backslash-n is pasted as a line break; the clip
         * has no label, and nothing is copied if the clipboard service is unavailable.
         */
        private void copyToClipBoard(String commentMessage) {
            String unescapemessage = StringEscapeUtils.unescapeJava(commentMessage);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, unescapemessage);
            if (clipboard == null) return;
            clipboard.setPrimaryClip(clip);
        }

        /**
         * Requests a later page of replies with the same fields as the first-page request; the "a"
         * flag is always "1". The response object itself is expected to be non-null, and a
         * response with no replies list adds nothing.
         */
        private void loadMore(int currentPage, String cid, String uname) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("cid", cid);
            paramMap.put("uname", uname);
            paramMap.put("token", FirebaseInstanceId.getInstance().getToken());
            paramMap.put("a", "1");
            paramMap.put("page", String.valueOf(currentPage));
            CommentListViewModel viewModel;
            viewModel = ViewModelProviders.of((FragmentActivity) activity).get(CommentListViewModel.class);
            viewModel.loadReplies(paramMap
            ).observe((LifecycleOwner) activity, response -> {
                if (null != response.getReplies()) {
                    onGetDate(response.getReplies());
                }
            });
        }

        /**
         * Requests the first page of a comment's replies; results go through onGetDate into
         * whatever child adapter the row holds when they arrive.
         */
        private void getReplyCommentList(int currentPage, String cid, String uname) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("cid", cid);
            paramMap.put("uname", uname);
            paramMap.put("token", FirebaseInstanceId.getInstance().getToken());
            paramMap.put("page", String.valueOf(currentPage));
            paramMap.put("a", "1");
            CommentListViewModel viewModel;
            viewModel = ViewModelProviders.of((FragmentActivity) activity).get(CommentListViewModel.class);
            viewModel.loadReplies(paramMap
            ).observe((LifecycleOwner) activity, response -> {
                if (null != response.getReplies()) {
                    onGetDate(response.getReplies());
                }
            });
        }

        /**
         * Appends to the row's current childCommentAdapter field, so a response arriving after an
         * expand or reply has replaced the adapter lands in the newer one. Any exception from
         * addItems is caught and the data is dropped.
         */
        private void onGetDate(List<ReplyMessageItem> data) {
            if (data != null) {
                try {
                    childCommentAdapter.addItems(data);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }

        /**
         * Created once per holder and given to each child adapter it builds, so a long press on a
         * reply opens this row's own menu with that reply's position, id and message.
         */
        ChildCommentAdapter.ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener = new ChildCommentAdapter.ChildOnLongClickCommunicatorListener() {
            @Override
            public void onChildLongClickListener(ReplyMessageItem listItemData, int position, String commentId, String commentMessage) {
                editAndDeleteComment(listItemData, position, commentId, commentMessage);
            }
        };
    }

    /**
     * Passing null turns forwarding off; parent long presses are then consumed without a callback.
     */
    public void setOnLongClickListener(OnLongClickCommunicatorListener listener) {
        this.listener = listener;
    }

    public interface OnLongClickCommunicatorListener {
        void onLongClickListener(AItem model, int position, String userId, String commentMessage);
    }

    /**
     * Opens the profile of a comment's author. It does nothing when the name is empty or equals
     * the stored user name, so tapping your own avatar stays on this screen. Otherwise it starts
     * Prof with the author's row id as "userid", the current id as "eid" and "@" plus the name as
     * "name". When offline, it shows a bottom-sheet notice instead.
     */
    private void navigateToUserProfile(AItem model) {
        if (isOnline()) {
            SharedPrefs sharedPrefs = new SharedPrefs(activity);
            String uname = model.getUserInfo().getRow().getUserName();

            if (!uname.equals("")) {
                if (!sharedPrefs.GetUName().equals(model.getUserInfo().getRow().getUserName())) {
                    Intent intent = new Intent(activity, Prof.class);
                    String userID = model.getUserInfo().getRow().getRowId();
                    String userName = model.getUserInfo().getRow().getUserName();
                    String currentUserID = sharedPrefs.GetId();
                    intent.putExtra("userid", userID);
                    intent.putExtra("eid", currentUserID);
                    intent.putExtra("name", "@" + userName);
                    activity.startActivity(intent);

                }
            }
        } else {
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
     * Counts a network that is still connecting as online; no active network at all gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
