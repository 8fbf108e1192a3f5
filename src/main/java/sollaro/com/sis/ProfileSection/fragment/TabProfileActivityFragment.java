/*
 * Shows the signed-in user's activity log as a list that pages in more rows as the user scrolls.
 * setupRecycler loads page 1 at once. A scroll listener then asks for the next page when the last
 * visible row is within five of the end, the device is online and no request is pending. Each
 * response's array "a" is turned into FeedItem objects appended to the list behind FeedAdapter.
 * page always holds the next page to ask for, and loading stops overlapping requests.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Notifications.viewModel.NotificationViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.FeedAdapter;

public class TabProfileActivityFragment extends Fragment {

    /**
     * Next page to request. It starts at 1 and goes up by one right after each request is sent.
     */
    private int page = 1;
    /**
     * Set after a scroll-triggered request and cleared by onFeedPageLoaded. The first load does
     * not set it, but the totalItemCount > 0 check keeps scrolling from asking for more before
     * page 1 has added rows.
     */
    private boolean loading;
    private String userId;

    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private List<FeedItem> feedItems;

    /**
     * loading is cleared on every response, null or not, so a failed page does not block paging.
     */
    private void onFeedPageLoaded(JSONObject response) {
        if (response != null) {
            parseFeedItems(response);
        }
        loading = false;
    }

    /**
     * Each entry needs "not", "date" and "tit" objects, each with "row". A missing key throws,
     * ends the loop and keeps the items added before it.
     */
    private void parseFeedItems(JSONObject response) {
        try {
            JSONArray mainArray = response.optJSONArray("a");
            if (mainArray != null && mainArray.length() > 0) {
                for (int i = 0; i < mainArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject obj = mainArray.getJSONObject(i);

                    JSONObject notificationObject = obj.getJSONObject("not");
                    JSONObject rowObj = notificationObject.getJSONObject("row");
                    String type = rowObj.getString("type");
                    String convId = rowObj.getString("conid");
                    String user = rowObj.getString("user");
                    item.setConversationId(convId);

                    JSONObject date = obj.getJSONObject("date");
                    String timeStamp = date.getString("row");

                    JSONObject titleObj = obj.getJSONObject("tit");
                    JSONObject rowObject = titleObj.getJSONObject("row");
                    String tits = rowObject.getString("tit");
                    String dp1 = rowObject.getString("dp1");
                    String dp2 = rowObject.getString("dp2");
                    String tusId = rowObject.getString("id");
                    item.setTitleId(tusId);

                    item.setType(type);
                    item.setTitle(tits);
                    item.setSecondDp(dp2);
                    item.setCaption(tits);
                    item.setFirstDp(dp1);
                    // Set to the four-letter string "null", not to a Java null.
                    item.setMediaUrl("null");
                    item.setUser(user);
                    // The description is filled from the unescaped conversation id, not from a
                    // text field of the response.
                    String descNew = CustomStringEscapeUtils.unescape(convId);
                    item.setDescription(descNew);
                    item.setTimeStamp(timeStamp);

                    feedItems.add(item);
                    // Called once per added item, so a page of n items rebinds the whole list n
                    // times.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    private void setupRecycler(View view) {
        // Must be set before loadFeedPage, which sends it as "uname".
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        recyclerView = view.findViewById(R.id.recycler_view_profile);
        feedItems = new ArrayList<>();
        adapter = new FeedAdapter((AppCompatActivity)getActivity(), feedItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        loadFeedPage(page);
        // page is now 2, so the first scroll-triggered request asks for the second page.
        page++;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // With 20 items, the end counts as reached once the last visible position is 15 or
                // more, since 15 + 5 >= 20.
                boolean hasReachedEnd = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                if (totalItemCount > 0 && hasReachedEnd) {
                    // When offline the trigger is skipped without notice. A later scroll near the
                    // end tries again.
                    if (CheckInternet.isConnected((AppCompatActivity)getActivity())){
                        if (!loading) {
                            loadFeedPage(page);
                            page++;
                            loading = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends "a"="1", the page number and the user id as "uname". The observer is bound to the
     * fragment view's lifecycle.
     */
    public void loadFeedPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);

        NotificationViewModel notificationViewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
        LiveData<JSONObject> activityLog = notificationViewModel.loadActivityLog(params);
        activityLog.observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject response) {
                // Removing the observer first means a later value from the same LiveData cannot
                // append the page a second time.
                activityLog.removeObserver(this);
                onFeedPageLoaded(response);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_profile_activity_fragment, container, false);
        setupRecycler(v);

        return v;
    }
}
