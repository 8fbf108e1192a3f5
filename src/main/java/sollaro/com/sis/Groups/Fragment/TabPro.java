/*
 * Shows a group's posts as a two-column staggered grid with swipe-to-refresh and paging on scroll,
 * and sets the add button and mute menu title from server replies. onCreateView calls initViews,
 * which reads group fields from the host intent, wires the list and listeners, then calls
 * loadGroupData to start four requests through the activity-scoped GroupViewModel. Post pages
 * return through onPostsLoaded into addPostItems, which turns each element into a
 * GroupDataFeedItems. A separate request stores the newest chat id in shared preferences. loading,
 * nextPage and currentPage are shared by the scroll listener, the refresh listener and the parsing
 * code.
 */
package sollaro.com.sis.Groups.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.activity.StickTempGroupsActivity;
import sollaro.com.sis.Groups.adapter.GroupFeedAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;

public class TabPro extends Fragment {
    private GroupFeedAdapter adapter;
    /**
     * Refresh clears this list and addPostItems appends to it, each followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private ArrayList<GroupDataFeedItems> items;
    private RecyclerView recyclerView;
    /**
     * Reassigned per parsed element by both addPostItems and saveLastMessageId, so after a parse
     * it refers to the last item built.
     */
    private GroupDataFeedItems currentItem;
    /**
     * Next page the scroll listener requests. It starts at 2 because loadGroupData asks for page
     * 1, and it advances before the reply arrives.
     */
    private int nextPage;
    /**
     * addPostItems stamps this on every parsed item as it stands at parse time, not at request
     * time. loadPosts and the refresh listener both write it.
     */
    private String currentPage;
    private String coverPic;
    private String battleStatus;
    private String groupId;
    private String groupName;
    private String status;
    private String description;
    private String link;
    private String memeType;
    private String userName;
    /**
     * Blocks the scroll listener while a page is outstanding. loadPosts and loadLatestPost clear
     * it on entry, and onPostsLoaded clears it on any non-null reply.
     */
    private boolean loading;
    private ProgressDialog progressDialog;
    private ImageButton addButton;
    private String groupType;
    private String proAnti;
    /**
     * Assigned only in onCreateOptionsMenu; before that it is null.
     */
    private MenuItem muteItem;
    private Menu menu;
    private SwipeRefreshLayout refreshLayout;
    private StaggeredGridLayoutManager layoutManager;

    public TabPro() {
        this.nextPage = 2;
    }


    private void loadGroupData() {
        // These calls only start requests, and each reply is handled by its own observer whenever
        // it arrives.
        loadMuteStatus();
        loadLatestPost(1);
        checkButtonAccess(this.groupId);
        loadPosts(1);

    }

    private void loadMuteStatus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", this.userName);
        params.put("gid", this.groupId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).checkMute(params).observe(getActivity(), (response) -> {
            applyMuteTitle(response);
        });
    }

    private void checkButtonAccess(String groupId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        params.put("uname", this.userName);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).submitPo(params).observe(getActivity(), (response) -> {
            applyAddButtonVisibility(response);
        });
    }

    private void initViews(View view) {
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        addButton = view.findViewById(R.id.gfAddButton);
        refreshLayout = view.findViewById(R.id.gfSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.gdRecCView);
        addButton.setVisibility(View.GONE);


        items = new ArrayList<>();
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        progressDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), R.style.ChatProgressBarStyle));
        adapter = new GroupFeedAdapter(getActivity(), items);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        items.clear();
        // This second adapter and layout manager replace the ones set just above and wrap the
        // same, still empty, items list. The scroll listener reads this layoutManager.
        adapter = new GroupFeedAdapter(getActivity(), items);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        nextPage = 2;
        // Posted so it runs after the view is laid out. With a connection, the spinner stays on
        // until a post page is parsed; without one, the no-internet dialog opens instead.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {

                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    refreshLayout.setRefreshing(true);
                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    items.clear();
                    // loadPosts sets currentPage to "1", and the lines below overwrite it with "2"
                    // before this method returns, so items parsed after that carry page "2".
                    loadPosts(1);
                    adapter.notifyDataSetChanged();
                    nextPage = 2;
                    currentPage = "2";
                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                }
            }
        });

        // If extras is null, the first getString throws and the catch leaves every group field
        // null.
        Bundle extras = getActivity().getIntent().getExtras();
        try {
            groupId = extras.getString("gId");
            status = extras.getString("status");
            description = extras.getString("description");
            groupName = extras.getString("name");
            memeType = extras.getString("memeType");
            link = extras.getString("link");
            coverPic = extras.getString("coverPic");
            battleStatus = extras.getString("battleStatus");
            groupType = extras.getString("gType");
            proAnti = extras.getString("proanti");

        } catch (Exception e) {
            e.getCause();
        }

        // groupName is unescaped before setupAddButton passes it on as the name extra.
        groupName = CustomStringEscapeUtils.unescape(groupName);
        setupAddButton();
        // Loads the next page once the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int[] firstVisibleItems = null;
                firstVisibleItems = layoutManager.findLastVisibleItemPositions(firstVisibleItems);
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = findMax(firstVisibleItems);
                // With 30 items and a furthest visible position of 26, 26 + 5 >= 30, so the next
                // page is requested. The totalItemCount > 0 guard keeps an empty list from
                // triggering.
                boolean lastItem = (lastVisibleItem + 5 >= totalItemCount);
                if (totalItemCount > 0 && lastItem && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !loading) {
                    loadPosts(nextPage);
                    nextPage += 1;
                    // Set after loadPosts because loadPosts clears loading on entry; in the
                    // reverse order the flag would end false and a further scroll could request
                    // another page at once.
                    loading = true;
                }
            }

            public int findMax(int[] arr) {
                int maxC = 0;
                for (int i = 0; i < arr.length; i++) {
                    // The first entry seeds the maximum, so negative positions are kept as they
                    // are, and an empty array gives 0.
                    if (i == 0) {
                        maxC = arr[i];
                    } else if (arr[i] > maxC) {
                        maxC = arr[i];
                    }
                }
                return maxC;
            }
        });

        // Requests start only after the extras are read, since every request sends groupId.
        loadGroupData();

    }

    private void applyMuteTitle(String response) {
        if (response != null) {
            try {
                // "0" gives the title that offers to mute; any other non-null reply, e.g. "1",
                // offers to unmute. If the reply comes before the menu exists, muteItem is null
                // and the exception is caught, leaving the menu's own title.
                if (response.equals("0")) {
                    muteItem.setTitle("Mute Group");
                } else {
                    muteItem.setTitle("Unmute Group");
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    private void applyAddButtonVisibility(String response) {
        if (response != null) {
            // A reply of "0" shows the button outright. Otherwise it shows when status equals the
            // user's id or memeType is "1" or "2", so reply "1" with memeType "3" and another
            // user's status hides it. A null reply leaves it hidden, as initViews set it.
            if (response.equals("0")) {
                addButton.setVisibility(View.VISIBLE);
            } else if (status.equals(userName) || memeType.equals("1") || memeType.equals("2")) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void onPostsLoaded(JSONObject response) {
        // A null reply leaves loading true, so scroll paging stays blocked even though nextPage
        // has already advanced.
        if (response != null) {
            // Only the exact body {"a":null} stops the spinner here. Otherwise addPostItems stops
            // it per parsed item, so a reply like {"a":[]} parses nothing and leaves it running.
            if (response.toString().equals("{\"a\":null}")) {
                progressDialog.dismiss();
                addPostItems(response);
                loading = false;
                refreshLayout.setRefreshing(false);
            } else {
                addPostItems(response);
                loading = false;
                progressDialog.dismiss();
            }
        }
    }

    private void onLatestLoaded(JSONObject response) {
        if (response != null) {
            saveLastMessageId(response);
        }
    }


    private void loadPosts(int page) {
        loading = false;
        currentPage = "" + page;
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", this.userName);
        params.put("gid", this.groupId);
        // type 1 is sent only with page requests. loadLatestPost sends the same request without it
        // and feeds a different handler.
        params.put("type", "1");
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchChats(params).observe(getActivity(), (response) -> {
            onPostsLoaded(response);
        });
    }

    private void loadLatestPost(int page) {
        loading = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", this.userName);
        params.put("gid", this.groupId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(GroupViewModel.class).fetchChats(params).observe(getActivity(), (response) -> {
            onLatestLoaded(response);
        });
    }

    private void setupAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StickTempGroupsActivity.class);
                // These extra keys match the ones TabGroupTemps reads from its host intent. mId is
                // fixed at "1", dp carries coverPic, and proanti carries battleStatus.
                intent.putExtra("mId", "1");
                intent.putExtra("gId", groupId);
                intent.putExtra("status", status);
                intent.putExtra("description", description);
                intent.putExtra("name", groupName);
                intent.putExtra("link", link);
                intent.putExtra("dp", coverPic);
                intent.putExtra("memeType", memeType);
                intent.putExtra("proanti", battleStatus);
                intent.putExtra("gType", groupType);
                startActivity(intent);
            }

        });
    }

    private void addPostItems(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            // optJSONArray yields null for a missing or non-array "a", so nothing is added. Each
            // element must hold chats.row, check, date, votes, user_info.row and coll.row. A
            // missing key throws JSONException, which ends the loop and keeps the earlier items.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    currentItem = new GroupDataFeedItems();
                    JSONObject chat = jsonArray.getJSONObject(i);
                    JSONObject chatObj = chat.getJSONObject("chats");
                    JSONObject rowData = chatObj.getJSONObject("row");
                    String cid = rowData.getString("cid");
                    String user = rowData.getString("user");
                    String cap = rowData.getString("cap");
                    String img = rowData.getString("img");
                    String name = rowData.getString("name");   //anoymous name
                    String anon = rowData.getString("anon");
                    String height = rowData.getString("height");
                    String width = rowData.getString("width");
                    String views = rowData.getString("views");
                    // cid and views must be decimal integers. A NumberFormatException is not a
                    // JSONException and is not caught here.
                    currentItem.setCid(Integer.parseInt(cid));
                    currentItem.setUser(user);
                    currentItem.setCaption(cap);
                    currentItem.setImg(img);
                    currentItem.setHeight(height);
                    currentItem.setWidth(width);
                    currentItem.setViews(Integer.parseInt(views));
                    currentItem.setGroupId(groupId);
                    currentItem.setMemeType(memeType);
                    currentItem.setPage("" + currentPage);
                    JSONObject votecheck = chat.getJSONObject("check");
                    String voted = votecheck.getString("row");
                    String votetype = votecheck.getString("type");
                    currentItem.setVoted(voted);
                    currentItem.setVoteType(votetype);
                    //datesection
                    JSONObject dateection = chat.getJSONObject("date");
                    String createdTime = dateection.getString("row");
                    currentItem.setCreatedTime("" + createdTime);
                    //votecount
                    JSONObject voteinfo = chat.getJSONObject("votes");
                    String votecount = voteinfo.getString("row");
                    currentItem.setVoteCount("" + votecount);
                    //posteruserinfo
                    JSONObject userInfo = chat.getJSONObject("user_info");
                    JSONObject user_info = userInfo.getJSONObject("row");
                    String dp = user_info.getString("dp");
                    String uname = user_info.getString("uname");
                    String userId = user_info.getString("id");
                    String userdescs = user_info.getString("desc");
                    String coverImage = user_info.getString("cover");
                    String userPoints = user_info.getString("points");
                    currentItem.setUserId(userId);
                    currentItem.setUserDesc(userdescs);
                    currentItem.setCoverImage(coverImage);
                    currentItem.setUserPoints(userPoints);
                    //collection count
                    JSONObject ObjColl = chat.getJSONObject("coll");
                    JSONObject coll = ObjColl.getJSONObject("row");
                    String collectionCount = coll.getString("count");
                    currentItem.setCollectionCount(collectionCount);
                    currentItem.setGroupStatus(status);
                    currentItem.setAnon(anon);
                    // An anonymous post (anon "1") shows the row's name and sets no picture; any
                    // other value shows the poster's uname and dp.
                    if (anon.equals("1")) {
                        currentItem.setDisplayName(name);
                    } else {
                        currentItem.setDisplayName(uname);
                        currentItem.setUserDp(dp);
                    }
                    items.add(currentItem);
                    adapter.notifyDataSetChanged();
                    // The dialog and spinner are closed after each appended item, so only a reply
                    // with at least one parsed element closes them here.
                    progressDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                }

            }

        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void saveLastMessageId(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Walks from last to first and overwrites lastMid each time, so the stored value
                // is element 0's cid: for cids 42, 41, 40 it writes 40, then 41, then 42, leaving
                // 42.
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    currentItem = new GroupDataFeedItems();
                    JSONObject chat = jsonArray.getJSONObject(i);

                    JSONObject chatObj = chat.getJSONObject("chats");
                    JSONObject rowData = chatObj.getJSONObject("row");
                    String cid = rowData.getString("cid");
                    ISharedPreferenceUtil.getInstance().putString2("lastMid", cid);
                    progressDialog.dismiss();
                }

            }

        } catch (JSONException e) {
            e.getCause();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflates through the activity's MenuInflater instead of the one passed in, then keeps
        // the mute item for applyMuteTitle.
        getActivity().getMenuInflater().inflate(R.menu.menu_group_feed_activity, menu);
        this.menu = menu;
        muteItem = menu.findItem(R.id.mute);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_feed_tab_layout, container, false);
        // Everything in initViews, including the four requests, runs each time the view is
        // created.
        initViews(view);
        return view;
    }
}
