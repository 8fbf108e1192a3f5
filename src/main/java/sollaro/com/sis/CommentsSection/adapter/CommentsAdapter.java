/*
 * Binds each paginated comment to a card showing the author's avatar, an orange-tinted name with a
 * verification tag, the unescaped comment text, a time label and a toggle for its replies. Opening
 * the toggle fetches replies five per page into a ReplyAdapter through the activity-scoped
 * CommentListViewModel. The same view model carries the delete and edit requests raised from a
 * reply's options dialog. Long-pressing a card hands the comment to the CommentActionListener
 * given through setActionListener. Tapping the reply area asks the ReplyClickListener to open a
 * reply sheet for that comment, and every request result is observed with the activity as
 * lifecycle owner.
 */
package sollaro.com.sis.CommentsSection.adapter;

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
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CommentsSection.viewModel.CommentListViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NotificationComment.ImageNotification.adapter.ReplyAdapter;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;

/***
 *
 * THIS CLASS POPULATES ALL THE COMMENTS IN THE COMMENT SECTION
 *
 * ***/

public class CommentsAdapter extends PaginatedAdapter<AItem, CommentsAdapter.CommentViewHolder> {

    /**
     * Hosting activity: the Glide context, the ViewModelProvider owner, the lifecycle owner of
     * every observed result and the context of all dialogs and toasts.
     */
    private AppCompatActivity activity;

    //the selected text of the last long-pressed comment
    private static String lastSelectedText;

    //interfaces for all click handling
    private ReplyClickListener replyListener;
    /**
     * Called when a comment's reply area is tapped, with the author's name as plain text, the
     * comment id as parent id and a new ReplyAdapter set up on that card.
     */
    public interface ReplyClickListener {
        void onReplyClick(String label, String parentId, ReplyAdapter replyAdapter);
    }

    private CommentActionListener actionListener;
    /**
     * Receives a long-pressed comment with its adapter position, the value kept in
     * lastSelectedText and the comment text as stored.
     */
    public interface CommentActionListener {
        void onCommentAction(AItem comment, int position, String selectedText, String commentBody);
    }

    //current user's details
    private String currentUserId;
    /**
     * Both values are read once from shared preferences; the name is compared with comment authors
     * in openProfileOrWarn, the id is sent as uname in reply edits and deletes and decides whether
     * DELETE is offered.
     */
    private String currentUserName;

    //constructor
    public CommentsAdapter(AppCompatActivity context, int postId, ReplyClickListener listener) {
        // actionListener stays null until setActionListener is called.
        this.activity = context;
        this.replyListener = listener;
        this.currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    /*******THIS IS A COMMENT VIEWHOLDER WHERE ALL VIEW ID's INITIALIZE AND ALL OPERATIONS DO*******/
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout cardLayout;
        private ImageView avatar;
        private TextView commentText;
        private TextView timeText;
        private TextView repliesToggle;
        private TextView labelText;
        private RecyclerView repliesList;
        private LinearLayout repliesContainer;
        private ProgressBar progressBar;
        /**
         * Preference base prefix re-read on each bind; the author's picture path is appended to it
         * for Glide.
         */
        private String dpLink;

        /**
         * Inline reply adapter; replaced when the toggle opens the list, and every page result,
         * edit and delete of this holder writes to whichever instance it holds at that moment.
         */
        private ReplyAdapter replyManager;

        /**
         * Looks up the views of one comment_item row once per holder.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            //initializing views
            progressBar = itemView.findViewById(R.id.paginationProgress);
            repliesList = itemView.findViewById(R.id.repliesList);
            avatar = itemView.findViewById(R.id.userDP);
            commentText = itemView.findViewById(R.id.commentText);
            timeText = itemView.findViewById(R.id.timeText);
            repliesToggle = itemView.findViewById(R.id.repliesToggle);
            labelText = itemView.findViewById(R.id.labelText);
            repliesContainer = itemView.findViewById(R.id.replyContainer);
            cardLayout = itemView.findViewById(R.id.commCard);
        }

        //listener to handle the reply options (COPY, DELETE or EDIT)
        ReplyAdapter.ReplyActionListener replyCallback = new ReplyAdapter.ReplyActionListener() {
            @Override
            public void onReplyAction(ReplyMessageItem replyMessageItem, int i, String parentId, String commentBody) {
                // The third argument is used downstream as the reply id, sent as cid on delete and
                // as rid on edit.
                showReplyOptions(replyMessageItem, i, parentId, commentBody);
            }
        };


        /*******THAT WHOLE PROCESS OF BINDING EACH COMMENT VIEW*******/
        void bindComment(AItem comment, CommentViewHolder holder) {

            /****KEEP THIS HOLDER FROM BEING RECYCLED****/
            holder.setIsRecyclable(false);

            //instance of reply adapter
            replyManager = new ReplyAdapter(activity, replyCallback);

            //profile link
            dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");

            //load the DP
            Glide.with(activity).load(dpLink + comment.getUserInfo().getRow().getDisplayPicture()).apply(RequestOptions.circleCropTransform()).centerInside().into(avatar);

            /*******THIS IS TO LOAD THE USER ICON IF HE IS ADMIN OR NORMAL USER*******/
            Spannable styledText = null;
            // The span below is applied to styledText, so it must be assigned here; if none of the
            // branches run, the setSpan call fails on a null span.
            String authorName = comment.getUserInfo().getRow().getUserName();
            if (!authorName.equals(null)) {
                // Verified codes 1 and 3 share the verify tag, 4 and 5 get their own tags, any
                // other code gets only spacing; the bracketed tag is plain text inside the span.
                if (comment.getUserInfo().getRow().getVerified().equals("1") || comment.getUserInfo().getRow().getVerified().equals("3")) {
                    // The name is HTML-decoded; the text is HTML-decoded and then passed through
                    // the app's unescape, so a name ann with text hi gives "ann  [img src=verify/]
                    // hi".
                    styledText = new SpannableString(Html.fromHtml(comment.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(comment.getComment().getRow().getText()).toString()));
                    commentText.setText(styledText);
                } else if (comment.getUserInfo().getRow().getVerified().equals("4")) {
                    styledText = new SpannableString(Html.fromHtml(comment.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(comment.getComment().getRow().getText()).toString()));
                    commentText.setText(styledText);
                } else if (comment.getUserInfo().getRow().getVerified().equals("5")) {
                    styledText = new SpannableString(Html.fromHtml(comment.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(comment.getComment().getRow().getText()).toString()));
                    commentText.setText(styledText);
                } else {
                    styledText = new SpannableString(Html.fromHtml(comment.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescape(Html.fromHtml(comment.getComment().getRow().getText()).toString()));
                    commentText.setText(styledText);
                }
            }
            /*******BASED ON USER TYPE, THE USERNAME (AS A LABEL) IS CHANGED TO THAT VALUES*******/

            int sizes = Html.fromHtml(comment.getUserInfo().getRow().getUserName()).length();
            // Colours only the leading name characters, since every branch puts the decoded name
            // first; for ann the span covers indices 0 up to 3.
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.orange)), 0, sizes, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //set time
            timeText.setText(comment.getDate().getTime());
            /*open the author's profile unless the author is the current user*/
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar and text taps both go through openProfileOrWarn, which checks
                    // connectivity and skips the current user's own comments.
                    openProfileOrWarn(comment);
                }
            });
            commentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfileOrWarn(comment);
                }
            });

            /*******REPLY TOGGLE PART******/
            //set replies data if any
            String replyToggle = comment.getComment().getRow().getHasReplies();
            // The reply count arrives as text; "0" hides the toggle, any other value such as "3"
            // shows "View 3 " followed by the replies string.
            if (replyToggle.equals("0")) {
                repliesToggle.setVisibility(View.GONE);
            } else {
                repliesToggle.setText("View " + replyToggle + " " + activity.getResources().getString(R.string.replies));
            }

            //set comment container visible
            repliesContainer.setVisibility(View.VISIBLE);

            /*LONG CLICK LISTENER PASSING THE COMMENT TO THE ACTION LISTENER*/

            cardLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //get adapter position
                    final int position = holder.getAdapterPosition();
                    // Returning true consumes the long press even with no listener set, so no
                    // click follows it.
                    if (actionListener != null) {
                        //here if user selects text from comment we will keep the selected text otherwise we get the comment body
                        //also check if there is any mention
                        lastSelectedText = comment.getComment().getRow().getMemberId();
                        String selectedText = (lastSelectedText == null) ? lastSelectedText : lastSelectedText;
                        // Passed as stored, without the HTML decoding and unescaping used for
                        // display.
                        String commentBody = comment.getComment().getRow().getText();
                        commentBody.replaceAll("@" + currentUserId, commentBody);

                        //now pass the data to the listener
                        actionListener.onCommentAction(comment, position, selectedText, commentBody);
                    }
                    return true;
                }
            });

            //onclick listener on reply container
            repliesContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //create initial attributes for the bottom sheet like parent comment id here.
                    String parentId = comment.getComment().getRow().getCommentId();
                    //next set the comment details
                    Spannable spanText = new SpannableString(Html.fromHtml(comment.getUserInfo().getRow().getUserName()));
                    // Measured on the same HTML-decoded name, so the orange span covers the whole
                    // name and nothing after it.
                    int len = Html.fromHtml(comment.getUserInfo().getRow().getUserName()).length();
                    spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.orange)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //need to set reply mode in comment bottom sheet class as true
                    CommentBottomSheetFragment.setReplyMode(true);


                    //need to create an instance of reply adapter with the view and set it for reply bottomsheet
                    ReplyAdapter replyBottomSheetAdapter = new ReplyAdapter(activity, replyCallback);
                    // Built around this card's itemView and repliesList id, with the holder's
                    // callback, so reply long-presses in the sheet reach this holder's options
                    // dialog.
                    replyBottomSheetAdapter.setupRecyclerView(activity, itemView, R.id.repliesList);

                    // Only the plain string reaches the listener; toString drops the orange span
                    // set above.
                    replyListener.onReplyClick(spanText.toString(), parentId, replyBottomSheetAdapter);

                }
            });

            /*******THIS IS THE LAST PART OF EVERY COMMENT BINDING PROCESS WHERE THE REPLIES ARE SET TO THE COMMENT REPLY LIST*******/
            //onclick listener for replyToggle
            repliesToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set the list to null initially for paging reasons
                    repliesList.setAdapter(null);
                    // The list is detached and the adapter dropped on every tap, so each opening
                    // starts again from page one.
                    replyManager = null;
                    //pass reply data to reply adapter

                    if (replyManager == null) {
                        // The container's visibility doubles as the open state: VISIBLE means
                        // replies are closed, so this tap hides it and loads replies; GONE means
                        // they are open, so the tap shows it again.
                        if (repliesContainer.getVisibility() == View.VISIBLE) {
                            repliesContainer.setVisibility(View.GONE);
                            //get the initial replies in the adapter
                            replyManager = new ReplyAdapter(activity, replyCallback);
                            replyManager.setupRecyclerView(activity, itemView, R.id.repliesList);
                            // Five replies per page; clearItems leaves the new adapter empty
                            // before page one arrives.
                            replyManager.setPageSize(5);
                            replyManager.clearItems();

                            //details needed to load the next pages of the reply list
                            final String replyId = comment.getComment().getRow().getCommentId();
                            // The name sent with each page request is the comment's own user name
                            // field, not the current user's.
                            final String userName = comment.getComment().getRow().getUserName();
                            //load page one
                            loadReplies(1, replyId, userName);

                            // Later pages asked for by the adapter go to loadNextPage with the
                            // same comment id and name; end and page-loaded events do nothing.
                            replyManager.setPageListener(new PageListener() {
                                @Override
                                public void onLoadPage(int page) {
                                    loadNextPage(page, replyId, userName);
                                }

                                @Override
                                public void onEndReached() {

                                }

                                @Override
                                public void onPageLoaded(int page) {

                                }
                            });
                        } else if (repliesContainer.getVisibility() == View.GONE) {
                            repliesContainer.setVisibility(View.VISIBLE);
                            // Closing leaves the list detached and empty; this new adapter is not
                            // attached to it.
                            replyManager = new ReplyAdapter(activity, replyCallback);
                        }
                    }
                }
            });
        }


        /**
         * Requests one page of replies for comment replyId with the page number, the MemeKernel
         * session token and a fixed "a" of "1". The view model comes from the activity's provider,
         * so all holders share one instance, and each call registers another observer tied to the
         * activity's lifecycle.
         */
        private void loadReplies(int page, String replyId, String userName) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", replyId);
            params.put("uname", userName);
            params.put("token", MemeKernel.getInstance().getToken());
            params.put("page", String.valueOf(page));
            params.put("a", "1");

            ViewModelProvider provider = new ViewModelProvider(activity);
            final CommentListViewModel viewModel = provider.get(CommentListViewModel.class);
            viewModel.loadReplies(params).observe(activity, response -> onFirstPageLoaded(response));
        }

        /**
         * Same request as loadReplies for the page the adapter asks for; onPageLoaded appends
         * exactly as the first page does.
         */
        private void loadNextPage(int page, String replyId, final String userName) {
            Map<String, String> params = new HashMap<>();
            params.put("cid", replyId);
            params.put("uname", userName);
            params.put("token", MemeKernel.getInstance().getToken());
            params.put("a", "1");
            params.put("page", String.valueOf(page));

            ViewModelProvider provider = new ViewModelProvider(activity);
            final CommentListViewModel viewModel = provider.get(CommentListViewModel.class);

            viewModel.loadReplies(params).observe(activity, response -> onPageLoaded(response));
        }

        private void onFirstPageLoaded(NewReplyResponse response) {
            // A response whose reply list is null adds nothing and shows no error.
            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }

        }

        //append the next page of replies
        private void onPageLoaded(NewReplyResponse response) {
            if (response.getReplies() != null) {
                showReplies(response.getReplies());
            }

        }

        /**
         * Appends to whatever adapter replyManager holds when the response arrives, not
         * necessarily the one that asked.
         */
        private void showReplies(List<ReplyMessageItem> replies) {
            if (replies != null) {
                replyManager.addItems(replies);
            }
        }

        private void showError(String msg) {
            // A null or empty message falls back to a generic toast; otherwise the server's text
            // is shown as is.
            if (msg == null || msg.equals("")) {
                Toast.makeText(activity, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }


        /*********DELETING REPLY*********/
        // on deleting a reply

        private void deleteReply(final int pos, String replyId, String replyComment) {
            // Sends the user id as uname, the reply id as cid and the Java-escaped text as reply
            // to del_reply.php through loadRawText; the text result goes to handleDeleteResult
            // with the position captured when the options opened.
            Map<String, String> deleteParams = new HashMap<>();
            deleteParams.put("uname", currentUserId);
            deleteParams.put("cid", replyId);
            deleteParams.put("reply", replyComment);
            deleteParams.put("token", MemeKernel.getInstance().getToken());
            ViewModelProvider provider = new ViewModelProvider(activity);
            final CommentListViewModel viewModel = provider.get(CommentListViewModel.class);
            viewModel.loadRawText(deleteParams, "del_reply.php").observe(activity, isDeleted -> handleDeleteResult(pos, isDeleted));
        }

        /*****EDITING REPLY************/
        // when editing a reply on edit reply clicked
        private void submitEdit(final ReplyMessageItem comment, final int pos, final String cmntId, String edited, String oldReply, final BottomSheetDialog mBottomSheetDialog) {
            // The edit carries both the stored old text (com) and the new text (edited) with the
            // reply id as rid; the sheet is passed along so every outcome can close it.
            Map<String, String> postData = new HashMap<>();
            postData.put("uname", currentUserId);
            postData.put("rid", cmntId);
            postData.put("com", oldReply);
            postData.put("edited", edited);
            postData.put("token", MemeKernel.getInstance().getToken());

            ViewModelProvider provider = new ViewModelProvider(activity);
            final CommentListViewModel viewModel = provider.get(CommentListViewModel.class);

            viewModel.editComment(postData).observe(activity, isEdited -> handleEditResult(mBottomSheetDialog, comment, edited, cmntId, pos, isEdited));
        }

        private void handleEditResult(BottomSheetDialog mBottomSheetDialog, ReplyMessageItem comment, String edited, String cmntId, int pos, String isEdited) {
            // null means the request failed, "1" means success, and any other string is shown as
            // the error; the sheet is dismissed in all three cases.
            if(isEdited == null){
                mBottomSheetDialog.dismiss();
                showError(null);
            } else if(isEdited.equals("1")){
                mBottomSheetDialog.dismiss();
                Time now = new Time(Time.getCurrentTimezone());
                // The new date label is the Time object's second field plus one with an "s"
                // suffix.
                int seconds = now.second+1;
                String nowTime = String.valueOf(seconds)+"s";

                //set updated message details to comment
                comment.getReply().getRow().setReplyText(edited);
                comment.getReply().getRow().setDate(nowTime);
                comment.getReply().getRow().setReplyId(cmntId);

                //notify item changes using position
                replyManager.setItem(comment, pos);
                replyManager.notifyItemChanged(pos);
            } else {
                mBottomSheetDialog.dismiss();
                showError(isEdited);
            }
        }


        private void handleDeleteResult(int pos, String isDeleted) {
            // On "1" the row at the captured position is removed; any other non-null text is
            // treated as a refusal and the list is redrawn unchanged.
            if(isDeleted == null){
                showError(null);
            } else if(isDeleted.equals("1")){
                replyManager.removeItem(pos);
                Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                replyManager.notifyDataSetChanged();
            }
        }

        /*******COPY TO CLIPBOARD****/
        private void copyToClipboard(String unescapedText) {
            // Unescaped with the app's helper before copying; the clip is created without a label.
            String text = CustomStringEscapeUtils.unescape(unescapedText);
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            // When the clipboard service is unavailable nothing is copied and no message is shown.
            if (clipboard == null) return;
            clipboard.setPrimaryClip(clip);
        }

        /*********CONFIRM DELETE DIALOG******/

        private void confirmDelete(final ReplyMessageItem comment, final int pos, final String cmntId, final String unfilteredComment) {
            // show confirm dialog before deleting
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, position) -> {
                                //on delete confirmed
                                onDeleteConfirmed(unfilteredComment, pos, cmntId, dialog, position);
                            }).
                    addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, position) -> dialog.dismiss())
                    .show();
        }

        private void onDeleteConfirmed(String unfilteredComment, int pos, String cmntId, DialogInterface dialog, int position) {
            // The dialog is dismissed first; escapeJava then escapes quotes, backslashes, control
            // and non-ASCII characters, so the server receives the reply text in escaped form.
            dialog.dismiss();
            String cmntText = StringEscapeUtils.escapeJava(unfilteredComment);
            //perform delete in viewModel and check result dialog
            deleteReply(pos, cmntId, cmntText);
        }

        /*****copy and delete dialog *****/

        private void showReplyOptions(final ReplyMessageItem comment, final int pos, final String cmntId, final String unfilteredComment) {

            // DELETE is offered only when the current user id equals the reply's item id; everyone
            // else sees COPY alone.
            String[] list = (!(currentUserId.equals(comment.getUserInfo().getRow().getItemId()))) ? new String[]{"COPY"} : new String[]{"COPY", "DELETE"};
            //show alert dialog with adapter
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle("Please select option ");
            //passing array of options text to adapter using a method and adapter

            alertDialog.setItems(list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index in the shown array, so 0 is COPY and 1 is DELETE.
                    switch (which) {
                        case 0:
                            copyToClipboard(unfilteredComment);
                            break;
                        case 1:
                            confirmDelete(comment, pos, cmntId, unfilteredComment);
                            break;
                        case 2:
                            showEditDialog(comment, pos, cmntId, unfilteredComment);
                            break;
                    }
                }
            });

            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }


        private void showEditDialog(final ReplyMessageItem comment, final int pos, final String cmntId, final String unfilteredComment) {
            // The sheet is shown before its fields are filled; the local commentText below shadows
            // the holder's field of the same name.
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
            View sheetView = LayoutInflater.from(activity).inflate(R.layout.edit_comment, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();

            //init the edit comment views
            final EditText commentText = (EditText) sheetView.findViewById(R.id.editComment);
            final Button save = (Button) sheetView.findViewById(R.id.saveDoc);
            final Button cancel = (Button) sheetView.findViewById(R.id.cancel);

            //now set the current comment
            commentText.setText(CustomStringEscapeUtils.unescape(unfilteredComment.toString()));
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new text is sent as typed, with no escaping, unlike the delete path.
                    String editedReply = commentText.getText().toString();
                    //edit comment here
                    submitEdit(comment, pos, cmntId, editedReply, unfilteredComment, mBottomSheetDialog);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.dismiss();
                }
            });

            //allow scrolling in the edittext when exceeding the height
            commentText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Keeps the sheet from taking the drag while a finger is on the field and
                    // gives touches back on ACTION_UP; returning false lets the EditText scroll
                    // and place the cursor itself.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    return false;
                }
            });
        }

    }

    /*****CREATING THE COMMENT VIEWHOLDER AND BINDING THE COMMENTS TO THEIR POSITIONS****/
    @Override
    public void onBindViewHolder(CommentViewHolder holder, int i) {
        AItem item = getItem(i);
        // The holder is passed so the long-press handler reads its live adapter position.
        holder.bindComment(item, holder);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView attaches the row itself.
        return new CommentViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.comment_item, parent, false));
    }


    /*****CHECKING IF THE USER IS CLICKING ON OWN COMMENT OF PROFILE, OTHERWISE REDIRECT TO THAT ONES**/
    private void openProfileOrWarn(AItem item) {

        // Offline taps show a bottom-sheet warning; online taps on an author with an empty name or
        // the current user's name do nothing.
        if(CheckInternet.isConnected(activity)){
            if(!(item.getUserInfo().getRow().getUserName().equals(""))){
                if(!(this.currentUserName.equals(item.getUserInfo().getRow().getUserName()))) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String id = item.getUserInfo().getRow().getRowId();
                    String uname = item.getUserInfo().getRow().getUserName();
                    intent.putExtra("userId", id);
                    intent.putExtra("currentUserId", this.currentUserId);
                    // The profile screen receives the author's row id, the current user id and the
                    // name with an "@" prefix, so ann becomes "@ann".
                    intent.putExtra("userName", "@" + uname);
                    activity.startActivity(intent);
                }
            }
        } else {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();

                            })
                    .show();
        }
    }

    /**
     * May be set after binding, since the long-press handler reads the field on each press.
     */
    public void setActionListener( CommentActionListener listener) {
        actionListener = listener;
    }
}
