/*
 * Shows a list of meme posts in a RecyclerView, mixing post cards with native ad rows, and wires
 * each card's controls to network requests. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends post rows through bindItem, which fills
 * the card and then calls bindClickListeners to attach one handler per control. Vote, follow,
 * report and share handlers first update the card and the item on screen, then send a request
 * through an activity-scoped view model observed on the activity. A second path loads voter pages
 * into feedItems and hands them to other adapters. Several handlers cast context to an activity,
 * so the adapter must be built with an activity context.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.A_SDK_LIBRARY.zoomy.Zoomy;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyClickListener;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyLongClickListener;
import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.ImageUtils;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.memePoints.MemePointsBottomSheet;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.FeedSectionNSegregated.viewModel.FeedViewModel;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * Adapter which populates the list of meme items shown in the feed.
 * Items flagged as ads are shown as native ad templates.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Prefix joined with an item's meme image name to build the image URL. bindItem re-reads it
     * from preferences on every bind, and downloadAndShare uses it too, so that method sees the
     * value stored by the most recent bind.
     */
    String imageLink;
    /**
     * Rows shown by this adapter. getItemCount, getItemViewType and bindItem index it by adapter
     * position, and sendVote reads a category from it using the position captured when the card
     * was bound. The constructor keeps the caller's list reference, so the caller must send notify
     * calls after changing the list.
     */
    private List<HomeDataFeedItem> feedList;
    private String profileImageLink;
    private View adView;
    private Context context;
    /**
     * Each FeedItemViewHolder constructor writes this field from its upvote button's layout tag,
     * so it holds the tag of the most recently created holder. String.valueOf turns a missing tag
     * into the text "null".
     */
    private String lastUpvoteTag;
    /**
     * Re-read in bindItem. The vote handlers use it to choose between the dark and light drawable
     * sets, and in light mode they also tint the card background.
     */
    private boolean isDarkModeOn;
    private int lastPosition = 0;
    AppCompatActivity activity;
    /**
     * Set by the radio group in showReportDialog and read by that dialog's submit button. It lives
     * on the adapter and is not reset when a dialog opens, so a reason picked in an earlier dialog
     * is still there in the next one.
     */
    private String reportReason;
    /**
     * Re-read from the "userID" preference on every bind. It is sent as the acting user ("uname",
     * or "by" for follow) in each request, and the follow guard and the long-press list compare
     * against it as text.
     */
    private String currentUserId;
    /**
     * Compared with an item's user name minus its first character to decide whether tapping the
     * author opens a profile. Like currentUserId, it is only refreshed in bindItem.
     */
    private String currentUserName;
    private String stickersLink;
    /**
     * Running tallies kept by the three append methods: a parsed row whose vote value is "0" adds
     * one to negativeCount, and any other value adds one to positiveCount. No code in this class
     * resets either field.
     */
    private int positiveCount = 0;
    private int negativeCount = 0;
    private String currentCategory;
    Fragment fragment;
    /**
     * The item that downloadAndShare passes to shareMeme together with shareHolder. The
     * constructor starts it as an empty HomeDataFeedItem, so the null check in downloadAndShare
     * only fails if something later sets it to null.
     */
    HomeDataFeedItem shareItem;
    FeedItemViewHolder shareHolder;
    AppCompatButton primaryButton;
    AppCompatButton secondaryButton;
    EditText inputText;
    /**
     * Keyed by adapter position. bindItem disables the menu button when the entry for the bound
     * index exists and is not zero. Otherwise it hides the link button.
     */
    private HashMap<Integer, Integer> selectedPositions;
    /**
     * Read once at construction. shareMeme turns it into a drawable name by prefixing "wm", so a
     * stored 2 looks up "wm2".
     */
    private int watermarkType;
    /**
     * Evaluated once, when the adapter is created. Every handler that checks it therefore keeps
     * the guest state of that moment, and signing in later does not change these checks until a
     * new adapter is built.
     */
    Boolean isGuest =
        ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");

    /**
     * activity is used as the ViewModelProvider owner and as the LiveData lifecycle owner.
     * fragment is used only to request storage permissions. context must be the same activity,
     * because handlers cast it to AppCompatActivity or FragmentActivity.
     */
    public FeedAdapter(Context context, List<HomeDataFeedItem> feedList, AppCompatActivity activity,
                       Fragment fragment) {
        this.feedList = feedList;
        this.context = context;
        this.activity = activity;
        selectedPositions = new HashMap<>();
        this.fragment = fragment;
        this.shareItem = new HomeDataFeedItem();
        watermarkType =
            ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }
    /**
     * Holds the views of a single meme item card.
     */
    protected class FeedItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView avatarImage;
        private ImageView memeImage;
        private ImageView badgeIcon;
        private ConstraintLayout cardLayout;
        private TextViewWithImages userInfoText;
        private TextView voteCountText;
        private TextView descriptionText;
        private ImageButton downvoteButton;
        private ImageButton commentButton;
        private ImageButton upvoteButton;
        private ImageButton moreButton;
        private ConstraintLayout voteContainer;
        private RelativeLayout cardBackground;
        private TextView timeText;
        private TextView viewsText;
        private ImageButton menuButton;
        private ImageButton linkButton;
        private TextView titleText;
        private TextView shareCountText;
        private TextView followButton;
        private ImageView watermarkImage;
        private MaterialCardView pointsCard;
        private TextView pointsText;

        /**
         * Looks up every card view once, when the holder is created. bindItem and the setup
         * methods then reuse these references on each bind. Any id missing from the inflated
         * layout leaves a null field, and the first call on that field throws.
         */
        public FeedItemViewHolder(View view) {
            super(view);
            avatarImage =
                (ImageView) view.findViewById(R.id.feed_card_user_avatar_second_group);
            memeImage = (ImageView) view.findViewById(R.id.feed_card_meme_image_second_group);
            badgeIcon = (ImageView) view.findViewById(R.id.feed_card_image_badge_second_group);
            cardLayout = (ConstraintLayout) view.findViewById(R.id.feed_card_third);
            userInfoText =
                (TextViewWithImages) view.findViewById(R.id.feed_card_user_info_second_group);
            descriptionText = (TextView) view.findViewById(R.id.feed_card_description_second_group);
            voteCountText = (TextView) view.findViewById(R.id.feed_card_vote_count_second_group);
            downvoteButton =
                (ImageButton) view.findViewById(R.id.feed_card_downvote_button_second_group);
            upvoteButton = (ImageButton) view.findViewById(R.id.feed_card_upvote_button_second_group);
            // Only the layout's initial tag is captured here. bindItem later overwrites the button
            // tags with bg1 or bg2 for every bound item.
            lastUpvoteTag = String.valueOf(upvoteButton.getTag());
            commentButton =
                (ImageButton) view.findViewById(R.id.feed_card_comment_button_second_group);
            menuButton =
                (ImageButton) view.findViewById(R.id.feed_card_report_button_second_group);
            moreButton = (ImageButton) view.findViewById(R.id.feed_card_more_button_second_group);
            voteContainer =
                (ConstraintLayout) view.findViewById(R.id.feed_card_vote_container_second_group);
            cardBackground = (RelativeLayout) view.findViewById(R.id.feed_card_background);
            timeText = (TextView) view.findViewById(R.id.feed_card_time_second_group);
            viewsText = (TextView) view.findViewById(R.id.feed_card_views_second_group);
            linkButton = (ImageButton) view.findViewById(R.id.feed_card_link_button_second_group);
            titleText = (TextView) view.findViewById(R.id.feed_card_title_second_group);
            shareCountText = (TextView) view.findViewById(R.id.feed_card_share_count_second_group);
            followButton = (TextView) view.findViewById(R.id.feed_card_follow_button_second_group);
            watermarkImage =
                    (ImageView) view.findViewById(R.id.feed_card_watermark_image_second_group);
            pointsCard = (MaterialCardView) view.findViewById(R.id.feed_card_points_second_group);
            pointsText = (TextView) view.findViewById(R.id.feed_card_time_third);
        }


        @Override
        public void onClick(View view) {
            view.getId();
            menuButton.getId();
        }
    }

    /**
     * Toggles following the post's author. Guests get the login sheet instead. Tapping follow on
     * one's own post does nothing, because the ids are compared first.
     */
    private void setupFollowButton(FeedItemViewHolder holder, HomeDataFeedItem item) {
        holder.followButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            if (!item.getUserId()
                                    .equals(currentUserId)) {
                                // The button's current label decides the direction. "Follow"
                                // becomes "Following" with the filled background, and any other
                                // label becomes "Follow". Both branches send the same followUser
                                // request, so only the label and the item's status tell them
                                // apart.
                                if (holder.followButton.getText().toString().equals("Follow")) {
                                    followUser(item.getUserId());
                                    holder.followButton.setText("Following");
                                    holder.followButton.setBackgroundResource(R.drawable.following_btn_bg);
                                    // Writing the status into the item matters because bindItem
                                    // reads getFollowStatus, so a recycled holder shows the same
                                    // label when this item is bound again.
                                    item.setFollowStatus("Following");
                                } else {
                                    followUser(item.getUserId());
                                    holder.followButton.setText("Follow");
                                    holder.followButton.setBackgroundResource(R.drawable.follow_btn_bg);
                                    item.setFollowStatus("Follow");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests one page of vote rows for memeId with type "1" and hands the reply to
     * onFeedResponse, which appends rows to feedItems and switches between the list and the empty
     * view. The observer is tied to the activity's lifecycle, so replies that arrive after it is
     * destroyed are not delivered.
     */
    final void fetchPageOfMemes(final int memeId, final int pageNumber) {
        Map<String, String> param = new HashMap<>();
        param.put("a", "1");
        param.put("type", "1");
        param.put("uname", currentUserId);
        param.put("mid", String.valueOf(memeId));
        param.put("page", String.valueOf(pageNumber));
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model.fetchVoteList(param)
            .observe(
                activity,
                jsonObject -> {
                        onFeedResponse(jsonObject);
                });
    }

    /**
     * Tapping the caption opens the author's profile screen with the author's details as extras.
     * Guests get the login sheet, and nothing happens when the author is the current user.
     */
    private void setupDescriptionClick(FeedItemViewHolder holder, HomeDataFeedItem feedItem) {
        holder.descriptionText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            // substring(1) drops the first character of the item's user name
                            // before comparing. For example, "@xname" becomes "xname" and matches
                            // a stored "xname". An empty user name makes substring throw
                            // StringIndexOutOfBoundsException.
                            if (!currentUserName.equals(feedItem.getUserName().substring(1))) {
                                Intent startProfile = new Intent(context, FeedProfileActivity.class);
                                String userId = "" + feedItem.getUserId();
                                String dpUrl = feedItem.getUserDp();
                                String desc = feedItem.getUserDescription();
                                String fullName = feedItem.getUserName();
                                String points = feedItem.getUserPoints();
                                String postCount = feedItem.getUserPostCount();
                                String coverUrl = feedItem.getUserCover();
                                String verificationLvl = feedItem.getUserVerification();
                                startProfile.putExtra("userId", userId);
                                startProfile.putExtra("currentUserID", currentUserId);
                                startProfile.putExtra("dp", dpUrl);
                                startProfile.putExtra("count", postCount);
                                startProfile.putExtra("points", points);
                                startProfile.putExtra("cover", coverUrl);
                                startProfile.putExtra("description", desc);
                                // This path prefixes the name with "@". setupUserNameClick and
                                // setupProfileClick pass the name unchanged, so
                                // FeedProfileActivity can receive either form.
                                startProfile.putExtra("userName", "@" + fullName);
                                startProfile.putExtra("verify", verificationLvl);
                                context.startActivity(startProfile);
                            }
                        }
                    }
                });
    }

    /**
     * Same profile launch as the caption and avatar taps, started from the author line. Of the
     * three paths, only this one also passes the item's follow status as "follow".
     */
    private void setupUserNameClick(FeedItemViewHolder holder, HomeDataFeedItem feedItem) {
        holder.userInfoText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            if (!currentUserName.equals(feedItem.getUserName().substring(1))) {
                                Intent startProfile = new Intent(context, FeedProfileActivity.class);
                                String userId = "" + feedItem.getUserId();
                                String dpUrl = feedItem.getUserDp();
                                String desc = feedItem.getUserDescription();
                                String fullName = feedItem.getUserName();
                                String points = feedItem.getUserPoints();
                                String postCount = feedItem.getUserPostCount();
                                String verificationLvl = feedItem.getUserVerification();
                                String coverUrl = feedItem.getUserCover();
                                String followState = feedItem.getFollowStatus();
                                startProfile.putExtra("userId", userId);
                                startProfile.putExtra("currentUserID", currentUserId);
                                startProfile.putExtra("dp", dpUrl);
                                startProfile.putExtra("count", postCount);
                                startProfile.putExtra("points", points);
                                startProfile.putExtra("cover", coverUrl);
                                startProfile.putExtra("description", desc);
                                startProfile.putExtra("userName", fullName);
                                startProfile.putExtra("verify", verificationLvl);
                                startProfile.putExtra("follow", followState);
                                context.startActivity(startProfile);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the meme id, page and "up" flag to fetchVoteList without a "type" key. The reply goes
     * to onFirstPageLoaded, which parses it with appendFeedItemsThird into FeedPostAdapter.
     */
    final void sendVoteAndLoad(int memeId, int pageNum, int vote) {
        Map<String, String> param = new HashMap<>();
        param.put("a", "1");
        param.put("mid", String.valueOf(memeId));
        param.put("up", String.valueOf(vote));
        param.put("page", String.valueOf(pageNum));
        param.put("uname", currentUserId);
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model.fetchVoteList(param)
            .observe(
                activity,
                jsonObject -> {
                    onFirstPageLoaded(jsonObject);
                });
    }

    private void setupSharesClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        // A tap on the vote count text is handled by SharesClickListener, which receives this
        // adapter and the item.
        holder.voteCountText.setOnClickListener(new SharesClickListener(this, feedItem));
    }

    /**
     * Shortens large counts with a one-decimal suffix. For example, 999 stays "999", 1000 gives
     * "1.0k", 1500 gives "1.5k" and 2500000 gives "2.5M". Negative values are below 1000 and are
     * printed unchanged.
     */
    private String formatCount(long count) {
        if (count < 1000) return "" + count;
        // exp is the number of whole thousands-steps: log(1500)/log(1000) is about 1.06, which
        // truncates to 1, and log(2500000)/log(1000) is about 2.13, which truncates to 2.
        int exp = (int) (Math.log(count) / Math.log(1000));
        // exp - 1 indexes the suffix letters, so exp 1 picks 'k'. A long can reach only exp 6, so
        // the index stays within the six letters. String.format uses the default locale, so the
        // decimal mark can be a comma.
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Both the badge icon and the points card open the same MemePointsBottomSheet. Only the card
     * tap logs the "Memepoints" event first.
     */
    private void setupMemePointsClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        holder.badgeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemePointsBottomSheet memePointsBottomSheet = MemePointsBottomSheet.newInstance(false);
                memePointsBottomSheet.show(((AppCompatActivity) context).getSupportFragmentManager(),
                        memePointsBottomSheet.getTag());
            }
        });
        holder.pointsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttributionService.logEvent("Memepoints", null);
                MemePointsBottomSheet memePointsBottomSheet = MemePointsBottomSheet.newInstance(false);
                memePointsBottomSheet.show(((AppCompatActivity) context).getSupportFragmentManager(),
                        memePointsBottomSheet.getTag());
            }
        });
    }

    /**
     * Taps on the menu button are handled by MenuClickListener, which receives this adapter and
     * the item.
     */
    private void setupMenuClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        holder.menuButton.setOnClickListener(
                new MenuClickListener(
                        this, feedItem));
    }

    /**
     * Opens the comment sheet for this meme through the activity's fragment manager. Guests get
     * the login sheet instead.
     */
    private void setupCommentClick(FeedItemViewHolder holder, HomeDataFeedItem feedItem) {
        holder.commentButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            Bundle bundle = new Bundle();
                            // The sheet receives the meme id as a string under "mid" and
                            // "fromOneMeme" set to "0".
                            bundle.putString("mid", String.valueOf(feedItem.getMemeId()));
                            bundle.putString("fromOneMeme", "0");
                            CommentBottomSheetFragment commentBottomSheet =
                                new CommentBottomSheetFragment();
                            commentBottomSheet.setArguments(bundle);
                            commentBottomSheet.show(
                                ((FragmentActivity) context)
                                    .getSupportFragmentManager(),
                                commentBottomSheet.getTag());
                        }
                    }
                });
    }

    /**
     * Handles a downvote tap. It reads the current state from the button tags rather than from the
     * item: bg3 means the downvote is inactive, bg4 active, bg1 the upvote inactive and bg2
     * active. The count behaves as a tally of votes cast: a new vote adds one, switching sides
     * leaves it unchanged, and withdrawing removes one. The count text must be a plain integer, or
     * parseInt throws.
     */
    private void setupDownvoteClick(
        FeedItemViewHolder holder, HomeDataFeedItem feedItem, int position) {
        holder.downvoteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            String upVoteBtnTag = holder.upvoteButton.getTag().toString();
                            String downVoteBtnTag = holder.downvoteButton.getTag().toString();
                            if (CheckInternet.isConnected(activity)) {
                                // The downvote is inactive, so this tap sets it, either fresh or
                                // by switching from an upvote.
                                if (downVoteBtnTag.equals("bg3")) {
                                    if (upVoteBtnTag.equals("bg2")) {
                                        // Switching from an upvote: the count is parsed and
                                        // lowered by one, then shown plus one, so 10 stays 10. The
                                        // upvote is reset to bg1 and the item is marked voted with
                                        // type "0".
                                        if (isDarkModeOn) {
                                            holder.downvoteButton.setImageResource(R.drawable.like_click);
                                            String countText = holder.voteCountText.getText().toString();
                                            int count = Integer.parseInt(countText) - 1;
                                            // The request goes out before the card is changed, but
                                            // the card is changed whatever the reply, because
                                            // sendVote ignores its result. Nothing undoes the
                                            // change if the request fails.
                                            sendVote(
                                                    feedItem.getMemeId(), "0", position);
                                            holder.downvoteButton.setTag("bg4");
                                            holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                                            holder.upvoteButton.setTag("bg1");
                                            holder.voteCountText.setText("" + (count + 1));
                                            feedItem.setVoted("1");
                                            feedItem.setVoteType("0");
                                            feedItem.setVoteCount("" + (count + 1));
                                        } else {
                                            holder.downvoteButton.setImageResource(R.drawable.like_click);
                                            holder.cardBackground.setBackgroundColor(
                                                Color.parseColor("#fff2e0"));
                                            String countText = holder.voteCountText.getText().toString();
                                            int count = Integer.parseInt(countText) - 1;
                                            sendVote(
                                                    feedItem.getMemeId(), "0", position);
                                            holder.downvoteButton.setTag("bg4");
                                            holder.upvoteButton.setImageResource(R.drawable.like_selector);
                                            holder.upvoteButton.setTag("bg1");
                                            holder.voteCountText.setText("" + (count + 1));
                                            feedItem.setVoted("1");
                                            feedItem.setVoteType("0");
                                            feedItem.setVoteCount("" + (count + 1));
                                        }
                                    } else {
                                        // Fresh downvote with no upvote active: the count is
                                        // parsed and shown plus one, so 10 becomes 11.
                                        if (isDarkModeOn) {
                                            String countText = holder.voteCountText.getText().toString();
                                            sendVote(
                                                    feedItem.getMemeId(), "0", position);
                                            holder.downvoteButton.setTag("bg4");
                                            holder.downvoteButton.setImageResource(R.drawable.like_click);
                                            int count = Integer.parseInt(countText);
                                            holder.voteCountText.setText("" + (count + 1));
                                            feedItem.setVoted("1");
                                            feedItem.setVoteType("0");
                                            feedItem.setVoteCount("" + (count + 1));
                                        } else {
                                            String countText = holder.voteCountText.getText().toString();
                                            sendVote(
                                                    feedItem.getMemeId(), "0", position);
                                            holder.downvoteButton.setTag("bg4");
                                            holder.downvoteButton.setImageResource(R.drawable.like_click);
                                            holder.cardBackground.setBackgroundColor(
                                                Color.parseColor("#fff2e0"));
                                            int count = Integer.parseInt(countText);
                                            holder.voteCountText.setText("" + (count + 1));
                                            feedItem.setVoted("1");
                                            feedItem.setVoteType("0");
                                            feedItem.setVoteCount("" + (count + 1));
                                        }
                                    }
                                } else {
                                    // The downvote was active (bg4), so this tap withdraws it.
                                    // Both buttons go back to inactive and 10 becomes 9. The
                                    // request still carries "0", the same value used to set the
                                    // downvote; there is no separate undo flag.
                                    if (isDarkModeOn) {
                                        holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                                        holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                                        holder.upvoteButton.setTag("bg1");
                                        sendVote(
                                                feedItem.getMemeId(), "0", position);
                                        holder.downvoteButton.setTag("bg3");
                                        String countText = holder.voteCountText.getText().toString();
                                        int count = Integer.parseInt(countText) - 1;
                                        holder.voteCountText.setText("" + (count));
                                        feedItem.setVoted("0");
                                        feedItem.setVoteType("0");
                                        feedItem.setVoteCount("" + (count));
                                    } else {
                                        holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                                        holder.upvoteButton.setImageResource(R.drawable.like_selector);
                                        holder.cardBackground.setBackgroundColor(
                                            Color.parseColor("#ffffff"));
                                        holder.upvoteButton.setTag("bg1");
                                        sendVote(
                                                feedItem.getMemeId(), "0", position);
                                        holder.downvoteButton.setTag("bg3");
                                        String countText = holder.voteCountText.getText().toString();
                                        int count = Integer.parseInt(countText) - 1;
                                        holder.voteCountText.setText("" + (count));
                                        feedItem.setVoted("0");
                                        feedItem.setVoteType("0");
                                        feedItem.setVoteCount("" + (count));
                                    }
                                }
                            } else {
                                // When offline, the tags, count and item are left untouched and
                                // only the no-internet sheet is shown.
                                CustomDialogBox.showNoInternetSheet(activity);
                            }
                        }
                    }
                });
    }

    /**
     * Opens FeedItemOptionsSheet for the item, passing null for its last four arguments. Guests
     * get the login sheet instead.
     */
    private void setupMoreOptionsClick(FeedItemViewHolder holder, HomeDataFeedItem feedItem) {
        holder.moreButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            FeedItemOptionsSheet feedItemOptionsSheet =
                                    new FeedItemOptionsSheet(activity, feedItem, null, null, null, null);
                            feedItemOptionsSheet.show(((AppCompatActivity) context)
                                    .getSupportFragmentManager(), feedItemOptionsSheet.getTag());
                        }
                    }
                });
    }

    /**
     * Handles an upvote tap, mirroring setupDownvoteClick: the tags give the state, and the count
     * moves the same way for either side. Unlike the downvote path, it checks connectivity with
     * context cast to AppCompatActivity.
     */
    private void setupUpvoteClick(FeedItemViewHolder holder, HomeDataFeedItem feedItem, int position) {
        holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isGuest) {
                    AppConstant.showLoginSheet(
                            activity.getSupportFragmentManager(), 0);
                } else {
                    String upVoteBtnTag = holder.upvoteButton.getTag().toString();
                    String downVoteBtnTag = holder.downvoteButton.getTag().toString();
                    if (CheckInternet.isConnected((AppCompatActivity) context)) {
                        if (upVoteBtnTag.equals("bg1")) {
                            // Switching from an active downvote: the downvote is reset to bg3 and
                            // the parsed count is shown unchanged, so 10 stays 10.
                            if (downVoteBtnTag.equals("bg4")) {
                                if (isDarkModeOn) {
                                    holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                                    holder.downvoteButton.setTag("bg3");
                                    String countText = holder.voteCountText.getText().toString();
                                    int count = Integer.parseInt(countText);
                                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                    sendVote(
                                            feedItem.getMemeId(), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    holder.voteCountText.setText("" + (count));
                                    feedItem.setVoteType("1");
                                    feedItem.setVoted("1");
                                    feedItem.setVoteCount("" + (count));
                                } else {
                                    holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                                    holder.downvoteButton.setTag("bg3");
                                    String countText = holder.voteCountText.getText().toString();
                                    int count = Integer.parseInt(countText);
                                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                    holder.cardBackground.setBackgroundColor(
                                        Color.parseColor("#edecf9"));
                                    sendVote(
                                            feedItem.getMemeId(), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    holder.voteCountText.setText("" + (count));
                                    feedItem.setVoteType("1");
                                    feedItem.setVoted("1");
                                    feedItem.setVoteCount("" + (count));
                                }
                            } else {
                                // Fresh upvote with no downvote active: 10 becomes 11, and the
                                // item is marked voted with type "1".
                                if (isDarkModeOn) {
                                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                    sendVote(
                                            feedItem.getMemeId(), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    String countText = holder.voteCountText.getText().toString();
                                    int count = Integer.parseInt(countText) + 1;
                                    holder.voteCountText.setText("" + (count));
                                    feedItem.setVoted("1");
                                    feedItem.setVoteType("1");
                                    feedItem.setVoteCount("" + (count));
                                } else {
                                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                    holder.cardBackground.setBackgroundColor(
                                        Color.parseColor("#edecf9"));
                                    sendVote(
                                            feedItem.getMemeId(), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    String countText = holder.voteCountText.getText().toString();
                                    int count = Integer.parseInt(countText) + 1;
                                    holder.voteCountText.setText("" + (count));
                                    feedItem.setVoted("1");
                                    feedItem.setVoteType("1");
                                    feedItem.setVoteCount("" + (count));
                                }
                            }
                        } else {
                            // The upvote was active (bg2), so this tap withdraws it: 10 becomes 9,
                            // and the item goes back to voted "0" and type "0". The request still
                            // sends "1".
                            if (isDarkModeOn) {
                                holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                                holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                                sendVote(
                                        feedItem.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg1");
                                String countText = holder.voteCountText.getText().toString();
                                int count = Integer.parseInt(countText) - 1;
                                holder.voteCountText.setText("" + (count));
                                feedItem.setVoted("0");
                                feedItem.setVoteType("0");
                                feedItem.setVoteCount("" + (count));
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.like_selector);
                                holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                                holder.cardBackground.setBackgroundColor(
                                        Color.parseColor("#ffffff"));
                                sendVote(
                                        feedItem.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg1");
                                String countText = holder.voteCountText.getText().toString();
                                int count = Integer.parseInt(countText) - 1;
                                holder.voteCountText.setText("" + (count));
                                feedItem.setVoted("0");
                                feedItem.setVoteType("0");
                                feedItem.setVoteCount("" + (count));
                            }
                        }
                    } else {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }
            }
        });
    }

    /**
     * Attaches the link tap only when the item's link contains "http". Links on the app's own feed
     * host open through an ACTION_VIEW intent. Any other link shows a short "Loading.." toast and
     * opens AppWebViewActivity with the link as the "link" extra.
     */
    private void setupLinkClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        if (feedItem.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same check is repeated inside the listener, so the tap reads the
                            // item's link at click time.
                            if (feedItem.getLink().contains("http")) {
                                if (feedItem.getLink().contains("http://feed.example")
                                        || feedItem.getLink().contains("https://feed.example")) {
                                    context.startActivity(
                                            new Intent(
                                                    "android.intent.action.VIEW",
                                                    Uri.parse(feedItem.getLink())));
                                } else {
                                    Toast dataToast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                                    dataToast.setGravity(Gravity.CENTER, 0, 0);
                                    dataToast.show();
                                    Intent appWebViewIntent =
                                            new Intent(context, AppWebViewActivity.class);
                                    appWebViewIntent.putExtra("link", feedItem.getLink());
                                    context.startActivity(appWebViewIntent);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Replaces the process-wide VM policy with an empty one, so no VM policy checks are active
     * afterwards. The change applies to the whole process, not just this card, and runs again on
     * every bind. The vote container tap is then handled by ShareClickListener, which receives
     * this adapter, the item and the holder.
     */
    private void setupShareClick(
        FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        holder.voteContainer.setOnClickListener(new ShareClickListener(this, feedItem, holder));
    }

    /**
     * Tapping the avatar opens the author's profile, with the same guest and own-post checks as
     * the caption tap. It passes the user name without the "@" prefix and without the follow
     * status.
     */
    private void setupProfileClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        holder.avatarImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGuest) {
                            AppConstant.showLoginSheet(
                                    activity.getSupportFragmentManager(), 0);
                        } else {
                            if (!currentUserName.equals(feedItem.getUserName().substring(1))) {
                                Intent startProfile = new Intent(context, FeedProfileActivity.class);
                                String userId = "" + feedItem.getUserId();
                                String dpUrl = feedItem.getUserDp();
                                String desc = feedItem.getUserDescription();
                                String fullName = feedItem.getUserName();
                                String points = feedItem.getUserPoints();
                                String postCount = feedItem.getUserPostCount();
                                String verificationLvl = feedItem.getUserVerification();
                                String coverUrl = feedItem.getUserCover();
                                startProfile.putExtra("userId", userId);
                                startProfile.putExtra("currentUserID", currentUserId);
                                startProfile.putExtra("dp", dpUrl);
                                startProfile.putExtra("count", postCount);
                                startProfile.putExtra("points", points);
                                startProfile.putExtra("cover", coverUrl);
                                startProfile.putExtra("description", desc);
                                startProfile.putExtra("userName", fullName);
                                startProfile.putExtra("verify", verificationLvl);
                                context.startActivity(startProfile);
                            }
                        }
                    }
                });
    }

    /**
     * Fills one post card from feedList at index and then attaches its handlers. Preference-backed
     * fields are refreshed here on every bind, so the handlers attached below read the latest dark
     * mode setting, user id, user name and image prefixes.
     */
    private void bindItem(FeedItemViewHolder holder, int index) {

        isDarkModeOn = ISharedPreferenceUtil.getInstance().getBoolean("isDarkModeOn");
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");

        stickersLink = ISharedPreferenceUtil.getInstance().getString("stickerslink");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        profileImageLink = ISharedPreferenceUtil.getInstance().getString("dplink");

        HomeDataFeedItem feedItem = feedList.get(index);
        // Both ids must be numeric text. A non-numeric value makes parseInt throw, and the card is
        // not bound.
        Integer.parseInt(feedItem.getOwnerId());
        Integer.parseInt(feedItem.getCategoryId());

        // Only items with status 1 are filled and given handlers. For any other status the holder
        // is left exactly as it was.
        if (feedItem.getStatus() == 1) {
            if (feedItem.getUserName() != null) {
                holder.titleText.setText(feedItem.getCategory().toUpperCase());
            }
            // A non-zero entry in selectedPositions disables the menu button. Otherwise the link
            // button is hidden here and shown again further down when the link contains "http".
            if (selectedPositions.get(index) != null && selectedPositions.get(index) != 0) {
                holder.menuButton.setEnabled(false);
            } else {
                holder.linkButton.setVisibility(View.GONE);
            }
            currentCategory = feedList.get(index).getCategory();
            // The verification level picks the inline image marker after the name: "1" and "3"
            // share one marker, "4" and "5" each have their own, and any other value shows only
            // the name and title, joined by a bullet.
            if (feedItem.getUserVerification().equals("1") || feedItem.getUserVerification().equals("3")) {
                holder.userInfoText.setText(
                        feedItem.getUserName()
                                + "  [img src=v"
                                + "erify/]"
                                + " \u2022 "
                                + feedItem.getUserTitle());
            } else if (feedItem.getUserVerification().equals("4")) {
                holder.userInfoText.setText(
                        feedItem.getUserName() + "  [img src=v2/]" + " \u2022 " + feedItem.getUserTitle());
            } else if (feedItem.getUserVerification().equals("5")) {
                holder.userInfoText.setText(
                        feedItem.getUserName() + "  [img src=v3/]" + " \u2022 " + feedItem.getUserTitle());
            } else {
                holder.userInfoText.setText(feedItem.getUserName() + " \u2022 " + feedItem.getUserTitle());
            }
                // The views text is trimmed before display. The caption is unescaped before it is
                // set, so stored escape sequences show as the characters they stand for.
                holder.viewsText.setText("" + feedItem.getViews().trim());
                holder.timeText.setText(feedItem.getTime());
                holder.descriptionText.setText(
                        CustomStringEscapeUtils.unescape(feedItem.getCaption()));
                holder.voteCountText.setText(feedItem.getVoteCount());
                if (feedItem.getFollowStatus().equals("Follow")) {
                    holder.followButton.setText(feedItem.getFollowStatus());
                    holder.followButton.setBackgroundResource(R.drawable.follow_btn_bg);
                } else {
                    holder.followButton.setText(feedItem.getFollowStatus());
                    holder.followButton.setBackgroundResource(R.drawable.following_btn_bg);
                }
                holder.shareCountText.setText("" + feedItem.getShareCount());
                if (feedItem.getLink().contains("http")) {
                    holder.linkButton.setVisibility(View.VISIBLE);
                }
            // Rebuilds the button tags from the item so the click handlers read the right state.
            // voted "0" gives bg1/bg3, type "0" gives bg1 with bg4, and type "1" gives bg2 with
            // bg3. If the item is voted but its type is neither "0" nor "1", none of these
            // branches runs and the tags keep the recycled holder's values.
            if (feedItem.getVoted().equals("0")) {
                if (isDarkModeOn) {
                    holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                    holder.downvoteButton.setTag("bg3");
                } else {
                    holder.upvoteButton.setImageResource(R.drawable.like_selector);
                    holder.upvoteButton.setTag("bg1");

                    holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                    holder.downvoteButton.setTag("bg3");
                    holder.cardBackground.setBackgroundResource(R.color.white);
                }
            } else if (feedItem.getVoteType().equals("0")) {
                if (isDarkModeOn) {
                    holder.downvoteButton.setImageResource(R.drawable.like_click);
                    holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setTag("bg4");
                } else {
                    holder.downvoteButton.setImageResource(R.drawable.like_click);
                    holder.upvoteButton.setImageResource(R.drawable.like_selector);
                    holder.upvoteButton.setTag("bg1");
                    holder.cardBackground.setBackgroundResource(R.color.lighter_orange);
                    holder.downvoteButton.setTag("bg4");
                }
            } else if (feedItem.getVoteType().equals("1")) {
                if (isDarkModeOn) {
                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                    holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                } else {
                    holder.upvoteButton.setImageResource(R.drawable.upvote_click);

                    holder.cardBackground.setBackgroundResource(R.color.light_blue_selected);
                    holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                }
            }
            // Badges follow a priority order: top first, then trending, then featured. Each of
            // them hides the points card. Only when none applies is the points card shown instead.
            if (feedItem.getTopFlag().equals("1")) {
                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.pointsCard.setVisibility(View.GONE);
                holder.badgeIcon.setImageResource(R.drawable.show_trophy);
            } else if (feedItem.getTrendingFlag().equals("1")) {
                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.pointsCard.setVisibility(View.GONE);
                holder.badgeIcon.setImageResource(R.drawable.red_fire);
            } else if (feedItem.getFeaturedFlag().equals("1")) {
                holder.badgeIcon.setVisibility(View.VISIBLE);
                holder.pointsCard.setVisibility(View.GONE);
                holder.badgeIcon.setImageResource(R.drawable.ic_light_circle);
            } else {
                holder.badgeIcon.setVisibility(View.GONE);
                // This compares against the literal text "null", not a null reference.
                if (!feedItem.getMemePoints().equals("null")) {
                    holder.pointsCard.setVisibility(View.VISIBLE);
                    // Only the part of the points text before the first dot is parsed. For
                    // example, "1234.56" becomes 1234, which formatCount shows as "1.2k". The
                    // remaining text must fit in a long, or parseLong throws.
                    String pointsString = feedItem.getMemePoints().split("\\.")[0];
                    long pointsLong = Long.parseLong(pointsString);
                    holder.pointsText.setText(formatCount(pointsLong));
                } else {
                    holder.pointsCard.setVisibility(View.VISIBLE);
                    holder.pointsText.setText("0");
                }
            }
                // The meme image URL is imageLink plus the item's image name. It shows a
                // placeholder while loading and cross-fades in when ready. The avatar below is
                // built from profileImageLink plus the item's cover value and is circle-cropped
                // without animation.
                Glide.with(activity)
                    .load(imageLink + feedItem.getMemeImage())
                    .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.avatar_)
                    .fitCenter()
                    .into(
                            holder.memeImage);
                Glide.with(activity)
                    .load(profileImageLink + feedItem.getUserCover())
                    .apply(RequestOptions.circleCropTransform())
                    .dontAnimate()
                        .into(
                            holder.avatarImage);
            // Handlers are attached on every bind, so each one captures this item and index. This
            // replaces the handlers left from the holder's previous item.
            bindClickListeners(holder, feedItem, index);
        }
    }

    /**
     * Handles a voter-page reply. A reply whose whole text is exactly {"a":null} has no rows, so
     * the empty view is shown when feedItems is still empty. Any other reply is parsed, and the
     * list is shown once feedItems has entries. A null reply changes nothing, and isLoading stays
     * set.
     */
    private void onFeedResponse(final JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.toString().equals("{\"a\":null}")) {
                appendFeedItems(jsonObject);
                isLoading = false;
                if (feedItems.isEmpty()) {
                    emptyStateRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                appendFeedItems(jsonObject);
                isLoading = false;
                if (!feedItems.isEmpty()) {
                    emptyStateRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * State used only by the voter-page loaders: feedItems receives parsed rows, the two views
     * switch between the list and the empty state, and the three adapter fields are notified or
     * replaced as rows arrive.
     */
    List<HomeDataFeedItem> feedItems;
    RecyclerView emptyStateRecycler;
    TextView emptyView;
    FeedPostAdapter feedAdapterFirst;
    RecyclerView feedRecycler;
    Double awardAmount;
    HomeDataFeedAdapter feedAdapterThird;
    FeedCardAdapter feedAdapterSecond;
    /**
     * Cleared after each reply that is not null, so a caller paging through voters can tell that
     * the previous request has finished.
     */
    boolean isLoading;
    int pageNumber = 1,
            columnCount = 2;
    String feedType = "u";
    /**
     * Reply handler for sendVoteAndLoad. It parses rows through appendFeedItemsThird and clears
     * isLoading. A null reply leaves isLoading unchanged.
     */
    private void onFirstPageLoaded(final JSONObject jsonObject) {
        if (jsonObject != null) {
            appendFeedItemsThird(jsonObject);
            isLoading = false;
        }
    }

    /**
     * Reply handler for sendVoteAndRefresh. It parses rows through appendFeedItemsSecond and
     * clears isLoading. A null reply leaves isLoading unchanged.
     */
    private void onMorePageLoaded(final JSONObject jsonObject) {
        if (jsonObject != null) {
            appendFeedItemsSecond(jsonObject);
            isLoading = false;
        }
    }

    /**
     * Any reply that is not null produces the same fixed toast; the reply text itself is not
     * shown.
     */
    private void showNoobieSentToast(String result) {
        if (result != null) {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replies "1" and "2" and a null reply are not shown. Any other reply text is shown to the
     * user as it is.
     */
    private void showToast(String result) {
        if (result != null && !result.equals("2") && !result.equals("1")) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For a reply that is not null, it logs an "Award" event with the selected amount as text and
     * then shows the reply in an alert with a single button that dismisses it. A JSONException
     * while building the event is ignored, so the dialog still appears.
     */
    private void showAwardDialog(double pointSelected, String stringToShow) {
        if (stringToShow != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("type", "Meme");
                properties.put("amount", String.valueOf(pointSelected));
                AttributionService.logEvent("Award", properties);
            } catch (JSONException ignored) {

            }
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Meme Chat")
                    .setMessage(stringToShow)
                    .setTextGravity(1)
                    .addButton(
                            "OKAY",
                            -1,
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (d, i) -> d.dismiss())
                    .show();
        }
    }

    /**
     * Shows a report reply that is not null in a bottom-sheet style dialog with one dismiss
     * button. A null reply shows nothing.
     */
    private void showBottomSheetMessage(String result) {
        if (result != null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(result)
                    .addButton(
                            "OKAY",
                            -1,
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (d, i) -> d.dismiss())
                    .show();
        }
    }

    /**
     * Attaches every card handler for the current item. Each call replaces the listener set on the
     * same view for a previous item. setupZoomAndTap builds a new zoom helper on every bind, and
     * setupLinkClick and setupLongPressListener attach a listener only when their condition holds.
     */
    private void bindClickListeners(FeedItemViewHolder holder, HomeDataFeedItem feedItem, int index) {
        setupViewsClick(holder, feedItem);
        setupFollowButton(holder, feedItem);
        setupCommentClick(holder, feedItem);
        setupLongPressListener(holder, feedItem);
        setupShareClick(holder, feedItem);
        setupLinkClick(holder, feedItem);
        setupZoomAndTap(holder, feedItem, index);
        setupDownvoteClick(holder, feedItem, index);
        setupDescriptionClick(holder, feedItem);
        setupProfileClick(holder, feedItem);
        setupUserNameClick(holder, feedItem);
        setupUpvoteClick(holder, feedItem, index);
        setupMoreOptionsClick(holder, feedItem);
        setupMenuClick(holder, feedItem);
        setupSharesClick(holder, feedItem);
        setupMemePointsClick(holder, feedItem);
    }

    // Only these user ids get the long press on the comment button.
    private void setupLongPressListener(FeedItemViewHolder holder, HomeDataFeedItem feedItem) {
        if (currentUserId.equals("1")
                || currentUserId.equals("19")
                || currentUserId.equals("27340")
                || currentUserId.equals("26")
                || currentUserId.equals("40")
                || currentUserId.equals("5074")
                || currentUserId.equals("5")) {
            holder.commentButton.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed, so the framework
                            // can still deliver the normal comment click when the finger lifts.
                            reportMeme(feedItem.getMemeId(), "noobie");
                            return false;
                        }
                    });
        }
    }

    /**
     * Builds the zoom helper on the meme image each time the card is bound, with its own tap and
     * long-press actions. Guests get the login sheet for both. A tap opens the item's link the
     * same way the link button does, and does nothing when the link lacks "http".
     */
    private void setupZoomAndTap(FeedItemViewHolder holder, HomeDataFeedItem feedItem, int index) {
        new Zoomy.ZoomyBuilder(activity)
                .setTargetView(holder.memeImage)
                .setClickListener(
                        new ZoomyClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isGuest) {
                                    AppConstant.showLoginSheet(
                                            activity.getSupportFragmentManager(), 0);
                                } else {
                                    if (feedItem.getLink().contains("http")) {
                                        if (feedItem.getLink().contains("http://feed.example")
                                                || feedItem.getLink().contains("https://feed.example")) {
                                            context.startActivity(
                                                new Intent(
                                                    "android.intent.action.VIEW",
                                                    Uri.parse(feedItem.getLink())));
                                        } else {
                                            Toast dataToast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                                            dataToast.setGravity(Gravity.CENTER, 0, 0);
                                            dataToast.show();
                                            Intent appWebViewIntent =
                                                new Intent(context, AppWebViewActivity.class);
                                            appWebViewIntent.putExtra("link", feedItem.getLink());
                                            context.startActivity(appWebViewIntent);
                                        }
                                    }
                                }
                            }
                        })
                .setLongClickListener(
                        new ZoomyLongClickListener() {
                            @Override
                            public void onLongClick(View view) {
                                if (isGuest) {
                                    AppConstant.showLoginSheet(
                                            activity.getSupportFragmentManager(), 0);
                                } else {
                                    // A long press on the image acts as an upvote, but only for
                                    // items without an "http" link. It uses the same tag and count
                                    // rules as setupUpvoteClick, and sends "1" both to set and to
                                    // withdraw.
                                    if (!feedItem.getLink().contains("http")) {
                                        String upVoteBtnTag = holder.upvoteButton.getTag().toString();
                                        String downVoteBtnTag = holder.downvoteButton.getTag().toString();
                                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                                            if (upVoteBtnTag.equals("bg1")) {
                                                // In this path the parsed number is lowered by one
                                                // before count + 1 is shown. Switching from a
                                                // downvote therefore leaves 10 at 10 on screen and in
                                                // feedItem, as the upvote button does.
                                                if (downVoteBtnTag.equals("bg4")) {
                                                    if (isDarkModeOn) {
                                                        holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                                                        holder.downvoteButton.setTag("bg3");
                                                        String countText = holder.voteCountText.getText().toString();
                                                        int count = Integer.parseInt(countText) - 1;
                                                        holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                                        sendVote(
                                                                feedItem.getMemeId(), "1", index);
                                                        holder.upvoteButton.setTag("bg2");
                                                        holder.voteCountText.setText("" + (count + 1));
                                                        feedItem.setVoteType("1");
                                                        feedItem.setVoted("1");
                                                        feedItem.setVoteCount("" + (count + 1));
                                                    } else {
                                                        holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                                                        holder.downvoteButton.setTag("bg3");
                                                        String countText = holder.voteCountText.getText().toString();
                                                        int count = Integer.parseInt(countText) - 1;
                                                        holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                                        holder.cardBackground.setBackgroundColor(
                                                                Color.parseColor("#edecf9"));
                                                        sendVote(
                                                                feedItem.getMemeId(), "1", index);
                                                        holder.upvoteButton.setTag("bg2");
                                                        holder.voteCountText.setText("" + (count + 1));
                                                        feedItem.setVoteType("1");
                                                        feedItem.setVoted("1");
                                                        feedItem.setVoteCount("" + (count + 1));
                                                    }
                                                } else {
                                                    // Fresh upvote from a long press with no downvote
                                                    // active: 10 becomes 11 on screen and in the item.
                                                    if (isDarkModeOn) {
                                                        holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                                        sendVote(
                                                                feedItem.getMemeId(), "1", index);
                                                        holder.upvoteButton.setTag("bg2");
                                                        String countText = holder.voteCountText.getText().toString();
                                                        int count = Integer.parseInt(countText) + 1;
                                                        holder.voteCountText.setText("" + (count));
                                                        feedItem.setVoted("1");
                                                        feedItem.setVoteType("1");
                                                        feedItem.setVoteCount("" + (count));
                                                    } else {
                                                        holder.upvoteButton.setImageResource(R.drawable.upvote_click);
                                                        sendVote(
                                                                feedItem.getMemeId(), "1", index);
                                                        holder.upvoteButton.setTag("bg2");
                                                        String countText = holder.voteCountText.getText().toString();
                                                        int count = Integer.parseInt(countText) + 1;
                                                        holder.voteCountText.setText("" + (count));
                                                        feedItem.setVoted("1");
                                                        holder.cardBackground.setBackgroundColor(
                                                            Color.parseColor("#edecf9"));
                                                        feedItem.setVoteType("1");
                                                        feedItem.setVoteCount("" + (count));
                                                    }
                                                }
                                            } else {
                                                // The upvote was active, so the long press withdraws
                                                // it: 10 becomes 9, and the item goes back to voted
                                                // "0" and type "0".
                                                if (isDarkModeOn) {
                                                    holder.upvoteButton.setImageResource(R.drawable.upvote_selector);
                                                    holder.downvoteButton.setImageResource(R.drawable.downvote_selector);
                                                    sendVote(
                                                            feedItem.getMemeId(), "1", index);
                                                    holder.upvoteButton.setTag("bg1");
                                                    String countText = holder.voteCountText.getText().toString();
                                                    int count = Integer.parseInt(countText) - 1;
                                                    holder.voteCountText.setText("" + (count));
                                                    feedItem.setVoted("0");
                                                    feedItem.setVoteType("0");
                                                    feedItem.setVoteCount("" + (count));
                                                } else {
                                                    holder.upvoteButton.setImageResource(R.drawable.like_selector);
                                                    holder.downvoteButton.setImageResource(R.drawable.like_btn_selector);
                                                    holder.cardBackground.setBackgroundColor(
                                                            Color.parseColor("#ffffff"));
                                                    sendVote(
                                                            feedItem.getMemeId(), "1", index);
                                                    holder.upvoteButton.setTag("bg1");
                                                    String countText = holder.voteCountText.getText().toString();
                                                    int count = Integer.parseInt(countText) - 1;
                                                    holder.voteCountText.setText("" + (count));
                                                    feedItem.setVoted("0");
                                                    feedItem.setVoteType("0");
                                                    feedItem.setVoteCount("" + (count));
                                                }
                                            }
                                        } else {
                                            CustomDialogBox.showNoInternetSheet(activity);
                                        }
                                    }
                                }
                            }
                        })
                .build();
    }

    /**
     * Parses the "a" array of a voter reply into items and appends them to feedItems. Each entry
     * must carry details.row (with "by" and "amt"), user_info.row and coll.row. A missing key or a
     * non-numeric "by" throws, which ends the loop. Rows parsed before the failure stay appended,
     * and the exception is swallowed.
     */
    private void appendFeedItems(final JSONObject jsonObject) {
        try {
            JSONArray feedItemArray = jsonObject.optJSONArray("a");
            if (feedItemArray != null && feedItemArray.length() > 0) {
                for (int i = 0; i < feedItemArray.length(); i++) {
                    HomeDataFeedItem feedItem = new HomeDataFeedItem();
                    JSONObject feedEntry = feedItemArray.getJSONObject(i);
                    JSONObject itemObject = feedEntry.getJSONObject("details");
                    JSONObject itemRowObject = itemObject.getJSONObject("row");
                    // The voter id must be numeric text, because parseInt throws on anything else.
                    int voterId = Integer.parseInt(itemRowObject.getString("by"));
                    feedItem.setVoterId(voterId);
                    String voteStatus = itemRowObject.getString("amt");
                    feedItem.setVoteType(voteStatus);
                    if (voteStatus.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    JSONObject userInfoObject = feedEntry.getJSONObject("user_info");
                    JSONObject userInfoRowObject = userInfoObject.getJSONObject("row");
                    feedItem.setUserName(userInfoRowObject.getString("uname"));
                    feedItem.setUserDp(userInfoRowObject.getString("dp"));
                    feedItem.setUserId(userInfoRowObject.getString("id"));
                    feedItem.setUserDescription(userInfoRowObject.getString("desc"));
                    feedItem.setUserCover(userInfoRowObject.getString("cover"));
                    feedItem.setUserVerification(userInfoRowObject.getString("veri"));
                    feedItem.setUserPoints(userInfoRowObject.getString("points"));
                    // The text "null" tells the voters list that these rows have no cover image.
                    feedItem.setLabel("null");
                    JSONObject userCountObject = feedEntry.getJSONObject("coll");
                    JSONObject userCountRowObject = userCountObject.getJSONObject("row");
                    feedItem.setUserPostCount(userCountRowObject.getString("count"));
                    feedItems.add(feedItem);
                    feedAdapterThird.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Same parsing as appendFeedItems, except that the voter id comes from details.row "uname" and
     * the vote value from "type". The rows end up shown by a FeedCardAdapter that is set on
     * feedRecycler.
     */
    private void appendFeedItemsSecond(final JSONObject jsonObject) {
        try {
            JSONArray feedItemArray = jsonObject.optJSONArray("a");
            if (feedItemArray != null && feedItemArray.length() > 0) {
                for (int i = 0; i < feedItemArray.length(); i++) {
                    HomeDataFeedItem feedItem = new HomeDataFeedItem();
                    feedAdapterSecond = new FeedCardAdapter(context, feedItems);
                    feedRecycler.setAdapter(feedAdapterSecond);
                    JSONObject feedEntry = feedItemArray.getJSONObject(i);
                    JSONObject itemObject = feedEntry.getJSONObject("details");
                    JSONObject itemRowObject = itemObject.getJSONObject("row");
                    // The "uname" value must be numeric text for parseInt, or the loop stops here.
                    int voterId = Integer.parseInt(itemRowObject.getString("uname"));
                    feedItem.setVoterId(voterId);
                    String voteStatus = itemRowObject.getString("type");
                    feedItem.setVoteType(voteStatus);
                    if (voteStatus.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    JSONObject userInfoObject = feedEntry.getJSONObject("user_info");
                    JSONObject userInfoRowObject = userInfoObject.getJSONObject("row");
                    feedItem.setUserName(userInfoRowObject.getString("uname"));
                    feedItem.setUserDp(userInfoRowObject.getString("dp"));
                    feedItem.setUserId(userInfoRowObject.getString("id"));
                    feedItem.setUserDescription(userInfoRowObject.getString("desc"));
                    feedItem.setUserCover(userInfoRowObject.getString("cover"));
                    feedItem.setUserVerification(userInfoRowObject.getString("veri"));
                    feedItem.setUserPoints(userInfoRowObject.getString("points"));
                    feedItem.setLabel("null");
                    JSONObject userCountObject = feedEntry.getJSONObject("coll");
                    JSONObject userCountRowObject = userCountObject.getJSONObject("row");
                    feedItem.setUserPostCount(userCountRowObject.getString("count"));
                    feedItems.add(feedItem);
                    feedAdapterSecond.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Same parsing as appendFeedItemsSecond, using the "uname" and "type" keys, but the rows end
     * up shown by a FeedPostAdapter set on feedRecycler.
     */
    private void appendFeedItemsThird(final JSONObject jsonObject) {
        try {
            JSONArray feedItemArray = jsonObject.optJSONArray("a");
            if (feedItemArray != null && feedItemArray.length() > 0) {
                for (int i = 0; i < feedItemArray.length(); i++) {
                    HomeDataFeedItem feedItem = new HomeDataFeedItem();
                    feedAdapterFirst = new FeedPostAdapter(context, feedItems);
                    feedRecycler.setAdapter(feedAdapterFirst);
                    JSONObject feedEntry = feedItemArray.getJSONObject(i);
                    JSONObject itemObject = feedEntry.getJSONObject("details");
                    JSONObject itemRowObject = itemObject.getJSONObject("row");
                    int voterId = Integer.parseInt(itemRowObject.getString("uname"));
                    feedItem.setVoterId(voterId);
                    String voteStatus = itemRowObject.getString("type");
                    feedItem.setVoteType(voteStatus);
                    if (voteStatus.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    JSONObject userInfoObject = feedEntry.getJSONObject("user_info");
                    JSONObject userInfoRowObject = userInfoObject.getJSONObject("row");
                    feedItem.setUserName(userInfoRowObject.getString("uname"));
                    feedItem.setUserDp(userInfoRowObject.getString("dp"));
                    feedItem.setUserId(userInfoRowObject.getString("id"));
                    feedItem.setUserDescription(userInfoRowObject.getString("desc"));
                    feedItem.setUserCover(userInfoRowObject.getString("cover"));
                    feedItem.setUserVerification(userInfoRowObject.getString("veri"));
                    feedItem.setUserPoints(userInfoRowObject.getString("points"));
                    feedItem.setLabel("null");
                    JSONObject userCountObject = feedEntry.getJSONObject("coll");
                    JSONObject userCountRowObject = userCountObject.getJSONObject("row");
                    feedItem.setUserPostCount(userCountRowObject.getString("count"));
                    feedItems.add(feedItem);
                    feedAdapterFirst.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Sends the meme id, the current user and a comment text through FeedViewModel.postComment.
     * Any reply that is not null produces the "Sent to noobie" toast.
     */
    private void reportMeme(int memeId, String comment) {
        Map<String, String> param = new HashMap<>();
        param.put("mid", String.valueOf(memeId));
        param.put("uname", currentUserId);
        param.put("com", comment);
        param.put("token", MemeKernel.getInstance().getToken());
        FeedViewModel model =
            new ViewModelProvider(activity).get(FeedViewModel.class);
        model.postComment(param).observe(activity, result -> showNoobieSentToast(result));
    }

    /**
     * Sends the target user as "uname" and the current user as "by". Follow and unfollow use this
     * same request. The reply goes to showToast, which hides replies "1" and "2".
     */
    private void followUser(String userIdToFollow) {
        Map<String, String> param = new HashMap<>();
        param.put("uname", userIdToFollow);
        param.put("by", currentUserId);
        param.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel profileViewModel =
            new ViewModelProvider(activity).get(UserProfileViewModel.class);
        profileViewModel.followUser(param).observe(activity, result -> showToast(result));
    }

    /**
     * Logs an "Upvote" event when vote parses to 1 and a "Downvote" event for any other number. It
     * then posts the vote and ignores the reply. vote must be numeric text, or parseInt throws
     * before anything is sent.
     */
    private void sendVote(int memeId, String vote, int pos) {
        if (Integer.parseInt(vote) == 1) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("content", "Meme");
                // pos is the index captured at bind time. If the list has changed since then, the
                // category comes from whatever item now sits there. An out-of-range index is
                // caught, so the event is skipped but the vote is still sent.
                properties.put("category", feedList.get(pos).getCategory());
                AttributionService.logEvent("Upvote", properties);
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                JSONObject properties = new JSONObject();
                properties.put("content", "Meme");
                properties.put("category", feedList.get(pos).getCategory());
                AttributionService.logEvent("Downvote", properties);
            } catch (Exception e) {
                e.getCause();
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("mid", String.valueOf(memeId));
        param.put("type", vote);
        param.put("uname", currentUserId);
        param.put("token", MemeKernel.getInstance().getToken());
        FeedViewModel model =
            new ViewModelProvider(activity).get(FeedViewModel.class);
        // The empty observer discards the reply. The card has already been changed by the caller,
        // and nothing rolls it back.
        model.voteOnPost(param).observe(activity, result -> {});
    }

    /**
     * Awards points to a user for a meme through fetchSendVerificationCode. The amount sent is the
     * awardAmount field as text, so a null field is sent as "null". pointsSelected reaches only
     * showAwardDialog, for its analytics event.
     */
    final void awardMeme(String userIdToAward, int memeId, double pointsSelected) {
        Map<String, String> param = new HashMap<>();
        param.put("uname", currentUserId);
        param.put("uid", userIdToAward);
        param.put("mid", String.valueOf(memeId));
        param.put("amt", awardAmount + "");
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model1 =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model1.fetchSendVerificationCode(param)
            .observe(activity, s -> showAwardDialog(pointsSelected, s));
    }

    /**
     * Posts the report reason under "desc" with the meme id. The reply text is shown in a
     * bottom-sheet dialog.
     */
    private void sendReport(int memeId, String reportReason) {
        Map<String, String> param = new HashMap<>();
        param.put("uname", currentUserId);
        param.put("desc", reportReason);
        param.put("mid", String.valueOf(memeId));
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model.fetchReport(param).observe(activity, result -> showBottomSheetMessage(result));
    }

    /**
     * Records one share of the meme. The reply is observed but ignored.
     */
    private void recordShare(int memeId) {
        Map<String, String> param = new HashMap<>();
        param.put("uname", currentUserId);
        param.put("mid", String.valueOf(memeId));
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model.fetchNewShare(param)
            .observe(
                activity,
                reply -> {
                });
    }

    /**
     * Shares a card as an image. It first sets the watermark, then captures the card into a PNG in
     * the cache after a short delay, records the share, and opens VideoActionFragment. That
     * sheet's result names an action, which decides where the file goes: it is saved to public
     * storage, sent to a specific app, sent through the system chooser, reported, or its post link
     * is copied.
     */
    final void shareMeme(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        // getIdentifier returns 0 when no drawable named "wm" plus the stored type exists in the
        // app package.
        int icon = context.getResources().getIdentifier("wm" + watermarkType, "drawable", context.getPackageName());
        holder.watermarkImage.setImageResource(icon);
        // The post link combines the current user id and the meme id. It is sent as the share text
        // and used by "copy_link".
        final String url = "https://feed.example/posts/" + currentUserId + "/" + feedItem.getMemeId();
        final File outputDir = new File(context.getCacheDir(), "shares");
        outputDir.mkdirs();
        // A random UUID name keeps each share in its own file under the cache "shares" folder.
        // mkdirs is harmless when the folder already exists.
        final File shareFile = new File(outputDir, UUID.randomUUID().toString() + ".png");
        final Handler handler = new Handler(Looper.getMainLooper());

        // Give the watermark a moment to draw before the card is captured.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole card, watermark included, is drawn into a bitmap and written as
                    // PNG. PNG is lossless, so the quality value of 100 has no effect. The bitmap
                    // is recycled once the file is closed. A failure shows a toast and leaves the
                    // file missing or partly written.
                    Bitmap bitmap = ImageUtils.getBitmapFromView(holder.cardLayout);
                    FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bitmap.recycle();

                } catch (Exception e) {
                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);
        // The share is recorded when the sheet opens, before the user picks any action, including
        // cancelling.
        recordShare(feedItem.getMemeId());
        VideoActionFragment sharingFragment =
                new VideoActionFragment(feedItem, new OnBundleResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // The file is exposed through a FileProvider whose authority is the
                        // package name plus ".inputcontent". That authority must match a provider
                        // declared in the manifest, or getUriForFile throws.
                        Uri fileUri = FileProvider.getUriForFile(context,
                                activity.getApplicationContext().getPackageName() + ".inputcontent", shareFile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/png");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // The result bundle must carry an "action" string, because switching on a
                        // null String throws a NullPointerException. An unknown action falls
                        // through every case and does nothing.
                        String action = bundle.getString("action");
                        switch (action) {
                            case "save":
                                String saveLocation;
                                // From SDK 30 on, the copy goes to a folder under the public
                                // Pictures directory. On older systems it goes to a folder at the
                                // external storage root, which needs the permissions checked in
                                // hasStoragePermission.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    saveLocation =
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES)
                                                    .getAbsolutePath() + "/MemeChat/";
                                } else {
                                    saveLocation =
                                            Environment.getExternalStorageDirectory()
                                                    .getAbsolutePath() + "/MemeChat/";
                                }

                                File dir = new File(saveLocation);
                                if (!dir.exists()) dir.mkdirs();
                                String file = saveLocation + "MemeChat-" + TextHelper.getTimestamp() + ".png";
                                File out = new File(file);
                                try {
                                    // The copy reads the cached PNG through its provider URI, so
                                    // it relies on the delayed capture having written the file
                                    // before the user picks "save". The timestamp in the file name
                                    // keeps successive saves apart.
                                    FileUtilsV2.copyUriContent(context, fileUri, out);
                                    new FileScanner(activity, out);
                                    Toast.makeText(
                                                    context,
                                                    "File saved at " + file,
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                } catch (Exception e) {
                                    Toast.makeText(
                                                    context, "Some error occurred", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                break;
                            case "share_whatsapp":
                                // Each of these cases sends the same image and link to one
                                // specific app package. startActivity throws
                                // ActivityNotFoundException when that package is not installed.
                                shareIntent.setPackage("com.whatsapp");
                                context.startActivity(shareIntent);
                                break;
                            case "share_instagram":
                                shareIntent.setPackage("com.instagram.android");
                                context.startActivity(shareIntent);
                                break;
                            case "share_instagram_stories":
                                // The story share uses its own action with the file URI as data.
                                // It starts only if resolveActivity finds a handler, and any
                                // result comes back to the activity with request code 1.
                                Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                                intent.setType("image/png");
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setPackage("com.instagram.android");
                                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                intent.setDataAndType(fileUri, "image/png");
                                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                                    activity.startActivityForResult(intent, 1);
                                }
                                break;
                            case "share_facebook":
                                shareIntent.setPackage("com.facebook.katana");
                                context.startActivity(shareIntent);
                                break;
                            case "share_twitter":
                                shareIntent.setPackage("com.twitter.android");
                                context.startActivity(shareIntent);
                                break;
                            case "share_slack":
                                shareIntent.setPackage("com.Slack");
                                context.startActivity(shareIntent);
                                break;
                            case "share_discord":
                                shareIntent.setPackage("com.discord");
                                context.startActivity(shareIntent);
                                break;
                            case "share_telegram":
                                shareIntent.setPackage("org.telegram.messenger");
                                context.startActivity(shareIntent);
                                break;
                            case "share_snapchat":
                                shareIntent.setPackage("com.snapchat.android");
                                context.startActivity(shareIntent);
                                break;
                            case "report":
                                showReportDialog(feedItem);
                                break;
                            case "share_other":
                                // The chooser lets the user pick any app that accepts a PNG
                                // together with the link text.
                                context.startActivity(Intent.createChooser(shareIntent, "Share"));
                                break;
                            case "copy_link":
                                try {
                                    // Puts the post link on the clipboard and confirms with a
                                    // toast. Any exception here is ignored, so a failed copy shows
                                    // no message.
                                    ClipboardManager clipboardManager = (ClipboardManager)
                                            context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("Copied Text", url);
                                    clipboardManager.setPrimaryClip(clipData);

                                    Toast.makeText(
                                                    context,
                                                    context.getString(R.string.link_copied_glassmorphism),
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                } catch (Exception ignored) {

                                }
                                break;
                        }
                    }
                });
        // The sheet is shown with an empty tag, so it cannot be found again later by tag.
        sharingFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Shows the report sheet for one item. Choosing a fixed reason sends it as it is. Choosing
     * "Others" reveals a text box whose trimmed text is sent instead. Submitting requires a chosen
     * reason and a connection. A successful submit closes the sheet, and the reply appears through
     * showBottomSheetMessage.
     */
    void showReportDialog(HomeDataFeedItem feedItem) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_report, null);
        dialog.setContentView(view);
        dialog.show();
        final RadioGroup reportRadioGroup = (RadioGroup) view.findViewById(R.id.bottomsheet_rp_report_radio_group);
        final Button submitReportBtn = (Button) view.findViewById(R.id.bottomsheet_rp_submit_report_btn);
        final EditText reportReasonEditText = (EditText) view.findViewById(R.id.bottomsheet_rp_report_reason_edt_text);

        // The checks are cleared before the listener is attached, so clearing does not fire it and
        // reportReason keeps any earlier value.
        reportRadioGroup.clearCheck();

        reportRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each radio button sets a fixed reason text and hides the text box. Only
                        // "Others" shows the text box.
                        switch (checkedId) {
                            case R.id.report_radio_fake_news:
                                reportReason = "Fake News";
                                reportReasonEditText.setVisibility(View.GONE);
                                break;
                            case R.id.report_radio_copied_noc:
                                reportReason = "Copied/NOC";
                                reportReasonEditText.setVisibility(View.GONE);
                                break;
                            case R.id.report_radio_over_the_line_offensive:
                                reportReason = "Over the line offensive";
                                reportReasonEditText.setVisibility(View.GONE);
                                break;
                            case R.id.report_radio_spreading_hatespeech:
                                reportReason = "Spreading hatespeech";
                                reportReasonEditText.setVisibility(View.GONE);
                                break;
                            case R.id.report_radio_inappropriate_for_feed:
                                reportReason = "Inappropriate for the feed";
                                reportReasonEditText.setVisibility(View.GONE);
                                break;
                            case R.id.report_radio_others:
                                reportReason = "Others";
                                reportReasonEditText.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

        // method for scrolling of the EditText
        reportReasonEditText.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // While a finger is on the text box, the parent is told not to take the
                        // gesture, so drags scroll the text rather than the sheet. The parent gets
                        // gestures back on ACTION_UP. Returning false lets the EditText still
                        // handle the touch itself.
                        v.getParent().requestDisallowInterceptTouchEvent(true);

                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                });
        submitReportBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no reason chosen, a toast asks for one. A fixed reason is sent
                        // directly. For "Others", the text box must hold more than three
                        // characters.
                        if (reportReason == null) {
                            Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                        } else if (!reportReason.equals("Others")) {
                            if (CheckInternet.isConnected(activity)) {
                                sendReport(feedItem.getMemeId(), reportReason);
                                dialog.dismiss();
                            } else {
                                CustomDialogBox.showNoInternetSheet(activity);
                            }
                        } else {
                            // The length check counts the untrimmed text, while the sent text is
                            // trimmed. For example, "  ab " has length 5 and passes, and "ab" is
                            // sent.
                            if (reportReasonEditText.length() > 3) {
                                if (CheckInternet.isConnected(activity)) {
                                    sendReport(feedItem.getMemeId(), reportReasonEditText.getText().toString().trim());
                                    dialog.dismiss();
                                } else {
                                    CustomDialogBox.showNoInternetSheet(activity);
                                }
                            } else {
                                Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * A tap on the views text only shows the view count in a toast.
     */
    private void setupViewsClick(FeedItemViewHolder holder, final HomeDataFeedItem feedItem) {
        holder.viewsText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, feedItem.getViews() + " Views", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the category at position, or the text "null" when the stored item is null. A
     * position outside the list makes get throw.
     */
    public String getCategoryAt(int position) {
        HomeDataFeedItem feedItem = feedList.get(position);
        return feedItem != null ? feedItem.getCategory() : "null";
    }

    /**
     * Returns the meme id at position. When the stored item is null, it falls back to the position
     * itself.
     */
    public int getMemeIdAt(int position) {
        HomeDataFeedItem feedItem = feedList.get(position);
        return feedItem != null ? feedItem.getMemeId() : position;
    }

    /**
     * When result is true, it loads shareItem's image as a bitmap and, once Glide delivers it,
     * shares through shareMeme if storage access is allowed, or asks for permission otherwise. The
     * loaded bitmap is not read; reaching onResourceReady is what starts the share.
     */
    public void downloadAndShare(Boolean result) {
        if (result) {
            if (shareItem != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageLink + shareItem.getMemeImage())
                        .into(
                                new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(
                                            Bitmap resource,
                                            com.bumptech.glide.request.transition.Transition<? super Bitmap>
                                                    transition) {
                                        if (hasStoragePermission()) {
                                            shareMeme(shareHolder, shareItem);
                                        } else {
                                            requestStoragePermission();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
            }
        }
    }

    /**
     * Same request as sendVoteAndLoad, but the reply goes to onMorePageLoaded, which parses rows
     * into a FeedCardAdapter.
     */
    public void sendVoteAndRefresh(int memeId, int pageNum, int vote) {
        Map<String, String> param = new HashMap<>();
        param.put("a", "1");
        param.put("mid", String.valueOf(memeId));
        param.put("up", String.valueOf(vote));
        param.put("page", String.valueOf(pageNum));
        param.put("uname", currentUserId);
        param.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel model =
            new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        model.fetchVoteList(param)
            .observe(
                activity,
                jsonObject -> {
                    onMorePageLoaded(jsonObject);
                });
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows.
     */
    @Override
    public int getItemCount() {
        return (feedList != null) ? feedList.size() : 0;
    }

    /**
     * Rows whose ad flag equals "yes", ignoring case, become type 1 (native ad). Everything else
     * is type 0 (post card). A null flag makes equalsIgnoreCase throw.
     */
    @Override
    public int getItemViewType(int position) {
        String listItem = feedList.get(position).getIsAd();
        if (listItem.equalsIgnoreCase("yes")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
    public boolean hasStoragePermission() {
        // From SDK 30 on, the legacy storage permissions are not needed (nor granted).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            int writeStoragePermission =
                ContextCompat.checkSelfPermission(
                    activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission =
                ContextCompat.checkSelfPermission(
                    activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            return writeStoragePermission == PackageManager.PERMISSION_GRANTED
                    && readStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks through the fragment, so the result arrives in that fragment's
     * onRequestPermissionsResult with request code 3333.
     */
    public void requestStoragePermission() {
        fragment.requestPermissions(
                new String[] {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                },
                3333);
    }

    /**
     * Post rows are filled by bindItem. Ad rows start a new native ad load into the template every
     * time they are bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            FeedItemViewHolder itemHolder = (FeedItemViewHolder) holder;
            bindItem(itemHolder, position);
        } else if (holder.getItemViewType() == 1) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            AdsCheckListUtil.loadNativeAd(
                context, adHolder.adTemplate, AdsCheckListUtil.NATIVE_AD_UNIT);
        }
    }

    /**
     * viewType 0 inflates the post card and 1 the ad layout. getItemViewType only returns these
     * two values, so the null fallback is never returned. adView keeps the most recently inflated
     * ad layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View layoutView =
                LayoutInflater.from(context).inflate(R.layout.feed_layout_tabbed_new_memes, parent, false);
            viewHolder = new FeedItemViewHolder(layoutView);
        } else if (viewType == 1) {
            adView =
                LayoutInflater.from(context).inflate(R.layout.bigger_native_ad_layout, parent, false);
            viewHolder = new AdViewHolder(adView);
        }
        return viewHolder;
    }

    /**
     * Holds the native ad template view, which onBindViewHolder passes to
     * AdsCheckListUtil.loadNativeAd.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private TemplateView adTemplate;

        public AdViewHolder(View view) {
            super(view);
            adTemplate = (TemplateView) view.findViewById(R.id.my_template);
        }
    }
}
