/*
 * Shows the groups of the profile being viewed, whose id comes from the host activity's intent, as
 * a list that loads more pages while the user scrolls. setupViews reads that id, binds userItems
 * to a GroupFeedAdapter with pull-to-refresh disabled, and requests page 1. loadGroups sends each
 * request through the activity-scoped GroupViewModel and routes each response to handleResponse.
 * handleResponse has parseGroups append FeedItem rows and clears the loading flag. The page
 * counter and the loading flag are shared between the scroll listener and the response handler.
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
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.feed.adapter.GroupFeedAdapter;

public class TabProfileGroups_UserFragment extends Fragment{

    private String currentUserId;
    /**
     * Taken from the "userId" extra of the activity's intent and sent as "uname"; it stays null
     * when the intent has no extras.
     */
    private String profileUserId;
    private RecyclerView recyclerView;
    private GroupFeedAdapter adapter;
    private ArrayList<FeedItem> userItems;
    private SwipeRefreshLayout swipeRefresh;
    private boolean loading = false;
    /**
     * Next page to request on scroll. Page 1 is loaded by setupViews, and handleResponse steps
     * this back by one after a null response.
     */
    private int page = 2;

    private void setupViews(View itemView) {
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_feed);
        swipeRefresh = itemView.findViewById(R.id.swipeContainer);
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            profileUserId = bundle.getString("userId");
        }
        userItems = new ArrayList<>();
        adapter = new GroupFeedAdapter(getActivity(), userItems);
        // Pull-to-refresh is turned off and no refresh listener is set, so the list only grows by
        // scrolling.
        swipeRefresh.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        loadGroups(1);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                // This uses the same threshold as the own-groups list: paging begins once the last
                // visible position plus five reaches the item count.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                // Skipping an empty list avoids paging on position -1 before anything has loaded.
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view

                    if (CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                        // The page is advanced and the flag is set after the request; the flag
                        // stays set until the response is handled.
                        loadGroups(page);
                        page = page + 1;
                        loading = true;
                    }

                }
            }
        });
    }

    /**
     * No refresh indicator is stopped here, because refresh is disabled in this fragment. A null
     * response (a failed page) sets the page back, so it is requested again on the next scroll.
     */
    private void handleResponse(JSONObject response) {
        if (response != null) {
            parseGroups(response);
            loading = false;
        } else {
            // For example, if the request for page 3 returns null, the counter drops from 4 back
            // to 3.
            page--;
            loading = false;
        }
    }

    private void parseGroups(JSONObject response) {
        // A JSON exception in any row stops the loop and is discarded; rows added before it stay.
        try {
            // A missing or empty "a" array adds no rows. Only a null response rolls the page back,
            // so an empty page still advances the counter.
            JSONArray array = response.optJSONArray("a");
            if(array!=null && array.length()>0) { // Check if array is null
                for (int i = 0; i < array.length(); i++) {

                    FeedItem feedItem = new FeedItem();
                    JSONObject dataObj = array.getJSONObject(i);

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

                    // Several values go to two setters each: type to type and status, desc to desc
                    // and description, and gid to gid and group id.
                    feedItem.setType(type);
                    feedItem.setStatus(type);
                    feedItem.setName(name);
                    feedItem.setDp(dp);
                    feedItem.setDesc(desc);
                    feedItem.setDescription(desc);
                    feedItem.setGid(gid);
                    feedItem.setGroupId(gid);
                    feedItem.setAdmin(admin);
                    feedItem.setLink(link);

                    JSONObject membersObj = dataObj.getJSONObject("members");
                    JSONObject membersRowObj = membersObj.getJSONObject("row");

                    // Stored as display text, for example "7 members".
                    String members = membersRowObj.getString("members") + " members";

                    feedItem.setMembers(members);

                    feedItem.setText(currentPage);

                    JSONObject seenObj = dataObj.getJSONObject("seen");
                    JSONObject seenRowObj = seenObj.getJSONObject("row");

                    String seen = seenRowObj.getString("seen");
                    String typeAlt = seenRowObj.getString("type");
                    // Unlike the own-groups parser, this one also requires a "battle" key in the
                    // seen row; without it, that row and the rest of the response are skipped.
                    String battle = seenRowObj.getString("battle");

                    feedItem.setBattle(battle);
                    feedItem.setTypeAlt(typeAlt);
                    feedItem.setSeen(seen);
                    feedItem.setLimit(1);
                    // Items here carry parent id "user", where the own-groups list uses "self".
                    feedItem.setParentId("user");
                    userItems.add(feedItem);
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
        // The profile being viewed is queried, not the signed-in user, while the token still comes
        // from MemeKernel.
        query.put("uname", profileUserId);
        query.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel viewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        LiveData<JSONObject> response = viewModel.fetchGroups(query);
        // The observer is tied to the activity's lifecycle rather than the fragment's view, so it
        // stays registered until the activity is destroyed.
        response.observe(getActivity(), response1 -> handleResponse(response1));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupViews must run on the inflated view before it is returned, since it binds the list
        // and requests page 1.
        View itemView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        setupViews(itemView);
        return itemView;

    }

}
