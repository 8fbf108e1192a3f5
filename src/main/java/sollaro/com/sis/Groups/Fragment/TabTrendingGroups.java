/*
 * Shows a paged list of groups from GroupViewModel.fetchTgroups and replaces it with
 * GroupViewModel.searchGroups results while the search box holds text. onCreateView calls
 * initViews, which reads the user id, wires the refresh, scroll and search listeners, and then
 * requests page 1. Each response is parsed into GroupDataFeedItems appended to the shared
 * groupItems list, which every GroupJoinAdapter created here wraps. The isLoading and nextPage
 * fields are shared by the scroll listener, the search handlers and onGroupsLoaded to gate and
 * number page requests.
 */
package sollaro.com.sis.Groups.Fragment;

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

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.Groups.adapter.GroupJoinAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

/*
 * A simple {@link Fragment} subclass.
 */
public class TabTrendingGroups extends Fragment {

    /**
     * Backing list for every adapter built in this class; the parse methods append to it and
     * refresh or search clear it, so a newly created adapter shows the same rows.
     */
    private List<GroupDataFeedItems> groupItems;
    /**
     * Replaced by a new GroupJoinAdapter over groupItems for each parsed row and when the search
     * text is emptied; listeners notify whichever instance is current.
     */
    private GroupJoinAdapter adapter;

    private MultiAutoCompleteTextView searchView;
    /**
     * Latest search text with spaces turned into %20; onSearchResult compares each response's term
     * against it.
     */
    private String query;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Set true when a next page or a search is requested and cleared only by onGroupsLoaded on a
     * non-null page; while true the scroll listener requests nothing.
     */
    private boolean isLoading;
    /**
     * Page number the next scroll request asks for; it starts at 2 because initViews loads page 1
     * itself.
     */
    private int nextPage = 2;

    private String userId;
    private TemplateViewForSmallAds adView;
    LinearLayoutManager layoutManager;

    public TabTrendingGroups() {
        // Required empty public constructor
    }

    /**
     * A null result changes nothing, so isLoading stays true and the refresh spinner keeps
     * running.
     */
    private void onGroupsLoaded(JSONObject result) {
        if (result != null) {
            parseGroups(result);
            swipeRefresh.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * The term is checked against the query that is current now, so a response for an empty or
     * earlier term never touches the list.
     */
    private void onSearchResult(String searchTerm, JSONObject result) {
        if (result != null) {
            if (!searchTerm.equals("") && searchTerm.equals(query)) {
                parseSearchResults(result);
            }
        }
    }

    /**
     * The copy of the term is captured by the observer so that onSearchResult can compare the term
     * this request was sent with against the current query. The observer's owner is the fragment,
     * not its view lifecycle.
     */
    private void searchGroups(@NonNull String query) {
        String search = query.substring(0);
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("a", "1");
        hashmap.put("text", String.valueOf(search));
        hashmap.put("uname", userId);
        hashmap.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).searchGroups(hashmap).observe(TabTrendingGroups.this, jsonObject -> onSearchResult(search, jsonObject));
    }

    /**
     * Expects an array under "a" whose entries hold group fields in id.row and a count in
     * members.row. A missing or empty array leaves the list unchanged, and any exception stops the
     * loop, keeping the rows already added.
     */
    private void parseGroups(JSONObject result) {
        GroupDataFeedItems dataFeedItems;
        try {
            JSONArray jsonarray = result.optJSONArray("a");
            if (jsonarray != null) {
                if (jsonarray.length() > 0) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        dataFeedItems = new GroupDataFeedItems();
                        // A fresh adapter over the same groupItems is created and attached for
                        // every entry, and it is notified after that entry is appended.
                        adapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);
                        recyclerView.setAdapter(adapter);
                        JSONObject jsonId = (JSONObject) jsonarray.get(i);
                        JSONObject jsonRow = jsonId.getJSONObject("id").getJSONObject("row");
                        dataFeedItems.setGid(jsonRow.getString("gid"));
                        dataFeedItems.setName(jsonRow.getString("name"));
                        dataFeedItems.setDesc(jsonRow.getString("desc"));
                        dataFeedItems.setAdmin(jsonRow.getString("admin"));
                        dataFeedItems.setDp(jsonRow.getString("dp"));
                        dataFeedItems.setLink(jsonRow.getString("link"));
                        // The count string gets a suffix, for example "12" becomes "12 members".
                        dataFeedItems.setMembers(jsonId.getJSONObject("members").getJSONObject("row").getString("members") + " members");
                        dataFeedItems.setTypeAlt("0");
                        groupItems.add(dataFeedItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Uses the same id.row shape as parseGroups, but without the members count or typeAlt. Only a
     * JSONException is caught here.
     */
    private void parseSearchResults(JSONObject result) {
        GroupDataFeedItems dataFeedItems;
        try {
            JSONArray jsonarray = result.optJSONArray("a");
            if (jsonarray != null && jsonarray.length() > 0) {
                for (int i = 0; i < jsonarray.length(); i++) {
                    dataFeedItems = new GroupDataFeedItems();
                    adapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);
                    recyclerView.setAdapter(adapter);
                    JSONObject groupEntry = jsonarray.getJSONObject(i);
                    JSONObject jsonRow = groupEntry.getJSONObject("id").getJSONObject("row");
                    dataFeedItems.setGid(jsonRow.getString("gid"));
                    dataFeedItems.setName(jsonRow.getString("name"));
                    dataFeedItems.setDesc(jsonRow.getString("desc"));
                    dataFeedItems.setAdmin(jsonRow.getString("admin"));
                    dataFeedItems.setDp(jsonRow.getString("dp"));
                    dataFeedItems.setLink(jsonRow.getString("link"));
                    groupItems.add(dataFeedItems);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    /**
     * userId is read first because loadPage and searchGroups put it in every request. groupItems
     * is created before the first adapter so that the adapter wraps it. Page 1 is requested only
     * after all listeners are attached.
     */
    private void initViews(View view) {

        ISharedPreferenceUtil util = ISharedPreferenceUtil.getInstance();
        userId = util.getString("userID");

        recyclerView = view.findViewById(R.id.rec_groups);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        groupItems = new ArrayList<>();
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        adapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);
        recyclerView.setAdapter(adapter);
        searchView = view.findViewById(R.id.tv_input);
        adView = (TemplateViewForSmallAds) view.findViewById(R.id.groups_ad);
        // The small native ad loads only when ads are enabled globally; otherwise its view is
        // removed from the layout.
        if (AdsCheckListUtil.adsEnabled) {
            AdsCheckListUtil.loadSmallNativeAd(getActivity(), adView, AdsCheckListUtil.smallNativeAdId);
        } else {
            adView.setVisibility(View.GONE);
        }

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
                // Without a connection nothing is cleared or reloaded.
                if (CheckInternet.isConnected(parentActivity)) {
                    // The list is cleared before the adapter is notified, and nextPage is reset
                    // so scrolling after a refresh resumes from page 2.
                    groupItems.clear();
                    adapter.notifyDataSetChanged();
                    nextPage = 2;
                    loadPage(1);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The check is on item count only, not on scroll position, so any scroll over a
                // non-empty list requests nextPage once no load is pending.
                if (layoutManager.getItemCount() > 0) {
                    AppCompatActivity parentActivity = (AppCompatActivity) getActivity();
                    if (CheckInternet.isConnected(parentActivity)) {
                        if (!isLoading) {
                            loadPage(nextPage);
                            // The page number advances right after the request, so the first
                            // scroll requests page 2 and leaves nextPage at 3.
                            nextPage++;
                            isLoading = true;
                        }
                    }
                }

            }
        });


        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                // Because every space is already %20, the split below finds no separator and
                // returns one element. For example, "my group" becomes the single term
                // "my%20group", and an empty text yields one empty term.
                query = query.replaceAll(" ", "%20");
                String[] searchTerms = query.split(" ");

                // Runs once per term: it clears the list, sends the search and blocks paging until
                // a page arrives.
                for (int i = 0; i < searchTerms.length; i++) {
                    groupItems.clear();
                    adapter.notifyDataSetChanged();
                    searchGroups(searchTerms[i]);
                    isLoading = true;
                    nextPage = 2;
                }
                // Emptied text restores the normal list: a new adapter is attached and page 1 is
                // reloaded. The empty term searched above is ignored by onSearchResult.
                if (query.length() == 0) {
                    adapter = new GroupJoinAdapter((AppCompatActivity) getActivity(), groupItems);
                    recyclerView.setAdapter(adapter);
                    loadPage(1);
                    nextPage = 2;
                }
            }
        });

        // Same search path as the text watcher, but an empty query only clears the list without
        // reloading. Returning false leaves the action unconsumed, so the default editor handling
        // still runs.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = searchView.getText().toString();
                    query = query.replaceAll(" ", "%20");
                    String[] searchTerms = query.split(" ");

                    for (int i = 0; i < searchTerms.length; i++) {
                        adapter.notifyDataSetChanged();
                        groupItems.clear();
                        searchGroups(searchTerms[i]);
                        isLoading = true;
                        nextPage = 2;
                    }
                    if (query.length() == 0) {
                        adapter.notifyDataSetChanged();
                        groupItems.clear();
                        nextPage = 2;
                    }
                    return false;
                }
                return false;
            }
        });

        loadPage(1);
    }

    /**
     * Builds the paged request from the user id and the session token, sending the page number as
     * a string. Each call adds a new observer.
     */
    public void loadPage(int page) {

        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("a", "1");
        hashmap.put("b", "1");
        hashmap.put("page", String.valueOf(page));
        hashmap.put("uname", userId);
        hashmap.put("user", userId);
        hashmap.put("token", MemeKernel.getInstance().getToken());
        // Observed with the fragment's view lifecycle as owner, so delivery stops once the view
        // is destroyed.
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchTgroups(hashmap).observe(getViewLifecycleOwner(), jsonObject -> onGroupsLoaded(jsonObject));

    }

    /**
     * Inflates the shared groups layout; initViews needs the inflated view to find its widgets.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.groups_frag_layout, container, false);
        initViews(view);
        return view;
    }
}
