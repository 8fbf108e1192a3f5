/*
 * Lists the groups tied to a user, loading more pages as the list scrolls. setupViews reads the
 * user id from the host activity's intent, builds a GroupFeedAdapter over groupItems, turns off
 * pull-to-refresh, asks for page 1 and installs a scroll listener for later pages. loadPage sends
 * the request through GroupViewModel with the session token, and onGroupsLoaded either parses the
 * reply into FeedItem entries or steps the page counter back. The scroll listener and the reply
 * handler share page and loading.
 */
package sollaro.com.sis.Videos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import sollaro.com.sis.Videos.adapter.GroupFeedAdapter;

public class TabVideoGroupUserFragment extends Fragment{
    private RecyclerView recyclerView;
    private GroupFeedAdapter adapter;
    private int page =2;
    private boolean loading;
    private String userId;
    private String currentUserId;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Has to run before setupViews touches swipeRefresh or recyclerView, which stay null until
     * then.
     */
    private void bindViews (View root) {
        recyclerView = root.findViewById(R.id.list_viewx);
        swipeRefresh = root.findViewById(R.id.refreshxx);
    }

    private void onGroupsLoaded(JSONObject response) {
        if (response != null) {

            parseGroups(response);

        } else {
            // A failed request answers null: the same page is asked for again on the next scroll.
            page--;
        }
        // Cleared whether or not the reply arrived, which lets the scroll listener request again.
        loading = false;
    }


    /**
     * Each entry of the "a" array needs "id" with "text", plus "group_info", "members" and "seen",
     * each wrapping a "row". A missing key throws, and the catch below stops the loop, keeping the
     * entries already added.
     */
    private void parseGroups(JSONObject obj) {
        try {
            JSONArray dataobj = obj.optJSONArray ("a");
            if (dataobj != null && dataobj.length() > 0) {
                //parse
                for (int i = 0; i < dataobj.length(); i++) {
                    FeedItem item = new FeedItem();
                    JSONObject res = dataobj.getJSONObject(i);
                    JSONObject idObject = res.getJSONObject("id");
                    // Concatenating with "" makes the id a String.
                    String id = "" + idObject.getString("text");
                    JSONObject userGroupInfo = res.getJSONObject("group_info");
                    JSONObject row = userGroupInfo.getJSONObject("row");
                    String gid = row.getString("gid");     //   group id
                    String gname = row.getString("name");  //   group name
                    String gdesc = row.getString("desc");     //    group desc
                    String admin = row.getString("admin");   //   Admin id
                    String dp = row.getString("dp");   //   Group dp
                    String link = row.getString("link");   //   Group Link
                    String type = row.getString("type");   //   Group type
                    item.setGroupType(type);
                    item.setName(gname);
                    item.setGroupName(gname);
                    item.setDp(dp);
                    item.setDescription(gdesc);
                    item.setGroupDescription(gdesc);
                    item.setGroupId(gid);
                    // The status field carries the admin's id.
                    item.setStatus(admin);
                    item.setLink(link);




                    //get members
                    JSONObject members = res.getJSONObject("members");
                    JSONObject membersRow = members.getJSONObject("row");
                    String memberCount = membersRow.getString("members");
                    // The count gets a suffix, so "12" becomes "12 members".
                    item.setMembers(memberCount + " members");


                    //id
                    item.setEntryId(id);


                    //last seen
                    JSONObject seen = res.getJSONObject("seen");
                    JSONObject rows = seen.getJSONObject("row");
                    String lastSeen = rows.getString("seen");   //   Group lastSeen
                    String seenType = rows.getString("type");
                    String battle = rows.getString("battle");
                    item.setBattle(battle);
                    item.setSeenType(seenType);
                    item.setLastSeen(lastSeen);
                    // Every entry from this parser gets item type 1 and category "user".
                    item.setItemType(1);
                    item.setCategory("user");
                    groupItems.add(item);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {



            // The error is dropped without logging, and the remaining entries of this page are
            // skipped.
            e.getCause();
        }
    }

    private ArrayList<FeedItem> groupItems;
    private void setupViews(View parentView) {
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        bindViews(parentView);
        Bundle extras = getActivity().getIntent().getExtras();
        // Unlike the activity tab, setup goes on without extras; userId then stays null and is
        // sent as "uname".
        if (extras != null) {
            // Obtain data from intent
            userId  = extras.getString("userId");
        }
        groupItems = new ArrayList<>();
        adapter = new GroupFeedAdapter(getActivity(), groupItems);
        // Pull-to-refresh is turned off, so new data arrives only through scrolling.
        swipeRefresh.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);
        loadPage(1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener (){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // start loading the next page five items before the end
                int currentLastItem = layoutManager.findLastVisibleItemPosition() + 5;
                // Same threshold as the activity tab: 20 rows with the last visible index at 15
                // gives 20 ≥ 20, so the next page loads.
                boolean loadMore = currentLastItem >= totalItemCount;
                if (totalItemCount > 0 && loadMore && CheckInternet.isNetworkAvailable((AppCompatActivity) getActivity())) {
                    if(!loading){
                        loadPage(page);
                        page++;
                        // Set after the request starts; the response, or a failure, clears it.
                        loading = true;
                    }
                }
            }
        });
    }
    /**
     * The parameter hides the page field, so this method never changes the counter; the scroll
     * listener advances it.
     */
    public void loadPage(int page) {
        Map<String, String> data = new HashMap<> ();

        data.put("a", "1");
        data.put("b", "1");
        data.put("page", String.valueOf(page));
        data.put("uname", userId);
        // The session token from MemeKernel goes along with each request, next to the "a" and "b"
        // flags and the user id.
        data.put("token", MemeKernel.getInstance().getToken());
        // The view model is scoped to the activity and observed with the activity as lifecycle
        // owner; each call adds a new observer.
        new ViewModelProvider(getActivity ()).get(GroupViewModel.class).fetchGroups(data).observe(getActivity (), response -> {
            onGroupsLoaded(response);
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_group_feed_user, container, false);
        setupViews(root);
        return root;
    }
}
