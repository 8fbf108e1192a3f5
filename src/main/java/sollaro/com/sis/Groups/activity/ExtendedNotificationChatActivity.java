/*
 * Shows one group meme opened from a notification: the activity reads a "gid" extra and fetches
 * the meme's details into a header (image, caption, views, vote arrows, toolbar title). It also
 * fetches pages of comments into a second list, and lets the user comment, vote, award, report or
 * delete. Every server call builds a string map that carries the stored user id as "uname" and the
 * kernel token, sends it through the activity's GroupViewModel, and handles the reply in a
 * LiveData observer. The vote arrows keep their state in view tags, bg1/bg2 for the up arrow and
 * bg3/bg4 for the down arrow. parseMemeDetails sets these tags first, and the click and long-press
 * handlers then read and flip them locally. initViews wires everything in order: views, the
 * details request, toolbar, adapters, the first comment page, scroll paging, mention lookup and
 * finally the click listeners.
 */
package sollaro.com.sis.Groups.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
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
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyLongClickListener;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedAdapter2;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.adapter.PeopleSearchAdapter;
import sollaro.com.sis.Groups.utils.NestedListView;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.People;
import sollaro.com.sis.R;

public class ExtendedNotificationChatActivity extends AppCompatActivity {


    /**
     * Backing list of mentionAdapter; parseMentions appends to it, and searchMentions and the text
     * watcher clear it.
     */
    private List<People> peopleList;

    /**
     * Poster's id from the details response; the award goes to this id, and it stays null until
     * parseMemeDetails has run.
     */
    private String posterId;
    /**
     * Comment box; a space tokenizer plus mentionAdapter offer user suggestions for words typed
     * with '@'.
     */
    private MultiAutoCompleteTextView commentInput;
    /**
     * feedList shows the paged comments through feedAdapter; commentList shows the caption rows
     * that parseMemeDetails adds through commentAdapter.
     */
    private NestedListView feedList, commentList;

    /**
     * Scratch object that parseMentions replaces for each suggested person.
     */
    private People currentPerson;
    /**
     * Stays null until the details response has been parsed, so a delete started earlier sends a
     * null "gid".
     */
    private String memeId;

    private ImageView avatarView, mainImage;
    private PeopleSearchAdapter mentionAdapter;
    private EditText amountInput;
    private ImageButton awardButton, optionsButton;
    private ImageButton upvoteButton;
    private ImageButton downvoteButton;
    /**
     * Holds the score as plain integer text; the vote handlers parse it, add or subtract the vote
     * swing and write it back, so it is the only local copy of the count.
     */
    private TextView voteCount;
    private Toolbar toolbar;
    private String userId;
    /**
     * Loaded from the "userID" preference and sent as "uname" in every request; the options menu
     * also compares it with ownerName.
     */
    private String currentUserName;
    /**
     * Set to the poster's id, not a name, so the delete option shows only when the stored user id
     * equals the poster's id.
     */
    private String ownerName;
    /**
     * Caption rows for the top list, filled by parseMemeDetails.
     */
    private List<FeedItem> commentItems;
    /**
     * Scratch item that both parsers replace with a fresh FeedItem for each array entry; after
     * parseMemeDetails it holds the meme's own data.
     */
    private FeedItem currentItem;
    /**
     * Comment rows for the paged list; parseFeedResponse only appends, and onCommentPosted empties
     * it before a reload.
     */
    private List<FeedItem> feedItems;
    private FeedAdapter2 feedAdapter, commentAdapter;

    private OutputStream outputStream = null;
    private int chatId;
    /**
     * The intent's "gid"; every request except the mention search sends it as "cid".
     */
    private int groupId;
    /**
     * Item count at which the scroll listener last asked for a page; starting at 0 means the empty
     * list's first onScroll (0 items, 0 total) requests nothing.
     */
    private int lastScrollPosition;
    /**
     * Next page to fetch when the list is scrolled to its end; starts at 2 because page 1 is
     * fetched directly by initViews and onCommentPosted.
     */
    private int pageNumber = 2;
    private Double awardAmount;
    /**
     * Label of the checked report option; as a field it keeps its value between openings of the
     * report sheet.
     */
    private String reportReason;
    private String commentText;

    private TextView viewsCount, postButton;

    private String groupName;
    private String posterName;

    /**
     * Read once in initViews; it picks which arrow drawables the vote code and header use.
     */
    private boolean darkMode;
    private String upvoteTag;
    private String imageBaseUrl;

    private String initialCount;
    private String imagePath;

    /**
     * Set true when the scroll listener asks for a page and back to false by onFeedResponse when a
     * non-null page arrives.
     */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before initViews, which finds every view by id and
        // dereferences them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extended_notification_chat);

        initViews();
    }

    /**
     * add comment from client-side
     */
    private void postComment(int memeId, String comment) {
        // Callers pass the intent's gid as memeId, so the comment is stored under the same id the
        // comment list is loaded with.
        Map<String, String> commentFields = new HashMap<>();
        commentFields.put("cid", String.valueOf(memeId));
        commentFields.put("comment", comment);
        // "user" is the post owner's id (posterId, from the post's details), as the other chat
        // screens send it.
        commentFields.put("user", posterId);
        commentFields.put("uname", currentUserName);
        // The token is read per request from the kernel singleton, not cached in this activity.
        commentFields.put("token", MemeKernel.getInstance().getToken());

        // The reply is a String; onCommentPosted reloads page 1 only when it is non-null, so a
        // null reply leaves the list as it is.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .postCc(commentFields).observe(this, response -> onCommentPosted(response));

    }

    /**
     * parse meme details and fill the header
     */
    private void parseMemeDetails(JSONObject detailsResponse) {
        // Each JSON lookup here uses get..., which throws JSONException on a missing key; that
        // jumps to the catch, and anything already set on the header or added to commentItems
        // stays.
        try {
            // optJSONArray gives null when "a" is missing or not an array, so such a response
            // leaves the header unchanged.
            JSONArray memeArray = detailsResponse.optJSONArray("a");
            if (memeArray != null && memeArray.length() > 0) {
                // Each entry overwrites the header and appends one caption row, so a response with
                // two entries shows the second meme's header above two caption rows.
                for (int i = 0; i < memeArray.length(); i++) {
                    currentItem = new FeedItem();
                    JSONObject memeObj = memeArray.getJSONObject(i);
                    // The meme itself sits under chats.row, and each other part (date, check,
                    // votes, user_info) is its own object with a "row" member.
                    JSONObject chatsRow = memeObj.getJSONObject("chats").getJSONObject("row");
                    String caption = chatsRow.getString("cap");
                    String imgLink = chatsRow.getString("img");
                    String anon = chatsRow.getString("anon");
                    String views = chatsRow.getString("views");
                    // The group of this meme, which the delete request sends as "gid".
                    memeId = chatsRow.getString("gid");
                    // The server's views value is shown with " views" appended, e.g. "12 views".
                    viewsCount.setText(views + " views");
                    String date = memeObj.getJSONObject("date").getString("row");
                    JSONObject checkObj = memeObj.getJSONObject("check");
                    // check.row tells whether this user voted ("0" means no vote), and check.type
                    // tells which way.
                    String myVote = checkObj.getString("row");
                    String lastTypeOfVote = checkObj.getString("type");
                    currentItem.setMyVote(myVote);
                    currentItem.setVoteType(lastTypeOfVote);
                    String votes = memeObj.getJSONObject("votes").getString("row");
                    JSONObject userInfoRow = memeObj.getJSONObject("user_info").getJSONObject("row");
                    posterName = userInfoRow.getString("uname");
                    posterId = userInfoRow.getString("id");
                    // Copying the poster's id here is what makes the delete option in
                    // setupOptionsMenu visible to the owner.
                    ownerName = posterId;
                    String dp = userInfoRow.getString("dp");
                    // The title uses the light-theme colour whatever darkMode is, replacing the
                    // one set in initViews.
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + CustomStringEscapeUtils.unescape(caption) + " </font>"));

                    // The poster's name is shown with an '@' prefix, e.g. "@sam".
                    currentItem.setName("@" + posterName);
                    // The id and anon values must be numeric strings for parseInt.
                    currentItem.setId(Integer.parseInt(posterId));
                    currentItem.setImage(imgLink);
                    currentItem.setProfilePic(dp);
                    currentItem.setAnonymous(Integer.parseInt(anon));
                    currentItem.setTimeStamp(date);
                    currentItem.setUserId(null);
                    currentItem.setVotes(votes);


                    // The image link in the response is relative and is appended to the "imglink"
                    // preference; Glide shows the placeholder until it loads.
                    Glide.with(this).load(imageBaseUrl + imgLink).placeholder(R.drawable.post_slide_2).into(mainImage);
                    voteCount.setText(votes);
                    // myVote "0" makes both arrows neutral (bg1, bg3). Otherwise type "0" is read
                    // as a downvote (bg4, red down arrow) and any other type as an upvote (bg2,
                    // green up arrow). These tags are the only vote state the click handlers read.
                    if (myVote.equals("0")) {
                        if (darkMode) {
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                            upvoteButton.setTag("bg1");
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);
                            downvoteButton.setTag("bg3");
                        } else {
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                            upvoteButton.setTag("bg1");
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                            downvoteButton.setTag("bg3");
                        }
                    } else if (lastTypeOfVote.equals("0")) {
                        if (darkMode) {
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red_24dp);
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                            upvoteButton.setTag("bg1");
                            downvoteButton.setTag("bg4");
                        } else {
                            downvoteButton.setTag("bg4");
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red_24dp);
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                            upvoteButton.setTag("bg1");
                        }
                    } else {
                        if (darkMode) {
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);
                            downvoteButton.setTag("bg3");
                            upvoteButton.setTag("bg2");
                        } else {
                            upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                            downvoteButton.setTag("bg3");
                            upvoteButton.setTag("bg2");
                        }
                    }

                    //---------------------show caption as the first item
                    FeedItem item = new FeedItem();
                    // The caption row is shown as if written by the current user: "by" is the
                    // stored user id and the name and user id come from the "userName" preference.
                    item.setBy(currentUserName);
                    item.setPoints("");
                    item.setUserDesc("");
                    item.setCommentCount("");

                    item.setName(ISharedPreferenceUtil.getInstance().getString("userName"));
                    item.setImage("");
                    item.setAttachment("null");
                    item.setUserId("" + ISharedPreferenceUtil.getInstance().getString("userName"));
                    item.setCover("");
                    // The caption goes through unescape twice, so two layers of escaping are
                    // removed before it is shown.
                    item.setStatus(CustomStringEscapeUtils.unescape(CustomStringEscapeUtils.unescape(caption)));
                    item.setTimeStamp(date);

                    // This row feeds the top list through commentAdapter, which was built on this
                    // same list in initViews.
                    commentItems.add(item);
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed; the screen keeps whatever was filled before the failure.
            e.getCause();
            e.printStackTrace();
        }
    }

    /**
     * parse mention suggestions
     */
    private void parseMentions(JSONObject peopleResult) {
        try {
            // Each entry holds users.row with the name, picture and verified flag of one match.
            JSONArray tagArray = peopleResult.optJSONArray("a");
            if (tagArray != null && tagArray.length() > 0) {
                for (int i = 0; i < tagArray.length(); i++) {
                    currentPerson = new People();
                    JSONObject tagObject = tagArray.getJSONObject(i);
                    JSONObject userRow = tagObject.getJSONObject("users").getJSONObject("row");
                    String name = userRow.getString("uname");
                    String image = userRow.getString("dp");
                    String veri = userRow.getString("veri");

                    //set vars in object
                    currentPerson.setName(name);
                    // Name, picture and verified flag are stored as the strings the server sent.
                    currentPerson.setImage(image);
                    currentPerson.setVerified(veri);

                    //add object to list
                    peopleList.add(currentPerson);
                    // Threshold 1 lets the dropdown open after one typed character; the adapter is
                    // reattached and notified after each person, so the suggestions refresh as the
                    // list grows.
                    commentInput.setThreshold(1);
                    commentInput.setAdapter(mentionAdapter);
                    mentionAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends parsing silently; people added before it remain as
            // suggestions.
            e.getCause();
        }
    }

    /**
     * Shows the server's reply text in a bottom sheet with a single OKAY button that closes it; a
     * null reply shows nothing.
     */
    private void showReportResult(String sData) {
        if (sData != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(sData)
                    .addButton("OKAY",
                            -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .show();
        }
    }

    /**
     * report a meme if you don't like it
     */
    private void reportMeme(int memeId, String type) {
        // "desc" carries either a fixed reason label or the user's own text; callers pass the
        // intent's gid as memeId.
        Map<String, String> reportFields = new HashMap<>();
        reportFields.put("desc", type);
        reportFields.put("cid", String.valueOf(memeId));
        reportFields.put("uname", currentUserName);
        reportFields.put("token", MemeKernel.getInstance().getToken());

        // The reply text, if any, is shown to the user through showReportResult.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .reportChat(reportFields).observe(this, response -> {
            showReportResult(response);
        });
    }

    /**
     * vote on the meme, "1" for upvote and "0" for downvote
     */
    private void voteMeme(int cid, String type) {
        // Only sends the vote; the handlers have already changed the arrows and count, and the
        // empty observer ignores the reply, so the screen keeps the local change whatever the
        // server answers.
        Map<String, String> votingFields = new HashMap<>();
        votingFields.put("cid", String.valueOf(cid));
        votingFields.put("type", type);
        votingFields.put("uname", currentUserName);
        votingFields.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(GroupViewModel.class)
                .voteChat(votingFields).observe(this, response -> {
        });
    }

    /**
     * Same OKAY sheet as showReportResult, used for the award reply.
     */
    private void showAwardResult(String sData) {
        if (sData != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(sData)
                    .addButton("OKAY",
                            -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .show();
        }
    }

    /**
     * award MC's to user's memes
     */
    private void sendAward(String userID, int groupID, double amount) {
        // The amount is written with String.valueOf(double), so 25 is sent as "25.0"; "cid" gets
        // the group id and "uid" the poster's id.
        Map<String, String> awardFields = new HashMap<>();
        awardFields.put("cid", String.valueOf(groupID));
        awardFields.put("uid", userID);
        awardFields.put("amt", String.valueOf(amount));
        awardFields.put("uname", currentUserName);
        awardFields.put("token", MemeKernel.getInstance().getToken());

        // The reply text is shown through showAwardResult; a null reply shows nothing.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .sendGmc(awardFields).observe(this, response -> {
            showAwardResult(response);
        });
    }

    /**
     * Called last in initViews, after every view field is found, because each setup method
     * attaches a listener to one of those views.
     */
    private void setupListeners() {

        setupAwardButton();
        setupOptionsMenu();
        setupSendComment();
        setupUpvote();
        setupImageZoom();
        setupDownvote();
    }

    /**
     * A null response adds nothing and leaves isLoading set, so the flag stays true after a failed
     * page.
     */
    private void onFeedResponse(JSONObject response) {
        if (response != null) {
            parseFeedResponse(response);
            isLoading = false;
        }
    }

    /**
     * A null reply leaves the header with its layout defaults.
     */
    private void onMemeDetailsResponse(JSONObject response) {
        if (response != null) {
            parseMemeDetails(response);
        }
    }

    /**
     * A null reply leaves the current suggestions unchanged.
     */
    private void onMentionsResponse(JSONObject response) {
        if (response != null) {
            parseMentions(response);
        }
    }

    /**
     * Runs when the comment request returns a non-null reply.
     */
    private void onCommentPosted(String response) {
        if (response != null) {
            //reload list
            feedItems.clear();//clear list
            feedAdapter.notifyDataSetChanged();
            loadFeedPage(groupId, 1);//load 1st page
        }
    }

    /**
     * load feed comments
     */
    private void loadFeedPage(int chatId, int pageNumber) {

        // registerForContextMenu runs on every page load; it sets the activity as the list's
        // context-menu listener each time.
        registerForContextMenu(feedList);
        Map<String, String> feedData = new HashMap<>();
        // Pages are numbered from 1, and every page request uses the same "cid", the intent's gid.
        feedData.put("a", "1");
        feedData.put("page", String.valueOf(pageNumber));
        feedData.put("cid", String.valueOf(chatId));
        feedData.put("uname", currentUserName);
        feedData.put("token", MemeKernel.getInstance().getToken());

        // Each call observes its own result, and each page's rows are appended in the order the
        // replies are handled.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .fetchCc(feedData).observe(this, response -> {
            onFeedResponse(response);
        });
    }

    /**
     * load meme details based on activity param passed
     */
    private void loadMemeDetails(int chatId) {
        // Called once from initViews with the intent's gid; parseMemeDetails turns the reply into
        // the header and the caption row.
        Map<String, String> memeData = new HashMap<>();
        memeData.put("a", "1");
        memeData.put("cid", String.valueOf(chatId));
        memeData.put("uname", currentUserName);
        memeData.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(GroupViewModel.class)
                .fetchScm(memeData).observe(this, response -> {
            onMemeDetailsResponse(response);
        });

    }

    /**
     * search users to mention in the AutocompleteTextView
     */
    private void searchMentions(String tagLabel) {

        // Empty words come from split on leading or repeated spaces, e.g. " @jo".split(" ") gives
        // ["", "@jo"], and the empty one stops here with no request.
        if (tagLabel.isEmpty()) {
            return;
        }
        // An '@' word is sent without the sign and clears the old suggestions first; any other
        // word is sent whole and keeps them.
        if (Character.toLowerCase(tagLabel.charAt(0)) == '@') {
            tagLabel = tagLabel.substring(1);
            peopleList.clear();
        }
        Map<String, String> tagFields = new HashMap<>();
        tagFields.put("a", "1");
        tagFields.put("search", tagLabel);
        tagFields.put("uname", currentUserName);
        tagFields.put("token", MemeKernel.getInstance().getToken());

        // Each word triggers its own request; parseMentions adds that word's matches to peopleList
        // when the reply is handled.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .fetchTags(tagFields).observe(this, response -> {
            onMentionsResponse(response);
        });
    }

    /**
     * parse feed comments
     */
    private void parseFeedResponse(JSONObject responseObj) {
        // Each page reply holds an "a" array whose entries each pair a comment with its author and
        // a count.
        try {
            // A missing or empty "a" array adds no rows.
            JSONArray feedArray = responseObj.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    currentItem = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    //comment section
                    JSONObject commentObj = feedObj.getJSONObject("com");
                    // com.row gives the comment's id, its "by" value and its text.
                    JSONObject commentRow = commentObj.getJSONObject("row");
                    String cid = commentRow.getString("cid");
                    String by = commentRow.getString("by");
                    String comment = commentRow.getString("comment");
                    currentItem.setBy(by);
                    String date = feedObj.getJSONObject("date").getString("row");
                    //user info section
                    JSONObject userInfoObj = feedObj.getJSONObject("user_info");
                    // user_info.row describes the comment's author: name, picture, id,
                    // description, cover and points.
                    JSONObject userInfoRow = userInfoObj.getJSONObject("row");
                    String uname = userInfoRow.getString("uname");
                    String dp = userInfoRow.getString("dp");
                    String uid = userInfoRow.getString("id");
                    String userDesc = userInfoRow.getString("desc");
                    String cover = userInfoRow.getString("cover");
                    String points = userInfoRow.getString("points");
                    currentItem.setCover(cover);
                    // Every comment row is created with flag "0" and the attachment string "null".
                    currentItem.setFlag("0");
                    currentItem.setPoints(points);
                    currentItem.setUserDesc(userDesc);

                    //comment collection
                    JSONObject collObject = feedObj.getJSONObject("coll");
                    // coll.row.count is stored as the row's comment count.
                    String commentsCount = collObject.getJSONObject("row").getString("count");
                    currentItem.setCommentCount(commentsCount);//set comment count

                    // The row's id is the comment id (cid), not the author's id, which goes into
                    // userId.
                    currentItem.setId(Integer.valueOf(cid));
                    currentItem.setName(uname);
                    currentItem.setImage(dp);
                    currentItem.setAttachment("null");
                    currentItem.setUserId(uid);
                    currentItem.setStatus(CustomStringEscapeUtils.unescape(comment));
                    currentItem.setTimeStamp(date);

                    feedItems.add(currentItem);
                    // The adapter is notified after each row, so rows appear one by one while a
                    // page is parsed.
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // The catch covers any Exception, including a non-numeric cid; rows added before the
            // failing entry stay in the list.
            e.getCause();
        }
    }

    /**
     * setup on-click listener for post button to send comments
     */
    private void setupSendComment() {

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is read once; both the empty check and the escaped copy come from
                // it.
                final String commentContent = commentInput.getText().toString();
                Log.e("to3", commentContent);
                // escapeJava turns a typed line break into the two characters backslash and n,
                // which the replace below changes into a space, so "hi" and "there" on two lines
                // are sent as "hi there".
                commentText = StringEscapeUtils.escapeJava(commentContent);

                // The check is on the raw text, so a comment of only spaces passes and is sent.
                if (!commentContent.equals("")) {
                    if (CheckInternet.isConnected(ExtendedNotificationChatActivity.this)) {
                        commentText = commentText.replace("\\n", " ");
                        Log.e("ms", commentText);

                        // The comment is sent under the intent's gid, the same id the comment list
                        // is loaded with.
                        postComment(groupId, commentText);

                        // The box is cleared as soon as the request is sent, before any reply
                        // arrives.
                        commentInput.setText("");
                        // The page counter is reset here; onCommentPosted clears the list and
                        // fetches the fresh page 1 once the comment is stored.
                        pageNumber = 2;
                    } else {
                        // With no connection nothing is sent and the typed text stays in the box.
                        CustomDialogBox.showNoInternetSheet(ExtendedNotificationChatActivity.this);
                    }

                } else
                    Toast.makeText(getBaseContext(), "Please enter a comment first!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * setup on-click listener for options button which when clicked opens a menu
     * with delete and report options
     */
    private void setupOptionsMenu() {

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu sheet is built on every click, so its listeners always capture the
                // current views.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedNotificationChatActivity.this);
                View sheetView = LayoutInflater.from(ExtendedNotificationChatActivity.this).inflate(R.layout.menu_options, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                LinearLayout deleteLayout = (LinearLayout) sheetView.findViewById(R.id.deleteMenu);
                LinearLayout reportLayout = (LinearLayout) sheetView.findViewById(R.id.reportMenu);

                // ownerName is null until the details arrive, and equals then returns false, so
                // the delete option stays hidden until then.
                if (!currentUserName.equals(ownerName)) {
                    deleteLayout.setVisibility(View.GONE);//hide because you are not the owner to delete the chat
                }

                // The listener is attached even when the option is hidden; a GONE view gets no
                // clicks.
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The menu sheet is closed before the confirmation opens.
                        mBottomSheetDialog.dismiss();
                        //pop-up asking to delete the meme
                        new CFAlertDialog.Builder(ExtendedNotificationChatActivity.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Delete Meme")
                                .setMessage("Do you want to delete this meme?")
                                .addButton("YES",
                                        -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> {
                                            // deleteMeme takes (int, String): the intent's gid
                                            // goes out as "cid" and the memeId field, read from
                                            // the chat row, as "gid".
                                            deleteMeme(groupId, memeId);
                                            dialog.dismiss();
                                        })
                                .addButton("NO",
                                        -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                        })
                                .show();
                    }
                });

                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu sheet is closed before the report sheet opens.
                        mBottomSheetDialog.dismiss();
                        // This local shadows the menu sheet; the submit button below dismisses
                        // this report sheet.
                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedNotificationChatActivity.this);
                        View sheetView = LayoutInflater.from(ExtendedNotificationChatActivity.this).inflate(R.layout.menu_report, null);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();

                        RadioGroup rGroup = (RadioGroup) sheetView.findViewById(R.id.reportRulesGroup);
                        Button button = (Button) sheetView.findViewById(R.id.buttonSubmitReason);
                        EditText et = (EditText) sheetView.findViewById(R.id.othersEdit);
                        //check which radio button is clicked
                        rGroup.clearCheck();
                        // clearCheck runs before this listener is attached, so it fires no
                        // callback and reportReason keeps any value from an earlier opening.
                        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Each radio id maps to a fixed label that is sent as "desc"; only
                                // "Others" shows the free-text box, and it is the label the submit
                                // button checks for.
                                switch (checkedId) {
                                    case R.id.spreadingHate:
                                        reportReason = "Spreading hatespeech";
                                        et.setVisibility(View.GONE);
                                        break;
                                    case R.id.nearOffensive:
                                        reportReason = "Over the line offensive";
                                        et.setVisibility(View.GONE);
                                        break;
                                    case R.id.inappropriate:
                                        reportReason = "Inappropriate for the feed";
                                        et.setVisibility(View.GONE);
                                        break;
                                    case R.id.fakeJunk:
                                        reportReason = "Fake News";
                                        et.setVisibility(View.GONE);
                                        break;
                                    case R.id.copyRights:
                                        reportReason = "Copied/NOC";
                                        et.setVisibility(View.GONE);
                                        break;
                                    case R.id.otherReason:
                                        reportReason = "Others";
                                        et.setVisibility(View.VISIBLE);
                                        break;


                                }
                            }
                        });

                        //for not to close the bottom sheet while edittext scroll and touch
                        et.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent motionEvent) {
                                // Stops the bottom sheet from taking over the scroll while a
                                // finger is on the box, then gives control back on ACTION_UP;
                                // returning false lets the EditText still handle the touch.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                return false;
                            }
                        });

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // No reason picked: the user is asked to choose one and nothing is
                                // sent.
                                if (reportReason == null) {
                                    Toast.makeText(ExtendedNotificationChatActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                                } else if (!reportReason.equals("Others")) {
                                    // With no connection the report sheet stays open, so the user
                                    // can retry.
                                    if (CheckInternet.isConnected(ExtendedNotificationChatActivity.this)) {
                                        reportMeme(groupId, reportReason);
                                        mBottomSheetDialog.dismiss();
                                    } else {
                                        CustomDialogBox.showNoInternetSheet(ExtendedNotificationChatActivity.this);
                                    }
                                } else {//if other radio is selected
                                    // The length check counts untrimmed characters, so "  ab"
                                    // (length 4) passes and "ab" is sent, while "abc" is refused.
                                    if (et.length() > 3) {
                                        if (CheckInternet.isConnected(ExtendedNotificationChatActivity.this)) {
                                            reportMeme(groupId, et.getText().toString().trim());
                                            mBottomSheetDialog.dismiss();
                                        } else {
                                            CustomDialogBox.showNoInternetSheet(ExtendedNotificationChatActivity.this);
                                        }
                                    } else {
                                        Toast.makeText(ExtendedNotificationChatActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same OKAY sheet as the other results, used for the delete reply.
     */
    private void showDeleteResult(String sData) {
        if (sData != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(sData)
                    .addButton("OKAY",
                            -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .show();
        }
    }

    /**
     * DELETE meme from client-side
     */
    private void deleteMeme(int memeId, String groupId) {

        //make a request to server
        Map<String, String> deleteFields = new HashMap<>();
        // "cid" and "gid" are filled from the two parameters in the order setupOptionsMenu passes
        // them.
        deleteFields.put("cid", String.valueOf(memeId));
        deleteFields.put("gid", groupId);
        deleteFields.put("uname", currentUserName);
        deleteFields.put("token", MemeKernel.getInstance().getToken());

        // The reply text is shown through showDeleteResult; a null reply shows nothing.
        new ViewModelProvider(this).get(GroupViewModel.class)
                .deleteMeme(deleteFields).observe(this, response -> {
            showDeleteResult(response);
        });
    }

    /**
     * zoom on the main image; a long press toggles the upvote
     */
    private void setupImageZoom() {

        // Zoomy adds zoom to the main image; its long press repeats the upvote button's logic,
        // with a connectivity check added.
        new Zoomy.ZoomyBuilder(this).target(mainImage)
                .longPressListener(new ZoomyLongClickListener() {
                    @Override
                    public void onLongPress(View view) {

                        // The tags set by parseMemeDetails and the vote handlers decide which
                        // branch runs: bg1 means not upvoted, bg4 means downvoted.
                        final String up = upvoteButton.getTag().toString();
                        String down = downvoteButton.getTag().toString();

                        if (CheckInternet.isConnected(ExtendedNotificationChatActivity.this)) {
                            // Not upvoted: the branch depends on whether the down arrow is active.
                            if (up.equals("bg1")) {

                                if (down.equals("bg4")) {

                                    //downvote up and current downvoted down

                                    if (darkMode) {
                                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);
                                        downvoteButton.setTag("bg3");

                                        // vc already adds 1 and the text shows vc + 1, so
                                        // switching from a downvote to an upvote moves the count
                                        // by 2, e.g. -3 becomes -1.
                                        int vc = Integer.parseInt(voteCount.getText().toString()) + 1;//get value from votes


                                        upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                                        voteMeme(groupId, "1");
                                        upvoteButton.setTag("bg2");
                                        voteCount.setText(vc + 1 + "");
                                    } else {
                                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                                        downvoteButton.setTag("bg3");

                                        int vc = Integer.parseInt(voteCount.getText().toString()) + 1;//get value from votes


                                        upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                                        voteMeme(groupId, "1");
                                        upvoteButton.setTag("bg2");
                                        voteCount.setText(vc + 1 + "");
                                    }


                                } else {
                                    //neutral to upvote
                                    upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                                    // A neutral state moves to an upvote and the count goes up by
                                    // 1, e.g. 4 becomes 5.
                                    voteMeme(groupId, "1");
                                    upvoteButton.setTag("bg2");
                                    int vc = Integer.parseInt(voteCount.getText().toString()) + 1;
                                    voteCount.setText(vc + "");
                                }
                            } else {
                                //already upvoted so make nuetral
                                if (darkMode) {
                                    upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                                    downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);

                                    // Removing an upvote sends the same type "1" request as adding
                                    // one; only the local tag and count tell the two apart.
                                    voteMeme(groupId, "1");
                                    upvoteButton.setTag("bg1");
                                    // Removing an upvote lowers the count by 1, e.g. 5 becomes 4.
                                    int vc = Integer.parseInt(voteCount.getText().toString()) - 1;
                                    voteCount.setText(vc + "");
                                } else {
                                    upvoteButton.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                                    downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                                    voteMeme(groupId, "1");
                                    upvoteButton.setTag("bg1");
                                    int vc = Integer.parseInt(voteCount.getText().toString()) - 1;
                                    voteCount.setText(vc + "");
                                }

                            }
                        } else {
                            // With no connection the arrows, tags and count stay as they were.
                            CustomDialogBox.showNoInternetSheet(ExtendedNotificationChatActivity.this);
                        }

                    }
                }).register();


    }

    /**
     * Down arrow handler; unlike the long press it does not check connectivity before sending.
     */
    private void setupDownvote() {

        downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bg3 means the user has not downvoted; the nested check looks for an upvote that
                // must be undone first.
                if (downvoteButton.getTag().equals("bg3")) {
                    if (upvoteButton.getTag().equals("bg2")) {

                        //downvote down current upvoted up
                        if (darkMode) {
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red_24dp);


                            // dvc already subtracts 1 and the text shows dvc - 1, so switching
                            // from an upvote to a downvote moves the count by 2, e.g. 4 becomes 2.
                            int dvc = Integer.parseInt(voteCount.getText().toString()) - 1;

                            voteMeme(groupId, "0");
                            downvoteButton.setTag("bg4");

                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                            upvoteButton.setTag("bg1");
                            voteCount.setText(dvc - 1 + "");
                        } else {
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red_24dp);


                            int dvc = Integer.parseInt(voteCount.getText().toString()) - 1;

                            voteMeme(groupId, "0");
                            downvoteButton.setTag("bg4");

                            upvoteButton.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                            upvoteButton.setTag("bg1");
                            voteCount.setText(dvc - 1 + "");
                        }

                    } else {
                        //neutral to downvote
                        String vc = voteCount.getText().toString();
                        // A neutral state moves to a downvote and the count goes down by 1, e.g. 3
                        // becomes 2.
                        voteMeme(groupId, "0");
                        downvoteButton.setTag("bg4");
                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red_24dp);

                        int curv = Integer.parseInt(vc) - 1;
                        voteCount.setText(curv + "");
                    }

                } else {
                    // Already downvoted: both arrows go neutral and type "0" is sent again, as
                    // when downvoting.
                    if (darkMode) {
                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);
                        upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                        upvoteButton.setTag("bg1");
                        //already downvoted so make neutral

                        voteMeme(groupId, "0");
                        downvoteButton.setTag("bg3");
                        // Undoing a downvote raises the count by 1, e.g. 2 becomes 3.
                        int cd = Integer.parseInt(voteCount.getText().toString()) + 1;
                        voteCount.setText(cd + "");
                    } else {
                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                        upvoteButton.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                        upvoteButton.setTag("bg1");
                        //already downvoted so make neutral

                        voteMeme(groupId, "0");
                        downvoteButton.setTag("bg3");
                        int cd = Integer.parseInt(voteCount.getText().toString()) + 1;
                        voteCount.setText(cd + "");
                    }
                }

            }
        });

    }

    /**
     * Up arrow handler; it follows the same tag rules as the long press on the image but does not
     * check connectivity.
     */
    private void setupUpvote() {
        upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // bg1 means the user has not upvoted; the nested check looks for a downvote to
                // undo.
                if (upvoteButton.getTag().equals("bg1")) {
                    if (downvoteButton.getTag().equals("bg4")) {

                        //downvote up current downvoted down
                        if (darkMode) {
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);
                            downvoteButton.setTag("bg3");
                            // vc already adds 1 and the text shows vc + 1, so a downvote turned
                            // into an upvote moves the count by 2, e.g. 0 becomes 2.
                            int vc = Integer.parseInt(voteCount.getText().toString()) + 1;//get value from votes

                            upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                            voteMeme(groupId, "1");
                            upvoteButton.setTag("bg2");
                            voteCount.setText(vc + 1 + "");
                        } else {
                            downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);
                            downvoteButton.setTag("bg3");
                            int vc = Integer.parseInt(voteCount.getText().toString()) + 1;//get value from votes

                            upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                            voteMeme(groupId, "1");
                            upvoteButton.setTag("bg2");
                            voteCount.setText(vc + 1 + "");
                        }

                    } else {
                        //neutral to upvote
                        upvoteButton.setImageResource(R.drawable.ic_arrow_upvot_green_24dp);
                        // A neutral state moves to an upvote, raising the count by 1.
                        voteMeme(groupId, "1");
                        upvoteButton.setTag("bg2");
                        int vc = Integer.parseInt(voteCount.getText().toString()) + 1;
                        voteCount.setText(vc + "");
                    }
                } else {
                    //already upvoted so make nuetral
                    if (darkMode) {
                        upvoteButton.setImageResource(R.drawable.ic_arrow_upward_dark);
                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_dark_theme);

                        // Undoing an upvote sends type "1" again and lowers the count by 1.
                        voteMeme(groupId, "1");
                        upvoteButton.setTag("bg1");
                        int vc = Integer.parseInt(voteCount.getText().toString()) - 1;
                        voteCount.setText(vc + "");

                    } else {
                        upvoteButton.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                        downvoteButton.setImageResource(R.drawable.ic_arrow_downward_black_24dp);

                        voteMeme(groupId, "1");
                        upvoteButton.setTag("bg1");
                        int vc = Integer.parseInt(voteCount.getText().toString()) - 1;
                        voteCount.setText(vc + "");
                    }

                }
            }
        });
    }

    /**
     * Award flow: a bottom dialog with an amount box sends the amount to the poster.
     */
    private void setupAwardButton() {

        awardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount view is inflated on every click, and amountInput is pointed at the
                // newest one that the SEND callback reads.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_award_sheet, null);
                amountInput = view.findViewById(R.id.amountInput);

                new BottomDialog.Builder(ExtendedNotificationChatActivity.this)
                        .setTitle("Send MC's to " + posterName)
                        .setIcon(R.drawable.ic_launcher_round)
                        .setContent("Show your love by supporting fellow MemeChat memers by sending MC's. This amount will be deducted from your MemeChat wallet and your name will be showcased in Awards List for this meme.")
                        .setCustomView(view)
                        .setNegativeText("VIEW AWARD LIST").setNegativeTextColorResource(R.color.colorPrimaryDark).onNegative(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(BottomDialog dialog) {


                    }
                }).setPositiveText("SEND").setPositiveBackgroundColorResource(R.color.colorPrimaryDark).setPositiveTextColorResource(android.R.color.white).onPositive(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(final BottomDialog dialog) {
                        try {
                            // Input that is not a number, such as "" or "abc", throws
                            // NumberFormatException, which the catch below swallows, so nothing is
                            // sent and no message is shown.
                            awardAmount = Double.parseDouble(amountInput.getText().toString());
                            // Zero passes this check and is sent; a negative amount such as -5
                            // only shows the warning.
                            if (awardAmount >= 0) {
                                //send
                                sendAward(posterId, groupId, awardAmount);

                            } else {
                                //warn
                                Toast.makeText(ExtendedNotificationChatActivity.this, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.getCause();
                        }
                    }
                }).show();
            }
        });

    }

    /**
     * initialize all views
     */
    private void initViews() {

        // Dark mode, the user id and the image base URL are read once here; later preference
        // changes do not reach this screen.
        darkMode = MemeKernel.getInstance().isDarkMode();
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userID");
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        peopleList = new ArrayList<>();

        feedList = (NestedListView) findViewById(R.id.commentListView);
        commentList = (NestedListView) findViewById(R.id.postComment);
        viewsCount = (TextView) findViewById(R.id.viewsCount);
        awardButton = (ImageButton) findViewById(R.id.awardButton);
        upvoteButton = (ImageButton) findViewById(R.id.upvoteButton);
        downvoteButton = (ImageButton) findViewById(R.id.downvoteButton);
        voteCount = (TextView) findViewById(R.id.imageLikeCounter);
        avatarView = (ImageView) findViewById(R.id.imagePerson);
        postButton = (TextView) findViewById(R.id.postChat);
        mainImage = (ImageView) findViewById(R.id.mainImage);
        optionsButton = (ImageButton) findViewById(R.id.optionsButton);
        commentInput = (MultiAutoCompleteTextView) findViewById(R.id.chatInput);

        // Bundle.getInt returns 0 when "gid" is absent, so a missing extra loads and posts to id
        // 0.
        Bundle postBundle = getIntent().getExtras();
        groupId = postBundle.getInt("gid");
        // The details request goes out before the lists exist, but LiveData only delivers to this
        // observer once the activity is started, after onCreate returns.
        loadMemeDetails(groupId);

        //keyboard not focussed in layout
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Copies the up arrow's layout tag as a string; a null tag becomes "null".
        upvoteTag = upvoteButton.getTag() + "";

        //initial likes count
        voteCount.setText(initialCount);

        toolbar = (Toolbar) findViewById(R.id.chatToolbar);
        // The title is set from groupName here; parseMemeDetails later replaces it with the meme's
        // caption.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Dark mode uses a white title; light mode uses a dark title and also sets the
            // app-wide default night mode to off.
            if (darkMode)
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + CustomStringEscapeUtils.unescape(groupName) + " </font>"));
            else {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + CustomStringEscapeUtils.unescape(groupName) + " </font>"));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        // getSupportActionBar depends on the toolbar having been set above.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        // These lists are created before any reply is parsed, so parseMemeDetails and
        // parseFeedResponse can append to them.
        commentItems = new ArrayList<FeedItem>();
        feedItems = new ArrayList<FeedItem>();

        //1st list (onlyOne)
        commentAdapter = new FeedAdapter2(this, commentItems);
        // The top list only ever holds the caption rows.
        commentList.setAdapter(commentAdapter);

        //comments feed
        feedAdapter = new FeedAdapter2(this, feedItems);
        // The lower list shows the paged comments and is the list the scroll listener watches.
        feedList.setAdapter(feedAdapter);

        // Page 1 is fetched here, which is why the scroll counter starts at 2.
        loadFeedPage(groupId, 1);//(post id and page no)

        //reset the VM policy
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //set scroll listener
        feedList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Worked example: 10 rows with rows 6 to 9 visible gives 6 + 4 = 10, which equals
                // the total, so the end has been reached.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // The position guard stops repeat requests while the same end stays on screen;
                    // once page 2 adds rows, the total grows and the next end is a new position.
                    if (lastScrollPosition != lastItem) {
                        lastScrollPosition = lastItem;
                        //load more
                        loadFeedPage(groupId, pageNumber);
                        // The counter moves on as soon as the request is sent, so the next end
                        // fetches page 3 even if page 2 has not arrived.
                        pageNumber++;
                        isLoading = true;
                    }
                }
            }
        });


        // The adapter shares peopleList, so clearing or filling that list changes what the
        // dropdown can show.
        mentionAdapter = new PeopleSearchAdapter(this, R.layout.single_active, R.id.t0_old, peopleList);

        // The tokenizer makes each space-separated word its own completion token, so a mention can
        // be completed anywhere in the text.
        commentInput.setTokenizer(new SpaceTokenizer());//tokens are separated by spaces
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The last word decides the dropdown: for "hi @jo" it ends shown, for "@jo hi" it
                // ends hidden, and each non-'@' word also clears the suggestions.
                String[] allWords = editable.toString().split(" ");//split the text and search for @
                for (String word : allWords) {
                    if (word.startsWith("@")) {//search for mention here
                        commentInput.showDropDown();//this will get the list
                    } else {
                        commentInput.dismissDropDown();
                        peopleList.clear();//clear list on space
                    }
                }

                // Every word, with or without '@', is searched on each edit, so one edit can send
                // several requests.
                for (String eachWord : allWords) {
                    searchMentions(eachWord);//search users for each word
                }
                // The list is emptied right after the requests are issued; replies handled later
                // refill it through parseMentions.
                peopleList.clear();
            }
        });


        //set image on view
        Glide.with(this).load(imageBaseUrl + imagePath)
                .placeholder(R.drawable.post_slide_2).into(mainImage);

        // Listeners are attached only after all views, adapters and lists exist.
        setupListeners();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //handle home button (backbutton)
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes this screen the same way as back.
            finish();//finish current activity
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
