/*
 * Shows a bottom sheet listing the comments of one item, whose id is parsed from the fragment
 * arguments. From this sheet the user can post comments, reply to a comment, and copy, edit or
 * delete entries. Comment pages are fetched with GET requests, parsed with Gson into
 * CommentListResponse and appended to CommentsAdapter; the adapter's page listener asks for each
 * later page. Posting, replying, editing, deleting and user search go through the activity-scoped
 * CommentListViewModel and observe its LiveData results. A new comment or reply is added to the
 * on-screen list before the server answers. The static replyMode flag picks reply or top-level
 * posting; only setReplyMode sets it, and submitComment clears it after one reply.
 */
package sollaro.com.sis.CommentsSection.fragment;

import android.annotation.SuppressLint;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class CommentBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Static, so it outlives the sheet. Each first-page load overwrites it with the member id of
     * every item in turn, so it ends with the last item's value.
     */
    private static String lastCommenterName;
    private CommentsAdapter commentAdapter;
    private ProgressBar progressBar;
    /**
     * Parsed from the "mid" argument and stays 0 if parsing fails. It is sent as "mid" or "cid"
     * depending on commentMode.
     */
    private int memeId;
    private String userId;
    private MultiAutoCompleteTextView commentInput;
    private TextView postButton, emptyView;
    private UserSuggestAdapter suggestionAdapter;
    private List<UserItem> userSuggestions;
    /**
     * Holds the adapter passed by the last reply click. addLocalReply adds to it, so it is null
     * until a reply button has been tapped.
     */
    private ReplyAdapter replyAdapter=null;
    private static boolean replyMode;
    private String replyCommentId;
    private String replyUserName;
    /**
     * Static and rebuilt on each reply click. The post button passes it to replaceAll, which reads
     * it as a regular-expression pattern, not as literal text.
     */
    private static String mentionPrefix;
    /**
     * A value of 1 selects the single-comment endpoint with a "cid" key; 0 selects the item's
     * comment list with a "mid" key. It stays 0 when the "fromOneMeme" argument cannot be parsed.
     */
    private int commentMode =0;

    CommentsAdapter.ReplyClickListener replyClickListener =(name,cid,adapter)->{
        replyCommentId =cid;
        replyUserName =name;
        mentionPrefix="@"+ replyUserName +" ";
        // Typed text is cleared first, so after either branch the input holds just the prefix.
        if (!commentInput.getText().toString().isEmpty()){
            commentInput.getText().clear();
            commentInput.append(mentionPrefix);
        }else {
            commentInput.append(mentionPrefix);
        }
        replyAdapter=adapter;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same style is returned by getTheme, so the dialog uses it whichever path the
        // framework takes.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_layout, container, false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // replyMode is static, so it is cleared here; otherwise the next sheet would start in
        // reply mode.
        replyMode=false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle commentData=getArguments();
        // A null bundle or a non-numeric value throws, and the exception is swallowed. If "mid"
        // parses but "fromOneMeme" is missing, memeId is set and commentMode keeps 0.
        try {
            memeId=Integer.parseInt(commentData.getString("mid"));
            commentMode=Integer.parseInt(commentData.getString("fromOneMeme"));
        }catch (Exception e){
            e.getCause();
        }

        // Sent as "uname" in every request, and compared with a comment's row id to decide whether
        // edit and delete are offered.
        userId=ISharedPreferenceUtil.getInstance().getString("userID");
        userSuggestions=new ArrayList<>();
        replyMode=false;
        // Must run before the first load, because the response handler uses progressBar, emptyView
        // and commentAdapter, all created in setupViews.
        setupViews(view);
        // The first page goes through loadCommentsPage, which picks the endpoint by commentMode;
        // later pages go through loadComments, which picks the same endpoint and key by commentMode.
        loadCommentsPage(1);
    }

    private void setupViews(View view) {

        // ADJUST_RESIZE shrinks the dialog window when the keyboard opens, which keeps the input
        // row above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        progressBar = view.findViewById(R.id.comment_progress_bar);
        commentInput = view.findViewById(R.id.comment_input);
        postButton = view.findViewById(R.id.comment_post);
        emptyView = view.findViewById(R.id.comment_empty_view);

        // The adapter receives memeId, so the arguments must already have been parsed in
        // onViewCreated.
        commentAdapter = new CommentsAdapter(((AppCompatActivity) getActivity()), memeId,replyClickListener);
        commentAdapter.setupRecyclerView(((AppCompatActivity) getActivity()), view, R.id.comment_recycler_view);
        commentAdapter.setActionListener(new CommentsAdapter.CommentActionListener() {
            @Override
            public void onCommentAction(AItem item, int index,String mid,String comment) {
                showOptionsDialog(item,index,mid,comment);
            }

        });

        // Only onLoadPage does work: it fetches the requested page through loadComments. The
        // page-loaded and end-reached callbacks are left empty.
        commentAdapter.setPageListener(new PaginatedAdapter.PageListener() {
            @Override
            public void onPageLoaded(int page) {

            }
            @Override
            public void onLoadPage(int page) {
                loadComments(page);
            }

            @Override
            public void onEndReached() {

            }
        });

        // In reply mode the mention prefix is stripped after trimming. For example, "@ann hello"
        // trims to the same text, and removing "@ann " leaves "hello".
        postButton.setOnClickListener(v -> {
            if (replyMode){
                String reply= commentInput.getText().toString().trim().replaceAll(mentionPrefix,"");
                if (!reply.isEmpty()) {
                    postReply(reply);
                } else
                    Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT)
                            .show();

            }else {

                // postComment does its own empty check and shows the same toast.
                postComment();
            }
        });

        suggestionAdapter = new UserSuggestAdapter(getActivity(), userSuggestions);
        // With a tokenizer set, MultiAutoCompleteTextView completes only the current token instead
        // of replacing the whole text.
        commentInput.setTokenizer(new SpaceTokenizer());
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {final String suggestionQuery =s.toString().trim();
                final String[] seperatedTexts =suggestionQuery.split(" ");
                for (int i=0;i<seperatedTexts.length;i++) {
                    if (seperatedTexts[i].startsWith("@")) {
                        commentInput.showDropDown();
                    } else {
                        commentInput.dismissDropDown();
                        userSuggestions.clear();
                    }
                }
                // querySearch is the whole text with every "@" removed. A search runs only when it
                // has no space, which means single-word input; "@an" searches "an". A text change
                // caused by picking a suggestion is skipped through isPerformingCompletion.
                for (int i = 0; i < seperatedTexts.length; i++) {
                    String querySearch =suggestionQuery.replace("@","");
                    if ( seperatedTexts[i] != " "&&
                            !commentInput.isPerformingCompletion() &&
                            !querySearch.contains(" ") &&
                            !querySearch.isEmpty()) {
                        searchUsers(querySearch);

                    }
                }
                // The list is emptied right after the request is made, and onUserSearchResult
                // refills it when results arrive.
                userSuggestions.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        commentInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK removes the pointer-index bits, so this matches ACTION_UP for any
                // pointer. Parent interception is restored when the finger lifts.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the touch to the text field's own handling.
                return false;
            }
        });
    }
    /**
     * Owners get COPY, DELETE and EDIT; everyone else gets only COPY. The array positions must
     * match the switch cases, 0 to 2.
     */
    private void showOptionsDialog(AItem item,int index,String mid,String comment) {
        String[] option;
        // Ownership is decided by comparing the stored userId with the commenter's row id.
        if (!userId.equals(item.getUserInfo().getRow().getRowId())){
            option= new String[]{"COPY"};
        }else {
            option= new String[]{"COPY","DELETE","EDIT"};
        }
        androidx.appcompat.app.AlertDialog.Builder builder=
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Please select option ");
        builder.setItems(option, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        copyToClipboard(comment);
                        break;
                    case 1:
                        showDeleteConfirm(item,index,mid,comment);
                        break;
                    case 2:
                        showEditDialog(item,index,mid,comment);
                        break;
                }
            }
        });
        builder.create().show();
    }
    /**
     * Opens a separate bottom sheet with the unescaped text. Save sends the new text together with
     * the original text, which editComment uses to identify the comment.
     */
    private void showEditDialog(AItem item,int index,String mid,String comment){
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());

        // The view is inflated with a null parent because the BottomSheetDialog becomes its parent
        // through setContentView.
        @SuppressLint("InflateParams") final View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_edit_layout, null);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        EditText commentText=sheetView.findViewById(R.id.comment_edit_text);
        Button comment_save=sheetView.findViewById(R.id.comment_save_button);
        Button comment_cancel=sheetView.findViewById(R.id.comment_cancel_button);
        commentText.setText(CustomStringEscapeUtils.unescape(comment.toString()));
        bottomSheetDialog.setOnDismissListener(dialog -> {

        });
        comment_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editedComment=commentText.getText().toString();
                editComment(item,index,mid,editedComment,comment,bottomSheetDialog);

            }
        });
        comment_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        commentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of
                // child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }
    /**
     * Unescapes first, so the clipboard receives the text as it is displayed, not in its escaped
     * form.
     */
    private void copyToClipboard(String data){
        String text= CustomStringEscapeUtils.unescape(data);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText(null, text);
        // The clip is built before this check; nothing is copied when the service is unavailable.
        if (clipboard == null) return;
        clipboard.setPrimaryClip(clip);
    }
    private void showDeleteConfirm(AItem item,int index,String mid, String comment){
        // Because setCancelable is false, only YES or NO can close the sheet. YES dismisses the
        // sheet and sends the delete.
        new CFAlertDialog.Builder(getActivity())
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Delete Comment")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment?")
                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                    deleteConfirm(comment,index,mid,di,which);
                })
                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> di.dismiss())
                .show();
    }
    private void deleteConfirm(String comment,int index,String mid, DialogInterface dialog, int do_delete_comment) {
        // The dialog is closed before the request, so it is gone while the call is running.
        dialog.dismiss();
        // The server matches the comment by its escaped text; the text here is already escaped,
        // so it is sent as is.
        deleteComment(index,mid,comment);
    }

    /**
     * Sends uname, mid, the comment text as "com", and the token to delete_comment.php. The result
     * is observed with the activity as lifecycle owner.
     */
    private void deleteComment(int index,String mid, String comment) {

        Map<String,String> likeRequest=new HashMap<>();
        likeRequest.put("uname",userId);
        likeRequest.put("mid",mid);
        likeRequest.put("com",comment);

        likeRequest.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider =new ViewModelProvider(getActivity());
        CommentListViewModel commentListViewModel=viewModelProvider.get(CommentListViewModel.class);
        commentListViewModel.loadRawText(likeRequest, "delete_comment.php").observe(getActivity(), result -> {
            onDeleteResult(index, result);
        });
    }

    /**
     * A result of "1" removes the row at index. A null result goes to showNoComments, which does
     * nothing. Any other string shows a refusal toast and redraws the list.
     */
    private void onDeleteResult(int index, String result) {
        if (result == null){
            showNoComments();
        }else if (result.equals("1")){
                commentAdapter.removeItem(index);
                Toast.makeText(getActivity(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();
            }else {
            Toast.makeText(getActivity(), "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parameters are a=1, the search text, uname and token. Observed with the fragment as owner,
     * so results stop arriving once its lifecycle is destroyed.
     */
    private void searchUsers(String query) {
        Map<String, String> searchRequest=new HashMap<>();
        searchRequest.put("a","1");
        searchRequest.put("search",query);
        searchRequest.put("uname",userId);
        searchRequest.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider =new ViewModelProvider(getActivity());
        CommentListViewModel commentListViewModel=viewModelProvider.get(CommentListViewModel.class);
        commentListViewModel.searchTags(searchRequest).observe(this, result -> {
            onUserSearchResult(result);
        });

    }

    /**
     * Users are appended to the same list the suggestion adapter shows. A threshold of 1 lets the
     * dropdown open after a single character.
     */
    private void onUserSearchResult(SearchUserResponse result) {
        if (result == null){
            showNoComments();
        }else {
        if (result.getUsers()!=null) {
            for (UserItem item : result.getUsers()) {
                userSuggestions.add(item);
                commentInput.setThreshold(1);
                commentInput.setAdapter(suggestionAdapter);
                suggestionAdapter.notifyDataSetChanged();
            }
            }
        }

        }

    /**
     * The old text goes as "com" and the new text as "edited". The progress bar stays up until
     * onEditResult runs.
     */
    private void editComment(AItem item,int index,String mid,String comment,String previousComment, BottomSheetDialog bottomSheetDialog) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> editRequest=new HashMap<>();
        editRequest.put("uname",userId);
        editRequest.put("mid",mid);
        editRequest.put("com",previousComment);
        editRequest.put("edited",comment);
        editRequest.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider =new ViewModelProvider(getActivity());
        CommentListViewModel commentListViewModel=viewModelProvider.get(CommentListViewModel.class);
        commentListViewModel.editComment(editRequest).observe(getActivity(), result -> {
            onEditResult(bottomSheetDialog, comment,mid,item,index,result);
        });
    }

    /**
     * On "1", builds a fresh Row with the new text, mid, a time label and hasReplies "0", replaces
     * the item's comment and redraws that position. Any other non-null result leaves the edit
     * sheet open.
     */
    private void onEditResult(BottomSheetDialog bottomSheetDialog,
                              String comment,String mid,AItem item,int index,String result) {
        progressBar.setVisibility(View.GONE);
        if (result == null){
            bottomSheetDialog.dismiss();
            showNoComments();
        }else {
        if (result.equals("1")) {
            bottomSheetDialog.dismiss();
            Time now = new Time(Time.getCurrentTimezone());
            // The label is the Time's second field plus one, with an "s" suffix; for example,
            // second 0 gives "1s".
            int sec = now.second + 1;
            String nowTime = sec + "s";
            Row row=new Row();
            row.setText(comment);
            row.setMemberId(mid);
            row.setDate(nowTime);
            row.setHasReplies("0");
            Com com=new Com();
            com.setRow(row);
            item.setComment(com);
            commentAdapter.setItem(item,index);
            }
        }
    }

    /**
     * Used for pages after the first. It picks "cid" with get_one_comment.php when commentMode is
     * 1, and otherwise "mid" with get_comments.php.
     */
    private void loadComments(int page) {
        progressBar.setVisibility(View.VISIBLE);

        Map<String, String> anotherParams=new HashMap<>();
        anotherParams.put(commentMode ==1 ? "cid" : "mid",String.valueOf(memeId));
        anotherParams.put("a","1");
        anotherParams.put("page",String.valueOf(page));
        anotherParams.put("uname", userId);
        anotherParams.put("token", MemeKernel.getInstance().getToken());
        // The request is a GET with LOW priority. Caching is turned off and the answer is taken
        // only from the network, so every page is fetched fresh.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+(commentMode ==1 ? "get_one_comment.php" : "get_comments.php"))
                .addQueryParameter(anotherParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                // Lenient Gson accepts slightly malformed JSON. The response object is turned back
                // into a string before parsing.
                Gson gson=new GsonBuilder()
                        .setLenient()
                        .create();
                CommentListResponse comments=gson.fromJson(String.
                        valueOf(response), CommentListResponse.class);
                progressBar.setVisibility(View.GONE);
                // A null list is ignored here and emptyView is not shown, so an empty later page
                // leaves the rows already loaded.
                if (comments.getComments()==null){
                    showNoComments();
                }else
                showComments(comments.getComments());
            }

            @Override
            public void onError(ANError anError) {
                anError.getCause();
            }
        });
    }
    /**
     * Loads the first page. Only commentMode values 0 and 1 set the key and endpoint; any other
     * value leaves both null.
     */
    private void loadCommentsPage(int page) {
        String url =null;
        String midIdentifier=null;
        try {
            if (commentMode ==1) {
                midIdentifier="cid";
                url = "get_one_comment.php";

            }else if (commentMode ==0) {
                midIdentifier="mid";
                url = "get_comments.php";
            }
        }catch (Exception e){
            e.getCause();
        }
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> anotherParams=new HashMap<>();
        anotherParams.put(midIdentifier,String.valueOf(memeId));
        anotherParams.put("a","1");
        anotherParams.put("page",String.valueOf(page));
        anotherParams.put("uname", userId);
        anotherParams.put("token", MemeKernel.getInstance().getToken());
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+url)
                .addQueryParameter(anotherParams)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {

                Gson gson=new GsonBuilder()
                        .setLenient()
                        .create();
                CommentListResponse comments=gson.fromJson(String.
                        valueOf(response), CommentListResponse.class);
                progressBar.setVisibility(View.GONE);
                if (comments.getComments()==null){
                    // The empty view appears only here, on the first page, and onCommentPosted
                    // hides it again.
                    emptyView.setVisibility(View.VISIBLE);
                    showNoComments();
                }else {
                    // Leaves lastCommenterName holding the member id of the last item on this
                    // page.
                    for (AItem item: comments.getComments()) {
                        lastCommenterName = item.getComment().getRow().getMemberId();
                    }
                    showComments(comments.getComments());
                }
            }

            @Override
            public void onError(ANError anError) {
                anError.getCause();
            }
        });
    }

    private void showNoComments() {

    }
    /**
     * Removes entries without user info from the given list itself, then appends the rest. A null
     * list adds nothing.
     */
    private void showComments(List<AItem> homeData) {
        if (homeData!=null) {
            // Drop entries that carry no user info
            for (Iterator<AItem> iterator = homeData.iterator(); iterator.hasNext();) {
                AItem value = iterator.next();
                if (value.getUserInfo()==null) {
                    iterator.remove();
                }
            }
            commentAdapter.addItems(homeData);

        }

    }
 private void postReply(String reply) {

     // escapeJava turns control characters, quotes, backslashes and non-ASCII characters into Java
     // escape sequences, so a typed newline is sent as a backslash followed by n. The unescaped
     // reply goes to the local list.
     String replyText=StringEscapeUtils.escapeJava(reply);

     Map<String, String> commentRequest=new HashMap<>();
     commentRequest.put("uname",userId);
     commentRequest.put("cid", replyCommentId);
     commentRequest.put("reply",replyText);
     commentRequest.put("token", MemeKernel.getInstance().getToken());

     // The reply target id is passed in the mid position and ends up as the local reply's id.
     submitComment(reply,commentRequest, replyCommentId,"reply.php");

    }

    /**
     * Only an empty string is rejected; text made only of spaces is still sent.
     */
    private void postComment() {
      String commentText = commentInput.getText().toString();
        if (!commentText.isEmpty()) {
            String comment = StringEscapeUtils.escapeJava(commentText);
            // Replaces the escaped newline sequence with a space; for example, "a", newline, "b"
            // escapes to "a\nb" and becomes "a b". This escaped text is also what appears in the
            // local list.
            String fixedComment=comment.replace("\\n"," ");
            String mid = String.valueOf(memeId);
            Map<String, String> commentRequest=new HashMap<>();
            commentRequest.put("uname",userId);
            commentRequest.put("mid",  mid);
            commentRequest.put("com",  fixedComment);
            commentRequest.put("token", MemeKernel.getInstance().getToken());

         submitComment(fixedComment,commentRequest, mid,"comment.php");

        } else
        Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Clears the input and appends an item built from the stored user name, picture and
     * verification value. The row id is userId, so showOptionsDialog offers edit and delete on it.
     */
    private void addLocalComment(String mid, String comment) {

        commentInput.setText("");
        String userNAme= ISharedPreferenceUtil.getInstance().getString("userName");
        String userDP= ISharedPreferenceUtil.getInstance().getString("userDP");
        AItem aItem=new AItem();
        Row row=new Row();
        row.setText(comment);
        row.setHasReplies("0");
        if(mid!=null ||mid!=""){
        row.setMemberId(mid);
        }
        Com com =new Com();
        com.setRow(row);

        UserInfo userInfo=new UserInfo();
        Row userRow=new Row();
        userRow.setDisplayPicture(userDP);
        userRow.setUserName(userNAme);
        userRow.setRowId(userId);
        userRow.setText(comment);
        userRow.setHasReplies("0");
        userRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if(mid!=null ||mid!=""){
            userRow.setMemberId(mid);
        }
        userInfo.setRow(userRow);

        aItem.setComment(com);
        aItem.setUserInfo(userInfo);

        // Uses the same second-plus-one label as onEditResult, stored in a Date model.
        Time now = new Time(Time.getCurrentTimezone());
        int sec = now.second + 1;
        String currentTimeInSeconds=sec + "s";
        Date dateTime=new Date();
        dateTime.setTime(currentTimeInSeconds);
        aItem.setDate(dateTime);
        commentAdapter.addItem(aItem);
        commentAdapter.notifyDataSetChanged();

    }

    /**
     * replyMode is static, so it is shared by all instances of the sheet (and set by every
     * ParentCommentAdapter, also the one in the push sheet). submitComment resets it after one
     * reply, a new view and onDetach reset it.
     */
    public static void setReplyMode(boolean state){
        replyMode=state;
    }
    /**
     * Builds the reply model, with one Row shared between the user info and the reply data, and
     * appends it to the adapter from the last reply click.
     */
    private void addLocalReply(String mid, String comment) {
        commentInput.setText("");
        String userNAme= ISharedPreferenceUtil.getInstance().getString("userName");
        String userDP= ISharedPreferenceUtil.getInstance().getString("userDP");
        Time now = new Time(Time.getCurrentTimezone());
        int sec = now.second + 1;
        String currentTimeInSeconds=sec + "s";
        ReplyMessageItem replyMessageItem= new ReplyMessageItem();
        ReplyData replyData=new ReplyData();

        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo userInfo=
                new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.UserInfo();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row row =
                new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Row();
        sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date date=
                new sollaro.com.sis.CommentsSection.dataModel.newreplymodel.Date();

        row.setReplyText(comment);
        row.setUserName(userNAme);
        row.setDisplayPicture(userDP);
        row.setItemId(userId);
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        date.setTime(currentTimeInSeconds);

        // The target comment id becomes the reply id of the local row.
        if(mid!=null ||mid!=""){
            row.setReplyId(mid);
        }
        userInfo.setRow(row);
        replyData.setRow(row);
        replyMessageItem.setUserInfo(userInfo);
        replyMessageItem.setReply(replyData);
        replyMessageItem.setDate(date);

        replyAdapter.addItem(replyMessageItem);
        replyAdapter.notifyDataSetChanged();

    }
    /**
     * Any non-null response counts as posted: the "User_Comment" event is logged and the empty
     * view is hidden. The response text is not checked.
     */
    private void onCommentPosted(String commentResponse) {
     if (commentResponse!=null) {
         AttributionService.logEvent("User_Comment",null);
         emptyView.setVisibility(View.GONE);
     }

    }

    /**
     * The entry is added to the list before the request, so it appears even if the server call
     * fails. Clearing replyMode means the next post is top-level unless setReplyMode is called
     * again.
     */
    private void submitComment(
           String comment,Map<String, String> commentRequest,String mid, String mode) {
        if (replyMode){
            replyMode=false;
            addLocalReply(mid,comment);
        }else
       {addLocalComment(mid,comment);}

        ViewModelProvider viewModelProvider =new ViewModelProvider(getActivity());
        CommentListViewModel commentListViewModel=viewModelProvider.get(CommentListViewModel.class);
        // mode is the endpoint name, "comment.php" or "reply.php", and the activity is the
        // observer's lifecycle owner.
        commentListViewModel.requestStatus(commentRequest, mode).observe(getActivity(), result -> {
            onCommentPosted(result);
        });

    }

    @Override
    public int getTheme() {
        // Returns the style also set in onCreate.
        return R.style.AppBottomSheetDialogTheme;
    }
}
