/*
 * Shows a scrolling list of approved memes for one request (the "rcid" extra), fetched page by
 * page as JSON with Volley. onCreate binds FeedListAdap_RC to the shared feedItems list and loads
 * page 1, then the scroll listener requests later pages while flag_loading and offset track
 * paging. Each response goes to parseJsonFeed, which turns every array entry into a FeedItem,
 * appends it to feedItems and notifies the adapter. The error listener rewinds offset so a failed
 * page is requested again.
 */
package sollaro.com.sis.RequestedSection;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.DBHelper;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class ViewMemes2 extends AppCompatActivity {
    private ListView listView;
    private FeedListAdap_RC listAdapter;
    protected boolean _taken;
    private Uri selectedImageUri;
    Button btnLoadExtra;
    String na;
    TextView t;
    TextView fas;
    int tabId;
    String uname ;
    ProgressDialog progress;
    MediaPlayer mp;

    FloatingActionButton fan;
    FloatingActionButton fan2;




    Timer updateAdsTimer;
    private List<FeedItem> feedAd;


    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;

    /**
     * Set true when a scroll-triggered page is queued; false by default, so the first scroll past
     * the halfway point can queue a request.
     */
    boolean flag_loading;
    protected static final int CAMERA_CODE = 0;


    protected static final int GALLERY_INTENT_CALLED = 1;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;

    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;


    protected String selectedImagePath;
    TabLayout tabLayout;
    FloatingActionButton fan3;
    private List<FeedItem> feedItems;

    String idd;

    protected Bitmap bitmap;
    protected String selectedOutputPath;
    String responseBody;

    PopupMenu popup;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading = false;

    SwipeRefreshLayout sas;
    FeedItem item3,item;

    final boolean isKitKat = Build.VERSION.SDK_INT >= 19;
    SharedPrefs sd;
    TabLayout.Tab tab;

    ImageView ick;
    ViewPager viewpager;

    Toolbar mToolbar;
    private String URL_FEED = "https://api.example/app/rcapproved.php?a=1";
    private String URL_FEED1 = "https://api.example/app/loadad.php?a=1";
    private String URL_FEED2 = "https://api.example/app/ver.php?a=1";
    /**
     * Next page number the scroll listener will request; it starts at 2 because onCreate already
     * requested page 1.
     */
    int offset = 2;
    String rcId;
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_memes_2);
        sd=new SharedPrefs(this);
        listView = (ListView) findViewById(R.id.lvScribe);
        feedItems = new ArrayList<FeedItem>();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras: getExtras() returns null when it has none, and
        // this call would then throw before the list is set up.
        rcId = extras.getString("rcid");
        // The adapter holds the same list object that parseJsonFeed appends to, so
        // notifyDataSetChanged is enough to show new rows.
        listAdapter = new FeedListAdap_RC(ViewMemes2.this, feedItems);
        listView.setSmoothScrollbarEnabled(true);
        listView.setAdapter(listAdapter);
        listView.setItemsCanFocus(true);

        listView.setClickable(true);
        listView.setFocusable(true);

        // This first request does not set flag_loading, so onScroll can queue page 2 before page
        // 1's response arrives.
        loadData(1,"");

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Load the next page once half of the list has been reached
                if (firstVisibleItem + visibleItemCount >= totalItemCount/2) {
                    if (listView.getAdapter() == null)
                        return;
                    // Right after setAdapter, onScroll can fire with totalItemCount 0, where 0 >=
                    // 0 is true; this return stops a page request for an empty list.
                    if (listView.getAdapter().getCount() == 0)
                        return;

                    // flag_loading lets only one page request be in flight at a time. It is
                    // cleared in the success listener after the page is parsed, or on error.
                    if(isOnline() && flag_loading==false){
                        // Example: with 10 rows, first visible 3 and 2 visible, 5 >= 10/2 triggers
                        // page offset (say 2), then offset becomes 3.
                        loadData(offset,"");
                        // offset is advanced as soon as the request is queued, not when the
                        // response arrives; a failed page is rewound so it is requested again.
                        offset++;
                        flag_loading=true;
                    }

                }
            }
        });

    }

    enum OperationType {
        ALL,
        GROUP_FEED
    }


    /**
     * A connection that is still connecting counts as online; getActiveNetworkInfo returns null
     * when there is no default network, which gives false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }


    private void loadData(int pg,String oper) {
        String urll;
        if (URL_FEED.contains("?")) {
            // The query carries the page, the request id, the stored user id from SharedPrefs and
            // the current Firebase instance token.
            urll = URL_FEED + "&page=" + pg+"&rc="+rcId+"&uname="+new SharedPrefs(this).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
        } else {
            urll = URL_FEED + "?page=&rc="+rcId+"&uname="+new SharedPrefs(this).GetId()+"&token="+FirebaseInstanceId.getInstance().getToken();
        }




        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                urll, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // tabId is set to 1 on every successful response, empty or not.
                tabId = 1;

                if (response != null) {
                    // In both branches the body is parsed and flag_loading cleared; {"a":null}
                    // leaves feedArray null in parseJsonFeed, so no rows are added.
                    if (response.toString().equals("{\"a\":null}")) {
                        flag_loading = false;
                        parseJsonFeed(response);
                    } else {
                        parseJsonFeed(response);
                        flag_loading = false;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Example: page 3 fails after offset already moved to 4; offset goes back to 3, so
                // the next scroll asks for page 3 again.
                offset = pg;
                flag_loading = false;
            }

        });

        // 120 s first timeout, up to 2 retries; Volley grows each retry's timeout by the current
        // timeout times the multiplier 1, so the waits are 120 s, 240 s and 480 s.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1f));

        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Expects {"a":[...]} where each entry holds objects memes.row, date.row, user_info.row and
     * coll.row; a missing key makes getJSONObject throw, the catch shows a toast, and entries
     * already added in earlier iterations stay in the list.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            // optJSONArray returns null when "a" is absent or not an array, so such a response
            // adds nothing and raises no error.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {

                        if (i != feedArray.length()) {
                            item = new FeedItem();
                            JSONObject feedObj = feedArray.getJSONObject(i);
                            JSONObject mmm = feedObj.getJSONObject("memes");
                            JSONObject dtt = mmm.getJSONObject("row");

                            dtt.has("date_created");
                            String rid = dtt.getString("rid");
                            String rmeme = dtt.getString("rmeme");
                            String rby = dtt.getString("rby");
                            String height = dtt .getString("height");
                            String width = dtt .getString("width");
                            JSONObject dateObj = feedObj.getJSONObject("date");
                            String timeStamp = dateObj.getString("row");

                            JSONObject userInfo = feedObj.getJSONObject("user_info");
                            JSONObject userRow = userInfo.getJSONObject("row");
                            String name = userRow.getString("uname");
                            String profilePic = userRow.getString("dp");
                            String userId = userRow.getString("id");
                            String desc = userRow.getString("desc");
                            String cover = userRow.getString("cover");
                            String points = userRow.getString("points");

                            JSONObject coll = feedObj.getJSONObject("coll");
                            JSONObject rowe = coll.getJSONObject("row");
                            String gmmeb = rowe.getString("count");
                            item.setGmemb(gmmeb);

                            // Field slots are reused: the cover URL goes into aid, the user id
                            // into url, and the meme image into profilePic while the user's
                            // picture goes into coverPic; FeedTopSearchUser reads the same getters
                            // back under those meanings.
                            item.setaid(cover);
                            item.setDesc(desc);
                            item.setPts(points);
                            item.setHeight(height);
                            item.setWidth(width);

                            item.setUrl(userId);
                            // rid must be a decimal integer string; otherwise Integer.valueOf
                            // throws NumberFormatException, which the JSONException handler does
                            // not catch.
                            item.setId(Integer.valueOf(rid));
                            // The "@" prefix is what FeedTopSearchUser strips with substring(1)
                            // before comparing with the signed-in user name.
                            item.setName("@" + name);

                            item.setProfilePic(rmeme);
                            item.setCoverPic(profilePic);
                            item.setImge("null");
                            item.setTimeStamp(timeStamp);
                            // View type 1 is stored on every item built here.
                            item.setViewType(1);
                            feedItems.add(item);

                        }

                        // notify data changes to list adapter

                        listAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(),"Err"+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        int count=listAdapter.getCount();
    }

}
