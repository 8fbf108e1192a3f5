/*
 * Shows the signed-in user's notifications in a RecyclerView with pull-to-refresh, either as
 * activity entries filtered by kind or as announcements. init finds the views, requests page 1 of
 * all activities, then installs the filter sheet and the scroll and refresh listeners. Each
 * request goes through an activity-scoped NotificationViewModel, and each JSON response is parsed
 * into FeedItem objects appended to one list that both adapters display. The fields page, loading,
 * feedMode, section and filterType carry paging and mode state between the filter sheet, the
 * scroll listener and the refresh listener.
 */
package sollaro.com.sis.Notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.Notifications.viewModel.NotificationViewModel;
import sollaro.com.sis.R;

public class NotificationFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;

    private AppCompatButton filterButton;

    /**
     * Adapter for activity entries; it is built once in init and put back on the RecyclerView
     * whenever an activity filter is chosen.
     */
    private NotificationsAdapter activityAdapter;

    /**
     * Adapter for announcements; a new one is built each time the announcements row is picked,
     * over the same feedItems list as the activity adapter.
     */
    private NotificationsAdapter2 announcementAdapter;

    /**
     * One list shared by both adapters, so clearing it empties whichever view is showing; the
     * parsers append to it and never remove.
     */
    private List<FeedItem> feedItems;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Next page the scroll listener will request. Every path that loads page 1 sets this to 2, and
     * each scroll-triggered load increments it, so after pages 1 and 2 it holds 3.
     */
    private int page = 2;

    /**
     * Set after a scroll-triggered load and cleared only when a handler gets a non-null response,
     * so at most one paging request runs at a time.
     */
    private boolean loading;

    /**
     * Only the announcements option sets this to 1. Loading activities sets it back to 0.
     */
    private int feedMode; // 0 - activities, 1 - announcements

    private MultiAutoCompleteTextView searchInput;

    /**
     * Read once in init and sent as the "uname" parameter with every request.
     */
    private String userId;

    /**
     * Current activity filter, kept so scroll paging and pull-to-refresh request the same kind the
     * user last chose.
     */
    private String filterType = "All";

    /**
     * "1" after the announcements row is picked, "0" after any activity load; pull-to-refresh
     * reloads only in "0" and just stops the spinner in "1".
     */
    private String section="0";

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        init(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before calling super so the host activity knows this fragment contributes to the
        // options menu.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    private void init(View v) {

        // Read once here and reused by every later request.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        boolean isLoggedIn = MemeKernel.getInstance().isLoggedIn();

        // This manager is kept in a field, while the scroll listener casts the RecyclerView's own
        // manager each time it fires.
        layoutManager = new LinearLayoutManager(getActivity());

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        if (toolbar != null) {

            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            // The action bar title is set to an empty string in both branches, so login state does
            // not change what is shown.
            if (isLoggedIn)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            else
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        }

        searchInput = (MultiAutoCompleteTextView) v.findViewById(R.id.searchInput);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);

        filterButton = (AppCompatButton) v.findViewById(R.id.filterButton);

        // The list must exist before the adapter is built because the adapter is given this same
        // instance.
        feedItems = new ArrayList<FeedItem>();

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(layoutManager);

        activityAdapter = new NotificationsAdapter(((AppCompatActivity) getActivity()), feedItems);

        recyclerView.setAdapter(activityAdapter);

        // Page 1 is requested right away, so the first scroll-triggered load must ask for page 2.
        page = 2;
        loadActivities(1, "All");

        setupFilterButton();

        setupScrollAndRefresh();
    }

    /**
     * A null response leaves loading set and the spinner running, so further scroll paging stays
     * blocked until a non-null response arrives.
     */
    private void handleAnnouncementsResponse(JSONObject response) {

        if (response != null) {
            parseAnnouncements(response);
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    private void handleActivitiesResponse(JSONObject response) {

        if (response != null) {

            parseActivities(response);
            swipeRefresh.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * The filter button opens a bottom sheet each time it is tapped. Each activity row points the
     * RecyclerView back at the activity adapter, empties the list, records its filter, loads page
     * 1 and closes the sheet.
     */
    private void setupFilterButton() {

        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new sheet and layout are inflated on every tap, so the row listeners below are
                // bound to this sheet instance only.
                final BottomSheetDialog filterSheet = new BottomSheetDialog(getActivity());

                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.notification_bottom_sheet, null);

                filterSheet.setContentView(layout);

                filterSheet.show();

                LinearLayout all = (LinearLayout) layout.findViewById(R.id.all);

                LinearLayout groups = (LinearLayout) layout.findViewById(R.id.group);

                LinearLayout mentions = (LinearLayout) layout.findViewById(R.id.mentions);

                LinearLayout comments = (LinearLayout) layout.findViewById(R.id.comments);

                LinearLayout votes = (LinearLayout) layout.findViewById(R.id.votes);

                LinearLayout follow = (LinearLayout) layout.findViewById(R.id.follows);

                LinearLayout rewards = (LinearLayout) layout.findViewById(R.id.rewards);

                LinearLayout announcementsRow = (LinearLayout) layout.findViewById(R.id.am);

                all.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        // Emptying the list before the page-1 request means the new filter's items
                        // replace the old ones instead of being appended to them.
                        feedItems.clear();

                        // Page 1 is requested next, so scrolling continues from page 2.
                        page = 2;

                        // loadActivities also sets feedMode to 0 and section to "0", which
                        // switches paging and refresh back to activity mode.
                        loadActivities(1, "All");

                        filterButton.setText("ALL ACTIVTIES  \u2b07\ufe0f");

                        filterType = "All";

                        filterSheet.cancel();

                    }
                });

                groups.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("GROUPS  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        page = 2;

                        filterType = "Groups";

                        loadActivities(1, "Groups");

                        filterSheet.cancel();

                    }
                });

                mentions.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("MENTIONS  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        page = 2;

                        filterType = "Mentions";

                        loadActivities(1, "Mentions");

                        filterSheet.cancel();

                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("COMMENTS  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        page = 2;

                        filterType = "Comments";

                        loadActivities(1, "Comments");

                        filterSheet.cancel();

                    }
                });

                votes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("VOTES  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        filterType = "Votes";

                        page = 2;

                        loadActivities(1, "Votes");

                        filterSheet.cancel();

                    }
                });

                follow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("FOLLOWS  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        filterType = "Follow";

                        page = 2;

                        loadActivities(1, "Follow");

                        filterSheet.cancel();

                    }
                });

                rewards.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("REWARDS  \u2b07\ufe0f");

                        recyclerView.setAdapter(activityAdapter);

                        activityAdapter.notifyDataSetChanged();

                        feedItems.clear();

                        page = 2;

                        filterType = "Rewards";

                        // Only this filter shows a toast while its first page loads.
                        Toast.makeText(getActivity(), "Loading...", Toast.LENGTH_SHORT).show();

                        loadActivities(1, "Rewards");

                        filterSheet.cancel();

                    }
                });

                // Switches to announcements: empties the shared list, attaches a fresh
                // announcement adapter over it, requests page 1 and records announcement mode for
                // the scroll and refresh listeners.
                announcementsRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        filterButton.setText("ANNOUNCEMENTS  \u2b07\ufe0f");

                        feedItems.clear();

                        // The adapter is replaced before loading so parseAnnouncements notifies
                        // the adapter that is actually attached.
                        announcementAdapter = new NotificationsAdapter2(((AppCompatActivity) getActivity()), feedItems);

                        recyclerView.setAdapter(announcementAdapter);

                        loadAnnouncements(1);

                        // These are set after loadAnnouncements because that method does not
                        // change them itself; loadActivities is the only place that resets them to
                        // "0" and 0.
                        section="1";
                        page=2;
                        feedMode=1;

                        filterSheet.cancel();

                    }
                });
            }
        });
    }

    /**
     * Expects each element of array "a" to hold "not.row" with nid, type, conid and by, "date.row"
     * as a string, and "tit.row" with tit, dp1 and dp2. A missing "a" or an empty array adds
     * nothing.
     */
    private void parseActivities(JSONObject response) {

        try {
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null) {
                if (feedArray.length() > 0) {

                    for (int i = 0; i < feedArray.length(); i++) {

                        FeedItem item = new FeedItem();

                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject notifications = feedObj.getJSONObject("not");
                        // getJSONObject and getString throw on a missing key, which ends the whole
                        // loop through the catch below; items added before the bad element stay in
                        // the list.
                        JSONObject notiRowObj = notifications.getJSONObject("row");
                        String nid = notiRowObj.getString("nid");
                        String type = notiRowObj.getString("type");
                        String conid = notiRowObj.getString("conid");
                        String by = notiRowObj.getString("by");
                        item.setConId(conid);

                        JSONObject date = feedObj.getJSONObject("date");
                        String notdate = date.getString("row");

                        JSONObject tit = feedObj.getJSONObject("tit");
                        JSONObject titRowObj = tit.getJSONObject("row");
                        // The title text becomes both the title and the text of the item, and dp2
                        // becomes the subtitle.
                        String title = titRowObj.getString("tit");
                        String description = titRowObj.getString("dp1");
                        String thumbnail = titRowObj.getString("dp2");
                        item.setType(type);
                        item.setTitle(title);
                        item.setSubtitle(thumbnail);
                        // nid must be a decimal integer string; a value such as "12a" throws
                        // NumberFormatException and stops parsing the rest of the page.
                        item.setId(Integer.valueOf(nid));
                        item.setText(title);
                        item.setDescription(description);
                        item.setImage("null");
                        item.setUserName(by);
                        // The escaped conid is stored as the content while the raw conid is kept
                        // by setConId above.
                        item.setContent(CustomStringEscapeUtils.escape(conid));
                        item.setDate(notdate);

                        feedItems.add(item);
                        // The adapter is notified after every single append rather than once after
                        // the loop.
                        activityAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            // The exception is caught and its cause read but not used, so a malformed response
            // simply yields fewer items without any message.
            e.getCause();
        }
    }

    /**
     * Expects each element of array "a" to hold "mem.row" with anid, date, announcement and link.
     * Fields an announcement lacks are set to empty strings and the image to the literal "null".
     */
    private void parseAnnouncements(JSONObject response) {

        try {

            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null) {

                if (feedArray.length() > 0) {

                    for (int i = 0; i < feedArray.length(); i++) {

                        FeedItem item = new FeedItem();

                        JSONObject feedObj = feedArray.getJSONObject(i);

                        JSONObject announcements = feedObj.getJSONObject("mem");

                        JSONObject notiRowObj = announcements.getJSONObject("row");

                        String nid = notiRowObj.getString("anid");

                        String date = notiRowObj.getString("date");

                        String announcement = notiRowObj.getString("announcement");

                        String link = notiRowObj.getString("link");
                        item.setType("");
                        item.setTitle(announcement);
                        item.setSubtitle("");
                        item.setLink(link);
                        // anid must parse as an integer, otherwise parsing stops at this element
                        // as in parseActivities.
                        item.setId(Integer.valueOf(nid));
                        item.setText(announcement);
                        item.setDescription("");
                        item.setImage("null");
                        item.setUserName("");
                        item.setContent("");
                        item.setDate(date);

                        feedItems.add(item);
                        // Notifies the announcement adapter, so this relies on the announcements
                        // row having created it before the request was made.
                        announcementAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Installs infinite scrolling for both modes and pull-to-refresh, which only reloads in
     * activity mode.
     */
    private void setupScrollAndRefresh() {

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // The manager is read from the RecyclerView each time, so it must be a
                // LinearLayoutManager or the cast throws ClassCastException.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                int n_totalItemCount = layoutManager.getItemCount();

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Loads ahead when the last visible position is within five of the end; with 20
                // items, position 15 gives 15 + 5 >= 20, so the next page is requested.
                boolean endHasBeenReached = lastVisibleItem + 5 >= n_totalItemCount;

                // Needs a non-empty list, a connection and no request in flight; an empty list
                // never triggers paging, so the first page must come from a filter or init.
                if (n_totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {

                    // Activity paging reuses filterType so later pages match the filter that
                    // loaded page 1.
                    if(feedMode==0) {
                        loadActivities(page, filterType);
                        page++;
                        loading = true;
                    }

                    // feedMode is read again after the activity branch, but loadActivities sets it
                    // to 0, so at most one branch runs per scroll event.
                    if(feedMode==1) {
                        loadAnnouncements(page);
                        page++;
                        loading = true;
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {

                    // Refresh restarts activities at page 1 with the current filter and resets
                    // page so scrolling resumes from page 2.
                    if(section.equals("0")) {
                        activityAdapter.notifyDataSetChanged();
                        feedItems.clear();
                        loadActivities(1, filterType);
                        page = 2;
                    }

                    if(section.equals("1")){
                        // In announcement mode the refresh does no reload; it only hides the
                        // spinner the gesture started.
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    // Without a connection no request is made and the no-internet sheet is shown
                    // instead.
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                }
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Requests one page of announcements. Each call adds a new observer on the activity-scoped
     * view model, tied to the fragment view's lifecycle.
     */
    public void loadAnnouncements(int page) {

        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        NotificationViewModel viewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
        viewModel.loadAnnouncements(params).observe(getViewLifecycleOwner(), response -> handleAnnouncementsResponse(response));
    }

    /**
     * Every call, whether from init, a filter row, scrolling or refresh, also switches the
     * fragment into activity mode.
     */
    public void loadActivities(int page, String filter) {

        feedMode = 0;
        section = "0";

        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("page", String.valueOf(page));
        // The filter label goes to the server as "type"; scroll and refresh pass filterType so the
        // value stays the same across pages.
        params.put("type", filter);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        // The view model is scoped to the host activity and the observer to the fragment's view
        // lifecycle, so responses stop being delivered once the view is destroyed.
        NotificationViewModel viewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
        viewModel.loadNotifications(params).observe(getViewLifecycleOwner(), response -> handleActivitiesResponse(response));
    }
}
