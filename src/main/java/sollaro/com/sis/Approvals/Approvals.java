/*
 * Shows a pull-to-refresh list of approval entries that it fetches as JSON from a backend with
 * Volley. loadData builds a page URL from the stored user id and the Firebase token and queues a
 * GET request. Its reply goes to parseJsonFeed, which turns each entry of the "a" array into a
 * FeedItem and appends it to feedItems. Two adapters share that one list, so switching between
 * them keeps the rows that are already loaded. A swipe clears the list and asks for page 1 again.
 */
package sollaro.com.sis.Approvals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class Approvals extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    TextView navButton,pmButton;
    Button btnLoadExtra;
    /**
     * The endpoint already has a query string, so the URL builders join further parameters with
     * "&".
     */
    private String URL_FEED = "https://backend.example/app/approval_list.php?a=1";
    /**
     * Every parsed row lands in this one list; FeedApprovalAdapter and FeedApprovalAdapter_PM both
     * wrap it.
     */
    private List<FeedItem> feedItems;
    private ListView listView;

    private FeedApprovalAdapter listAdapter;
    private FeedApprovalAdapter_PM listAdapter2;

    FeedItem item;
    SharedPrefs sharedPrefs;
    /**
     * Only written to the log by the load-more button; nothing in this class changes it.
     */
    int offset = 2;
    /**
     * Picks the adapter at startup: "0" selects FeedApprovalAdapter and any other value selects
     * FeedApprovalAdapter_PM.
     */
    String viewMode = "0";
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * flag_loading is set back to false after each successful reply; nothing in this class sets it
     * to true.
     */
    boolean isPageLoading = false, flag_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        sharedPrefs = new SharedPrefs(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        listView = findViewById(R.id.lvScribe);
        feedItems = new ArrayList<>();
        navButton=findViewById(R.id.ddd4);
        pmButton=findViewById(R.id.ddd5);
        pmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new PM adapter over the same feedItems, so the loaded rows
                // show at once in the PM layout without a new request.
                listAdapter2 = new FeedApprovalAdapter_PM(Approvals.this, feedItems);
                listView.setAdapter(listAdapter2);
            }
        });
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts NewNavMainActivity on top; this activity is not finished, so Back returns
                // here.
                Intent navactivity = new Intent(Approvals.this, NewNavMainActivity.class);
                startActivity(navactivity);
            }
        });
        // Both adapters are built over the same list up front, so either one can be attached later
        // without reloading.
        listAdapter = new FeedApprovalAdapter(this, feedItems);
        listAdapter2 = new FeedApprovalAdapter_PM(this, feedItems);
        // The button is built in code, and the ContextThemeWrapper applies the MyButton style;
        // setHeight takes pixels, so 80 is 80 px whatever the screen density.
        btnLoadExtra = new Button(new ContextThemeWrapper(Approvals.this, R.style.MyButton), null, 0);
        btnLoadExtra.setText("Load More..");
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.WHITE);
        btnLoadExtra.setPadding(10, 5, 5, 10);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last visible row reaches the end of the list, e.g. first 10 + 6
                // visible = 16 >= 16 total.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // With no adapter or an empty list, the end is reached at once, so these
                    // returns keep that case from counting as a scroll to the bottom.
                    if (listView.getAdapter() == null) return;
                    if (listView.getAdapter().getCount() == 0) return;

                        if (isOnline()) {
                            if (!flag_loading) {
                                // nothing is loaded on scroll
                            }
                        }
                    }

                }




        }); btnLoadExtra.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick(View v) {
            // Connectivity is checked first; offline, a bottom-sheet dialog is shown instead of
            // the loading state.
            if (isOnline()) {
                if (hasMoreData) {
                    isPageLoading = true;
                    btnLoadExtra.setText("Loading..");
                    Log.e("offset", "" + offset);
                }
            } else
                {

                new CFAlertDialog.Builder(Approvals.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Uh-oh..")
                        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> {
                            // OKAY opens the system Settings screen with request code 0 and then
                            // closes the dialog.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                            dialogInterface.dismiss();
                        })
                        .show();
                    }

        }
    }

        );
        // With the default viewMode of "0", the list starts with FeedApprovalAdapter.
        if(viewMode.equals("0"))
        listView.setAdapter(listAdapter);
        else
            listView.setAdapter(listAdapter2);
            // Page 1 is requested before swipeRefresh is looked up. The callback uses swipeRefresh,
            // which works because Volley delivers later on the main thread.
            loadData(1);
            swipeRefresh =findViewById(R.id.activity_main_swipe_refresh_layoutqaqq);
        swipeRefresh.

            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The list is cleared and the adapter notified before page 1 is requested.
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    loadData(1);
                }
            }

            );
            // The refresh spinner cycles through these four colours while it turns.
            swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,android.R.color.holo_orange_light,android.R.color.holo_red_light);

    }

    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) Approvals.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Builds the same paged URL as loadData and handles the reply the same way, but leaves the
     * refresh indicator untouched when the request fails.
     */
    private void loadData2(int page) {
        String feedUrl;
        if (URL_FEED.contains("?")) {
            feedUrl = (URL_FEED + "&uname=" + sharedPrefs.GetId() + "&page=" + page + "&token=" + FirebaseInstanceId.getInstance().getToken());
        } else {
            feedUrl = (URL_FEED + "?page=" + page + "&uname=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken());
        }
        com.android.volley.toolbox.JsonObjectRequest jsonReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                feedUrl, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The whole serialised reply is compared as a string; both branches still
                    // parse it, and an exact {"a":null} also hides the load-more button.
                    if ((response.toString() + "").equals("{\"a\":null}")) {
                        swipeRefresh.setRefreshing(false);
                        parseJsonFeed(response);
                        flag_loading = false;
                        btnLoadExtra.setVisibility(View.GONE);
                    } else {

                        parseJsonFeed(response);
                        swipeRefresh.setRefreshing(false);
                        flag_loading = false;

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);

    }
    /**
     * Requests one page; with the current URL_FEED, page 1 gives
     * ...approval_list.php?a=1&uname=<id>&page=1&token=<token>, and the else branch would add "?"
     * instead.
     */
    private void loadData(int page) {
        String feedUrl;
        if(URL_FEED.contains("?"))
        {
            feedUrl=(URL_FEED+"&uname="+sharedPrefs.GetId()+"&page="+page+"&token="+FirebaseInstanceId.getInstance().getToken());
        }else
        {
            feedUrl=(URL_FEED+"?page="+page+"&uname="+sharedPrefs.GetId()+"&token="+FirebaseInstanceId.getInstance().getToken());
        }
        com.android.volley.toolbox.JsonObjectRequest jsonReq = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                feedUrl, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response!=null) {
                    // An {"a":null} reply adds no rows, because optJSONArray gives null for a
                    // non-array value, but it still hides the load-more button.
                    if ((response.toString() + "").equals("{\"a\":null}")) {
                        swipeRefresh.setRefreshing(false);
                        parseJsonFeed(response);
                        flag_loading = false;
                        btnLoadExtra.setVisibility(View.GONE);
                    } else {

                        parseJsonFeed(response);
                        swipeRefresh.setRefreshing(false);
                        flag_loading = false;

                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner on a failed request too, so a swipe never leaves it turning.
                swipeRefresh.setRefreshing(false);
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);

    }
    // Parsing json reponse and passing the data to feed view list adapter
    private void parseJsonFeed(JSONObject response) {
        try {
            // Expects {"a":[entry, ...]}; when "a" is missing or is not an array, this is null and
            // nothing is added.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        if (i != feedArray.length()) {
                            // A new FeedItem is made for each entry; the item field ends up
                            // holding the last one parsed.
                            item = new FeedItem();
                            JSONObject feedObj = feedArray.getJSONObject(i);
                            JSONObject section;
                            // Each entry nests its values as
                            // memes.row.{mid,url,cap,uname,height,width}; a missing key throws
                            // JSONException and stops the loop.
                            section = feedObj.getJSONObject("memes");
                            section = section.getJSONObject("row");
                            if (section.has("date_created")) ;
                            String memeId = section.getString("mid");
                            String memeUrl = section.getString("url");
                            String caption = section.getString("cap");
                            String memeUname = section.getString("uname");
                            String height = section.getString("height");
                            String width = section.getString("width");
                            // date.row is read as a plain string and stored as the timestamp
                            // without any parsing.
                            section = feedObj.getJSONObject("date");
                            String timeStamp = section.getString("row");
                            // The poster's values come from user_info.row; the "uname" read here
                            // overwrites nothing, as it goes into its own local.
                            section = feedObj.getJSONObject("user_info");
                            section = section.getJSONObject("row");
                            String uname = section.getString("uname");
                            String userDp = section.getString("dp");
                            String userId = section.getString("id");
                            String desc= section.getString("desc");
                            String pts = section.getString("points");
                            // coll.row.count is stored through setGmemb as a string.
                            section = feedObj.getJSONObject("coll");
                            section = section.getJSONObject("row");
                            String gmemb = section.getString("count");
                            item.setGmemb("" + gmemb);
                            item.setDesc(desc);
                            item.setPts(pts);
                            item.setCheck3("0");
                            item.setWidth(width);
                            item.setHeight(height);
                            // The fields map across: the user id goes to url, the meme image URL
                            // to profilePic and the user dp to coverPic.
                            item.setUrl(userId);
                            // mid must be a decimal integer string for Integer.valueOf; e.g. "42"
                            // gives 42.
                            item.setId(Integer.valueOf(memeId));
                            item.setStoryTitle(StringEscapeUtils.unescapeJava(caption));
                            // The display name gets an "@" prefix, so "sam" is shown as "@sam".
                            item.setName("@" + uname);
                            item.setProfilePic(memeUrl);
                            item.setCoverPic(userDp);
                            item.setImge("null");
                            item.setTimeStamp(timeStamp);
                            item.setViewType(1);
                            feedItems.add(item);
                            // listAdapter is notified after every single append, not once per
                            // page.
                            listAdapter.notifyDataSetChanged();
                            btnLoadExtra.setText("Load More Memes..");
                        }
                        }
                    FeedItem fi=new FeedItem();
                    }
            }

        } catch (JSONException e) {
            // Only JSONException is caught; the toast shows the exception text, and the rows added
            // before the bad entry stay in the list.
            Toast.makeText(Approvals.this, "" + e, Toast.LENGTH_LONG).show();
        }
        int ss=listAdapter.getCount();

    }
}
