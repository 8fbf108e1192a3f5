/*
 * Drives one row of a video feed. bind() fills the views from a VideoDataFeedItem, sizes the video
 * area to the screen width, restores the like or dislike state, and wires every tap target to that
 * item. Taps send requests through VideoViewModel and UserProfileViewModel instances scoped to the
 * hosting activity, and their LiveData is observed on that activity, so the row's context must be
 * a FragmentActivity. Vote state lives in the two button tags and is copied onto the item, so a
 * recycled row shows it again. The download tap chains a permission check, a background download,
 * an FFmpeg watermark pass and a share chooser through the holder's path fields.
 */
package sollaro.com.sis.Videos.adapter;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.mobile.ffmpeg.util.FFmpegAsyncUtils;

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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * The ViewHolder since we have to bind it to the RecyclerView
 */
public class VideoFeedViewHolder extends RecyclerView.ViewHolder {
    /**
     * In day mode its background shows the vote state: white for no vote, blue3 for a like and
     * blue4 for a dislike at bind time; the vote handlers set explicit hex colours instead.
     */
    public RelativeLayout backgroundLayout;
    /**
     * Holds plain integer text set from the item's votes; both vote handlers parse it and write it
     * back, so it must always hold a bare number.
     */
    public TextView likeCountView;
    public View itemView;
    public FrameLayout frameContainer;
    private ConstraintLayout videoContainer;
    public ProgressBar progressBar;
    public ImageView thumbnail;
    private TextViewWithImages userNameView;
    private TextView captionView;
    private TextView viewsView;
    private TextView sharesView;
    private ImageButton downloadButton;
    private TextView descriptionView;
    private ImageButton commentButton;
    private ImageButton shareButton;
    public ImageButton likeButton;
    public ImageButton dislikeButton;
    private TextView countView;
    private TextView followView;
    private ImageView avatarView;
    public ImageView coverView;
    /** The row's whole view: TabHotVideoFragment listens on it for taps on the playing video. */
    public View touchTarget;
    /**
     * Written by VideoDownloadTask and read later by its FFmpeg callbacks, which run after
     * doInBackground has returned; keeping the paths on the holder lets those callbacks reach
     * them.
     */
    private String videoFileName;
    private String saveDirectory;
    private String thumbnailPath;
    /**
     * Read once when the holder is built; every request below sends it as uname, and the profile
     * taps pass it on as currentUserID.
     */
    private String userId = ISharedPreferenceUtil.getInstance().getString("userID");
    /**
     * Set on each bind; the share text built after a download reads it.
     */
    private String currentVideoId;
    /**
     * Compared with the item's display name minus its first character, so a tap on the signed-in
     * user's own avatar or name opens nothing.
     */
    private String userName = ISharedPreferenceUtil.getInstance().getString("userName");
    private String outputPath;
    /**
     * Row height in pixels for the video container; if the computation throws, the value from the
     * previous bind (0 at first) is used again.
     */
    private int itemHeight;
    String feedTag;
    VideoCardAdapter feedAdapter;
    RecyclerView recyclerView;
    /**
     * Cleared once a fetched page has been parsed.
     */
    boolean loading;
    int currentPage = 1;
    /**
     * Parsed rows are appended here; this list and the adapter that is notified must be assigned
     * before any fetch response arrives.
     */
    List<VideoDataFeedItem> feedItems;
    String mediaType = "u";
    int viewType = 2;
    /**
     * Counts of parsed posts whose details.row.type is "0" versus any other value; they only grow
     * across pages.
     */
    private int otherTypeCount = 0;
    private int typeZeroCount = 0;
    VideoFeedAdapter4 listAdapter;
    AppCompatButton moreButton;
    AppCompatButton actionButton;



    /**
     * Looks up every child view once, so each bind only sets content; the layout must contain all
     * of these ids with matching view classes or the casts fail.
     */
    public VideoFeedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        touchTarget = itemView;
        frameContainer = (FrameLayout) itemView.findViewById(R.id.frameContainer);
        videoContainer = (ConstraintLayout) itemView.findViewById(R.id.container);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar8);
        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        userNameView = (TextViewWithImages) itemView.findViewById(R.id.userName2);
        captionView = (TextView) itemView.findViewById(R.id.captionView);
        viewsView = (TextView) itemView.findViewById(R.id.viewsView);
        sharesView = (TextView) itemView.findViewById(R.id.sharesView);
        downloadButton = (ImageButton) itemView.findViewById(R.id.downloadButton);
        descriptionView = (TextView) itemView.findViewById(R.id.descText1);
        commentButton = (ImageButton) itemView.findViewById(R.id.comment);
        shareButton = (ImageButton) itemView.findViewById(R.id.share);
        backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.background2);
        likeButton = (ImageButton) itemView.findViewById(R.id.likeButton1);
        dislikeButton = (ImageButton) itemView.findViewById(R.id.dislikeButton);
        likeCountView = (TextView) itemView.findViewById(R.id.likeCountView);
        countView = (TextView) itemView.findViewById(R.id.countText);
        followView = (TextView) itemView.findViewById(R.id.followText);
        avatarView = (ImageView) itemView.findViewById(R.id.cover2);
        coverView = (ImageView) itemView.findViewById(R.id.cover3);




    }

    /**
     * Uses the system resources, so the width is that of the whole display in pixels, not of the
     * window; bindView scales each video to it.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Requests a page of the vote list keyed by a string id and appends the result through
     * handleFeedResponse. The ViewModelProvider is built on the hosting activity, so every row
     * shares one activity-scoped VideoViewModel, and the LiveData lives as long as the activity
     * does. Each call adds another observer.
     */
    final void fetchVideoPage(String tag, final int page, int up) {
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("a", "1");
        postData.put("up", String.valueOf(up));
        postData.put("vid", tag);
        postData.put("page", String.valueOf(page));
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel feedViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<JSONObject> pageResult = feedViewModel.fetchVoteList(postData);
        pageResult.observe((FragmentActivity) itemView.getContext(), response -> handleFeedResponse(response));

    }


    /**
     * Sends the same request as fetchVideoPage with a numeric id, but the results go through
     * handleVideoResponse into listAdapter instead of feedAdapter.
     */
    final void fetchVideoPageById(int tag, int page, final int up) {
        Map<String, String> postData = new HashMap<>();
        postData.put("a", "1");
        postData.put("up", String.valueOf(up));
        postData.put("vid", String.valueOf(tag));
        postData.put("page", String.valueOf(page));
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel feedViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<JSONObject> pageResult = feedViewModel.fetchVoteList(postData);
        pageResult.observe((FragmentActivity) itemView.getContext(), response -> handleVideoResponse(response));

    }

    /**
     * Opens the comments bottom sheet for the item's video, passing the id as a string under
     * "mid". The item is captured at bind time, so a recycled row opens the video it currently
     * shows.
     */
    private void bindCommentClick(final VideoDataFeedItem item) {
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vid = String.valueOf(item.getVideoId());
                Bundle mBundle = new Bundle();
                mBundle.putString("mid", vid);
                mBundle.putString("fromOneVideo", "0");
                VideoCommentBottomSheetFragment mFragment = new VideoCommentBottomSheetFragment();
                mFragment.setArguments(mBundle);
                mFragment.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), mFragment.getTag());
            }
        });
    }

    /**
     * Handles a dislike tap by reading the tag state: from no vote it adds a dislike, from a like
     * it switches, and from an active dislike it withdraws. The shown count rises by one for any
     * vote and falls by one when a vote is withdrawn, so a switch leaves it unchanged. The new
     * state is also written to the item (checkRow, checkType, votes) so that bindView restores it
     * after recycling.
     */
    private void bindDislikeClick(VideoDataFeedItem item, boolean night) {
        final String checkType = "0";
        final boolean night1 = night;
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindView sets these tags, so the row must be bound before any tap reaches this
                // listener.
                String like_tag = likeButton.getTag().toString();
                String dislike_tag = dislikeButton.getTag().toString();
                // An offline tap changes nothing and only shows the no-internet dialog.
                boolean connected = CheckInternet.isConnected((AppCompatActivity) itemView.getContext());
                if (connected) {
                    // Dislike is currently off (bg3), so this tap adds a dislike.
                    if (dislike_tag.equals("bg3")) {
                        // Switching from a like: the count is lowered for the removed like and
                        // raised for the new dislike, so 12 becomes 11 and then 12 again.
                        if (like_tag.equals("bg2")) {
                            if (night1) {
                                dislikeButton.setImageResource(R.drawable.dislikedark);
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                count = count - 1;
                                sendRemoveLikeVote(item.getVideoId(), checkType);
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.likedark);
                                likeButton.setTag("bg1");
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);

                            } else {
                                dislikeButton.setImageResource(R.drawable.dislikedark);
                                // Day mode also tints the row; night mode leaves the background as
                                // it is.
                                backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                count = count - 1;
                                sendRemoveLikeVote(item.getVideoId(), checkType);
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.like);
                                likeButton.setTag("bg1");
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);

                            }

                        } else {
                            // No earlier vote, so the dislike adds one: a count of 7 becomes 8.
                            if (night1) {
                                String cnt = likeCountView.getText().toString();
                                sendRemoveLikeVote(item.getVideoId(), checkType);
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.dislikedark);
                                int count = Integer.parseInt(cnt);
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);

                            } else {
                                String cnt = likeCountView.getText().toString();
                                sendRemoveLikeVote(item.getVideoId(), checkType);
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.dislikedark);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int count = Integer.parseInt(cnt);
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);

                            }
                        }
                    } else {
                        // Dislike is on (bg4): the handler withdraws it, resets both icons, clears
                        // the item's vote flags and lowers the count by one. The request sends
                        // type "0", the same type used when disliking.
                        if (night1) {
                            dislikeButton.setImageResource(R.drawable.dislikedisable);
                            likeButton.setImageResource(R.drawable.likedark);
                            likeButton.setTag("bg1");
                            sendRemoveLikeVote(item.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            String cnt = likeCountView.getText().toString();
                            int count = Integer.parseInt(cnt);
                            count = count - 1;
                            likeCountView.setText("" + count);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + count);
                        } else {
                            dislikeButton.setImageResource(R.drawable.dislike);
                            likeButton.setImageResource(R.drawable.like);
                            backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            likeButton.setTag("bg1");
                            sendRemoveLikeVote(item.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            String cnt = likeCountView.getText().toString();
                            int count = Integer.parseInt(cnt);
                            count = count - 1;
                            likeCountView.setText("" + count);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + count);

                        }

                    }


                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) itemView.getContext());
                }


            }
        });


    }

    /**
     * Mirrors bindDislikeClick for the like button: it adds a like, switches from a dislike, or
     * withdraws a like, and keeps the tags, icons, count text and item in step. Every branch sends
     * type "1" through sendLikeVote, including the withdrawal.
     */
    private void bindLikeClick(VideoDataFeedItem item, boolean night) {
        final String checkType = "1";
        final boolean night2 = night;
        likeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String like_tag = likeButton.getTag().toString();
                String dislike_tag = dislikeButton.getTag().toString();
                boolean connected = CheckInternet.isConnected((AppCompatActivity) itemView.getContext());
                if (connected) {
                    if (like_tag.equals("bg1")) {
                        // Switching from a dislike: the count is read but not changed, because the
                        // dislike had already counted one vote.
                        if (dislike_tag.equals("bg4")) {
                            if (night2) {
                                dislikeButton.setImageResource(R.drawable.dislikedisable);
                                dislikeButton.setTag("bg3");
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                likeButton.setImageResource(R.drawable.likenew);
                                sendLikeVote(item.getVideoId(), checkType);
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + count);
                                item.setCheckType(checkType);
                                item.setCheckRow("1");
                                item.setVotes("" + count);
                            } else {
                                dislikeButton.setImageResource(R.drawable.dislike);
                                dislikeButton.setTag("bg3");
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                likeButton.setImageResource(R.drawable.likenew);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendLikeVote(item.getVideoId(), checkType);
                                likeButton.setTag("bg2");
                                likeCountView.setText("" + count);
                                item.setCheckType(checkType);
                                item.setCheckRow("1");
                                item.setVotes("" + count);
                            }
                        } else {
                            // No earlier vote, so the like adds one: a count of 4 becomes 5.
                            if (night2) {
                                likeButton.setImageResource(R.drawable.likenew);
                                sendLikeVote(item.getVideoId(), checkType);
                                likeButton.setTag("bg2");
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);
                            } else {
                                likeButton.setImageResource(R.drawable.likenew);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendLikeVote(item.getVideoId(), checkType);
                                likeButton.setTag("bg2");
                                String cnt = likeCountView.getText().toString();
                                int count = Integer.parseInt(cnt);
                                count = count + 1;
                                likeCountView.setText("" + count);
                                item.setCheckRow("1");
                                item.setCheckType(checkType);
                                item.setVotes("" + count);
                            }

                        }
                    } else {
                        // Like is on (bg2): the handler withdraws it and lowers the count, so 5
                        // becomes 4; checkRow "0" makes the next bind show no vote.
                        if (night2) {
                            likeButton.setImageResource(R.drawable.likedark);
                            dislikeButton.setImageResource(R.drawable.dislikedisable);
                            sendLikeVote(item.getVideoId(), checkType);
                            likeButton.setTag("bg1");
                            String cnt = likeCountView.getText().toString();
                            int count = Integer.parseInt(cnt);
                            count = count - 1;
                            likeCountView.setText("" + count);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + count);
                        } else {
                            likeButton.setImageResource(R.drawable.like);
                            dislikeButton.setImageResource(R.drawable.dislike);
                            backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendLikeVote(item.getVideoId(), checkType);
                            likeButton.setTag("bg1");
                            String cnt = likeCountView.getText().toString();
                            int count = Integer.parseInt(cnt);
                            count = count - 1;
                            likeCountView.setText("" + count);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + count);
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetDialog((AppCompatActivity) itemView.getContext());
                }

            }
        });
    }

    /**
     * Share handling lives in ShareClickListener, which receives this holder and the item.
     */
    private void bindShareClick(final VideoDataFeedItem item) {
        shareButton.setOnClickListener(new ShareClickListener(this, item));
    }

    /**
     * With permission, the download starts and is recorded on the server at once, before any bytes
     * arrive. Without permission, only the permission prompt appears and the user must tap again.
     */
    private void bindDownloadClick(VideoDataFeedItem item) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasStoragePermission()) {
                    new VideoDownloadTask().execute(item.getVideoUrl());
                    trackDownload(item.getVideoId());
                } else {
                    requestStoragePermission();
                }

            }
        });
    }

    /**
     * Opens VideoProfileActivity for the item's author unless the author is the signed-in user.
     * Inside the listener a local userId shadows the field, so the signed-in id is read through
     * VideoFeedViewHolder.this.
     */
    private void bindProfileClick(VideoDataFeedItem item) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userName.equals(item.getUserNameCopy().substring(1))) {
                    Intent intent = new Intent(itemView.getContext(), VideoProfileActivity.class);
                    String userId = "" + item.getUserId();
                    String avatar = item.getAvatar();
                    String description = item.getDescription();
                    String username = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String cover = item.getCover();
                    String veri = item.getVeri();
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID",VideoFeedViewHolder.this.userId);
                    intent.putExtra("dp", avatar);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", username);
                    intent.putExtra("verify", veri);
                    itemView.getContext().startActivity(intent);
                }
            }
        });

    }


    /**
     * Fills the row from the item and restores the vote state. The tags are set before
     * bindListeners runs, and the vote listeners read those tags on every tap.
     */
    private void bindView(VideoDataFeedItem item) {
        itemView.setTag(this);
        boolean night = MemeKernel.getInstance().isNightMode();

        currentVideoId = String.valueOf(item.getVideoId());
        // Scales the item's size to the full screen width, multiplying before dividing to keep
        // integer precision: a 720x1280 video on a 1080-pixel screen gives 1280*1080/720 = 1920. A
        // width of 0 throws and is caught, which leaves itemHeight at its previous value.
        try {
            itemHeight = item.getHeight() * getScreenWidth() / item.getWidth();
        } catch (Exception exception) {
            exception.getCause();
        }

        ViewGroup.LayoutParams videoParams = videoContainer.getLayoutParams();
        videoParams.height = itemHeight;
        videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.setLayoutParams(videoParams);
        // Glide loads the avatar with the row's context and crops it to a circle; a new load on
        // the same view replaces the one started for the row's previous item.
        Glide.with(itemView.getContext()).load(item.getAvatarUrl()).circleCrop().into(avatarView);
        // If the caption fails to unescape, the caption view keeps whatever text it already had.
        try {
            captionView.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
        } catch (Exception e) {
            e.getCause();
        }

        viewsView.setText(" " + item.getViews() + " ");
        sharesView.setText(" " + item.getShares() + " ");
        likeCountView.setText(item.getVotes());
        descriptionView.setText(item.getDate());



        // The verification code picks an inline icon marker that TextViewWithImages renders. Codes
        // "1" and "3" share one icon, "4" and "5" each have their own, and any other value shows
        // the name alone.
        if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
            userNameView.setText(item.getUserNameCopy() + " [img src=verify/]");
        } else if (item.getVeri().equals("4")) {
            userNameView.setText(item.getUserNameCopy() + " [img src=v2/]");

        } else if (item.getVeri().equals("5")) {
            userNameView.setText(item.getUserNameCopy() + " [img src=v3/]");

        } else {
            userNameView.setText(item.getUserNameCopy());

        }
        // The country code must parse as an integer. One digit gets a trailing space, so "7"
        // becomes "7 "; three or more digits shrink the text to size 6; two digits are shown as
        // they are.
        if (Integer.parseInt(item.getCountryCode()) < 10) {

            countView.setText(item.getCountryCode() + " ");
        } else if (Integer.parseInt(item.getCountryCode()) >= 100) {
            countView.setText(item.getCountryCode());
            countView.setTextSize(6);


        } else {
            countView.setText("" + item.getCountryCode());

        }
        // The trimmed follow text is shown as it is; only the exact word "Follow" gets the follow
        // background, and any other text gets the unfollow one.
        if (item.getFollowText().trim().equals("Follow")) {
            followView.setText(item.getFollowText().trim());
            followView.setBackgroundResource(R.drawable.follow_button_bg);
        } else {
            followView.setText(item.getFollowText().trim());
            followView.setBackgroundResource(R.drawable.unfollow_button_bg);

        }
        // Button tags track vote state: bg1/bg2 = like off/on, bg3/bg4 = dislike off/on
        if (item.getCheckRow().equals("0")) {
            // checkRow "0" means no vote: both buttons are off, and in day mode the background
            // returns to white.
            if (night) {
                likeButton.setImageResource(R.drawable.likedark);
                likeButton.setTag("bg1");
                dislikeButton.setImageResource(R.drawable.dislikedisable);
                dislikeButton.setTag("bg3");
            } else {
                likeButton.setImageResource(R.drawable.like);
                likeButton.setTag("bg1");
                dislikeButton.setImageResource(R.drawable.dislike);
                dislikeButton.setTag("bg3");
                backgroundLayout.setBackgroundResource(R.color.white);
            }
        } else {
            // With a vote, checkType "0" is a dislike and "1" a like; any other value leaves the
            // icons and tags from the previous bind.
            if (item.getCheckType().equals("0")) {
                if (night) {
                    dislikeButton.setImageResource(R.drawable.dislikedark);
                    likeButton.setImageResource(R.drawable.likedark);
                    likeButton.setTag("bg1");
                    dislikeButton.setTag("bg4");
                } else {
                    dislikeButton.setImageResource(R.drawable.dislikedark);
                    likeButton.setImageResource(R.drawable.like);
                    likeButton.setTag("bg1");
                    backgroundLayout.setBackgroundResource(R.color.blue4);
                    dislikeButton.setTag("bg4");
                }
            } else if (item.getCheckType().equals("1")) {
                if (night) {
                    likeButton.setImageResource(R.drawable.likenew);
                    dislikeButton.setImageResource(R.drawable.dislikedisable);

                    dislikeButton.setTag("bg3");
                    likeButton.setTag("bg2");
                } else {
                    likeButton.setImageResource(R.drawable.likenew);
                    backgroundLayout.setBackgroundResource(R.color.blue3);

                    dislikeButton.setImageResource(R.drawable.dislike);
                    dislikeButton.setTag("bg3");
                    likeButton.setTag("bg2");
                }
            }
        }
        // The thumbnail bitmap is already decoded on the item; adjustViewBounds keeps its aspect
        // ratio.
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setImageBitmap(item.getThumbnail());
        // Listeners are rebound on every bind so that each one captures the current item and night
        // flag.
        bindListeners(item, night);
    }

    /**
     * A null response is ignored and leaves loading as it was.
     */
    private void handleFeedResponse(JSONObject response) {
        if (response != null) {
            parseFeedPage(response);
            loading = false;
        }
    }

    private void handleVideoResponse(JSONObject response) {
        if (response != null) {
            parseVideoListPage(response);
            loading = false;
        }
    }

    /**
     * Handles the server reply to a follow tap. "2" means not following now and "1" means
     * following; any other reply appears raw in a toast and the text stays unchanged. The button,
     * disabled at the tap, is re-enabled in all three cases, but a null reply leaves it disabled.
     * The item keeps the new text so a rebind shows it.
     */
    private void handleFollowResult(VideoDataFeedItem item, String result) {
        if (result != null) {
            if (result.equals("2")) {
                followView.setText("Follow");
                followView.setEnabled(true);
                item.setFollowText("Follow");
                followView.setBackgroundResource(R.drawable.follow_button_bg);
            } else if (result.equals("1")) {
                followView.setText("Following");
                followView.setEnabled(true);
                item.setFollowText("Following");
                followView.setBackgroundResource(R.drawable.unfollow_button_bg);
            } else {
                Toast.makeText(itemView.getContext(), result, Toast.LENGTH_LONG).show();
                followView.setEnabled(true);
            }

        }
    }

    /**
     * Shows a bottom-sheet message box with a single button that dismisses it; a null message
     * shows nothing.
     */
    private void showAlert(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(itemView.getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Binds every tap target of the row; the two vote listeners also need the night flag to pick
     * their icons.
     */
    private void bindListeners(VideoDataFeedItem item, boolean night) {
        bindProfileClick(item);
        bindUsernameClick(item);
        bindFollowClick(item);
        bindLikesClick(item);
        bindCommentClick(item);
        bindShareClick(item);
        bindDownloadClick(item);
        bindLikeClick(item, night);
        bindDislikeClick(item, night);
    }

    /**
     * Appends one item for each entry of the page's "a" array. For each post, details.row gives
     * the video id (its uname parsed as an integer) and the vote type, user_info.row gives the
     * author fields, and coll.row gives the count. A missing key or a non-numeric id throws, and
     * the catch ends the whole page: earlier entries stay added and the rest are dropped. A
     * missing or empty array adds nothing.
     */
    private void parseVideoListPage(JSONObject page) {
        try {
            JSONArray posts;
            posts = page.optJSONArray("a");
            if (posts != null && posts.length() > 0) {
                for (int currentPost = 0; currentPost < posts.length(); currentPost++) {
                    VideoDataFeedItem item = new VideoDataFeedItem();
                    JSONObject post = posts.getJSONObject(currentPost);
                    final JSONObject details = post.getJSONObject("details");
                    final JSONObject row = details.getJSONObject("row");
                    item.setVideoId(Integer.parseInt(row.getString("uname")));
                    String type = row.getString("type");
                    item.setCheckType(type);
                    if (type.equals("0")) {
                        typeZeroCount++;
                    } else {
                        otherTypeCount++;
                    }
                    final JSONObject user_info = post.getJSONObject("user_info");
                    final JSONObject userRow = user_info.getJSONObject("row");
                    item.setUserName(userRow.getString("uname"));
                    item.setAvatarUrl(userRow.getString("dp"));
                    item.setUserId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVeri(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setStatusText("null");
                    final JSONObject coll = post.getJSONObject("coll");
                    final JSONObject rowColl = coll.getJSONObject("row");
                    item.setCount(rowColl.getString("count"));
                    feedItems.add(item);
                    // The adapter is notified after each entry, so a page of 10 posts causes 10
                    // full refreshes.
                    listAdapter.notifyDataSetChanged();

                }

            }


        } catch (Exception ex) {
            ex.getCause();

        }
    }

    /**
     * Uses the same parsing as parseVideoListPage, but announces the new rows through feedAdapter.
     */
    private void parseFeedPage(JSONObject page) {
        try {
            JSONArray posts;
            posts = page.optJSONArray("a");
            if (posts != null && posts.length() > 0) {
                for (int currentPost = 0; currentPost < posts.length(); currentPost++) {
                    VideoDataFeedItem item = new VideoDataFeedItem();
                    JSONObject post = posts.getJSONObject(currentPost);
                    final JSONObject details = post.getJSONObject("details");
                    final JSONObject row = details.getJSONObject("row");
                    item.setVideoId(Integer.parseInt(row.getString("uname")));
                    String type = row.getString("type");
                    item.setCheckType(type);
                    if (type.equals("0")) {
                        typeZeroCount++;
                    } else {
                        otherTypeCount++;
                    }
                    final JSONObject user_info = post.getJSONObject("user_info");
                    final JSONObject userRow = user_info.getJSONObject("row");
                    item.setUserName(userRow.getString("uname"));
                    item.setAvatarUrl(userRow.getString("dp"));
                    item.setUserId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVeri(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setStatusText("null");
                    final JSONObject coll = post.getJSONObject("coll");
                    final JSONObject rowColl = coll.getJSONObject("row");
                    item.setCount(rowColl.getString("count"));
                    feedItems.add(item);
                    feedAdapter.notifyDataSetChanged();

                }

            }


        } catch (Exception ex) {
            ex.getCause();

        }
    }

    /**
     * Asks the media scanner to index the file so it appears in gallery apps; the completion
     * callback does nothing.
     */
    private void scanMediaFile(String mediaPath) {
        MediaScannerConnection.scanFile(itemView.getContext(),
                new String[]{mediaPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path,
                                                Uri uri) {
                    }
                });
    }

    /**
     * Sends a follow request for the selected user on behalf of the signed-in user. The same call
     * serves both follow and unfollow, and the reply decides the new state in handleFollowResult.
     */
    private void followUser(final String selectedUser, final VideoDataFeedItem item) {
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("uname", selectedUser);
        postData.put("by", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        UserProfileViewModel followViewModel = viewModelProvider.get(UserProfileViewModel.class);
        LiveData<String> followResult = followViewModel.followUser(postData);
        followResult.observe((LifecycleOwner) itemView.getContext(), response -> handleFollowResult(item, response));
    }

    /**
     * Posts a vote of the given type for the video. The observer is empty, so the reply goes
     * unused and the UI change made before the call stays whatever the server answers.
     */
    private void sendLikeVote(int tag, String checkTypeNew) {
        Map<String, String> postData = new HashMap<String, String>();
        postData.put("vid", String.valueOf(tag));
        postData.put("type", checkTypeNew);
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel voteViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<String> voteResult = voteViewModel.voteVideo(postData);
        voteResult.observe((FragmentActivity) itemView.getContext(), response -> {
        });

    }

    /**
     * Sends a report with the given text and shows the server's reply through showAlert.
     */
    final void reportVideo(int tag, String desc) {
        Map<String, String> postData = new HashMap<>();
        postData.put("vid", String.valueOf(tag));
        postData.put("desc", desc);
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel reportPostViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<String> reportResult = reportPostViewModel.reportVideo(postData);
        reportResult.observe((FragmentActivity) itemView.getContext(), response -> showAlert(response));

    }

    /**
     * Records the download for this video through the view model's shareVideo call; the reply is
     * ignored.
     */
    private void trackDownload(int tag) {
        Map<String, String> postData = new HashMap<>();
        postData.put("vid", String.valueOf(tag));
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel downloadViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<String> downloadVideo = downloadViewModel.shareVideo(postData);
        downloadVideo.observe((FragmentActivity) itemView.getContext(), response -> {
        });

    }

    /**
     * Both branches do the same thing: they send the follow request and disable the button until
     * handleFollowResult re-enables it, so repeated taps during a request send nothing more.
     */
    private void bindFollowClick(final VideoDataFeedItem item) {
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String fText = followView.getText().toString();
                if (fText.equals("Follow")) {
                    followUser(item.getUserId(), item);
                    followView.setEnabled(false);
                } else {
                    followUser(item.getUserId(), item);
                    followView.setEnabled(false);

                }
            }
        });
    }

    /**
     * Taps on the like count go to LikesClickListener, which receives this holder and the item.
     */
    private void bindLikesClick(VideoDataFeedItem item) {
        likeCountView.setOnClickListener(new LikesClickListener(this, item));
    }

    /**
     * Works like bindProfileClick for the name label, except that the author id is passed exactly
     * as the item returns it.
     */
    private void bindUsernameClick(VideoDataFeedItem item) {
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userName.equals(item.getUserNameCopy().substring(1))) {
                    Intent intent = new Intent(itemView.getContext(), VideoProfileActivity.class);
                    String userId = item.getUserId();
                    String avatar = item.getAvatar();
                    String description = item.getDescription();
                    String username = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String cover = item.getCover();
                    String veri = item.getVeri();
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID",VideoFeedViewHolder.this.userId);
                    intent.putExtra("dp", avatar);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", username);
                    intent.putExtra("verify", veri);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the same request as sendLikeVote; the dislike handler uses it for adding, switching
     * and withdrawing alike.
     */
    private void sendRemoveLikeVote(int tag, String checkTypeNew) {
        Map<String, String> postData = new HashMap<>();
        postData.put("vid", String.valueOf(tag));
        postData.put("type", checkTypeNew);
        postData.put("uname", userId);
        postData.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider viewModelProvider = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext());
        VideoViewModel voteViewModel = viewModelProvider.get(VideoViewModel.class);
        LiveData<String> voteResult = voteViewModel.voteVideo(postData);
        voteResult.observe((FragmentActivity) itemView.getContext(), response -> {
        });

    }


    /**
     * Public entry point for the adapter; each call fully rebinds the row.
     */
    public void bind(VideoDataFeedItem item) {
        bindView(item);
    }

    /**
     * Below Android 11 both read and write storage must be granted; if either is missing the
     * download tap asks for both instead of downloading.
     */
    public boolean hasStoragePermission() {
        // From Android 11 the video is saved to the public Pictures folder, which needs neither
        // legacy storage permission (from Android 13 they are never granted).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        int writePermission = ContextCompat.checkSelfPermission(itemView.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(itemView.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context must be an Activity. The result arrives in that activity's
     * onRequestPermissionsResult under request code 3333, and this class does not restart the
     * download afterwards.
     */
    public void requestStoragePermission() {

        int REQUEST_EXTERNAL_STORAGE = 3333;
        String[] IMAGE_PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };
        ActivityCompat.requestPermissions((Activity) itemView.getContext(), IMAGE_PERMISSIONS,
                REQUEST_EXTERNAL_STORAGE
        );
    }

    /**
     * Downloads a video to shared storage, then watermarks it with FFmpeg and opens a share
     * chooser for the result. It starts from the download tap with the video URL as its only
     * argument. The holder's path fields link the steps, because the watermark pass starts from
     * onProgressUpdate on the main thread once the file is complete.
     */
    class VideoDownloadTask extends AsyncTask<String, Integer, Long> {

        // declare a progress dialog
        ProgressDialog progressDialog = new ProgressDialog(new android.view.ContextThemeWrapper(itemView.getContext(), R.style.AlertDialogTheme));

        @Override
        protected Long doInBackground(String... vUrl) {
            try {

                // This connection is opened only to read the content length; the bytes come from a
                // second stream opened with url.openStream.
                URL url = new URL(vUrl[0]);

                URLConnection connection = url.openConnection();

                connection.connect();

                // A random hex suffix built from the bits of Math.random() keeps each download
                // from overwriting an earlier one.
                videoFileName = "MemeChat-VID-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";


                // getContentLength returns -1 when the server sends no length; progress is then
                // reported only once, at the end.
                int lenghtOfFile = connection.getContentLength();

                // From API 30 the folder sits under the public Pictures directory, which is why
                // hasStoragePermission skips its check there; older versions write under the
                // storage root.
                if (Build.VERSION.SDK_INT >= 30) {
                    saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "MemeChat" + "/";


                } else {
                    saveDirectory = Environment.getExternalStorageDirectory() + "/" + "MemeChat" + "/";

                }


                File file = new File(saveDirectory);

                // mkdir creates only the last folder level, so the parent directory must already
                // exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                InputStream inputStream = new BufferedInputStream(url.openStream());
                OutputStream outputStream = new java.io.FileOutputStream(saveDirectory + videoFileName);
                byte[] data = new byte[1024];
                long total = 0;
                int count;

                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // Progress is capped at 99 so that 100 fires only after the loop ends. For
                        // example, 1,250,000 of 2,500,000 bytes gives 125,000,000 / 2,500,000 =
                        // 50; the long multiplication avoids int overflow on large files.
                        publishProgress((int) Math.min(99, (total * 100) / lenghtOfFile));
                    }
                    // writing data to file
                    outputStream.write(data, 0, count);
                }


                outputStream.flush();
                // closing streams
                outputStream.close();
                inputStream.close();
                publishProgress(100);

            } catch (Exception e) {
                e.getCause();
                // -1 tells onPostExecute that the download failed; success returns null.
                return -1L;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Only failure is handled here; on success, onProgressUpdate closes the dialog when
            // 100 arrives.
            if (result != null && result < 0) {
                progressDialog.dismiss();
                Toast.makeText(itemView.getContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
        }

        // Progress Dialog updating
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);

            // The watermark and share step runs only once, when the reported progress reaches the
            // dialog maximum of 100 set in onPreExecute; 100 is published only after the file is
            // written and closed.
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                try {
                    // Writes the watermark drawable as a PNG next to the video, to serve as
                    // FFmpeg's second input.
                    Bitmap icon = BitmapFactory.decodeResource(itemView.getContext().getResources(), R.drawable.xme);
                    File imageFile = new File(saveDirectory, "myimagefile.png");
                    FileOutputStream os = new FileOutputStream(imageFile);
                    icon.compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.flush();
                    os.close();
                    thumbnailPath = saveDirectory + "myimagefile.png";

                    // The output gets its own random name so it can sit beside the downloaded
                    // file. The filter scales the watermark to a seventh of the video's height,
                    // about 274 pixels on a 1920-pixel-tall video, and places it at the right
                    // edge. The y expression divides a value by itself, so it is 1 pixel whenever
                    // the two heights differ. The video is re-encoded with libx264 at CRF 24 with
                    // the ultrafast preset.
                    outputPath = saveDirectory + "MemeChat-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                    // Overlay the watermark image on the downloaded video
                    String[] command = {"-i", "" + saveDirectory + videoFileName, "-i", "" + thumbnailPath, "-filter_complex", "[1:v][0:v]scale2ref=(100/100)*ih/7/sar:ih/7[wm][base];[base][wm]overlay=x=(main_w-overlay_w):y=(main_h-overlay_h)/(main_h-overlay_h)", "-map", "0:a", "-c:v", "libx264", "-crf", "24", "-preset", "ultrafast", "" + outputPath};

                    // The download dialog closes before FFmpeg starts. onStart then reassigns the
                    // task's field to a new dialog, so the later callbacks dismiss that new one.
                    progressDialog.dismiss();
                    final FFmpegAsyncUtils asyncUtils = new FFmpegAsyncUtils();
                    asyncUtils.setCallback(new com.mobile.ffmpeg.util.FFmpegCallback() {
                        @Override
                        public void onStart() {
                            progressDialog = new ProgressDialog(new android.view.ContextThemeWrapper(itemView.getContext(), R.style.AlertDialogTheme));
                            progressDialog.setMessage("Hold up a few seconds...");
                            progressDialog.show();
                        }

                        @Override
                        public void onFailure(String commandOutput) {
                            progressDialog.dismiss();
                            // On failure, all three files are removed: the download, the PNG and
                            // any partial output.
                            new File(saveDirectory + videoFileName).delete();
                            new File(thumbnailPath).delete();
                            new File(outputPath).delete();
                            Toast.makeText(itemView.getContext(), "Could not process the video", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onProgress(Integer progres) {

                        }

                        @Override
                        public void onSuccess(String resultPath) {
                            try {


                                progressDialog.dismiss();

                                // Once the output exists, the downloaded original and the PNG are
                                // deleted, so only the watermarked file stays.
                                File flippedPicture = new File(saveDirectory + videoFileName);
                                File mLocalTnailImgFile = new File(thumbnailPath);
                                if (flippedPicture.exists()) {
                                    if (flippedPicture.delete()) {
                                        System.out.println("file Deleted :" + saveDirectory + videoFileName);
                                    } else {
                                        System.out.println("file not Deleted :" + saveDirectory + videoFileName);
                                    }
                                }
                                if (mLocalTnailImgFile.exists()) {
                                    if (mLocalTnailImgFile.delete()) {
                                        System.out.println("file Deleted :" + thumbnailPath);
                                    } else {
                                        System.out.println("file not Deleted :" + thumbnailPath);
                                    }
                                }
                                File vidFile = new File(outputPath);
                                // The accompanying text embeds currentVideoId and the signed-in
                                // userId.
                                String shareBody = "Check this funny video out on MemeChat \uD83D\uDE02 https://share.example/videos/" + currentVideoId + "/" + userId + "/";
                                // The file goes to other apps through the app's FileProvider, with
                                // a read grant; a file Uri would throw from Android 7 on.
                                Uri uri = FileProvider.getUriForFile(itemView.getContext(), itemView.getContext().getApplicationContext().getPackageName() + ".inputcontent", vidFile);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/mp4");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                itemView.getContext().startActivity(Intent.createChooser(intent, "Share Video"));
                                // Scanning after sharing makes the watermarked file appear in the
                                // device's media library.
                                scanMediaFile(outputPath);
                            } catch (Exception e) {
                                e.getCause();
                                Log.e("checck", e.getLocalizedMessage());

                            }


                        }
                    });
                    // FFmpegAsyncUtils runs the command, and the callbacks above drive the rest of
                    // the flow.
                    asyncUtils.execute(command);

                } catch (FileNotFoundException e) {
                    e.getCause();
                    Log.e("vid", e.getMessage());
                } catch (Exception e) {
                    e.getCause();
                    e.printStackTrace();

                }

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A horizontal bar with a maximum of 100 matches the percentages from doInBackground.
            // The dialog can be cancelled, but no cancel listener is set, so cancelling only hides
            // it and the download goes on.
            progressDialog.setMessage("Hold up homie, just a few seconds..");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();


        }
    }

}
