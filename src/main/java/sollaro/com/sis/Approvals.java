/*
 * Shows a paged, scrollable list of approval entries fetched as JSON with Volley. onCreate wires
 * the ListView to a FeedApprovalAdapter over the shared feedItems list and requests page 1.
 * Reaching the bottom of the list requests the page held in offset, and a swipe-refresh clears the
 * list and starts again from page 1. loadData builds the URL from the stored user id and a page
 * number and queues the request through AppController. Its callbacks hand the JSON to
 * parseJsonFeed, which appends one FeedItem per entry and notifies the adapter, then stop the
 * refresh spinner and clear flag_loading.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Approvals extends AppCompatActivity {
    private String URL_FEED = "https://backend.example/sis/approval_list.php?a=1";
    private ListView listView;
    private List<FeedItem> feedItems;
    private FeedApprovalAdapter listAdapter;
    Button btnLoadExtra;
    TextView navLink;
    /**
     * True while a scroll-triggered page request is in flight, so only one such request runs at a
     * time; both the response and error callbacks clear it.
     */
    boolean flag_loading;
    FeedItem item;
    SwipeRefreshLayout swipeRefresh;
    SharedPrefs sharedPrefs;

    /**
     * Next page number for scroll loading; pages start at 1, which onCreate and refresh request
     * directly, so this starts at 2 and grows by one per scroll request.
     */
    int offset = 2;
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals);
        sharedPrefs = new SharedPrefs(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listView = (ListView) findViewById(R.id.lvScribe);
        feedItems = new ArrayList<FeedItem>();
        navLink = (TextView) findViewById(R.id.ddd4);
        navLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(Approvals.this, NavMainActivity.class);
                startActivity(intent);

            }

        });


        listAdapter = new FeedApprovalAdapter(this, feedItems);
        // The button is built through a ContextThemeWrapper so the MyButton style applies before
        // the explicit text, background, height and colour settings below.
        btnLoadExtra = new Button(new ContextThemeWrapper(this, R.style.MyButton), null, 0);
        btnLoadExtra.setText("Load More..");
        btnLoadExtra.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.WHITE);
        btnLoadExtra.setPadding(10, 5, 5, 10);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {/* NO-OP */}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen, e.g. first visible 5 plus 5 visible rows
                // against 10 total gives 10 >= 10.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (listView.getAdapter() == null) {
                        return;
                    }
                    // An empty adapter means page 1 has not arrived yet or a refresh just cleared
                    // the list, so this stops a scroll from requesting a later page ahead of page
                    // 1.
                    if(listView.getAdapter().getCount()==0) {
                        return;
                    }
                    Log.e("value",""+flag_loading);
                    // Offline, nothing changes: flag_loading and offset keep their values, so the
                    // next bottom scroll once connected asks for the same page.
                    if (!isOnline()) {
                        return;
                    }
                    // The flag is set here and cleared when the request succeeds or fails.
                    if (flag_loading == false) {
                        // loadData reads offset before it is bumped, e.g. offset 2 requests page 2
                        // and leaves offset at 3.
                        loadData(offset);
                        offset += 1;
                        flag_loading = true;
                    }
                }
            }
        });

        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When online and hasMoreData is true, this only sets isPageLoading and relabels
                // the button; offline it shows a non-cancelable dialog whose OKAY button opens the
                // system settings screen.
                if(isOnline()) {
                    if (hasMoreData) {
                        isPageLoading = true;
                        btnLoadExtra.setText("Loading..");
                        Log.e("offset", offset + "");
                    }

                } else {
                    new LovelyStandardDialog(Approvals.this)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.inf)
                            .setButtonsColorRes(R.color.colorPrimary)
                            .setTitle("Uh-oh..")
                            .setCancelable(false)
                            .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
                            .setPositiveButton("OKAY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                }
                            })
                            .show();
                }

            }
        });


        listView.setAdapter(listAdapter);
        // This first load does not set flag_loading; the empty-adapter check in onScroll keeps
        // scrolling from firing while it is pending.
        loadData(1);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layoutqaqq);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter notified before page 1 is requested.
                feedItems.clear();
                listAdapter.notifyDataSetChanged();
                // A refresh reloads page 1 and resets offset, so later scrolling starts at page 2.
                offset = 2;
                loadData(1);

            }
        });
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }
    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void loadData(int page){
        String currentUrl;
        // URL_FEED already has a query, so this branch appends to it, e.g. user id "7" and page 3
        // give URL_FEED + "&uname=7&page=3"; the else branch starts a query for a URL without one.
        if(URL_FEED.contains("?")) {
            currentUrl = URL_FEED + "&uname="+sharedPrefs.GetId()+"&page=" + page;
            Log.e("saa",""+currentUrl);
        } else {
            currentUrl = URL_FEED + "?page=" + page+"&uname="+sharedPrefs.GetId();
        }
        JsonObjectRequest taskRequest = new JsonObjectRequest(Request.Method.GET,
                currentUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // An exact body of {"a":null} marks the end of the data, so the
                            // load-more button is hidden; parseJsonFeed still runs but finds no
                            // array under "a" and adds nothing.
                            if(response.toString().equals("{\"a\":null}")) {
                                swipeRefresh.setRefreshing(false);
                                parseJsonFeed(response);
                                flag_loading=false;
                                btnLoadExtra.setVisibility(View.GONE);
                            }else {
                                parseJsonFeed(response);
                                swipeRefresh.setRefreshing(false);
                                flag_loading=false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the spinner and flag on failure lets the next bottom scroll send a new
                // request.
                swipeRefresh.setRefreshing(false);
                flag_loading = false;
            }
        });

        AppController.getInstance().addToRequestQueue(taskRequest);
    }
    /**
     * Expects an array "a" whose entries each hold memes.row, date.row, user_info.row and coll.row
     * objects, and turns each entry into one FeedItem appended to feedItems.
     */
    private void parseJsonFeed(JSONObject response) {
        try {

            JSONArray taskListJson = response.optJSONArray("a");
            if (taskListJson != null && taskListJson.length() > 0) {
                for(int j = 0 ; j < taskListJson.length(); j++) {
                    if (j != taskListJson.length()) {

                        // The item field is replaced for every entry, and each new FeedItem is
                        // added to feedItems, which the adapter displays.
                        item  = new FeedItem();
                        JSONObject feedObj = taskListJson.getJSONObject(j);
                        // Every key read below is required; a missing one throws JSONException,
                        // which ends the loop, keeps the entries already added and shows the toast
                        // below.
                        JSONObject memes = feedObj.getJSONObject("memes");
                        JSONObject row = memes.getJSONObject("row");
                        String mid = row.getString("mid");
                        String url = row.getString("url");
                        String cap = row.getString("cap");
                        row.getString("uname");
                        String height = row.getString("height");
                        String width = row.getString("width");
                        JSONObject date = feedObj.getJSONObject("date");
                        String bop = date.getString("row");
                        JSONObject user_info = feedObj.getJSONObject("user_info");
                        JSONObject user_info_row = user_info.getJSONObject("row");
                        String uname = user_info_row.getString("uname");
                        String dp = user_info_row.getString("dp");
                        String id = user_info_row.getString("id");
                        String desc = user_info_row.getString("desc");
                        String pts = user_info_row.getString("points");
                        JSONObject coll = feedObj.getJSONObject("coll");
                        JSONObject coll_row = coll.getJSONObject("row");
                        String count = coll_row.getString("count");
                        item.setGmemb(count);
                        item.setDesc(desc);
                        item.setPts(pts);
                        item.setCheck3("0");
                        item.setWidth(width);
                        item.setHeight(height);
                        // The user id goes into the url field, the meme image url into profilePic
                        // and the user's dp into coverPic; the adapter's reading of these fields
                        // sets what they display.
                        item.setUrl(id);
                        // mid must be integer text, e.g. "15" becomes id 15.
                        item.setId(Integer.valueOf(mid));
                        // unescapeJava turns escape sequences in the caption into characters, e.g.
                        // a backslash followed by n becomes a newline.
                        item.setStoryTitle(StringEscapeUtils.unescapeJava(cap));
                        item.setName("@" + uname);
                        item.setProfilePic(url);
                        item.setCoverPic(dp);
                        item.setImge("null");
                        item.setTimeStamp(bop);


                        item.setViewType(1);
                        feedItems.add(item);


                        // The adapter is notified after each appended item rather than once after
                        // the loop.
                        listAdapter.notifyDataSetChanged();

                        btnLoadExtra.setText("Load More Memes..");
                    }
                }
                new FeedItem();
            }

        }
        catch(final JSONException e) {
            // The toast shows the exception's text when the JSON does not have the expected shape.
            Toast.makeText(Approvals.this, "" + e, Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }


}
