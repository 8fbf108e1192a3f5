/*
 * Shows a user's profile screen: a header filled from one profile request, a follow button and
 * follower count filled from a second request, tabbed pages, and bottom sheets for a paged
 * follower list, blocking and reporting. onCreate inflates the layout and calls bindViews, which
 * reads saved login values and intent extras, builds the tabs and pager, then starts the header
 * and follow-count requests. Every server call goes through a view model from ViewModelProvider
 * and returns LiveData that this activity observes, so each result lands in a handler method that
 * writes to the views. Following reloads the follow counts. The badge flags set while binding the
 * header decide what a badge click later expands.
 */
package sollaro.com.sis.Groups.activity;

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
import android.text.ClipboardManager;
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
import androidx.lifecycle.LiveData;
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
import sollaro.com.sis.Groups.adapter.GroupMainPagerAdapter;
import sollaro.com.sis.Groups.adapter.GroupTextAdapter;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;

/**
 * Serves as the shared click listener for the badge icon, the share icon and the badge container;
 * bindViews registers those three views, and onClick tells them apart by view id.
 */
public class GroupProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView coverImage, profileImage;
    /**
     * Values here come from intent extras in bindViews, except loggedInUserId, which comes from
     * saved preferences. profileUserId is the user whose profile is shown, and the load, follow
     * and feed calls send it as "uname".
     */
    private String loggedInUserId, profileUserId, currentUserId, displayPicture, points, coverUrl, extraValue, countText, userName, bio, followerCount, followingState;
    private ViewPager viewPager;
    private TextViewWithImages usernameView;

    private String imageLink, dpLink, bioText;
    private TextView followerCountView, collectionCountView, pointsView, nameView, bioView;
    private MaterialCardView followButton;
    private AppBarLayout appBar;

    /**
     * True in night mode; onCreateOptionsMenu then tints every menu icon.
     */
    private boolean tintIcons;
    private TabLayout tabLayout;
    /**
     * Holds the reason picked in the report sheet; null means nothing is picked yet, which the
     * save button rejects.
     */
    private String reportReason;

    private TemplateViewForSmallAds adView;
    private TextView followText;
    private ImageView followIcon, badgeIcon, shareButton;

    private GroupTextAdapter     feedAdapter;
    /**
     * Set when the scroll listener requests a feed page, and cleared when a non-null response or a
     * parse failure comes back, so only one extra page is in flight at a time.
     */
    private boolean              isLoading;
    /**
     * Page number the next scroll-triggered request asks for; it goes up by one after each such
     * request.
     */
    private int                  nextPage = 2;
    private MaterialCardView     badgeContainer;
    private ImageView            topCommentedBadge, topSharedBadge, topVotedBadge, topMemerBadge;
    private ProgressDialog       progressDialog;
    /**
     * Both the list and its adapter are created fresh each time the follower sheet opens, so items
     * never carry over between sheets.
     */
    private List<GroupDataFeedItems> feedItems;Toolbar toolbar;

    /**
     * Each flag is 0 or 1. bindProfileHeader sets a flag to 1 when the matching leaderboard flag
     * is "1", and nothing in this class sets one back to 0, so once set they stay set for the life
     * of the activity. They choose the combined badge image and which single badges onClick shows.
     */
    private int topMemerFlag = 0;
    private int topVotedFlag = 0;
    private int topCommentedFlag = 0;
    private int topSharedFlag = 0;

    /**
     * Sends a follow request for the shown user; the reply string says whether the user was
     * followed or unfollowed and is handled by onFollowResult.
     */
    private void setupFollowClick() {
        followButton.setOnClickListener(view -> followUser(profileUserId));
    }

    /**
     * Called once from onCreate after setContentView, so every findViewById here finds the
     * inflated layout. Order matters: tabs are added before the pager adapter is built, because
     * the adapter receives tabLayout.getTabCount(); the extras are read before loadProfile(1),
     * which sends profileUserId and currentUserId; and setupViews runs last, after
     * followerCountView and followButton are bound.
     */
    private void bindViews() {
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        loggedInUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        tintIcons = MemeKernel.getInstance().isNightMode();
        // The saved description is unescaped first; bindProfileHeader overwrites this value once
        // the server's bio arrives.
        bioText = CustomStringEscapeUtils.unescape(ISharedPreferenceUtil.getInstance().getString("description"));

        appBar = findViewById(R.id.appBar);
        followButton = findViewById(R.id.followBtn);
        profileImage = findViewById(R.id.user_dp);
        nameView = findViewById(R.id.user_name);
        usernameView = findViewById(R.id.profile_username);
        followerCountView = findViewById(R.id.follower_count);
        bioView = findViewById(R.id.profile_desc);
        collectionCountView = findViewById(R.id.coll_count);
        pointsView = findViewById(R.id.points_count);
        coverImage = findViewById(R.id.profile_image);
        toolbar = findViewById(R.id.profile_toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.pagerProfile);
        adView = findViewById(R.id.groupPro_templateAD);
        followText = findViewById(R.id.head);
        followIcon = findViewById(R.id.followPro_imageView);
        badgeIcon = findViewById(R.id.img_badge);
        badgeIcon.setOnClickListener(this::onClick);
        shareButton = findViewById(R.id.icon_share);
        shareButton.setOnClickListener(this::onClick);
        topCommentedBadge = findViewById(R.id.top_feature_back);
        topSharedBadge = findViewById(R.id.top_feature_share);
        topVotedBadge = findViewById(R.id.top_feature_upvote);
        topMemerBadge = findViewById(R.id.top_feature_memer);
         badgeContainer= findViewById(R.id.badge_container);
        // Enabling CHANGING lets the container animate size changes, not only children being added
        // or removed, when badges are shown or hidden.
        badgeContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        badgeContainer.setOnClickListener(this::onClick);
        // With ads off the ad view is GONE, so it takes no space in the layout.
        if (AdsCheckListUtil.showAds) {
            AdsCheckListUtil.loadNativeAd(this, adView, AdsCheckListUtil.nativeAdUnitId);
        } else {
            adView.setVisibility(View.GONE);
        }

        // The title is cleared so the toolbar shows only the up arrow and the menu.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Add tabs
        View viewMemes = getLayoutInflater().inflate(R.layout.custom_coustom_path_design, null);
        viewMemes.findViewById(R.id.icon).setBackgroundResource(R.drawable.icon_memes);
        tabLayout.addTab(tabLayout.newTab().setCustomView(viewMemes));

        View viewCollections = getLayoutInflater().inflate(R.layout.custom_coustom_path_design, null);
        viewCollections.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_view_carousel_black_24dp);
        tabLayout.addTab(tabLayout.newTab().setCustomView(viewCollections));

        View viewHistory = getLayoutInflater().inflate(R.layout.custom_coustom_path_design, null);
        viewHistory.findViewById(R.id.icon).setBackgroundResource(R.drawable.icon_history);
        tabLayout.addTab(tabLayout.newTab().setCustomView(viewHistory));

        // A fourth tab appears only when the saved status is exactly 1; the tab count, three or
        // four, is passed to the pager adapter below.
        if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
            View viewGroups = getLayoutInflater().inflate(R.layout.custom_coustom_path_design, null);
            viewGroups.findViewById(R.id.icon).setBackgroundResource(R.drawable.icon_groups);
            tabLayout.addTab(tabLayout.newTab().setCustomView(viewGroups));
        }
        Bundle tabBundle = getIntent().getExtras();
        progressDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.ProgressDialogTheme));
        // With no extras, profileUserId and currentUserId stay null and the follow-count request
        // is skipped. loadProfile(1) still runs with those null values in its map.
        if (tabBundle != null) {
            profileUserId = tabBundle.getString("userId");
            currentUserId = tabBundle.getString("currentUserId");
            displayPicture    = tabBundle.getString("dp");
            bio            = tabBundle.getString("description");
            points         = tabBundle.getString("points");
            coverUrl       = tabBundle.getString("cover");
            extraValue     = tabBundle.getString("value");
            countText      = tabBundle.getString("count");
            try {
                // A count of exactly "0" is padded to "   0" with three leading spaces; any other
                // value, including null or empty, is kept as given.
                if (!StringUtils.isEmpty(countText)) {
                    if (countText.equals("0"))
                        countText = "   0";
                }
            } catch (Exception e) {
                e.getCause();
            }
            userName = tabBundle.getString("userName");
            // profileUserId must be a decimal integer string here, since Integer.parseInt throws
            // on null or any other text.
            loadUserProfile(Integer.parseInt(profileUserId));
        }
        // The adapter gets one page per tab, so tab position and page index line up.
        PagerAdapter pagerAdapter = new GroupMainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);

        // Keeps the selected tab in step when the user swipes pages; the tab listener below does
        // the reverse.
        ViewPager.OnPageChangeListener tabChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabChangeListener);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The app bar collapses, animated, only for the second tab (position 1) and
                // expands for all others.
                appBar.setExpanded(tab.getPosition() != 1, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadProfile(1);
        setupViews();

    }

    /**
     * A null response leaves isLoading as it was, so pagination stays blocked until a later
     * response clears it.
     */
    private void handleFeedResponse(JSONObject response) {
        if (response != null) {
            parseFeedItems(response);
            isLoading = false;
        }
    }

    /**
     * Only a non-null result updates the follow button and follower count.
     */
    private void handleProfileResponse(JSONObject renderNode) {
        if (renderNode != null) {
            parseFollowState(renderNode);
        }
    }

    private void handleHeaderResponse(JSONObject renderNode) {
        if (renderNode != null) {
            bindProfileHeader(renderNode);
        }
    }

    /**
     * Runs from the block option of the menu sheet; showInfoDialog shows the block result.
     */
    private void onBlockConfirmed(DialogInterface dialog, int which) {
        blockUser(profileUserId);
        dialog.dismiss();
    }

    /**
     * Replaces the menu sheet with a report sheet. A radio choice sets reportReason, and the
     * "Others" choice reveals a text field whose content is sent instead of the fixed reason.
     */
    private void showReportDialog(DialogInterface dialog, int which) {

 final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(GroupProfileActivity.this);
        View sheetView = LayoutInflater.from(GroupProfileActivity.this).inflate(R.layout.profile_report_layout, null);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        final RadioGroup rgroup = (RadioGroup) sheetView.findViewById(R.id.rgroup);
        Button save = (Button) sheetView.findViewById(R.id.save);
        final EditText reasontxt = (EditText) sheetView.findViewById(R.id.writeReason);
        rgroup.clearCheck();
        // Cleared on each opening so a reason picked in an earlier sheet is not reused.
        GroupProfileActivity.this.reportReason = null;

        rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.RadioButton1:
                        GroupProfileActivity.this.reportReason = "Inappropriate for the community";
                        reasontxt.setVisibility(View.GONE);
                        break;
                    case R.id.RadioButton2:
                        GroupProfileActivity.this.reportReason = "It's spam";
                        reasontxt.setVisibility(View.GONE);
                        break;
                    case R.id.RadioButton3:
                        GroupProfileActivity.this.reportReason = "Others";
                        reasontxt.setVisibility(View.VISIBLE);
                        break;
                    case R.id.RadioButton4:
                        GroupProfileActivity.this.reportReason = "Pretending to be me";
                        reasontxt.setVisibility(View.GONE);
                        break;
                }

            }
        });

        // While a finger is down on the text field, the parent is asked not to intercept, so
        // dragging inside the field scrolls the field instead of the sheet. ACTION_UP gives
        // control back, and returning false lets the field still handle the touch itself.
        reasontxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rules before sending: a reason must be picked, a fixed reason is sent as is, and
                // "Others" needs more than three characters of typed text. The sheet closes only
                // after a send, so a missing connection shows the no-internet sheet and leaves the
                // report sheet open.
                if (GroupProfileActivity.this.reportReason == null) {
                    Toast.makeText(GroupProfileActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!GroupProfileActivity.this.reportReason.equals("Others")) {
                    if (CheckInternet.isConnected(GroupProfileActivity.this)) {
                        GroupProfileActivity.this.reportUser("" + profileUserId, GroupProfileActivity.this.reportReason);
                        bottomSheetDialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetSheet(GroupProfileActivity.this);
                    }

                } else {
                    // The length check counts untrimmed text while the sent reason is trimmed, so
                    // "abcd" passes and is sent as "abcd", while "abc" fails.
                    if (reasontxt.length() > 3) {
                        if (CheckInternet.isConnected(GroupProfileActivity.this)) {
                            GroupProfileActivity.this.reportUser("" + profileUserId, reasontxt.getText().toString().trim());
                            bottomSheetDialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetSheet(GroupProfileActivity.this);
                        }
                    } else
                        Toast.makeText(GroupProfileActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Dismisses the menu sheet that launched this one; the report sheet is already showing.
        dialog.dismiss();
    }

    /**
     * A null result shows nothing; otherwise the server's message appears in a one-button bottom
     * sheet.
     */
    private void showInfoDialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dialog.dismiss()).show();
        }
    }

    /**
     * Handles the follow call's reply: "2" means unfollowed and "1" means followed, each with its
     * own toast and button style, and any other non-null reply is shown as a toast. The reload of
     * follow counts at the top runs for every non-null reply and, through parseFollowState, sets
     * the "Follow" or "Unfollow" label, which this method does not touch.
     */
    private void onFollowResult(String userId, String message) {
        if (message != null) {
            loadUserProfile(Integer.parseInt(userId));
            if (message.equals("2")) {
                Toast.makeText(GroupProfileActivity.this, "Unfollowed " + userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.GONE);
                followText.setTextColor(Color.parseColor("#ffffff"));
                followButton.setBackgroundResource(R.drawable.follow_background1);

            }else if (message.equals("1")) {
                Toast.makeText(GroupProfileActivity.this, "You're now following " + userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.VISIBLE);
                followButton.setBackgroundResource(R.drawable.follow_background);

            }else {
                Toast.makeText(GroupProfileActivity.this,message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showToast(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests the profile header for profileUserId as seen by currentUserId; the result goes to
     * handleHeaderResponse and then to bindProfileHeader. bindViews calls it with page 1.
     */
    private void loadProfile(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", profileUserId);
        params.put("a", "1");
        params.put("e", currentUserId);
        params.put("page", String.valueOf(pageIndex));
        params.put("token", MemeKernel.getInstance().getToken());

       // ViewModelProvider returns the same view model instance for this activity each time, while
       // each call gets a new LiveData observed for the activity's lifecycle.
       UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        LiveData<JSONObject> resp = viewModel.fetchProfile(params);
        resp.observe(this, this::handleHeaderResponse);
    }

    private void setupViews() {
        setupFollowerListClick();
        setupFollowClick();
    }

    /**
     * Reads the array under "a". Each entry needs user_info.row with uname, dp, id, desc, points
     * and veri, plus coll.row with count. The row values go to the item through the setters below
     * exactly as paired there, with the id stored both as a parsed int and as a string. A missing
     * key or a non-numeric id ends parsing at that entry; items added before it stay, and
     * isLoading is cleared so scrolling can ask again.
     */
    private void parseFeedItems(JSONObject renderNode) {
        try {
            JSONArray dataArray = renderNode.optJSONArray("a");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    GroupDataFeedItems item = new GroupDataFeedItems();
                    JSONObject parentObject = dataArray.getJSONObject(i);
                    JSONObject userObject = parentObject.getJSONObject("user_info");
                    JSONObject userRow = userObject.getJSONObject("row");

                    String userName = userRow.getString("uname");
                    String userDp = userRow.getString("dp");
                    String userId = userRow.getString("id");
                    String userBio = userRow.getString("desc");
                    String userPoints = userRow.getString("points");
                    String userVeri = userRow.getString("veri");

                    item.setSummary(userVeri);
                    item.setOwnerId(userPoints);
                    item.setDesc(userBio);
                    item.setName(userName);
                    item.setTotalPages(Integer.parseInt(userId));
                    item.setPrivacy(userDp);
                    item.setMemberCount("null");
                    item.setBannerUrl(userId);

                    JSONObject lastPostObject = parentObject.getJSONObject("coll");
                    JSONObject lastPostRow = lastPostObject.getJSONObject("row");
                    String lastPostTime = lastPostRow.getString("count");

                    item.setLastUpdated(lastPostTime);

                    feedItems.add(item);
                    // The adapter is refreshed after every added item, not once per page.
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
            isLoading = false;
        }
    }

    /**
     * For each entry under "a", fc.row.co is the follower count and fc1.row.following is the
     * follow state. A state of "0" shows "Follow" with the icon hidden; any other value shows
     * "Unfollow" with the icon and white text. The count goes through formatCount, so a
     * non-numeric count throws and leaves the count view unchanged after the button has already
     * been updated.
     */
    private void parseFollowState(JSONObject renderNode) {
        try {
            JSONArray dataArray = renderNode.optJSONArray("a");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject parentObject = dataArray.getJSONObject(i);

                    JSONObject followerCountObject = parentObject.getJSONObject("fc");
                    JSONObject followerCountRow = followerCountObject.getJSONObject("row");
                    followerCount = followerCountRow.getString("co");

                    JSONObject followStateObject = parentObject.getJSONObject("fc1");
                    JSONObject followStateRow = followStateObject.getJSONObject("row");
                    followingState = followStateRow.getString("following");

                    if (followingState.equals("0")) {
                        followText.setText("Follow");
                        followIcon.setVisibility(View.GONE);
                        followButton.setBackgroundResource(R.drawable.follow_background1);
                    } else {
                        followText.setText("Unfollow");
                        followIcon.setVisibility(View.VISIBLE);
                        followText.setTextColor(getResources().getColor(R.color.ic_white));
                        followButton.setBackgroundResource(R.drawable.follow_background);

                    }

                    followerCountView.setText(formatCount(Long.parseLong(followerCount + "")));
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Fills the header from each entry under "a": cover and picture through Glide, the leaderboard
     * badge, points and image count, the name with a verification marker, and the bio. A missing
     * key or a non-numeric number stops the work at that point, and views set before it keep their
     * new values.
     */
    private void bindProfileHeader(JSONObject renderNode) {
        try {
            JSONArray dataArray = renderNode.optJSONArray("a");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject parentObject = dataArray.getJSONObject(i);
                    JSONObject userObject = parentObject.getJSONObject("user");
                    JSONObject userRow = userObject.getJSONObject("row");

                    String userName   = userRow.getString("uname");
                    String userDp     = userRow.getString("dp");
                    String userCover  = userRow.getString("cover");
                    String userBio    = userRow.getString("desc");
                    String userVeri   = userRow.getString("veri");
                    String userPoints = userRow.getString("points");
                    // The cover and the profile picture are both loaded from dpLink plus the file
                    // name the server returns.
                    Glide.with(this)
                            .load(dpLink + userCover)
                            .into(coverImage);

                    JSONObject collObject = parentObject.getJSONObject("coll");
                    JSONObject collRow = collObject.getJSONObject("row");
                    String userImgCount = collRow.getString("count");

                    Glide.with(this)
                            .load(dpLink + userDp)
                            .transform(new CircleCrop())
                            .into(profileImage);

                    // The four flags are checked in a fixed order, and each later flag picks a
                    // combined image when any earlier flag field is 1, so the last "1" in the
                    // order decides the image. For example, with top_shared and top_voted both
                    // "1", shared sets the blue image and topSharedFlag, then voted sees that flag
                    // and switches to the combined image. Because the flag fields persist, a
                    // second binding also counts flags set by the first.
                    JSONObject flagsObj = parentObject.getJSONObject("leaderboard_flags");
                    String topCommentedw = flagsObj.getString("top_commented");
                    String topSharedw = flagsObj.getString("top_shared");
                    String topMemerw = flagsObj.getString("top_memer");
                    String topVotedw = flagsObj.getString("top_voted");
                    if (topCommentedw.equals("1")) {
                        badgeIcon.setVisibility(View.VISIBLE);
                        topCommentedFlag = 1;
                        badgeIcon.setImageResource(R.drawable.ic_emoji_events_red_24dp);
                    }
                    if (topSharedw.equals("1")) {
                        if (topCommentedFlag == 1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topSharedFlag =1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_combination_24dp);
                        }else{
                            badgeIcon.setVisibility(View.VISIBLE);
                            topSharedFlag =1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_blue_24dp);

                        }
                    }
                    if (topMemerw.equals("1")) {
                        if (topSharedFlag == 1 || topCommentedFlag == 1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topMemerFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_combination_24dpcloned);
                        }else{
                            badgeIcon.setVisibility(View.VISIBLE);
                            topMemerFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_24dp);

                        }
                    }
                    if (topVotedw.equals("1")) {
                        if (topSharedFlag == 1 || topCommentedFlag == 1||topMemerFlag ==1) {
                            badgeIcon.setVisibility(View.VISIBLE);
                            topVotedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_combination_24dpcloneds);
                        }else{
                            badgeIcon.setVisibility(View.VISIBLE);
                            topVotedFlag = 1;
                            badgeIcon.setImageResource(R.drawable.ic_emoji_events_green_24dp);

                        }
                    }
                    // Points and image count must be numeric. A parse failure here is a
                    // NumberFormatException, which the catch below also handles.
                    pointsView.setText(formatCount(Long.parseLong(userPoints)));
                    collectionCountView.setText(formatCount(Long.parseLong(userImgCount)));

                    bioText = CustomStringEscapeUtils.unescape(userBio);
                    // Runs of two or more whitespace characters become one space, so "a   b\n\nc "
                    // ends as "a b c".
                    bioText = bioText.replaceAll("\\s{2,}", " ").trim();

                    // Verification values "1" and "3" share one marker, "4" and "5" each have
                    // their own, and any other value shows the plain "@name" handle; the name view
                    // gets the plain name in every case.
                    if (userVeri.equals("1") || userVeri.equals("3")) {
                        usernameView.setText("@" + userName + " [img src=verify/]");
                        nameView.setText(userName);

                    } else if (userVeri.equals("4")) {
                        usernameView.setText("@" + userName + " [img src=v2/]");
                        nameView.setText(userName);

                    } else if (userVeri.equals("5")) {
                        usernameView.setText("@" + userName + " [img src=v3/]");
                        nameView.setText(userName);

                    } else {
                        usernameView.setText("@" + userName);
                        nameView.setText(userName);

                    }

                    bioView.setText(bioText);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.getCause();
        }
    }

    /**
     * Blocks the given user on behalf of the logged-in user; the server's reply string is shown in
     * an info sheet.
     */
    private void blockUser(String blockedUserId) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("uname", loggedInUserId);
        postParams.put("id", blockedUserId);
        postParams.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        LiveData<String> liveData = viewModel.blockUser(postParams);
        liveData.observe(this, this::showInfoDialog);
    }

    /**
     * The "uname" key holds the user being followed and "by" holds the logged-in user, the reverse
     * of how blockUser and reportUser use "uname".
     */
    private void followUser(String followUserId) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", followUserId);
        params.put("by", loggedInUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        LiveData<String> liveData = viewModel.followUser(params);
        liveData.observe(this, s -> onFollowResult(followUserId, s));
    }

    /**
     * Every report from this screen sends type "2", with the target under "mid"; the server's
     * reply appears as a long toast.
     */
    private void reportUser(String targetUserId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", loggedInUserId);
        params.put("desc", reason);
        params.put("mid", targetUserId);
        params.put("type", "2");
        params.put("token", MemeKernel.getInstance().getToken());

       ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        LiveData<String> reportStatus = viewModel.fetchReportUser(params);
        reportStatus.observe(this, this::showToast);
    }

    /**
     * Below API 11 only the older text clipboard exists, so it is used there; newer versions store
     * a plain-text ClipData labeled "Copied Text".
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(Context ctx, String text) {
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Tapping the follower count opens a sheet with a fresh list and adapter and loads page 1;
     * further pages load as the user scrolls near the end. Each tap builds another sheet with its
     * own list, and the fields point at the newest one.
     */
    private void setupFollowerListClick() {
        followerCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(GroupProfileActivity.this);
                View sheetView = LayoutInflater.from(GroupProfileActivity.this).inflate(R.layout.comment_layout, null);
                bottomSheetDialog.setContentView(sheetView);
                LinearLayoutManager manager = new LinearLayoutManager(GroupProfileActivity.this);
                bottomSheetDialog.show();
                feedItems = new ArrayList<>();
                RecyclerView bottomRecycler = sheetView.findViewById(R.id.bottomSheetRecycler);
                bottomRecycler.setLayoutManager(manager);
                feedAdapter = new GroupTextAdapter(GroupProfileActivity.this, feedItems);
                bottomRecycler.setAdapter(feedAdapter);
                nextPage = 2;
                loadFeed(1);
                // Same touch handling as the report text field: the sheet does not intercept drags
                // while the list is touched, so the list scrolls.
                bottomRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }
                });
                bottomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                        super.onScrollStateChanged(recyclerView, i);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // With visibleThreshold 5, 20 items and the last visible item at position
                        // 15, 15 + 5 >= 20 triggers a request; at position 14 it does not.
                        LinearLayoutManager mLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = mLayoutManager.getItemCount();
                        int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                        int visibleThreshold = 5;
                        // Request the next page once the last visible item is near the end of the list
                        if (totalItemCount > 0 && (lastVisibleItem + visibleThreshold >= totalItemCount)) {
                            if (CheckInternet.isConnected(GroupProfileActivity.this)) {
                                if (!isLoading) {
                                    // nextPage starts at 2 because loadFeed(1) already runs when
                                    // the sheet opens. It is reset each time the sheet opens, so
                                    // each page is asked for once per sheet.
                                    loadFeed(nextPage);
                                    nextPage++;
                                    isLoading = true;
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Values under 1000, negative ones included, come back as plain digits. Otherwise exp is the
     * power of 1000 just below the value and picks the suffix: 1500 gives exp 1 and "1.5k", and
     * 2,500,000 gives exp 2 and "2.5M". The one-decimal format follows the default locale, so the
     * separator may be a comma.
     */
    public static String formatCount(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Loads one page of the follower list for profileUserId; handleFeedResponse appends each
     * response to feedItems.
     */
    public void loadFeed(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(pageIndex));
        params.put("uname", profileUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel viewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);
        LiveData<JSONObject> liveData = viewModel.fetchFriendList(params);
        liveData.observe(this, this::handleFeedResponse);
    }

    /**
     * Requests the follower count and follow state of userId as seen by the logged-in user; the
     * result goes through handleProfileResponse to parseFollowState.
     */
    public void loadUserProfile(int userId) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("uname", String.valueOf(userId));
        postParams.put("by", loggedInUserId);
        postParams.put("a", "1");
        postParams.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        LiveData<JSONObject> tree = viewModel.fetchFollowCounts(postParams);
        tree.observe(this, this::handleProfileResponse);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The badge icon expands into the badge container, and tapping the container collapses it
        // back; each case checks the other view's visibility, so the two alternate.
        switch (v.getId()) {

            case R.id.img_badge:
                AttributionService.logEvent("Badges", null);
                if (badgeIcon.getVisibility() == View.VISIBLE) {
                    // The icon is made INVISIBLE, not GONE, so it keeps its space while the
                    // container is open; only badges whose flag is 1 are made visible.
                    TransitionManager.beginDelayedTransition(badgeContainer, new AutoTransition());
                    badgeContainer.setVisibility(View.VISIBLE);
                    badgeIcon.setVisibility(View.INVISIBLE);
                    if (topCommentedFlag == 1){
                        topCommentedBadge.setVisibility(View.VISIBLE);}
                    if (topVotedFlag == 1){
                        topVotedBadge.setVisibility(View.VISIBLE);}
                    if (topSharedFlag == 1){
                        topSharedBadge.setVisibility(View.VISIBLE);}
                    if (topMemerFlag == 1){
                        topMemerBadge.setVisibility(View.VISIBLE);}
                }

                break;

            case R.id.icon_share:
                // Drops the first character of the userName extra before building the link, so
                // "xab" becomes "ab"; the link is copied to the clipboard before the chooser
                // opens.
                String userName = this.userName.substring(1);
                String shareLink = "http://share.example/" + userName;
                copyToClipboard(this, shareLink);
                Toast.makeText(this, "Profile Link copied!", Toast.LENGTH_LONG).show();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MemeChat");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + userName + "'s meme collection on the MemeChat App" + " " + shareLink);
                startActivity(Intent.createChooser(shareIntent, "Share profile"));
                break;

            case R.id.badge_container:
                if (badgeContainer.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgeContainer, new AutoTransition());
                    badgeIcon.setVisibility(View.VISIBLE);
                    badgeContainer.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile_page, menu);
        // mutate gives each icon its own drawable state, so the color filter does not spread to
        // other places that use the same drawable resource.
        if (tintIcons) {
            for (int index = 0; index < menu.size(); index++) {
                Drawable drawable = menu.getItem(index).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.SRC_ATOP), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The block and report choices open their own sheets. This branch does not return, so the
        // call still reaches super.onOptionsItemSelected below.
        if (id == R.id.menu_block_report) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton("BLOCK USER", -1, -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> onBlockConfirmed(dialog, which))
                    .addButton("REPORT USER", -1, -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> showReportDialog(dialog, which)).show();
        }
        // The up arrow closes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
