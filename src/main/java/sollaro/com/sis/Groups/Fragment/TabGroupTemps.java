/*
 * Shows a group's templates as a two-column staggered grid of FeedItem objects built from server
 * replies, with paging on scroll and a word search. onCreateView calls initViews, which reads
 * group fields from the host activity's intent extras, wires the adapter, requests page 1 and
 * installs the listeners. Feed pages go out through loadFeed and come back through onFeedResponse
 * into addFeedItems. Searches go out through searchGroup and return through onSearchResponse into
 * addSearchItems. Both paths append to the same feedItems list the adapter wraps, and the loading
 * flag with nextPage keeps the scroll listener to one page request at a time.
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
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer2;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.adapter.TemplateAdapter;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabGroupTemps extends Fragment {

    private TemplateAdapter adapter;
    /**
     * Filled by addFeedItems and addSearchItems and emptied by the search and text listeners. Each
     * change is followed by notifyDataSetChanged on the adapter built over it.
     */
    private List<FeedItem> feedItems;
    private RecyclerView recyclerView;
    /**
     * Page the scroll listener asks for next. It starts at 2 because initViews already requests
     * page 1, advances before the reply arrives, and is moved back by onFeedResponse when that
     * page fails.
     */
    private int nextPage;
    /**
     * True while a page or a search is outstanding, and blocks the scroll listener. Only
     * onFeedResponse sets it false.
     */
    private boolean loading;
    private String memeId;
    private String groupId;
    private String status;
    private String proAnti;
    private String groupType;
    private String description;
    private String userName;
    private String groupName;
    private String link;
    private String memeType;
    private String displayPic;
    private MultiAutoCompleteTextView searchView;
    /**
     * Written by both the editor-action listener and the TextWatcher. The watcher tests it for
     * empty to decide whether to reload the feed.
     */
    private String searchQuery;

    /**
     * Reassigned to a fresh FeedItem for each parsed element, so after a parse it refers to the
     * last item added.
     */
    private FeedItem friendStatusInfo;
    private ImageButton closeButton;
    private StaggeredGridLayoutManager layoutManager;

    public TabGroupTemps() {
        this.nextPage = 2;
    }

    /** A failed later page (null) sets nextPage back to it, so the next scroll asks for it again. */
    private void onFeedResponse(JSONObject response, int page) {
        this.loading = false;
        if (response != null) {
            addFeedItems(response);
        } else if (page > 1) {
            this.nextPage = page;
        }
    }

    private void onSearchResponse(JSONObject response) {
        if (response != null) {
            addSearchItems(response);

            // The test runs on the whole reply text, so a body such as {"a":null} shows the toast,
            // as does any reply whose values contain the letters null. It runs after any parsed
            // items were already added.
            if (response.toString().contains("null")) {
                Toast.makeText(getActivity(), "Ehrm, couldn't find what you're looking for.. Try again!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadFeed(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "3");
        params.put("page", String.valueOf(page));
        params.put("gid", this.groupId);
        params.put("uname", this.userName);
        params.put("token", MemeKernel.getInstance().getToken());
        // The ViewModel is scoped to the activity, and the observer is bound to the activity's
        // lifecycle rather than the fragment view's; each call registers another observer.
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchStickers(params).observe(getActivity(), (response) -> {
            onFeedResponse(response, page);
        });
    }

    private void addFeedItems(JSONObject jsonObject) {
        try {
            // optJSONArray returns null when "a" is missing or not an array, so such a reply adds
            // nothing. Each element must hold stickers.row with gtid, active, template, title and
            // desc. A missing key throws JSONException, which ends the loop and keeps the items
            // added before it.
            JSONArray array = jsonObject.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    friendStatusInfo = new FeedItem();
                    JSONObject object = array.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                    String gtId = object.getString("gtid");
                    String tempType = object.getString("active");
                    String tempName = object.getString("template");
                    String tempTitle = object.getString("title");
                    String tempDesc = object.getString("desc");

                    // gtid must be a decimal integer, and parsing normalises it, e.g. "007"
                    // becomes "7". A NumberFormatException is not a JSONException, so it is not
                    // caught here.
                    friendStatusInfo.setTemplateId(String.valueOf(Integer.parseInt(gtId)));
                    friendStatusInfo.setActive(tempType);
                    friendStatusInfo.setTemplateDesc(tempDesc);
                    friendStatusInfo.setDesc(tempDesc);
                    friendStatusInfo.setTitle(tempTitle);
                    friendStatusInfo.setTemplate(tempName);
                    friendStatusInfo.setMemeId(memeId);
                    friendStatusInfo.setGroupId(groupId);
                    friendStatusInfo.setProAnti(proAnti);
                    friendStatusInfo.setGroupType(groupType);

                    friendStatusInfo.setGroupStatus(status);
                    friendStatusInfo.setGroupDescription(description);
                    friendStatusInfo.setGroupName(groupName);
                    friendStatusInfo.setLink(link);
                    friendStatusInfo.setImagePath(tempName);
                    friendStatusInfo.setMemeType(memeType);
                    feedItems.add(friendStatusInfo);

                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void addSearchItems(JSONObject jsonObject) {
        try {
            JSONArray array = jsonObject.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    friendStatusInfo = new FeedItem();
                    JSONObject object = array.getJSONObject(i).getJSONObject("stickers").getJSONObject("row");
                    String gtId = object.getString("gtid");
                    String tempType = object.getString("active");
                    String tempName = object.getString("template");
                    String tempTitle = object.getString("title");
                    String tempDesc = object.getString("desc");
                    // Unlike addFeedItems, the search path keeps gtid as raw text through
                    // setTemplateIdText and sets no proAnti or groupType.
                    friendStatusInfo.setTemplateIdText(gtId);
                    friendStatusInfo.setActive(tempType);
                    friendStatusInfo.setTemplateDesc(tempDesc);
                    friendStatusInfo.setDesc(tempDesc);
                    friendStatusInfo.setTitle(tempTitle);
                    friendStatusInfo.setTemplate(tempName);
                    friendStatusInfo.setMemeId(memeId);
                    friendStatusInfo.setGroupId(groupId);
                    friendStatusInfo.setGroupStatus(status);
                    friendStatusInfo.setGroupDescription(description);
                    friendStatusInfo.setGroupName(groupName);
                    friendStatusInfo.setLink(link);
                    friendStatusInfo.setImagePath(tempName);
                    friendStatusInfo.setMemeType(memeType);
                    feedItems.add(friendStatusInfo);

                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void initViews(View view) {
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        feedItems = new ArrayList<>();
        searchView = view.findViewById(R.id.chat_search_text);
        closeButton = view.findViewById(R.id.displayPic_close);
        closeButton.setVisibility(View.GONE);
        // If the intent carries no extras, extras is null and the first getString throws. The
        // catch then leaves every group field null, and the requests go out with a null gid.
        Bundle extras = getActivity().getIntent().getExtras();
        try {
            memeId = extras.getString("mId");
            groupId = extras.getString("gId");
            status = extras.getString("status");
            description = extras.getString("description");
            groupName = extras.getString("name");
            link = extras.getString("link");
            memeType = extras.getString("memeType");
            displayPic = extras.getString("dp");
            proAnti = extras.getString("proanti");
            groupType = extras.getString("gType");
        } catch (Exception e) {
            e.getCause();
        }
        Toast.makeText(getActivity(), "Tap on the Meme to start editing!", Toast.LENGTH_SHORT).show();
        recyclerView = (RecyclerView) view.findViewById(R.id.group_temps_list);
        adapter = new TemplateAdapter(getActivity(), feedItems);
        // Two vertical spans; the scroll listener reads one last-visible position per span from
        // this manager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadFeed(1);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other IME actions return false so their default handling still applies.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                searchQuery = searchView.getText().toString();
                String[] split = searchQuery.split(" ");
                for (String word : split) {
                    // Each non-empty space-separated word sends its own search request; an empty
                    // word (empty field or double space) sends none.
                    if (word.isEmpty()) {
                        continue;
                    } else {
                        // The request is asynchronous. The list is emptied before and after the
                        // call, and replies arriving after the loop has finished all append to the
                        // same list, so results for several words accumulate.
                        feedItems.clear();
                        searchGroup(word);
                        feedItems.clear();
                        adapter.notifyDataSetChanged();
                        // Set after each word's request. Since onSearchResponse never clears it,
                        // scroll paging stays off until a feed reply comes back.
                        loading = true;
                    }
                }

                // A whitespace-only query such as "   " splits into empty words and sends no
                // search, then lands here: the list is reset, paging restarts at 2, and page 1 is
                // requested again.
                if (searchQuery.trim().equals("")) {
                    feedItems.clear();
                    adapter.notifyDataSetChanged();
                    nextPage = 2;
                    loadFeed(1);
                }
                return true;
            }
        });
        searchView.setTokenizer(new SpaceTokenizer2());

        TextWatcher textWatcher = new TextWatcher() {

            boolean m_enable = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                m_enable = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged runs before afterTextChanged for each edit, so this flag is true
                // on entry and searchQuery takes the new text every time. The final toggle leaves
                // the flag true.
                if (m_enable) {
                    m_enable = false;
                    searchQuery = s.toString();
                }
                // Clearing the field, e.g. deleting its last character, resets the list and
                // reloads page 1 without waiting for the search key. While searchQuery is
                // non-empty, nothing is fetched here.
                if (searchQuery.equals("")) {
                        feedItems.clear();
                        adapter.notifyDataSetChanged();
                        nextPage = 2;
                        loadFeed(1);

                }
                m_enable = !m_enable;
            }
        };
        searchView.addTextChangedListener(textWatcher);

        // Loads the next page once the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int[] firstVisibleItems = null;
                // Passing null makes the manager allocate the array, with one entry per span, so
                // two entries here.
                firstVisibleItems = layoutManager.findLastVisibleItemPositions(firstVisibleItems);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = findMax(firstVisibleItems);
                // Fires within five positions of the end: with 20 items and a furthest visible
                // position of 15, 15 + 5 >= 20 holds and the next page is requested.
                boolean lastItem = (lastVisibleItem + 5 >= totalItemCount);

                // totalItemCount > 0 keeps an emptied list, for example right after a search
                // clears it, from firing page requests.
                if (totalItemCount > 0 && lastItem && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                    loadFeed(nextPage);
                    nextPage += 1;
                    loading = true;
                }
            }

            public int findMax(int[] lastVisibleItemsPositions) {
                int max = 0;
                for (int i = 0; i < lastVisibleItemsPositions.length; i++) {
                    // The first entry seeds max, so an all-negative array returns its largest
                    // value rather than 0. An empty array returns 0.
                    if (i == 0) {
                        max = lastVisibleItemsPositions[i];
                    } else if (lastVisibleItemsPositions[i] > max) {
                        max = lastVisibleItemsPositions[i];
                    }
                }
                return max;
            }
        });
    }

    private void searchGroup(String query) {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "3");
        // Same request as loadFeed but with search in place of page, so search results are never
        // paged. Replies go to onSearchResponse, which leaves loading and nextPage alone.
        params.put("search", String.valueOf(query));
        params.put("gid", this.groupId);
        params.put("uname", this.userName);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchStickers(params).observe(getActivity(), (response) -> {
            onSearchResponse(response);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_group_temps, container, false);
        // All setup runs whenever the view is created, so a recreated view gets a new list and
        // adapter and requests page 1 again.
        initViews(view);
        return view;
    }
}
