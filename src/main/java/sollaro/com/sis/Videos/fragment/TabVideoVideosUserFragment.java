/*
 * Shows one user's videos as a vertical list and plays one of them at a time through a single
 * shared ExoPlayer. initViews builds the list and the player, then loads page 1 through a view
 * model. The scroll listeners request later pages near the end of the list and, once scrolling
 * stops, call playVisibleVideo. playVisibleVideo picks a row, detaches the player view, copies
 * that row's views into fields, sets up the touch handling and prepares the row's video URL. When
 * the player reports STATE_READY, showPlayer attaches the view to that row. Because setVideoList
 * hands over items itself, videoList and the adapter's list are the same object, so one position
 * indexes both.
 */
package sollaro.com.sis.Videos.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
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
import sollaro.com.sis.Videos.adapter.VideoFeedViewHolder;
import sollaro.com.sis.Videos.adapter.VideoGridAdapter;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

public class TabVideoVideosUserFragment extends Fragment {

    /**
     * In setVolumeState this selects the volume (0 or 1), but toggleVolume uses the same field as
     * a play/pause flag.
     */
    public enum VolumeState {
        ON, OFF
    }

    /**
     * Given to the adapter once and never replaced; parseFeed appends to it, so the adapter sees
     * every page.
     */
    private ArrayList<VideoDataFeedItem> items = new ArrayList<>();
    /**
     * Set true when the scroll listener requests a page and cleared only in onFeedLoaded on a
     * non-null response; while it stays true, no further pages are requested.
     */
    private boolean isLoading;
    /**
     * Starts at 2 because initViews requests page 1 directly; the scroll listener requests
     * nextPage and then increments it.
     */
    private int nextPage = 2;
    private int videoHeight, videoWidth;
    /**
     * After setVideoList(items) this is the same list object as items, so adapter positions index
     * it directly in playVisibleVideo and the tap handlers.
     */
    private ArrayList<VideoDataFeedItem> videoList = new ArrayList<>();
    private Context context;
    private VideoDataFeedItem currentItem;
    private VideoGridAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * These row-view fields are taken from the playing row's view holder in playVisibleVideo and
     * are null until a row has first been chosen, hence the null checks elsewhere.
     */
    private ImageView coverImage, fadeImage;
    private ProgressBar loadingBar;
    private RelativeLayout containerLayout;
    private String userId;
    private String animationSetting;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private FrameLayout playerContainer;
    private ImageButton likeButton, dislikeButton;
    private TextView likeCountText;
    private View touchView;
    private String userName;
    private boolean loggedIn;
    private VolumeState volumeState;
    /**
     * True while playerView sits inside a row's container; showPlayer sets it and detachPlayerView
     * clears it, so STATE_READY adds the view only once.
     */
    private boolean isPlayerAttached;
    /**
     * -1 means no row chosen yet; playVisibleVideo returns early when the newly chosen position
     * equals this value.
     */
    private int currentIndex = -1;
    /**
     * Pixel height of the player container, derived from the video's aspect ratio in
     * playVisibleVideo; the buffering case also reads it.
     */
    private int playerHeight;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container.
        View rootView = inflater.inflate(R.layout.tab_videos_video_layout, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        initViews(rootView);
    }

    private void initViews(final View rootView) {
        // Read once when the view is built; userName goes out as "uname" in every request this
        // class makes.
        loggedIn = MemeKernel.getInstance().isLoggedIn();
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        animationSetting = ISharedPreferenceUtil.getInstance().getString("animation");
        recyclerView = rootView.findViewById(R.id.videos_grid);
        swipeRefresh = rootView.findViewById(R.id.pull_to_refresh);

        // Screen size in pixels, used by getVisibleOffset to measure how much of a row is on
        // screen.
        WindowManager wm = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        // One PlayerView and one player serve the whole list; the controller is hidden because
        // taps are handled by the row's own touch listener.
        playerView = new PlayerView(getActivity());
        player = new SimpleExoPlayer.Builder(getActivity()).build();
        playerView.setUseController(false);
        playerView.setPlayer(player);

        // userId comes from the host activity's intent; with no extras it stays null and is still
        // sent as "id".
        final Bundle extras_feeds = getActivity().getIntent().getExtras();
        if (extras_feeds != null) {
            userId = extras_feeds.getString("userId");
        }

        // The adapter shares the items list, so parseFeed only has to append and notify.
        adapter = new VideoGridAdapter(getActivity(), getGlideManager(), items);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        // Offline, only the sheet is shown; the list stays empty, and the paging listener needs at
        // least one item, so no page loads until the view is rebuilt.
        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
            loadFeed(1);
        } else {
            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
        }

        // The player has no media yet. This leaves it paused at volume 0, and the volume stays 0
        // until setVolumeState(ON) is called, because playVisibleVideo changes only the
        // volumeState field.
        pausePlayer();
        setVolumeState(VolumeState.OFF);

        // Pull-to-refresh is turned off, so the setRefreshing(false) call in onFeedLoaded only
        // resets an indicator that never starts.
        swipeRefresh.setEnabled(false);

        // From here on, videoList and items are the same object.
        setVideoList(items);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                final int itemCount = layoutManager.getItemCount();
                // Requests the next page once the last visible row is within 5 of the end. For
                // example, with 20 items and last visible position 15, 20 >= 20 loads; at position
                // 14, 19 < 20 does not.
                final int visibleItemCount = layoutManager.findLastVisibleItemPosition() + 5;
                final boolean loadMore = visibleItemCount >= itemCount;
                if (itemCount > 0 && loadMore) {
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        // The guard keeps a burst of scroll events from sending duplicate
                        // requests; nextPage advances straight away, so pages are requested in
                        // order.
                        if (!isLoading) {
                            loadFeed(nextPage);
                            nextPage++;
                            isLoading = true;
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only when scrolling stops avoids switching videos on every frame of a
                // fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (coverImage != null) {
                        coverImage.setVisibility(View.VISIBLE);
                    }
                    try {
                        // When the list cannot scroll further down, the final item is played,
                        // since the offset comparison in playVisibleVideo looks at only the top
                        // two visible rows and might never reach the last one.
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
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (touchView != null) {
                    touchView.equals(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_READY:
                        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
                        // The first READY after preparing a new source attaches the view into the
                        // chosen row; later READY events, such as after buffering, only hide the
                        // progress bar.
                        if (!isPlayerAttached) {
                            showPlayer();
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        if (loadingBar != null) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, playerHeight);
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Rewinds to the start when playback ends.
                        player.seekTo(0);
                        break;
                }
            }
        });
    }

    /**
     * playerContainer must already be set and playerView must have no parent; Android throws
     * IllegalStateException when adding a view that already has one, which is why playVisibleVideo
     * detaches it first.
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
     * Stores the reference, not a copy, so later appends to the passed list show up here.
     */
    public void setVideoList(ArrayList<VideoDataFeedItem> videoList) {
        this.videoList = videoList;
    }

    /**
     * Both states restart the thumbnail fade; only the player volume differs.
     */
    public void setVolumeState(VolumeState volumeState) {
        this.volumeState = volumeState;
        if (volumeState == VolumeState.OFF) {
            player.setVolume(0);
            fadeOutThumbnail();
        } else if (volumeState == VolumeState.ON) {
            player.setVolume(1f);
            fadeOutThumbnail();
        }
    }

    /**
     * Reads the system display metrics rather than this window's, and is used to scale the player
     * height to the screen width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Measures, in pixels, how much of the row at position shows from its top edge down to the
     * screen bottom. getChildAt indexes attached children, so the child index is position minus
     * the first visible position. A row not laid out gives 0. Example: screenHeight 2000 and a top
     * edge at 1400 give 600.
     */
    private int getVisibleOffset(final int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        final int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        final int childWantedToBeTaken = position - firstVisibleItem;
        final View child = recyclerView.getChildAt(childWantedToBeTaken);
        if (child == null) {
            return 0;
        }
        final int[] location = new int[2];
        child.getLocationInWindow(location);
        // Top edge above the screen
        if (location[1] < 0) {
            return location[1] + screenWidth;
        }
        // Top edge on screen: space down to the bottom of the screen
        return screenHeight - location[1];
    }

    /**
     * Cancelling first means repeated calls restart the fade instead of stacking: the image is
     * brought to full opacity on top, waits 1 s, then fades to 0 over 600 ms.
     */
    private void fadeOutThumbnail() {
        if (fadeImage != null) {
            fadeImage.bringToFront();
            fadeImage.animate().cancel();
            fadeImage.setAlpha(1f);
            fadeImage.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setStartDelay(1000);
        }
    }

    /**
     * Glide.with(activity) ties image loads to the activity's lifecycle; the request options are
     * the defaults.
     */
    private RequestManager getGlideManager() {
        RequestOptions requestOptions = new RequestOptions();
        return Glide.with(getActivity())
                .setDefaultRequestOptions(requestOptions);
    }

    /**
     * Sends page, user, token and target id to the view model; the JSON reply arrives
     * asynchronously in onFeedLoaded.
     */
    private void loadFeed(int page) {
        final Map<String, String> mapParams_feed = new HashMap<>();
        mapParams_feed.put("a", "1");
        mapParams_feed.put("uname", userName);
        mapParams_feed.put("type", "2");
        mapParams_feed.put("page", String.valueOf(page));
        mapParams_feed.put("id", userId);
        mapParams_feed.put("token", MemeKernel.getInstance().getToken());

        // ViewModelProvider scoped to the activity returns the same view model instance for every
        // page request.
        final ChangeNumberViewModel feedViewModel_feed = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);

        feedViewModel_feed.fetchVideos(mapParams_feed)
                .observe(this.getActivity(), this::onFeedLoaded);
    }

    /**
     * A null response is ignored without clearing isLoading, so paging stops after it.
     */
    private void onFeedLoaded(JSONObject response) {
        if(response != null) {
            isLoading = false;
            parseFeed(response);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Expects an array under "a" whose elements hold nested objects. Any missing key makes
     * getJSONObject or getString throw JSONException, which ends the loop: items already added
     * stay, and the rest of that page is dropped.
     */
    private void parseFeed(JSONObject response) {
        try {
            JSONArray feeds = response.optJSONArray("a");
            if (feeds != null) {
                int ct = feeds.length();
                if (ct > 0) {
                    for (int i = 0; i < feeds.length(); i++) {
                        currentItem = new VideoDataFeedItem();
                        JSONObject currentFeed = feeds.getJSONObject(i);
                        JSONObject videos = currentFeed.getJSONObject("videos");
                        JSONObject videoRow = videos.getJSONObject("row");
                        final String vid = videoRow.getString("vid");
                        final String url = videoRow.getString("url");
                        final String caption = videoRow.getString("caption");
                        final String height = videoRow.getString("height");
                        final String width = videoRow.getString("width");

                        JSONObject date = currentFeed.getJSONObject("date");
                        final String dateValue = date.getString("row");

                        JSONObject vs = currentFeed.getJSONObject("vs");
                        final String views = vs.getString("views");
                        final String shares = vs.getString("shares");
                        currentItem.setViews(views);
                        currentItem.setShares(shares);

                        JSONObject votes = currentFeed.getJSONObject("votes");
                        final String likeCount = votes.getString("row");
                        currentItem.setVotes(likeCount);

                        JSONObject check = currentFeed.getJSONObject("check");
                        final String voteRow = check.getString("row");
                        final String checkType = check.getString("type");
                        currentItem.setCheckRow(voteRow);
                        currentItem.setCheckType(checkType);

                        JSONObject ext = currentFeed.getJSONObject("ext");
                        final String follow = ext.getString("follow");
                        final String countryCode = ext.getString("cc");
                        // Only the exact string "1" counts as following; any other value shows
                        // "Follow".
                        if (follow.equals("1")) {
                            currentItem.setFollowText("Following");
                        } else {
                            currentItem.setFollowText("Follow");
                        }
                        currentItem.setCountryCode(countryCode);

                        JSONObject userInfo = currentFeed.getJSONObject("user_info");
                        JSONObject userRow = userInfo.getJSONObject("row");
                        final String userName = userRow.getString("uname");
                        final String avatar = userRow.getString("dp");
                        final String userId = userRow.getString("id");
                        final String description = userRow.getString("desc");
                        final String cover = userRow.getString("cover");
                        final String veri = userRow.getString("veri");
                        final String points = userRow.getString("points");
                        currentItem.setUserId(userId);
                        currentItem.setAvatar(avatar);
                        currentItem.setDescription(description);
                        // The "@" prefix is added for display; setUserNameCopy gets the same
                        // value.
                        currentItem.setUserName("@" + userName);
                        currentItem.setPoints(points);
                        currentItem.setCover(cover);

                        JSONObject collection = currentFeed.getJSONObject("coll");
                        JSONObject collectionRow = collection.getJSONObject("row");
                        final String count = collectionRow.getString("count");

                        currentItem.setCount(count);
                        currentItem.setDate(dateValue);
                        currentItem.setCaption(caption);
                        currentItem.setVeri(veri);
                        currentItem.setVideoId(Integer.parseInt(vid));
                        // Stored paths are relative; the base URLs "vidlink" and "dplink" from
                        // shared preferences are prepended here.
                        currentItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + url);

                        currentItem.setUserNameCopy("@" + userName);
                        currentItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + avatar);

                        currentItem.setViewType(2);

                        currentItem.setCaptionCopy(caption);
                        currentItem.setHeight(Integer.parseInt(height));
                        currentItem.setWidth(Integer.parseInt(width));

                        items.add(currentItem);
                        // Notifying inside the loop rebinds the whole list once per parsed item.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Does nothing when the view has no parent. Otherwise it removes the view and clears the
     * previous row's touch listeners so that row no longer responds to taps. touchView is set at
     * the same time as playerContainer, so it is non-null whenever a parent exists.
     */
    private void detachPlayerView(PlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(playerView);
        if (index >= 0) {
            parent.removeViewAt(index);
            isPlayerAttached = false;
            touchView.setOnClickListener(null);
            touchView.setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroy() {
        // Pauses before release; the field still refers to the released player afterwards.
        if (recyclerView != null) pausePlayer();
        if (player != null) player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (recyclerView != null) pausePlayer();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Passing false measures the visible rows. Because currentIndex is unchanged, the same row
        // does not restart on resume; its playback, paused in onPause, goes on unless the user
        // paused it.
        if (recyclerView != null) playVisibleVideo(false);
        // Resumes only when volumeState is ON; a video paused by a single tap (OFF) stays paused.
        if (recyclerView != null && player != null && volumeState == VolumeState.ON) player.setPlayWhenReady(true);
        super.onResume();
    }

    @Override
    public void onStop() {
        if (recyclerView != null) pausePlayer();
        super.onStop();
    }

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * isVisible() skips calls that arrive before the view is shown; becoming visible unmutes
     * through setVolumeState(ON), and becoming hidden pauses.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (!isVisibleToUser) {
                pausePlayer();
            } else if (isVisibleToUser) {
                setVolumeState(VolumeState.ON);
            }
        }
    }

    /**
     * Without lastItem, the method compares the top two visible rows and plays the one with more
     * visible space. Example: first 3 and last 5 narrow to 3 and 4; offsets of 300 and 900 choose
     * 4.
     */
    public void playVisibleVideo(boolean lastItem) {
        int newPlayPosition;
        if (!lastItem) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            int firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            if (lastPosition - firstPosition > 1) {
                lastPosition = firstPosition + 1;
            }
            // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no rows are
            // laid out.
            if (firstPosition < 0 || lastPosition < 0) {
                return;
            }
            if (firstPosition != lastPosition
                    && getVisibleOffset(firstPosition) <= getVisibleOffset(lastPosition)) {
                newPlayPosition = lastPosition;
            } else {
                newPlayPosition = firstPosition;
            }
        } else {
            // With an empty list this gives -1, which equals the initial currentIndex, so the
            // method returns at once.
            newPlayPosition = videoList.size() - 1;
        }
        if (newPlayPosition == currentIndex) {
            return;
        }
        // The index is updated before the child is looked up, so if the child is missing below,
        // the same position is not retried until a different one is chosen.
        currentIndex = newPlayPosition;
        if (playerView == null) {
            return;
        }
        // Hidden and taken out of the old row at once; it is added to the new row only when the
        // player reaches READY.
        playerView.setVisibility(View.INVISIBLE);
        detachPlayerView(playerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        final int childWantedToBeTaken = currentIndex - ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        final View child = recyclerView.getChildAt(childWantedToBeTaken);
        if (child == null) {
            return;
        }

        // The row's view holder is read from the view's tag; without one, currentIndex is reset so
        // the next idle scroll tries again.
        final VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) child.getTag();
        if (viewHolder == null) {
            currentIndex = -1;
            return;
        }
        coverImage = viewHolder.thumbnail;
        loadingBar = viewHolder.progressBar;
        fadeImage = viewHolder.coverView;
        touchView = viewHolder.itemView;
        playerContainer = viewHolder.frameContainer;
        likeButton = viewHolder.likeButton;
        dislikeButton = viewHolder.dislikeButton;
        containerLayout = viewHolder.backgroundLayout;
        likeCountText = viewHolder.likeCountView;
        playerView.setPlayer(player);
        try {
            videoHeight = videoList.get(currentIndex).getHeight();
            videoWidth = videoList.get(currentIndex).getWidth();
            // Multiplies before dividing to keep integer precision. Example: a 1920×1080 video on
            // a 1080-pixel-wide screen gives 1920*1080/1080 = 1920. A width of 0 throws
            // ArithmeticException, which is caught, and playerHeight keeps its previous value.
            playerHeight = videoHeight * getScreenWidth() / videoWidth;
        } catch (Exception e) {
            e.getCause();
        }
        ConstraintLayout.LayoutParams vp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, playerHeight);
        playerContainer.setLayoutParams(vp);

        // Captured so the tap handlers keep acting on this row's item even after currentIndex
        // moves on.
        final int key = currentIndex;
        touchView.setOnTouchListener(new View.OnTouchListener() {

            // GestureDetector tells single taps from double taps; a single tap is confirmed only
            // after the double-tap timeout passes without a second tap.
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                // Double tap toggles the like; the button tags hold the like ("bg1"/"bg2") and dislike ("bg3"/"bg4") state
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    String isLiked = likeButton.getTag().toString();
                    String isDisliked = dislikeButton.getTag().toString();
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        // "bg1" means not yet liked. The inner branches differ only in whether a
                        // dislike is cleared first, and whether the background is recoloured for
                        // logged-out users.
                        if (isLiked.equals("bg1")) {
                            if (isDisliked.equals("bg4")) {
                                if (loggedIn) {
                                    dislikeButton.setImageResource(R.drawable.ic_dislike_unfilled_black);
                                    dislikeButton.setTag("bg3");
                                    // Moving from disliked to liked keeps the shown count, as the
                                    // like button does. For example, 10 stays 10.
                                    int likecount = Integer.parseInt(likeCountText.getText().toString()) - 1;
                                    int likeCount = likecount + 1;
                                    likeButton.setImageResource(R.drawable.ic_like_filled_black);
                                    likeVideo(videoList.get(key).getVideoId());
                                    likeButton.setTag("bg2");
                                    likeCountText.setText("" + likeCount);
                                    videoList.get(key).setCheckType("1");
                                    videoList.get(key).setCheckRow("1");
                                    videoList.get(key).setVotes("" + likeCount);
                                } else {
                                    dislikeButton.setImageResource(R.drawable.ic_dislike_drawble);
                                    dislikeButton.setTag("bg3");
                                    int likecount = Integer.parseInt(likeCountText.getText().toString()) - 1;
                                    int likeCount = likecount + 1;
                                    likeButton.setImageResource(R.drawable.ic_like_filled_black);
                                    containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    likeVideo(videoList.get(key).getVideoId());
                                    likeButton.setTag("bg2");
                                    likeCountText.setText("" + likeCount);
                                    videoList.get(key).setCheckType("1");
                                    videoList.get(key).setCheckRow("1");
                                    videoList.get(key).setVotes("" + likeCount);
                                }
                            } else {

                                if (loggedIn) {
                                    likeButton.setImageResource(R.drawable.ic_like_filled_black);
                                    likeVideo(videoList.get(key).getVideoId());
                                    likeButton.setTag("bg2");
                                    // Plain like with no prior dislike: the shown count goes up by
                                    // one, for example 10 becomes 11, and the item is marked "1".
                                    int likecount = Integer.parseInt(likeCountText.getText().toString());
                                    int likeCount = likecount + 1;
                                    likeCountText.setText("" + likeCount);
                                    videoList.get(key).setCheckRow("1");
                                    videoList.get(key).setCheckType("1");
                                    videoList.get(key).setVotes("" + likeCount);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_like_filled_black);
                                    containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    likeVideo(videoList.get(key).getVideoId());
                                    likeButton.setTag("bg2");
                                    int likecount = Integer.parseInt(likeCountText.getText().toString());
                                    int likeCount = likecount + 1;
                                    likeCountText.setText("" + likeCount);
                                    videoList.get(key).setCheckRow("1");
                                    videoList.get(key).setCheckType("1");
                                    videoList.get(key).setVotes("" + likeCount);
                                }
                            }
                        } else {
                            // Tag "bg2" means already liked, so this un-likes: 11 becomes 10 and
                            // the item is marked "0". likeVideo is sent with the same parameters
                            // as when liking.
                            if (loggedIn) {
                                likeButton.setImageResource(R.drawable.ic_like_filled_black_two);
                                dislikeButton.setImageResource(R.drawable.ic_dislike_unfilled_black);
                                likeVideo(videoList.get(key).getVideoId());
                                likeButton.setTag("bg1");
                                int new_total = Integer.parseInt(likeCountText.getText().toString());
                                new_total = new_total - 1;
                                likeCountText.setText("" + new_total);
                                videoList.get(key).setCheckRow("0");
                                videoList.get(key).setCheckType("0");
                                videoList.get(key).setVotes("" + new_total);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_like_unfilled);
                                dislikeButton.setImageResource(R.drawable.ic_dislike_drawble);
                                containerLayout.setBackgroundResource(R.color.video_user_item_bg);
                                likeVideo(videoList.get(key).getVideoId());
                                likeButton.setTag("bg1");
                                int new_total = Integer.parseInt(likeCountText.getText().toString());
                                new_total = new_total - 1;
                                likeCountText.setText("" + new_total);
                                videoList.get(key).setCheckRow("0");
                                videoList.get(key).setCheckType("0");
                                videoList.get(key).setVotes("" + new_total);
                            }
                        }
                    } else {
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

            // Returning true consumes every event, so the detector receives the full gesture
            // stream and the row's other touch handling does not.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        // Passing true makes ExoPlayer manage audio focus itself, pausing when focus is lost.
        player.setAudioAttributes(audioAttributes, true);

        // The user agent is built by ExoPlayer's Util from the app's package information plus the
        // given name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Android ExoPlayer"));

        String path_url = videoList.get(currentIndex).getVideoUrl();
        // Only the flag changes here; the player volume stays whatever setVolumeState last set.
        volumeState = VolumeState.ON;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        // REPEAT_MODE_ALL loops the single source.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // A view is recorded whenever a different row becomes current, so scrolling back to an
        // earlier row records it again.
        recordVideoView(videoList.get(currentIndex).getVideoId() + "");

        if (path_url != null) {
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path_url));
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Despite its name, this pauses or resumes playback through setPlayWhenReady and flips
     * volumeState as the flag; the volume itself is left alone.
     */
    private void toggleVolume() {
        if (player != null) {
            Log.e("check", "" + volumeState);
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
     * Type "1" is sent for every call from the double-tap handler, whether liking or un-liking;
     * the observed result is not used.
     */
    private void likeVideo(int video_id) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("vid", String.valueOf(video_id));
        mapParams.put("type", "1");
        mapParams.put("uname", userName);
        mapParams.put("token", MemeKernel.getInstance().getToken());
        final VideoViewModel videoViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        videoViewModel.voteVideo(mapParams).observe(this.getActivity(), result -> {
        });
    }

    /**
     * Reports a view of the given video id for this user; the observed reply is not used.
     */
    private void recordVideoView(String videoId) {
        Map<String, String> videoParams = new HashMap<>();
        videoParams.put("vid", videoId);
        videoParams.put("uname", userName);
        videoParams.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        videoViewModel.recordVideoView(videoParams).observe(this.getActivity(),
                viewData -> {
                });
    }
}
