/*
 * Shows a two-column staggered grid of sticker templates, loaded page by page through
 * GroupViewModel.fetchStickers, with a search box. setupViews reads the user id and group details
 * from the host activity's intent extras, builds the adapter over items, requests page 1 and
 * attaches scrollListener for later pages. Paged results go into both items, which is on screen,
 * and allItems, which is kept for restoring. Search results go only into items. Submitting a
 * search clears the grid, detaches paging and sends one request per word. Emptying the box puts
 * allItems back and reattaches paging.
 */
package sollaro.com.sis.Templates.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer2;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.adapters.TemplateListAdapter;

public class TabPaidTemp extends Fragment {

    private RecyclerView recyclerView;
    private MultiAutoCompleteTextView searchBox;
    private ImageButton clearButton;

    private String query;

    /**
     * Public and static, so TabPaidTemp.adapter refers to whichever adapter setupViews created
     * most recently.
     */
    public static TemplateListAdapter adapter;
    /**
     * The adapter's backing list; every change here is followed by a matching notifyItemRange
     * call.
     */
    private List<FeedItem> items;
    private FeedItem currentItem;
    private String userId;
    private String dp;

    private boolean loading;
    /**
     * Starts at 2 because setupViews requests page 1 itself.
     */
    private int page = 2;
    /**
     * Holds only paged results, never search results, so clearing the search box restores the
     * browsing state.
     */
    private List<FeedItem> allItems;

    private StaggeredGridLayoutManager gridLayoutManager;

    /**
     * Group details read from the intent extras and copied onto every paged item.
     */
    private String mid;
    private String gid;
    private String memberType;

    private String ada;
    private String des;
    private String groupName;
    private String link;
    private String proAnti;
    private String groupType;

    /**
     * Any failure, such as a null context, is printed and ignored rather than thrown.
     */
    public static void hideKeyboard(Context ctx, View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) ctx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * loading is cleared before the null check, so even an empty result lets the next scroll
     * retry.
     */
    private void handlePageResponse(JSONObject feed){
        loading = false;
        if (feed!=null){
            appendFeedItems(feed);
        }
    }

    private void handleSearchResponse(JSONObject feed){
        if (feed!=null){
            appendSearchResults(feed);
            String feedResponse=feed.toString();
            // This checks for the substring "null" anywhere in the serialized response, so a JSON
            // null value or any text containing those letters shows the toast.
            if(feedResponse.contains("null")){
                Toast.makeText(getContext(),"Ehrm, coudn't find what you're looking for.. Try again!",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same endpoint as search, but with a "page" parameter instead of "search".
     */
    private void loadPage(int i){

        Map<String, String> parms = new HashMap<>();
        parms.put("a", "1");
        parms.put("type", "1");
        parms.put("page",String.valueOf(i));
        parms.put("uname", userId);
        parms.put("token", MemeKernel.getInstance().getToken());

        // Hitting on the sticker end point
        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchStickers(parms)
                .observe(getActivity(), jsonObject -> handlePageResponse(jsonObject));
    }

    /**
     * Each call adds its own observer, and results are appended in the order the responses arrive.
     */
    private void search(String query){

        Map<String, String> parms = new HashMap<>();
        parms.put("a", "1");
        parms.put("type", "1");
        parms.put("search", query);
        parms.put("uname", userId);
        parms.put("token", MemeKernel.getInstance().getToken());

        // Hitting on the sticker end point
        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchStickers(parms)
                .observe(getActivity(), jsonObject -> handleSearchResponse(jsonObject));
    }

    /**
     * Reads a[i].stickers.row for each entry, adds the resulting item to both lists and makes one
     * range notification. For example, 10 existing items and 6 stickers give
     * notifyItemRangeInserted(10, 6). If a JSONException occurs mid-loop, items already added stay
     * in both lists but the notification is not reached.
     */
    private void appendFeedItems(JSONObject response) {
        try {
            int index=items.size();
            int length=0;
            JSONArray stickers = response.optJSONArray("a");
            if (stickers != null && stickers.length() > 0) {
                for (int i = 0; i < stickers.length(); i++) {
                    length+=1;
                    currentItem = new FeedItem();
                    JSONObject obj = stickers.getJSONObject(i);
                    JSONObject stick = obj.getJSONObject("stickers").getJSONObject("row");
                    String tid=stick.getString("tid");
                    String type=stick.getString("type");
                    String temp=stick.getString("template");
                    String about=stick.getString("title");
                    // This local des hides the field of the same name; the group description is
                    // read below as this.des.
                    String des=stick.getString("desc");

                    currentItem.setTid(tid);
                    currentItem.setType(type);
                    currentItem.setCaption(des);
                    currentItem.setDescription(des);
                    currentItem.setTitle(about);
                    currentItem.setTemplate(temp);

                    currentItem.setProAnti(proAnti);
                    currentItem.setMid(mid);
                    currentItem.setGid(gid);
                    currentItem.setAda(ada);
                    currentItem.setDes(this.des);
                    currentItem.setGroupName(groupName);
                    currentItem.setLink(link);
                    // The template value also serves as the media URL.
                    currentItem.setMediaUrl(temp);
                    currentItem.setMemberType(memberType);
                    currentItem.setProAnti(proAnti);
                    currentItem.setGroupType(groupType);

                    items.add(currentItem);
                    allItems.add(currentItem);

                }
                adapter.notifyItemRangeInserted(index, length);
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }


    /**
     * Like appendFeedItems, but it sets fewer fields and skips allItems, so search hits disappear
     * once the box is cleared.
     */
    private void appendSearchResults(JSONObject response) {
        try {
            int index=items.size();
            int length=0;
            JSONArray stickers = response.optJSONArray("a");
            if (stickers != null && stickers.length() > 0) {
                for (int i = 0; i < stickers.length(); i++) {
                    length+=1;
                    currentItem = new FeedItem();
                    JSONObject obj = stickers.getJSONObject(i);
                    JSONObject stick = obj.getJSONObject("stickers").getJSONObject("row");
                    String temp=stick.getString("template");
                    String about=stick.getString("title");
                    String des=stick.getString("desc");
                    String tid=stick.getString("tid");

                    currentItem.setTid(tid);
                    currentItem.setCaption(des);
                    currentItem.setDescription(des);
                    currentItem.setTitle(about);
                    currentItem.setTemplate(temp);

                    items.add(currentItem);

                }
                adapter.notifyItemRangeInserted(index, length);
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Kept in a field so the same instance can be removed during a search and attached again
     * afterwards.
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Passing null makes the layout manager allocate the array, with one last-visible
                // position per span (two here).
                int[] positions = gridLayoutManager.findLastVisibleItemPositions(null);
                int totalItemCount = gridLayoutManager.getItemCount();

                // Load the next page once the grid is within 5 items of its end
                int pastVisibleItem = findMaxPosition(positions) + 5;
                boolean loadMore = pastVisibleItem >= totalItemCount;
                if (totalItemCount > 0 && loadMore && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    if (!loading) {
                        loadPage(page);
                        page++;
                        loading = true;
                    }
                }
            }
            // Returns the largest entry, for example 15 for [14, 15], and returns 0 for an empty
            // array.
            public int findMaxPosition(int[] ar){
                int maxValue = 0;
                for (int i = 0; i < ar.length; i++) {
                    if(i == 0 ) {
                        maxValue = ar[i];
                    }
                    else {
                        if(maxValue < ar[i]) {
                            maxValue = ar[i];
                        }
                    }
                }
                return maxValue;
            }
        };

    private void setupViews(View view) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        items = new ArrayList<>();
        allItems = new ArrayList<>();

        searchBox = view.findViewById(R.id.searchBox_stk);
        clearButton = view.findViewById(R.id.clearButton_stk);
        clearButton.setVisibility(View.GONE);

        // If there are no extras, the first getString throws and the catch leaves the remaining
        // group fields null.
        Bundle extras=getActivity().getIntent().getExtras();
        try {
            mid = extras.getString("mid");
            gid = extras.getString("gid");
            memberType = extras.getString("memtype");
            ada=extras.getString("ada");
            des=extras.getString("des");
            groupName=extras.getString("nam");
            link = extras.getString("link");
            dp=extras.getString("dp");
            proAnti=extras.getString("proanti");
            groupType=extras.getString("gtype");
        } catch (Exception e) {
            e.getCause();
        }

        Toast.makeText(getActivity(),"Tap on the Meme to start editing!",Toast.LENGTH_SHORT).show();

        recyclerView = view.findViewById(R.id.recyclerview_stk);

        // With no item animator, the range insert and remove calls take effect without animation.
        recyclerView.setItemAnimator(null);

        adapter = new TemplateListAdapter(getActivity(), items);
        gridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        loadPage(1);

        searchBox.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the keyboard search action is handled; any other action returns
                        // false and gets the default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            hideKeyboard(getContext(), searchBox);
                            query = searchBox.getText().toString();

                            if (!StringUtils.isBlank(query)) {
                                // Splitting on a single space leaves empty parts for repeated
                                // spaces, for example "cat  dog" gives ["cat", "", "dog"]. The
                                // blank check below skips them.
                                String[] queryParts = query.split(" ");

                                if (queryParts.length > 0) {
                                    //Clearing the existing items
                                    int curSize = items.size();
                                    items.clear();
                                    adapter.notifyItemRangeRemoved(0, curSize);

                                    for (String part : queryParts) {
                                        if (!StringUtils.isBlank(part)) {
                                            // Detaching paging stops page responses from being
                                            // mixed into the search results; the removal is
                                            // repeated for each word.
                                            recyclerView.removeOnScrollListener(scrollListener);

                                            // One request per word, so "cat dog" shows the hits
                                            // for "cat" followed by those for "dog", in whatever
                                            // order the responses return.
                                            search(part);
                                        }
                                    }
                                }
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

        searchBox.setTokenizer( new SpaceTokenizer2() );

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs only when the text becomes exactly empty, not when it is merely blank.
                if(editable.toString().equals("")){
                    int curSize = items.size();
                    items.clear();
                    adapter.notifyItemRangeRemoved(0, curSize); //Clearing the panel
                    // Restores every paged item gathered so far. page and loading are left
                    // unchanged, so paging continues from where it stopped.
                    items.addAll(allItems);
                    adapter.notifyItemRangeInserted(0, items.size());

                    //Reattaching scroll listener
                    recyclerView.addOnScrollListener(scrollListener);
                }
            }
        });


        // Initial attachment; the search and clear handlers detach and reattach this same
        // listener.
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_fragment, container, false);
        setupViews(view);
        return view;
    }

}
