/*
 * Shows a scrolling list of campaign entries for the user stored under "userID" in shared
 * preferences, loading them from the server page by page. onCreateView inflates the layout and
 * passes it to setupView. setupView first sends a page-details request, then builds an empty list
 * with a CampaignAdapter, requests page 1 of type "1", and installs a scroll listener that
 * requests each later page as the user nears the bottom. Results come back through LiveData
 * observed on the host activity, and parseFeedItems appends one FeedItem per JSON element to the
 * list the adapter shows. The scroll listener and the result callback share the loading flag and
 * the page counter.
 */
package sollaro.com.sis.RequestedSection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.viewModel.RequestedViewModel;
import sollaro.com.sis.RequestedSection.adapter.CampaignAdapter;

public class TabPending2Fragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; parsing appends to it in place, so new rows appear after
     * notifyDataSetChanged.
     */
    private List<FeedItem> feedItems;
    /**
     * Item being filled while parseFeedItems reads one array element; a new one is created for
     * each element.
     */
    private FeedItem currentItem;
    private CampaignAdapter adapter;
    /**
     * True from the moment the scroll listener sends a page request until its result arrives, so
     * at most one scroll-triggered request is pending.
     */
    private boolean loading = false;
    /**
     * Next page number the scroll listener will request; it starts at 2 because setupView requests
     * page 1 itself.
     */
    private int page = 2;
    private String userName;

    /**
     * A null result, which the repository posts on a network error, is ignored.
     */
    private void onFirstPageLoaded(JSONObject result) {
        if (result != null) {
            parseDetails(result);
        }
    }

    /**
     * The loading flag is cleared on every result, including the null a failed request delivers,
     * so scrolling can request a later page again.
     */
    private void onPageLoaded(JSONObject result) {
        loading = false;
        if (result != null) {
            parseFeedItems(result);
        }
    }

    /**
     * Builds the query for one page of type "1" and observes the LiveData the view model returns;
     * each call creates a new LiveData and a new observer tied to the activity's lifecycle.
     */
    private void loadPage(int page) {
        Map<String,String> reqData = new HashMap<>();
        reqData.put("uname", userName);
        reqData.put("a","1");
        reqData.put("type", "1");
        reqData.put("page", String.valueOf(page));
        reqData.put("token", MemeKernel.getInstance().getToken());
        // The view model is scoped to the host activity, so any fragment of that activity gets the
        // same instance.
        RequestedViewModel model = new ViewModelProvider(getActivity()).get(RequestedViewModel.class);
        MutableLiveData<JSONObject> res = model.projectDetails(reqData);
        res.observe(getActivity(), this::onPageLoaded);
    }

    /**
     * Walks the "a" array and reads each element's details.row; a missing key throws, and the
     * catch below drops the rest without a message.
     */
    private void parseDetails(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject innerObj = jsonArray.getJSONObject(i).getJSONObject("details");
                    JSONObject invObj = innerObj.getJSONObject("row");
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Each element of "a" needs campaigns.row with string "cid" and "title", plus string ss.row
     * and ins.row, or getJSONObject/getString throws and parsing stops at that element.
     */
    private void parseFeedItems(JSONObject response) {
        try {
            // Parsing json array response
            // loop through each json object
            JSONArray feedArray = response.optJSONArray("a");

            // A missing or empty "a" array adds nothing and leaves the list as it was.
            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                        currentItem = new FeedItem();
                        JSONObject object = feedArray.getJSONObject(i);
                        JSONObject projObj = object.getJSONObject("campaigns");
                        JSONObject rowObject = projObj.getJSONObject("row");
                        String cid = rowObject.getString("cid");
                        String title = rowObject.getString("title");
                        currentItem.setCid(cid);
                        currentItem.setTitle(title);

                        JSONObject statObj = object.getJSONObject("ss");
                        String status = statObj.getString("row");
                        currentItem.setSs(status);
                        // The status string is stored both as ss and as its display text.
                        currentItem.setSsText(status);

                        JSONObject insObj = object.getJSONObject("ins");
                        String insText = insObj.getString("row");

                        currentItem.setType(1);
                        // The image is the four-letter string "null", not a Java null.
                        currentItem.setImage("null");
                        currentItem.setIns(insText);

                    // The adapter is notified after each single item, so a page of 10 elements
                    // triggers 10 refreshes.
                    feedItems.add(currentItem);
                    // notify data changes to list adapater
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
            // Elements parsed before the failing one stay in the list; the toast shows the
            // exception text.
            Toast.makeText(getActivity(), ""+e, Toast.LENGTH_LONG).show();
        }
    }

    private void setupView(View view) {
        // userName must be set before loadFirstPage and loadPage run, because both send it as
        // "uname".
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        loadFirstPage();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setClickable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list, counters and adapter exist before loadPage(1), so its result callback has a
        // list and an adapter to fill.
        feedItems = new ArrayList<>();
        page = 2;
        loading = false;
        adapter = new CampaignAdapter(getActivity(), feedItems);
        recyclerView.setAdapter(adapter);
        loadPage(1 /* page_no */);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because setupView installs a LinearLayoutManager just above.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int totalItemCount = layoutManager.getItemCount();
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: with 20 items and position 15 the last one visible, 15 + 5 = 20 >= 20,
                // so a page is requested; at position 14, 19 < 20, so it is not.
                final boolean isNearTheEnd = lastVisibleItem + 5 >= totalItemCount;
                // totalItemCount > 0 stops later pages from being requested before page 1 has
                // added rows; nothing is requested while offline.
                if (totalItemCount > 0 && isNearTheEnd && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    if (!loading) {
                        loadPage(page);
                        // page advances when the request is sent, not when it succeeds, so after a
                        // failed page the next scroll asks for the one after it.
                        page++;
                        loading = true;
                    }
                }
            }
        });
    }



    /**
     * Requests page details with uname, a and token but no page or type; the result reaches
     * parseDetails through onFirstPageLoaded.
     */
    public void loadFirstPage() {
        Map<String,String> requestData = new HashMap<>();
        requestData.put("uname", userName);
        requestData.put("a","1");
        requestData.put("token", MemeKernel.getInstance().getToken());
        RequestedViewModel model = new ViewModelProvider(getActivity()).get(RequestedViewModel.class);
        MutableLiveData<JSONObject> response = model.pageDetails(requestData);
        response.observe(getActivity(), this::onFirstPageLoaded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all02, container, false);
        setupView(view);
        return view;
    }
}
