/*
 * Shows a vertical feed of videos in a RecyclerView and plays one row at a time with a single
 * ExoPlayer, whose PlayerView is moved into whichever row is chosen as most visible. Feed pages
 * are fetched through a ViewModel and parsed from JSON into VideoDataFeedItem objects appended to
 * one list. More pages are requested as the user nears the end of the list. When scrolling
 * settles, updatePlayingItem picks a row, removes the PlayerView from the old row, borrows the new
 * row's views from its view holder, sizes the container and prepares the video; the player
 * listener inserts the view once the player reports ready. Double taps on the playing row toggle a
 * like, with local count updates and a vote request, while single taps pause or resume, and
 * lifecycle callbacks pause, resume or release the player.
 */
package sollaro.com.sis.Videos.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import sollaro.com.sis.Videos.adapter.VideoFeedViewHolder;
import sollaro.com.sis.Videos.adapter.VideoGridAdapter;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Most view fields below stay null until the first row has been chosen by updatePlayingItem, and
 * after that they point at the views of the row that owns the player.
 */
public class TabHotVideoFragment extends Fragment
{

    /**
     * Tracks whether playback is meant to run; toggleSound flips it, and onResume resumes only
     * when it is ON.
     */
    public enum ToggleState
    {
        ON,
        OFF
    }

    /**
     * Read once in initViews; it only selects which drawables and row background the double-tap
     * handler applies.
     */
    private boolean isLoggedIn;
    /**
     * Set when the scroll listener requests a next page and cleared when a non-null response
     * arrives, so further next-page requests wait for that response.
     */
    private boolean isLoading;
    /**
     * True while the PlayerView sits inside a row container; attachPlayerView sets it and
     * detachPlayerView clears it.
     */
    private boolean isPlayerAttached;
    /**
     * Lets only the first initViews call on this fragment instance post the initial choice of
     * playing row.
     */
    private boolean isFirstLoad;

    private String userId;
    /**
     * Holds "1" after a pull-to-refresh until the next parsed response, which then resumes
     * playback and nudges the list; it holds "0" otherwise.
     */
    private String pendingRefresh;

    /**
     * Next page to request. Page 1 is fetched directly in initViews and on refresh, so this starts
     * at 2 and is reset to 2 on refresh.
     */
    private int pageNumber;
    /**
     * Height in pixels given to the playing row's player container; it keeps its previous value
     * when a new one cannot be computed.
     */
    private int scaledHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Adapter position of the row that owns the player, or -1 when there is none;
     * updatePlayingItem returns early when asked for this same position.
     */
    private int currentIndex;
    private int videoHeight;
    private int videoWidth;

    private SwipeRefreshLayout refreshLayout;
    /**
     * These row views, and the loading bar, thumbnail, avatar, container, touch target and
     * background below, are taken from the playing row's view holder and replaced whenever another
     * row is chosen.
     */
    private ImageButton likeButton;
    private ImageButton dislikeButton;
    private TextView likesText;
    private ProgressBar loadingBar;

    private ImageView thumbnailView;
    private ImageView avatarView;

    private FrameLayout playerContainer;

    /**
     * Null until a video is prepared; updatePlayingItem sets it to ON each time it prepares a row.
     */
    private ToggleState soundState;

    private View touchTarget;
    private RelativeLayout playerBackground;

    private RecyclerView recyclerView;
    private VideoGridAdapter feedAdapter;

    /**
     * One PlayerView and one player are built per view creation and reused for every row; the view
     * is moved between row containers rather than recreated.
     */
    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;

    /**
     * feedItems is handed to the adapter and filled by parseFeedResponse; initViews points
     * videoList at the same object, so positions index both fields.
     */
    private ArrayList<VideoDataFeedItem> feedItems = new ArrayList<>();
    private ArrayList<VideoDataFeedItem> videoList = new ArrayList<>();

    /**
     * currentIndex starts at -1 so that the first chosen row never matches it.
     */
    public TabHotVideoFragment()
    {
        this.isFirstLoad = true;
        this.pageNumber = 2;
        this.pendingRefresh = "0";
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.currentIndex = -1;
    }

    /**
     * Sends a vote with type "1" for the given video, along with the stored user ID and the kernel
     * token; the double-tap handler calls it both to like and to unlike. The observer uses the
     * activity as lifecycle owner.
     */
    private void likeVideo(int videoId)
    {
        Map<String, String> map = new HashMap<>();
        map.put("vid", String.valueOf(videoId));
        map.put("type", "1");
        map.put("uname", this.userId);
        map.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this.getActivity()).get(VideoViewModel.class).voteVideo(map).observe(this.getActivity(), response -> {

        });
    }


    /**
     * Reports a view of the given video ID; updatePlayingItem calls it each time it prepares a new
     * row, even when that row's URL is null.
     */
    private void markVideoViewed(String videoId)
    {
        Map<String, String> map = new HashMap<>();
        map.put("vid", videoId);
        map.put("uname", this.userId);
        map.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(this.getActivity()).get(VideoViewModel.class).recordVideoView(map).observe(this.getActivity(), response -> {

        });
    }


    /**
     * Flips playWhenReady and soundState together, so a single tap pauses a playing video or
     * resumes a paused one; while soundState is still null, neither branch runs.
     */
    private void toggleSound()
    {
        if (this.exoPlayer != null)
        {
            Log.e("check", "" + this.soundState);
            if (this.soundState == ToggleState.OFF)
            {
                this.exoPlayer.setPlayWhenReady(true);
                this.soundState = ToggleState.ON;
            } else if (this.soundState == ToggleState.ON)
            {
                this.exoPlayer.setPlayWhenReady(false);
                this.soundState = ToggleState.OFF;
            }
        }
    }


    /**
     * Called from the player listener on STATE_READY when the view is not attached, so the row's
     * thumbnail stays visible until the player reports ready; playerContainer must already be the
     * current row's container, set by updatePlayingItem.
     */
    private void attachPlayerView()
    {
        this.playerContainer.addView(this.playerView);
        this.isPlayerAttached = true;
        this.playerView.requestFocus();
        this.playerView.setVisibility(View.VISIBLE);
        this.playerView.setAlpha(1.0f);
        this.thumbnailView.setVisibility(View.GONE);
    }


    /**
     * Reads the system display metrics, unlike screenWidth, which comes from the default display
     * size read in initViews.
     */
    public static int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Scores how much of the row at an adapter position is on screen; updatePlayingItem compares
     * two scores to pick the row to play. A row with no attached child view scores 0.
     */
    private int computeScrollOffset(int position)
    {
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        // getChildAt counts only attached children, so the adapter position is turned into a child
        // index by subtracting the first visible position; for example, position 7 with first
        // visible 6 gives child 1.
        int childIndex = position - ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View view = this.recyclerView.getChildAt(childIndex);
        if (view == null)
        {
            return 0;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A row whose top is above the window scores its negative top plus screenWidth, and a row
        // starting on screen scores the pixels from its top to the screen bottom. With
        // screenHeight 2000 and screenWidth 1080, a top at -300 scores 780 and a top at 900 scores
        // 1100.
        if (location[1] < 0)
        {
            return location[1] + this.screenWidth;
        }
        return this.screenHeight - location[1];
    }

    /**
     * Returns a Glide request manager tied to the activity with empty default options; the adapter
     * receives it for loading images.
     */
    private RequestManager createImageLoader()
    {
        RequestOptions requestOptions = new RequestOptions();
        return Glide.with(this.getActivity()).setDefaultRequestOptions(requestOptions);
    }

    /**
     * Only the list and the refresh layout come from the fragment layout; per-row views are taken
     * later from view holders.
     */
    private void bindViews(View view)
    {
        this.recyclerView = view.findViewById(R.id.rv_grid);
        this.refreshLayout = view.findViewById(R.id.swipe_refresh_layout);

    }


    /**
     * A null response leaves isLoading set and the refresh spinner running. A non-null one clears
     * isLoading before parsing, so the next scroll near the end can request another page.
     */
    private void onFeedResponse(JSONObject json)
    {

        if (json != null)
        {

            isLoading = false;
            parseFeedResponse(json);
            refreshLayout.setRefreshing(false);
        }

    }


    /**
     * Builds the page request from the stored user ID, the page number and the kernel token, and
     * routes each emitted JSON object to onFeedResponse; each call registers an observer on the
     * LiveData returned for that request.
     */
    private void requestFeedPage(int pageNum)
    {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("uname", this.userId);
        map.put("page", String.valueOf(pageNum));
        map.put("token", MemeKernel.getInstance().getToken());


        new ViewModelProvider(this.getActivity()).get(ChangeNumberViewModel.class).fetchVideos(map).observe(this.getActivity(), jsonObject -> this.onFeedResponse(jsonObject));


    }


    /**
     * Appends one item per element of the "a" array. Each element must hold the nested objects
     * videos.row, date, vs, votes, check, ext, user_info.row and coll.row, or getJSONObject and
     * getString throw JSONException.
     */
    private void parseFeedResponse(JSONObject json)
    {
        try
        {
            // A missing or empty array adds nothing but still lets a pending refresh resume
            // playback below.
            JSONArray jsonArray = json.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0)
            {
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    VideoDataFeedItem item = new VideoDataFeedItem();
                    JSONObject data = jsonArray.getJSONObject(i);
                    JSONObject videos = data.getJSONObject("videos");
                    JSONObject row = videos.getJSONObject("row");
                    item.setVideoId(Integer.parseInt(row.getString("vid")));
                    // Video and avatar URLs join the link prefixes stored in shared preferences
                    // with the relative paths from the response.
                    String vidLink = ISharedPreferenceUtil.getInstance().getString("vidlink");
                    item.setVideoUrl(vidLink + row.getString("url"));
                    item.setCaption(row.getString("caption"));
                    item.setCaptionCopy(row.getString("caption"));
                    item.setHeight(Integer.parseInt(row.getString("height")));
                    item.setWidth(Integer.parseInt(row.getString("width")));
                    JSONObject date = data.getJSONObject("date");
                    item.setDate(date.getString("row"));
                    JSONObject vs = data.getJSONObject("vs");
                    item.setViews(vs.getString("views"));
                    item.setShares(vs.getString("shares"));
                    JSONObject votes = data.getJSONObject("votes");
                    item.setVotes(votes.getString("row"));
                    JSONObject check = data.getJSONObject("check");
                    item.setCheckRow(check.getString("row"));
                    item.setCheckType(check.getString("type"));
                    JSONObject followObj = data.getJSONObject("ext");
                    String follow = followObj.getString("follow");
                    item.setCountryCode(followObj.getString("cc"));
                    // Only the exact string "1" counts as followed; any other value shows Follow.
                    if (follow.equals("1"))
                    {
                        item.setFollowText("Following");
                    } else
                    {
                        item.setFollowText("Follow");
                    }
                    JSONObject userInfo = data.getJSONObject("user_info");
                    JSONObject userInfoRow = userInfo.getJSONObject("row");
                    item.setUserName(userInfoRow.getString("uname"));
                    item.setUserNameCopy(userInfoRow.getString("uname"));
                    item.setAvatar(userInfoRow.getString("dp"));
                    String dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
                    item.setAvatarUrl(dpLink + userInfoRow.getString("dp"));
                    item.setUserId(userInfoRow.getString("id"));
                    item.setDescription(userInfoRow.getString("desc"));
                    item.setCover(userInfoRow.getString("cover"));
                    item.setVeri(userInfoRow.getString("veri"));
                    item.setPoints(userInfoRow.getString("points"));
                    JSONObject coll = data.getJSONObject("coll");
                    JSONObject collObj = coll.getJSONObject("row");
                    item.setCount(collObj.getString("count"));
                    item.setViewType(2);
                    feedItems.add(item);
                    // The adapter is notified after each added item, so it refreshes once per item
                    // rather than once per page.
                    feedAdapter.notifyDataSetChanged();
                }
            }
            // After a pull-to-refresh the flag is cleared before resuming, so later pages do not
            // resume playback again. The one-pixel scroll makes the list report scroll events,
            // letting the idle-state listener pick a playing row for the new data.
            if (pendingRefresh.equals("1"))
            {
                pendingRefresh = "0";
                try
                {
                    this.resumePlayback();
                    recyclerView.smoothScrollBy(0, 1);
                } catch (Exception es)
                {
                    es.getCause();
                }
            }
        } catch (JSONException e)
        {
            // A JSONException on any element stops the loop there: items parsed before it stay in
            // the list, and the pending-refresh block is skipped for this response.
            e.getCause();
        }
    }

    /**
     * Runs on every onCreateView. It reads the stored user and login state, measures the screen,
     * creates a fresh player and PlayerView, wires the list, adapter and listeners, and requests
     * page 1 when online.
     */
    private void initViews(View view)
    {
        this.userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.isLoggedIn = MemeKernel.getInstance().isLoggedIn();
        this.bindViews(view);


        // screenWidth and screenHeight feed computeScrollOffset; they come from the default
        // display size, not from the list's own bounds.
        Display display = ((WindowManager) this.requireActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        // The PlayerView is created without a parent and without playback controls; it enters a
        // row only through attachPlayerView.
        this.playerView = new PlayerView(this.getActivity());
        this.exoPlayer = new SimpleExoPlayer.Builder(this.getActivity()).build();
        this.playerView.setUseController(false);
        this.playerView.setPlayer(this.exoPlayer);
        this.feedAdapter = new VideoGridAdapter(this.getActivity(),
                this.createImageLoader(), this.feedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.feedAdapter);
        // Keeps four off-screen rows ready to reuse before they go back to the shared pool.
        this.recyclerView.setItemViewCacheSize(4);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); // Cache high-quality drawing
        this.recyclerView.setClickable(true);
        this.recyclerView.setFocusable(true);

        try
        {
            // Any exception from this initial nudge is swallowed so the remaining setup still
            // runs.
            this.recyclerView.smoothScrollBy(0, 1);
        } catch (Exception ex)
        {
            ex.getCause();
        }

        // Offline, the list stays empty until a refresh while online, because the end-of-list
        // check below needs at least one item before it requests anything.
        if (CheckInternet.isConnected((AppCompatActivity) this.getActivity()))
        {
            this.requestFeedPage(1);
        } else
        {
            CustomDialogBox.showNoInternetDialog((AppCompatActivity) this.getActivity());
        }
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                if (CheckInternet.isConnected((AppCompatActivity) getActivity()))
                {
                    if (recyclerView != null)
                    {
                        // The player is stopped and reset, and the PlayerView is removed from its
                        // row, before the list is cleared. pendingRefresh is set before page 1 is
                        // requested, so parseFeedResponse sees it when the response arrives.
                        resetPlayback();
                        hidePlayerView();
                    }
                    pendingRefresh = "1";
                    feedItems.clear();
                    feedAdapter.notifyDataSetChanged();
                    requestFeedPage(1);
                    pageNumber = 2;
                } else
                {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                }


            }
        });
        this.refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        setVideoList(this.feedItems);
        if (this.isFirstLoad)
        {
            // Posting defers the first choice of playing row until after view creation. If no row
            // is laid out yet, findFirstVisibleItemPosition gives -1 and updatePlayingItem returns
            // without playing.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    updatePlayingItem(false);
                }
            });

            this.isFirstLoad = false;
        }

        //Check if the last item is displayed & load next page
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // visibleItemCount holds the adapter's total item count from getItemCount, and
                // firstVisibleItemIndex holds the last visible position.
                LinearLayoutManager lm = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int visibleItemCount = lm.getItemCount();
                int firstVisibleItemIndex = lm.findLastVisibleItemPosition();
                // The end counts as near when the last visible row is within five of the total:
                // with 20 items, last visible position 15 gives 20 >= 20 and triggers a load,
                // while 14 gives 19 and does not.
                boolean isEndReached = (5 + firstVisibleItemIndex) >= visibleItemCount;

                if (visibleItemCount > 0 && isEndReached)
                {
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity()))
                    {
                        // Scroll events keep arriving while a page loads; isLoading stays true
                        // until a non-null response, so they send no duplicate page request.
                        if (!isLoading)
                        {
                            requestFeedPage(pageNumber);
                            pageNumber++;
                            isLoading = true;
                        }
                    }

                }
            }
        });

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The playing row is re-chosen only when scrolling settles. At the bottom the last
                // list item is forced, because the most-visible rule compares only the first
                // visible row and the one after it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {

                    // The old row's thumbnail is shown before the switch. updatePlayingItem may
                    // then point thumbnailView at the new row, so the GONE below hides the new
                    // row's thumbnail, and when the row is unchanged it hides the same one again.
                    if (thumbnailView != null)
                    {
                        thumbnailView.setVisibility(View.VISIBLE);
                    }
                    try
                    {
                        if (!recyclerView.canScrollVertically(1))
                        {
                            updatePlayingItem(true);
                            thumbnailView.setVisibility(View.GONE);
                        } else
                        {
                            updatePlayingItem(false);
                            thumbnailView.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        e.getCause();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        this.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener()
        {
            @Override
            public void onChildViewAttachedToWindow(View view)
            {
                if (touchTarget != null)
                {
                    touchTarget.equals(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view)
            {

            }
        });

        this.exoPlayer.addListener(new Player.EventListener()
        {


            @Override
            public void onSeekProcessed()
            {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                switch (playbackState)
                {
                    //Player is stopped or stopped due to an error
                    case Player.STATE_IDLE:
                        break;
                    //Player is buffering
                    case Player.STATE_BUFFERING:
                        if (loadingBar != null)
                        {
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    //Player is ready to play media or is paused
                    case Player.STATE_READY:
                        if (loadingBar != null)
                        {
                            loadingBar.setVisibility(View.GONE);
                        }
                        // detachPlayerView clears isPlayerAttached whenever a new row is chosen,
                        // so the next STATE_READY inserts the view into that row's container
                        // exactly once.
                        if (!isPlayerAttached)
                        {
                            attachPlayerView();
                        }


                        break;
                    //Playback has ended
                    case Player.STATE_ENDED:
                        // Seeking to the start when playback ends restarts the same video.
                        exoPlayer.seekTo(0L);
                        break;
                }
            }

            @Override
            public void onLoadingChanged(boolean value)
            {
            }



            @Override
            public void onPositionDiscontinuity(int value)
            {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters value)
            {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean value)
            {
            }

            @Override
            public void onRepeatModeChanged(int value)
            {
            }

            @Override
            public void onPlayerError(ExoPlaybackException value)
            {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections)
            {

            }

            /**
             * Called when the value of {@link Player#getCurrentTimeline()} changes.
             *
             * <p>{@link Timeline} changes happen when the gross structure of the timeline
             * changes. A gross change is a change in the number of periods, windows, or in the the
             * static properties of windows (e.g., if they are live, or dynamic).
             *
             * @param timeline The latest timeline. Never null, but may be empty.
             * @param reason   The {@link TimelineChangeReason} responsible for this timeline change.
             */
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
            {

            }
        });
    }

    /**
     * Does nothing when the view has no parent. Removing it also drops the touch listener of the
     * current touch target.
     */
    private void detachPlayerView(PlayerView playerView)
    {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null)
        {
            return;
        }

        // The flag and the touch listener are only cleared when the view is actually found among
        // the parent's children.
        int index = parent.indexOfChild(playerView);
        if (index >= 0)
        {
            parent.removeViewAt(index);
            isPlayerAttached = false;
            touchTarget.setOnTouchListener(null);
        }
    }


    /**
     * Does nothing unless the view is attached. It also resets currentIndex to -1, so the next
     * updatePlayingItem call plays a row even if it is the one that was playing before.
     */
    public void hidePlayerView()
    {
        if (isPlayerAttached)
        {
            detachPlayerView(playerView);
            currentIndex = -1;
            playerView.setVisibility(View.INVISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the reference as given, so later changes to the passed list show through videoList.
     */
    public void setVideoList(ArrayList<VideoDataFeedItem> videoList)
    {
        this.videoList = videoList;
    }


    /**
     * All setup happens in initViews, so each new view also gets a new player, PlayerView and
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_tab_page_hotvideos, viewGroup, false);
        this.initViews(view);
        return view;
    }

    /**
     * Only pauses. The player is released in onDestroyView, which runs before onDestroy, so
     * exoPlayer is normally null here and pausePlayback does nothing.
     */
    @Override
    public void onDestroy()
    {
        if (this.recyclerView != null)
        {
            this.pausePlayback();
        }
        super.onDestroy();
    }

    /**
     * Releasing and nulling the player turns every playback method into a no-op until onCreateView
     * builds a new one.
     */
    @Override
    public void onDestroyView()
    {
        if (this.exoPlayer != null)
        {
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        if (this.recyclerView != null)
        {
            this.pausePlayback();
        }
        super.onPause();
    }

    /**
     * Re-selects the playing row first, then resumes only when soundState is ON. When the row is
     * unchanged, updatePlayingItem returns early, so a video paused by a single tap stays paused.
     */
    @Override
    public void onResume()
    {
        if (this.recyclerView != null)
        {
            this.updatePlayingItem(false);
            if (this.soundState == ToggleState.ON)
            {
                this.resumePlayback();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop()
    {
        if (this.recyclerView != null)
        {
            this.pausePlayback();
        }
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Setting playWhenReady to false keeps the loaded media and position, so resumePlayback
     * continues from the same point.
     */
    public void pausePlayback()
    {
        if (this.exoPlayer != null)
        {
            this.exoPlayer.setPlayWhenReady(false);
        }
    }

    public void resumePlayback()
    {
        if (this.exoPlayer != null)
        {
            this.exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * stop(true) also resets the player and drops the prepared media, so playing again needs a new
     * prepare, which updatePlayingItem performs.
     */
    public void resetPlayback()
    {
        if (this.exoPlayer != null)
        {
            this.exoPlayer.stop(true);
        }
    }

    /**
     * Picks which row should own the player, moves the PlayerView out of the previous row, takes
     * the new row's views from its view holder, and prepares that row's video. With scrolledToEnd
     * true it targets the last list item instead of measuring visibility.
     */
    public void updatePlayingItem(boolean scrolledToEnd)
    {
        int targetIndex;
        View child;
        if (!scrolledToEnd)
        {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            Objects.requireNonNull(layoutManager);
            int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int lastVisible = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Only the first visible row and the one after it compete: if positions 3 to 6 are
            // visible, lastVisible becomes 4.
            if (lastVisible - firstVisible > 1)
            {
                lastVisible = firstVisible + 1;
            }
            if (firstVisible < 0 || lastVisible < 0)
            {
                return;
            }
            int candidate = lastVisible;
            // The later row wins ties and wins whenever the first row does not score strictly
            // higher.
            if (firstVisible != lastVisible &&
                    this.computeScrollOffset(firstVisible) > this.computeScrollOffset(lastVisible))
            {
                candidate = firstVisible;
            }
            targetIndex = candidate;
        } else
        {
            // With an empty list this is -1; when no row is playing, that equals currentIndex and
            // the method returns.
            targetIndex = this.videoList.size() - 1;
        }
        if (targetIndex == this.currentIndex)
        {
            return;
        }
        // currentIndex is updated before the view lookups. If the row's child view is not found it
        // stays set, and the same position is not retried until another row is chosen; only a
        // missing view holder resets it to -1.
        this.currentIndex = targetIndex;
        if (this.playerView == null)
        {
            return;
        }

        // The view is hidden and removed from the old row before the new row is looked up, so an
        // early return below leaves no row showing the player.
        this.playerView.setVisibility(View.INVISIBLE);

        this.detachPlayerView(this.playerView);
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        int childIndex = targetIndex - ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if ((child = this.recyclerView.getChildAt(childIndex)) == null)
        {
            return;
        }
        // The adapter must store each row's VideoFeedViewHolder as the item view's tag. Without
        // it, this row is skipped and currentIndex resets so that a later call can retry.
        VideoFeedViewHolder videoFeedViewHolder = (VideoFeedViewHolder) child.getTag();
        if (videoFeedViewHolder == null)
        {
            currentIndex = -1;
            return;
        }
        // From here on, the fragment's row fields point at this row; attachPlayerView, the player
        // listener and the touch handlers all act on them.
        this.thumbnailView = videoFeedViewHolder.thumbnail;
        this.loadingBar = videoFeedViewHolder.progressBar;
        this.avatarView = videoFeedViewHolder.coverView;
        this.touchTarget = videoFeedViewHolder.touchTarget;
        this.playerContainer = videoFeedViewHolder.frameContainer;
        this.likeButton = videoFeedViewHolder.likeButton;
        this.dislikeButton = videoFeedViewHolder.dislikeButton;
        this.playerBackground = videoFeedViewHolder.backgroundLayout;
        this.likesText = videoFeedViewHolder.likeCountView;



        this.playerView.setPlayer(this.exoPlayer);
        try
        {
            // scaledHeight is item height * screen width / item width. For example,
            // 1920 * 1080 / 1080 = 1920. A zero item width throws ArithmeticException, which is
            // caught, and the previous scaledHeight is kept.
            this.videoHeight = this.videoList.get(targetIndex).getHeight();
            this.videoWidth = this.videoList.get(targetIndex).getWidth();
            this.scaledHeight = this.videoHeight * getScreenWidth() / this.videoWidth;
        } catch (Exception e)
        {
            e.getCause();
        }
        // The width wraps its content; the height is fixed to the scaled video height, so the
        // row keeps the video's aspect ratio.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, this.scaledHeight);
        this.playerContainer.setLayoutParams(layoutParams);
        // Each chosen row's touch target gets a new listener with its own gesture detector.
        // targetIndex is captured, so a double tap always updates the item that this listener was
        // created for.
        this.touchTarget.setOnTouchListener(new View.OnTouchListener()
        {
            private GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDoubleTap(MotionEvent motionEvent)
                {
                    // The button tags serve as state. A like tag of bg1 means not liked, so the
                    // tap turns it into bg2 and raises the count; any other like tag means liked,
                    // so it goes back to bg1 and the count drops. Both paths send the same vote
                    // request through likeVideo.
                    String likeTag = likeButton.getTag().toString();
                    String dislikeTag = dislikeButton.getTag().toString();
                    if (CheckInternet.isConnected((AppCompatActivity) getActivity()))
                    {
                        if (likeTag.equals("bg1"))
                        {
                            // When the dislike tag is bg4 it is cleared to bg3, and the count is
                            // decremented then incremented, so 10 stays 10; a plain like turns 10
                            // into 11.
                            if (dislikeTag.equals("bg4"))
                            {
                                // The logged-in and logged-out branches set the same tags, counts
                                // and item fields, and differ only in drawables and the row
                                // background.
                                if (isLoggedIn)
                                {
                                    dislikeButton.setImageResource(R.drawable.dislikebutton);
                                    dislikeButton.setTag("bg3");
                                    // The count is parsed from the displayed text, so text that is
                                    // not an integer throws NumberFormatException.
                                    int count = Integer.parseInt(likesText.getText().toString());
                                    --count;
                                    likeButton.setImageResource(R.drawable.likebutton2);
                                    likeVideo(videoList.get(targetIndex).getVideoId());
                                    likeButton.setTag("bg2");
                                    ++count;
                                    likesText.setText("" + count);
                                    // The item is updated as well as the views: check row and type
                                    // become "1" on a like and "0" on an unlike, and votes takes
                                    // the new count.
                                    videoList.get(targetIndex).setCheckType("1");
                                    videoList.get(targetIndex).setCheckRow("1");
                                    videoList.get(targetIndex).setVotes("" + count);
                                } else
                                {
                                    dislikeButton.setImageResource(R.drawable.dislikebutton0);
                                    dislikeButton.setTag("bg3");
                                    int count = Integer.parseInt(likesText.getText().toString());
                                    --count;
                                    likeButton.setImageResource(R.drawable.likebutton2);
                                    playerBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                    likeVideo(videoList.get(targetIndex).getVideoId());
                                    likeButton.setTag("bg2");
                                    ++count;
                                    likesText.setText("" + count);
                                    videoList.get(targetIndex).setCheckType("1");
                                    videoList.get(targetIndex).setCheckRow("1");
                                    videoList.get(targetIndex).setVotes("" + count);
                                }
                            } else if (isLoggedIn)
                            {
                                likeButton.setImageResource(R.drawable.likebutton2);
                                likeVideo(videoList.get(targetIndex).getVideoId());
                                likeButton.setTag("bg2");
                                int count = Integer.parseInt(likesText.getText().toString()) + 1;
                                likesText.setText("" + count);
                                videoList.get(targetIndex).setCheckRow("1");
                                videoList.get(targetIndex).setCheckType("1");
                                videoList.get(targetIndex).setVotes("" + count);
                            } else
                            {
                                likeButton.setImageResource(R.drawable.likebutton2);
                                playerBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                likeVideo(videoList.get(targetIndex).getVideoId());
                                likeButton.setTag("bg2");
                                int count = Integer.parseInt(likesText.getText().toString()) + 1;
                                likesText.setText("" + count);
                                videoList.get(targetIndex).setCheckRow("1");
                                videoList.get(targetIndex).setCheckType("1");
                                videoList.get(targetIndex).setVotes("" + count);
                            }
                        } else if (isLoggedIn)
                        {
                            // Unlike path: the like tag returns to bg1 and the count drops by one,
                            // for example from 11 to 10.
                            likeButton.setImageResource(R.drawable.likebutton3);
                            dislikeButton.setImageResource(R.drawable.dislikebutton);
                            likeVideo(videoList.get(targetIndex).getVideoId());
                            likeButton.setTag("bg1");
                            int count = Integer.parseInt(likesText.getText().toString()) - 1;
                            likesText.setText("" + count);
                            videoList.get(targetIndex).setCheckRow("0");
                            videoList.get(targetIndex).setCheckType("0");
                            videoList.get(targetIndex).setVotes("" + count);
                        } else
                        {
                            likeButton.setImageResource(R.drawable.likebutton0);
                            dislikeButton.setImageResource(R.drawable.dislikebutton0);
                            playerBackground.setBackgroundResource(R.drawable.background_curve);
                            likeVideo(videoList.get(targetIndex).getVideoId());
                            likeButton.setTag("bg1");
                            int count = Integer.parseInt(likesText.getText().toString()) - 1;
                            likesText.setText("" + count);
                            videoList.get(targetIndex).setCheckRow("0");
                            videoList.get(targetIndex).setCheckType("0");
                            videoList.get(targetIndex).setVotes("" + count);
                        }

                    } else
                    {
                        // Offline, neither the views nor the item change, and only the dialog is
                        // shown.
                        CustomDialogBox.showNoInternetDialog((AppCompatActivity) getActivity());
                    }

                    return super.onDoubleTap(motionEvent);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent)
                {
                    // A confirmed single tap fires only after the double-tap timeout passes
                    // without a second tap, so a double tap never also toggles playback.
                    toggleSound();
                    return super.onSingleTapConfirmed(motionEvent);
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Returning true consumes every event, so the detector receives complete gestures
                // and the target's default touch handling does not run.
                this.gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Passing true for audio focus handling lets the player request and give up audio focus
        // for media playback by itself.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build();
        this.exoPlayer.setAudioAttributes(audioAttributes, true);
        // Progressive media sources are built over a default data source factory that sends this
        // user agent string with its HTTP requests.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this.getActivity(), Util.getUserAgent(this.getActivity(), "Android ExoPlayer"));
        String url = this.videoList.get(targetIndex).getVideoUrl();
        // soundState is set to ON for every newly prepared row to match the playWhenReady call
        // below; it is set even when the URL is null.
        this.soundState = ToggleState.ON;

        // Fixed-width resizing keeps the video's full width and takes its height from the aspect
        // ratio.
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        this.exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        if (url != null)
        {
            ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(defaultDataSourceFactory);
            ProgressiveMediaSource mediaSource = factory.createMediaSource(Uri.parse(url));
            // Preparing replaces any earlier source on the shared player; the listener attaches
            // the view once the player reports ready.
            this.exoPlayer.prepare(mediaSource);
            this.exoPlayer.setPlayWhenReady(true);
        }

        markVideoViewed("" + this.videoList.get(targetIndex).getVideoId());
    }

}
