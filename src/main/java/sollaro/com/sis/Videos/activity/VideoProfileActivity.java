/*
 * Shows another user's profile: header details, a follow button, a badge panel, a tabbed content
 * pager, a follower list sheet, and block and report actions. onCreate sets the layout, then
 * initViews reads the intent extras and shared preferences and starts the follow-status and
 * profile requests. Those requests go through ViewModels, and their LiveData callbacks fill the
 * header views. Tapping the follower count opens a bottom sheet whose list is filled page by page
 * by loadVideoFeed and parseVideoFeed, with nextPage and isLoading shared between the scroll
 * listener and the response handlers. The leaderboard flag fields are written by bindProfile and
 * read when the badge icon is tapped.
 */
package sollaro.com.sis.Videos.activity;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.ads.nativetemplates.TemplateViewForSmallAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.adapter.VideoFeedAdapter;
import sollaro.com.sis.Videos.adapter.VideoPagerAdapter;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * The activity is its own View.OnClickListener, so the badge icon, the badge panel and the share
 * button all go through the one switch in onClick.
 */
public class VideoProfileActivity extends AppCompatActivity implements View.OnClickListener {

    AppBarLayout appBarLayout;
    /**
     * Holds the raw "following" string from the last follow-status response; "0" means the viewer
     * does not follow this profile, and any other value is treated as following.
     */
    private String followingState;
    /**
     * Id of the profile being shown, taken from the "userId" extra and sent as "uname" in the
     * profile, follow, feed, block and report requests.
     */
    private String profileUserId;
    /**
     * The signed-in user's id from shared preferences, sent as "by" in follow requests and as
     * "uname" in block and report requests.
     */
    private String selfUserId;
    private ProgressDialog progressDialog;
    private MaterialCardView followButton, badgePanel;
    private ImageView avatarImage, shareButton, followIcon, badgeIcon, topCommentedBadge, topSharedBadge, topVotedBadge, topMemerBadge;
    /**
     * viewerUserId comes from the "currentUserId" extra and is sent as "e" with the profile
     * request. reportReason is written by the report sheet's radio listener and read by its send
     * button.
     */
    private String viewerUserId, reportReason;
    private String displayPicture;
    private String descriptionText;
    private String pointsText;
    private String coverUrl;
    private String valueText;
    private String countText;
    private String followerCount;
    private String bio;
    /**
     * Prefix from shared preferences that is joined with the relative cover and avatar paths
     * returned by the profile response.
     */
    private String imageBaseUrl;
    /**
     * Set only from the "userName" extra. Follow toasts and the share link use it, not the name
     * returned by the server.
     */
    private String userName;
    private TemplateViewForSmallAds adView;
    private TextViewWithImages usernameView;
    private TextView displayNameView, pointsView, collectionCountView, bioView, followerCountView, followLabel;
    private ImageView coverImage;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager contentPager;
    /**
     * isLoading blocks the scroll listener from asking for another follower page while one is in
     * flight. isPremiumUser decides whether menu icons are tinted.
     */
    private boolean isLoading, isPremiumUser;
    /**
     * Page 1 of the follower list is requested when the sheet opens, so scrolling starts from page
     * 2. Each opening of the sheet resets this counter and calls loadVideoFeed(1) directly.
     */
    private int nextPage = 2;
    /**
     * Backing list for the follower sheet's adapter. Both this list and videoListAdapter are
     * replaced each time the sheet opens, so parseVideoFeed always appends to the most recent
     * sheet.
     */
    private List<VideoDataFeedItem> videoItems;
    private VideoFeedAdapter videoListAdapter;
    /**
     * Each flag is 0 or 1. bindProfile sets a flag to 1 when the matching leaderboard flag is "1",
     * and onClick reads them to show the single badges. No shown code sets them back to 0.
     */
    private int topMemerFlag = 0, topVotedFlag = 0, topCommentedFlag = 0, topSharedFlag = 0;

    /**
     * Every tap on the follow button sends the same request; the server's reply ("1" or "2") tells
     * handleFollowResult which state the button should show.
     */
    private void setupFollowButton() {
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFollow(profileUserId);
            }
        });
    }

    //Method to initialize UI views
    private void initViews() {
        // The bio from shared preferences is only an initial value; bindProfile replaces it with
        // the server's description once the profile arrives.
        bio = CustomStringEscapeUtils.unescape(ISharedPreferenceUtil.getInstance().getString("description"));
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        selfUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        isPremiumUser = MemeKernel.getInstance().isPremiumUser();

        appBarLayout = findViewById(R.id.appbar);
        followButton = findViewById(R.id.follow);
        avatarImage = findViewById(R.id.avatar);
        displayNameView = findViewById(R.id.name);
        usernameView = findViewById(R.id.username);
        pointsView = findViewById(R.id.points);
        collectionCountView = findViewById(R.id.collection);
        bioView = findViewById(R.id.user_bio);
        followerCountView = findViewById(R.id.followerCount);
        coverImage = findViewById(R.id.coverImage);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        contentPager = findViewById(R.id.viewPager);
        adView = findViewById(R.id.admob_ad);
        followLabel = findViewById(R.id.follow_btn);
        followIcon = findViewById(R.id.ic_followed_person);

        badgeIcon = findViewById(R.id.badges);
        badgeIcon.setOnClickListener(this::onClick);
        shareButton = findViewById(R.id.share_receipt);
        shareButton.setOnClickListener(this::onClick);

        topCommentedBadge = findViewById(R.id.top_commented);
        topSharedBadge = findViewById(R.id.top_shared);
        topVotedBadge = findViewById(R.id.top_voted);
        topMemerBadge = findViewById(R.id.top_memer);
        badgePanel = findViewById(R.id.badge_panel);

        // Turns on CHANGING animations so the panel resizes smoothly when individual badges inside
        // it become visible.
        badgePanel.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        badgePanel.setOnClickListener(this::onClick);

        // When ads are off, the ad view is set to GONE so it takes no space in the layout.
        if (AdsCheckListUtil.showAds) {
            AdsCheckListUtil.loadNativeAd(this, adView, AdsCheckListUtil.nativeAdId);
        } else {
            adView.setVisibility(View.GONE);
        }
        Bundle bundleExtras = getIntent().getExtras();
        // The ProgressDialog is themed through a ContextThemeWrapper so it uses the app's alert
        // style instead of the activity theme.
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this,
                R.style.AlertDialogTravel));
        if (bundleExtras != null) {
            profileUserId = bundleExtras.getString("userId");
            viewerUserId = bundleExtras.getString("currentUserId");
            displayPicture = bundleExtras.getString("dp");
            descriptionText = bundleExtras.getString("description");
            pointsText = bundleExtras.getString("points");
            coverUrl = bundleExtras.getString("cover");
            valueText = bundleExtras.getString("value");
            countText = bundleExtras.getString("count");
            try {
                if (!StringUtils.isEmpty(countText)) {
                    if (countText.equals("0")) {
                        countText = "   0";
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }

            userName = bundleExtras.getString("userName");
            // The "userId" extra must be a decimal integer string, because it is parsed to an int
            // before the follow-status request is built.
            loadFollowStatus(Integer.parseInt(profileUserId));
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isPremiumUser) {
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }

        }
        // Enables the up arrow. onOptionsItemSelected handles it as android.R.id.home by finishing
        // the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each tab uses the same custom layout, with only its icon background selector changed.
        // Tab order is fixed because the pager adapter maps positions to pages and the app bar
        // logic below singles out position 1.
        View reelsTab = getLayoutInflater().inflate(R.layout.video_custom_tab, null);
        reelsTab.findViewById(R.id.icon).setBackgroundResource((R.drawable.tab_reels_selector));
        tabLayout.addTab(tabLayout.newTab().setCustomView(reelsTab));
        View collectionTab = getLayoutInflater().inflate(R.layout.video_custom_tab, null);
        collectionTab.findViewById(R.id.icon).setBackgroundResource((R.drawable.tab_collection_selector));
        tabLayout.addTab(tabLayout.newTab().setCustomView(collectionTab));
        View receivedCollectionTab = getLayoutInflater().inflate(R.layout.video_custom_tab, null);
        receivedCollectionTab.findViewById(R.id.icon).setBackgroundResource((R.drawable.tab_received_collection_selector));

        tabLayout.addTab(tabLayout.newTab().setCustomView(receivedCollectionTab));
        // A fourth tab is added only when the stored "status" int is 1, so the pager adapter is
        // built with a tab count of 3 or 4.
        if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
            View myCollectionsTab = getLayoutInflater().inflate(R.layout.video_custom_tab, null);
            myCollectionsTab.findViewById(R.id.icon).setBackgroundResource((R.drawable.tab_personal_collection_selector));

            tabLayout.addTab(tabLayout.newTab().setCustomView(myCollectionsTab));
        }
        // The adapter is created after all tabs are added, because it takes its page count from
        // tabLayout.getTabCount().
        final VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        adapter.notifyDataSetChanged();
        contentPager.setAdapter(adapter);

        // Pager swipes move the selected tab, and the listener below moves the pager when a tab is
        // tapped, which keeps the two in step in both directions.
        contentPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                // Selecting the tab at position 1 collapses the app bar with animation; every
                // other tab expands it.
                appBarLayout.setExpanded(tabPosition != 1, true);
                contentPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The profile header is always requested as page 1; no other page of the profile is loaded
        // here.
        loadUserProfile(1);
        setupListeners();
    }

    //Method to setup required click listeners
    private void setupListeners() {
        setupCommentsClick();
        setupFollowButton();
    }

    //Method to load the follow status and follower count of a user from server
    public void loadFollowStatus(int userId) {
        // Request keys: "uname" is the viewed user, "by" is the signed-in user, "a" is fixed at
        // "1", and "token" is the session token.
        Map<String, String> map = new HashMap<>();
        map.put("uname", String.valueOf(userId));
        map.put("by", selfUserId);
        map.put("a", "1");
        map.put("token", MemeKernel.getInstance().getToken());

        // ViewModelProvider(this) returns the same UserProfileViewModel for the life of this
        // activity. The observer is tied to the activity's lifecycle, so it stops receiving once
        // the activity is destroyed.
        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchFollowCounts(map).observe(this, response -> {
            if (response != null) {
                handleFollowStatus(response);
            }
        });
    }

    //Method to handle follow status response
    private void handleFollowStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            parseFollowStatus(jsonObject);
        }
    }

    //Method to parse follow status response
    private void parseFollowStatus(JSONObject jsonObject) {
        try {
            // Expected shape:
            // {"a":[{"fc":{"row":{"co":count}},"fc1":{"row":{"following":flag}}}]}. When "a" holds
            // several entries, the last one decides what the views show.
            JSONArray jsonArray = jsonObject.optJSONArray("a");
            //noinspection ConstantConditions
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject groupJsonObject = jsonArray.getJSONObject(i);
                    JSONObject jsObject = groupJsonObject.getJSONObject("fc");
                    JSONObject jsonObjectFc = jsObject.getJSONObject("row");
                    followerCount = jsonObjectFc.getString("co");
                    JSONObject jsObjectFc1 = groupJsonObject.getJSONObject("fc1");
                    JSONObject jsonObjectFc1 = jsObjectFc1.getJSONObject("row");
                    followingState = jsonObjectFc1.getString("following");
                    // The "Follow" branch does not set the label colour, so the label keeps
                    // whatever colour it had before this call.
                    if (followingState.equals("0")) {
                        followLabel.setText("Follow");
                        followIcon.setVisibility(View.GONE);
                        followButton.setBackgroundResource(R.drawable.rectangle_border);
                    } else {
                        followLabel.setText("Unfollow");
                        followIcon.setVisibility(View.VISIBLE);
                        followLabel.setTextColor(getResources().getColor(R.color.black));
                        followButton.setBackgroundResource(R.drawable.rectangle_border_purple);
                    }
                    // The follower count string is parsed as a long and shortened with
                    // formatCount; for example "1500" shows as "1.5k".
                    followerCountView.setText(formatCount(Long.parseLong("" + followerCount)));
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    //Method to update the follow button after a follow or unfollow request
    private void handleFollowResult(String userId, String jsonObject) {
        if (jsonObject != null) {
            // The follow status is fetched again first. The local changes below show at once, and
            // parseFollowStatus overwrites the label, icon and border when that fresh status
            // arrives.
            loadFollowStatus(Integer.parseInt(userId));
            // A reply of "2" means the user is now unfollowed and "1" means now following; any
            // other reply text is shown to the user unchanged as a toast.
            if (jsonObject.equals("2")) {
                Toast.makeText(this, "Unfollowed " + userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.GONE);
                followLabel.setTextColor(Color.parseColor("#ffffff"));
                followButton.setBackgroundResource(R.drawable.rectangle_border);
            } else if (jsonObject.equals("1")) {
                Toast.makeText(this, "You're now following " + userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.rectangle_border_purple);
            } else {
                Toast.makeText(this, jsonObject, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Method to send a follow or unfollow request to server
    private void requestFollow(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("by", selfUserId);
        map.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(this);
        UserProfileViewModel userProfileViewModel = provider.get(UserProfileViewModel.class);
        userProfileViewModel.followUser(map).observe(this, response -> {
            if (response != null) {
                handleFollowResult(userId, response);
            }
        });
    }


    //Method to load user profile from server
    private void loadUserProfile(int page) {
        // Request keys: "uname" is the viewed profile, "e" is the viewer id from the extras, "a"
        // is fixed at "1", plus the page number and the session token.
        Map<String, String> map = new HashMap<>();
        map.put("uname", profileUserId);
        map.put("a", "1");
        map.put("e", viewerUserId);
        map.put("page", String.valueOf(page));
        map.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        UserProfileViewModel userProfileViewModel = provider.get(UserProfileViewModel.class);
        userProfileViewModel.fetchProfile(map).observe(this, response -> {
            if (response != null) {
                //binds user Profile with server response
                handleProfileResponse(response);
            }
        });
    }

    //Method to handle user profile response
    private void handleProfileResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            bindProfile(jsonObject);
        }
    }

    //Method to bind user profile with profile screen
    private void bindProfile(JSONObject jsonObject) {
        // Expected shape per entry: "user.row" with uname, dp, cover, desc, veri and points;
        // "coll.row.count"; and "leaderboard_flags" with four "0"/"1" strings.
        JSONArray profileEntries = jsonObject.optJSONArray("a");
        if (profileEntries != null && profileEntries.length() > 0) {
            try {
                for (int i = 0; i < profileEntries.length(); i++) {
                    JSONObject profileEntry = profileEntries.getJSONObject(i);
                    JSONObject user = profileEntry.getJSONObject("user");
                    JSONObject juser = user.getJSONObject("row");
                    // This local userName hides the field of the same name, so the field set from
                    // the intent extras is left unchanged.
                    String userName = juser.getString("uname");
                    String dpLink = juser.getString("dp");
                    String cover = juser.getString("cover");
                    String msg = juser.getString("desc");
                    String veri = juser.getString("veri");
                    String points = juser.getString("points");

                    // Cover and avatar paths are relative and are joined to imageBaseUrl. The
                    // avatar is circle-cropped by Glide before it is shown.
                    Glide.with(this).load(imageBaseUrl + cover).into(coverImage);
                    JSONObject collection = profileEntry.getJSONObject("coll");
                    JSONObject collectionRow = collection.getJSONObject("row");
                    String count = collectionRow.getString("count");

                    RequestBuilder<Drawable> req = Glide.with(this)
                            .load(imageBaseUrl + dpLink)
                            .transform(new CircleCrop());
                    req.into(avatarImage);
                    JSONObject leaderboard_flags = profileEntry.getJSONObject("leaderboard_flags");
                    String topCommented = leaderboard_flags.getString("top_commented");
                    String topShared = leaderboard_flags.getString("top_shared");
                    String topMemer = leaderboard_flags.getString("top_memer");
                    String topVoted = leaderboard_flags.getString("top_voted");
                    // Flags are checked in the order commented, shared, memer, voted, and each
                    // later match replaces the icon, using the combined drawable when an earlier
                    // flag is already set. For example, commented "1" and voted "1" ends on
                    // ic_top_voted_with_other_user. If no flag is "1", the icon's visibility is
                    // not touched here.
                    if (topCommented.equals("1")) {
                        badgeIcon.setVisibility(View.VISIBLE);
                        topCommentedFlag = 1;
                        badgeIcon.setImageResource(R.drawable.ic_top_commented_user);
                    }
                    if (topShared.equals("1")) {
                        if (topCommentedFlag == 1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topSharedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_shared_user_with_commented);
                        } else {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topSharedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_shared_user);
                        }
                    }
                    if (topMemer.equals("1")) {
                        if (topSharedFlag == 1 || topCommentedFlag == 1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topMemerFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_memer_with_others);
                        } else {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topMemerFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_memer_user);
                        }
                    }
                    if (topVoted.equals("1")) {
                        if (topSharedFlag == 1 || topCommentedFlag == 1 || topMemerFlag == 1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topVotedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_voted_with_other_user);
                        } else {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topVotedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_top_voted_user);
                        }
                    }
                    // Only JSONException is caught by this block, so points and count must be
                    // numeric strings for parseLong to succeed.
                    pointsView.setText(formatCount(Long.parseLong(points)));
                    collectionCountView.setText(formatCount(Long.parseLong(count)));
                    bio = CustomStringEscapeUtils.unescape(msg);
                    // \s also matches tabs and newlines, so any run of two or more whitespace
                    // characters becomes one space; "  hi   there " ends as "hi there" after the
                    // trim below.
                    bio = bio.replaceAll("\\s{2,}", " "); //collapse repeated whitespace
                    bio = bio.trim();
                    // veri "1" or "3" appends the verify image tag to the handle, "4" appends v2,
                    // "5" appends v3, and any other value shows the plain handle. The display name
                    // is the same in every case.
                    if (veri.equals("1") || veri.equals("3")) {
                        usernameView.setText("@" + userName + " [img src=verify/]");
                        displayNameView.setText("" + userName);
                    } else if (veri.equals("4")) {
                        usernameView.setText("@" + userName + " [img src=v2/]");
                        displayNameView.setText("" + userName);
                    } else if (veri.equals("5")) {
                        usernameView.setText("@" + userName + " [img src=v3/]");
                        displayNameView.setText("" + userName);
                    } else {
                        usernameView.setText("@" + userName);
                        displayNameView.setText("" + userName);
                    }


                    bioView.setText(bio);

                }
            } catch (JSONException e) {
                e.getCause();
            }
        }
    }

    //Method to show bottom sheet to load feed from server
    private void setupCommentsClick() {
        // Each tap builds a new sheet, list and adapter, resets paging to page 2, and loads page 1
        // right away.
        followerCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialog dialog = new BottomSheetDialog(VideoProfileActivity.this);
                View view = LayoutInflater.from(VideoProfileActivity.this).inflate(R.layout.video_fragment_main_dialog, null);
                dialog.setContentView(view);
                LinearLayoutManager linearLayout = new LinearLayoutManager(VideoProfileActivity.this);
                dialog.show();
                ImageView closeSheet = view.findViewById(R.id.close);

                RecyclerView recyclerView;
                videoItems = new ArrayList<>();
                recyclerView = view.findViewById(R.id.reel_recycler_view);
                recyclerView.setLayoutManager(linearLayout);
                videoListAdapter = new VideoFeedAdapter(VideoProfileActivity.this, videoItems);
                recyclerView.setAdapter(videoListAdapter);
                nextPage = 2;
                loadVideoFeed(1);
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // The parent is told not to intercept touches for the whole gesture and is
                        // released on ACTION_UP, so the list scrolls instead of dragging the
                        // sheet. Returning false lets the RecyclerView still handle the event.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // Allow ScrollView to intercept touch events.
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }
                });
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        int visibleItemsCount;
                        int firstVisibleItemsPosition;
                        int totalItemCount;

                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                        totalItemCount = linearLayoutManager.getItemCount();
                        // Despite its name, visibleItemsCount holds the position of the last
                        // visible item, not a count.
                        visibleItemsCount = linearLayoutManager.findLastVisibleItemPosition();

                        // Loads ahead when five or fewer rows are left below the last visible one.
                        // For example, with 20 items and last visible position 15, 15 + 5 >= 20
                        // triggers the next page.
                        boolean isOffsetReachedTotalCount = visibleItemsCount + 5 >= totalItemCount;

                        // No request is made while offline or while a page is still loading.
                        // isLoading is cleared in handleFeedPage, when parsing fails and when a
                        // page fails.
                        if (totalItemCount > 0 && isOffsetReachedTotalCount && CheckInternet.isConnected(VideoProfileActivity.this)) {
                            if (!isLoading) {
                                // The current nextPage is requested and then incremented, and
                                // isLoading is set so later scroll callbacks wait. loadVideoFeed's
                                // failure path puts nextPage back to the page that failed.
                                loadVideoFeed(nextPage);
                                nextPage++;
                                isLoading = true;
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * Counts under 1000 are returned as plain digits. Otherwise the exponent is the whole number
     * of thousands-powers, and the value is shown to one decimal with the matching suffix: 1500
     * gives exp 1 and "1.5k"; 2500000 gives exp 2 and "2.5M".
     */
    public static String formatCount(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    //Method to load video feed from server
    public void loadVideoFeed(int page) {
        Map<String, String> map = new HashMap<>();
        // Request keys: "a" is fixed at "1", "page" is the requested page, "uname" is the viewed
        // profile, and "token" is the session token.
        map.put("a", "1");
        map.put("page", String.valueOf(page));
        map.put("uname", profileUserId);
        map.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        // The follower list is fetched through ChangeNumberViewModel.fetchFriendList, not through
        // UserProfileViewModel.
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchFriendList(map).observe(this, response -> {
            if (response != null) {
                //binds feed with server response
                handleFeedPage(response);
            } else {
                // A failed page is asked for again on the next scroll.
                nextPage = page;
                isLoading = false;
            }
        });
    }

    //Method to handle feed response from server
    private void handleFeedPage(JSONObject jsonObject) {
        if (jsonObject != null) {
            parseVideoFeed(jsonObject);
            // The flag is cleared here for a non-null response. A null response is handled
            // earlier, in loadVideoFeed, which clears it too.
            isLoading = false;
        }
    }

    //Method to parse feed response from server
    private void parseVideoFeed(JSONObject object) {
        try {
            // Expected shape:
            // {"a":[{"user_info":{"row":{uname,dp,id,desc,veri,points}},"coll":{"row":{count}}}]}.
            JSONArray jsonArray = object.optJSONArray("a");
            //noinspection ConstantConditions
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    VideoDataFeedItem item = new VideoDataFeedItem();
                    JSONObject groupJsonObject = jsonArray.getJSONObject(i);
                    JSONObject userInfo = groupJsonObject.getJSONObject("user_info");
                    JSONObject rowJsonObject = userInfo.getJSONObject("row");
                    String uname = rowJsonObject.getString("uname");
                    String avatar = rowJsonObject.getString("dp");
                    String id = rowJsonObject.getString("id");
                    String description = rowJsonObject.getString("desc");
                    String verified = rowJsonObject.getString("veri");
                    String points = rowJsonObject.getString("points");
                    item.setVeri(verified);
                    item.setPoints(points);
                    item.setDescription(description);
                    item.setUserName(uname);
                    // The row's id is stored twice: parsed to an int as the video id and kept as a
                    // string as the user id. A non-numeric id ends parsing at that entry.
                    item.setVideoId(Integer.parseInt(id));
                    item.setAvatarUrl(avatar);
                    // The status text is set to the literal four-letter string "null", not to a
                    // Java null.
                    item.setStatusText("null");
                    item.setUserId(id);

                    JSONObject collJsonObject = groupJsonObject.getJSONObject("coll");
                    JSONObject row = collJsonObject.getJSONObject("row");
                    String count = row.getString("count");
                    item.setCount(count);
                    videoItems.add(item);
                    // The adapter is notified after each single append instead of once per page.
                    videoListAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.getCause();
            isLoading = false;
        }
    }

    //Method to setup block user response from server
    private void requestBlock(String userId) {
        Map<String, String> map = new HashMap<>();
        // For blocking, "uname" carries the signed-in user and "id" the user being blocked, the
        // reverse of the key use in the follow request.
        map.put("uname", selfUserId);
        map.put("id", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(this);
        UserProfileViewModel viewModel = provider.get(UserProfileViewModel.class);
        viewModel.blockUser(map).observe(this, data -> {
            if (data != null) {
                // The server's reply text is shown as is in a bottom-sheet alert.
                showAlert(data);
            }
        });
    }

    //Method to copy text to clipBoard
    private void copyToClipboard(Context context, String text) {
        // Below API 11 the older android.text ClipboardManager is used. From API 11 the text goes
        // in as a plain-text ClipData labelled "Copied Text".
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clipData);
        }
    }

    //Method to show toast message
    private void showToast(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    //Method to setup report user response from server
    private void requestReport(String userId, String reason) {
        Map<String, String> map = new HashMap<>();
        // Report keys: "uname" is the reporter, "mid" is the reported user, "desc" is the reason
        // text, and "type" is fixed at "2".
        map.put("uname", selfUserId);
        map.put("desc", reason);
        map.put("mid", userId);
        map.put("type", "2");
        map.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchReportUser(map).observe(this, loadWords -> {
            if (loadWords != null) {
                // The server's reply string is shown as a long toast; a null reply shows nothing.
                showToast(loadWords);
            }
        });
    }

    //Method to block the selected user
    private void blockUser(DialogInterface dialog, int position) {
        // The block request is sent before the menu sheet is dismissed. Its result shows later
        // through showAlert.
        requestBlock(profileUserId);
        dialog.dismiss();
    }

    //Method to show bottomSheet to report user
    private void showReportDialog(DialogInterface dialog, int position) {
        // The dialog passed in is the block/report menu sheet. It is dismissed at the end of this
        // method, after the report sheet has been shown.
        BottomSheetDialog dialogBox = new BottomSheetDialog(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.report_video_user_layout, null);
        dialogBox.setContentView(layoutView);
        dialogBox.show();

        RadioGroup options = layoutView.findViewById(R.id.report_options);
        Button send = layoutView.findViewById(R.id.send_report);
        EditText reasonDesc = layoutView.findViewById(R.id.desc_other);
        reasonDesc.setVisibility(View.GONE);
        // reportReason lives in a field and clearCheck does not reset it, so it still holds the
        // last reason chosen in any earlier opening of this sheet.
        options.clearCheck();
        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The three fixed reasons hide the free-text box. "Others" shows it, and the send
                // button then uses the typed text instead of the word "Others".
                switch (checkedId) {
                    case R.id.spam:
                        reportReason = "It's spam";
                        reasonDesc.setVisibility(View.GONE);
                        break;
                    case R.id.inappropriate:
                        reportReason = "Inappropriate for the feed";
                        reasonDesc.setVisibility(View.GONE);
                        break;
                    case R.id.fake:
                        reportReason = "Pretending to be me";
                        reasonDesc.setVisibility(View.GONE);
                        break;
                    case R.id.others:
                        reportReason = "Others";
                        reasonDesc.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        reasonDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same touch handling as the follower list: the parent may not intercept until the
                // finger lifts, so the text box can scroll inside the sheet.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a chosen reason and a connection. When offline, the no-internet
                // dialog is shown and the report sheet stays open so the user can retry.
                if (reportReason == null) {
                    Toast.makeText(VideoProfileActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!reportReason.equals("Others")) {
                    if (CheckInternet.isConnected(VideoProfileActivity.this)) {
                        requestReport(profileUserId + "", reportReason);
                        dialogBox.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetDialog(VideoProfileActivity.this);
                    }
                } else {
                    // The length is checked before trimming, so at least four characters including
                    // spaces pass; "    a" passes and is sent as "a".
                    if (reasonDesc.length() > 3) {
                        if (CheckInternet.isConnected(VideoProfileActivity.this)) {
                            requestReport(profileUserId + "", reasonDesc.getText().toString().trim());
                            dialogBox.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetDialog(VideoProfileActivity.this);
                        }
                    } else {
                        Toast.makeText(VideoProfileActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.dismiss();
    }

    //Method to show bottomSheet with Alert Message
    private void showAlert(String message) {
        if (message != null) {
            // CFAlertDialog is shown as a bottom sheet with a single OKAY button that only
            // dismisses it.
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view with
        // findViewById.
        setContentView(R.layout.activity_video_profile);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vis_fragment, menu);
        // For premium users each icon is mutated before tinting, so the colour filter applies to
        // this menu's copy and not to drawable state shared with other users of the same resource.
        if (isPremiumUser) {
            for (int i = 0; i < menu.size(); i++) {
                //tint each menu icon
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.colorPremiumIcon), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The report_user item opens a two-button sheet for blocking or reporting. It does not
        // return here, so the call still reaches super.onOptionsItemSelected.
        if (id == R.id.report_user) {
            new CFAlertDialog.Builder(this).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton("BLOCK USER", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        blockUser(dialog, which); //for blocking user
                    }).addButton("REPORT USER", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                // for reporting user
                showReportDialog(dialog, which);
            })
                    .show();
        }
        if (id == android.R.id.home) {
            // The up arrow finishes the activity instead of navigating through a parent activity.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Tapping the expanded panel collapses it back to the single badge icon, with an
            // automatic transition.
            case R.id.badge_panel:
                if (badgePanel.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgePanel, new AutoTransition());
                    badgeIcon.setVisibility(View.VISIBLE);
                    badgePanel.setVisibility(View.GONE);
                }

                break;
            case R.id.share_receipt:
                // The first character of the userName extra is dropped before the name is used in
                // the link and in the share text.
                String userNameLeader = userName.substring(1);

                String urlLeader = "http://profiles.example/" + userNameLeader;
                // The link is copied to the clipboard and also shared through a chooser.
                // FLAG_ACTIVITY_NEW_DOCUMENT lets the target open as its own recents entry.
                copyToClipboard(this, urlLeader);
                Toast.makeText(this, "Profile Link copied!", Toast.LENGTH_LONG).show();
                Intent intentLeader = new Intent(android.content.Intent.ACTION_SEND);
                intentLeader.setType("text/plain");
                intentLeader.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intentLeader.putExtra(Intent.EXTRA_SUBJECT, "MemeChat");

                intentLeader.putExtra(Intent.EXTRA_TEXT, "Check out " + userNameLeader + "'s meme collection on the MemeChat App " + urlLeader);
                startActivity(Intent.createChooser(intentLeader, "Share profile"));

                break;
            case R.id.badges:
                AttributionService.logEvent("Badges", null);
                // The badge icon is made INVISIBLE rather than GONE, so it keeps its space while
                // the panel is open. Only badges whose flags are 1 are shown, and nothing here
                // hides a badge again.
                if (badgeIcon.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgePanel, new AutoTransition());
                    badgePanel.setVisibility(View.VISIBLE);
                    badgeIcon.setVisibility(View.INVISIBLE);
                    if (topCommentedFlag == 1) {
                        topCommentedBadge.setVisibility(View.VISIBLE);
                    }
                    if (topVotedFlag == 1) {
                        topVotedBadge.setVisibility(View.VISIBLE);
                    }
                    if (topSharedFlag == 1) {
                        topSharedBadge.setVisibility(View.VISIBLE);
                    }
                    if (topMemerFlag == 1) {
                        topMemerBadge.setVisibility(View.VISIBLE);
                    }

                }


                break;
        }

    }
}
