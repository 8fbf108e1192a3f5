/*
 * Shows a video's comments in a bottom sheet. The user can post comments, post replies with
 * @-mention suggestions, and copy, delete or edit a comment from a long-press menu. onViewCreated
 * reads the video id and source mode from the arguments, and setupViews wires the adapter, post
 * button and text watcher before loadComments fetches page 1. Later pages come through the
 * adapter's pagination callback into loadPage. Every request goes through
 * VideoCommentListViewModel and returns LiveData that is observed here. Posts, edits, replies and
 * deletes change the adapters in place instead of reloading, and reply mode is kept in the static
 * isReplying and mentionPrefix.
 */
package sollaro.com.sis.VideoCommentsSection.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.adapter.CommentAdapter;
import sollaro.com.sis.VideoCommentsSection.adapter.ReplyAdapter;
import sollaro.com.sis.VideoCommentsSection.adapter.UserSearchAdapter;
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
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
import sollaro.com.sis.Videos.OnBundleResultListener;

public class VideoCommentBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Parsed from the "mid" argument. It is sent as the "vid" or "vcid" key when loading, and as
     * "vid" when posting a top-level comment.
     */
    private int videoId;
    /**
     * Read from the shared preference "userID" and sent as "uname" in every request. It is also
     * compared with a comment author's row id to decide whether DELETE and EDIT are offered.
     */
    private String userId;
    private CommentAdapter commentAdapter;
    private MultiAutoCompleteTextView commentInput;
    private ProgressBar progressBar;
    private TextView postButton;
    private TextView emptyText;
    private UserSearchAdapter suggestionAdapter;
    /**
     * Backing list shared with suggestionAdapter. onUserSearchResult fills it, and the text
     * watcher clears it.
     */
    private List<UserItem> userItems;
    private static boolean isReplying = false;
    private static String mentionPrefix;
    private String replyUserName;
    /**
     * Id of the comment being replied to. It is sent as "cid" and stored as the reply id of the
     * locally added reply.
     */
    private String replyCommentId;
    /**
     * Reply list of the tapped comment, kept from onReplyClick. addLocalReply appends to it, so a
     * reply post depends on onReplyClick having run first.
     */
    private ReplyAdapter replyAdapter=null;
    /**
     * 0 loads by "vid" from getvidcom.php and 1 loads by "vcid" from get_onevid_comment.php. It
     * stays 0 when "fromOneVideo" is absent or not numeric.
     */
    private int sourceMode=0;

    private OnBundleResultListener callback;



    /**
     * The callback receives a bundle with action "comment_added" after each post that gets a
     * non-null result.
     */
    public VideoCommentBottomSheetFragment(OnBundleResultListener callback) {

        this.callback = callback;
    }
    /**
     * Leaves callback null, so onCommentPosted notifies no one.
     */
    public VideoCommentBottomSheetFragment() {

    }

    /**
     * DialogFragment builds its dialog with the theme returned here, so the transparent
     * bottom-sheet style applies to the dialog window.
     */
    @Override
    public int getTheme() {
        return R.style.TransparentBottomSheetDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        View v = inflater.inflate(R.layout.videocommentlayout_1v4, container, false);

        return v;


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The arguments must hold "mid" as a numeric string; a missing bundle or a non-numeric mid
        // throws on the next lines.
        Bundle myBundle = this.getArguments();
        String mid = myBundle.getString("mid");
        videoId = Integer.parseInt(mid);
        // "fromOneVideo" is optional. Any parse failure is swallowed and sourceMode keeps its
        // current value.
        try {
            sourceMode = Integer.parseInt(myBundle.getString("fromOneVideo"));
            }catch(Exception e){e.getCause(); }
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userItems = new ArrayList<>();
        // Resets the static reply mode so state left by an earlier sheet does not turn the first
        // post into a reply.
        isReplying = false;

        // setupViews must come first because loadComments uses progressBar and the load callbacks
        // use commentAdapter.
        setupViews(view);
        loadComments(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupViews(View view) {

        progressBar = view.findViewById(R.id.progress);
        commentInput = view.findViewById(R.id.commentsubmit);
        commentInput.requestFocus();
        postButton = view.findViewById(R.id.submit);
        emptyText = view.findViewById(R.id.comment_empty_text_view);

        // The adapter calls replyListener when the user taps reply on a comment, passing that
        // comment's reply adapter.
        commentAdapter = new CommentAdapter((AppCompatActivity) getActivity(), videoId, replyListener);

        commentAdapter.bindRecyclerView((AppCompatActivity) getActivity(), view, R.id.listrecyclerview);

        // A long press opens the COPY/DELETE/EDIT menu for that comment.
        commentAdapter.setCommentLongClickListener(new CommentAdapter.CommentLongClickListener() {
            @Override
            public void onCommentLongClick(AItem item, int position, String commentID, String commentBody) {
                showCommentOptions(item, position, commentID, commentBody);
            }
        });

        // The adapter reports the next page number; only onLoadMore does any work.
        commentAdapter.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
            @Override
            public void onLoadMore(int page) {
                loadPage(page);
            }

            @Override
            public void onEndReached() {
            }

            @Override
            public void onPageLoaded(int page) {
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isReplying is static, so reply mode is shared by every instance of this fragment;
                // it is cleared when the view is created, by a post, or when setReplying changes
                // it.
                if (isReplying) {
                    if (isReplying) {
                        // Example: "@sam nice one" becomes "nice one" once the prefix "@sam " is
                        // removed. replaceAll treats mentionPrefix as a regular expression.
                        String text = commentInput.getText().toString();
                        text = text.trim().replaceAll(mentionPrefix, "");
                        if (!text.isEmpty()) {
                            postReply(text);
                        } else {
                            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        postComment();
                    }
                } else {
                    postComment();
                }
            }
        });


        // Built over userItems, so changes to that list show up after notifyDataSetChanged. It is
        // attached to the input only when a search returns users.
        suggestionAdapter =
                new UserSearchAdapter(
                        getActivity(), R.layout.item_suggestion, R.id.username, userItems);
        // Completion works per space-separated word, so a chosen suggestion replaces only the word
        // being typed.
        commentInput.setTokenizer(new SpaceTokenizer());
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charsequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString().trim();
                // Splits the trimmed text on single spaces, so a single word gives exactly one
                // part.
                String[] parts = text.split(" ");
                // Each part overrides the previous one's show or dismiss, so the last word
                // decides. Example: "hi @al" ends with the dropdown shown, while "@al hi" ends
                // dismissed with userItems cleared.
                for (String part : parts) {
                    if (part.startsWith(
                            "@")) { // Show the suggestions only while a word starts with "@".
                        commentInput.showDropDown();
                    } else {
                        commentInput.dismissDropDown();
                        userItems.clear();
                    }
                }
                // Searches users for the typed mention after any keystroke
                for (int i = 0; i < parts.length; i++) {
                    // Every "@" is removed from the whole text. A search runs only when no space
                    // remains, so "@ann" searches "ann" and "hi @ann" searches nothing.
                    // isPerformingCompletion skips the search when the change came from picking a
                    // suggestion.
                    text = text.replace("@", "");
                    if ((parts[i] != " ")
                            && !commentInput.isPerformingCompletion()
                            && !text.contains(" ")) {

                        if (!text.isEmpty()) {
                            searchUsers(text);
                        }
                    }
                }
                // Empties the suggestion list on every text change; onUserSearchResult fills it
                // again when a search result is observed.
                userItems.clear();
            }
        });
        commentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if((event.getAction()&event.ACTION_MASK) == event.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the text field still handle the touch itself, for cursor
                // placement and scrolling.
                return false;
            }
        });


    }

    CommentAdapter.ReplyClickListener replyListener = new CommentAdapter.ReplyClickListener() {
        @Override
        public void onReplyClick(String userName, String commentId, ReplyAdapter adapter) {

            replyCommentId = commentId;
            replyUserName = userName;
            String prefix = "@" + replyUserName + " ";
            mentionPrefix = prefix;

            // Any typed text is discarded first, so the input holds only the mention prefix in
            // both branches.
            if (!commentInput.getText().toString().isEmpty()) {
                commentInput.getText().clear();
                commentInput.append(prefix);
                showKeyboard(commentInput);
            } else {
                commentInput.append(prefix);
                showKeyboard(commentInput);
            }
            replyAdapter = adapter;
        }
    };

    /**
     * escapeJava turns a newline into the two characters backslash and n, which the replace turns
     * into a space. Example: "hi" + newline + "there" is sent as "hi there", and a double quote is
     * sent as \".
     */
    private void postComment() {

        String commentText = commentInput.getText().toString();
        if (!commentText.isEmpty()) {

            String commentEscape = StringEscapeUtils.escapeJava(commentText);
            commentText = commentEscape.replace("\\n", " ");

            String vid = String.valueOf(videoId);
            Map<String, String> map = new HashMap<>();
            map.put("uname", userId);
            map.put("vid", vid);
            map.put("com", commentText.trim());
            map.put("token", MemeKernel.getInstance().getToken());

            // The video id is passed as commentId, so the locally added row carries the video id.
            submitComment(commentText, map, vid, "vidcom.php");
        } else {
            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the author, where userId equals the author's row id, gets DELETE and EDIT. Everyone
     * else sees COPY only, so which values 1 and 2 can only come from the author's menu.
     */
    private void showCommentOptions(AItem item, int position, String commentID, String commentBody) {


        String[] items;
        if (!(userId.equals(item.getUserInfo().getRow().getRowId()))) {
            items = new String[]{"COPY"};

        } else {
            items = new String[]{"COPY", "DELETE", "EDIT"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select option ");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        copyToClipboard(commentBody);
                        break;
                    case 1:
                        confirmDelete(item, position, commentID, commentBody);
                        break;
                    case 2:
                        showEditDialog(item, position, commentID, commentBody);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The dialog is not cancelable, so it closes only through YES, which deletes, or NO, which
     * dismisses.
     */
    private void confirmDelete(AItem item, int position, String commentID, String commentBody) {
        new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Delete Comment")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment?")
                .addButton(
                        "YES",
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> onDeleteConfirmed(commentBody, position, commentID, dialog, which))
                .addButton(
                        "NO",
                        -1,
                        -1,
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The body is escaped again before it is sent as "com" alongside the comment id.
     */
    private void onDeleteConfirmed(String commentBody, int position, String commentID, DialogInterface dialog, int which) {
        dialog.dismiss();
        commentBody = StringEscapeUtils.escapeJava(commentBody);
        deleteComment(position, commentID, commentBody);
    }

    /**
     * unescape converts the stored escaped text back to readable text before copying. If the
     * clipboard service is unavailable, nothing is copied.
     */
    private void copyToClipboard(String commentBody) {
        commentBody = CustomStringEscapeUtils.unescape(commentBody);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, commentBody);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The comment id goes under the "vid" key and the escaped body under "com". A response of "1"
     * means the server removed it.
     */
    private void deleteComment(int position, String commentID, String commentBody) {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("vid", commentID);
        map.put("com", commentBody);
        map.put("token", MemeKernel.getInstance().getToken());


        // Uses the activity-scoped ViewModel and observes with the activity's lifecycle.
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).postForString(map, "delvidcom.php").observe(getActivity(), result -> {
            onDeleteResult(position, result);
        });
    }

    /**
     * On "1" the row at the original position is removed. Any other string shows a refusal toast,
     * and null goes to onEmpty.
     */
    private void onDeleteResult(int position, String result) {
        if (result == null) {
            onEmpty();
        } else {
            if (result.equals("1")) {
                commentAdapter.removeItem(position);
                Toast.makeText(getActivity(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The edit field is prefilled with the unescaped body so the user edits readable text.
     */
    private void showEditDialog(AItem item, int position, String commentID, String commentBody) {

        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_video, null);
        dialog.setContentView(dialogView);
        dialog.show();

        EditText editText = (EditText)
                dialogView.findViewById(R.id.email);
        Button saveButton = dialogView.findViewById(R.id.send);
        Button cancelButton = dialogView.findViewById(R.id.cancel);
        String displayText = CustomStringEscapeUtils.unescape(commentBody.toString());
        editText.setText(displayText);


        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface deletedDialog) {
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this variable holds the edited text, and it is passed to
                // editComment as commentText.
                String commentId = editText.getText().toString();

                editComment(item, position, commentID, commentId, commentBody, dialog);

            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & event.ACTION_MASK) == event.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

    }

    /**
     * "com" carries the original body and "edited" the new text. The progress bar stays visible
     * until onEditResult hides it.
     */
    private void editComment(AItem item, int position, String commentID, String commentText, String commentBody, BottomSheetDialog dialog) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("vid", commentID);
        map.put("com", commentBody);
        map.put("edited", commentText);
        map.put("token", MemeKernel.getInstance().getToken());


        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).editComment(map).observe(getActivity(), result -> {
            onEditResult(dialog, commentText, item, position, result);
        });


    }

    /**
     * On null the dialog closes. On "1" the item is rebuilt and redrawn. Any other result leaves
     * the edit dialog open with the progress bar hidden.
     */
    private void onEditResult(BottomSheetDialog dialog, String commentText, AItem item, int position, String result) {
        progressBar.setVisibility(View.GONE);
        if (result == null) {
            dialog.dismiss();
            onEmpty();
        } else {
            if (result.equals("1")) {
                dialog.dismiss();
                Com commentBody;

                // This uses the same placeholder as a new comment, so an edited comment shows
                // "1s". The row is rebuilt with hasReplies "0", which replaces the existing row
                // values for this item except its video id, which a later delete sends.
                String editedDate = String.valueOf(new Time(Time.getCurrentTimezone()).second + 1) + "s";
                Row row = new Row();
                row.setVideoId(item.getCommentBody().getRow().getVideoId());
                row.setCommentText(commentText);
                row.setDate(editedDate);
                row.setHasReplies("0");
                commentBody = new Com();
                commentBody.setRow(row);
                item.setCommentBody(commentBody);
                // Redraws the item at the same position with the raw edited text, unescaped, as
                // the comment text.
                commentAdapter.setItem(item, position);
            }
        }
    }

    /**
     * The local item is added before the request is sent, and reply mode is cleared here so the
     * next post is top-level. commentId is the video id for a comment and replyCommentId for a
     * reply, and url selects the endpoint.
     */
    private void submitComment(String commentText, Map<String, String> map, String commentId, String url) {
        if (isReplying) {
            isReplying = false;
            addLocalReply(commentId, commentText);
        } else {
            addLocalComment(commentId, commentText);

        }

        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).submitComment(map, url).observe(getActivity(), result -> {
            onCommentPosted(result);
        });
    }


    /**
     * A null result does nothing. A non-null one logs the "User_Comment" event, hides the
     * empty-list text and notifies the callback.
     */
    private void onCommentPosted(String result) {
        if (result != null) {
            AttributionService.logEvent("User_Comment", null);
            emptyText.setVisibility(View.GONE);

            if (callback != null) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "comment_added");
                callback.onResult(bundle);
            }

        }

    }

    /**
     * Builds an AItem shaped like a server item. The body row holds the text and video id. The
     * user row holds the name, picture and verified flag from preferences plus userId, so the
     * author check in showCommentOptions passes for the user's own new comment.
     */
    private void addLocalComment(String commentId, String commentText) {

        commentInput.setText("");

        commentText = commentText.trim();
        String userName = ISharedPreferenceUtil.getInstance().getString("userName");
        String userDP = ISharedPreferenceUtil.getInstance().getString("userDP");
        Com commentBody;

        Row outerRow;
        AItem commentItem = new AItem();
        outerRow = new Row();
        outerRow.setCommentText(commentText);
        outerRow.setHasReplies("0");
        if (commentId != null || commentId != "") {
            outerRow.setVideoId(commentId);
        }
        commentBody = new Com();

        commentBody.setRow(outerRow);
        UserInfo userInfo = new UserInfo();
        Row innerRow;
        innerRow = new Row();
        innerRow.setDisplayPicture(userDP);
        innerRow.setUserName(userName);
        innerRow.setRowId(userId);
        innerRow.setCommentText(commentText);
        innerRow.setHasReplies("0");
        innerRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if (commentId != null || commentId != "") {
            innerRow.setVideoId(commentId);
        }


        userInfo.setRow(innerRow);
        commentItem.setCommentBody(commentBody);
        commentItem.setUserInfo(userInfo);
        // Gives the same seconds-style placeholder used for edited comments and local replies.
        String commentDate = String.valueOf(new Time(Time.getCurrentTimezone()).second + 1) + "s";
        Date date = new Date();
        date.setTime(commentDate);
        commentItem.setDate(date);
        // Appends the item, then refreshes the whole list.
        commentAdapter.addItem(commentItem);
        commentAdapter.notifyDataSetChanged();

    }

    /**
     * Does nothing, so null or empty results that reach it leave the UI unchanged.
     */
    private void onEmpty() {
    }

    private void loadComments(int page) {


        String type = null;
        String url = null;
        try {


        // Picks the request key and endpoint from sourceMode; a value other than 0 or 1 leaves
        // both null.
        switch (sourceMode) {
            case 0:
                type = "vid";
                url = "getvidcom.php";
                break;
            case 1:
                type = "vcid";
                url = "get_onevid_comment.php";
                break;
        }
        } catch(Exception e){e.getCause();}

        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        // "page" carries the requested page number, starting at 1 from onViewCreated.
        map.put(type, String.valueOf(videoId));
        map.put("a", "1");
        map.put("page", String.valueOf(page));
        map.put("uname", userId); //from share pref
        map.put("token", MemeKernel.getInstance().getToken());
        // The first page uses a ViewModel scoped to this fragment. Later pages use the activity's,
        // and loadPage picks the key and endpoint from sourceMode the same way.
        new ViewModelProvider(this).get(VideoCommentListViewModel.class).loadCommentList(map, url).observe(getActivity(), response -> {
            onCommentsLoaded(response);
        });
    }

    /**
     * A null response only hides the progress bar. A response with no comment list shows the
     * empty-list text.
     */
    private void onCommentsLoaded(VideoCommentListResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            if (response.getComments() == null) {
                emptyText.setVisibility(View.VISIBLE);
                onEmpty();
            } else {
                showComments(response.getComments());
            }
        }

    }

    /**
     * Removes items without user info from the list in place before adding it, because the
     * long-press author check reads getUserInfo.
     */
    private void showComments(List<AItem> list) {
        if (list != null) {

            Iterator<AItem> i = list.iterator();
            while (i.hasNext()) {
                AItem s = i.next(); // must be called before you can call i.remove()
                if (s.getUserInfo() == null) {
                    i.remove();
                }
            }


            // addItems appends, so each page accumulates below those already shown.
            commentAdapter.addItems(list);

        }
    }

    /**
     * Unlike the first page, a missing list here does not show the empty-list text.
     */
    private void onPageLoaded(VideoCommentListResponse response) {
        progressBar.setVisibility(View.GONE);

        if (response == null || response.getComments() == null) {
            onEmpty();
        } else {
            showComments(response.getComments());
        }

    }

    private void loadPage(int page) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> map = new HashMap<>();
        // Chooses the key and endpoint the same way loadComments does, but with a ternary, so any
        // sourceMode other than 1 uses "vid".
        map.put(sourceMode == 1 ? "vcid" : "vid", String.valueOf(videoId));
        map.put("a", "1");
        map.put("page", String.valueOf(page));
        map.put("uname", userId); //from share pref
        map.put("token", MemeKernel.getInstance().getToken());
        // Observed with the fragment's lifecycle, unlike the first page, which is observed with
        // the activity's.
        new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class).loadCommentList(map, sourceMode == 1 ? "get_onevid_comment.php" : "getvidcom.php").observe(this, response -> {
            onPageLoaded(response);
        });
    }

    /**
     * Sends the mention word, without "@", under "search"; results arrive in onUserSearchResult.
     */
    private void searchUsers(String query) {

        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("search", query);
        map.put("uname", userId); //from share pref
        map.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity())
                .get(VideoCommentListViewModel.class)
                .searchUsers(map)
                .observe(this, result -> onUserSearchResult(result));
    }

    /**
     * Appends each returned user. Threshold 1 lets the dropdown filter after one typed character.
     * The adapter is set and notified once per user, so the last call leaves it showing the full
     * list.
     */
    private void onUserSearchResult(SearchUserResponse searchUserResponse) {
        if (searchUserResponse == null) {
            onEmpty();
        } else {
            if (searchUserResponse.getUsers() != null) {
                for (UserItem u : searchUserResponse.getUsers()) {
                    userItems.add(u);
                    commentInput.setThreshold(1);
                    commentInput.setAdapter(suggestionAdapter);
                    suggestionAdapter.notifyDataSetChanged();
                }

            }

        }

    }

    /**
     * The escaped text goes to the server under "reply", but the unescaped text goes to the local
     * reply. Example: say "hi" is sent as say \"hi\" and shown as say "hi".
     */
    private void postReply(String text) {

        final String escapedText = StringEscapeUtils.escapeJava(text);
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("cid", replyCommentId);
        map.put("reply", (escapedText.trim()));
        map.put("token", MemeKernel.getInstance().getToken());
        submitComment(text, map, replyCommentId, "vid_reply.php");
    }

    /**
     * Builds a reply item from the newreplymodel types, using one row object for both the user
     * info and the reply data. The parent comment id is stored as the reply id.
     */
    private void addLocalReply(String commentId, String commentText) {
        commentInput.setText("");
        String userName = ISharedPreferenceUtil.getInstance().getString("userName");
        String userDP = ISharedPreferenceUtil.getInstance().getString("userDP");
        String commentDate = String.valueOf(new Time(Time.getCurrentTimezone()).second + 1) + "s";
        ReplyMessageItem replyMessageItem = new ReplyMessageItem();
        ReplyData replyData = new ReplyData();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo userInfo = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row innerRow = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date date = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date();
        innerRow.setReply(commentText);
        innerRow.setUserName(userName);
        innerRow.setDisplayPicture(userDP);
        innerRow.setItemId(userId);
        innerRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        date.setTime(commentDate);
        if (commentId != null || commentId != "") {
            innerRow.setReplyId(commentId);
        }

        userInfo.setRow(innerRow);
        replyData.setRow(innerRow);
        replyMessageItem.setUserInfo(userInfo);
        replyMessageItem.setReply(replyData);
        replyMessageItem.setDate(date);

        replyAdapter.addItem(replyMessageItem);
    }

    /**
     * Static, so it can be called without an instance; it changes reply mode for every instance of
     * this fragment.
     */
    public static void setReplying(boolean reply) {

        isReplying = reply;
    }

    /**
     * SHOW_IMPLICIT asks the input method to show the keyboard, which the system may decline.
     */
    private void showKeyboard(MultiAutoCompleteTextView commentInput) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);

    }
}
