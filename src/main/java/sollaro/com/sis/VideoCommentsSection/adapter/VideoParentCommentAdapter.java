/*
 * Shows the top-level comments of a video as a paged list, where each row can expand to show its
 * own paged list of replies. Binding a row composes one styled line from the author's name, an
 * optional verification marker and the decoded comment text, and wires the avatar, reply,
 * view-replies and long-press actions. Each ViewHolder owns the child reply adapter for its row
 * and fills it through the activity-scoped VideoCommentListViewModel: five replies per page, with
 * more pages requested through a pagination listener. Replies can be copied, deleted after
 * confirmation, or sent as edits, and a successful server answer updates the child adapter in
 * place. The activity passed in must also be a FragmentActivity and a LifecycleOwner, because
 * every network call casts it to both.
 */
package sollaro.com.sis.VideoCommentsSection.adapter;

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

import sollaro.com.sis.ImageUtil;
import sollaro.com.sis.ProfileSection.Prof;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListViewModel;

public class VideoParentCommentAdapter extends VideoPaginatedAdapter<AItem, VideoParentCommentAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Read once in the constructor; used to decide whether a reply belongs to the viewer and sent
     * as the "uname" parameter of the delete and edit requests.
     */
    private String currentUserID;
    private CommentReplyCommunicator commentReplyCommunicator;
    /**
     * Set through setOnLongClickListener; while it is null, a long press on a comment is consumed
     * without any callback.
     */
    private OnLongClickCommunicatorListener listener;
    private int videoID;


    public interface CommentReplyCommunicator {
        /**
         * Receives the reply target's plain user name, the parent comment id and a fresh child
         * adapter already bound to that row's reply list.
         */
        void onReplyComment(String username, String commentID, VideoChildCommentAdapter childCommentAdapter);

    }


    public interface OnLongClickCommunicatorListener {
        /**
         * Called on a long press of a top-level comment with the row's model, its layout position,
         * an id string and the raw comment text.
         */
        void onLongClickListener(final AItem data, int position, String commentID, String commentMsg);
    }

    /**
     * Only the activity and communicator are stored; the current user id is read from SharedPrefs
     * here, so a later change of signed-in user needs a new adapter.
     */
    public VideoParentCommentAdapter(Activity activity, int parentId, CommentReplyCommunicator commentReplyCommunicator) {
        this.activity = activity;
        this.commentReplyCommunicator = commentReplyCommunicator;
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        currentUserID = sharedPrefs.GetId();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so viewType is not used.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AItem item = getItem(position);
        // Passes the holder to itself so that the click handlers created during render can read
        // its current layout position.
        holder.render(item, holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Created in render and replaced when the reply list is opened; delete, edit and page
         * loads all act on whichever instance is current at that moment.
         */
        private VideoChildCommentAdapter childCommentAdapter;

        private TextView tvCommentDetail;
        private ProgressBar progressBar;
        private RecyclerView childRecyclerView;
        private ImageView imgCommentAuthor;
        private TextViewWithImages tvAuthorName;
        private TextView tvCommentDate;
        private TextView tvViewReplies;
        private TextView tvReplyMessage;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;

        SharedPreferences preferences;
        /**
         * Image URL prefix read from default preferences ("dplink", empty if absent) and placed
         * before each display picture path.
         */
        String dplink;

        /**
         * long press on a reply in the child list
         */
        VideoChildCommentAdapter.ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener = new VideoChildCommentAdapter.ChildOnLongClickCommunicatorListener() {
            @Override
            public void onChildLongClickListener(ReplyMessageItem listItem, int position, String replyID, String message) {
                // A long press on a reply is routed back into this holder, because the copy,
                // delete and edit handling lives here.
                editAndDeleteComment(listItem, position, replyID, message);
            }
        };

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
         * Everything for the row is rebuilt on each bind: the child adapter, text, visibility and
         * every listener, so no state from an earlier bind is reused.
         */
        void render(AItem model, ViewHolder holder) {

            // Stopping recycling keeps this holder, its child adapter and its open reply list tied
            // to one row, instead of being reused for a different comment while replies load.
            holder.setIsRecyclable(false);

            // Set Up Child  Adapter
            childCommentAdapter = new VideoChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
            preferences = PreferenceManager
                    .getDefaultSharedPreferences(activity);
            dplink = preferences.getString("dplink", "");
            ImageUtil.displayRoundImage(imgCommentAuthor, dplink + model.getUserInfo().getRow().getDisplayPicture(), null);

            Spannable wordToSpan = null;
            // With an empty user name the author line is left as it was and wordToSpan stays null,
            // so the colour span below is skipped.
            if (!(model.getUserInfo().getRow().getUserName().equals(""))) {
                // The verification code picks the inline tag: "1" or "3" adds the verify tag, "4"
                // adds v2, "5" adds v3, and any other value adds only spacing. The comment text is
                // HTML-decoded and then Java-unescaped, which reverses the escapeJava used when
                // text is sent.
                if (model.getUserInfo().getRow().getVerified().equals("1") || model.getUserInfo().getRow().getVerified().equals("3")) {
                    wordToSpan = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+ "  [img src=verify/]" + "  "+ StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));
                    tvAuthorName.setText(wordToSpan);
                } else if (model.getUserInfo().getRow().getVerified().equals("4")) {
                    wordToSpan = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+ "  [img src=v2/]" +"  "+ StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));
                    tvAuthorName.setText(wordToSpan);
                } else if (model.getUserInfo().getRow().getVerified().equals("5")) {
                    wordToSpan = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+ "  [img src=v3/]" + "  "+ StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));
                    tvAuthorName.setText(wordToSpan);
                } else {
                    wordToSpan = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()) +"   " +StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));
                    tvAuthorName.setText(wordToSpan);
                }
            }

            // The colour covers just the rendered user name. For the name "amy" the span runs over
            // characters 0 to 3, leaving the tag and the comment text in the default colour.
            int firstWordEndIndex = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
            if (wordToSpan != null) {
                wordToSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)), 0, firstWordEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvCommentDate.setText(model.getDate().getTime());
            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigateToUserProfile(model);
                }
            });
            // The reply count arrives as a string. "0" hides the link; any other value, for
            // example "3", shows "View 3 " followed by the comment_replies resource.
            String totalReplies = model.getCommentBody().getRow().getHasReplies();
            if (totalReplies.equals("0")) {
                tvViewReplies.setVisibility(View.GONE);
            } else {
                tvViewReplies.setText("View " + totalReplies + " " + activity.getResources().getString(R.string.comment_replies));
            }

            // The reply link starts visible on every bind. Its visibility also serves as the open
            // or closed state of the reply list when view replies is tapped.
            layout_reply.setVisibility(View.VISIBLE);

            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read when the press happens rather than at bind time, so it
                    // matches the row's current place in the list.
                    int position = holder.getLayoutPosition();
                    if (listener != null) {
                        // The id passed on is the row's video id from the comment body, not its
                        // comment id.
                        String id = model.getCommentBody().getRow().getVideoId();
                        String message = model.getCommentBody().getRow().getCommentText();
                        message.replaceAll("@" + currentUserID, message);
                        listener.onLongClickListener(model, position, id, message);
                    }

                    return true;
                }
            });


            layout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user name is coloured in a Spannable but passed on as a plain string
                    // through toString, so the callback receives text only.
                    String cid = model.getCommentBody().getRow().getCommentId();
                    Spannable wordUserName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()));

                    int firstWordEndIndex = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
                    wordUserName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)), 0, firstWordEndIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Raises the bottom sheet's shared replying flag before the communicator is
                    // called, so the next post is treated as a reply.
                    VideoCommentBottomSheetFragment.setReplying(true);
                    VideoChildCommentAdapter childAdapter = new VideoChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                    // Binding to this row's rvChildComments lets the receiver add the new reply
                    // straight into this comment's list.
                    childAdapter.bindRecyclerView(activity, itemView, R.id.rvChildComments);
                    commentReplyCommunicator.onReplyComment(wordUserName.toString(), cid, childAdapter);

                }
            });


            tvViewReplies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter is detached and dropped first, so each tap starts
                    // without any earlier reply list.
                    childRecyclerView.setAdapter(null);
                    childCommentAdapter = null;
                    if (childCommentAdapter == null) {

                        // When the reply link is visible, the tap opens the list: the link is
                        // hidden and page 1 is fetched into a fresh adapter of page size 5. When
                        // the link is hidden, the tap only shows it again, and because the adapter
                        // was already detached above, the reply list disappears.
                        if (layout_reply.getVisibility() == View.VISIBLE) {
                            layout_reply.setVisibility(View.GONE);
                            childCommentAdapter = new VideoChildCommentAdapter(activity, childOnLongClickCommunicatorListener);
                            childCommentAdapter.bindRecyclerView(activity, itemView, R.id.rvChildComments);
                            childCommentAdapter.setPageSize(5);
                            childCommentAdapter.clearItems();

                            // call Service for get the reply message List.
                            String cid = model.getCommentBody().getRow().getCommentId();
                            // The "uname" parameter for fetching replies comes from the comment
                            // body row, not from the signed-in user.
                            String userName = model.getCommentBody().getRow().getUserName();
                            getReplyCommentList(1, cid, userName);

                            childCommentAdapter.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
                                @Override
                                public void onPageLoaded(int page) {

                                }

                                @Override
                                public void onLoadMore(int page) {
                                    // call api for fetch more data
                                    loadMore(page, cid, userName);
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
         * show the options (copy, and delete for own replies) for a reply.
         */
        private void editAndDeleteComment(ReplyMessageItem listItemData, int layoutPosition, String replyId, String commentMessage) {
            String[] items;
            // Only the reply's author gets DELETE: when the reply's item id matches the current
            // user id the menu is COPY and DELETE, otherwise it is COPY alone.
            if (!currentUserID.equals(listItemData.getUserInfo().getRow().getItemId())) {
                items = new String[]{"COPY"};
            } else {
                items = new String[]{"COPY", "DELETE"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please select option ");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tapped index matches the items array, so 0 is COPY and 1 is DELETE.
                    switch (which) {
                        case 0:
                            copyToClipBoard(commentMessage);
                            break;
                        case 1:
                            callMethodForDeleteReplyComment(listItemData, layoutPosition, replyId, commentMessage);
                            break;
                        case 2:
                            editReplyCommentMethod(listItemData, layoutPosition, replyId, commentMessage);

                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * ask for confirmation before deleting the reply.
         */
        private void callMethodForDeleteReplyComment(ReplyMessageItem listItemData, int layoutPosition, String replyId, String commentMessage) {
            // The dialog cannot be dismissed by tapping outside it, so the user must pick YES or
            // NO.
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                                // The message is Java-escaped before sending, which matches the
                                // escaped form the server holds, since display reverses it with
                                // unescapeJava.
                                String newCommentMessage = StringEscapeUtils.escapeJava(commentMessage);
                                deleteComment(layoutPosition, replyId, newCommentMessage);
                            })

                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            }).show();
        }

        /**
         * The edit sheet is prefilled with the unescaped text. Submit sends both the edited text
         * and the original message, and the sheet stays open until the server answers.
         */
        private void editReplyCommentMethod(ReplyMessageItem listItemData, int layoutPosition, String replyId, String commentMessage) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
            View sheetView = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_editcomment, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();

            EditText editTextComment = (EditText) sheetView.findViewById(R.id.edt_comment);
            Button buttonSubmit = (Button) sheetView.findViewById(R.id.buttonSubmit);
            Button buttonCancel = (Button) sheetView.findViewById(R.id.buttonCancel);
            editTextComment.setText(StringEscapeUtils.unescapeJava(commentMessage.toString()));

            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            buttonSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String editedText = editTextComment.getText().toString();

                    callApiForEditComment(listItemData, layoutPosition, replyId, editedText, commentMessage, mBottomSheetDialog);
                }
            });

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });

            editTextComment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a finger is down the parent is told not to intercept touches, so the
                    // text field can scroll inside the bottom sheet. On ACTION_UP interception is
                    // allowed again.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }


                    // Returning false lets the EditText handle the touch itself, so the cursor and
                    // selection still work.
                    return false;
                }
            });
        }

        /**
         * Sends a delete request to del_vid_reply.php. A null response shows the generic error,
         * "1" removes the reply at layoutPosition from the current child adapter, and any other
         * answer shows a refusal toast.
         */
        private void deleteComment(int layoutPosition, String replyId, String comment) {
            Map<String, String> params = new HashMap<>();
            params.put("uname", currentUserID);
            params.put("cid", replyId);
            params.put("reply", comment);
            params.put("token", FirebaseInstanceId.getInstance().getToken());

            // ViewModelProviders scoped to the activity returns the same view model for every row.
            // Each call adds a new observer bound to the activity's lifecycle.
            VideoCommentListViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class);
            viewModel.postForString(params, "del_vid_reply.php")
                    .observe((LifecycleOwner) activity, (response) -> {

                        if (response == null) {
                            showErrorMessage(null);
                        } else {
                            if (response.equals("1")) {
                                childCommentAdapter.removeItem(layoutPosition);
                                Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                            }

                        }

                    });
        }

        /**
         * call Api for edit the comment.
         */
        private void callApiForEditComment(ReplyMessageItem listItemData, int replyLayoutPosition, String replyId, String editedMessage, String originalMessage, BottomSheetDialog mBottomSheetDialog) {
            Map<String, String> params = new HashMap<>();
            params.put("uname", currentUserID);
            params.put("rid", replyId);
            // The server receives both the original message ("com") and the new one ("edited")
            // along with the reply id.
            params.put("com", originalMessage);
            params.put("edited", editedMessage);
            params.put("token", FirebaseInstanceId.getInstance().getToken());


            VideoCommentListViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class);
            viewModel.editComment(params)
                    .observe((LifecycleOwner) activity, (response) -> {

                        if (response == null) {
                            mBottomSheetDialog.dismiss();
                            showErrorMessage(null);
                        } else {
                            // The sheet is closed on every outcome. Only "1" updates the local
                            // model, and any other non-null answer is shown to the user as the
                            // error text.
                            if (response.equals("1")) {
                                mBottomSheetDialog.dismiss();

                                Time t = new Time(Time.getCurrentTimezone());
                                int seconds = t.second;
                                // The stored date becomes the Time object's second field plus one,
                                // followed by "s"; a field of 0 gives "1s".
                                String updatedTime = String.valueOf(seconds + 1) + "s";

                                listItemData.getReply().getRow().setReply(editedMessage);
                                listItemData.getReply().getRow().setDate(updatedTime);
                                // The changed model is written back at the reply's position, so
                                // the edited text appears without reloading.
                                childCommentAdapter.setItem(listItemData, replyLayoutPosition);

                            } else {
                                mBottomSheetDialog.dismiss();
                                showErrorMessage(response.toString());
                            }

                        }
                    });
        }

        private void showErrorMessage(String errorReason) {

            // A null or empty reason falls back to a generic message; otherwise the server's text
            // is shown as is.
            if (errorReason == null || errorReason.equals("")) {
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, errorReason, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * copy to clip board.
         */
        private void copyToClipBoard(String commentMessage) {
            // The copied text is Java-unescaped so the clipboard gets readable characters rather
            // than escape sequences.
            String newCommentMessage = StringEscapeUtils.unescapeJava(commentMessage);
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, newCommentMessage);
            // The clip is built before this check, but it is only set when the system clipboard
            // service is available.
            if (clipboardManager == null) {
                return;
            }
            clipboardManager.setPrimaryClip(clipData);
        }

        // load more data after reaching last pagination part.
        private void loadMore(int pageNo, String cid, String userName) {

            Map<String, String> params = new HashMap<>();
            params.put("cid", cid);
            params.put("uname", userName);
            params.put("token", (FirebaseInstanceId.getInstance().getToken()));
            // The "a" flag is always "1" here and in the first-page request, so the two requests
            // differ only in page number.
            params.put("a", "1");
            params.put("page", String.valueOf(pageNo));

            VideoCommentListViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class);
            viewModel.loadReplies(params)
                    .observe((LifecycleOwner) activity, (response) -> {

                        if (response.getReplies() != null) {
                            onGetDate(response.getReplies());
                        }
                    });
        }

        /**
         * Requests a page of replies, page 1 when the list is opened, and appends the results to
         * the current child adapter.
         */
        private void getReplyCommentList(int currentPageNo, String cid, String userName) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", cid);
            params.put("uname", userName);
            params.put("token", (FirebaseInstanceId.getInstance().getToken()));
            params.put("page", String.valueOf(currentPageNo));
            params.put("a", "1");

            VideoCommentListViewModel viewModel = ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class);
            viewModel.loadReplies(params)
                    .observe((LifecycleOwner) activity, (response) -> {

                        if (response.getReplies() != null) {
                            onGetDate(response.getReplies());
                        }
                    });
        }

        /**
         * Appends to the current child adapter. Any exception while adding is caught and ignored,
         * so a failed page leaves the list as it was.
         */
        private void onGetDate(List<ReplyMessageItem> responseList) {
            if (responseList != null) {
                try {
                    childCommentAdapter.addItems(responseList);
                } catch (Exception e) {
                    e.getCause();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns off long-press callbacks for top-level
     * comments.
     */
    public void setOnLongClickListener(OnLongClickCommunicatorListener listener) {
        this.listener = listener;

    }

    private void navigateToUserProfile(AItem model) {
        if (isOnline()) {
            SharedPrefs sharedPrefs = new SharedPrefs(activity);


            if (!(model.getUserInfo().getRow().getUserName().equals(""))) {

                if (!(sharedPrefs.GetUName().equals(model.getUserInfo().getRow().getUserName()))) {
                    Intent intent = new Intent(activity, Prof.class);
                    String otherUserId = model.getUserInfo().getRow().getRowId();
                    String uname = model.getUserInfo().getRow().getUserName();
                    String eid = sharedPrefs.GetId();

                    intent.putExtra("userid", otherUserId);
                    intent.putExtra("eid", eid);
                    intent.putExtra("name", "@" + uname);
                    activity.startActivity(intent);

                }
            }
        } else {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..").setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();

                            })
                    .show();
        }
    }

    /**
     * Returns true when an active network exists and is connected or connecting; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
