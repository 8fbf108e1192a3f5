/*
 * Shows the activity log of a profile user whose id comes from the host activity's intent extras
 * under "userId", as a list that pages in more rows as the user scrolls. setupRecycler copies the
 * extras into fields, loads page 1, and adds a scroll listener that asks for the next page near
 * the end of the list. Each response's array "a" becomes FeedItem objects appended to the list
 * behind FeedAdapter. page holds the next page number, and loading stops overlapping
 * scroll-triggered requests.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Notifications.viewModel.NotificationViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.FeedAdapter;

public class TabProfileActivity_UserFragment extends Fragment {

    /**
     * Read from preferences, but requests send profileUserId, not this value.
     */
    private String userId;
    /**
     * Next page to request. It starts at 1 and goes up right after each request.
     */
    private int page = 1;
    /**
     * Set after a scroll-triggered request and cleared when that page's response arrives, whether
     * or not the response is null.
     */
    private boolean loading;

    private FeedAdapter adapter;
    private RecyclerView recyclerView;
    private List<FeedItem> feedItems;
    /**
     * Id of the profile being viewed, sent as "uname". It stays null if the intent has no extras.
     */
    private String profileUserId;
    private String currentUserId;
    private String profileImage;
    private String profileDescription;
    private String points;
    private String coverImage;
    private String profileValue;
    /**
     * Copied from the extras. The exact value "0" is replaced by "   0", with three leading
     * spaces.
     */
    private String count;

    /**
     * Clears loading even for a null response, so a failed page does not stop later paging.
     */
    private void onFeedPageLoaded(JSONObject response) {
        if (response != null) {
            parseFeedItems(response);
        }
        loading = false;
    }

    /**
     * Each entry needs "not", "date" and "tit" objects, each with "row". A missing key throws,
     * ends the loop and keeps the items added before it. The media URL is the string "null", and
     * the description is the unescaped conversation id.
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
                    item.setMediaUrl("null");
                    item.setUser(user);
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
        // The values come from the host activity's intent, not from fragment arguments.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null){
            profileUserId = extras.getString("userId");
            currentUserId = extras.getString("currentUserId");
            profileImage = extras.getString("dp");
            profileDescription = extras.getString("description");
            points = extras.getString("points");
            coverImage = extras.getString("cover");
            profileValue = extras.getString("value");
            count = extras.getString("count");
            try {
                // isEmpty runs first, so a null count never reaches equals.
                if (!StringUtils.isEmpty(count) && count.equals("0")){
                    count = "   0";
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_profile);
        feedItems = new ArrayList<>();
        adapter = new FeedAdapter((AppCompatActivity)getActivity(), feedItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        // Loads page 1 at once. page is 2 afterwards, so the first scroll-triggered request asks
        // for the second page.
        loadFeedPage(page);
        page++;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // With 12 items, the end counts as reached once the last visible position is 7 or
                // more, since 7 + 5 >= 12.
                boolean hasReachedEnd = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                // Needs at least one row and a connection. Offline triggers are skipped without
                // notice and tried again on a later scroll.
                if (totalItemCount > 0 && hasReachedEnd) {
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
     * Sends "a"="1", the page number and profileUserId as "uname". The observer is not removed
     * after the first value, so any later value from the same LiveData is parsed and appended too.
     */
    public void loadFeedPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", profileUserId);

        NotificationViewModel notificationViewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
        // The observer is tied to the fragment's view, so it is removed when the view is destroyed.
        notificationViewModel.loadActivityLog(params).observe(getViewLifecycleOwner(), response -> onFeedPageLoaded(response));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_profile_activity_user_fragment,container, false);
        setupRecycler(v);

        return v;
    }
}
