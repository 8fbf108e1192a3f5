/*
 * Shows a vertically paged feed of videos and plays one row at a time with a single shared
 * ExoPlayer whose view is moved into whichever row is selected. Feed pages, or one video named by
 * a deep link, are fetched through a view model, and their JSON is parsed into items appended to a
 * list that both the adapter and the playback code index. Scrolling near the end fetches the next
 * page. When scrolling comes to rest, playCurrentVideo picks the row, detaches the player, binds
 * that row's views, sizes its container, installs tap handling and prepares the stream; the player
 * listener attaches the view once ready. Lifecycle callbacks pause, resume and release the player.
 */
package sollaro.com.sis.Videos.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.adapter.VideoFeedViewHolder;
import sollaro.com.sis.Videos.adapter.VideoGridAdapter;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Most state below is reassigned each time a row is selected, so the view fields always point at
 * the views of the row that last got the player.
 */
public class VideoMixActivity extends AppCompatActivity {
    /**
     * Next page to request on scroll; page 1 is requested directly in setupViews, so
     * scroll-triggered loads continue from 2 and this is incremented after each request.
     */
    private int pageNumber = 2;
    /**
     * Set when a scroll-triggered page request starts and cleared in onVideoLoaded, so only one
     * page request is in flight at a time from the scroll listener.
     */
    private boolean isLoading;
    private RecyclerView recyclerView;
    private VideoGridAdapter adapter;
    /**
     * Guards the one-time posted call to playCurrentVideo in setupViews.
     */
    private boolean initialized = true;
    //Exoplayer
    private SimpleExoPlayer exoPlayer;
    private PlayerView playerView;
    private ProgressBar progressBar;
    private FrameLayout playerContainer;
    private ImageView iconView;
    /**
     * True while playerView sits inside a row's container; the player listener attaches it only
     * when this is false, and detachPlayer resets it.
     */
    private boolean playerAttached;
    private TextView likeCountView;
    private ImageView thumbnailView;
    private ImageButton likeButton, dislikeButton;
    /**
     * Stays null until a row starts playing, and togglePlayback does nothing while it is null.
     */
    private PlayState playState;
    private int screenHeight;
    private int screenWidth;
    private VideoDataFeedItem currentItem;
    private RelativeLayout backgroundLayout;
    private View overlayView;
    /**
     * Adapter position of the row that owns the player, or -1 when none; playCurrentVideo compares
     * against it to avoid restarting the same row.
     */
    private int selectedIndex;
    /**
     * After setupViews this is the same list object as feedItems, so positions here match adapter
     * positions.
     */
    private ArrayList<VideoDataFeedItem> videoList;
    private Toolbar toolbar;
    private boolean isNightMode;
    private String userName, videoId, userId, notifFlag = "0", notifType = "0";
    /**
     * Backs the adapter; parseVideoFeed appends to it and notifies the adapter.
     */
    private ArrayList<VideoDataFeedItem> feedItems = new ArrayList<>();
    /**
     * playerHeight is the row container height computed from the selected video's size; it keeps
     * its previous value if that computation fails.
     */
    private int playerHeight, videoHeight, videoWidth, displayWidth;

    /**
     * Screen sizes start at 0 and are filled in setupViews; -1 means no row has been selected yet.
     */
    public VideoMixActivity() {
        screenWidth = 0;
        screenHeight = 0;
        selectedIndex = -1;
        videoList = new ArrayList<>();
    }

    public enum PlayState {
        ON, OFF
    }

    /**
     * Called from the player's ready state to move the shared player view into the current row's
     * container and hide that row's thumbnail.
     */
    private void showPlayer() {
        // The view must have no parent here, which detachPlayer in playCurrentVideo ensures;
        // Android throws if a view with a parent is added again.
        playerContainer.addView(playerView);
        playerAttached = true;
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        playerView.setAlpha(1);
        thumbnailView.setVisibility(View.GONE);
    }

    /**
     * Read from the system display metrics rather than the window's display size used for
     * screenWidth; playCurrentVideo uses it to scale the player height.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAG", "onCreate: vc2");
        setContentView(R.layout.activity_video_browser2);
        setupViews();
    }

    // How much of the item at the given adapter position lies on screen
    private int getItemOffset(int index) {
        // Child views are indexed from the first visible position, so adapter position minus that
        // gives the child slot; an item not laid out gives a null view and 0.
        int firstIndex = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        int childIndex = index - firstIndex;
        View view = recyclerView.getChildAt(childIndex);
        if (view == null) return 0;
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        // For example, with screenHeight 2000 a row whose top is at 1200 gives 800; a row whose
        // top is at -300 with screenWidth 1080 gives 780.
        if (pos[1] < 0) return pos[1] + screenWidth;
        return (screenHeight) - pos[1];
    }

    /**
     * Empty default options are applied to every image load through this manager, which the
     * adapter receives.
     */
    private RequestManager getGlideManager() {
        RequestOptions requestOptions = new RequestOptions();
        return Glide.with(this).setDefaultRequestOptions(requestOptions);
    }

    /**
     * Reads the logged-in name and theme, handles a deep link or notification extras, then builds
     * the list, the player and the listeners that tie scrolling to playback.
     */
    private void setupViews() {
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        isNightMode = MemeKernel.getInstance().isNightMode();

        Uri data = null;
        try {
            data = getIntent().getData();

            if (data != null) {
                // The video id is whatever follows the last '=' of the link
                String link = data.toString();
                // With no '=' in the link, lastIndexOf gives -1, so the whole link is used as the
                // id.
                String lastPart = link.substring(link.lastIndexOf("=") + 1);
                videoId = lastPart;
                // A deep link opened while logged out sends the user to login and closes this
                // screen instead of fetching the video.
                if (isLoggedIn()) {
                    loadVideoById(videoId, 1);
                } else {
                    Toast.makeText(this, "Please login to watch the video!", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    finish();
                }
            }
        } catch (Exception error) {
            error.getCause();
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            userId = extras.getString("userId");
        }

        // If there are no extras or a key is missing, a null is dereferenced here and the catch
        // ends the block, so no notification event is logged.
        try {
            notifFlag = extras.getString("fromNotif");
            notifType = extras.getString("fromNotifType");
            Log.e("AppNotif", notifFlag);

            // Only a notification launch with flag "1" logs an attribution event, carrying the
            // notification type.
            if (notifFlag.equals("1")) {
                JSONObject attributes = new JSONObject();
                attributes.put("type", notifType);
                AttributionService.logEvent("AppNotif", attributes);
            }
        } catch (Exception error) {
            error.getCause();
        }

        // Setup RecyclerView To Load Videos Using Recyclerview
        recyclerView = findViewById(R.id.simpleGridView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The first page is requested with page 1; its items arrive later through onVideoLoaded
        // into feedItems.
        loadFeedPage(1);
        // Makes videoList the same object as feedItems, so items appended by parseVideoFeed become
        // visible to playCurrentVideo by position.
        setVideoList(feedItems);

        // Snaps the list so one row settles in view after each fling, which the idle handler below
        // relies on to choose a single row.
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new VideoGridAdapter(this, getGlideManager(), feedItems);
        recyclerView.setAdapter(adapter);

        // The window's display size gives screenHeight, used by getItemOffset to measure how much
        // of a row is visible.
        WindowManager wm = (WindowManager) Objects.requireNonNull(getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // One player and one player view serve every row; the view is moved between rows rather
        // than recreated.
        playerView = new PlayerView(this);
        exoPlayer = new SimpleExoPlayer.Builder(this).build();
        playerView.setUseController(false);
        playerView.setPlayer(exoPlayer);

        if (initialized) {
            // Posted so it runs after onCreate returns; with no rows laid out yet the first
            // visible position is -1 and playCurrentVideo returns early, leaving the first
            // selection to the nudge in parseVideoFeed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playCurrentVideo(false);
                }
            });
            initialized = false;
        }

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is colored with inline HTML for each theme; the light theme also forces
            // the app out of night mode.
            if (isNightMode) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + "Videos " + "</font>"));
            } else {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='#2d3e50'>" + "Videos " + "</font>"));
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                // The minimum amount of items to have below your current scroll position
                // before loading more.
                boolean loadMore = layoutManager.findLastVisibleItemPosition() + 5 >= totalItemCount;

                // Requires items, a connection and no pending scroll load, so repeated scroll
                // events near the end do not issue the same page twice.
                if (totalItemCount > 0 && loadMore && CheckInternet.isConnected(VideoMixActivity.this) && !isLoading) {
                    isLoading = true;
                    loadFeedPage(pageNumber);
                    pageNumber++;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback changes only once scrolling stops, so a fling through several rows
                // starts just one video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                    try {
                        // At the very bottom the last item in the list is played directly instead
                        // of measuring visible rows; either path may throw, which is logged.
                        if (!recyclerView.canScrollVertically(1)) {
                            playCurrentVideo(true);
                            thumbnailView.setVisibility(View.GONE);
                        } else {
                            playCurrentVideo(false);
                            thumbnailView.setVisibility(View.GONE);
                        }
                    } catch (Exception error) {
                        error.getCause();
                        Log.e("check", error.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (overlayView != null) {
                    overlayView.equals(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        exoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only ready, ended and buffering are handled; the idle state changes nothing on
                // screen.
                switch (playbackState) {
                    case ExoPlayer.STATE_READY: {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Attachment waits for the ready state, so the row keeps its thumbnail
                        // until the first frame can be shown.
                        if (!playerAttached) {
                            showPlayer();
                        }
                        break;
                    }
                    // Rewinds a finished video to its start.
                    case ExoPlayer.STATE_ENDED: {
                        exoPlayer.seekTo(0);
                        break;
                    }
                    // Buffering shows the spinner of the row that currently owns the player.
                    case ExoPlayer.STATE_BUFFERING: {
                        if (progressBar != null) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, playerHeight
                            );
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            }

            @Override
            public void onLoadingChanged(boolean b) {

            }

            @Override
            public void onPositionDiscontinuity(int n) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters value) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException value) {

            }

            @Override
            public void onRepeatModeChanged(int axis) {

            }
        });
    }

    private boolean isLoggedIn() {
        return MemeKernel.getInstance().isLoggedIn();
    }

    /**
     * Deep-link results go through the same parser as feed pages but leave isLoading untouched.
     */
    private void onDeepLinkLoaded(JSONObject object) {
        if (object != null) {
            Log.d("TAG", "loadDeepLink: " + object);
        }
        parseVideoFeed(object);
    }

    /**
     * Clears the scroll-load guard before parsing, so the next page can be requested as soon as
     * this one arrives.
     */
    private void onVideoLoaded(JSONObject object) {
        isLoading = false;
        if (object != null) {
            Log.d("TAG", "loadVideo: " + object);

        }
        parseVideoFeed(object);
    }

    /**
     * Same request as loadFeedPage, except the id is the deep-linked video id and not the profile
     * user id.
     */
    private void loadVideoById(String videoId, int pageNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userName);
        params.put("type", "1");
        params.put("page", String.valueOf(pageNumber));
        params.put("id", videoId);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);
        model.fetchVideos(params).observe(this, object -> {
            onDeepLinkLoaded(object);
        });
    }

    /**
     * The id sent is the userId extra, which is null when the activity was opened without it.
     */
    private void loadFeedPage(int pageNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userName);
        params.put("type", "1");
        params.put("page", String.valueOf(pageNumber));
        params.put("id", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);
        model.fetchVideos(params).observe(this, object -> {
            onVideoLoaded(object);
        });
    }

    /**
     * Expects an array under "a" whose elements each hold nested objects for video, date,
     * counters, votes, check state, follow state, user and collection; a missing key raises
     * JSONException, which stops parsing but keeps the items already added.
     */
    private void parseVideoFeed(JSONObject object) {
        try {
            JSONArray jsonArray = object.optJSONArray("a");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    currentItem = new VideoDataFeedItem();

                    JSONObject videoItem = jsonArray.getJSONObject(i);
                    // Height and width come as strings and are parsed later, and playCurrentVideo
                    // uses them to scale the player.
                    JSONObject videoObj = videoItem.getJSONObject("videos");
                    JSONObject videoData = videoObj.getJSONObject("row");
                    String vid = videoData.getString("vid");
                    String url = videoData.getString("url");
                    String caption = videoData.getString("caption");
                    String height = videoData.getString("height");
                    String width = videoData.getString("width");

                    JSONObject dateObject = videoItem.getJSONObject("date");
                    String date = dateObject.getString("row");

                    JSONObject vsObject = videoItem.getJSONObject("vs");
                    String views = vsObject.getString("views");
                    String shares = vsObject.getString("shares");

                    currentItem.setViews(views);
                    currentItem.setShares(shares);

                    JSONObject adcObject = videoItem.getJSONObject("adc");
                    JSONObject adcRow = adcObject.getJSONObject("row");
                    String adc = adcRow.getString("adc");

                    JSONObject votesObject = videoItem.getJSONObject("votes");
                    String votes = votesObject.getString("row");
                    currentItem.setVotes(votes);

                    JSONObject checkObject = videoItem.getJSONObject("check");
                    String checkRow = checkObject.getString("row");
                    String checked = checkObject.getString("type");

                    currentItem.setCheckRow(checkRow);
                    currentItem.setCheckType(checked);

                    JSONObject extObject = videoItem.getJSONObject("ext");
                    String follow = extObject.getString("follow");
                    String cc = extObject.getString("cc");
                    // A follow value of "1" shows "Following"; any other value shows "Follow".
                    if (follow.equals("1")) {
                        currentItem.setFollowText("Following");
                    } else currentItem.setFollowText("Follow");

                    currentItem.setCountryCode(cc);

                    JSONObject userObj = videoItem.getJSONObject("user_info");
                    JSONObject userData = userObj.getJSONObject("row");
                    String userName = userData.getString("uname");
                    String dp = userData.getString("dp");
                    String user_id = userData.getString("id");
                    String desc = userData.getString("desc");
                    String veri = userData.getString("veri");
                    String points = userData.getString("points");

                    JSONObject collObject = videoItem.getJSONObject("coll");
                    JSONObject collRow = collObject.getJSONObject("row");
                    String collCount = collRow.getString("count");

                    currentItem.setVeri(veri);
                    currentItem.setDate(date);
                    currentItem.setCaption(caption);
                    // Stored video and avatar paths are relative and are prefixed with base links
                    // kept in shared preferences.
                    currentItem.setVideoId(Integer.parseInt(vid));
                    currentItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + url);
                    currentItem.setUserName("@" + userName);
                    currentItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + dp);
                    currentItem.setViewType(2);
                    currentItem.setCaptionCopy(caption);
                    currentItem.setUserId(user_id);
                    currentItem.setHeight(Integer.parseInt(height));
                    currentItem.setWidth(Integer.parseInt(width));
                    // The adapter is notified after each appended item, so rows appear while
                    // parsing continues.
                    feedItems.add(currentItem);
                    adapter.notifyDataSetChanged();
                }
            }
            // When nothing is selected yet, a one-pixel scroll makes the list move and settle, so
            // the idle handler runs and picks the first row.
            if (selectedIndex == -1 && adapter.getItemCount() > 0) {
                recyclerView.smoothScrollBy(0, 1);
            }
        } catch (JSONException error) {
            error.getCause();
        }
    }

    /**
     * Removes the shared player view from whatever row holds it; a view with no parent is left
     * alone.
     */
    private void detachPlayer(PlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        // A parent exists only after showPlayer, which follows a selection that also set
        // overlayView, so the overlay is non-null below.
        if (parent == null) return;
        int index = parent.indexOfChild(playerView);
        if (index >= 0) {
            parent.removeViewAt(index);
            playerAttached = false;
            // The overlay belongs to the row being left, and its touch handling is cleared with
            // the player.
            overlayView.setOnTouchListener(null);
        }
    }

    /**
     * Sends a vote for the given video with type "1"; the double-tap handler calls it both when
     * liking and when removing a like, and the response is observed but not read.
     */
    private void likeVideo(int videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("type", "1");
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        VideoViewModel model = provider.get(VideoViewModel.class);
        model.voteVideo(params).observe(this, result -> {
        });
    }

    /**
     * Reports that a video was shown; playCurrentVideo calls it once each time a new row is
     * selected.
     */
    private void recordVideoView(String vid) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", vid);
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(this);
        VideoViewModel model = provider.get(VideoViewModel.class);
        model.recordVideoView(params).observe(this, result -> {
        });
    }

    /**
     * Flips between playing and paused on a single tap and records the new state, which onResume
     * uses to decide whether to restart playback.
     */
    private void togglePlayback() {
        if (exoPlayer != null) {
            Log.e("check", "" + playState);
            if (playState == PlayState.OFF) {
                exoPlayer.setPlayWhenReady(true);
                playState = PlayState.ON;
            } else if (playState == PlayState.ON) {
                exoPlayer.setPlayWhenReady(false);
                playState = PlayState.OFF;
            }
        }
    }

    /**
     * Only pauses; the player and its prepared media stay in place for onResume.
     */
    public void pausePlayback() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Picks the row to play, either the last item or the more visible of the top two visible rows,
     * then moves the shared player into it and starts its video.
     */
    public void playCurrentVideo(boolean lastVideo) {
        int startFirst, index;
        if (lastVideo) {
            index = videoList.size() - 1;
        } else {
            startFirst = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            int endFirst = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // At most the first two visible rows compete: for first 3 and last 5, the end is
            // clamped to 4.
            if (endFirst - startFirst > 1) {
                endFirst = startFirst + 1;
            }
            // Positions are -1 when nothing is laid out, which happens before the first page
            // arrives.
            if (startFirst < 0 || endFirst < 0) return;
            // The lower row wins ties, so for offsets 600 and 600 row endFirst plays.
            if (startFirst != endFirst && (getItemOffset(startFirst) <= getItemOffset(endFirst))) {
                index = endFirst;
            } else {
                index = startFirst;
            }
        }

        // Selecting the same row again leaves the current playback running.
        if (index == selectedIndex) return;
        selectedIndex = index;

        // The index is recorded before this check, so a later call for the same row returns at the
        // equality check above.
        if (playerView == null) return;

        // Hidden and detached first so the old row stops showing video before the new row is
        // bound.
        playerView.setVisibility(View.INVISIBLE);
        detachPlayer(playerView);

        // Visible positions are read again because the view lookup below needs the current first
        // position.
        startFirst = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        int childIndex = index - startFirst;
        View view = recyclerView.getChildAt(childIndex);
        if (view == null) return;

        VideoFeedViewHolder holder = (VideoFeedViewHolder) view.getTag();
        // A row without a holder tag clears the selection so the next idle scroll can try it
        // again.
        if (holder == null) {
            selectedIndex = -1;
            return;
        }

        // These fields are what the ready listener, detachPlayer and the gesture handlers act on,
        // so they must be set before playback starts.
        thumbnailView = holder.thumbnail;
        progressBar = holder.progressBar;
        iconView = holder.coverView;
        overlayView = holder.touchTarget;
        playerContainer = holder.frameContainer;
        likeButton = holder.likeButton;
        dislikeButton = holder.dislikeButton;
        backgroundLayout = holder.backgroundLayout;
        likeCountView = holder.likeCountView;
        playerView.setPlayer(exoPlayer);

        try {

            // Scales the video to the display width: a 1080 by 1920 video on a 1080 wide screen
            // gives 1920, and 1280 by 720 gives 777600 / 1280 = 607 after integer division; a
            // width of 0 throws and is caught, keeping the previous height.
            videoHeight = videoList.get(index).getHeight();
            videoWidth = videoList.get(index).getWidth();
            displayWidth = getScreenWidth();

            playerHeight = (displayWidth * videoHeight) / videoWidth;
        } catch (Exception error) {
            error.getCause();
        }
        // The container gets the computed height with its width left to its content.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, playerHeight);

        playerContainer.setLayoutParams(params);

        // Each selection installs a fresh listener on the new row's overlay; detachPlayer removes
        // it when the row is left.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(VideoMixActivity.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            togglePlayback();
                            return super.onSingleTapConfirmed(e);
                        }

                        // The like button tag "bg1" means not liked and "bg2" liked, and the
                        // dislike tag "bg4" is reset to "bg3" when a like is placed; the shown
                        // count and the row's item are updated locally without waiting for the
                        // vote response.
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // The count is read back from the label text, so it must hold a plain
                            // integer.
                            String likeTag = likeButton.getTag().toString();
                            String dislikeTag = dislikeButton.getTag().toString();

                            // Without a connection no vote is sent and a no-internet sheet is
                            // shown.
                            if (CheckInternet.isConnected(VideoMixActivity.this)) {
                                if (likeTag.equals("bg1")) {
                                    if (dislikeTag.equals("bg4")) {
                                        if (isNightMode) {
                                            dislikeButton.setImageResource(R.drawable.ic_dislike);
                                            dislikeButton.setTag("bg3");
                                            // In this branch the shown count is lowered and raised
                                            // again, so 10 stays 10, as with the like button. The
                                            // model's votes are stored with that same value.
                                            int count = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                            likeButton.setImageResource(R.drawable.ic_bubble_like_fill_blue);
                                            likeVideo(videoList.get(index).getVideoId());
                                            likeButton.setTag("bg2");
                                            int finalLikes = count + 1;
                                            likeCountView.setText("" + finalLikes);
                                            videoList.get(index).setCheckType("1");
                                            videoList.get(index).setCheckRow("1");
                                            videoList.get(index).setVotes("" + finalLikes);
                                        } else {
                                            dislikeButton.setImageResource(R.drawable.ic_dislike_blue);
                                            dislikeButton.setTag("bg3");
                                            int count = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                            likeButton.setImageResource(R.drawable.ic_bubble_like_fill_blue);
                                            backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            likeVideo(videoList.get(index).getVideoId());
                                            likeButton.setTag("bg2");
                                            int finalLikes = count + 1;
                                            likeCountView.setText("" + finalLikes);
                                            videoList.get(index).setCheckType("1");
                                            videoList.get(index).setCheckRow("1");
                                            videoList.get(index).setVotes("" + finalLikes);
                                        }
                                    } else {
                                        // A like from the plain state raises the count by one, so
                                        // 10 becomes 11; the light theme also tints the row
                                        // background.
                                        if (isNightMode) {
                                            likeButton.setImageResource(R.drawable.ic_bubble_like_fill_blue);
                                            likeVideo(videoList.get(index).getVideoId());
                                            likeButton.setTag("bg2");
                                            int count = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                            likeCountView.setText("" + count);
                                            videoList.get(index).setCheckRow("1");
                                            videoList.get(index).setCheckType("1");
                                            videoList.get(index).setVotes("" + count);
                                        } else {
                                            likeButton.setImageResource(R.drawable.ic_bubble_like_fill_blue);
                                            backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            likeVideo(videoList.get(index).getVideoId());
                                            likeButton.setTag("bg2");
                                            int count = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                            likeCountView.setText("" + count);
                                            videoList.get(index).setCheckRow("1");
                                            videoList.get(index).setCheckType("1");
                                            videoList.get(index).setVotes("" + count);
                                        }
                                    }
                                } else {
                                    // Tapping a liked row removes the like and lowers the count by
                                    // one, so 11 becomes 10, restoring the unliked icons and the
                                    // light-theme background.
                                    if (isNightMode) {
                                        likeButton.setImageResource(R.drawable.ic_like);
                                        dislikeButton.setImageResource(R.drawable.ic_dislike);
                                        likeVideo(videoList.get(index).getVideoId());
                                        likeButton.setTag("bg1");
                                        int countLess = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                        likeCountView.setText("" + countLess);
                                        videoList.get(index).setCheckRow("0");
                                        videoList.get(index).setCheckType("0");
                                        videoList.get(index).setVotes("" + countLess);
                                    } else {
                                        likeButton.setImageResource(R.drawable.ic_bubble_like_blue);
                                        dislikeButton.setImageResource(R.drawable.ic_dislike_blue);
                                        backgroundLayout.setBackgroundResource(R.color.colorWhite);
                                        likeVideo(videoList.get(index).getVideoId());
                                        likeButton.setTag("bg1");
                                        int countLess = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                        likeCountView.setText("" + countLess);
                                        videoList.get(index).setCheckRow("0");
                                        videoList.get(index).setCheckType("0");
                                        videoList.get(index).setVotes("" + countLess);
                                    }
                                }
                            } else {
                                CustomDialogBox.showNoInternetSheet(VideoMixActivity.this);
                            }
                            return super.onDoubleTap(e);
                        }
                    });

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event is fed to the detector and consumed, since the detector needs the
                // full down and up sequence to tell single taps from double taps.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


        // Passing true lets the player manage audio focus for media playback.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        exoPlayer.setAudioAttributes(audioAttributes, true);

        // The data source sends a user agent built from the app and the given name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(VideoMixActivity.this,
                Util.getUserAgent(VideoMixActivity.this, "Android ExoPlayer"));
        String videoUrl = videoList.get(index).getVideoUrl();
        // Marked playing before preparing, so a tap right after selection pauses the new video.
        playState = PlayState.ON;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        // The new source replaces whatever the shared player was playing, and playback starts as
        // soon as it is ready.
        if (videoUrl != null) {
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl));
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(true);
        }
        // The view is recorded even when there is no URL to play.
        recordVideoView("" + videoList.get(index).getVideoId());
    }

    /**
     * Keeps the given list itself, not a copy, so later appends to it are seen here.
     */
    public void setVideoList(ArrayList<VideoDataFeedItem> videoList) {
        this.videoList = videoList;
    }

    /**
     * The recyclerView check confirms setupViews ran and the player exists before it is paused and
     * released.
     */
    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            pausePlayback();
            if (exoPlayer != null) {
                exoPlayer.release();
            }
        }
        super.onDestroy();
    }

    /**
     * Only pauses; playState is kept so onResume can restart a video that was playing.
     */
    @Override
    public void onPause() {
        if (recyclerView != null) {
            pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (recyclerView != null) {
            // Re-places the player after returning. If the same row is still selected, the
            // equality check returns early and that row's playback is resumed below.
            playCurrentVideo(false);
            if (exoPlayer != null && playState == PlayState.ON) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
        super.onResume();
    }

    /**
     * Pauses again on stop, matching onPause.
     */
    @Override
    public void onStop() {
        if (recyclerView != null) {
            pausePlayback();
        }
        super.onStop();
    }
}
