/*
 * Shows one notified video comment thread in a bottom sheet and lets the user post comments,
 * reply, and copy, edit or delete their own comments. initViews reads the numeric "commentID"
 * argument, requests the first page through the activity-scoped VideoCommentListViewModel and
 * wires the adapter, buttons and mention input; later pages, edits, deletes, posts and user
 * searches each send a new request and update the adapter from the observed result. New comments
 * and replies are shown locally before the server answers. The static replyMode and mentionPrefix
 * fields are shared by every instance, and a reply needs mentionListener to run first so that
 * replyToCommentId, mentionPrefix and replyTarget are set.
 */
package sollaro.com.sis.NotificationComment.videoNotification;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NotificationComment.videoNotification.comment.CommentAdapter;
import sollaro.com.sis.NotificationComment.videoNotification.comment.NotificationReplyAdapter;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
import sollaro.com.sis.VideoCommentsSection.adapter.UserSearchAdapter;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyData;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.SearchUserResponse;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser.UserItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.Com;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.Date;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.Row;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.UserInfo;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.VideoCommentListResponse;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListViewModel;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;

/**
 * Bottom sheet that shows a notified video comment and lets the user comment on the video or reply.
 */
public class VideoNotificationFragment extends BottomSheetDialogFragment {

    /**
     * Static, so the flag is shared by every instance of this sheet. setReplyMode sets it from
     * outside, submitComment clears it after one reply is posted, and onDetach when the sheet closes.
     */
    private static boolean replyMode = false;
    /**
     * Input box for comments and replies; a SpaceTokenizer splits it into words, and it shows user
     * suggestions for "@" mentions.
     */
    private MultiAutoCompleteTextView commentInput;
    /**
     * replyToCommentId and mentionedUser are set by mentionListener, and replyToCommentId is sent
     * as "cid" with a reply. userId, userName and userDp are read from shared preferences in
     * initViews and are used for requests and for locally added items.
     */
    private String replyToCommentId, mentionedUser, userId, userName, userDp;
    private TextView postButton;
    private ProgressBar progressBar;
    /**
     * commentId comes from the "commentID" argument. videoId takes the id from the loaded comments
     * and stays 0 until a page arrives.
     */
    private int commentId, videoId;
    /**
     * Backing list of suggestionAdapter. Text changes clear it, and search responses fill it
     * again.
     */
    private List<UserItem> userSuggestions;
    private UserSearchAdapter suggestionAdapter;
    /**
     * Static, so every instance shares it. It holds "@" + mentioned user + " " and is removed from
     * reply text before posting.
     */
    private static String mentionPrefix;
    private ImageView openVideoButton;
    private CommentAdapter notificationAdapter;
    /**
     * Reply list of the comment being answered. addLocalReply inserts the optimistic reply here,
     * so it must be set by mentionListener before a reply is posted.
     */
    private NotificationReplyAdapter replyTarget = null;


    /**
     * The framework recreates fragments through a public no-argument constructor, so all input
     * arrives through the arguments bundle.
     */
    public VideoNotificationFragment() {
    }

    private void showEmptyState() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_notification_comment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared static flag so the next sheet opens in plain comment mode, even if a
        // reply was started and never sent.
        replyMode = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All setup waits until here because initViews looks up views in the inflated layout.
        initViews(view);
    }

    /**
     * The server answers "1" on success. Any other non-null answer is reported as trying to delete
     * someone else's comment. position is the adapter index captured at long press, and it is used
     * unchanged to remove the item.
     */
    private void handleDeleteResult(int position, String response) {
        if (response == null) {
            showEmptyState();
        } else {
            if (response.equals("1")) {
                notificationAdapter.removeItem(position);
                Toast.makeText(getActivity(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The parameter named time holds the new comment text, because editComment passes
     * currentCommentBody into it. On "1" the edit sheet closes and the item is replaced. On any
     * other non-null answer the sheet stays open. The progress bar is hidden in every case.
     */
    private void onEditResponse(BottomSheetDialog sheet, String time, String videoId, AItem aItem, int position, String response) {
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            sheet.dismiss();
            showEmptyState();
        } else {
            if (response.equals("1")) {
                sheet.dismiss();
                // A new Time starts at the epoch with second 0, so this label comes out as "1s".
                String nowTime = String.valueOf((new Time(Time.getCurrentTimezone()).second + 1)) + "s";
                // The replacement Row carries only the text, date label, video id and a "0" reply
                // count. The user info already in aItem is kept.
                Row row = new Row();
                row.setCommentText(time);
                row.setDate(nowTime);
                row.setVideoId(videoId);
                row.setHasReplies("0");
                Com com = new Com();
                com.setRow(row);
                aItem.setCommentBody(com);
                notificationAdapter.setItem(aItem, position);
            }
        }
    }


    /**
     * Runs from initViews after openVideoButton and postButton have been looked up; calling it
     * earlier would dereference null views.
     */
    private void setupListeners() {
        setupVideoButton();
        setupSendButton();

    }


    /**
     * Handles pages requested by loadMoreComments and hides the progress bar that loadMoreComments
     * showed. A null response or a null list goes to showEmptyState, and anything else is
     * appended.
     */
    private void refreshCommentPage(VideoCommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response == null || response.getComments() == null) {
            showEmptyState();
        } else {
            addComments(response.getComments());
        }
    }


    /**
     * Handles the first page requested by loadComments. A null response or a null list goes to
     * showEmptyState, and anything else is appended.
     */
    private void applyCommentPage(VideoCommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response == null || response.getComments() == null) {
            showEmptyState();
        } else {
            addComments(response.getComments());
        }
    }

    // Remembers the video id of the loaded comments and shows them.
    private void addComments(List<AItem> comments) {
        if (comments != null) {
            for (AItem comment : comments) {
                // Each pass overwrites videoId, so the last comment's id is the one kept. A
                // non-numeric id throws NumberFormatException before any item is added.
                videoId = Integer.parseInt(comment.getCommentBody().getRow().getVideoId());
            }
            notificationAdapter.addItems(comments);
        }
    }

    /**
     * Unescapes the stored body so the clipboard gets readable text rather than the escaped form
     * kept on the server.
     */
    private void copyToClipboard(String commentBody) {
        String filteredCommentBody = CustomStringEscapeUtils.unescape(commentBody);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, filteredCommentBody);
        // If the clipboard service is unavailable, nothing is copied and no error is shown.
        if (clipboard == null) return;
        clipboard.setPrimaryClip(clip);

    }

    private void setupVideoButton() {
        openVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // SingleVideoActivityNew reads the video id under the key "gid". If no comments have
                // loaded yet, the value sent is 0.
                bundle.putInt("gid", videoId);
                Intent intent = new Intent(getActivity(), SingleVideoActivityNew.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page pageNumber of the thread for commentId. "uname" carries the user id and
     * "token" carries the session token from MemeKernel. The ViewModel is scoped to the activity,
     * so it is shared with other screens of that activity, and each call adds a new observer.
     */
    private void loadComments(int pageNumber) {
        Map<String, String> data = new HashMap<>();
        data.put("vcid", String.valueOf(commentId));
        data.put("a", "1");
        data.put("page", String.valueOf(pageNumber));
        data.put("uname", userId);
        data.put("token", MemeKernel.getInstance().getToken());
        // The observer is bound to this sheet's view lifecycle, so it stops receiving updates
        // once the sheet is dismissed.
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).loadCommentList(data, "get_onevid_comment.php").observe(getViewLifecycleOwner(), videoupdate -> {
            applyCommentPage(videoupdate);
        });

    }

    /**
     * Shows the progress bar, which refreshCommentPage hides when the page arrives.
     */
    private void loadMoreComments(int pageNumber) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        data.put("vcid", String.valueOf(commentId));
        data.put("a", "1");
        data.put("page", String.valueOf(pageNumber));
        data.put("uname", userId);
        data.put("token", MemeKernel.getInstance().getToken());
        // This observer is bound to the fragment, so it stops when the sheet is destroyed.
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).loadCommentList(data, "get_onevid_comment.php").observe(this, videoupdate -> {
            refreshCommentPage(videoupdate);
        });
    }

    /**
     * Only the author, whose userId equals the comment's user row id, gets DELETE and EDIT. Since
     * which is the index into this array, a non-owner can only produce 0. For example, an owner
     * tapping "EDIT" yields which 2 and opens showEditDialog.
     */
    private void showCommentOptions(AItem aItem, int position, String gid, String commentBody) {
        String[] commentText;
        if (!userId.equals(aItem.getUserInfo().getRow().getRowId())) {
            commentText = new String[]{"COPY"};
        } else {
            commentText = new String[]{"COPY", "DELETE", "EDIT"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select option ");
        builder.setItems(commentText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        copyToClipboard(commentBody);
                        break;
                    case 1:
                        confirmDeleteComment(aItem, position, gid, commentBody);
                        break;
                    case 2:
                        showEditDialog(aItem, position, gid, commentBody);
                        break;
                    default:
                        break;
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens a second bottom sheet prefilled with the unescaped comment. Saving passes the typed
     * text together with the original stored body, which editComment sends as "com" so the server
     * can find the comment.
     */
    private void showEditDialog(AItem aItem, int position, String videoId, String commentBody) {
        BottomSheetDialog sheet = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_edit_input, null);
        sheet.setContentView(view);
        sheet.show();
        EditText editText = view.findViewById(R.id.fullLinkText);
        Button event = view.findViewById(R.id.share_link_open_btn);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        editText.setText(CustomStringEscapeUtils.unescape(commentBody.toString()));
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editCommentText = editText.getText().toString();
                editComment(aItem, position, videoId, editCommentText, commentBody, sheet);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Prevents the scrollview from intercepting child touch events
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK drops the pointer-index bits, so multi-touch UP events
                // also match ACTION_UP and hand scrolling back to the parent.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the touch for cursor placement
                // and scrolling.
                return false;
            }
        });
    }

    /**
     * "com" carries the old stored body and "edited" carries the new text exactly as typed. The
     * observer is bound to the activity, so a response that arrives after this sheet closes is
     * still delivered to onEditResponse.
     */
    private void editComment(AItem aItem, int position, String videoId, String currentCommentBody, String previousCommentBody, BottomSheetDialog sheet) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        data.put("uname", userId);
        data.put("vid", videoId);
        data.put("com", previousCommentBody);
        data.put("edited", currentCommentBody);
        data.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).editComment(data).observe(getActivity(), editResponse -> {
            onEditResponse(sheet, currentCommentBody, videoId, aItem, position, editResponse);
        });

    }

    private void confirmDeleteComment(AItem aItem, int position, String gid, String commentBody) {
        // setCancelable(false) keeps the dialog open until YES or NO is tapped. YES goes to
        // onDeleteConfirmed, and NO only dismisses.
        new CFAlertDialog.Builder(getActivity()).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Delete Comment").setCancelable(false).setMessage("Do you want to delete this comment?").addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            onDeleteConfirmed(commentBody, position, gid, dialog, which);
        }).addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    private void onDeleteConfirmed(String commentBody, int position, String videoId, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The body is sent in its stored, already escaped form, as the edit request does, so the
        // server receives it in the same form for each request.
        deleteComment(position, videoId, commentBody);
    }

    /**
     * Sends the video id as "vid" and the stored body as "com" to delvidcom.php. The string answer
     * goes to handleDeleteResult, observed on the activity's lifecycle.
     */
    private void deleteComment(int position, String gid, String commentBody) {
        Map<String, String> data = new HashMap<>();
        data.put("uname", userId);
        data.put("vid", gid);
        data.put("com", commentBody);
        data.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).postForString(data, "delvidcom.php").observe(getActivity(), response -> {
            handleDeleteResult(position, response);
        });
    }


    private void initViews(View view) {
        // The "commentID" argument must be present and numeric, otherwise opening the sheet
        // throws.
        commentId = Integer.parseInt(getArguments().getString("commentID"));
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        userDp = ISharedPreferenceUtil.getInstance().getString("userDP");
        userSuggestions = new ArrayList<>();
        // The first page is requested before the adapter exists, so the ViewModel result must
        // arrive after initViews has finished creating notificationAdapter.
        loadComments(1);
        openVideoButton = view.findViewById(R.id.ivOpenVideoFull);
        progressBar = view.findViewById(R.id.progressBarCommentDetail);
        commentInput = view.findViewById(R.id.inputComment);
        postButton = view.findViewById(R.id.btnPostComment);
        // mentionListener is a field initializer, so it already exists when it is passed to the
        // adapter here.
        notificationAdapter = new CommentAdapter((AppCompatActivity) getActivity(), commentId, mentionListener);
        notificationAdapter.bindRecyclerView((AppCompatActivity) getActivity(), view, R.id.rvVideoComments);
        setupListeners();
        notificationAdapter.setLongPressListener(new CommentAdapter.CommentLongPressListener() {
            @Override
            public void onCommentLongPress(AItem aItem, int position, String gid, String commentBody) {
                showCommentOptions(aItem, position, gid, commentBody);
            }
        });
        notificationAdapter.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
            @Override
            public void onEndReached() {

            }

            @Override
            public void onLoadMore(int position) {
                // The adapter's value is passed straight through as the page number for the next
                // request.
                loadMoreComments(position);
            }

            @Override
            public void onPageLoaded(int position) {

            }
        });
        // The adapter is created over userSuggestions but attached to the input only when the
        // first search result arrives in showUserSuggestions.
        suggestionAdapter = new UserSearchAdapter(getActivity(), R.layout.layout_suggestion_row, R.id.tvMentionSuggestion, userSuggestions);
        commentInput.setTokenizer(new SpaceTokenizer());
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each word that starts with "@" opens the dropdown, and any other word closes it
                // and clears the list. Because every word is visited in order, the last word
                // decides. For example, in "hi @jo" the "hi" closes the dropdown and the "@jo"
                // opens it again.
                String inputText = s.toString().trim();
                String[] text = inputText.split(" ");
                for (String p : text) {
                    if (p.startsWith("@")) {
                        commentInput.showDropDown();
                    } else {
                        commentInput.dismissDropDown();
                        userSuggestions.clear();
                    }
                }
                // Every "@" is removed from the whole trimmed text, and a search runs only if what
                // remains is non-empty and has no space. For example, "@jo" becomes "jo" and
                // searches once, while "hi @jo" becomes "hi jo" and does not search.
                // isPerformingCompletion skips searching while a picked suggestion is being
                // inserted.
                for (int i = 0; i < text.length; i++) {
                    inputText = inputText.replace("@", "");
                    if (text[i] != " " && !commentInput.isPerformingCompletion()) {
                        if (!inputText.contains(" ") && !inputText.isEmpty())
                            searchUsers(inputText);
                    }
                }
                // Cleared right after the request, so the list holds only results that arrive
                // later through showUserSuggestions.
                userSuggestions.clear();

            }
        });
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Prevents the scrollview from intercepting child touch events
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

    }


    private void showKeyboard(MultiAutoCompleteTextView commentInput) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than one the user made
        // explicitly.
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * escapeJava turns quotes, backslashes, control characters and non-ASCII characters into Java
     * escapes for the request. The unescaped postBody goes to submitComment, so the local reply
     * shows readable text. replyToCommentId is passed as otherUid and becomes the reply id of the
     * local item.
     */
    private void postReply(String postBody) {
        String filteredCommentBody = StringEscapeUtils.escapeJava(postBody);
        Map<String, String> data = new HashMap<>();
        data.put("uname", userId);
        data.put("cid", replyToCommentId);
        data.put("reply", filteredCommentBody.trim());
        data.put("token", MemeKernel.getInstance().getToken());
        submitComment(postBody, data, replyToCommentId, "vid_reply.php");

    }

    private void setupSendButton() {
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyMode) {
                    if (replyMode) {
                        // replaceAll treats mentionPrefix as a regular expression. For example,
                        // "@jo hello" with prefix "@jo " leaves "hello". The prefix is set only by
                        // mentionListener.
                        String replyValue = commentInput.getText().toString().trim();
                        replyValue = replyValue.replaceAll(mentionPrefix, "");
                        if (!replyValue.isEmpty()) {
                            postReply(replyValue);
                        } else {
                            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        submitNewComment();
                    }
                } else {
                    submitNewComment();
                }
            }
        });
    }

    private void submitNewComment() {
        String inputValue = commentInput.getText().toString();
        if (!inputValue.isEmpty()) {
            // escapeJava writes a line break as the two characters backslash and n, and this
            // replace turns each of them into a space. For example, "a" newline "b" is sent as "a
            // b". The escaped text is also what the local item shows.
            String escapedComment = StringEscapeUtils.escapeJava(inputValue).replace("\\n", " ");
            // The target video is the id taken from loaded comments, or 0 if none have arrived.
            String vid = String.valueOf(videoId);
            Map<String, String> data = new HashMap<>();
            data.put("uname", userId);
            data.put("vid", vid);
            data.put("com", escapedComment.trim());
            data.put("token", MemeKernel.getInstance().getToken());
            submitComment(escapedComment, data, vid, "vidcom.php");
        } else {
            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The item is added locally before the request, and the server's answer is only used to log a
     * "User_Comment" event. Clearing replyMode here makes the next post a plain comment unless
     * setReplyMode is called again.
     */
    private void submitComment(String inputValue, Map<String, String> data, String otherUid, String endPoint) {
        if (replyMode) {
            replyMode = false;
            addLocalReply(otherUid, inputValue);
        } else {
            addLocalComment(otherUid, inputValue);
        }
        // Observed on the activity, so the event is logged even if this sheet has closed.
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).submitComment(data, endPoint).observe(getActivity(), response -> {
            AttributionService.logEvent("User_Comment", null);
        });
    }


    /**
     * Builds an AItem in the same shape the server returns: a comment Row for the text and a user
     * Row with the current user's name, picture, id and verified flag. The input is cleared first.
     */
    private void addLocalComment(String otherUid, String inputValue) {
        commentInput.setText("");
        String commentText = inputValue.trim();
        AItem aItem = new AItem();
        Row row = new Row();
        row.setCommentText(commentText);
        row.setHasReplies("0");
        if (otherUid != null || otherUid != "") {
            row.setVideoId(otherUid);
        }
        Com body = new Com();
        body.setRow(row);
        UserInfo userInfo = new UserInfo();
        Row uRow = new Row();
        uRow.setDisplayPicture(userDp);
        uRow.setUserName(userName);
        uRow.setRowId(userId);
        uRow.setCommentText(commentText);
        uRow.setHasReplies("0");
        uRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if (otherUid != null || otherUid != "") {
            uRow.setVideoId(otherUid);
        }
        userInfo.setRow(uRow);
        aItem.setCommentBody(body);
        aItem.setUserInfo(userInfo);
        // Same label as in onEditResponse, "1s", because the new Time's second is 0.
        String nowTime = String.valueOf((new Time(Time.getCurrentTimezone()).second + 1)) + "s";
        Date date = new Date();
        date.setTime(nowTime);
        aItem.setDate(date);
        notificationAdapter.addItem(aItem);
        // Redraws the whole list after addItem so the new entry appears at once.
        notificationAdapter.notifyDataSetChanged();
    }


    /**
     * Sends the text typed after "@" as "search". The observer is bound to this fragment, so
     * results stop once it is destroyed.
     */
    private void searchUsers(String userName) {
        Map<String, String> data = new HashMap<>();
        data.put("a", "1");
        data.put("search", userName);
        data.put("uname", userId);
        data.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).searchUsers(data).observe(this, response -> {
            showUserSuggestions(response);
        });
    }

    /**
     * A null response goes to showEmptyState, and a null user list is ignored. Each user is
     * appended, and the threshold of 1 lets the dropdown open after one typed character. The
     * adapter is set and refreshed once per user rather than once per response.
     */
    private void showUserSuggestions(SearchUserResponse users) {
        if (users == null) {
            showEmptyState();
        } else {
            if (users.getUsers() != null) {
                for (UserItem user : users.getUsers()) {
                    userSuggestions.add(user);
                    commentInput.setThreshold(1);
                    commentInput.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Prefills the input with a mention of the replied user and remembers the reply target.
     */
    CommentAdapter.ReplyOpenListener mentionListener = (mentionedUid, replyUserId, replyAdapter) -> {
        // The value named replyUserId is stored as the comment id that postReply sends as "cid".
        replyToCommentId = replyUserId;
        mentionedUser = mentionedUid;
        mentionPrefix = "@" + mentionedUser + " ";
        // Both branches leave the input holding only the mention prefix and ask for the keyboard.
        // Existing text is cleared first.
        if (!commentInput.getText().toString().isEmpty()) {
            commentInput.getText().clear();
            commentInput.append(mentionPrefix);
            showKeyboard(commentInput);
        } else {
            commentInput.append(mentionPrefix);
            showKeyboard(commentInput);
        }
        replyTarget = replyAdapter;
    };



    /**
     * Writes the shared static flag, so it affects whichever instance posts next, and it stays set
     * until a reply is submitted or a sheet detaches.
     */
    public static void setReplyMode(boolean replyMode) {
        VideoNotificationFragment.replyMode = replyMode;
    }

    /**
     * The parameter userName shadows the field. this.userName supplies the display name, while the
     * parameter, the comment id passed from postReply, is stored as the reply id. The same row
     * object backs both the user info and the reply data.
     */
    private void addLocalReply(String userName, String replyText) {
        commentInput.setText("");
        String newTime = String.valueOf((new Time(Time.getCurrentTimezone()).second + 1)) + "s";

        ReplyMessageItem item = new ReplyMessageItem();
        ReplyData repData = new ReplyData();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo uInfo = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row row = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date repDate = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date();

        row.setReply(replyText);
        row.setUserName(this.userName);
        row.setDisplayPicture(userDp);
        row.setItemId(userId);
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        repDate.setTime(newTime);
        if (userName != null || userName != "") {
            row.setReplyId(userName);
        }
        uInfo.setRow(row);
        repData.setRow(row);
        item.setUserInfo(uInfo);
        item.setReply(repData);
        item.setDate(repDate);
        // replyTarget is set only by mentionListener, so this line needs a reply to have been
        // opened first.
        replyTarget.addItem(item);
    }


}
