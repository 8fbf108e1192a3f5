/*
 * Shows another user's profile screen, with header details, badges, a follow button, tabbed pages,
 * a followers list and an options menu. onCreate reads "userId" from the intent extras and fires
 * two independent requests through view models: follow counts and following state, and page 1 of
 * the profile. Each reply is observed as JSON and parsed straight into the views. Fields shared
 * across callbacks carry state between them: userId and current identify the two users, the four
 * badge flags link bindProfile to the badge toggle, and pg with isLoadingMore control paging in
 * the followers sheet. A follow tap sends a request and then reloads follow info, so the button
 * ends up matching what the server reports.
 */
package sollaro.com.sis.ProfileSection.activity;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.feed.adapter.UserProfileTabPagerAdapter;
import sollaro.com.sis.feed.adapter.TextFeedAdapter;

/**
 * Registered as the click listener for the badge card, the badge toggle and the avatar share view;
 * onClick tells them apart by view id.
 */
public class Prof_NotActivity extends AppCompatActivity implements View.OnClickListener {
    private ProgressDialog mProgressDialog;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * current is the signed-in user's id from preferences; it is sent as "by" in follow requests
     * and as "uname" when blocking. displayPictureLink is the prefix joined to the relative image
     * paths in profile replies. followingState holds the server's "following" value, where "0"
     * means not following.
     */
    private String current, description, displayPictureLink, imageLink, userName, userKey, profileUserName, followingState;

    private boolean dark;
    private TemplateViewForSmallAds adsView;
    /**
     * avatarImage shows the profile picture, while avatarImageView is the view whose click copies
     * and shares the profile link.
     */
    private ImageView coverImage, avatarImage,badgesToggle,commentedBadge,sharedBadge,votedBadge, memerBadge , avatarImageView;
    private MaterialCardView badgesCard, followButton;
    private TextView nameText, followersText, descriptionText, pointsText, collectionCountText,followText;
    private TextViewWithImages usernameText;
    private String followerCount;
    private TextFeedAdapter feedAdapter;
    private List<ProfileSectionDataFeedItem> feedItems;
    private boolean isLoadingMore;
    private String userId;
    /**
     * The four badge flags are only ever set to 1, by bindProfile, and then stay 1 for the life of
     * the activity; onClick reads them to decide which badge views to reveal.
     */
    private int commentedFlag=0;
    private int memerFlag=0;
    private int votedFlag=0;
    private int sharedFlag=0;
    private ImageView unfollowIcon;
    /**
     * Next followers page to request on scroll; it starts at 2 because opening the sheet requests
     * page 1 directly.
     */
    private int pg=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request has to come before setContentView, or the window rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_not);
        initViews();
    }
    @SuppressWarnings("ConstantConditions")
    private void initViews() {

        // These preference values are read once; later changes to them are not seen until the
        // activity is created again.
        dark = MemeKernel.getInstance().isDarkMode();
        current = ISharedPreferenceUtil.getInstance().getString("userID");
        displayPictureLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");

        //appBar
        appBar = findViewById(R.id.appBar);
        followButton = findViewById(R.id.followButton);
        avatarImage = findViewById(R.id.avatarImage);
        nameText = findViewById(R.id.nameText);
        usernameText = findViewById(R.id.usernameText);
        followersText = findViewById(R.id.followersText);
        descriptionText = findViewById(R.id.descriptionText);
        collectionCountText = findViewById(R.id.collectionCountText);
        pointsText = findViewById(R.id.pointsText);
        coverImage = findViewById(R.id.coverImage);
        toolbar = findViewById(R.id.toolBar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        adsView = findViewById(R.id.adsView);
        unfollowIcon = findViewById(R.id.unfollowIcon);
        followText = findViewById(R.id.followText);
        badgesToggle = findViewById(R.id.badgesToggle);
        avatarImageView = findViewById(R.id.avatarImageView);
        // Passing this::onClick routes all three views to the shared switch in onClick.
        badgesToggle.setOnClickListener(this::onClick);
        avatarImageView.setOnClickListener(this::onClick);
        commentedBadge = findViewById(R.id.commentedBadge);
        sharedBadge = findViewById(R.id.sharedBadge);
        votedBadge = findViewById(R.id.votedBadge);
        memerBadge = findViewById(R.id.memerBadge);
        badgesCard = findViewById(R.id.badgesCard);
        // The card's layout must supply a LayoutTransition; enabling CHANGING also animates size
        // changes of the card, not just views appearing and disappearing.
        badgesCard.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        badgesCard.setOnClickListener(this::onClick);

        // With ads disabled the ad view is removed from layout entirely (GONE), so it takes no
        // space.
        if (AdsCheckListUtil.adsEnabled) AdsCheckListUtil.loadSmallNativeAd(this, adsView, AdsCheckListUtil.profileAdUnit);
        else adsView.setVisibility(View.GONE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        //retrieve bundle
        Bundle bundle = getIntent().getExtras();
        mProgressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        try {
            if(bundle!=null) {
                 userId = bundle.getString("userId");
                 userName = bundle.getString("userName");
                 // Integer.parseInt throws if userId is missing or not numeric; the catch below
                 // then skips the follow request and the analytics event, but tab and profile
                 // setup still run.
                 loadFollowInfo(Integer.parseInt(userId));
                JSONObject properties = new JSONObject();
                properties.put("user", userId);
                AttributionService.logEvent("Profile", properties);
            }
        } catch (Exception e) {
            e.getCause();
        }
        tabLayout = findViewById(R.id.tabLayout);
        // Each tab uses the same custom layout and differs only in the icon background set on it.
        View v1 = getLayoutInflater().inflate(R.layout.customtab, null);
        v1.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_date_range_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(v1));
        View v4 = getLayoutInflater().inflate(R.layout.customtab, null);
        v4.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_contacts_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(v4));

        View v5 = getLayoutInflater().inflate(R.layout.customtab, null);
        v5.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_category_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(v5));

        // The fourth tab is added only when the stored "status" is 1, so the tab count is 3 or 4.
        if (ISharedPreferenceUtil.getInstance().getInt("status")==1) {
            View v6 =
                    getLayoutInflater().inflate(R.layout.customtab, null);
            v6.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_error_24px);
            tabLayout.addTab(tabLayout.newTab().setCustomView(v6));
        }

        // The adapter is built after all tabs are added, because its page count is taken from
        // tabLayout.getTabCount() at this point.
        final PagerAdapter adapter =
                new UserProfileTabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps the pager and tabs in sync both ways:
        // swipes update the selected tab, and tab taps move the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the tab at position 1 collapses the app bar; every other tab expands it.
                // For example, selecting position 2 calls setExpanded(true, true).
                appBar.setExpanded(tab.getPosition() != 1, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This stored description is only a starting value; bindProfile replaces it with the one
        // in the profile reply.
        description = CustomStringEscapeUtils.unescape(ISharedPreferenceUtil.getInstance().getString("description"));
        loadProfilePage(1);
        setupEventHandlers();

    }
    /**
     * Click handlers are wired last, after the views they use have been looked up.
     */
    private void setupEventHandlers() {
        setupFollowersSheet();
        bindFollowButton();
    }
    private void bindFollowButton() {
        this.followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // userId is read when the button is tapped, so it is the value taken from the
                // intent extras.
                followUser(userId);
            }
        });
    }
    /**
     * Requests one page of profile data; the same view model instance is returned for this
     * activity on each call, and a new observer is added to the LiveData it returns.
     */
    private void loadProfilePage(int pageNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("a", "1");
        params.put("e", userKey);
        params.put("page", String.valueOf(pageNumber));
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchProfile(params).observe(this, this::onProfileLoaded);
    }
    /**
     * A null reply leaves the header as it was.
     */
    private void onProfileLoaded(JSONObject jsonObject) {
        if (jsonObject != null) {
            bindProfile(jsonObject);
        }
    }
    /**
     * Sends the profile's id as "uname" and the signed-in user as "by", so the reply can report
     * whether "by" follows "uname".
     */
    public void loadFollowInfo(int userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", String.valueOf(userId));
        params.put("by", current);
        params.put("a", "1");
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.fetchFollowCounts(params).observe(this, this::onFollowInfoLoaded);
    }
    private void onFollowInfoLoaded(JSONObject jsonObject) {
        if (jsonObject != null) {
            parseFollowInfo(jsonObject);
        }
    }
    /**
     * Reads each element of the "a" array: fc.row.co is the follower count and fc1.row.following
     * is the state. The last element overwrites earlier ones, and any missing key or bad number
     * jumps to the catch, stopping the loop.
     */
    private void parseFollowInfo(JSONObject response) {
        try {
            JSONArray result = response.optJSONArray("a");
            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    JSONObject followerCountObj = item.getJSONObject("fc").getJSONObject("row");
                    followerCount = followerCountObj.getString("co");

                    JSONObject followerStatusObj = item.getJSONObject("fc1").getJSONObject("row");
                    followingState = followerStatusObj.getString("following");
                    // "0" gives the Follow style; any other value, including unexpected ones,
                    // gives the Unfollow style with black text.
                    if (followingState.equals("0")) {
                        followText.setText("Follow");
                        unfollowIcon.setVisibility(View.GONE);
                        followButton.setBackgroundResource(R.drawable.follow_button);
                    } else {
                        followText.setText("Unfollow");
                        unfollowIcon.setVisibility(View.VISIBLE);
                        followText.setTextColor(getResources().getColor(R.color.black));
                        followButton.setBackgroundResource(R.drawable.unfollow_button);
                    }
                    // The count is formatted by formatCount, so for example "1530" is shown as
                    // "1.5k"; a null count becomes the string "null" and fails parsing.
                    followersText.setText(formatCount(Long.parseLong("" + followerCount)));
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }
    /**
     * Any non-null reply triggers a fresh loadFollowInfo, whose parse later sets the label text
     * and count. The styling here gives immediate feedback: "2" shows the follow look, "1" shows
     * the unfollow look, and any other string is shown to the user as a toast.
     */
    private void onFollowResult(String response) {
        if (response != null) {
            loadFollowInfo(Integer.parseInt(userId));
            if (response.equals("2")) {
                unfollowIcon.setVisibility(View.GONE);
                followText.setTextColor(Color.parseColor("#ffffff"));
                followButton.setBackgroundResource(R.drawable.follow_button);
            } else if (response.equals("1")) {
                followText.setTextColor(Color.parseColor("#ffffff"));
                unfollowIcon.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.unfollow_button);
            } else if (response != null) {
                Toast.makeText(Prof_NotActivity.this, response,Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fills the header from each element of "a". Picture and cover paths are relative, so each is
     * joined to displayPictureLink before Glide loads it.
     */
    private void bindProfile(JSONObject response) {
        try {
            JSONArray result = response.optJSONArray("a");
            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = result.getJSONObject(i);
                    JSONObject userRow = item.getJSONObject("user").getJSONObject("row");
                    profileUserName = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String desc = userRow.getString("desc");
                    String verified = userRow.getString("veri");
                    String points = userRow.getString("points");
                    String cover = userRow.getString("cover");
                    // Glide.with(this) ties the load to this activity's lifecycle, so requests
                    // stop when it is destroyed.
                    Glide.with(this)
                            .load(displayPictureLink + cover)
                            .into(coverImage);

                    JSONObject CollRow = item.getJSONObject("coll").getJSONObject("row");
                    String coll = CollRow.getString("count");

                    Glide.with(this)
                            .load(displayPictureLink + dp)
                            .transform(new CircleCrop())
                            .into(avatarImage);

                    JSONObject leaderBoardFlags = item.getJSONObject("leaderboard_flags");
                    String topCommented = leaderBoardFlags.getString("top_commented");
                    String topShared = leaderBoardFlags.getString("top_shared");
                    String topMemer = leaderBoardFlags.getString("top_memer");
                    String topVoted = leaderBoardFlags.getString("top_voted");

                    // The toggle icon shows a combined badge when an earlier badge is already set
                    if (topCommented.equals("1")) {
                        badgesToggle.setVisibility(View.VISIBLE);
                        commentedFlag  =1;
                        badgesToggle.setImageResource(R.drawable.ic_comment);
                    }

                    // Badges are checked in a fixed order: commented, shared, memer, voted. The
                    // toggle ends up showing the last one set, in its variant icon when an earlier
                    // flag is already 1. For example, top_shared and top_voted both "1" gives
                    // ic_share first, then ic_star_variant because sharedFlag is 1.
                    if (topShared.equals("1")) {
                        if (commentedFlag ==1) {
                            badgesToggle.setVisibility(View.VISIBLE);
                            sharedFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_share_variant);
                        }else {
                            badgesToggle.setVisibility(View.VISIBLE);
                            sharedFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_share);
                        }
                    }

                    // Flags are fields, not locals, so a badge set by an earlier element of "a" or
                    // an earlier reply also counts as "earlier" here.
                    if (topMemer.equals("1")) {
                        if (sharedFlag ==1 || commentedFlag ==1){
                            badgesToggle.setVisibility(View.VISIBLE);
                            memerFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_thumb_up_variant);
                        }else {
                            badgesToggle.setVisibility(View.VISIBLE);
                            memerFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_thumb_up);
                        }

                    }

                    if (topVoted.equals("1")) {
                        if (sharedFlag ==1 || commentedFlag ==1 || memerFlag ==1) {
                            badgesToggle.setVisibility(View.VISIBLE);
                            votedFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_star_variant);
                        }else {
                            badgesToggle.setVisibility(View.VISIBLE);
                            votedFlag =1;
                            badgesToggle.setImageResource(R.drawable.ic_star);
                        }
                    }
                    // Long.parseLong throws NumberFormatException on a non-numeric value. That
                    // error is caught below along with JSONException.
                    pointsText.setText(formatCount(Long.parseLong(points)));
                    collectionCountText.setText(formatCount(Long.parseLong(coll)));
                    // The description is unescaped before its spaces are cleaned up below.
                    description = CustomStringEscapeUtils.unescape(desc);
                    try {
                        float density = getResources().getDisplayMetrics().density;
                    } catch (Exception e) {
                    }
                    // Runs of two or more whitespace characters, including newlines, become one
                    // space. For example, "hi   there\n\n friend " becomes "hi there friend".
                    description = description.replaceAll("\\s{2,}", " ").trim();
                    // The "veri" code picks the marker added after the username: "1" or "3" gives
                    // verify, "4" gives v2, "5" gives v3, and any other value gives none. The
                    // plain name is shown in every case.
                    if (verified.equals("1") || verified.equals("3")) {
                        usernameText.setText("@" + profileUserName + " [img src=verify/]");
                        nameText.setText(profileUserName);
                    } else if (verified.equals("4")) {
                        usernameText.setText("@" + profileUserName + " [img src=v2/]");
                        nameText.setText(profileUserName);
                    }
                     else if (verified.equals("5")) {
                        usernameText.setText("@" + profileUserName + " [img src=v3/]");
                        nameText.setText(profileUserName);
                    } else {
                        usernameText.setText("@" + profileUserName);
                        nameText.setText(profileUserName);
                    }

                    descriptionText.setText(description);
                }
            }
        } catch (JSONException | NumberFormatException e) {
           e.getCause();
        }
    }
    /**
     * Opens the followers list in a bottom sheet whenever the follower count is tapped.
     */
    private void setupFollowersSheet() {
        followersText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new sheet and view tree are inflated on each tap; nothing is reused from a
                // previous opening.
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Prof_NotActivity.this);
                View sheetView = LayoutInflater.from(Prof_NotActivity.this).inflate(R.layout.follow_sheet, null);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
                RecyclerView recyclerView;
                LinearLayoutManager layoutManager;
                layoutManager = new LinearLayoutManager(Prof_NotActivity.this);
                // Each opening of the sheet starts a fresh list and adapter. pg is reset too, so
                // later pages follow on from page 1.
                feedItems = new ArrayList<>();
                pg = 2;
                recyclerView = sheetView.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(layoutManager);
                // The adapter wraps feedItems directly, so parseFeedItems adding to that list
                // followed by notifyDataSetChanged is what updates the view.
                feedAdapter = new TextFeedAdapter(Prof_NotActivity.this, feedItems);
                recyclerView.setAdapter(feedAdapter);
                // Page 1 is requested directly here; scrolling then asks for pg, starting at 2.
                loadFeedPage(""+userId, 1);
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v /* View pressed */, MotionEvent event /* MotionEvent describes what happened in this event */) {
                        // While a finger is down the list keeps its touch events, so scrolling
                        // moves the list rather than dragging the sheet. Interception is allowed
                        // again on ACTION_UP. Returning false lets the RecyclerView still handle
                        // the event itself.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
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
                        // For example, with 20 items loaded and item 15 the last visible, 15 + 5
                        // >= 20, so the next page is requested.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        final int totalItemCount = layoutManager.getItemCount();
                        // load the next page when within five items of the end
                        boolean loadMore =
                                layoutManager.findLastVisibleItemPosition()
                                        + 5 >= totalItemCount;
                        // totalItem > 0 - items are loaded
                        if (totalItemCount > 0 && loadMore) {
                            if (CheckInternet.isConnected(Prof_NotActivity.this)) {
                                // isLoadingMore allows only one page request at a time. It is
                                // cleared when a page request returns, with or without a page,
                                // or when parsing fails.
                                if (!isLoadingMore) {
                                    loadFeedPage(""+userId, pg);
                                    // pg is advanced when the request is sent, not when it
                                    // returns; onFeedPageLoaded steps it back on a null reply.
                                    pg++;
                                    isLoadingMore = true;
                                }
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Requests one page of the followers list for username. Each call adds a new observer, and
     * every reply goes to onFeedPageLoaded.
     */
    public void loadFeedPage(String username, int pageNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("page", String.valueOf(pageNumber));
        map.put("uname", username);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        viewModel.fetchFriendList(map).observe(this, this::onFeedPageLoaded);
    }
    /**
     * A null reply is treated as a failed page. For example, after requesting page 3, pg is 4; a
     * null reply drops it to 3 so the next scroll asks for page 3 again. pg never goes below 2,
     * and the loading lock is released either way.
     */
    private void onFeedPageLoaded(JSONObject jsonObject) {
        if (jsonObject != null) {
            parseFeedItems(jsonObject);
        } else if (pg > 2) {
            pg--;
        }
        isLoadingMore = false;
    }
    /**
     * Appends one item per element of "a" to the shared feedItems list, from user_info.row and
     * coll.row. A missing key or a non-numeric id stops the loop, keeping the items added before
     * it, and releases the loading lock.
     */
    private void parseFeedItems(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProfileSectionDataFeedItem feedItem = new ProfileSectionDataFeedItem();
                    JSONObject item = jsonArray.getJSONObject(i);
                    JSONObject userInfoObj = item.getJSONObject("user_info")
                            .getJSONObject("row");
                    String uname = userInfoObj.getString("uname");
                    String dp = userInfoObj.getString("dp");
                    String id = userInfoObj.getString("id");
                    String desc = userInfoObj.getString("desc");
                    String veri=userInfoObj.getString("veri");
                    String points=userInfoObj.getString("points");

                    JSONObject collInfoObj = item.getJSONObject("coll").getJSONObject("row");
                    String count = collInfoObj.getString("count");

                    feedItem.setVerified(veri);
                    feedItem.setPoints(points);
                    feedItem.setDescription(desc);
                    feedItem.setUserName(uname);
                    feedItem.setId(Integer.parseInt(id));
                    feedItem.setProfilePicture(dp);
                    // The status is set to the four-letter string "null", not a null reference.
                    feedItem.setStatus("null");
                    feedItem.setUserId(id);
                    feedItem.setCollectionCount(count);

                    feedItems.add(feedItem);
                    // The adapter is told about each item as soon as it is added, so a page that
                    // fails partway still shows its earlier rows.
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            isLoadingMore = false;
            e.getCause();
        }
    }
    /**
     * Numbers under 1000 are returned as they are, negatives included. Otherwise exp is the whole
     * power of 1000, picking a suffix from "kMGTPE". For example, 2,500,000 gives log ratio 2.13,
     * so exp is 2 and the result is "2.5M". The largest long gives exp 6, "E". String.format uses
     * the default locale, so the decimal mark can be a comma.
     */
    public static String formatCount(long number) {
        if (number < 1000) {
            return "" + number;
        }
        int exp = (int) (Math.log(number) / Math.log(1000));
        return String.format("%.1f%c", number / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.badgesCard:
                // Tapping the open badge card animates it away and brings the compact toggle back.
                if (badgesCard.getVisibility()==View.VISIBLE){
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgesToggle.setVisibility(View.VISIBLE);
                    badgesCard.setVisibility(View.GONE);
                }
                break;
            case R.id.badgesToggle:
                // Opening the card hides the toggle with INVISIBLE rather than GONE, so it keeps
                // its place in the layout. Badge views are only ever made visible here, from the
                // flags set by bindProfile.
                if (badgesToggle.getVisibility()==View.VISIBLE){
                    AttributionService.logEvent("Badges",null);
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgesCard.setVisibility(View.VISIBLE);
                    badgesToggle.setVisibility(View.INVISIBLE);

                    if (commentedFlag ==1) commentedBadge.setVisibility(View.VISIBLE);
                    if (votedFlag ==1) votedBadge.setVisibility(View.VISIBLE);
                    if (sharedFlag ==1) sharedBadge.setVisibility(View.VISIBLE);
                    if (memerFlag ==1)  memerBadge.setVisibility(View.VISIBLE);


                }
                break;
            case R.id.avatarImageView:
                try {
                    // profileUserName is set only by bindProfile; before the profile reply
                    // arrives, the link and share text end in the string "null".
                    String userCode=profileUserName;
                    String  deepLink = "http://profiles.example/"+userCode;
                    // The link is both copied to the clipboard and offered in the share chooser,
                    // so the toast is shown even if the user cancels the share.
                    copyToClipboard(Prof_NotActivity.this, deepLink);
                    Toast.makeText(Prof_NotActivity.this, "Profile Link copied!",
                            Toast.LENGTH_LONG).show();

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    String shareBody = deepLink;
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "MemeChat");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + userCode + "'s meme collection on the MemeChat App "+shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Share profile"));
                } catch (Exception e) {
                    e.getCause();
                }
                break;

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_menu, menu);
        // In dark mode each menu icon is tinted. mutate() gives the icon its own state, so the
        // tint does not carry over to other places that use the same drawable resource.
        if (dark) {
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.icon_tint_dark), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The block choice sends the request and closes the sheet; the server's reply is shown
        // afterwards by showMessageDialog.
        if (id == R.id.deleteBlockUser) {
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton("BLOCK USER",
                            -1,
                            -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                blockUser(""+userId);
                                    dialog.dismiss();

                            })
                    .addButton("REPORT USER", -1,
                            -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                dialog.dismiss();
                            });
            builder.show();
        }

        // The toolbar's up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Copies text to the clipboard, using the legacy clipboard API below API level 11.
     *
     * @param context The application context
     * @param text    A string of text to paste into the clipboard
     */
    private void copyToClipboard(Context context, String text) {
        // Below API 11 only the older text clipboard exists; from API 11 the content clipboard
        // with a labelled ClipData is used.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }
    /**
     * Here "uname" is the signed-in user and "id" is the profile being blocked, the reverse of the
     * roles in followUser.
     */
    private void blockUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", current);
        params.put("id", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.blockUser(params).observe(this, response -> showMessageDialog(response));
    }
    /**
     * "uname" is the profile being followed and "by" is the signed-in user. The reply string is
     * passed to onFollowResult, which reads "1" and "2" as the two states.
     */
    private void followUser(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("by", current);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        viewModel.followUser(params).observe(this, response -> onFollowResult(response));
    }
    /**
     * A null message shows nothing; any other text appears in a bottom-sheet dialog with a single
     * button that closes it.
     */
    private void showMessageDialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1,
                            -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .show();
        }
    }
}
