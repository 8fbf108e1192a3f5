/*
 * Shows a vertical pager of videos, one VideosListFragment per feed item, and loads pages of items
 * from the server. onCreateView builds the pager and calls loadVideos, which sends a guest request
 * or a token-bearing request through ChangeNumberViewModel. The observed JSON goes to
 * parseFeedResponse, which turns each entry into a VideoDataFeedItem and appends it to feedItems
 * and the adapter. The loading flag and page counter are shared by swipe-to-refresh, the page
 * listener and the parser: loadVideos sets loading, the parser clears it in its finally block, and
 * refresh or next-page requests are ignored while it is set. For feedType other than 0, pages get
 * fragments only after setUserVisibleHint first reports the fragment visible.
 */
package sollaro.com.sis.Videos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.VerticalViewPager;
import sollaro.com.sis.Videos.adapter.VerticalPagerAdapter;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoHomeFragment extends Fragment {

    View rootView;
    Context context;
    /**
     * Every item parsed so far across pages; setupPager replaces it and refresh clears it, and its
     * size drives the next-page trigger in onPageSelected.
     */
    ArrayList<VideoDataFeedItem> feedItems;
    VerticalPagerAdapter pagerAdapter;
    protected VerticalViewPager viewPager;
    /**
     * Last value passed to setMenuVisibility; passed on to the current page's player in
     * setMenuVisibility and onPageSelected.
     */
    boolean menuVisible;
    SwipeRefreshLayout swipeRefresh;
    String userId;
    private Toolbar toolbar;
    Handler handler;
    String feedSource = "related";
    /**
     * Page number sent with each signed-in request, starting at 1; incremented before a next-page
     * fetch and stepped back when a page fails to parse.
     */
    int page = 1;
    /**
     * True from loadVideos until parseFeedResponse finishes, which blocks overlapping refresh and
     * next-page fetches.
     */
    boolean loading = false;
    /**
     * From the "feedType" argument: 0 logs the "Videos" event and shows the toolbar, 1 requests
     * videos for targetUserId and 2 for the stored user id.
     */
    private int feedType = 0;
    /**
     * Taken from the host activity's intent extra "userId" when feedType is 1; sent as the request
     * id.
     */
    private String targetUserId;
    /**
     * Becomes true on the first visible hint; until then, for feedType other than 0, parsed items
     * go into feedItems but get no fragments.
     */
    private boolean hintReceived = false;
    private static ProgressBar progressBar;
    TextView emptyView;
    /**
     * Stays true until a non-empty page arrives, so the empty view shows only when no items have
     * been received yet.
     */
    private boolean showEmpty = true;
    private Boolean isGuest = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was created with arguments, as
        // newInstance does.
        feedType = getArguments().getInt("feedType", 0);
        // Read once per creation; decides which endpoint loadVideos calls.
        isGuest = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
    }

    /**
     * A null response never reaches the parser, so loading is not cleared and no later refresh or
     * page fetch starts.
     */
    private void onAllVideosResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            Log.d("TAG", "callApiForGetAllvideos: " + jsonObject);
            parseFeedResponse(jsonObject);
        }
    }

    /**
     * Guest responses go to the same parser, so they must use the same JSON shape as the signed-in
     * feed.
     */
    private void onGuestVideosResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            Log.d("TAG", "callApiForGetAllvideos: " + jsonObject);
            parseFeedResponse(jsonObject);
        }
    }

    public static VideoHomeFragment newInstance(int feedType) {
        VideoHomeFragment fragment = new VideoHomeFragment();
        Bundle bundle = new Bundle();
        // Stored under the key that onCreate reads.
        bundle.putInt("feedType", feedType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the "a" array and builds one item per entry from its videos, date, vs, votes, check,
     * ext, user_info and coll objects. Items collect in a local list first, so a missing key
     * anywhere raises JSONException and drops the whole page. Example: page 3 fails, page goes
     * back to 2, and the next trigger asks for 3 again.
     */
    private void parseFeedResponse(JSONObject response) {
        try {
            JSONArray dataArray = response.optJSONArray("a");
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<VideoDataFeedItem> currentFeedItems = new ArrayList<>();
                showEmpty = false;
                for (int i = 0; i < dataArray.length(); i++) {
                    VideoDataFeedItem feedItem = new VideoDataFeedItem();
                    JSONObject returnCmdObj = dataArray.getJSONObject(i);
                    //Videos Section
                    JSONObject returnCmdVid = returnCmdObj.getJSONObject("videos");
                    JSONObject videoRow = returnCmdVid.getJSONObject("row");
                    // vid, height and width arrive as JSON strings and go through
                    // Integer.parseInt; a non-numeric value raises NumberFormatException, which is
                    // not a JSONException.
                    feedItem.setVideoId(Integer.parseInt(videoRow.getString("vid")));

                    // The stored "vidlink" prefix joined to the relative url; the avatar URL below
                    // is built the same way from "dplink", while the avatar field keeps the raw dp
                    // value.
                    feedItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + videoRow.getString("url"));
                    feedItem.setCaption(videoRow.getString("caption"));
                    // caption and captionCopy start equal; uname is stored twice the same way
                    // below.
                    feedItem.setCaptionCopy(videoRow.getString("caption"));
                    feedItem.setHeight(Integer.parseInt(videoRow.getString("height")));
                    feedItem.setWidth(Integer.parseInt(videoRow.getString("width")));

                    //Date Section
                    JSONObject returnCmdDate = returnCmdObj.getJSONObject("date");
                    feedItem.setDate(returnCmdDate.getString("row"));

                    //Vs section
                    JSONObject returnCmdVsi = returnCmdObj.getJSONObject("vs");
                    feedItem.setViews(returnCmdVsi.getString("views"));
                    feedItem.setShares(returnCmdVsi.getString("shares"));

                    //VoteSection
                    JSONObject returnCmdVote = returnCmdObj.getJSONObject("votes");
                    feedItem.setVotes(returnCmdVote.getString("row"));

                    //CheckSection
                    JSONObject returnCmdcheck = returnCmdObj.getJSONObject("check");
                    feedItem.setCheckRow(returnCmdcheck.getString("row"));
                    feedItem.setCheckType(returnCmdcheck.getString("type"));

                    JSONObject returnExt = returnCmdObj.getJSONObject("ext");
                    String follow = returnExt.getString("follow");
                    feedItem.setCountryCode(returnExt.getString("cc"));

                    // Only the string "1" gives "Following"; any other value gives "Follow".
                    if (follow.equals("1")) {
                        feedItem.setFollowText("Following");
                    } else {
                        feedItem.setFollowText("Follow");
                    }
                    //user_info section
                    JSONObject returnCmduser = returnCmdObj.getJSONObject("user_info");
                    JSONObject userRow = returnCmduser.getJSONObject("row");
                    feedItem.setUserName(userRow.getString("uname"));
                    feedItem.setUserNameCopy(userRow.getString("uname"));
                    feedItem.setAvatar(userRow.getString("dp"));
                    feedItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + userRow.getString("dp"));
                    feedItem.setUserId(userRow.getString("id"));
                    feedItem.setDescription(userRow.getString("desc"));
                    feedItem.setCover(userRow.getString("cover"));
                    feedItem.setVeri(userRow.getString("veri"));
                    feedItem.setPoints(userRow.getString("points"));

                    //coll section
                    JSONObject returnCmdColl = returnCmdObj.getJSONObject("coll");
                    JSONObject collRow = returnCmdColl.getJSONObject("row");
                    feedItem.setCount(collRow.getString("count"));
                    feedItem.setViewType(2);
                    currentFeedItems.add(feedItem);
                }
                // The list is empty on the first page or after a refresh cleared it, so setupPager
                // rebuilds the list, adapter and listener before the new items are appended.
                if (feedItems.isEmpty()) {
                    setupPager();
                }
                feedItems.addAll(currentFeedItems);
                Log.d("TAG", "parseJsonFeed2: " + response);
                // The main feed adds fragments at once; other feeds wait for the first visible
                // hint, which then adds fragments for all of feedItems, and after that each page
                // adds its own items here.
                if (feedType == 0 || hintReceived) {
                    for (VideoDataFeedItem feedItem : currentFeedItems) {
                        pagerAdapter.addFragment(new VideosListFragment(feedItem, viewPager, R.id.videos_pager), "");
                    }
                    pagerAdapter.setRefreshMode(false);
                    pagerAdapter.notifyDataSetChanged();
                }
                viewPager.setVisibility(View.VISIBLE);
            } else {
                if (showEmpty) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            Log.d("TAG", "parseJsonFeed2:" + e.getCause());
            // Keeps page from going below 0.
            if (page > 0) {
                page--;
            }
        } finally {
            // Runs on success and on JSONException alike, so the spinner stops and the next fetch
            // is allowed.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            loading = false;
        }
    }

    /**
     * Sends action "a"=1 with uname set to the stored user id, the current page and the session
     * token. feedType 1 and 2 also send type 2 with the target's or the user's own id; feedType 0
     * sends neither. The reply reaches onAllVideosResponse through the activity-scoped view model,
     * with the activity as lifecycle owner.
     */
    private void fetchVideos() {
        Map<String, String> videosRequestPayload = new HashMap<>();
        videosRequestPayload.put("a", "1");
        videosRequestPayload.put("uname", userId);
        videosRequestPayload.put("page", page + "");
        videosRequestPayload.put("token",MemeKernel.getInstance().getToken());
        if(feedType == 1){
            videosRequestPayload.put("type","2");
            videosRequestPayload.put("id",targetUserId);
        }
        else if(feedType == 2){
            videosRequestPayload.put("type","2");
            videosRequestPayload.put("id",userId);
        }

        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchVideos(videosRequestPayload).observe(getActivity(), jsonObject->onAllVideosResponse(jsonObject));
    }

    /**
     * Wraps {"a":"1"} as f_kwargs under f_name "videos"; the page number is not included, so every
     * guest fetch sends the same payload.
     */
    private void fetchGuestVideos() {
        JSONObject videoRequest = new JSONObject();
        try {
            videoRequest.put("a", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject guestRequest = new JSONObject();
        try {
            guestRequest.put("f_name", "videos");
            guestRequest.put("f_kwargs", videoRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchGuestRequest(guestRequest).observe(getActivity(), jsonObject -> onGuestVideosResponse(jsonObject));
    }

    /**
     * Inflates the layout, keeps the screen on, reads the stored user id and wires
     * swipe-to-refresh, then builds the pager and starts the first fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_home, container, false);
        context = getContext();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        handler = new Handler(Looper.getMainLooper());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        emptyView = (TextView) rootView.findViewById(R.id.emptyview);
        // The refresh spinner moves from the top edge to 200 px down.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(android.R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull while a fetch is running is ignored, and its spinner stays until that
                // response's finally block stops it. Otherwise page returns to 1 and feedItems is
                // cleared, so the parser's empty check rebuilds the pager.
                if (!loading) {
                    page = 1;
                    feedItems.clear();
                    pagerAdapter.setRefreshMode(true);
                    pagerAdapter.notifyDataSetChanged();
                    loadVideos();
                }
            }
        });
        if (feedType == 0) {
            AttributionService.logEvent("Videos", null);
            toolbar.setVisibility(View.VISIBLE);
        }
        // If the extra is missing, targetUserId stays null and fetchVideos sends a null id.
        if (feedType == 1) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                targetUserId = bundle.getString("userId");
            }
        }
        // Must follow the rootView assignment, because setupPager finds the pager inside rootView.
        setupPager();
        loadVideos();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the current page's player; every page the adapter holds is added here as a
        // VideosListFragment, so the cast holds.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            ((VideosListFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setPlaybackPlaying(false);
        }
    }

    /**
     * Jumps to the first page; any exception is caught and ignored.
     */
    public void scrollToTop() {
        try {

            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }

        } catch (Exception e) {
            e.getCause();
        }
    }


    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        this.menuVisible = visible;
        // On hide, menuVisible is now false, so passing it stops the current page's playback.
        if (!visible) {
            if (pagerAdapter != null && pagerAdapter.getCount() > 0 && viewPager != null) {
                ((VideosListFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setPlaybackPlaying(menuVisible);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the first visible hint adds fragments, which avoids adding the same items
            // twice. If no data has arrived yet, nothing is added and the parser adds pages later
            // because hintReceived is already true.
            boolean firstHint = !hintReceived;
            hintReceived = true;
            if (this.feedItems != null && firstHint && feedType != 0) {
                for (VideoDataFeedItem feedItem : feedItems) {
                    pagerAdapter.addFragment(new VideosListFragment(feedItem, viewPager, R.id.videos_pager), "");
                }
                pagerAdapter.setRefreshMode(false);
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            // A hidden hint pauses playback through onPause.
            onPause();
        }
    }

    public void setupPager() {
        // getChildFragmentManager needs the fragment attached, so a detached call leaves the
        // existing list and adapter as they are.
        if (!isAdded()) {
            return;
        }
        feedItems = new ArrayList<>();
        pagerAdapter = new VerticalPagerAdapter(getChildFragmentManager(), viewPager);
        viewPager = (VerticalViewPager) rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one in memory.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(final int position) {
                // Pull-to-refresh is enabled only on the first page, so swipes on later pages are
                // not taken as refreshes.
                if (position == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
                // On the first page, playback of the current fragment is switched on or off by
                // menuVisible after 200 ms.
                if (position == 0) {
                    if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                        final VideosListFragment listFragmentCurrent = (VideosListFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listFragmentCurrent.setPlaybackActive(menuVisible);
                            }
                        }, 200);
                    }
                }

                // load the next page when the user is five items away from the end
                if (feedItems.size() > 5 && feedItems.size() - 5 == position + 1) {
                    // With 20 items the trigger fires at position 14, since 20 - 5 == 14 + 1; with
                    // 5 or fewer items it never fires. The loading check stops a quick
                    // back-and-forth over that page from fetching twice.
                    if (!loading) {
                        page++;
                        loadVideos();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * loading is set before the request goes out, so the refresh and paging guards see a request
     * in progress; guests use the guest endpoint.
     */
    public void loadVideos() {
        loading = true;
        if (isGuest) {
            fetchGuestVideos();
        } else {
            fetchVideos();
        }
    }
}
