/*
 * Shows chat groups in a RecyclerView as two feeds, the user's own groups and trending groups,
 * chosen by a two-tab switch, with a search box in the toolbar menu. Requests go through an
 * activity-scoped GroupViewModel, and their LiveData replies reach the on…Loaded callbacks, which
 * parse the JSON into the one shared groupItems list and notify an adapter. Both adapters are
 * built over that same list, so every clear or append shows in whichever adapter is installed. The
 * scroll listener, tab switch, pull-to-refresh, search and onResume all share currentPage,
 * isLoading and feedType. Restarting a feed clears the list, asks for page 1 and leaves
 * currentPage at 2. initViews must run first, because the menu, onResume and every loader use the
 * fields it sets.
 */
package sollaro.com.sis.Groups.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sollaro.com.sis.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kingja.switchbutton.SwitchMultiButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.activity.CreateGroupActivity;
import sollaro.com.sis.Groups.adapter.GroupJoinAdapter;
import sollaro.com.sis.Groups.adapter.GroupListAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;

public class GroupsFragment extends Fragment {


    /**
     * Adapter for the user's own groups, always built over groupItems; it is put back on the list
     * on resume, on the Your Chats tab and when the search is cleared.
     */
    private GroupListAdapter groupListAdapter;

    private RecyclerView recyclerView;

    private Toolbar toolbar;

    /**
     * Rebuilt by each trending or search parse over the same groupItems list, so clearing the list
     * also empties this adapter when it is shown.
     */
    private GroupJoinAdapter trendingAdapter;
    /**
     * Next page the scroll listener asks for. Restarting a feed requests page 1 directly and
     * leaves this at 2; after a scroll asks for page 2, it holds 3.
     */
    private int currentPage =2 ;
    /**
     * The single item list read by both adapters; parsers append to it and feed restarts clear it.
     */
    private List<GroupDataFeedItems> groupItems;

    /**
     * Search also sets this, so the scroll listener does not page while search results are shown.
     */
    private boolean isLoading;

    private SwitchMultiButton switchButton;

    /**
     * 0 selects the user's groups and 1 selects trending; it decides what scroll, refresh, resume
     * and a cleared search reload.
     */
    private int feedType = 0;

    private FloatingActionButton createButton;

    private ImageView placeholderImage;

    private ProgressDialog progressDialog;

    private String userId;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Read once in initViews, so the toolbar title and search colors follow the value at view
     * creation.
     */
    private boolean isDarkMode;

    /**
     * The manager actually installed on the list; the scroll listener reads its item count.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Raised on every query change; each search callback compares the value it captured with this
     * one to drop replies to older queries.
     */
    private int searchGeneration;


    /**
     * A null response (a failed request) steps currentPage back, so the next scroll asks for the
     * same page again.
     */
    private void onGroupsLoaded(JSONObject response) {
        if (response != null) {
            parseGroups(response);
        } else {
            currentPage--;
        }
        swipeRefresh.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Works like onGroupsLoaded for the trending feed: a null reply steps currentPage back, and
     * the spinner and isLoading are reset either way.
     */
    private void onTrendingLoaded(JSONObject response) {
        if (response != null) {
            parseTrendingGroups(response);
        } else {
            currentPage--;
        }
        swipeRefresh.setRefreshing(false);
        isLoading = false;
    }

    /**
     * A null search reply changes nothing, not even the placeholder, and isLoading is not cleared
     * here.
     */
    private void onSearchLoaded(JSONObject response) {
        if (response != null) {
            parseSearchResults(response);
            placeholderImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each element of array a must hold id.text, group_info.row with gid, name, desc, admin, dp
     * and link, and seen.row with seen and type. A missing key throws and the catch ends parsing,
     * but items added before it stay in the list. An absent or empty a adds nothing.
     */
    private void parseGroups(JSONObject response) {
        try {
            JSONArray arr = response.optJSONArray("a");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    GroupDataFeedItems item = new GroupDataFeedItems();
                    JSONObject firstObj = arr.getJSONObject(i);


                    JSONObject idObj = firstObj.getJSONObject("id");
                    String itemId = idObj.getString("text");
                    item.setId("" + itemId);

                    JSONObject groupInfo = firstObj.getJSONObject("group_info");
                    JSONObject rowObj = groupInfo.getJSONObject("row");
                    item.setGid(rowObj.getString("gid"));
                    item.setName(rowObj.getString("name"));
                    item.setDesc(rowObj.getString("desc"));
                    item.setAdmin(rowObj.getString("admin"));
                    item.setDp(rowObj.getString("dp"));
                    item.setLink(rowObj.getString("link"));

                    JSONObject members = firstObj.getJSONObject("seen");
                    JSONObject memberRow = members.getJSONObject("row");
                    item.setSeen(memberRow.getString("seen"));
                    item.setType(memberRow.getString("type"));

                    groupItems.add(item);
                    // Notified after each item, so the list redraws as each entry is added.
                    groupListAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Trending entries keep their fields under id.row rather than group_info.row and carry no seen
     * block, so type is fixed to 0.
     */
    private void parseTrendingGroups(JSONObject response) {
        try {
            JSONArray arr = response.optJSONArray("a");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    GroupDataFeedItems item = new GroupDataFeedItems();

                    // Each non-empty trending reply puts a join adapter over groupItems on the
                    // list, and it stays there until another path installs the list adapter again.
                    trendingAdapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);

                    recyclerView.setAdapter(trendingAdapter);

                    JSONObject firstObj = arr.getJSONObject(i);
                    JSONObject idObj = firstObj.getJSONObject("id");
                    JSONObject rowObj = idObj.getJSONObject("row");
                    item.setGid(rowObj.getString("gid"));
                    item.setName(rowObj.getString("name"));
                    item.setDesc(rowObj.getString("desc"));
                    item.setAdmin(rowObj.getString("admin"));
                    item.setDp(rowObj.getString("dp"));
                    item.setLink(rowObj.getString("link"));
                    item.setType("0");

                    groupItems.add(item);
                    trendingAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Entries have the same layout as trending ones, but type is left unset; as with the other
     * parsers, items added before a JSONException stay in the list.
     */
    private void parseSearchResults(JSONObject response) {
        try {
            JSONArray arr = response.optJSONArray("a");
            if (arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    GroupDataFeedItems item = new GroupDataFeedItems();

                    // Search results are shown through the join adapter, like trending.
                    trendingAdapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);

                    recyclerView.setAdapter(trendingAdapter);
                    JSONObject firstObj = arr.getJSONObject(i);
                    JSONObject idObj = firstObj.getJSONObject("id");
                    JSONObject rowObj = idObj.getJSONObject("row");
                    item.setGid(rowObj.getString("gid"));
                    item.setName(rowObj.getString("name"));
                    item.setDesc(rowObj.getString("desc"));
                    item.setAdmin(rowObj.getString("admin"));
                    item.setDp(rowObj.getString("dp"));
                    item.setLink(rowObj.getString("link"));

                    groupItems.add(item);
                    trendingAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Called from onCreateView; it binds the views, reads the user settings and attaches the
     * switch, refresh, button and scroll listeners.
     */
    private void initViews(View v) {
        isDarkMode = MemeKernel.getInstance().isDarkMode();
        // This userId goes into every request as uname.
        userId =  ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = v.findViewById(R.id.group_rv);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext())); // Set a layout manager
        // This call replaces the manager set just above; the field must stay the installed manager
        // because the scroll check reads it.
        recyclerView.setLayoutManager(layoutManager);
        groupItems = new ArrayList<>(); // Init item list
        placeholderImage = v.findViewById(R.id.placeholder_img);
        groupListAdapter = new GroupListAdapter((AppCompatActivity) getActivity(), groupItems);
        progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(),R.style.loadingDialog));
        toolbar = v.findViewById(R.id.tb);
        swipeRefresh = v.findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        createButton = (FloatingActionButton) v.findViewById(R.id.fab);
        recyclerView.setAdapter(groupListAdapter);
        switchButton = v.findViewById(R.id.bottom_switch_double);


            // The cast requires the host to be an AppCompatActivity; the title color follows
            // isDarkMode.
            if (toolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
                if(isDarkMode) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle( Html.fromHtml("<font color='#ffffff'>Chats </font>"));
                }else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle( Html.fromHtml("<font color='#2d3e50'>Chats </font>"));
                }

        }


        // The listener matches on the exact tab labels; either tab restarts its feed from an empty
        // list at page 1.
        switchButton.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                if (tabText.equals("Your Chats")) {
                    groupItems.clear();
                    // A fresh list adapter is needed because a trending or search parse may have
                    // left the join adapter on the list.
                    groupListAdapter = new GroupListAdapter((AppCompatActivity) getActivity(), groupItems);
                    recyclerView.setAdapter(groupListAdapter);
                    loadGroups(1);
                    currentPage = 2;
                    feedType = 0;
                }
                if (tabText.equals("Trending Chats")) {
                    groupItems.clear();
                    // The list adapter learns of the clear now; the join adapter goes on once the
                    // trending reply is parsed.
                    groupListAdapter.notifyDataSetChanged();
                    loadTrendingGroups(1);
                    currentPage = 2;
                    feedType = 1;
                }

            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, a sheet is shown instead of a reload; on the trending tab a
                // pull only stops the spinner.
                boolean isConnected = CheckInternet.isNetworkAvailable((AppCompatActivity) getActivity());
                if(isConnected) {
                    if (feedType == 0) {
                        // The adapter is told before the clear, but the list lays out again only
                        // on the next frame, when it is already empty.
                        groupListAdapter.notifyDataSetChanged();
                        groupItems.clear();
                        loadGroups(1);
                        currentPage = 2;
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
                else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                }
            }
        });


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the user comes back from CreateGroupActivity, onResume reloads the
                // own-groups feed.
                Intent intent = new Intent (getActivity(), CreateGroupActivity.class);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll event with at least one item on screen can request the next page;
                // isLoading is the only guard against a request per scroll frame. It is set here
                // and cleared when a groups or trending response arrives; a failed (null) one
                // also steps currentPage back, so the next scroll asks for the same page again.
                if(layoutManager.getItemCount() > 0) {
                    boolean isConnected = CheckInternet.isNetworkAvailable((AppCompatActivity) getActivity());
                    if(isConnected) {
                        if (!isLoading) {
                            if (feedType == 0) {
                                loadGroups(currentPage);
                                currentPage++;
                                isLoading = true;
                            }
                            if (feedType == 1) {
                                loadTrendingGroups(currentPage);
                                currentPage++;
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends one search request for a single word, with keys a, text, uname and token.
     */
    private void searchGroups(String query) {
        // substring(0) returns the same text.
        String text = query.substring(0);

        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("text", String.valueOf(text));
        map.put("uname", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        GroupViewModel groupViewModel;
        // Scoped to the activity, so every call gets the same GroupViewModel while the activity
        // lives.
        groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        // Captured now and compared when the reply comes, so a reply that arrives after the query
        // has changed again is dropped.
        final int generation = searchGeneration;
        // Each call adds a new observer with the fragment as lifecycle owner; it receives values
        // only while the fragment is started.
        groupViewModel.searchGroups(map).observe(this, responseObserver-> {
            if (generation == searchGeneration) {
                onSearchLoaded(responseObserver);
            }
        });
    }
    /**
     * Requests one page of the user's groups, and onGroupsLoaded receives the reply. There is no
     * generation check here, so a late reply appends to whatever the list holds at that time.
     */
    public void loadGroups(int currentPage) {

        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "1");
        // The parameter hides the field; callers pass the page and update the field themselves.
        map.put("page", String.valueOf(currentPage));
        map.put("uname", userId );
        map.put("token", MemeKernel.getInstance().getToken());
        GroupViewModel groupViewModel;
        groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchGroups(map).observe(this, responseObserver-> onGroupsLoaded(responseObserver));
    }

//Load Trending Groups

    public void loadTrendingGroups(int currentPage) {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "1");
        map.put("page", String.valueOf(currentPage));
        map.put("uname", userId);
        map.put("user", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        GroupViewModel groupViewModel;
        groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchTgroups(map).observe(this, responseObserver-> onTrendingLoaded(responseObserver));
    }

    //Search Bar

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items already in the menu before this fragment's search menu is inflated.
        menu.clear();
        inflater.inflate(R.menu.search_items_groups, menu);
        MenuItem searchViewItem = menu.findItem(R.id.menu_search_groups);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchViewItem);
        EditText editText = searchView.findViewById(R.id.search_src_text);
        ImageView img = searchView.findViewById(R.id.search_button);
        img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_baseline_search_24));
        editText.setTextColor(getResources().getColor(R.color.colorAccent));
        editText.setHint("Search for chats..");
        editText.setHintTextColor(Color.parseColor("#B0BEC5"));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.close_1);
        // Dark mode tints the search and close icons grey and makes the hint white; light mode
        // keeps the colors set above.
        if (!isDarkMode) {
        } else {
            img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_grey_color));
            closeButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_grey_color));
            editText.setHintTextColor(Color.parseColor("#ffffff"));

        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {


                // Each word fires its own search, and each pass clears the shared list first;
                // responses to an earlier query are ignored, and words of the current query append
                // to groupItems in whatever order they arrive.
                searchGeneration++;
                // For example, "red car" sends two searches. An empty query yields one empty word,
                // so a search with empty text is still sent before the branch below restores the
                // feed.
                String words[] = query.split(" ");
                // The tab switch is hidden while a query is present and comes back when the query
                // is empty.
                switchButton.setVisibility(View.GONE);
                for (int j = 0; j < words.length; j++) {
                    final String text = words[j];
                    groupListAdapter.notifyDataSetChanged();
                    groupItems.clear();
                    searchGroups(text);
                    // Only a groups or trending reply clears this, for example the reload below
                    // when the query becomes empty.
                    isLoading = true;
                    currentPage = 2;
                }
                // An empty query puts back the switch and the list adapter and reloads page 1 of
                // the current feed.
                if (query.length() == 0) {
                    switchButton.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(groupListAdapter);
                    groupListAdapter.notifyDataSetChanged();
                    groupItems.clear();
                    if (feedType == 0) {
                        loadGroups(1);
                    }
                    if (feedType == 1) {
                        loadTrendingGroups(1);
                    }
                }
                // Returning false keeps the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus hides the keyboard; the search already ran as the text changed.
                searchView.clearFocus();
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_groups, container, false);
        initViews(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (feedType == 0) {
            recyclerView.setAdapter(groupListAdapter);
            groupListAdapter.notifyDataSetChanged();
            groupItems.clear();
            currentPage = 2;
            loadGroups(1);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and the search box would never be set up.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);

    }
}
