/*
 * Shows the signed-in user's groups as a vertical list that loads more pages as the user nears the
 * bottom and reloads from page 1 on pull-to-refresh. onCreateView inflates the layout and hands it
 * to setupViews, which builds the adapter over groupItems and requests page 1. loadGroups sends
 * each request through the activity-scoped GroupViewModel. Each delivered response goes to
 * handleResponse, which has parseGroups append rows to groupItems and then stops the spinner and
 * clears the loading flag. The page counter and the loading flag are shared by the scroll
 * listener, the refresh listener and the response handler.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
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
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.adapter.GroupListAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabProfileGroupsFragment extends Fragment {

    /**
     * Read from the "userID" preference in setupViews and sent as "uname" with every request; it
     * is not read again afterwards.
     */
    private String userId;
    private RecyclerView recyclerView;
    private GroupListAdapter adapter;
    /**
     * Backing list owned by this fragment and given to the adapter; parseGroups appends rows to it
     * and refresh empties it.
     */
    private ArrayList<GroupDataFeedItems> groupItems;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Set true once a scroll-triggered page is requested and cleared by handleResponse, so later
     * scroll events do not request another page until a response arrives.
     */
    private boolean loading = false;
    /**
     * Next page for scroll paging; it starts at 2 because setupViews requests page 1 itself.
     */
    private int page = 2;

    private void setupViews(View itemView) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_feed);
        groupItems = new ArrayList<>();
        adapter = new GroupListAdapter((AppCompatActivity) getActivity(), groupItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        swipeRefresh = itemView.findViewById(R.id.swipeContainer);

        // Page 1 is requested before the listeners are attached, and page is still 2, so the first
        // scroll-triggered request asks for page 2.
        loadGroups(1);

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                            // The list is cleared before the adapter is notified, and page is
                            // reset only after page 1 has been requested.
                            groupItems.<GroupDataFeedItems>clear();
                            adapter.notifyDataSetChanged();
                            loadGroups(1);
                            page = 2;
                        } else {
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                        }
                    }
                }
        );
        // Configure the refreshing colors
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because setupViews installs a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // Paging starts once five or fewer items remain past the last visible one: with 20
                // items, last visible position 15 gives 20 >= 20 and triggers a load, while 14
                // gives 19 and does not.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                // The item-count check stops an empty list from paging, since position -1 plus 5
                // would otherwise pass against zero items.
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view

                    if (CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                        loadGroups(page);
                        // The counter advances as soon as the request is made and is not stepped
                        // back when the response is null.
                        page = page + 1;
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * A null response adds no rows, but still stops the refresh spinner and clears the loading
     * flag so scroll paging can continue.
     */
    private void handleResponse(JSONObject response) {
        if (response != null) {
            parseGroups(response);

        }
        swipeRefresh.setRefreshing(false);
        loading = false;
    }

    private void parseGroups(JSONObject response) {
        // A JSON exception in any row, such as a missing key, ends the loop and is discarded; rows
        // appended before it stay in the list.
        try {
            // A missing or empty "a" array adds no rows.
            JSONArray array = response.optJSONArray("a");
            if(array!=null && array.length()>0) { // Check if array is null
                for (int i = 0; i < array.length(); i++) {

                    GroupDataFeedItems groupDataFeedItems = new GroupDataFeedItems();
                    JSONObject dataObj = array.getJSONObject(i);

                    // Each row's "id.text" value becomes the item's text.
                    String currentPage = "" + dataObj.getJSONObject("id").getString("text");

                    String gid;
                    String name;
                    String desc;
                    String admin;
                    String dp;
                    String link;
                    String type;

                    JSONObject groupInfoObj = dataObj.getJSONObject("group_info");
                    JSONObject groupInfoRowObj = groupInfoObj.getJSONObject("row");

                    gid = groupInfoRowObj.getString("gid");
                    name = groupInfoRowObj.getString("name");
                    desc = groupInfoRowObj.getString("desc");
                    admin = groupInfoRowObj.getString("admin");
                    dp = groupInfoRowObj.getString("dp");
                    link = groupInfoRowObj.getString("link");
                    type = groupInfoRowObj.getString("type");


                    groupDataFeedItems.setType(type);
                    groupDataFeedItems.setName(name);
                    groupDataFeedItems.setDp(dp);
                    groupDataFeedItems.setDesc(desc);
                    groupDataFeedItems.setGid(gid);
                    groupDataFeedItems.setAdmin(admin);
                    groupDataFeedItems.setLink(link);

                    JSONObject membersObj = dataObj.getJSONObject("members");
                    JSONObject membersRowObj = membersObj.getJSONObject("row");

                    // The count is stored as display text, so a value of 12 becomes "12 members".
                    String members = membersRowObj.getString("members") + " members";

                    groupDataFeedItems.setMembers(members);

                    groupDataFeedItems.setText(currentPage);

                    JSONObject seenObj = dataObj.getJSONObject("seen");
                    JSONObject seenRowObj = seenObj.getJSONObject("row");

                    String seen = seenRowObj.getString("seen");
                    String typeAlt = seenRowObj.getString("type");

                    groupDataFeedItems.setTypeAlt(typeAlt);
                    // Every item here gets limit 1 and parent id "self"; the profile-user version
                    // of this list uses "user" instead.
                    groupDataFeedItems.setLimit(1);
                    groupDataFeedItems.setSeen(seen);
                    groupDataFeedItems.setParentId("self");

                    groupItems.add(groupDataFeedItems);
                    // The adapter is notified after every appended row, not once per page.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    public void loadGroups(int pageNo) {
        Map<String, String> query = new HashMap<>();

        query.put("a", "1");
        query.put("b", "1");
        query.put("page", String.valueOf(pageNo));
        query.put("uname", userId);
        query.put("token", MemeKernel.getInstance().getToken());

        // ViewModelProvider scoped to the host activity returns the same GroupViewModel instance
        // for every call from fragments of that activity.
        GroupViewModel viewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        LiveData<JSONObject> response = viewModel.fetchGroups(query);
        // The fragment's view is the lifecycle owner, so the observer is removed when the view
        // is destroyed.
        response.observe(getViewLifecycleOwner(), response1 -> handleResponse(response1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, and setupViews must run
        // before it is returned because it binds the list and starts the first load.
        View itemView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        setupViews(itemView);
        return itemView;

    }

}
