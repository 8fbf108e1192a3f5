/*
 * Searches users by typed text and, before any text is typed, shows a three-column grid of users
 * loaded from a leaderboard request. Both kinds of request go through the activity-scoped
 * LeaderBoardViewModel: type "1" with a page number for the grid, and type "3" with a text for the
 * search. Each response is JSONObject LiveData observed on the view lifecycle. Each edit bumps
 * searchSeq, and a search observer parses a response only while its captured sequence still
 * matches. Parsed FeedItem rows are appended to users or gridItems, and the matching adapter is
 * then notified, while visibility switches between the grid and the results container depending on
 * whether the query is empty.
 */
package sollaro.com.sis.Search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.LeaderBoard.LeaderBoardAdapter;
import sollaro.com.sis.LeaderBoard.viewModel.LeaderBoardViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Search.FeedSearchAdapter;

public class TabUserSearchFragment extends Fragment {
    private RecyclerView userList;
    private LinearLayoutManager listLayoutManager;
    private LeaderBoardAdapter userAdapter;
    /**
     * Search result rows, cleared for each word when an edit starts a search and appended to by
     * parseSearchResults; the list adapter is built over this list.
     */
    private List<FeedItem> users;
    private LinearLayout resultsContainer;
    private FeedItem feedItem;

    private RecyclerView gridList;
    private FeedItem resultItem;
    /**
     * Grid rows, only appended to by parseGridResults; nothing shown here ever clears them.
     */
    private List<FeedItem> gridItems;
    private FeedSearchAdapter gridAdapter;

    private String userId, query;
    private boolean isSearching;
    /**
     * Raised once per edit or search action; searchFor captures its value so that responses
     * belonging to earlier edits are dropped.
     */
    private int searchSeq;
    /**
     * page is reset to 0 for each word but advanced only in parseSearchResults, so if both
     * responses for "ab cd" arrive after the loop with two hits each, their positions run from 1
     * to 4.
     */
    private int page, nextPage = 2;

    private MultiAutoCompleteTextView searchInput;
    private String upic="null", autor_img="null";    // just dummy values  for normal items
    private String default_coll_count="0";

    /**
     * After 100 ms on the calling thread's Looper, sends a synthetic down-then-up touch at (0,0)
     * to the field, which acts like a tap once the view has been laid out.
     */
    public static void focusEditText(final EditText editText){


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
            }
        },100);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_user_fragment, container, false);
        initViews(view);
        // The field is tapped only on a fresh creation, meaning no saved state or an empty bundle;
        // a restored fragment skips the tap.
        if(savedInstanceState==null||(savedInstanceState.isEmpty()))
            focusEditText(searchInput);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        searchInput.requestFocus();
    }

    private void initViews(View view){
        this.userId = ISharedPreferenceUtil.getInstance().getString("userID");
        users = new ArrayList<>();
        gridItems = new ArrayList<>();
        listLayoutManager = new LinearLayoutManager(getContext());
        userList = view.findViewById(R.id.user_list);
        resultsContainer = view.findViewById(R.id.search_user_results);
        searchInput = (MultiAutoCompleteTextView) view.findViewById(R.id.search_edit_text);


        gridList = view.findViewById(R.id.grid_list);
        searchInput.requestFocus();

        userList.setLayoutManager(listLayoutManager);
        // toggleSoftInput flips the keyboard's state, forcing it to show when it is currently
        // hidden.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);

        userAdapter = new LeaderBoardAdapter(getActivity(), users, null);
        userList.setAdapter(userAdapter);
        userList.setClickable(true);
        userList.setFocusable(true);

        gridAdapter = new FeedSearchAdapter(getActivity(), gridItems);
        // Three vertical columns; setHasFixedSize stops item changes from re-measuring the
        // RecyclerView itself.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridList.setLayoutManager(staggeredGridLayoutManager);
        gridList.setAdapter(gridAdapter);
        gridList.setClickable(true);
        gridList.setHasFixedSize(true);
        gridList.setItemViewCacheSize(20);
        gridList.setDrawingCacheEnabled(true);
        gridList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // query is still null on first creation, and StringUtils.isEmpty treats null as empty, so
        // the grid is shown without calling equals on null.
        if(StringUtils.isEmpty(query))
            gridList.setVisibility(View.VISIBLE);

        // Fetches the first grid page; its rows arrive later through onPageLoaded.
        loadUsers(1);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the characters switches to the results view at once;
                // afterTextChanged switches back if the text ends up empty.
                gridList.setVisibility(View.GONE);
                resultsContainer.setVisibility(View.VISIBLE);
                userList.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                // Each space-separated word gets its own request, e.g. "ab cd" sends text "ab" and
                // text "cd". users is cleared before each request, and only the responses to the
                // requests of the last edit are shown, so the list holds results from its words.
                String[] arr = query.split(" ");

                gridList.setVisibility(View.GONE);
                resultsContainer.setVisibility(View.VISIBLE);
                userList.setVisibility(View.VISIBLE);

                // Incremented before the loop so that every word of this edit shares one sequence
                // value.
                searchSeq++;
                for (int i = 0; i < arr.length; i++) {
                    userAdapter.notifyDataSetChanged();

                    users.clear();


                    searchFor(arr[i]);
                    isSearching = true;
                    page = 0;
                    nextPage = 2;
                    try {
                        JSONObject properties = new JSONObject();
                        // Tracks one "Searched" event per word; any failure is swallowed so that
                        // tracking cannot stop the remaining words from being searched.
                        properties.put("type", "Users");
                        AttributionService.trackEvent("Searched", properties);
                    } catch (Exception e) {
                    }
                }

                // An empty query brings the grid back and hides the results that the loop just
                // revealed.
                if (query.equals("")) {
                    gridList.setVisibility(View.VISIBLE);
                    resultsContainer.setVisibility(View.GONE);
                    userList.setVisibility(View.GONE);


                }


            }


        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // On the keyboard's search action, repeats afterTextChanged's split-and-request
                // loop for the current text under a new sequence value.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query = searchInput.getText().toString();
                    String[] arr = query.split(" ");

                    gridList.setVisibility(View.GONE);
                    searchSeq++;
                    for (int i = 0; i < arr.length; i++) {
                        userAdapter.notifyDataSetChanged();

                        users.clear();

                        searchFor(arr[i]);
                        isSearching = true;
                        page = 0;
                        nextPage = 2;
                    }

                    if (query.equals("")) {
                        gridList.setVisibility(View.VISIBLE);
                        resultsContainer.setVisibility(View.GONE);


                    }


                }

                // Returning false leaves the action to the default editor handling as well.
                return false;
            }
        });

    }

    /**
     * Requests one grid page with type "1", the given page number, the stored user id and the auth
     * token; the result goes to onPageLoaded.
     */
    private void loadUsers(int page) {

        final Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "1");

        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getAuthToken());

        // Because the provider is scoped to the activity, the same LeaderBoardViewModel instance
        // is shared with other users of that activity; observing on the view lifecycle removes the
        // observer when the view is destroyed.
        LeaderBoardViewModel viewModel = new ViewModelProvider(getActivity()).get(LeaderBoardViewModel.class);
        viewModel.loadLeaderBoard(params).observe(getViewLifecycleOwner(), this::onPageLoaded);

    }

    /**
     * A null response leaves the grid and isSearching unchanged.
     */
    private void onPageLoaded(JSONObject response) {
        if (response != null) {
            isSearching = false;
            this.parseGridResults(response);
        }
    }

    /**
     * query here is the single word that was searched, not the field's text; responses for an
     * empty word never add rows.
     */
    private void onSearchResults(String query, JSONObject response) {

        if (response != null && !query.equals("")) {
            parseSearchResults(response);

        }
    }


    /**
     * Sends a type "3" request with the word as "text", and passes the response on only while the
     * edit that sent it is still the latest.
     */
    private void searchFor(String tag) {
        final String tagName = tag.substring(0);
        // Captured at call time and compared with the live field once the response arrives; a
        // later edit has raised searchSeq by then, so stale responses are skipped.
        final int seq = searchSeq;
        final Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "3");
        params.put("text", tagName);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getAuthToken());

        LeaderBoardViewModel viewModel = new ViewModelProvider(getActivity()).get(LeaderBoardViewModel.class);
        viewModel.loadLeaderBoard(params).observe(getViewLifecycleOwner(), response -> {
            if (seq == searchSeq) onSearchResults(tagName, response);
        });

    }

    /**
     * Each entry of array "a" must hold user.row with uname, dp, desc, id, cover, veri and points,
     * plus coll.row.count; a missing key throws, which ends the loop at that entry, keeps the
     * items already added and is caught here.
     */
    private void parseGridResults(JSONObject response) {
        try {
            JSONArray arrJsonResponse = response.optJSONArray("a");
            if (arrJsonResponse != null){
                if (arrJsonResponse.length() > 0) {
                    for (int i = 0; i < arrJsonResponse.length(); i++) {
                        resultItem = new FeedItem();
                        JSONObject entry = arrJsonResponse.getJSONObject(i);
                        JSONObject user = entry.getJSONObject("user");
                        JSONObject rows = user.getJSONObject("row");

                        String uname = rows.getString("uname");
                        String dp = rows.getString("dp");
                        String desc = rows.getString("desc");
                        String user_id = rows.getString("id");
                        String cover = rows.getString("cover");
                        String veri = rows.getString("veri");
                        String points = rows.getString("points");
                        // coll
                        JSONObject renderCountObj = entry.getJSONObject("coll");
                        JSONObject rows_render = renderCountObj.getJSONObject("row");
                        String default_coll_count = rows_render.getString("count");

                        // The position comes from the page field, which this method does not
                        // advance, so every row of one response gets the same value.
                        resultItem.setPosition("" + page);
                        resultItem.setProfilePic(dp);
                        resultItem.setPoints(points);
                        resultItem.setCollectionName("null");
                        resultItem.setPostId("234");

                        resultItem.setUserId(user_id);
                        resultItem.setCollCount(default_coll_count);
                        resultItem.setPostCount("121");
                        resultItem.setUserName(uname);
                        resultItem.setDescription(desc);
                        resultItem.setVerified(veri);

                        resultItem.setCover(cover);

                        gridItems.add(resultItem);
                        // The adapter is notified once for each appended row.
                        gridAdapter.notifyDataSetChanged();
                    }
                }}

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Reads the same entry shape as parseGridResults, but only JSONException is caught; each
     * parsed row is appended to users and the results container is made visible.
     */
    private void parseSearchResults(JSONObject response) {
        try {

            JSONArray arrJsonResponse = response.optJSONArray("a");
            if (arrJsonResponse != null){
                if (arrJsonResponse.length() > 0) {
                    for (int i = 0; i < arrJsonResponse.length(); i++) {
                        feedItem = new FeedItem();
                        JSONObject entry = arrJsonResponse.getJSONObject(i);
                        JSONObject user = entry.getJSONObject("user");
                        JSONObject rows = user.getJSONObject("row");


                        String points = rows.getString("points");
                        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        utcFormat.setTimeZone(TimeZone.getTimeZone("MST"));
                        String uname = rows.getString("uname");
                        String dp = rows.getString("dp");
                        String desc = rows.getString("desc");
                        String user_id = rows.getString("id");
                        String cover = rows.getString("cover");
                        String veri = rows.getString("veri");

                        feedItem.setUserId(user_id);
                        feedItem.setVerified(veri);
                        feedItem.setCover(cover);
                        feedItem.setDescription(desc);
                        // coll
                        JSONObject renderCountObj = entry.getJSONObject("coll");
                        JSONObject rows_render = renderCountObj.getJSONObject("row");
                        String coll_count = rows_render.getString("count");
                        feedItem.setCollCount(coll_count);
                        feedItem.setPostCount("121");

                        feedItem.setUserName(uname);
                        // Incremented before setPosition, so the first row after a reset gets
                        // position 1.
                        page++;
                        feedItem.setPosition("" + page);
                        feedItem.setProfilePic(dp);
                        feedItem.setPoints(points);
                        feedItem.setCollectionName("null");

                        // Search rows are tagged with item type 4, which the grid rows never set.
                        feedItem.setItemType(4);
                        feedItem.setPostId("234");


                        users.add(feedItem);
                        resultsContainer.setVisibility(View.VISIBLE);

                        userAdapter.notifyDataSetChanged();
                    }
                }}

        } catch (JSONException e) {
            e.getCause();
        }
    }
}
