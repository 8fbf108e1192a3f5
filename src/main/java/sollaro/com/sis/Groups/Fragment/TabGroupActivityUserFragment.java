/*
 * Lists a user's activity log in a vertical list, reading the user id and profile details from the
 * hosting activity's intent extras. Setup requests page 1 through the activity-scoped
 * NotificationViewModel. A scroll listener then asks for each following page once the last visible
 * row is within five rows of the end. Each JSON reply becomes FeedItem rows appended to the list
 * FeedAdapter shows; a null reply steps the page counter back so that page is requested again.
 */
package sollaro.com.sis.Groups.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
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

/**
 * Shows the activity feed of a user.
 */
public class TabGroupActivityUserFragment extends Fragment {

    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    private List<FeedItem> feedItems;
    /**
     * Next page to request; setupViews moves it to 2 after asking for page 1.
     */
    private int currentPage = 1;
    private boolean isLoading;

    private String loggedInUserId;
    private String itemCount;
    private String points, description, profilePic, userId, cover, currentUserId, valueText;

    /**
     * With no extras, nothing is built: no adapter, no listener and no request.
     */
    private void setupViews(View view) {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId");
            currentUserId = extras.getString("currentUserId");
            profilePic = extras.getString("dp");
            description = extras.getString("description");
            points = extras.getString("points");
            cover = extras.getString("cover");
            valueText = extras.getString("value");
            itemCount = extras.getString("count");

            // Only an exact "0" becomes "   0", padded with three leading spaces; null, empty and
            // other counts are left unchanged.
            try {
                if (!StringUtils.isEmpty(itemCount)) {
                    if (itemCount.equals("0")) {
                        itemCount = "   0";
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }

            ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
            loggedInUserId = prefs.getString("userID");

            recyclerView = view.findViewById(R.id.recycler_view);
            feedItems = new ArrayList<FeedItem>();
            feedAdapter = new FeedAdapter((AppCompatActivity) getActivity(), feedItems);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(feedAdapter);
            recyclerView.setClickable(true);
            recyclerView.setFocusable(true);

            loadPage(currentPage);
            // The first page is already requested, so scrolling continues with the next one
            currentPage++;

            recyclerView.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            // The cast holds because setupViews installs a LinearLayoutManager.
                            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                            int totalItemCount = layoutManager.getItemCount();
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                            // Example: 10 rows with the last visible at 5 gives 5 + 5 = 10 >= 10,
                            // so the next page loads.
                            boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;

                            if (totalItemCount > 0 && endHasBeenReached && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                                // isLoading is set here and cleared when the response arrives;
                                // a null reply lets the same page be requested again.
                                if (!isLoading) {
                                    loadPage(currentPage);
                                    currentPage++;
                                    isLoading = true;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends a, page and uname (the viewed user's id, not the logged-in one). The observer uses the
     * view lifecycle owner.
     */
    public void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);

        NotificationViewModel notificationViewModel = new ViewModelProvider(getActivity()).get(NotificationViewModel.class);
        notificationViewModel.loadActivityLog(params).observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject response) {
                handleFeedResponse(response);
            }
        });
    }

    /**
     * Example: page 3 is requested and the counter moves to 4; a null reply sets it back to 3, so
     * the next scroll asks for page 3 again.
     */
    private void handleFeedResponse(JSONObject response) {
        if (response != null) {
            parseFeed(response);
        } else {
            currentPage--;
        }
        isLoading = false;
    }

    /**
     * The catch is outside the loop, so the first malformed element stops parsing and later ones
     * are dropped. Rows already added stay.
     */
    private void parseFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject notObj = feedObj.getJSONObject("not").getJSONObject("row");
                    String notType = notObj.getString("type");
                    String notifConid = notObj.getString("conid");
                    String notifBy = notObj.getString("user");
                    // conid is stored both as the content id and, unescaped, as the owner.
                    item.setContentId(notifConid);

                    JSONObject dateObj = feedObj.getJSONObject("date");
                    String notifDate = dateObj.getString("row");

                    JSONObject targetObj = feedObj.getJSONObject("tit").getJSONObject("row");
                    String notifTitle = targetObj.getString("tit");
                    String dp1 = targetObj.getString("dp1");
                    String dp2 = targetObj.getString("dp2");

                    item.setTargetId(targetObj.getString("id"));
                    item.setNotificationType(notType);
                    // The target's title fills both description and title.
                    item.setDescription(notifTitle);
                    item.setSecondaryPic(dp2);
                    item.setTitle(notifTitle);
                    item.setPrimaryPic(dp1);
                    // The image is the literal string "null", not a null reference.
                    item.setImage("null");
                    item.setUser(notifBy);

                    item.setOwner(CustomStringEscapeUtils.unescape(notifConid));
                    item.setDate(notifDate);

                    feedItems.add(item);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Setup, including the first request, runs every time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_list, container, false);
        setupViews(rootView);
        return rootView;
    }
}
