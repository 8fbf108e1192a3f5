/*
 * Shows and posts comments on one video whose id arrives as the "mid" intent extra. Comment pages
 * are fetched with Volley and appended to feedItems behind FeedCommentsAdapter_Video: page 1 loads
 * in onCreate and on swipe refresh, and later pages come from the load-more button or from
 * scrolling near the end. offset holds the next page number and flag_loading holds back repeat
 * scroll fetches. Sending escapes the text, posts it on an AsyncTask, then fetches the sender's
 * verified code and appends the comment locally in parseVer. Words starting with @ trigger user
 * searches that fill feedPeople for the suggestion dropdown.
 */
package sollaro.com.sis.Videos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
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

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.People;
import sollaro.com.sis.PeopleAdapter;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.SpaceTokenizer;

public class Comments_Video extends AppCompatActivity {

    MultiAutoCompleteTextView commentED;
    FeedCommentsAdapter_Video listAdapter;
    ListView commentListView;
    Toolbar mToolbar;
    private List<FeedItem> feedItems;
    private List<People> feedPeople;
    Button btnLoadExtra;
    SwipeRefreshLayout swipeRefresh;
    boolean hasMoreData = true;
    boolean isPageLoading = false;
    /**
     * Holds the escaped text of the last comment sent; parseVer reads it when the profile reply
     * arrives, so it always shows whichever text was sent most recently.
     */
    String toServerUnicodeEncoded;
    /**
     * Reused by parseTagFeed as the People object filled for each search result.
     */
    People item;
    /**
     * Already carries a query string, so loadData joins its extra parameters with "&".
     */
    String URL_FEED = "https://comments-api.example/sis/tags.php?a=1";
    PeopleAdapter peopleAdapter;
    int videoId;
    boolean doubleBackToExitPressedOnce = false;
    ImageButton videoButton;
    /**
     * Next page number to request. It starts at 2 because onCreate fetches page 1, and each
     * load-more or scroll fetch uses it and then adds one: the first such fetch asks for page 2
     * and leaves offset at 3.
     */
    int offset = 2;
    /**
     * Set when a scroll-triggered fetch starts and cleared when a page parses or the request fails. While it is
     * set, scrolling sends no more requests.
     */
    boolean flag_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_video);
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefsModes", Context.MODE_PRIVATE);
        // Dark mode is read from the "sharedPrefsModes" file; it picks the title colour, and when
        // it is off the app-wide night mode is forced off too.
        boolean isDarkModeOn = sharedPreferences.getBoolean("isDarkModeOn", false);

        if (null != mToolbar) {
            setSupportActionBar(mToolbar);
            if (isDarkModeOn) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Comments " + "</font>"));
            } else {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>Comments " + "</font>"));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }
        TextView postBtn = (TextView) findViewById(R.id.chatSendButton1);
        commentED = (MultiAutoCompleteTextView) findViewById(R.id.commentEdTxt);
        feedItems = new ArrayList<FeedItem>();
        commentListView = (ListView) findViewById(R.id.commentsList);
        final SharedPrefs sharedPrefs = new SharedPrefs(this);
        listAdapter = new FeedCommentsAdapter_Video(this, feedItems);
        btnLoadExtra = new Button(new ContextThemeWrapper(this, R.style.MyButton), null, 0);
        btnLoadExtra.setText("Load More Comments..");
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setPadding(10, 5, 5, 10);
        btnLoadExtra.setTextColor(Color.BLACK);

        videoButton = (ImageButton) findViewById(R.id.chatSendButton2);
        Bundle extras = getIntent().getExtras();
        // videoId feeds every fetch, the post and the video button. comp equal to 1 shows the
        // video button; otherwise its visibility stays as the layout sets it.
        videoId = extras.getInt("mid");
        int comp = extras.getInt("comp");

        if(comp ==1) {
            videoButton.setVisibility(View.VISIBLE);
        }

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the video itself, passing the same id under the "gid" key.
                Intent i = new Intent(Comments_Video.this, SingleVideoActivityNew.class);
                i.putExtra("gid", videoId);
                startActivity(i);
            }
        });

        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    if(hasMoreData) {
                        // This path is gated only by hasMoreData and does not touch flag_loading;
                        // offset advances as soon as the request is queued, before its reply
                        // arrives.
                        isPageLoading = true;
                        btnLoadExtra.setText("Loading..");
                        getComments(videoId, offset);
                        offset = offset + 1;
                    }
                } else {
                    // Offline, no request is made; the dialog's button opens the system settings
                    // screen.
                    new CFAlertDialog.Builder(Comments_Video.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                dialog.dismiss();
                            }).show();
                }
            }
        });

        commentListView.setAdapter(listAdapter);
        registerForContextMenu(commentListView);
        // The first page is requested here, while offset already points at page 2 for the next
        // fetch.
        getComments(videoId, 1);
        final String userId = sharedPrefs.GetId();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.coomenssla);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline()) {
                    // Emptying the list before refetching page 1 keeps old rows from being shown
                    // twice; offset returns to 2 so paging restarts after the first page.
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    getComments(videoId, 1);
                    offset = 2;
                } else {
                    new CFAlertDialog.Builder(Comments_Video.this)
                            .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                            .setTitle("Uh-oh..")
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                                dialog.dismiss();
                            }).show();;
                }
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when the end of the list comes near
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 5) {
                    if (totalItemCount == 0) {
                        // if list is empty then ignore it
                        return;
                    } else if (commentListView.getAdapter() == null) {
                        // no adapter set yet
                        return;
                    } else if (commentListView.getAdapter().getCount() == 0) {
                        //if the list adapter is empty
                        return;
                    } else {
                        // flag_loading is set before queuing so the many onScroll calls of one
                        // fling send a single request; getComments clears it when a page is parsed
                        // or the request fails.
                        if (isOnline() && !flag_loading) {
                            flag_loading = true;
                            isPageLoading = true;
                            btnLoadExtra.setText("Loading..");
                            getComments(videoId, offset);
                            offset = offset + 1;
                        }
                    }
                }
            }
        });
        // if the send button is pressed and there is some text in the box then send the comment to the server
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String posttobeSent = commentED.getText().toString();
                // escapeJava turns newlines into backslash-n pairs and non-ASCII characters into
                // unicode escapes, so the server receives ASCII text; the empty check below uses
                // the raw text.
                toServerUnicodeEncoded = StringEscapeUtils.escapeJava(posttobeSent);
                if (!posttobeSent.equals("")) {
                    if (isOnline()) {
                        // Each escaped newline becomes a space: "hi", a newline, "there" is
                        // escaped to hi\nthere and sent as "hi there".
                        toServerUnicodeEncoded = toServerUnicodeEncoded.replace("\\n", " ");
                        // The new comment is shown on screen once the post has gone through and
                        // the profile reply arrives, in parseVer (see postComment).
                        postComment(userId, videoId + "", toServerUnicodeEncoded);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } else {
                        new CFAlertDialog.Builder(Comments_Video.this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Uh-oh..")
                                .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    dialog.dismiss();
                                }).show();;
                    }
                } else {
                    // Empty text posts nothing and only shows a toast.
                    Toast.makeText(getBaseContext(), "Please enter a comment first!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        feedPeople = new ArrayList<People>();
        // The adapter wraps feedPeople, the list parseTagFeed fills, but it is attached to the
        // text box only once a search returns results.
        peopleAdapter = new PeopleAdapter(this, R.layout.activity_main, R.id.name_comment, feedPeople);
        commentED.setTokenizer(new SpaceTokenizer());

        commentED.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String[] words = text.split(" ");

                // Each word shows or dismisses the dropdown in turn, so the last word decides: for
                // "hi @jo", "hi" dismisses and "@jo" shows. split drops trailing empty strings, so
                // "hi @jo " ends the same way.
                for (String word : words) {
                    if (word.startsWith("@")) {
                        commentED.showDropDown();
                    } else {
                        commentED.dismissDropDown();
                        feedPeople.clear();
                    }
                }

                // Every @ word in the text sends its own search on each keystroke, not only the
                // word being typed; loadData ignores the other words.
                for (int i = 0; i < words.length; i++) {
                    loadData(words[i]);
                }
                // This clear runs before any search reply; replies arrive later through
                // parseTagFeed and refill the list.
                feedPeople.clear();
            }
        });
    }

    /**
     * uname here is the stored user id passed from onCreate. Errors are ignored, so a failed
     * lookup leaves a posted comment off the screen until the next refresh.
     */
    public void getVer(String uname) {
        final SharedPrefs sharedPrefs = new SharedPrefs(Comments_Video.this);
        String server_url = "https://comments-api.example/sis/profile.php?uname=" + uname + "&a=1&user=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest profileReq = new JsonObjectRequest(Request.Method.GET, server_url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    parseVer(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(profileReq);
    }

    private void parseVer(JSONObject response) {
        try {
            // One local comment is appended for each element of the reply's "a" array, each with
            // that element's verified code; a reply without the array adds nothing. Any exception
            // is swallowed, keeping entries already appended. Name and id come from SharedPrefs
            // and the timestamp is the literal text "now".
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject feedUser = feedObj.getJSONObject("user");

                    JSONObject userRow = feedObj.getJSONObject("user").getJSONObject("row");
                    final String verified = userRow.getString("veri");
                    // The text box is cleared only here, after both the post and the profile
                    // lookup succeed, so a failed step keeps the typed text.
                    commentED.setText("");

                    final FeedItem sentComment = new FeedItem();
                    sentComment.setAdmin(new SharedPrefs(Comments_Video.this).GetId());
                    sentComment.setVerify(verified);
                    sentComment.setName(new SharedPrefs(Comments_Video.this).GetUName());
                    sentComment.setProfilePic("");
                    sentComment.setImge("");
                    sentComment.setUrl(new SharedPrefs(Comments_Video.this).GetId());
                    // Unescaping reverses the unicode escapes added on send, so non-ASCII text
                    // shows as typed; newlines remain spaces.
                    sentComment.setStatus(StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeJava(toServerUnicodeEncoded)));
                    sentComment.setTimeStamp("now");
                    sentComment.setLDType("" + videoId);

                    feedItems.add(sentComment);
                    listAdapter.notifyDataSetChanged();
                    // Scrolls to the last row, where the new comment was appended.
                    commentListView.smoothScrollToPosition(listAdapter.getCount()-1);
                }
            }
        } catch (Exception e) {

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online as well.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    //load data from the server
    private void loadData(String tag) {
        // Any exception while building or queuing the search is swallowed by the empty catch
        // below.
        try {
            // lower case the tag and check for emplty tag
            if (tag.isEmpty() || Character.toLowerCase(tag.charAt(0)) != '@') {
                return;
            } else {
                // The text after @ is the search term, so a lone "@" searches with an empty term.
                String searchName = tag.substring(1);

                // The list is emptied before each search is queued; replies from earlier searches
                // can still arrive and be appended afterwards.
                feedPeople.clear();
                String server_url;
                if (URL_FEED.contains("?")) {
                    server_url = URL_FEED + "&search=" + searchName + "&uname=" + new SharedPrefs(this).GetId()
                            + "&token=" + FirebaseInstanceId.getInstance().getToken();
                } else {
                    server_url = URL_FEED + "&search=" + searchName + "&uname=" + new SharedPrefs(this).GetId()
                            + "&token=" + FirebaseInstanceId.getInstance().getToken();
                }
                JsonObjectRequest searchReq = new JsonObjectRequest(Request.Method.GET, server_url, (JSONObject) null, new Response.Listener<JSONObject>() {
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
                AppController.getInstance().addToRequestQueue(searchReq);
            }
        }catch (Exception e){}
    }


    private void parseTagFeed(JSONObject response) {
        try {
            // Each element's users.row gives the name, picture and verified code of one
            // suggestion.
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {

                for (int i = 0; i < feedArray.length(); i++) {
                    item = new People();

                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject feedUser = feedObj.getJSONObject("users");

                    JSONObject userRow = feedUser.getJSONObject("row");
                    final String username = userRow.getString("uname");
                    final String dp = userRow.getString("dp");
                    final String verify = userRow.getString("veri");

                    item.setUname(username);
                    item.setDp(dp);
                    item.setVerify(verify);


                    feedPeople.add(item);

                    // Threshold 1 lets the dropdown open after one typed character; the adapter is
                    // set and notified inside the loop, once per result.
                    commentED.setThreshold(1);

                    commentED.setAdapter(peopleAdapter);
                    peopleAdapter.notifyDataSetChanged();
                }

            }
        }catch (JSONException e){
            // A malformed element shows the exception text in a toast; suggestions appended before
            // it stay.
            Toast.makeText(this, ""+e, Toast.LENGTH_LONG).show();
        }

        List<People> listWithoutDuplicates = new ArrayList<>(new LinkedHashSet<>(feedPeople));

        for (People item : listWithoutDuplicates){
            System.out.println(item);
        }


    }

    /**
     * The post runs on an AsyncTask off the main thread, and getVer is called from onPostExecute
     * back on the main thread, so the local comment appears only after a successful post.
     */
    private void postComment(String userId, String gid, String msg) {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramUStatus = params[1];
                String paramPassword = params[2];

                final Bundle extras = getIntent().getExtras();

                SharedPrefs sharedPrefs = new SharedPrefs(Comments_Video.this);
                // The form sends the stored id as uname, gid as vid, msg as com, plus the
                // messaging token.
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(4);
                // Add your data
                nameValuePair.add(new BasicNameValuePair("uname", sharedPrefs.GetId()));
                nameValuePair.add(new BasicNameValuePair("vid", gid));
                nameValuePair.add(new BasicNameValuePair("com", msg));
                nameValuePair.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                String response = "";
                try {

                    //Start Making HTTP client object
                    HttpClient httpClient = new DefaultHttpClient();
                    // Make HTTP post object and pass url
                    HttpPost httpPost = new HttpPost("https://comments-api.example/sis/vidcom.php");
                    // passing parameter to HTTP post
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response = EntityUtils.toString(httpEntity);

                } catch (ClientProtocolException cpe) {
                    return "error";
                } catch (IOException ioe) {
                    return "error";
                }

                // the reply is not checked; a request that did not go through returned "error" above
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A comment that was not saved is not shown; its text stays in the box for another try.
                if (!"success".equals(result)) {
                    Toast.makeText(Comments_Video.this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                getVer(userId);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(userId, gid, msg);

    }

    /**
     * page is 1-based. The token is appended after the URL is logged, so the log line leaves it
     * out.
     */
    public void getComments(final int videoId, final int page) {

        final SharedPrefs sharedPrefs = new SharedPrefs(this);
        String server_url = "https://comments-api.example/sis/getvidcom.php?vid=" + videoId + "&a=1&page=" + page + "&uname="+sharedPrefs.GetId();
        Log.e("checkl", server_url);
        server_url = server_url + "&token=" + FirebaseInstanceId.getInstance().getToken();
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, server_url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // An empty page is detected from the reply's serialized text. Above 2, offset
                    // means a later page came back empty, and only the button is hidden; otherwise
                    // the first page was empty and the hint says so. The scroll fetch of page 2
                    // has already moved offset to 3 before its reply, so an empty page 2 hides
                    // only the button.
                    if (response.toString().contains("{\"a\":null}")) {
                        if(offset > 2) {
                            btnLoadExtra.setVisibility(View.GONE);
                        } else {
                            commentED.setHint("No comments right now!");
                            btnLoadExtra.setVisibility(View.GONE);

                        }
                        swipeRefresh.setRefreshing(false);
                    } else {
                        parseCommentJsonFeed(response);
                        // flag_loading is cleared on a parsed page or a network error. After an
                        // empty page it stays set, and scroll paging stops.
                        flag_loading = false;
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                flag_loading = false;
                swipeRefresh.setRefreshing(false);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Each element supplies com.row (id, author, text), date.row, user_info.row (author profile)
     * and coll.row (a count stored via setGmemb). A missing key or non-numeric vcid throws, is
     * swallowed, and leaves elements already appended in the list.
     */
    private void parseCommentJsonFeed(JSONObject response) {

        try {

            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject feedObj = jsonArray.getJSONObject(i);
                    //comment
                    JSONObject commentRow = feedObj.getJSONObject("com").getJSONObject("row");
                    String id = commentRow.getString("vcid");
                    String admin = commentRow.getString("uname");
                    item.setAdmin(admin);
                    String commentA = commentRow.getString("com");
                    commentRow.getString("date");

                    //date
                    String date = feedObj.getJSONObject("date").getString("row");

                    //user info
                    JSONObject userinfo = feedObj.getJSONObject("user_info").getJSONObject("row");

                    String username = userinfo.getString("uname");
                    String dp = userinfo.getString("dp");
                    String iid = userinfo.getString("id");
                    String desc = userinfo.getString("desc");
                    String aid = userinfo.getString("cover");
                    final String verify = userinfo.getString("veri");
                    item.setVerify(verify);
                    item.setaid(aid);
                    final String pts = userinfo.getString("points");
                    item.setPts(pts);
                    item.setDesc(desc);

                    //count
                    JSONObject countRow = feedObj.getJSONObject("coll").getJSONObject("row");
                    String count = countRow.getString("count");
                    item.setGmemb(count);

                    //other
                    item.setId(Integer.valueOf(id));
                    item.setName(username);
                    item.setProfilePic(dp);
                    item.setImge("null");
                    item.setUrl(iid);
                    // Java-style escapes in the stored text are reversed before display.
                    item.setStatus(StringEscapeUtils.unescapeJava(commentA));
                    item.setTimeStamp(date);
                    item.setLDType("" + videoId);
                    // Each parsed element resets the button text that a fetch set to "Loading..".
                    btnLoadExtra.setText("Load More Comments..");
                    feedItems.add(item);

                    listAdapter.notifyDataSetChanged();
                }

                if (listAdapter.getCount() < 10) {
                    btnLoadExtra.setVisibility(View.GONE);
                }
                btnLoadExtra.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
