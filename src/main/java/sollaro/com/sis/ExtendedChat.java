/*
 * Shows one post in full: its image, a header row, vote buttons, a paged comment list, an award
 * sheet, and delete and report actions. onCreate copies the post's data from the Intent extras
 * into fields, builds the header row, requests comment page 1, sets the starting vote state and
 * wires the listeners. Reads use Volley GET requests whose JSON replies are parsed into
 * adapter-backed lists. The counters offset and awardOffset, together with the two loading flags,
 * keep scroll-triggered paging to one pending request per list. Writes run as AsyncTask form POSTs
 * through HttpClient; most store the reply text in the shared responseBody field, and some show it
 * in a dialog. Vote state lives in the tags of the two vote buttons and changes only in the click
 * and double-tap handlers.
 */
package sollaro.com.sis;

import sollaro.com.sis.AppUtils.SpaceTokenizer;

import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.GestureDetector;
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
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.Groups.utils.NestedListView;
import sollaro.com.sis.ProfileSection.FeedAwardList_Profile;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

import com.ablanco.zoomy.DoubleTapListener;
import com.ablanco.zoomy.Zoomy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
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

/**
 * Most state sits in fields that onCreate fills from the Intent extras. The anonymous listeners
 * and the local AsyncTask classes read those fields later, so a new listener that uses them has to
 * run after they are assigned.
 */
public class ExtendedChat extends AppCompatActivity {

    /**
     * Handle on the signed-in user's stored data. GetId supplies the id sent as uname with the
     * requests, and GetUName supplies the name passed to the vote calls.
     */
    SharedPrefs ss;
    /**
     * Only touched inside GestureListener.onDoubleTap, which sets it and clears it in the same
     * call.
     */
    boolean tapped;
    String memid;
    String ids;
    Toolbar mToolbar;

    SharedPreferences preferences;

    String t;
    String ta;
    EditText taa;

    /**
     * Report reason chosen in the report sheet's radio group. It is null until a radio button is
     * picked, and reportbtn refuses to send while it is null. Because it is a field, a reason
     * picked in an earlier report sheet is still set when a new sheet opens.
     */
    String checkedvalue;

    GestureDetector gestureDetector;

    private int preLast;
    FeedItem item;

    String ano;
    String imglink;
    People item2;
    String usernmae;

    /**
     * Rows of the main comment list behind listAdapter. parseCommentJsonFeed appends each fetched
     * page, and commentBtn appends the user's own comment locally; nothing in this class removes
     * rows.
     */
    private List<FeedItem> feedItems;
    private List<People> feedPeople;

    /**
     * Reply text of the last finished POST. The background tasks write it on a worker thread, and
     * SendReport, SendDelete and SendMC read it in onPostExecute. After a network failure it still
     * holds the previous reply, or null if no reply has arrived yet.
     */
    String responseBody;
    String URL_FEED = BaseUrlFetcher.getBaseUrl() + "api/single.php?a=1";
    /**
     * Tag search endpoint. It already carries a query string, so loadData appends its parameters
     * with & rather than ?.
     */
    String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "api/tags.php?a=1";
    TextView commentBtn;
    MultiAutoCompleteTextView commentED;

    ImageButton like;
    ImageButton dlike;
    ImageButton aw;

    TextView likesCountText;
    ImageView collec;
    String memeHeight;
    int id;
    String memeWidth;
    String posterName;
    Double da;
    /**
     * Award amount last parsed in the award sheet. It stays set after the sheet closes and is the
     * value SendMC posts.
     */
    String caption;
    String cv;
    String initialVotes;
    ImageView ig;
    String pa;
    String mt;
    String cd;
    String cs;
    String tag;
    String addd;
    EditText awt;
    String adas;
    String td;
    int tda;

    FeedCommentsAdapter2 listAdapter;
    FeedCommentsAdapter2 listadapter2;
    /**
     * Holds the single header row built in onCreate from the extras, shown through listadapter2 in
     * l2 above the comments.
     */
    private List<FeedItem> feedItems2;
    NestedListView l2;
    NestedListView commentListView;
    ListView commentListView2;
    FeedAwardList_Profile listAdapter2;

    String toServerUnicodeEncoded;
    PeopleAdapter feedP;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Uri outputFileUri;

    OutputStream fOut = null;

    /**
     * Paging starts at 2 because page 1 of the comments (getComments(id, 1)) and page 1 of the
     * award list (getAwardList(..., 1)) are both requested directly. Each scroll-triggered load
     * then asks for offset (or awardOffset for the award list) and increments it, giving pages
     * 2, 3, 4 and so on.
     */
    int offset = 2;
    int awardOffset = 2;
    /**
     * Set when a scroll-triggered award page is requested, and cleared only when a reply reaches
     * getAwardList's success listener.
     */
    boolean awardLoading;
    /**
     * Replaced with a new list each time the award list sheet opens, so rows from an earlier
     * opening are not shown again.
     */
    private List<FeedItem> awardItems;

    String uds;
    String dpp;
    String mem;
    String postTime;

    TextView tt;
    /**
     * Guards comment paging. It is set when the scroll listener requests a page and cleared only
     * in the success listeners of getComments and getComments2. The error listeners leave it as it
     * is, and once it stays set, scrolling requests no further pages.
     */
    boolean flag_loading;

    ImageView profilePics;
    TextView name;
    TextView timestamp;
    ImageView meme;
    /**
     * Count award rows whose amount is "0" (dv) and all other rows (upv). parseAwardList only ever
     * increments them, so they add up across every award page parsed while the activity lives.
     */
    int upv;
    int dv;

    int idd;
    String posterId;
    String posterPoints;

    /**
     * Treats each confirmed double tap as handled. tapped is set and then cleared in the same
     * call, so the method returns true every time and leaves tapped false.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            tapped = true; // if there is an confirmed double tap we set it to true
            if (tapped) {
                tapped = false;
                return true;
            }
            return false;
        }
    }

    /**
     * The extras are copied into fields first because the header row built below, the listeners
     * and the background tasks all read those fields. The adapters are attached before getComments
     * is called, and its reply later appends to feedItems and notifies listAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extended_chat);

        // getExtras returns null when the Intent carries no extras, and getString returns null for
        // a missing key. Because ano, cd and td are compared with equals below, and mt in the more
        // sheet, those keys must be present. The two getInt keys, id and tya, fall back to 0.
        Bundle extras = getIntent().getExtras();
        mem = extras.getString("meme");
        memeHeight = extras.getString("h");
        memeWidth = extras.getString("w");
        posterName = extras.getString("name");
        caption = extras.getString("cap");
        initialVotes = extras.getString("vot");
        posterId = extras.getString("arp");

        postTime = extras.getString("time");
        dpp = extras.getString("dp");

        mt = extras.getString("mtype");

        addd = extras.getString("admin");
        cs = extras.getString("usir");
        id = extras.getInt("id");
        ano = extras.getString("canon");
        cd = extras.getString("ch");

        uds = extras.getString("udesc");
        cv = extras.getString("cover");
        posterPoints = extras.getString("poi");
        pa = extras.getString("rp");
        adas = extras.getString("gid");
        td = extras.getString("ty");
        tda = extras.getInt("tya");
        commentED = (MultiAutoCompleteTextView) findViewById(R.id.commentEdTxt);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ss = new SharedPrefs(this);
        imageLoader = AppController.getInstance().getImageLoader();
        tt = findViewById(R.id.title);
        meme = findViewById(R.id.imageView);

        aw = findViewById(R.id.button56);
        // Opens the award sheet. Each click inflates a fresh sheet, so taa points at the newest
        // sheet's amount field.
        aw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedChat.this);
                final View sheetView = LayoutInflater.from(ExtendedChat.this).inflate(R.layout.bottom_dialog_award, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                taa = (EditText) sheetView.findViewById(R.id.edd);
                AppCompatButton awd = (AppCompatButton) sheetView.findViewById(R.id.awardbutton);
                TextView awdl = (TextView) sheetView.findViewById(R.id.viewawardlist);
                TextView mess = (TextView) sheetView.findViewById(R.id.welcometext);
                mess.setText("Send MC's to " + posterName);
                awd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any amount that parses as a double and is at least 0 is sent, and
                            // the sheet closes. For example "2.5" sends "2.5" and "0" sends "0.0".
                            // "-1" and "NaN" fail the comparison and show the toast; an empty
                            // field makes parseDouble throw, and the catch shows the same toast.
                            da = Double.parseDouble(taa.getText().toString());
                            if (da >= 0.0) {
                                if (!ss.GetId().equals(cs)) {
                                    SendMC(ss.GetId(), cs, id + "", da + "");
                                    mBottomSheetDialog.dismiss();
                                } else {
                                    SendMC(ss.GetId(), cs, id + "", da + "");
                                    mBottomSheetDialog.dismiss();
                                }

                            } else {
                                Toast.makeText(ExtendedChat.this, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ExtendedChat.this, "Please enter a valid amount!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Opens a second sheet listing the awards for this post. It fetches page 1
                // directly and later pages as the list scrolls.
                awdl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedChat.this);
                        View sheetView = LayoutInflater.from(ExtendedChat.this).inflate(R.layout.bottom_dialog_awardlist, null);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();
                        // Closing the list sheet sets awardOffset back to 2, so the next opening
                        // pages from 2 again after its direct page 1 request; awardLoading is not
                        // touched here.
                        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                awardOffset = 2;
                            }
                        });
                        // ig is the empty-state view that getAwardList makes visible when the
                        // first award page comes back empty.
                        ig = sheetView.findViewById(R.id.gone);
                        int ap = 1;
                        awardItems = new ArrayList<FeedItem>();
                        commentListView2 = (ListView) sheetView.findViewById(R.id.commentsList);
                        listAdapter2 = new FeedAwardList_Profile(ExtendedChat.this, awardItems);
                        commentListView2.setAdapter(listAdapter2);
                        getAwardList(id + "", ap);
                        commentListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                final int lastItem = firstVisibleItem + visibleItemCount;
                                // The trigger fires once the last visible row reaches a fifth of
                                // the rows loaded. With 20 rows, 20 / 5 = 4, so any scroll
                                // position that shows row 4 or later qualifies. A further page
                                // then loads only while online and while no award request is
                                // pending.
                                if (lastItem >= (totalItemCount / 5)) {
                                    if (commentListView.getAdapter() == null) {
                                        return;
                                    }
                                    if (commentListView.getAdapter().getCount() == 0) {
                                        return;
                                    } else {
                                        if (isOnline()) {
                                            // awardOffset advances as soon as the request is
                                            // queued, so the next request asks for the following
                                            // page. awardLoading blocks that next request until
                                            // this reply is handled.
                                            if (!awardLoading) {
                                                getAwardList(id + "", awardOffset);
                                                awardOffset = awardOffset + 1;
                                                awardLoading = true;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
        FeedImageView feedImageView = (FeedImageView) findViewById(R.id.feedImage1);

        like = (ImageButton) findViewById(R.id.button1);
        dlike = (ImageButton) findViewById(R.id.button2);
        likesCountText = findViewById(R.id.te);
        collec = (ImageButton) findViewById(R.id.button3);
        TextView earn = (TextView) findViewById(R.id.button4);
        ImageButton ddo = (ImageButton) findViewById(R.id.button5);
        tag = like.getTag() + "";

        // The vote handlers keep no separate counter; this text is the running vote total they
        // read and rewrite.
        likesCountText.setText(initialVotes);
        // tya arrives as an int extra and is shown as a view count, so 12 gives "12 views".
        earn.setText("" + tda + " views");

        // Dark mode is read once, from the "sharedPrefsModes" file with a default of false. The
        // vote handlers capture this value, so they keep using the icons for the mode that was
        // active when the screen opened.
        SharedPreferences sharedPreferences =
                getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (isDarkModeOn) {
                // The caption is Java-unescaped once and wrapped in a font tag whose color depends
                // on dark mode. Html.fromHtml then renders the whole string, so any markup inside
                // the caption also takes effect.
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + StringEscapeUtils.unescapeJava(caption) + " " + "</font>"));

            } else {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + StringEscapeUtils.unescapeJava(caption) + " " + "</font>"));

            }
        }

        ActionBar ac = getSupportActionBar();

        ac.setDisplayHomeAsUpEnabled(true);
        ac.setDisplayShowCustomEnabled(true);


        commentBtn = (TextView) findViewById(R.id.chatSendButton1);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.i1clicked);


        // Two lists share one adapter class: feedItems feeds the scrolling comment list, and
        // feedItems2 feeds the one-row header list above it.
        feedItems = new ArrayList<FeedItem>();
        feedItems2 = new ArrayList<FeedItem>();

        commentListView = (NestedListView) findViewById(R.id.commentsList);
        l2 = (NestedListView) findViewById(R.id.commentsListsingle);

        listAdapter = new FeedCommentsAdapter2(this, feedItems);
        listadapter2 = new FeedCommentsAdapter2(this, feedItems2);
        l2.setAdapter(listadapter2);
        commentListView.setAdapter(listAdapter);

        // Page 1 is requested directly, and later pages come from the scroll listener starting at
        // offset 2. The request is asynchronous, so its rows are appended after onCreate returns.
        getComments(id, 1);
        FeedItem item = new FeedItem();

        // Both branches build the same header row from the extras. They differ only in setAnon: 1
        // when the "canon" extra is "1", and 0 otherwise.
        if (ano.equals("1")) {
            item.setAdmin(posterId);
            item.setPts(posterPoints);
            item.setDesc(uds);
            item.setGmemb(pa);
            item.setName(posterName);
            item.setProfilePic(dpp);
            item.setImge("null");
            item.setUrl("" + posterId);
            item.setaid(cv);
            item.setStatus(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(caption)));
            item.setTimeStamp(postTime);
            item.setAnon(1);
            feedItems2.add(item);
        } else {
            item.setAdmin(posterId);
            item.setPts(posterPoints);
            item.setDesc(uds);
            item.setGmemb(pa);
            item.setName(posterName);

            item.setProfilePic(dpp);
            item.setImge("null");
            item.setUrl("" + posterId);
            item.setaid(cv);
            item.setStatus(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(caption)));
            item.setTimeStamp(postTime);
            item.setAnon(0);
            feedItems2.add(item);

        }


        // Starting vote state. When cd is "0" there is no vote, so both buttons start off (bg1 and
        // bg3). Otherwise a td of "0" starts with the downvote on (bg4), and any other td starts
        // with the upvote on (bg2).
        if (cd.equals("0")) {
            if (isDarkModeOn) {

                like.setImageResource(R.drawable.ic_upnight);
                like.setTag("bg1");
                dlike.setImageResource(R.drawable.ic_downnight);
                dlike.setTag("bg3");

            } else {
                like.setImageResource(R.drawable.uppon1);
                like.setTag("bg1");
                dlike.setImageResource(R.drawable.downen1);
                dlike.setTag("bg3");
            }

        } else {

            if (td.equals("0")) {

                if (isDarkModeOn) {
                    dlike.setImageResource(R.drawable.dwn);
                    like.setImageResource(R.drawable.ic_upnight);
                    like.setTag("bg1");
                    dlike.setTag("bg4");
                } else {

                    dlike.setTag("bg4");
                    dlike.setImageResource(R.drawable.dwn);
                    like.setImageResource(R.drawable.ic_upnight);
                    like.setTag("bg1");
                }

            } else {
                if (isDarkModeOn) {

                    like.setImageResource(R.drawable.upped);
                    dlike.setImageResource(R.drawable.ic_downnight);
                    dlike.setTag("bg3");
                    like.setTag("bg2");

                } else {
                    like.setImageResource(R.drawable.upped);
                    dlike.setImageResource(R.drawable.downen1);
                    dlike.setTag("bg3");
                    like.setTag("bg2");
                }

            }
        }
        // Installs a VM policy built from an empty builder. It replaces any VM policy set earlier
        // with one that enables no checks.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The more button opens a sheet with a delete row and a report row; each click inflates a
        // new sheet.
        ddo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedChat.this);
                final View sheetView = LayoutInflater.from(ExtendedChat.this).inflate(R.layout.bottom_dialog_more, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                LinearLayout deleteLayout = (LinearLayout) sheetView.findViewById(R.id.delete_meme);
                LinearLayout reportLayout = (LinearLayout) sheetView.findViewById(R.id.reprt_meme);
                // Net rule for the delete row: it is visible when the signed-in id equals the
                // "admin" extra or the "usir" extra, or when the "mtype" extra is "1" or "2", and
                // hidden otherwise. The first check can only hide the row, and the later checks
                // can only show it again.
                if (!ss.GetId().equals(addd)) {
                    deleteLayout.setVisibility(View.GONE);
                }
                if (ss.GetId().equals(cs)) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else if (mt.equals("1")) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else if (mt.equals("2")) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();

                        // Deletion needs a second confirmation in a bottom-sheet dialog, and only
                        // YES sends the request.
                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Delete Meme")
                                .setMessage("Do you want to delete this meme?")

                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->

                                {
                                    // SendDelete posts only chatId from its arguments; ta travels
                                    // in the task's params without being sent.
                                    SendDelete(id + "", ta);
                                    dialog.dismiss();

                                })

                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which ) -> {
                                            dialog.dismiss();
                                        }

                                );
                        builder.show();
                    }
                });

                reportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBottomSheetDialog.dismiss();
                        // The more sheet is dismissed first, and the report sheet replaces it. The
                        // new dialog reuses the name mBottomSheetDialog, and reportbtn later
                        // dismisses it.
                        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ExtendedChat.this);
                        View sheetView = LayoutInflater.from(ExtendedChat.this).inflate(R.layout.bottom_dialog_report, null);
                        mBottomSheetDialog.setContentView(sheetView);
                        mBottomSheetDialog.show();
                        final RadioGroup group = sheetView.findViewById(R.id.groupradio);
                        Button reportbtn = sheetView.findViewById(R.id.reportbtn);
                        final EditText others = sheetView.findViewById(R.id.customreason);
                        // The check is cleared before the listener is attached, so this clearing
                        // does not reach the listener and does not reset checkedvalue.
                        group.clearCheck();
                        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Each radio button maps to a fixed reason text. Only "Others"
                                // shows the free-text field, and for that choice the field's
                                // contents are sent instead of the word "Others".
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
                        // While a finger is on the reason field, the enclosing view is asked not
                        // to intercept the touch, so drags scroll the text instead of being taken
                        // by the parent. The request is lifted on ACTION_UP. Returning false
                        // leaves the EditText's normal handling in place.
                        others.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                return false;
                            }
                        });
                        reportbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Without a chosen reason, nothing is sent and the sheet stays
                                // open.
                                if (checkedvalue == null) {
                                    Toast.makeText(ExtendedChat.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (checkedvalue.equals("Others")) {
                                    // The check uses the untrimmed text, which must be longer than
                                    // 3 characters, but the text is sent trimmed. For example, "
                                    // ab" has length 4 and passes, then sends "ab".
                                    if (others.length() > 3) {
                                        if (isOnline()) {
                                            SendReport(id + "", others.getText().toString().trim());
                                            mBottomSheetDialog.dismiss();
                                        } else {

                                            final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                    .setTitle("Uh-oh..")
                                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {


                                                        dialog.dismiss();

                                                    });

                                            builder.show();

                                        }
                                    } else {
                                        Toast.makeText(ExtendedChat.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();

                                    }

                                } else {
                                    // A preset reason is sent as its label text. When offline, a
                                    // dialog asks the user to reconnect and the sheet stays open.
                                    if (isOnline()) {
                                        SendReport(id + "", checkedvalue);
                                        mBottomSheetDialog.dismiss();
                                    } else {

                                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                                .setTitle("Uh-oh..")
                                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {


                                                    dialog.dismiss();

                                                });

                                        builder.show();

                                    }

                                }

                            }
                        });
                    }
                });
            }

        });


        // Drives comment paging. The state callback computes positions but loads nothing; all
        // loading happens in onScroll.
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int currentLastVisibleItem = commentListView.getLastVisiblePosition();
                    int currentHeaderFooterItems = commentListView.getHeaderViewsCount() + commentListView.getFooterViewsCount();
                    int currentTotalItems = listAdapter.getCount();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final int lastItem = firstVisibleItem + visibleItemCount;
                // A page is requested once the last visible row reaches half the loaded rows. With
                // 10 rows, 3 visible and the first visible at 2, lastItem is 5 and 10 / 2 = 5, so
                // page offset is fetched and offset moves on. An empty list returns early, and
                // flag_loading allows only one pending request.
                if (lastItem >= (totalItemCount / 2)) {
                    if (totalItemCount == 0) {
                        return;
                    } else {
                        if (!flag_loading) {
                            getComments2(id, offset);
                            offset = offset + 1;
                            flag_loading = true;

                        }
                    }
                }
                if (lastItem >= totalItemCount) {
                    if (isOnline()) {
                        if (!flag_loading) {
                        }
                    }
                }
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = commentED.getText().toString();

                toServerUnicodeEncoded = StringEscapeUtils.escapeJava(commentText);

                // The empty check uses the raw text, so a comment made only of spaces still
                // passes.
                if (!commentText.equals("")) {
                    if (isOnline()) {
                        toServerUnicodeEncoded = toServerUnicodeEncoded.replace("\\n", " ");
                        SendComment2("", id + "", toServerUnicodeEncoded);
                        commentED.setText("");

                        // The new comment is added to the list right away, without waiting for the
                        // server. It carries the user's id and name, no picture, the time text
                        // "now", and a status equal to the sent text unescaped twice.
                        FeedItem item3 = new FeedItem();

                        item3.setAdmin(new SharedPrefs(ExtendedChat.this).GetId());
                        item3.setName(new SharedPrefs(ExtendedChat.this).GetUName());
                        item3.setProfilePic("");
                        item3.setImge("");
                        item3.setStatus(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(toServerUnicodeEncoded)));
                        item3.setTimeStamp("now");
                        feedItems.add(item3);
                        listAdapter.notifyDataSetChanged();

                        // Scrolls to the last row, which is the comment just added.
                        commentListView.smoothScrollToPosition((listAdapter.getCount()) - 1);

                    } else {
                        final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    // In the offline dialog, the button opens the system Settings
                                    // screen and then closes the dialog.
                                    startActivityForResult(new Intent
                                            (android.provider.Settings.ACTION_SETTINGS), 0);

                                    dialog.dismiss();

                                });
                        builder.show();

                    }
                } else {
                    Toast.makeText(getBaseContext(), "Please enter a comment first!", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Suggestions for @-mentions: parseTagFeed fills feedPeople and attaches feedP to the
        // comment field.
        feedPeople = new ArrayList<People>();
        feedP = new PeopleAdapter(this, R.layout.activity_main, R.id.name_comment, feedPeople);

        commentED.setTokenizer(new SpaceTokenizer());
        commentED.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable toSearch) {


                // Runs after every edit. The last word decides whether the dropdown is visible:
                // for "hi @jo" it is shown, while for "@jo hi" it is dismissed and feedPeople is
                // cleared.
                String text = toSearch.toString();

                String words[] = text.split(" ");
                for (String word : words) {
                    if (word.startsWith("@")) {
                        commentED.showDropDown();
                    } else {
                        commentED.dismissDropDown();
                        feedPeople.clear();
                    }
                }

                // Every word is passed to loadData, which only sends a search for words starting
                // with @. So "@jo @an" sends two searches, and both replies add their users to
                // feedPeople.
                for (int i = 0; i < words.length; i++) {
                    loadData(words[i]);
                }
                // This clear runs before any search reply arrives, because the requests are
                // asynchronous. It only drops suggestions that were already there, and replies
                // handled later add their users back.
                feedPeople.clear();


            }
        });

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags encode vote state: like holds bg1 (off) or bg2 (on), and dlike holds
                // bg3 (off) or bg4 (on). onCreate sets them, and only the vote handlers change
                // them.
                String upvoteTag = like.getTag().toString();
                String downvoteTag = dlike.getTag().toString();

                // A click on the upvote button switches it on or off based on the tags. Switching
                // it on also clears an existing downvote. Every branch posts type 1 to the vote
                // endpoint and adjusts the counter shown in likesCountText.
                if (upvoteTag.equals("bg1")) {
                    // Upvoting over an active downvote moves the total by two, because the
                    // downvote is removed (+1) and the upvote added (+1). For example, 5 becomes
                    // 7.
                    if (downvoteTag.equals("bg4")) {
                        if (isDarkModeOn) {
                            dlike.setImageResource(R.drawable.ic_downnight);
                            dlike.setTag("bg3");
                            String voteText = likesCountText.getText().toString();
                            // likesCountText must hold a plain integer string (it starts from the "vot"
                            // extra). A non-numeric value would throw a NumberFormatException
                            // inside this click handler.
                            int voteCount = Integer.parseInt(voteText);
                            voteCount = voteCount + 1;
                            like.setImageResource(R.drawable.upped);
                            SendLike(id + "", ss.GetUName(), "1");
                            like.setTag("bg2");
                            // The expression voteCount + 1 + "" is evaluated left to right, so the
                            // int sum is formed before the string is built: 6 + 1 gives "7", not
                            // "61".
                            likesCountText.setText(voteCount + 1 + "");
                        } else {
                            dlike.setImageResource(R.drawable.downen1);
                            dlike.setTag("bg3");
                            String voteText = likesCountText.getText().toString();
                            int voteCount = Integer.parseInt(voteText);
                            voteCount = voteCount + 1;
                            like.setImageResource(R.drawable.upped);
                            SendLike(id + "", ss.GetUName(), "1");
                            like.setTag("bg2");
                            likesCountText.setText(voteCount + 1 + "");
                        }

                    } else {
                        // With no downvote to clear, the upvote turns on and the total rises by
                        // one, from 5 to 6.
                        like.setImageResource(R.drawable.upped);
                        SendLike(id + "", ss.GetUName(), "1");
                        like.setTag("bg2");
                        String voteText = likesCountText.getText().toString();
                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                    }

                } else {
                    // With the upvote already on, this switches it off. Both icons are reset for
                    // the current mode, dlike's tag is left as it is, and the total drops by one,
                    // from 6 to 5.
                    if (isDarkModeOn) {
                        like.setImageResource(R.drawable.ic_upnight);
                        dlike.setImageResource(R.drawable.ic_downnight);

                        SendLike(id + "", ss.GetUName(), "1");
                        like.setTag("bg1");
                        String voteText = likesCountText.getText().toString();
                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount - 1;
                        likesCountText.setText(voteCount + "");
                    } else {
                        like.setImageResource(R.drawable.uppon1);
                        dlike.setImageResource(R.drawable.downen1);
                        SendLike(id + "", ss.GetUName(), "1");
                        like.setTag("bg1");
                        String voteText = likesCountText.getText().toString();
                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount - 1;
                        likesCountText.setText(voteCount + "");
                    }
                }
            }
        });

        // Double-tapping the zoomable image runs the same vote toggle as the upvote button, but
        // only when online. When offline it shows the reconnect dialog and changes nothing.
        new Zoomy.Builder(ExtendedChat.this)
                .target(meme)
                .doubleTapListener(new DoubleTapListener() {
                    @Override
                    public void onDoubleTap(View view) {
                        String upvoteTag = like.getTag().toString();
                        String downvoteTag = dlike.getTag().toString();
                        if (isOnline()) {
                            if (upvoteTag.equals("bg1")) {
                                if (downvoteTag.equals("bg4")) {
                                    if (isDarkModeOn) {
                                        dlike.setImageResource(R.drawable.ic_downnight);
                                        dlike.setTag("bg3");
                                        String voteText = likesCountText.getText().toString();
                                        int voteCount = Integer.parseInt(voteText);
                                        voteCount = voteCount + 1;
                                        like.setImageResource(R.drawable.upped);
                                        SendLike(id + "", ss.GetUName(), "1");
                                        like.setTag("bg2");
                                        likesCountText.setText(voteCount + 1 + "");
                                    } else {
                                        dlike.setImageResource(R.drawable.downen1);
                                        dlike.setTag("bg3");
                                        String voteText = likesCountText.getText().toString();
                                        int voteCount = Integer.parseInt(voteText);
                                        voteCount = voteCount + 1;
                                        like.setImageResource(R.drawable.upped);
                                        SendLike(id + "", ss.GetUName(), "1");
                                        like.setTag("bg2");
                                        likesCountText.setText(voteCount + 1 + "");
                                    }

                                } else {
                                    like.setImageResource(R.drawable.upped);
                                    SendLike(id + "", ss.GetUName(), "1");
                                    like.setTag("bg2");
                                    String voteText = likesCountText.getText().toString();
                                    int voteCount = Integer.parseInt(voteText);
                                    voteCount = voteCount + 1;
                                    likesCountText.setText(voteCount + "");
                                }

                            } else {
                                if (isDarkModeOn) {
                                    like.setImageResource(R.drawable.ic_upnight);
                                    dlike.setImageResource(R.drawable.ic_downnight);

                                    SendLike(id + "", ss.GetUName(), "1");
                                    like.setTag("bg1");
                                    String voteText = likesCountText.getText().toString();
                                    int voteCount = Integer.parseInt(voteText);
                                    voteCount = voteCount - 1;
                                    likesCountText.setText(voteCount + "");
                                } else {
                                    like.setImageResource(R.drawable.uppon1);
                                    dlike.setImageResource(R.drawable.downen1);
                                    SendLike(id + "", ss.GetUName(), "1");
                                    like.setTag("bg1");
                                    String voteText = likesCountText.getText().toString();
                                    int voteCount = Integer.parseInt(voteText);
                                    voteCount = voteCount - 1;
                                    likesCountText.setText(voteCount + "");
                                }
                            }
                        } else {
                            final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                    .setTitle("Uh-oh..")
                                    .setMessage("Looks like you aren't connected to the internet! Connect & try again!")

                                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                        startActivityForResult(new Intent
                                                (android.provider.Settings.ACTION_SETTINGS), 0);

                                        dialog.dismiss();

                                    });

                            builder.show();

                        }
                    }
                })
                .register();
        // The image URL is the "imglink" default preference followed by the "meme" extra. If that
        // preference is missing, the extra is used as it stands.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        imglink = preferences.getString("imglink", "");
        Picasso.get().load(imglink + mem).placeholder(R.drawable.logas).into(meme);

        dlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the upvote handler for the downvote button; every branch posts type 0
                // through SendDLike.
                String downvoteTag = dlike.getTag().toString();
                if (downvoteTag.equals("bg3")) {
                    String upvoteTag = like.getTag().toString();
                    // Downvoting over an active upvote also removes the upvote, so the total falls
                    // by two. For example, voteCount becomes 7 - 1 = 6, and the text shows 6 - 1,
                    // which is "5".
                    if (upvoteTag.equals("bg2")) {
                        if (isDarkModeOn) {
                            dlike.setImageResource(R.drawable.dwn);
                            String voteText = likesCountText.getText().toString();
                            int voteCount = Integer.parseInt(voteText);
                            voteCount = voteCount - 1;
                            SendDLike(id + "", ss.GetUName(), "0");
                            dlike.setTag("bg4");
                            like.setImageResource(R.drawable.ic_upnight);


                            like.setTag("bg1");

                            likesCountText.setText(voteCount - 1 + "");
                        } else {
                            dlike.setImageResource(R.drawable.dwn);
                            String voteText = likesCountText.getText().toString();
                            int voteCount = Integer.parseInt(voteText);
                            voteCount = voteCount - 1;
                            SendDLike(id + "", ss.GetUName(), "0");
                            dlike.setTag("bg4");
                            like.setImageResource(R.drawable.uppon1);
                            like.setTag("bg1");

                            likesCountText.setText(voteCount - 1 + "");
                        }

                    } else {
                        // With no upvote to clear, the downvote turns on and the total drops by
                        // one, from 5 to 4.
                        String voteText = likesCountText.getText().toString();
                        SendDLike(id + "", ss.GetUName(), "0");
                        dlike.setTag("bg4");
                        dlike.setImageResource(R.drawable.dwn);
                        int voteCount = Integer.parseInt(voteText);

                        voteCount = voteCount - 1;

                        likesCountText.setText(voteCount + "");
                    }

                } else {
                    // With the downvote already on, this switches both buttons to off (like to
                    // bg1, dlike to bg3) and raises the total by one, from 4 to 5.
                    if (isDarkModeOn) {
                        dlike.setImageResource(R.drawable.ic_downnight);
                        like.setImageResource(R.drawable.ic_upnight);
                        like.setTag("bg1");

                        SendDLike(id + "", ss.GetUName(), "0");
                        dlike.setTag("bg3");

                        String voteText = likesCountText.getText().toString();

                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                    } else {
                        dlike.setImageResource(R.drawable.downen1);
                        like.setImageResource(R.drawable.uppon1);
                        like.setTag("bg1");
                        SendDLike(id + "", ss.GetUName(), "0");
                        dlike.setTag("bg3");

                        String voteText = likesCountText.getText().toString();

                        int voteCount = Integer.parseInt(voteText);
                        voteCount = voteCount + 1;
                        likesCountText.setText(voteCount + "");
                    }
                }
            }
        });

    }

    /**
     * Fetches comment page offset and appends its rows; the scroll listener calls it, and it makes
     * the same request as getComments. The URL carries the post id, the user's id and the Firebase
     * token. getToken can return null before a token exists, and then the text null goes into the
     * URL.
     */
    public void getComments2(int id, int offset) {

        String URLa = BaseUrlFetcher.getBaseUrl() + "api/get_cc.php?cid=" + id + "&a=1&page=" + offset + "&uname=" + new SharedPrefs(ExtendedChat.this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URLa, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if ((response != null)) {
                    // An empty page is recognised by the text {"a":null} in the serialized reply,
                    // and in that case the listener only clears flag_loading. Any other reply goes
                    // to parseCommentJsonFeed.
                    if (response.toString().contains("{\"a\":null}")) {
                        flag_loading = false;
                    } else {
                        parseCommentJsonFeed(response);
                        flag_loading = false;
                    }
                }
            }

        }, new Response.ErrorListener() {

            // Errors are ignored: there is no retry and no message, and flag_loading stays as it
            // was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Requests comment page 1 for onCreate, with the same request and reply handling as
     * getComments2.
     */
    public void getComments(int id, int offset) {
        String URLa = BaseUrlFetcher.getBaseUrl() + "api/get_cc.php?cid=" + id + "&a=1&page=" + offset + "&uname=" + new SharedPrefs(ExtendedChat.this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URLa, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if ((response != null)) {
                    if (response.toString().contains("{\"a\":null}")) {
                        flag_loading = false;
                    } else {
                        parseCommentJsonFeed(response);
                        flag_loading = false;
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Turns one comment page into FeedItem rows appended to feedItems.
     */
    private void parseCommentJsonFeed(JSONObject response) {


        try {

            // optJSONArray returns null when "a" is absent or is not an array, so such a reply
            // adds nothing.
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        FeedItem item = new FeedItem();

                        JSONObject feedObj = (JSONObject) feedArray.get(i);

                        // Each entry must have com.row (ccid, cid, by, comment, date), date.row,
                        // user_info.row (uname, dp, id, desc, cover, points) and coll.row.count. A
                        // missing key throws, and the catch at the end swallows it and stops the
                        // loop. Rows already parsed stay, while the failing entry and every entry
                        // after it are dropped.
                        JSONObject postedBy = feedObj.getJSONObject("com");
                        JSONObject postedBy2 = postedBy.getJSONObject("row");
                        String user_id = postedBy2.getString("ccid");
                        String cid = postedBy2.getString("cid");
                        String userid2 = postedBy2.getString("by");
                        String comment_cc = postedBy2.getString("comment");


                        String date = postedBy2.getString("date");
                        item.setAdmin(userid2);

                        // The shown timestamp comes from date.row, not from com.row.date.
                        JSONObject timestamp = feedObj.getJSONObject("date");
                        String timesta = timestamp.getString("row");

                        JSONObject poInfo = feedObj.getJSONObject("user_info");
                        JSONObject poInfo2 = poInfo.getJSONObject("row");
                        String uname = poInfo2.getString("uname");
                        String profileImg = poInfo2.getString("dp");
                        String ids = poInfo2.getString("id");
                        String desc = poInfo2.getString("desc");
                        String cover = poInfo2.getString("cover");

                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject collRow = collObj.getJSONObject("row");
                        String countg = collRow.getString("count");

                        item.setaid(cover);
                        item.setVerify("0");
                        item.setPts(poInfo2.getString("points"));
                        item.setDesc(desc);
                        item.setGmemb(countg);
                        // cid must be an integer string. Anything else throws
                        // NumberFormatException, which the catch-all also swallows, ending the
                        // page at that entry.
                        item.setId(Integer.valueOf(cid));
                        item.setName(uname);
                        item.setProfilePic(profileImg);
                        item.setImge("null");
                        item.setUrl(ids);
                        item.setStatus(StringEscapeUtils.unescapeJava(comment_cc));
                        item.setTimeStamp(timesta);

                        // The adapter is notified after each row rather than once per page.
                        feedItems.add(item);

                        // Refreshing the list
                        listAdapter.notifyDataSetChanged();
                    }
                    int lastItem = listAdapter.getCount();
                }

            }
        } catch (Exception e) {

        }
    }

    private void loadData(String toSearch) {
        try {
            // An empty word, such as one from splitting an empty field or a double space, makes
            // charAt(0) throw. The catch-all swallows it, and nothing is sent.
            if (Character.toLowerCase(toSearch.charAt(0)) == ('@')) {
                toSearch = toSearch.substring(1);
                // Clears the current suggestions before the new search goes out.
                feedPeople.clear();
                URL_FEED2.contains("?");
                String feedUrl = URL_FEED2 + "&search=" + URLEncoder.encode(toSearch, "UTF-8") + "&uname=" + new SharedPrefs(this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

                final JsonObjectRequest jsonRe = new JsonObjectRequest(Request.Method.GET,
                        feedUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Only successful replies are parsed, and failures are ignored.
                        if ((response != null)) {

                            parseTagFeed(response);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                AppController.getInstance().addToRequestQueue(jsonRe);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds one People entry to feedPeople for each row of users.row (uname, dp, veri) and hooks
     * feedP to the comment field.
     */
    private void parseTagFeed(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {

                    for (int i = 0; i < feedArray.length(); i++) {
                        item2 = new People();

                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject poInfo = feedObj.getJSONObject("users");
                        JSONObject poInfo2 = poInfo.getJSONObject("row");
                        String uname = poInfo2.getString("uname");
                        String profileImg = poInfo2.getString("dp");
                        String verify = poInfo2.getString("veri");
                        item2.setUname(uname);
                        item2.setDp(profileImg);
                        item2.setVerify(verify);
                        feedPeople.add(item2);


                        // Threshold 1 and the adapter are set again on every row, so the dropdown
                        // filters from the first character typed.
                        commentED.setThreshold(1);
                        commentED.setAdapter(feedP);
                        feedP.notifyDataSetChanged();


                    }

                }
            }
        } catch (JSONException e) {
            // A malformed row shows the exception text as a toast, and rows before it stay in
            // feedPeople.
            Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
        }
        // Copies feedPeople in first-seen order, dropping duplicates by People's equals and
        // hashCode, and prints each entry to standard output. feedPeople itself is unchanged.
        List<People> ls = new ArrayList<>(new LinkedHashSet<People>(feedPeople));
        for (People item : ls) {
            System.out.println(item);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Posts a report for this post with the given reason and shows the server's reply in a dialog.
     */
    private void SendReport(String chatId, String reason) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];

                SharedPrefs s = new SharedPrefs(ExtendedChat.this);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // The signed-in user's id is sent twice, as uname and as user, along with the
                // reason and the post id.
                nameValuePair.add(new BasicNameValuePair("uname", s.GetId()));
                nameValuePair.add(new BasicNameValuePair("desc", reason));
                nameValuePair.add(new BasicNameValuePair("cid", chatId));
                nameValuePair.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                nameValuePair.add(new BasicNameValuePair("user", s.GetId()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/report_chat.php");
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    responseBody = EntityUtils.toString(httpEntity);


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                // The task's result is always "success"; the real outcome is visible only through
                // responseBody in the dialog.
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The dialog body is responseBody, read on the main thread after the background
                // part has finished.
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();

                        });

                builder.show();

            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(chatId, reason);
    }

    /**
     * Deletes this post, sending the group id from the "gid" extra with the post id and user id.
     */
    private void SendDelete(String chatId, String extra) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];

                SharedPrefs s = new SharedPrefs(ExtendedChat.this);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("uname", s.GetId()));
                nameValuePair.add(new BasicNameValuePair("gid", adas));
                nameValuePair.add(new BasicNameValuePair("cid", chatId));
                nameValuePair.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/delete_meme.php");
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    responseBody = EntityUtils.toString(httpEntity);

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            // OK leaves the screen through onBackPressed, whatever the reply said.
                            onBackPressed();
                            dialog.dismiss();
                        });

                builder.show();
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(chatId, extra);
    }

    /**
     * Posts an upvote toggle for this post. The reply goes into responseBody, and nothing is shown
     * to the user.
     */
    private void SendLike(String chatId, String userName, String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramPassword2 = params[2];
                List<NameValuePair> nameValuePair2 = new ArrayList<NameValuePair>();
                nameValuePair2.add(new BasicNameValuePair("cid", chatId + ""));
                // "type" tells the shared vote endpoint the direction. It is "1" here for an
                // upvote and "0" in SendDLike. The voteType argument is carried in params but is never
                // sent.
                nameValuePair2.add(new BasicNameValuePair("type", "1"));
                // The voter is identified by ss.GetId(); the userName argument, which comes from
                // GetUName, is not sent.
                nameValuePair2.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePair2.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/chat_vote.php");
                    UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(nameValuePair2);
                    httpPost.setEntity(entity2);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    responseBody = EntityUtils.toString(httpEntity);
                    if (responseBody.equals("success")) {
                    } else {
                    }

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(chatId, userName, voteType);
    }

    /**
     * The toolbar's up arrow finishes the activity, and other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Posts a comment for this post. The caller passes text that is already escaped, and the reply
     * is read into a local and not shown.
     */
    private void SendComment2(String email, String chatId, String comment_cc) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {
                Bundle extras = getIntent().getExtras();
                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramPassword2 = params[2];
                SharedPrefs s = new SharedPrefs(ExtendedChat.this);
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("uname", s.GetId()));
                nameValuePair.add(new BasicNameValuePair("cid", chatId));
                nameValuePair.add(new BasicNameValuePair("comment", comment_cc));
                // user carries the id from the "usir" extra, and uname carries the commenter's id.
                nameValuePair.add(new BasicNameValuePair("user", cs));
                nameValuePair.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/post_cc.php");
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity responseEntity = response.getEntity();

                    String commentResponse = EntityUtils.toString(responseEntity);


                    if (commentResponse.equals("success")) {

                    } else {

                    }
                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, chatId, comment_cc);

    }

    /**
     * Sends an award for this post to the id in the "usir" extra and shows the reply in a dialog.
     * senderId is not posted; uname comes from ss.GetId().
     */
    private void SendMC(String senderId, String receiverId, String chatId, String amount) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramPassword2 = params[2];
                String paramPassword3 = params[3];
                List<NameValuePair> nameValuePair2 = new ArrayList<NameValuePair>();
                nameValuePair2.add(new BasicNameValuePair("uname", ss.GetId()));
                // The receiver is sent as uid and the post as cid.
                nameValuePair2.add(new BasicNameValuePair("uid", receiverId + ""));
                nameValuePair2.add(new BasicNameValuePair("cid", chatId));
                // The amount is read from the field da when the background task runs, not from the
                // amount parameter.
                nameValuePair2.add(new BasicNameValuePair("amt", da + ""));
                nameValuePair2.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/sendgmc.php");
                    UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(nameValuePair2);
                    httpPost.setEntity(entity2);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpEntity = response.getEntity();
                    // On a network failure responseBody keeps its earlier value, so the dialog
                    // shows the previous reply or null.
                    responseBody = EntityUtils.toString(httpEntity);


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                final CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ExtendedChat.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Meme Chat")
                        .setMessage(responseBody)

                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();

                        });

                builder.show();

            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(senderId, receiverId, chatId, amount);
    }

    /**
     * Downvote counterpart of SendLike: it uses the same endpoint with type 0 and shows no reply.
     */
    private void SendDLike(String chatId, String userName, String voteType) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];
                String paramPassword2 = params[2];
                List<NameValuePair> nameValuePair3 = new ArrayList<NameValuePair>();
                nameValuePair3.add(new BasicNameValuePair("cid", chatId + ""));
                nameValuePair3.add(new BasicNameValuePair("type", "0"));
                nameValuePair3.add(new BasicNameValuePair("uname", ss.GetId()));
                nameValuePair3.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/chat_vote.php");
                    UrlEncodedFormEntity entity3 = new UrlEncodedFormEntity(nameValuePair3);
                    httpPost.setEntity(entity3);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity Entity3 = response.getEntity();
                    responseBody = EntityUtils.toString(Entity3);
                    if (responseBody.equals("success")) {
                    } else {
                    }

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(chatId, userName, voteType);
    }


    /**
     * Posts the meme id, the ids field as uname and the token to api/add.php, and stores the reply
     * in responseBody. Nothing in this task acts on the reply.
     */
    private void AddC(String memeId, String extra) {
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];

                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("mid", memeId + ""));
                nameValuePair.add(new BasicNameValuePair("uname", ids));
                nameValuePair.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));
                // Encoding POST data
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(BaseUrlFetcher.getBaseUrl() + "api/add.php");
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair);
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity httpEntityy = response.getEntity();
                    responseBody = EntityUtils.toString(httpEntityy);
                    String initSuccessful = "added";
                    String initFailure = "removed";

                    if (responseBody.equals(initSuccessful)) {

                    } else if (responseBody.equals(initFailure)) {

                    }


                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                String json = "success";
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(memeId, extra);
    }

    /**
     * Checks only the active network. A network that is still connecting counts as online, and no
     * active network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();


        return networkInfo != null && networkInfo.isConnectedOrConnecting();

    }

    /**
     * Fetches award page offset for post cid with type=2 and appends its rows to awardItems
     * through parseAwardList.
     */
    public void getAwardList(String cid, int offset) {

        String URLa = BaseUrlFetcher.getBaseUrl() + "api/award_list.php?type=2&mid=" + cid + "&a=1&page=" + offset + "&uname=" + new SharedPrefs(ExtendedChat.this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                URLa, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if ((response != null)) {
                    if (response.toString().contains("{\"a\":null}")) {
                        // the empty-list marker is shown only when the first page is already empty
                        if (ExtendedChat.this.awardOffset > 2) {
                            awardLoading = false;
                        } else {
                            ig.setVisibility(View.VISIBLE);
                            awardLoading = false;
                        }
                    } else {
                        parseAwardList(response);
                        awardLoading = false;
                    }
                }
            }

        }, new Response.ErrorListener() {

            // Errors are ignored, so awardLoading stays set after a failed scroll request.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Each entry must hold details.row (by, amt), user_info.row (uname, dp, id, desc, cover, veri,
     * points) and coll.row.count. As with comments, a missing key or a non-numeric by ends the
     * page at that entry.
     */
    private void parseAwardList(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");


            if (feedArray != null) {
                if (feedArray.length() > 0) {


                    for (int i = 0; i < feedArray.length(); i++) {
                        // Writes into the item field rather than a local variable. Each iteration
                        // replaces it, so afterwards it holds the last parsed award row.
                        item = new FeedItem();

                        JSONObject feedObj = (JSONObject) feedArray.get(i);
                        JSONObject details = feedObj.getJSONObject("details");
                        JSONObject detailsRow = details.getJSONObject("row");
                        String awarderId = detailsRow.getString("by");
                        String amount = detailsRow.getString("amt");

                        JSONObject poInfo = feedObj.getJSONObject("user_info");
                        JSONObject poInfo2 = poInfo.getJSONObject("row");
                        String uname = poInfo2.getString("uname");
                        String profileImg = poInfo2.getString("dp");
                        String ids = poInfo2.getString("id");
                        String desc = poInfo2.getString("desc");
                        String cover = poInfo2.getString("cover");

                        String verify = poInfo2.getString("veri");
                        String points = poInfo2.getString("points");
                        item.setPts(points);
                        item.setVerify(verify);
                        item.setDesc(desc);
                        item.setCoverPic(cover);
                        item.setName(uname);
                        // The row id is the awarder's id taken from by, not the post id.
                        item.setId(Integer.parseInt(awarderId));

                        // The award amount is stored through setLDType.
                        item.setLDType(amount);
                        item.setProfilePic(profileImg);
                        item.setImge("null");
                        item.setUrl(ids);
                        // Only the exact text "0" counts toward dv; anything else, even "0.0",
                        // counts toward upv.
                        if (amount.equals("0")) {
                            dv = dv + 1;
                        } else {
                            upv = upv + 1;
                        }

                        JSONObject collObj = feedObj.getJSONObject("coll");
                        JSONObject collRow = collObj.getJSONObject("row");
                        String countg = collRow.getString("count");

                        item.setGmemb(countg);
                        awardItems.add(item);
                        // The adapter is notified per row, so the sheet's list grows as rows are
                        // parsed.
                        listAdapter2.notifyDataSetChanged();


                    }
                }
            }
        } catch (Exception e) {

        }


    }
}
