/*
 * Shows a bottom sheet with the comments of one video. From it the user can post comments, reply,
 * and copy, edit or delete their own comments. onViewCreated reads the user's id, name and avatar
 * from shared preferences, parses the "mid" argument into videoId, loads page 1 and wires the
 * listeners; later pages arrive through the adapter's pagination callback. Every server call goes
 * through a VideoCommentListViewModel method whose observed result updates the CommentAdapter or a
 * reply adapter. Opening a comment's replies sets selectedCommentId, replyToUser, mentionPrefix,
 * replyListManager and the static isReplying, which the post button and postComment then read; new
 * comments and replies are added to the list locally before the request is sent.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.NotificationComment.videoNotification.comment.NotificationReplyAdapter;
import sollaro.com.sis.NotificationComment.videoNotification.comment.CommentAdapter;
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

public class SingleVideoPushNotification extends BottomSheetDialogFragment {
    /**
     * Parsed from the "mid" argument. It is sent as "vid" for new comments and as the comment-list
     * id when loading.
     */
    private int videoId;
    /**
     * Read from shared preferences in initViews. userId goes out as "uname" on every request and
     * is compared with a comment's author row id to choose the long-press options; name and avatar
     * fill locally added items.
     */
    private String userId,userName,userAvatar;
    private ImageView openVideoButton;
    private ProgressBar progressBar;
    private MultiAutoCompleteTextView commentInput;
    /**
     * Static, so the flag is shared by every instance of this sheet. postComment resets it to
     * false after one reply, and each new view starts with it false.
     */
    private static boolean isReplying;
    private TextView postButton;

    /**
     * Set by onRepliesOpen to the adapter of the comment being answered and used by
     * addReplyLocally, so it stays null until replies have been opened once.
     */
    private NotificationReplyAdapter replyListManager = null;
    private CommentAdapter commentManager;

    
    /**
     * Backing list shared with suggestionAdapter: afterTextChanged clears it and onUsersSearched
     * appends search results to it.
     */
    private List<UserItem> userSuggestions;
    private UserSearchAdapter suggestionAdapter;

    /**
     * Id of the comment being replied to, sent as "cid" by sendReply.
     */
    private String selectedCommentId;

    private static String mentionPrefix;
    private String replyToUser;

    /**
     * After addComments, holds the parsed "vid" of the last item in the latest batch. It stays 0
     * until a batch arrives, and the open-video button passes it on.
     */
    private int lastCommentId;

    /***
     * Comments fetching mode:
     * 1 loads the comments from get_onevid_comment.php,
     * 0 loads them from getvidcom.php.
     *
     * */
    private int sourceMode = 0;

    // the named listener
    CommentAdapter.ReplyOpenListener commentSelectionListener = new CommentAdapter.ReplyOpenListener() {
        // CommentAdapter calls this when a comment's replies are opened. It switches the sheet to
        // reply mode, for example typing "@ann " into the input, raising the keyboard and keeping
        // the reply adapter for addReplyLocally.
        @Override
            public void onRepliesOpen(String name, String commentId, NotificationReplyAdapter replyAdapter) {
                selectedCommentId = commentId;
                replyToUser = name;
                String replyPrefix = "@"+ replyToUser+" ";
            mentionPrefix = replyPrefix;

                // Both branches append the prefix and raise the keyboard; the first also clears
                // earlier text so the mention starts the input.
                if (!commentInput.getText().toString().isEmpty()){
                    commentInput.getText().clear();
                    commentInput.append(replyPrefix);
                    showKeyboard(commentInput);
                }else {
                    commentInput.append(replyPrefix);
                    showKeyboard(commentInput);
                }
                replyListManager = replyAdapter;
                isReplying = true;

            }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		
		View view = inflater.inflate(R.layout.fragment_single_video_notification, container, false);

		return view;
	}

    @Override
    public void onDetach() {
        super.onDetach();
    }
	
	/**
	 * Reply mode is reset each time the view is created, because the static flag may still be true
	 * from an earlier sheet.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		isReplying = false;
		initViews(view);
	}

    /**
     * Order matters: videoId must be parsed from the arguments before CommentAdapter is built and
     * loadComments runs. A missing bundle or a non-numeric "mid" throws here.
     */
    private void initViews(View root){
        userId= ISharedPreferenceUtil.getInstance().getString("userID");
        userName=ISharedPreferenceUtil.getInstance().getString("userName");
        userAvatar=ISharedPreferenceUtil.getInstance().getString("userDP");
        userSuggestions = new ArrayList<>();
        openVideoButton = root.findViewById(R.id.open_video_button);
        progressBar = root.findViewById(R.id.pb_comment_load);
        commentInput = root.findViewById(R.id.commentEditText);
        commentInput.requestFocus();
        postButton = root.findViewById(R.id.btnPost);

        Bundle bundle = getArguments();
        videoId = Integer.parseInt(bundle.getString("mid"));

        commentManager = new CommentAdapter((AppCompatActivity)getActivity(), videoId, commentSelectionListener);
        commentManager.bindRecyclerView((AppCompatActivity)getActivity(),root,R.id.singleVideoNotificationRecyclerView);
        // "fromOneVideo" is optional. If it is missing or not a number, parseInt throws, the catch
        // ignores it and sourceMode keeps 0, so loading continues with getvidcom.php.
        try {
            sourceMode = Integer.parseInt(bundle.getString("fromOneVideo"));
        }catch (Exception e){
            e.getCause();
        }
        // The first page is always 1. Later pages come from onLoadMore through loadCommentPage,
        // which always uses get_onevid_comment.php whatever sourceMode is.
        loadComments(videoId,1);
        setupClickListeners();

        // show options on long pressing
        commentManager.setLongPressListener(new CommentAdapter.CommentLongPressListener() {
            @Override
            public void onCommentLongPress(AItem comment, int position, String commentId, String commentBody) {
                showCommentOptions(comment, position, commentId, commentBody);
            }
        });

        // Only onLoadMore acts; the end-reached and page-loaded callbacks are empty.
        commentManager.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
            @Override
            public void onEndReached() {

            }

            @Override
            public void onPageLoaded(int load) {

            }

            @Override
            public void onLoadMore(int intentLoading) {
                loadCommentPage(intentLoading);
            }
        });

        // The adapter is built over userSuggestions but is attached to the input only when search
        // results arrive in onUsersSearched.
        suggestionAdapter = new UserSearchAdapter(getActivity(), R.layout.item_popup_lv, R.id.tvName, userSuggestions);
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
                // Each word in turn shows or hides the dropdown, so the last word decides. "hi
                // @jo" ends shown; "@jo hi" ends hidden with the suggestions cleared.
                String text = s.toString().trim();
                String words[] = text.split(" ");
                for (String word : words){
                    if (word.startsWith("@")){
                        commentInput.showDropDown();
                    }else {
                        commentInput.dismissDropDown();
                        userSuggestions.clear();
                    }
                }

                // text already holds the whole trimmed input, so a search runs only when it is a
                // single word. "@jo" loses its '@' and searches "jo". A plain "hello" also
                // searches, while "hi @jo" still contains a space and searches nothing.
                for (int i = 0; i < words.length; i++) {
                    text = text.replace("@", "");
                    if(words[i] != " " && !commentInput.isPerformingCompletion() && !text.contains(" ") && !text.isEmpty()){
                        searchUsers(text);
                    }
                }
                // Cleared right after the request. A result delivered later through
                // onUsersSearched fills the list again.
                userSuggestions.clear();
            }
        });
        // Stops the scrolling parent from taking touches while a gesture is inside the input and
        // releases it on ACTION_UP. Returning false lets the input handle the touch normally.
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

    private void setupClickListeners() {
        // If no comments have loaded yet, lastCommentId is still 0 and that is what the activity
        // receives.
        openVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The value passed under "gid" is the video id ("vid") of the last comment
                // added so far. It is not videoId, which holds the pushed comment's id.
                bundle.putInt("gid", lastCommentId);
                Intent intent= new Intent(getActivity(), SingleVideoActivityNew.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // In reply mode the mention is removed with replaceAll, which reads the prefix as a
        // regular expression. "@ann thanks" becomes "thanks", while input holding only "@ann "
        // gives the empty-comment toast.
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // if it's not replying then do this, else check the replying cases and do accordingly
                if(!isReplying)
                {
                    submitComment(videoId);
                }
                else
                {
                    if(isReplying)
                    {
                        String content = commentInput.getText().toString().trim().replaceAll(mentionPrefix,"");
                        if (!content.isEmpty()){
                            sendReply(content);
                        }else {
                            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        submitComment(videoId);
                    }
                }
            }
        });
    }

    /**
     * gid is sent as "vid" and also becomes the locally added item's video id. Input that is empty
     * (not trimmed) only shows a toast.
     */
    private void submitComment(int gid) {
        // get user input from the comment input EditText
        String commentBody = commentInput.getText().toString();
        // if the comment input is empty then don't do anything
        if (!commentBody.isEmpty()) {
            // properly escape characters
            String convertedString = StringEscapeUtils.escapeJava(commentBody);
            // escapeJava turns a line break into backslash-n, and this step turns that into a
            // space, so "hi⏎there" is sent as "hi there". Quotes stay escaped, and this escaped
            // text is also what the local list shows.
            convertedString= convertedString.replace("\\n", " ");
            String commentId = String.valueOf(gid);
            Map<String, String> params = new HashMap<>();
            params.put("uname", userId);
            params.put("vid", commentId);
            params.put("com", convertedString.trim());
            params.put("token", MemeKernel.getInstance().getToken());
            // isReplying is false on this path, so postComment adds a top-level comment locally.
            postComment(convertedString,params,commentId,"vidcom.php");
        } else {
            // notify user
            Toast.makeText(getActivity(), "Please enter a comment!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * sourceMode picks the endpoint: 1 gives get_onevid_comment.php and 0 gives getvidcom.php. For
     * any other value, HashMap accepts the null key, so the id is sent under a null key and
     * urlPath stays null. This load uses a fragment-scoped ViewModel observed with the activity as
     * owner.
     */
    private void loadComments(int gid, int page) {
        String commId = "vcid";
        String urlPath = null;
        try {
            int mode = this.sourceMode;
            if (mode == 1) {
                urlPath = "get_onevid_comment.php";
            }else if (mode == 0){
                urlPath = "getvidcom.php";
            }else {
                commId = null;
            }
        }catch (Exception e){
            commId = null;
            e.getCause();
        }

        Map<String, String> params = new HashMap<>();
        params.put(commId, String.valueOf(gid));
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoCommentListViewModel model = new ViewModelProvider(this).get(VideoCommentListViewModel.class);
        model.loadCommentList(params, urlPath)
                .observe(getActivity(), this::onCommentsLoaded);
    }
    /**
     * Shows the progress bar, which onOneVideoCommentsLoaded hides. The request is always keyed
     * "vcid" with videoId.
     */
    private void loadCommentPage(int page) {
        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("vcid", String.valueOf(videoId));
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoCommentListViewModel model = new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class);
        model.loadCommentList(params, "get_onevid_comment.php")
                .observe(this, this::onOneVideoCommentsLoaded);
    }

    /**
     * name arrives without its '@'; results go to onUsersSearched.
     */
    private void searchUsers(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("search", name);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoCommentListViewModel model = new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class);
        model.searchUsers(params)
                .observe(this, this::onUsersSearched);
    }
    /**
     * A null response goes to handleEmptyResponse. Each user is appended, and the threshold of 1
     * lets the dropdown open after a single typed character.
     */
    private void onUsersSearched(SearchUserResponse searchUserResponse) {
        if (searchUserResponse == null) {
            handleEmptyResponse();
        } else if (searchUserResponse.getUsers() != null) {
            for (UserItem users : searchUserResponse.getUsers()) {
                userSuggestions.add(users);
                commentInput.setThreshold(1);//will start working from first character
                commentInput.setAdapter(suggestionAdapter);//setting the adapter data into the AutoCompleteTextView
                suggestionAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Hides the progress bar first, so a failed or empty load still clears it.
     */
    private void onCommentsLoaded(VideoCommentListResponse commentListResponse) {
        progressBar.setVisibility(View.GONE);
        if (commentListResponse == null || commentListResponse.getComments() == null) {
            handleEmptyResponse();
        } else {
            addComments(commentListResponse.getComments());
        }
    }
     /**
      * Same handling as onCommentsLoaded, used for pages loaded through pagination.
      */
     private void onOneVideoCommentsLoaded(VideoCommentListResponse commentListResponse) {
        progressBar.setVisibility(View.GONE);
        if (commentListResponse == null || commentListResponse.getComments() == null) {
            handleEmptyResponse();
        } else {
            addComments(commentListResponse.getComments());
        }
    }
    /**
     * lastCommentId ends as the vid of the final item; a non-numeric vid throws
     * NumberFormatException before any items are added. An empty list leaves lastCommentId
     * unchanged.
     */
    private void addComments(List<AItem> itemList) {
        if (itemList != null) {
            for (AItem item : itemList) {
                this.lastCommentId = Integer.parseInt(item.getCommentBody().getRow().getVideoId());
            }
            commentManager.addItems(itemList);
        }
    }
    /**
     * The item is shown locally before the request goes out, and the server response is not
     * checked. commentId becomes the local item's video id for comments or its reply id for
     * replies, and urlPath picks vidcom.php or vid_reply.php.
     */
    private void postComment(String convertedString,Map<String, String> params, String commentId,String urlPath){
            // comment is added locally and is then sent to server,
            // whether or not the server receives it properly
            // the user will not be bothered.
            if (isReplying) {
                // Clearing the flag here makes reply mode cover a single post; the next post is a
                // top-level comment unless replies are opened again.
                isReplying = false;
                addReplyLocally(commentId, convertedString);
            } else {
                addCommentLocally(commentId, convertedString);
            }
            // send comment to server
            VideoCommentListViewModel commentListViewModel = new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class);
            commentListViewModel.submitComment(params,urlPath)
                    .observe(getActivity(),this::responseCallBack);

    }

    /**
     * The returned string is not inspected; every delivered response logs the same event.
     */
    private void responseCallBack(String s) {
        AttributionService.logEvent("User_Comment", null);
    }

    /**
     * The server gets the escaped, trimmed reply, while the local list shows the raw text. The
     * mention prefix was removed by the caller.
     */
    private void sendReply(String replyText) {
        String escapedReply = StringEscapeUtils.escapeJava(replyText);
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("cid", selectedCommentId);
        params.put("reply", escapedReply.trim());
        params.put("token", MemeKernel.getInstance().getToken());
        postComment(replyText,params,selectedCommentId,"vid_reply.php");
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it when the user has not asked for
     * input.
     */
    private void showKeyboard(final MultiAutoCompleteTextView input) {
        InputMethodManager keyboard = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
    // add the comment to the list locally
    private void addCommentLocally(String commentId, String commentBody) {
        // Builds a list item from two rows: the comment row in Com and an author row in UserInfo,
        // both marked with no replies, then appends it. The input is cleared first.
        commentInput.setText("");
        String body = commentBody.trim();
        AItem item = new AItem();

        Row row = new Row();
        row.setCommentText(body);
        row.setHasReplies("0");
        if (commentId != null || commentId != "") {
            row.setVideoId(commentId);
        }

        Com com = new Com();
        com.setRow(row);

        UserInfo userInfo = new UserInfo();
        Row iRow = new Row();
        iRow.setDisplayPicture(userAvatar);
        iRow.setUserName(userName);
        iRow.setRowId(userId);
        iRow.setCommentText(body);
        iRow.setHasReplies("0");
        iRow.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        if (commentId != null || commentId != "") {
            iRow.setVideoId(commentId);
        }

        userInfo.setRow(iRow);
        item.setCommentBody(com);
        item.setUserInfo(userInfo);
        // the Time is not set to now, so its second field stays 0
        Time today = new Time(Time.getCurrentTimezone());
        // With the second field at 0 this always gives the age label "1s".
        String strNumberSeconds = String.valueOf(today.second + 1) + "s";
        Date date = new Date();
        date.setTime(strNumberSeconds);
        item.setDate(date);
        // addItem appends, and notifyDataSetChanged then redraws the whole list.
        commentManager.addItem(item);
        commentManager.notifyDataSetChanged();

    }
    /**
     * gid is selectedCommentId from sendReply. One Row object is shared by userInfo and replyData,
     * and replyListManager must already be set by onRepliesOpen.
     */
    private void addReplyLocally(String gid, String replyBody) {
        commentInput.setText("");
        // the Time is not set to now, so its second field stays 0
        Time today = new Time(Time.getCurrentTimezone());
        String strNumberSeconds = String.valueOf(today.second + 1) + "s";
        ReplyMessageItem item = new ReplyMessageItem();

        ReplyData replyData = new ReplyData();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo userInfo = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.UserInfo();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row row = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Row();
        sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date date = new sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.Date();
        row.setReply(replyBody);
        row.setUserName(userName);
        row.setDisplayPicture(userAvatar);
        row.setItemId(userId);
        row.setVerified(ISharedPreferenceUtil.getInstance().getString("userVerifier"));
        date.setTime(strNumberSeconds);
        if (gid != null || gid != "") {
            row.setReplyId(gid);
        }

        userInfo.setRow(row);
        replyData.setRow(row);

        item.setUserInfo(userInfo);
        item.setReply(replyData);
        item.setDate(date);
        replyListManager.addItem(item);

    }
    /**
     * The stored text is unescaped for editing; Save passes the edited text as typed to
     * editComment, and Cancel only dismisses.
     */
    private void showEditDialog(final AItem comment, final int position, final String commentId, final String commentBody) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_edit_sheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
        final EditText editText = sheetView.findViewById(R.id.sheetEditText);
        Button saveButton = sheetView.findViewById(R.id.btnSaveComment);
        Button cancButton = sheetView.findViewById(R.id.btnCancelComment);
        // put the old comment into the edittext
        editText.setText(CustomStringEscapeUtils.unescape(commentBody.toString()));

        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // save edited comment
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newbody = editText.getText().toString();
                editComment(comment, position, commentId, newbody, commentBody, mBottomSheetDialog);
            }
        });
        // cancel comment editing
        cancButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
            }
        });
        // keep the parent from intercepting touches while dragging inside the edittext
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
     * The server gets the comment id as "vid", the stored old text as "com" and the new text as
     * "edited". The progress bar stays visible until onCommentEdited runs.
     */
    private void editComment(AItem comment, int position, String commentId, String newBody, String oldBody, BottomSheetDialog sheet) {
        this.progressBar.setVisibility(View.VISIBLE);

        String postId = commentId;
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("vid", postId);
        params.put("com", oldBody);// first we need to put the old comment
        params.put("edited", newBody);// then the new comment
        params.put("token", MemeKernel.getInstance().getToken());
        VideoCommentListViewModel commentListViewModel = new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class);

        commentListViewModel.editComment(params)
                .observe(getActivity(), s -> onCommentEdited(sheet, newBody, postId, comment, position, s));
    }
    /**
     * "1" means success. Any other non-null reply only hides the progress bar and leaves the sheet
     * open so the user can try again.
     */
    private void onCommentEdited(BottomSheetDialog bSheet, String newbody, String itemId, AItem item, int position, String response) {
        progressBar.setVisibility(View.GONE);
        if (response == null) {
            bSheet.dismiss();
            handleEmptyResponse();
        } else if (response.equals("1")) {
            bSheet.dismiss();
            // update the comment if it is has been updated on the server

            // the Time is not set to now, so its second field stays 0
            Time today = new Time(Time.getCurrentTimezone());
            String strNumberSeconds = String.valueOf(today.second + 1) + "s";
            // A fresh Row replaces the item's comment body, so only text, age label, id and "0"
            // replies remain there; the author data in userInfo is kept.
            Row row = new Row();
            row.setCommentText(newbody);
            row.setDate(strNumberSeconds);
            row.setVideoId(itemId);
            row.setHasReplies("0");
            Com comment = new Com();
            comment.setRow(row);
            item.setCommentBody(comment);


            commentManager.setItem(item, position);


        }
    }
    /**
     * A comment counts as the user's own when its author row id equals userId; only then are
     * delete and edit offered.
     */
    private void showCommentOptions(final AItem comment, final int position, final String commentId, final String commentBody) {
        // options to show if the user is author of the comment
        String[] withAuthor = {"COPY", "DELETE", "EDIT"};
        // options to show if the user isn't author of the comment
        String[] not_withAuthor = {"COPY"};
        String[] options = null;

        // check if the user is the author of the comment
        if (userId.equals(comment.getUserInfo().getRow().getRowId())) {
            options = withAuthor;
        } else {
            options = not_withAuthor;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Please select option " );
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which indexes into options, whose order matches withAuthor. The non-author list
                // has only index 0, so only copy can be chosen there.
                switch (which) {
                    // copy the comment to clipboard
                    case 0:
                        copyComment(commentBody);
                        break;
                    // delete the comment
                    case 1:
                        deleteWarningDialog(comment, position, commentId, commentBody);
                        break;
                    // edit comment
                    case 2:
                        showEditDialog(comment, position, commentId, commentBody);
                        break;
                }

            }

        });
        builder.create().show();

    }
    /**
     * The text is unescaped so the clipboard holds what the user sees. If no clipboard service is
     * returned, nothing is copied.
     */
    private void copyComment(String commentBody) {
        // unescape the stored comment text
        commentBody = CustomStringEscapeUtils.unescape(commentBody);
        // clipboard manager from android
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, commentBody);

        if (clipboard == null) {
            return;
        } else {
            clipboard.setPrimaryClip(clip);
        }
    }
    /**
     * setCancelable(false) leaves YES and NO as the only ways to close it. YES dismisses before
     * deleting.
     */
    private void deleteWarningDialog(final AItem comment, final int position, final String commentId, final String commentBody) {
        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(getActivity());
        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Delete Comment")
                .setCancelable(false)
                .setMessage("Do you want to delete this comment?");

        builder.addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // The body is sent in its stored form, already escaped at submit time, so the
                // server can match the stored text.
                deleteComment(position, commentId, commentBody);

            }
        });
        builder.addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.show();

    }
    /**
     * The server gets the comment id and the stored body; position is the list index captured at
     * long-press time.
     */
    private void deleteComment(final int position, String commentId, String commentBody) {
        // send data to the server to delete the comment
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("vid", commentId);
        params.put("com", commentBody);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoCommentListViewModel commentListViewModel = new ViewModelProvider(getActivity()).get(VideoCommentListViewModel.class);

        commentListViewModel.postForString(params, "delvidcom.php")
                .observe(getActivity(), response -> onDeleteResult(position, response));
    }
    /**
     * "1" removes the row at position; any other non-null reply shows the not-allowed toast.
     */
    private void onDeleteResult(int position, String response) {
        if (response == null) {
            handleEmptyResponse();
        } else if (response.equals("1")) {
            commentManager.removeItem(position);
            Toast.makeText(getActivity(), "Comment deleted successfully", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getActivity(), "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Empty, so a null response changes nothing beyond what its caller did before calling it, such
	 * as hiding the progress bar.
	 */
	private void handleEmptyResponse() {
	}
}
