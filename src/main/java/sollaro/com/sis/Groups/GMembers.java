/*
 * Shows the members of one group in a paged list, with a member count label above it and a search
 * box that filters by words. onCreate reads the group values from the intent extras, then requests
 * page 1 of members.php and the count from mem_count.php. Each members reply is parsed into
 * FeedItem rows appended to feedItems, which FeedMembAdap displays. The scroll listener, the
 * search listener and the reply handlers share offset and flag_loading to decide when another page
 * may be requested.
 */
package sollaro.com.sis.Groups;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppController;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.SharedPrefs;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class GMembers extends AppCompatActivity {
    /**
     * The same list object is handed to FeedMembAdap, so rows appended or cleared here appear once
     * notifyDataSetChanged is called.
     */
    private List<FeedItem> feedItems;
    /**
     * groupId comes from the "gid" extra and is sent with every request; status comes from "ada"
     * and is stored in each row through setFollowerCount.
     */
    String groupId, status;
    FeedMembAdap listAdapter;
    /**
     * Both endpoint URLs already carry a query string, so the methods below append further
     * parameters with '&'.
     */
    private String URL_FEED = BaseUrlFetcher.getBaseUrl() + "api/members.php?a=1";
    private String URL_FEED2 = BaseUrlFetcher.getBaseUrl() + "api/mem_count.php?a=1";
    /**
     * Scratch reference shared by the parsers; each element gets a fresh FeedItem before it is
     * filled and added.
     */
    FeedItem item;
    Toolbar mToolbar;
    /**
     * Next page number for scroll loading; page 1 is fetched in onCreate, so paging starts at 2
     * and each scroll-triggered load advances it by one.
     */
    int offset = 2;
    ListView listView;
    /**
     * True while a page request is pending or a search is active, which stops the scroll listener
     * from sending more page requests; a reply to loadData or loadMembers sets it back to false.
     */
    boolean flag_loading;
    /**
     * Label showing "N members"; it is hidden while the search box is open.
     */
    TextView mcount;
    /**
     * Counts search box changes; a search response from an earlier change is dropped.
     */
    int searchGeneration;
    private Menu menu;
    /**
     * Read from the "gtype" extra and copied into every row through setBr.
     */
    String groupType;
    SwipeRefreshLayout sasa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmembers);
        feedItems = new ArrayList<>();
        mToolbar = findViewById(R.id.toolbar);
        SharedPreferences preo = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE);
        final boolean isDarkModeOn = preo.getBoolean("isDarkModeOn", false);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (isDarkModeOn) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }
        final ActionBar abar = getSupportActionBar();
        abar.setDisplayHomeAsUpEnabled(true);
        abar.setDisplayShowCustomEnabled(true);
        // getExtras() must not be null here; the three values are read once and reused by every
        // request and every row.
        Bundle extras = getIntent().getExtras();
        groupId = extras.getString("gid");
        status = extras.getString("ada");
        groupType = extras.getString("gtype");
        listView = findViewById(R.id.lvScribee);
        mcount = findViewById(R.id.gmemb);

        listAdapter = new FeedMembAdap(GMembers.this, feedItems);
        listView.setAdapter(listAdapter);
        // The page and the count are requested in parallel, and their replies may arrive in either
        // order because each updates a different view.
        loadData(1);
        loadMembers(1);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once half of the list has been reached
                if (firstVisibleItem + visibleItemCount < totalItemCount / 2)
                    return;
                // The empty-adapter check matters because with no rows the half-way test above
                // passes (0 + 0 is not below 0 / 2), which would otherwise request pages on an
                // empty list.
                if (listView.getAdapter() == null)
                    return;

                if (listView.getAdapter().getCount() == 0) {
                    return;
                }
                // For example, with 20 rows and 5 visible from row 8, 8 + 5 = 13 is not below 10,
                // so the page in offset is requested and offset moves from 2 to 3; flag_loading
                // then blocks further requests until a reply clears it.
                if (isOnline() && !flag_loading) {
                    loadData(offset);
                    offset += 1;
                    flag_loading = true;
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_g_memb, menu);
        SharedPreferences preferences = getSharedPreferences("sharedPrefsModes", MODE_PRIVATE);
        final boolean isDarkModeOn = preferences.getBoolean("isDarkModeOn", false);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchEditText.setHintTextColor(Color.parseColor("#B0BEC5"));
        final ImageView searchClose = searchView.findViewById(R.id.search_close_btn);

        // Dark mode swaps in dark search and close icons; the typed text stays black in both
        // modes.
        if (isDarkModeOn) {
            searchIcon.setImageDrawable(ContextCompat.getDrawable(GMembers.this, R.drawable.ic_search_app_member_dark));
            searchClose.setImageResource(R.drawable.ic_cancel_search_dark);
        } else {
            searchIcon.setImageDrawable(ContextCompat.getDrawable(GMembers.this, R.drawable.ic_search_app_member));
            searchClose.setImageResource(R.drawable.ic_cancel_search);
        }

        // Opening the search box hides the member count and closing it shows the count again;
        // onClose returns false so the SearchView still collapses itself.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcount.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                    mcount.setVisibility(View.VISIBLE);
                return false;
            }
        });


        // In dark mode each menu icon is tinted with colorPrimary; mutate() first gives the
        // drawable its own state, so the tint does not spread to other uses of the same drawable
        // resource.
        if (isDarkModeOn) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus; results are already requested by onQueryTextChange
                // as the text changes.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The generation is bumped before any request, so replies to the previous text
                // fail the check in loadString.
                searchGeneration++;
                // Each space-separated word is searched separately: "ann lee" sends requests for
                // "ann" and "lee" under the same generation, so both replies are appended to the
                // cleared list. A double space yields an empty word, and loadString drops the
                // reply to that word.
                String[] spl = newText.split(" ");
                for (int i = 0; i < spl.length; i++) {
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    loadString(spl[i]);
                    // Setting flag_loading keeps scroll paging from mixing unfiltered pages into
                    // the results, and offset is reset so paging restarts at page 2.
                    flag_loading = true;
                    offset = 2;
                }
                // Empty text splits into one empty word whose reply is dropped, so the full list
                // is reloaded from page 1 here; that reply also clears flag_loading.
                if (newText.length() == 0) {
                    feedItems.clear();
                    listAdapter.notifyDataSetChanged();
                    loadData(1);
                    offset = 2;
                }
                return false;
            }
        });

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the filter item opens a bottom-sheet dialog describing
        // the three member roles and then falls through to the superclass like any other item.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_filter4) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Chat Members")
                    .setCancelable(true)
                    .setMessage("Chat has 3 types of members:\n\nAdmin: the user who created this group and controls all aspects of the MemeChat group\n\nModerator: special mods of the group who have the ability to add, remove templates and keep a quality check on the group\n\nNormal members: users who join the MemeChat group")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dialog.dismiss()).show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends one members.php search for a single word with the Firebase instance token and the
     * group id. The generation is captured now and compared when the reply arrives. Request errors
     * and exceptions thrown while building the request are ignored, which leaves the list as it
     * was cleared.
     */
    private void loadString(String query) {
        try {
            final String searchText = query.substring(0);
            final int generation = searchGeneration;
            final String lang;
            if (URL_FEED.contains("?")) {
                // Only the word is URL-encoded as UTF-8; the token and the group id are appended
                // as they are.
                lang = URL_FEED + "&search=" + URLEncoder.encode(searchText, "UTF-8") + "&token=" + FirebaseInstanceId.getInstance().getToken() + "&gid=" + groupId;
            } else {
                lang = URL_FEED + "&search=" + URLEncoder.encode(searchText, "UTF-8") + "&token=" + FirebaseInstanceId.getInstance().getToken() + "&gid=" + groupId;
            }

            JsonObjectRequest localportuguese = new JsonObjectRequest(Request.Method.GET, lang, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {

                        // Responses to an empty word or to an earlier text are dropped, so a
                        // cleared box is not filled by a stale search reply.
                        if (!searchText.equals("") && generation == searchGeneration) {
                            parseTagFeed(response);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Volley delivers replies on the main thread, so the parser can change feedItems and
            // the adapter directly.
            AppController.getInstance().addToRequestQueue(localportuguese);

        } catch (Exception ignore) {
        }


    }

    /**
     * Turns the "a" array of a search reply into rows appended to feedItems, reading the same
     * fields as parseJsonFeed. A missing or null "a" adds nothing. A missing key inside an element
     * throws JSONException, which is shown as a toast, and rows parsed before that element stay in
     * the list.
     */
    private void parseTagFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {

                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject res = feedObj.getJSONObject("user_info");
                        JSONObject row = res.getJSONObject("row");
                        String name = row.getString("uname");
                        String userName = row.getString("dp");
                        String user = row.getString("desc");
                        String userId = row.getString("id");
                        String cover = row.getString("cover");
                        String verify = row.getString("veri");
                        // The id must be numeric text: it becomes the item id and is also kept as
                        // the url value.
                        item.setId(Integer.parseInt(userId));
                        item.setGid(groupId);
                        item.setUrl(userId);
                        item.setVerify(verify);
                        item.setCoverPic(cover);
                        item.setFollowerCount(status);
                        item.setBr(groupType);
                        String points = row.getString("points");
                        item.setDesc(user);

                        JSONObject collObject = feedObj.getJSONObject("coll");
                        JSONObject collRow = collObject.getJSONObject("row");
                        String cMem = collRow.getString("count");
                        item.setGmemb(cMem);

                        JSONObject memObject = feedObj.getJSONObject("mem");
                        JSONObject memRow = memObject.getJSONObject("row");
                        String memberType = memRow.getString("type");
                        String check = memRow.getString("user");
                        item.setStatus(check);

                        // Every member row gets the fixed story title "121", and the member type
                        // is stored twice, as member and as check2.
                        item.setStoryTitle("121");
                        item.setMember(memberType);
                        item.setCheck2(memberType);

                        // Type "1" adds an "(admin)" suffix and type "2" adds "(mod)", so uname
                        // "sam" with type "2" shows "sam (mod)". Type "0" keeps the plain name,
                        // and any other type leaves the name unset.
                        if (memberType.equals("1")) {
                            item.setName(name + " " + "(admin)");
                        }

                        if (memberType.equals("2")) {
                            item.setName(name + " " + "(mod)");
                        }

                        if (memberType.equals("0")) {
                            item.setName(name);
                        }
                        item.setProfilePic(userName);
                        item.setPts(points);
                        item.setImge("null");

                        feedItems.add(item);
                        // The adapter is notified after each row, so rows appear one at a time as
                        // they are added.
                        listAdapter.notifyDataSetChanged();

                    }

                }
            }
        } catch (JSONException e) {
            Toast.makeText(GMembers.this, "" + e, Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }

    /**
     * Counts a network that is connected or still connecting; with no active network it returns
     * false, and the scroll listener then requests no page.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Fetches the member count from mem_count.php for this group and user; onCreate calls it with
     * page 1. Any non-null reply clears flag_loading and goes to parseJsonFeed2.
     */
    private void loadMembers(int offset) {
        final String lang;
        // SharedPrefs.GetId() supplies the value sent as the uname parameter.
        SharedPrefs sharedPrefs = new SharedPrefs(GMembers.this);
        if (URL_FEED2.contains("?")) {
            lang = URL_FEED2 + "&gid=" + groupId + "&page=" + offset + "&uname=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        } else {
            lang = URL_FEED2 + "?page=" + offset + "&gid=" + groupId + "&uname=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        }
        JsonObjectRequest localportuguese = new JsonObjectRequest(Request.Method.GET, lang, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    String nulls = "{\"a\":null}";
                    if (response.toString().equals(nulls)) {
                        flag_loading = false;
                        parseJsonFeed2(response);
                    } else {
                        flag_loading = false;
                        parseJsonFeed2(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(localportuguese);
    }


    /**
     * Requests one page of members for the group, sending the stored user id and the token. Page 1
     * is requested at start and when the search box is emptied; later pages are requested by
     * scrolling. Every non-null reply clears flag_loading so the scroll listener may ask for the
     * next page.
     */
    private void loadData(int offset) {
        final String lang;
        SharedPrefs sharedPrefs = new SharedPrefs(GMembers.this);
        if (URL_FEED.contains("?")) {
            lang = URL_FEED + "&gid=" + groupId + "&page=" + offset + "&uname=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        } else {
            lang = URL_FEED + "?page=" + offset + "&gid=" + groupId + "&uname=" + sharedPrefs.GetId() + "&token=" + FirebaseInstanceId.getInstance().getToken();
        }


        JsonObjectRequest localportuguese = new JsonObjectRequest(Request.Method.GET, lang, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    // A reply of {"a":null} takes the same path as any other: optJSONArray returns
                    // null for it, so no rows are added, and flag_loading is still cleared.
                    String nulls = "{\"a\":null}";
                    if (response.toString().equals(nulls)) {
                        flag_loading = false;
                        parseJsonFeed(response);
                    } else {
                        flag_loading = false;
                        parseJsonFeed(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(localportuguese);
    }

    /**
     * Sets the count label from mem.row.count of each element in "a", so a count of "12" shows "12
     * members". With several elements the last one wins, and feedItems is left untouched.
     */
    private void parseJsonFeed2(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {
                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);
                        JSONObject memObject = feedObj.getJSONObject("mem");
                        JSONObject memRow = memObject.getJSONObject("row");
                        String mt = memRow.getString("count");
                        mcount.setText(mt + " members");


                    }

                }
            }
        } catch (JSONException e) {
            Toast.makeText(GMembers.this, "" + e, Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }

    /**
     * Appends one row per element of a page reply after the rows already shown, in reply order, so
     * pages accumulate as the user scrolls.
     */
    private void parseJsonFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");
            if (feedArray != null) {
                if (feedArray.length() > 0) {
                    for (int i = 0; i < feedArray.length(); i++) {

                        item = new FeedItem();
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        // Each element holds three objects: user_info.row with the profile fields,
                        // coll.row with a count stored as gmemb, and mem.row with this member's
                        // type and user value.
                        JSONObject res = feedObj.getJSONObject("user_info");
                        JSONObject row = res.getJSONObject("row");
                        String name = row.getString("uname");
                        String userName = row.getString("dp");
                        String user = row.getString("desc");
                        String userId = row.getString("id");
                        String cover = row.getString("cover");
                        String verify = row.getString("veri");
                        item.setId(Integer.parseInt(userId));
                        item.setGid(groupId);
                        item.setUrl(userId);
                        item.setVerify(verify);
                        item.setCoverPic(cover);
                        item.setFollowerCount(status);
                        item.setBr(groupType);
                        String points = row.getString("points");
                        item.setDesc(user);

                        JSONObject collObject = feedObj.getJSONObject("coll");
                        JSONObject collRow = collObject.getJSONObject("row");
                        String cMem = collRow.getString("count");
                        item.setGmemb(cMem);

                        JSONObject memObject = feedObj.getJSONObject("mem");
                        JSONObject memRow = memObject.getJSONObject("row");
                        String memberType = memRow.getString("type");
                        String check = memRow.getString("user");
                        item.setStatus(check);

                        item.setStoryTitle("121");
                        item.setMember(memberType);
                        item.setCheck2(memberType);

                        if (memberType.equals("1")) {
                            item.setName(name + " " + "(admin)");
                        }

                        if (memberType.equals("2")) {
                            item.setName(name + " " + "(mod)");
                        }

                        if (memberType.equals("0")) {
                            item.setName(name);
                        }
                        item.setProfilePic(userName);
                        item.setPts(points);
                        item.setImge("null");

                        feedItems.add(item);
                        listAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (JSONException e) {
            Toast.makeText(GMembers.this, "" + e, Toast.LENGTH_LONG).show();
        }
        listAdapter.getCount();
    }
}
