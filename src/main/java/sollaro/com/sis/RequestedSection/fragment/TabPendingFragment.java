/*
 * Shows a scrolling list of shared-post entries for the user stored under "userID", fetched from
 * the server page by page. setupView reads the user, sends a page-details request, then wires an
 * empty list to a SharePostAdapter, requests page 1 of type "0", and adds a scroll listener for
 * later pages. Each page result is observed on the host activity and parsed into FeedItems
 * appended to the adapter's list. The loading flag and the page counter coordinate the scroll
 * listener with the result callback, so only one scroll-triggered page is in flight at a time.
 */
package sollaro.com.sis.RequestedSection.fragment;

import android.os.Bundle;
import android.util.Log;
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
import sollaro.com.sis.RequestedSection.adapter.SharePostAdapter;

public class TabPendingFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * List shared with the adapter; parseFeedItems adds to it in place.
     */
    private List<FeedItem> feedItems;
    private FeedItem currentItem;
    /**
     * Created in setupView, so parseFeedItems can only run after setupView has finished.
     */
    private SharePostAdapter adapter;
    /**
     * Set when a scroll-triggered request is sent and cleared in onPageLoaded.
     */
    private boolean loading = false;
    /**
     * Next page to request on scroll; page 1 is requested directly in setupView.
     */
    private int page = 2;
    private String userName;

    /**
     * Every result clears loading. After an error a toast is shown and paging on scroll goes on.
     */
    private void onPageLoaded(JSONObject result) {
        loading = false;
        if (result != null) {
            parseFeedItems(result);
        } else {
            Toast.makeText(getActivity(), "Could not load more items", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null results are skipped without a message.
     */
    private void onFirstPageLoaded(JSONObject result) {
        if (result != null) {
            parseDetails(result);
        }
    }

    /**
     * Same query as a page request of type "0"; each call starts its own request and attaches its
     * own observer to the activity.
     */
    private void loadPage(int page) {
        Map<String,String> reqData = new HashMap<>();
        reqData.put("uname", userName);
        reqData.put("a","1");
        reqData.put("type", "0");
        reqData.put("page", String.valueOf(page));
        reqData.put("token", MemeKernel.getInstance().getToken());
        // The view model comes from the activity's store, so it is shared with other fragments of
        // that activity.
        RequestedViewModel model = new ViewModelProvider(getActivity()).get(RequestedViewModel.class);
        MutableLiveData<JSONObject> res = model.projectDetails(reqData);
        res.observe(getActivity(), this::onPageLoaded);
    }

    /**
     * Reads details.row of each element of "a"; a missing key throws and is logged, leaving the
     * screen unchanged.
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
            Log.e("Error comments1", ""+e);
        }
    }

    /**
     * Builds one FeedItem per element of "a" from campaigns.row cid and title and ss.row; ins.row
     * is still read, so an element without it throws.
     */
    private void parseFeedItems(JSONObject response) {
        try {
            // Parsing json array response
            // loop through each json object
            JSONArray feedArray = response.optJSONArray("a");

            // A missing or empty array leaves the list unchanged.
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

                    JSONObject insObj = object.getJSONObject("ins");
                    String insText = insObj.getString("row");

                    // Every item gets type 1 and the string "null" as its image.
                    currentItem.setType(1);
                    currentItem.setImage("null");

                    // notifyDataSetChanged runs once per added item, not once per page.
                    feedItems.add(currentItem);
                    // notify data changes to list adapater
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
            // Items already added before the bad element are kept; the exception text is shown in
            // a toast.
            Toast.makeText(getActivity(), ""+e, Toast.LENGTH_LONG).show();
        }
    }

    private void setupView(View view) {
        // Must come before loadFirstPage and loadPage, which send userName as "uname".
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        loadFirstPage();
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setClickable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Resets paging state each time the view is created, so a recreated view starts again at
        // page 1 with an empty list.
        feedItems = new ArrayList<>();
        page = 2;
        loading = false;
        // The adapter must exist before loadPage(1), since its result callback notifies it.
        adapter = new SharePostAdapter(getActivity(), feedItems);
        recyclerView.setAdapter(adapter);
        loadPage(1 /* page_no */);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int totalItemCount = layoutManager.getItemCount();
                final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Example: 30 items with position 24 the last visible gives 24 + 5 = 29 < 30, so
                // no request; at position 25, 30 >= 30 triggers one.
                final boolean isNearTheEnd = lastVisibleItem + 5 >= totalItemCount;

                // An empty list never triggers scroll paging, and no request is sent without a
                // connection.
                if (totalItemCount > 0 && isNearTheEnd && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    if (!loading) {
                        loadPage(page);
                        // The counter advances on send, so a page whose request failed is skipped
                        // by later scrolls.
                        page++;
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Sends uname, a and token to the page-details endpoint; the result goes through
     * onFirstPageLoaded to parseDetails.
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
