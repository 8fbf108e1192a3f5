/*
 * Shows one user's videos in a vertical RecyclerView and plays one at a time with a single
 * ExoPlayer, whose PlayerView is moved into whichever card is picked as active. Feed pages are
 * requested through a view model, parsed from JSON into items, and appended to one list that both
 * the adapter and the player logic read; scrolling near the end requests the next page. When
 * scrolling stops, updateActivePlayer picks the card with the most visible area, detaches the
 * PlayerView, binds that card's views, prepares its video and records a view; the player listener
 * attaches the PlayerView once playback is ready. Single taps pause or resume, and double taps
 * flip the like state on screen and send a vote. Lifecycle callbacks pause playback, onResume
 * restarts it only when it was playing, and onDestroy releases the player.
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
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
import sollaro.com.sis.FeedSectionNSegregated.adapter.VideoFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.VideoFeedViewHolder;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

public class TabProfileVideos_UserFragment extends Fragment {
    private RecyclerView recyclerView;
    private VideoFeedAdapter adapter;
    private ProgressBar progressBar;
    /**
     * The view fields from here through likeCountView point at the views of the active card. They
     * stay null until updateActivePlayer binds a card, and each new selection overwrites them.
     */
    private ImageView fadeImage;
    private ImageView thumbImage;
    private View touchView;
    private FrameLayout containerLayout;
    private SwipeRefreshLayout swipeRefresh;
    private String animationSetting;
    /**
     * The adapter renders this list and parseVideos appends to it. initViews passes the same
     * reference to setVideos, so videos and items are one list.
     */
    private ArrayList<VideoDataFeedItem> items = new ArrayList<>();
    private VideoDataFeedItem currentItem;
    /**
     * Starts at 2 because initViews loads page 1 directly. The scroll listener requests pageNumber
     * and then increments it.
     */
    private int pageNumber = 2;
    /**
     * Set when the scroll listener sends a page request and cleared in onFeedResponse only when a
     * non-null response arrives. While it is true, no further page is requested.
     */
    private boolean loading;
    private RelativeLayout backgroundLayout;
    private ImageButton likeButton;
    private TextView likeCountView;
    /**
     * True only while playerView is a child of a card container; the STATE_READY handler attaches
     * the view only when this is false.
     */
    private boolean playerAttached, loggedIn;
    private String userName, userId;
    private ImageButton shareButton;
    /**
     * playerHeight sizes the active card's container. If the computation throws, it keeps the
     * value from the previous card.
     */
    private int playerHeight, videoHeight, videoWidth, screenWidth;
    private ArrayList<VideoDataFeedItem> videos = new ArrayList<>();
    private int displayWidth = 0;
    /**
     * Filled from the default display size in initViews; getItemOffset uses displayHeight to
     * measure how much of a card is on screen.
     */
    private int displayHeight = 0;
    /**
     * -1 means no card is active. updateActivePlayer compares its choice against this value so the
     * same card is not reloaded.
     */
    private int currentPosition = -1;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Besides the volume applied by setVolume, toggleVolume uses this to track play/pause, and
     * onResume resumes playback only when it is ON.
     */
    private TabProfileVideos_UserFragment.VolumeState volumeState;

    /**
     * Reads the system resources, so this is the device display width rather than the activity's
     * configuration; it scales video height to full width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_profile_videos, container, false);
        // initViews builds the player and all listeners, so the player exists from the moment the
        // view is created.
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // recyclerView is set only in initViews, so a null value means the view and player were
        // never created.
        if (recyclerView != null) {
            pausePlayer();
        }
        if (player != null) {
            // Releasing frees the decoder and surface; the player cannot be prepared again after
            // this.
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (recyclerView != null) {
            pausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (recyclerView != null) {
            // Returns early without reloading when the same card is still the most visible one.
            updateActivePlayer(false);
            // Resumes only if volumeState is ON, meaning a card was loaded or the tap toggle last
            // left it playing.
            if (player != null && currentPosition >= 0 && volumeState == VolumeState.ON) {
                player.setPlayWhenReady(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (recyclerView != null) {
            pausePlayer();
        }
        super.onStop();
    }

    /**
     * setPlayWhenReady(false) pauses but keeps the prepared media and position, so playback can
     * resume in place.
     */
    public void pausePlayer() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the fragment is added and its view is shown, so hints arriving
        // earlier are ignored.
        if (isVisible()) {
            if (!isVisibleToUser) {
                // fragment not visible
                pausePlayer();
            } else if (isVisibleToUser) {
                // Unmutes and replays the overlay fade; it does not itself start playback.
                setVolume(VolumeState.ON);
            }
        }
    }

    public void updateActivePlayer(boolean autoplay) {
        int firstPosition = 0;
        int lastPosition = 0;
        int activePosition = -1;
        // Manual mode picks from the visible range. Autoplay mode, used when the list cannot
        // scroll further down, picks the last item.
        if (!autoplay) {
            Objects.requireNonNull(recyclerView.getLayoutManager());
            firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            lastPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastVisibleItemPosition();
            // Only the first two visible cards compete. For example, first 3 and last 5 clamps
            // last to 4.
            if (lastPosition - firstPosition > 1) {
                lastPosition = firstPosition + 1;
            }
            // safety check
            if (firstPosition < 0 || lastPosition < 0) {
                return;
            }
            if (firstPosition == lastPosition) {
                activePosition = firstPosition;
            } else {
                // Compares visible pixels of the two candidates. For example, offsets 600 and 500
                // pick the first card; 300 and 900 pick the second.
                int firstPositionOffset = getItemOffset(firstPosition);
                int lastPositionOffset = getItemOffset(lastPosition);
                activePosition = firstPositionOffset > lastPositionOffset ? firstPosition : lastPosition;
            }
        } else {
            // With an empty list this gives -1, which equals the initial currentPosition, so the
            // check below returns without doing anything.
            activePosition = videos.size() - 1;
        }
        if (activePosition == currentPosition) {
            return;
        }
        // Captured for the double-tap listener, so likes apply to this item even after
        // currentPosition moves on.
        int index = activePosition;
        // Updated before the early returns, so a later call for the same position stops at the
        // check above; a missing holder resets it to -1 so the position can be retried.
        currentPosition = activePosition;
        if (playerView == null) {
            return;
        }
        // The view is hidden and detached from the previous card first. detachPlayerView also
        // clears the touch listener on the previous card's touchView, so it must run before
        // touchView is reassigned below.
        playerView.setVisibility(View.INVISIBLE);
        detachPlayerView(playerView);
        Objects.requireNonNull(recyclerView.getLayoutManager());
        // getChildAt indexes attached children, so the adapter position is made relative to the
        // first visible one. For example, active 7 with first visible 6 gives child 1.
        int outsideCount = activePosition - ((LinearLayoutManager) (recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        View child = recyclerView.getChildAt(outsideCount);
        if (child == null) {
            return;
        }
        // The card's holder is read from the child's tag; without one, no card is bound.
        VideoFeedViewHolder holder = (VideoFeedViewHolder) child.getTag();
        if (holder == null) {
            currentPosition = -1;
            return;
        }
        thumbImage = holder.thumbnail;
        progressBar = holder.progressBar;
        fadeImage = holder.bannerView;
        touchView = holder.touchArea;
        containerLayout = holder.frameContainer;
        likeButton = holder.likeButton;
        shareButton = holder.dislikeButton;
        backgroundLayout = holder.cardLayout;
        likeCountView = holder.likeCountView;
        playerView.setPlayer(player);
        try {
            // Scales the video to full screen width. A 720-wide, 1280-high video on a 1080-pixel
            // screen gives 1280 * 1080 / 720 = 1920. A width of 0 throws ArithmeticException,
            // which is caught and leaves playerHeight unchanged.
            videoHeight = videos.get(activePosition).getHeight();
            videoWidth = videos.get(activePosition).getWidth();
            screenWidth = getScreenWidth();
            playerHeight = (videoHeight * getScreenWidth()) / videoWidth;
        } catch (Exception e) {
            e.getCause();
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                playerHeight);
        containerLayout.setLayoutParams(params);
        // The listener returns true for every event, so the touch area consumes all touches and
        // the detector sees each complete gesture.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            // onSingleTapConfirmed fires only after the double-tap timeout passes, so a double tap
            // never also toggles playback.
            private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    toggleVolume();
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    int last;
                    // The buttons' tags hold the like state. A like tag of bg1 switches to liked
                    // (bg2), and any other tag switches back to bg1.
                    String backgroundString = likeButton.getTag().toString();
                    String shareBackground = shareButton.getTag().toString();
                    // Without a connection, nothing on screen or in the item changes; only the
                    // dialog is shown.
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        if (backgroundString.equals("bg1")) {
                            // When the dislike button carries bg4, it is switched to bg3 together
                            // with the like.
                            if (shareBackground.equals("bg4")) {
                                // The logged-in and logged-out paths differ only in the drawables
                                // used and in the logged-out path also recoloring the card
                                // background.
                                if (loggedIn) {
                                    shareButton.setImageResource(R.drawable.ic_dislike_grey);
                                    shareButton.setTag("bg3");
                                    last = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                    likeButton.setImageResource(R.drawable.ic_heart_full_pink);
                                    sendLike(videos.get(index).getVideoId());
                                    likeButton.setTag("bg2");
                                    likeCountView.setText("" + (last + 1));
                                    videos.get(index).setCheckType("1");
                                    videos.get(index).setCheckRow("1");
                                    videos.get(index).setVotes("" + (last + 1));
                                } else {
                                    shareButton.setImageResource(R.drawable.ic_dislike_un_fill);
                                    shareButton.setTag("bg3");
                                    last = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                    likeButton.setImageResource(R.drawable.ic_heart_full_pink);
                                    backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendLike(videos.get(index).getVideoId());
                                    likeButton.setTag("bg2");
                                    likeCountView.setText("" + (last + 1));
                                    videos.get(index).setCheckType("1");
                                    videos.get(index).setCheckRow("1");
                                    videos.get(index).setVotes("" + (last + 1));
                                }
                            } else {
                                if (loggedIn) {
                                    likeButton.setImageResource(R.drawable.ic_heart_full_pink);
                                    sendLike(videos.get(index).getVideoId());
                                    likeButton.setTag("bg2");
                                    // The count goes up by one, for example "10" to "11". The
                                    // item's votes, checkRow and checkType are written so the
                                    // stored item matches the screen.
                                    last = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText("" + last);
                                    videos.get(index).setCheckRow("1");
                                    videos.get(index).setCheckType("1");
                                    videos.get(index).setVotes("" + last);
                                } else {
                                    likeButton.setImageResource(R.drawable.ic_heart_full_pink);
                                    backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendLike(videos.get(index).getVideoId());
                                    likeButton.setTag("bg2");
                                    last = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                    likeCountView.setText("" + last);
                                    videos.get(index).setCheckRow("1");
                                    videos.get(index).setCheckType("1");
                                    videos.get(index).setVotes("" + last);
                                }
                            }
                        } else {
                            // Unlike path: both buttons return to their unselected drawables, and
                            // the count drops by one, for example "11" to "10". checkRow and
                            // checkType become "0", and sendLike is called with the same
                            // parameters as for a like.
                            if (loggedIn) {
                                likeButton.setImageResource(R.drawable.ic_heart_grey);
                                shareButton.setImageResource(R.drawable.ic_dislike_grey);
                                sendLike(videos.get(index).getVideoId());
                                likeButton.setTag("bg1");
                                last = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                likeCountView.setText("" + last);
                                videos.get(index).setCheckRow("0");
                                videos.get(index).setCheckType("0");
                                videos.get(index).setVotes("" + last);
                            } else {
                                likeButton.setImageResource(R.drawable.ic_heart_un_fill);
                                shareButton.setImageResource(R.drawable.ic_dislike_un_fill);
                                backgroundLayout.setBackgroundResource(R.color.card_background);
                                sendLike(videos.get(index).getVideoId());
                                likeButton.setTag("bg1");
                                last = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                likeCountView.setText("" + last);
                                videos.get(index).setCheckRow("0");
                                videos.get(index).setCheckType("0");
                                videos.get(index).setVotes("" + last);
                            }
                        }
                    } else {
                        CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // handleAudioFocus is passed as true, so ExoPlayer requests and reacts to audio focus
        // itself. The attributes are rebuilt on each selection.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(1)
                .setContentType(2)
                .build();
        player.setAudioAttributes(audioAttributes, true);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Android ExoPlayer"));
        String videoUrl = videos.get(activePosition).getVideoUrl();
        // Marks the new card as playing, so the next single tap pauses it and onResume restarts
        // it.
        volumeState = VolumeState.ON;
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        // REPEAT_MODE_ALL loops the single prepared source.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // With a null URL, no source is prepared and playWhenReady is left as it was.
        if (videoUrl != null) {
            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
            // Preparing moves the player through buffering to ready; the STATE_READY handler then
            // attaches playerView into this card's container through showPlayer.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
        }
        // A view is recorded for every newly chosen card, including one whose URL is null.
        recordView("" + videos.get(activePosition).getVideoId());
    }

    /**
     * Returns roughly how many pixels of the card at this adapter position are on screen, or 0 if
     * that card is not attached.
     */
    private int getItemOffset(int index) {
        Objects.requireNonNull(recyclerView.getLayoutManager());
        int childIndex = index - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View view = recyclerView.getChildAt(childIndex);
        if (view == null) return 0;
        int location[] = new int[2];
        view.getLocationInWindow(location);
        // A card whose top is above the window counts its remaining height, for example 800 +
        // (-200) = 600.
        if (location[1] < 0) return view.getHeight() + location[1];
        // Otherwise the result is the distance from the card's top to the display bottom, for
        // example 2000 - 1500 = 500; this is not capped at the card's own height.
        return displayHeight - location[1];
    }

    /**
     * A Glide manager bound to the activity with empty default options, which the adapter uses for
     * its images.
     */
    private RequestManager createRequestManager() {
        RequestOptions requestOptions = new RequestOptions();
        return Glide.with(getActivity()).setDefaultRequestOptions(requestOptions);
    }

    private void initViews(View view) {
        // userName comes from the "userID" preference and is sent as "uname" in every request.
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        loggedIn = MemeKernel.getInstance().isLoggedIn();
        animationSetting = ISharedPreferenceUtil.getInstance().getString("animation");
        // The display size in pixels feeds getItemOffset.
        Display display = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenResolution = new Point();
        display.getSize(screenResolution);
        displayWidth = screenResolution.x;
        displayHeight = screenResolution.y;
        // Creates the one PlayerView and player shared by all cards, with controls hidden. The
        // PlayerView is in no layout until showPlayer adds it.
        playerView = new PlayerView(getActivity());
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(getActivity());
        player = builder.build();
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // userId from the activity's intent selects whose videos are fetched; it stays null if
        // there are no extras.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId");
        }
        recyclerView = view.findViewById(R.id.rw_userDetail);
        swipeRefresh = view.findViewById(R.id.ptrLayout);
        adapter = new VideoFeedAdapter(getActivity(), createRequestManager(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);

        // Page 1 is loaded only when connected. Otherwise the list stays empty, and the scroll
        // listener never loads, because it requires totalItemCount > 0.
        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
            loadFeed(1);
        } else {
            CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
        }

        // Starts paused and muted. setVolume uses the player, so it must come after the player is
        // built above.
        pausePlayer();
        setVolume(VolumeState.OFF);
        // Pull-to-refresh stays disabled; onFeedResponse only resets its spinner.
        swipeRefresh.setEnabled(false);
        setVideos(items);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Prefetches five items ahead. For example, last visible 10 with 15 items gives 15
                // >= 15, so the next page is requested.
                boolean endHasBeenReached = (lastVisibleItem + 5) >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        if (!loading) {
                            loadFeed(pageNumber);
                            // pageNumber advances as soon as the request is sent, whether or not a
                            // response ever arrives.
                            pageNumber = pageNumber + 1;
                            loading = true;
                        }
                    }
                }
            }
        });

        // Handle scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback switches only when scrolling has stopped. canScrollVertically(1) being
                // false means the list is at its bottom, so autoplay mode picks the last item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The outgoing card's thumbnail is shown during the switch. After
                    // updateActivePlayer runs, thumbImage refers to the new card's thumbnail,
                    // which is then hidden. Exceptions are logged under the tag "check".
                    if (thumbImage != null)
                        thumbImage.setVisibility(View.VISIBLE);
                    try {
                        if (!recyclerView.canScrollVertically(1)) {
                            updateActivePlayer(true);
                            thumbImage.setVisibility(View.GONE);
                        } else {
                            updateActivePlayer(false);
                            thumbImage.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.getCause();
                        Log.e("check", e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (touchView != null) {
                    touchView.equals(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // ExoPlayer Listener
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // Shows the spinner of whichever card is currently bound.
                        if (progressBar != null) {
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    playerHeight);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Seeks to 0 so the video starts again from the beginning.
                        player.seekTo(0);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        // Attaches the view once per selection, because detachPlayerView clears
                        // playerAttached.
                        if (!playerAttached) {
                            showPlayer();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onFeedResponse(JSONObject response) {
        // A null response leaves loading set, so the scroll listener requests no more pages.
        if (response != null) {
            loading = false;
            parseVideos(response);
            swipeRefresh.setRefreshing(false);
        }
    }

    private void loadFeed(int pageNumber) {
        final Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userName);
        params.put("type", "2");
        params.put("page", String.valueOf(pageNumber));
        params.put("id", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        // The lifecycle owner passed to observe is the activity, not this fragment, and each
        // loadFeed call adds another observer.
        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchVideos(params).observe(getActivity(), new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                onFeedResponse(jsonObject);
            }
        });
    }

    private void parseVideos(JSONObject jsonObject) {
        try {
            // A missing or empty "a" array adds nothing.
            JSONArray rows = jsonObject.optJSONArray("a");
            if (rows != null) {
                if (rows.length() > 0) {
                    for (int i = 0; i < rows.length(); i++) {
                        currentItem = new VideoDataFeedItem();
                        JSONObject values = rows.getJSONObject(i);
                        // Every row must contain all of these keys. getJSONObject and getString
                        // throw JSONException on a missing key, which is caught after the loop, so
                        // rows before the bad one stay added and the rest of the page is dropped.
                        JSONObject videoObject = values.getJSONObject("videos");
                        JSONObject videoRow = videoObject.getJSONObject("row");
                        String vid = videoRow.getString("vid");
                        String url = videoRow.getString("url");
                        String caption = videoRow.getString("caption");
                        String height = videoRow.getString("height");
                        String width = videoRow.getString("width");
                        JSONObject dateObject = values.getJSONObject("date");
                        String date = dateObject.getString("row");
                        JSONObject vsObject = values.getJSONObject("vs");
                        String views = vsObject.getString("views");
                        String shares = vsObject.getString("shares");
                        currentItem.setViews(views);
                        currentItem.setShares(shares);
                        JSONObject votesObject = values.getJSONObject("votes");
                        String votes = votesObject.getString("row");
                        currentItem.setVotes(votes);
                        JSONObject checkObject = values.getJSONObject("check");
                        String checkRow = checkObject.getString("row");
                        String checkType = checkObject.getString("type");
                        currentItem.setCheckRow(checkRow);
                        currentItem.setCheckType(checkType);
                        JSONObject extObject = values.getJSONObject("ext");
                        String followText = extObject.getString("follow");
                        String countryCode = extObject.getString("cc");
                        // A follow value of "1" shows "Following"; any other value shows "Follow".
                        if (followText.equals("1")) {
                            currentItem.setFollowText("Following");
                        } else {
                            currentItem.setFollowText("Follow");
                        }
                        currentItem.setCountryCode(countryCode);

                        JSONObject userObject = values.getJSONObject("user_info");
                        JSONObject userRow = userObject.getJSONObject("row");
                        // This local userName shadows the field, so the requesting user's name
                        // sent in requests is not changed.
                        String userName = userRow.getString("uname");
                        String userImage = userRow.getString("dp");
                        String userId = userRow.getString("id");
                        String description = userRow.getString("desc");
                        String cover = userRow.getString("cover");
                        String verified = userRow.getString("veri");
                        String points = userRow.getString("points");
                        currentItem.setUserId(userId);
                        currentItem.setAvatar(userImage);
                        currentItem.setDescription(description);
                        currentItem.setUserName("@" + userName);
                        currentItem.setPoints(points);
                        currentItem.setCover(cover);
                        JSONObject collectionObject = values.getJSONObject("coll");
                        JSONObject collectionRow = collectionObject.getJSONObject("row");
                        String collectionCount = collectionRow.getString("count");
                        currentItem.setCount(collectionCount);
                        currentItem.setDate(date);
                        currentItem.setCaption(caption);
                        currentItem.setVeri(verified);
                        currentItem.setVideoId(Integer.parseInt(vid));
                        // The stored "vidlink" and "dplink" preference values are prefixed to the
                        // relative video and avatar paths.
                        currentItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + url);
                        currentItem.setUserNameCopy("@" + userName);
                        currentItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + userImage);
                        currentItem.setViewType(2);
                        currentItem.setCaptionCopy(caption);
                        currentItem.setHeight(Integer.parseInt(height));
                        currentItem.setWidth(Integer.parseInt(width));
                        items.add(currentItem);
                        // The adapter is notified after each appended item, not once per page.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    public void setVideos(ArrayList<VideoDataFeedItem> videos) {
        // Stores the reference without copying it, so items appended later through parseVideos are
        // visible here.
        this.videos = videos;
    }

    /**
     * OFF sets the value 0f and ON sets 1f through setVolume on the player. Both states replay the
     * overlay fade.
     */
    public void setVolume(TabProfileVideos_UserFragment.VolumeState state) {
        // The player must exist; initViews builds it before its own call, and setUserVisibleHint
        // acts only once the view is visible.
        volumeState = state;
        if (state == VolumeState.OFF) {
            player.setVolume(0f);
            fadeOutOverlay();
        } else if (state == VolumeState.ON) {
            player.setVolume(1f);
            fadeOutOverlay();
        }
    }

    /**
     * Removes playerView from its current parent, if any, and clears the previous card's touch
     * listener so taps on that card no longer control the player.
     */
    private void detachPlayerView(PlayerView playerView) {
        ViewGroup videoSurfaceView = (ViewGroup) playerView.getParent();
        if (videoSurfaceView == null) {
            return;
        }
        int viewIndex = videoSurfaceView.indexOfChild(playerView);
        if (viewIndex < 0) {
            return;
        }
        videoSurfaceView.removeViewAt(viewIndex);
        // Cleared so that the next STATE_READY attaches the view to the new card.
        playerAttached = false;
        touchView.setOnTouchListener(null);
    }

    /**
     * Depends on containerLayout and thumbImage, which updateActivePlayer binds before preparing
     * the source that leads here.
     */
    private void showPlayer() {
        containerLayout.addView(playerView);
        playerAttached = true;
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        playerView.setAlpha(1);
        thumbImage.setVisibility(View.GONE);
    }

    private void fadeOutOverlay() {
        if (fadeImage != null) {
            // bringToFront keeps the overlay above the attached player.
            fadeImage.bringToFront();
            // Cancelling any fade in progress lets repeated calls restart from fully opaque: 1000
            // ms delay, then a 600 ms fade.
            fadeImage.animate().cancel();
            fadeImage.setAlpha(1f);
            fadeImage.animate().alpha(0f).setDuration(600).setStartDelay(1000);
        }
    }

    /**
     * Switches volumeState between ON and OFF and calls setPlayWhenReady on the player with true or false to
     * match. A null state is left unchanged.
     */
    private void toggleVolume() {
        // Reached by a single tap. Only playback is toggled; the player volume stays as setVolume
        // left it.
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
     * The response is observed with an empty callback, so the on-screen like state never waits for
     * the server.
     */
    private void sendLike(int videoId) {
        final Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("type", "1");
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(VideoViewModel.class).voteVideo(params).observe(getActivity(), response -> {
        });
    }

    /**
     * Called once for each newly chosen card in updateActivePlayer, with its response likewise
     * ignored.
     */
    private void recordView(String videoId) {
        final Map<String, String> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("uname", userName);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(getActivity()).get(VideoViewModel.class).recordVideoView(params).observe(getActivity(), response -> {
        });
    }

    public enum VolumeState {
        ON, OFF
    }
}
