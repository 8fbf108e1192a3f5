/*
 * Lists the votes cast on one video, in a window sized to part of the screen, fetched page by page
 * from the vid_votelist endpoint. onCreate reads the video id from the "mid" extra and asks for
 * page 1. Scrolling and the load-more button then request page offset and increase it, with
 * flag_loading stopping overlapping scroll-driven requests. parseCommentJsonFeed turns each vote
 * into a FeedItem and adds it to the FeedVoteList adapter's list. Each vote's type also raises the
 * upv or dv counter, and the two counters are shown in likedText and dislikedText.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class VoteListVideo extends AppCompatActivity {

    private List<FeedItem> feedItems;
    FeedVoteList listAdapter;
    ListView commentListView;
    FeedItem item;
    boolean hasMoreData = true;
    boolean flag_loading;
    boolean doubleBackToExitPressedOnce = false;
    boolean isPageLoading = false;
    SwipeRefreshLayout sas;
    Button btnLoadExtra;
    ImageView noImage;
    TextView likedText, dislikedText;
    /**
     * idd is the video id; offset is the next page to request, starting at 2 because onCreate asks
     * for page 1; upv and dv keep counting across every page loaded.
     */
    int idd, offset = 2, upv = 0, dv = 0;
    PeopleAdapter feedP;
    private List<People> feedPeople;

    public VoteListVideo() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The window is sized from the screen size, e.g. 1080 x 1920 px gives (int)(1080*.85)=918
        // by (int)(1920*.55)=1056.
        int width = (int) (dm.widthPixels * .85);
        int height = (int) (dm.heightPixels * .55);
        setContentView(R.layout.activity_vote_list);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Orientation is not locked on API 26
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        noImage = findViewById(R.id.gone);
        // The size is set after setContentView, so the window takes that size instead of filling
        // the screen.
        getWindow().setLayout(width, height);
        sas = findViewById(R.id.coomenssla);
        // Swipe-to-refresh is turned off, so a pull gesture loads nothing.
        sas.setEnabled(false);
        feedItems = new ArrayList<FeedItem>();
        commentListView = findViewById(R.id.commentsList);
        listAdapter = new FeedVoteList(VoteListVideo.this, feedItems);
        likedText=findViewById(R.id.liked);
        dislikedText=findViewById(R.id.disliked);

        btnLoadExtra = new Button(new ContextThemeWrapper(VoteListVideo.this, R.style.MyButton), null, 0);
        btnLoadExtra.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        btnLoadExtra.setBackgroundResource(R.drawable.round51);
        btnLoadExtra.setHeight(80);
        btnLoadExtra.setTextColor(Color.BLACK);
        btnLoadExtra.setPadding(10, 5, 5, 10);
        // The starting Intent must carry extras; getInt returns 0 when "mid" is absent.
        idd = getIntent().getExtras().getInt("mid");
        btnLoadExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click requests the current offset page and then increments it; unlike the
                // scroll path, it neither checks connectivity nor looks at flag_loading.
                if (hasMoreData) {
                    isPageLoading = true;
                    btnLoadExtra.setText("Loading..");
                    getComments(idd + "", offset);
                    offset++;
                }
            }
        });

        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses a fifth of the total count with integer division, e.g. 20 rows give 4, so
                // with the first row at 0 and 5 visible rows (5 >= 4) the next page loads almost
                // at once.
                if ((firstVisibleItem + visibleItemCount) >= (totalItemCount / 5)) {
                    if (commentListView.getAdapter() == null) return;
                    if (commentListView.getAdapter().getCount() == 0) return;
                    if (isOnline()) {
                    // flag_loading stays true until the reply or an error arrives, so further
                    // scroll events only refresh the counters instead of queueing duplicate pages.
                    if (!flag_loading) {
                        getComments(idd + "", offset);
                        offset++;
                        flag_loading = true;
                    } else {
                        likedText.setText(upv + "");
                        dislikedText.setText(dv + "");
                    }
                }
            }
        }
    }

);

        commentListView.setAdapter(listAdapter);
        // Page 1 is requested explicitly; later pages come from offset.
        getComments(idd + "", 1);

    }


    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) VoteListVideo.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the yourentry menu resource into the options menu.
        getMenuInflater().inflate(R.menu.yourentry, menu);
        return true;
    }

    public void getComments(final String id, int page) {
        // Builds <base>app/vid_votelist.php?vid=<id>&a=1&page=<page>&uname=<user>&token=<token>,
        // with the base taken from BaseUrlFetcher.
        String URL_FEED4 = BaseUrlFetcher.getBaseUrl() + "app/vid_votelist.php?vid=" + id + "&a=1&page=" + page + "&uname=" + new SharedPrefs(VoteListVideo.this).GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        com.android.volley.toolbox.JsonObjectRequest jsonReq2 = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                URL_FEED4, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // offset is read when the reply arrives: while it is still 2, an empty reply
                    // means page 1 had no votes, so the placeholder image is shown; after page 2
                    // has been requested (offset 3), an empty reply only hides the button.
                    if ((response.toString() + "").contains("{\"a\":null}")) {
                        if (offset > 2) {
                            btnLoadExtra.setVisibility(View.GONE);
                            flag_loading = false;
                        }else
                        {
                            noImage.setVisibility(View.VISIBLE);
                            btnLoadExtra.setVisibility(View.GONE);
                            flag_loading = false;
                        }
                    } else {
                        parseCommentJsonFeed(response);
                        flag_loading = false;
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing the flag on failure lets the next scroll event try the same page number
                // again, since offset has already moved on.
                flag_loading = false;
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq2);
    }


    private void parseCommentJsonFeed(JSONObject response) {
        try {
            // Expects {"a":[entry, ...]}; when "a" is not an array, nothing is added and the
            // counters are not redrawn.
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject details, userInfo, coll;
                        // The vote itself sits in details.row: uname is the voter's numeric id,
                        // and type is the vote kind.
                        details = feedObj.getJSONObject("details");
                        details = details.getJSONObject("row");
                        String uname = details.getString("uname");
                        String type = details.getString("type");
                        // The voter's profile values come from user_info.row.
                        userInfo = feedObj.getJSONObject("user_info");
                        userInfo = userInfo.getJSONObject("row");
                        String userName = userInfo.getString("uname");
                        String profilePic = userInfo.getString("dp");
                        String userId = userInfo.getString("id");
                        String desc = userInfo.getString("desc");
                        String coverPic = userInfo.getString("cover");
                        String veri = userInfo.getString("veri");
                        String pts = userInfo.getString("points");
                        item.setPts(pts);
                        item.setVerify(veri);
                        item.setDesc(desc);
                        item.setCoverPic(coverPic);
                        item.setName(userName);
                        // details.uname must parse as an int; otherwise NumberFormatException
                        // reaches the catch below and ends parsing for this reply.
                        item.setId(Integer.parseInt(uname));
                        item.setLDType(type);
                        item.setProfilePic(profilePic);
                        item.setImge("null");
                        item.setUrl(userId);
                        // Type "0" raises dv, which is shown in dislikedText, and any other value
                        // raises upv; e.g. types "1","0","1" give upv 2 and dv 1.
                        if (type.equals("0")) {
                           dv++;
                        } else {
                           upv++;
                        }

                        // coll.row.count is stored through setGmemb.
                        coll = feedObj.getJSONObject("coll");
                        coll = coll.getJSONObject("row");
                        String gmemb = coll.getString("count");
                        item.setGmemb(gmemb);

                        feedItems.add(item);

                        btnLoadExtra.setText("Load More..");
                        listAdapter.notifyDataSetChanged();
                    }
                    listAdapter.getCount();
                    // The counters are totals over every page loaded so far; they are never reset
                    // here.
                    likedText.setText(upv + "");
                    dislikedText.setText(dv + "");
                }
            }

            // Hides the button when fewer than 9 rows are loaded in total, counting all pages; any
            // exception caught below skips this check, and the rows added before it stay.
            if (listAdapter.getCount() < 9) {
                btnLoadExtra.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}
