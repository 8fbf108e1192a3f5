/*
 * Binds one video item into a recycled feed row: it loads the avatar, sizes the media area to the
 * video's aspect ratio, shows counts, badges and follow and vote state, and attaches click
 * handlers. Voting is optimistic, because the button tags hold the vote state and each click
 * updates the counter and the item before it sends the request. Server calls go through ViewModels
 * owned by the hosting activity, so itemView's context must be a FragmentActivity. Download
 * streams the video to external storage on a background thread, then adds a watermark with FFmpeg,
 * deletes the temporary files and opens a share chooser. Two page loaders parse vote lists into
 * profile items for two separate adapters.
 */
package sollaro.com.sis.feed.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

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
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;
import sollaro.com.sis.Videos.viewModel.VideoViewModel;

/**
 * Holds one row's views and the file paths of one running download; listeners and vote tags are
 * rebuilt on every bind because the holder is reused for different items.
 */
public class VideoFeedViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public ImageButton likeButton;
    public RelativeLayout backgroundLayout;
    public ImageButton dislikeButton;
    public TextView voteCountView;
    public ImageView previewView;
    AppCompatButton followersButton;
    AppCompatButton secondaryButton;
    String feedTag;
    /**
     * Adapter notified after each item parsed by parseProfileItems; feedAdapter plays the same
     * role for parseFeedItems, and both parsers add to profileItems.
     */
    ProfileFeedAdapter2 profileAdapter;
    View itemView;
    public ProgressBar progressBar;
    public FrameLayout videoFrame;
    ProfileFeedClickAdapter feedAdapter;
    /**
     * One list receives the items from both parsers, so pages from either loader are appended to
     * the same list.
     */
    List<ProfileSectionDataFeedItem> profileItems;
    String typeCode = "u";
    int pageLimit = 2;
    int currentPage = 1;
    RecyclerView recyclerView;
    /**
     * Cleared once a non-null page reply has been parsed; a null reply leaves it unchanged.
     */
    boolean loading;
    /**
     * Pixel height for mediaContainer, computed in bindVideoItem; if that computation throws, the
     * value from this holder's previous bind is reused, or 0 before any bind.
     */
    private int itemHeight;
    private TextViewWithImages usernameView;
    /**
     * Read once when the holder is created, so a later change to the stored preference is not seen
     * here; sent as the voter, follower, reporter and sharer id in every request.
     */
    private String currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
    /**
     * Compared with the item's displayed name minus its first character to decide whether a
     * profile tap opens ProfileActivity.
     */
    private String currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
    private TextView descriptionView;
    private TextView pointsView;
    private TextView commentsView;
    private ImageButton downloadButton;
    private TextView countView;
    private ImageButton commentButton;
    private ImageButton shareButton;
    private TextView followersView;
    private TextView followButton;
    private ImageView avatarView;
    private ConstraintLayout mediaContainer;
    /**
     * Tally of parsed items by their type field: "0" raises typeZeroCount and any other value
     * raises typeOneCount. Nothing in this class resets them, so they grow across pages.
     */
    private int typeOneCount = 0;
    private int typeZeroCount = 0;
    /**
     * Download state shared by VideoDownloadTask's background thread, its progress callback and
     * the FFmpeg callback; a second download started from this holder before the first ends would
     * replace these paths.
     */
    private String videoFileName;
    private String outputDir;
    private String imagePath;
    private String outputPath;
    /**
     * Set on every bind and read only when encoding finishes, to build the share text, so it holds
     * whatever item is bound at that moment.
     */
    private String videoId;

    /**
     * Looks up each child view once so that binds only set values; findViewById returns null for
     * an id missing from the row layout, and the first use of that field then throws.
     */
    public VideoFeedViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.videoFrame = itemView.findViewById(R.id.videoHolder);
        this.progressBar = itemView.findViewById(R.id.loadingSpinner);
        this.thumbnailView = itemView.findViewById(R.id.thumbnailView);
        this.usernameView = itemView.findViewById(R.id.usernameTextView);
        this.descriptionView = itemView.findViewById(R.id.mediaCaption);
        this.pointsView = itemView.findViewById(R.id.pointsTextView);
        this.commentsView = itemView.findViewById(R.id.commentsTextView);
        this.downloadButton = itemView.findViewById(R.id.downloadButton);
        this.countView = itemView.findViewById(R.id.countView);
        this.commentButton = itemView.findViewById(R.id.commentButton);
        this.shareButton = itemView.findViewById(R.id.shareButton);
        this.backgroundLayout = itemView.findViewById(R.id.feedItemLayout);
        this.likeButton = itemView.findViewById(R.id.likeButtonImage);
        this.dislikeButton = itemView.findViewById(R.id.dislikeButton);
        this.voteCountView = itemView.findViewById(R.id.voteCount);
        this.followersView = itemView.findViewById(R.id.follower_count);
        this.followButton = itemView.findViewById(R.id.follow_text_button);
        this.avatarView = itemView.findViewById(R.id.profilePicView);
        this.previewView = itemView.findViewById(R.id.previewImage2);
        this.mediaContainer = itemView.findViewById(R.id.mediaContainer);

    }

    /**
     * Width of the whole display in pixels from the system resources, in the current orientation;
     * bindVideoItem uses it as the media width when it derives the container height.
     */
    public static int getScreenWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Requests one page of a video's vote list and passes the reply through appendFeedPage to
     * profileAdapter. The limit argument is sent as the page number and vote as up. The casts
     * require a FragmentActivity context; the ViewModel belongs to that activity, and each call
     * adds another observer that lives as long as the activity.
     */
    final void loadVideoPage(String videoId, int limit, int vote) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(vote));
        params.put("vid", videoId);
        params.put("page", String.valueOf(limit));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class)
                .fetchVoteList(params).observe((FragmentActivity) itemView.getContext(), jsonObject -> {
                    appendFeedPage(jsonObject);
                });
    }

    /**
     * Sends the same request as loadVideoPage with the numeric id as text, but routes the reply
     * through appendVotePage to feedAdapter.
     */
    final void loadVideoPageById(int videoId, int page, int vote) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("up", String.valueOf(vote));
        params.put("vid", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class)
                .fetchVoteList(params).observe((FragmentActivity) itemView.getContext(), jsonObject -> {
                    appendVotePage(jsonObject);
                });
    }

    private void bindCommentButton(VideoDataFeedItem item) {
        // Opens the comments bottom sheet for this video, with the id as text under mid and
        // fromOneVideo set to "0".
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", String.valueOf(item.getVideoId()));
                bundle.putString("fromOneVideo", "0");
                VideoCommentBottomSheetFragment homeDialogFragment = new VideoCommentBottomSheetFragment();
                homeDialogFragment.setArguments(bundle);
                // The fragment has not been added yet, so getTag() is null here; showing it needs
                // the activity's support fragment manager, hence the FragmentActivity cast.
                homeDialogFragment.show(((FragmentActivity) itemView.getContext()).getSupportFragmentManager(), homeDialogFragment.getTag());

            }
        });
    }

    /**
     * Dislike toggle. The like tag is bg1 (off) or bg2 (on) and the dislike tag is bg3 (off) or
     * bg4 (on); bindVideoItem sets them and this handler reads them as the current vote. Every
     * branch sends type "0" through dislikeVideo, changes the counter on screen and writes
     * checkRow, checkType and votes into the item so a later bind shows the same state. Dark mode
     * skips the row background tint.
     */
    private void bindDislikeButton(VideoDataFeedItem item, boolean isDarkMode) {
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tags must have been set by bindVideoItem, and the vote counter must hold an
                // integer, or parseInt throws inside the click.
                String likeTag = likeButton.getTag().toString();
                String dislikeTag = dislikeButton.getTag().toString();
                // When offline, nothing is changed or sent and only the no-internet sheet appears.
                if (CheckInternet.isConnected((AppCompatActivity) itemView.getContext())) {
                    if (dislikeTag.equals("bg3")) {
                        // Switching from a like: the count drops by one for the removed like and
                        // rises by one for the new dislike, so it ends where it was, e.g. 7 → 6 →
                        // 7.
                        if (likeTag.equals("bg2")) {
                            if (isDarkMode) {
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount) - 1;
                                dislikeVideo(item.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_theme_unselected_24);
                                likeButton.setTag("bg1");
                                i++;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(i + "");
                            } else {
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount) - 1;
                                dislikeVideo(item.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_unselected_24);
                                likeButton.setTag("bg1");
                                i++;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(i + "");
                            }
                        } else {
                            // No vote before: the count rises by one, e.g. 7 → 8, and checkRow "1"
                            // with checkType "0" records a dislike in the item.
                            if (isDarkMode) {
                                String voteCount = voteCountView.getText().toString();
                                dislikeVideo(item.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                                int i = Integer.parseInt(voteCount) + 1;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(i + "");
                            } else {
                                String voteCount = voteCountView.getText().toString();
                                dislikeVideo(item.getVideoId(), "0");
                                dislikeButton.setTag("bg4");
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int i = Integer.parseInt(voteCount) + 1;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("0");
                                item.setVotes(i + "");
                            }

                        }
                    } else {
                        // Dislike already on: tapping again turns both buttons off, lowers the
                        // count by one (7 → 6) and sets checkRow "0" so a rebind shows no vote;
                        // the request still carries type "0".
                        if (isDarkMode) {
                            dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_downtheme_unselected_24);
                            likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_theme_unselected_24);
                            likeButton.setTag("bg1");
                            dislikeVideo(item.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            String voteCount = voteCountView.getText().toString();
                            int i = Integer.parseInt(voteCount) - 1;
                            voteCountView.setText(i + "");
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes(i + "");

                        } else {
                            dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_unselected_24);
                            likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_unselected_24);
                            backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            likeButton.setTag("bg1");
                            dislikeVideo(item.getVideoId(), "0");
                            dislikeButton.setTag("bg3");
                            String voteCount = voteCountView.getText().toString();
                            int i = Integer.parseInt(voteCount) - 1;
                            voteCountView.setText(i + "");
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes(i + "");

                        }


                    }
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) itemView.getContext());

                }
            }
        });
    }

    /**
     * Like toggle over the same tags as the dislike handler, with the counter rules mirrored;
     * every branch sends type "1" through likeVideo and stores the new state in the item.
     */
    private void bindLikeButton(VideoDataFeedItem item, boolean isDarkMode) {
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String likeTag = likeButton.getTag().toString();
                String dislikeTag = dislikeButton.getTag().toString();
                if (CheckInternet.isConnected((AppCompatActivity) itemView.getContext())) {

                    if (likeTag.equals("bg1")) {
                        // Switching from a dislike: the count is written back unchanged (7 stays
                        // 7) while the dislike tag moves from bg4 to bg3 and the like tag from bg1
                        // to bg2.
                        if (dislikeTag.equals("bg4")) {
                            if (isDarkMode) {
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_downtheme_unselected_24);
                                dislikeButton.setTag("bg3");
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount);
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                                likeVideo(item.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                voteCountView.setText(i + "");
                                item.setCheckType("1");
                                item.setCheckRow("1");
                                item.setVotes(i + "");
                            } else {
                                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_unselected_24);
                                dislikeButton.setTag("bg3");
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount);
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                likeVideo(item.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                voteCountView.setText(i + "");
                                item.setCheckType("1");
                                item.setCheckRow("1");
                                item.setVotes(i + "");
                            }

                        } else {
                            // No vote before: the count rises by one (7 → 8) and checkType "1"
                            // records a like.
                            if (isDarkMode) {
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                                likeVideo(item.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount) + 1;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("1");
                                item.setVotes(i + "");
                            } else {
                                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                                backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                likeVideo(item.getVideoId(), "1");
                                likeButton.setTag("bg2");
                                String voteCount = voteCountView.getText().toString();
                                int i = Integer.parseInt(voteCount) + 1;
                                voteCountView.setText(i + "");
                                item.setCheckRow("1");
                                item.setCheckType("1");
                                item.setVotes(i + "");
                            }

                        }

                    } else {
                        // Like already on: both buttons reset, the count falls by one (7 → 6) and
                        // checkRow "0" clears the vote; the same type "1" request is sent as when
                        // liking.
                        if (isDarkMode) {
                            likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_theme_unselected_24);
                            dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_downtheme_unselected_24);
                            likeVideo(item.getVideoId(), "1");
                            likeButton.setTag("bg1");
                            String voteCount = voteCountView.getText().toString();
                            int i = Integer.parseInt(voteCount) - 1;
                            voteCountView.setText(i + "");
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes(i + "");
                        } else {
                            likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_unselected_24);
                            dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_unselected_24);
                            backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            likeVideo(item.getVideoId(), "1");
                            likeButton.setTag("bg1");
                            String voteCount = voteCountView.getText().toString();
                            int i = Integer.parseInt(voteCount) - 1;
                            voteCountView.setText(i + "");
                            item.setCheckRow("0");
                            item.setCheckType("0");
                            item.setVotes(i + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet((AppCompatActivity) itemView.getContext());
                }
            }
        });
    }

    /**
     * Share handling lives in ShareClickListener, which receives this holder and the item.
     */
    private void bindShareButton(VideoDataFeedItem item) {


        shareButton.setOnClickListener(new ShareClickListener(this, item));

    }

    /**
     * Starts the download only when storage access is available; otherwise it only asks for
     * permission, and this tap does nothing more.
     */
    private void bindDownloadButton(VideoDataFeedItem item) {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasStoragePermission()) {
                    // execute returns at once, so the share is recorded immediately, before the
                    // download finishes and whatever its outcome.
                    new VideoDownloadTask().execute(item.getVideoUrl());
                    recordVideoShare(item.getVideoId());
                } else {
                    requestStoragePermission();
                }
            }
        });

    }

    /**
     * Opens ProfileActivity for the item's author unless the displayed name without its first
     * character equals the stored name of the signed-in user, in which case the tap does nothing;
     * substring(1) needs a name of at least one character.
     */
    private void bindAvatarClick(VideoDataFeedItem item) {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentUserName.equals(item.getUserNameCopy().substring(1))) {
                    Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String avatar = item.getAvatar();
                    String description = item.getDescription();
                    String points = item.getPoints();

                    String userName = item.getUserName();
                    String count = item.getCount();
                    String cover = item.getCover();
                    String verify = item.getVeri();


                    // bindUsernameClick builds the same nine extras under the same keys, so a key
                    // changed here must change there too; counts, points and the verification code
                    // travel as strings.
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", currentUserId);
                    intent.putExtra("dp", avatar);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);


                    intent.putExtra("userName", userName);
                    intent.putExtra("verify", verify);

                    itemView.getContext().startActivity(intent);

                }
            }
        });
    }

    /**
     * Reply handler for loadVideoPage; a null reply is ignored and loading keeps its value.
     */
    private void appendFeedPage(JSONObject jsonObject) {

        if (jsonObject != null) {
            parseProfileItems(jsonObject);
            loading = false;
        }
    }

    /**
     * Reply handler for loadVideoPageById, with the same null rule as appendFeedPage but feeding
     * parseFeedItems.
     */
    private void appendVotePage(JSONObject jsonObject) {

        if (jsonObject != null) {
            parseFeedItems(jsonObject);
            loading = false;
        }
    }


    /**
     * Applies the follow reply: "2" shows Follow and "1" shows Following, each with its own
     * background, and the text is also stored in the item so a rebind keeps it. Any other text
     * appears as a toast. Every non-null reply re-enables the button that bindFollowButton
     * disabled; a null reply leaves it disabled.
     */
    private void updateFollowState(VideoDataFeedItem item, String s) {
        if (s != null) {
            if (s.equals("2")) {
                followButton.setText("Follow");
                followButton.setEnabled(true);
                item.setFollowText("Follow");
                followButton.setBackgroundResource(R.drawable.round_follow_button_main);
            } else if (s.equals("1")) {
                followButton.setText("Following");
                followButton.setEnabled(true);
                item.setFollowText("Following");
                followButton.setBackgroundResource(R.drawable.round_button_selected_state);
            } else {
                Toast.makeText(itemView.getContext(), s, Toast.LENGTH_LONG).show();
                followButton.setEnabled(true);
            }
        }
    }

    /**
     * Shows a server reply in a bottom-sheet dialog whose one button closes it; a null reply shows
     * nothing.
     */
    private void showMessageDialog(String s) {
        if (s != null) {
            new CFAlertDialog.Builder(itemView.getContext())
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(s)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                    .show();

        }
    }

    /**
     * Re-attaches all nine click handlers on each bind so they capture the newly bound item; the
     * two vote handlers also capture the dark-mode flag read in bindVideoItem.
     */
    private void bindItemListeners(VideoDataFeedItem item, boolean isDarkMode) {
        bindAvatarClick(item);
        bindUsernameClick(item);
        bindFollowButton(item);
        bindVoteCountClick(item);
        bindCommentButton(item);
        bindShareButton(item);
        bindDownloadButton(item);
        bindLikeButton(item, isDarkMode);
        bindDislikeButton(item, isDarkMode);

    }

    /**
     * Turns each entry of the a array into a ProfileSectionDataFeedItem for feedAdapter. Every
     * entry needs details.row, user_info.row and coll.row objects with the fields read below; the
     * first missing key or non-numeric uname throws, the catch ends the loop, and items already
     * added stay. A missing or empty a array adds nothing.
     */
    private void parseFeedItems(JSONObject resultsList) {
        try {

            JSONArray ar = resultsList.optJSONArray("a");
            if (ar != null && ar.length() > 0) {

                for (int i = 0; i < ar.length(); i++) {
                    ProfileSectionDataFeedItem item = new ProfileSectionDataFeedItem();
                    JSONObject jsonObject = ar.getJSONObject(i);
                    JSONObject jsonObjectDetails = jsonObject.getJSONObject("details");
                    JSONObject jsonObjectRow = jsonObjectDetails.getJSONObject("row");
                    String itemId = jsonObjectRow.getString("uname");
                    String type = jsonObjectRow.getString("type");


                    JSONObject jsonObjectUserInfo = jsonObject.getJSONObject("user_info");
                    JSONObject jsonObjectUserInfoRow = jsonObjectUserInfo.getJSONObject("row");

                    String uname = jsonObjectUserInfoRow.getString("uname");
                    String dp = jsonObjectUserInfoRow.getString("dp");
                    String id = jsonObjectUserInfoRow.getString("id");
                    String desc = jsonObjectUserInfoRow.getString("desc");
                    String cover = jsonObjectUserInfoRow.getString("cover");
                    String veri = jsonObjectUserInfoRow.getString("veri");


                    String points = jsonObjectUserInfoRow.getString("points");

                    // Each user_info field goes into a setter with a different name, e.g. points
                    // through setAuthorName and the user id through setDescription; code that
                    // reads these items must use the matching getters.
                    item.setAuthorName(points);
                    item.setTitle(veri);
                    item.setUserName(desc);
                    item.setCaption(cover);
                    item.setCreatedDate(uname);


                    // The details row's uname becomes the item id, so it must be an integer
                    // string; memeUrl is set to the four-letter text "null", not to a null
                    // reference.
                    item.setItemId(Integer.parseInt(itemId));
                    item.setImageUrl(type);
                    item.setCategoryName(dp);
                    item.setMemeUrl("null");
                    item.setDescription(id);


                    // Counts the entry by its type as text, so "0" and anything else, including
                    // "00", fall in different buckets.
                    if (type.equals("0")) {
                        typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    JSONObject jsonObjectColl = jsonObject.getJSONObject("coll");
                    JSONObject jsonObjectCollRow = jsonObjectColl.getJSONObject("row");

                    String collCount = jsonObjectCollRow.getString("count");
                    item.setShareLink(collCount);

                    profileItems.add(item);
                    // The adapter is told the whole list changed once per added item, so a page of
                    // 10 entries causes 10 full refreshes.
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // The exception is dropped without a log or message, so a malformed page just ends the
            // loop quietly.
            e.getCause();
        }


    }

    /**
     * Same parsing and field mapping as parseFeedItems, except that each added item is reported to
     * profileAdapter instead of feedAdapter.
     */
    private void parseProfileItems(JSONObject resultsList) {
        try {

            JSONArray ar = resultsList.optJSONArray("a");
            if (ar != null && ar.length() > 0) {

                for (int i = 0; i < ar.length(); i++) {
                    ProfileSectionDataFeedItem item = new ProfileSectionDataFeedItem();
                    JSONObject jsonObject = ar.getJSONObject(i);
                    JSONObject jsonObjectDetails = jsonObject.getJSONObject("details");
                    JSONObject jsonObjectRow = jsonObjectDetails.getJSONObject("row");
                    String itemId = jsonObjectRow.getString("uname");
                    String type = jsonObjectRow.getString("type");


                    JSONObject jsonObjectUserInfo = jsonObject.getJSONObject("user_info");
                    JSONObject jsonObjectUserInfoRow = jsonObjectUserInfo.getJSONObject("row");

                    String uname = jsonObjectUserInfoRow.getString("uname");
                    String dp = jsonObjectUserInfoRow.getString("dp");
                    String id = jsonObjectUserInfoRow.getString("id");
                    String desc = jsonObjectUserInfoRow.getString("desc");
                    String cover = jsonObjectUserInfoRow.getString("cover");
                    String veri = jsonObjectUserInfoRow.getString("veri");


                    String points = jsonObjectUserInfoRow.getString("points");

                    item.setAuthorName(points);
                    item.setTitle(veri);
                    item.setUserName(desc);
                    item.setCaption(cover);
                    item.setCreatedDate(uname);


                    item.setItemId(Integer.parseInt(itemId));
                    item.setImageUrl(type);
                    item.setCategoryName(dp);
                    item.setMemeUrl("null");
                    item.setDescription(id);


                    if (type.equals("0")) {
                        typeZeroCount++;
                    } else {
                        typeOneCount++;
                    }
                    JSONObject jsonObjectColl = jsonObject.getJSONObject("coll");
                    JSONObject jsonObjectCollRow = jsonObjectColl.getJSONObject("row");

                    String collCount = jsonObjectCollRow.getString("count");
                    item.setShareLink(collCount);

                    profileItems.add(item);
                    profileAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }


    }

    /**
     * Asks the media scanner to index the finished video so gallery apps list it; the null MIME
     * type lets the scanner infer it from the .mp4 extension, and the completion callback does
     * nothing.
     */
    private void scanMediaFile(String outputPath) {
        MediaScannerConnection.scanFile(
                itemView.getContext(),
                new String[]{outputPath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
        );
    }


    /**
     * Sends a follow request with uname set to the author's id and by set to the current user's
     * id; the reply, not the button text, decides the new state in updateFollowState.
     */
    private void followUser(String name, VideoDataFeedItem item) {

        Map<String, String> params = new HashMap<>();
        params.put("uname", name);
        params.put("by", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext())
                .get(UserProfileViewModel.class)
                .followUser(params)
                .observe((LifecycleOwner) itemView.getContext(), s -> {
                    updateFollowState(item, s);
                });
    }

    /**
     * Posts a vote whose reply is ignored; the click handler has already changed the counter,
     * icons and item, so a failed request leaves the screen showing the new vote.
     */
    private void likeVideo(int videoId, String typ) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoId + "");
        params.put("type", typ);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext())
                .get(VideoViewModel.class)
                .voteVideo(params).observe((FragmentActivity) itemView.getContext(), reply -> {
                });
    }

    /**
     * Reports the video with a free-text description and shows the server's reply in the
     * bottom-sheet dialog.
     */
    final void submitVideoReport(int videoId, String description) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoId + "");
        params.put("desc", description);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext())
                .get(VideoViewModel.class)
                .reportVideo(params).observe((FragmentActivity) itemView.getContext(), reply -> {
                    showMessageDialog(reply);
                });
    }

    /**
     * Registers a share of the video with the server; the reply is not used.
     */
    void recordVideoShare(int videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(videoId));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext()).get(VideoViewModel.class)
                .shareVideo(params).observe((FragmentActivity) itemView.getContext(), reply -> {

                });
    }

    /**
     * Both branches send the same request and disable the button, so repeated taps cannot send
     * more requests until a non-null reply re-enables it.
     */
    private void bindFollowButton(VideoDataFeedItem item) {
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Tapping the vote count is handled by VoteCountClickListener, which receives this holder and
     * the item.
     */
    private void bindVoteCountClick(VideoDataFeedItem item) {
        voteCountView.setOnClickListener(new VoteCountClickListener(this,item));
    }

    /**
     * Same profile launch and own-profile check as bindAvatarClick, triggered from the name label.
     */
    private void bindUsernameClick(VideoDataFeedItem item) {
        usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentUserName.equals(item.getUserNameCopy().substring(1))) {

                    Intent intent = new Intent(itemView.getContext(), ProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String avatar = item.getAvatar();
                    String description = item.getDescription();
                    String userName = item.getUserName();
                    String count = item.getCount();
                    String points = item.getPoints();
                    String cover = item.getCover();

                    String verify = item.getVeri();


                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", currentUserId);
                    intent.putExtra("dp", avatar);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);

                    intent.putExtra("userName", userName);
                    intent.putExtra("verify", verify);

                    itemView.getContext().startActivity(intent);

                }
            }
        });
    }

    /**
     * Builds the same request as likeVideo; only the type argument, which the dislike handler
     * always passes as "0", tells the two apart.
     */
    private void dislikeVideo(int videoId, String typ) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoId + "");
        params.put("type", typ);
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider((ViewModelStoreOwner) itemView.getContext())
                .get(VideoViewModel.class)
                .voteVideo(params).observe((FragmentActivity) itemView.getContext(), reply -> {

                });
    }

    /**
     * Fills the row for one item, replacing the text, images and vote tags left by the previous
     * item on this recycled holder. The holder stores itself as the row's tag so code that holds
     * only the view can reach it, and the listeners are attached last so they see this item.
     */
    public void bindVideoItem(VideoDataFeedItem item) {
        itemView.setTag(this);
        videoId = String.valueOf(item.getVideoId());
        // Read once per bind, so a theme change reaches a row only when it is bound again.
        boolean isDarkMode = MemeKernel.getInstance().isDarkMode();
        // Glide loads the avatar asynchronously and cancels any earlier request into the same
        // view, so a slow load for the previous item cannot land on this row.
        com.bumptech.glide.Glide.with(itemView.getContext())
                .load(item.getAvatarUrl())
                .dontAnimate().into(avatarView);
        try {
            // If unescaping throws, the previous item's caption stays on screen.
            descriptionView.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
        } catch (Exception e) {
            e.getCause();
        }

        try {
            // Keeps the media's aspect ratio at full screen width with integer truncation: a 1080
            // px screen and a 720×1280 video give 1080*1280/720 = 1920 px. A width of 0 throws,
            // and the earlier itemHeight is used.
            itemHeight = ((getScreenWidth()*item.getHeight())/item.getWidth());
        } catch (Exception e) {
            e.getCause();
        }
        ViewGroup.LayoutParams params = mediaContainer.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.height = itemHeight;
        // The width follows the parent; only the height comes from the aspect ratio.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mediaContainer.setLayoutParams(params);
        // Views and shares are padded with a space on each side before display.
        pointsView.setText(" " + item.getViews() + " ");
        commentsView.setText(" " + item.getShares() + " ");
        voteCountView.setText(item.getVotes());
        countView.setText(item.getDate());

        // Verification codes 1 and 3 share one badge tag while 4 and 5 each have their own; the
        // tag is appended to the name text set on the TextViewWithImages label. Any other code
        // shows the plain name.
        if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
            usernameView.setText(item.getUserNameCopy() + " [img src=verify/]");
        } else if (item.getVeri().equals("4")) {
            usernameView.setText(item.getUserNameCopy() + " [img src=v2/]");

        } else if (item.getVeri().equals("5")) {
            usernameView.setText(item.getUserNameCopy() + " [img src=v3/]");

        } else {
            usernameView.setText(item.getUserNameCopy());
        }

        // The country code is parsed as an integer up to twice, so a non-numeric value throws out
        // of bindVideoItem. Below 10 a trailing space is added, 100 or more is shown at text size
        // 6 sp, and 10 to 99 is shown as is; e.g. "7" becomes "7 " and "150" appears small.
        if (Integer.parseInt(item.getCountryCode())<10) {
            followersView.setText(item.getCountryCode() + " ");
        } else if (Integer.parseInt(item.getCountryCode()) >= 100) {
            followersView.setText(item.getCountryCode());
            followersView.setTextSize(6);
        } else {
            followersView.setText(item.getCountryCode() + "");
        }

        // Only the exact text Follow after trimming gets the unselected style; any other text,
        // such as Following, gets the selected style.
        if (item.getFollowText().trim().equals("Follow")) {
            followButton.setText(item.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.round_follow_button_main);
        } else {
            followButton.setText(item.getFollowText().trim());
            followButton.setBackgroundResource(R.drawable.round_button_selected_state);
        }


        // checkRow "0" means no vote, so both buttons are off with tags bg1 and bg3. Otherwise
        // checkType picks the vote: "0" is a dislike (bg4) and "1" a like (bg2). The click
        // handlers read these tags as the current state, and light mode also tints the row
        // background.
        if (item.getCheckRow().equals("0")) {
            if (isDarkMode) {
                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_theme_unselected_24);
                likeButton.setTag("bg1");
                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_downtheme_unselected_24);
                dislikeButton.setTag("bg3");
            } else {
                likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_unselected_24);
                likeButton.setTag("bg1");
                dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_unselected_24);
                dislikeButton.setTag("bg3");
                backgroundLayout.setBackgroundResource(R.color.textViewBackground);

            }

        } else {
            if (item.getCheckType().equals("0")) {
                if (isDarkMode) {
                    dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                    likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_theme_unselected_24);
                    likeButton.setTag("bg1");
                    dislikeButton.setTag("bg4");
                } else {
                    dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_selected_24);
                    likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_unselected_24);
                    likeButton.setTag("bg1");
                    backgroundLayout.setBackgroundResource(R.color.dislike_main_background);
                    dislikeButton.setTag("bg4");
                }

            } else if (item.getCheckType().equals("1")) {
                if (isDarkMode) {
                    likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                    dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_downtheme_unselected_24);
                    dislikeButton.setTag("bg3");
                    likeButton.setTag("bg2");
                } else {
                    likeButton.setImageResource(R.drawable.ic_baseline_thumb_up_selected_24);
                    backgroundLayout.setBackgroundResource(R.color.like_main_background);
                    dislikeButton.setImageResource(R.drawable.ic_baseline_thumb_down_unselected_24);
                    dislikeButton.setTag("bg3");
                    likeButton.setTag("bg2");
                }


            }
        }

        // adjustViewBounds lets the thumbnail keep the bitmap's aspect ratio; the bitmap comes
        // ready from the item instead of being loaded here.
        thumbnailView.setAdjustViewBounds(true);
        thumbnailView.setImageBitmap(item.getThumbnail());
        bindItemListeners(item, isDarkMode);
    }

    public boolean hasStoragePermission() {
        // From Android 11 the video is saved to the public Pictures folder, which needs neither
        // legacy storage permission (from Android 13 they are never granted).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        int writeResult = ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(itemView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // Below Android 11 both read and write must be granted; a single missing one returns false
        // and the download click asks again.
        return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both permissions with request code 3333; the answer goes to the hosting activity's
     * onRequestPermissionsResult, not to this holder, so the context must be an Activity.
     */
    public void requestStoragePermission() {
        String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions((Activity) itemView.getContext(), new String[]{writePermission, readPermission}, 3333);
    }


    /**
     * Downloads one video off the main thread and reports 0–100 progress to a horizontal dialog;
     * reaching 100 starts the watermark step in onProgressUpdate. doInBackground returns null on
     * success and -1 on any exception, and onPostExecute turns -1 into a toast.
     */
    class VideoDownloadTask extends AsyncTask<String, Integer, Long> {
        /**
         * Reassigned in the FFmpeg onStart callback, so from then on it refers to the encoding
         * dialog rather than the download dialog.
         */
        ProgressDialog progressDialog;

        public VideoDownloadTask() {
            // Built in the constructor on the calling thread with a themed context, and shown by
            // onPreExecute once execute is called.
            progressDialog = new ProgressDialog(new ContextThemeWrapper(itemView.getContext(), R.style.MyAlertDialogTheme));
        }

        @Override
        protected Long doInBackground(String... args) {

            int count;

            try {
                // args[0] is the URL passed to execute; a malformed URL goes straight to the catch
                // and the failure toast.
                URL url = new URL(args[0]);
                // This connection supplies only the content length; the bytes are read from a
                // second request opened by url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                // The random hex suffix comes from the bit pattern of Math.random(), which makes
                // name clashes between downloads unlikely.
                videoFileName = "MemeChat-VID-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // On Android 11 and later files go into a subfolder of the public Pictures
                // directory; earlier versions use a subfolder at the root of external storage,
                // which relies on the legacy permissions checked before the task starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/MemeChat/";
                } else {
                    outputDir = Environment.getExternalStorageDirectory() + "/MemeChat/";
                }
                File newFolder = new File(outputDir);
                if (!newFolder.exists()) {
                    // mkdir creates only the last folder and its result is not checked; if it
                    // fails, opening the output stream throws and the task returns the failure
                    // marker.
                    newFolder.mkdir();
                }
                InputStream input = new BufferedInputStream(url.openStream());


                // the raw video is downloaded into outputDir
                OutputStream output = new FileOutputStream(outputDir + videoFileName);

                byte[] data = new byte[1024];

                long total = 0;


                // While copying, progress is capped at 99, so the dialog reaches 100 only at the
                // explicit publish after the streams close; e.g. 512000 of 1024000 bytes gives 50.
                // A content length of 0 makes the long division throw, which ends in the failure
                // toast.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) Math.min(99, (total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // This final 100 starts the watermark step in onProgressUpdate, after the raw file
                // is complete on storage.
                publishProgress(100);

            } catch (Exception e) {
                // The exception itself is dropped; -1 tells onPostExecute to close the dialog and
                // show the failure toast.
                e.getCause();
                return -1L;
            }

            // null marks success, and onPostExecute then does nothing because onProgressUpdate
            // handles the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Only the failure marker is handled; a null result needs no work here.
            if (result != null && result < 0) {
                progressDialog.dismiss();
                Toast.makeText(itemView.getContext(), "Download failed", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            progressDialog.setProgress(progress[0]);
            // Progress reaches the max of 100 only after the streams are closed, so the watermark
            // step runs once after the raw file is fully written. It runs on the main thread because
            // onProgressUpdate is always called there.
            if (progressDialog.getProgress() == progressDialog.getMax()) {

                try {

                    // The watermark drawable is written as a PNG beside the download so FFmpeg can
                    // read it as its second input; PNG ignores the quality value of 100.
                    Bitmap bmp = BitmapFactory.decodeResource(itemView.getContext().getResources(), R.drawable.watermark_100_percent_logo);
                    File file = new File(outputDir, "myimagefile.png");

                    FileOutputStream out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();


                    // The same PNG path is deleted again in finishEncoding whatever the encoding
                    // outcome.
                    imagePath = outputDir + "myimagefile.png";
                    // A second random name keeps the watermarked result apart from the raw
                    // download it is built from. In the arguments, scale2ref sizes the watermark
                    // to one seventh of the video height, about 183 px for a 1280 px video, and
                    // divides the width by the sample aspect ratio so it looks square. With -map
                    // present, the unlabeled filter output supplies the video and -map 0:a adds
                    // the download's audio. libx264 at CRF 24 with the ultrafast preset trades
                    // file size for encoding speed.
                    outputPath = outputDir + "MemeChat-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".mp4";

                    // overlays the watermark image on the bottom right corner of the video
                    String[] arguments = new String[]{
                            "-i",
                            outputDir + videoFileName, "-i",
                            imagePath,
                            "-filter_complex", "[1:v][0:v]scale2ref=(100/100)*ih/7/sar:ih/7[wm][base];[base][wm]overlay=x=(main_w-overlay_w):y=(main_h-overlay_h)/(main_h-overlay_h)",
                            "-map", "0:a", "-c:v",
                            "libx264", "-crf",
                            "24", "-preset",
                            "ultrafast", outputPath};

                    // The download dialog is closed here. The onStart() callback then opens a new
                    // dialog for the encoding step.
                    progressDialog.dismiss();
                    // FFmpeg runs through FFmpegAsyncUtils with the callback below; it starts only
                    // after the download dialog has been dismissed.
                    FFmpegAsyncUtils fAsync = new FFmpegAsyncUtils();

                    fAsync.setCallback(new FFmpegCallback() {
                        @Override
                        public void onStart() {
                            // The new dialog replaces the field's reference so finishEncoding
                            // dismisses this one; it shows only a message because onProgress is
                            // empty.
                            progressDialog = new ProgressDialog(new ContextThemeWrapper(itemView.getContext(), R.style.MyAlertDialogTheme));
                            progressDialog.setMessage("Hold up a few seconds...");
                            progressDialog.show();

                        }

                        @Override
                        public void onSuccess(String s) {
                            // On success the temporary files are deleted and the share chooser
                            // opens.
                            finishEncoding(true);
                        }

                        @Override
                        public void onProgress(Integer progressPercentage) {
                        }

                        @Override
                        public void onFailure(String text) {
                            // On failure the same temporary files are deleted but sharing is
                            // skipped, so the user only sees the dialog close.
                            finishEncoding(false);
                        }

                        // Runs after encoding. It removes the raw download and the watermark PNG
                        // so only the watermarked video stays, then, when encoding succeeded,
                        // opens the share chooser and indexes the file.
                        private void finishEncoding(boolean share) {

                            try {
                                // Dismisses the encoding dialog first, so it closes even if a
                                // later step throws into the catch.
                                progressDialog.dismiss();
                                File old = new File(outputDir + videoFileName);
                                File oldImg = new File(imagePath);

                                // Deletion results are only printed; a file that cannot be deleted
                                // stays on storage.
                                if (old.exists()) {
                                    if (old.delete()) {
                                        System.out.println("file Deleted :" + outputDir + videoFileName);
                                    } else {
                                        System.out.println("file not Deleted :" + outputDir + videoFileName);
                                    }
                                }

                                if (oldImg.exists()) {
                                    if (oldImg.delete()) {
                                        System.out.println("file Deleted :" + imagePath);
                                    } else {
                                        System.out.println("file not Deleted :" + imagePath);
                                    }
                                }
                                // After a failure nothing more happens; an output file, if FFmpeg
                                // left one, is not removed.
                                if (!share) return;
                                File videoToShare = new File(outputPath);

                                // The authority is the package name plus .inputcontent and must
                                // match a FileProvider declared by the app; otherwise
                                // getUriForFile throws and the catch only logs.
                                Uri uriForVideo = FileProvider.getUriForFile(itemView.getContext(), itemView.getContext().getApplicationContext().getPackageName() + ".inputcontent", videoToShare);

                                // The share text carries a link built from the bound videoId and
                                // the current user id.
                                String shareText = "Check this funny video out on MemeChat \uD83D\uDE02 https://share.example/videos/" + videoId + "/" + currentUserId + "/";

                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("video/mp4");
                                // The read grant lets the app chosen in the chooser open the
                                // content URI without storage permission.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uriForVideo);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                                itemView.getContext().startActivity(Intent.createChooser(shareIntent, "Share Video"));
                                // Indexing runs after the chooser is launched, so the file appears
                                // in galleries whether or not the user completes the share.
                                scanMediaFile(outputPath);
                            } catch (Exception e) {
                                Log.e("checck", e.getLocalizedMessage());
                            }
                        }
                    });

                    // The arguments are handed over as built above; the callbacks then drive the
                    // dialog and clean-up.
                    fAsync.execute(arguments);

                } catch (FileNotFoundException e) {
                    Log.e("vid", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; the dialog is cancelable, and closing
            // it does not stop the download, which still triggers watermarking at 100.
            super.onPreExecute();
            progressDialog.setMessage("Hold up homie, just a few seconds..");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }
    }
}
