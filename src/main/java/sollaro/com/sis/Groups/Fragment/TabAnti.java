/*
 * Builds a two-column staggered grid of posts for one group, whose details come from the hosting
 * activity's intent extras. Setup reads those extras first, then uses the activity-scoped
 * GroupViewModel to fetch the mute state, a status check that decides whether the settings button
 * shows, and the newest chat page. It then requests feed pages with type "2" and turns each JSON
 * reply into GroupDataFeedItems appended to the list the adapter shows. Pull-to-refresh empties
 * the list and starts again at page 1. Scrolling to within five items of the end asks for the next
 * page, with isLoading gating repeat requests. Pausing or destroying the fragment resets the
 * "isGroupVisible" and "groupID" preferences and removes the stored "chatjson".
 */
package sollaro.com.sis.Groups.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

/**
 * Shows dual-column feed for group content.
 */
public class TabAnti extends Fragment {

    /**
     * Read by updateMuteTitle to retitle the mute item; any failure in that lookup is swallowed by
     * the catch block there.
     */
    private Menu menu;
    private StaggeredGridLayoutManager layoutManager;
    private ArrayList<GroupDataFeedItems> feedItems;
    private RecyclerView recyclerView;
    private GroupFeedAdapter feedAdapter;

    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog loadingDialog;
    private ProgressDialog pendingDialog;

    /**
     * isLoading is set true by the scroll listener right after it requests a page, and cleared by
     * loadFeedPage and by onFeedLoaded on a non-null reply, so only one scroll-triggered request
     * is outstanding at a time.
     */
    private boolean isLoading, isLoggedIn;
    /**
     * Next page the scroll listener asks for; it starts at 2 because setup requests page 1 itself.
     */
    private int nextPage = 2;

    private String currentUserId;
    private String groupId, status, description, name, memeType, link, coverPic, battleStatus, groupType, proAnti;
    /**
     * Holds the raw mute reply; updateMuteTitle treats "0" as unmuted.
     */
    private String muteState = "0";
    private ImageButton groupSettingsButton;
    private GroupDataFeedItems currentItem;
    /**
     * Page number as text, written by loadFeedPage and onRefresh and stamped onto each parsed item
     * through setPage.
     */
    private String currentPage;

    private void setupView(View rootView) {
        initViews(rootView);
    }

    /**
     * Order matters: fillDataInViews must run before any request so that groupId, status and
     * memeType are set when params are built and replies are handled.
     */
    private void initViews(View rootView) {
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();
        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();

        currentUserId = prefs.getString("userID");
        groupSettingsButton = rootView.findViewById(R.id.group_setting_button);
        refreshLayout = rootView.findViewById(R.id.content_refresh_layout);
        recyclerView = rootView.findViewById(R.id.chat_recycler_view);

        groupSettingsButton.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before page 1 is requested so the reply replaces the feed
                // instead of extending it, and nextPage goes back to 2 for the scroll listener.
                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    feedItems.clear();
                    loadFeedPage(1);
                    feedAdapter.notifyDataSetChanged();
                    nextPage = 2;
                    currentPage = "2";
                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                }
            }
        });

        // Posting defers the spinner until the layout is attached; it keeps spinning until a feed
        // reply stops it in onFeedLoaded or parseFeed.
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

        fillDataInViews();
        setupSettingsClick();

        // Fetch mute status
        fetchMuteStatus();

        feedItems = new ArrayList<>();
        feedAdapter = new GroupFeedAdapter(getActivity(), feedItems);

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);

        // Dismissed by the reply handlers once data arrives.
        loadingDialog = new ProgressDialog(
                new ContextThemeWrapper(getActivity(),
                        R.style.ThemeOverlay_AppCompat_Dialog_Alert));

        // Page 1 without a type: its reply only records a chat id in preferences through
        // storeLastMid.
        loadLatestPage(1);
        fetchGroupStatus(groupId);

        // A fresh adapter and layout manager replace the first pair before the feed request, so
        // the layoutManager field read by the scroll listener is this second one.
        feedItems.clear();
        feedAdapter = new GroupFeedAdapter(getActivity(), feedItems);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        loadFeedPage(1);
        nextPage = 2;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Returns the largest position, one entry per column, e.g. {7, 9} gives 9; an empty
            // array gives 0.
            public int findMax(int[] positions) {
                int maxPosition = 0;
                for (int i = 0; i < positions.length; i++) {
                    if (i == 0)
                        maxPosition = positions[i];
                    else if (positions[i] > maxPosition)
                        maxPosition = positions[i];
                }
                return maxPosition;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Holds the last visible position in each of the two columns.
                int[] firstVisibleItems = layoutManager.findLastVisibleItemPositions(null);
                int itemCount = layoutManager.getItemCount();

                // Example: 20 items, columns ending at 14 and 15, so 15 + 5 = 20 >= 20 and the
                // next page loads.
                boolean isReachingEnd = findMax(firstVisibleItems) + 5 >= itemCount;

                // itemCount > 0 stops an empty list from triggering page loads before page 1 has
                // arrived.
                if (itemCount > 0 && isReachingEnd && CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    if (!isLoading) {
                        loadFeedPage(nextPage);
                        nextPage++;
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * An exception at any line, such as null extras at the first read, skips the remaining
     * assignments and leaves those fields null; the name is still passed to unescape afterwards.
     */
    private void fillDataInViews() {
        Bundle extras = getActivity().getIntent().getExtras();
        try {
            groupId = extras.getString("gId");
            status = extras.getString("status");
            description = extras.getString("description");
            name = extras.getString("name");
            memeType = extras.getString("memeType");
            link = extras.getString("link");
            coverPic = extras.getString("coverPic");
            battleStatus = extras.getString("battleStatus");
            groupType = extras.getString("gType");
            proAnti = extras.getString("proanti");
        } catch (Exception e) {
            e.getCause();
        }
        name = CustomStringEscapeUtils.unescape(name);
    }

    /**
     * The observer is tied to the activity's lifecycle, not to this fragment's view.
     */
    private void fetchMuteStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", currentUserId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.checkMute(params).observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonString) {
                updateMuteTitle(jsonString);
            }
        });
    }

    /**
     * A null reply is ignored. Otherwise the string is kept in muteState, and "0" titles the item
     * "Mute Group" while anything else gives "Unmute Group".
     */
    private void updateMuteTitle(@Nullable String jsonString) {
        if (jsonString != null) {
            try {
                muteState = jsonString;
                MenuItem muteMenuItem = menu.findItem(R.id.action_mute_group);
                if (jsonString.equals("0")) {
                    muteMenuItem.setTitle("Mute Group");
                } else {
                    muteMenuItem.setTitle("Unmute Group");
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Sends gid, uname and token through submitPo; the reply goes to updateSettingsVisibility.
     */
    private void fetchGroupStatus(final String groupIdValue) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupIdValue);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.submitPo(params).observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonString) {
                updateSettingsVisibility(jsonString);
            }
        });
    }

    /**
     * A reply of "0" always shows the settings button. Any other reply shows it only when status
     * equals the current user id or memeType is "1" or "2". A null reply leaves the button as it
     * is.
     */
    private void updateSettingsVisibility(@Nullable String jsonString) {
        if (jsonString != null) {
            if (jsonString.equals("0")) {
                groupSettingsButton.setVisibility(View.VISIBLE);
            } else {
                if (status.equals(currentUserId) || memeType.equals("1") || memeType.equals("2")) {
                    groupSettingsButton.setVisibility(View.VISIBLE);
                } else {
                    groupSettingsButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same request as loadFeedPage but without "type" and without touching currentPage. The
     * observer uses the view lifecycle, so its callbacks stop once the view is destroyed.
     */
    private void loadLatestPage(int pageNum) {
        isLoading = false;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(pageNum));
        params.put("uname", currentUserId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchChats(params).observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject response) {
                onLatestLoaded(response);
            }
        });
    }

    /**
     * Each call observes the LiveData that fetchChats returns for these params. The ViewModel is
     * activity-scoped, so other fragments of the same activity share it.
     */
    private void loadFeedPage(int pageNum) {
        isLoading = false;
        currentPage = pageNum + "";
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(pageNum));
        params.put("uname", currentUserId);
        params.put("gid", groupId);
        params.put("type", "2");
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel groupViewModel = new ViewModelProvider(getActivity()).get(GroupViewModel.class);
        groupViewModel.fetchChats(params).observe(getViewLifecycleOwner(), new Observer<JSONObject>() {
            @Override
            public void onChanged(@Nullable JSONObject response) {
                onFeedLoaded(response);
            }
        });
    }

    /**
     * Only a non-null reply is parsed, clears isLoading and stops the spinner.
     */
    private void onFeedLoaded(JSONObject response) {
        if (response != null) {
            parseFeed(response);
            isLoading = false;
            loadingDialog.dismiss();
            refreshLayout.setRefreshing(false);
        }
    }

    private void onLatestLoaded(JSONObject response) {
        if (response != null) {
            storeLastMid(response);
        }
    }

    /**
     * Forwards the group's details to StickTempGroupsActivity with "mId" set to "1". coverPic
     * travels as "dp" and battleStatus as "proanti".
     */
    private void setupSettingsClick() {
        groupSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), StickTempGroupsActivity.class);
                i.putExtra("mId", "1");
                i.putExtra("gId", groupId);
                i.putExtra("status", status);
                i.putExtra("description", description);
                i.putExtra("name", name);
                i.putExtra("link", link);
                i.putExtra("dp", coverPic);
                i.putExtra("memeType", memeType);
                i.putExtra("proanti", battleStatus);
                i.putExtra("gType", groupType);
                startActivity(i);
            }
        });
    }

    /**
     * Each element must hold chats.row, check, date, votes, user_info.row and coll.row. A missing
     * key throws JSONException, caught outside the loop, so that element and all later ones are
     * dropped while earlier ones stay in the list.
     */
    private void parseFeed(JSONObject response) {
        try {
            JSONArray feedArray = response.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    currentItem = new GroupDataFeedItems();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject chatsObj = feedObj.getJSONObject("chats").getJSONObject("row");

                    // cid and views arrive as strings and are parsed to int.
                    int chatId = Integer.parseInt(chatsObj.getString("cid"));
                    currentItem.setChatId(chatId);
                    currentItem.setPoster(chatsObj.getString("user"));
                    currentItem.setCaption(chatsObj.getString("cap"));
                    currentItem.setImage(chatsObj.getString("img"));

                    String chatName = chatsObj.getString("name");
                    String isAnonymous = chatsObj.getString("anon");

                    currentItem.setHeight(chatsObj.getString("height"));
                    currentItem.setWidth(chatsObj.getString("width"));
                    currentItem.setViews(Integer.parseInt(chatsObj.getString("views")));
                    currentItem.setGroupId(groupId);
                    currentItem.setMemeType(memeType);
                    currentItem.setPage("" + currentPage);

                    JSONObject checkObj = feedObj.getJSONObject("check");
                    currentItem.setChecked(checkObj.getString("row"));
                    currentItem.setCheckType(checkObj.getString("type"));

                    JSONObject dateObj = feedObj.getJSONObject("date");
                    currentItem.setDate(dateObj.getString("row") + "");

                    JSONObject votesObj = feedObj.getJSONObject("votes");
                    currentItem.setVotes(votesObj.getString("row") + "");

                    JSONObject userInfoObj = feedObj.getJSONObject("user_info").getJSONObject("row");
                    String userDp = userInfoObj.getString("dp");
                    String userName = userInfoObj.getString("uname");
                    currentItem.setUserId(userInfoObj.getString("id"));
                    currentItem.setUserDescription(userInfoObj.getString("desc"));
                    currentItem.setUserCover(userInfoObj.getString("cover"));
                    currentItem.setUserPoints(userInfoObj.getString("points"));

                    JSONObject collObj = feedObj.getJSONObject("coll").getJSONObject("row");
                    currentItem.setCollectionCount(collObj.getString("count"));
                    currentItem.setGroupStatus(status);

                    currentItem.setAnonymous(isAnonymous);

                    if (isAnonymous.equals("1")) {
                        currentItem.setDisplayName(chatName);
                    } else {
                        currentItem.setDisplayName(userName);
                        currentItem.setUserDp(userDp);
                    }
                    currentItem.setUserDp(userDp);

                    feedItems.add(currentItem);
                    // The adapter is notified and the spinner stopped after every element, not
                    // once per page.
                    feedAdapter.notifyDataSetChanged();
                    loadingDialog.dismiss();
                    refreshLayout.setRefreshing(false);
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Walks the array from last to first, writing each cid to "lastMid", so the value left is the
     * first element's. For example, cids [50, 49, 48] are written as 48, 49, 50, and "lastMid"
     * ends as 50.
     */
    private void storeLastMid(JSONObject latestResponse) {
        try {
            JSONArray feedArray = latestResponse.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                for (int i = (feedArray.length() - 1); i >= 0; i--) {
                    currentItem = new GroupDataFeedItems();
                    JSONObject feedObj = feedArray.getJSONObject(i);
                    JSONObject chatsObj = feedObj.getJSONObject("chats").getJSONObject("row");

                    String lastMid = chatsObj.getString("cid");

                    ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
                    prefs.putString("lastMid", lastMid);
                    loadingDialog.dismiss();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Clears the same preference state as onPause, then cancels pendingDialog if it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ISharedPreferenceUtil.getInstance().putBoolean("isGroupVisible", false);
        ISharedPreferenceUtil.getInstance().putString("groupID", "0");
        // commit writes synchronously, so "chatjson" is gone before this method returns.
        getActivity().getSharedPreferences("chatData", Context.MODE_PRIVATE).edit().remove("chatjson").commit();

        if (pendingDialog != null && pendingDialog.isShowing())
            pendingDialog.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        ISharedPreferenceUtil.getInstance().putBoolean("isGroupVisible", false);
        ISharedPreferenceUtil.getInstance().putString("groupID", "0");
        getActivity().getSharedPreferences("chatData", Context.MODE_PRIVATE).edit().remove("chatjson").commit();
    }

    /**
     * All setup and the first requests happen here, so they run again each time the view is
     * recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        setupView(rootView);
        return rootView;
    }
}
