/*
 * Shows a paged list of award entries for one member in a window sized to part of the screen. The
 * member id and award type come from the intent; getComments fetches one page of JSON and
 * parseCommentJsonFeed turns each entry into a FeedItem appended to feedItems, which the adapter
 * displays. Page 1 loads in onCreate, later pages come from the button or from scrolling, and
 * offset holds the next page number. flag_loading and hasMoreData are shared by the scroll
 * listener and the response callbacks to stop overlapping or useless requests.
 */
package sollaro.com.sis;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.ProfileSection.FeedAwardList_Profile;

public class AwardList extends AppCompatActivity {

    ImageView goneImage;
    SwipeRefreshLayout swipeRefresh;
    ListView commentListView;
    private List<FeedItem> feedItems;
    FeedAwardList_Profile listAdapter;
    PeopleAdapter peopleAdapter;
    private List<People> feedPeople;
    Button btnLoadExtra;
    boolean flag_loading;
    String type;
    boolean hasMoreData = true;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading = false;
    /**
     * Next page to request; it starts at 2 because onCreate asks for page 1 directly, and a failed
     * request sets it back to the page that failed.
     */
    int offset = 2;
    FeedItem item;
    /**
     * Running counts of entries whose amt is "0" (dv) and of all others (upv), kept across every
     * page parsed.
     */
    int upv = 0;
    int dv = 0;
    int memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window takes 85% of the display width and 55% of its height, truncated to whole
        // pixels, so a 1080 by 1920 display gives 918 by 1056.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.85);
        int height = (int) (dm.heightPixels * 0.55);
        setContentView(R.layout.activity_award_list);
        goneImage = (ImageView) findViewById(R.id.gone);
        getWindow().setLayout(width, height);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.coomenssla);
        swipeRefresh.setEnabled(false);
        feedItems = new ArrayList<FeedItem>();
        commentListView = (ListView) findViewById(R.id.commentsList);
        listAdapter = new FeedAwardList_Profile(AwardList.this, feedItems);
        // Portrait is locked on every release except Android 8.0, where the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The button's text switches between "Loading.." and "Load More.." as pages are requested
        // and parsed.
        btnLoadExtra = new Button(new ContextThemeWrapper(this, R.style.MyButton), null, 0);
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.BLACK);
        btnLoadExtra.setPadding(10, 5, 5, 10);

        //grab member id and award type
        Bundle extras = getIntent().getExtras();
        // Extras are used without a null check, so the starting intent must carry "mid" and
        // "type".
        memberId = extras.getInt("mid");
        type = extras.getString("type");


        //load the next page on button click or when scrolling towards the end of the list
        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the page in offset and then advances it, so each press asks for the
                // page after the last one requested.
                if (hasMoreData) {
                    isPageLoading = true;
                    btnLoadExtra.setText("Loading..");
                    getComments("" + memberId, offset);
                    offset++;
                }
            }
        });
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row reaches a fifth of the loaded rows, using
                // integer division; with 20 rows, first visible 0 and 5 visible, 5 >= 4 fires. The
                // checks below drop it when the adapter is empty, the device is offline, a request
                // is pending or no more data exists.
                if (visibleItemCount + firstVisibleItem >= totalItemCount / 5) {

                    if (commentListView.getAdapter() == null) {
                        return;
                    }

                    if (commentListView.getAdapter().getCount() == 0) {
                        return;
                    }
                    if (!isOnline() || flag_loading || !hasMoreData)
                        return;
                    getComments("" + memberId, offset);
                    offset++;
                    // Set after queueing and cleared in both callbacks, so further scroll events
                    // wait until this page answers.
                    flag_loading = true;
                }
            }
        });
        commentListView.setAdapter(listAdapter);
        getComments("" + memberId, 1);

    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only the active network counts, and a connecting one already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yourentry, menu);
        return true;
    }

    public void getComments(String eid, int pagenum) {
        SharedPrefs sharedPrefs = new SharedPrefs(AwardList.this);
        String uname = sharedPrefs.GetId();
        // The query carries the award type, member id, a fixed a=1, the page number, the id from
        // SharedPrefs and the current Firebase instance token.
        String feedURL = BaseUrlFetcher.getBaseUrl() + "sis/award_list.php?type=" + type + "&mid=" + eid + "&a=1&page=" + pagenum + "&uname=" + uname + "&token=" + FirebaseInstanceId.getInstance().getToken();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                feedURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // An empty page arrives as {"a":null}. With offset above 2, a later
                            // page was asked for, so the list has ended and loading stops; with
                            // offset still 2 it was page 1, so the empty-state image shows
                            // instead.
                            if (response.toString().contains("{\"a\":null}")) {
                                if (offset > 2) {
                                    btnLoadExtra.setVisibility(View.GONE);
                                    hasMoreData = false;
                                    flag_loading = false;
                                } else {
                                    goneImage.setVisibility(View.VISIBLE);
                                    btnLoadExtra.setVisibility(View.GONE);
                                    flag_loading = false;
                                }
                            } else {
                                parseCommentJsonFeed(response);
                                flag_loading = false;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Resets offset to the failed page so the next press or scroll asks for it again;
                // after page 3 fails, offset goes from 4 back to 3.
                offset = pagenum;
                btnLoadExtra.setText("Load More..");
                flag_loading = false;
            }
        });

        AppController.getInstance().addToRequestQueue(jsonReq);


    }

    private void parseCommentJsonFeed(JSONObject response) {
        try {

            //parse results into feed object
            JSONArray feedArray = response.optJSONArray("a");
            // Each entry needs details.row (by, amt), user_info.row (uname, dp, id, desc, cover,
            // veri, points) and coll.row.count; a missing key or a non-numeric "by" throws,
            // skipping the rest of that page while earlier entries stay listed.
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    item = new FeedItem();
                    JSONObject comment = feedArray.getJSONObject(i);
                    JSONObject comm = comment.getJSONObject("details");
                    comm = comm.getJSONObject("row");
                    String id = comm.getString("by");
                    String link_id = comm.getString("amt");


                    //get coluser data
                    JSONObject coluser = comment.getJSONObject("user_info");
                    coluser = coluser.getJSONObject("row");
                    String name = coluser.getString("uname");
                    String profilePic = coluser.getString("dp");
                    String url = coluser.getString("id");
                    String imge = coluser.getString("desc");
                    String coverPic = coluser.getString("cover");
                    String verify = coluser.getString("veri");
                    String pts = coluser.getString("points");


                    item.setPts(pts);
                    item.setVerify(verify);
                    item.setDesc(imge);
                    item.setCoverPic(coverPic);
                    item.setName(name);

                    item.setId(Integer.parseInt(id));
                    item.setLDType(link_id);
                    item.setProfilePic(profilePic);
                    // The image is always the text "null" for these items.
                    item.setImge("null");
                    item.setUrl(url);
                    if (link_id.equals("0")) {
                        dv++;

                    } else {
                        upv++;

                    }

                    //Holds members count
                    JSONObject member = comment.getJSONObject("coll");
                    member = member.getJSONObject("row");
                    String gmemb = member.getString("count");
                    item.setGmemb(gmemb);

                    // add the feed
                    feedItems.add(item);
                    btnLoadExtra.setText("Load More..");

                    // notify data changes to list adapater
                    listAdapter.notifyDataSetChanged();
                }

            }
            // Counts all items loaded so far, not just this page, so the button hides while fewer
            // than nine exist: eight items after page 1 hide it, nine keep it. An exception above
            // skips this check.
            if (listAdapter.getCount() < 9) {
                btnLoadExtra.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }
}
