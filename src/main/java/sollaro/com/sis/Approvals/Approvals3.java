/*
 * Shows a paged list of submitted items filtered by approval status (un-approved, approved or
 * declined), backed by a shared FeedItem list that FeedApprovalAdapter2 renders. onCreate builds
 * the list with a "Load More" footer, sets the toolbar title to UN-APPROVED and requests page 1.
 * Tapping the title or icon opens a popup that switches status by clearing the list and reloading
 * page 1. Footer taps request the next page for the status read back from the title text. Requests
 * go through the AppController Volley queue, and parseJsonFeed turns each response into FeedItems
 * appended to the list; offset, the title text and feedItems are the state these paths share.
 */
package sollaro.com.sis.Approvals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;

public class Approvals3 extends AppCompatActivity {
    /**
     * The base endpoint already carries a query string, so loadData takes its "&" branch while
     * this value is unchanged.
     */
    private String URL_FEED = "https://feed.example/api/rcapp.php?a=1";
    Button btnLoadExtra;
    int offset = 2;
    boolean hasMoreData = true;
    Toolbar mToolbar;
    TextView statusText;
    /**
     * Scratch reference reused by parseJsonFeed; it is reassigned for every array element and ends
     * up pointing at the last item added.
     */
    FeedItem item;
    TextView toolbarTitle;
    boolean doubleBackToExitPressedOnce = false;
    PopupMenu popupMenu;
    boolean isPageLoading = false;
    ImageView clickIcon;
    private ListView listView;
    private FeedApprovalAdapter2 listAdapter;
    /**
     * The same list instance is handed to the adapter, so adding to it in parseJsonFeed and
     * clearing it in loadCategory change what the ListView shows once notifyDataSetChanged runs.
     */
    private List<FeedItem> feedItems;
    SwipeRefreshLayout swipeRefresh;
    SharedPrefs sharedPrefs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvals2);
        sharedPrefs= new SharedPrefs(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.lvScribe);

        feedItems = new ArrayList<FeedItem>();
        listAdapter = new FeedApprovalAdapter2(Approvals3.this, feedItems);

        toolbarTitle=findViewById(R.id.toolbar_title);

        clickIcon=findViewById(R.id.clicki);

        clickIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategory(1);
            }
        });

        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategory(1);
            }
        });

        // The button is built in code; its look comes from R.style.MyButton through the theme
        // wrapper, and the footer height is 80 pixels.
        btnLoadExtra = new Button(new ContextThemeWrapper(this, R.style.MyButton), null, 0);

        btnLoadExtra.setText("Load More..");
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.BLACK);
        btnLoadExtra.setPadding(10,5,5,10);

        // Registered before setAdapter is called further down, an order that older ListView
        // versions require for footers.
        listView.addFooterView(btnLoadExtra);

        mToolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        mToolbar.findViewById(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // When offline, no request is sent and offset stays unchanged; a bottom sheet is shown
            // instead.
            if(isOnline())
            {
                if (Approvals3.this.hasMoreData) {
                    isPageLoading=true;
                    // Paging state lives here: offset starts at 2 because onCreate and every
                    // category switch load page 1 themselves, so the first tap on this footer asks
                    // for page 2 and then advances offset by one (a failed page sets it back).
                    btnLoadExtra.setText("Loading..");
                    String check=toolbarTitle.getText().toString();
                    // The status sent to the server is chosen from the toolbar title text, so
                    // these strings must match the popup menu titles exactly; onCreate sets the
                    // first of them, and the menu only ever sets one of them.
                    if(check.equals("UN-APPROVED"))
                    {
                        loadData(Approvals3.this.offset, "0");
                    }
                    if(check.equals("APPROVED"))
                    {
                        loadData(Approvals3.this.offset, "1");
                    }
                    if(check.equals("DECLINED"))
                    {
                        loadData(Approvals3.this.offset, "2");
                    }
                    // Offset is bumped right after the request is queued; onErrorResponse sets it
                    // back, so a failed page is asked for again on the next tap.
                    Approvals3 mainActivity = Approvals3.this;
                    int i = mainActivity.offset;
                    mainActivity.offset = i + 1;
                }
            }
            else
            {


CFAlertDialog.Builder builder = new CFAlertDialog.Builder(Approvals3.this)
        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
        .setTitle("Uh-oh..")
        .setMessage("Looks like you aren't connected to the internet! Connect & try again!")
        .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                (dialog, which) -> {
                    // Sends the user to the system Settings screen to connect, then closes the
                    // sheet.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    dialog.dismiss();

                });
builder.show();
            }
            }
        });

        listView.setAdapter(listAdapter);
        // The title is set before the first load so that footer taps read "UN-APPROVED" and ask
        // for status "0", matching this page-1 request.
        toolbarTitle.setText("UN-APPROVED");
        loadData(1, "0");

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layoutqaqq);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                    // Pull-to-refresh only stops the spinner; it does not reload or clear the
                    // list.
                    swipeRefresh.setRefreshing(false);
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    private void loadCategory(int page)
    {
        // A new popup is built on each tap. All three items share id 0, so the listener tells them
        // apart by title text; the order argument only sets display order.
        popupMenu = new PopupMenu(this,toolbarTitle);
        popupMenu.getMenu().add(Menu.NONE, 0, 0, "UN-APPROVED");
        popupMenu.getMenu().add(Menu.NONE, 0, 1, "APPROVED");
        popupMenu.getMenu().add(Menu.NONE, 0, 2, "DECLINED");


        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getTitle().equals("UN-APPROVED"))
                {
                    toolbarTitle.setText(menuItem.getTitle().toString());
                    // For example, picking APPROVED clears the list, requests page 1 with type "1"
                    // and resets offset to 2, so the next footer tap asks for page 2 of approved
                    // items. The list shows empty until the response arrives.
                    feedItems.clear();
                    loadData(1, "0");
                    listAdapter.notifyDataSetChanged();
                    // Shown again because an end-of-list response hides the footer, and a new
                    // category starts with fresh pages.
                    btnLoadExtra.setVisibility(View.VISIBLE);
                    offset=2;
                }
                if(menuItem.getTitle().equals("APPROVED"))
                {
                    toolbarTitle.setText(menuItem.getTitle().toString());
                    feedItems.clear();
                    loadData(1, "1");
                    listAdapter.notifyDataSetChanged();
                    btnLoadExtra.setVisibility(View.VISIBLE);
                    offset=2;
                }
                if(menuItem.getTitle().equals("DECLINED"))
                {
                    toolbarTitle.setText(menuItem.getTitle().toString());
                    feedItems.clear();
                    loadData(1, "2");
                    listAdapter.notifyDataSetChanged();
                    btnLoadExtra.setVisibility(View.VISIBLE);
                    offset=2;
                }

                return true;
            }
        });

        popupMenu.show();

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a connection that is still being set up as online, and a null active network as
        // offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }






    /**
     * Fetches one page of items with the given status ("0" un-approved, "1" approved, "2"
     * declined, matching the menu) and appends them to feedItems through parseJsonFeed. A network
     * error sets offset back by one, so the failed page is asked for again; the footer keeps its
     * "Loading.." text.
     */
    private void loadData(int page, String type) {


        // The "rc" parameter comes from the launch intent's "rcid" extra; without extras it is
        // sent as an empty string.
        Bundle extras = getIntent().getExtras();
        String data = "";
        if (extras != null) {
            data = extras.getString("rcid");
        }

            // making fresh volley request and getting json

            String feedURL = URL_FEED;

            if (URL_FEED.contains("?")) {
                // With the current base this yields a URL of the form
                // ...?a=1&uname=<id>&page=<page>&rc=<rcid>&type=<status>&token=<instance token>.
                feedURL += "&uname=" + sharedPrefs.GetId() + "&page=" + page + "&rc=" + data + "&type=" +type+"&token="+FirebaseInstanceId.getInstance().getToken();
            } else {
                feedURL += "?page=" + page + "&uname=" + sharedPrefs.GetId() + "&rc=" + data + "&type="+type+"&token="+FirebaseInstanceId.getInstance().getToken();
            }


            JsonObjectRequest jsonReq = new JsonObjectRequest
                    (Request.Method.GET, feedURL, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            if (response != null) {
                                // Exact text comparison: a response whose "a" is null marks the
                                // end of the list. parseJsonFeed adds nothing for it, and the
                                // footer stays hidden until a category switch shows it again.
                                if (response.toString().equals("{\"a\":null}")) {

                                    swipeRefresh.setRefreshing(false);
                                    parseJsonFeed(response);
                                    btnLoadExtra.setVisibility(View.GONE);
                                } else {
                                    // Any other response has its items appended to the current
                                    // list, which keeps earlier pages.
                                    parseJsonFeed(response);
                                    swipeRefresh.setRefreshing(false);

                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            offset--;
                        }
                    });

            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Parsing the feed results and get the list
     *
     * @param response
     */
    private void parseJsonFeed(JSONObject response) {
        try {
                // optJSONArray gives null when "a" is missing, null or not an array, so such
                // responses add no items and do not throw.
                JSONArray feedArray = response.optJSONArray("a");

                    if (feedArray != null && feedArray.length() > 0) {
                        for (int i = 0; i < feedArray.length(); i++) {

                            if(i!=feedArray.length())
                            {

                                // Each element must hold memes.row (rid, height, width, approved,
                                // rmeme), date.row as a string, and user_info.row (uname, dp, id,
                                // desc, points). Any missing key throws JSONException.
                                item = new FeedItem();
                                JSONObject feedobj = feedArray.getJSONObject(i);

                                JSONObject memes = feedobj.getJSONObject("memes");
                                JSONObject memeRow = memes.getJSONObject("row");

                                String rid_meme = memeRow.getString("rid");

                                String height_m = memeRow.getString("height");
                                String width_m = memeRow.getString("width");
                                item.setCheck2(memeRow.getString("approved"));

                                String rmeme = memeRow.getString("rmeme");


                                //Date
                                JSONObject date = feedobj.getJSONObject("date");
                                String dateAdded = date.getString("row");


                                JSONObject user_info = feedobj.getJSONObject("user_info");
                                JSONObject user_data = user_info.getJSONObject("row");

                                String uname = user_data.getString("uname");
                                String dp = user_data.getString("dp");
                                String id = user_data.getString("id");
                                String bio = user_data.getString("desc");
                                String pts= user_data.getString("points");

                                item.setDesc(bio);
                                item.setPts(pts);
                                item.setWidth(width_m);
                                item.setHeight(height_m);
                                // The same rmeme value is used as both the profile picture and the
                                // URL, while the user's dp becomes the cover picture.
                                item.setProfilePic(rmeme);
                                item.setUrl(rmeme);
                                item.setCheck3("0");






                                // rid must be decimal integer text; a NumberFormatException from
                                // Integer.valueOf is not a JSONException, so the handler below
                                // does not catch it.
                                item.setId(Integer.valueOf(rid_meme));
                                item.setStoryTitle(StringEscapeUtils.unescapeJava(""));



                                item.setName("@" + uname);

                                item.setCoverPic(dp);
                                item.setImge("null");

                                item.setTimeStamp(dateAdded);
                                item.setViewType(1);


                                feedItems.add(item);
                                // The adapter is notified after each item. The footer text changes
                                // only when at least one item arrives, so an empty page leaves it
                                // reading "Loading..".
                                listAdapter.notifyDataSetChanged();
                                btnLoadExtra.setText("Load More Memes..");
                            }
                            }
                            new FeedItem();



                    }




        } catch (JSONException e) {
            // The handler sits outside the loop, so the first malformed element ends parsing for
            // the whole page while items added before it stay in the list. The toast shows the
            // exception text.
            Toast.makeText(this, "" + e, Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }


}
