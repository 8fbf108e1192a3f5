/*
 * Shows a user's profile screen: a header with cover, avatar, badged name, points, meme count,
 * follower count and bio, three icon tabs over a pager, a follow button and a block option.
 * onCreate inflates the layout, and setupViews reads stored settings and the intent's extras,
 * starts the header and cover requests and wires the listeners. Each request builds a query map
 * carrying the session token, calls the activity-scoped UserProfileViewModel and observes the
 * LiveData it returns. A null reply shows a generic error toast; otherwise a parse method fills
 * the views. Tapping the follower count opens a bottom sheet list that loads page by page as it
 * scrolls, with feedItems, nextPage and loadingMore shared between the scroll listener and the
 * reply handler.
 */
package sollaro.com.sis.UserProfile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.feed.adapter.TextFeedAdapter;
import sollaro.com.sis.feed.adapter.UserProfileTabPagerAdapter;

public class UserProfileActivity extends AppCompatActivity {
    private AppCompatButton followButton;
    private Toolbar toolbar;
    private ImageView coverView, avatarView;
    private ProgressDialog dialog;
    /**
     * Profile values come from the launching intent's extras, plus stored settings such as the
     * logged-in user id and the image address prefixes read in setupViews.
     */
    private String userName,  currentUserId, followingState, verify, count, userId, imgLink,
            dpLink, loggedInUser, points, avatarPath, followerCount, profileDescription, description,cover;
    private TextView bioView, pointsView, memesView, followersView, nameTextView ;
    private TextViewWithImages nameView;
    /**
     * loadingMore is true from the moment a further page is requested until its reply arrives, so
     * scrolling asks for at most one page at a time.
     */
    private boolean darkMode,loadingMore;
    private TextFeedAdapter feedAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Backs the follower sheet's adapter and is replaced with a new list each time the sheet
     * opens; loadFeed relies on that to drop replies meant for an older sheet.
     */
    private List<ProfileSectionDataFeedItem> feedItems;
    /**
     * Page 1 is requested when the sheet opens, so scrolling starts from page 2.
     */
    private int nextPage = 2;
    /**
     * Sends a block request for chatUserId on behalf of the logged-in user, then shows the
     * server's reply text, or the error toast if the reply is null.
     */
    private void fetchProfile(String chatUserId) {

        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", loggedInUser);
        queryMap.put("id", chatUserId);
        queryMap.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel viewModel =
                new ViewModelProvider(this).get(UserProfileViewModel.class);
        // The activity is the lifecycle owner, so the observer is removed when the activity is
        // destroyed.
        viewModel.blockUser(queryMap).observe(this, this::showMessage);
    }

    /**
     * Unlike the block request, here "uname" is the user being followed and "by" is the logged-in
     * user; onFollowResult reads the reply to tell whether the click followed or unfollowed.
     */
    private void toggleFollow(String followedUserId) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", followedUserId);
        queryMap.put("by", loggedInUser);
        queryMap.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel =
                new ViewModelProvider(UserProfileActivity.this).get(UserProfileViewModel.class);
        viewModel.followUser(queryMap).observe(this, this::onFollowResult);
    }

    private void setupFollowButton(){
        // Each click sends the same toggle request for this profile's userId, and the server's
        // reply, not the button text, decides whether it follows or unfollows.
        followButton.setOnClickListener(view -> {
            String followText = followButton.getText().toString();
            String[] followWord = followText.split(" ", 2);
            String followedUserId = userId;
            toggleFollow(followedUserId);
        });

    }
    /**
     * Must run after setContentView, since it looks up every view; it loads the header only when
     * the intent has extras, because userId comes from them.
     */
    private void setupViews(){
        darkMode = MemeKernel.getInstance().isDarkMode();
        loggedInUser = ISharedPreferenceUtil.getInstance().getString("userID") ;
        imgLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        description = CustomStringEscapeUtils.unescape(ISharedPreferenceUtil.getInstance().getString("description"));
        followButton = findViewById(R.id.follow_button);
        avatarView = findViewById(R.id.avatar_view);
        nameTextView = findViewById(R.id.profile_section_name);
        nameView = findViewById(R.id.name_view);
        followersView = findViewById(R.id.profile_followers);
        bioView = findViewById(R.id.bio_view);
        memesView = findViewById(R.id.profile_memes);
        pointsView = findViewById(R.id.profile_points);
        coverView = findViewById(R.id.cover_view);
        toolbar = findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        dialog = new ProgressDialog(new ContextThemeWrapper(getApplicationContext(), R.style.AppCompatAlertDialogStyle));
        if (extras != null) {
            userId = extras.getString("userId");
            currentUserId = extras.getString("currentUserId");
            avatarPath = extras.getString("dp");
            profileDescription = extras.getString("description");
            points = extras.getString("points");
            cover = extras.getString("cover");
            verify = extras.getString("verify");
            count = extras.getString("count");
            userName  = extras.getString("userName");
            try {
                if (!StringUtils.isEmpty(count)) {
                    // Only an exact "0" is changed, to three spaces before the zero; null, empty
                    // and other counts are kept as they are.
                    if (count.equals("0")) count = "   " +"0" ;
                }
            } catch (Exception e) {
                e.getCause();
            }

            loadHeader(userId);

        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (darkMode) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }
        }

        // The toolbar became the action bar above, and the up arrow shown here is handled as the
        // home item in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);

        // The three tabs share one layout and differ only in their icon, and the pager adapter is
        // given the resulting tab count of three.
        View tabHomeView = getLayoutInflater().inflate(R.layout.custom_profile_tab, null);
        tabHomeView.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_view_grid);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabHomeView));

        View tabMovieView = getLayoutInflater().inflate(R.layout.custom_profile_tab, null);
        tabMovieView.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_list);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabMovieView));

        View tabSeriesView = getLayoutInflater().inflate(R.layout.custom_profile_tab, null);
        tabSeriesView.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_view_array);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabSeriesView));

        viewPager = findViewById(R.id.profile_viewpager);
        UserProfileTabPagerAdapter userProfileTabPagerAdapter = new UserProfileTabPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount());
        userProfileTabPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(userProfileTabPagerAdapter);
        // Pager and tabs are kept in step both ways: a swipe selects the tab through this
        // listener, and a tab tap moves the pager in onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Requests the user's cover, avatar, points, meme count and bio, which parseCover applies.
        loadTabPage(1);
        setupListeners();
    }

    // Results

    private void showMessage(String message){
        // A null message means the request failed, so it gets the generic error toast instead of a
        // dialog.
        if(message!=null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) ->
                            {dialog.dismiss();})
                    .show();}
        else showError();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        setupViews();
    }
    /**
     * A null result shows the error toast. Any other result first reloads the header so the
     * follower count and follow label catch up; then "2" styles the button as unfollowed, "1"
     * styles it as following, and any other text is shown as a toast.
     */
    private void onFollowResult(String result){
        if(result==null)showError();
        else{
            loadHeader(userId);
            if (result.equals("2")) {
                Toast.makeText(UserProfileActivity.this, "Unfollowed " + userName, Toast.LENGTH_LONG).show();
                followButton.setTextColor(Color.parseColor("#424242"));
                followButton.setBackgroundResource(R.drawable.follow_background_white);
            } else if (result.equals("1")) {
                Toast.makeText(UserProfileActivity.this, "You're now following " + userName, Toast.LENGTH_LONG).show();
                followButton.setTextColor(Color.parseColor("#ffffff"));
                followButton.setBackgroundResource(R.drawable.follow_background);
            } else {
                Toast.makeText(UserProfileActivity.this, result, Toast.LENGTH_LONG).show();
            }
        }
    }
    private void handleFeedResponse(JSONObject response){
        // Cleared before the null check, so a failed page does not block later scroll loads.
        loadingMore = false;
        if(response==null)showError();
        else{parseFeed(response);}

    }
    private void handleHeaderResponse(JSONObject response){
        if(response==null)showError();
        else{parseHeader(response);}

    }
    private void handleCoverResponse(JSONObject response){
        if(response==null)showError();
        else{parseCover(response);}


    }
    //commands
    private void blockUser(DialogInterface dialog, int which){
        fetchProfile(userId);
        dialog.dismiss();
    }



    private void loadTabPage(int page){
        // Sends the page and the "currentUserId" extra as "e" along with the profile user; unlike
        // the other requests, its reply goes to handleCoverResponse.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", userId);
        queryMap.put("a", "1");
        queryMap.put("e", currentUserId);
        queryMap.put("page", String.valueOf(page));
        queryMap.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel =
                new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchProfile(queryMap).observe(this, this::handleCoverResponse);

    }
    private void setupListeners(){
        setupFeedSheet();
        setupFollowButton();
    }

    // parsing
    private void parseFeed(JSONObject response){
        try {
            // A missing or empty "a" array adds nothing. Each entry needs user_info.row and
            // coll.row, and the first entry that lacks a key or has a non-numeric id stops the
            // loop; items added before it stay in the list.
            JSONArray postArray = response.optJSONArray("a");
            if (postArray != null) {
                if (postArray.length() > 0){
                    for (int i = 0; i < postArray.length(); i++) {
                        ProfileSectionDataFeedItem profilePostDataModel = new ProfileSectionDataFeedItem();
                        JSONObject entry = postArray.getJSONObject(i);
                        JSONObject userInfo = entry.getJSONObject("user_info");
                        JSONObject row = userInfo.getJSONObject("row");
                        String username = row.getString("uname");
                        String dp = row.getString("dp");
                        String adminid = row.getString("id");
                        String desc = row.getString("desc");
                        String veri = row.getString("veri");
                        profilePostDataModel.setPoints(row.getString("points"));
                        profilePostDataModel.setDescription(desc);
                        profilePostDataModel.setUserName(username);
                        profilePostDataModel.setId(Integer.parseInt(adminid));
                        profilePostDataModel.setDp(dp);
                        // Items built here carry the literal text "null" as their cover rather
                        // than a null reference.
                        profilePostDataModel.setCover("null");
                        profilePostDataModel.setUserId(adminid);
                        profilePostDataModel.setVerify(veri);
                        JSONObject collab = entry.getJSONObject("coll");
                        JSONObject collabrow = collab.getJSONObject("row");
                        String count = collabrow.getString("count");
                        profilePostDataModel.setCount(count);
                        feedItems.add(profilePostDataModel);
                        // The adapter is notified after each item, so the list redraws once per
                        // entry.
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
            // On success loadingMore is reset by handleFeedResponse before parsing.
            loadingMore = false;

        }
    }
    private void parseHeader(JSONObject response){
        try {
               // Every entry rewrites the follower count and follow label, so with several entries
               // the last one wins.
               JSONArray headerArray = response.optJSONArray("a");
            if(headerArray!=null){
                if(headerArray.length()>0){
                    for(int i = 0; i<headerArray.length(); ++i){
                        JSONObject entry = headerArray.getJSONObject(i);
                        JSONObject followers = entry.getJSONObject("fc");
                        JSONObject followersrow = followers.getJSONObject("row");
                        followerCount = followersrow.getString("co");

                        JSONObject following = entry.getJSONObject("fc1");
                        JSONObject followingrow = following.getJSONObject("row");
                        followingState = followingrow.getString("following");
                        // "0" changes only the text, so the colours stay whatever the last follow
                        // result or an earlier header set.
                        if (followingState.equals("0")) {
                            followButton.setText("Follow");
                        } else {
                            followButton.setText("Following");
                            followButton.setTextColor(Color.parseColor("#ffffff"));
                            followButton.setBackgroundResource(R.drawable.follow_background);
                        }
                        // The count passes through formatCount, so 1500 followers show as 1.5k.
                        followersView.setText(formatCount(Long.parseLong(followerCount+"")));
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }
    private void parseCover(JSONObject response){
        try {
            // Each entry fills the header from user.row and coll.row; both images load from the
            // "dplink" prefix plus the stored file name, with the avatar cropped to a circle.
            JSONArray userArray = response.optJSONArray("a");
            if(userArray!=null){
                if(userArray.length()>0){
                    for(int i = 0; i<userArray.length(); ++i){
                        JSONObject entry = userArray.getJSONObject(i);
                        JSONObject user = entry.getJSONObject("user");
                        JSONObject row = user.getJSONObject("row");
                        String id = row.getString("uname");
                        String dp = row.getString("dp");
                        String cover = row.getString("cover");
                        String desc = row.getString("desc");
                        String verify = row.getString("veri");
                        String points = row.getString("points");
                        Glide.with(this).load(dpLink + cover).into(coverView);
                        JSONObject collab = entry.getJSONObject("coll");
                        JSONObject collabrow = collab.getJSONObject("row");
                        String count = collabrow.getString("count");
                        Glide.with(this).load(dpLink + dp).transform(new CircleCrop()).into(avatarView);
                        pointsView.setText(formatCount(Long.parseLong(points)));
                        memesView.setText(formatCount(Long.parseLong(count)));
                        description = CustomStringEscapeUtils.unescape(desc);
                        // Runs of two or more whitespace characters become one space and the ends
                        // are trimmed, so "hi   there " becomes "hi there".
                        description = description.replaceAll("\\s{2,}", " ").trim();
                        // A verify value of "1" or "3" appends the verify image tag after the
                        // @name, "4" appends the v2 tag and "5" the v3 tag, while any other value
                        // shows the @name alone; the plain name view gets the id without the @ in
                        // every case.
                        if ((verify.equals("1")) || (verify.equals("3"))) {
                            String endname = "@" + id + " [img src=verify/]";
                            nameView.setText(endname);
                            nameTextView.setText(id);
                        } else if (verify.equals("4")) {
                            String endname = "@" + id + " [img src=v2/]";
                            nameView.setText(endname);
                            nameTextView.setText(id);
                        } else if (verify.equals("5")) {
                            String endname = "@" + id + " [img src=v3/]";
                            nameView.setText(endname);
                            nameTextView.setText(id);
                        } else {
                            String endname = "@" + id;
                            nameView.setText(endname);
                            nameTextView.setText(id);

                        }

                        bioView.setText(description);


                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }
    private void showError(){Toast.makeText(getApplicationContext(), "Something went wrong, try again.", Toast.LENGTH_SHORT).show();}
    /**
     * Each tap on the follower count builds a fresh sheet, list and adapter and starts again from
     * page 1, resetting nextPage and loadingMore so scrolling continues from page 2.
     */
    private void setupFeedSheet(){
        followersView.setOnClickListener(view -> {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(UserProfileActivity.this);
            View sheetView = LayoutInflater.from(UserProfileActivity.this).inflate(R.layout.feed_item_layout, null);
            bottomSheetDialog.setContentView(sheetView);
            bottomSheetDialog.show();
            LinearLayoutManager sheetLayoutManager = new LinearLayoutManager(UserProfileActivity.this);
            feedItems = new ArrayList<>();
            nextPage = 2;
            loadingMore = false;
            RecyclerView mRecyclerView = (RecyclerView)sheetView.findViewById(R.id.home_post_rv);
            mRecyclerView.setLayoutManager(sheetLayoutManager);
            feedAdapter = new TextFeedAdapter(UserProfileActivity.this, feedItems);
            mRecyclerView.setAdapter(feedAdapter);
            loadFeed(userId+"",1);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Loads the next page when the last visible row is within five of the end:
                    // with 20 rows and row 15 visible, 15 + 5 >= 20, so page nextPage is
                    // requested.
                    int threshold = 5;
                    LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    boolean isAtThreshold = (lastVisibleItem + threshold >= totalItemCount);
                    // The list must be non-empty, so nothing more is asked for until page 1 has
                    // arrived; the device must also be online with no page already in flight.
                    if (totalItemCount > 0 && isAtThreshold && CheckInternet.isConnected(UserProfileActivity.this) && !loadingMore) {
                        loadFeed(userId+"",nextPage);
                        // nextPage moves on as soon as the request is sent, not when its reply
                        // returns.
                        UserProfileActivity.this.nextPage++;
                        loadingMore = true;
                    }
                }
            });
        });

    }
    /**
     * Counts below 1000 are returned as they are, so 999 stays "999". Larger counts use the power
     * of 1000 as the exponent: 1500 gives exp 1, 1.5 and "k", so "1.5k", and 2500000 gives exp 2,
     * so "2.5M". The decimal separator follows the default locale.
     */
    public static String formatCount(long count) {
        if(count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp-1));
    }

    //viewModel requests
    public void loadFeed(String userId, int page){
        // Asks for one page of the given user's follower list, and handleFeedResponse handles the
        // reply.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", userId);
        queryMap.put("page", String.valueOf(page));
        queryMap.put("a", "1");
        queryMap.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel =
                new ViewModelProvider(this).get(UserProfileViewModel.class);
        // Each load adds one more observer; a response is parsed and appended to feedItems only
        // while the sheet it was asked for is the current one.
        final List<ProfileSectionDataFeedItem> targetList = feedItems;
        viewModel.fetchFollowList(queryMap).observe(this, response -> {
            if (targetList == feedItems) handleFeedResponse(response);
        });

    }
    public void loadHeader(String userId){
        // Asks for the follower count and whether the logged-in user ("by") follows this profile;
        // parseHeader applies the reply to the follow button and the follower count.
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("uname", userId);
        queryMap.put("by",loggedInUser);
        queryMap.put("a", "1");
        queryMap.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel =
                new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchFollowCounts(queryMap).observe(this, this::handleHeaderResponse);

    }

    //overrides
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_user_profile, menu);

        // In dark mode every menu icon that has a drawable is tinted with the secondary text
        // colour.
        if (darkMode) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    // Mutate so the tint does not affect other users of this drawable
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.textColorSecondary), PorterDuff.Mode.SRC_ATOP);
                }

            }
        }
        return true;}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The report item opens a sheet whose BLOCK USER button sends the block request through
        // blockUser, and the method then falls through to super.
        if(id==R.id.action_report){
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton("BLOCK USER", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> blockUser(dialog,which))
                    .addButton("REPORT USER", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
        // Home is the toolbar's up arrow, and selecting it closes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
