/*
 * Shows one comment thread, opened from a notification, in a bottom sheet, and lets the signed-in
 * user post comments and replies, get mention suggestions, and copy, edit or delete their own
 * comments. Each server call builds a string map carrying the stored user id and session token,
 * sends it through the activity-scoped CommentListViewModel, and sends the observed result to a
 * handler that updates CommentAdapter or the open ReplyAdapter. The loaded comments set memeId,
 * which the meme button and postComment use. Opening a reply thread sets replyTargetId,
 * mentionPrefix and replyAdapter. That must happen before a reply is posted, because addLocalReply
 * writes into replyAdapter.
 */
package sollaro.com.sis.NotificationComment.ImageNotification;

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
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.CommentsSection.adapter.UserSuggestAdapter;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.comments.Com;
import sollaro.com.sis.CommentsSection.dataModel.comments.CommentListResponse;
import sollaro.com.sis.CommentsSection.dataModel.comments.Date;
import sollaro.com.sis.CommentsSection.dataModel.comments.Row;
import sollaro.com.sis.CommentsSection.dataModel.comments.UserInfo;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyData;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.dataModel.searchUser.SearchUserResponse;
import sollaro.com.sis.CommentsSection.dataModel.searchUser.UserItem;
import sollaro.com.sis.CommentsSection.viewModel.CommentListViewModel;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NotificationComment.ImageNotification.adapter.CommentAdapter;
import sollaro.com.sis.NotificationComment.ImageNotification.adapter.ReplyAdapter;
import sollaro.com.sis.R;

/**
 * Bottom sheet fragment that needs a "commentID" argument holding a decimal integer string and a
 * host that is an AppCompatActivity, since setup casts getActivity() to that type.
 */
public class   ImageNotificationFragment extends BottomSheetDialogFragment {
    private MultiAutoCompleteTextView commentInput;
    private TextView postButton;
    /**
     * replyTargetUser and replyTargetId are filled only by replySelectListener; replyTargetId
     * becomes the cid of a reply request and the reply id of the local reply row.
     */
    private String replyTargetUser, replyTargetId, userId, userName, userAvatar;
    private static String mentionPrefix;
    private CommentAdapter commentAdapter;
    /**
     * Stays null until a reply thread is opened; addLocalReply adds the new reply to whichever
     * thread adapter was stored last.
     */
    private ReplyAdapter replyAdapter =null;
    /**
     * memeId comes from the member id of the loaded comments and is 0 until they arrive; commentId
     * is parsed from the fragment arguments.
     */
    private int memeId, commentId;
    private ImageButton memeButton;
    /**
     * Shared backing list of userSuggestionAdapter: the text watcher clears it and onUsersSearched
     * fills it.
     */
    private List<UserItem> userItems;
    private boolean showBackTitle;
    private ProgressBar progressBar;
    /**
     * Reply mode is static and set from outside through setReplyMode. sendComment clears it after
     * the first local reply, and a new view clears it too, so each reply must be re-armed before
     * the next post is treated as a reply.
     */
    private static boolean replyMode;
    private UserSuggestAdapter userSuggestionAdapter;
    public ImageNotificationFragment() { }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_details, container, false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Reads the stored user id, name and avatar, which are later used for every request and
        // for locally built rows.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        userAvatar = ISharedPreferenceUtil.getInstance().getString("userDP");
        showBackTitle = MemeKernel.getInstance().isLoggedIn();
        // Throws NumberFormatException if the "commentID" argument is not a plain integer, and
        // fails if no arguments were set.
        commentId = Integer.parseInt(getArguments().getString("commentID"));
        userItems = new ArrayList<>();
        replyMode = false;
        // The load result goes to onCommentsLoaded, which uses progressBar and commentAdapter;
        // setupViews assigns these, so the two calls depend on the result arriving after
        // setupViews has run.
        loadFirstPage(1);
        setupViews(root);
    }
    CommentAdapter.RepliesListener replySelectListener = new CommentAdapter.RepliesListener() {
        @Override
        public void onRepliesOpened(String returnRowId, String returnReplyId,ReplyAdapter replyAdapter) {
            replyTargetId = returnReplyId;
            replyTargetUser = returnRowId;
            String format = "@" + replyTargetUser + " ";
            mentionPrefix = format;
            // Any draft text is cleared first, so the input ends up holding only the mention
            // prefix in both branches.
            if (!commentInput.getText().toString().isEmpty()) {
                commentInput.getText().clear();
                commentInput.append(mentionPrefix);
                showKeyboard(commentInput);
            } else {
                commentInput.append(mentionPrefix);
                showKeyboard(commentInput);

            }
            // Keeps the thread's adapter so that addLocalReply can show the new reply in the open
            // thread right away.
            ImageNotificationFragment.this.replyAdapter=replyAdapter;

        }
    };

    /**
     * Set up the views, listeners and adapters which power the comment screen
     *
     * @param root   current view
     */
    private void setupViews(View root) {
        // The toolbar is optional; if the layout has one, it becomes the support action bar.
        Toolbar toolbar =root.findViewById(R.id.toolbar1);
        progressBar = root.findViewById(R.id.progress_bar);
        memeButton = root.findViewById(R.id.meme_button);
        commentInput = root.findViewById(R.id.comment_input);
        postButton = root.findViewById(R.id.post_button);
        // The adapter gets the comment id and the reply listener, then attaches itself to the
        // RecyclerView with id rv.
        commentAdapter = new CommentAdapter((AppCompatActivity) getActivity(), commentId,replySelectListener);
        commentAdapter.setupRecyclerView((AppCompatActivity) getActivity(), root, R.id.rv);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            // Both branches set an empty title, so the login state does not change what is shown.
            if (showBackTitle) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            } else {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            }
        }
        // Opens SingeMemeActivity with "gid" set to memeId; before any comment has loaded, that
        // value is 0.
        memeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("gid", memeId);
                Intent detailsIntent = new Intent(getActivity(), SingeMemeActivity.class);
                detailsIntent.putExtras(args);
                startActivity(detailsIntent);
            }
        });
        // A long press on a comment opens the copy, delete and edit menu for that item and its
        // adapter position.
        commentAdapter.setCommentListener(new CommentAdapter.CommentActionListener() {
            @Override
            public void onCommentLongPress(AItem item, int position, String commentId, String text) {
                showCommentOptions(item, position, commentId, text);
            }
        });
        // The adapter asks for more pages through onLoadPage; the other two callbacks do nothing.
        commentAdapter.setPageListener(new PaginatedAdapter.PageListener() {
            @Override
            public void onLoadPage(int page) {
                loadCommentPage(page);
            }
            @Override
            public void onPageLoaded(int page) {
            }
            @Override
            public void onEndReached() {
            }
        });
        // Chooses reply or comment from the static replyMode flag that callers set.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyMode) {
                    String text;
                    // The text is trimmed, then the mention prefix is removed. For example,
                    // "@user42 nice " becomes "@user42 nice" and then "nice". Text that is empty
                    // after this shows a toast instead of posting.
                    text = commentInput.getText().toString().trim().replaceAll(mentionPrefix, "");
                    if (!text.isEmpty()) {
                        postReply(text);
                    } else {
                        Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // postComment does its own empty check, so the comment path needs no check
                    // here.
                    postComment();
                }
            }
        });

        userSuggestionAdapter = new UserSuggestAdapter(getActivity(), userItems);
        commentInput.setTokenizer(new SpaceTokenizer());
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Each space-separated word is checked in order. A word without "@" hides the
                // dropdown and clears the suggestions, and a word with "@" shows it, so the last
                // word decides the final state. For example, "hi @jo" hides the dropdown and then
                // shows it.
                String temp = editable.toString().trim();
                String[] split = temp.split(" ");

                for (String s : split) {

                    if (!s.startsWith("@")) {
                        commentInput.dismissDropDown();

                        userItems.clear();

                    } else {
                        commentInput.showDropDown();
                    }

                }

                // Every "@" is removed from temp. A search runs only when the remaining text is a
                // single non-empty word and the view is not inserting a chosen suggestion. A
                // multi-word text contains a space, so at most one search runs per edit; for
                // example, "@jo" searches for "jo".
                for (String word : split) {
                    temp = temp.replace("@", "");
                    if (word != " ") {

                        if (!commentInput.isPerformingCompletion()) {

                            if (!temp.contains(" ") && !temp.isEmpty()) {

                                 searchUsers(temp);

                            }
                        }
                    }
                }
                // Clears the suggestion list again after the search starts; results that arrive
                // later refill it in onUsersSearched.
                userItems.clear();
            }
        });
        // Stops the parent from taking the touch while the finger is down, so a drag inside the
        // input scrolls the text rather than the sheet. ACTION_UP gives control back, and
        // returning false lets the input handle the event as usual.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Requests one page of the single-comment thread from "get_one_comment.php". The observer is
     * tied to the activity, not the fragment, so it stays registered as long as the activity
     * lives.
     */
    private void loadFirstPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", String.valueOf(commentId));
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        // get instance of view model
        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        // get comments by comment api
        commentListViewModel
                .loadCommentList(params, "get_one_comment.php")
                .observe(getActivity(), result -> {
                    onCommentsLoaded(result);
                });
    }
    /**
     * Opens a bottom sheet to edit a comment. Save sends both the edited and the original text to
     * editComment, together with the sheet, so the sheet can be closed once the server answers.
     */
    private void showEditDialog(AItem item, int position, String text, String getCommentId) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_edit_comment, null);

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        EditText editText = sheetView.findViewById(R.id.edit_text);
        Button save = sheetView.findViewById(R.id.save_button);
        Button cancel = sheetView.findViewById(R.id.cancel_button);

        editText.setText(CustomStringEscapeUtils.unescape(text.toString()));
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // The edited text is read on each tap, so the latest contents of the field are sent.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editedText=editText.getText().toString();
                editComment(item,position, editedText,text,getCommentId, mBottomSheetDialog);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // Same touch handling as the comment input, so drags inside the edit field are not taken
        // by the sheet.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }
    /**
     * Hides the spinner. A null response or a null comment list goes to onEmptyResponse, which
     * does nothing; otherwise the comments are added.
     */
    private void onCommentsLoaded(CommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response == null || response.getComments() == null) {
            onEmptyResponse();
        } else {
            showComments(response.getComments());
        }
    }
    /**
     * Handles later pages the same way; loadCommentPage shows the spinner, and this hides it
     * again.
     */
    private void onOneCommentLoaded(CommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response == null || response.getComments() == null) {
            onEmptyResponse();
        } else {
            showComments(response.getComments());
        }
    }

    /**
     * Sends the mention text as "search". The observer is tied to the fragment, so results stop
     * arriving once the fragment's lifecycle ends.
     */
    private void searchUsers(String temp) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("search", temp);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        // get instance of view model;
        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        // search users matching the typed mention
        commentListViewModel
                .searchTags(params)
                .observe(this, searchUserResponse -> onUsersSearched(searchUserResponse));
    }
    /**
     * Adds each returned user to the shared list. The threshold of 1 lets the dropdown open after
     * a single character. The adapter is set and refreshed inside the loop, so a null or empty
     * user list leaves the input unchanged.
     */
    private void onUsersSearched(SearchUserResponse response) {
        if (response == null) {
            onEmptyResponse();
        } else {

            if (response.getUsers() != null) {
                for (UserItem userItem : response.getUsers()) {
                    userItems.add(userItem);
                    commentInput.setThreshold(1);
                    commentInput.setAdapter(userSuggestionAdapter);
                    userSuggestionAdapter.notifyDataSetChanged();
                }

            }
        }
    }


    /**
     * Every comment overwrites memeId with its row's member id, so the last item wins; a
     * non-numeric id throws NumberFormatException. An empty list leaves memeId unchanged and adds
     * nothing.
     */
    private void showComments(List<AItem> comments) {
        if (comments != null) {
            for (AItem c : comments) {
                String id = c.getComment().getRow().getMemberId();
                memeId = Integer.parseInt(id);
            }
            commentAdapter.addItems(comments);
        }
    }

    /**
     * Builds the same query as loadFirstPage with the requested page number and shows the spinner
     * until onOneCommentLoaded hides it.
     */
    private void loadCommentPage(int page) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> removeParams = new HashMap<>();
        removeParams.put("cid", String.valueOf(commentId));
        removeParams.put("a", "1");
        removeParams.put("page", String.valueOf(page));
        removeParams.put("uname", userId);
        removeParams.put("token", MemeKernel.getInstance().getToken());
        // get instance of view model
        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        // get comments by comment api
        commentListViewModel.loadCommentList(removeParams, "get_one_comment.php").observe(this, response -> onOneCommentLoaded(response));
    }

  /**
   * The server gets the escapeJava form under "reply" with cid set to the answered comment, while
   * the unescaped text is passed on for the local row.
   */
  private void postReply(String text) {
      String escapedText = StringEscapeUtils.escapeJava(text);
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("cid", replyTargetId);
        params.put("reply", escapedText);
        params.put("token", MemeKernel.getInstance().getToken());
        sendComment(text, params, replyTargetId, "reply.php");
    }

    /**
     * Adds the local row before the request is sent, so it appears whether or not the server
     * accepts it. The observed result is not checked; each emission only logs a "User_Comment"
     * attribution event. identifier becomes the member id of a comment or the reply id of a reply.
     */
    private void sendComment(String body, Map<String, String> params, String identifier, String method) {
        if (replyMode) {
            replyMode=false;
            addLocalReply(identifier, body);
        } else {
            addLocalComment(identifier, body);
        }

        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        commentListViewModel
                .requestStatus(params, method)
                .observe(getActivity(), result -> AttributionService.logEvent("User_Comment", null));
    }
    /**
     * Asks the input method to show the keyboard for the comment box with the implicit flag.
     */
    private void showKeyboard(MultiAutoCompleteTextView commentBox) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput
                (commentBox, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Clears the input and builds a comment item from the stored user identity, so it looks like
     * the user's own comment. Here memberId is the meme id string passed by postComment.
     */
    private void addLocalComment(String memberId, String text) {
        commentInput.setText("");
        AItem item = new AItem();
        Row row = new Row();
        row.setText(text);
        row.setHasReplies("0");
        if (memberId != null || memberId != "") {
            row.setMemberId(memberId);
        }
        // Set data in comment body
        Com commentBody = new Com();
        commentBody.setRow(row);
        // Set data in user info
        UserInfo userInfo = new UserInfo();
        Row userInfoRow = new Row();
        userInfoRow.setDisplayPicture(userAvatar);
        userInfoRow.setUserName(userName);
        userInfoRow.setRowId(userId);
        userInfoRow.setText(text);
        userInfoRow.setHasReplies("0");
        userInfoRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if (memberId != null || memberId != "") {
            userInfoRow.setMemberId(memberId);
        }
        userInfo.setRow(userInfoRow);
        //Set all data in comment models
        item.setComment(commentBody);
        item.setUserInfo(userInfo);
        //Set Data in date modal
        Time now = new Time(Time.getCurrentTimezone());
        // Integer addition runs before string concatenation, so a second field of 41 gives "42s"
        // rather than "411s".
        String nowTime = now.second + 1 + "s";
        Date date = new Date();
        date.setTime(nowTime);
        item.setDate(date);
        // set in layout
        commentAdapter.addItem(item);
        commentAdapter.notifyDataSetChanged();
    }
    /**
     * Static setter, so the flag applies to every instance of this fragment; onViewCreated resets
     * it to false.
     */
    public static void setReplyMode(boolean status) {
        replyMode = status;
    }
    /**
     * Builds a reply from the newreplymodel types using the stored user identity and adds it to
     * replyAdapter. replyAdapter must have been set by onRepliesOpened, otherwise the add call
     * hits a null adapter.
     */
    private void addLocalReply(String target, String text) {
        commentInput.setText("");
        Time now = new Time(Time.getCurrentTimezone());
        String nowTime = now.second + 1 + "s";
        ReplyMessageItem replyMessageItem = new ReplyMessageItem();
        ReplyData replyData = new ReplyData();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo userInfo = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row repalyRow = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date datecomment = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date();
        repalyRow.setReplyText(text);
        repalyRow.setUserName(userName);
        repalyRow.setDisplayPicture(userAvatar);
        repalyRow.setItemId( userId);
        repalyRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        repalyRow.setVerified( ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        repalyRow.setVerified( ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        datecomment.setTime(nowTime);
        if (target != null || target != "") {
            repalyRow.setReplyId(target);
        }
        // The same row object is attached to both the user info and the reply data, so a change to
        // either one shows in both.
        userInfo.setRow(repalyRow);
        replyData.setRow(repalyRow);
        replyMessageItem.setUserInfo(userInfo);
        replyMessageItem.setReply(replyData);
        replyMessageItem.setDate(datecomment);

        replyAdapter.addItem(replyMessageItem);
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the original text as "com" and the new text as "edited" for comment id cid; the sheet
     * stays open while the request runs.
     */
    private void editComment(AItem comment, int position, String commentText, String text, String cid, BottomSheetDialog mBottomSheetDialog) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("cid", cid);
        params.put("com", text);
        params.put("edited", commentText);
        params.put("token", MemeKernel.getInstance().getToken());
        // get instance of view model;
        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        // send the edited comment
        commentListViewModel
                .editComment(params)
                .observe(getActivity(), result -> {
                    onEditSaved(mBottomSheetDialog, commentText, cid, comment, position, result);
                });
    }
    /**
     * A null result closes the sheet and does nothing else. "1" closes it and updates the item in
     * place. Any other result leaves the sheet open with the edited text.
     */
    private void onEditSaved(BottomSheetDialog mBottomSheetDialog,
                             String commentText, String cid, AItem comment, int position, String result) {
        progressBar.setVisibility(View.GONE);
        if (result == null) {
            mBottomSheetDialog.dismiss();
            onEmptyResponse();
        } else {
            if (result.equals("1")) {
                mBottomSheetDialog.dismiss();
                Time now = new Time(Time.getCurrentTimezone());
                String nowTime = now.second + 1 + "s";
                // The new body row carries only the text, time label, reply count "0" and member
                // id cid; any other fields of the old body are not copied. The item's user info is
                // kept.
                Row row = new Row();
                row.setText(commentText);
                row.setDate(nowTime);
                row.setHasReplies("0");
                row.setMemberId(cid);
                Com commentBody = new Com();
                commentBody.setRow(row);
                comment.setComment(commentBody);
                commentAdapter.setItem(comment, position);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The user's own comment, where the author row id equals the stored user id, gets copy, delete
     * and edit. Other comments get only copy, so only index 0 can be chosen for them.
     */
    private void showCommentOptions(AItem item, int position, String cid, String commentText) {
        String[] items = {"COPY", "DELETE", "EDIT"};

        if (!userId.equals(item.getUserInfo().getRow().getRowId())) {
            items = new String[]{"COPY"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select option ");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // copy
                        copyToClipboard(commentText);
                        break;

                    case 1: // delete
                        confirmDelete(item, position, commentText, cid);
                        break;

                    case 2: // edit
                        showEditDialog(item, position, commentText, cid);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Copies the unescaped text as plain text; if no clipboard service is available, it returns
     * without copying.
     */
    private void copyToClipboard(String commentText) {
        commentText = CustomStringEscapeUtils.unescape(commentText);
        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, commentText);

        if (clipboard == null) return;
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Opens a bottom-sheet confirmation that cannot be dismissed by tapping outside; YES deletes
     * and NO only closes it.
     */
    private void confirmDelete(AItem comment, int position, String commentText, String cid) {
        new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Delete Comment")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment?")
                .addButton("YES", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> onDeleteConfirmed(commentText, position, cid, dialog, which))
                .addButton("NO", -1, -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void onDeleteConfirmed(String commentText, int position, String cid, DialogInterface dialog, int which) {
        dialog.dismiss();
        // Escapes the text with escapeJava before sending it; for example, a double quote becomes
        // a backslash followed by the quote.
        commentText = StringEscapeUtils.escapeJava(commentText);
        deleteComment(position, cid, commentText);
    }

    /**
     * Sends the delete request to "delete_comment.php" and expects a plain-text status.
     */
    private void deleteComment(int position, String id, String commentText) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("cid", id);
        params.put("com", commentText);
        params.put("token", MemeKernel.getInstance().getToken());
        // get instance of view model;
        CommentListViewModel commentListViewModel = new ViewModelProvider(getActivity())
                .get(CommentListViewModel.class);
        // delete the comment on the server
        commentListViewModel
                .loadRawText(params, "delete_comment.php")
                .observe(getActivity(), result -> {
                    handleDeleteResult(position, result);
                });
    }
    /**
     * "1" removes the row at the position captured on long press; any other non-null answer shows
     * a refusal toast. In both cases the list is refreshed.
     */
    private void handleDeleteResult(int position, String result) {
        if (result == null) {
            onEmptyResponse();
        } else {
            if (result.equals("1")) {
                commentAdapter.removeItem(position);
                Toast.makeText(getActivity(), "Comment deleted successfully",
                        Toast.LENGTH_SHORT).show();
                commentAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getActivity(), "You can't delete the other's comments",
                        Toast.LENGTH_SHORT).show();
                commentAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Uses memeId as "mid", so comments go to the meme found while loading.
     */
    private void postComment() {
        String text = commentInput.getText().toString();
        String id = String.valueOf(memeId);

        if (!text.isEmpty()) {
            // escapeJava turns a newline into a backslash followed by n, which the next step
            // replaces with a space. For example, "hi" newline "there" becomes "hi there". This
            // escaped text is both sent and shown in the local row.
            text = StringEscapeUtils.escapeJava(text);
            text = text.replace("\\n", " ");
            Map<String, String> params = new HashMap<>();
            params.put("uname", userId);
            params.put("mid", id);
            params.put("com", text);
            params.put("token", MemeKernel.getInstance().getToken());
            sendComment(text, params, id, "comment.php");
        } else {
            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing, so null responses leave the screen as it is, apart from the spinner that the
     * callers already hid.
     */
    private void onEmptyResponse() {
    }

}
