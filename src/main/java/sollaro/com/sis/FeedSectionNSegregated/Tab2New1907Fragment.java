/*
 * Runs a home feed screen whose outer tab row switches between four modes: a category pager (Hot
 * or Fresh), a trending keyword grid, and a paged personal feed ("My Feed"). Saved preferences
 * hold shared state: "category" is a comma-joined list of chosen categories, "isCategorySaved"
 * records that at least five were confirmed, and "tabs" holds the outer tab titles fetched from
 * the server. Until enough categories are saved, a non-cancellable picker opens before setupTabs
 * builds the tabs. The personal feed is fetched page by page with Volley, parsed into
 * HomeDataFeedItem rows (plus an optional ad row) and appended to the feed adapter. An empty first
 * page falls back to a leaderboard user grid. Scroll callbacks pick a visible meme and, if it
 * stays picked for two seconds, report one view for it through a ViewModel.
 */
package sollaro.com.sis.FeedSectionNSegregated;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.DpMaker.DpMainActivity;
import sollaro.com.sis.DynamicFragment.DynamicViewModel;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedUserAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.TrendAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataPagerAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.CategoryAdapter;
import sollaro.com.sis.FeedSectionNSegregated.viewModel.FeedViewModel;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.LeaderBoard.viewModel.LeaderBoardViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.util.LanguageDialog;
import sollaro.com.sis.NewNavMainActivity.util.LanguageSelectorBottomSheet;
import sollaro.com.sis.Notifications.NotificationsActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Search.MultiSearchActivity;

/**
 * Must be hosted by an AppCompatActivity, because initViews and several listeners cast
 * getActivity() to one. FeedAdapter also receives this fragment and can call its public methods.
 */
public class Tab2New1907Fragment extends Fragment {

    /**
     * trendingRecycler shows keywords, feedRecycler shows the paged personal feed, userRecycler
     * shows leaderboard users when that feed is empty, and categoryRecycler lives inside the
     * category picker sheet.
     */
    private RecyclerView trendingRecycler, feedRecycler, userRecycler, categoryRecycler;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Public so the permission handler and outside code can reach it. parseFeedMemes appends to
     * feedItems and then notifies this adapter of the inserted range.
     */
    public FeedAdapter feedAdapter;
    private TrendAdapter trendAdapter;
    private FeedUserAdapter userAdapter;
    /**
     * Static, so it is shared by every instance of this fragment. showCategoryPicker replaces it
     * on each call, and parseCategories notifies it after filling categoryItems.
     */
    public static CategoryAdapter categoryAdapter;

    /**
     * Each list backs one adapter: feedItems the feed, trendItems the keyword grid, userItems the
     * leaderboard grid, freshItems and hotItems the category pagers, and categoryItems the picker.
     */
    private List<HomeDataFeedItem> feedItems, trendItems, userItems, freshItems, hotItems,
            categoryItems, pendingItems;
    /**
     * Rebuilt from the "category" preference each time it is read, with blank entries removed.
     */
    private List<String> categoryNames;

    private boolean isLoading;

    private RequestQueue requestQueue;
    /**
     * viewPager shows one page per category and stays in step with mainTabs, the category tab row.
     * tabLayout is the outer mode tab row, and its positions index tabTitles.
     */
    private ViewPager2 viewPager;
    private TabLayout mainTabs;
    private TabLayout tabLayout;
    private TextView emptyText;
    /**
     * Number of category tabs built by the last Fresh or Hot call; it is passed to
     * HomeDataPagerAdapter as the page count, and the My Feed and Trending modes reset it to 0.
     */
    private int tabCount = 0;
    private Toolbar toolbar;
    /**
     * Set to "1" when no category string was saved and the picker had to open.
     */
    private String categoryStatus = "0";
    private TextView titleText;
    private String userName;
    /**
     * Next page for scroll-triggered loads. It starts at 2 because page 1 comes from showMyFeed or
     * a swipe refresh, and both reset it to 2.
     */
    private int pageNumber = 2;
    private AppCompatButton doneButton;
    private ImageView dpButton;
    private ImageButton keyboardButton;
    private SimpleTooltip tooltip;
    /**
     * Scratch item shared by all parse loops; each loop assigns a new instance before filling it,
     * so items already added are not overwritten.
     */
    private HomeDataFeedItem currentItem;
    /**
     * The string "null" is the sentinel for no pending view timer. currentMemeId is the meme
     * picked at the last scroll state change, lastMemeId is the one being timed, and
     * requestedMemeId is the last id sent to recordView.
     */
    private String currentMemeId = "null";
    private String lastMemeId = "null";
    private String requestedMemeId = "0";
    private int selectedTabIndex;
    /**
     * Outer tab titles in the same order the tabs were added, so a tab position can look up its
     * title.
     */
    private List<String> tabTitles = new ArrayList<>();
    private ImageView notifButton, searchButton;

    /**
     * Read from "isGuestLogin". It chooses the guest tab request, sends search and notification
     * taps to a login sheet, and lets setupTabs skip the language dialog.
     */
    private Boolean isGuest = false;

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public Tab2New1907Fragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initViews because every request built there sends it as "uname".
        userName = ISharedPreferenceUtil.getInstance().getString("userID");

        View view = inflater.inflate(R.layout.fragment_2_new_1907, container, false);

        // Must be set before initViews, which branches on it to pick the tab title request.
        isGuest = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
        initViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles three request codes, and each reads two results. 9999 and 4444 open keyboard
     * onboarding once both permissions are granted, and 4444 also clears "firstTut". 3333 resumes
     * the feed adapter's download-and-share. If storage is denied with no rationale to show (state
     * 2), it offers this app's settings page instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // here, you get the result from the permission dialog
        if (requestCode == 9999) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && writePermission) {
                    startActivity(new Intent(getActivity(), KeyboardOnBoardingActivity.class));
                }
            }
        } else if (requestCode == 3333) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && writePermission) {
                    /**
                     * Permission granted, carry on.
                     */
                    feedAdapter.downloadAndShare(true);
                } else {
                    /**
                     * Make them enable it manually.
                     */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Permission Declined
                        if (getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {

                            // Both SDK branches build the same dialog. Its Continue button opens
                            // the system details page for this package so the user can grant
                            // storage there.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this meme");
                            //set positive button
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    // The result for code 1000 returns to onActivityResult, which
                                    // only passes it to super.
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            //set negative button
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.show();
                            return;
                        }
                    } else {
                        // Permission Declined
                        if (getPermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 2) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this meme");
                            //set positive button
                            builder.setPositiveButton(Html.fromHtml("<font color='#FF7F27'>Continue</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 1000);
                                }
                            });
                            //set negative button
                            builder.setNegativeButton(Html.fromHtml("<font color='#FF7F27'>Not Now</font>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.show();
                            return;
                        }
                    }
                }
            }
        } else if (requestCode == 4444) {
            if (grantResults.length > 0) {
                boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (cameraPermission && writePermission) {
                    // Cleared before onboarding opens, so the preference is already false when the
                    // new activity starts.
                    ISharedPreferenceUtil.getInstance().putBoolean("firstTut", false);
                    startActivity(new Intent(getActivity(), KeyboardOnBoardingActivity.class));
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters here. Lists are created before the adapters that wrap them. loadKeywords runs
     * after trendAdapter exists because parseWords notifies it. Every view that setupTabs and the
     * show* methods touch is found before the category check, which may call setupTabs straight
     * away.
     */
    private void initViews(View rootView) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // One Volley queue per view creation; only loadFeedPage uses it.
        requestQueue = Volley.newRequestQueue(getActivity());

        mainTabs = rootView.findViewById(R.id.mainTabs);
        toolbar = rootView.findViewById(R.id.toolbar);

        trendItems = new ArrayList<>();

        userItems = new ArrayList<>();
        pendingItems = new ArrayList<>();
        freshItems = new ArrayList<>();
        hotItems = new ArrayList<>();
        feedItems = new ArrayList<>();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        keyboardButton = rootView.findViewById(R.id.keyboard_enabler);
        searchButton = rootView.findViewById(R.id.iv_search);
        notifButton = rootView.findViewById(R.id.iv_notif);
        titleText = rootView.findViewById(R.id.screentitle_text_view);
        viewPager = rootView.findViewById(R.id.homedata_pager);
        tabLayout = rootView.findViewById(R.id.tl_home_inner_tabs);
        dpButton = rootView.findViewById(R.id.dp_make_btn);

        trendingRecycler = rootView.findViewById(R.id.rv_trending);
        // Three-column vertical staggered grid for keyword tiles; the user grid below uses the
        // same layout.
        StaggeredGridLayoutManager trendLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);
        trendingRecycler.setLayoutManager(trendLayoutManager);
        trendAdapter = new TrendAdapter(getActivity(), trendItems);

        trendingRecycler.setAdapter(trendAdapter);
        trendingRecycler.setClickable(true);
        trendingRecycler.setFocusable(true);

        // Results arrive later through the activity-scoped FeedViewModel and are appended to
        // trendItems.
        loadKeywords();

        emptyText = rootView.findViewById(R.id.no_meme_text_view);

        swipeRefresh = rootView.findViewById(R.id.feed_swipe);

        feedRecycler = rootView.findViewById(R.id.rv_feed);
        feedAdapter = new FeedAdapter(getActivity(), feedItems, ((AppCompatActivity) getActivity()), this);
        feedRecycler.setLayoutManager(layoutManager);
        feedRecycler.setAdapter(feedAdapter);
        // Keeps up to 20 offscreen item views bound, so scrolling back does not rebind them.
        feedRecycler.setItemViewCacheSize(20);
        feedRecycler.setDrawingCacheEnabled(true);
        feedRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        feedRecycler.setClickable(true);
        feedRecycler.setFocusable(true);

        userRecycler = rootView.findViewById(R.id.rv_feed_user);
        userAdapter = new FeedUserAdapter(getActivity(), userItems);
        userRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        userRecycler.setAdapter(userAdapter);
        userRecycler.setClickable(true);
        userRecycler.setFocusable(true);
        userRecycler.setHasFixedSize(true);
        userRecycler.setItemViewCacheSize(20);
        userRecycler.setDrawingCacheEnabled(true);
        userRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Read before the branch below, which may overwrite it with false.
        boolean isCategorySaved = ISharedPreferenceUtil.getInstance().getBoolean("isCategorySaved");

        // With no saved categories, the flag is cleared and the picker opens; the picker's done
        // button later calls setupTabs.
        if (StringUtils.isEmpty(ISharedPreferenceUtil.getInstance().getString("category"))) {
            ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", false);
            showCategoryPicker();
            categoryStatus = "1";
        } else {
            try {
                String categoryString = ISharedPreferenceUtil.getInstance().getString("category");

                // Splits on commas and drops blank entries. The stored string starts with a comma
                // because parseCategories writes saved + "," + name, so ",Sports,Movies" splits to
                // "", "Sports", "Movies" and ends as [Sports, Movies]. removeAll only drops
                // entries that are exactly "", " " or null.
                categoryNames = new ArrayList<>(Arrays.asList(categoryString.split(",")));
                categoryNames.removeAll(Arrays.asList("", ",", " ", null));

                // Needs both five names and the saved flag. For example, four names, or five names
                // with the flag false, reopen the picker.
                if (categoryNames.size() >= 5 && isCategorySaved) {
                    setupTabs();
                } else {
                    ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", false);
                    showCategoryPicker();
                }
            } catch (Exception e) {
                e.getCause();
            }

        }

        // Tapping a category tab moves the pager, and the page callback below selects the matching
        // tab, which keeps the two in step in both directions.
        mainTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NotNull TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NotNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NotNull TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mainTabs.selectTab(mainTabs.getTabAt(position));
            }
        });

        // Both requests save the fetched titles as a comma-joined "tabs" preference, which
        // setupTabs reads.
        if (isGuest) {
            loadGuestTabs();
        } else {
            loadUserTabs();
        }

        feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                try {

                    // Runs on every scroll state change (dragging, settling, idle), not only when
                    // scrolling stops.
                    int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findLastVisibleItemPosition();
                    // Picks which visible row to time. With one or two rows visible it is the
                    // first; with exactly three it is the middle one; with more it falls back to
                    // position 0. For example, first 4 and last 6 give 5, while first 4 and last 5
                    // give 4.
                    int nextVisibleItem = firstVisibleItem;
                    if (firstVisibleItem != lastVisibleItem) {
                        if (firstVisibleItem + 1 != lastVisibleItem) {
                            if (firstVisibleItem + 2 == lastVisibleItem) {
                                nextVisibleItem = firstVisibleItem + 1;
                            } else
                                nextVisibleItem = 0; // make it zero
                        }
                    }

                    // The "" + turns whatever getMemeIdAt returns into a string, so it can be
                    // compared with the "null" sentinel.
                    currentMemeId = "" + feedAdapter.getMemeIdAt(nextVisibleItem);

                    // A different meme resets the sentinel so a new timer starts for it. The same
                    // meme with a timer already pending starts nothing new. Once onRecordViewed
                    // has reset the sentinel, the same id can start another timer, but
                    // requestedMemeId keeps it from being sent twice.
                    if (!lastMemeId.equals(currentMemeId)) {
                        lastMemeId = "null";
                    }

                    if (lastMemeId.equals("null")) {
                        lastMemeId = "" + feedAdapter.getMemeIdAt(nextVisibleItem);

                        scheduleRecordView();
                    }

                } catch (Exception e) {
                    e.getCause();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // getItemCount returns the adapter's total row count, not only the visible rows.
                // For example, with 20 rows and the last visible row at 15, 15 + 5 >= 20 triggers
                // a load.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getItemCount();
                boolean endHasBeenReached = layoutManager.findLastVisibleItemPosition() + 5 >= visibleItemCount;

                // The size check stops loads while the list is empty, for example right after a
                // refresh clears it.
                if (visibleItemCount > 0 && endHasBeenReached) {
                    {
                        //you have reached to the bottom of your recycler view
                        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                            // isLoading keeps repeated scroll callbacks from requesting the same
                            // page more than once. It is cleared in the response and error handlers
                            // of loadFeedPage or when the leaderboard loads.
                            if (!isLoading) {
                                // Requests the current page and then advances the counter, so
                                // successive loads ask for 2, 3, 4 and so on. The counter moves on
                                // as soon as the request is queued.
                                loadFeedPage(pageNumber);
                                pageNumber++;
                                isLoading = true;
                            }
                        }
                    }
                }
            }
        });

        // Clearing and notifying before page 1 makes new rows insert from position 0. Resetting
        // the counter to 2 lets scroll loads continue after the first page.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {

                    feedItems.clear();
                    feedAdapter.notifyDataSetChanged();

                    loadFeedPage(1);
                    pageNumber = 2;
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                }
            }
        });

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        setupClickListeners(rootView);
    }

    /**
     * Null results leave all state unchanged; otherwise the loading flag is cleared before users
     * are parsed.
     */
    private void onLeaderBoardLoaded(JSONObject response) {
        if (response != null) {
            isLoading = false;
            parseUsers(response);
        }
    }

    private void onFeedKeywordsLoaded(JSONObject response) {
        if (response != null) {
            parseWords(response);
        }
    }

    /**
     * A non-null reply resets the sentinel, so the next scroll state change starts a fresh timer.
     */
    private void onRecordViewed(String response) {
        if (response != null) {
            lastMemeId = "null";
        }
    }

    /**
     * Sends a GET to categories.php with a, k, uname and token as query parameters. Both
     * network-only options make the list come from the server each time. A successful reply fills
     * the picker through parseCategories; the picker itself is used only when the request fails.
     */
    private void loadCategories(final BottomSheetDialog picker) {
        Map<String, String> kwargs = new HashMap<>();
        kwargs.put("a", "1");
        kwargs.put("k", "1");
        kwargs.put("uname", userName);
        kwargs.put("token", MemeKernel.getInstance().getToken());

        // The script name is appended directly to the prefix returned by BaseUrlFetcher.
        AndroidNetworking.get(BaseUrlFetcher.getKwargs() + "categories.php")
                .addQueryParameter(kwargs)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            parseCategories(response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // No categories can be picked, so the picker may be closed.
                        picker.setCancelable(true);
                    }
                });
    }

    /**
     * Sends type "0" and the page number through the activity-scoped LeaderBoardViewModel; the
     * LiveData result reaches onLeaderBoardLoaded on the main thread.
     */
    private void loadLeaderBoard(int page) {
        Map<String, String> kwargs = new HashMap<>();
        kwargs.put("a", "1");
        kwargs.put("type", "0");
        kwargs.put("page", String.valueOf(page));
        kwargs.put("uname", userName);
        kwargs.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(LeaderBoardViewModel.class)
                .loadLeaderBoard(kwargs)
                .observe(getActivity(), response -> {
                    onLeaderBoardLoaded(response);
                });
    }

    /**
     * Fetches trending keywords once per view creation. Switching to the Trending tab only changes
     * visibility and reuses what this call loaded.
     */
    private void loadKeywords() {
        Map<String, String> kwargs = new HashMap<>();
        kwargs.put("a", "1");
        kwargs.put("uname", userName);
        kwargs.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(FeedViewModel.class)
                .fetchKeywords(kwargs)
                .observe(getActivity(), response ->
                {
                    onFeedKeywordsLoaded(response);
                });
    }

    /**
     * The keyboard button works for everyone. Search and notifications open their screens only for
     * signed-in users; guests get the login sheet.
     */
    private void setupClickListeners(View rootView) {

        keyboardButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KeyboardOnBoardingActivity.class);
                startActivity(intent);
            }
        });

        searchButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    AppConstant.showLoginSheet(getChildFragmentManager(), 0);
                } else {
                    Intent intent = new Intent(getActivity(), MultiSearchActivity.class);
                    startActivity(intent);
                }
            }
        });

        notifButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    AppConstant.showLoginSheet(getChildFragmentManager(), 0);
                } else {
                    Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Each array element must hold memes.row, date, votes, check, user_info.row, coll.row, ext,
     * vs, leaderboard_flags and adc.row. A missing key throws JSONException before addAll, so
     * nothing from that page is appended.
     */
    private void parseFeedMemes(JSONArray jsonArray, boolean showAds) {
        List<HomeDataFeedItem> newFeedList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                currentItem = new HomeDataFeedItem();

                JSONObject item = jsonArray.getJSONObject(i);

                JSONObject memes = item.getJSONObject("memes").getJSONObject("row");
                // The numeric id is stored as the rank. A non-numeric value throws
                // NumberFormatException, which this catch does not handle; handleFeedPage's catch
                // absorbs it, and the page is still dropped.
                currentItem.setRank(Integer.valueOf(memes.getString("mid")));
                String url = memes.getString("url");
                currentItem.setUrl(url);
                currentItem.setCaption(CustomStringEscapeUtils.unescape(memes.getString("cap")));
                currentItem.setCategory(memes.getString("category"));
                currentItem.setHeight(memes.getString("height"));
                currentItem.setWidth(memes.getString("width"));
                currentItem.setLink(memes.getString("link"));
                currentItem.setTopicId(memes.getString("tid"));
                // "no" marks a content row; ad rows inserted below carry "yes".
                currentItem.setExtraInfo("no");

                JSONObject date = item.getJSONObject("date");
                currentItem.setRowGroup(date.getString("row"));

                String upvotes = memes.getString("upvotes");
                String downvotes = memes.getString("downvotes");
                String score = memes.getString("meme_points");

                // Setter names differ from their content: footer holds meme points, subtitle holds
                // upvotes, and headline holds downvotes.
                currentItem.setFooter(score);
                currentItem.setSubtitle(upvotes);
                currentItem.setHeadline(downvotes);

                JSONObject votes = item.getJSONObject("votes");
                currentItem.setRowSection(votes.getString("row"));

                JSONObject check = item.getJSONObject("check");
                currentItem.setAdInfo(check.getString("row"));
                currentItem.setType(check.getString("type"));

                JSONObject userInfo = item.getJSONObject("user_info").getJSONObject("row");
                currentItem.setUserName("@" + userInfo.getString("uname"));
                currentItem.setCover(userInfo.getString("dp"));
                currentItem.setItemId(userInfo.getString("id"));
                currentItem.setDescription(userInfo.getString("desc"));
                currentItem.setVerified(userInfo.getString("veri"));
                currentItem.setPoints(userInfo.getString("points"));

                JSONObject coll = item.getJSONObject("coll").getJSONObject("row");
                currentItem.setCount(coll.getString("count"));

                JSONObject ext = item.getJSONObject("ext");
                String follow = ext.getString("follow");
                // Maps "0" to "Follow" and "1" to "Following"; any other value leaves follow
                // unset.
                if (follow.equals("0")) {
                    currentItem.setFollow("Follow");
                } else if (follow.equals("1")) {
                    currentItem.setFollow("Following");
                }
                String comments = ext.getString("cc");
                currentItem.setCommentCount(comments);

                JSONObject vs = item.getJSONObject("vs");
                String views = vs.getString("views");
                String shares = vs.getString("shares");
                currentItem.setViews("" + views);
                // Shares are padded with one space on each side; views are stored unchanged.
                currentItem.setShares(" " + shares + " ");

                JSONObject leader_flags = item.getJSONObject("leaderboard_flags");
                String topCommented = leader_flags.getString("top_commented");
                String topShared = leader_flags.getString("top_shared");
                String topVoted = leader_flags.getString("top_voted");

                currentItem.setTopCommented(topCommented);
                currentItem.setTopShared(topShared);
                currentItem.setTopVoted(topVoted);

                JSONObject adc = item.getJSONObject("adc").getJSONObject("row");
                // rowLayout becomes "1" only when the adc flag is exactly "1", and "0" otherwise.
                if (adc.getString("adc").equals("1")) {
                    currentItem.setRowLayout("1");
                } else {
                    currentItem.setRowLayout("0");
                }

                currentItem.setLabel("null");

                // Position marks the media kind: 2 for URLs ending in ".mp4", 1 for everything
                // else.
                if (!url.endsWith(".mp4")) {
                    currentItem.setPosition(1);
                } else {
                    currentItem.setPosition(2);
                }

                currentItem.setExtraInfo("no");

                newFeedList.add(currentItem);
            }

            if (showAds) {
                /**
                 * Insert an ad at a random position.
                 */
                int adPosition = randomInRange(3, 8) - 1;
                HomeDataFeedItem adItem = new HomeDataFeedItem();
                adItem.setExtraInfo("yes");
                newFeedList.add(Math.min(adPosition, newFeedList.size()), adItem);
            }

            feedItems.addAll(newFeedList);
            // The first argument is the list size before the append, and the second is the number
            // of items added by this page, ad included.
            feedAdapter.notifyItemRangeInserted(feedItems.size() - newFeedList.size(), newFeedList.size());
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * min is inclusive and max is exclusive, so (3, 8) gives 3 to 7. Random.nextInt throws
     * IllegalArgumentException when max is not greater than min.
     */
    public int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }

    /**
     * optJSONArray returns null when "a" is missing or not an array, as in {"a":null}, so such a
     * page appends nothing. The ads flag is read again for every page.
     */
    private void handleFeedPage(JSONObject jsonObject) {
        try {
            JSONArray a = jsonObject.optJSONArray("a");

            if (a != null && a.length() > 0) {
                /**
                 * Show Ads when they are enabled.
                 */
                if (AdsCheckListUtil.adsEnabled) {
                    parseFeedMemes(a, true);
                } else {
                    parseFeedMemes(a, false);
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Only entries whose sel flag is "0" are shown, and the first three of those become default
     * saved categories. Rows are appended to categoryItems, which showCategoryPicker creates fresh
     * before calling loadCategories.
     */
    private void parseCategories(JSONObject jsonObject) {
        try {
            List<String> selectedCategories = new ArrayList<>();

            JSONArray a = jsonObject.optJSONArray("a");

            if (a != null && a.length() > 0) {
                for (int i = 0; i < a.length(); i++) {
                    currentItem = new HomeDataFeedItem();

                    JSONObject categoryItem = a.getJSONObject(i);
                    JSONObject cat = categoryItem.getJSONObject("cat").getJSONObject("row");

                    /**
                     * The first three of these categories are saved as defaults.
                     */
                    String type = cat.getString("sel");
                    if (type.equals("0")) {
                        if (selectedCategories.size() < 3) {
                            selectedCategories.add(cat.getString("name"));
                        }
                        currentItem.setUserName(cat.getString("name"));
                        currentItem.setPosition(1);
                        currentItem.setRowLayout("0");
                        currentItem.setUrl(cat.getString("img"));

                        categoryItems.add(currentItem);
                    }
                }

                String newItem = "";
                // The saved string is re-read on every pass, so appends build on each other. For
                // example, with ",A" saved and defaults [A, B, C], A is skipped, then ",A,B" and
                // ",A,B,C" are written.
                for (String categoryName : selectedCategories) {
                    String savedCategories = ISharedPreferenceUtil.getInstance().getString("category");
                    // Names already present in the saved string are skipped. The check matches
                    // whole names, so a name contained inside a longer saved name is still added.
                    if (!(savedCategories + ",").contains("," + categoryName + ",")) {
                        newItem = newItem + "," + categoryName;
                        // The pattern "," + newItem never occurs inside newItem, so newCategory
                        // equals newItem. Each write appends the name to the saved string.
                        String newCategory = newItem.replace("," + newItem, "");
                        ISharedPreferenceUtil.getInstance().putString("category", savedCategories + "," + categoryName);
                    }
                }

                // One notify after the whole array is parsed; a JSONException part-way skips it,
                // even though earlier rows were already added.
                categoryAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.getCause();
        }

    }

    /**
     * Each entry needs user.row and coll.row. Rows are added and the adapter notified one at a
     * time, so users parsed before a failing entry stay visible.
     */
    private void parseUsers(JSONObject jsonObject) {

        try {
            JSONArray a = jsonObject.optJSONArray("a");
            if (a != null && a.length() > 0) {
                for (int i = 0; i < a.length(); i++) {

                    currentItem = new HomeDataFeedItem();

                    JSONObject userItem = a.getJSONObject(i);
                    JSONObject user = userItem.getJSONObject("user").getJSONObject("row");
                    currentItem.setUserName(user.getString("uname"));
                    currentItem.setDisplayPicture(user.getString("dp"));
                    currentItem.setDescription(user.getString("desc"));
                    currentItem.setItemId(user.getString("id"));
                    currentItem.setCover(user.getString("cover"));
                    currentItem.setVerified(user.getString("veri"));
                    currentItem.setPoints(user.getString("points"));

                    JSONObject coll = userItem.getJSONObject("coll").getJSONObject("row");
                    currentItem.setCount(coll.getString("count"));
                    currentItem.setLabel("null");

                    // Every user row gets these same fixed rowGroup and caption values.
                    currentItem.setRowGroup("234");
                    currentItem.setCaption("121");

                    userItems.add(currentItem);
                    userAdapter.notifyDataSetChanged();
                }
            }


        } catch (Exception e) {
            e.getCause();
        }

    }

    /**
     * Entries whose done flag is not "0" are still added to trendItems, as items with no fields
     * set.
     */
    private void parseWords(JSONObject response) {

        try {
            JSONArray a = response.optJSONArray("a");
            if (a != null && a.length() > 0) {
                for (int i = 0; i < a.length(); i++) {

                    currentItem = new HomeDataFeedItem();

                    JSONObject keywordItem = a.getJSONObject(i);
                    JSONObject words = keywordItem.getJSONObject("words").getJSONObject("row");

                    String done = words.getString("done");
                    if (done.equals("0")) {
                        currentItem.setDone(done);
                        currentItem.setUserName(words.getString("word"));
                        currentItem.setUrl(words.getString("img"));
                        currentItem.setPosition(1);
                        currentItem.setDescription(words.getString("description"));
                        currentItem.setLink(words.getString("link"));
                    }

                    trendItems.add(currentItem);
                    trendAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Shows the category pager and rebuilds its tabs from "category", with "All" first and
     * "Noobie" last. For example, ",Sports,Movies" gives All, Sports, Movies, Noobie and a
     * tabCount of 4. Each tab's item carries the tab name in userName and "Fresh" as its category.
     */
    private void showFreshFeed() {

        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "Fresh");

            AttributionService.trackEvent("Meme_Feed", properties);
        } catch (Exception e) {
            e.getCause();
        }

        mainTabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        trendingRecycler.setVisibility(View.GONE);
        feedRecycler.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        userRecycler.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        selectedTabIndex = 0;

        // Old tabs are removed first, so the row matches the list built below.
        mainTabs.removeAllTabs();

        try {

            String categoryString = ISharedPreferenceUtil.getInstance().getString("category");

            categoryNames = new ArrayList<>(Arrays.asList(categoryString.split(",")));
            categoryNames.removeAll(Arrays.asList("", ",", " ", null));

            categoryNames.add(0, "All");
            categoryNames.add("Noobie");

            tabCount = 0;
            for (int i = 0; i < categoryNames.size(); i++) {
                currentItem = new HomeDataFeedItem();

                mainTabs.addTab(mainTabs.newTab().setText(categoryNames.get(i)));
                tabCount++;

                currentItem.setUserName(categoryNames.get(i));
                currentItem.setCategory("Fresh");
                freshItems.add(currentItem);
            }

            // The page count comes from tabCount and the page data from freshItems.
            HomeDataPagerAdapter freshMemeAdapter = new HomeDataPagerAdapter(getActivity(), tabCount, freshItems);
            freshMemeAdapter.notifyDataSetChanged();
            viewPager.setAdapter(freshMemeAdapter);
            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

            mainTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // setScrollPosition moves the indicator and highlights the tab text without
                    // selecting the tab, so no tab-selected callback runs from here.
                    mainTabs.setScrollPosition(position, 0f, true);
                }
            });

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Works like showFreshFeed with category "Hot", but adds no trailing "Noobie" tab. Each tab is
     * built in its own try, so one failure skips only that tab.
     */
    private void showHotFeed() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "Hot");

            AttributionService.trackEvent("Meme_Feed", properties);
        } catch (Exception e) {
            e.getCause();
        }

        mainTabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        trendingRecycler.setVisibility(View.GONE);
        feedRecycler.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        userRecycler.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        mainTabs.removeAllTabs();

        String categoryString = ISharedPreferenceUtil.getInstance().getString("category");

        categoryNames = new ArrayList<>(Arrays.asList(categoryString.split(",")));
        categoryNames.removeAll(Arrays.asList("", ",", " ", null));
        // For example, ",Sports,Movies" gives All, Sports, Movies and a tabCount of 3.
        categoryNames.add(0, "All");

        tabCount = 0;
        for (int i = 0; i < categoryNames.size(); i++) {
            try {
                currentItem = new HomeDataFeedItem();

                mainTabs.addTab(mainTabs.newTab().setText(categoryNames.get(i)));
                tabCount++;

                currentItem.setUserName(categoryNames.get(i));
                currentItem.setCategory("Hot");
                hotItems.add(currentItem);

            } catch (Exception e) {
                e.getCause();
            }
        }

        HomeDataPagerAdapter hotMemeAdapter = new HomeDataPagerAdapter(getActivity(), tabCount, hotItems);
        hotMemeAdapter.notifyDataSetChanged();
        viewPager.setAdapter(hotMemeAdapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // Uses addOnTabSelectedListener, which adds this listener alongside any already
        // registered.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mainTabs.setScrollPosition(position, 0f, true);
            }
        });
    }

    /**
     * Requests page 1 and resets the scroll counter to 2, then swaps the pager out for the feed
     * list and its refresh layout.
     */
    private void showMyFeed() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "My Feed");

            AttributionService.trackEvent("Meme_Feed", properties);
        } catch (Exception e) {
            e.getCause();
        }

        // Volley delivers the reply on the main thread after this method returns, so the
        // visibility changes below are already applied when an empty page switches to the
        // leaderboard view.
        loadFeedPage(1);
        pageNumber = 2;

        mainTabs.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        trendingRecycler.setVisibility(View.GONE);
        feedRecycler.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);

        tabCount = 0;
    }

    /**
     * Builds the outer tabs from the "tabs" preference, or from four defaults when it is empty.
     * When a language is set, or the user is a guest, it shows the first tab's mode and listens
     * for tab changes. Otherwise it opens the language dialog chain, which clears the tabs and
     * calls this method again once a language is saved.
     */
    private void setupTabs() {
        String tabString = ISharedPreferenceUtil.getInstance().getString("tabs");
        // With an empty preference the defaults are Hot, Fresh, Trending, My Feed, so the screen
        // opens in Hot mode.
        if (!tabString.equals("")) {
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; the
            // language callback later calls clear() on it.
            tabTitles = Arrays.asList(tabString.split(","));
            tabTitles = new ArrayList<>(tabTitles);

            for (int i = 0; i < tabTitles.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
            }

        } else {
            tabTitles.add("Hot");
            tabTitles.add("Fresh");
            tabTitles.add("Trending");
            tabTitles.add("My Feed");

            tabLayout.addTab(tabLayout.newTab().setText("Hot"));
            tabLayout.addTab(tabLayout.newTab().setText("Fresh"));
            tabLayout.addTab(tabLayout.newTab().setText("Trending"));
            tabLayout.addTab(tabLayout.newTab().setText("My Feed"));
        }

        if (ISharedPreferenceUtil.getInstance().getBoolean("isLanguageSet") || isGuest) {
            // Defaults to true, so the tooltip appears on each call until it is dismissed once;
            // dismissing it writes false.
            if (ISharedPreferenceUtil.getInstance().getBooleanWithDefault("firstTimeKeyboardTab", true)) {
                tooltip = new SimpleTooltip.Builder(getActivity())
                        .showArrow(false)
                        .anchorView(keyboardButton)
                        .text("Make your chats funny with Chucklepad Keyboard! Tap here to enable \ud83d\udd25")
                        .gravity(Gravity.BOTTOM)
                        .animated(true)
                        .textColor(Color.parseColor("#ffffff"))
                        .backgroundColor(Color.parseColor("#289efe"))
                        .transparentOverlay(true)
                        .arrowColor(Color.parseColor("#289efe"))
                        .dismissOnInsideTouch(true)
                        .dismissOnOutsideTouch(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
                                ISharedPreferenceUtil.getInstance().putBoolean("firstTimeKeyboardTab", false);
                            }
                        }).build();

                tooltip.show();
            }

            // The first title picks the opening mode; a title that is not one of the four shows
            // nothing. For example, "tabs" = "Fresh,Hot" opens Fresh.
            switch (tabTitles.get(0)) {
                case "Fresh":
                    showFreshFeed();
                    break;
                case "Hot":
                    showHotFeed();
                    break;
                case "My Feed":
                    showMyFeed();
                    break;
                case "Trending":
                    showTrendingFeed();
                    break;
            }

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            selectedTabIndex = tabLayout.getSelectedTabPosition();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(@NotNull TabLayout.Tab tab) {
                    // Tab positions index tabTitles because both were filled in the same order
                    // above.
                    switch (tabTitles.get(tab.getPosition())) {
                        case "My Feed":
                            showMyFeed();
                            break;
                        case "Fresh":
                            showFreshFeed();
                            break;
                        case "Trending":
                            showTrendingFeed();
                            break;
                        case "Hot":
                            showHotFeed();
                            break;
                    }
                }

                @Override
                public void onTabUnselected(@NotNull TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(@NotNull TabLayout.Tab tab) {
                }
            });
        } else {
            // Each step waits for its own callback: choosing a language closes the dialog and
            // opens the selector sheet, and setting a language rebuilds the tabs.
            final LanguageDialog dialog = new LanguageDialog();
            dialog.show(getChildFragmentManager(), dialog.getTag());
            dialog.setOnChooseLanguageListener(new LanguageDialog.OnChooseLanguageListener() {
                @Override
                public void onChooseLanguage() {
                    dialog.dismiss();
                    final LanguageSelectorBottomSheet sheet = LanguageSelectorBottomSheet.newInstance();
                    sheet.show(getChildFragmentManager(), sheet.getTag());
                    sheet.setOnLanguageSetListener(new LanguageSelectorBottomSheet.OnLanguageSetListener() {
                        @Override
                        public void onLanguageSet() {
                            // Both are emptied before setupTabs runs again; otherwise it would
                            // append a second copy of every tab.
                            tabTitles.clear();
                            tabLayout.removeAllTabs();
                            setupTabs();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only switches visibility to the keyword grid, which loadKeywords filled when the view was
     * created.
     */
    private void showTrendingFeed() {

        try {
            JSONObject properties = new JSONObject();
            properties.put("type", "Trending");

            AttributionService.trackEvent("Meme_Feed", properties);
        } catch (Exception e) {
            e.getCause();
        }

        viewPager.setVisibility(View.GONE);
        mainTabs.setVisibility(View.GONE);
        trendingRecycler.setVisibility(View.VISIBLE);
        feedRecycler.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);

        userRecycler.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        tabCount = 0;
    }

    /**
     * Sends mid, uname and token through the activity-scoped DynamicViewModel; a non-null reply
     * reaches onRecordViewed.
     */
    private void recordView(String memeId) {
        Map<String, String> kwargs = new HashMap<>();
        kwargs.put("mid", memeId);
        kwargs.put("uname", userName);
        kwargs.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(DynamicViewModel.class)
                .recordView(kwargs)
                .observe(getActivity(), response -> {
                    onRecordViewed(response);
                });
    }

    /**
     * Uses a fragment-scoped ViewModel. The reply is parsed as a JSON array string, and the titles
     * are joined with commas and no trailing comma; for example, Hot and Fresh become "Hot,Fresh".
     * The preference is written only after the loop, so a JSONException leaves the previous value
     * in place.
     */
    private void loadUserTabs() {
        Map<String, String> kwargs = new HashMap<>();
        kwargs.put("uname", userName);
        kwargs.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(this).get(DynamicViewModel.class)
                .loadMainCategories(kwargs)
                .observe(getActivity(), response -> {
                    if (response != null) {
                        StringBuilder tabs = new StringBuilder();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tabItem = jsonArray.getJSONObject(i);
                                JSONObject jsonObject = tabItem.getJSONObject("main")
                                        .getJSONObject("row");
                                String tabTitle = jsonObject.get("title")
                                        .toString();

                                if (i == jsonArray.length() - 1) {
                                    tabs.append(tabTitle);
                                } else {
                                    tabs.append(tabTitle).append(",");
                                }
                            }

                            ISharedPreferenceUtil.getInstance().putString("tabs", tabs.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Guests send a JSON body naming the "maincat" function with {"a":"1"} as its arguments. The
     * reply is parsed and saved exactly as in loadUserTabs.
     */
    private void loadGuestTabs() {
        JSONObject kwargs = new JSONObject();
        JSONObject fKwargs = new JSONObject();

        try {
            fKwargs.put("a", "1");

            kwargs.put("f_name", "maincat");
            kwargs.put("f_kwargs", fKwargs);
        } catch (Exception ignored) {
        }

        new ViewModelProvider(this).get(DynamicViewModel.class)
                .loadGuestData(kwargs)
                .observe(getActivity(), response -> {
                    if (response != null) {
                        StringBuilder tabs = new StringBuilder();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tabItem = jsonArray.getJSONObject(i);
                                JSONObject jsonObject = tabItem.getJSONObject("main")
                                        .getJSONObject("row");
                                String tabTitle = jsonObject.get("title")
                                        .toString();

                                if (i == jsonArray.length() - 1) {
                                    tabs.append(tabTitle);
                                } else {
                                    tabs.append(tabTitle).append(",");
                                }
                            }

                            ISharedPreferenceUtil.getInstance().putString("tabs", tabs.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The parameter shadows the pageNumber field, so inside this method pageNumber is the page
     * being requested. Uri.encode leaves the listed characters as they are, so commas survive. The
     * leading comma is then cut off when the result is longer than 2 characters; for example,
     * ",Pop Art" becomes ",Pop%20Art" and then "Pop%20Art".
     */
    private void loadFeedPage(int pageNumber) {
        String catPrefs = Uri.encode(ISharedPreferenceUtil.getInstance().getString("category"), "@#&=*+-_.,:!?()/~'%");

        if (catPrefs.length() > 2) {
            catPrefs = catPrefs.substring(1);
        }

        String memesUrl = BaseUrlFetcher.getKwargs() + "memes2.php?a=1&uname=" + userName
                + "&page=" + pageNumber + "&maincat=My%20Memes&selectedtab=Following&catp=" + catPrefs
                + "&token=" + MemeKernel.getInstance().getToken();
        JsonObjectRequest memesReq = new JsonObjectRequest(Request.Method.GET,
                memesUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply that matches {"a":null} exactly means an empty page.
                        // handleFeedPage then appends nothing. On page 1 the screen switches to
                        // the leaderboard grid and the empty text, and userItems is cleared so the
                        // leaderboard starts fresh.
                        if (response.toString().equals("{\"a\":null}")) {
                            isLoading = false;
                            handleFeedPage(response);
                            swipeRefresh.setRefreshing(false);

                            if (pageNumber == 1) {
                                userRecycler.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                feedRecycler.setVisibility(View.GONE);

                                userItems.clear();
                                loadLeaderBoard(1);
                            }
                        } else {
                            handleFeedPage(response);
                            isLoading = false;
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Clearing the flag and the spinner lets a later scroll send another request.
                volleyError.getCause();
                isLoading = false;
                swipeRefresh.setRefreshing(false);

            }
        });
        requestQueue.add(memesReq);
    }

    /**
     * Each call creates a new categoryItems list and a new static adapter, then starts the
     * category request. The sheet cannot be cancelled, so the done button is the normal way to
     * close it.
     */
    private void showCategoryPicker() {
        final BottomSheetDialog bottomSheetDialog;
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        View bottomSheetDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_no_category, null);
        categoryItems = new ArrayList<>();

        categoryRecycler = bottomSheetDialogView.findViewById(R.id.rv_categories_list);
        doneButton = bottomSheetDialogView.findViewById(R.id.action_done);

        categoryAdapter = new CategoryAdapter(getActivity(), categoryItems);
        categoryAdapter.setSelectedCount(0);

        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
        categoryRecycler.setAdapter(categoryAdapter);

        // The request is asynchronous: the sheet shows empty at once and fills when
        // parseCategories notifies the adapter.
        loadCategories(bottomSheetDialog);

        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(bottomSheetDialogView);
        bottomSheetDialog.show();

        doneButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the Fresh pager, if setupTabs rebuilds it, holds only tabs for the
                // newly saved categories.
                freshItems.clear();
                String categoryString = ISharedPreferenceUtil.getInstance().getString("category");
                categoryNames = new ArrayList<>(Arrays.asList(categoryString.split(",")));
                categoryNames.removeAll(Arrays.asList("", ",", " ", null));

                /**
                 * Minimum 5 categories to be selected
                 */
                if (categoryNames.size() < 5) {
                    // The sheet cannot be cancelled (unless its categories failed to load), so it
                    // stays open until at least five categories are chosen.
                    Toast.makeText(getActivity(), "Please choose at least 5 Categories!", Toast.LENGTH_SHORT).show();
                    ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", false);
                } else {
                    // Builds the outer tabs now; the saved flag then lets the next initViews go
                    // straight to setupTabs.
                    setupTabs();

                    ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", true);
                    bottomSheetDialog.cancel();
                }
            }
        });
    }

    // Returns 0 when granted, 1 when denied, 2 when denied and no rationale should be shown
    private int getPermissionState(Activity activity, String permissionType) {
        if (ContextCompat.checkSelfPermission(activity, permissionType)
                != PackageManager.PERMISSION_GRANTED) {

            // shouldShowRequestPermissionRationale returns false both before the first request and
            // after the user chose not to be asked again, so state 2 covers both cases.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionType)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    /**
     * Re-runs the mode for the selected outer tab. It requires a selected tab: with none, the
     * position is -1 and tabTitles.get throws.
     */
    public void refreshCurrentTab() {
        String tabTittle = tabTitles.get(tabLayout.getSelectedTabPosition());

        switch (tabTittle) {
            case "My Feed":
                showMyFeed();
                break;
            case "Fresh":
                showFreshFeed();
                break;
            case "Trending":
                showTrendingFeed();
                break;
            case "Hot":
                showHotFeed();
                break;
        }
    }

    /**
     * A value of 1 shows the button, loads the image at link circle-cropped through Glide with all
     * disk caching, and makes a tap open DpMainActivity. Any other value hides the button but
     * keeps its layout space.
     */
    public void showDp(int value, String link) {
        if (value == 1) {
            dpButton.setVisibility(android.view.View.VISIBLE);
            dpButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), DpMainActivity.class));
                }
            });
            Glide.with(getContext())
                    .load(link).apply(RequestOptions.circleCropTransform()).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(dpButton);
        } else {
            dpButton.setVisibility(android.view.View.INVISIBLE);
        }
    }

    /**
     * Pads the title with one space on each side.
     */
    public void setTitle(String title) {
        titleText.setText(" " + title + " ");
    }

    /**
     * Waits two seconds; the ticks are ignored. The id is recorded only if the timed meme is still
     * the current one and is not the id sent last. For example, after stopping on 42 with
     * requestedMemeId "0", 42 is recorded and becomes the requested id, and later timers for 42
     * send nothing.
     */
    public void scheduleRecordView() {
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                if ((lastMemeId.equals(currentMemeId))) {
                    if (!lastMemeId.equals(requestedMemeId)) {
                        recordView(lastMemeId);
                        requestedMemeId = lastMemeId;
                    }
                }
            }
        }.start();
    }
}
