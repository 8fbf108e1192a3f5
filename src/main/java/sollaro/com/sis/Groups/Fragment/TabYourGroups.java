/*
 * Shows the user's own groups as pages from GroupViewModel.fetchGroups in a GroupListAdapter, and
 * switches to search results from GroupViewModel.searchGroups, shown through a GroupJoinAdapter,
 * while a search is active. The searchActive flag ("0" for the normal list, "1" for search)
 * decides whether refresh reloads and whether search responses are applied. initViews wires the
 * widgets and loads page 1. The text watcher is attached in onResume and removed in onPause, so
 * typing triggers searches only while the fragment is resumed. isLoading and nextPage gate the
 * scroll listener's page requests, and onGroupsLoaded rolls nextPage back when a later page fails.
 */
package sollaro.com.sis.Groups.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.ads.nativetemplates.TemplateViewForSmallAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.Groups.adapter.GroupListAdapter;
import sollaro.com.sis.Groups.adapter.GroupJoinAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/**
 * A simple {@link Fragment} subclass.
 */

public class TabYourGroups extends Fragment {

    private List<GroupDataFeedItems> groupItems;
    /**
     * Adapter for the normal list; it is recreated when the search text is emptied.
     */
    private GroupListAdapter adapter;
    /**
     * Adapter for search results; parseSearchResults attaches a new one for each entry, so the
     * attached adapter depends on the mode.
     */
    private GroupJoinAdapter trendingAdapter;

    private MultiAutoCompleteTextView searchView;
    private String query;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /**
     * "0" while the user's own list is shown and "1" once a search has been sent; the constructor
     * starts it at "0".
     */
    private String searchActive;
    private String userId;

    private boolean isLoading;
    /**
     * Next page for the scroll listener; page 1 is loaded directly by initViews and by refresh.
     */
    private int nextPage = 2;

    private LinearLayoutManager layoutManager;

    private TemplateViewForSmallAds adView;

    public TabYourGroups() {
        // Required empty public constructor
        searchActive = "0";
    }

    /**
     * Hides the empty text only once a non-null response arrives, whether or not it held any
     * groups. A failed later page (null) sets nextPage back to it, so the next scroll asks for it
     * again.
     */
    private void onGroupsLoaded(JSONObject result, int page) {

        if (result != null) {
            parseGroups(result);
            emptyText.setVisibility(View.GONE);
        } else if (page > 1) {
            nextPage = page;
        }
        // Reset even for a null result, so a failed page does not block later scroll requests.
        isLoading = false;
        swipeRefresh.setRefreshing(false);
    }

    private void onSearchResult(String searchTerm, JSONObject result) {
        if (result != null) {
            // The searchActive check also drops responses that arrive after the text was cleared
            // and the normal list restored.
            if (!searchTerm.equals("") && searchTerm.equals(query) && searchActive.equals("1")) {
                parseSearchResults(result);
            }
        }
    }

    private void searchGroups(@NonNull String query) {
        String search = query.substring(0);
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("a", "1");
        hashmap.put("text", String.valueOf(search));
        hashmap.put("uname", userId);
        hashmap.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).searchGroups(hashmap).observe(TabYourGroups.this, jsonObject -> onSearchResult(search, jsonObject));
    }

    /**
     * Each entry of "a" holds id.text, group fields in group_info.row, and seen.row with seen,
     * type and battle values. type comes from group_info.row while typeAlt comes from seen.row.
     * Any exception stops the loop, keeping the rows already added.
     */
    private void parseGroups(JSONObject result) {
        GroupDataFeedItems dataFeedItems;
        try {
            JSONArray jsonarray = result.optJSONArray("a");
            if (jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    dataFeedItems = new GroupDataFeedItems();
                    JSONObject jsonId = (JSONObject) jsonarray.get(i);
                    // Prepending "" turns the value into a plain string.
                    dataFeedItems.setText("" + jsonId.getJSONObject("id").getString("text"));
                    JSONObject jsonGroupInfo = jsonId.getJSONObject("group_info");
                    JSONObject jsonRow = jsonGroupInfo.getJSONObject("row");
                    dataFeedItems.setGid(jsonRow.getString("gid"));
                    dataFeedItems.setName(jsonRow.getString("name"));
                    dataFeedItems.setDesc(jsonRow.getString("desc"));
                    dataFeedItems.setAdmin(jsonRow.getString("admin"));
                    dataFeedItems.setDp(jsonRow.getString("dp"));
                    dataFeedItems.setLink(jsonRow.getString("link"));
                    dataFeedItems.setType(jsonRow.getString("type"));

                    JSONObject jsonSeen = jsonId.getJSONObject("seen");
                    JSONObject sn_row = jsonSeen.getJSONObject("row");
                    dataFeedItems.setSeen(sn_row.getString("seen"));
                    dataFeedItems.setTypeAlt(sn_row.getString("type"));
                    dataFeedItems.setBattle(sn_row.getString("battle"));

                    groupItems.add(dataFeedItems);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Switches the recycler to a GroupJoinAdapter over the same list, so search rows render as
     * joinable groups. battle is fixed at "0".
     */
    private void parseSearchResults(JSONObject result) {
        GroupDataFeedItems dataFeedItems;
        try {
            JSONArray jsonarray = result.optJSONArray("a");
            if (jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    dataFeedItems = new GroupDataFeedItems();
                    trendingAdapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);
                    recyclerView.setAdapter(trendingAdapter);
                    JSONObject groupEntry = jsonarray.getJSONObject(i);
                    JSONObject jsonRow = groupEntry.getJSONObject("id").getJSONObject("row");
                    dataFeedItems.setGid(jsonRow.getString("gid"));
                    dataFeedItems.setName(jsonRow.getString("name"));
                    dataFeedItems.setDesc(jsonRow.getString("desc"));
                    dataFeedItems.setAdmin(jsonRow.getString("admin"));
                    dataFeedItems.setDp(jsonRow.getString("dp"));
                    dataFeedItems.setLink(jsonRow.getString("link"));
                    dataFeedItems.setType(jsonRow.getString("type"));
                    dataFeedItems.setBattle("0");
                    groupItems.add(dataFeedItems);
                    trendingAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    /**
     * The ad view is always hidden on this tab. Page 1 is requested before the scroll listener is
     * added. The text watcher is not attached here but in onResume.
     */
    private void initViews(View view) {

        ISharedPreferenceUtil util = ISharedPreferenceUtil.getInstance();
        userId = util.getString("userID");

        recyclerView = view.findViewById(R.id.rec_groups);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        emptyText = view.findViewById(R.id.emptyText);


        groupItems = new ArrayList<>();
        adapter = new GroupListAdapter((AppCompatActivity) getActivity(), groupItems);
        recyclerView.setAdapter(adapter);
        searchView = view.findViewById(R.id.tv_input);
        adView = (TemplateViewForSmallAds) view.findViewById(R.id.groups_ad);
        adView.setVisibility(View.GONE);


        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
                if (CheckInternet.isConnected(parentActivity)) {
                    // Refresh reloads only in normal mode; during a search it just stops the
                    // spinner.
                    if (searchActive.equals("0")) {
                        groupItems.clear();
                        // getAdapter is used because either adapter may be attached, depending on
                        // the mode.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        loadPage(1);
                        nextPage = 2;
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }
        });

        loadPage(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                @SuppressLint("WrongConstant") LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // start loading the next page when within five items of the end
                boolean hasReachedBottom = totalItemCount <= lastVisibleItem + 5;

                if (totalItemCount > 0 && hasReachedBottom) {
                    AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
                    if (CheckInternet.isConnected(parentActivity)) {
                        if (!isLoading) {
                            loadPage(nextPage);
                            nextPage++;
                            isLoading = true;
                        }
                    }
                }
            }
        });


        // Same as the text watcher, except that an empty query clears the list and leaves search
        // mode without reloading page 1. Returning false leaves the action unconsumed.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = searchView.getText().toString();
                    query = query.replaceAll(" ", "%20");
                    String[] searchTerms = query.split(" ");
                    for (int i = 0; i < searchTerms.length; i++) {
                        groupItems.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        searchGroups(searchTerms[i]);
                        isLoading = true;
                        nextPage = 2;
                        searchActive = "1";
                    }
                    if (query.length() == 0) {
                        groupItems.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        searchActive = "0";
                        nextPage = 2;
                    }
                    return false;
                }
                return false;
            }
        });

    }


    /**
     * The page is captured by the callback so that onGroupsLoaded can roll nextPage back if this
     * page fails. The observer's owner is the fragment.
     */
    public void loadPage(int page) {

        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("a", "1");
        hashmap.put("b", "1");
        hashmap.put("page", String.valueOf(page));
        hashmap.put("uname", userId);
        hashmap.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchGroups(hashmap).observe(TabYourGroups.this, jsonObject -> onGroupsLoaded(jsonObject, page));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.groups_frag_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detached while paused so that text changes do not send searches; onResume attaches it
        // again.
        searchView.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so searchView already exists when the watcher is first
        // attached.
        searchView.addTextChangedListener(searchWatcher);

    }


    /**
     * Created with the fragment and only reads fields when text changes, by which time initViews
     * has set them.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // As in the editor action, spaces become %20, so the split yields exactly one term,
            // and an empty text yields one empty term.
            query = s.toString();
            query = query.replaceAll(" ", "%20");
            String[] searchTerms = query.split(" ");

            for (int i = 0; i < searchTerms.length; i++) {
                groupItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                searchGroups(searchTerms[i]);
                isLoading = true;
                nextPage = 2;
                searchActive = "1";
                // Hidden so that the empty-state text does not show over search results.
                emptyText.setVisibility(View.GONE);
            }
            // The loop above already set searchActive to "1", and this block resets it to "0". It
            // attaches a new GroupListAdapter, clears the list and reloads page 1. isLoading stays
            // true until that page arrives.
            if (query.length() == 0) {
                adapter = new GroupListAdapter((AppCompatActivity) getActivity(), groupItems);
                recyclerView.setAdapter(adapter);
                groupItems.clear();
                loadPage(1);
                searchActive = "0";
                nextPage = 2;
            }
        }
    };


}
