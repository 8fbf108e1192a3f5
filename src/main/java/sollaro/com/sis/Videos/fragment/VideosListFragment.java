/*
 * Shows one video of a vertical paging feed, plays it, and handles the viewer's actions on it:
 * votes, follow, comments, awards, reporting, "not interested" and sharing. When an item is given,
 * `onCreateView` starts a player build on a worker thread and binds the overlay views from the
 * `VideoDataFeedItem` on the main thread. Playback starts only later, through `setMenuVisibility`,
 * `setPlaybackActive` or `setPlaybackPlaying`. `onPause` and `onStop` pause playback, and
 * `onDestroy` releases the player. Vote state lives in the button tags and the on-screen counter
 * text, and each change is copied into the shared item so the pager sees it. Server calls go
 * through ViewModels, mostly scoped to the host activity, so the host must be a `FragmentActivity`
 * that is also an `AppCompatActivity`. Sharing first downloads the file through
 * `DownloadVideoTask`, then sends it to an app picked by a numeric action code.
 */
package sollaro.com.sis.Videos.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.SecretKey;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.VerticalViewPager;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.adapter.VideoCardAdapter;
import sollaro.com.sis.Videos.adapter.VideoFeedAdapter4;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Fragment that plays a single video of the vertical feed and handles its votes,
 * comments, awards and sharing.
 */
public class VideosListFragment extends Fragment implements Player.Listener, View.OnClickListener {
    /**
     * Set twice: once by `bindViews` and once by the main-thread step of `initPlayer`, which
     * attaches the player. `setPlaybackActive` installs the tap and double-tap listener on it, and
     * the pause paths dim its `darkView` child.
     */
    PlayerView playerView;
    /**
     * `currentUserId` is sent as the "uname" parameter of almost every request. `userName` is
     * compared with the video owner's name so that tapping your own name or avatar does not open a
     * profile.
     */
    String userMode = "u", userName, currentUserId;
    boolean isLoggedIn;
    ProgressBar loadingProgress;
    ImageView loadingCover, moreIcon;
    public ImageView profileAvatar, upvoteButton, downvoteButton;
    TextView followButton, commentCountView, likeCountView, titleView, descriptionView, timeView, subtitleView, emptyText;
    private String reportReason;
    /**
     * Only ever incremented, one per parsed row, by the three parse methods: a row whose type or
     * amount is "0" adds to `downvoteCount`, any other value adds to `upvoteCount`.
     */
    private int upvoteCount = 0, downvoteCount = 0;
    TextViewWithImages captionView;
    LinearLayout commentLayout, shareLayout, userInfoLayout;
    private LinearLayout bottomLayout;
    RelativeLayout coverLayout;
    RecyclerView recyclerView;
    Context appContext;
    /**
     * `isLoading` is cleared by every list-response handler that gets a non-null reply.
     * `menuVisible` holds the latest visibility passed to `setMenuVisibility`, which its delayed
     * runnable reads.
     */
    boolean isLoading, menuVisible;
    /**
     * Read from preferences in `onCreateView`. Every interactive handler checks it first and shows
     * the guest dialog instead of acting.
     */
    Boolean isGuest = false;
    VideoDataFeedItem videoItem;
    VideoFeedAdapter4 videoGridAdapter;
    VideoCardAdapter videoListAdapter;
    /**
     * Filled only by `parseVideoItems` and `parseVideoFeed`, which append rows and notify
     * `videoGridAdapter` or `videoListAdapter` respectively.
     */
    List<VideoDataFeedItem> videoItems;
    /**
     * Filled by `parseAwardItems`, which notifies `awardAdapter`. `onAwardListLoaded` checks
     * whether it is empty to switch between `awardRecyclerView` and `emptyText`.
     */
    List<HomeDataFeedItem> awardItems;
    RecyclerView awardRecyclerView;
    HomeDataFeedAdapter awardAdapter;
    VerticalViewPager viewPager;
    SimpleExoPlayer player;
    /**
     * Set by `showSendMcDialog` each time the award sheet opens. The send button parses this field
     * into `mcAmount`.
     */
    private EditText mcAmountInput;
    private Double mcAmount;
    int position, pageSize = 2;
    int currentPage = 1;
    View rootView;
    /**
     * Created by `shareVideo` for each download. `DownloadVideoTask` makes it determinate,
     * advances it, and dismisses it when progress reaches its max or the download fails.
     */
    private ProgressDialog progressDialog;
    /**
     * Written by `DownloadVideoTask` and read by the share paths. Both stay null until the first
     * download in this fragment instance, after which `showShareDialog` reuses that file instead
     * of downloading again.
     */
    private String downloadDirectory, downloadedFileName;

    /**
     * Used by the pager: stores the item to show, the pager (so "not interested" can move to the
     * next page) and the page index. No player or view work happens here; that waits for
     * `onCreateView`.
     */
    public VideosListFragment(VideoDataFeedItem videoItem, VerticalViewPager viewPager, int position) {
        this.videoItem = videoItem;
        this.viewPager = viewPager;
        this.position = position;
    }

    /**
     * Leaves `videoItem` null, so `onCreateView` then inflates the layout but builds no player and
     * binds nothing.
     */
    public VideosListFragment() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `rootView` is kept so that the worker-thread player setup and its main-thread step can
        // reach the inflated views later.
        rootView = inflater.inflate(R.layout.video_upward_list_activity, container, false);
        // Read on every view creation, so a change to the guest flag takes effect the next time
        // the view is rebuilt.
        isGuest = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");
        appContext = getContext();

        // `initPlayer` returns at once and builds the player in the background. `bindViews` runs
        // right after on the main thread, so the loading views exist before the player reports any
        // state.
        if (videoItem != null) {
            initPlayer();
            bindViews();
        }
        return rootView;
    }

    /**
     * Builds the player at most once per instance: the null check on `player` skips repeat calls.
     * Construction runs on a fresh single-thread executor. Attaching the player to `playerView` is
     * then posted back to the UI thread, because views may only be touched there.
     */
    private void initPlayer() {
        if (player == null && videoItem != null) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Buffers very little: min 1024 ms, max 1024 ms, 500 ms before first playback
                    // and 1024 ms after a rebuffer. Time thresholds win over size thresholds, and
                    // -1 leaves the byte target unset for the library to derive. The allocator
                    // trims on reset and hands out 16-byte segments.
                    DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                            .setAllocator(new DefaultAllocator(true, 16))
                            .setBufferDurationsMs(1024, 1024,
                                    500,
                                    1024)
                            .setTargetBufferBytes(-1)
                            .setPrioritizeTimeOverSizeThresholds(true)
                            .build();

                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(appContext);
                    // Any failure while building or preparing is swallowed. `player` may then stay
                    // null, which the main-thread step checks before calling `setPlayer`.
                    try {
                        player = new SimpleExoPlayer.Builder(appContext)
                                .setTrackSelector(trackSelector)
                                .setLoadControl(loadControl)
                                .build();
                        // The player belongs to the main thread; this setup runs on a worker, which
                        // the library only warns about when told not to throw.
                        player.setThrowsWhenUsingWrongThread(false);
                        // The data source uses the app name string as its user agent. The media
                        // source is progressive, so the URL is read as one plain file with no
                        // adaptive streaming.
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(rootView.getContext(), appContext.getString(R.string.app_name));
                        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(videoItem.getVideoUrl()));
                        // Prepared but paused: playback waits until the pager makes this page
                        // active through `setMenuVisibility` or `setPlaybackActive`.
                        player.setPlayWhenReady(false);
                        player.setMediaSource(videoSource);
                        player.prepare();
                        // Registers this fragment so `onPlayerStateChanged` can show the spinner
                        // while buffering and hide the cover once ready.
                        player.addListener(VideosListFragment.this);
                        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        // The `true` passed to `setAudioAttributes` lets the player manage audio
                        // focus for media usage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(C.USAGE_MEDIA)
                                    .setContentType(C.CONTENT_TYPE_MOVIE)
                                    .build();
                            player.setAudioAttributes(audioAttributes, true);
                        }
                    } catch (Exception ignored) {

                    }

                    // If the fragment has lost its activity while the player was being built, the
                    // player is released and no UI step is posted.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        releasePlayer();
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the fragment can detach between posting this
                            // runnable and running it.
                            if (getActivity() == null) {
                                releasePlayer();
                                return;
                            }
                            playerView = rootView.findViewById(R.id.playerView);
                            // Hides the dim overlay once the player view is found. The pause paths
                            // set its alpha to 1 and a single tap back to 0.
                            playerView.findViewById(R.id.darkView).setVisibility(View.GONE);

                            if (player != null) {
                                playerView.setPlayer(player);
                            }

                        }
                    });

                }
            });

        }
    }

    /**
     * Only two states change views. Buffering shows the spinner. Ready hides the cover image and
     * makes the spinner invisible, so it keeps its layout space. Idle and ended leave both views
     * as they were.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            loadingCover.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Binds every overlay view from `videoItem`, reads the current user's name, id and login
     * state, and installs all click listeners. It needs `rootView` inflated and `videoItem`
     * non-null, which `onCreateView` checks.
     */
    public void bindViews() {
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        isLoggedIn = MemeKernel.getInstance().isLoggedIn();
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        userInfoLayout = rootView.findViewById(R.id.userinfo_layout);
        coverLayout = rootView.findViewById(R.id.coverLayout);
        playerView = rootView.findViewById(R.id.playerView);
        loadingCover = rootView.findViewById(R.id.loadingCoverImage);
        followButton = rootView.findViewById(R.id.follow_button);
        upvoteButton = rootView.findViewById(R.id.upvote);
        captionView = rootView.findViewById(R.id.videoUsername);
        downvoteButton = rootView.findViewById(R.id.downvote);
        profileAvatar = rootView.findViewById(R.id.profile_picture);
        titleView = rootView.findViewById(R.id.video_title);
        likeCountView = rootView.findViewById(R.id.likesCount);
        descriptionView = rootView.findViewById(R.id.videoDescription);
        subtitleView = rootView.findViewById(R.id.video_subtitle);
        commentLayout = rootView.findViewById(R.id.comment_sheet);
        moreIcon = rootView.findViewById(R.id.more_icon);
        commentCountView = rootView.findViewById(R.id.comments_count);
        timeView = rootView.findViewById(R.id.video_duration);
        shareLayout = rootView.findViewById(R.id.share_layout);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        loadingProgress = rootView.findViewById(R.id.progress_bar);
        // Glide is tied to this fragment's context; the avatar is cropped to a circle.
        Glide.with(getContext()).load(videoItem.getAvatarUrl())
                .circleCrop().into(profileAvatar);
        // Names longer than 25 characters get the smaller font; for example a 30-character name
        // switches to `fontSize14`, in pixels.
        if (videoItem.getUserNameCopy().length() > 25) {
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize14));
        }
        // Badge codes "1" and "3" share one inline marker, while "4" and "5" each get their own.
        // Any other value, such as "0", shows the bare name.
        switch (videoItem.getVeri()) {
            case "1":
            case "3":
                captionView.setText(videoItem.getUserNameCopy() + " [img src=verify/]");
                break;
            case "4":
                captionView.setText(videoItem.getUserNameCopy() + " [img src=v2/]");
                break;
            case "5":
                captionView.setText(videoItem.getUserNameCopy() + " [img src=v3/]");
                break;

            default:
                captionView.setText(videoItem.getUserNameCopy());

                break;
        }
        // If unescaping the caption throws, the description keeps its layout default text.
        try {
            String unescaped = CustomStringEscapeUtils.unescape(videoItem.getCaption());
            descriptionView.setText(unescaped);
        } catch (Exception ignored) {
            ignored.getCause();
        }
        // Each counter view gets the item's string exactly as stored. The vote and comment
        // handlers later read these texts back with `Integer.parseInt`, so they must stay numeric.
        timeView.setText(videoItem.getShares());
        bindDownvoteClick(videoItem, isLoggedIn);
        bindUpvoteClick(videoItem, isLoggedIn);
        bindCommentClick(videoItem);
        // `showCommentSheet` adds one to both this text and the item's `getCountryCode` value,
        // keeping the two in step.
        commentCountView.setText(videoItem.getCountryCode());
        likeCountView.setText(videoItem.getVotes());
        bindAvatarClick(videoItem);
        bindProfileClick(videoItem);
        // Vote button tags: bg1/bg2 = upvote off/on, bg3/bg4 = downvote off/on
        if (videoItem.getCheckRow().equals("0")) {
            // `checkRow` "0" means neither vote is active. Otherwise `checkType` "0" shows a
            // downvote and "1" shows an upvote.
            upvoteButton.setImageResource(R.drawable.ic_like_white);
            upvoteButton.setTag("bg1");
            downvoteButton.setImageResource(R.drawable.ic_dislike_white);
            downvoteButton.setTag("bg3");
        } else {
            if (videoItem.getCheckType().equals("0")) {
                downvoteButton.setImageResource(R.drawable.ic_dislike_filled_yellow);
                upvoteButton.setImageResource(R.drawable.ic_like_white);
                upvoteButton.setTag("bg1");
                downvoteButton.setTag("bg4");
            } else if (videoItem.getCheckType().equals("1")) {
                upvoteButton.setImageResource(R.drawable.ic_like_filled_yellow);
                downvoteButton.setImageResource(R.drawable.ic_dislike_white);
                downvoteButton.setTag("bg3");
                upvoteButton.setTag("bg2");
            }
        }
        // Only the exact trimmed text "Follow" gets the follow style; any other text, such as
        // "Following", gets the unfollow style.
        if (videoItem.getFollowText().trim().equals("Follow")) {
            followButton.setText(videoItem.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.button_follow);
        } else {
            followButton.setText(videoItem.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.button_unfollow);
        }
        // The comment sheet, share row and award area all go through `onClick`, which switches on
        // the view id.
        commentLayout.setOnClickListener(this::onClick);
        shareLayout.setOnClickListener(this::onClick);
        bottomLayout.setOnClickListener(this::onClick);
        // Both branches make the same call: the server reply, not the current label, decides the
        // new state. The button stays disabled until `followUser` gets a non-null reply and
        // enables it again.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    if (followButton.getText().toString().equals("Follow")) {
                        followUser(videoItem.getUserId(), videoItem);
                        followButton.setEnabled(false);
                    } else {
                        followUser(videoItem.getUserId(), videoItem);
                        followButton.setEnabled(false);
                    }
                }
            }
        });

        titleView.setText(videoItem.getViews());
    }

    /**
     * The `item` argument is not read; only `likeCountView` gets the shared handler, and `onClick`
     * has no case for that id, so its tap falls through the switch.
     */
    private void bindCommentClick(VideoDataFeedItem item) {
        likeCountView.setOnClickListener(this::onClick);
    }

    /**
     * Guests get the guest dialog on every branch. Sharing also needs both storage permissions;
     * without them the request is made, and `onRequestPermissionsResult` opens the share sheet
     * once both are granted.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.comment_sheet:
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    showCommentSheet(videoItem);
                }

                break;
            case R.id.share_layout:
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    if (hasStoragePermissions()) {
                        showShareDialog();
                    } else {
                        requestStoragePermission();
                    }
                }
                break;
            case R.id.bottomLayout:
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    showSendMcDialog(videoItem);
                }
                break;
        }
    }

    /**
     * Request code 3333 is the one `onRequestPermissionsResult` checks. The array order (write,
     * then read) fixes the indexes it reads in `grantResults`.
     */
    public void requestStoragePermission() {

        requestPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                3333);

    }

    /**
     * Opens the comment sheet for this video through the activity's fragment manager, so the
     * context must be a `FragmentActivity`. Each `onResult` adds one to the shown count and to the
     * item's field; for example "7" becomes "8" in both places.
     */
    private void showCommentSheet(VideoDataFeedItem item) {
        Bundle args = new Bundle();
        args.putString("mid", String.valueOf(item.getVideoId()));
        args.putString("fromOneVideo", "0");
        VideoCommentBottomSheetFragment fragment = new VideoCommentBottomSheetFragment(new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                commentCountView.setText(String.valueOf(Integer.parseInt(commentCountView.getText().toString().trim()) + 1));
                item.setCountryCode(String.valueOf((Integer.parseInt(item.getCountryCode().trim()) + 1)));
            }
        });
        fragment.setArguments(args);
        fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * A null reply is ignored and leaves `isLoading` unchanged.
     */
    private void onVideosLoaded(JSONObject jsonObject) {

        if (jsonObject != null) {
            parseVideoFeed(jsonObject);
            isLoading = false;
        }
    }

    /**
     * Requests a page of vote entries for the given video id (a string here) and feeds the reply
     * to `parseVideoFeed`. The ViewModel and the observer both belong to the host activity, so the
     * observer outlives this fragment's view.
     */
    final void loadVideoPage(String videoId, int page, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(type));
        params.put("vid", videoId);
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(VideoViewModel.class);
        videoViewModel.fetchVoteList(params).observe(((FragmentActivity) getContext()), this::onVideosLoaded);
    }

    /**
     * A tap goes to `toggleUpvote`, the same path a double tap on the player takes. The parameters
     * are not read by the listener.
     */
    private void bindUpvoteClick(VideoDataFeedItem item, boolean isLoggedIn) {
        upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {

                    toggleUpvote();
                }
            }
        });
    }

    /**
     * Every branch sends vote type "0"; the UI changes first and the reply is ignored. Worked on a
     * count of 10: downvoting while upvoted shows 10 (the code subtracts 1, then adds 1),
     * downvoting from neutral shows 11, and undoing a downvote shows 9. The item's `checkRow`,
     * `checkType` and `votes` are updated to match.
     */
    private void bindDownvoteClick(VideoDataFeedItem item, boolean isLoggedIn) {

        downvoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {

                    String likeBtnState = upvoteButton.getTag().toString();
                    String dislikeBtnState = downvoteButton.getTag().toString();
                    // The connection check casts the context to `AppCompatActivity`. With no
                    // connection nothing changes and the no-internet sheet is shown.
                    boolean isIntConnected = CheckInternet.checkIfUserIsConnectedToInternet((AppCompatActivity) getContext());
                    if (isIntConnected) {
                        // The analytics event is logged only when moving into the downvoted state,
                        // not when undoing it.
                        if (dislikeBtnState.equals("bg3")) {

                            try {
                                JSONObject props = new JSONObject();
                                props.put("content", "Video");
                                props.put("category", "Video");
                                AttributionService.logEvent("Downvote", props);
                            } catch (Exception ignored) {

                            }

                            if (likeBtnState.equals("bg2")) {
                                downvoteButton.setImageResource(R.drawable.ic_dislike_filled_yellow);
                                int updatedCount = Integer.parseInt(likeCountView.getText().toString()) - 1;
                                sendVideoVote(item.getVideoId(), "0");
                                downvoteButton.setTag("bg4");
                                upvoteButton.setImageResource(R.drawable.ic_like_white);
                                upvoteButton.setTag("bg1");
                                likeCountView.setText(updatedCount + 1 + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(updatedCount + 1 + "");

                            } else {
                                String updatedCount = likeCountView.getText().toString();

                                sendVideoVote(item.getVideoId(), "0");
                                downvoteButton.setTag("bg4");
                                downvoteButton.setImageResource(R.drawable.ic_dislike_filled_yellow);
                                likeCountView.setText(Integer.parseInt(updatedCount) + 1 + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(Integer.parseInt(updatedCount) + 1 + "");
                            }

                        } else {
                            downvoteButton.setImageResource(R.drawable.ic_dislike_white);
                            upvoteButton.setImageResource(R.drawable.ic_like_white);
                            upvoteButton.setTag("bg1");
                            sendVideoVote(item.getVideoId(), "0");
                            downvoteButton.setTag("bg3");
                            int updatedCount = Integer.parseInt(likeCountView.getText().toString()) - 1;
                            likeCountView.setText(updatedCount + "");
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes(updatedCount + "");
                        }
                    } else {
                        CustomDialogBox.showNoInternetSheet((AppCompatActivity) getContext());
                    }
                }
            }
        });
    }

    /**
     * Drops the first character of `getUserName` before comparing it with the signed-in name, so
     * the owner of the video stays on this screen. The name must be non-empty or `substring(1)`
     * throws. Other users' profile data goes to `VideoProfileActivity` as string extras.
     */
    private void bindAvatarClick(VideoDataFeedItem item) {
        profileAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    String currentUserName = userName;
                    String videoUserName = item.getUserName().substring(1);
                    if (!currentUserName.equals(videoUserName)) {
                        Intent intent = new Intent(getContext(), VideoProfileActivity.class);
                        String userId = item.getUserId() + "";
                        String imageUrl = item.getAvatar();
                        String status = item.getDescription();
                        String userName = item.getUserName();
                        String points = item.getPoints();
                        String videos = item.getCount();
                        String coverImg = item.getCover();
                        String badge = item.getVeri();

                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", imageUrl);
                        intent.putExtra("count", videos);
                        intent.putExtra("points", points);
                        intent.putExtra("cover", coverImg);
                        intent.putExtra("description", status);
                        intent.putExtra("userName", userName);
                        intent.putExtra("verify", badge);

                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Same as the avatar path, except the comparison uses `getUserNameCopy` and the "userName"
     * extra gets an "@" prefix added to `getUserName`.
     */
    private void bindProfileClick(VideoDataFeedItem item) {
        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (isGuest) {
                    AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                } else {
                    Log.d("TAG", "onClick: f");
                    String currentUserName = userName;
                    String videoUserName = item.getUserNameCopy().substring(1);
                    if (!currentUserName.equals(videoUserName)) {
                        Intent intent = new Intent(getContext(), VideoProfileActivity.class);
                        String userId = item.getUserId();
                        String imageUrl = item.getAvatar();
                        String status = item.getDescription();
                        String userName = "@" + item.getUserName();
                        String points = item.getPoints();
                        String videos = item.getCount();
                        String coverImg = item.getCover();
                        String badge = item.getVeri();

                        intent.putExtra("userId", userId);
                        intent.putExtra("currentUserID", currentUserId);
                        intent.putExtra("dp", imageUrl);
                        intent.putExtra("count", videos);
                        intent.putExtra("points", points);
                        intent.putExtra("cover", coverImg);
                        intent.putExtra("description", status);
                        intent.putExtra("userName", userName);
                        intent.putExtra("verify", badge);

                        getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shared by the upvote button and double tap, and always sends type "1". Worked on a count of
     * 10: upvoting while downvoted shows 10, upvoting from neutral shows 11, and undoing an upvote
     * shows 9. The tags and the item's `checkRow`, `checkType` and `votes` follow each case. With
     * no connection nothing changes.
     */
    private void toggleUpvote() {
        String likeBtnState = upvoteButton.getTag().toString();
        String dislikeBtnState = downvoteButton.getTag().toString();
        boolean isIntConnected = CheckInternet.checkIfUserIsConnectedToInternet((AppCompatActivity) getContext());
        if (isIntConnected) {
            if (likeBtnState.equals("bg1")) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("content", "Video");
                    props.put("category", "Video");
                    AttributionService.logEvent("Upvote", props);
                } catch (Exception ignored) {

                }

                if (dislikeBtnState.equals("bg4")) {
                    Log.d("TAG", "onClick: call1");
                    downvoteButton.setImageResource(R.drawable.ic_dislike_white);
                    downvoteButton.setTag("bg3");
                    int updatedCount = Integer.parseInt(likeCountView.getText().toString());
                    upvoteButton.setImageResource(R.drawable.ic_like_filled_yellow);
                    sendVideoVote(videoItem.getVideoId(), "1");
                    upvoteButton.setTag("bg2");
                    likeCountView.setText(updatedCount + "");
                    videoItem.setCheckType("1");
                    videoItem.setCheckRow("1");
                    videoItem.setVotes(updatedCount + "");

                } else {

                    try {
                        JSONObject props = new JSONObject();
                        props.put("content", "Video");
                        props.put("category", "Video");
                        AttributionService.logEvent("Upvote", props);
                    } catch (Exception ignored) {

                    }
                    Log.d("TAG", "onClick: call2");
                    upvoteButton.setImageResource(R.drawable.ic_like_filled_yellow);
                    sendVideoVote(videoItem.getVideoId(), "1");
                    upvoteButton.setTag("bg2");
                    int updatedCount = Integer.parseInt(likeCountView.getText().toString()) + 1;
                    likeCountView.setText(updatedCount + "");
                    videoItem.setCheckRow("1");
                    videoItem.setCheckType("1");
                    videoItem.setVotes(updatedCount + "");

                }
            } else {
                // Undoing an upvote also paints the downvote button white. Its tag is left alone
                // because it is already "bg3" whenever the upvote is active.
                Log.d("TAG", "onClick: call3");
                upvoteButton.setImageResource(R.drawable.ic_like_white);
                downvoteButton.setImageResource(R.drawable.ic_dislike_white);
                sendVideoVote(videoItem.getVideoId(), "1");
                upvoteButton.setTag("bg1");
                int updatedCount = Integer.parseInt(likeCountView.getText().toString()) - 1;
                likeCountView.setText(updatedCount + "");
                videoItem.setCheckRow("0");
                videoItem.setCheckType("0");
                videoItem.setVotes(updatedCount + "");
            }

        } else {
            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getContext());
        }
    }

    /**
     * Sends the vote as it now stands. The observer is empty: the screen was already updated
     * before the call, and nothing is rolled back if the request fails.
     */
    private void sendVideoVote(int vid, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("type", type);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(VideoViewModel.class);
        videoViewModel.voteVideo(params).observe(((FragmentActivity) getContext()), response -> {

        });
    }

    /**
     * Opens the award sheet; its header uses the item's user name and its message text comes from
     * the "sendMCText" preference. Zero and positive amounts are sent and close the sheet.
     * Negative or non-numeric input only shows a toast and keeps the sheet open.
     */
    private void showSendMcDialog(VideoDataFeedItem item) {

        final BottomSheetDialog dialog = new BottomSheetDialog(appContext);
        View dialogLayout = LayoutInflater.from(appContext).inflate(R.layout.send_mc_dialog, null);
        dialog.setContentView(dialogLayout);

        dialog.show();
        mcAmountInput = dialogLayout.findViewById(R.id.mc_amount);
        AppCompatButton sendButton = dialogLayout.findViewById(R.id.send_button);
        TextView cancelTxt = dialogLayout.findViewById(R.id.cancelText);
        TextView sendTo = dialogLayout.findViewById(R.id.sendTo);
        TextView sendMessage = dialogLayout.findViewById(R.id.send_message);

        sendTo.setText("Send MC's to " + item.getUserName());
        sendMessage.setText(ISharedPreferenceUtil.getInstance().getString("sendMCText"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mcAmount = Double.parseDouble(mcAmountInput.getText().toString());
                    if (mcAmount >= 0) {
                        sendMcAward(item.getUserId(), item.getVideoId(), mcAmount);
                        dialog.cancel();
                    } else {
                        Toast.makeText(appContext, "Please enter a valid amount!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(appContext, "Please enter a valid amount!", Toast.LENGTH_SHORT).show();
                    ex.getCause();
                }
            }
        });
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * The amount goes out as a Double string, so 5 is sent as "5.0". Only a non-null reply logs
     * the "Award" event and shows the server's text in an alert; a null reply shows nothing.
     */
    private void sendMcAward(String userId, int videoId, double mcAmount) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", currentUserId);
        params.put("uid", userId);
        params.put("vid", String.valueOf(videoId));
        params.put("amt", mcAmount + "");
        params.put("token", MemeKernel.getInstance().getToken());

        final VideoViewModel videListViewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(VideoViewModel.class);
        videListViewModel.sendVideoMessage(params).observe(((FragmentActivity) getContext()), (String response) -> {
            Log.d("TAG", "sendMC: " + response);
            if (response != null) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("type", "Video");
                    props.put("amount", String.valueOf(mcAmount));
                    AttributionService.logEvent("Award", props);
                } catch (JSONException ignored) {

                }
                new CFAlertDialog.Builder(appContext)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                        .setTitle("Clip Share")
                        .setMessage(response)
                        .setTextGravity(Gravity.CENTER_HORIZONTAL)
                        .addButton("OKAY", -1, -1,
                                CFAlertDialog.CFAlertActionStyle.DEFAULT,
                                CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                                (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    /**
     * Requests one page of awards for a video (type "3", keyed by "mid") through the
     * activity-scoped `ChangeNumberViewModel`. Replies go to `onAwardListLoaded`.
     */
    public void loadAwards(int videoId, int page) {

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "3");
        params.put("uname", currentUserId);
        params.put("mid", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("token", MemeKernel.getInstance().getToken());

        final ChangeNumberViewModel viewModel = new ViewModelProvider(((ViewModelStoreOwner) getContext())).get(ChangeNumberViewModel.class);
        viewModel.fetchAwardList(params).observe(((FragmentActivity) getContext()), this::onAwardListLoaded);

    }

    /**
     * Compares the reply's whole serialized text with the literal empty-list form. Either way the
     * rows are parsed, but only the matching branch changes visibility: a real list shows the
     * recycler when any items exist, and a null list shows the empty text when none have built up.
     */
    private void onAwardListLoaded(JSONObject jsonObject) {
        Log.d("TAG", "getAwardList: " + jsonObject);

        if (jsonObject != null) {
            if (!jsonObject.toString().equals("{\"a\":null}")) {
                parseAwardItems(jsonObject);
                isLoading = false;
                if (!awardItems.isEmpty()) {
                    awardRecyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                parseAwardItems(jsonObject);
                isLoading = false;
                if (awardItems.isEmpty()) {
                    awardRecyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Same request as `loadVideoPage` but takes an int id, and its reply goes through
     * `parseVideoItems` into the grid adapter instead of the list adapter.
     */
    final void loadVideoPageById(int videoId, int page, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(type));
        params.put("vid", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(VideoViewModel.class);
        videoViewModel.fetchVoteList(params).observe(((FragmentActivity) getContext()), this::onMoreVideosLoaded);
    }

    private void onMoreVideosLoaded(JSONObject jsonObject) {

        if (jsonObject != null) {
            parseVideoItems(jsonObject);
            isLoading = false;
        }
    }

    /**
     * The target goes in "uname" and the current user in "by". A reply of "2" sets the label to
     * Follow and "1" to Following, in both the view and the item. Any other non-null reply is
     * shown as a toast. All three re-enable the button; a null reply leaves it disabled.
     */
    private void followUser(String userId, VideoDataFeedItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("by", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel userProfileViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(UserProfileViewModel.class);
        userProfileViewModel.followUser(params).observe((LifecycleOwner) getContext(), response -> {
            if (response != null) {
                if (response.equals("2")) {
                    followButton.setText("Follow");
                    followButton.setEnabled(true);
                    item.setFollowText("Follow");
                    followButton.setBackgroundResource(R.drawable.button_follow);
                } else if (response.equals("1")) {
                    followButton.setText("Following");
                    followButton.setEnabled(true);
                    item.setFollowText("Following");
                    followButton.setBackgroundResource(R.drawable.button_unfollow);
                } else {
                    Toast.makeText(getContext(),
                            response,
                            Toast.LENGTH_LONG).show();
                    followButton.setEnabled(true);
                }

            }
        });
    }

    /**
     * Each entry of array "a" needs nested `details.row`, `user_info.row` and `coll.row` objects.
     * The first missing key or non-numeric "by" ends the loop, but rows already added stay. The
     * adapter is notified after each added row, not once at the end.
     */
    private void parseAwardItems(JSONObject jsonObject) {
        try {
            JSONArray jarr = jsonObject.optJSONArray("a");
            if (jarr != null) {
                if (jarr.length() > 0) {

                    for (int i = 0; i < jarr.length(); i++) {
                        HomeDataFeedItem item = new HomeDataFeedItem();
                        JSONObject object = jarr.getJSONObject(i);
                        JSONObject details = object.getJSONObject("details").getJSONObject("row");
                        item.setMidId(Integer.parseInt(details.getString("by")));
                        String amount = details.getString("amt");
                        item.setType(amount);
                        if (amount.equals("0")) {
                            downvoteCount += 1;
                        } else {
                            upvoteCount += 1;
                        }
                        JSONObject selfInfo = object.getJSONObject("user_info").getJSONObject("row");
                        item.setUserName(selfInfo.getString("uname"));
                        item.setUrl(selfInfo.getString("dp"));
                        item.setItemId(selfInfo.getString("id"));
                        item.setDescription(selfInfo.getString("desc"));
                        item.setCover(selfInfo.getString("cover"));
                        item.setVerified(selfInfo.getString("veri"));
                        item.setPoints(selfInfo.getString("points"));
                        item.setLabel("null");
                        JSONObject videos = object.getJSONObject("coll");
                        String videoCount = videos.getJSONObject("row").getString("count");
                        item.setCount(videoCount);
                        awardItems.add(item);
                        awardAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Maps each entry into a `VideoDataFeedItem`; the video id is parsed from the details row's
     * "uname" field. Like the award parser, a failing row stops the loop and keeps earlier rows.
     * Results go to the grid adapter.
     */
    private void parseVideoItems(JSONObject jsonObject) {
        try {
            JSONArray jarr = jsonObject.optJSONArray("a");
            if (jarr != null) {
                if (jarr.length() > 0) {

                    for (int i = 0; i < jarr.length(); i++) {
                        VideoDataFeedItem item = new VideoDataFeedItem();
                        JSONObject object = jarr.getJSONObject(i);
                        JSONObject details = object.getJSONObject("details").getJSONObject("row");
                        item.setVideoId(Integer.parseInt(details.getString("uname")));
                        String checkType = details.getString("type");
                        item.setCheckType(checkType);
                        if (checkType.equals("0")) {
                            downvoteCount += 1;
                        } else {
                            upvoteCount += 1;
                        }
                        JSONObject selfInfo = object.getJSONObject("user_info").getJSONObject("row");
                        item.setUserName(selfInfo.getString("uname"));
                        item.setAvatarUrl(selfInfo.getString("dp"));
                        item.setUserId(selfInfo.getString("id"));
                        item.setDescription(selfInfo.getString("desc"));
                        item.setCover(selfInfo.getString("cover"));
                        item.setVeri(selfInfo.getString("veri"));
                        item.setPoints(selfInfo.getString("points"));
                        item.setStatusText("null");
                        JSONObject videos = object.getJSONObject("coll");
                        String videoCount = videos.getJSONObject("row").getString("count");
                        item.setCount(videoCount);
                        videoItems.add(item);
                        videoGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Same mapping as `parseVideoItems`, but it notifies the list adapter; it is reached through
     * `loadVideoPage`.
     */
    private void parseVideoFeed(JSONObject jsonObject) {

        try {
            JSONArray jarr = jsonObject.optJSONArray("a");
            if (jarr != null) {
                if (jarr.length() > 0) {

                    for (int i = 0; i < jarr.length(); i++) {
                        VideoDataFeedItem item = new VideoDataFeedItem();
                        JSONObject object = jarr.getJSONObject(i);
                        JSONObject details = object.getJSONObject("details").getJSONObject("row");
                        item.setVideoId(Integer.parseInt(details.getString("uname")));
                        String checkType = details.getString("type");
                        item.setCheckType(checkType);
                        if (checkType.equals("0")) {
                            downvoteCount += 1;
                        } else {
                            upvoteCount += 1;
                        }
                        JSONObject selfInfo = object.getJSONObject("user_info").getJSONObject("row");
                        item.setUserName(selfInfo.getString("uname"));
                        item.setAvatarUrl(selfInfo.getString("dp"));
                        item.setUserId(selfInfo.getString("id"));
                        item.setDescription(selfInfo.getString("desc"));
                        item.setCover(selfInfo.getString("cover"));
                        item.setVeri(selfInfo.getString("veri"));
                        item.setPoints(selfInfo.getString("points"));
                        item.setStatusText("null");
                        JSONObject videos = object.getJSONObject("coll");
                        String videoCount = videos.getJSONObject("row").getString("count");
                        item.setCount(videoCount);
                        videoItems.add(item);
                        videoListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }


    /**
     * Does nothing while `player` is still null, for example while the worker thread is still
     * building it. Activating starts playback, logs a "View" event and records a view on the
     * server each time it is called. Deactivating pauses and dims the view. Either way the touch
     * listener is installed again.
     */
    public void setPlaybackActive(boolean active) {
        if (player != null) {
            if (player != null) {
                if (active) {
                    player.setPlayWhenReady(true);
                    try {
                        JSONObject props = new JSONObject();
                        props.put("content", "Video");
                        props.put("category", "Video");
                        AttributionService.logEvent("View", props);
                    } catch (Exception ignored) {

                    }

                    recordVideoView(String.valueOf(videoItem.getVideoId()));
                } else {
                    player.setPlayWhenReady(false);
                    playerView.findViewById(R.id.darkView).setAlpha(1.0f);

                }
            }

            // The listener returns true for every event, so `PlayerView`'s own touch handling
            // never runs. Only the gesture detector below reacts to touches.
            playerView.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(appContext, new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (isGuest) {
                            AppConstant.showGuestDialog(getChildFragmentManager(), 0);
                        } else {
                            // A double tap votes exactly as the upvote button does, including
                            // undoing an upvote that is already active.
                            toggleUpvote();
                        }

                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        super.onSingleTapUp(e);
                        try {
                            // Single taps toggle between playing and paused. The dim overlay goes
                            // clear while playing and opaque while paused.
                            if (!player.getPlayWhenReady()) {
                                player.setPlayWhenReady(true);
                                playerView.findViewById(R.id.darkView).setAlpha(0.0f);

                            } else {
                                player.setPlayWhenReady(false);
                                playerView.findViewById(R.id.darkView).setAlpha(1.0f);

                            }

                        } catch (Exception ignored) {

                        }

                        return true;
                    }

                });

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

        }
    }

    /**
     * Uses the activity-scoped ViewModel, so `getActivity()` must not be null. The reply is not
     * used.
     */
    private void recordVideoView(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoId);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        videoViewModel.recordVideoView(params).observe(getActivity(), response -> {

        });
    }


    @Override
    public void onDestroy() {
        // The player is released before `super.onDestroy()`, so its listener is removed while the
        // fragment is still whole.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // `playerView` is assumed set whenever `player` exists; both are assigned during
        // `initPlayer` and `bindViews`.
        if (player != null) {
            player.setPlayWhenReady(false);
            playerView.findViewById(R.id.darkView).setAlpha(1.0f);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Can be called more than once: after the first call `player` is null and later calls do
     * nothing. `initPlayer` also calls it from the worker thread when the activity is gone.
     */
    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    /**
     * The pager calls this as pages change. The decision waits 200 ms and then uses the latest
     * `menuVisible`. For example, shown at 0 ms and hidden at 100 ms: the first runnable runs at
     * 200 ms with `menuVisible` false and pauses; the second does nothing.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null && visible) {
                    setPlaybackActive(menuVisible);
                }
            }
        }, 200);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            playerView.findViewById(R.id.darkView).setAlpha(1.0f);
        }
    }

    /**
     * A lighter form of `setPlaybackActive`: it only plays or pauses (dimming on pause). There is
     * no analytics event, no view record and no touch listener.
     */
    public void setPlaybackPlaying(boolean shouldPlaying) {
        if (player != null && shouldPlaying) {

            player.setPlayWhenReady(true);

        } else if (player != null && !shouldPlaying) {
            player.setPlayWhenReady(false);
            playerView.findViewById(R.id.darkView).setAlpha(1.0f);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made by `requestStoragePermission` is handled. Index 0 is write
        // and index 1 is read, matching that request's array order.
        if (requestCode == 3333) {

            if (grantResults.length > 0) {
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // With both granted, the share sheet opens straight away, finishing the tap that
                // asked for permission.
                if (write && read) {
                    showShareDialog();
                } else {
                    // Both SDK branches behave the same. A dialog leading to the app's settings
                    // screen appears only when the write permission is denied with no rationale to
                    // show. "Not Now" just closes it, and state DENIED shows nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                        if (getStoragePermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_STATE_ASK) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this Video");
                            builder.setPositiveButton(Html
                                            .fromHtml("<font color='#FF7F27'>Continue</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's details page in system settings,
                                            // where storage permission can be turned on by hand;
                                            // request code 1000 is passed.
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1000);
                                        }

                                    });
                            builder.setNegativeButton(
                                    Html.fromHtml("<font color='#FF7F27'>Not Now</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }

                                    });
                            builder.show();
                        }
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (getStoragePermissionState(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_STATE_ASK) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("You Need to enable Storage permission to share this Video");
                            builder.setPositiveButton(Html
                                            .fromHtml("<font color='#FF7F27'>Continue</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1000);
                                        }

                                    });
                            builder.setNegativeButton(
                                    Html.fromHtml("<font color='#FF7F27'>Not Now</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }

                                    });
                            builder.show();
                        }
                    }
                }
            }
        }

    }

    private static final int PERMISSION_STATE_ASK = 2;//denied and no rationale to show
    private static final int PERMISSION_STATE_GRANTED = 0;
    private static final int PERMISSION_STATE_DENIED = 1;//denied, rationale may be shown


    /**
     * Maps a permission to one of the three constants. A denied permission whose rationale should
     * be shown becomes `PERMISSION_STATE_DENIED`. A denied one with no rationale, for example one
     * never asked or refused for good, becomes `PERMISSION_STATE_ASK`.
     */
    private int getStoragePermissionState(Activity activity, String permission) {

        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                return PERMISSION_STATE_DENIED;

            } else {
                return PERMISSION_STATE_ASK;
            }
        } else {
            return PERMISSION_STATE_GRANTED;
        }
    }

    /**
     * Both permissions must be granted. The activity must be attached, because `getActivity()` is
     * passed straight to the permission check.
     */
    public boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the action sheet. Its callback builds the share text from the "videoShareText"
     * preference, using a default when that is empty, and adds the video link. If this fragment
     * has not yet saved the file, each share action starts a download with a numeric code that
     * `DownloadVideoTask` uses to pick the target. Otherwise the saved file is shared at once.
     */
    private void showShareDialog() {

        VideoActionFragment menuFragment = new VideoActionFragment(videoItem, new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                String shareMessage = ISharedPreferenceUtil.getInstance().getString("videoShareText");
                if (android.text.TextUtils.isEmpty(shareMessage)) {
                    shareMessage = "Check this funny video out on ClipShare 😂";
                }
                String shareUrl = " https://clipshare.example/videos/" + videoItem.getVideoId() + "/" + currentUserId + "/";
                shareMessage = shareMessage + shareUrl;
                // `downloadedFileName` is null until a download succeeds, and that check comes
                // first, so the null directory is never used to build the path.
                boolean isExistingVideo = downloadedFileName != null && new File(downloadDirectory + downloadedFileName).exists();
                if (!isExistingVideo) {
                    switch (bundle.getString("action")) {
                        case "save":
                            // Code "0" only saves the file. Codes 1 to 10 each name a share target
                            // and also report the share to the server; "share_other" (6) opens the
                            // system chooser.
                            shareVideo("0");
                            break;
                        case "share_whatsapp":
                            shareVideo("1");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_facebook":
                            shareVideo("2");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_instagram":
                            shareVideo("3");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_instagram_stories":
                            shareVideo("4");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_twitter":
                            shareVideo("5");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_other":
                            shareVideo("6");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_telegram":
                            shareVideo("7");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_discord":
                            shareVideo("8");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_slack":
                            shareVideo("9");
                            recordShare(videoItem.getVideoId());
                            break;
                        case "share_snapchat":
                            shareVideo("10");
                            recordShare(videoItem.getVideoId());
                            break;
                        // Copying the link, reporting and "not interested" need no file, so they
                        // act at once in both branches.
                        case "copy_link":
                            try {
                                ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Copied Text", "https://clipshare.example/videos/" + videoItem.getVideoId() + "/" + currentUserId + "/");
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(appContext, appContext.getString(R.string.post_copied_clipboard), Toast.LENGTH_SHORT).show();
                            } catch (Exception exc) {

                            }
                            break;
                        case "report":
                            showReportDialog(videoItem);
                            break;
                        case "not_interested":
                            loadSigningKey();
                            break;
                    }
                } else {
                    final File file = new File(downloadDirectory + downloadedFileName);
                    // The `FileProvider` authority is this package name plus ".inputcontent" and
                    // must match a provider declared in the manifest. The read-grant flag lets the
                    // receiving app open the content URI.
                    Uri videoUri = FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".inputcontent", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TEXT, StringEscapeUtils.unescapeJava(shareMessage));
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    switch (bundle.getString("action")) {
                        case "save":
                            // On this path the file already exists, so "save" only reports that,
                            // and shares here are not reported to the server.
                            Toast.makeText(getContext(), "File already saved", Toast.LENGTH_SHORT).show();
                            break;
                        case "share_whatsapp":
                            intent.setPackage("com.whatsapp");
                            startActivity(intent);
                            break;
                        case "share_facebook":
                            intent.setPackage("com.facebook.katana");
                            startActivity(intent);
                            break;
                        case "share_instagram":
                            intent.setPackage("com.instagram.android");
                            startActivity(intent);
                            break;
                        case "share_instagram_stories":
                            // The stories intent starts only if some installed activity resolves
                            // it. It starts from the activity with request code 1, and nothing
                            // happens when nothing resolves.
                            Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                            storyIntent.setType("video/mp4");
                            storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            storyIntent.setPackage("com.instagram.android");
                            storyIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                            storyIntent.setDataAndType(videoUri, "video/mp4");
                            Activity activity = getActivity();
                            if (activity.getPackageManager().resolveActivity(storyIntent, 0) != null) {
                                activity.startActivityForResult(storyIntent, 1);
                            }
                            break;
                        case "share_twitter":
                            intent.setPackage("com.twitter.android");
                            startActivity(intent);
                            break;
                        case "share_other":
                            getContext().startActivity(Intent.createChooser(intent, "Share Video"));
                            break;
                        case "share_telegram":
                            intent.setPackage("org.telegram.messenger");
                            startActivity(intent);
                            break;
                        case "share_discord":
                            intent.setPackage("com.discord");
                            startActivity(intent);
                            break;
                        case "share_slack":
                            intent.setPackage("com.Slack");
                            startActivity(intent);
                            break;
                        case "share_snapchat":
                            intent.setPackage("com.snapchat.android");
                            startActivity(intent);
                            break;
                        case "copy_link":
                            try {
                                ClipboardManager clipboard = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Copied Text", "https://clipshare.example/videos/" + videoItem.getVideoId() + "/" + currentUserId + "/");
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(appContext, appContext.getString(R.string.post_copied_clipboard), Toast.LENGTH_SHORT).show();
                            } catch (Exception exc) {

                            }
                            break;
                        case "report":
                            showReportDialog(videoItem);
                            break;
                        case "not_interested":
                            loadSigningKey();
                            break;
                    }
                }
            }
        });
        menuFragment.show(getChildFragmentManager(), "");
    }

    /**
     * Shows the report sheet. A preset reason is sent as its fixed label. "Others" needs the typed
     * reason to be longer than 3 characters, counted before trimming: "abcd" is sent and "abc"
     * only shows a toast. The sheet closes only after a send with a connection.
     */
    private void showReportDialog(final VideoDataFeedItem item) {
        final BottomSheetDialog reportBottomSheetDialog = new BottomSheetDialog(getContext());
        View reportBottomSheetView = LayoutInflater.from(getContext()).inflate(R.layout.report_bottomsheet, null);
        reportBottomSheetDialog.setContentView(reportBottomSheetView);
        reportBottomSheetDialog.show();
        RadioGroup reasonButtons = reportBottomSheetView.findViewById(R.id.reason_buttons);
        final Button report = reportBottomSheetView.findViewById(R.id.report_button);
        final EditText reason = reportBottomSheetView.findViewById(R.id.reason_field);
        reasonButtons.clearCheck();
        reasonButtons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                switch (position) {
                    case R.id.radio_offensive:
                        reportReason = "Over the line offensive";
                        reason.setVisibility(View.GONE);
                        break;
                    case R.id.radio_hatespeech:
                        reportReason = "Spreading hatespeech";
                        reason.setVisibility(View.GONE);
                        break;
                    case R.id.radio_copied:
                        reportReason = "Copied/NOC";
                        reason.setVisibility(View.GONE);
                        break;
                    case R.id.radio_inapporpriate:
                        reportReason = "Inappropriate for the feed";
                        reason.setVisibility(View.GONE);
                        break;
                    case R.id.radio_fake:
                        reportReason = "Fake News";
                        reason.setVisibility(View.GONE);
                        break;
                    case R.id.radio_other:
                        reportReason = "Others";
                        reason.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });
        reason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The mask strips the pointer-index bits from the action, so a lifted finger
                // always hands scrolling back to the parent. Returning false lets the text field
                // still handle the touch.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportReason == null) {
                    Toast.makeText(getContext(), "Please select a reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!reportReason.equals("Others")) {
                    boolean isIntConnected = CheckInternet.checkIfUserIsConnectedToInternet((AppCompatActivity) getContext());
                    if (isIntConnected) {
                        reportVideo(item.getVideoId(), reportReason);
                        reportBottomSheetDialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetSheet((AppCompatActivity) getContext());
                    }
                } else {
                    if (reason.length() > 3) {
                        boolean isIntConnected = CheckInternet.checkIfUserIsConnectedToInternet((AppCompatActivity) getContext());
                        if (isIntConnected) {
                            reportVideo(item.getVideoId(), reason.getText().toString().trim());
                            reportBottomSheetDialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetSheet((AppCompatActivity) getContext());

                        }
                    } else {
                        Toast.makeText(getContext(), "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the report, and the server's reply text is shown through `showResultDialog`.
     */
    private void reportVideo(int vid, String desc) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("desc", desc);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(VideoViewModel.class);
        videoViewModel.reportVideo(params).observe((FragmentActivity) getContext(), response -> showResultDialog(response));
    }

    /**
     * A null reply shows nothing; otherwise the text appears in a bottom-sheet alert with one
     * dismiss button.
     */
    private void showResultDialog(String result) {
        if (result != null) {
            new CFAlertDialog.Builder(getContext()).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Clip Share").setMessage(result).addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss()).show();
        }
    }

    /**
     * First step of "not interested": it asks the server for a signing secret, then
     * `buildNotInterestedToken` signs a token, `submitNotInterested` uploads it, and
     * `onNotInterestedResult` acts on the reply.
     */
    private void loadSigningKey() {
        VideoViewModel videoViewModel = new ViewModelProvider(getActivity()).get(VideoViewModel.class);
        videoViewModel.postNoInterest((AppCompatActivity) getActivity()).observe(getActivity(), secret -> {
            buildNotInterestedToken(secret);
        });
    }

    /**
     * Signs the user and video ids as HS256 claims with an HMAC key made from the secret's UTF-8
     * bytes. `Keys.hmacShaKeyFor` throws for keys shorter than 256 bits, so the secret must be at
     * least 32 bytes. A null secret stops the chain.
     */
    private void buildNotInterestedToken(String secret) {
        if (secret != null) {
            Map<String, Object> claims = new HashMap<>();
            claims.put("uid", currentUserId);
            claims.put("vid", String.valueOf(videoItem.getVideoId()));
            final SecretKey key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
            final String token = Jwts.builder().setClaims(claims).signWith(SignatureAlgorithm.HS256, key).compact();
            submitNotInterested(token);
        }
    }

    /**
     * Unlike most calls here, this ViewModel and observer are scoped to the fragment, so the reply
     * is dropped if the fragment is destroyed first.
     */
    private void submitNotInterested(String token) {
        VideoViewModel videoViewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        videoViewModel.uploadNoInterest(token).observe(this, response -> onNotInterestedResult(response));
    }

    /**
     * A true "status" thanks the user and moves the pager one page forward. A false status does
     * nothing, and a missing key is caught and only printed.
     */
    private void onNotInterestedResult(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    Toast.makeText(getContext(), StringEscapeUtils.unescapeJava("Noted, we'll show fewer videos like this from now on  👉👈"), Toast.LENGTH_SHORT).show();
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog starts indeterminate and `DownloadVideoTask.onPreExecute` switches it to a 0-100
     * bar. The file name is the URL's last path segment: ".../v/abc.mp4" gives "abc.mp4".
     */
    private void shareVideo(String action) {
        progressDialog = new ProgressDialog(new ContextThemeWrapper(getContext(), R.style.AppTheme_Dark_Dialog));
        progressDialog.setMessage("Hold up homie, just a few seconds..");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        final String videoURLText = videoItem.getVideoUrl();
        final String videoFileXText = videoURLText.substring(videoURLText.lastIndexOf("/") + 1).trim();
        downloadVideoFile(action, videoFileXText);
    }

    /**
     * Passes the action code and file name to `addWatermark`; the reply picks which URL
     * `DownloadVideoTask` fetches.
     */
    private void downloadVideoFile(final String action, String url) {
        VideoViewModel videoViewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        videoViewModel.addWatermark(action, url).observe(this, response -> handleDownloadResult(action, url, response));
    }

    /**
     * A "Done" status downloads the unescaped URL from the reply. Any other status, or a null
     * reply, downloads the "vidlink" preference followed by the file name. A reply without
     * "status" or "url" is caught, and no download starts.
     */
    private void handleDownloadResult(final String action, String url, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (jsonObject.getString("status").equals("Done")) {
                    new DownloadVideoTask().execute(StringEscapeUtils.unescapeJava(jsonObject.getString("url")), action);
                } else {
                    new DownloadVideoTask().execute(ISharedPreferenceUtil.getInstance().getString("vidlink") + url, action);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            new DownloadVideoTask().execute(ISharedPreferenceUtil.getInstance().getString("vidlink") + url, action);
        }
    }


    /**
     * Takes two parameters: the URL and the action code as a string. Each progress update carries
     * the percent and that code, so the share target can be chosen on the main thread once the
     * file is complete.
     */
    class DownloadVideoTask extends AsyncTask<String, Integer, Long> {
        @Override
        protected Long doInBackground(String... aurl) {
            int fileLength = 0;
            int action = Integer.parseInt(aurl[1]);
            try {
                URL url = new URL(aurl[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // A random name per download, made from the hex bits of `Math.random()`, so
                // repeated saves do not overwrite each other.
                downloadedFileName = "ClipShare-VID-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                // `getContentLength` returns -1 when the size is unknown; then no partial progress
                // is published and the bar jumps straight to 100 at the end.
                fileLength = conection.getContentLength();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ClipShare/";
                } else {
                    downloadDirectory = Environment.getExternalStorageDirectory() + "/ClipShare/";
                }
                File directory = new File(downloadDirectory);
                if (!directory.exists()) {
                    // `mkdir` creates only the last folder, so the parent storage directory must
                    // already exist.
                    directory.mkdir();
                }
                // The URL is opened a second time for the body; the first connection was used only
                // to read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(downloadDirectory + downloadedFileName);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        // Capped at 99 so the dialog only reaches its max of 100 after the file is
                        // closed. For a 2048-byte file, 1024 bytes read gives 50, and the last
                        // chunk gives 100, which the cap turns into 99.
                        publishProgress((int) Math.min(99, (total * 100) / fileLength), action);
                    }

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // This final 100 makes `onProgressUpdate` dismiss the dialog and hand the file to
                // the chosen target.
                publishProgress(100, action);
            } catch (Exception e) {
                e.getCause();
                // -1 marks failure for `onPostExecute`. Success returns null, and completion is
                // handled by the final progress update instead.
                return -1L;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Only the failure result dismisses the dialog and shows a toast; a null success
            // result does nothing here.
            if (result != null && result < 0) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread. Each update sets the bar, and only the one that reaches the
            // max (100 by `onPreExecute`) dismisses the dialog and shares. The share text is built
            // the same way as in `showShareDialog`.
            progressDialog.setProgress(progress[0]);
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                progressDialog.dismiss();
                try {
                    String shareMessage = ISharedPreferenceUtil.getInstance().getString("videoShareText");
                    if (android.text.TextUtils.isEmpty(shareMessage)) {
                        shareMessage = "Check this funny video out on ClipShare 😂";
                    }
                    String shareUrl = " https://clipshare.example/videos/" + videoItem.getVideoId() + "/" + currentUserId + "/";
                    shareMessage = shareMessage + shareUrl;
                    final File file = new File(downloadDirectory + downloadedFileName);
                    Uri videoUri = FileProvider.getUriForFile(getContext(), getActivity().getApplicationContext().getPackageName() + ".inputcontent", file);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TEXT, StringEscapeUtils.unescapeJava(shareMessage));
                    intent.putExtra(Intent.EXTRA_STREAM, videoUri);

                    // Codes match those `showShareDialog` passes in. Code 6 opens the system
                    // chooser and code 4 uses the stories intent. Code 0, or any other value, only
                    // shows the saved path.
                    if (progress[1] == 1) {
                        intent.setPackage("com.whatsapp");
                        startActivity(intent);
                    } else if (progress[1] == 2) {
                        intent.setPackage("com.facebook.katana");
                        startActivity(intent);
                    } else if (progress[1] == 3) {
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } else if (progress[1] == 5) {
                        intent.setPackage("com.twitter.android");
                        startActivity(intent);
                    } else if (progress[1] == 10) {
                        intent.setPackage("com.snapchat.android");
                        startActivity(intent);
                    } else if (progress[1] == 7) {
                        intent.setPackage("org.telegram.messenger");
                        startActivity(intent);
                    } else if (progress[1] == 8) {
                        intent.setPackage("com.discord");
                        startActivity(intent);
                    } else if (progress[1] == 9) {
                        intent.setPackage("com.Slack");
                        startActivity(intent);
                    } else if (progress[1] == 6) {
                        getContext().startActivity(Intent.createChooser(intent, "Share Video"));
                    } else if (progress[1] == 4) {
                        Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storyIntent.setType("video/mp4");
                        storyIntent.setPackage("com.instagram.android");
                        storyIntent.setDataAndType(videoUri, "video/mp4");
                        storyIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                        storyIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Activity activity = getActivity();
                        if (activity.getPackageManager().resolveActivity(storyIntent, 0) != null) {
                            activity.startActivityForResult(storyIntent, 1);
                        }
                    } else {
                        Toast.makeText(getContext(), "File saved at " + downloadDirectory + downloadedFileName, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every code, including plain saves, so the new file shows up in
                    // media apps.
                    scanSavedVideo(downloadDirectory + downloadedFileName);
                } catch (Exception ex) {
                    ex.getCause();
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Switching to a determinate 0-100 bar before any update means the final 100 equals the
         * max, which starts the share.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
        }
    }

    /**
     * A null MIME type lets the scanner infer the type from the ".mp4" extension; the completion
     * callback does nothing.
     */
    private void scanSavedVideo(String path) {
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Reports a share to the server. It is called only on the path that downloads first; reusing a
     * saved file skips it. The reply is ignored.
     */
    private void recordShare(int videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(VideoViewModel.class);
        videoViewModel.shareVideo(params).observe((FragmentActivity) getContext(), response -> {

        });
    }
}
