/*
 * Shows the parent comments of a video as rows of a paginated RecyclerView, and lets each row
 * load, copy, edit and delete its own replies. onBindViewHolder hands each AItem to
 * ViewHolder.render. render fills the author line, date and reply count, then wires the click
 * handlers: profile navigation, reply, "view replies" and parent long-press. Each holder owns a
 * NotificationVideoChildCommentAdapter for its reply list. Reply pages, edits and deletes go
 * through VideoCommentListViewModel calls observed on the hosting activity, and their results are
 * applied to whichever child adapter the holder holds at that moment.
 */
package sollaro.com.sis.NotificationComment.videoNotification.adapter;

import android.app.Activity;
import android.app.AlertDialog;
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
import sollaro.com.sis.VideoCommentsSection.adapter.VideoPaginatedAdapter;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListViewModel;
import sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment;

/**
 * Rows are AItem parent comments supplied by VideoPaginatedAdapter.getItem. Reply-level work lives
 * in the inner ViewHolder, because it needs that row's child adapter.
 */
public class NotificationVideoParentCommentAdapter extends
        VideoPaginatedAdapter<AItem, NotificationVideoParentCommentAdapter.ViewHolder> {


    private Activity activity;
    /**
     * Receives reply requests from a row's reply button, together with a child adapter bound to
     * that row's reply list.
     */
    private CommentReplyCommunicator commentReplyCommunicator;
    /**
     * Set only through setOnLongClickListener and may stay null, in which case a parent long-press
     * is consumed and nothing else happens.
     */
    private OnLongClickCommunicatorListener listener;
    /**
     * Read once in the constructor. It is sent as "uname" on edit and delete and compared with
     * reply author ids to decide whether DELETE is offered.
     */
    private String currentUserID;
    private int videoID;

    @Override
    public NotificationVideoParentCommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new NotificationVideoParentCommentAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment_list_new, parent, false));

    }

    @Override
    public void onBindViewHolder(NotificationVideoParentCommentAdapter.ViewHolder holder, int position) {
        // The holder is passed in as well so listeners can read its layout position when clicked
        // rather than when bound.
        holder.render(getItem(position),holder);
    }


    /**
     * The activity must also be a FragmentActivity and a LifecycleOwner, because the view-model
     * calls cast it to both.
     */
    public NotificationVideoParentCommentAdapter(Activity activity, int videoID,CommentReplyCommunicator commentReplyCommunicator) {
        this.activity=activity;
        this.commentReplyCommunicator=commentReplyCommunicator;
        this.currentUserID =new SharedPrefs(activity).GetId();
    }

    /**
     * Holds the views of one parent row plus that row's reply list and child adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SharedPreferences preferences;
        private ProgressBar progressBar;
        private TextView tvCommentDate,tvViewReplies,tvReplyMessage;
        String dplink;
        private LinearLayout layout_reply;
        private RelativeLayout ll_user_template;
        private RecyclerView childRecyclerView;
        /**
         * Replaced on every render and on every expand, so delete, edit and page callbacks act on
         * the instance current when their response arrives.
         */
        private NotificationVideoChildCommentAdapter childCommentAdapter;
        private ImageView imgCommentAuthor ;
        private TextViewWithImages tvAuthorName;

        public ViewHolder(View itemView) {
            super(itemView);
             progressBar=itemView.findViewById(R.id.progressBar);
             childRecyclerView=itemView.findViewById(R.id.rvChildComments);
             imgCommentAuthor=itemView.findViewById(R.id.comnt_author_img) ;
             tvAuthorName=itemView.findViewById(R.id.comnt_author_name);
             tvCommentDate=itemView.findViewById(R.id.comnt_date);
             tvViewReplies=itemView.findViewById(R.id.text_view_replies);
             tvReplyMessage=itemView.findViewById(R.id.reply_text_message);
             layout_reply=itemView.findViewById(R.id.ll_reply);
             ll_user_template=itemView.findViewById(R.id.ll_user_template);

            }

        void render(final AItem model,final ViewHolder holder) {

            // Keeps this holder out of the recycle pool, so an expanded reply list and its
            // listeners are never reused for a different comment.
            holder.setIsRecyclable(false);

            // A fresh child adapter per bind, wired to this holder's listener so a long-press on a
            // reply opens the copy/delete menu.
            childCommentAdapter=new NotificationVideoChildCommentAdapter(activity,childOnLongClickCommunicatorListener);
            preferences= PreferenceManager.getDefaultSharedPreferences(activity);
            // The "dplink" preference is a prefix joined to the picture path. An empty string is
            // used if it was never stored.
            dplink=preferences.getString("dplink","");

            ImageUtil.displayRoundImage(imgCommentAuthor, dplink+model.getUserInfo().getRow().getDisplayPicture(), null);

            Spannable spannableName =null;

            // With an empty user name, no text is set and spannableName stays null, so the colour
            // step below is skipped.
            if (!model.getUserInfo().getRow().getUserName().equals("")) {

                // The verified code picks the inline tag put between name and text: "1" or "3"
                // gives verify, "4" gives v2, "5" gives v3, and anything else gives plain spaces.
                if (model.getUserInfo().getRow().getVerified().equals("1") || model.getUserInfo().getRow().getVerified().equals("3")) {

                    // The comment text is HTML-decoded and then passed through unescapeJava, so
                    // stored escapes such as backslash-n become real characters.
                    spannableName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+"  [img src=verify/]  "+
                                StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));

                    tvAuthorName.setText(spannableName);

                }else if (model.getUserInfo().getRow().getVerified().equals("4") ){

                    spannableName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+"  [img src=v2/]  "+
                                StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));

                    tvAuthorName.setText(spannableName);

                }else if (model.getUserInfo().getRow().getVerified().equals("5") ){

                    spannableName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+"  [img src=v3/]  "+
                                StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));

                    tvAuthorName.setText(spannableName);

                }else {

                    spannableName = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName())+"   "+
                                StringEscapeUtils.unescapeJava(Html.fromHtml(model.getCommentBody().getRow().getCommentText()).toString()));
                    tvAuthorName.setText(spannableName);
                }
            }

            // Colours only the name prefix. Its length is taken from the HTML-decoded name, so for
            // "Ana" the span covers characters 0 to 3 of "Ana  [img src=verify/]  text".
            if (spannableName != null) {
                int lenn = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
                spannableName.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,R.color.commentusername)), 0,lenn, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvCommentDate.setText(model.getDate().getTime());

            imgCommentAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateToUserProfile(model);
                }
            });

            // "0" hides the link. Any other value is shown as a count, for example "4" becomes
            // "View 4 " followed by the comment_replies string.
            String strReplies = model.getCommentBody().getRow().getHasReplies();

            if (strReplies.equals("0")) {
                tvViewReplies.setVisibility(View.GONE);
            } else {
                tvViewReplies.setText("View "+strReplies + " " + activity.getResources().getString(R.string.comment_replies));
            }

             // The reply row starts visible. The view-replies handler uses its visibility as the
             // row's expanded/collapsed flag.
             layout_reply.setVisibility(View.VISIBLE);

            ll_user_template.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Read at click time so the position is current even if rows moved since
                    // binding.
                    int parentCommentPosition=holder.getLayoutPosition();
                    if (listener != null) {

                        String vId = model.getCommentBody().getRow().getVideoId();
                        String commentMessage = model.getCommentBody().getRow().getCommentText();
                        commentMessage.replaceAll("@" + currentUserID, commentMessage);
                        // Passes the parent model, its row position, its video id and the comment
                        // text as stored.
                        listener.onLongClickListener(model,parentCommentPosition,vId,commentMessage);
           }
                    return true;
                }
            });

            layout_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cid = model.getCommentBody().getRow().getCommentId();
                    // The name is coloured here, but only its plain text reaches onReplyComment,
                    // since toString drops the span.
                    Spannable spannableNameReply = new SpannableString(Html.fromHtml(model.getUserInfo().getRow().getUserName()));
                    int len = Html.fromHtml(model.getUserInfo().getRow().getUserName()).length();
                    spannableNameReply.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.commentusername)), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Switches the fragment into reply mode before handing over, so a later send
                    // is treated as a reply.
                    VideoNotificationFragment.setReplyMode(true);
                    NotificationVideoChildCommentAdapter videoChildCommentAdapter=new NotificationVideoChildCommentAdapter(activity,childOnLongClickCommunicatorListener);
                    // Bound to this row's rvChildComments, so whatever the communicator adds
                    // through it shows under this parent.
                    videoChildCommentAdapter.bindRecyclerView(activity,itemView, R.id.rvChildComments);
                   commentReplyCommunicator.onReplyComment(spannableNameReply.toString(), cid,videoChildCommentAdapter);

                }
            });

            tvViewReplies.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // Each tap first detaches and drops the current child adapter, so every tap
                    // starts from an empty reply list.
                    childRecyclerView.setAdapter(null);
                    childCommentAdapter = null;

                    if (childCommentAdapter == null) {

                        // A visible reply row means collapsed: the tap hides it and loads replies.
                        // A hidden row means expanded: the tap, having already cleared the list,
                        // just shows the reply row again.
                        if (layout_reply.getVisibility() == View.VISIBLE) {

                            layout_reply.setVisibility(View.GONE);
                            childCommentAdapter=new NotificationVideoChildCommentAdapter(activity,childOnLongClickCommunicatorListener);
                            childCommentAdapter.bindRecyclerView(activity,itemView,R.id.rvChildComments);
                            // Replies load five per page, and the list is cleared before page 1
                            // arrives.
                            childCommentAdapter.setPageSize(5);
                            childCommentAdapter.clearItems();

                            // Final so the pagination listener below can capture them. Note that
                            // the name comes from the comment body row, not from the user info.
                            final String cID = model.getCommentBody().getRow().getCommentId();
                            final String uName=model.getCommentBody().getRow().getUserName();

                            // Page 1 is fetched directly. Later page numbers come from the base
                            // adapter through onLoadMore.
                            getReplyCommentList(1, cID,uName);

                            childCommentAdapter.setPaginationListener(new VideoPaginatedAdapter.PaginationListener() {
                                @Override
                                public void onLoadMore(int page) {
                                    loadMore(page, cID,uName);
                                }

                                @Override
                                public void onPageLoaded(int page) {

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
         * Sends the reply id, the old text and the edited text with the current user and the
         * Firebase token. A "1" response updates the reply in place, while a null or any other
         * response closes the sheet and shows a toast.
         */
        private void callApiForEditComment(ReplyMessageItem replyMessageItems,int parentPos,String cID,String editedText,String prev_com,BottomSheetDialog mBottomSheetDialog) {

            Map<String,String> map=new HashMap<>();
            map.put("uname",currentUserID);
            map.put("rid",cID);
            map.put("com",prev_com);
            map.put("edited",editedText);
            map.put("token", FirebaseInstanceId.getInstance().getToken());

            // Observing with the activity as LifecycleOwner ties the callback to the activity's
            // lifecycle.
            ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class).editComment(map)
                    .observe((LifecycleOwner) activity, addCommentResponse -> {
                        if(addCommentResponse==null){
                            mBottomSheetDialog.dismiss();
                            showErrorMessage(null);
                        }
                        else if (addCommentResponse.equals("1")) {
                            mBottomSheetDialog.dismiss();
                            Time mTime = new Time(Time.getCurrentTimezone());
                            // The shown date becomes mTime.second plus one with an "s" suffix, for
                            // example second 0 gives "1s".
                            String nowTime = String.valueOf(mTime.second + 1)+"s";
                            replyMessageItems.getReply().getRow().setReply(editedText);
                            replyMessageItems.getReply().getRow().setDate(nowTime);
                            replyMessageItems.getReply().getRow().setReplyId(cID);
                            // parentPos is the reply's position inside the child list, so only
                            // that reply row is replaced.
                            childCommentAdapter.setItem(replyMessageItems,parentPos);
                        }
                        else {
                            mBottomSheetDialog.dismiss();
                            showErrorMessage(addCommentResponse.toString());
                        }

                    });


        }

        /**
         * A bottom-sheet confirmation that cannot be cancelled by tapping outside; only YES or NO
         * closes it.
         */
        private void callMethodForDeleteReplyComment(ReplyMessageItem replyMessageItems, int position, String commentId, String commentMessage) {

            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Delete Comment")
                    .setCancelable(false)
                    .setMessage("Do you want to delete this comment?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                       // Re-escapes with escapeJava, the inverse of the unescapeJava used when the
                       // text is shown, copied or edited.
                       String resultRaw= StringEscapeUtils.escapeJava(commentMessage);
                        deleteComment(position,commentId,resultRaw);
                    })
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        /**
         * Builds the long-press menu for one reply. The tapped index maps to the array position: a
         * non-owner gets only COPY at 0, and the owner gets COPY at 0 and DELETE at 1.
         */
        private void editAndDeleteComment(ReplyMessageItem replyMessageItems, int position, String commentId, String commentMessage) {

            String[] options;
            // Ownership is decided by comparing the current user id with the reply author's item
            // id.
            if (!currentUserID.equals(replyMessageItems.getUserInfo().getRow().getItemId())) {
                options = new String[]{"COPY"};
            } else {
                options = new String[]{"COPY", "DELETE"};
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
            builderSingle.setTitle("Please select option ");

            builderSingle.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            copyToClipBoard(commentMessage);
                            break;
                        case 1:
                            callMethodForDeleteReplyComment(replyMessageItems, position,commentId,commentMessage);
                            break;
                        case 2:
                            editReplyCommentMethod(replyMessageItems,position,commentId,commentMessage);
                            break;
                    }
                }
            });

            AlertDialog alertDialog = builderSingle.create();
            alertDialog.show();
        }

        /**
         * Posts to del_vid_reply.php. "1" removes the reply at that child position, null shows the
         * generic error, and any other reply shows the not-your-comment toast.
         */
        private void deleteComment(int parentCommentPosition,String cId,String comment) {

            Map<String,String> map=new HashMap<>();
            map.put("uname",currentUserID);
            map.put("cid",cId);
            map.put("reply",comment);
            map.put("token", FirebaseInstanceId.getInstance().getToken());

            ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class).postForString(map,"del_vid_reply.php")
                    .observe((LifecycleOwner) activity, response -> {
                        if(response==null){
                            showErrorMessage(null);
                        }
                        else if (response.equals("1")) {
                            childCommentAdapter.removeItem(parentCommentPosition);
                            Toast.makeText(activity, "Comment deleted successfully", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(activity, "You can't delete the other's comments", Toast.LENGTH_SHORT).show();
                        }

                    });
        }

        /**
         * Opens a bottom sheet pre-filled with the unescaped reply. Submit sends the typed text
         * along with the original commentMessage as the previous text.
         */
        private void editReplyCommentMethod(ReplyMessageItem replyMessageItems, int parentCommentPosition, String replyId, String commentMessage) {

            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
            View sheetView = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_editcomment, null);
            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
            final EditText editTextComment = sheetView.findViewById(R.id.edt_comment);
            Button btnSubmit = sheetView.findViewById(R.id.buttonSubmit);
            Button btnCancel = sheetView.findViewById(R.id.buttonCancel);
            editTextComment.setText(StringEscapeUtils.unescapeJava(commentMessage.toString()));
            mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String editText = editTextComment.getText().toString();
                    callApiForEditComment(replyMessageItems,parentCommentPosition,replyId,editText,commentMessage,mBottomSheetDialog);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBottomSheetDialog.dismiss();
                }
            });
            // Returning false below still lets the EditText handle the touch itself. ACTION_MASK
            // strips the pointer index bits so that ACTION_UP is matched for any pointer.
            editTextComment.setOnTouchListener(new View.OnTouchListener()  {

                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });

        }


        /**
         * Same request as getReplyCommentList for a later page. The page number is supplied by the
         * child adapter's pagination listener.
         */
        private void loadMore(int current_page,String getCID,String userName) {
            Map<String,String> map=new HashMap<>();
            map.put("cid",getCID);
            map.put("uname",userName);
            map.put("token", FirebaseInstanceId.getInstance().getToken());
            map.put("a", "1");
            map.put("page", String.valueOf(current_page));

            ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class).loadReplies(map)
                    .observe((LifecycleOwner) activity, response -> {
                        // A null reply list is ignored, so that page adds nothing.
                        if (response.getReplies() != null) {
                            onGetDate(response.getReplies());
                        }
                    });
        }

        /**
         * A null or empty message falls back to the generic "Something went wrong." text.
         */
        private void showErrorMessage(String errorMessage) {
            if(errorMessage==null || errorMessage.equals("")){
                Toast.makeText(activity, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Loads the first page of replies for comment getCID. Results are appended through
         * onGetDate.
         */
        private void getReplyCommentList(int current_page,String getCID,String userName) {
            Map<String,String> map=new HashMap<>();
            map.put("cid", getCID);
            map.put("uname", userName);
            map.put("token", FirebaseInstanceId.getInstance().getToken());
            map.put("page", String.valueOf(current_page));
            map.put("a", "1");


            ViewModelProviders.of((FragmentActivity) activity).get(VideoCommentListViewModel.class).loadReplies(map)
                    .observe((LifecycleOwner) activity, response -> {
                        if (response.getReplies() != null) {
                            onGetDate(response.getReplies());
                        }
                    });
        }

        /**
         * The text is unescaped first, so the clipboard receives what the user saw rather than the
         * stored escape sequences.
         */
        private void copyToClipBoard(String commentMessage) {
            String rawResult= StringEscapeUtils.unescapeJava(commentMessage);
            ClipboardManager clipboard = (ClipboardManager)  activity.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, rawResult);
            // If no clipboard service is available, nothing is copied.
            if (clipboard == null) {
                return;
            }
            clipboard.setPrimaryClip(clip);
        }

        /**
         * Appends a page to the current child adapter. Exceptions thrown by addItems are caught
         * here and not rethrown.
         */
        private void onGetDate(List<ReplyMessageItem> replyMessageItemList) {

                if (replyMessageItemList != null) {
                    try {
                        childCommentAdapter.addItems(replyMessageItemList);
                    } catch (Exception e) {
                        e.getCause();
                    }
                }

        }

        /**
         * One per holder; it forwards a reply's long-press to the copy/delete menu built by
         * editAndDeleteComment.
         */
        NotificationVideoChildCommentAdapter.ChildOnLongClickCommunicatorListener childOnLongClickCommunicatorListener=new NotificationVideoChildCommentAdapter.ChildOnLongClickCommunicatorListener() {
            @Override
            public void onChildLongClickListener(ReplyMessageItem model, int position,String commentId,String commentMessage) {
                editAndDeleteComment(model,position,commentId,commentMessage);
            }
        };
    }

    /**
     * Optional. Without it, a parent long-press is consumed and nothing else happens.
     */
    public void setOnLongClickListener(OnLongClickCommunicatorListener onLongClickListener){
        this.listener=onLongClickListener;
    }

    /**
     * Receives a long-pressed parent comment with its row position, video id and raw text.
     */
    public interface OnLongClickCommunicatorListener {
        public void onLongClickListener(AItem v,int position,String vId,String commentMessage);

    }

    /**
     * Implemented by the host to start a reply to the named user on parent comment cid, using the
     * given child adapter.
     */
    public interface CommentReplyCommunicator{
        public void onReplyComment(String name,String cid,NotificationVideoChildCommentAdapter videoChildCommentAdapter);
    }



    private void navigateToUserProfile(AItem model) {
        if(isOnline()){
            SharedPrefs prefs = new SharedPrefs(activity);
            if (!model.getUserInfo().getRow().getUserName().equals("")) {

                if (!prefs.GetUName().equals(model.getUserInfo().getRow().getUserName())) {
                    Intent intent = new Intent(activity, Prof.class);
                    String uid = model.getUserInfo().getRow().getRowId();
                    String uname = model.getUserInfo().getRow().getUserName();
                    String eid = prefs.GetId();
                    intent.putExtra("userid", uid);
                    intent.putExtra("eid", eid);
                    intent.putExtra("name", "@" + uname);
                    activity.startActivity(intent);
                }
            }
        }else {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Uh-oh..")
                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> { dialog.dismiss(); })
                    .show();
        }
    }

    /**
     * Reports false when there is no active network, and otherwise whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager ConnectionManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = ConnectionManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

}
