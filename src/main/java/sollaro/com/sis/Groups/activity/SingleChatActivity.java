/*
 * Shows one group post on a screen with its image, up and down vote buttons, a view count, a
 * comment list and a comment box that suggests users after '@'. initViews reads the post from the
 * launching Intent's extras and builds a one-item feed list. It also sets the vote buttons'
 * starting images and tags, requests comment page 1 and then wires the listeners. Each server call
 * builds a string map carrying the user name and session token and passes it to a ViewModel, whose
 * LiveData reply is observed on this activity. Vote state lives in the buttons' view tags, which
 * the up, down and image-tap handlers read and rewrite, changing the shown count without waiting
 * for a reply. Comment and voter lists page in through scroll listeners, guarded by loading flags
 * and page counters that the response handlers clear.
 */
package sollaro.com.sis.Groups.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.A_SDK_LIBRARY.zoomy.Zoomy;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.TapListener;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.adapter.GroupPostAdapter;
import sollaro.com.sis.Groups.adapter.GroupPostListAdapter;
import sollaro.com.sis.Groups.adapter.PeopleSearchAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.utils.NestedListView;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.People;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;

public class SingleChatActivity extends AppCompatActivity {

    /**
     * Read once in initViews; every vote handler and the initial button setup pick between the
     * night and day drawables with it.
     */
    private boolean nightMode;
    /**
     * userId goes out as "uname" on each request and is compared with adminId and memeUser to
     * decide whether delete is offered; userName labels comments added locally.
     */
    private String userId, userName;
    private LinearLayoutManager linearLayoutManager;
    private Toolbar mToolbar;
    /**
     * Target of both the Glide image load and the Zoomy tap handler set up in setupImageZoom.
     */
    private ImageView memeImageView;
    /**
     * Post data copied from the Intent extras in initViews. URLimage comes from shared preferences
     * and is put in front of memeImage to form the image address. A memeType of "1" or "2" makes
     * the delete entry visible.
     */
    private String URLimage, memeImage, memeImageHeight, memeImageWidth, memeUsername, memeCaption, memeVoteCount, memeLink, memeTimestamp, memeUser, memeType, memeUserProfileImage, adminId;
    private TextView voteCountTextView;
    private TextView viewCountTextView;
    /**
     * Last amount parsed from the MC sheet; it is assigned before the sign check, so a rejected
     * negative value also lands here.
     */
    private Double mcAmount;
    private ImageButton commentButton, upButton, downButton, dotButton;
    /**
     * Amount field of the MC sheet opened most recently; it is looked up again each time the sheet
     * is built.
     */
    private EditText mcBottomSheet;
    /**
     * Takes the up button's tag from the layout before initViews overwrites the tags; the image
     * tap handler uses its own local of the same name.
     */
    private String upTag;
    /**
     * Taken with getInt from the "id" extra, so it is 0 when absent; sent as "cid", or as "mid"
     * for the voters list.
     */
    private int memeId;
    private OutputStream outputStream = null;
    /**
     * Comment input, which also hosts the mention drop-down once a search reply has attached the
     * adapter.
     */
    private MultiAutoCompleteTextView commentTextView;
    private TextView sendButton;
    /**
     * Comment text after escapeJava; the send handler then swaps escaped newlines for spaces
     * before sending it.
     */
    private String commentString;
    /**
     * Reason picked in the report sheet; null means no radio button has been chosen in the open
     * sheet.
     */
    private String reportString;
    private PeopleSearchAdapter adapter;
    /**
     * Backing list of the mention adapter; emptied on text changes and refilled by
     * parseJsonDataSearch when a search reply arrives.
     */
    private List<People> peopleList;
    private People currentPeople;
    private String delData, memeFlag;
    /**
     * Holds the comments through adapterCC over listItems.
     */
    private NestedListView commentsListView;
    /**
     * Shows the single feed item built from the extras.
     */
    private NestedListView feedListView;
    /**
     * Comments in arrival order: server pages appended by parseJsonDataCCMore and locally sent
     * comments appended by the send button.
     */
    private List<GroupDataFeedItems> listItems;
    /**
     * Holds one item, the post itself, added in initViews.
     */
    private List<GroupDataFeedItems> listItemsFeed;
    /**
     * adapterCC and adapterFeed are the same adapter type over different lists; parsers and the
     * send button notify adapterCC after changing listItems.
     */
    private GroupPostListAdapter adapterCC;
    private GroupPostListAdapter adapterFeed;
    /**
     * True while a comment page request is in flight. It is set by the comment scroll listener and
     * cleared only when a response reaches showResponseCCmore. A null response leaves it true,
     * which stops further paging.
     */
    private boolean loading;
    /**
     * Next comment page to request. Page 1 is always fetched directly by loadCC at setup, so
     * scrolling starts from 2. The MC voters sheet uses pageMc instead.
     */
    private int page = 2;
    /** Next voters page to request; closing the voters sheet resets it to 2. */
    private int pageMc = 2;
    /** True while a voters page request is in flight. */
    private boolean loadingMc;
    /**
     * Rows of the voters sheet; a new list replaces it each time that sheet opens, so rows from an
     * earlier opening are dropped.
     */
    private List<GroupDataFeedItems> listItemsMc;
    /**
     * Rebuilt together with listItemsMc on each opening of the voters sheet; parseJsonDataCC
     * notifies it per row.
     */
    private GroupPostAdapter mRecyclerViewAdapter;
    /**
     * Belongs to the voters sheet opened last; showResponseCC switches between it and the empty
     * label in textView.
     */
    private RecyclerView recyclerView;
    private String memeGroup;
    private String memeDip;
    private String memePoints;
    private String memeDesc;
    private String memeRPoints;
    private int memeUpVote;
    private int memeDownVote;
    /**
     * The "check" extra: "0" starts both vote buttons unfilled, any other value starts one of them
     * filled, chosen by memeType_.
     */
    private String memeVote;
    /**
     * The "type" extra, read only when memeVote is not "0": "0" starts with the down button
     * filled, any other value with the up button filled.
     */
    private String memeType_;
    private TextView textView;
    /**
     * Read with getInt and shown as the view count, for example 42 becomes "42 views".
     */
    private int viewType;

    /**
     * Sends a new comment on post id, with "user" set to the poster (memeUser) and "uname" to the
     * current user. The reply is observed but not used, because the send button has already shown
     * the comment locally.
     */
    private void addCommentsToPost(int id, String data) {

        Map<String, String> mapPostMessage = new HashMap<>();
        mapPostMessage.put("cid", String.valueOf(id));
        mapPostMessage.put("comment", data);
        mapPostMessage.put("user", memeUser);
        mapPostMessage.put("uname", userId);
        mapPostMessage.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.postCc(mapPostMessage).observe(this,  response->{
        });
    }

    /**
     * Handles a voters page and clears loadingMc so the scroll listener may request the next page;
     * a null reply leaves loadingMc set, which stops further voter paging.
     */
    private void showResponseCC(JSONObject response) {
        if (response != null) {
            // Only a reply whose text is exactly {"a":null} switches between list and empty label.
            // Parsing adds nothing there, so on the first page the label shows, while after
            // earlier rows the list stays visible.
            if (response.toString().equals("{\"a\":null}")) {
                parseJsonDataCC(response);
                loadingMc = false;
                if (listItemsMc.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                }
            } else {
                parseJsonDataCC(response);
                loadingMc = false;
            }
        }
    }

    /**
     * Appends a comment page and clears loading; a null reply leaves loading true, as the field
     * comment describes.
     */
    private void showResponseCCmore(JSONObject response) {
        if (response != null) {
            parseJsonDataCCMore(response);
            loading = false;
        }
    }

    /**
     * Search replies only feed the suggestion list; a null reply is dropped.
     */
    private void showResponseSearch(JSONObject response) {
        if (response != null) {
            parseJsonDataSearch(response);
        }
    }

    /**
     * Shows the server's reply to a delete. OKAY calls onBackPressed before dismissing, which
     * leaves this screen. A null message shows nothing and the screen stays open.
     */
    private void showSuccessOKAY_dialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(SingleChatActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        onBackPressed();
                        dialog.dismiss(); })
                    .show();
        }
    }

    /**
     * Shows the reply to an MC send; OKAY only closes the dialog and the screen stays open.
     */
    private void showMessage_dialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(SingleChatActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Reports post id with the reason in "desc"; both "uname" and "user" carry the current user,
     * and the reply is shown through showReportMessage_dialog.
     */
    private void setupReportListener(int id, String data) {
        Map<String, String> mapReportGroup = new HashMap<>();
        mapReportGroup.put("desc", data);
        mapReportGroup.put("cid", String.valueOf(id));
        mapReportGroup.put("uname", userId);
        mapReportGroup.put("user", userId);
        mapReportGroup.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.reportChat(mapReportGroup).observe(this, response->showReportMessage_dialog(response));
    }

    private void showReportMessage_dialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(SingleChatActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Requests comment page page_ for post id. initViews asks for page 1, and the list scroll
     * listener asks for 2, 3 and so on through the page field. Each reply goes to
     * showResponseCCmore.
     */
    private void loadCC(int id, int page_) {
        Map<String, String> mapLoadCC = new HashMap<>();
        mapLoadCC.put("a", "1");
        mapLoadCC.put("page", String.valueOf(page_));
        mapLoadCC.put("cid", String.valueOf(id));
        mapLoadCC.put("uname", userId);
        mapLoadCC.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.fetchCc(mapLoadCC).observe(this,  response->showResponseCCmore(response));
    }

    /**
     * Asks the server for users matching data, which is the typed text with each '@' removed;
     * replies reach parseJsonDataSearch through showResponseSearch.
     */
    private void searchTag(String data) {
        Map<String, String> mapSearchTag = new HashMap<>();
        mapSearchTag.put("a", "1");
        mapSearchTag.put("search", data);
        mapSearchTag.put("uname", userId);
        mapSearchTag.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.fetchTags(mapSearchTag).observe(this,  response -> showResponseSearch(response));
    }

    /**
     * Called at the end of initViews, because each of these setters dereferences a view that
     * initViews has just looked up.
     */
    private void setupListeners() {

        setupMcListener();
        setupMenuListener();
        setupSendListener();
        setupUpvoteListener();
        setupImageZoom();
        setupDownvoteListener();

    }

    /**
     * Parses a voters page into listItemsMc for the sheet's RecyclerView. Each row counts toward
     * memeUpVote when amt is exactly "0" and toward memeDownVote otherwise. These counters grow on
     * every page and are never reset. A missing key or a non-numeric "by" throws, and the rest of
     * the page is dropped silently.
     */
    private void parseJsonDataCC(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupDataFeedItems gData = new GroupDataFeedItems();
                    JSONObject jsonLikeObject = jsonArray.getJSONObject(i);
                    JSONObject jDetails = jsonLikeObject.getJSONObject("details");
                    JSONObject jRow = jDetails.getJSONObject("row");

                    // Example: a "by" of "12" stores 12 in totalPages; the amt value decides which
                    // vote counter grows and is stored as location.
                    gData.setTotalPages(Integer.parseInt(jRow.getString("by")));
                    String amt_ = jRow.getString("amt");
                    if(amt_.equals("0")){
                        memeUpVote++;
                    } else {
                        memeDownVote++;
                    }
                    gData.setLocation(amt_);

                    // The user row fills name (uname), privacy (dp), bannerUrl (id), desc, dp
                    // (cover), summary (veri) and ownerId (points); the voter adapter reads them
                    // through these setters.
                    JSONObject jUsers = jsonLikeObject.getJSONObject("user_info");
                    JSONObject jInfo = jUsers.getJSONObject("row");

                    gData.setName(jInfo.getString("uname"));
                    gData.setPrivacy(jInfo.getString("dp"));
                    gData.setBannerUrl(jInfo.getString("id"));
                    gData.setDesc(jInfo.getString("desc"));
                    gData.setDp(jInfo.getString("cover"));
                    gData.setSummary(jInfo.getString("veri"));
                    gData.setOwnerId(jInfo.getString("points"));
                    gData.setMemberCount("null");

                    // coll.row.count is stored as lastUpdated, and memberCount gets the literal
                    // text "null".
                    JSONObject jComments = jsonLikeObject.getJSONObject("coll");
                    JSONObject jIn = jComments.getJSONObject("row");
                    String totCom = jIn.getString("count");
                    gData.setLastUpdated(totCom);

                    listItemsMc.add(gData);
                    // Notifying inside the loop refreshes once per row, so rows added before a
                    // failing element stay visible.
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Parses a comment page into listItems. Each element needs com.row with cid, by and comment,
     * plus date.row, user_info.row and coll.row. The first missing key or non-numeric cid throws
     * and is caught below, keeping the rows parsed so far. A missing or empty "a" adds nothing.
     */
    private void parseJsonDataCCMore(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupDataFeedItems gData = new GroupDataFeedItems();
                    JSONObject jsonLikeObject = jsonArray.getJSONObject(i);
                    JSONObject jDetails = jsonLikeObject.getJSONObject("com");
                    JSONObject jRow = jDetails.getJSONObject("row");

                    gData.setTotalPages(Integer.valueOf(jRow.getString("cid")));
                    gData.setSourceName(jRow.getString("by"));
                    String data = jRow.getString("comment");
                    // The comment arrives escaped and is unescaped once for display; comments sent
                    // from this screen are unescaped twice from their escaped form instead.
                    data = CustomStringEscapeUtils.unescape(data);
                    gData.setAdmin(data);

                    JSONObject jDate = jsonLikeObject.getJSONObject("date");
                    String tStamp = jDate.getString("row");
                    gData.setPhotoUrl(tStamp);

                    JSONObject jUsers = jsonLikeObject.getJSONObject("user_info");
                    JSONObject jInfo = jUsers.getJSONObject("row");

                    gData.setName(jInfo.getString("uname"));
                    gData.setPrivacy(jInfo.getString("dp"));
                    gData.setBannerUrl(jInfo.getString("id"));
                    gData.setDesc(jInfo.getString("desc"));
                    gData.setImageUrl(jInfo.getString("cover"));
                    // Summary is fixed to "0" for comment rows, while voter rows take it from
                    // veri; cover goes to imageUrl here rather than dp.
                    gData.setSummary("0");
                    gData.setOwnerId(jInfo.getString("points"));

                    JSONObject jComments = jsonLikeObject.getJSONObject("coll");
                    JSONObject jIn = jComments.getJSONObject("row");
                    String totCom = jIn.getString("count");
                    gData.setLastUpdated(totCom);

                    gData.setMemberCount("null");
                    // Each row is appended after any comments already shown, including ones added
                    // locally by the send button.
                    listItems.add(gData);
                    adapterCC.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Adds one People per element of "a", taken from users.row (uname, dp, veri). Only
     * JSONException is caught, so a bad element ends the loop and earlier users stay in the list.
     */
    private void parseJsonDataSearch(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    currentPeople = new People();
                    JSONObject jsonLikeObject = jsonArray.getJSONObject(i);
                      JSONObject jUsers = jsonLikeObject.getJSONObject("users");
                    JSONObject jRow = jUsers.getJSONObject("row");

                    currentPeople.setUserName(jRow.getString("uname"));
                    currentPeople.setProfilePicture(jRow.getString("dp"));
                    currentPeople.setVerified(jRow.getString("veri"));

                    peopleList.add(currentPeople);
                    commentTextView.setThreshold(1);//start searching from 1 character
                    commentTextView.setAdapter(adapter);//provide user suggestions for tagging
                    // The adapter shares peopleList, so notifying shows the users added so far as
                    // suggestions.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Deletes the post, sending id as "cid" and memeGroup from the "gid" extra as "gid". The reply
     * goes to showSuccessOKAY_dialog, whose OKAY leaves the screen.
     */
    private void delComm(int id, String del) {

        Map<String, String> mapDeleteMeme = new HashMap<>();
        mapDeleteMeme.put("cid", String.valueOf(id));
        mapDeleteMeme.put("gid", memeGroup);
        mapDeleteMeme.put("uname", userId);
        mapDeleteMeme.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.deleteMeme(mapDeleteMeme).observe(this,  response -> showSuccessOKAY_dialog(response));
    }

    /**
     * Sends amt to userID for post id. String.valueOf on a Double gives decimal text, so an input
     * of 5 is sent as "5.0".
     */
    private void sendMC(String userID, int id, Double amt) {
        Map<String, String> mapSendMC = new HashMap<>();
        mapSendMC.put("cid", String.valueOf(id));
        mapSendMC.put("uid", userID);
        mapSendMC.put("amt", String.valueOf(amt));
        mapSendMC.put("uname", userId);
        mapSendMC.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.sendGmc(mapSendMC).observe(this, response -> showMessage_dialog(response));
    }

    /**
     * Sends a vote for post id. The up paths pass "1" and the down path "0", both when filling and
     * when clearing a button. The reply is not used, so icons and count changed by the caller stay
     * as set even if the request fails.
     */
    private void sendUpDown(int id, String type) {
        Map<String, String> mapSendMC = new HashMap<>();
        mapSendMC.put("cid", String.valueOf(id));
        mapSendMC.put("type", type);
        mapSendMC.put("uname", userId);
        mapSendMC.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        viewModel.voteChat(mapSendMC).observe(this,  response->{
        });
    }

    /*==========================================|| FUNCTION TO SIMULATE TAP ||===================================================================*/
    public static void simulateTap(final EditText mEditText) {
        // Posts, 100 ms later, a synthetic down and up touch at the view's corner (0,0), which the
        // EditText handles like a tap. new Handler() binds to the calling thread's Looper, so the
        // caller must be on a thread that has one, as onCreate is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.dispatchTouchEvent(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                0,
                                0,
                                0
                        )
                );
                mEditText.dispatchTouchEvent(
                        MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                0,
                                0,
                                0
                        )
                );
            }
        }, 100);  // delay 100 ms
    }


    /**
     * Down state is kept in tags: "bg3" goes with the unfilled image and "bg4" with the filled
     * one, and the up button uses "bg1" and "bg2" the same way. The count is parsed from
     * voteCountTextView, changed and written back, so a label that is not an integer makes
     * parseInt throw.
     */
    private void setupDownvoteListener() {
        downButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //check for tag--
                if (downButton.getTag().equals("bg3")) {
                    //---check state of upvote--
                    if (upButton.getTag().equals("bg2")) {
                        //---check night mode---
                        if (nightMode) {
                            downButton.setImageResource(R.drawable.materialdn_feeddislikefill);
                            int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                            vote--;//decrease count
                            sendUpDown(memeId, "0");
                            downButton.setTag("bg4");//update tag

                            upButton.setImageResource(R.drawable.materialdn_feedlike);
                            upButton.setTag("bg1");//update tag
                            // Switching from an upvote to a downvote lowers the count by two,
                            // since vote-- is followed by vote - 1: a count of 10 becomes 8.
                            voteCountTextView.setText(vote - 1 + "");//update count

                            //---normal mode---
                        } else {
                            // The day branch repeats these steps and differs only in the drawable
                            // used for the cleared up button.
                            downButton.setImageResource(R.drawable.materialdn_feeddislikefill);
                            int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                            vote--;//decrease count
                            sendUpDown(memeId, "0");
                            downButton.setTag("bg4");//update tag

                            upButton.setImageResource(R.drawable.materiallt_feedlike);
                            upButton.setTag("bg1");//update tag
                            voteCountTextView.setText(vote - 1 + "");//update count

                        }
                    } else {
                        // With no vote on either button, only the down state flips and the count
                        // drops by one, for example 10 to 9.
                        String votec = voteCountTextView.getText().toString();
                        sendUpDown(memeId, "0");
                        downButton.setTag("bg4");
                        downButton.setImageResource(R.drawable.materialdn_feeddislikefill);
                        int vote = Integer.parseInt(votec);//get count
                        vote--;//decrease count
                        voteCountTextView.setText(vote + "");//update count
                    }
                } else {
                    //---check night mode---
                    if (nightMode) {
                        // Down was already filled: clicking clears it, sets the up tag to "bg1"
                        // whatever it was, sends "0" again and adds one, for example 9 back to 10.
                        downButton.setImageResource(R.drawable.materiallt_feeddislike);
                        upButton.setImageResource(R.drawable.materialdn_feedlike);
                        upButton.setTag("bg1");//update tag
                        sendUpDown(memeId, "0");
                        downButton.setTag("bg3");//update tag
                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                        vote++;//increase count
                        voteCountTextView.setText(vote + "");//update count
                        //---else for normal mode---
                    } else {
                        downButton.setImageResource(R.drawable.materialdn_feeddislike);
                        upButton.setImageResource(R.drawable.materiallt_feedlike);
                        upButton.setTag("bg1");//update tag
                        sendUpDown(memeId, "0");
                        downButton.setTag("bg3");//update tag
                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                        vote++;//increase count
                        voteCountTextView.setText(vote + "");//update count
                    }
                }
            }
        });
    }

    /**
     * Mirrors the down handler. From "bg1" it fills the up button and from "bg2" it clears it,
     * sending "1" in each case. No connectivity check is made here, unlike the image tap path.
     */
    private void setupUpvoteListener() {
        upButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (upButton.getTag().equals("bg1")) {

                    if (downButton.getTag().equals("bg4")) {
                        if (nightMode) {

                            downButton.setImageResource(R.drawable.materiallt_feeddislike);
                            downButton.setTag("bg3");
                            int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                            vote++;//increase count
                            upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                            sendUpDown(memeId, "1");
                            upButton.setTag("bg2");
                            // Switching from a downvote to an upvote adds two, since vote++ is
                            // followed by vote + 1: a count of 8 becomes 10.
                            voteCountTextView.setText(vote + 1 + "");//update count

                        } else {

                            downButton.setImageResource(R.drawable.materialdn_feeddislike);
                            downButton.setTag("bg3");
                            int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                            vote++;//increase count
                            upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                            sendUpDown(memeId, "1");
                            upButton.setTag("bg2");
                            voteCountTextView.setText(vote + 1 + "");//update count
                        }
                    } else {

                        // With no vote on either button, the up button fills and the count rises
                        // by one, for example 10 to 11.
                        upButton.setImageResource(R.drawable.materialdn_feedlikefill);//set fill image
                        sendUpDown(memeId, "1");
                        upButton.setTag("bg2");//update tag
                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                        vote++;//increase count
                        voteCountTextView.setText(vote + "");//update count
                    }
                } else {
                    if (nightMode) {

                        // Clearing an upvote shows both buttons unfilled and subtracts one, for
                        // example 11 to 10. Only the up tag changes; the handlers set the down tag
                        // to "bg3" whenever up becomes "bg2".
                        upButton.setImageResource(R.drawable.materialdn_feedlike);
                        downButton.setImageResource(R.drawable.materiallt_feeddislike);
                        sendUpDown(memeId, "1");
                        upButton.setTag("bg1");//update tag
                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                        vote--;//decrease count
                        voteCountTextView.setText(vote + "");//update count

                    } else {

                        upButton.setImageResource(R.drawable.materiallt_feedlike);
                        downButton.setImageResource(R.drawable.materialdn_feeddislike);
                        sendUpDown(memeId, "1");
                        upButton.setTag("bg1");//update tag
                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                        vote--;//decrease count
                        voteCountTextView.setText(vote + "");//update count
                    }
                }
            }
        });
    }

    /**
     * Registers Zoomy on the post image. A tap acts like the up button, with the same tag changes
     * and counts, including clearing an existing upvote. It does so only when CheckInternet
     * reports a connection; otherwise the no-internet sheet is shown.
     */
    private void setupImageZoom() {

        new Zoomy.Builder(this)
                .target(memeImageView)
                .tapListener(new TapListener() {
                    @Override
                    public void onTap(View view) {
                        // Both tags are read before branching because the branches rewrite them.
                        String upTag = upButton.getTag().toString();//get upvote button tag
                        String downTag = downButton.getTag().toString();//get downvote button tag
                        if (CheckInternet.isConnected(SingleChatActivity.this)) {
                            if (upTag.equals("bg1")) {

                                if (downTag.equals("bg4")) {
                                    if (nightMode) {

                                        downButton.setImageResource(R.drawable.materiallt_feeddislike);
                                        downButton.setTag("bg3");
                                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                                        vote++;//increase count
                                        upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                                        sendUpDown(memeId, "1");
                                        upButton.setTag("bg2");
                                        voteCountTextView.setText(vote + 1 + "");//update count

                                    } else {

                                        downButton.setImageResource(R.drawable.materialdn_feeddislike);
                                        downButton.setTag("bg3");
                                        int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                                        vote++;//increase count
                                        upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                                        sendUpDown(memeId, "1");
                                        upButton.setTag("bg2");
                                        voteCountTextView.setText(vote + 1 + "");//update count
                                    }
                                } else {

                                    upButton.setImageResource(R.drawable.materialdn_feedlikefill);//set fill image
                                    sendUpDown(memeId, "1");
                                    upButton.setTag("bg2");//update tag
                                    int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                                    vote++;//increase count
                                    voteCountTextView.setText(vote + "");//update count
                                }
                            } else {
                                if (nightMode) {

                                    upButton.setImageResource(R.drawable.materialdn_feedlike);
                                    downButton.setImageResource(R.drawable.materiallt_feeddislike);
                                    sendUpDown(memeId, "1");
                                    upButton.setTag("bg1");//update tag
                                    int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                                    vote--;//decrease count
                                    voteCountTextView.setText(vote + "");//update count

                                } else {

                                    upButton.setImageResource(R.drawable.materiallt_feedlike);
                                    downButton.setImageResource(R.drawable.materialdn_feeddislike);
                                    sendUpDown(memeId, "1");
                                    upButton.setTag("bg1");//update tag
                                    int vote = Integer.parseInt(voteCountTextView.getText().toString());//get count
                                    vote--;//decrease count
                                    voteCountTextView.setText(vote + "");//update count
                                }
                            }
                        } else {
                            CustomDialogBox.showNoInternetSheet(SingleChatActivity.this);
                        }
                    }
                }).register();
    }

    /**
     * Opens a bottom sheet with delete and report entries. Delete is first hidden for anyone but
     * adminId and then shown again for the poster or a memeType of "1" or "2", so the second check
     * wins. For example, a poster who is not the admin still sees delete.
     */
    private void setupMenuListener() {
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog dialog = new BottomSheetDialog(SingleChatActivity.this);
                View bottomSheet = LayoutInflater.from(SingleChatActivity.this).inflate(R.layout.layout_dot_menus, null);
                dialog.setContentView(bottomSheet);
                dialog.show();

                final LinearLayout delLayout = bottomSheet.findViewById(R.id.layout_delete);
                final LinearLayout reportLayout = bottomSheet.findViewById(R.id.layout_report_chat);

                if (!userId.equals(adminId)){
                    delLayout.setVisibility(View.GONE);
                }
                if (userId.equals(memeUser) || memeType.equals("1") || memeType.equals("2")) {
                    delLayout.setVisibility(View.VISIBLE);
                }
                delLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new CFAlertDialog.Builder(SingleChatActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Delete Meme")
                                .setMessage("Do you want to delete this meme?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, which) -> {
                                    // Runs only after YES in the confirmation dialog; NO just
                                    // closes it.
                                    delComm(memeId, delData);
                                    dialogInterface.dismiss();
                                })
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, which) -> dialogInterface.dismiss())
                                .show();
                    }
                });
                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // This local dialog shadows the menu sheet. The dismiss call above,
                        // written before this declaration, still closes the menu, while later
                        // dismiss calls close the report sheet.
                        final BottomSheetDialog dialog = new BottomSheetDialog(SingleChatActivity.this);
                        View bottomSheet = LayoutInflater.from(SingleChatActivity.this).inflate(R.layout.layout_report_chat, null);
                        dialog.setContentView(bottomSheet);
                        dialog.show();

                        final RadioGroup radioGroup = bottomSheet.findViewById(R.id.radioGroup_report);
                        Button button = bottomSheet.findViewById(R.id.button_report_chat);
                        final EditText editText = bottomSheet.findViewById(R.id.edittext_reportChat_message);

                        // reportString starts empty for each sheet, so a reason must be picked.
                        reportString = null;
                        // Clearing the group before attaching the listener means the sheet opens
                        // with nothing picked, matching reportString being null.
                        radioGroup.clearCheck();
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Each radio button maps to a fixed reason. Only "Others" shows
                                // the free-text field, whose trimmed text is sent in place of the
                                // word "Others".
                                switch (checkedId) {
                                    case R.id.radio_report_chat_one:
                                        reportString = "Inappropriate for the feed";
                                        editText.setVisibility(View.GONE);
                                        break;
                                    case R.id.radio_report_chat_two:
                                        reportString = "Over the line offensive";
                                        editText.setVisibility(View.GONE);
                                        break;
                                    case R.id.radio_report_chat_three:
                                        reportString = "Spreading hatespeech";
                                        editText.setVisibility(View.GONE);
                                        break;
                                    case R.id.radio_report_chat_four:
                                        reportString = "Fake News";
                                        editText.setVisibility(View.GONE);
                                        break;
                                    case R.id.radio_report_chat_five:
                                        reportString = "Copied/NOC";
                                        editText.setVisibility(View.GONE);
                                        break;
                                    case R.id.radio_report_chat_six:
                                        reportString = "Others";
                                        editText.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        });
                        //enable scroll for textView
                        editText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Keeps the sheet from taking the scroll gesture while a finger is
                                // on the field and hands it back on release, so the field can
                                // scroll. Returning false lets the EditText still handle the
                                // touch.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                return false;
                            }
                        });
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No reason picked shows a toast. A fixed reason is sent when
                                // online. "Others" needs more than three characters, counted
                                // before trimming, so "   a" passes and only "a" is sent.
                                if (reportString == null) {
                                    Toast.makeText(SingleChatActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                } else if (!reportString.equals("Others")) {
                                    if (CheckInternet.isConnected(SingleChatActivity.this)) {
                                        setupReportListener(memeId, reportString);
                                        dialog.dismiss();
                                    } else {
                                        CustomDialogBox.showNoInternetSheet(SingleChatActivity.this);
                                    }
                                } else {
                                    if (editText.length() > 3) {
                                        if (CheckInternet.isConnected(SingleChatActivity.this)) {
                                            setupReportListener(memeId, editText.getText().toString().trim());
                                            dialog.dismiss();
                                        } else {
                                            CustomDialogBox.showNoInternetSheet(SingleChatActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(SingleChatActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }
                });
            }
        });
    }

    private void setupSendListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String data = commentTextView.getText().toString();
                // escapeJava turns a newline into a backslash followed by n, which the replace
                // below turns into a space, so "hi" and "yo" on two lines are sent as "hi yo".
                // Only the raw text is checked for emptiness, so a comment of spaces is still
                // sent.
                commentString = StringEscapeUtils.escapeJava(data);
                if (!data.equals("")) {
                    if (CheckInternet.isConnected(SingleChatActivity.this)) {
                        commentString = commentString.replace("\\n"," ");
                        addCommentsToPost(memeId, commentString);
                        commentTextView.setText("");
                        // The comment appears at once as a local item with time "now" and the
                        // current user's name, without waiting for the server; its display text is
                        // unescaped twice from the escaped string.
                        GroupDataFeedItems gData = new GroupDataFeedItems();
                        gData.setSourceName(userId);
                        gData.setName(userName);
                        gData.setPrivacy("");
                        gData.setMemberCount("");
                        gData.setAdmin(CustomStringEscapeUtils.unescape(CustomStringEscapeUtils.unescape(commentString)));
                        gData.setPhotoUrl("now");
                        // The item is added before the adapter is notified and scrolled.
                        listItems.add(gData);
                        adapterCC.notifyDataSetChanged();
                        // Runs after notify, so the count already includes the new comment and the
                        // last position is that comment.
                        commentsListView.smoothScrollToPosition(adapterCC.getCount() - 1);
                    } else {
                        CustomDialogBox.showNoInternetSheet(SingleChatActivity.this);
                    }
                } else {
                    Toast.makeText(getBaseContext(), "Please enter a comment first!", Toast.LENGTH_SHORT).show();
                }
            }
        });//send section
    }

    /**
     * The comment button opens an MC sheet with an amount field, a caption taken from shared
     * preferences and a link that opens the voters list.
     */
    private void setupMcListener() {
        commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final BottomSheetDialog dialog = new BottomSheetDialog(SingleChatActivity.this);
                View mcSubmitSheet = LayoutInflater.from(SingleChatActivity.this).inflate(R.layout.layout_submit_mc_sheet, null);
                dialog.setContentView(mcSubmitSheet);
                dialog.show();
                mcBottomSheet = mcSubmitSheet.findViewById(R.id.edittext_mc_points);
                AppCompatButton sheetSendButton = mcSubmitSheet.findViewById(R.id.button_mc_send_to_chat);
                TextView commentListMc = mcSubmitSheet.findViewById(R.id.label_mc_complete_list);
                TextView userName = mcSubmitSheet.findViewById(R.id.label_mc_user_name);
                userName.setText("Send MC's to " + memeUsername);
                TextView userCaption = mcSubmitSheet.findViewById(R.id.label_mc_info);
                userCaption.setText(ISharedPreferenceUtil.getInstance().getString("sendMCText"));

                // Any amount of zero or more is sent, so 0 is accepted. Text that is not a number
                // throws and shows the same toast as a negative value, and the sheet stays open in
                // both cases.
                sheetSendButton.setOnClickListener(v12 -> {
                    try {
                        mcAmount = Double.parseDouble(mcBottomSheet.getText().toString());//get input mc value
                        if (mcAmount >= 0) {
                            sendMC(memeUser, memeId, mcAmount);
                            dialog.dismiss();

                        } else {
                            Toast.makeText(SingleChatActivity.this, "Please enter a valid amount!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(SingleChatActivity.this, "Please enter a valid amount!", Toast.LENGTH_SHORT).show();
                        ex.getCause();
                    }
                });
                ////////Load MC's////
                commentListMc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The voters sheet opens on top of the MC sheet. Dismissing it resets
                        // pageMc, so the next opening pages from 2 after its own page 1 request.
                        final BottomSheetDialog dialog = new BottomSheetDialog(SingleChatActivity.this);
                        View mcCommentsSheet = LayoutInflater.from(SingleChatActivity.this).inflate(R.layout.layout_ac_comment_sheet, null);
                        dialog.setContentView(mcCommentsSheet);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                pageMc = 2;//reinitialize page
                            }
                        });
                        // Each time the sheet opens, listItemsMc is replaced by a fresh list.
                        // The comment list keeps listItems.
                        listItemsMc = new ArrayList<>();
                        textView = mcCommentsSheet.findViewById(R.id.label_ac_no_comments);
                        recyclerView = mcCommentsSheet.findViewById(R.id.recycler_ac_comment_list);

                        recyclerView.setLayoutManager(new LinearLayoutManager(SingleChatActivity.this));
                        mRecyclerViewAdapter = new GroupPostAdapter(SingleChatActivity.this, listItemsMc);
                        recyclerView.setAdapter(mRecyclerViewAdapter);
                        // Page 1 is requested directly. The scroll listener asks for pageMc, then
                        // increments it and sets loadingMc until showResponseCC clears it.
                        loadVoters(memeId, 1);//initial load

                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                                int totalItemCount = linearLayoutManager.getItemCount();//get total number of items
                                // Loads five rows before the end: with 20 items, a last visible
                                // position of 15 gives 15 + 5 >= 20 and requests the next page.
                                boolean endHasBeenReached = linearLayoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;//checks if total item count reaches last item position
                                // With an empty list no further page is requested, so paging
                                // depends on page 1 having returned rows; offline scrolling
                                // requests nothing and does not advance pageMc.
                                if (totalItemCount > 0 && endHasBeenReached) {//if end has been reached and loading has not started.

                                    if (CheckInternet.isConnected(SingleChatActivity.this)) {
                                        if (!loadingMc) {
                                            loadVoters(memeId, pageMc);
                                            pageMc++;
                                            loadingMc = true;
                                        }
                                    }
                                }
                            }
                        });
                    }
                });

            }
        });
        //MC section

    }

    /**
     * Requests voters of post id through ChangeNumberViewModel, sending "mid" instead of "cid" and
     * a "type" of "2"; replies go to showResponseCC.
     */
    private void loadVoters(int id, int page_) {
        Map<String, String> mapLoadAC = new HashMap<>();
        mapLoadAC.put("a", "1");
        mapLoadAC.put("type", "2");
        mapLoadAC.put("uname", userId);
        mapLoadAC.put("mid", String.valueOf(id));
        mapLoadAC.put("page", String.valueOf(page_));
        mapLoadAC.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        viewModel.fetchAwardList(mapLoadAC).observe(this, response-> showResponseCC(response));
    }

    /**
     * Must run after setContentView because it looks views up by id. Extras are read through
     * getExtras(), so the Intent has to carry them. "anon", "check" and, depending on the path,
     * "type" and "mtype" are later compared with equals, so a missing one throws at that point.
     */
    private void initViews() {

        nightMode = MemeKernel.getInstance().isNightMode();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        linearLayoutManager = new LinearLayoutManager(this);

        URLimage = ISharedPreferenceUtil.getInstance().getString("imglink");

        memeImage = getIntent().getExtras().getString("meme");
        memeImageHeight = getIntent().getExtras().getString("height");
        memeImageWidth = getIntent().getExtras().getString("width");
        memeUsername = getIntent().getExtras().getString("name");
        memeCaption = getIntent().getExtras().getString("caption");
        memeVoteCount = getIntent().getExtras().getString("vote");
        memeLink = getIntent().getExtras().getString("url");
        memeTimestamp = getIntent().getExtras().getString("time");
        memeUserProfileImage = getIntent().getExtras().getString("dp");
        memeType = getIntent().getExtras().getString("mtype");
        adminId = getIntent().getExtras().getString("admin");
        memeUser = getIntent().getExtras().getString("user");
        memeId = getIntent().getExtras().getInt("id");
        memeFlag = getIntent().getExtras().getString("anon");
        memeVote = getIntent().getExtras().getString("check");
        memeDesc = getIntent().getExtras().getString("udesc");
        memeDip = getIntent().getExtras().getString("cover");
        memePoints = getIntent().getExtras().getString("points");
        memeRPoints = getIntent().getExtras().getString("rp");
        memeGroup = getIntent().getExtras().getString("gid");
        memeType_ = getIntent().getExtras().getString("type");
        viewType = getIntent().getExtras().getInt("viewType");

        /*============init||Toolbar||=====================================*/
        mToolbar = findViewById(R.id.toolbar_Group);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (nightMode) {
                // The caption is unescaped once and wrapped in a font tag whose color follows
                // nightMode; Html.fromHtml also interprets any markup inside the caption.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + CustomStringEscapeUtils.unescape(memeCaption) + " </font>"));
            } else {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + CustomStringEscapeUtils.unescape(memeCaption) + " </font>"));
            }
        }

        commentTextView = findViewById(R.id.edittext_single_chat_view);
        memeImageView = findViewById(R.id.image_single_meme_view);
        commentButton = findViewById(R.id.button_meme_comment);
        upButton = findViewById(R.id.button_meme_up);
        downButton = findViewById(R.id.button_meme_down);
        voteCountTextView = findViewById(R.id.label_meme_vote_count);
        viewCountTextView = findViewById(R.id.label_meme_view_count);
        dotButton = findViewById(R.id.button_meme_dot);
        sendButton = findViewById(R.id.send_section_section);
        commentsListView = findViewById(R.id.listView_meme_comments);
        feedListView = findViewById(R.id.listView_meme_main);

        //init tag
        upTag = "" + upButton.getTag();

        // Shows the "vote" extra as given; the vote handlers later parse this label as an int.
        voteCountTextView.setText(memeVoteCount);
        viewCountTextView.setText(viewType + " views");
        //init back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // Each list gets its own adapter of the same type, and both lists must exist before the
        // parsers or the send button append to them.
        listItems = new ArrayList<>();
        listItemsFeed = new ArrayList<>();
        adapterCC = new GroupPostListAdapter(SingleChatActivity.this, listItems);
        adapterFeed = new GroupPostListAdapter(SingleChatActivity.this, listItemsFeed);
        feedListView.setAdapter(adapterFeed);//setup feedListView
        commentsListView.setAdapter(adapterCC);//setup comments listView
        // Page 1 is requested before the rest of the setup; its reply comes back later through
        // LiveData and appends to listItems.
        loadCC(memeId, 1);//default commentsListView
        GroupDataFeedItems gData = new GroupDataFeedItems();
        // The two branches differ only in setAnon, 1 for an "anon" of "1" and 0 otherwise.
        // memeLink fills both sourceName and bannerUrl, and the caption is unescaped twice.
        if (memeFlag.equals("1")) {
            gData.setSourceName(memeLink);
            gData.setOwnerId(memePoints);
            gData.setDesc(memeDesc);
            gData.setLastUpdated(memeRPoints);
            gData.setName(memeUsername);
            gData.setPrivacy(memeUserProfileImage);
            gData.setMemberCount("null");
            gData.setBannerUrl(memeLink + "");
            gData.setImageUrl(memeDip);
            gData.setAdmin(CustomStringEscapeUtils.unescape(CustomStringEscapeUtils.unescape(memeCaption)));
            gData.setPhotoUrl(memeTimestamp);
            gData.setAnon(1);
            listItemsFeed.add(gData);
        } else {
            gData.setSourceName(memeLink);
            gData.setOwnerId(memePoints);
            gData.setDesc(memeDesc);
            gData.setLastUpdated(memeRPoints);
            gData.setName(memeUsername);
            gData.setPrivacy(memeUserProfileImage);
            gData.setMemberCount("null");
            gData.setBannerUrl(memeLink + "");
            gData.setImageUrl(memeDip);
            gData.setAdmin(CustomStringEscapeUtils.unescape(CustomStringEscapeUtils.unescape(memeCaption)));
            gData.setPhotoUrl(memeTimestamp);
            gData.setAnon(0);
            listItemsFeed.add(gData);
        }
        // Starting tags: "check" of "0" gives "bg1" and "bg3". Otherwise a "type" of "0" gives a
        // filled down button ("bg4") and any other value a filled up button ("bg2"). These are the
        // tag values the vote handlers test.
        if (memeVote.equals("0")) {//if meme has not been voted yet

            if (nightMode) {
                upButton.setImageResource(R.drawable.materialdn_feedlike);//set to unfill image
                upButton.setTag("bg1");//update tag initially
                downButton.setImageResource(R.drawable.materiallt_feeddislike);//set to unfill image
                downButton.setTag("bg3");//update tag
            } else {
                upButton.setImageResource(R.drawable.materiallt_feedlike);//set to unfill image
                upButton.setTag("bg1");//update tag initially
                downButton.setImageResource(R.drawable.materialdn_feeddislike);//set to unfill image
                downButton.setTag("bg3");//update tag
            }
        } else {//if meme has already been voted
            if (memeType_.equals("0")) {

                if (nightMode) {
                    downButton.setImageResource(R.drawable.materialdn_feeddislikefill);//set fill image
                    upButton.setImageResource(R.drawable.materialdn_feedlike);//set to unfill image
                    upButton.setTag("bg1");//update tag initially
                    downButton.setTag("bg4");
                } else {
                    downButton.setTag("bg4");
                    downButton.setImageResource(R.drawable.materialdn_feeddislikefill);//set fill image
                    upButton.setImageResource(R.drawable.materialdn_feedlike);
                    upButton.setTag("bg1");//update tag
                }
            } else {
                if (nightMode) {
                    upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                    downButton.setImageResource(R.drawable.materiallt_feeddislike);
                    downButton.setTag("bg3");
                    upButton.setTag("bg2");
                } else {
                    upButton.setImageResource(R.drawable.materialdn_feedlikefill);
                    downButton.setImageResource(R.drawable.materialdn_feeddislike);
                    downButton.setTag("bg3");
                    upButton.setTag("bg2");
                }
            }
        }

        // Initialize mention suggestions
        peopleList = new ArrayList<>();
        // The adapter is created here but only attached to commentTextView when a search reply
        // arrives.
        adapter = new PeopleSearchAdapter(SingleChatActivity.this, R.layout.layout_dip, R.id.label_dip_name, peopleList);//setup adapter
        // SpaceTokenizer splits the text on spaces, so a suggestion replaces just the word being
        // typed.
        commentTextView.setTokenizer(new SpaceTokenizer());//create tokenizers
        commentTextView.addTextChangedListener(new TextWatcher() {
            //conditional view for '@'
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For each space-separated word, one starting with '@' shows the drop-down and any
                // other hides it and empties peopleList. Later words override earlier ones, so the
                // last word decides: "hi @jo" leaves it shown.
                String data = s.toString();
                String[] temp = data.split(" ");
                for (String value : temp) {
                    if (value.startsWith("@")) {
                        commentTextView.showDropDown();
                    } else {
                        commentTextView.dismissDropDown();
                        peopleList.clear();
                    }
                }
                // A search is sent only when the whole text, with '@' removed, is one non-empty
                // word: "@jo" searches "jo", while "hi @jo" sends nothing. Picking a suggestion
                // also changes the text, so nothing is searched during completion.
                for (int i = 0; i < temp.length; i++) {
                    data = data.replace("@", "");
                    if (temp[i] != " ") {
                        if (!commentTextView.isPerformingCompletion()) {
                            if (!data.contains(" ")) {
                                if (!data.isEmpty()) {
                                    searchTag(data);
                                }
                            }
                        }
                    }
                }
                // Emptied after the request is sent; the reply arrives later through LiveData and
                // refills the list.
                peopleList.clear();//clear all data
            }
        });

        commentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the visible range reaches half the list: with 20 items,
                // a first visible item of 3 and 7 visible give 10 >= 10. The loading flag stops
                // repeat requests while one is pending, and the zero check skips the empty list.
                int halfScreen = totalItemCount / 2;
                if (firstVisibleItem + visibleItemCount >= halfScreen && totalItemCount != 0 && !loading) {
                    loadCC(memeId, page);
                    page = page + 1;
                    loading = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastItem = commentsListView.getLastVisiblePosition();
                    int header = commentsListView.getHeaderViewsCount();
                    int footer = commentsListView.getFooterViewsCount();
                    int itemCount = adapterCC.getCount();
                }
            }
        });
        //reset the VM policy to a default one without checks
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy applies to the whole process, not only this activity.
        StrictMode.setVmPolicy(builder.build());

        //---load meme image---
        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .load(URLimage + memeImage)
                .placeholder(R.drawable.ic_announcement_vector);
        // The image address is URLimage followed by memeImage; the placeholder shows until the
        // load finishes.
        requestBuilder.into(memeImageView);
        setupListeners();

    }

    @Override
    public void onBackPressed() {
        // Reached from the OKAY button after a delete reply as well as from the back key; it
        // defers to the default behavior.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_single_video_comment);
        initViews();
        // Only a fresh start, or one with an empty saved bundle, gets the synthetic tap on the
        // comment box.
        if(savedInstanceState == null || savedInstanceState.isEmpty ()){
            simulateTap(commentTextView);//simulate tap on load
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initViews, finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();//close this activity and return to preview activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
