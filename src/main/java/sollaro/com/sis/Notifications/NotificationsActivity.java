/*
 * Shows the signed-in user's notifications in a RecyclerView, with a bottom-sheet filter that can
 * switch the list to announcements. initViews wires up the views and loads page 1 of all
 * notifications. fetchNotifications and fetchAnnouncements send request parameters through
 * NotificationViewModel and observe the LiveData it returns; each response is parsed into FeedItem
 * objects, which are appended to the single feedItems list that both adapters display. The filter
 * handlers, the scroll listener and swipe-to-refresh share pageNumber, filterType, activeTab,
 * listMode and the loading flag. A filter change or a refresh clears the list and requests page 1,
 * while scrolling near the end requests pageNumber and then advances it.
 */
package sollaro.com.sis.Notifications;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.Notifications.viewModel.NotificationViewModel;
import sollaro.com.sis.R;

public class NotificationsActivity extends AppCompatActivity {

    private NotificationsAdapter adapter;
    private NotificationsAdapter2 announcementAdapter;
    private RecyclerView recyclerView;
    private MultiAutoCompleteTextView searchText;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Type string sent with each notification request; the scroll listener and swipe-to-refresh
     * reuse it so that later pages and refreshes match the chosen filter.
     */
    private String filterType = "All";

    private ProgressDialog progressDialog;
    private AppCompatButton filterButton;
    /**
     * Single backing list handed to whichever adapter is installed; the parse methods append to
     * it, and the filter and refresh handlers clear it.
     */
    private List<FeedItem> feedItems;
    private LinearLayoutManager layoutManager;
    /**
     * Set to true when a scroll-triggered page request goes out, and back to false when a non-null
     * response is handled, so the scroll listener does not request another page while one is
     * pending.
     */
    private boolean loading;
    /**
     * Next page the scroll listener will request; it starts at 2 rather than 1 because every list
     * reset fetches page 1 directly.
     */
    private int pageNumber = 2;
    private String userId;
    /**
     * Selects swipe-to-refresh behaviour: "0" reloads notifications, while "1", set by the
     * announcements filter, only stops the indicator.
     */
    private String activeTab = "0";
    /**
     * 0 pages notifications and 1 pages announcements in the scroll listener; the announcements
     * filter sets it to 1 and every other filter sets it back to 0.
     */
    private int listMode;
    private Toolbar toolbar;
    private boolean themeFlag;

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout;
     * the list and adapter are created before the first fetch so that parseNotifications has
     * somewhere to add items.
     */
    private void initViews(){
        layoutManager = new LinearLayoutManager(this);
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        themeFlag = MemeKernel.getInstance().getThemeFlag();
        AttributionService.logEvent("Notifications",null);
        searchText = findViewById(R.id.searchText);
        filterButton = findViewById(R.id.filter);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        recyclerView = findViewById(R.id.recyclerView);
        // setup  toolbar
        toolbar = findViewById(R.id.toolbar);
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            if(themeFlag) {
                getSupportActionBar().setTitle("");
            }
            else {
                getSupportActionBar().setTitle("");
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        feedItems = new ArrayList<>();
        adapter = new NotificationsAdapter(this,feedItems);
        progressDialog = new ProgressDialog(new ContextThemeWrapper(NotificationsActivity.this, R.style.DialogStyle));

        //setup recyclerview
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // First load requests page 1 of the "All" filter directly, so the next scroll-triggered
        // fetch asks for page 2.
        pageNumber = 2;
        fetchNotifications(1, "All");

        setupFilterMenu();
        setupListeners();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_new);
        initViews();
    }

    /**
     * Runs on each LiveData emission for an announcement request; a null value is ignored, leaving
     * loading and the refresh indicator as they were.
     */
    private void handleAnnouncementResponse(JSONObject response){
        if (response != null) {
            parseAnnouncements(response);
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Same as handleAnnouncementResponse but for notifications: parse the response, stop the
     * refresh spinner, and clear loading so that the scroll listener may ask for the next page.
     */
    private void handleNotificationResponse(JSONObject response){
        if (response != null) {
            parseNotifications(response);
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Each tap on the filter button inflates a fresh bottom sheet and attaches handlers to its
     * rows; the handlers capture that dialog so they can dismiss it after acting.
     */
    private void setupFilterMenu(){
        this.filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(NotificationsActivity.this);
                View sheetView = LayoutInflater.from(NotificationsActivity.this).inflate(R.layout.filter_menu_sheet, null);
                bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.show();

                LinearLayout allFilter = sheetView.findViewById(R.id.all);
                LinearLayout groupsFilter = sheetView.findViewById(R.id.groups);
                LinearLayout mentionsFilter = sheetView.findViewById(R.id.mentions);
                LinearLayout commentsFilter = sheetView.findViewById(R.id.comments);
                LinearLayout votesFilter = sheetView.findViewById(R.id.votes);
                LinearLayout followsFilter = sheetView.findViewById(R.id.follows);
                LinearLayout rewardsFilter = sheetView.findViewById(R.id.rewards);
                LinearLayout announcementFilter = sheetView.findViewById(R.id.announcements);

                // Every notification filter handler follows the same pattern: reinstall the
                // notifications adapter (the list may be showing announcements), clear the shared
                // list, reset pageNumber to 2, remember the filter in filterType for paging and
                // refresh, set activeTab and listMode to 0, request page 1 and close the sheet.
                allFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        pageNumber = 2;
                        fetchNotifications(1,"All");
                        filterButton.setText("ALL ACTIVTIES  \u2B07\uFE0F");
                        filterType="All";
                        activeTab = "0";
                        listMode = 0;
                        bottomSheetDialog.cancel();
                    }
                });

                groupsFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("GROUPS  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        pageNumber = 2;
                        filterType="Groups";
                        activeTab = "0";
                        listMode = 0;
                        fetchNotifications(1,"Groups");
                        bottomSheetDialog.cancel();
                    }
                });
                mentionsFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("MENTIONS  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        pageNumber = 2;
                        filterType="Mentions";
                        activeTab = "0";
                        listMode = 0;
                        fetchNotifications(1,"Mentions");
                        bottomSheetDialog.cancel();
                    }
                });
                commentsFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("COMMENTS  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        pageNumber = 2;
                        filterType="Comments";
                        activeTab = "0";
                        listMode = 0;
                        fetchNotifications(1,"Comments");
                        bottomSheetDialog.cancel();
                    }
                });

                votesFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("VOTES  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        filterType="Votes";
                        activeTab = "0";
                        listMode = 0;
                        pageNumber = 2;
                        fetchNotifications(1,"Votes");
                        bottomSheetDialog.cancel();

                    }
                });

                followsFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("FOLLOWS  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        // The label reads FOLLOWS, but the type sent to the server and stored for
                        // paging is "Follow".
                        filterType="Follow";
                        activeTab = "0";
                        listMode = 0;
                        pageNumber = 2;
                        fetchNotifications(1,"Follow");
                        bottomSheetDialog.cancel();

                    }
                });

                rewardsFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("REWARDS  \u2B07\uFE0F");
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        pageNumber = 2;
                        filterType="Rewards";
                        activeTab = "0";
                        listMode = 0;
                        // Only this filter shows a toast while page 1 loads.
                        Toast.makeText(NotificationsActivity.this, "Loading...",Toast.LENGTH_SHORT).show();
                        fetchNotifications(1,"Rewards");
                        bottomSheetDialog.cancel();

                    }
                });

                // Switches to announcements: a new NotificationsAdapter2 is built over the same
                // cleared list, and listMode 1 makes the scroll listener page with
                // fetchAnnouncements. filterType is left unchanged, so any later notification
                // filter sets it again.
                announcementFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterButton.setText("ANNOUNCEMENTS  \u2B07\uFE0F");
                        feedItems.clear();
                        announcementAdapter = new NotificationsAdapter2(NotificationsActivity.this,feedItems);
                        recyclerView.setAdapter(announcementAdapter);
                        fetchAnnouncements(1);
                        activeTab = "1";
                        pageNumber = 2;
                        listMode =1;
                        bottomSheetDialog.cancel();

                    }
                });

            }
        });
    }

    /**
     * Builds the form parameters for one notification page (page number, filter type, the user id
     * from preferences and the session token) and requests it from NotificationViewModel.
     * ViewModelProvider scoped to this activity returns the same view model on each call, and the
     * LiveData is observed with the activity as lifecycle owner, so handleNotificationResponse
     * runs only while the activity is at least started.
     */
    public void fetchNotifications( int page, String filterType) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("type", filterType);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(this);
        NotificationViewModel viewModel = provider.get(NotificationViewModel.class);
        LiveData<JSONObject> liveData = viewModel.loadNotifications(params);
        liveData.observe(NotificationsActivity.this, response -> handleNotificationResponse(response));
    }

    /**
     * Same request shape as fetchNotifications but without a type parameter; it goes through
     * loadAnnouncements and is handled by handleAnnouncementResponse.
     */
    public void fetchAnnouncements(int page){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(this);
        NotificationViewModel viewModel = provider.get(NotificationViewModel.class);
        LiveData<JSONObject> liveData = viewModel.loadAnnouncements(params);
        liveData.observe(NotificationsActivity.this, response -> handleAnnouncementResponse(response));
    }

    /**
     * Expects a top-level "a" array whose entries each hold not.row (nid, type, conid, by),
     * date.row and tit.row (tit, dp1, dp2, id); each entry becomes one FeedItem appended to
     * feedItems, and an absent or empty array adds nothing.
     */
    private void parseNotifications(JSONObject response) {
        try {

            // optJSONArray returns null instead of throwing when "a" is missing or is not an
            // array, and the null check below handles that case.
            final JSONArray array = response.optJSONArray("a");

            if (array != null && array.length() > 0) {

                for (int i = 0; i < array.length(); i++) {
                    FeedItem item = new FeedItem();
                    final JSONObject entryObj = array.getJSONObject(i);
                    final JSONObject notObj = entryObj.getJSONObject("not");
                    final JSONObject notRow = notObj.getJSONObject("row");
                    final String nid = notRow.getString("nid");
                    final String type = notRow.getString("type");  // notification type
                    final String conid = notRow.getString("conid");  // id for fetching content

                    final String by = notRow.getString("by");
                    item.setContentId(conid);

                    final JSONObject dateObj = entryObj.getJSONObject("date");
                    final String date = dateObj.getString("row");
                    final JSONObject titObj = entryObj.getJSONObject("tit");
                    final JSONObject titRow = titObj.getJSONObject("row");
                    final String cont = titRow.getString("tit");  // text to display
                    final String image = titRow.getString("dp1"); // display pic link
                    final String image2 = titRow.getString("dp2");  // thumbnail
                    final String id = titRow.getString("id");  // owner id

                    item.setUserId(id);
                    item.setType(type);
                    item.setText(cont);
                    item.setThumbnail(image2);
                    item.setId(Integer.valueOf(nid));
                    item.setTitle(cont);
                    item.setProfilePic(image);
                    // The string "null" marks the item as having no feed image;
                    // NotificationsAdapter skips loading the feed image when the value starts with
                    // "null".
                    item.setFeedImage("null");
                    item.setSenderId(by);
                    // The raw content id is kept for parsing as a number when opening content, and
                    // an unescaped copy becomes the comment id passed to the comment sheets.
                    item.setCommentId(CustomStringEscapeUtils.unescape(conid));
                    item.setTimestamp(date);

                    //add our item to feed
                    feedItems.add(item);
                    // Notifying inside the loop refreshes the whole list once for each appended
                    // item.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any JSONException from a missing key, or NumberFormatException from a non-numeric
            // nid, lands here and ends the loop, so entries already added stay in the list and the
            // later ones are dropped.
            e.getCause();
        }
    }

    /**
     * Reads mem.row (anid, date, announcement, link) from each entry of the "a" array; fields that
     * announcements lack are set to empty strings, and the feed image is set to "null" as for
     * notifications.
     */
    private void parseAnnouncements(JSONObject response) {
        try {

            final JSONArray array = response.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    FeedItem item = new FeedItem();
                    final JSONObject entryObj = array.getJSONObject(i);
                    final JSONObject memObj = entryObj.getJSONObject("mem");
                    final JSONObject memRow = memObj.getJSONObject("row");
                    final String nid = memRow.getString("anid");
                    final String date = memRow.getString("date");
                    final String cont = memRow.getString("announcement");  // text to display
                    final String link = memRow.getString("link");

                    item.setType("");
                    item.setText(cont);
                    item.setThumbnail("");
                    item.setLink(link);
                    item.setId(Integer.valueOf(nid));
                    item.setTitle(cont);
                    item.setProfilePic("");
                    item.setFeedImage("null");
                    item.setSenderId("");
                    item.setCommentId("");
                    item.setTimestamp(date);
                    //add to feed items list
                    feedItems.add(item);
                    // announcementAdapter is created only by the announcements filter, and
                    // fetchAnnouncements is reached only through that filter or through listMode
                    // 1, which that filter alone sets, so the adapter exists by the time responses
                    // arrive.
                    announcementAdapter.notifyDataSetChanged();
                }
            }
        }
        catch(Exception e){
            // A malformed entry ends the loop in the same way as in parseNotifications.
            e.getCause();
        }
    }


    private void setupListeners(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because initViews installs a LinearLayoutManager on this
                // RecyclerView.
                final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int total = layoutManager.getItemCount();
                // Loads more when the last visible row is within five of the end; for example,
                // with 20 items and row 15 last visible, 15 + 5 >= 20 triggers a request.
                final boolean loadMore = (layoutManager.findLastVisibleItemPosition() + 5) >= total;
                // An empty list, no connection or a pending request skips loading; loading stays
                // true until a handler receives a non-null response.
                if (total > 0 && loadMore && CheckInternet.isConnected(NotificationsActivity.this) && !loading) {

                    // pageNumber is used and then incremented, so starting from 2, successive
                    // scroll requests ask for pages 2, 3, 4 and so on.
                    if (listMode == 0) {
                        fetchNotifications(pageNumber, filterType);
                        pageNumber = pageNumber + 1;
                        loading = true;
                    }
                    // Announcement pages share the same pageNumber counter, which the
                    // announcements filter resets to 2.
                    if (listMode == 1) {
                        fetchAnnouncements(pageNumber);
                        pageNumber = pageNumber + 1;
                        loading = true;
                    }
                }
            }
        });

        // swipe to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On the notifications tab the list is cleared and page 1 of the current filter is
                // reloaded, with pageNumber reset so scrolling resumes at page 2; the indicator
                // stops when handleNotificationResponse runs. On the announcements tab nothing is
                // reloaded and the indicator is stopped at once. Without a connection, a
                // no-internet sheet is shown instead.
                if (CheckInternet.isConnected(NotificationsActivity.this)) {
                    if (activeTab.equals("0")) {
                        adapter.notifyDataSetChanged();
                        feedItems.clear();
                        fetchNotifications(1, filterType);
                        pageNumber = 2;
                    }
                    if (activeTab.equals("1")) {
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(NotificationsActivity.this);
                }
            }
        });

        // refresh indicator colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in initViews, closes the activity; every item is
            // reported as handled because true is always returned.
            case android.R.id.home:
                this.finish();

                break;

        }
        return true;
    }
}
