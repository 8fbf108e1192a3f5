/*
 * Shows a vertically paged feed of videos, opened from a deep link, from a notification or from
 * intent extras. onCreate picks one of three requests (a deep-link video id, an owner's video
 * list, or a single item id), and each goes through the activity-scoped ChangeNumberViewModel's
 * fetchVideos. Each observer hands the JSON to parseVideoFeed, which builds VideoDataFeedItem
 * objects, appends them to feedItems and adds one VideosListFragment per item to the pager
 * adapter. feedItems, pagerAdapter, viewPager, currentPage and isLoading are shared across these
 * steps, and onPause pauses whichever fragment is on screen.
 */
package sollaro.com.sis.Videos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.VerticalViewPager;
import sollaro.com.sis.Videos.adapter.VerticalPagerAdapter;
import sollaro.com.sis.Videos.fragment.VideosListFragment;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class SingleVideoActivityNew extends AppCompatActivity {

    protected VerticalViewPager viewPager;
    VerticalPagerAdapter pagerAdapter;
    /**
     * Parsed items in arrival order; each batch adds one fragment per item to the adapter in that
     * same order.
     */
    ArrayList<VideoDataFeedItem> feedItems;
    SwipeRefreshLayout swipeRefresh;
    String currentUserId;
    private Toolbar toolbar;

    private static ProgressBar progressBar;
    Handler handler;

    /**
     * Text taken from the deep-link URI; it is sent as the "id" of the deep-link request.
     */
    String videoId;
    /**
     * Read from the "userId" extra; when present, the owner's video list is fetched page by page
     * instead of a single item.
     */
    private String ownerUserId;

    String feedType = "related"; //initial value
    /**
     * Page sent by the owner-list and deep-link requests; parseVideoFeed lowers it by one when a
     * response fails to parse.
     */
    int currentPage = 1;
    /**
     * Set by loadMoreVideos and cleared in parseVideoFeed's finally block, whatever the outcome of
     * the parse.
     */
    boolean isLoading = false;
    private int loadCount = 0;

    /**
     * Taken from the "gid" extra, or from "mid" when "gid" is absent or 0, since Bundle.getInt
     * returns 0 for a missing key.
     */
    private int memeId;
    private boolean fromNotification = false;
    private String notifFlag = "0", notifType = "0";
    /**
     * Read from the "fromOneMeme" extra and passed on to the comment sheet as "fromOneVideo".
     */
    private int oneMemeFlag = 0;

    /**
     * Gates the deep-link path; a visitor who is not logged in is sent to LoginActivity instead.
     */
    private boolean isLoggedIn(){
        return MemeKernel.getInstance().isLoggedIn();
    }

    /**
     * ViewModelProvider(this) returns the same activity-scoped ViewModel on each call; observing
     * with the activity as owner stops callbacks once it is destroyed.
     */
    private void requestDeepLinkVideo(final String videoId, int currentPage) {

        // get instance of the viewModel
        final ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);

        // api parameters
        Map<String, String> parameters = new HashMap<>();
        // "a" and "type" are fixed at "1" in all three requests; they differ only in "id" and in
        // whether "page" is sent.
        parameters.put("a", "1");
        parameters.put("uname", currentUserId);
        parameters.put("type", "1");
        parameters.put("page", String.valueOf(currentPage));
        parameters.put("id", videoId);
        parameters.put("token", MemeKernel.getInstance().getToken());

        // call the api
        changeNumberViewModel.fetchVideos(parameters).observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d("TAG", "loadDeepLink: " + jsonObject);
                    parseVideoFeed(jsonObject);
                }
            }
        });
    }

    /**
     * Sends no "page" parameter; memeId is 0 when neither "gid" nor "mid" was supplied.
     */
    private void loadSingleVideo(int memeId) {
        // get instance of the viewModel
        final ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);

        Log.d("TAG", "loadSingleVideo: "+memeId);

        // api parameters
        Map<String, String> parameters = new HashMap<>();
        parameters.put("a", "1");
        parameters.put("uname", currentUserId);
        parameters.put("type", "1");
        parameters.put("id", String.valueOf(memeId));
        parameters.put("token", MemeKernel.getInstance().getToken());

        // call the api
        changeNumberViewModel.fetchVideos(parameters).observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                // Logged before the null check, so empty emissions also show up in the log.
                Log.d("TAG", "loadSingleVideo: " + jsonObject);
                if (jsonObject != null) {
                    parseVideoFeed(jsonObject);
                }
            }
        });
    }

    /**
     * Uses ownerUserId as "id"; reached only through loadMoreVideos.
     */
    private void loadUserVideos(int currentPage) {
        // get instance of the viewModel
        final ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(this).get(ChangeNumberViewModel.class);

        // api parameters
        Map<String, String> parameters = new HashMap<>();
        parameters.put("a", "1");
        parameters.put("uname", currentUserId);
        parameters.put("type", "1");
        parameters.put("page", String.valueOf(currentPage));
        parameters.put("id", ownerUserId);
        parameters.put("token", MemeKernel.getInstance().getToken());

        // call the api
        changeNumberViewModel.fetchVideos(parameters).observe(this, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                if (jsonObject != null) {
                    parseVideoFeed(jsonObject);
                }
            }
        });
    }


    /**
     * Items are built in tempFeeds and merged only after the loop finishes, so a JSONException
     * from any missing key in any element drops the whole batch. An empty or absent "a" array adds
     * nothing but still runs the finally block.
     */
    private void parseVideoFeed(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<VideoDataFeedItem> tempFeeds = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    VideoDataFeedItem item = new VideoDataFeedItem();

                    JSONObject feedsObj = jsonArray.getJSONObject(i);

                    JSONObject videosObj = feedsObj.getJSONObject("videos");
                    JSONObject rowObj = videosObj.getJSONObject("row");
                    item.setVideoId(Integer.parseInt(rowObj.getString("vid")));
                    // The stored "vidlink" prefix is joined to the relative url, so prefix "P" and
                    // url "x.mp4" give "Px.mp4".
                    item.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + rowObj.getString("url"));
                    item.setCaption(rowObj.getString("caption"));
                    // The caption is stored twice, as a working value and a copy.
                    item.setCaptionCopy(rowObj.getString("caption"));
                    item.setHeight(Integer.parseInt(rowObj.getString("height")));
                    item.setWidth(Integer.parseInt(rowObj.getString("width")));

                    JSONObject dateObj = feedsObj.getJSONObject("date");
                    item.setDate(dateObj.getString("row"));

                    // views and shares
                    JSONObject vsObj = feedsObj.getJSONObject("vs");
                    item.setViews(vsObj.getString("views"));
                    item.setShares(vsObj.getString("shares"));

                    JSONObject voteObj = feedsObj.getJSONObject("votes");
                    item.setVotes(voteObj.getString("row"));

                    JSONObject checkObj = feedsObj.getJSONObject("check");
                    item.setCheckRow(checkObj.getString("row"));
                    item.setCheckType(checkObj.getString("type"));

                    JSONObject extObj = feedsObj.getJSONObject("ext");
                    String followFlag = extObj.getString("follow");
                    item.setCountryCode(extObj.getString("cc"));

                    // Only the exact string "1" yields "Following"; "0" or any other value yields
                    // "Follow".
                    if (followFlag.equals("1")) {
                        item.setFollowText("Following");
                    } else {
                        item.setFollowText("Follow");
                    }

                    JSONObject userinfo = feedsObj.getJSONObject("user_info");
                    JSONObject userinfoRow = userinfo.getJSONObject("row");
                    item.setUserName(userinfoRow.getString("uname"));
                    item.setUserNameCopy(userinfoRow.getString("uname"));
                    item.setAvatar(userinfoRow.getString("dp"));
                    // setAvatar keeps the raw file name, while the avatar URL adds the stored
                    // "dplink" prefix in the same way as the video URL.
                    item.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + userinfoRow.getString("dp"));
                    item.setUserId(userinfoRow.getString("id"));
                    item.setDescription(userinfoRow.getString("desc"));
                    item.setCover(userinfoRow.getString("cover"));
                    item.setVeri(userinfoRow.getString("veri"));
                    item.setPoints(userinfoRow.getString("points"));

                    JSONObject collObj = feedsObj.getJSONObject("coll");
                    JSONObject collectionRow = collObj.getJSONObject("row");
                    item.setCount(collectionRow.getString("count"));

                    // Every item parsed here gets view type 2.
                    item.setViewType(2);
                    tempFeeds.add(item);
                }
                // On the first non-empty batch the adapter and list are created afresh before
                // anything is appended.
                if (feedItems.isEmpty()) {
                    setupViewPager();
                }
                feedItems.addAll(tempFeeds);
                Log.d("TAG", "parseJsonFeed2: " + response);
                // attach the fragments to the view pager
                for (VideoDataFeedItem feedItem : tempFeeds) {
                    // Each fragment receives its item, the pager and the videos_pager id.
                    pagerAdapter.addFragment(new VideosListFragment(feedItem, viewPager, R.id.videos_pager), "");
                }

                // Refresh mode is switched off before notifyDataSetChanged so the adapter redraws
                // with the newly added pages.
                pagerAdapter.setRefreshMode(false);
                pagerAdapter.notifyDataSetChanged();

                viewPager.setVisibility(View.VISIBLE);

            }

        } catch (JSONException e) {
            e.getCause();
            // Rolls back the page so the same page is requested again; with currentPage 1 this
            // gives 0, and at 0 it stays 0.
            if (currentPage > 0) currentPage--;
        } finally {
            // Runs on success, on an empty result and on a parse failure, so the spinner never
            // stays on after a response reaches this method.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            isLoading = false;
        }
    }

    /**
     * Requests currentPage as it stands and does not advance it; isLoading is set before the
     * request so callers can tell that a fetch is in flight.
     */
    public void loadMoreVideos() {
        isLoading = true;
        loadUserVideos(currentPage);
    }


    /**
     * Replaces feedItems and the adapter, then binds the adapter to the pager from the layout; an
     * offscreen limit of 1 keeps one neighbouring page on each side alive.
     */
    public void setupViewPager() {
        feedItems = new ArrayList<>();
        pagerAdapter = new VerticalPagerAdapter(getSupportFragmentManager(), viewPager);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onBackPressed() {
        // When this activity is the only one in its task, as after a deep link or a notification,
        // back opens the home activity rather than leaving the app.
        if (isTaskRoot()) {
            // if it was opened using deep links or from notification then redirect to home page
            startActivity(new Intent(SingleVideoActivityNew.this, NewNavMainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "onCreate: vc");
        setContentView(R.layout.activity_single_video);

        // Keeps the display awake for as long as this window is shown, which suits continuous
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Sent as "uname" in every request.
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");

        // get the toolbar
        toolbar = findViewById(R.id.toolbarSV);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // setup action bar for this activity
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        }

        handler = new Handler(Looper.getMainLooper());

        progressBar = findViewById(R.id.progress_bar);

        // for the swipe to refresh
        swipeRefresh = findViewById(R.id.swipeRefresh);
        // for adjusting the refresh icon
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(android.R.color.black);
        // Disabled so the user cannot pull to refresh; parseVideoFeed still clears the spinner if
        // it is showing.
        swipeRefresh.setEnabled(false);

        // setup the view pager
        setupViewPager();


        // get the video id from the deep link
        String deepLink;
        try {
            final Uri appData = getIntent().getData();
            if (appData != null) {
                deepLink = appData.toString();
                // Keeps the text after the last "="; "…?id=42" gives "42", and a URI with no "="
                // gives the whole string because lastIndexOf returns -1.
                videoId = deepLink.substring(deepLink.lastIndexOf("=") + 1);
                if (isLoggedIn()) {
                    requestDeepLinkVideo(videoId, 1);
                    // Returning here skips all extras handling, so a deep-link launch never reads
                    // "userId" or "gid".
                    return;
                } else {
                    Toast.makeText(this, "Please login to watch the video!", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    // Without a login the user is sent to sign in; the extras handling below is
                    // skipped after finish().
                    finish();
                    // The login screen replaces this activity.
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the URI falls through to the extras path.
            e.getCause();
        }

        // get the bundle to check which video should be displayed
        Bundle bundle = getIntent().getExtras();
        // Without extras both ownerUserId and memeId keep their defaults, null and 0.
        if (bundle != null) {
            ownerUserId = bundle.getString("userId");
            memeId = bundle.getInt("gid");
        }
        // if the user id is not null then its an other users video
        if (ownerUserId != null) {
            try {
                // The default "0" means a missing "fromNotif" extra causes no tracking here.
                notifFlag = bundle.getString("fromNotif", "0");
                notifType = bundle.getString("fromNotifType");
                Log.e("AppNotif", notifFlag);
                // A missing "fromNotif" extra is read as "0", so the notification event is simply
                // not tracked.
                if (notifFlag.equals("1")) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", notifType);
                    AttributionService.trackEvent("AppNotif", obj);
                }
                loadMoreVideos();
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                //noinspection ConstantConditions
                notifFlag = bundle.getString("fromNotif");
                notifType = bundle.getString("fromNotifType");
                Log.e("AppNotif", notifFlag);
                if (notifFlag.equals("1")) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", notifType);
                    AttributionService.trackEvent("AppNotif", obj);
                }
            } catch (Exception e) {
                e.getCause();
            }

            // if it was an other video then check if the comments are to be shown directly
            if (memeId == 0) {
                memeId = bundle.getInt("mid");
                oneMemeFlag = bundle.getInt("fromOneMeme");

                // String.valueOf of an int is never null, so the choice rests only on oneMemeFlag.
                // Both branches build the same arguments apart from the flag, and a flag other
                // than 0 or 1 opens no sheet.
                if(!String.valueOf(memeId).equals(null) && oneMemeFlag==0){
                    Bundle cmtBundle = new Bundle();
                    cmtBundle.putString("mid", String.valueOf(memeId));
                    cmtBundle.putString("fromOneVideo", String.valueOf(oneMemeFlag));

                    VideoCommentBottomSheetFragment commentSheet = new VideoCommentBottomSheetFragment();
                    commentSheet.setArguments(cmtBundle);
                    commentSheet.show(getSupportFragmentManager(), commentSheet.getTag());
                }
                else if (!String.valueOf(memeId).equals(null) && oneMemeFlag == 1){
                    Bundle cmtBundle = new Bundle();
                    cmtBundle.putString("mid", String.valueOf(memeId));
                    cmtBundle.putString("fromOneVideo", String.valueOf(oneMemeFlag));

                    VideoCommentBottomSheetFragment commentSheet = new VideoCommentBottomSheetFragment();
                    commentSheet.setArguments(cmtBundle);
                    commentSheet.show(getSupportFragmentManager(), commentSheet.getTag());
                }

            }

            // Runs whether or not a comment sheet was shown, using whichever id was found.
            loadSingleVideo(memeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Routes the toolbar's up arrow through onBackPressed, so the task-root redirect applies
        // to it as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The cast holds because parseVideoFeed only adds VideosListFragment pages. Only the page
     * currently on screen is paused; its neighbours kept alive by the offscreen limit are left as
     * they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        // pause the media player
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {

            ((VideosListFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).setPlaybackPlaying(false);
        }
    }

}
