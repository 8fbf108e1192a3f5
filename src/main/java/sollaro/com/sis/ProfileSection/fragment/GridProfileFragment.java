/*
 * Shows the stored user's profile screen: a header with avatar, cover, name, points, collection
 * count, follower count and leaderboard badges, and a tab pager below it. initViews binds the
 * views, reads the user id and image base URLs from shared preferences, and starts
 * loadFollowerCount and loadProfile. Their LiveData results arrive in onFollowerCountResponse and
 * onProfileResponse, and bindFollowerCount and bindProfile parse them into the views. Tapping the
 * follower count opens a bottom sheet whose list fills page by page through loadFeedPage and
 * appendFeedItems. Swipe-to-refresh and the return from the edit screen reuse the same
 * load-and-bind path, with isLoading, isFeedLoading and needsRefresh as the shared state that
 * orders those calls.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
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
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.ProfileSection.activity.EditProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.Settings.Settings_NewUI_Activity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;
import sollaro.com.sis.feed.adapter.ProfileTabPagerAdapter;
import sollaro.com.sis.feed.adapter.TextFeedAdapter;

/**
 * Implements View.OnClickListener so that one onClick serves the share button, the badges card and
 * the badge toggle, told apart by view id.
 */
public class GridProfileFragment extends Fragment implements View.OnClickListener {

    private MaterialCardView editProfileCard;
    private ProfileTabPagerAdapter pagerAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Backs the follower-sheet adapter. It is replaced by a new instance each time the sheet
     * opens, and loadFeedPage compares against it by reference.
     */
    private List<ProfileSectionDataFeedItem> feedItems;
    private TextFeedAdapter feedAdapter;
    private String userId, userName;
    private String description;
    private AppBarLayout appBarLayout;
    /**
     * Next page the sheet's scroll listener will request. It starts at 2 because opening the sheet
     * loads page 1 directly, and it is reset to 2 on each open.
     */
    private int nextFeedPage = 2;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView pointsText;
    /**
     * Set when the edit-profile screen is launched; onResume consumes it to reload the header once
     * on return.
     */
    private boolean needsRefresh = false;
    /**
     * Last raw follower count string taken from the fc object, before formatting.
     */
    private String followerCountRaw;
    private ImageView avatarImage;
    private TextViewWithImages usernameText;
    private MaterialCardView badgesCard;
    /**
     * Prefix for both avatar and cover file names, whether they come from preferences or from
     * profile responses.
     */
    private String dpBaseUrl, imageBaseUrl;
    private ImageView topMemerBadge;
    private Toolbar toolbar;
    /**
     * True while a follower-sheet page after the first is in flight.
     */
    private boolean isFeedLoading;
    private TextView descriptionText;
    private TextView followerCountText;
    /**
     * Flags of 0 or 1 that bindProfile sets and the badge toggle reads. bindProfile only ever sets
     * them to 1, so a flag seen once stays set for the fragment's lifetime.
     */
    private int hasTopMemer = 0, hasTopVoted = 0, hasTopCommented = 0, hasTopShared = 0;
    private ImageView coverImage;
    /**
     * True while a request started by loadProfile is pending; swipe refresh starts no reload while
     * it is set.
     */
    private boolean isLoading;
    private ImageView shareButton;
    private TextView collectionCountText;
    private ImageView badgeToggle;
    private ImageView topCommentedBadge;
    private ImageView topSharedBadge;
    private ImageView topVotedBadge;
    private TemplateViewForSmallAds adView;

    /**
     * A null response is dropped, which leaves the previous count on screen.
     */
    private void onFollowerCountResponse(JSONObject response){
        if (response != null){
            bindFollowerCount(response);
        }
    }

    /**
     * Clears isFeedLoading after every response, null included, so the scroll listener can ask for
     * the next page.
     */
    private void onFeedPageResponse(JSONObject response){
        if (response != null){
            appendFeedItems(response);
        }
        isFeedLoading = false;
    }

    /**
     * Both branches clear isLoading before the spinner check, so the next swipe refresh can
     * reload. A null value shows a toast and keeps the current header.
     */
    private void onProfileResponse(JSONObject response){
        if (response != null){
            Log.d("GridProfileFragment",response.toString());
            isLoading = false;
            bindProfile(response);
        }else {
            Toast.makeText(getContext(),"Some error occurred",Toast.LENGTH_SHORT).show();
            isLoading = false;
        }
        // Stops the spinner that a swipe refresh started; loads started from initViews or onResume
        // find it already idle.
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds the request from the stored userId, sent as both uname and user, plus the session
     * token from MemeKernel, and marks isLoading until onProfileResponse runs. The ViewModel is
     * scoped to the host activity, which is also the lifecycle owner of the observer.
     */
    private void loadProfile(int page) {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("user", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel userProfileViewModel = new ViewModelProvider(getActivity()).get(UserProfileViewModel.class);
        userProfileViewModel.fetchProfile(params).observe(getActivity(), this::onProfileResponse);
    }

    /**
     * Reads user_info.row and coll.row from each element of array a and appends one item per
     * element to feedItems. The fields go into setters as stored here: veri as title, points as
     * author name, desc as user name, uname as created date, dp as category name, id as both item
     * id and description, and the collection count as share link.
     */
    private void appendFeedItems(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProfileSectionDataFeedItem feedItem = new ProfileSectionDataFeedItem();
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject userInfoObject = object.getJSONObject("user_info");
                    JSONObject userRow = userInfoObject.getJSONObject("row");
                    String uname = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String id = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");
                    feedItem.setTitle(veri);
                    feedItem.setAuthorName(points);
                    feedItem.setUserName(desc);
                    feedItem.setCreatedDate(uname);
                    // id must parse as an int; otherwise the exception skips this element and
                    // every later one.
                    feedItem.setItemId(Integer.parseInt(id));
                    feedItem.setCategoryName(dp);
                    // Sets the literal text "null", not a null reference.
                    feedItem.setMemeUrl("null");
                    feedItem.setDescription(id);
                    JSONObject collJSONObject = object.getJSONObject("coll");
                    JSONObject colljsonObject = collJSONObject.getJSONObject("row");
                    String countColl = colljsonObject.getString("count");
                    feedItem.setShareLink(countColl);
                    feedItems.add(feedItem);
                    // Notifies once per appended item, so a page of n items triggers n full
                    // rebinds.
                    feedAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            // A malformed element ends parsing for the page. Items already appended stay in the
            // list, and isFeedLoading is cleared here as well as in onFeedPageResponse.
            isFeedLoading = false;
            Throwable cause = e.getCause();
        }
    }

    /**
     * Takes fc.row.co from each array element, parses it as a long and shows it through
     * formatCount; with several elements, the last one wins. Any parse or type failure is
     * swallowed, and the text keeps its previous value.
     */
    private void bindFollowerCount(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject colljsonObject = object.getJSONObject("fc");
                    JSONObject innercolljsonObject = colljsonObject.getJSONObject("row");
                    followerCountRaw = innercolljsonObject.getString("co");
                    followerCountText.setText(formatCount(Long.parseLong(followerCountRaw + "")));

                }
            }

        } catch (Exception e) {
            Throwable cause = e.getCause();
        }
    }
    /**
     * Parses each element of array a into the header: the user.row fields, coll.row.count and
     * leaderboard_flags. Steps run in order, so a failure partway, such as a non-numeric points
     * value, leaves the images loaded but skips the counts, name and description. Each element
     * ends with a call to loadFollowerCount, so a swipe refresh requests follower counts twice.
     */
    private void bindProfile(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject userJSONObject = object.getJSONObject("user");
                    JSONObject userjsonObject = userJSONObject.getJSONObject("row");

                    String uname = userjsonObject.getString("uname");
                    String dp = userjsonObject.getString("dp");
                    String cover = userjsonObject.getString("cover");
                    String desc = userjsonObject.getString("desc");
                    String veri = userjsonObject.getString("veri");
                    String points = userjsonObject.getString("points");

                    // Cover and avatar both use dpBaseUrl as prefix and replace the cached images
                    // that initViews loaded.
                    Glide.with(getActivity()).load(dpBaseUrl + cover).into(coverImage);

                    JSONObject collJSONObject = object.getJSONObject("coll");
                    JSONObject colljsonObject = collJSONObject.getJSONObject("row");
                    String countColl = colljsonObject.getString("count");

                    Glide.with(getActivity()).load(dpBaseUrl + dp).transform(new CircleCrop()).into(avatarImage);

                    JSONObject badgeObject = object.getJSONObject("leaderboard_flags");

                    String top_commented = badgeObject.getString("top_commented");
                    String top_shared = badgeObject.getString("top_shared");
                    String top_memer = badgeObject.getString("top_memer");
                    String top_voted = badgeObject.getString("top_voted");

                    // The toggle icon depends on which combination of leaderboard flags is set
                    if (top_commented.equals("1")){
                        badgeToggle.setVisibility(View.VISIBLE);
                        hasTopCommented = 1;
                        badgeToggle.setImageResource(R.drawable.ic_badge_toggle_24e);
                    }
                    // Later blocks overwrite the icon, so the last flag equal to "1" decides it.
                    // For example, commented plus shared gives 253, and shared alone gives 24f.
                    if (top_shared.equals("1")){
                        if (hasTopCommented == 1){
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopShared = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_253);
                        }else {
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopShared = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_24f);
                        }

                    }
                    // Picks 251 when the commented or shared flag is already set and 247
                    // otherwise; memer plus shared gives 251.
                    if (top_memer.equals("1")){
                        if (hasTopShared != 1 && hasTopCommented != 1){
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopMemer = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_247);
                        }else {
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopMemer = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_251);
                        }
                    }
                    // Voted alone gives 250, and voted with any earlier flag gives 254. With
                    // shared and voted, 24f is set first and then replaced by 254.
                    if (top_voted.equals("1")){
                        if (hasTopShared != 1 && hasTopCommented != 1 &&hasTopMemer != 1){
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopVoted = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_250);
                        }else {
                            badgeToggle.setVisibility(View.VISIBLE);
                            hasTopVoted = 1;
                            badgeToggle.setImageResource(R.drawable.ic_badge_toggle_254);
                        }

                    }

                    // points and countColl must be whole numbers in long range before formatCount
                    // abbreviates them.
                    pointsText.setText(formatCount(Long.parseLong(points + "")));
                    collectionCountText.setText(formatCount(Long.parseLong(countColl + "")));
                    description = CustomStringEscapeUtils.unescape(desc);
                    // Collapses each run of two or more whitespace characters into one space and
                    // trims the ends, so "hi   there\n" becomes "hi there".
                    description = description.replaceAll("\\s{2,}", " ").trim();

                    // veri codes 1 and 3 share one marker, 4 and 5 each have their own, and any
                    // other value shows the bare @name. The bracketed tag is passed as text to the
                    // TextViewWithImages.
                    if (veri.equals("1") || veri.equals("3")) {
                        usernameText.setText("@" + uname + " [img src=verify/]");
                    } else if (veri.equals("4")){
                        usernameText.setText("@" + uname + " [img src=v2/]");
                    }else if (veri.equals("5")){
                        usernameText.setText("@" + uname + " [img src=v3/]");
                    }else {
                        usernameText.setText("@" + uname);
                    }


                    descriptionText.setText(description);
                    loadFollowerCount();
                }
            }

        } catch (JSONException | NumberFormatException e) {
            Throwable cause = e.getCause();
        }
    }

    /**
     * Runs from onCreateView each time the view is created. Preferences are read first because
     * userId and dpBaseUrl feed every request and image URL below. All header views are bound
     * before loadFollowerCount and loadProfile, so their callbacks find the fields set.
     */
    private void initViews(View view) {
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        dpBaseUrl = ISharedPreferenceUtil.getInstance().getString("dplink");
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        adView = view.findViewById(R.id.native_template_small_ad_view);

        shareButton = view.findViewById(R.id.share_btn_memer);
        badgesCard = view.findViewById(R.id.badges_card);
        // Needs badges_card to carry a LayoutTransition from its layout, since getLayoutTransition
        // returns null otherwise. CHANGING makes size changes of the card animate too, not only
        // children being added or removed.
        badgesCard.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        shareButton.setOnClickListener(this::onClick);
        badgesCard.setOnClickListener(this::onClick);

        topCommentedBadge = view.findViewById(R.id.commenter_badge);
        topSharedBadge = view.findViewById(R.id.super_memer_badge);
        topVotedBadge = view.findViewById(R.id.memelord_badge);
        topMemerBadge = view.findViewById(R.id.comediste_badge);

        // showAds decides between loading the small native ad into adView and removing the view
        // from the layout with GONE.
        if (AdsCheckListUtil.showAds){
            AdsCheckListUtil.loadSmallNativeAd(getActivity(),adView,AdsCheckListUtil.smallNativeAdUnit);
        }else {
            adView.setVisibility(View.GONE);
        }

        // Allows pull-to-refresh only when the app bar is fully expanded (offset 0), so a downward
        // drag on a collapsed header scrolls instead of refreshing. The pager listener below
        // writes the same enabled flag, and whichever event fires last wins.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                swipeRefresh.setEnabled(verticalOffset == 0);
            }
        });


        // JSONObject.put declares JSONException, hence the try; a failure only skips the analytics
        // event.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user",userId);
            AttributionService.logEvent("Profile",jsonObject);

        }catch (Exception e){}


        editProfileCard = view.findViewById(R.id.edit_profile_force_update);

        avatarImage = view.findViewById(R.id.avatar);

        badgeToggle = view.findViewById(R.id.profile_badge_toggle);
        badgeToggle.setOnClickListener(this::onClick);

        // Shows the avatar and cover cached in preferences at once; bindProfile replaces them when
        // the profile response arrives.
        Glide.with(getActivity()).load(dpBaseUrl + ISharedPreferenceUtil.getInstance().getString("userDP")).transform(new CircleCrop()).into(avatarImage);
        usernameText = view.findViewById(R.id.txtUsername);
        followerCountText = view.findViewById(R.id.txtFollowerCount);
        descriptionText = view.findViewById(R.id.txtDesc);
        collectionCountText = view.findViewById(R.id.txtCollCount);
        pointsText = view.findViewById(R.id.txtPoints);

        coverImage = view.findViewById(R.id.cover_image);
        Glide.with(getActivity()).load(dpBaseUrl + ISharedPreferenceUtil.getInstance().getString("coverPic")).into(coverImage);

        toolbar = view.findViewById(R.id.collapsing_toolbar);
        // Makes the toolbar the activity's action bar with an empty title; the cast assumes the
        // host is an AppCompatActivity.
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            (((AppCompatActivity) getActivity())).getSupportActionBar().setTitle("");
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner stops at once and a dialog appears. When online with a
                // profile load pending, nothing new starts, and that pending load's
                // onProfileResponse stops the spinner.
                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    if (!isLoading) {
                        // Reassigning the adapter makes the ViewPager drop and recreate its pages
                        // and start again at page 0, so the index is saved before and restored
                        // after.
                        int currentPageIndex = viewPager.getCurrentItem();
                        loadFollowerCount();
                        loadProfile(1);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentPageIndex);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                }
            }
        });
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Cached description from preferences; bindProfile overwrites it with the response's
        // value.
        description = ISharedPreferenceUtil.getInstance().getString("description");
        description = CustomStringEscapeUtils.unescape(description);
        loadFollowerCount();
        loadProfile(1);

        setupTabs();



        // Opens a bottom sheet listing fetchFriendList results for this user: page 1 loads at once
        // and later pages load on scroll.
        followerCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
                View sheetView = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_profile_options, null);
                bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.show();

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // A new list and a new adapter are created each time the sheet opens. Responses
                // from requests made for an earlier list are ignored.
                feedItems = new ArrayList<>();
                nextFeedPage = 2;
                isFeedLoading = false;
                RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(layoutManager);
                feedAdapter = new TextFeedAdapter((AppCompatActivity) getActivity(), feedItems);
                recyclerView.setAdapter(feedAdapter);
                loadFeedPage(1);

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // For example, 20 items with item 15 last visible gives 15 + 5 >= 20, so
                        // the next page is requested. The totalItemCount > 0 test keeps the
                        // listener quiet until page 1 has added items.
                        LinearLayoutManager manager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = manager.getItemCount();
                        int lastVisibleItem = manager.findLastVisibleItemPosition();
                        boolean endHasBeenReached = (lastVisibleItem + 5) >= totalItemCount;
                        if (totalItemCount > 0 && endHasBeenReached) {
                            if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                                // isFeedLoading keeps one request in flight at a time. It is
                                // cleared when a response arrives, null or not, or parsing throws.
                                if (!isFeedLoading) {
                                    loadFeedPage(nextFeedPage);
                                    // The page number advances when the request is sent, not when
                                    // it succeeds, so a page whose response is null or fails to
                                    // parse is not asked for again.
                                    nextFeedPage = nextFeedPage + 1;
                                    isFeedLoading = true;
                                }
                            }
                        }
                    }
                });

            }
        });

        // Besides keeping the tabs in sync, disables pull-to-refresh while the pager is dragged or
        // settling, so a sideways swipe cannot start a refresh.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                setSwipeEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // Flags a reload before leaving for the edit screen; onResume performs it on return.
        editProfileCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsRefresh = true;
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Copies the text as a plain-text clip and confirms with a toast; an empty string copies
     * nothing and shows a notice instead.
     */
    private void copyToClipboard(String text){
        if (!text.isEmpty()){
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(),"Copied", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(),"No text to be copied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds three tabs with icon views from item_profile_badge, and a fourth when the stored int
     * status equals 1. ProfileTabPagerAdapter receives the final tab count, so there are 4 pages
     * for status 1 and 3 otherwise. An offscreen limit of 3 keeps every page alive on any tab,
     * since no more than 3 pages lie on either side.
     */
    private void setupTabs() {
        View view = getLayoutInflater().inflate(R.layout.item_profile_badge, null);
        view.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_img_299);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        view = getLayoutInflater().inflate(R.layout.item_profile_badge, null);
        view.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_img_349);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        view = getLayoutInflater().inflate(R.layout.item_profile_badge, null);
        view.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_img_256);
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));

        if (ISharedPreferenceUtil.getInstance().getInt("status") == 1) {
            view = getLayoutInflater().inflate(R.layout.item_profile_badge, null);
            view.findViewById(R.id.icon).setBackgroundResource(R.drawable.ic_img_1be);
            tabLayout.addTab(tabLayout.newTab().setCustomView(view));
        }

        pagerAdapter = new ProfileTabPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the tab at position 1 collapses the app bar with animation; any other
                // tab expands it.
                appBarLayout.setExpanded(tab.getPosition() != 1, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Requests follower counts for userId, sent as uname and by, with the session token, and
     * routes the result through onFollowerCountResponse to bindFollowerCount. It is called from
     * initViews, swipe refresh, onResume and the end of bindProfile.
     */
    public void loadFollowerCount() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("by", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel userProfileViewModel = new ViewModelProvider(getActivity()).get(UserProfileViewModel.class);
        userProfileViewModel.fetchFollowCounts(params).observe(getActivity(), this::onFollowerCountResponse);
    }

    // Abbreviates large counts, e.g. 1500 -> "1.5k"
    private String formatCount(long count) {
        // Counts below 1000 come back unchanged, negatives included. Otherwise exp is the
        // base-1000 magnitude and indexes the suffixes starting at k. For 2,500,000 the log ratio
        // is about 2.13, so exp is 2, the value is 2.5 and the suffix is M, giving "2.5M".
        // Long.MAX_VALUE reaches exp 6 and the last suffix, E.
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Requests one page of the follower list for userId. targetList captures the list current at
     * request time, and the observer forwards the response only if feedItems is still that same
     * instance.
     */
    public void loadFeedPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);
        final List<ProfileSectionDataFeedItem> targetList = feedItems;
        changeNumberViewModel.fetchFriendList(params).observe(getActivity(), response -> {
            if (targetList == feedItems) {
                onFeedPageResponse(response);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_btn_memer:
                String name = userName;
                String subject = "Meme Chat";
                // Builds the profile link from userName, copies it, then offers it through a share
                // chooser with subject and body text. Two toasts appear: one from copyToClipboard
                // and one here.
                String profileLink = "http://profile-links.example/" + name;

                copyToClipboard(profileLink);
                Toast.makeText(getActivity(),"Profile Link copied",Toast.LENGTH_LONG).show();

                String body = "Check out "+  name +"'s meme collection on Meme Chat App " + profileLink;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen share target open as its own entry in
                // recents.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(shareIntent, "Share profile"));
                break;
            case R.id.badges_card:
                // Collapses the expanded card back into the toggle icon, animated by the delayed
                // transition.
                if (badgesCard.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgeToggle.setVisibility(View.VISIBLE);
                    badgesCard.setVisibility(View.GONE);
                }
                break;
            case R.id.profile_badge_toggle:
                AttributionService.logEvent("Badges",null);
                // Expands the badge card and hides the toggle with INVISIBLE, which keeps its
                // space in the layout. Only badges whose flag bindProfile set to 1 are made
                // visible.
                if (badgeToggle.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgesCard.setVisibility(View.VISIBLE);
                    badgeToggle.setVisibility(View.INVISIBLE);
                    if (hasTopCommented == 1) {
                        topCommentedBadge.setVisibility(View.VISIBLE);
                    }
                    if (hasTopVoted == 1) {
                        topVotedBadge.setVisibility(View.VISIBLE);
                    }
                    if (hasTopShared == 1) {
                        topSharedBadge.setVisibility(View.VISIBLE);
                    }
                    if (hasTopMemer == 1) {
                        topMemerBadge.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by the host or other fragments, so only menu_profile's items
        // show, then tints each icon.
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // mutate gives this icon its own state, so the color filter leaves other users of
                // the same drawable resource unchanged.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.export_dialog_top), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_profile, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Unhandled items return false, so the host can still process them.
        if (itemId == R.id.menu_settings) {
            startActivity(new Intent(getActivity(), Settings_NewUI_Activity.class));
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        // Treats pager page 1 as a VideoHomeFragment and forwards the pause to it directly. Any
        // cast or lookup failure is caught and logged, and super.onPause still runs.
        try {
            VideoHomeFragment adapter = (VideoHomeFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
            adapter.onPause();
        } catch (Exception e) {
            Throwable cause = e.getCause();
            Log.d("TAG", "onPause: " + e.getLocalizedMessage());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag first, so one edit causes one reload. Reassigning the adapter recreates
        // the pager pages, here without restoring the current tab.
        if (needsRefresh) {
            needsRefresh = false;
            loadFollowerCount();
            loadProfile(1);
            if (viewPager != null && pagerAdapter != null) {
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for the options menu, so onCreateOptionsMenu and onOptionsItemSelected are
        // called.
        this.setHasOptionsMenu(true);
    }

    /**
     * Public so the pager listener can toggle pull-to-refresh; it does nothing before swipeRefresh
     * is bound.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

}
