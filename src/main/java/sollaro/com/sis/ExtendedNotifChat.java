/*
 * Shows one chat post (caption, image, view count and vote count) with its paged comment thread,
 * and lets the user vote, comment with @-mention suggestions, send an amount to the poster, report
 * the post or delete it. onCreate takes the chat id from the "gid" extra and starts loadData,
 * whose Volley reply goes through parseJsonFeed2 to fill the header views, the vote-button tags
 * and the one-row header list. getComments fetches comment pages into feedItems, and a scroll
 * listener asks for the next page through the offset field. The vote buttons keep their state in
 * view tags ("bg1"/"bg2" for the upvote, "bg3"/"bg4" for the downvote) and change the shown count
 * locally while posting to chat_vote.php. Each Send* helper runs a one-shot AsyncTask that posts
 * form fields and stores the reply in the shared responseBody field.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.SpaceTokenizer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.Groups.utils.NestedListView;

import com.ablanco.zoomy.DoubleTapListener;
import com.ablanco.zoomy.Zoomy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * State lives in fields shared by the listeners set up in onCreate, the Volley callbacks and the
 * AsyncTask helpers; the Volley callbacks and onPostExecute run on the main thread, and only
 * doInBackground runs off it.
 */
public class ExtendedNotifChat extends AppCompatActivity {
    /**
     * Chat id taken from the "gid" extra; every request sends it as cid, and comment paging is
     * keyed on it.
     */
    int id;
    int timeDays;
    /**
     * Value of lastItem the last time the comment list hit its end; the scroll listener compares
     * against it so one end position triggers only one page request.
     */
    private int preLast;
    int chatId;
    String memid;
    String titleText;
    String tag;
    String timeText;
    String widthText;
    String noteText;
    String dislikeFlag;
    String userDetails;
    String displayPic;
    String memePath;
    /**
     * Prefix read from the default shared preferences under "imglink" (empty string when absent);
     * it is put in front of each image path before Picasso loads it.
     */
    String imglink;
    String passwordText;
    String headerText;
    String votesText;
    String votesText2;
    String memeAuthor;
    String checkedvalue;
    String addd;
    String anonFlag;
    String chatTitle;
    String chatDate;
    String chatUser;
    String chatVotes;
    /**
     * Amount parsed from the send dialog. SendMC posts this field as "amt", not the amt argument
     * it is given, so it must be set before SendMC runs.
     */
    Double mcAmount;
    NestedListView singleCommentList;
    NestedListView commentListView;
    EditText mcAmountInput;
    ImageButton sendMcButton;
    MultiAutoCompleteTextView commentED;
    TextView comm;
    /**
     * Set true when the scroll listener issues a page request and set back to false when
     * getComments gets a non-null reply; a failed request leaves it true.
     */
    boolean flag_loading;
    /**
     * Rows for singleCommentList; parseJsonFeed2 appends one row per header element, built from
     * the post caption.
     */
    private List<FeedItem> feedItems2;
    /**
     * Comments for commentListView. parseCommentJsonFeed only appends, so anything that reloads
     * from page 1 must clear this list first.
     */
    private List<FeedItem> feedItems;
    /**
     * @-mention suggestions behind feedP; parseTagFeed fills it and the text watcher clears it.
     */
    private List<People> feedPeople;
    PeopleAdapter feedP;
    ImageButton like;
    ImageButton dlike;
    Uri outputFileUri;
    /**
     * Poster's uname from the header reply; the send dialog puts it in its title, so it is null
     * until the header has loaded.
     */
    String usernmae;
    TextView commentBtn;
    FeedCommentsAdapter2 listAdapter;
    FeedCommentsAdapter2 listadapter2;
    /**
     * Scratch row reused by both parsers; each loop pass assigns a new FeedItem before filling it.
     */
    FeedItem item;
    /**
     * Scratch People row reused by parseTagFeed for each suggestion.
     */
    People item2;
    Toolbar mToolbar;
    SharedPrefs sharedPrefs;
    TextView titleView;
    /**
     * Already contains "?", so loadData adds its parameters with "&".
     */
    String URL_FEED = BaseUrlFetcher.getBaseUrl() + "sis/scm.php?a=1";
    String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "sis/tags.php?a=1";
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ImageView collec;
    TextView name;
    TextView timestamp;
    ImageView meme;
    TextView likesCountText;
    ImageView profilePics;
    GestureDetector gestureDetector;
    OutputStream fOut = null;

    String adas;
    boolean tapped;
    /**
     * Holds the most recent reply written by any of the POST tasks; a task's dialog shows whatever
     * value it holds when that task finishes.
     */
    String responseBody;
    /**
     * Comment text after Java-style escaping; the send handler replaces its escaped newlines
     * before posting.
     */
    String toServerUnicodeEncoded;
    /**
     * Poster's user id from the header reply; SendMC posts it as the receiver and AddC posts it as
     * uname.
     */
    String ids;
    /**
     * Next comment page to request. Page 1 is loaded by onCreate, so scrolling starts at 2, and
     * the comment send handler resets it to 2.
     */
    int offset =2;
    SharedPreferences preferences;
    String pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Precondition: the starting Intent must carry extras, since getExtras returns null
        // without them and the next lines would throw; getInt yields 0 if "gid" alone is missing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extended_chat);
        Bundle bundles = getIntent().getExtras();

        id = bundles.getInt("gid");

        // The header is requested before any view is looked up. This works because Volley delivers
        // onResponse on the main thread, so parseJsonFeed2 can only run after onCreate has
        // returned and like, dlike, comm and meme have been assigned.
        loadData(id);

        // Keeps the soft keyboard hidden when the screen opens, even though the comment field is
        // on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        commentED = (MultiAutoCompleteTextView) findViewById(R.id.commentEdTxt);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        imglink = preferences.getString("imglink", "");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // sharedPrefs provides GetId and GetUName for the vote and send requests; the report,
        // delete and comment tasks create their own instance.
        sharedPrefs = new SharedPrefs(this);

        imageLoader = AppController.getInstance().getImageLoader();

        name = (TextView) findViewById(R.id.name);
        timestamp = (TextView) findViewById(R.id.timestamp);
        titleView=(TextView) findViewById(R.id.title);
        meme = (ImageView) findViewById(R.id.imageView);
        profilePics=(ImageView) findViewById(R.id.profilePic);
        // Field comm is the view counter that parseJsonFeed2 fills with "N views"; further down
        // onCreate declares a local final comm on the same view id, which shadows this field.
        comm=(TextView)findViewById(R.id.button4);

        sendMcButton=(ImageButton) findViewById(R.id.button56);
         // Opens a bottom dialog with an amount field; SEND passes the poster id from the header
         // (ids) and the chat id to SendMC.
         sendMcButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 // inflate the layout of the popup window
                 View popupView = li.inflate(R.layout.custom_view, null);

                 // mcAmountInput is read from the inflated popup view, not from the activity
                 // layout, so it is reassigned each time the dialog opens.
                 mcAmountInput = (EditText) popupView.findViewById(R.id.edEmailAdress);

                 new BottomDialog.Builder(ExtendedNotifChat.this)
                         .setTitle("Send MC's to "+usernmae)
                         .setIcon(R.drawable.award)
                         .setContent("Show your love by supporting fellow MemeChat memers by sending MC's. This amount will be deducted from your MemeChat wallet and your name will be showcased in Awards List for this meme.")
                         .setCustomView(popupView)
                         .setNegativeText("VIEW AWARD LIST")
                         .setNegativeTextColorResource(R.color.colorPrimary)
                         .onNegative(new BottomDialog.ButtonCallback() {
                             @Override
                             public void onClick(@NonNull BottomDialog dialog) {
                             }
                         })
                         .setPositiveText("SEND")
                         .setPositiveBackgroundColorResource(R.color.colorPrimary)
                         .setPositiveTextColorResource(android.R.color.white)
                         .onPositive(new BottomDialog.ButtonCallback() {
                             @Override
                             public void onClick(@NonNull BottomDialog dialog) {
                                 try {
                                     // Parsing failures go to the catch below. For example "abc"
                                     // throws NumberFormatException and shows the toast, "5" gives
                                     // 5.0 and is sent, "0" passes the check and is sent, and "-2"
                                     // reaches the else branch.
                                     mcAmount=Double.parseDouble(mcAmountInput.getText().toString());
                                     if(mcAmount>=0){
                                         SendMC(sharedPrefs.GetId(), ids, id+"", mcAmount+"");
                                     }
                                     else{
                                         Toast.makeText(ExtendedNotifChat.this, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                                     }
                                 }
                                 catch (Exception e){
                                     Toast.makeText(ExtendedNotifChat.this, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                                 }

                                 }
                         })
                         .show();
             }
         });
        FeedImageView feedImage = (FeedImageView) findViewById(R.id.feedImage1);
        like = (ImageButton) findViewById(R.id.button1);
        dlike = (ImageButton) findViewById(R.id.button2);
         likesCountText = (TextView) findViewById(R.id.te);
        collec=(ImageButton)findViewById(R.id.button3);
        final TextView comm=(TextView)findViewById(R.id.button4);
        final ImageButton share=(ImageButton)findViewById(R.id.button5);

            // votesText is not set anywhere in onCreate; the count the user sees comes from
            // parseJsonFeed2, which overwrites this text with the server's votes.
            likesCountText.setText(votesText);

        tag=like.getTag()+"";

        // Read once and declared final so the vote listeners and the double-tap listener can
        // capture it and pick the dark or light icons.
        final boolean isDarkModeOn = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE)
                .getBoolean("isDarkModeOn", false);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // chatTitle is not set before this point; parseJsonFeed2 later replaces the title with
            // the unescaped caption, always in the dark blue color.
            if(isDarkModeOn){
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + StringEscapeUtils.unescapeJava(chatTitle) + " </font>"));
            }
            else{
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + StringEscapeUtils.unescapeJava(chatTitle) + " </font>"));
                // setDefaultNightMode applies to the whole app, so opening this screen in light
                // mode forces night mode off for every activity.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }

        }

        // Needs an action bar from either the toolbar above or the theme; with neither,
        // getSupportActionBar returns null and the next call throws.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);


        commentBtn=(TextView)findViewById(R.id.chatSendButton1);

        feedItems2 = new ArrayList<FeedItem>();

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.i1clicked);

        feedItems = new ArrayList<>();
        commentListView = (NestedListView) findViewById(R.id.commentsList);
        singleCommentList= (NestedListView) findViewById(R.id.commentsListsingle);
        // Two adapters over two lists: singleCommentList shows the header row built from the
        // caption, and commentListView shows the paged comments.
        listadapter2 = new FeedCommentsAdapter2(this, feedItems2);
        singleCommentList.setAdapter(listadapter2);
        listAdapter = new FeedCommentsAdapter2(this, feedItems);
        commentListView.setAdapter(listAdapter);

        // Loads page 1 now; the scroll listener asks for page 2 onwards when the list reaches its
        // end.
        getComments(id, 1);

        // Replaces the process-wide VM policy with one built from an empty builder, so no VM
        // checks are enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Opens the "more" sheet with delete and report actions for this post.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedNotifChat.this);
                View sheetView = LayoutInflater.from(ExtendedNotifChat.this).inflate(R.layout.bottom_dialog_more, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();

                LinearLayout delBtn = (LinearLayout) sheetView.findViewById(R.id.delete_meme);
                LinearLayout reprtBtn = (LinearLayout) sheetView.findViewById(R.id.reprt_meme);

                // Delete is offered only when the stored user id equals addd, the poster id from
                // the header. Before the header arrives addd is null, equals returns false and the
                // option stays hidden.
                if (!sharedPrefs.GetId().equals(addd)) {
                    delBtn.setVisibility(View.GONE);
                }

                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Delete Meme")
                                .setMessage("Do you want to delete this meme?");

                        // memeAuthor is passed through to SendDelete, but the request itself
                        // identifies the post by cid and by the group id held in adas.
                        builder.addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            SendDelete(id + "", memeAuthor);
                            dialog.dismiss();
                        });
                        builder.addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                });
                reprtBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();


                        final BottomSheetDialog mBottomSheetDialog2 = new BottomSheetDialog(ExtendedNotifChat.this);
                        View sheetView2 = LayoutInflater.from(ExtendedNotifChat.this).inflate(R.layout.bottom_dialog_report, null);

                        mBottomSheetDialog2.setContentView(sheetView2);
                        mBottomSheetDialog2.show();
                        final RadioGroup group = (RadioGroup) sheetView2.findViewById(R.id.groupradio);
                        Button button = (Button) sheetView2.findViewById(R.id.reportbtn);
                        final EditText others;

                        others = (EditText) sheetView2.findViewById(R.id.customreason);


                        // Starts the sheet with no button checked. checkedvalue is a field, so a
                        // reason chosen in an earlier opening of the sheet stays set and passes
                        // the null check even if nothing is picked now.
                        group.clearCheck();
                        group.setOnCheckedChangeListener(
                                new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        // checkedId is the RadioButton selected
                                        switch (checkedId) {
                                            case R.id.radia_id1:
                                                checkedvalue = "Copied/NOC";
                                                others.setVisibility(View.GONE);
                                                break;
                                            case R.id.radia_id2:
                                                checkedvalue = "Inappropriate for the feed";
                                                others.setVisibility(View.GONE);
                                                break;
                                            case R.id.radia_id3:
                                                checkedvalue = "Over the line offensive";
                                                others.setVisibility(View.GONE);
                                                break;
                                            case R.id.radia_id4:
                                                checkedvalue = "Fake News";
                                                others.setVisibility(View.GONE);
                                                break;
                                            case R.id.radia_id5:
                                                checkedvalue = "Spreading hatespeech";
                                                others.setVisibility(View.GONE);
                                                break;
                                            case R.id.radia_id6:
                                                checkedvalue = "Others";
                                                others.setVisibility(View.VISIBLE);
                                                break;
                                        }
                                    }
                                });


                        // Lets the free-text box scroll inside the bottom sheet: the parent is
                        // told not to intercept touches until the finger lifts. Returning false
                        // leaves normal handling to the EditText itself.
                        others.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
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
                                // A null checkedvalue means no reason has been picked since the
                                // activity started.
                                if (checkedvalue == null) {
                                    Toast.makeText(ExtendedNotifChat.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (!checkedvalue.equals("Others")) {
                                    // When offline the report sheet stays open and only a notice
                                    // is shown, so the user can retry.
                                    if (isOnline()) {
                                        SendReport(id + "", checkedvalue);
                                        mBottomSheetDialog2.dismiss();
                                    } else {
                                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                .setTitle("Uh-oh..")
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!");

                                        builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                            dialog.dismiss();
                                        });
                                        builder.show();
                                    }
                                } else {
                                    // Length is counted before trimming, so at least four
                                    // characters are needed but the sent text is trimmed. For
                                    // example "abc" is refused, and "  ab " (length 5) is accepted
                                    // and sent as "ab".
                                    if (others.length() > 3) {
                                        if (isOnline()) {

                                            SendReport(id + "", others.getText().toString().trim());
                                            mBottomSheetDialog2.dismiss();
                                        } else {
                                            final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                    .setTitle("Uh-oh..")
                                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!");

                                            builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                                dialog.dismiss();
                                            });
                                            builder.show();
                                        }
                                    } else {
                                        Toast.makeText(ExtendedNotifChat.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });


                    }
                });


            }

        });

        // Infinite scroll for comments: each time the last visible position reaches the item
        // count, the next page is requested.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 5 and visibleItemCount 5 with 10 items gives lastItem
                // 10, which equals totalItemCount. If preLast is not already 10, page offset is
                // fetched and offset goes up by one. Once that page arrives the count grows to 20
                // and 20 becomes the next trigger.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // onScroll fires many times while the list rests at its end, so preLast allows
                    // one request per end position. With an empty list lastItem and totalItemCount
                    // are both 0, which equals preLast's starting 0, so nothing fires before page
                    // 1 arrives.
                    if (preLast != lastItem) { //to avoid multiple calls for last item
                        preLast = lastItem;

                        getComments(id, offset);
                        offset++;
                        flag_loading = true;
                    }
                }
                if (lastItem >= totalItemCount) {

                    if (isOnline()) {
                        if (flag_loading == false) {
                        }
                    }
                }
            }


        });


        // Posts the typed comment and reloads the thread from page 1.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = commentED.getText().toString();
                Log.e("to3", commentText);
                // escapeJava turns a newline into backslash-n and non-ASCII characters into
                // backslash-u escapes; parseCommentJsonFeed undoes this with unescapeJava when
                // comments come back.
                toServerUnicodeEncoded = StringEscapeUtils.escapeJava(commentText);
                // Only an exactly empty field is refused; text made only of spaces is sent.
                if (!commentText.equals("")) {
                    if (isOnline()) {
                        // The Java literal here is backslash followed by n, so escaped newlines
                        // become spaces. For example "hi" newline "there" is escaped to
                        // "hi\nthere" and then sent as "hi there".
                        toServerUnicodeEncoded = toServerUnicodeEncoded.replace("\\n", " ");
                        Log.e("ms", toServerUnicodeEncoded);
                        SendComment2("", id + "", toServerUnicodeEncoded);
                        commentED.setText("");

                        // Resets paging and clears the list before reloading page 1.
                        // SendComment2's onPostExecute clears and reloads page 1 again once the
                        // post has been answered, and that reload is the one that follows the
                        // server's reply.
                        offset = 2;
                        feedItems.clear();

                        getComments(chatId, 1);
                    }
                    else {
                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!");

                        // The offline notice's button opens the system settings screen before
                        // closing.
                        builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                            dialog.dismiss();
                        });
                        builder.show();
                    }
                }
                else{
                    Toast.makeText(getBaseContext(),"Please enter a comment first!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        feedPeople = new ArrayList<People>();
        // Suggestions for the comment field come from feedPeople through this adapter;
        // SpaceTokenizer makes completion work on the space-separated word being typed.
        feedP = new PeopleAdapter(this, R.layout.activity_main, R.id.name_comment, feedPeople);
        commentED.setTokenizer(new SpaceTokenizer());


        commentED.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            // Runs on every edit: it decides whether to show the suggestion dropdown and sends a
            // user search for every word that starts with "@".
            @Override
            public void afterTextChanged(Editable editable) {
                // Splits on single spaces. Empty text or a double space gives an empty word, which
                // loadData(String) rejects by catching the exception thrown by charAt(0).
                String[] txt = editable.toString().split(" ");



                // Every word changes the dropdown, so the last word wins. For "hi @bo" the
                // dropdown ends up shown, but for "@bo hi" the final "hi" dismisses it and clears
                // the list.
                for(String s : txt){
                    if(s.startsWith("@"))
                    commentED.showDropDown();
                    else{
                        commentED.dismissDropDown();
                        feedPeople.clear();
                    }
                }
                // Calls the String overload of loadData, one request per "@" word; the replies
                // arrive later and refill feedPeople through parseTagFeed.
                for(int i=0;i<txt.length;i++){
                    loadData(txt[i]);
                }
                // Clears the suggestions at once; only search replies that arrive after this point
                // populate the list the dropdown shows.
                feedPeople.clear();
            }
        });

        // Upvote toggle. Tag "bg1" means not upvoted and "bg2" upvoted; "bg3" and "bg4" are the
        // same states for the downvote. Every path posts a type 1 vote through SendLike and
        // changes the count locally. The count text must hold an integer, since parseInt throws
        // otherwise.
        like.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(like.getTag().equals("bg1")){
                    if(dlike.getTag().equals("bg4")){
                        if(isDarkModeOn){
                            dlike.setImageResource(R.drawable.ic_downnight);
                            dlike.setTag("bg3");
                            // Going from a downvote straight to an upvote moves the count by two:
                            // one to undo the downvote and one for the upvote. Example: 10 becomes
                            // voteCount = 11, and 12 is shown.
                            int voteCount = Integer.parseInt(likesCountText.getText().toString());
                            voteCount = voteCount + 1;
                            like.setImageResource(R.drawable.upped);
                            SendLike(id+"", sharedPrefs.GetUName(),1+"");
                            like.setTag("bg2");
                            Log.e("s", id+" "+sharedPrefs.GetUName()+" "+1);
                            likesCountText.setText(voteCount + 1 + "");
                        }
                        else{
                            // Light-mode twin of the branch above: it also undoes the downvote and
                            // adds the upvote, so the count moves by two.
                            dlike.setImageResource(R.drawable.downen1);
                            dlike.setTag("bg3");
                            int voteCount = Integer.parseInt(likesCountText.getText().toString());
                            voteCount = voteCount + 1;
                            like.setImageResource(R.drawable.upped);
                            SendLike(id+"", sharedPrefs.GetUName(),1+"");
                            like.setTag("bg2");
                            Log.e("s", id+" "+sharedPrefs.GetUName()+" "+1);
                            likesCountText.setText(voteCount + 1 + "");
                        }

                    }
                    else{
                        // Upvote from a neutral state adds one: 10 becomes 11.
                        like.setImageResource(R.drawable.upped);
                        SendLike(id+"", sharedPrefs.GetUName(),1+"");
                        like.setTag("bg2");
                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                        Log.e("s", id+" "+sharedPrefs.GetUName()+" "+1);
                    }
                }
                else{
                    // Tapping an active upvote resets both icons, sets the tag back to "bg1" and
                    // subtracts one, for example 11 becomes 10; the same type 1 vote is posted as
                    // when adding.
                    if(isDarkModeOn){
                        like.setImageResource(R.drawable.ic_upnight);
                        dlike.setImageResource(R.drawable.ic_downnight);
                        Log.e("s", id+" "+sharedPrefs.GetUName()+" "+1);
                        SendLike(id+"", sharedPrefs.GetUName(),1+"");
                        like.setTag("bg1");
                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                        voteCount = voteCount - 1;
                        likesCountText.setText(voteCount + "");
                    }
                    else{
                        like.setImageResource(R.drawable.uppon1);
                        dlike.setImageResource(R.drawable.downen1);
                        Log.e("s", id+" "+sharedPrefs.GetUName()+" "+1);
                        SendLike(id+"", sharedPrefs.GetUName(),1+"");
                        like.setTag("bg1");
                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                        voteCount = voteCount - 1;
                        likesCountText.setText(voteCount + "");
                    }


                }
            }
        });


        // Double-tapping the image repeats the upvote toggle above, but checks the connection
        // first; when offline it only shows a notice whose button opens system settings.
        Zoomy.Builder builder = new Zoomy.Builder(this)
                .target(meme)
                .doubleTapListener(new DoubleTapListener() {
                    @Override public void onDoubleTap (View view){
                        String upvoteTag = like.getTag().toString();
                        String downvoteTag = dlike.getTag().toString();
                        if (isOnline()) {
                            if (upvoteTag.equals("bg1")) {
                                if (downvoteTag.equals("bg4")) {
                                    if (isDarkModeOn) {
                                        dlike.setImageResource(R.drawable.ic_downnight);
                                        dlike.setTag("bg3");
                                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                                        voteCount = voteCount + 1;
                                        like.setImageResource(R.drawable.upped);
                                        SendLike(id+"", sharedPrefs.GetUName(),1+"");
                                        like.setTag("bg2");
                                        likesCountText.setText(voteCount + 1 + "");
                                    } else {
                                        dlike.setImageResource(R.drawable.downen1);
                                        dlike.setTag("bg3");
                                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                                        voteCount = voteCount + 1;
                                        like.setImageResource(R.drawable.upped);
                                        SendLike(id+"", sharedPrefs.GetUName(),1+"");
                                        like.setTag("bg2");
                                        likesCountText.setText(voteCount + 1 + "");
                                    }

                                } else {
                                    like.setImageResource(R.drawable.upped);
                                    SendLike(id+"", sharedPrefs.GetUName(),1+"");
                                    like.setTag("bg2");
                                    int voteCount = Integer.parseInt(likesCountText.getText().toString());
                                    voteCount = voteCount + 1;
                                    likesCountText.setText(voteCount + "");
                                }
                            }
                            else {
                                if (isDarkModeOn) {
                                    like.setImageResource(R.drawable.ic_upnight);
                                    dlike.setImageResource(R.drawable.ic_downnight);
                                    SendLike(id+"", sharedPrefs.GetUName(),1+"");
                                    like.setTag("bg1");
                                    int voteCount = Integer.parseInt(likesCountText.getText().toString());
                                    voteCount = voteCount - 1;
                                    likesCountText.setText(voteCount + "");
                                } else {
                                    like.setImageResource(R.drawable.uppon1);
                                    dlike.setImageResource(R.drawable.downen1);
                                    SendLike(id+"", sharedPrefs.GetUName(),1+"");
                                    like.setTag("bg1");
                                    int voteCount = Integer.parseInt(likesCountText.getText().toString());
                                    voteCount = voteCount - 1;
                                    likesCountText.setText(voteCount + "");
                                }
                            }

                            } else{
                                final CFAlertDialog.Builder builder2 = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Uh-oh..")
                                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!");

                                builder2.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                    dialog.dismiss();
                                });
                                builder2.show();
                            }
                        }
                });

        // memePath is not set here; parseJsonFeed2 loads imglink plus the post's img into the same
        // view, and Picasso cancels an earlier request for a target when a new one is made.
        Picasso.get()
                .load(imglink +memePath)
                .placeholder(R.drawable.logas)
                .into(meme);



        // Downvote toggle, the mirror of the upvote handler: each path posts a type 0 vote through
        // SendDLike and changes the count locally.
        dlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dlike.getTag().equals("bg3")){
                    if(like.getTag().equals("bg2")){
                        if(isDarkModeOn){
                            dlike.setImageResource(R.drawable.dwn);
                            // Going from an upvote straight to a downvote moves the count by two:
                            // one to undo the upvote and one for the downvote. Example: 12 becomes
                            // voteCount = 11, and 10 is shown.
                            int voteCount = Integer.parseInt(likesCountText.getText().toString());
                            voteCount = voteCount-1;
                            SendDLike(id+"", sharedPrefs.GetUName(),0+"");
                            dlike.setTag("bg4");
                            like.setImageResource(R.drawable.ic_upnight);
                            like.setTag("bg1");
                            likesCountText.setText(voteCount - 1 + "");
                        }
                        else{
                            dlike.setImageResource(R.drawable.dwn);
                            int voteCount = Integer.parseInt(likesCountText.getText().toString());
                            voteCount = voteCount-1;
                            SendDLike(id+"", sharedPrefs.GetUName(),0+"");
                            dlike.setTag("bg4");
                            like.setImageResource(R.drawable.uppon1);
                            like.setTag("bg1");
                            likesCountText.setText(voteCount - 1 + "");
                        }

                    }
                    else{
                        // Downvote from a neutral state subtracts one: 10 becomes 9.
                        String voteText = likesCountText.getText().toString();
                        SendDLike(id+"", sharedPrefs.GetUName(),0+"");
                        dlike.setTag("bg4");
                        dlike.setImageResource(R.drawable.dwn);
                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount - 1;
                        likesCountText.setText(voteCount + "");
                    }
                }
                else{
                    // Tapping an active downvote resets both icons and tags and adds one back, for
                    // example 9 becomes 10, while posting the same type 0 vote.
                    if(isDarkModeOn){
                        dlike.setImageResource(R.drawable.ic_downnight);
                        like.setImageResource(R.drawable.ic_upnight);
                        like.setTag("bg1");
                        SendDLike(id+"", sharedPrefs.GetUName(),0+"");
                        dlike.setTag("bg3");
                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                    }
                    else{
                        dlike.setImageResource(R.drawable.downen1);
                        like.setImageResource(R.drawable.uppon1);
                        like.setTag("bg1");
                        SendDLike(id+"", sharedPrefs.GetUName(),0+"");
                        dlike.setTag("bg3");
                        int voteCount = Integer.parseInt(likesCountText.getText().toString());
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                    }

                }
            }
        });


    }

    /**
     * Requests the post header for a chat id with a Volley GET. Java picks this overload for an
     * int argument, while the text watcher's String calls go to the search overload.
     */
    private void loadData(int requestedChatId) {
        String url = URL_FEED;
        // Both branches add the same cid, uname (stored user id) and token (Firebase instance
        // token) query, so the result does not depend on the check.
        if(url.contains("?")){
            url += "&cid="+requestedChatId+"&uname="+(new SharedPrefs(ExtendedNotifChat.this)).GetId()+"&token="+((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken());
        }
        else{
            url += "&cid="+requestedChatId+"&uname="+(new SharedPrefs(ExtendedNotifChat.this)).GetId()+"&token="+((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken());
        }
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseJsonFeed2(response);
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored, so on a network error the header views, the vote tags and addd
            // stay unset.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Expects {"a":[...]} where each element holds the objects "chats", "date", "check", "votes",
     * "user_info" and "coll", each with a "row". If "a" is missing or empty nothing changes. A
     * missing key throws JSONException, which ends the loop while keeping what earlier elements
     * already set.
     */
    private void parseJsonFeed2(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if(feedArray!=null){
                if (feedArray.length()>0) {

                    for (int i = 0; i < feedArray.length(); i++) {

                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject chat = feedObj.getJSONObject("chats");
                        JSONObject info = chat.getJSONObject("row");

                        String chatCid = info.getString("cid");
                        // chatUser is later posted as "user" by SendComment2.
                        chatUser = info.getString("user");
                        String cap = info.getString("cap");
                        String img = info.getString("img");
                        String name = info.getString("name");
                        String aid = info.getString("anon");
                        // The group id kept in adas is posted by SendDelete.
                        adas=info.getString("gid");

                        String height=info.getString("height");
                        String width=info.getString("width");
                        String views=info.getString("views");
                        // The header view counter shows the server's number followed by " views",
                        // for example "42 views".
                        comm.setText(views+" views");

                        JSONObject getDate = feedObj.getJSONObject("date");
                        String date = getDate.getString("row");

                        // The "row" of check says whether this user has voted ("0" means no vote)
                        // and type says which kind; the branches below turn these into the button
                        // tags.
                        JSONObject row = feedObj.getJSONObject("check");
                        String check = row.getString("row");
                        String type = row.getString("type");
                        item.setCheck(check);
                        item.setType(type);

                        JSONObject votesObj = feedObj.getJSONObject("votes");
                        String votes = votesObj.getString("row");


                        //get  user information

                        JSONObject userInfoObj = feedObj.getJSONObject("user_info");
                        JSONObject userInfo = userInfoObj.getJSONObject("row");
                        // The poster's id goes into both ids and addd; addd decides whether the
                        // delete option is shown.
                        usernmae = userInfo.getString("uname");
                        ids = userInfo.getString("id");
                        addd = ids;
                        String profPic = userInfo.getString("dp");
                        String pts = userInfo.getString("points");
                        String desc = userInfo.getString("desc");

                        //get  collections

                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject collInfo = collObj.getJSONObject("row");
                        String collCount = collInfo.getString("count");


                        // Replaces whatever title onCreate set with the caption after one round of
                        // unescaping, in the same color whatever the dark-mode setting.
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + StringEscapeUtils.unescapeJava(cap) + " </font>"));



                        boolean anon2 = aid.equals("1");




                        item.setName("@"+usernmae);
                        item.setId(Integer.parseInt(ids));
                        item.setProfilePic(img);
                        item.setCoverPic(profPic);
                        item.setAnon(Integer.parseInt(aid));
                        item.setTimeStamp(date);
                        item.setUrl(null);
                        item.setVotes(votes+"");

                        Picasso.get()
                                .load(imglink +img)
                                .placeholder(R.drawable.logas)
                                .into(meme);

                        // The server's vote total becomes the base that the vote handlers parse
                        // and change locally.
                        likesCountText.setText(votes+"");

                        boolean isDarkModeOn = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE)
                                .getBoolean("isDarkModeOn", false);

                        // Tag states from the reply: no vote gives "bg1"/"bg3", type "0" gives
                        // "bg3" switched to "bg4" (downvoted), and any other type gives "bg2"
                        // (upvoted). The vote handlers rely on these tags.
                        if(check.equals("0")){
                            if(isDarkModeOn){
                                like.setImageResource(R.drawable.ic_upnight);
                                like.setTag("bg1");
                                dlike.setImageResource(R.drawable.ic_downnight);
                                dlike.setTag("bg3");
                            }
                            else{
                                like.setImageResource(R.drawable.uppon1);
                                like.setTag("bg1");
                                dlike.setImageResource(R.drawable.downen1);
                                dlike.setTag("bg3");
                            }

                        }
                        else{
                            if(type.equals("0")){
                                if(isDarkModeOn){
                                    dlike.setImageResource(R.drawable.dwn);
                                    like.setImageResource(R.drawable.ic_upnight);
                                    like.setTag("bg1");
                                    dlike.setTag("bg4");
                                }
                                else{
                                    dlike.setTag("bg4");
                                    dlike.setImageResource(R.drawable.dwn);
                                    like.setImageResource(R.drawable.ic_upnight);
                                    like.setTag("bg1");
                                }
                            }
                            else{
                                if(isDarkModeOn){
                                    like.setImageResource(R.drawable.upped);
                                    dlike.setImageResource(R.drawable.ic_downnight);
                                    dlike.setTag("bg3");
                                    like.setTag("bg2");
                                }
                                else{
                                    like.setImageResource(R.drawable.upped);
                                    dlike.setImageResource(R.drawable.downen1);
                                    dlike.setTag("bg3");
                                    like.setTag("bg2");
                                }
                            }
                        }

                        // Builds the header row for singleCommentList: the author fields come from
                        // the logged-in user's stored id and name, and the text is the caption.
                        FeedItem item2=new FeedItem();

                        item2.setAdmin(new SharedPrefs(ExtendedNotifChat.this).GetId());
                        item2.setPts("");
                        item2.setDesc("");
                        item2.setGmemb("");
                        item2.setName(new SharedPrefs(ExtendedNotifChat.this).GetUName());
                        item2.setProfilePic("");
                        item2.setImge("null");
                        item2.setUrl(new SharedPrefs(ExtendedNotifChat.this).GetUName()+"");
                        item2.setaid("");
                        item2.setStatus(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(cap)));
                        item2.setTimeStamp(date);

                        // Each header element appends one row and refreshes the adapter; the list
                        // is never cleared here.
                        feedItems2.add(item2);
                        listadapter2.notifyDataSetChanged();


                    }


                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one comment page from get_cc.php. The parameters shadow the fields of the same
     * names, so callers pass the values they want explicitly.
     */
    public void getComments(int id, int offset) {

        String GET_URL_SINGLE2 = BaseUrlFetcher.getBaseUrl() + "sis/get_cc.php?cid="+id + "&a=1&page="+offset+"&uname="+(new SharedPrefs(ExtendedNotifChat.this)).GetId()+"&token="+((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken());
        registerForContextMenu(commentListView);

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                GET_URL_SINGLE2, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if(response!=null)
                    if(response.toString().contains("{\"a\":null}")){
                        int currentOffset = ExtendedNotifChat.this.offset;
                        flag_loading = false;
                    }
                    else{
                        // Non-empty pages are appended to feedItems; the flag is cleared after
                        // parsing so the scroll listener state matches the finished request.
                        parseCommentJsonFeed(response);
                        flag_loading = false;

                    }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonReq);

    }


    /**
     * Expects "a" to be an array whose elements hold "com", "date", "user_info" and "coll", each
     * with a "row". Any exception is swallowed, so rows parsed before a bad element stay in the
     * list and the rest of that page is dropped.
     */
    private void parseCommentJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if(feedArray!=null)
                if (feedArray.length()>0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject comObj = feedObj.getJSONObject("com");
                        JSONObject com = comObj.getJSONObject("row");

                        String ccid = com.getString("ccid");
                        String commentCid = com.getString("cid");
                        String by = com.getString("by");
                        String comment = com.getString("comment");

                        String datee = com.getString("date");


                        item.setAdmin(by);

                        JSONObject getDate = feedObj.getJSONObject("date");
                        String timeStamp = getDate.getString("row");

                        JSONObject userInf = feedObj.getJSONObject("user_info");
                        JSONObject userInf2 = userInf.getJSONObject("row");

                        String uname = userInf2.getString("uname");
                        String img = userInf2.getString("dp");
                        String user = userInf2.getString("id");
                        String desc = userInf2.getString("desc");
                        String cover = userInf2.getString("cover");


                        // The user's "cover" value is stored through setaid, which the comments
                        // adapter reads.
                        item.setaid(cover);


                        item.setVerify("0");
                        String points=userInf2.getString("points");
                        item.setPts(points+"");
                        item.setDesc(desc);

                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject collInfo = collObj.getJSONObject("row");
                        String count = collInfo.getString("count");
                        item.setGmemb(count);



                        // The row id is the comment's cid, the chat id, not the comment's own
                        // ccid.
                        item.setId(Integer.valueOf(commentCid));
                        item.setName(uname);
                        item.setProfilePic(img);
                        item.setImge("null");
                        item.setUrl(user+"");
                        item.setStatus(StringEscapeUtils.unescapeJava(comment));
                        item.setTimeStamp(timeStamp);


                        // Rows are appended, never replaced, so pages accumulate in request order
                        // and the adapter is refreshed after each row.
                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }
                    listAdapter.getCount();
                }

        } catch (Exception e) {
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts a report for a chat id with a reason to report_chat.php off the main thread, then
     * shows the server's reply in a dialog.
     */
    private void SendReport(String id, String desc) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String id = params[0];
                String desc = params[1];


                SharedPrefs sharedPrefs = new SharedPrefs(ExtendedNotifChat.this);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // Form fields are uname (stored user id), desc (reason text), cid (chat id) and
                // token (Firebase instance token).
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("desc", desc));
                nameValuePairs.add(new BasicNameValuePair("cid", id));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/report_chat.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, so building the dialog here is allowed.
                super.onPostExecute(s);
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody);

                builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, desc);
    }

    /**
     * Sends a user search for one "@" word and lets parseTagFeed fill the suggestions. A word
     * without a leading "@" does nothing, and an empty word throws at charAt(0), which the catch
     * below absorbs.
     */
    private void loadData(String word) {
            try {
                char firstChar = word.charAt(0);
                if (Character.toLowerCase(firstChar) == '@') {
                    // The search text is the word after "@". For example "@bo" searches "bo", and
                    // a lone "@" searches the empty string.
                    String userSearch=word.substring(1);
                    feedPeople.clear();
                    String url;
                    // Both branches build the same URL.
                    if(URL_FEED2.contains("?")){
                        url = URL_FEED2 + "&search="+userSearch+"&uname="+(new SharedPrefs(ExtendedNotifChat.this)).GetId()+"&token="+((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken());
                    }
                    else{
                        url = URL_FEED2 + "&search="+userSearch+"&uname="+(new SharedPrefs(ExtendedNotifChat.this)).GetId()+"&token="+((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken());
                    }
                    JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (response != null) {
                                        parseTagFeed(response);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonReq);
                }
            }
            catch (Exception e){

            }
    }

    /**
     * Posts an amount transfer to sendgmc.php and shows the server's reply in a dialog.
     */
    private void SendMC(String id, String to, String gid,String amt) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String id = params[0];
                String to = params[1];
                String gid = params[2];
                String amt = params[3];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // uname comes from the field sharedPrefs rather than the id argument, uid is the
                // receiver (the poster id) and cid is the chat id.
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("uid", to+""));
                nameValuePairs.add(new BasicNameValuePair("cid", gid));
                // Taken from the mcAmount field, and Double's string form always has a decimal
                // part. For example a typed "5" is posted as "5.0".
                nameValuePairs.add(new BasicNameValuePair("amt", mcAmount+""));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/sendgmc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody);

                builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, to, gid,amt);
    }

    /**
     * Adds one suggestion per element of "a", each read from "users" then "row". A JSONException
     * stops the loop and shows the exception text in a toast, while rows already added stay in the
     * list.
     */
    private void parseTagFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if(feedArray!=null){
                if(feedArray.length()>0){
                    for(int i =0; i<feedArray.length();i++){
                        item2 = new People();

                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject users = feedObj.getJSONObject("users");
                        JSONObject get = users.getJSONObject("row");

                        String uname = get.getString("uname");
                        String dp = get.getString("dp");
                        String verify = get.getString("veri");
                        item2.setUname(uname);
                        item2.setDp(dp);
                        item2.setVerify(verify+"");
                        feedPeople.add(item2);

                        // Threshold 1 lets the dropdown appear after a single typed character.
                        // Setting the adapter again on every row refreshes the field with the
                        // current list.
                        commentED.setThreshold(1);
                        commentED.setAdapter(feedP);

                        feedP.notifyDataSetChanged();
                    }


                }
            }
        } catch (JSONException e) {
            Toast.makeText(this,e+"",Toast.LENGTH_LONG).show();
        }
        // The LinkedHashSet drops duplicates as judged by People's equals and hashCode and keeps
        // first-seen order. Only this printed copy is de-duplicated; feedPeople keeps every row.
        List<People> listWithoutDuplicates = new ArrayList<>(
                new LinkedHashSet<>(feedPeople));

        // print each suggestion once
        for (People e : listWithoutDuplicates)
        {
            System.out.println(e);
        }
    }

    /**
     * Double-tap listener for a GestureDetector.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Sets tapped and clears it right away, so every double tap returns true and tapped is
            // false afterwards.
            tapped = true;
            if(tapped){
                tapped=false;
                return  true;
            }
            return false;
        }

    }

    /**
     * Posts a delete request to delete_meme.php and shows the reply in a dialog. authorId is
     * carried into the task, but the form sends uname, gid, cid and token.
     */
    private void SendDelete(String id, String authorId) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String id = params[0];
                String authorId = params[1];


                SharedPrefs sharedPrefs = new SharedPrefs(ExtendedNotifChat.this);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                // adas is the group id from the header row's "gid".
                nameValuePairs.add(new BasicNameValuePair("gid", adas));
                nameValuePairs.add(new BasicNameValuePair("cid", id));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/delete_meme.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedNotifChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody);

                builder.addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, authorId);
    }

    /**
     * Posts an upvote (type "1") for the chat to chat_vote.php. The array values are copied into
     * locals, but the form takes cid from the enclosing method's id argument, which the local
     * class captures.
     */
    private void SendLike(String id, String authorId, String like) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String callbackId = params[0];
                String message = params[1];
                String messageId = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("cid", id+""));
                nameValuePairs.add(new BasicNameValuePair("type", "1"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/chat_vote.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                    // The reply is compared with "success" but the branch is empty and
                    // onPostExecute does nothing, so the locally updated count is never checked
                    // against the server.
                    if (responseBody.equals("success")) {

                    }
                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, authorId, like);
    }

    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen.
        if(id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a comment to post_cc.php, then reloads the thread from page 1 once the server has
     * answered.
     */
    private void SendComment2(String id,String cid, String message) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String callbackId = params[0];
                String groupId = params[1];
                String message = params[2];


                Bundle bundles = getIntent().getExtras();

                SharedPrefs sharedPrefs = new SharedPrefs(ExtendedNotifChat.this);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("cid", cid));
                nameValuePairs.add(new BasicNameValuePair("comment", message));
                // user is the post owner's "user" value from the header reply, so it is null if
                // the header has not loaded.
                nameValuePairs.add(new BasicNameValuePair("user", chatUser));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/post_cc.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    entity = response.getEntity();

                    if (result.equals("success")) {

                    }
                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The SendComment2 parameter named id shadows the int field, so
                // ExtendedNotifChat.this.id is needed to reload the current chat. The list is
                // cleared so page 1 replaces the old rows instead of being appended to them.
                listAdapter.notifyDataSetChanged();
                feedItems.clear();
                getComments(ExtendedNotifChat.this.id, 1);
            }
        }


        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id,cid, message);
    }

    /**
     * Posts a downvote (type "0") to chat_vote.php; otherwise it works the same way as SendLike.
     */
    private void SendDLike(String id, String authorId, String like) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String callbackId = params[0];
                String message = params[1];
                String messageId = params[2];


                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("cid", id+""));
                nameValuePairs.add(new BasicNameValuePair("type", "0"));
                nameValuePairs.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/chat_vote.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                    if (responseBody.equals("success")) {
                    }
                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, authorId, like);
    }

    /**
     * Posts a mid and the poster id (ids as uname) to add.php. The reply is compared with "added"
     * and "removed", but both branches are empty and onPostExecute does nothing.
     */
    private void AddC(String id, String authorId) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {


                String callbackId = params[0];
                String message = params[1];

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("mid", id+""));
                nameValuePairs.add(new BasicNameValuePair("uname", ids));
                nameValuePairs.add(new BasicNameValuePair("token", ((com.google.firebase.iid.FirebaseInstanceId.getInstance()).getToken())));

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "sis/add.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                    entity = response.getEntity();

                    if (responseBody.equals("added")) {
                    } else if (responseBody.equals("removed")) {
                    }
                } catch (ClientProtocolException ex) {
                } catch (IOException ex) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(id, authorId);
    }
}
