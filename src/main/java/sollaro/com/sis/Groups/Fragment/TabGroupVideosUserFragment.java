/*
 * Shows a user's videos as a paged, vertically scrolling feed in which one shared ExoPlayer and
 * PlayerView follow whichever row is most in view. initViews builds the player and the list,
 * requests page 1 and wires two scroll listeners: one asks for the next page when the user nears
 * the end, and the other calls updateActivePlayer once scrolling stops. Responses pass through
 * onFeedLoaded into parseFeed, which appends items to feedItems; videoList points to that same
 * list, so the player code indexes the rows the adapter shows. updateActivePlayer moves the
 * PlayerView into the chosen row, copies that row's views into fields, installs tap gestures for
 * play/pause and like, and starts the video. The player listener then attaches the view once
 * playback is ready.
 */
package sollaro.com.sis.Groups.Fragment;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.R;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.Groups.adapter.VideoFeedAdapter;
import sollaro.com.sis.Groups.adapter.VideoFeedViewHolder;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

public class TabGroupVideosUserFragment extends Fragment {

  // Store instance variables
  private String animationMode;
  private String userName;
  private String profileUserId;
  private boolean loggedIn;

  /**
   * One player and one view serve the whole list; updateActivePlayer re-points them at a row
   * rather than giving each row its own.
   */
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private ProgressBar progressBar;
  /**
   * These refer to views inside the active row's view holder and are replaced each time
   * updateActivePlayer switches rows; they stay null until the first switch.
   */
  private ImageView thumbnailView;
  private FrameLayout playerContainer;
  private RelativeLayout cardLayout;
  private ImageButton likeButton, dislikeButton;
  /**
   * True while playerView sits inside playerContainer; showPlayer sets it and detachPlayer clears
   * it, which keeps addView from being called on a view that already has a parent.
   */
  private boolean playerAttached;
  private View touchView;
  private TextView likeCountView;
  private ImageView overlayImage;

  /**
   * Height given to the active row's container, derived from the item's stored size in
   * updateActivePlayer.
   */
  private int playerHeight;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefresh;
  private VideoFeedAdapter adapter;
  /**
   * Set when a next-page request goes out and cleared in onFeedLoaded, so the scroll listener
   * sends only one request at a time.
   */
  private boolean loadingMore;
  private ArrayList<VideoDataFeedItem> feedItems = new ArrayList<>();
  private VideoDataFeedItem currentItem;
  /**
   * Starts at 2 because initViews requests page 1 directly.
   */
  private int nextPage = 2;

  /**
   * After setVideoList in initViews this is the same list object as feedItems, so positions here
   * match adapter positions.
   */
  private ArrayList<VideoDataFeedItem> videoList = new ArrayList<>();
  private int screenWidth = 0;
  private int screenHeight = 0;
  private int videoWidth, videoHeight;
  /**
   * Adapter position of the row that holds the player, or -1 when none has been chosen.
   */
  private int activeIndex = -1;
  private PlayState playState;

  public enum PlayState {
    ON, OFF
  }

  /**
   * Pauses or resumes by flipping playWhenReady, not the volume, and records the result in
   * playState for onResume; with a null playState nothing changes.
   */
  private void toggleMute() {
    if (player != null) {
      Log.e("check", playState + "");
      if (playState == PlayState.OFF) {
        player.setPlayWhenReady(true);
        playState = PlayState.ON;
      } else if (playState == PlayState.ON) {
        player.setPlayWhenReady(false);
        playState = PlayState.OFF;
      }
    }
  }

  /**
   * Runs from the player listener on STATE_READY, so the row keeps its thumbnail until the video
   * can be drawn; it needs playerContainer and thumbnailView to have been set by
   * updateActivePlayer.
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
   * Cancelling first restarts the fade when this is called again before the last fade ends: the
   * overlay shows at full opacity, then fades out over 600 ms after a 1000 ms delay. Does nothing
   * until a row has been bound.
   */
  private void fadeOutOverlay() {
    if (overlayImage != null) {
      overlayImage.bringToFront();
      overlayImage.animate().cancel();
      overlayImage.setAlpha(1f);
      overlayImage.animate()
        .alpha(0f)
        .setDuration(600)
              .setStartDelay(1000);
    }
  }

  public static int getScreenWidth() {
    return Resources.getSystem().getDisplayMetrics().widthPixels;
  }

  /**
   * Scores how much of row i is on screen, for choosing between two rows. A row whose top is above
   * the window (negative y) gets y + screenWidth, e.g. y = -300 with width 1080 gives 780;
   * otherwise it gets screenHeight - y, e.g. y = 1200 with height 1920 gives 720. A row that is
   * not a laid-out child scores 0.
   */
  private int getItemOffset(int i) {
    int posDiff = i - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    // RecyclerView children are indexed from the first visible item, so the adapter position is
    // first turned into a child index.
    View rowView = recyclerView.getChildAt(posDiff);
    if (rowView == null)
      return 0;
    int[] locOnScreen = new int[2];
    rowView.getLocationInWindow(locOnScreen);

    if (locOnScreen[1] < 0) {
      return locOnScreen[1] + screenWidth;
    } else {
      return screenHeight - locOnScreen[1];
    }
  }

  /**
   * The adapter loads its images with this manager, tied to the host activity and using default
   * options.
   */
  private RequestManager createGlideRequest() {
    RequestOptions options = new RequestOptions();

    return Glide.with(getActivity())
      .setDefaultRequestOptions(options);
  }

  /**
   * Must run once per view creation, before any other method uses player or recyclerView;
   * onCreateView calls it.
   */
  private void initViews(View v) {
    loggedIn = MemeKernel.getInstance().isLoggedIn();
    userName = ISharedPreferenceUtil.getInstance().getString("userID");
    animationMode = ISharedPreferenceUtil.getInstance().getString("animation");

    // Screen size in pixels, used by getItemOffset.
    Display display = ((WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    screenWidth = size.x;
    screenHeight = size.y;
    playerView = new PlayerView(getActivity());

    // create a player instance
    player = new SimpleExoPlayer.Builder(getActivity()).build();
    playerView.setUseController(false);
    playerView.setPlayer(player);
    // The profile whose videos are listed comes from the host activity's intent; without it
    // profileUserId stays null and is sent that way in loadPage.
    Bundle extras = getActivity().getIntent().getExtras();
    if (extras != null) {
      profileUserId = extras.getString("userId");
    }

    recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
    swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);

    adapter = new VideoFeedAdapter(getActivity(), createGlideRequest(),feedItems);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(
      getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.setClickable(true);
    recyclerView.setFocusable(true);
    // Without a connection only a dialog is shown; the list stays empty, and since the scroll
    // listener needs at least one item, no later page is requested either.
    if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
      loadPage(1);
    } else {
      CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
    }
    // Starts paused and muted; setPlayState needs the player created above. overlayImage is still
    // null here, so the fade does nothing.
    pausePlayer();
    setPlayState(PlayState.OFF);

    // pages are loaded by scroll event
    swipeRefresh.setEnabled(false);
    // Makes videoList the same list object as feedItems, so updateActivePlayer sees each parsed
    // item.
    setVideoList(feedItems);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final LinearLayoutManager layoutManager = LinearLayoutManager.class
                .cast(recyclerView.getLayoutManager());

        final int totalItemCount = layoutManager.getItemCount();
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Loads ahead once the last visible row is within five of the end: with 10 items and row 5
        // last visible, 5 + 5 >= 10 requests page nextPage.
        final boolean endHasBeenReached = lastVisibleItem + 5 >= totalItemCount;
        if (totalItemCount > 0 && endHasBeenReached) {
          // you have reached to the bottom of your recycler view
          if(CheckInternet.isConnected((AppCompatActivity) getActivity())){
            // nextPage advances as soon as the request is sent, so the next request asks for the
            // page after it.
            if (!loadingMore) {
              loadPage(nextPage);
              nextPage++;
              loadingMore = true;
            }
          }
        }

      }
    });


    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A new row is chosen only when scrolling settles, so the video does not switch on every
        // frame of a fling.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (thumbnailView != null) {
            thumbnailView.setVisibility(View.VISIBLE);
          }
          try {
            // When the list cannot scroll further down, the last item is made active instead of
            // comparing offsets. thumbnailView is reassigned inside updateActivePlayer, so GONE
            // applies to the new row's thumbnail; any exception, such as a still-null
            // thumbnailView, is swallowed.
            if (!recyclerView.canScrollVertically(1)) {
              updateActivePlayer(true);
              thumbnailView.setVisibility(View.GONE);
            } else {
              updateActivePlayer(false);
              thumbnailView.setVisibility(View.GONE);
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

    recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewDetachedFromWindow(View view) {
        if (touchView != null)
          if (touchView.equals(view)) {
          }
      }

      @Override
      public void onChildViewAttachedToWindow(View view) {
      }
    });

    // The listener is installed once and reads fields, so it acts on whichever row is active at
    // the time.
    player.addListener(new Player.EventListener() {
      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
          if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
          }
          // Attaches the view once per prepared video; updateActivePlayer detaches it and clears
          // the flag before preparing the next one.
          if (!playerAttached) {
            showPlayer();
          }
        } else if (playbackState == Player.STATE_ENDED) {
          // loop
          player.seekTo(0);
        } else if (playbackState == Player.STATE_BUFFERING) {
          // Shows the active row's spinner until STATE_READY hides it.
          if (progressBar != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, playerHeight);
            progressBar.setVisibility(View.VISIBLE);
          }
        }
      }
    });

  }

  /**
   * A null response is ignored and leaves loadingMore true, so the scroll listener will not
   * request another page after it.
   */
  private void onFeedLoaded(JSONObject response) {
    if (response != null) {
      loadingMore = false;
      parseFeed(response);
      swipeRefresh.setRefreshing(false);
    }
  }
  /**
   * Sends one page request for profileUserId's videos with the stored user name and token; the
   * reply arrives through the activity-scoped view model and reaches onFeedLoaded while the
   * activity is started.
   */
  private void loadPage(int mPage) {
    Map<String, String> videosGroup = new HashMap<>();
    videosGroup.put("a", "1");
    videosGroup.put("uname", userName);
    videosGroup.put("type", "2");
    videosGroup.put("page", String.valueOf(mPage));
    videosGroup.put("id", profileUserId);
    videosGroup.put("token", MemeKernel.getInstance().getToken());

    ChangeNumberViewModel changeNumberViewModel = new ViewModelProvider(getActivity()).get(ChangeNumberViewModel.class);
    changeNumberViewModel.fetchVideos(videosGroup).observe(getActivity(), response -> onFeedLoaded(response));
  }

  /**
   * Each element of the a array becomes one VideoDataFeedItem appended to feedItems, in response
   * order; a missing or empty array adds nothing.
   */
  private void parseFeed(JSONObject response) {
    try {

      JSONArray videosArray = null;
      videosArray = response.optJSONArray("a");
      // Any missing key or non-numeric number throws JSONException or NumberFormatException, which
      // ends parsing of the rest of the page. Items already added stay in the list.
      if (videosArray != null && videosArray.length() > 0) {
        for (int i = 0; i < videosArray.length(); i++) {

          // currentItem is a field but serves here only as the item under construction.
          currentItem = new VideoDataFeedItem();
          JSONObject videosObj = videosArray.getJSONObject(i);

          JSONObject rowModelObj = videosObj.getJSONObject("videos");
          JSONObject cDetailsObj = rowModelObj.getJSONObject("row");

          String vid = cDetailsObj.getString("vid");
          String url = cDetailsObj.getString("url");
          String caption = cDetailsObj.getString("caption");
          String height = cDetailsObj.getString("height");
          String width = cDetailsObj.getString("width");

          JSONObject dateModelObj = videosObj.getJSONObject("date");
          String date = dateModelObj.getString("row");

          JSONObject shareModelObj = videosObj.getJSONObject("vs");
          String views = shareModelObj.getString("views");
          String shares = shareModelObj.getString("shares");

          currentItem.setViews(views);
          currentItem.setShares(shares);

          JSONObject voteModelObj = videosObj.getJSONObject("votes");
          String votes = voteModelObj.getString("row");

          currentItem.setVotes(votes);

          JSONObject checkObj = videosObj.getJSONObject("check");
          String checkRow = checkObj.getString("row");
          String checkType = checkObj.getString("type");

          currentItem.setCheckRow(checkRow);
          currentItem.setCheckType(checkType);

          JSONObject extObj = videosObj.getJSONObject("ext");
          String follow = extObj.getString("follow");
          String cc = extObj.getString("cc");

          // Only the exact string 1 gives Following; any other value gives Follow.
          if (follow.equals("1")) {
            currentItem.setFollowText("Following");
          } else {
            currentItem.setFollowText("Follow");
          }
          currentItem.setCountryCode(cc);

          JSONObject userModelObj = videosObj.getJSONObject("user_info");
          JSONObject userDetailsObj = userModelObj.getJSONObject("row");
          String uname = userDetailsObj.getString("uname");
          String dp = userDetailsObj.getString("dp");
          String id = userDetailsObj.getString("id");
          String desc = userDetailsObj.getString("desc");
          String cover = userDetailsObj.getString("cover");
          String veri = userDetailsObj.getString("veri");
          String points = userDetailsObj.getString("points");

          currentItem.setUserId(id);
          currentItem.setAvatar(dp);
          currentItem.setDescription(desc);
          currentItem.setUserName("@" + uname);
          currentItem.setPoints(points);
          currentItem.setCover(cover);

          JSONObject collObject = videosObj.getJSONObject("coll");
          JSONObject collRow = collObject.getJSONObject("row");
          String count = collRow.getString("count");

          currentItem.setCount(count);
          currentItem.setDate(date);
          currentItem.setCaption(caption);
          currentItem.setVeri(veri);
          currentItem.setVideoId(Integer.parseInt(vid));
          // Video and avatar URLs are the base links stored in shared preferences with the
          // server's relative paths appended.
          currentItem.setVideoUrl(ISharedPreferenceUtil.getInstance().getString("vidlink") + url);
          currentItem.setUserNameCopy("@" + uname);
          currentItem.setAvatarUrl(ISharedPreferenceUtil.getInstance().getString("dplink") + dp);
          currentItem.setViewType(2);
          currentItem.setCaptionCopy(caption);
          // updateActivePlayer later uses height and width to size the player container.
          currentItem.setHeight(Integer.parseInt(height));
          currentItem.setWidth(Integer.parseInt(width));

          feedItems.add(currentItem);
          // The adapter is notified after every item, so rows already added appear even if a later
          // item fails to parse.
          adapter.notifyDataSetChanged();
        }
      }
    } catch (JSONException | NumberFormatException e) {
      e.getCause();
    }
  }

  /**
   * Removes the shared view from whichever row holds it and clears that row's gesture listeners.
   * touchView must already be set, which holds because the view only gets a parent through
   * showPlayer after a row has been bound.
   */
  private void detachPlayer(PlayerView pv) {
    ViewGroup exoParent = (ViewGroup) pv.getParent();
    if (exoParent == null) {
      return;
    }
    int index = exoParent.indexOfChild(pv);
    if (index >= 0) {
      exoParent.removeViewAt(index);
      playerAttached = false;
      touchView.setOnClickListener(null);
      touchView.setOnTouchListener(null);
    }
  }

  /**
   * Sends a vote for the video with type 1; every double-tap branch calls it, whether adding or
   * removing a like, and the reply is ignored.
   */
  private void recordView(int vid) {

    Map<String, String> videosGroup = new HashMap<>();
    videosGroup.put("vid", String.valueOf(vid));
    videosGroup.put("type", "1");
    videosGroup.put("uname", userName);
    videosGroup.put("token", MemeKernel.getInstance().getToken());

    VideoViewModel verifyTokenViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
    verifyTokenViewModel.voteVideo(videosGroup).observe(getActivity(), response -> {
    });
  }

  /**
   * Reports that video vid started playing; updateActivePlayer calls it on each switch to a new
   * row, and the reply is ignored.
   */
  private void recordViewByVid(String vid) {

    Map<String, String> videosGroup = new HashMap<>();
    videosGroup.put("vid", vid);
    videosGroup.put("uname", userName);
    videosGroup.put("token", MemeKernel.getInstance().getToken());

    VideoViewModel verifyTokenViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
    verifyTokenViewModel.recordVideoView(videosGroup).observe(getActivity(), response -> {
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the view for the fragment based on layout XML
    View view = inflater.inflate(R.layout.videouser_tabview, container, false);
    initViews(view);
    return view;
  }

  /**
   * Frees the player when the view goes; initViews builds a new one if the view is created again,
   * and the methods that check player for null do nothing in between.
   */
  @Override
  public void onDestroyView() {
    if (player != null) {
      player.release();
      player = null;
    }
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

  /**
   * updateActivePlayer(false) returns early unless the most visible row differs from activeIndex,
   * so the current video normally keeps its position.
   */
  @Override
  public void onResume() {
    if (recyclerView != null) {
      updateActivePlayer(false);
      // Plays again only if it played before the pause: not after a tap paused it, nor in a
      // hidden tab.
      player.setPlayWhenReady(playState == PlayState.ON && getUserVisibleHint());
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
   * isVisible is false before the view exists, so hints that arrive earlier are ignored. Becoming
   * visible unmutes and resumes the active video, while becoming hidden only pauses it.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisible()) {
      if (!isVisibleToUser) {
        pausePlayer();
      } else if (isVisibleToUser) {
        setPlayState(PlayState.ON);
        player.setPlayWhenReady(true);
      }
    }

  }

  /**
   * Chooses the row that should play and moves the shared player to it. With isLast false it
   * compares the first visible row with the last visible one, capped at first + 1, and keeps the
   * later one unless the first has the larger offset score; with isLast true it takes the last
   * item. It returns early when the choice equals activeIndex, so the running video is not
   * restarted.
   */
  public void updateActivePlayer(boolean isLast) {
    int active;
    if (!isLast) {
      int mostVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
      active = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
      if (active - mostVisible > 1) {
        active = mostVisible + 1;
      }
      if (mostVisible < 0 || active < 0) {
        return;
      }
      if (mostVisible != active && getItemOffset(mostVisible) > getItemOffset(active)) {
        active = mostVisible;
      }
    } else {
      active = videoList.size() - 1;
    }
    if (active == activeIndex) {
      return;
    }

    // activeIndex is updated before the view lookups below, so if the row has no child view yet,
    // this position still counts as active on the next call.
    activeIndex = active;
    PlayerView pvToAdapt = playerView;

    if (pvToAdapt == null) {
      return;
    }

    // The view is hidden and removed before the new row's fields are read, so it never shows in
    // two rows at once.
    pvToAdapt.setVisibility(View.INVISIBLE);
    detachPlayer(pvToAdapt);

    int posDiff = active - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    View view = recyclerView.getChildAt(posDiff);
    if (view == null) {
      return;
    }
    VideoFeedViewHolder mainVh = (VideoFeedViewHolder) view.getTag();
    // A row without a view holder tag resets activeIndex so that the next call tries this position
    // again.
    if (mainVh == null) {
      activeIndex = -1;
      return;
    }
    thumbnailView = mainVh.thumbnailImage;
    progressBar = mainVh.progressBar;
    overlayImage = mainVh.verifyImage;
    touchView = ((RecyclerView.ViewHolder) mainVh).itemView;
    playerContainer = mainVh.containerLayout;
    likeButton = mainVh.upvoteImageButton;
    dislikeButton = mainVh.downvoteImageButton;
    cardLayout = mainVh.itemBackground;
    likeCountView = mainVh.likeCountText;

    playerView.setPlayer(player);

    try {
      // playerHeight is the item's height scaled to the screen width: height 1280 and width 720 on
      // a 1080-pixel screen give 1280 * 1080 / 720 = 1920. If width is 0 or the position is out of
      // range, the exception is swallowed and playerHeight keeps its previous value.
      videoWidth = videoList.get(active).getHeight();
      videoHeight = videoList.get(active).getWidth();

      playerHeight = videoWidth * getScreenWidth() / videoHeight;
    } catch (Exception e) {
      e.getCause();
    }


    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, playerHeight);
    playerContainer.setLayoutParams(params);

    // The position is copied so the gesture handlers keep updating the item this listener was
    // created for.
    final int pos = active;
    // Replaces any earlier listener on the row; the detector turns its events into a single tap
    // for play/pause and a double tap for the like toggle.
    touchView.setOnTouchListener(new View.OnTouchListener() {
      private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {

          // The button tags hold the vote state shown on the row: like bg1 with dislike bg4 swaps
          // a dislike for a like, like bg1 otherwise adds a like, and any other like tag removes
          // it. Logged-in and logged-out branches differ only in icons and card background.
          String liketag = likeButton.getTag().toString();
          String dislikeTag = dislikeButton.getTag().toString();
          if (CheckInternet.isConnected((AppCompatActivity) getActivity())) {
          if (liketag.equals("bg1")) {
            if (dislikeTag.equals("bg4")) {
              if (loggedIn) {
                dislikeButton.setImageResource(R.drawable.ic_favorite_button_20a);
                dislikeButton.setTag("bg3");
                // When switching from a dislike to a like, the count goes down by one here and up
                // by one below. For example, 5 stays 5, as with the upvote button, because the
                // dislike is removed and the like is added.
                int i = (Integer.parseInt(likeCountView.getText().toString())) - 1;
                likeButton.setImageResource(R.drawable.ic_like_button_460);
                recordView(videoList.get(pos).getVideoId());
                likeButton.setTag("bg2");
                i = i + 1;
                likeCountView.setText(i + "");

                videoList.get(pos).setCheckType("1");
                videoList.get(pos).setCheckRow("1");
                videoList.get(pos).setVotes(i + "");
              } else {
                dislikeButton.setImageResource(R.drawable.ic_favorite_button_120);
                dislikeButton.setTag("bg3");
                int i = (Integer.parseInt(likeCountView.getText().toString())) - 1;
                likeButton.setImageResource(R.drawable.ic_like_button_460);
                cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                recordView(videoList.get(pos).getVideoId());
                likeButton.setTag("bg2");
                i = i + 1;
                likeCountView.setText(i + "");

                videoList.get(pos).setCheckType("1");
                videoList.get(pos).setCheckRow("1");
                videoList.get(pos).setVotes(i + "");
              }
            } else {
              if (loggedIn) {
                likeButton.setImageResource(R.drawable.ic_like_button_460);
                recordView(videoList.get(pos).getVideoId());
                likeButton.setTag("bg2");
                // The count is read back from the on-screen text, so that text must hold a plain
                // integer; adding a like raises it by one, e.g. 5 becomes 6.
                int i = (Integer.parseInt(likeCountView.getText().toString())) + 1;
                likeCountView.setText(i + "");

                videoList.get(pos).setCheckRow("1");
                videoList.get(pos).setCheckType("1");
                videoList.get(pos).setVotes(i + "");
              } else {
                likeButton.setImageResource(R.drawable.ic_like_button_460);
                cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                recordView(videoList.get(pos).getVideoId());
                likeButton.setTag("bg2");
                int i = (Integer.parseInt(likeCountView.getText().toString())) + 1;
                likeCountView.setText(i + "");

                videoList.get(pos).setCheckRow("1");
                videoList.get(pos).setCheckType("1");
                videoList.get(pos).setVotes(i + "");
              }
            }
          } else {
            if (loggedIn) {
              likeButton.setImageResource(R.drawable.ic_like_button_340);
              dislikeButton.setImageResource(R.drawable.ic_favorite_button_20a);
              recordView(videoList.get(pos).getVideoId());
              likeButton.setTag("bg1");
              // Removing a like lowers the count by one and resets the item's check fields to 0.
              int i = (Integer.parseInt(likeCountView.getText().toString())) - 1;
              likeCountView.setText(i + "");

              videoList.get(pos).setCheckRow("0");
              videoList.get(pos).setCheckType("0");
              videoList.get(pos).setVotes(i + "");
            } else {
              likeButton.setImageResource(R.drawable.ic_like_button_462);
              dislikeButton.setImageResource(R.drawable.ic_favorite_button_120);
              cardLayout.setBackgroundResource(R.color.video_user_item_bg);
              recordView(videoList.get(pos).getVideoId());
              likeButton.setTag("bg1");
              int i = (Integer.parseInt(likeCountView.getText().toString())) - 1;
              likeCountView.setText(i + "");

              videoList.get(pos).setCheckRow("0");
              videoList.get(pos).setCheckType("0");
              videoList.get(pos).setVotes(i + "");
            }

          }
          }else {
            CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
          }
          return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          toggleMute();
          return super.onSingleTapConfirmed(e);
        }
      });

      // Returning true for every event, ACTION_DOWN included, keeps the rest of each gesture
      // coming to the detector.
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return true;
      }
    });

    AudioAttributes audioAttributes = new AudioAttributes.Builder()
      .setUsage(C.USAGE_MEDIA)
      .setContentType(C.CONTENT_TYPE_MUSIC)
      .build();
    // Passing true lets the player manage audio focus.
    player.setAudioAttributes(audioAttributes, true);


    DefaultDataSourceFactory factory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Android ExoPlayer"));
    String mediaUrl = videoList.get(active).getVideoUrl();
    // Switching rows always starts with sound on and playState ON, whatever state the previous row
    // was left in.
    playState = PlayState.ON;
    player.setVolume(1f);

    // Fixed-width resizing fills the row's width and lets the height follow the video's aspect
    // ratio.
    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    player.setRepeatMode(Player.REPEAT_MODE_ALL);

    // With a null URL nothing new is prepared, but the view is still recorded below.
    if (mediaUrl != null) {


      ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(mediaUrl));
      player.prepare(mediaSource);
      player.setPlayWhenReady(true);
    }

    recordViewByVid(videoList.get(active).getVideoId() + "");
  }


  /**
   * Stores the reference, not a copy, so later additions to the passed list are seen here.
   */
  public void setVideoList(ArrayList<VideoDataFeedItem> feedItems) {
    this.videoList = feedItems;
  }

  /**
   * Needs a non-null player. OFF mutes and ON unmutes without changing playWhenReady, and both
   * replay the overlay fade.
   */
  public void setPlayState(PlayState playState) {
    this.playState = playState;
    if (playState == PlayState.OFF) {
      player.setVolume(0f);   // mute
      fadeOutOverlay();
    } else if (playState == PlayState.ON) {
      player.setVolume(1f);   // unmute
      fadeOutOverlay();
    }
  }

}
