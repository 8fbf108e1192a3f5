/*
 * Runs a comments bottom sheet for one media item, or for a single comment thread when the
 * fromOneMeme argument is 1, and lets the user post, reply to, copy, edit and delete comments.
 * onViewCreated calls initViews, which reads the user from preferences and the ids from the
 * arguments, builds the CommentsAdapter, loads page 1 and wires the input and button listeners.
 * Each server call goes through the activity-scoped CommentListViewModel and is handled in a
 * LiveData observer. Posting inserts a local item before the request is sent. A reply tap sets the
 * static replyMode and mentionPrefix and the replyAdapter field, which the send button and
 * addLocalReply then read.
 */
package sollaro.com.sis.SingleMemeVideoPushNotification;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import sollaro.com.sis.CommentsSection.adapter.CommentsAdapter;
import sollaro.com.sis.CommentsSection.adapter.PaginatedAdapter;
import sollaro.com.sis.NotificationComment.ImageNotification.adapter.ReplyAdapter;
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
import sollaro.com.sis.R;

public class SingleMemePushNotification extends BottomSheetDialogFragment {

    private MultiAutoCompleteTextView commentInput;
    private TextView postButton;
    private ProgressBar progressBar;
    /**
     * A value of 1 selects the single-thread request (key cid, get_one_comment.php) and 0 selects
     * the meme's comments (key mid, get_comments.php); it stays 0 when the argument is absent or
     * is not a number.
     */
    private int fromOneMeme = 0;
    private String userId;
    private String userName;
    private int mediaId;
    private List<UserItem> searchResults;
    private CommentsAdapter commentsAdapter;
    /**
     * Id of the comment being answered, set by the reply tap and sent as cid by postReply.
     */
    private String replyToCommentId;
    private UserSuggestAdapter userSuggestAdapter;
    /**
     * Taken from the member id of the last comment added by addCommentItems and sent as gid by the
     * go-to-meme button; it is 0 until a comment has loaded.
     */
    private int memeId;
    private ImageButton goToMemeButton;
    private static String mentionPrefix;
    private static String lastCommentId;
    /**
     * Author of the comment being answered; used only to build the mention.
     */
    private String replyToUsername;
    /**
     * Reply list under the comment being answered, handed over by the reply tap; it is null until
     * then, and addLocalReply writes into it.
     */
    private ReplyAdapter replyAdapter = null;
    /**
     * Static and true from a reply tap until submitComment sends the reply; the send button reads
     * it to choose between a reply and a top-level comment.
     */
    private static boolean replyMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_meme_view_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reset here because the static flag may still be true from an earlier sheet.
        replyMode = false;
        initViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews(View view) {

        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");

        searchResults = new ArrayList<>();

        final Bundle bundle = getArguments();
        // The mid argument is required: a missing or non-numeric value makes parseInt throw, and
        // null arguments throw before that.
        mediaId = Integer.parseInt(bundle.getString("mid"));
        try {
            // Optional; the catch keeps fromOneMeme at 0 when parsing fails.
            fromOneMeme = Integer.parseInt(bundle.getString("fromOneMeme"));

        } catch (Exception ex) {
            ex.getCause();

        }

        goToMemeButton = view.findViewById(R.id.goto_meme);
        progressBar = view.findViewById(R.id.comments_loading_progressbar);
        commentInput = view.findViewById(R.id.comment_input);
        postButton = view.findViewById(R.id.comment_post_button);
        // replyListener is an instance field initializer, so it is already set by the time the
        // view is created.
        commentsAdapter = new CommentsAdapter((AppCompatActivity) getActivity(), mediaId, replyListener);
        commentsAdapter.setupRecyclerView((AppCompatActivity) getActivity(), view, R.id.comments_recyclerview);
        // Page 1 is handled by onCommentsLoaded, and later pages come from the page listener
        // below.
        loadComments(1);

        commentsAdapter.setActionListener(new CommentsAdapter.CommentActionListener() {
            @Override
            public void onCommentAction(AItem item, int position, String memberId, final String text) {
                showCommentOptions(item, position, memberId, text);

            }
        });

        commentsAdapter.setPageListener(new PaginatedAdapter.PageListener() {
            @Override
            public void onLoadPage(int page) {
                // Later pages use the same path and key as the first page.
                loadCommentsPage(page);
            }

            @Override
            public void onPageLoaded(int page) {

            }

            @Override
            public void onEndReached() {

            }
        });


        // Backed by the same searchResults list that onUserSearchResult fills, so notifying the
        // adapter shows the new users.
        userSuggestAdapter = new UserSuggestAdapter(getActivity(), searchResults);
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
                // Drop-down visibility is decided per word, and the last word wins: for "hi @ab"
                // the word hi dismisses and clears, then @ab shows the list. A search runs only
                // when the trimmed text, with every @ removed, has no space and is not empty, that
                // is, when it is one word. "@ab" gives the query ab and exactly one searchUsers
                // call, while "hi @ab" gives "hi ab" and no call. Edits made by a completion are
                // skipped.
                String text = s.toString().trim();
                String[] items = text.split(" ");
                for (String item : items) {
                    if (item.startsWith("@")) {
                        commentInput.showDropDown();
                    } else {

                        commentInput.dismissDropDown();
                        searchResults.clear();
                    }
                }

                String query = text;
                for (int i = 0; i < items.length; i++) {

                    query = query.replace("@", "");

                }

                for (int i = 0; i < items.length; i++) {

                    if (items[i] != " ") {

                        if (!commentInput.isPerformingCompletion()) {
                            if (query.contains(" ")) {
                            } else {
                                if (!query.isEmpty()) {
                                    searchUsers(query);

                                }

                            }
                        }

                    }

                }

                // Cleared before the asynchronous result arrives, so results are added to an empty
                // list rather than to the previous query's users.
                searchResults.clear();
            }
        });
        // While the finger is down the parent is told not to intercept, so dragging scrolls the
        // text instead of the sheet. ACTION_UP hands touches back, and returning false leaves
        // normal editing intact.
        commentInput.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        initListeners();
    }




    CommentsAdapter.ReplyClickListener replyListener = new CommentsAdapter.ReplyClickListener() {
        @Override
        public void onReplyClick(String replyOwner, String replyId, ReplyAdapter replyAdapter) {
            replyToCommentId = replyId;
            replyToUsername = replyOwner;
            replyMode = true;
            String replyPatch = "@" + replyToUsername + " ";
            mentionPrefix = replyPatch;
            // Both branches leave the input holding only the mention; the first branch clears
            // earlier text before appending.
            if (!commentInput.getText().toString().isEmpty()) {
                commentInput.getText().clear();
                commentInput.append(replyPatch);

            } else
                commentInput.append(replyPatch);

            SingleMemePushNotification.this.replyAdapter = replyAdapter;
        }
    };

    /**
     * Builds the same request as loadComments for a later page but observes with the fragment as
     * lifecycle owner, so the observer is removed when the fragment is destroyed.
     */
    private void loadCommentsPage(int page) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> comments = new HashMap<>();
        int mediaId = this.mediaId;
        // For fromOneMeme 1 this gives {cid: mediaId} and get_one_comment.php; any other value
        // gives mid and get_comments.php.
        comments.put(fromOneMeme == 1 ? "cid" : "mid", String.valueOf(mediaId));
        comments.put("a", "1");
        comments.put("page", String.valueOf(page));
        comments.put("uname", userId);
        comments.put("token", MemeKernel.getInstance().getToken());
        // Activity-scoped, so every call here gets the same ViewModel instance, shared with the
        // activity's other fragments.
        CommentListViewModel viewModel = new ViewModelProvider(SingleMemePushNotification.this.getActivity()).get(CommentListViewModel.class);
        viewModel.loadCommentList(comments, fromOneMeme == 1 ? "get_one_comment.php" : "get_comments.php").observe(SingleMemePushNotification.this, response -> onCommentsPageLoaded(response));
    }

    private void onCommentsPageLoaded(CommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        // A null list, or a failed request (null response), means there is nothing to add.
        if (response == null || response.getComments() == null) {
            onEmptyResponse();
        } else addCommentItems(response.getComments());
    }

    private void onEmptyResponse() {
    }

    /**
     * Sends the typed name as search; the matching users are appended in onUserSearchResult.
     */
    private void searchUsers(String query) {
        Map<String, String> comments = new HashMap<>();
        comments.put("a", "1");
        comments.put("search", query);
        comments.put("uname",  userId);
        comments.put("token", MemeKernel.getInstance().getToken());
        CommentListViewModel viewModel = new ViewModelProvider(SingleMemePushNotification.this.getActivity()).get(CommentListViewModel.class);
        viewModel.searchTags(comments).observe(SingleMemePushNotification.this, response -> onUserSearchResult(response));
    }

    /**
     * A null user list adds nothing. A threshold of 1 lets the drop-down open after a single typed
     * character.
     */
    private void onUserSearchResult(SearchUserResponse response) {
        if (response != null) {
            if (response.getUsers() != null)
                for (UserItem item : response.getUsers()) {
                    searchResults.add(item);
                    commentInput.setThreshold(1);
                    commentInput.setAdapter(userSuggestAdapter);
                    userSuggestAdapter.notifyDataSetChanged();

                }

        } else onEmptyResponse();
    }



    // fromOneMeme chooses between loading a single comment thread and the meme's comments
    private void loadComments(int page) {
        // Only fromOneMeme values 0 and 1 set the key and the path.
        String urlKey = null;
        String urlPath = null;
        try {
            if (fromOneMeme == 1) {
                urlKey = "cid";
                urlPath = "get_one_comment.php";
            } else if (fromOneMeme == 0) {
                urlKey = "mid";
                urlPath = "get_comments.php";

            }
        } catch (Exception ex) {
            ex.getCause();
        }
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> comments = new HashMap<>();
        comments.put(urlKey, String.valueOf(mediaId));
        comments.put("a", "1");
        comments.put("page", String.valueOf(page));
        comments.put("uname", userId);
        comments.put("token", MemeKernel.getInstance().getToken());
        CommentListViewModel viewModel = new ViewModelProvider(getActivity()).get(CommentListViewModel.class);
        // Observed with the activity as owner, so this observer lives as long as the activity, not
        // the sheet.
        viewModel.loadCommentList(comments, urlPath).observe(getActivity(), response -> onCommentsLoaded(response));

    }

    private void setupGoToMemeButton() {
        goToMemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // memeId is whatever addCommentItems stored last, or 0 if no comment has loaded.
                Bundle bundle = new Bundle();
                bundle.putInt("gid", memeId);
                Intent singleMemeIntent = new Intent(getActivity(), SingeMemeActivity.class);
                singleMemeIntent.putExtras(bundle);
                startActivity(singleMemeIntent);
            }
        });
    }

    private void onCommentsLoaded(CommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response == null || response.getComments() == null) {
            onEmptyResponse();
        } else {
            // After the loop, lastCommentId holds the member id of the page's final comment.
            for (AItem aItem : response.getComments()) {
                lastCommentId = aItem.getComment().getRow().getMemberId();
            }

            addCommentItems(response.getComments());
        }

    }


    private void setupSendButton() {
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyMode) {
                    // mentionPrefix is applied with replaceAll, so it is read as a regular
                    // expression; "@abc thanks" with prefix "@abc " becomes "thanks", and only
                    // non-empty text is posted.
                    String messageText = commentInput.getText().toString().trim().replaceAll(mentionPrefix, "");
                    if (!messageText.isEmpty()) {
                        postReply(messageText);

                    } else {
                        Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    postComment();
                }
            }
        });
    }

    private void postReply(String messageText) {

        // The server gets the Java-escaped text under reply, while the local copy shows
        // messageText unescaped; cid is the comment being answered.
        String httpExcapeText =  StringEscapeUtils.escapeJava(messageText);
        Map<String, String> comment = new HashMap<>();
        comment.put("uname", userId);
        comment.put("cid", replyToCommentId);
        comment.put("reply", httpExcapeText);
        comment.put("token", MemeKernel.getInstance().getToken());
        submitComment(messageText, comment, replyToCommentId, "reply.php");

    }


    private void initListeners() {
        setupSendButton();
        setupGoToMemeButton();
    }


    private void postComment() {

        String message = commentInput.getText().toString();

        if (!message.isEmpty()) {
            //format string
            String httpExcapeText = StringEscapeUtils.escapeJava(message).replace("\\n", " ");
            //media id to string
            String mediaId = "" + this.mediaId;

            // escapeJava turns a newline into backslash-n, and replace then turns that pair into a
            // space, so "a", newline, "b" is sent as "a b". Quotes stay escaped, as in \"hi\", and
            // the same escaped text is shown locally.
            Map<String, String> comment = new HashMap<>();
            comment.put("uname", userId);
            comment.put("mid", mediaId);
            comment.put("com", httpExcapeText);
            comment.put("token", MemeKernel.getInstance().getToken());
            submitComment(httpExcapeText, comment, mediaId, "comment.php");
        } else {
            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * memeId ends as the parsed member id of the last item; a non-numeric id makes parseInt throw
     * before addItems runs. A null list changes nothing.
     */
    private void addCommentItems(List<AItem> items) {
        if (items != null) {
            for (AItem item : items) {
                String findMemeId = item.getComment().getRow().getMemberId();
                memeId = Integer.parseInt(findMemeId);
            }
            commentsAdapter.addItems(items);
        }

    }

    /**
     * Shows the just-posted comment at once, built from stored profile values, before the server
     * answers. The same text and member id are written to both the comment row and the user-info
     * row.
     */
    private void addLocalComment(String mediaId, String currentComment) {
        commentInput.setText("");
        String dp = ISharedPreferenceUtil.getInstance().getString("userDP");
        AItem aItem = new AItem();
        Row localComment = new Row();
        localComment.setText(currentComment);
        localComment.setHasReplies("0");
        if (mediaId != null || mediaId != "")
            localComment.setMemberId(mediaId);
        Com comment = new Com();
        comment.setRow(localComment);
        UserInfo localUser = new UserInfo();
        Row localRow = new Row();
        localRow.setDisplayPicture(dp);
        localRow.setUserName(userName);
        localRow.setRowId(userId);
        localRow.setText(currentComment);
        localRow.setHasReplies("0");
        localRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if (mediaId != null || mediaId != "")
            localRow.setMemberId(mediaId);
        localUser.setRow(localRow);
        aItem.setComment(comment);
        aItem.setUserInfo(localUser);
        // The age label is the second field of a newly built Time plus one, with s appended; for
        // example, a second field of 0 gives 1s.
        Time now = new Time(Time.getCurrentTimezone());
        int second = (now.second) + 1;
        String currentTime = String.valueOf(second) + "s";
        Date dateTime = new Date();
        dateTime.setTime(currentTime);
        aItem.setDate(dateTime);
        commentsAdapter.addItem(aItem);
        commentsAdapter.notifyDataSetChanged();

    }

    /**
     * The same local insert for a reply, added to the replyAdapter from the last reply tap, which
     * must be non-null here. One row object serves as both the user info and the reply data.
     */
    private void addLocalReply(String replyId, String replyMessage) {
        commentInput.setText("");
        String dp = ISharedPreferenceUtil.getInstance().getString("userDP");
        Time now = new Time(Time.getCurrentTimezone());
        int second = (now.second) + 1;
        String currentTime = String.valueOf(second) + "s";
        ReplyMessageItem replyMessageItem = new ReplyMessageItem();
        ReplyData replyData = new ReplyData();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo userInfo = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row row = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date dateTime = new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date();
        row.setReplyText(replyMessage);
        row.setUserName(userName);
        row.setDisplayPicture(dp);
        row.setItemId(userId);
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        dateTime.setTime(currentTime);
        if (replyId != null || replyId != "")
            row.setReplyId(replyId);
        userInfo.setRow(row);
        replyData.setRow(row);
        replyMessageItem.setUserInfo(userInfo);
        replyMessageItem.setReply(replyData);
        replyMessageItem.setDate(dateTime);
        replyAdapter.addItem(replyMessageItem);
        replyAdapter.notifyDataSetChanged();

    }

    /**
     * Clears reply mode before inserting, so the next send is a top-level comment. The local item
     * goes in before the request, and the observer logs User_Comment for any response it receives
     * without checking the result.
     */
    private void submitComment(String mssg, Map<String, String> requestedData, String messageId, String urlRequest) {
        if (replyMode) {
            replyMode = false;
            addLocalReply(messageId, mssg);
        } else
            addLocalComment(messageId, mssg);

        CommentListViewModel viewModel = new ViewModelProvider(getActivity()).get(CommentListViewModel.class);
        viewModel.requestStatus(requestedData, urlRequest).observe(getActivity(), response -> {
            AttributionService.logEvent("User_Comment", null);
        });
    }

    /**
     * Sends the original text as com and the edit as edited, with the id from the item under mid;
     * the result goes to onCommentEdited.
     */
    private void editComment(AItem aItem, int position, String recyclerCommentId, String editedComment, String originalComment, BottomSheetDialog dialog) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("uname", userId);
        hashMap.put("mid", recyclerCommentId);
        hashMap.put("com", originalComment);
        hashMap.put("edited", editedComment);
        hashMap.put("token", MemeKernel.getInstance().getToken());
        CommentListViewModel viewModel = new ViewModelProvider(getActivity()).get(CommentListViewModel.class);
        viewModel.editComment(hashMap).observe(getActivity(), response -> {

            onCommentEdited(dialog, editedComment, recyclerCommentId, aItem, position, response);
        });
    }

    /**
     * Only a response of "1" dismisses the dialog and updates the row; the new Com replaces the
     * item's comment part while its user info is kept. Any other non-null response leaves the
     * dialog open.
     */
    private void onCommentEdited(BottomSheetDialog dialog, String data, String mid, AItem item, int position, String response) {
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            dialog.dismiss();
            onEmptyResponse();
        } else {
            if (response.equals("1")) {
                dialog.dismiss();
                // The edited row's date label follows the same Time-second rule as a local
                // comment, and hasReplies is reset to 0.
                Time time = new Time(Time.getCurrentTimezone());
                int second = (time.second) + 1;
                String realTime = String.valueOf(second) + "s";
                Row row = new Row();
                row.setText(data);
                row.setMemberId(mid);
                row.setDate(realTime);
                row.setHasReplies("0");
                Com comment = new Com();
                comment.setRow(row);
                item.setComment(comment);
                commentsAdapter.setItem(item, position);
            }

        }
    }


    private void showCommentOptions(final AItem item, final int position, final String memberId, final String text) {
        String options[];
        // Only the comment's author gets DELETE and EDIT, so which values 1 and 2 can be reached
        // only by them.
        if (userId.equals(item.getUserInfo().getRow().getRowId())) {
            options = new String[]{"COPY", "DELETE", "EDIT"};
        } else
            options = new String[]{"COPY"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Please select option ");
        builder.setItems(options,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                copyToClipboard(text);
                                break;
                            case 1:
                                showDeleteConfirmation(item, position, memberId, text);
                                break;

                            case 2:
                                showEditDialog(item, position, memberId, text);
                                break;

                            default:
                                break;

                        }
                    }
                });

        builder.create().show();
    }

    private void showEditDialog(AItem item, int position, String memberId, final String originalComment) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.edit_comment_view, null);
        dialog.setContentView(v);
        dialog.show();

        EditText input = v.findViewById(R.id.edit_comment_input);
        Button edit = (Button) v.findViewById(R.id.btn_edit_save);
        Button cancel = (Button) v.findViewById(R.id.btn_edit_cancel);
        // Prefilled with CustomStringEscapeUtils.escape of the original text; the touch listener
        // below keeps the parent from intercepting, as with the comment input.
        input.setText(CustomStringEscapeUtils.escape(originalComment.toString()));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String comment = input.getText().toString();
                editComment(item, position, memberId, comment, originalComment, dialog);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        input.setOnTouchListener((v1, event) -> {
            v1.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v1.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    private void copyToClipboard(String text) {
        String pictureOfLink = CustomStringEscapeUtils.escape(text);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, pictureOfLink);
        // When the clipboard service is missing, nothing is copied.
        if (clipboard == null) {
        } else clipboard.setPrimaryClip(clip);

    }


    private void showDeleteConfirmation(final AItem item, final int position, final String memberId, final String msg) {

        // Not cancelable, so the sheet closes only through YES or NO.
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Delete Comment")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment?");

        // Arguments shift on the way down: the comment text becomes onDeleteConfirmed's id and
        // then, Java-escaped, deleteComment's mid, which is sent as com; memberId is sent as mid.
        builder.addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> onDeleteConfirmed(msg, position, memberId, dialog, which)
        ).addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->
                dialog.dismiss()
        ).show();
    }

    private void onDeleteConfirmed(String id, int pos, String mediaId, DialogInterface dialog, int which) {

        // The dialog closes before the request, whatever its result.
        dialog.dismiss();
        String message = StringEscapeUtils.escapeJava(id);
        deleteComment(pos, mediaId, message);
    }

    private void deleteComment(int position, String data, String mid) {
        Map<String, String> param = new HashMap<>();
        param.put("uname", userId);
        param.put("mid", data);
        param.put("com", mid);
        param.put("token", MemeKernel.getInstance().getToken());
        CommentListViewModel viewModel = new ViewModelProvider(getActivity()).get(CommentListViewModel.class);
        // The response is handed over as a plain String, which onDeleteCommentResult compares with
        // "1".
        viewModel.loadRawText(param, "delete_comment.php")
                .observe(getActivity(), response -> onDeleteCommentResult(position, response));
    }

    /**
     * Here id is the list position; "1" removes that row, and any other reply shows a toast and
     * redraws the list unchanged.
     */
    private void onDeleteCommentResult(int id, String response) {
        if (response == null) {
            onEmptyResponse();
        } else {
            if (response.equals("1")) {
                commentsAdapter.removeItem(id);
                Toast.makeText(getActivity(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                commentsAdapter.notifyDataSetChanged();
            }

        }
    }

}
