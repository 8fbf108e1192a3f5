/*
 * Lists the members of one group in a paged, searchable RecyclerView and shows the group's member
 * count beside it. initViews reads the stored user name and the gid, ada and gtype extras, then
 * requests page 1 of members and the count through GroupViewModel. The LiveData callbacks parse
 * each JSON reply into GroupDataFeedItems in the members list shared with GroupMemberAdapter. A
 * scroll listener requests the next page when the end is near, guarded by isLoading and counted by
 * nextPage. Typing in the menu's SearchView replaces the list with search results, and clearing
 * the text reloads page 1.
 */
package sollaro.com.sis.Groups.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import sollaro.com.sis.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.Groups.adapter.GroupMemberAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeKernel;

public class GroupMembersActivity extends AppCompatActivity {

    /*
     * Views
     * */
    private Toolbar toolbar;
    private RecyclerView memberList;

    private TextView memberCountText;
    private GroupMemberAdapter memberAdapter;
    /**
     * Backing list shared with memberAdapter. It is handed to the adapter once, so every change is
     * made in place with add or clear, followed by notifyDataSetChanged.
     */
    private List<GroupDataFeedItems> members;

    /**
     * Scratch reference to the item being built; each parse loop reassigns it for every array
     * element.
     */
    private GroupDataFeedItems currentMember;
    private LinearLayoutManager layoutManager;

    /*
     * Vars
     * */
    private String searchQuery = "null";
    private String groupId;
    private String selectedMemberId = "null";
    private String lastMemberId = "0";
    private String groupAda, groupType;
    private String userName;
    private boolean isDarkMode;

    /*
     * pagination
     * */
    private int nextPage = 2;
    /**
     * True while a member page request is pending, so the scroll listener issues one page request
     * at a time. onMembersPageLoaded and handleCountResponse clear it; page requests and searches
     * set it.
     */
    private boolean isLoading;
    /**
     * Incremented on every query text change. Each search callback compares the value it captured
     * with this one and drops replies from older text.
     */
    private int searchGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because initViews looks up the toolbar, the
        // list and the count views by id.
        setContentView(R.layout.activity_members);


        //grab details
        initViews();

    }


    /**
     * Opens a bottom-sheet dialog that explains the three member roles; its single OKAY button
     * only dismisses it. It is reached from the chatMembersInfo menu item.
     */
    private void showChatMembersInfo() {

        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle("Chat Members")
                .setCancelable(true)
                .setMessage("Chat has 3 types of members:\n\nAdmin: the user who created this group and controls all aspects of the MemeChat group\n\nModerator: special mods of the group who have the ability to add, remove templates and keep a quality check on the group\n\nNormal members: users who join the MemeChat group")
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();



    }


    /**
     * Wires the views, reads the launch extras and starts the first loads. getExtras must return a
     * bundle, and gid goes into every request map as groupId.
     */
    private void initViews() {


        //user details
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        isDarkMode = MemeKernel.getInstance().isDarkMode();

        //init lists
        members = new ArrayList<>();

        /*
         * Binding
         * */
        layoutManager = new LinearLayoutManager(this);
        toolbar = findViewById(R.id.toolbar_group_members);
        memberList = findViewById(R.id.grpMemberList);
        memberCountText = findViewById(R.id.grpMemberCount);
        memberList.setLayoutManager(layoutManager);
        memberAdapter = new GroupMemberAdapter(this, members);
        memberList.setAdapter(memberAdapter);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isDarkMode) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }

        }


        // Enables the up arrow. Its press arrives in onOptionsItemSelected as android.R.id.home,
        // which finishes the activity.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);


        // groupAda and groupType are not sent to the server; they are copied into every parsed
        // member item.
        Bundle extras = getIntent().getExtras();
        groupId = extras.getString("gid");
        groupAda = extras.getString("ada");
        groupType = extras.getString("gtype");


        // Page 1 is loaded here, which is why nextPage starts at 2 for the scroll listener.
        loadMembers(1);
        // The count request uses the same query keys as the page request, with page 1.
        loadMemberCount(1);


        memberList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Triggers within five rows of the end. With 20 items loaded and row 15 the last
                // visible, 15 + 5 >= 20 is true, so the next page is requested before the user
                // reaches the bottom.
                boolean endHasBeenReached = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;
                // totalItemCount > 0 keeps an empty list, such as one just cleared for a search,
                // from triggering a page load.
                if (totalItemCount > 0 && endHasBeenReached) {
                    //you have reached to the bottom of your recycler view

                    if (CheckInternet.isConnected(GroupMembersActivity.this)) {
                        // nextPage is advanced and isLoading is set as the request is made. It
                        // stays true until onMembersPageLoaded or handleCountResponse clears it,
                        // so scroll events in between request nothing.
                        if (!isLoading) {
                            loadMembers(nextPage);
                            nextPage++;
                            isLoading = true;
                        }
                    }

                }
            }
        });

    }


    /**
     * Callback for the count request; a null reply is ignored. It also clears isLoading, so a
     * count reply that arrives during paging re-enables the scroll trigger.
     */
    private void handleCountResponse(JSONObject speciments) {
        if (speciments != null) {
            isLoading = false;
            updateMemberCount(speciments);

        }
    }

    /**
     * Replaces the list with search results unless the searched term is empty. Deleting all the
     * text yields a search for the empty string; that reply is dropped here, while
     * onQueryTextChange reloads page 1 instead. isLoading is not cleared here, so scroll paging
     * stays paused after a search until a page or count reply arrives.
     */
    private void onSearchResponse(String searchQuery, JSONObject response) {

        if (response != null) {
            if (!searchQuery.equals("")) {
                replaceMembers(response);

            }
        }
    }

    /**
     * Appends one page of members. isLoading is cleared only for a non-null reply, so after a null
     * reply the scroll trigger stays blocked.
     */
    private void onMembersPageLoaded(JSONObject response) {

        if (response != null) {
                appendMembers(response);
            isLoading = false;
        }


    }

    /**
     * Builds the same keys as loadMembers (a, page, gid, uname, token) but calls fetchMemberCount.
     * ViewModelProvider returns the activity-scoped GroupViewModel, and each call attaches a new
     * observer tied to this activity's lifecycle.
     */
    private void loadMemberCount(int page) {


        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("a", "1");
        queryMap.put("page", String.valueOf(page));
        queryMap.put("gid", groupId);
        queryMap.put("uname", userName);
        queryMap.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel memberModel = new ViewModelProvider(this).get(GroupViewModel.class);

        memberModel.fetchMemberCount(queryMap).observe(this, response -> handleCountResponse(response));

    }

    /**
     * Requests one page of members for groupId on behalf of the stored user, and the reply goes to
     * onMembersPageLoaded. It is called with 1 at start-up and after the search text is cleared,
     * and with nextPage from the scroll listener.
     */
    private void loadMembers(int page) {

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("a", "1");
        queryMap.put("page", String.valueOf(page));
        queryMap.put("gid", groupId);
        queryMap.put("uname", userName);
        queryMap.put("token", MemeKernel.getInstance().getToken());


        GroupViewModel memberModel = new ViewModelProvider(this).get(GroupViewModel.class);

        memberModel.fetchMembers(queryMap).observe(this, response -> onMembersPageLoaded(response));


    }


    /**
     * Sends one search term through the same fetchMembers call, without page or uname keys. The
     * current searchGeneration is captured before observing: if the text changes before the reply
     * arrives, the counter moves on and this reply is discarded.
     */
    private void searchMembers(String query) {

        String newText = query.substring(0);

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("a", "1");
        queryMap.put("search", newText);
        queryMap.put("gid", groupId);
        queryMap.put("token", MemeKernel.getInstance().getToken());


        GroupViewModel memberModel = new ViewModelProvider(this).get(GroupViewModel.class);

        int generation = searchGeneration;
        memberModel.fetchMembers(queryMap).observe(this, response -> {
            if (generation == searchGeneration) {
                onSearchResponse(newText, response);
            }
        });

    }


    /**
     * Parses the array under key a and adds one GroupDataFeedItems per element, using the model's
     * existing setters. The profile id goes to setTotalPages, parsed as an int so it must be
     * numeric, and to setBannerUrl. cover goes to setDp, dp to setPrivacy, points to setOwnerId,
     * the coll count to setLastUpdated and the mem user to setAdmin. A missing key throws
     * JSONException, which ends the loop; members added before that element stay in the list.
     */
    private void appendMembers(JSONObject speciments) {
        try {

            // optJSONArray yields null when a is absent or is not an array, so such replies add
            // nothing.
            JSONArray arr = speciments.optJSONArray("a");

            if (arr != null) {
                if (arr.length() > 0) {

                    for (int i = 0; i < arr.length(); i++) {
                        currentMember = new GroupDataFeedItems();
                        JSONObject member = arr.getJSONObject(i);
                        //get user_info
                        JSONObject userObj = member.getJSONObject("user_info");
                        JSONObject row = userObj.getJSONObject("row");
                        String userName = row.getString("uname");
                        String dp = row.getString("dp");
                        String desc = row.getString("desc");
                        String profileId = row.getString("id");
                        String photo = row.getString("cover");
                        String veri = row.getString("veri");


                        currentMember.setTotalPages(Integer.parseInt(profileId));
                        currentMember.setTimezone(groupId);
                        currentMember.setBannerUrl(profileId);
                        currentMember.setSummary(veri);
                        currentMember.setDp(photo);
                        currentMember.setTagline(groupAda);
                        currentMember.setGid(groupType);

                        String points = row.getString("points");
                        currentMember.setDesc(desc);

                        //get coll
                        JSONObject collObj = member.getJSONObject("coll");
                        JSONObject rowColl = collObj.getJSONObject("row");
                        String count = rowColl.getString("count");
                        currentMember.setLastUpdated(count);


                        //get memObj
                        JSONObject memObj = member.getJSONObject("mem");
                        JSONObject rowMem = memObj.getJSONObject("row");
                        String type = rowMem.getString("type");
                        String admin = rowMem.getString("user");

                        currentMember.setAdmin(admin);
                        currentMember.setSubject("121");


                        currentMember.setTypeAlt(type);


                        currentMember.setRank(type);


                        // The role code decides the display name. 1 appends (admin), 2 appends
                        // (mod) and 0 uses the bare name; any other code leaves the name unset.
                        if (type.equals("1")) {
                            currentMember.setName(userName + " (admin)");
                        }

                        if (type.equals("2")) {
                            currentMember.setName(userName + " (mod)");
                        }
                        if (type.equals("0")) {
                            currentMember.setName(userName);
                        }


                        currentMember.setPrivacy(dp);
                        currentMember.setOwnerId(points);
                        currentMember.setMemberCount("null");
                        members.add(currentMember);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }

    }


    /**
     * Reads mem.row.count from each element of a and writes it as "N members", so a count of 42
     * shows as "42 members". When the array has several elements, the last one's count is the one
     * left on screen.
     */
    private void updateMemberCount(JSONObject speciments) {
        try {

            JSONArray arr = speciments.optJSONArray("a");

            if (arr != null) {
                if (arr.length() > 0) {

                    //get label and current count
                    for (int i = 0; i < arr.length(); i++) {
                        currentMember = new GroupDataFeedItems();
                        JSONObject member = arr.getJSONObject(i);
                        JSONObject memObj = member.getJSONObject("mem");
                        JSONObject rowMem = memObj.getJSONObject("row");
                        String count = rowMem.getString("count");
                        memberCountText.setText(count + " members");
                    }
                }
            }


        } catch (JSONException e) {
            e.getCause();
        }

    }

    /**
     * Uses the same parsing and field mapping as appendMembers, but the results replace what was
     * shown. The clear and notify run before parsing, so a reply with no a array leaves the list
     * empty.
     */
    private void replaceMembers(JSONObject speciments) {
        members.clear();
        memberAdapter.notifyDataSetChanged();
        try {

            JSONArray arr = speciments.optJSONArray("a");

            if (arr != null) {
                if (arr.length() > 0) {

                    for (int i = 0; i < arr.length(); i++) {
                        currentMember = new GroupDataFeedItems();
                        JSONObject member = arr.getJSONObject(i);
                        //get user_info
                        JSONObject userObj = member.getJSONObject("user_info");
                        JSONObject row = userObj.getJSONObject("row");
                        String userName = row.getString("uname");
                        String dp = row.getString("dp");
                        String desc = row.getString("desc");
                        String profileId = row.getString("id");
                        String photo = row.getString("cover");
                        String veri = row.getString("veri");


                        currentMember.setTotalPages(Integer.parseInt(profileId));
                        currentMember.setTimezone(groupId);
                        currentMember.setBannerUrl(profileId);
                        currentMember.setSummary(veri);
                        currentMember.setDp(photo);
                        currentMember.setTagline(groupAda);
                        currentMember.setGid(groupType);

                        String points = row.getString("points");
                        currentMember.setDesc(desc);

                        //get coll
                        JSONObject collObj = member.getJSONObject("coll");
                        JSONObject rowColl = collObj.getJSONObject("row");
                        String count = rowColl.getString("count");
                        currentMember.setLastUpdated(count);


                        //get memObj
                        JSONObject memObj = member.getJSONObject("mem");
                        JSONObject rowMem = memObj.getJSONObject("row");
                        String type = rowMem.getString("type");
                        String admin = rowMem.getString("user");

                        currentMember.setAdmin(admin);
                        currentMember.setSubject("121");


                        currentMember.setTypeAlt(type);


                        currentMember.setRank(type);


                        if (type.equals("1")) {
                            currentMember.setName(userName + " (admin)");
                        }

                        if (type.equals("2")) {
                            currentMember.setName(userName + " (mod)");
                        }
                        if (type.equals("0")) {
                            currentMember.setName(userName);
                        }


                        currentMember.setPrivacy(dp);
                        currentMember.setOwnerId(points);
                        currentMember.setMemberCount("null");
                        members.add(currentMember);
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }


        } catch (JSONException e) {
            e.getCause();
        }
    }


    /**
     * Inflates the search menu and styles the SearchView's internal text, icon and close views,
     * found by their appcompat ids; the icons follow isDarkMode. The count label is hidden while
     * the search field is open and shown again when it closes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_light, menu);
        MenuItem searchItem = menu.findItem(R.id.searchMember);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        searchText.setTextColor(getResources().getColor(R.color.black));
        searchText.setHintTextColor(Color.parseColor("#B0BEC5"));
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        if (isDarkMode) {
            searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_search_24_dark));
            closeButton.setImageResource(R.drawable.ic_baseline_close_24_dark);
        } else {
            searchIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_search_24));
            closeButton.setImageResource(R.drawable.ic_baseline_close_24);
        }


        searchView.setOnSearchClickListener(v -> memberCountText.setVisibility(View.GONE));
        // Returning false lets SearchView run its default close handling after the label is
        // restored.
        searchView.setOnCloseListener(() -> {
            memberCountText.setVisibility(View.VISIBLE);
            return false;
        });


        if (isDarkMode) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // mutate gives this item its own drawable state, so the white tint does not
                    // change the same icon wherever else it is used.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Bumping the generation first makes every search still in flight from earlier
                // text obsolete.
                searchGeneration++;
                // Each space-separated word triggers its own search, and each pass clears the list
                // first. For "ab cd", requests go out for "ab" and for "cd". Both share the new
                // generation, so the list ends up holding whichever reply arrives last.
                String[] arrSplit = newText.split(" ");
                for (int i = 0; i < arrSplit.length; i++) {
                    members.clear();
                    memberAdapter.notifyDataSetChanged();
                    searchMembers(arrSplit[i]);
                    // isLoading is set so scrolling through search results requests no member
                    // pages. nextPage is reset to 2 for when normal paging resumes.
                    isLoading = true;
                    nextPage = 2;
                }
                // For empty text, "".split(" ") gives one empty word, and onSearchResponse ignores
                // the reply to its search. The full list is therefore rebuilt here from page 1.
                if (newText.length() == 0) {
                    members.clear();
                    memberAdapter.notifyDataSetChanged();
                    loadMembers(1);
                    nextPage = 2;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only drops focus, since results already follow each text change.
                // Returning false keeps SearchView's default submit action.
                searchView.clearFocus();
                return false;

            }
        });

        return true;
    }


    /**
     * Up closes the activity. The info item opens the roles dialog and then also passes the item
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.chatMembersInfo) {
            showChatMembersInfo();
        }


        return super.onOptionsItemSelected(item);
    }

}
