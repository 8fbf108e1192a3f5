/*
 * Binds one feed video into a recycled card and wires its controls to server requests.
 * bindVideoItem fills the views from a VideoDataFeedItem, sets the like and dislike buttons from
 * the item's stored vote state, then attaches listeners that capture that item. Vote, follow,
 * share, report and paging requests go through view models taken from the hosting activity, and
 * their LiveData replies are observed on that activity's lifecycle. Sharing runs as a chain: an
 * AsyncTask downloads the file, an FFmpeg job stamps a watermark onto it, and the result goes to a
 * share chooser and the media scanner.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;
import com.mobile.ffmpeg.util.FFmpegCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Holds the card's views, found once in the constructor, and per-holder state that must outlive a
 * click and the asynchronous work it starts. The item view's context is cast to AppCompatActivity,
 * FragmentActivity, ViewModelStoreOwner, LifecycleOwner and Activity throughout. So the view must
 * be inflated with a FragmentActivity-based activity context, such as an AppCompatActivity.
 */
public class VideoFeedViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read once in the constructor, so a holder keeps the mode it was created with. Every vote
     * branch picks its icons, and in day mode the card colour, from this flag.
     */
    private boolean nightMode;
    String mediaUrl;
    AppCompatButton primaryButton;
    AppCompatButton secondaryButton;
    int pageNumber = 1;
    String uploaderTag = "u";
    int defaultCount = 2;
    /**
     * saveDirectory, tempFileName, convertedFileName, watermarkPath and outputPath carry one share
     * across its stages. The download sets the directory and temporary name, and the progress
     * handler sets the watermark and output paths. The FFmpeg callbacks then read them to share
     * and clean up, so these stages rely on running in that order for one share.
     */
    private String saveDirectory;
    private String tempFileName;
    private String convertedFileName;
    private String watermarkPath;
    private String outputPath;
    /**
     * Set on every bind and read when encoding finishes to build the share text, so it holds
     * whichever item was bound most recently at that moment.
     */
    private String videoId;
    /**
     * Current user's id and name from shared preferences. userId is sent as uname in requests and
     * as currentUserID to the profile screen; userName decides whether avatar and title taps open
     * a profile.
     */
    private String userId;
    private String userName;
    /**
     * Incremented once per parsed entry by both parsers: a details type of "0" counts toward
     * typeZeroCount, and any other value counts toward typeOneCount.
     */
    private int typeOneCount = 0;
    private int typeZeroCount = 0;
    FeedCardAdapter homeAdapter;
    FeedPostAdapter videoAdapter;
    RecyclerView recyclerView;
    boolean loading;
    private String animationSetting;
    View rootView;
    public FrameLayout frameContainer ;
    public View touchArea;
    public ProgressBar progressBar ;
    public ImageView thumbnail ;
    private TextViewWithImages titleView;
    private TextView captionView, likesView, commentsView;
    private ImageButton shareButton, commentButton,downloadButton;
    private TextView tagsView;
    public ImageButton likeButton, dislikeButton;
    public TextView likeCountView;
    private TextView viewCountView;
    private ImageView avatarView;
    public ImageView bannerView;
    private TextView followButton;
    private ConstraintLayout videoContainer;
    public RelativeLayout cardLayout;
    List<HomeDataFeedItem> items;

    // Inject the layout views

    public VideoFeedViewHolder(@NonNull View itemView) {
        super(itemView);
        // Kept as the item view; every later lookup of context, for dialogs, view models, intents
        // and casts to the hosting activity, goes through it.
        this.rootView = itemView;

        // Initialize video views
        frameContainer = rootView.findViewById(R.id.frameContainer);
        progressBar  = rootView.findViewById(R.id.progressBar);
        thumbnail  = rootView.findViewById(R.id.videoThumbnail);
        titleView = rootView.findViewById(R.id.title);
        captionView = rootView.findViewById(R.id.caption);
        likesView = rootView.findViewById(R.id.likes);
         commentsView = rootView.findViewById(R.id.comments);
        shareButton = rootView.findViewById(R.id.share);
         tagsView = rootView.findViewById(R.id.tags);
        commentButton = rootView.findViewById(R.id.comment);
        downloadButton = rootView.findViewById(R.id.down);
        cardLayout = rootView.findViewById(R.id.cardLayout);
        likeButton = rootView.findViewById(R.id.like);
        likeCountView = rootView.findViewById(R.id.likeCount);
        viewCountView = rootView.findViewById(R.id.viewCount);
        dislikeButton = rootView.findViewById(R.id.dislike);
        followButton=rootView.findViewById(R.id.followButton);
        avatarView =rootView.findViewById(R.id.avatar);
        bannerView =rootView.findViewById(R.id.banner_view);
        // User identity, night mode and the animation setting are read here once, so a holder
        // created before those settings change keeps the old values for its lifetime.
        userId= ISharedPreferenceUtil.getInstance().getString("userID");
        userName=ISharedPreferenceUtil.getInstance().getString("userName");
        nightMode=MemeKernel.getInstance().isNightMode();
        animationSetting=ISharedPreferenceUtil.getInstance().getString("animation");
        videoContainer=rootView.findViewById(R.id.videoContainer);
        touchArea = rootView.findViewById(R.id.touchArea);
    }

    /**
     * Uses the system Resources rather than the activity's, so the width comes from the device
     * display metrics; bindVideoItem scales the video container to it.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Requests one page for a video given as a string id and passes the JSON reply to
     * parseVideoFeed through handleVideoResponse. The view model comes from the hosting activity's
     * store, so all holders in that activity share one VideoViewModel. The reply is observed with
     * the activity as lifecycle owner. Parameter a is always "1", and up carries uploaderTag as a
     * decimal string, e.g. 0 becomes "0".
     */
    final void requestVideoPage(String videoId, int pageNumber,int uploaderTag) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(uploaderTag));
        params.put("vid", videoId);
        params.put("page", String.valueOf(pageNumber));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.fetchVoteList(params)
                .observe(((FragmentActivity) rootView.getContext()), (JSONObject jsonObject) -> {
                    handleVideoResponse(jsonObject);
                });
    }
    /**
     * Same request as requestVideoPage, but the id is numeric and converted with String.valueOf.
     * The reply goes to parseHomeFeed through handleVideoResponseById, so the two differ only in
     * which parser and adapter receive the rows.
     */
    final void requestVideoPageById(int videoId, int pageNumber,int uploaderTag) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(uploaderTag));
        params.put("vid", String.valueOf(videoId));
        params.put("page", String.valueOf(pageNumber));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.fetchVoteList(params)
                .observe(((FragmentActivity) rootView.getContext()), (JSONObject jsonObject) -> {
                    handleVideoResponseById(jsonObject);
                });
    }

    private void setupCommentButton(VideoDataFeedItem videoDataFeedItem) {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the comments bottom sheet for this video
                Bundle args = new Bundle();
                // The bottom sheet gets the video id under mid as a string and fromOneVideo as
                // "0". It is shown on the hosting activity's fragment manager, which needs the
                // context to be a FragmentActivity.
                args.putString("mid", String.valueOf(videoDataFeedItem.getVideoId()));
                args.putString("fromOneVideo","0");
                VideoCommentBottomSheetFragment videoCommentFragment = new VideoCommentBottomSheetFragment();
                videoCommentFragment.setArguments(args);
                videoCommentFragment.show(((FragmentActivity) rootView.getContext()).getSupportFragmentManager(), videoCommentFragment.getTag());
            }
        });
    }

    /**
     * Toggles the dislike for the bound item, using the two button tags as its state. With dislike
     * off (bg3), it turns dislike on (bg4) and forces like off (bg1); with dislike on, it turns
     * dislike off. Each branch calls sendVideoUnlike with type "0", updates the shown count and
     * writes checkRow, checkType and votes back to the item, so a rebind restores the same state.
     * Night mode only swaps icons; day mode also tints the card.
     */
    private void setupDislikeButton(VideoDataFeedItem videoDataFeedItem) {
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags are read before anything changes, so the branch matches the state at
                // the moment of the tap. toString() needs both tags set, which bindVideoItem does
                // whenever it recognises the item's vote state.
                String leftButtonTag = likeButton.getTag().toString();
                String rightButtonTag = dislikeButton.getTag().toString();

                // Offline taps change nothing on screen and only show the no-connection sheet.
                if (CheckInternet.isConnected((AppCompatActivity) rootView.getContext())) {
                    if (rightButtonTag.equals("bg3")) {
                        // Previously liked: the like is cleared in the same tap, and the item ends
                        // with checkRow "1" and checkType "0", the disliked state that
                        // bindVideoItem recognises.
                        if (leftButtonTag.equals("bg2")) {
                            if(nightMode){
                                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                --counter;
                                sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.ic_like);
                                likeButton.setTag("bg1");
                                counter++;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("0");
                                videoDataFeedItem.setVotes("" + counter);
                            } else{
                                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                                cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                --counter;
                                sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.ic_like_active);
                                likeButton.setTag("bg1");
                                counter++;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("0");
                                videoDataFeedItem.setVotes("" + counter);
                            }

                        } else {
                            // Neutral to disliked: the shown count rises by one, e.g. "12" becomes
                            // "13", and that same string is stored as the item's votes.
                            if(nightMode){
                                String voteCountText = likeCountView.getText().toString();
                                sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                                int counter = Integer.parseInt(voteCountText);
                                ++counter;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("0");
                                videoDataFeedItem.setVotes("" + counter);
                            } else{
                                String voteCountText = likeCountView.getText().toString();
                                sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                                cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int counter = Integer.parseInt(voteCountText);
                                ++counter;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("0");
                                videoDataFeedItem.setVotes("" + counter);
                            }

                        }
                    } else {
                        // Already disliked: the dislike is removed, the count drops by one, e.g.
                        // "13" to "12", and checkRow "0" returns the item to the neutral state.
                        if(nightMode){
                            dislikeButton.setImageResource(R.drawable.ic_dislike_active);
                            likeButton.setImageResource(R.drawable.ic_like);
                            likeButton.setTag("bg1");
                            sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            int counter = Integer.parseInt(likeCountView.getText().toString());
                            counter--;
                            likeCountView.setText("" + counter);
                            videoDataFeedItem.setCheckRow("0");
                            videoDataFeedItem.setCheckType("0");
                            videoDataFeedItem.setVotes("" + counter);
                        }else{
                            dislikeButton.setImageResource(R.drawable.ic_dislike);
                            likeButton.setImageResource(R.drawable.ic_like_active);
                            cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            likeButton.setTag("bg1");
                            sendVideoUnlike(videoDataFeedItem.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            int counter = Integer.parseInt(likeCountView.getText().toString());
                            counter--;
                            likeCountView.setText("" + counter);
                            videoDataFeedItem.setCheckRow("0");
                            videoDataFeedItem.setCheckType("0");
                            videoDataFeedItem.setVotes("" + counter);
                        }

                    }
                } else {
                    // Shown on the hosting AppCompatActivity; no request is sent and neither the
                    // buttons nor the item change.
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) rootView.getContext());
                }

            }
        });
    }

    // button tags: bg1 = like off, bg2 = liked, bg3 = dislike off, bg4 = disliked
    private void setupLikeButton(VideoDataFeedItem videoDataFeedItem) {
        // Mirror of the dislike handler for the like button. From bg1 it turns like on (bg2) and
        // clears any dislike; from bg2 it clears the like. Every branch calls sendVideoLike with
        // type "1" and updates the item's checkRow, checkType and votes to match the buttons, with
        // checkType "1" meaning liked.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String leftButtonTag = likeButton.getTag().toString();
                String rightButtonTag = dislikeButton.getTag().toString();
                if (CheckInternet.isConnected((AppCompatActivity) rootView.getContext())) {
                    if (leftButtonTag.equals("bg1")) {
                        //now check the dislike button tag
                        if (rightButtonTag.equals("bg4")) {
                            //so if this if condition satisfies that means the user had a disliked state
                            //now to remove the disliked state
                            if(nightMode){
                                dislikeButton.setImageResource(R.drawable.ic_dislike_active);
                                dislikeButton.setTag("bg3");
                                // set to like, keep the dislike button as dislike button and change the state of likeButton
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                likeButton.setImageResource(R.drawable.ic_like_selected);
                                sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckType("1");
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setVotes("" + counter);
                            } else{
                                dislikeButton.setImageResource(R.drawable.ic_dislike);
                                dislikeButton.setTag("bg3");
                                // set to like, keep the dislike button as dislike button and change the state of likeButton
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                likeButton.setImageResource(R.drawable.ic_like_selected);
                                cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckType("1");
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setVotes("" + counter);
                            }

                        } else {
                            // Neutral to liked: the count goes up by one, e.g. "7" becomes "8",
                            // and is stored as the item's votes.
                            if(nightMode){
                                likeButton.setImageResource(R.drawable.ic_like_selected);
                                sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                counter++;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("1");
                                videoDataFeedItem.setVotes("" + counter);
                            } else{
                                likeButton.setImageResource(R.drawable.ic_like_selected);
                                cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                int counter = Integer.parseInt(likeCountView.getText().toString());
                                counter++;
                                likeCountView.setText("" + counter);
                                videoDataFeedItem.setCheckRow("1");
                                videoDataFeedItem.setCheckType("1");
                                videoDataFeedItem.setVotes("" + counter);
                            }


                        }
                    } else {
                        //remove the like
                        if(nightMode){
                            // Liked to neutral: both icons reset, the count goes down by one and
                            // checkRow "0" marks no vote. The request carries type "1" here as
                            // well, the same as when adding the like.
                            likeButton.setImageResource(R.drawable.ic_like);
                            dislikeButton.setImageResource(R.drawable.ic_dislike_active);
                            sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                            likeButton.setTag("bg1");
                            int counter = Integer.parseInt(likeCountView.getText().toString());
                            counter--;
                            likeCountView.setText("" + counter);
                            videoDataFeedItem.setCheckRow("0");
                            videoDataFeedItem.setCheckType("0");
                            videoDataFeedItem.setVotes("" + counter);
                        } else{
                            likeButton.setImageResource(R.drawable.ic_like_active);
                            dislikeButton.setImageResource(R.drawable.ic_dislike);
                            cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVideoLike(videoDataFeedItem.getVideoId(), "1");
                            likeButton.setTag("bg1");
                            int counter = Integer.parseInt(likeCountView.getText().toString());
                            counter--;
                            likeCountView.setText("" + counter);
                            videoDataFeedItem.setCheckRow("0");
                            videoDataFeedItem.setCheckType("0");
                            videoDataFeedItem.setVotes("" + counter);
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(((AppCompatActivity) rootView.getContext()));

                }
            }
        });
    }


    private void setupDownloadButton(VideoDataFeedItem videoDataFeedItem) {
        // A new listener is built on each bind, so it holds the item currently shown in this card.
        downloadButton.setOnClickListener(new DownloadClickListener(this,videoDataFeedItem));
    }

    private void setupShareButton(final VideoDataFeedItem videoDataFeedItem) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // download, watermark and share the video

                if (hasStoragePermission()) {
                    // Sharing only proceeds once storage access is granted. Without it, the
                    // permission is requested and the tap ends, so the user must tap share again
                    // after granting.
                    String mediaUrl = videoDataFeedItem.getVideoUrl();
                    // Start the video download task
                    new VideoDownloadTask().execute(mediaUrl);
                    // The share is recorded right after the download starts, without waiting for
                    // the download or encoding to finish, so it is counted even if either fails.
                    recordVideoShare(videoDataFeedItem.getVideoId());
                } else {
                    // Request the storage permission
                    requestStoragePermission();
                }

            }
        });
    }

    private void setupAvatarClick(VideoDataFeedItem videoDataFeedItem) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the current user's name with the poster's name copy minus its first
                // character. Only a different poster opens the profile, so tapping one's own
                // avatar does nothing.
                if (!userName.equals(videoDataFeedItem.getUserNameCopy().substring(1))) {
                    // open the poster's profile page
                    Intent intent = new Intent(rootView.getContext(), FeedProfileActivity.class);
                    // The profile screen receives the poster's id, avatar, description, name,
                    // points, count, cover and verification value as string extras, plus the
                    // current user's id as currentUserID.
                    String op = "" + videoDataFeedItem.getUserId();
                    String dpurl = videoDataFeedItem.getAvatar();
                    String desc = videoDataFeedItem.getDescription();
                    String uname = videoDataFeedItem.getUserName();
                    String points = videoDataFeedItem.getPoints();
                    String bookmarkCount =videoDataFeedItem.getCount();
                    String coverPhotoUrl = videoDataFeedItem.getCover();
                    String verify = videoDataFeedItem.getVeri();
                    intent.putExtra("userId", op);
                    intent.putExtra("currentUserID", userId);
                    intent.putExtra("dp", dpurl);
                    intent.putExtra("count",bookmarkCount);
                    intent.putExtra("points",points);
                    intent.putExtra("cover", coverPhotoUrl);
                    intent.putExtra("description", desc);
                    intent.putExtra("userName", uname);
                    intent.putExtra("verify", verify);
                    rootView.getContext().startActivity(intent);

                }
            }
        });
    }

    /**
     * A null reply is ignored and leaves loading unchanged; a non-null reply clears loading only
     * after its rows are parsed.
     */
    private void handleVideoResponse(JSONObject response) {
        if (response != null) {
            parseVideoFeed(response);
            loading = false;
        }

    }

    private void handleVideoResponseById(JSONObject response) {
        if (response != null) {
            parseHomeFeed(response);
            loading = false;
        }

    }

    /**
     * Maps the follow reply: "2" shows Follow and "1" shows Following, and the text is stored on
     * the item so bindVideoItem can restore it. Any other non-null text is shown as a toast. The
     * button, disabled by the click handler, is re-enabled for every non-null reply and stays
     * disabled on null.
     */
    private void updateFollowState(VideoDataFeedItem videoDataFeedItem, String response) {
        if (response != null) {
            // Handle the response for follow state
            if (response.equals("2")) {
                followButton.setText("Follow");
                followButton.setEnabled(true);
                videoDataFeedItem.setFollowText("Follow");
                followButton.setBackgroundResource(R.drawable.orange_round_bg);
            } else if (response.equals("1")) {
                followButton.setText("Following");
                followButton.setEnabled(true);
                videoDataFeedItem.setFollowText("Following");
                followButton.setBackgroundResource(R.drawable.white_round_bg);
            } else {
                Toast.makeText(rootView.getContext(), response, Toast.LENGTH_LONG).show();
                followButton.setEnabled(true);
            }
        }
    }

    /**
     * Shows the server's message in a bottom-sheet dialog whose single button dismisses it; a null
     * message shows nothing.
     */
    private void showMessageDialog(String response) {
        if (response != null) {
            // Handle the response for report video
          new CFAlertDialog.Builder(rootView.getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Meme Chat").setMessage(response).addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, i) -> {
                                    di.dismiss();
                        }).show();
            }
        }



    /**
     * Called at the end of every bind, so each of these listeners is replaced and works on the
     * item now shown rather than one bound earlier to this recycled holder.
     */
    private void bindClickListeners(VideoDataFeedItem videoDataFeedItem) {

        setupAvatarClick(videoDataFeedItem);
        setupTitleClick(videoDataFeedItem);
        setupFollowButton(videoDataFeedItem);
        setupLikeCountButton(videoDataFeedItem);
        setupCommentButton(videoDataFeedItem);
        setupDownloadButton(videoDataFeedItem);
        setupShareButton(videoDataFeedItem);
        setupLikeButton(videoDataFeedItem);
        setupDislikeButton(videoDataFeedItem);
    }

    /**
     * Parses the a array of a reply into HomeDataFeedItem rows and appends each one to items. Each
     * entry must contain details.row with uname and type, user_info.row with uname, dp, id, desc,
     * cover, veri and points, and coll.row.count. getString and getJSONObject throw on any missing
     * key. The item id comes from details.row.uname, and the url from the user's dp.
     */
    private void parseHomeFeed(JSONObject response) {
        try {


            JSONArray results = response.optJSONArray("a");
            if (results != null && results.length() > 0) {
                for (int i = 0; i < results.length(); i++) {
                    HomeDataFeedItem item = new HomeDataFeedItem();
                    JSONObject object = results.getJSONObject(i);
                    JSONObject detailsRow = object.getJSONObject("details").getJSONObject("row");

                    String rank = detailsRow.getString("uname");
                    String type = detailsRow.getString("type");

                    JSONObject userInfoRow = object.getJSONObject("user_info").getJSONObject("row");
                    String name = userInfoRow.getString("uname");
                    String dp = userInfoRow.getString("dp");
                    String id = userInfoRow.getString("id");
                    String desc = userInfoRow.getString("desc");
                    String coverUrl=userInfoRow.getString("cover");
                    String verify=userInfoRow.getString("veri");
                    String points=userInfoRow.getString("points");


                    item.setPoints(points);
                    item.setVerified(verify);
                    item.setDescription(desc);
                    item.setCover(coverUrl);
                    item.setUserName(name);
                    item.setItemId(rank);
                    item.setType(type);
                    item.setUrl(dp);
                    item.setLabel("null");
                    item.setDone(id);

                    if (type.equals("0")) {
                         typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    String collCount= object.getJSONObject("coll").getJSONObject("row").getString("count");
                    item.setCount(collCount);

                    // A row is appended only after every field, including coll.row.count, has been
                    // read, so a malformed entry is never half added. The adapter is refreshed
                    // after each append, once per row.
                    items.add(item);
                    homeAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception ex) {
            // Any parse failure ends the loop and the exception is discarded. Rows appended before
            // it stay, while the failing row and those after it are dropped; e.g. if the third of
            // five entries lacks coll, two rows are added.
            ex.getCause();
        }
    }
    /**
     * Same parse as parseHomeFeed, except that details.row.uname is parsed as an integer rank and
     * the video adapter is refreshed. A non-numeric value there throws NumberFormatException,
     * which the catch treats like any other malformed entry.
     */
    private void parseVideoFeed(JSONObject response) {
        try {


            JSONArray results = response.optJSONArray("a");
            if (results != null && results.length() > 0) {
                for (int i = 0; i < results.length(); i++) {
                    HomeDataFeedItem item = new HomeDataFeedItem();
                    JSONObject object = results.getJSONObject(i);
                    JSONObject detailsRow = object.getJSONObject("details").getJSONObject("row");

                    String rank = detailsRow.getString("uname");
                    String type = detailsRow.getString("type");

                    JSONObject userInfoRow = object.getJSONObject("user_info").getJSONObject("row");
                    String name = userInfoRow.getString("uname");
                    String dp = userInfoRow.getString("dp");
                    String id = userInfoRow.getString("id");
                    String desc = userInfoRow.getString("desc");
                    String coverUrl=userInfoRow.getString("cover");
                    String verify=userInfoRow.getString("veri");
                    String points=userInfoRow.getString("points");


                    item.setPoints(points);
                    item.setVerified(verify);
                    item.setDescription(desc);
                    item.setCover(coverUrl);
                    item.setUserName(name);
                    item.setRank(Integer.parseInt(rank));
                   item.setType(type);
                    item.setUrl(dp);
                    item.setLabel("null");
                    item.setDone(id);

                    if (type.equals("0")) {
                        typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    String collCount= object.getJSONObject("coll").getJSONObject("row").getString("count");
                    item.setCount(collCount);

                    items.add(item);
                   videoAdapter.notifyDataSetChanged();
                }

            }

        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Fills each view from the item, restores the vote and follow state from fields the click
     * handlers write back, and finally binds listeners for this item.
     */
    public void bindVideoItem(VideoDataFeedItem videoDataFeedItem) {
        // Lets code that holds only the item view reach this holder through getTag().
        rootView.setTag(this);
        videoId = String.valueOf(videoDataFeedItem.getVideoId());
        Glide.with(rootView.getContext()).load(videoDataFeedItem.getAvatarUrl()).dontAnimate().into(avatarView);
        try {
            // An unescaping failure is swallowed, leaving the caption text from the previous bind
            // or the layout.
            captionView.setText(CustomStringEscapeUtils.unescape(videoDataFeedItem.getCaption()));
        } catch (Exception e) {
            e.getCause();
        }

        try {
            int screen = getScreenWidth();
            int ogWidth = videoDataFeedItem.getWidth();
            int ogHigh = videoDataFeedItem.getHeight();
            // Keeps the video's aspect ratio at full screen width; multiplying before dividing
            // keeps integer precision. Example: a 1080 screen and a 720x1280 video give
            // 1080*1280/720 = 1920. A width of 0 throws ArithmeticException, which is caught,
            // leaving imageHeight at its last value, 0 before any successful bind.
            int max = screen * ogHigh / ogWidth;
            imageHeight = max;
        } catch (Exception e) {
            e.getCause();
        }
        // The container takes the computed height and the full width of its parent.
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        params.height = imageHeight;
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(params);
        // likesView shows the view count and commentsView the share count, each padded with
        // spaces. likeCountView shows votes exactly as stored, and the vote handlers later parse
        // that text as an integer.
        likesView.setText(" " + videoDataFeedItem.getViews() + " ");
        commentsView.setText(" " + videoDataFeedItem.getShares() + " ");
        likeCountView.setText(videoDataFeedItem.getVotes());
        tagsView.setText(videoDataFeedItem.getDate());

        // veri "1" or "3", "4" and "5" each append a different [img src=…/] token after the name
        // for TextViewWithImages; any other value shows the name alone.
        if (videoDataFeedItem.getVeri().equals("1") || videoDataFeedItem.getVeri().equals("3")) {
            titleView.setText(videoDataFeedItem.getUserNameCopy() + " [img src=verify/]");
        } else if (videoDataFeedItem.getVeri().equals("4")) {
            titleView.setText(videoDataFeedItem.getUserNameCopy() + " [img src=v2/]");
        } else if (videoDataFeedItem.getVeri().equals("5")) {
            titleView.setText(videoDataFeedItem.getUserNameCopy() + " [img src=v3/]");
        } else {
            titleView.setText(videoDataFeedItem.getUserNameCopy());
        }
        // getCountryCode must hold an integer string, since parseInt here is outside any try.
        // Values under 10 get a trailing space, e.g. "7 ", values of 100 or more are drawn at text
        // size 6, and values from 10 to 99 are shown as they are.
        if (Integer.parseInt(videoDataFeedItem.getCountryCode()) < 10) {
            viewCountView.setText(videoDataFeedItem.getCountryCode() + " ");
        } else if (Integer.parseInt(videoDataFeedItem.getCountryCode()) >= 100) {
            viewCountView.setText(videoDataFeedItem.getCountryCode());
            viewCountView.setTextSize(6f);
        } else {
            viewCountView.setText("" + videoDataFeedItem.getCountryCode());
        }
        // After trimming, any follow text other than Follow gets the white background, which is
        // how Following from updateFollowState is shown.
        if (videoDataFeedItem.getFollowText().trim().equals("Follow")) {
            followButton.setText(videoDataFeedItem.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.orange_round_bg);
        } else {
            followButton.setText(videoDataFeedItem.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.white_round_bg);
        }
        // Vote state: checkRow "0" means no vote; otherwise checkType "0" is a dislike and "1" a
        // like. Tags are set to match, so the click handlers start from the right branch. If
        // checkRow is not "0" and checkType is anything else, no branch runs and the buttons keep
        // the previous binding's state.
        if (videoDataFeedItem.getCheckRow().equals("0")) {

                if(nightMode){
                    likeButton.setImageResource(R.drawable.ic_like);
                    likeButton.setTag("bg1");
                    dislikeButton.setImageResource(R.drawable.ic_dislike_active);
                    dislikeButton.setTag("bg3");
                } else{
                    likeButton.setImageResource(R.drawable.ic_like_active);
                    likeButton.setTag("bg1");
                    dislikeButton.setImageResource(R.drawable.ic_dislike);
                    dislikeButton.setTag("bg3");
                    cardLayout.setBackgroundResource(R.color.white);
                }


        } else if (videoDataFeedItem.getCheckType().equals("0")) {
            //set the dislike Tag to the right button and set the likeButton to normal like
            if(nightMode){
                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                likeButton.setImageResource(R.drawable.ic_like);
                likeButton.setTag("bg1");
                dislikeButton.setTag("bg4");
            } else{
                dislikeButton.setImageResource(R.drawable.ic_dislike_selected);
                likeButton.setImageResource(R.drawable.ic_like_active);
                likeButton.setTag("bg1");
                cardLayout.setBackgroundResource(R.color.primaryColor);
                dislikeButton.setTag("bg4");
            }


        } else if (videoDataFeedItem.getCheckType().equals("1")) {
            if(nightMode){
                likeButton.setImageResource(R.drawable.ic_like_selected);
                dislikeButton.setImageResource(R.drawable.ic_dislike_active);
                dislikeButton.setTag("bg3");
                likeButton.setTag("bg2");
            } else{
                likeButton.setImageResource(R.drawable.ic_like_selected);
                cardLayout.setBackgroundResource(R.color.backgroundColorPositive);
                dislikeButton.setImageResource(R.drawable.ic_dislike);
                dislikeButton.setTag("bg3");
                likeButton.setTag("bg2");
            }
        }

        // The thumbnail is a bitmap the item already holds; adjustViewBounds lets the ImageView
        // size itself to that bitmap's aspect ratio.
        thumbnail.setAdjustViewBounds(true);
      thumbnail.setImageBitmap(videoDataFeedItem.getThumbnail());

        bindClickListeners(videoDataFeedItem);
    }

    /**
     * Below Android 11 sharing requires both read and write external storage to be granted;
     * either one missing starts a new request.
     */
    public boolean hasStoragePermission() {
        // From Android 11 the video is saved to the public Pictures folder, which needs neither
        // legacy storage permission (from Android 13 they are never granted).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        int storagePermission = ContextCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int mediaPermission = ContextCompat.checkSelfPermission(rootView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return storagePermission == PackageManager.PERMISSION_GRANTED && mediaPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the hosting activity, which must be an Activity, for both legacy storage permissions
     * with request code 3333. The result is delivered to that activity, and nothing here resumes
     * the share afterwards.
     */
    public void requestStoragePermission() {
        // Request the required permissions
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int REQUEST_STORAGE_PERMISSION = 3333;
        ActivityCompat.requestPermissions(((Activity) rootView.getContext()), permissions, REQUEST_STORAGE_PERMISSION);
    }

    /**
     * Downloads the video on a background thread while a horizontal dialog shows the percentage.
     * Publishing 100 makes onProgressUpdate, on the main thread, start the watermarking, after
     * which the file is shared. The task writes its paths into the holder's fields so that later
     * stages can find the files.
     */
    class VideoDownloadTask extends AsyncTask<String, Integer, Long> {
        ProgressDialog progressDialog;

        public VideoDownloadTask() {
            // Created in the constructor, which runs inside the share click on the main thread,
            // and configured in onPreExecute before the download starts.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(rootView.getContext(), R.style.AlertDialogCustom));
        }

        @Override
        protected Long doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read below
                // through a second stream opened from the same URL.
                URLConnection connection = url.openConnection();
                connection.connect();
                // A random name from the hex of a random double's bits, up to 16 hex characters,
                // so repeated shares rarely write to the same temporary file.
                tempFileName = "MemeChat-VID-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                // This is -1 when the server sends no length; in that case no intermediate
                // progress is published, only the final 100.
                int fileLength = connection.getContentLength();

                // Define the save directory based on the SDK version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MemeChat/";
                    saveDirectory = path;
                } else {
                    String path = Environment.getExternalStorageDirectory() + "/MemeChat/";
                    saveDirectory = path;
                }

                // Create the directory if it doesn't exist
                File directory = new File(saveDirectory);
                if (!directory.exists()) {
                    // mkdir creates only the last directory level and its result is ignored; if it
                    // fails, the FileOutputStream below throws and the task returns -1.
                    directory.mkdir();
                }

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(saveDirectory + tempFileName);

                byte[] data = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileLength > 0) {
                        // Capped at 99, so the dialog cannot reach its max and start watermarking
                        // before the file is closed. Example: 1,500,000 of 2,000,000 bytes gives
                        // 75; all 2,000,000 bytes gives 100, published as 99.
                        publishProgress((int) Math.min(99, (total * 100) / fileLength));
                    }
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // 100 is published only after flush and close, so the file is complete when
                // onProgressUpdate reacts to it.
                publishProgress(100);
            } catch (Exception e) {
                e.getCause();
                // -1 tells onPostExecute to dismiss the dialog and show the failure toast.
                return -1L;
            }
            // The next step is started from onProgressUpdate once 100 is published after the
            // streams are closed; onPostExecute only reports a failed download.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            if (result != null && result < 0) {
                progressDialog.dismiss();
                Toast.makeText(rootView.getContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
            // The dialog max is 100, set in onPreExecute, so this block runs once, for the final
            // publish after the streams close.
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                try {
                    // Load the drawable bitmap from resources
                    Bitmap watermarkBitmap = BitmapFactory.decodeResource(rootView.getContext().getResources(), R.drawable.marker_shitpost);

                    // Define the path for the image file
                    File imageFile = new File(saveDirectory, "myimagefile.png");

                    // Overwrite the image file with the specified bitmap
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    convertedFileName = "" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                    watermarkPath = saveDirectory + "myimagefile.png";
                    // outputPath, also randomly named, is the file FFmpeg writes and the one
                    // shared. In the command, input 0 is the download and input 1 the watermark.
                    // scale2ref sizes the watermark to one seventh of the video height, about 154
                    // pixels square for a 1080-pixel-tall video with square pixels, and overlay
                    // places it against the right edge. Audio is mapped from input 0, and video is
                    // re-encoded with libx264 at CRF 24 using the ultrafast preset.
                    outputPath = saveDirectory + "MemeChat-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                    // overlay the watermark image on the downloaded video
                    String commandArgs[] = new String[]{"-i", saveDirectory + tempFileName, "-i", watermarkPath,
                            "-filter_complex",
                            "[1:v][0:v]scale2ref=(100/100)*ih/7/sar:ih/7[wm][base];[base][wm]overlay=x=(main_w-overlay_w):y=(main_h-overlay_h)/(main_h-overlay_h)",
                            "-map", "0:a", "-c:v",
                            "libx264", "-crf", "24",
                            "-preset", "ultrafast", outputPath};

                    // The download dialog closes before encoding starts; onStart opens a new
                    // message-only dialog in its place and stores it in the same field.
                    progressDialog.dismiss();


                    FFmpegAsyncUtils fFmpegAsync = new FFmpegAsyncUtils();

                    // setting the implementation call back
                    fFmpegAsync.setCallback(new FFmpegCallback() {

                        @Override
                        public void onStart() {
                            // shows a progress dialog while the command runs
                            progressDialog = new ProgressDialog(new ContextThemeWrapper(rootView.getContext(), R.style.AlertDialogCustom));
                            progressDialog.setMessage("Hold up a few seconds...");
                            progressDialog.show();
                        }

                        // Encoding progress is not shown; the dialog only carries its message
                        // until finishEncoding dismisses it.
                        @Override
                        public void onProgress(Integer progressPercentage) {
                        }

                        @Override
                        public void onFailure(String text) {
                            // Failure still removes the download and watermark files but shares
                            // nothing; whatever FFmpeg wrote to outputPath stays.
                            finishEncoding(false);
                        }

                        // Removes the downloaded copy and the watermark PNG, keeping only the
                        // watermarked output, then, when encoding succeeded, shares that file and
                        // registers it with the media scanner so it shows in the gallery.
                        private void finishEncoding(boolean share) {
                            try {
                                progressDialog.dismiss();

                                File tempFile = new File(saveDirectory + tempFileName);
                                File watermarkFile = new File(watermarkPath);

                                if (tempFile.exists()) {
                                    if (tempFile.delete()) {
                                        System.out.println("file Deleted :" + saveDirectory + tempFileName);
                                    } else {
                                        System.out.println("file not Deleted :" + saveDirectory + tempFileName);
                                    }
                                }
                                if (watermarkFile.exists()) {
                                    if (watermarkFile.delete()) {
                                        System.out.println("file Deleted :" + watermarkPath);
                                    } else {
                                        System.out.println("file not Deleted :" + watermarkPath);
                                    }
                                }
                                if (!share) return;
                                File file = new File(outputPath);
                                // The authority is the package name plus .inputcontent and must
                                // match a FileProvider declared in the manifest whose paths cover
                                // saveDirectory. Otherwise getUriForFile throws, and the catch
                                // ends the share without any message.
                                Uri videoUri = FileProvider.getUriForFile(rootView.getContext(), rootView.getContext().getApplicationContext().getPackageName() + ".inputcontent", file);
                                // Create a share message with a link to the video
                                String shareMessage = "Check this funny video out on MemeChat \uD83D\uDE02 https://clips.example/videos/" + videoId + "/" + userId + "/";
                                // Create the share intent
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/mp4");
                                // The read grant lets the receiving app open the content URI
                                // without holding storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                rootView.getContext().startActivity(Intent.createChooser(shareIntent, "Share Video"));
                                // The scan runs right after the chooser is started, regardless of
                                // whether the user completes the share, so the output appears in
                                // media listings either way.
                                scanMediaFile(outputPath);
                            } catch (Exception e) {
                                e.getCause();
                            }
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            // The path reported by FFmpeg is not used; finishEncoding works from
                            // the holder's outputPath.
                            finishEncoding(true);
                        }
                    });

                    // executing the command

                    fFmpegAsync.execute(commandArgs);
                } catch (FileNotFoundException e) {
                    // Errors writing the PNG or starting FFmpeg are swallowed. The downloaded file
                    // stays in saveDirectory, and if the failure comes before the dismiss, the
                    // download dialog remains open.
                    e.getCause();
                } catch (Exception e) {
                    // Handle the exception
                    e.getCause();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and sets up a 0–100 horizontal bar.
            // The user can cancel the dialog, but that only closes it; the task keeps running and
            // still starts watermarking at 100.
            progressDialog.setMessage("Hold up homie, just a few seconds..");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    /**
     * A null MIME type lets the scanner infer the type from the file extension; the completion
     * callback is empty, so nothing waits on the scan.
     */
    private void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(
                rootView.getContext(),
                new String[]{path},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }
    /**
     * Sends a follow toggle in which uname is the poster id passed in and by is the current user,
     * reached as this.userId because the parameter shadows the field. The reply string goes to
     * updateFollowState, observed on the activity's lifecycle.
     */
    private void toggleFollow(String userId, VideoDataFeedItem videoDataFeedItem) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("by", this.userId);
        params.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel userProfileViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(UserProfileViewModel.class);
        userProfileViewModel.followUser(params)
                .observe(((LifecycleOwner) rootView.getContext()), (String response) -> {
                    updateFollowState(videoDataFeedItem, response);
                });
    }
    /**
     * Posts a vote through voteVideo with the video id, the type string, the current user and the
     * session token. The reply is observed but not used, so the screen keeps the state the click
     * handler already set.
     */
    private void sendVideoLike(int videoId, String vote) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("type", vote);
        params.put("uname", this.userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.voteVideo(params)
                .observe(((FragmentActivity) rootView.getContext()), (Object string) -> {
                    // Handle the response for vote video
                });
    }
    /**
     * Sends a report with free-text desc for the video and shows the server's reply in a bottom
     * sheet through showMessageDialog.
     */
    final void reportVideoDescription(int videoId, String desc) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("desc", desc);
        params.put("uname", this.userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.reportVideo(params)
                .observe(((FragmentActivity) rootView.getContext()), (String message) -> {
                    showMessageDialog(message);
                });
    }
    /**
     * Records one share of the video for the current user; the reply is not used.
     */
    void recordVideoShare(int videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("uname", this.userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.shareVideo(params)
                .observe(((FragmentActivity) rootView.getContext()), (Object string) -> {
                    // Handle the response for share video
                });
    }
    private void setupFollowButton(VideoDataFeedItem videoDataFeedItem) {
        followButton.setOnClickListener(new View.OnClickListener() {
            // Both label states send the same toggle request, and the server's reply, not the tap,
            // decides the new label. The button stays disabled until updateFollowState gets a
            // non-null reply, which blocks repeated taps meanwhile.
            @Override
            public void onClick(View v) {
                // Handle follow button click
                if (followButton.getText().toString().equals("Follow")) {
                    // Handle follow action
                    toggleFollow(videoDataFeedItem.getUserId(), videoDataFeedItem);
                    followButton.setEnabled(false);
                } else {
                    // Handle unfollow action
                    toggleFollow(videoDataFeedItem.getUserId(), videoDataFeedItem);
                    followButton.setEnabled(false);
                }

            }
        });
    }

    private void setupLikeCountButton(VideoDataFeedItem videoDataFeedItem) {
        // A new listener on every bind carries this holder and the item now shown.
        likeCountView.setOnClickListener(new LikeCountClickListener(this,videoDataFeedItem));
    }

    private void setupTitleClick(VideoDataFeedItem videoDataFeedItem) {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same profile navigation as the avatar tap, with the same own-profile check and
                // the same extras.
                if (!userName.equals(videoDataFeedItem.getUserNameCopy().substring(1))) {
                    // Handle tap for title here
                    Intent intent = new Intent(rootView.getContext(), FeedProfileActivity.class);
                    String op = "" + videoDataFeedItem.getUserId();
                    String dpurl = videoDataFeedItem.getAvatar();
                    String desc = videoDataFeedItem.getDescription();
                    String uname = videoDataFeedItem.getUserName();
                    String points = videoDataFeedItem.getPoints();
                    String bookmarkCount =videoDataFeedItem.getCount();
                    String coverPhotoUrl = videoDataFeedItem.getCover();
                    String verify = videoDataFeedItem.getVeri();
                    intent.putExtra("userId", op);
                    intent.putExtra("currentUserID", userId);
                    intent.putExtra("dp", dpurl);
                    intent.putExtra("count",bookmarkCount);
                    intent.putExtra("points",points);
                    intent.putExtra("cover", coverPhotoUrl);
                    intent.putExtra("description", desc);
                    intent.putExtra("userName", uname);
                    intent.putExtra("verify", verify);
                    rootView.getContext().startActivity(intent);

                }

            }
        });
    }

    /**
     * Same voteVideo request as sendVideoLike; only the type differs, and the dislike handler
     * always passes "0".
     */
    private void sendVideoUnlike(int videoId, String typeUnlike) {
        // Handle the request for video unlike
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("type", typeUnlike);
        params.put("uname", this.userId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) rootView.getContext()).get(VideoViewModel.class);
        videoViewModel.voteVideo(params)
                .observe(((FragmentActivity) rootView.getContext()), (Object string) -> {
                    // Handle the response for vote video
                });
    }

    /**
     * Last height computed in bindVideoItem. It persists across binds, so it is applied again when
     * the computation for a new item fails.
     */
    private int imageHeight;

}
