/*
 * Shows one user's videos in a vertical RecyclerView and plays the most visible item through a
 * single shared ExoPlayer and PlayerView. initViews builds the player and the list, requests page
 * 1 through ChangeNumberViewModel, and adds scroll listeners. One listener fetches more pages near
 * the end of the list; the other calls updatePlayback when scrolling stops. updatePlayback moves
 * the PlayerView into the chosen item's container, copies that holder's views into fields and
 * prepares the item's URL, and the player listener shows the view once the media is ready.
 * feedItems and videoItems are one list after setVideoItems, so adapter positions index both, and
 * taps on the playing item pause or resume it while double taps toggle its like.
 */
package sollaro.com.sis.FeedSectionNSegregated.fragment;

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

/**
 * Lifecycle callbacks pause the shared player on pause, stop and destroy, resume it in onResume
 * when the state is ON, and release it in onDestroyView.
 */
public class TabHomeVideosUserFragment extends Fragment {

    /**
     * One player is reused for every item; it is null after onDestroyView releases it.
     */
    private SimpleExoPlayer player;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View touchArea;
    /**
     * This is the adapter's backing list; parseVideos appends to it, and setVideoItems makes
     * videoItems point to the same list.
     */
    private ArrayList<VideoDataFeedItem> feedItems = new ArrayList<>();
    private String userName;
    private boolean isLoggedIn;
    private String animationType;
    /**
     * Page 1 is requested by initViews, so scroll paging starts at 2 and increments after each
     * request.
     */
    private int nextPage = 2;
    /**
     * Set when a scroll-triggered page request starts; it blocks further requests until
     * onFeedLoaded receives a non-null response.
     */
    private boolean isLoading;
    private VideoFeedAdapter feedAdapter;
    private int videoHeight;
    private int videoWidth;
    private int displayWidth;
    /**
     * Container height in pixels, computed in updatePlayback from the item's aspect ratio; it
     * keeps its last value if that computation throws.
     */
    private int playerHeight;
    private ProgressBar loadingBar;
    private ArrayList<VideoDataFeedItem> videoItems = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private PlayerView playerView;
    /**
     * ON or OFF; setPlaybackState changes it together with the volume, and toggleSound changes it
     * together with play/pause.
     */
    private VideoPlayState playbackState;
    /**
     * Adapter position the player is bound to; -1 means none, so the next updatePlayback always
     * rebinds.
     */
    private int currentIndex = -1;
    /**
     * This and the view fields below point into the view holder of the item currently bound to the
     * player and are replaced on each rebind in updatePlayback.
     */
    private ImageView thumbnailView;
    private FrameLayout playerContainer;
    /**
     * True while playerView sits in an item container; showPlayer runs only when it is false,
     * because Android rejects adding a view that already has a parent.
     */
    private boolean playerAttached;
    private TextView likeCountView;
    private ImageButton likeButton, dislikeButton;
    private RelativeLayout backgroundLayout;
    private String userId;
    /**
     * Reused by parseVideos for each parsed entry; after a parse it refers to the last item added.
     */
    private VideoDataFeedItem currentItem;
    private ImageView fadeIconView;



    /**
     * Pauses or resumes playback by flipping playWhenReady and playbackState, leaving the volume
     * as it is; with no player or a null state nothing changes.
     */
    private void toggleSound() {
        if (player == null) {
            return;
        }
        Log.e("check",playbackState+"");

        if (playbackState == VideoPlayState.OFF) {
            player.setPlayWhenReady(true);
            playbackState = VideoPlayState.ON;
        } else if (playbackState == VideoPlayState.ON) {
            player.setPlayWhenReady(false);
            playbackState = VideoPlayState.OFF;
        }
    }

    /**
     * Puts the shared PlayerView into the current item's container and hides that item's
     * thumbnail; updatePlayback must already have set playerContainer and thumbnailView.
     */
    private void showPlayer() {
        playerContainer.addView(playerView);
        playerAttached = true;
        playerView.requestFocus();
        playerView.setVisibility(View.VISIBLE);
        playerView.setAlpha(1);
        thumbnailView.setVisibility(View.GONE);
    }

    /**
     * Shows the current item's banner icon at full opacity, then fades it out after a 1000 ms
     * delay over 600 ms, so it disappears about 1.6 s after the call. Cancelling first restarts
     * the timing if the method is called again mid-fade.
     */
    private void fadeOutIcon() {
        if (fadeIconView == null) {
            return;
        }

        fadeIconView.bringToFront();
        fadeIconView.animate().cancel();
        fadeIconView.setAlpha(1f);
        fadeIconView.animate().alpha(0f).setDuration(600).setStartDelay(1000);
    }

    /**
     * Uses system display metrics, which can differ from screenWidth, read from the window's
     * Display in initViews.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Scores how much of an item is on screen for updatePlayback. The child index is the adapter
     * position minus the first visible position, and an item without a child scores 0. For an item
     * whose top is at y=1200 on a 2000 px screen the result is 800; an item whose top is above the
     * window gets its negative top plus screenWidth.
     */
    private int getItemVisibleOffset(int itemIndex) {
        int firstVisibleItem = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        View itemView = recyclerView.getChildAt(itemIndex - firstVisibleItem);
        if (itemView == null) {
            return 0;
        }
        int location[] = new int[2];
        itemView.getLocationInWindow(location);
        if (location[1] < 0) {
            return location[1] + screenWidth;
        }

        return screenHeight - location[1];
    }

    /**
     * Bound to one adapter position when updatePlayback attaches the player; the double-tap
     * handler indexes videoItems with that position and edits the like views of the current
     * holder.
     */
    private class VideoTouchListener implements View.OnTouchListener {
        private GestureDetector gestureDetector;
        private int videoIndex;

        public VideoTouchListener(int index) {
            gestureDetector = new GestureDetector(getActivity(), new GestureListener());

            videoIndex = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every event, so the detector sees the full down and up
            // sequence it needs to recognise single and double taps.
            gestureDetector.onTouchEvent(event);
            return true;
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {

            // Double tap toggles the like; liking over a dislike ("bg4") clears it and keeps votes
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                String likeTag = likeButton.getTag().toString();
                String dislikeTag = dislikeButton.getTag().toString();

                if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                    // Tag "bg1" marks an item not yet liked; any other tag takes the unlike path
                    // further down.
                    if (likeTag.equals("bg1")) {
                        if (dislikeTag.equals("bg4")) {


                            // The logged-in and guest branches make the same vote request and
                            // model updates; they differ only in drawables and the card background
                            // colour.
                            if (isLoggedIn) {

                                dislikeButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                dislikeButton.setTag("bg3");
                                // The existing count is lowered by one here and raised when
                                // written, so switching from the dislike state keeps it, as the
                                // like button does: 10 stays 10.
                                int vote = Integer.parseInt(likeCountView.getText().toString()) - 1;

                                likeButton.setImageResource(R.drawable.ic_like_button_460);

                                // The vote request goes out before the local count changes, and
                                // its response is ignored, so the shown count is kept locally.
                                sendVideoAction(videoItems.get(videoIndex).getVideoId());
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + (vote + 1));
                                // The item in videoItems is updated too, keeping checkType,
                                // checkRow and votes in step with what the views now show.
                                videoItems.get(videoIndex).setCheckType("1");
                                videoItems.get(videoIndex).setCheckRow("1");
                                videoItems.get(videoIndex).setVotes("" + (vote + 1));
                            } else {

                                dislikeButton.setImageResource(R.drawable.ic_favorite_button_120);

                                dislikeButton.setTag("bg3");
                                int vote = Integer.parseInt(likeCountView.getText().toString()) - 1;

                                likeButton.setImageResource(R.drawable.ic_like_button_460);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVideoAction(videoItems.get(videoIndex).getVideoId());
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + (vote + 1));
                                videoItems.get(videoIndex).setCheckType("1");
                                videoItems.get(videoIndex).setCheckRow("1");
                                videoItems.get(videoIndex).setVotes("" + (vote + 1));
                            }


                        } else {


                            if (isLoggedIn) {
                                likeButton.setImageResource(R.drawable.ic_like_button_460);

                                sendVideoAction(videoItems.get(videoIndex).getVideoId());
                                likeButton.setTag("bg2");


                                // From a neutral state the count rises by one, so 10 becomes 11.
                                int vote = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                likeCountView.setText("" + vote);
                                videoItems.get(videoIndex).setCheckRow("1");
                                videoItems.get(videoIndex).setCheckType("1");
                                videoItems.get(videoIndex).setVotes("" + vote);
                            } else {

                                likeButton.setImageResource(R.drawable.ic_like_button_460);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVideoAction(videoItems.get(videoIndex).getVideoId());
                                likeButton.setTag("bg2");

                                int vote = Integer.parseInt(likeCountView.getText().toString()) + 1;
                                likeCountView.setText("" + vote);
                                videoItems.get(videoIndex).setCheckRow("1");
                                videoItems.get(videoIndex).setCheckType("1");
                                videoItems.get(videoIndex).setVotes("" + vote);
                            }
                        }
                    } else {

                        // For an item already liked, the same request is sent, the like tag
                        // returns to "bg1", the dislike icon is reset and the count drops, 11 back
                        // to 10, with checkRow and checkType set to "0".
                        if (isLoggedIn) {

                            likeButton.setImageResource(R.drawable.ic_like_button_340);
                            dislikeButton.setImageResource(R.drawable.ic_favorite_button_20a);
                            sendVideoAction(videoItems.get(videoIndex).getVideoId());
                            likeButton.setTag("bg1");
                            int vote = Integer.parseInt(likeCountView.getText().toString()) - 1;
                            likeCountView.setText("" + vote);
                            videoItems.get(videoIndex).setCheckRow("0");
                            videoItems.get(videoIndex).setCheckType("0");
                            videoItems.get(videoIndex).setVotes("" + vote);
                        } else {

                            likeButton.setImageResource(R.drawable.ic_like_button_462);
                            dislikeButton.setImageResource(R.drawable.ic_favorite_button_120);
                            backgroundLayout.setBackgroundResource(R.color.video_user_item_bg);
                            sendVideoAction(videoItems.get(videoIndex).getVideoId());
                            likeButton.setTag("bg1");
                            int vote = Integer.parseInt(likeCountView.getText().toString()) - 1;
                            likeCountView.setText("" + vote);
                            videoItems.get(videoIndex).setCheckRow("0");
                            videoItems.get(videoIndex).setCheckType("0");
                            videoItems.get(videoIndex).setVotes("" + vote);
                        }
                    }
                } else {
                    // Offline, nothing changes and only the no-internet sheet is shown.
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
                }

                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is reported only after the double-tap window has passed, so a
                // double tap does not also toggle playback.
                toggleSound();
                return super.onSingleTapConfirmed(e);
            }


        }
    }

    /**
     * Glide request manager with default options, handed to the adapter for loading images.
     */
    private RequestManager createRequestManager() {
        RequestOptions options = new RequestOptions();
        return Glide.with(getActivity())
                .setDefaultRequestOptions(options);
    }

    /**
     * Must run before anything touches player: it builds the player and the PlayerView before
     * calling pausePlayer and setPlaybackState, which both use it.
     */
    private void initViews(View v) {
        // The stored user name and login flag feed the request parameters and pick the guest or
        // logged-in styling in the double-tap handler.
        userName = ISharedPreferenceUtil.getInstance().getString("userID");
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();
        animationType = ISharedPreferenceUtil.getInstance().getString("animation");

        // Full display size in pixels; getItemVisibleOffset uses screenHeight and screenWidth.
        WindowManager wm = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        playerView = new PlayerView(getActivity());

        player = new SimpleExoPlayer.Builder(getActivity()).build();

        // No on-screen controls are shown; taps on the item's touch area drive playback instead.
        playerView.setUseController(false);
        playerView.setPlayer(player);

        // userId comes from the hosting activity's extras and is sent as the id of the user whose
        // videos are fetched; without extras it stays null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        feedAdapter = new VideoFeedAdapter(getActivity(), createRequestManager(), feedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setClickable(true);
        recyclerView.setFocusable(true);


        if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
            // First page only; later pages come from the scroll listener below.
            loadVideos(1);
        } else {
            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getActivity());
        }

        // Starts paused and muted until updatePlayback binds an item.
        pausePlayer();
        setPlaybackState(VideoPlayState.OFF);
        swipeRefresh.setEnabled(false);

        // Aliases videoItems to feedItems, so items appended by parseVideos reach updatePlayback
        // without copying.
        setVideoItems(feedItems);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // Prefetch threshold: with 20 items and the last visible at 15, 15 + 5 >= 20
                // requests the next page.
                boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                if (totalItemCount > 0 && endHasBeenReached) {
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
                        if (!isLoading) {
                            // Offline scrolling requests nothing; the page number advances right
                            // after each request, whether or not the request succeeds.
                            loadVideos(nextPage);
                            ++nextPage;
                            isLoading = true;

                        }
                    }


                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is rebound only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (thumbnailView != null) {
                        thumbnailView.setVisibility(View.VISIBLE);
                    }

                    try{
                        // When the list can no longer scroll down, the last item is played even if
                        // an earlier one is more visible.
                        boolean isLastVideo = !recyclerView.canScrollVertically(1);
                        if (isLastVideo) {
                            updatePlayback(true);
                            thumbnailView.setVisibility(View.GONE);
                        } else {
                            updatePlayback(false);
                            thumbnailView.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.getCause();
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
                if (touchArea != null && touchArea.equals(view)) {
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        this.player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The PlayerView is added to an item only once its media is ready, so the
                // thumbnail stays in place while buffering; at the end of the media the position
                // returns to the start.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    playerHeight);
                        }
                        break;

                    case Player.STATE_READY:
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        if (!playerAttached) {
                            showPlayer();
                        }

                        break;

                    case Player.STATE_ENDED:
                        player.seekTo(0);
                        break;
                }
            }
        });
    }

    /**
     * Clears isLoading and parses the page only for a non-null response; after a null one
     * isLoading stays set, and the scroll listener requests no further pages.
     */
    private void onFeedLoaded(JSONObject response) {
        if (response != null) {

            isLoading = false;

            parseVideos(response);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds the request for one page of userId's videos; the JSON result reaches onFeedLoaded
     * through the LiveData returned by ChangeNumberViewModel, observed with the activity as owner.
     */
    private void loadVideos(int pageNumber) {

        Map<String, String> param = new HashMap<>();

        param.put("a", "1");
        param.put("uname", userName);
        param.put("type", "2");
        param.put("page", String.valueOf(pageNumber));
        param.put("id", userId);
        param.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class).fetchVideos(param).observe(getActivity(), this::onFeedLoaded);
    }

    /**
     * Each element of array "a" must contain videos.row, date, vs, votes, check, ext,
     * user_info.row and coll.row. A missing key throws JSONException, which ends the loop but
     * keeps the items already added from this page.
     */
    private void parseVideos(JSONObject response) {
        try {
            JSONArray array = response.optJSONArray("a");

            if (array != null && array.length()>0) {
                for (int i = 0; i < array.length(); i++) {
                    currentItem = new VideoDataFeedItem();

                    JSONObject json = array.getJSONObject(i);

                    JSONObject video = json.getJSONObject("videos");

                    JSONObject row = video.getJSONObject("row");

                    String vid = row.getString("vid");
                    String url = row.getString("url");

                    String caption = row.getString("caption");
                    String videoHeight = row.getString("height");
                    String videoWidth = row.getString("width");


                    JSONObject dateObj = json.getJSONObject("date");
                    String date = dateObj.getString("row");

                    JSONObject vs = json.getJSONObject("vs");
                    String views = vs.getString("views");
                    String shares = vs.getString("shares");
                    currentItem.setViews(views);
                    currentItem.setShares(shares);


                    JSONObject vote = json.getJSONObject("votes");

                    String votes = vote.getString("row");
                    currentItem.setVotes(votes);

                    JSONObject check = json.getJSONObject("check");
                    String checkRow = check.getString("row");
                    String checkType = check.getString("type");
                    currentItem.setCheckRow(checkRow);
                    currentItem.setCheckType(checkType);


                    JSONObject ext = json.getJSONObject("ext");

                    String follow = ext.getString("follow");

                    String cc = ext.getString("cc");


                    // An ext.follow value of "1" shows Following; any other value shows Follow.
                    if (follow.equals("1")) {
                        currentItem.setFollowText("Following");

                    } else {
                        currentItem.setFollowText("Follow");
                    }

                    currentItem.setCountryCode(cc);


                    JSONObject user = json.getJSONObject("user_info");
                    JSONObject userRow = user.getJSONObject("row");

                    String uname = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String _id = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");

                    currentItem.setUserId(_id);
                    currentItem.setAvatar(dp);
                    currentItem.setDescription(desc);
                    currentItem.setUserName("@" + uname);
                    currentItem.setPoints(points);
                    currentItem.setCover(cover);


                    JSONObject collectionObj = json.getJSONObject("coll");

                    String count = collectionObj.getJSONObject("row").getString("count");

                    currentItem.setCount(count);

                    currentItem.setDate(date);
                    currentItem.setCaption(caption);
                    currentItem.setVeri(veri);

                    currentItem.setVideoId(Integer.parseInt(vid));
                    // Video and avatar URLs are relative paths joined to the base URLs stored in
                    // preferences under "vidlink" and "dplink".
                    currentItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + url);
                    currentItem.setUserNameCopy("@" + uname);
                    currentItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + dp);
                    currentItem.setViewType(2);
                    currentItem.setCaptionCopy(caption);

                    currentItem.setHeight(Integer.parseInt(videoHeight));
                    currentItem.setWidth(Integer.parseInt(videoWidth));


                    feedItems.add(currentItem);
                    // The adapter is notified after each appended item rather than once per page.
                    feedAdapter.notifyDataSetChanged();
                }


            }
        } catch (JSONException e) {

            e.getCause();
        }
    }

    /**
     * Removes the PlayerView from whatever parent it has and clears playerAttached so showPlayer
     * can add it again; a view with no parent is left alone. It runs before the holder fields are
     * replaced, so the listener cleared here belongs to the touch area of the previously bound
     * item.
     */
    private void detachPlayerView(PlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) {
            return;
        }

        int viewIndex = parent.indexOfChild(playerView);
        if (viewIndex < 0) {
            return;
        }

        parent.removeViewAt(viewIndex);
        playerAttached = false;
        touchArea.setOnClickListener(null);
    }

    /**
     * Sends a type "1" vote for the video; like and unlike make the same call, and the returned
     * LiveData is observed with an empty handler.
     */
    private void sendVideoAction(int videoId) {

        Map<String, String> param = new HashMap<>();

        param.put("vid", String.valueOf(videoId));
        param.put("type", "1");
        param.put("uname", userName);
        param.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(VideoViewModel.class).voteVideo(param).observe(getActivity(),jsonObject-> {
        });
    }

    /**
     * Records a view of the video; updatePlayback calls it each time it binds a new item.
     */
    private void sendVideoView(String id) {

        Map<String, String> param = new HashMap<>();

        param.put("vid", id);
        param.put("uname", userName);
        param.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(getActivity()).get(VideoViewModel.class).recordVideoView(param).observe(getActivity(),jsonObject-> {
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tab_home_videos_user, container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Releasing the player and resetting currentIndex and playerAttached means a rebuilt view
     * starts with no item bound.
     */
    @Override
    public void onDestroyView() {
        if (player != null) {
            player.release();
            player = null;
        }
        currentIndex = -1;
        playerAttached = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            pausePlayer();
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
        // Rebinds if the most visible item changed while paused, then resumes only if the state is
        // ON.
        if (recyclerView != null) {
            updatePlayback(false);
            if (player != null && playbackState == VideoPlayState.ON) {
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

    public void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * isVisible() is true only while the fragment is added and its view is shown. Hiding pauses
     * playback; showing sets the state to ON, which restores the volume but does not itself start
     * playback.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (!isVisibleToUser) {
                pausePlayer();
            } else if (isVisibleToUser) {
                setPlaybackState(VideoPlayState.ON);
            }
        }
    }

    /**
     * Chooses the item to play and moves the player there. Normally it compares the first visible
     * item with the next one: with positions 3 to 5 visible it compares 3 and 4, and with only 3
     * and 4 visible it compares the same pair. It picks 4 when 4's offset is at least that of 3.
     * With isLastVideo it takes the last list index, and an unchanged choice returns at once.
     */
    public void updatePlayback(boolean isLastVideo) {
        int playPosition;

        if (!isLastVideo) {
            // Find which items are being shown on the screen
            playPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
            int y = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - playPosition > 1 ? playPosition + 1 : ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // With no visible items the layout manager reports -1, so nothing is rebound.
            if (playPosition < 0 || y < 0) return;

            if (playPosition != y) {
                int endPositionOffset = getItemVisibleOffset(y);
                int startPositionOffset = getItemVisibleOffset(playPosition);
                if (startPositionOffset <= endPositionOffset) {
                    playPosition = y;
                }
            }
        } else {
            playPosition = videoItems.size() - 1;
        }

        if (playPosition == currentIndex) {
            return;
        }
        // currentIndex is updated before the lookups below: a missing child leaves it set, while a
        // child without a holder resets it to -1 so that a later call retries.
        currentIndex = playPosition;

        if (playerView == null) {
            return;
        }

        // Remove View when Update to next Item
        playerView.setVisibility(View.INVISIBLE);
        detachPlayerView(playerView);

        // Get the relative position of Player Item from Top or Bottom
        int yPositionFromTopOrBottom = playPosition - ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();
        View childView = recyclerView.getChildAt(yPositionFromTopOrBottom);
        if (childView == null) {
            return;
        }

        // The adapter is expected to store its VideoFeedViewHolder as the item view's tag; that
        // holder supplies every view field set below.
        VideoFeedViewHolder viewHolder = (VideoFeedViewHolder) childView.getTag();
        if (viewHolder == null) {
            currentIndex = -1;
            return;
        }

        thumbnailView = viewHolder.thumbnail;
        loadingBar = viewHolder.progressBar;
        fadeIconView = viewHolder.bannerView;
        touchArea = viewHolder.touchArea;
        playerContainer = viewHolder.frameContainer;
        likeButton = viewHolder.likeButton;
        dislikeButton = viewHolder.dislikeButton;
        backgroundLayout = viewHolder.cardLayout;
        likeCountView = viewHolder.likeCountView;


        playerView.setPlayer(player);

        try {

            videoHeight = videoItems.get(playPosition).getHeight();
            videoWidth = videoItems.get(playPosition).getWidth();

            displayWidth = getScreenWidth();

            // Height scales with the screen width: a 720x1280 video on a 1080 px screen gives 1280
            // * 1080 / 720 = 1920 px. Multiplying before dividing keeps integer precision; a zero
            // width throws, and the catch leaves playerHeight at its previous value.
            playerHeight = videoHeight * getScreenWidth() / videoWidth;


        }catch (Exception e){
            e.getCause();
        }

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                playerHeight);


        playerContainer.setLayoutParams(params);


        // A new listener on each rebind ties taps on this item's touch area to playPosition.
        touchArea.setOnTouchListener(new VideoTouchListener(playPosition));

        AudioAttributes audioAttributes =
                new AudioAttributes.Builder()
                        .setUsage(1)
                        .setContentType(2)
                        .build();

        // The true argument lets ExoPlayer handle audio focus for these attributes.
        player.setAudioAttributes(audioAttributes, true);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Android ExoPlayer"));


        String videoUrl = videoItems.get(playPosition).getVideoUrl();

        // State ON restores full volume and shows the fading banner for the new item.
        setPlaybackState(VideoPlayState.ON);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        // The item loops until the player is rebound or paused.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // With a null URL nothing is prepared, though the view is still recorded below.
        if (videoUrl != null) {

            ProgressiveMediaSource mediaSource
                    = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl));

            // Prepare the player with the source.
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

        }

        sendVideoView("" + videoItems.get(playPosition).getVideoId());

    }

    /**
     * Stores the reference, not a copy; initViews passes feedItems, so both names share one list.
     */
    public void setVideoItems(ArrayList<VideoDataFeedItem> items) {
        videoItems = items;
    }

    /**
     * Sets the volume to 1 for ON and 0 for OFF, then restarts the banner fade; player must be
     * non-null when this runs.
     */
    public void setPlaybackState(VideoPlayState playbackState) {
        this.playbackState = playbackState;

        if (playbackState == VideoPlayState.OFF) {
            player.setVolume(0f);
            fadeOutIcon();
        } else if (playbackState == VideoPlayState.ON) {
            player.setVolume(1f);
            fadeOutIcon();
        }

    }



    /**
     * ON means audible and OFF muted, as setPlaybackState applies them; toggleSound also uses them
     * as playing versus paused.
     */
    public enum VideoPlayState {
        ON,
        OFF
    }
}
