/*
 * Lists video comments on the notification screen page by page: each row shows the commenter's
 * avatar, a line made of the name, an optional marker and the comment text, the time, and a link
 * to the replies. Avatar taps open the commenter's profile, long-presses go to
 * CommentLongPressListener, and tapping the replies area hands a fresh reply adapter to
 * ReplyOpenListener. Each CommentViewHolder owns a NotificationReplyAdapter for its comment. The
 * replies link loads pages into that adapter through the activity-scoped
 * VideoCommentListViewModel, and the holder's replyListener turns long-presses on replies into
 * copy, delete or edit flows whose server results update the same adapter. The current user's id
 * and name, read from shared preferences at construction, decide whose profile opens, which
 * mentions are stripped and who is offered delete.
 */
package sollaro.com.sis.NotificationComment.videoNotification.comment;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.NewReplyResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListViewModel;

public class CommentAdapter extends VideoPaginatedAdapter<AItem, CommentAdapter.CommentViewHolder> {

    /**
     * Host activity. It is the context for views and dialogs, the lifecycle owner for every
     * LiveData observer, and the scope of the shared ViewModel.
     */
    private AppCompatActivity activity;

    /**
     * Read once in the constructor from the "userID" and "userName" preferences, so later changes
     * to those preferences are not seen by this adapter.
     */
    private String currentUserId;
    private String currentUserName;

    /**
     * Required: the replies-area click calls it without a null check.
     */
    private ReplyOpenListener replyOpenListener;
    /**
     * Optional and null until setLongPressListener is called. While it is null, long-presses on a
     * comment are still consumed but do nothing.
     */
    private CommentLongPressListener longPressListener;

    public CommentAdapter(AppCompatActivity activity, int loadingViewResId, ReplyOpenListener listener) {
        this.activity = activity;
        this.replyOpenListener = listener;
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
    }

    public interface ReplyOpenListener {
        void onRepliesOpen(String commentText, String commentId, NotificationReplyAdapter replyAdapter);
    }

    public interface CommentLongPressListener {
        void onCommentLongPress(AItem item, int position,String replyId,String content);
    }

    public void setLongPressListener(CommentLongPressListener listener) {
        this.longPressListener = listener;
    }

    private void openUserProfile(AItem aItem){

        if (CheckInternet.isConnected(activity)) {

            if (!aItem.getUserInfo().getRow().getUserName().equals("")) {

                if(!currentUserName.equals(aItem.getUserInfo().getRow().getUserName())) {

                    Intent userProfileIntent = new Intent(activity, ProfileActivity.class);
                    String userId = aItem.getUserInfo().getRow().getRowId();
                    String userName = aItem.getUserInfo().getRow().getUserName();

                    userProfileIntent.putExtra("userId", userId);
                    userProfileIntent.putExtra("currentUserId", currentUserId);
                    userProfileIntent.putExtra("userName", "@" + userName);
                    activity.startActivity(userProfileIntent);

                }

            }
            else {

                CustomDialogBox.showNoInternetSheet(activity);
            }
        }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Rows come from the item list kept by VideoPaginatedAdapter.
        AItem item = getItem(position);
        holder.bind(item,holder);
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int loadingType) {
        // Every view type, loadingType included, gets the list_comment layout. attachToRoot is
        // false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_comment, parent,false);

        return new CommentViewHolder(view);
    }

    /**
     * Holds one comment row plus that comment's reply state. replyAdapter is replaced on bind and
     * on each replies tap, and the reply callbacks below act on whichever adapter is current at
     * that moment.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar  progressBar;
        private RecyclerView repliesRecycler;
        private ImageView avatar;
        private TextViewWithImages contentText;
        private TextView  timeText;
        private TextView repliesButton;
        private LinearLayout repliesLayout;
        private TextView  badgeText;
        private String    avatarUrl;
        private NotificationReplyAdapter replyAdapter;
        private ConstraintLayout rootLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.recycler_progress_view);
            repliesRecycler = itemView.findViewById(R.id.recycler_view_comment_replay);
            avatar = itemView.findViewById(R.id.image_view_avatar);
            contentText = itemView.findViewById(R.id.text_view_message);
            timeText = itemView.findViewById(R.id.text_view_time);
            repliesButton = itemView.findViewById(R.id.comment_reaply_link);
            badgeText = itemView.findViewById(R.id.text_view_points);
            repliesLayout = itemView.findViewById(R.id.comment_reaply_view);
            rootLayout = itemView.findViewById(R.id.list_comment_root);
        }

        /**
         * holder is the same object as this; it is passed so the long-press listener can read the
         * live adapter position.
         */
        void bind(AItem item, CommentViewHolder holder) {

            // The row is kept out of recycling, so its reply adapter, loaded replies and listeners
            // are not handed to another comment while scrolling.
            holder.setIsRecyclable(false);
            // A new reply adapter is created on every bind. It is not attached to the reply
            // RecyclerView until one of the reply taps binds it.
            replyAdapter = new NotificationReplyAdapter(activity,replyListener);
            // The "dplink" preference is the prefix joined to the picture path, e.g. prefix "p/"
            // and path "a.jpg" give "p/a.jpg".
            avatarUrl = ISharedPreferenceUtil.getInstance().getString("dplink");

            ((RequestBuilder) Glide.with(activity)
                    .load(avatarUrl + item.getUserInfo().getRow().getDisplayPicture())
                    .apply(RequestOptions.circleCropTransform())
                    .centerInside())
                    .into(avatar);

            // Stays null when the commenter's name is empty. In that case the message text is not
            // set at all in this bind and no color span is applied.
            Spannable convertedStr = null;

            if (!item.getUserInfo().getRow().getUserName().equals("")) {

                // The verified value picks the marker placed between name and text: "1" or "3"
                // uses verify, "4" uses v2, "5" uses v3, and any other value gets just three
                // spaces.
                if(item.getUserInfo().getRow().getVerified().equals("1") || item.getUserInfo().getRow().getVerified().equals("3")){

                    // The name goes through Html.fromHtml and is then joined as plain text, so
                    // only its characters reach the line, not its styling. The comment text is
                    // decoded from HTML first and then passed to CustomStringEscapeUtils.unescape.
                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=verify/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(item.getCommentBody().getRow().getCommentText()).toString()));

                    contentText.setText(convertedStr);

                }else if(item.getUserInfo().getRow().getVerified().equals("4")){

                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=v2/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(item.getCommentBody().getRow().getCommentText()).toString()));

                    contentText.setText(convertedStr);

                }else if(item.getUserInfo().getRow().getVerified().equals("5")){

                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "  [img src=v3/]  " + CustomStringEscapeUtils.unescape(Html.fromHtml(item.getCommentBody().getRow().getCommentText()).toString()));

                    contentText.setText(convertedStr);

                }else {
                    convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()) + "   " + CustomStringEscapeUtils.unescape(Html.fromHtml(item.getCommentBody().getRow().getCommentText()).toString()));
                    contentText.setText(convertedStr);
                }
            }

            // The span ends at the decoded name's length, so it colors exactly the name at the
            // start of the line; e.g. the name "ann" colors indexes 0 to 3.
            int EndIndexOfPara = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
            if (convertedStr != null) {
                convertedStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_cyan_blue)), 0, EndIndexOfPara, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The time string is shown exactly as delivered in the item's date.
            timeText.setText(item.getDate().getTime());

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openUserProfile(item);

                }
            });

            // hasReplies is a count held as a string. "0" hides the link, and e.g. "3" gives "View
            // 3 " followed by the replies label.
            String replyCount = item.getCommentBody().getRow().getHasReplies();

            if(replyCount.equals("0")){

                repliesButton.setVisibility(View.GONE);

            }else {

                repliesButton.setText("View " + replyCount + " " + activity.getResources().getString(R.string.txt_comment_repl_label));
            }


            // The replies area starts visible on each bind, and the replies link below toggles it.
            repliesLayout.setVisibility(View.VISIBLE);

            rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later inserts and removals. It is RecyclerView.NO_POSITION (-1) if
                    // the row is no longer in the adapter.
                    int position = holder.getAdapterPosition();
                    if (longPressListener != null) {
                        // The id passed on here is the video id ("vid" in the delete and edit
                        // requests), while the reply actions below use the comment id.
                        String commentId = item.getCommentBody().getRow().getVideoId();
                        String commentText = item.getCommentBody().getRow().getCommentText();
                        // Strip mentions of the current user, as the reply adapter does
                        commentText = commentText.replaceAll("@"+currentUserId,"");
                        longPressListener.onCommentLongPress(item, position,commentId,commentText);
                    }
                    // Returning true consumes the long-press, so no ordinary click fires after it.
                    return true;
                }
            });

            repliesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the plain text of the name reaches the listener, because toString drops
                    // the color span set below.
                    String commentId = item.getCommentBody().getRow().getCommentId();
                    Spannable convertedStr = new SpannableString(Html.fromHtml(item.getUserInfo().getRow().getUserName()));
                    int EndIndexOfPara = Html.fromHtml(item.getUserInfo().getRow().getUserName()).length();
                    convertedStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_cyan_blue)), 0, EndIndexOfPara, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Reply mode is set on VideoNotificationFragment before the listener runs, so
                    // the fragment already sees reply mode when onRepliesOpen arrives.
                    VideoNotificationFragment.setReplyMode(true);

                    // This adapter replaces the holder's replyAdapter field, so edit and delete
                    // results inside this holder update this one.
                    replyAdapter = new NotificationReplyAdapter(activity,replyListener);
                    // Binding before the callback means the listener receives an adapter that is
                    // already attached to this row's reply RecyclerView.
                    replyAdapter.bindRecyclerView(activity,itemView,R.id.recycler_view_comment_replay);

                    replyOpenListener.onRepliesOpen(convertedStr.toString(), commentId, replyAdapter);

                }
            });

            repliesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap detaches the reply list and drops the current adapter, so the steps
                    // below start with no adapter.
                    repliesRecycler.setAdapter(null);
                    replyAdapter = null;

                    if (replyAdapter == null) {

                        // When the replies area is visible, the tap hides it and builds a new
                        // adapter that loads the first page. When the area is hidden, the tap only
                        // shows it again.
                        if (repliesLayout.getVisibility() == View.VISIBLE) {

                            repliesLayout.setVisibility(View.GONE);
                            replyAdapter = new NotificationReplyAdapter(activity,replyListener);
                            replyAdapter.bindRecyclerView(activity,itemView,R.id.recycler_view_comment_replay);
                            // The page size is set to 5 and the list is emptied before the first
                            // request, so page 1 fills the list from the start.
                            replyAdapter.setPageSize(5);
                            replyAdapter.clearItems();

                            String commentId = item.getCommentBody().getRow().getCommentId();
                            // The name sent as "uname" comes from the comment body row, not from
                            // the user info row shown on screen.
                            String userName = item.getCommentBody().getRow().getUserName();

                            // Load first page
                            loadReplies(1, commentId, userName);

                            // Page 1 is requested directly above, so this listener handles page 2
                            // onward, using the page number the adapter asks for.
                            replyAdapter.setPaginationListener(new PaginationListener() {
                                @Override
                                public void onLoadMore(int nextPage) {
                                    loadMoreReplies(nextPage, commentId, userName);
                                }
                                @Override public void onPageLoaded(int page) {}
                                @Override public void onEndReached() {}
                            });

                        } else if (repliesLayout.getVisibility() == View.GONE) {
                            repliesLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }

        /**
         * Posts cid, uname, token, page and a="1" for one page of replies. onRepliesLoaded appends
         * the result to the current reply adapter.
         */
        private void loadReplies(int page, String commentId, String userName) {

           Map<String,String> requestBody = new HashMap<>();
            requestBody.put("cid", commentId);
            requestBody.put("uname", userName);
            requestBody.put("token", MemeKernel.getInstance().getToken());
            requestBody.put("page", String.valueOf(page));
            requestBody.put("a","1");

            // A ViewModelProvider scoped to the activity returns the same
            // VideoCommentListViewModel instance on each call, so all rows and requests share it.
            ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
            VideoCommentListViewModel videoCommentListViewModel=viewModelProvider.get(VideoCommentListViewModel.class);

            // Observed with the activity as lifecycle owner, so the callback runs on the main
            // thread only while the activity is at least started, and stops when it is destroyed.
            videoCommentListViewModel.loadReplies(requestBody).observe(activity, this::onRepliesLoaded);
        }

        /**
         * Appends the first page. A response with no replies list leaves the adapter unchanged.
         */
        private void onRepliesLoaded(NewReplyResponse response) {

            NewReplyResponse newReplyResponse=response;

            if(newReplyResponse.getReplies()!=null){
                showReplies(newReplyResponse.getReplies());
            }
        }

        /**
         * Same handling as onRepliesLoaded, for pages requested through the pagination listener.
         */
        private void onRepliesPageLoaded(NewReplyResponse response) {
            NewReplyResponse newReplyResponse= response;
            if(newReplyResponse.getReplies()!=null){
                showReplies(newReplyResponse.getReplies());
            }
        }

        /**
         * Results that arrive while replyAdapter is null are dropped. Otherwise they are added
         * after the items already in the adapter.
         */
        private void showReplies(List<ReplyMessageItem> items){

            if (items != null && replyAdapter != null) {

                replyAdapter.addItems(items);

                           }
                     }

        /**
         * A null or empty message falls back to a generic text, so server results without a
         * message still give the user feedback.
         */
        private void showError(String message) {

            if ( message == null || message.equals("") ) {

                Toast.makeText( activity,"Something went wrong, try again.",Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText( activity,message,Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Same request as loadReplies, with the page number coming from the pagination listener;
         * only the result handler differs.
         */
        private void loadMoreReplies(int nextPage, String commentId, String userName) {

           Map<String,String> requestBody = new HashMap<>();
            requestBody.put("cid", commentId);
            requestBody.put("uname", userName);
            requestBody.put("token", MemeKernel.getInstance().getToken());
            requestBody.put("a","1");
            requestBody.put("page", String.valueOf(nextPage));

            ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
            VideoCommentListViewModel videoCommentListViewModel=viewModelProvider.get(VideoCommentListViewModel.class);

            videoCommentListViewModel.loadReplies(requestBody).observe(activity, this::onRepliesPageLoaded);
        }

        /**
         * A field initializer runs before the constructor body, so this listener already exists
         * when bind passes it to each new reply adapter.
         */
        NotificationReplyAdapter.ReplyActionListener replyListener = new NotificationReplyAdapter.ReplyActionListener() {

            @Override
            public void onReplyLongClick(ReplyMessageItem item, int replyPosition,String replyId, String content) {
                showOptionsDialog(item, replyPosition,replyId,content);
            }
        };

        /**
         * Shown on a long-press of a reply. The menu depends on whether the reply's author id
         * matches the current user id.
         */
        private void showOptionsDialog(ReplyMessageItem item, int replyPosition,String replyId, String content) {

            String[] options = null;

            // A reply by someone else offers only COPY, while the user's own reply offers COPY and
            // DELETE.
            if (!currentUserId.equals(item.getUserInfo().getRow().getItemId())) {
                options = new String[]{"COPY"};
            } else {
                options = new String[]{"COPY","DELETE"};
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Please select option ");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // which is the index of the tapped entry in options, so 0 is COPY and 1 is
                    // DELETE.
                    switch (which) {
                        case 0:

                            copyToClipboard(content);
                            break;
                        case 1:

                            confirmDelete(item, replyPosition,replyId,content);
                            break;

                        case 2:

                            showEditDialog(item, replyPosition,replyId,content);
                            break;
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * content arrives with mentions of the current user already removed. It is unescaped
         * before copying so the clipboard gets readable text.
         */
        private void copyToClipboard(String content) {

            String originalContent = CustomStringEscapeUtils.unescape(content);

            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, originalContent);

            // getSystemService may return null, in which case nothing is copied.
            if(clipboardManager == null) return;
            clipboardManager.setPrimaryClip(clipData);

        }

        /**
         * A bottom sheet prefilled with the reply text: Save sends the edit and Cancel just
         * dismisses.
         */
        private void showEditDialog(ReplyMessageItem item, int replyPosition,String replyId, String content) {

            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.comment_reply_edit, null);
            dialog.setContentView(view);
            dialog.show();

            EditText editText = view.findViewById(R.id.text_view_comment);
            Button saveBut = view.findViewById(R.id.btn_save);
            Button cancelBut = view.findViewById(R.id.btn_cancel);

            // The field shows the unescaped form, while submitEdit still receives content as it
            // was passed in, as the original text.
            editText.setText(CustomStringEscapeUtils.unescape(content.toString()));

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            saveBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read when Save is tapped, so it holds whatever the user typed.
                    String edittedContent = editText.getText().toString();
                    submitEdit(item, replyPosition, replyId, edittedContent, content, dialog);
                }
            });

            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The first touch asks the parent not to intercept, so a drag inside the field scrolls
            // the text instead of the bottom sheet, and ACTION_UP releases that request. Returning
            // false lets the EditText still handle the event itself.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK removes the pointer index bits, so a multi-touch event still
                    // compares as its base action.
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    return false;
                }
            });
        }

        /**
         * Sends the current user id under "uname", the reply id under "rid", the old and new texts
         * under "com" and "edited", and the token. handleEditResult applies the outcome.
         */
        private void submitEdit(ReplyMessageItem item, int replyPosition, String replyId, String edittedContent, String originalContent, BottomSheetDialog dialog) {

            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("uname",currentUserId);
            requestBody.put("rid",replyId);
            requestBody.put("com", originalContent);
            requestBody.put("edited", edittedContent);
            requestBody.put("token", MemeKernel.getInstance().getToken());

            ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
            VideoCommentListViewModel videoCommentListViewModel=viewModelProvider.get(VideoCommentListViewModel.class);

            videoCommentListViewModel.editComment(requestBody).observe(activity, result -> handleEditResult(dialog, item, edittedContent,replyId,replyPosition,result));

        }

        /**
         * The dialog is dismissed in every case. A null result shows the generic error, "1"
         * updates the reply in place, and any other string is shown as the error text.
         */
        private void handleEditResult(BottomSheetDialog dialog, ReplyMessageItem item, String content, String replyId, int replyPosition, String result) {

            if (result == null) {
                dialog.dismiss();
                showError(null);

            } else {

                if (result.equals("1")) {

                    dialog.dismiss();

                    // The Time object is never set to the current moment here, so its second field
                    // is 0 and the date stored on the reply is "1s".
                    Time now = new Time(Time.getCurrentTimezone());
                    int timeStamp = now.second + 1;
                    String time = String.valueOf(timeStamp) + "s";

                    // The same item object gets the new text, date and id, then setItem puts it
                    // back at its position in the current reply adapter.
                    item.getReply().getRow().setReply(content);
                    item.getReply().getRow().setDate(time);
                    item.getReply().getRow().setReplyId(replyId);

                    replyAdapter.setItem(item, replyPosition);
                } else {
                    dialog.dismiss();
                    showError(result);
                }
            }
        }

        /**
         * A bottom-sheet confirmation that cannot be cancelled by tapping outside, so the user
         * must choose YES or NO.
         */
        private void confirmDelete(ReplyMessageItem item, int replyPosition,String replyId, String content) {

            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?");

            builder.addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDeleteConfirmed(content, replyPosition,replyId, dialog, which));
            builder.addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss());
            builder.show();
        }

        private void onDeleteConfirmed(String content, int replyPosition,String replyId, DialogInterface dialog, int which) {
                 dialog.dismiss();
                 // escapeJava turns, for example, a line break into the two characters backslash
                 // and n, and a double quote into backslash quote, before the text is sent.
                 deleteReply(replyPosition,replyId,StringEscapeUtils.escapeJava(content));
        }

        /**
         * Posts the current user id as "uname", the reply id as "cid", the escaped text as "reply"
         * and the token to del_vid_reply.php. The string result goes to handleDeleteResult.
         */
        private void deleteReply(int replyPosition,String replyId, String replyMsg) {

            Map<String, String> requestBody = new HashMap<>();
            requestBody.put("uname",currentUserId);
            requestBody.put("cid",replyId);
            requestBody.put("reply",replyMsg);
            requestBody.put("token", MemeKernel.getInstance().getToken());

            ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
            VideoCommentListViewModel videoCommentListViewModel=viewModelProvider.get(VideoCommentListViewModel.class);

            videoCommentListViewModel.postForString(requestBody,"del_vid_reply.php").observe(activity, result -> handleDeleteResult(replyPosition,result));
        }

        /**
         * "1" removes the row at the position captured when the long-press happened. A null result
         * shows the generic error, and any other string is treated as a refusal.
         */
        private void handleDeleteResult(int replyPosition, String result) {

            if (result == null) {
                showError(null);
            } else {

                if (result.equals("1")) {

                    replyAdapter.removeItem(replyPosition);
                    Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                }

            }
        }

    }


}
