/*
 * Lists the groups linked to a user, whose id comes from the "userId" intent extra, in a vertical
 * list with pull-to-refresh turned off. Page 1 is requested at the end of setup through the
 * activity-scoped GroupViewModel. The scroll listener requests page 2 onward when the last visible
 * row is within five rows of the end, and isLoading allows one such request at a time. Each
 * reply's groups become FeedItem rows tagged as user-sourced and appended to the list
 * GroupFeedAdapter shows.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.GroupFeedAdapter;

/**
 * Shows groups associated with a user.
 */
public class TabGroupGroupsUserFragment extends Fragment {

    private RecyclerView recyclerView;
    private GroupFeedAdapter groupsAdapter;
    private ArrayList<FeedItem> groupItems;
    private SwipeRefreshLayout refreshLayout;
    private String loggedInUserId;
    private boolean isLoading;
    /**
     * Starts at 2 because setupViews requests page 1 directly, outside this counter.
     */
    private int currentPage = 2;
    private String userId;

    /**
     * Missing extras leave userId null, but the list and the first request are still set up.
     */
    private void setupViews(View view) {
        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
        loggedInUserId = prefs.getString("userID");

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId");
        }

        recyclerView = view.findViewById(R.id.groups_recycler_view);
        refreshLayout = view.findViewById(R.id.group_feed_refresh_layout);

        groupItems = new ArrayList<FeedItem>();
        groupsAdapter = new GroupFeedAdapter(getActivity(), groupItems);

        // The refresh layout is disabled, so the pull gesture does nothing here.
        refreshLayout.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(groupsAdapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager layoutManager =
                                LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                        // Example: 8 rows with the last visible at 3 gives 3 + 5 = 8 >= 8, so the
                        // next page loads.
                        boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;

                        // totalItemCount > 0 stops page 2 from being requested before page 1's
                        // rows exist.
                        if (totalItemCount > 0
                                && endHasBeenReached
                                && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                            if (!isLoading) {
                                loadPage(currentPage);
                                currentPage++;
                                isLoading = true;
                            }
                        }
                    }
                });

        loadPage(1);
    }

    /**
     * Adds "b" and the session token to the usual paging params. The observer follows the
     * activity's lifecycle rather than this fragment's view.
     */
    public void loadPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchGroups(params).observe(getActivity(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject response) {
                onGroupsResponse(response);
            }
        });
    }

    private void onGroupsResponse(JSONObject response) {
        if (response != null) {
            parseGroups(response);
        } else {
            // A failed request answers null: the same page is asked for again on the next scroll.
            currentPage--;
        }
        isLoading = false;
    }

    /**
     * The catch is outside the loop, so a missing key or nested object drops that element and
     * every later one; rows already added stay.
     */
    private void parseGroups(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    // The row's id text is taken from the nested "id" object.
                    String id = "" + feedObj.getJSONObject("id").getString("text");

                    JSONObject groupObj = feedObj.getJSONObject("group_info").getJSONObject("row");

                    String gid = groupObj.getString("gid");
                    String name = groupObj.getString("name");
                    String desc = groupObj.getString("desc");
                    String owner = groupObj.getString("admin");
                    String dp = groupObj.getString("dp");
                    String link = groupObj.getString("link");
                    String type = groupObj.getString("type");

                    // The group type fills both the group type and the status.
                    item.setGroupType(type);
                    item.setStatus(type);
                    item.setTitle(name);
                    item.setName(name);
                    item.setDp(dp);
                    item.setDescription(desc);
                    item.setGroupId(gid);
                    item.setOwner(owner);
                    item.setLink(link);

                    JSONObject objectMembers = feedObj.getJSONObject("members").getJSONObject("row");
                    String members = objectMembers.getString("members");
                    // Example: a count of "12" is shown as "12 members".
                    item.setMembers(members + " members");
                    item.setIdText(id);

                    JSONObject objectSeen = feedObj.getJSONObject("seen").getJSONObject("row");
                    String seenTxt = objectSeen.getString("seen");
                    String seenType = objectSeen.getString("type");
                    String battle = objectSeen.getString("battle");
                    item.setBattle(battle);
                    item.setSeenType(seenType);
                    item.setSeen(seenTxt);
                    // Marks the item for view type 1 with "user" as its source and parent id; the
                    // adapter reads the parent id (getRole) to tell these rows apart.
                    item.setViewType(1);
                    item.setSource("user");
                    item.setParentId("user");
                    groupItems.add(item);
                    // The adapter is refreshed after each row rather than once per page.
                    groupsAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Setup and the page 1 request run each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_feed_list, container, false);
        setupViews(rootView);
        return rootView;
    }
}
