/*
 * Drives one card in a video feed: it fills the card's views from a VideoDataFeedItem, keeps each
 * vote button's on/off state in its view tag, and wires the card's click listeners to profile,
 * comments, follow, options, vote and download actions. Every server call builds a parameter map
 * with the current user id and session token and goes through a view model taken from the host
 * activity, so the item view's context must be an AppCompatActivity. Votes update the screen and
 * the item right away, and the response to the vote request is ignored. A download copies the
 * video to shared storage, runs FFmpeg to overlay a watermark image, then opens a share chooser
 * and registers the result with the media scanner. The holder also parses paged group-feed JSON
 * into a shared list and notifies an adapter.
 */
package sollaro.com.sis.Groups.adapter;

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
import android.util.Log;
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
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * One instance serves one card and is rebound to a new VideoDataFeedItem each time bindItem runs.
 * Listeners are replaced on every bind, so each click acts on the item bound most recently.
 */
public class VideoFeedViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    private String animationSetting;
    public ProgressBar progressBar;
    public ImageView thumbnailImage;
    private TextView titleText;
    private TextViewWithImages ownerNameText;
    private TextView descriptionText;
    private TextView viewsText;
    private TextView sharesText;
    private ImageButton downloadButton;
    private ImageButton commentButton;
    private ImageButton optionsButton;
    public FrameLayout containerLayout;
    public RelativeLayout itemBackground;
    public ImageButton upvoteImageButton;
    public ImageButton downvoteImageButton;
    public TextView likeCountText;
    private TextView pointsText;
    private TextView followButton;
    private ImageView avatarImage;
    public ImageView verifyImage;
    private ConstraintLayout thumbnailContainer;
    /**
     * Read once when the holder is constructed, so a holder keeps this id even if the stored
     * preference changes later.
     */
    private String currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    private String currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
    GroupFeedAdapter3 adapter;
    RecyclerView recyclerView;
    /**
     * Holds the id of the most recently bound item as a string. The share text built after a
     * download reads this field, not the id of the item whose download started.
     */
    private String videoId;
    String pageKey;
    AppCompatButton actionButton;
    AppCompatButton secondaryActionButton;
    int pageSize = 1;
    String userTypeFlag = "u";
    int viewTypeCount = 2;
    /**
     * Cleared when a non-null page response arrives. A null response leaves it as it was.
     */
    boolean loadingFlag;
    /**
     * Counts parsed feed rows whose details type is not "0". The count grows with every parsed
     * page and is not reset here.
     */
    private int typeOneCount = 0;
    /**
     * Counts parsed feed rows whose details type equals "0".
     */
    private int typeZeroCount = 0;
    GroupFeedAdapter4 secondaryAdapter;
    /**
     * Written by the download task on its background thread and read by the later progress and
     * FFmpeg callbacks. Together with the three fields below, it passes the paths of the latest
     * download from one step to the next.
     */
    private String mediaDirectory;
    private String imagePath;
    private String videoFileName;
    private String outputVideoPath;
    List<GroupDataFeedItems> feedItems;
    /**
     * Kept between binds. If the height cannot be computed for an item, the value from the
     * previous bind, or 0 on the first bind, sets the thumbnail height.
     */
    private int itemHeight;

    public VideoFeedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        containerLayout = itemView.findViewById(R.id.videoItemView);
        progressBar = itemView.findViewById(R.id.progressBar);
        thumbnailImage = itemView.findViewById(R.id.thumbnailImage);
        ownerNameText = itemView.findViewById(R.id.ownerNameTextView);
        titleText = itemView.findViewById(R.id.titleTextView);
        viewsText = itemView.findViewById(R.id.viewsNumText);
        sharesText = itemView.findViewById(R.id.sharesNumText);
        downloadButton = itemView.findViewById(R.id.imageButton5);
        descriptionText = itemView.findViewById(R.id.dateText);
        commentButton = itemView.findViewById(R.id.imageButton2);
        optionsButton = itemView.findViewById(R.id.imageButton3);
        itemBackground = itemView.findViewById(R.id.commentLayout);
        upvoteImageButton = itemView.findViewById(R.id.imageButton4);
        downvoteImageButton = itemView.findViewById(R.id.imageButton1);
        likeCountText = itemView.findViewById(R.id.messageCountText);
        pointsText = itemView.findViewById(R.id.pointsTxt);
        followButton = itemView.findViewById(R.id.followTxt);
        avatarImage = itemView.findViewById(R.id.avatarImg);
        verifyImage = itemView.findViewById(R.id.verify_icon);
        thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
    }

    /**
     * Uses the system display metrics, so the result is the width of the default display in its
     * current orientation, in pixels, whatever window the card is shown in.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    //Fetch Video Page
    final void fetchVideoPage(String vId, int page, int comType) {
        // "up" carries the caller's type and "page" the page number. A response is routed to
        // handleVideoPageResponse, which parses it into the list used by the primary adapter.
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(comType));
        params.put("vid", vId);
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        // The provider is scoped to the host activity, so every holder in the same activity gets
        // the same VideoViewModel instance.
        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        // The observer is tied to the activity's lifecycle, not to this holder, so it stays
        // registered while the activity lives, even after the card is recycled.
        videoViewModel.fetchVoteList(params).observe((FragmentActivity) itemView.getContext(), this::handleVideoPageResponse);
    }

    /**
     * Same request as fetchVideoPage, but the id is an int, and the response is parsed into the
     * list for the secondary adapter.
     */
    final void fetchVideoPageById(int videoId, int page, int comType) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(comType));
        params.put("vid", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        videoViewModel.fetchVoteList(params).observe((FragmentActivity) itemView.getContext(), this::handleVideoPageByIdResponse);
    }

    private void bindCommentButton(VideoDataFeedItem item) {
        commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The comments sheet reads the video id from the "mid" argument. The
                // "fromOneVideo" flag is passed as "0" from this feed.
                Bundle commentArgs = new Bundle();
                commentArgs.putString("mid", String.valueOf(item.getVideoId()));
                commentArgs.putString("fromOneVideo", "0");
                VideoCommentBottomSheetFragment videoSheetView = new VideoCommentBottomSheetFragment();
                videoSheetView.setArguments(commentArgs);
                // Showing the sheet needs the activity's support fragment manager, so the context
                // must be a FragmentActivity.
                videoSheetView.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), videoSheetView.getTag());
            }
        });
    }

    private void bindDownvoteButton(VideoDataFeedItem item, boolean isDarkTheme) {
        downvoteImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tags are set by bindItem for checkRow "0" and for checkType "0" or "1", and are
                // changed by the vote listeners. bg3 means downvote off and bg4 means downvote on.
                String upvoteTag = upvoteImageButton.getTag().toString();
                String downvoteTag = downvoteImageButton.getTag().toString();

                // When offline, only a no-internet sheet is shown: no request is sent and neither
                // the buttons nor the count change.
                if (CheckInternet.isConnected((AppCompatActivity) itemView.getContext())) {
                    if (downvoteTag.equals("bg3")) {
                        // Upvote is on and the user picks downvote, so the upvote is cleared and
                        // the downvote set in one step.
                        if (upvoteTag.equals("bg2")) {
                            if (isDarkTheme) {
                                downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                                // The count drops by one here and is raised by one further down,
                                // so it ends unchanged: a shown count of 5 becomes 4, then 5
                                // again.
                                int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                                // The request goes out before the screen finishes updating. Its
                                // response is observed but ignored, so a failed request does not
                                // roll back the change.
                                sendVideoReaction(item.getVideoId(), "0");
                                downvoteImageButton.setTag("bg4");
                                upvoteImageButton.setImageResource(R.drawable.ic_like_button_340);
                                upvoteImageButton.setTag("bg1");
                                newVote += 1;
                                likeCountText.setText("" + newVote);
                                // The item is updated together with the views so that a later
                                // rebind of this item shows the same vote state and count.
                                // checkRow "1" with checkType "0" is the downvoted state that
                                // bindItem reads back.
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes("" + newVote);
                            } else {
                                downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                                // Only the light theme tints the card background, and it uses a
                                // fixed colour for the downvoted state. The dark-theme branches
                                // leave the background as it is.
                                itemBackground.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                                sendVideoReaction(item.getVideoId(), "0");
                                downvoteImageButton.setTag("bg4");
                                upvoteImageButton.setImageResource(R.drawable.ic_like_button_462);
                                upvoteImageButton.setTag("bg1");
                                newVote += 1;
                                likeCountText.setText("" + newVote);
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes("" + newVote);
                            }
                        } else if (isDarkTheme) {
                            String originalVote = likeCountText.getText().toString();
                            sendVideoReaction(item.getVideoId(), "0");
                            downvoteImageButton.setTag("bg4");
                            downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                            int newVote = Integer.parseInt(originalVote);
                            newVote++;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("1");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);

                        } else {
                            String originalVote = likeCountText.getText().toString();
                            sendVideoReaction(item.getVideoId(), "0");
                            downvoteImageButton.setTag("bg4");
                            downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                            itemBackground.setBackgroundColor(Color.parseColor("#fff2e0"));
                            int newVote = Integer.parseInt(originalVote);
                            newVote++;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("1");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);
                        }
                    } else {
                        // Downvote was already on, so this click clears it. Both buttons return to
                        // their off images, the count drops by one (6 becomes 5), and checkRow "0"
                        // marks the item as not voted.
                        if (isDarkTheme) {
                            downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_20a);
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_340);
                            upvoteImageButton.setTag("bg1");
                            sendVideoReaction(item.getVideoId(), "0");
                            downvoteImageButton.setTag("bg3");
                            // Reads the count from the label, not from the item. A label that is
                            // not a plain integer throws NumberFormatException inside the click
                            // handler.
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);
                        } else {
                            downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_120);
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_462);
                            itemBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                            upvoteImageButton.setTag("bg1");
                            sendVideoReaction(item.getVideoId(), "0");
                            downvoteImageButton.setTag("bg3");
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) itemView.getContext());
                }
            }
        });
    }

    private void bindUpvoteButton(VideoDataFeedItem item, boolean isDarkTheme) {
        upvoteImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // bg1 means upvote off and bg2 means upvote on. The tags are read fresh on each
                // click, so they reflect changes made by either vote listener.
                String upvoteTag = upvoteImageButton.getTag().toString();
                String downvoteTag = downvoteImageButton.getTag().toString();

                if (CheckInternet.isConnected((AppCompatActivity) itemView.getContext())) {
                    if (upvoteTag.equals("bg1")) {
                        // Downvote is on and the user picks upvote. The downvote is cleared and
                        // the upvote set, and the count is written back unchanged: 5 stays 5.
                        if (downvoteTag.equals("bg4")) {
                            if (isDarkTheme) {
                                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                downvoteImageButton.setTag("bg3");
                                int newVote = Integer.parseInt(likeCountText.getText().toString());
                                upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                                // Every branch of this listener sends type "1", both when setting
                                // and when clearing the upvote. The response is ignored.
                                sendVideoVote(item.getVideoId(), "1");
                                upvoteImageButton.setTag("bg2");
                                likeCountText.setText("" + newVote);
                                // checkType "1" with checkRow "1" is the upvoted state that
                                // bindItem restores on rebind.
                                item.setCheckType("1");
                                item.setCheckRow("1");
                                item.setVotes("" + newVote);
                            } else {
                                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_120);
                                downvoteImageButton.setTag("bg3");
                                int newVote = Integer.parseInt(likeCountText.getText().toString());
                                upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                                itemBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVideoVote(item.getVideoId(), "1");
                                upvoteImageButton.setTag("bg2");
                                likeCountText.setText("" + newVote);
                                item.setCheckType("1");
                                item.setCheckRow("1");
                                item.setVotes("" + newVote);
                            }
                        } else if (isDarkTheme) {
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                            sendVideoVote(item.getVideoId(), "1");
                            upvoteImageButton.setTag("bg2");
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) + 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("1");
                            item.setCheckType("1");
                            item.setVotes("" + newVote);
                        } else {
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                            itemBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                            sendVideoVote(item.getVideoId(), "1");
                            upvoteImageButton.setTag("bg2");
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) + 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("1");
                            item.setCheckType("1");
                            item.setVotes("" + newVote);
                        }
                    } else {
                        // Upvote was on, so this click clears it. The count falls by one (6
                        // becomes 5) and checkRow "0" marks the item as not voted.
                        if (isDarkTheme) {
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_340);
                            downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_20a);
                            sendVideoVote(item.getVideoId(), "1");
                            upvoteImageButton.setTag("bg1");
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);
                        } else {
                            upvoteImageButton.setImageResource(R.drawable.ic_like_button_462);
                            downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_120);
                            // The light theme resets the background to white when the vote is
                            // cleared. bindItem uses a colour resource instead for the not-voted
                            // state.
                            itemBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVideoVote(item.getVideoId(), "1");
                            upvoteImageButton.setTag("bg1");
                            int newVote = Integer.parseInt(likeCountText.getText().toString()) - 1;
                            likeCountText.setText("" + newVote);
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes("" + newVote);
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) itemView.getContext());
                }
            }
        });
    }

    private void bindOptionsButton(VideoDataFeedItem item) {
        // A new listener object receives this holder and the current item on each bind, replacing
        // the previous listener.
        optionsButton.setOnClickListener(new OptionsClickListener(this, item));
    }

    /**
     * Below Android 11 a download starts only when both storage permissions are already granted.
     * Otherwise this click only asks for them, and the user has to tap again after granting.
     * The download is recorded on the server as soon as the task starts, not when it finishes.
     */
    private void bindDownloadButton(VideoDataFeedItem item) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (hasStoragePermission()) {
                    // Each click starts a new task with the item's video URL. The task stores its
                    // paths in holder fields, so a second download started on the same card reuses
                    // those fields.
                    new VideoFeedViewHolder.VideoDownloadTask().execute(item.getVideoUrl());
                    // Runs right after the task is started, so the server call does not wait for
                    // the file transfer.
                    recordVideoDownload(item.getVideoId());
                } else {
                    // Only asks for permission. The result goes to the activity's permission
                    // callback under request code 3333 and does not start the download.
                    requestStoragePermission();
                }
            }
        });
    }

    private void bindAvatarClick(VideoDataFeedItem item) {
        avatarImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first character of the item's copied user name is dropped before comparing
                // it with the stored user name, so the name must not be empty. The profile opens
                // only for other users; tapping your own avatar does nothing.
                if (!currentUserName.equals(item.getUserNameCopy().substring(1))) {
                    // GroupProfileActivity receives every owner field as a string extra. The owner
                    // id is turned into a string by concatenation, so a null id is sent as "null".
                    Intent groupProfile = new Intent(itemView.getContext(), GroupProfileActivity.class);
                    String ownerId = item.getUserId() + "";
                    String dp = item.getAvatar();
                    String desc = item.getDescription();
                    String userName = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String cover = item.getCover();
                    String verify = item.getVeri();
                    groupProfile.putExtra("userId", ownerId);
                    groupProfile.putExtra("currentUserID", currentUserId);
                    groupProfile.putExtra("dp", dp);
                    groupProfile.putExtra("count", count);
                    groupProfile.putExtra("points", points);
                    groupProfile.putExtra("cover", cover);
                    groupProfile.putExtra("description", desc);
                    groupProfile.putExtra("userName", userName);
                    groupProfile.putExtra("verify", verify);
                    itemView.getContext().startActivity(groupProfile);
                }
            }
        });
    }

    private void handleVideoPageResponse(JSONObject response) {
        // A null response is ignored, and loadingFlag keeps its current value.
        if (response != null) {
            parseFeedResponse(response);
            // Cleared only after parsing has finished, including when parsing stopped early
            // because of a malformed row.
            loadingFlag = false;
        }
    }

    private void handleVideoPageByIdResponse(JSONObject response) {
        if (response != null) {
            parseSecondaryFeedResponse(response);
            loadingFlag = false;
        }
    }

    /**
     * Reached from the follow request. The button was disabled on click and is re-enabled for
     * every non-null response; a null response leaves it disabled.
     */
    private void handleFollowResponse(VideoDataFeedItem item, String response) {
        if (response != null) {
            // "2" is shown as not following and "1" as following, and the item's follow text is
            // updated so that a rebind shows the same label.
            if (response.equals("2")) {
                followButton.setText("Follow");
                followButton.setEnabled(true);
                item.setFollowText("Follow");
                followButton.setBackgroundResource(R.drawable.ic_follow_button_19d);
            } else if (response.equals("1")) {
                followButton.setText("Following");
                followButton.setEnabled(true);
                item.setFollowText("Following");
                followButton.setBackgroundResource(R.drawable.ic_follow_button_19f);
            } else {
                // Any other response text is shown as a toast, and the label is left as it was.
                Toast.makeText(itemView.getContext(), response, Toast.LENGTH_LONG).show();
                followButton.setEnabled(true);
            }
        }
    }

    private void showMessageDialog(String response) {
        if (response != null) {
            // Shows the server's reply to a report in a bottom-sheet dialog with a single button
            // that only closes it. A null reply shows nothing.
            new CFAlertDialog.Builder(itemView.getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(response)
                    .addButton("OKAY",
                            -1, -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> dialog.dismiss()).show();
        }
    }

    /**
     * Called at the end of every bind. Each listener captures the item passed here, and setting it
     * replaces the listener left from the previous item.
     */
    private void bindItemListeners(VideoDataFeedItem item, boolean isDarkTheme) {
        bindAvatarClick(item);
        bindOwnerClick(item);
        bindFollowButton(item);
        bindCommentsClick(item);
        bindCommentButton(item);
        bindOptionsButton(item);
        bindDownloadButton(item);
        bindUpvoteButton(item, isDarkTheme);
        bindDownvoteButton(item, isDarkTheme);
    }

    private void parseFeedResponse(JSONObject response) {
        try {
            // optJSONArray returns null when "a" is missing or not an array, in which case nothing
            // is added and no adapter is notified.
            JSONArray rows = response.optJSONArray("a");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    GroupDataFeedItems feedItem = new GroupDataFeedItems();
                    JSONObject row = rows.getJSONObject(i);
                    // Each row must hold the objects details.row, user_info.row and coll.row. A
                    // missing key or a wrong type throws JSONException and ends the loop.
                    JSONObject detailsObject = row.getJSONObject("details");
                    JSONObject detailsRow = detailsObject.getJSONObject("row");
                    String detailsUname = detailsRow.getString("uname");
                    String privacyString = detailsRow.getString("type");

                    JSONObject ownerInfoObject = row.getJSONObject("user_info");
                    JSONObject ownerObject = ownerInfoObject.getJSONObject("row");
                    String adminUsername = ownerObject.getString("uname");
                    String ownerDp = ownerObject.getString("dp");
                    String ownerUserId = ownerObject.getString("id");

                    String summary = ownerObject.getString("desc");
                    String ownerCover = ownerObject.getString("cover");
                    String ownerVerified = ownerObject.getString("veri");
                    String ownerPoints = ownerObject.getString("points");

                    feedItem.setOwnerId(ownerPoints);
                    feedItem.setSummary(ownerVerified);
                    feedItem.setDesc(summary);
                    feedItem.setDp(ownerCover);
                    feedItem.setName(adminUsername);
                    // The details "uname" value is parsed as an int. A non-numeric value throws,
                    // ending the loop with the earlier rows already added.
                    feedItem.setTotalPages(Integer.parseInt(detailsUname));
                    feedItem.setLocation(privacyString);
                    feedItem.setPrivacy(ownerDp);
                    // Stores the literal four-letter string "null", not a null reference.
                    feedItem.setMemberCount("null");
                    feedItem.setBannerUrl(ownerUserId);

                    // Any type other than exactly "0", including an empty string, counts toward
                    // typeOneCount.
                    if (privacyString.equals("0")) {
                        typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    JSONObject activityObject = row.getJSONObject("coll");
                    JSONObject activityRow = activityObject.getJSONObject("row");
                    String count_messages = activityRow.getString("count");
                    feedItem.setLastUpdated(count_messages);
                    feedItems.add(feedItem);
                    // The adapter is notified once per row, so a page of 10 rows triggers 10 full
                    // refreshes.
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // The exception is swallowed. Rows added before the failing one stay in the list and
            // have already been shown, while the rest of the page is skipped.
            Throwable cause = e.getCause();
        }
    }

    /**
     * Same parsing as parseFeedResponse, writing into the same feedItems list and counters, but it
     * refreshes the secondary adapter.
     */
    private void parseSecondaryFeedResponse(JSONObject response) {
        try {
            JSONArray rows = response.optJSONArray("a");
            if (rows != null && rows.length() > 0) {
                for (int i = 0; i < rows.length(); i++) {
                    GroupDataFeedItems feedItem = new GroupDataFeedItems();
                    JSONObject row = rows.getJSONObject(i);
                    JSONObject detailsObject = row.getJSONObject("details");
                    JSONObject detailsRow = detailsObject.getJSONObject("row");
                    String detailsUname = detailsRow.getString("uname");
                    String privacyString = detailsRow.getString("type");

                    JSONObject ownerInfoObject = row.getJSONObject("user_info");
                    JSONObject ownerObject = ownerInfoObject.getJSONObject("row");
                    String adminUsername = ownerObject.getString("uname");
                    String ownerDp = ownerObject.getString("dp");
                    String ownerUserId = ownerObject.getString("id");

                    String summary = ownerObject.getString("desc");
                    String ownerCover = ownerObject.getString("cover");
                    String ownerVerified = ownerObject.getString("veri");
                    String ownerPoints = ownerObject.getString("points");

                    feedItem.setOwnerId(ownerPoints);
                    feedItem.setSummary(ownerVerified);
                    feedItem.setDesc(summary);
                    feedItem.setDp(ownerCover);
                    feedItem.setName(adminUsername);
                    feedItem.setTotalPages(Integer.parseInt(detailsUname));
                    feedItem.setLocation(privacyString);
                    feedItem.setPrivacy(ownerDp);
                    feedItem.setMemberCount("null");
                    feedItem.setBannerUrl(ownerUserId);

                    if (privacyString.equals("0")) {
                        typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    JSONObject activityObject = row.getJSONObject("coll");
                    JSONObject activityRow = activityObject.getJSONObject("row");
                    String count_messages = activityRow.getString("count");
                    feedItem.setLastUpdated(count_messages);
                    feedItems.add(feedItem);
                    // Only the secondary adapter is notified, although rows go into the shared
                    // feedItems list.
                    secondaryAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Throwable cause = e.getCause();
        }
    }

    /**
     * Download and watermark pipeline. onPreExecute shows a progress dialog, doInBackground copies
     * the file and publishes progress, and onProgressUpdate starts FFmpeg once progress reaches
     * 100. doInBackground returns null on success and -1 on any failure.
     */
    class VideoDownloadTask extends AsyncTask<String, Integer, Long> {

        /**
         * The dialog is created with the holder's context when the task is constructed, which
         * happens on the main thread inside the click listener.
         */
        ProgressDialog progressDialog = new ProgressDialog(new ContextThemeWrapper(itemView.getContext(), R.style.ProgressDialogTheme));

        VideoDownloadTask() {
        }

        protected Long doInBackground(String... urls) {
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(urls[0]);
                // This connection is used only to read the content length. url.openStream below
                // opens a second connection to fetch the body.
                URLConnection openConnection = url.openConnection();
                openConnection.connect();
                // The name uses the 64 bits of a random double as hex digits, so repeated
                // downloads of the same video get different file names.
                videoFileName = "MemeChat-VID-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                // getContentLength returns -1 when the server sends no length. The percentage
                // below is only published for a positive length.
                int contentLength = openConnection.getContentLength();

                // From Android 11 the file goes into a folder under the public Pictures directory,
                // and below it into a folder at the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    mediaDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/MemeChat/";
                } else {
                    mediaDirectory = Environment.getExternalStorageDirectory() + "/MemeChat/";
                }
                File file = new File(mediaDirectory);

                if (!file.exists()) {
                    // mkdir creates only the last directory level, and its result is not checked.
                    // If it fails, opening the output stream throws and the task returns -1.
                    file.mkdir();
                }
                InputStream bufferedInputStream = new BufferedInputStream(url.openStream());
                OutputStream fileOutputStream = new FileOutputStream(mediaDirectory + videoFileName);
                // Copies in 1 KB chunks, and progress is published after each chunk is read.
                byte[] buffer = new byte[1024];
                long totalRead = 0;
                while (true) {
                    int read = bufferedInputStream.read(buffer);
                    // End of stream: both streams are flushed and closed before 100 is published,
                    // so the watermark step reads a complete file.
                    if (read == -1) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        publishProgress(100);
                        // Null marks success. onPostExecute ignores it, and the download dialog is
                        // closed by onProgressUpdate instead.
                        return null;
                    }
                    totalRead += read;
                    // Progress is a whole percent. For example, 512 of 2048 bytes gives
                    // 512*100/2048 = 25. It stops at 99 here; 100 is reported only after the
                    // file is closed.
                    if (contentLength > 0) {
                        publishProgress((int) Math.min(99, (totalRead * 100) / contentLength));
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                // Any failure while connecting or copying ends the task; onPostExecute closes the
                // dialog and reports it.
                Throwable cause = e.getCause();
                // Streams opened before the failure are not closed on this path.
                return -1L;
            }
        }

        @Override
        protected void onPostExecute(Long result) {
            // Only a negative result counts as failure. On success the dialog has already been
            // dismissed by the watermark step.
            if (result != null && result < 0) {
                progressDialog.dismiss();
                Toast.makeText(itemView.getContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the main thread. The watermark step starts only when progress equals the dialog
         * maximum of 100, which is reported once the downloaded file is closed.
         */
        protected void onProgressUpdate(Integer... numArr) {
            progressDialog.setProgress(numArr[0]);
            // With the maximum at 100, this holds only when 100 is published after the copy, since
            // the loop caps earlier updates at 99.
            if (progressDialog.getProgress() == progressDialog.getMax()) {
                try {
                    // The watermark drawable is decoded to a bitmap and saved as a PNG next to the
                    // video, because FFmpeg takes its second input from a file path.
                    Bitmap decodeResource = BitmapFactory.decodeResource(itemView.getContext().getResources(), R.drawable.ic_img_468);
                    // The PNG always has the same name in the same folder, so each download
                    // overwrites the previous one.
                    File file = new File(mediaDirectory, "myimagefile.png");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    decodeResource.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    imagePath = mediaDirectory + "myimagefile.png";
                    // The output gets its own random name, so FFmpeg never writes over its input.
                    // The command below scales the watermark to a seventh of the video's height,
                    // overlays it, copies the first input's audio if it has any ("0:a?"), and
                    // re-encodes the video with libx264 at CRF 24 using the ultrafast preset.
                    outputVideoPath = mediaDirectory + "MemeChat-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                    // Overlay the watermark image in the bottom-right corner and re-encode the video
                    final String[] cmdArray = {
                            "-i",
                            mediaDirectory + videoFileName,
                            "-i",
                            imagePath,
                            "-filter_complex",
                            "[1:v][0:v]scale2ref=(" + 100 + "/" + 100 + ")*ih" + "/7/sar:ih" + "/7[wm][base];[base][wm]overlay=x=(main_w-overlay_w):y=(main_h-overlay_h)/(main_h-overlay_h)",
                            "-map",
                            "0:a?",
                            "-c:v",
                            "libx264",
                            "-crf",
                            "24",
                            "-preset",
                            "ultrafast",
                            outputVideoPath
                    };
                    // The download dialog closes here. onStart replaces it with a new,
                    // indeterminate dialog for the encoding step.
                    progressDialog.dismiss();
                    // FFmpeg runs through this helper, which reports back through the callback:
                    // onStart, then onSuccess or onFailure. onProgress is left empty, so encoding
                    // shows no percentage.
                    FFmpegAsyncUtils ffmpegAsyncUtils = new FFmpegAsyncUtils();
                    ffmpegAsyncUtils.setCallback(new FFmpegCallback() {
                        @Override
                        public void onStart() {
                            // Replaces the task's dialog field, so both onSuccess and onFailure
                            // dismiss the encoding dialog and not the download one.
                            progressDialog = new ProgressDialog(new ContextThemeWrapper(itemView.getContext(), R.style.ProgressDialogTheme));
                            progressDialog.setMessage("Hold up a few seconds...");
                            progressDialog.show();
                        }

                        @Override
                        public void onSuccess(String output) {
                            try {
                                // The raw download and the watermark PNG are deleted once the
                                // watermarked file exists. Only the output video stays in the
                                // folder.
                                progressDialog.dismiss();
                                File file = new File(mediaDirectory + videoFileName);
                                File watermarkFile = new File(imagePath);
                                if (file.exists()) {
                                    if (file.delete()) {
                                        System.out.println("file Deleted :" + mediaDirectory + videoFileName);
                                    } else {
                                        System.out.println("file not Deleted :" + mediaDirectory + videoFileName);
                                    }
                                }
                                if (watermarkFile.exists()) {
                                    if (watermarkFile.delete()) {
                                        System.out.println("file Deleted :" + imagePath);
                                    } else {
                                        System.out.println("file not Deleted :" + imagePath);
                                    }
                                }

                                // FileProvider maps the output file to a content URI. The
                                // authority, package name plus ".inputcontent", must match a
                                // provider declared in the app manifest, or getUriForFile throws
                                // and the catch below only logs it.
                                final Uri uri = FileProvider.getUriForFile(itemView.getContext(), itemView.getContext().getApplicationContext().getPackageName() + ".inputcontent", new File(outputVideoPath));
                                // The link is built from the holder's current videoId and user id
                                // at the moment encoding finishes.
                                String text = "Check this funny video out on MemeChat \uD83D\uDE02 https://clipshare.example/videos/" + videoId + "/" + currentUserId + "/";
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/mp4");
                                // Lets the app chosen in the chooser read the content URI without
                                // its own storage permission.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                                itemView.getContext().startActivity(Intent.createChooser(intent, "Share Video"));
                                // Scanning runs after the chooser has been started, so the media
                                // store learns of the file while sharing is already in progress.
                                scanMediaFile(outputVideoPath);
                            } catch (Exception ex) {
                                Log.e("checck", ex.getLocalizedMessage());
                            }
                        }

                        // If encoding fails, the encoding dialog is closed and the raw download,
                        // the PNG and any partial output are removed.
                        @Override
                        public void onFailure(String output) {
                            progressDialog.dismiss();
                            // Deletes by path without checking the result. Any of the three files
                            // may already be missing.
                            new File(mediaDirectory + videoFileName).delete();
                            new File(imagePath).delete();
                            new File(outputVideoPath).delete();
                            Toast.makeText(itemView.getContext(), "Could not process the video", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onProgress(Integer progress) {
                        }
                    });
                    ffmpegAsyncUtils.execute(cmdArray);
                } catch (FileNotFoundException e) {
                    // A failure while writing the PNG or starting FFmpeg is swallowed after the
                    // download dialog may already be closed, so the user sees no message.
                    final Throwable cause = e.getCause();
                } catch (Exception e) {
                    final Throwable cause = e.getCause();
                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Horizontal style with a maximum of 100 matches the percentages from doInBackground.
            // Cancelling the dialog only hides it and does not stop the task.
            progressDialog.setMessage("Hold up homie, just a few seconds..");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }

    private void scanMediaFile(String path) {
        // Registers the finished video with the media store so that gallery apps can list it. The
        // mime type is passed as null and the completion listener does nothing.
        MediaScannerConnection.scanFile(itemView.getContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String scannedPath, Uri uri) {
            }
        });
    }

    //Send Follow User
    private void followUser(String uname, VideoDataFeedItem item) {
        // "uname" is the user being followed and "by" is the current user. The same request is
        // sent for follow and unfollow.
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        params.put("by", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        UserProfileViewModel userProfileViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(UserProfileViewModel.class);
        // The reply string is passed to handleFollowResponse together with the item, so the item's
        // follow text can be updated.
        userProfileViewModel.followUser(params).observe((LifecycleOwner) itemView.getContext(), response -> handleFollowResponse(item, response));
    }

    //Send Video Reactions
    private void sendVideoVote(int id, String type) {
        // Used by the upvote listener. It sends the same parameter keys as sendVideoReaction to
        // the same voteVideo call.
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(id));
        params.put("type", type);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        // The response is observed but ignored.
        videoViewModel.voteVideo(params).observe((FragmentActivity) itemView.getContext(), response -> {
        });
    }

    //Report Video
    final void reportVideo(int id, String reason) {
        // The reason text is sent as "desc". The server's reply is shown through
        // showMessageDialog.
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(id));
        params.put("desc", reason);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        videoViewModel.reportVideo(params).observe((FragmentActivity) itemView.getContext(), response -> showMessageDialog(response));
    }

    //Record Video Downloads
    private void recordVideoDownload(int id) {
        // Records the download through the view model's shareVideo call. The response is ignored.
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(id));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        videoViewModel.shareVideo(params).observe((FragmentActivity) itemView.getContext(), response -> {
        });
    }

    private void bindFollowButton(VideoDataFeedItem item) {
        followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches send the same request and disable the button until
                // handleFollowResponse re-enables it, so the server reply decides which label is
                // shown.
                if (followButton.getText().toString().equals("Follow")) {
                    followUser(item.getUserId(), item);
                    followButton.setEnabled(false);
                } else {
                    followUser(item.getUserId(), item);
                    followButton.setEnabled(false);
                }
            }
        });
    }

    private void bindCommentsClick(VideoDataFeedItem item) {
        // Tapping the vote count label opens the listener that receives this holder and the item.
        likeCountText.setOnClickListener(new CommentsClickListener(this, item));
    }

    private void bindOwnerClick(VideoDataFeedItem item) {
        ownerNameText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same own-account check and extras as the avatar click, so tapping the owner name
                // and tapping the avatar open the same profile screen.
                if (!currentUserName.equals(item.getUserNameCopy().substring(1))) {
                    Intent groupProfile = new Intent(itemView.getContext(), GroupProfileActivity.class);
                    String ownerId = item.getUserId() + "";
                    String dp = item.getAvatar();
                    String desc = item.getDescription();
                    String userName = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String cover = item.getCover();
                    String verify = item.getVeri();
                    groupProfile.putExtra("userId", ownerId);
                    groupProfile.putExtra("currentUserID", currentUserId);
                    groupProfile.putExtra("dp", dp);
                    groupProfile.putExtra("count", count);
                    groupProfile.putExtra("points", points);
                    groupProfile.putExtra("cover", cover);
                    groupProfile.putExtra("description", desc);
                    groupProfile.putExtra("userName", userName);
                    groupProfile.putExtra("verify", verify);
                    itemView.getContext().startActivity(groupProfile);
                }
            }
        });
    }

    //Send Video Reactions
    private void sendVideoReaction(int id, String type) {
        // Used by the downvote listener with type "0". The response is ignored.
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(id));
        params.put("type", type);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        VideoViewModel videoViewModel = new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class);
        videoViewModel.voteVideo(params).observe((FragmentActivity) itemView.getContext(), response -> {
        });
    }

    public void bindItem(final VideoDataFeedItem item) {
        // Read on every bind and stored in the holder.
        animationSetting = ISharedPreferenceUtil.getInstance().getString("animation");
        // Stored so that the share text after a download can use the id of the bound item.
        videoId = String.valueOf(item.getVideoId());
        // Lets code that only holds the item view get back to this holder.
        itemView.setTag(this);
        boolean isDarkTheme = MemeKernel.getInstance().isDarkTheme();
        // Glide loads the avatar asynchronously into the image view, tied to the context's
        // lifecycle.
        Glide.with(itemView.getContext()).load(item.getAvatarUrl()).centerInside().into(avatarImage);

        try {
            // If unescaping throws, the title keeps whatever text the recycled view already
            // showed.
            titleText.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
        } catch (Exception ex) {
            Throwable cause = ex.getCause();
        }
        try {
            // The card keeps the video's aspect ratio across the full screen width. For a 1080 px
            // wide screen and a 720 by 1280 video: 1080 * 1280 / 720 = 1920 px. A zero width
            // throws ArithmeticException, which is swallowed, and the previous itemHeight is used.
            itemHeight = (getScreenWidth() * item.getHeight()) / item.getWidth();
        } catch (Exception ex) {
            Throwable cause = ex.getCause();
        }
        ViewGroup.LayoutParams layoutParams = thumbnailContainer.getLayoutParams();
        // Width is set to MATCH_PARENT and height to the computed value, so only the height
        // depends on the video.
        layoutParams.height = itemHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        thumbnailContainer.setLayoutParams(layoutParams);

        // Spaces are added around the counts for padding inside the labels.
        viewsText.setText(" " + item.getViews() + " ");
        sharesText.setText(" " + item.getShares() + " ");
        // The vote label must hold a plain integer, because the vote listeners parse it back with
        // Integer.parseInt.
        likeCountText.setText(item.getVotes());
        descriptionText.setText(item.getDate());

        // A different tag is appended to the name for veri "1" or "3", "4" and "5". Any other
        // value, including null-safe empty strings, shows just the name; a null veri throws here.
        if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
            ownerNameText.setText(item.getUserNameCopy() + " [img src=verify/]");
        } else if (item.getVeri().equals("4")) {
            ownerNameText.setText(item.getUserNameCopy() + " [img src=v2/]");
        } else if (item.getVeri().equals("5")) {
            ownerNameText.setText(item.getUserNameCopy() + " [img src=v3/]");
        } else {
            ownerNameText.setText(item.getUserNameCopy());
        }
        // The country code must be numeric: parseInt is not caught here, so a non-numeric value
        // throws out of bindItem. Values below 10 get a trailing space.
        if (Integer.parseInt(item.getCountryCode()) < 10) {
            pointsText.setText(item.getCountryCode() + " ");
        } else {
            if (Integer.parseInt(item.getCountryCode()) >= 100) {
                pointsText.setText(item.getCountryCode());
                // setTextSize with a float is in scaled pixels, so codes of 100 or more are drawn
                // at 6 sp.
                pointsText.setTextSize(6);
            } else {
                pointsText.setText("" + item.getCountryCode());
            }
        }
        // The label text is trimmed. Only an exact "Follow" gets the follow background; any other
        // text gets the following background.
        if (item.getFollowText().trim().equals("Follow")) {
            followButton.setText(item.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.ic_follow_button_19d);
        } else {
            followButton.setText(item.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.ic_follow_button_19f);
        }
        // Button tags track the vote state: bg1/bg2 upvote off/on, bg3/bg4 downvote off/on
        if (item.getCheckRow().equals("0")) {
            // checkRow "0" means the user has not voted: both buttons show their off images, and
            // the tags are bg1 and bg3.
            if (isDarkTheme) {
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_340);
                upvoteImageButton.setTag("bg1");
                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_20a);
                downvoteImageButton.setTag("bg3");
            } else {
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_462);
                upvoteImageButton.setTag("bg1");
                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_120);
                downvoteImageButton.setTag("bg3");
                itemBackground.setBackgroundResource(R.color.video_user_item_bg);
            }
        } else if (item.getCheckType().equals("0")) {
            if (isDarkTheme) {
                downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_340);
                upvoteImageButton.setTag("bg1");
                downvoteImageButton.setTag("bg4");
            } else {
                downvoteImageButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_462);
                upvoteImageButton.setTag("bg1");
                itemBackground.setBackgroundResource(R.color.video_item_bg_light);
                downvoteImageButton.setTag("bg4");
            }
        } else if (item.getCheckType().equals("1")) {
            if (isDarkTheme) {
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_20a);
                downvoteImageButton.setTag("bg3");
                upvoteImageButton.setTag("bg2");
            } else {
                upvoteImageButton.setImageResource(R.drawable.ic_like_button_460);
                itemBackground.setBackgroundResource(R.color.video_item_bg_dark);
                downvoteImageButton.setImageResource(R.drawable.ic_favorite_button_120);
                downvoteImageButton.setTag("bg3");
                upvoteImageButton.setTag("bg2");
            }
        }

        // Keeps the bitmap's aspect ratio inside the container sized above.
        thumbnailImage.setAdjustViewBounds(true);
        // The thumbnail is a bitmap already held by the item. No image is loaded from the network
        // here.
        thumbnailImage.setImageBitmap(item.getThumbnail());
        // Listeners are bound last, after the tags they read have been set for this item.
        bindItemListeners(item, isDarkTheme);
    }

    /**
     * Below Android 11 both write and read permissions must be granted. If either is missing,
     * this returns false.
     */
    public boolean hasStoragePermission() {
        // From Android 11 the video is saved to the public Pictures folder, which needs neither
        // legacy storage permission (from Android 13 they are never granted).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Returns true on Android 11 and later without checking anything.
            return true;
        }
        // Both permissions are checked against the item view's context.
        int writePermission = ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both must be granted. If only one is, the method returns false and the click asks for
        // both again.
        return writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // The context must be an Activity. The result is delivered to that activity's permission
        // callback under request code 3333.
        ActivityCompat.requestPermissions(
                (Activity) itemView.getContext(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                3333
        );
    }
}
