/*
 * Shows a user's uploaded videos as a vertical list and plays one of them at a time with a single
 * ExoPlayer whose view is moved into whichever row is most on screen. setupViews reads the stored
 * user name, builds the player and the adapter over feedItems, requests page 1 and registers
 * scroll listeners. Each page response flows through onFeedLoaded into parseFeed, which appends
 * rows. When scrolling goes idle, playVisibleVideo picks a row, detaches the player view from the
 * last row, rebinds that row's views, prepares its URL and installs tap handlers for voting and
 * play or pause. Lifecycle callbacks pause, resume or release the shared player.
 */
package sollaro.com.sis.ProfileSection.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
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

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;
import sollaro.com.sis.feed.adapter.VideoFeedAdapter;
import sollaro.com.sis.feed.adapter.VideoFeedViewHolder;

public class TabProfileVideosFragment extends Fragment {

    /**
     * Rows shown by the adapter; setupViews hands this same list object to setVideoList, so
     * parseFeed's appends are seen both by the adapter and by playVisibleVideo's index lookups,
     * which keeps adapter positions and videoList indexes in step.
     */
    private ArrayList<VideoDataFeedItem> feedItems = new ArrayList<>();
    private VideoFeedAdapter adapter;
    private RecyclerView recyclerView;
    private TextView likeCountView;
    private String userName;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Next page number for the scroll listener to request; it starts at 2 because setupViews
     * requests page 1 itself, and it is bumped as soon as a request is made.
     */
    private int nextPage = 2;
    private String hasMore = "0";
    private boolean isLoggedIn;
    /**
     * Set when the scroll listener requests a page and cleared by onFeedLoaded on a non-null
     * response; it stays true if the response is null, which stops further paging.
     */
    private boolean isLoading;
    private String animationType;
    /**
     * Holds the item being built in the current pass of parseFeed's loop; it is replaced at the
     * start of each pass.
     */
    private VideoDataFeedItem feedItem;

    /**
     * The one player view reused for every row; addView in showPlayer and removal in detachPlayer
     * move it between rows, so it sits in at most one row's frame.
     */
    private PlayerView playerView;
    private ArrayList<VideoDataFeedItem> videoList = new ArrayList<>();
    /**
     * These row views are rebound from the chosen row's view holder in playVisibleVideo and stay
     * null until a row is chosen, which is why loadingBar and fadingOverlay are null-checked
     * before use.
     */
    private ProgressBar loadingBar;
    private ImageView coverImage;
    private ImageView fadingOverlay;
    private FrameLayout playerContainer;
    private ImageButton likeButton;
    private ImageButton dislikeButton;
    private RelativeLayout containerLayout;

    private View touchView;
    /**
     * True while playerView sits inside playerContainer; it guards showPlayer so the STATE_READY
     * callback adds the view only once per chosen row.
     */
    private boolean isPlayerAttached;
    private SimpleExoPlayer player;
    /**
     * Set by setVolumeState, by playVisibleVideo and by toggleVolume, so it tracks both the
     * intended audibility and whether a single tap last played or paused the video.
     */
    private VolumeState volumeState;
    private Context context;

    /**
     * Height in pixels for the current row's video frame, scaled from the video's size to the
     * screen width in playVisibleVideo.
     */
    private int playerHeight;
    private int displayWidth = 0;
    private int videoHeight, videoWidth, screenWidth;
    /**
     * Display height in pixels captured in setupViews; getItemTopOffset measures a row's visible
     * share against it.
     */
    private int displayHeight = 0;

    private int currentIndex = -1; // Index of the item whose video was last started


    /**
     * Fragments need a public no-argument constructor so the system can recreate them; all setup
     * happens in onCreateView.
     */
    public TabProfileVideosFragment() {
        // Default constructor
    }



    /**
     * Flips playWhenReady rather than the volume level: OFF starts playing and ON pauses, with
     * volumeState updated to match. A confirmed single tap on the current row calls it. It does
     * nothing before the player exists or after onDestroyView has released and nulled it.
     */
    private void toggleVolume() {
        if (player != null) {
            Log.e("check",""+volumeState);
            if (volumeState == VolumeState.OFF) {
                player.setPlayWhenReady(true);
                volumeState = VolumeState.ON;
            } else if (volumeState == VolumeState.ON) {
                player.setPlayWhenReady(false);
                volumeState = VolumeState.OFF;
            }
        }
    }

    /**
     * Moves the shared player view into the chosen row's frame and hides that row's thumbnail.
     * addView throws if the view still has a parent, so detachPlayer must run before a new row is
     * bound, as playVisibleVideo does, and the isPlayerAttached check in the STATE_READY callback
     * keeps it from running twice for one row.
     */
    private void showPlayer() {
        playerContainer.addView(playerView);

        isPlayerAttached = true;
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        playerView.setAlpha(1);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Shows the row's preview overlay fully opaque, then fades it to transparent over 600 ms after
     * a 1000 ms delay. Cancelling first keeps an earlier fade from running on over the reset alpha
     * when calls come in quick succession.
     */
    private void fadeOutOverlay() {
        if (fadingOverlay != null) {

            fadingOverlay.bringToFront();
            fadingOverlay.animate().cancel();
            fadingOverlay.setAlpha(1f);
            fadingOverlay.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setStartDelay(1000);
        }
    }

    /**
     * Width of the whole device display in pixels, taken from system resources, so it needs no
     * attached context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts the adapter position into a child index by subtracting the first visible position,
     * since RecyclerView children cover only laid-out rows, and returns 0 when no child sits
     * there. Example with displayHeight 2000: a row at y -300 with height 800 gives 500, and a row
     * at y 1200 gives 800.
     */
    private int getItemTopOffset(int index) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int visibleIndex = index - firstVisible;

        View viewAtIndex = recyclerView.getChildAt(visibleIndex);
        if (viewAtIndex == null) return 0;

        int[] location = new int[2];
        viewAtIndex.getLocationInWindow(location);

        // A negative window y means the item's top is above the window, so the visible part is its
        // y plus its height. Otherwise the offset is the space from the item's top to the bottom
        // of the display.
        if (location[1] < 0)
            return location[1] + viewAtIndex.getHeight();
        else
            return displayHeight - location[1];
    }




    /**
     * Builds the Glide request manager, tied to the host activity's lifecycle with default
     * options, that the adapter uses for row images.
     */
    private com.bumptech.glide.RequestManager getGlideRequests() {
        RequestOptions options = new RequestOptions();
        return Glide
                .with(getActivity())
                .setDefaultRequestOptions(options);
    }

    /**
     * LiveData callback for a page request. A null response leaves isLoading true and the refresh
     * spinner unchanged; otherwise paging is unlocked before parsing, so a later scroll can
     * request the next page.
     */
    private void onFeedLoaded(JSONObject response) {
        if (response != null) {
            isLoading = false;
            parseFeed(response);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Requests one page of this user's videos, with the stored user name sent both as uname and as
     * id. The view model comes from the activity's ViewModelProvider, so it is shared across that
     * activity, and the observer follows the activity's lifecycle rather than the fragment view's.
     */
    private void loadFeedPage(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userName);
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        params.put("id",userName);
        params.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);
        model.fetchVideos(params).observe(getActivity(), this::onFeedLoaded);
    }

    /**
     * Turns each element of the response's "a" array into a VideoDataFeedItem and appends it to
     * feedItems. Every nested key is read with getJSONObject or getString, so a missing key throws
     * JSONException; that is caught outside the loop, so items already appended stay and the rest
     * of the page is dropped. A missing or empty array adds nothing.
     */
    private void parseFeed(JSONObject rootObject) {
        try {
            JSONArray feedArray = rootObject.optJSONArray("a");

            if (feedArray != null && feedArray.length() > 0) {
                for (int i = 0; i < feedArray.length(); i++) {
                    feedItem = new VideoDataFeedItem();

                    JSONObject feedObject = feedArray.getJSONObject(i);

                    JSONObject videoObject = feedObject.getJSONObject("videos");
                    JSONObject videoDetails = videoObject.getJSONObject("row");
                    String videoId = videoDetails.getString("vid");
                    String videoLink = videoDetails.getString("url");
                    String videoCaption = videoDetails.getString("caption");
                    String videoHeight = videoDetails.getString("height");
                    String videoWidth = videoDetails.getString("width");

                    JSONObject dateObject = feedObject.getJSONObject("date");
                    String uploadDate = dateObject.getString("row");

                    JSONObject viewStatsObject = feedObject.getJSONObject("vs");
                    String viewCount = viewStatsObject.getString("views");
                    String shareCount = viewStatsObject.getString("shares");

                    feedItem.setViews(viewCount);
                    feedItem.setShares(shareCount);

                    JSONObject votesObject = feedObject.getJSONObject("votes");
                    String voteCount = votesObject.getString("row");

                    feedItem.setVotes(voteCount);

                    JSONObject checkObject = feedObject.getJSONObject("check");
                    String liked = checkObject.getString("row");
                    String disliked = checkObject.getString("type");

                    feedItem.setCheckRow(liked);
                    feedItem.setCheckType(disliked);

                    JSONObject extObject = feedObject.getJSONObject("ext");
                    String isFollowing = extObject.getString("follow");
                    String countryCode = extObject.getString("cc");

                    // Only the exact string "1" counts as following; any other value gets the
                    // Follow label.
                    if (isFollowing.equals("1")) {
                        feedItem.setFollowText("Following");
                    } else {
                        feedItem.setFollowText("Follow");
                    }

                    feedItem.setCountryCode(countryCode);

                    JSONObject userInfoObject = feedObject.getJSONObject("user_info");
                    JSONObject userDetails = userInfoObject.getJSONObject("row");

                    String userName = userDetails.getString("uname");
                    String profileImage = userDetails.getString("dp");
                    String userId = userDetails.getString("id");
                    String description = userDetails.getString("desc");
                    String coverImage = userDetails.getString("cover");
                    String isVerified = userDetails.getString("veri");
                    String points = userDetails.getString("points");

                    feedItem.setUserId(userId);
                    feedItem.setAvatar(profileImage);
                    feedItem.setDescription(description);
                    // The user name is stored with a leading @ in both the display field and the
                    // copy field.
                    feedItem.setUserName("@" + userName);
                    feedItem.setPoints(points);
                    feedItem.setCover(coverImage);

                    JSONObject collectObject = feedObject.getJSONObject("coll");
                    JSONObject collectDetails = collectObject.getJSONObject("row");
                    String collectCount = collectDetails.getString("count");

                    feedItem.setCount(collectCount);
                    feedItem.setDate(uploadDate);
                    feedItem.setCaption(videoCaption);
                    feedItem.setVeri(isVerified);
                    feedItem.setVideoId(Integer.parseInt(videoId));
                    // Stored relative paths become full URLs by prefixing base links read from
                    // shared preferences under "vidlink" and "dplink".
                    feedItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + videoLink);
                    feedItem.setUserNameCopy("@" + userName);
                    feedItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + profileImage);
                    feedItem.setViewType(2);
                    feedItem.setCaptionCopy(videoCaption);
                    // Height and width are parsed to ints here; playVisibleVideo divides by the
                    // width to size the player frame.
                    feedItem.setHeight(Integer.parseInt(videoHeight));
                    feedItem.setWidth(Integer.parseInt(videoWidth));

                    feedItems.add(feedItem);
                    // Each append is announced to the adapter at once, so rows already parsed
                    // appear even if a later item in the page fails.
                    adapter.notifyDataSetChanged();
                }
            }

            if (hasMore.equals("1")) {
                try {
                    resumePlayback();
                    // Resumes the player and scrolls the list by one pixel; that scroll fires the
                    // listeners set up in setupViews, whose idle callback then runs
                    // playVisibleVideo.
                    recyclerView.smoothScrollBy(0,1);
                } catch (Exception e) {
                    e.getCause();
                }
            }

        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * The order matters: loadFeedPage needs the user name, getItemTopOffset needs the display
     * size, and setVolumeState needs the player to exist. Without a connection no page is
     * requested and the no-internet sheet is shown instead.
     */
    private void setupViews(View rootView) {
        // Initialize user preferences and login status
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();
        animationType = ISharedPreferenceUtil.getInstance().getString("animation");

        Display display = ((WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        // Initialize the player and player view
        playerView = new PlayerView(getActivity());
        player = new SimpleExoPlayer.Builder(getActivity()).build();
        // Controls are hidden; play and pause come only from the row's tap handler.
        playerView.setUseController(false);
        playerView.setPlayer(player);

        // Setup the RecyclerView
        adapter = new VideoFeedAdapter(getActivity(), getGlideRequests(), feedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView = rootView.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        // Load initial data
        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
            loadFeedPage(1);
        } else {
            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
        }

        // Setup SwipeRefreshLayout
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the layout is still kept because onFeedLoaded stops its
        // spinner.
        swipeRefresh.setEnabled(false);

        // Set video list for playback
        setVideoList(feedItems);

        // Pause playback and start muted
        pausePlayback();
        // Starts muted; no row is bound yet, so fadeOutOverlay finds no overlay and does nothing.
        setVolumeState(VolumeState.OFF);

        // Load the next page when nearing the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                // Adding 5 to the last visible position starts the next load while five rows
                // remain. Example: with 20 items and position 15 last visible the sum is 20, which
                // reaches the total, so page nextPage is requested.
                int visibleItemCount = layoutManager.findLastVisibleItemPosition() + 5; // Preload threshold
                boolean isAtEnd = visibleItemCount >= totalItemCount;

                // totalItemCount above zero keeps an empty list from paging before page 1 arrives,
                // and isLoading blocks repeat requests while one is pending.
                if (totalItemCount > 0 && isAtEnd && CheckInternet.isConnected((AppCompatActivity) getActivity()) && !isLoading) {
                    loadFeedPage(nextPage);
                    // nextPage and isLoading change right after the call, so further scroll events
                    // before the response do not ask for the same page again.
                    nextPage++;
                    isLoading = true;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (coverImage != null)
                        coverImage.setVisibility(View.VISIBLE);
                    try {
                        // When the list cannot scroll further down, the last item is played;
                        // otherwise the row with the larger visible share is chosen.
                        if (!recyclerView.canScrollVertically(1)) {
                            playVisibleVideo(true);
                            coverImage.setVisibility(View.GONE);
                        } else {
                            playVisibleVideo(false);
                            coverImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.getCause();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Child attach state listener for the list items
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (touchView != null) {
                    touchView.equals(view);
                }
            }
        });

        // Add player listener to handle playback states
        player.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Buffering shows the row's progress bar; ready hides it and attaches the player
                // view if it is not in the row yet, so the thumbnail stays until playback can
                // actually be shown.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:

                        if (loadingBar != null) {
                            LinearLayout.LayoutParams loadingBarParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    playerHeight
                            );

                            loadingBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_READY:

                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        if (!isPlayerAttached) {
                            showPlayer();
                        }
                        break;

                    case Player.STATE_ENDED:

                        // Rewinds to the start when playback ends.
                        player.seekTo(0);
                        break;
                }
            }
            @Override
            public void onLoadingChanged(boolean isPlaying) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPositionDiscontinuity(int isPlaying) {}

            @Override
            public void onShuffleModeEnabledChanged(boolean loading) {}

            @Override
            public void onPlayerError(ExoPlaybackException error) {}

            @Override
            public void onSeekProcessed() {}

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {}
        });
    }

    /**
     * Removes the shared player view from whatever parent holds it and clears the touch listener
     * on the last bound row, so taps there no longer vote or toggle playback. It does nothing if
     * the view has no parent. touchView is set together with playerContainer in playVisibleVideo,
     * so it is non-null whenever showPlayer has given the view a parent.
     */
    private void detachPlayer(PlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) return;

        int index = parent.indexOfChild(playerView);
        if (index >= 0) {
            parent.removeViewAt(index);
            isPlayerAttached = false;
            touchView.setOnTouchListener(null);
        }
    }

    /**
     * Sends one vote call for the video with type "1"; every double-tap branch calls it, both when
     * setting and when clearing a like. The response is observed but ignored.
     */
    private void likeVideo(int videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("type", "1");
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel model = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        model.voteVideo(params).observe(getActivity(), response -> {});
    }

    /**
     * Reports a view of the given video; playVisibleVideo calls it once each time it switches to a
     * new row. The response is ignored.
     */
    private void recordView(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel model = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        model.recordVideoView(params).observe(getActivity(), response -> {});
    }

    /**
     * Two-state flag shared by setVolumeState and toggleVolume.
     */
    public enum VolumeState {
        ON,
        OFF
    }
    /**
     * Replaces the list that playVisibleVideo indexes into; it must match the adapter's order,
     * which setupViews ensures by passing feedItems.
     */
    public void setVideoList(ArrayList<VideoDataFeedItem> videoList) {
        this.videoList = videoList;
    }
    /**
     * OFF mutes and ON sets full volume; both replay the overlay fade on the current row. The
     * player must exist, so this must not run after onDestroyView has nulled it.
     */
    public void setVolumeState(VolumeState volumeState) {
        this.volumeState = volumeState;
        if (volumeState == VolumeState.OFF) {
            player.setVolume(0f);
            fadeOutOverlay();
        } else if (volumeState == VolumeState.ON) {
            player.setVolume(1f);
            fadeOutOverlay();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_profile_videos, container, false);
        // All setup runs against the freshly inflated view, so it is redone each time the view is
        // recreated.
        setupViews(view);

        return view;

    }
    @Override
    public void onStop() {
        // Pausing is skipped if setupViews never ran.
        if (recyclerView != null) {
            pausePlayback();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (recyclerView != null) {
            pausePlayback();
        }
        super.onPause();

    }
    @Override
    public void onResume() {
        // Re-chooses the visible row; when the same row is still visible, currentIndex makes
        // playVisibleVideo return early, and resumePlayback then restarts the existing player only
        // if volumeState is ON.
        if (recyclerView != null) {
            playVisibleVideo(false);
            if (volumeState == VolumeState.ON) resumePlayback();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Releases the player with the view; later calls to pausePlayback and resumePlayback see
        // null and do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            pausePlayback();
        }
        super.onDestroy();
    }
    public void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only while the fragment is visible: losing visibility pauses, and gaining it sets
        // full volume, which does not by itself start playback.
        if (isVisible()) {
            if (!isVisibleToUser) { //if fragment is no longer visible
                pausePlayback();

            } else if (isVisibleToUser) {
                setVolumeState(VolumeState.ON);

            }
        }
    }
    public void resumePlayback() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }


    /**
     * Chooses the row to play: at the end of the list the last item, otherwise whichever of the
     * first visible row and the one below it has the larger visible share, with ties going to the
     * lower row. Example with displayHeight 2000: a top row at y -300 and height 800 shows 500,
     * the next row at y 700 shows 1300, so the next row wins.
     */
    public void playVisibleVideo(boolean isEndOfList) {
        int targetIndex;

        if (!isEndOfList) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            int topVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int bottomVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Only the first visible row and the one directly below it are compared, even when
            // more rows are on screen.
            if (bottomVisibleItem - topVisibleItem > 1) {
                bottomVisibleItem = topVisibleItem + 1;
            }

            // Positions are -1 when nothing is laid out, as with an empty list.
            if (topVisibleItem < 0 || bottomVisibleItem < 0) return;

            targetIndex = topVisibleItem;
            if (topVisibleItem != bottomVisibleItem && getItemTopOffset(topVisibleItem) <= getItemTopOffset(bottomVisibleItem)) {
                targetIndex = bottomVisibleItem;
            }
        } else {
            targetIndex = videoList.size() - 1;
        }

        // Choosing the same row again does nothing, so repeated idle events do not restart the
        // video.
        if (targetIndex == currentIndex) return;
        currentIndex = targetIndex;

        if (playerView == null) return;

        // The view is hidden and removed from the old row first; it is added to the new row only
        // once the player reports STATE_READY.
        playerView.setVisibility(View.INVISIBLE);
        detachPlayer(playerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        int layoutIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        // Child views cover laid-out rows only, so the adapter position is shifted by the first
        // visible one.
        View targetView = recyclerView.getChildAt(targetIndex - layoutIndex);

        if (targetView == null) return;

        VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) targetView.getTag();
        if (viewHolder == null) {
            // Resetting currentIndex lets a later call try this row again.
            currentIndex = -1;
            return;
        }

        playerContainer = viewHolder.videoFrame;
        coverImage = viewHolder.thumbnailView;
        loadingBar = viewHolder.progressBar;
        fadingOverlay = viewHolder.previewView;
        touchView = ((RecyclerView.ViewHolder) viewHolder).itemView;
        likeButton = viewHolder.likeButton;
        dislikeButton = viewHolder.dislikeButton;
        containerLayout=viewHolder.backgroundLayout;
        likeCountView=viewHolder.voteCountView;

        playerView.setPlayer(player);

        try {
            videoHeight = videoList.get(targetIndex).getHeight();
            videoWidth = videoList.get(targetIndex).getWidth();
            screenWidth = getScreenWidth();
            // Scales the height to the screen width while keeping the aspect ratio: a video 1080
            // wide and 1920 high on a 720 pixel screen gives 1920 * 720 / 1080 = 1280. A zero
            // width throws, the exception is swallowed, and the previous playerHeight stays.
            playerHeight = videoHeight * getScreenWidth() / videoWidth;
        } catch (Exception e) {
            e.getCause();
        }

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                playerHeight
        );
        // The frame keeps a wrap-content width and takes the computed height.
        playerContainer.setLayoutParams(params);

        // Copied to a final local so the gesture callbacks use the index this row was bound with.
        final int selectedIndex = targetIndex;
        touchView.setOnTouchListener(new View.OnTouchListener() {
            // Single taps are confirmed only after the double-tap timeout, so a double tap does
            // not also toggle playback.
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // Vote state comes from the button tags, not the item: "bg1" on the like
                    // button leads to the liking branches and any other value to the clearing
                    // branch. Both tags must be set, since toString is called on them.
                    String liked = likeButton.getTag().toString();
                    String disliked = dislikeButton.getTag().toString();
                    int videoId = 0;

                    if(CheckInternet.isConnected((AppCompatActivity) getActivity())){
                        if (liked.equals("bg1")) {
                            // When the dislike tag is "bg4" it is switched to "bg3" along with the
                            // like.
                            if (disliked.equals("bg4")) {
                                if (isLoggedIn) {
                                    dislikeButton.setImageResource(R.drawable.dislike_filled);
                                    dislikeButton.setTag("bg3");

                                    // Counts are read back from the shown text, so it must hold a
                                    // plain integer or parseInt throws.
                                    int votes = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                    likeButton.setImageResource(R.drawable.like_filled);
                                    videoId = videoList.get(selectedIndex).getVideoId();
                                    likeVideo(videoId);
                                    likeButton.setTag("bg2");
                                    // This path takes one on declaring votes and adds it here, so
                                    // the shown count stays at the on-screen value, as with the
                                    // like button.
                                    votes += 1;
                                    likeCountView.setText("" + votes);
                                    videoList.get(selectedIndex).setCheckType("1");
                                    videoList.get(selectedIndex).setCheckRow("1");
                                    videoList.get(selectedIndex).setVotes("" +votes);

                                } else {
                                    // The logged-out branches differ only in their drawables and
                                    // in also recolouring the row background; they send the same
                                    // vote call and make the same item updates.
                                    dislikeButton.setImageResource(R.drawable.dislike_black);
                                    dislikeButton.setTag("bg3");
                                    int votes = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                    likeButton.setImageResource(R.drawable.like_filled);
                                    containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    videoId = videoList.get(selectedIndex).getVideoId();
                                    likeVideo(videoId);
                                    likeButton.setTag("bg2");

                                    votes += 1;
                                    likeCountView.setText("" + votes);
                                    videoList.get(selectedIndex).setCheckType("1");
                                    videoList.get(selectedIndex).setCheckRow("1");
                                    videoList.get(selectedIndex).setVotes("" + votes);

                                }
                            } else {
                                if (isLoggedIn) {
                                    likeButton.setImageResource(R.drawable.like_filled);
                                    videoId = videoList.get(selectedIndex).getVideoId();
                                    likeVideo(videoId);
                                    likeButton.setTag("bg2");

                                    int votes = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText("" + votes);
                                    videoList.get(selectedIndex).setCheckRow("1");
                                    videoList.get(selectedIndex).setCheckType("1");
                                    videoList.get(selectedIndex).setVotes("" + votes);

                                } else {
                                    likeButton.setImageResource(R.drawable.like_filled);
                                    containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    videoId = videoList.get(selectedIndex).getVideoId();
                                    likeVideo(videoId);
                                    likeButton.setTag("bg2");

                                    int votes = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText("" + votes);
                                    videoList.get(selectedIndex).setCheckRow("1");
                                    videoList.get(selectedIndex).setCheckType("1");
                                    videoList.get(selectedIndex).setVotes("" + votes);

                                }
                            }

                        } else {
                            // Clearing branch: the like tag goes back to "bg1", the count drops by
                            // one and the item's check fields are set to "0".
                            if (isLoggedIn) {
                                likeButton.setImageResource(R.drawable.unlike_black);
                                dislikeButton.setImageResource(R.drawable.dislike_filled);
                                videoId = videoList.get(selectedIndex).getVideoId();
                                likeVideo(videoId);
                                likeButton.setTag("bg1");
                                int votes = Integer.parseInt(likeCountView.getText().toString());
                                votes -= 1;
                                likeCountView.setText("" + votes);
                                videoList.get(selectedIndex).setCheckRow("0");
                                videoList.get(selectedIndex).setCheckType("0");
                                videoList.get(selectedIndex).setVotes("" + votes);
                            } else {
                                likeButton.setImageResource(R.drawable.like_unfilled);
                                dislikeButton.setImageResource(R.drawable.dislike_black);
                                containerLayout.setBackgroundResource(R.drawable.bottom_nav_bg);
                                videoId = videoList.get(selectedIndex).getVideoId();
                                likeVideo(videoId);
                                likeButton.setTag("bg1");

                                int votes = Integer.parseInt(likeCountView.getText().toString());
                                votes -= 1;
                                likeCountView.setText("" + votes);
                                videoList.get(selectedIndex).setCheckRow("0");
                                videoList.get(selectedIndex).setCheckType("0");
                                videoList.get(selectedIndex).setVotes("" + votes);
                            }
                        }

                    }else {
                        CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                    }

                    return super.onDoubleTap(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    toggleVolume();
                    return super.onSingleTapConfirmed(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true consumes every touch so the detector sees whole gestures; the row
                // gets no other touch handling while this listener is set.
                return true;
            }
        });
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(1)
                .setContentType(2)
                .build();

        // The true flag turns on the player's audio focus handling, so it reacts when other apps
        // take audio focus.
        player.setAudioAttributes(audioAttributes, true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Android ExoPlayer"));
        String videoUrl = videoList.get(targetIndex).getVideoUrl();

        // volumeState becomes ON without calling setVolumeState, so the player's volume stays at
        // whatever was last set.
        volumeState = VolumeState.ON;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        // Repeat-all loops the single prepared source.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        if (videoUrl != null) {
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl));

            player.prepare(videoSource);
            player.setPlayWhenReady(true);
        }

        // The view is recorded each time the chosen row changes, before playback has necessarily
        // started.
        recordView("" + videoList.get(targetIndex).getVideoId());

    }
    }
