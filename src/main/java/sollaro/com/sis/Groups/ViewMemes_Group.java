/*
 * Shows a group's memes in a vertical RecyclerView, starting from the item list and position
 * passed in the launching Intent. Further pages are fetched from the server as the user nears the
 * end of the list. A view is reported for any item that stays centred for about two seconds.
 * Paging runs from the scroll listener through loadData and the Volley callback to parseJsonFeed,
 * which appends to the feedItems list the adapter displays; flag_loading and pagenumber are the
 * state this path shares. View tracking runs from onScrollStateChanged through TimerActivate to
 * SednView, coordinated through the vviews, views1 and oldview strings.
 */
package sollaro.com.sis.Groups;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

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
import sollaro.com.sis.DBHelper;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * The activity expects extras "Property" (a parcelable list of FeedItem), "pos" (int), "id" (group
 * id string) and "pagenumber" (a numeric string); parsing "pagenumber" throws if it is missing or
 * not a number.
 */
public class ViewMemes_Group extends AppCompatActivity {


    protected static final int CAMERA_CODE = 0;
    protected static final int GALLERY_INTENT_CALLED = 1;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;
    protected String selectedImagePath;
    protected String selectedOutputPath;
    protected boolean _taken;
    TabLayout tabLayout;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "app/chats.php?a=1";
    private String URL_FEED1 = BaseUrlFetcher.getBaseUrl() + "app/loadad.php?a=1";

    private String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "app/ver.php?a=1";


    FeedGroupListAdapter2 listAdapter;
    ArrayList<FeedItem> feedItems, feedItems1;
    TextView headerView, titleView;
    Toolbar mToolbar;
    ImageView iconView;
    MediaPlayer mediaPlayer;
    ProgressDialog progress;
    DBHelper dbHelper;
    boolean flag_loading;
    int pagenumber;
    PopupMenu popup;
    SharedPrefs userPrefs, sharedPrefs;
    FeedItem item, item3;
    String uname;
    String status, url, mtype;
    String posi, idd;
    int tabId;
    String responseBody, currentview;
    protected Bitmap bitmap;
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    private Uri selectedImageUri;
    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    int offset = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_view_memes__group);

        feedItems = new ArrayList<FeedItem>();
        sharedPrefs = new SharedPrefs(ViewMemes_Group.this);

        listView = (RecyclerView) findViewById(R.id.lvScribe);


        userPrefs = new SharedPrefs(this);
        Intent myIntent = getIntent();
        // Replaces the empty list created above, so the adapter and later appends share the list
        // that came from the launching screen.
        feedItems = myIntent.getParcelableArrayListExtra("Property");
        Bundle bundle = getIntent().getExtras();
        posi = bundle.getInt("pos") + "";
        idd = bundle.getString("id") + "";
        // Concatenating with "" turns a missing extra into the text "null", so Integer.parseInt
        // fails here instead of receiving null.
        pagenumber = Integer.parseInt(bundle.getString("pagenumber") + "");


        listAdapter = new FeedGroupListAdapter2(this, feedItems, this);

      final  LinearLayoutManager layoutManager1 = new LinearLayoutManager(ViewMemes_Group.this);
        tabId = 1;



        listView.setLayoutManager(layoutManager1);
        listView.setAdapter(listAdapter);
        listView.setClickable(true);

        listView.setFocusable(true);

        try {
            // Opens the screen on the item the user tapped earlier; an unparsable position is
            // ignored and the list stays at the top.
            listView.getLayoutManager().scrollToPosition(Integer.parseInt(posi));
        } catch (Exception e) {

        }


        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int totalItemCount = layoutManager.getItemCount();

                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Prefetches before the true end: with 20 items loaded, a last visible position of
                // 15 or more triggers the next page.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    if (isOnline()) {
                        if (!flag_loading) {
                            // Pages 1 and 2 are treated as already shown by the previous screen,
                            // so a page number of 2 or less is first raised to 3.
                            if (pagenumber <= 2) {
                                pagenumber = 3;
                                loadData(pagenumber);
                                pagenumber++;
                                // Set after loadData, which clears the flag on entry; further
                                // scroll events are ignored until the Volley callback clears it
                                // again.
                                flag_loading = true;
                            }
                            if (pagenumber > 2) {
                                // Normal case: with pagenumber 5, page 5 is requested and
                                // pagenumber becomes 6, ready for the next trigger.
                                loadData(pagenumber);
                                pagenumber++;
                                flag_loading = true;
                            }

                        }


                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Defaults to position 0 when four or more items are visible, since none of the
                // branches below matches that case.
                int selectedItemPosition = 0;
                // Pick the item that is most likely centred on screen
                if (firstItem == lastItem) {
                    selectedItemPosition = firstItem;
                } else if (firstItem + 1 == lastItem) {
                    selectedItemPosition = firstItem;
                } else if (firstItem + 2 == lastItem) {
                    selectedItemPosition = firstItem + 1;
                }

                // getMid yields the id of the chosen item; views1 always holds the item most
                // recently centred.
                views1 = listAdapter.getMid(selectedItemPosition)+"";

                // A different item is now centred, so the pending candidate is dropped and a fresh
                // two-second wait starts below.
                if(!vviews.equals(views1)){
                    vviews ="null";

                }

                // When the same item stays centred, vviews still matches and no second timer is
                // started.
                if ( vviews.equals("null")) {
                    vviews = listAdapter.getMid(selectedItemPosition) + "";

                    TimerActivate();


                }

            }


        });


    }


    private Timer timer = new Timer();
    String vviews = "null", views1 = "null";

    /**
     * Starts a two-second countdown. A view is sent only if the same item is still the candidate
     * when it ends: vviews still equals views1, meaning no scroll moved to another item meanwhile.
     */
    public void TimerActivate() {


        new CountDownTimer(2000, 1000) {


            @Override
            public void onFinish() {


                if (vviews.equals(views1)) {


                    // oldview stops the item just reported from being reported again on repeated
                    // scrolls around it; returning to it after reporting another item sends it
                    // again.
                    if(!vviews.equals(oldview)) {
                        SednView("" + vviews, sharedPrefs.GetId());
                        oldview = vviews;
                    }


                    }

            }

            @Override
            public void onTick(long millisUntilFinished) {
            }


        }.start();


    }

    /**
     * Id of the last item whose view was sent; the starting value "0" only has to differ from real
     * item ids.
     */
    String oldview = "0";

    /**
     * Posts a view record for one item on a background thread. The email argument is the item id
     * taken from vviews, despite its name.
     */
    private void SednView(String email, String userId) {


        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {


            @Override
            protected String doInBackground(String... params) {

                String paramUsername = params[0];
                String paramPassword = params[1];

                //creates a new ArrayList of the type NameValuePair.
                List<NameValuePair> params2 = new ArrayList<NameValuePair>();
                //The server expects these parameter names
                params2.add(new BasicNameValuePair("cid", "" + email));
                // The posted uname comes from userPrefs rather than from the userId argument
                // passed to execute.
                params2.add(new BasicNameValuePair("uname", userPrefs.GetId()));
                // The current Firebase instance token goes with each request alongside the user
                // id.
                params2.add(new BasicNameValuePair("token", FirebaseInstanceId.getInstance().getToken()));

                try {

                    HttpClient httpclient = new DefaultHttpClient();

                    HttpPost httppost = new HttpPost(
                            BaseUrlFetcher.getBaseUrl() + "app/views.php");


                    httppost.setEntity(new UrlEncodedFormEntity(params2));

                    //Stores the response from the server on the var "response"
                    HttpResponse response = httpclient.execute(httppost);


                    // The server's reply is read fully into responseBody, but neither branch below
                    // acts on it.
                    responseBody = EntityUtils.toString(response.getEntity());
                    response.getEntity();
                    // Runs on the background thread once the server answers. It clears the
                    // candidate so the next scroll-state change restarts tracking; oldview still
                    // blocks a duplicate report for the same item.
                    vviews = "null";
                    if (responseBody.equals("success")) {


                    } else {

                    }

                } catch (ClientProtocolException e) {
                } catch (IOException e) {
                }
                // The task reports "success" whether or not the request succeeded, and network
                // errors are silently dropped.
                return "success";

            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);


            }

        }

        //Instantiate our local AsyncTask class and execute it passing on email and user id.
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(email, userId);
    }


    /**
     * Counts a network that is only connecting as online, so a page request may still fail and go
     * through the error listener.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Requests one page of the group feed and appends the result through parseJsonFeed; it must be
     * called on the main thread because the Volley callbacks touch the adapter.
     */
    private void loadData(int page) {

        // Cleared immediately; the scroll listener sets it to true right after this call returns.
        flag_loading = false;
        String url;
        // URL_FEED already holds "?a=1", so this branch is the one taken and the extra parameters
        // are joined with "&".
        if (URL_FEED.contains("?"))
            url = URL_FEED + "&uname=" + userPrefs.GetId() + "&page=" + page + "&gid=" + idd + "&token=" + FirebaseInstanceId.getInstance().getToken();
        else
            url = URL_FEED + "?page=" + page + "&uname=" + userPrefs.GetId() + "&gid=" + idd + "&token=" + FirebaseInstanceId.getInstance().getToken();


        final JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (null != response) {
                    // A reply of {"a":null} means no more items; parseJsonFeed adds nothing
                    // because optJSONArray returns null, and both branches end the same way.
                    if (response.toString().equals("{\"a\":null}")) {

                        parseJsonFeed(response);


                        flag_loading = false;
                    } else {
                        parseJsonFeed(response);

                        flag_loading = false;
                    }
                }

            }
        }, new Response.ErrorListener() {
            // On error, loading is allowed again. If this was the latest page requested, it is
            // fetched again on the next scroll.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Worked example: page 5 fails while pagenumber is 6, so pagenumber goes back to
                // 5. If a later page was requested in the meantime, the counter is left alone.
                if (pagenumber == page + 1) {
                    pagenumber = page;
                }
                flag_loading = false;
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Each element of the "a" array must carry chats.row, coll.row, check, date.row, votes.row and
     * user_info.row. A missing key throws JSONException, which ends the loop; items added before
     * it stay in the list.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {

                        // item is a field, so each pass replaces the previous reference; the
                        // earlier object stays in feedItems.
                        item = new FeedItem();

                        JSONObject feedObj = feedArray
                                .getJSONObject(i);


                        JSONObject chatRow = feedObj.getJSONObject("chats").getJSONObject("row");

                        String cid = chatRow.getString("cid");

                        String user = chatRow.getString("user");
                        String cap = chatRow.getString("cap");
                        String img = chatRow.getString("img");
                        String name = chatRow.getString("name");
                        String anon = chatRow.getString("anon");
                        String gid = (chatRow.getString("gid"));
                        String height = (chatRow.getString("height"));
                        String width = (chatRow.getString("width"));
                        String viiews = (chatRow.getString("views"));


                        item.setMeme(img);
                        item.setStoryTitle(user);
                        // The server sends ids and view counts as strings; they are parsed to int
                        // here, and the view count is stored through setViewType.
                        item.setId(Integer.parseInt(cid));
                        item.setCap(cap);
                        // Every item is tagged with the group id from the Intent rather than the
                        // gid in the row.
                        item.setImge(idd);
                        item.setHeight(height);
                        item.setWidth(width);
                        item.setViewType(Integer.parseInt(viiews));
                        item.setMType(mtype);
// coll
                        JSONObject collRow = feedObj.getJSONObject("coll").getJSONObject("row");


                        // The value read here is discarded; the same count is read again further
                        // down for setGmemb.
                        collRow.getString("count");


                        //check
                        JSONObject checkObject = feedObj.getJSONObject("check");


                        String check = checkObject.getString("row");
                        String type = checkObject.getString("type");


                        item.setCheck(check);
                        item.setType(type);

                        String date = "" + feedObj.getJSONObject("date").getString("row");
                        item.setDesc(date);


                        String votes = "" + feedObj.getJSONObject("votes").getString("row");


                        item.setVotes(votes);

                        JSONObject userRow = feedObj.getJSONObject("user_info").getJSONObject("row");

                        String dp = userRow.getString("dp");
                        String userName = userRow.getString("uname");
                        String id = userRow.getString("id");

                        String likes = userRow.getString("desc");
                        String coverpic = userRow.getString("cover");
                        String points = userRow.getString("points");


                        String gmemb = feedObj.getJSONObject("coll").getJSONObject("row").getString("count");
                        item.setStatus(status);
                        item.setGmemb(gmemb);
                        item.setAnone(anon);
                        item.setPts(points);


                        item.setLikes(likes);
                        item.setCoverPic(coverpic);
                        item.setUrl(id);

                        // Anonymous posts show the name field from the chat row instead of the
                        // poster's account name.
                        if (anon.equals("1")) {
                            item.setUserEmail(name);
                        } else {
                            item.setUserEmail(userName);
                        }







                        // The profile picture is stored only for non-anonymous posts, so anonymous
                        // items keep whatever default FeedItem has.
                        if (anon.equals("0")) {

                            item.setDislikes(dp);
                        }


                        item.setVotes(votes);
                        feedItems.add(item);


                        // Notifies the adapter after every appended item rather than once per
                        // page.
                        listAdapter.notifyDataSetChanged();

                    }

                }


            }

            //end load items
        } catch (JSONException e) {

        }
    }


    enum OperationType {ALL, GROUP_FEED}


}
