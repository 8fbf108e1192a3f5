/*
 * Binds a list of FeedProfileItem posts to feed cards in a RecyclerView and connects the card's
 * actions to server calls made through activity-scoped view models. onBindViewHolder goes through
 * bindFeedItem, which fills the card and restores vote state into button tags and icons, then
 * calls bindItemListeners to attach the vote, follow, comment, link, zoom, share and profile
 * handlers. Vote handlers change the card and the item at once and send the request through
 * sendVote without reading its answer, while follow, award, report and comment requests report
 * back through LiveData observers tied to the activity. Sharing captures the card's container into
 * a cached PNG and hands a FileProvider URI to the target picked in VideoActionFragment. A
 * separate set of list loaders parses paged JSON into shared list fields and refreshes
 * sub-adapters that must be assigned before any response arrives.
 */
package sollaro.com.sis.feed.adapter;

import android.Manifest;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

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
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyLongClickListener;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyClickListener;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.ImageUtils;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * Card state lives in the bound FeedProfileItem objects and in a few adapter-wide fields.
 * RecyclerView reuses holders, so each bind has to reset the tags, icons and listeners that an
 * earlier item may have left on the same views.
 */
public class FeedAdapter2 extends RecyclerView.Adapter<FeedAdapter2.FeedViewHolder> {


    // ──────────────────────────────────────────────────────────────────────────
    // Paging and counters
    // ──────────────────────────────────────────────────────────────────────────
    int page = 1;
    /**
     * Incremented once per created holder and stored as that holder's root view tag. The tags
     * therefore run 0, 1, 2 in creation order, not by adapter position, and they do not change
     * when a holder is rebound.
     */
    private int holderCount = 0;
    int pageSize = 2;
    /**
     * Running tallies kept by the three list parsers. An entry whose amount string is exactly "0"
     * counts as free and anything else counts as paid. The tallies add up across every page and
     * call and are not reset anywhere in this class.
     */
    private int paidCount = 0;
    private int freeCount = 0;

    // ──────────────────────────────────────────────────────────────────────────
    // Feed data
    // ──────────────────────────────────────────────────────────────────────────
    private List<FeedProfileItem>         items;

    // ──────────────────────────────────────────────────────────────────────────
    // Sub-adapters for the list RecyclerViews (awards / memes / collections)
    // ──────────────────────────────────────────────────────────────────────────
    ProfileFeedAdapter memesNotifier;
    /**
     * Each parser refreshes a different sub-adapter. parseAwardItems uses awardsNotifier,
     * parseUserItems uses memesNotifier, and parseUserItemsPaged uses collectionsNotifier even
     * though it appends to memeItems. None of the three is created in this class.
     */
    ProfileFeedAdapter awardsNotifier;
    ProfileFeedAdapter2 collectionsNotifier;

    // ──────────────────────────────────────────────────────────────────────────
    // Context / controller references

    AppCompatActivity activity;
    // ──────────────────────────────────────────────────────────────────────────
    private String userId;
    /**
     * Set to false by each list response handler once it has parsed a non-null response. Nothing
     * in this class sets it back to true.
     */
    boolean isLoading;
    /**
     * Holder that downloadAndShare passes to shareMeme. A caller must assign it before
     * downloadAndShare runs, because shareMeme reads its watermark and container views.
     */
    FeedViewHolder shareViewHolder;
    /**
     * Read once in the constructor. shareMeme turns it into a drawable name by prefixing "wm", so
     * a value of 2 looks up wm2.
     */
    private int shareWatermarkType;
    /**
     * Overwritten by each new holder with the text of its up-vote button's layout tag, so it only
     * reflects the most recently created holder.
     */
    private String buttonTag;
    /**
     * Scratch reference reused by the parse loops. Each iteration points it at a new object before
     * adding that object to a list, so entries that were already added are not changed.
     */
    private ProfileSectionDataFeedItem currentItem;
    /**
     * Item that downloadAndShare shares. bindFeedItem replaces it with a blank FeedProfileItem on
     * every bind, so a caller has to set it after the last bind and before starting a share.
     */
    FeedProfileItem pendingItem;
    // Pending share / report state
    private String reportReason;
    // ──────────────────────────────────────────────────────────────────────────
    // Per-position state
    // ──────────────────────────────────────────────────────────────────────────
    private HashMap<Integer, Integer> positionVotes;

    // ──────────────────────────────────────────────────────────────────────────
    // Award / vote list fields
    // ──────────────────────────────────────────────────────────────────────────
    List<ProfileSectionDataFeedItem> awardItems;
    /**
     * Both vote-list parsers append here, paged and unpaged alike. This list, awardItems and the
     * three notifiers must be assigned before the first list response arrives.
     */
    List<ProfileSectionDataFeedItem> memeItems;
    /**
     * Made visible by handleFirstPageResponse, with feedList hidden, when an empty awards response
     * leaves awardItems empty.
     */
    TextView emptyView;
    Double amount;
    AppCompatButton leftTabButton;
    AppCompatButton rightTabButton;
    RecyclerView feedList;

    RecyclerView recyclerView;
    /**
     * Replaced with a new LinearLayoutManager in bindFeedItem each time a card is bound.
     */
    private LinearLayoutManager layoutManager;
    // ──────────────────────────────────────────────────────────────────────────
    // Constructor
    // ──────────────────────────────────────────────────────────────────────────

    public FeedAdapter2(AppCompatActivity activity, List<FeedProfileItem> items) {
        // Keeps the caller's list object itself rather than a copy. Changes the caller makes to it
        // appear after a notify call, and adapter positions index straight into it.
        this.items      = items;
        this.activity = activity;

        positionVotes = new HashMap<>();

        // The user id, name, image prefix, premium flag and watermark type are read once here.
        // Later changes to those preferences, or to premium status, are not seen by an adapter
        // that already exists. isPremium selects which of the two icon and background sets every
        // vote branch uses.
        userId        = ISharedPreferenceUtil.getInstance().getString("userID");
        userName    = ISharedPreferenceUtil.getInstance().getString("userName");
        userImageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        isPremium     = MemeKernel.getInstance().isPremium();
        shareWatermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");

    }

    /**
     * The only view type that onCreateViewHolder inflates and bindFeedItem fills. getItemViewType
     * returns each item's media type, so items of any other type get no usable holder.
     */
    private static final int TYPE_FOR_YOU       = 1;

    private View inflatedView;
    private String selectedCategory;
    private String userName;
    private String userImageLink;
    private boolean isPremium ;
    EditText commentInput;

    // View holder for a single feed card
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageButton moreButton;
        private ImageView shareImageView;
        /**
         * This container is the view that shareMeme captures into the shared PNG. Whatever it
         * shows at capture time, including the watermark image, ends up in the picture.
         */
        private ConstraintLayout shareContainer;
        /**
         * Only non-premium vote states tint this row. The premium branches leave its background
         * alone.
         */
        private RelativeLayout rowBackground;
        private TextView titleText;
        private TextView dateText;
        private ImageButton commentButton;
        private ConstraintLayout awardContainer;
        private TextView descriptionText;
        private TextView viewsText;
        private TextView categoryText;

        private ImageView thumbnailImage;
        /**
         * Shown only for items whose extraInfo does not contain the text "null".
         */
        private FeedImageView memeImageView;
        /**
         * Shows the item's cc value. The same value is passed as the follow count when a profile
         * is opened.
         */
        private TextView scoreText;
        private ImageButton shareButton;

        private ImageView avatarImage;
        private TextViewWithImages userTitleText;
        private TextView followText;

        private ImageButton upvoteButton;
        private ImageButton downvoteButton;
        private ImageButton linkButton;
        /**
         * Looks up each card view once, so bind and click code read fields instead of searching
         * the view tree. The layout must contain every id; otherwise later calls on that field
         * fail with a null reference.
         */
        public FeedViewHolder(View customView) {
            super(customView);
            customView.setTag(holderCount++);

            memeImageView = customView.findViewById(R.id.meme_image);
            avatarImage = customView.findViewById(R.id.feed_avatar);
            thumbnailImage = customView.findViewById(R.id.thumbnail);
            userTitleText = customView.findViewById(R.id.user_title);
            descriptionText = customView.findViewById(R.id.description);
            titleText = customView.findViewById(R.id.title);
            downvoteButton = customView.findViewById(R.id.down_vote_button);
            upvoteButton = customView.findViewById(R.id.up_vote_button);
            commentButton = customView.findViewById(R.id.comment_button);
            shareButton = customView.findViewById(R.id.share_button);
            moreButton = customView.findViewById(R.id.more_button);
            awardContainer = customView.findViewById(R.id.bottom_winner);
            rowBackground = customView.findViewById(R.id.row_background);
            dateText = customView.findViewById(R.id.post_date);
            viewsText = customView.findViewById(R.id.feed_views);
            linkButton = customView.findViewById(R.id.link);

            categoryText = customView.findViewById(R.id.category);
            // Concatenating with "" turns an absent tag into the text "null" instead of throwing.
            buttonTag = upvoteButton.getTag() + "";
            scoreText = customView.findViewById(R.id.score);
            followText = customView.findViewById(R.id.follow_text);

            // Watermark image inside shareContainer. shareMeme sets its drawable just before it
            // captures the container.
            shareImageView = customView.findViewById(R.id.share_img);
            shareContainer = customView.findViewById(R.id.share_container);


        }



        @Override
        public void onClick(View view) {
            // Clicks are handled by the listeners set in bindItemListeners
            view.getId();
            shareButton.getId();
        }


    }
    /**
     * Flips the follow label on tap before the server answers, and sends the same followUser
     * request for both directions, so the request carries no direction. The label text itself is
     * the state: exactly "Follow" means not following, and any other text is treated as following.
     */
    private void bindFollowButton(final FeedViewHolder holder,
                                  final FeedProfileItem item) {

        holder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prevent following yourself
                if (item.getUserId().equals(userId))
                {
                    // Tapping the follow label on your own post does nothing. The check compares
                    // the item's user id with the id read in the constructor.
                    return;
                }

                // Currently not following → Follow
                if (holder.followText.getText().toString().equals("Follow"))
                {
                    // The request goes out before the label changes. Its answer reaches
                    // applyFollowResult, which updates only item.follow, so the visible label
                    // keeps the text set here until the card is bound again.
                    followUser(item.getUserId(), item);

                    holder.followText.setText("Following");
                    item.setFollow("Following");
                    holder.followText.setBackgroundResource(R.drawable.rounded_corders_follow);
                }

                // Currently following → Unfollow
                else
                {
                    // Same request as the follow path. Only the label, its background and the
                    // item's stored follow text differ.
                    followUser(item.getUserId(), item);

                    holder.followText.setText("Follow");
                    item.setFollow("Follow");
                    holder.followText.setBackgroundResource(R.drawable.rounded_corders);
                }
            }
        }
        );
    }

    /**
     * Sends the toggle with the target id as uname and the current user as by. The view model
     * comes from ViewModelProvider on the activity, so every card shares one instance. Each call
     * adds an observer that stays attached for the activity's lifecycle.
     */
    private void followUser(String targetUserId,
                            FeedProfileItem item) {

        Map<String, String> params = new HashMap<>();

        // Target user
        params.put("uname", targetUserId);

        // Current user who is following
        params.put("by", userId);

        // Authentication token
        params.put("token", MemeKernel.getInstance().getToken());


        // Obtain ViewModel instance
        UserProfileViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(UserProfileViewModel.class);

        // Execute API call
        viewModel.followUser(params)
                .observe(activity, result ->

                        applyFollowResult(item, result)
                );
    }


    /**
     * A tap on titleText, which shows the vote count, passes this adapter and the item to
     * VotesClickListener.
     */
    private void bindUserClick(final FeedViewHolder holder,
                               final FeedProfileItem item) {

        holder.titleText.setOnClickListener(new VotesClickListener(this, item));

    }

    /**
     * Requests a page of the vote list through fetchVoteList, with the id argument sent as up. The
     * response goes to handleUpvotePageResponse, which appends rows to memeItems through
     * parseUserItemsPaged.
     */
    final void fetchCommentsByMeme(String memeId,
                                   int page,
                                   final int id) {


        Map<String, String> params = new HashMap<>();


        // Every list request in this class sends a as the constant "1".
        params.put("a", "1");

        params.put("mid", memeId);

        // ID value
        params.put("up", String.valueOf(id));

        // Page number
        params.put("page", String.valueOf(page));

        // User ID
        params.put("uname", userId);

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Obtain ViewModel instance
        ChangeNumberViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(ChangeNumberViewModel.class);


        // Execute request and observe response
        viewModel.fetchVoteList(params)
                .observe(activity, response ->

                        handleUpvotePageResponse(response)
                );
    }

    /**
     * Same request shape as fetchCommentsByMeme, except that the meme id arrives as an int. The
     * response goes to handleAwardsPageResponse, which parses through parseUserItems and refreshes
     * memesNotifier.
     */
    final void fetchAwardsByPage(final int memeId,
                                  final int pageNo,
                                  final int id) {


        Map<String, String> params = new HashMap<>();


        params.put("a", "1");

        // Meme ID
        params.put("mid", String.valueOf(memeId));

        // ID value
        params.put("up", String.valueOf(id));

        // Page number
        params.put("page", String.valueOf(pageNo));

        // User ID
        params.put("uname", userId);

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Obtain ViewModel instance
        ChangeNumberViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(ChangeNumberViewModel.class);


        // Execute request then process response
        viewModel.fetchVoteList(params)
                .observe(activity, response ->

                        handleAwardsPageResponse(response)
                );
    }

    /**
     * Share taps are handled by ShareClickListener, which receives this adapter and the item.
     */
    private void bindShareClick(final FeedViewHolder feedViewHolder,
                                final FeedProfileItem item) {

        feedViewHolder.shareButton.setOnClickListener(new ShareClickListener(this,
                item));

    }

    /**
     * Each tap creates a new comment sheet, passing the meme id as a string and fromOneMeme as
     * "0", and shows it on the activity's fragment manager.
     */
    private void bindCommentClick(final FeedViewHolder holder,
                                  final FeedProfileItem item) {

        holder.commentButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Bundle for passing meme details
                        Bundle arguments = new Bundle();

                        // Meme ID
                        arguments.putString("mid",
                                String.valueOf(item.getMid()));

                        // Source flag
                        arguments.putString("fromOneMeme", "0");


                        // Create bottom sheet fragment
                        CommentBottomSheetFragment sheet =
                                new CommentBottomSheetFragment();

                        // Attach arguments
                        sheet.setArguments(arguments);


                        // Show comment sheet
                        sheet.show(activity.getSupportFragmentManager(),
                                sheet.getTag());

                    }
                });

    }

    /**
     * Adds a long-press handler to the comment button only when the logged-in id is one of the ids
     * listed here. The handler posts the fixed comment "noobie" on this meme. userId must be
     * non-null, because equals is called on it.
     */
    private void bindNoobieLongClick(final FeedViewHolder holder,
                                     final FeedProfileItem item) {

        if (userId.equals("1") || userId.equals("19") ||
                userId.equals("27340") || userId.equals("26") ||
                userId.equals("40") || userId.equals("5074") ||
                userId.equals("5")) {
            holder.commentButton.setOnLongClickListener(
                    new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            postComment(item.getMid() + "", "noobie");
                            // Returning false reports the long press as not consumed.
                            return false;
                        }
                    });
        }
    }

    /**
     * Attaches the handler for the down-vote button. State lives in the button tags: bg3 means the
     * down vote is inactive and bg4 active, and bg1 and bg2 mean the same for the up vote. The
     * count in titleText goes up by one when a vote is added, down by one when a vote is removed,
     * and stays the same when the vote switches side.
     */
    private void bindUpvoteButton(final FeedViewHolder holder,
                                  final FeedProfileItem item,
                                  final int position) {

        holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Get current UI states to determine action type
                String currentUpvoteState = holder.upvoteButton.getTag().toString();
                String currentDownvoteState = holder.downvoteButton.getTag().toString();

                // Validate network connectivity before executing any vote
                boolean hasInternet = CheckInternet.isConnected(activity);

                if (hasInternet) {

                    // Down vote not active yet: activate it
                    if (currentDownvoteState.equals("bg3")) {

                        // Up vote was active: clear it as well
                        if (currentUpvoteState.equals("bg2")) {

                            // Switching from an up vote: the count is lowered and then raised
                            // again, so 10 stays 10. The item ends with check "1" and type "0",
                            // which bindFeedItem reads back as a down vote.
                            if (isPremium) {
                                holder.downvoteButton.setImageResource(R.drawable.drop);

                                // parseInt needs titleText to hold a plain integer. Any other text
                                // throws inside the click handler.
                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                current_score = current_score - 1;

                                // This handler passes "0" to sendVote both when it adds and when
                                // it clears the down vote, so the request only says which side was
                                // tapped.
                                sendVote(item.getMid(), "0", position);
                                holder.downvoteButton.setTag("bg4");

                                holder.upvoteButton.setImageResource(R.drawable.rise);
                                holder.upvoteButton.setTag("bg1");

                                current_score = current_score + 1;

                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(current_score + "");

                            } else {
                                // Non-premium cards also tint rowBackground with a fixed colour.
                                // The premium branch above leaves the background as it was.
                                holder.downvoteButton.setImageResource(R.drawable.drop);
                                holder.rowBackground.setBackgroundColor(Color.parseColor("#fff2e0"));

                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                current_score = current_score - 1;

                                sendVote(item.getMid(), "0", position);
                                holder.downvoteButton.setTag("bg4");

                                holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);
                                holder.upvoteButton.setTag("bg1");

                                current_score = current_score + 1;

                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(current_score + "");
                            }
                        } else {

                            if (isPremium) {
                                String current_count = holder.titleText.getText().toString();

                                sendVote(item.getMid(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.drop);

                                // A fresh down vote raises the count, for example from 10 to 11,
                                // because the count tracks votes on either side.
                                int current_score = Integer.parseInt(current_count);
                                current_score = current_score + 1;

                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(current_score + "");

                            } else {
                                String current_count = holder.titleText.getText().toString();

                                sendVote(item.getMid(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.drop);
                                holder.rowBackground.setBackgroundColor(Color.parseColor("#fff2e0"));

                                int current_score = Integer.parseInt(current_count);
                                current_score = current_score + 1;

                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("0");
                                item.setVotes(current_score + "");
                            }
                        }

                        // Down vote active: clear it
                    } else {

                        // Clearing the down vote also resets the up-vote icon and tag to inactive,
                        // lowers the count by one (11 becomes 10) and stores check "0", which
                        // bindFeedItem reads back as no vote.
                        if (isPremium) {
                            holder.downvoteButton.setImageResource(R.drawable.drop_blue);
                            holder.upvoteButton.setImageResource(R.drawable.rise);
                            holder.upvoteButton.setTag("bg1");

                            sendVote(item.getMid(), "0", position);
                            holder.downvoteButton.setTag("bg3");

                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                            current_score = current_score - 1;

                            holder.titleText.setText(current_score + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(current_score + "");

                        } else {

                            holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                            holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);
                            holder.rowBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.upvoteButton.setTag("bg1");

                            sendVote(item.getMid(), "0", position);
                            holder.downvoteButton.setTag("bg3");

                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                            current_score = current_score - 1;

                            holder.titleText.setText(current_score + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(current_score + "");
                        }
                    }
                }
                //if there is no internet connection
                else {
                   CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * Opens the options sheet with only the activity and the item. The other constructor arguments
     * are null.
     */
    private void bindMoreOptions(final FeedViewHolder holder,
                                 final FeedProfileItem item) {

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FeedItemOptionsSheet sheet = new FeedItemOptionsSheet(activity,null,null, null,item,null);
                sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
            }
        })
        ;

    }


    /**
     * Attaches the handler for the up-vote button, the mirror image of bindUpvoteButton. It reads
     * the same four tags and passes "1" to sendVote both when it adds and when it clears the up
     * vote.
     */
    private void bindDownvoteButton(final FeedViewHolder holder,
                                    final FeedProfileItem item,
                                    final int position) {

        holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Current states
                String currentUpvoteState = holder.upvoteButton.getTag().toString();
                String currentDownvoteState = holder.downvoteButton.getTag().toString();

                // Check Internet connectivity
                boolean hasInternet = CheckInternet.isConnected(activity);
                if (hasInternet) {

                    // Up vote not active yet: activate it
                    if (currentUpvoteState.equals("bg1")) {

                        // Down vote was active: clear it as well
                        if (currentDownvoteState.equals("bg4")) {

                            // Switching from a down vote: the count is read and written back
                            // unchanged, so 10 stays 10. The item ends with type "1" and check
                            // "1".
                            if (isPremium) {
                                holder.downvoteButton.setImageResource(R.drawable.drop_blue);
                                holder.downvoteButton.setTag("bg3");

                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                holder.upvoteButton.setImageResource(R.drawable.rise_red);
                                sendVote(item.getMid(), "1", position);
                                holder.upvoteButton.setTag("bg2");

                                // Update UI
                                holder.titleText.setText(current_score + "");
                                item.setType("1");
                                item.setCheck("1");
                                item.setVotes(current_score + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                                holder.downvoteButton.setTag("bg3");

                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                holder.upvoteButton.setImageResource(R.drawable.rise_red);
                                holder.rowBackground.setBackgroundColor(Color.parseColor("#edecf9"));

                                sendVote(item.getMid(), "1", position);
                                holder.upvoteButton.setTag("bg2");

                                // Update UI
                                holder.titleText.setText(current_score + "");
                                item.setType("1");
                                item.setCheck("1");
                                item.setVotes(current_score + "");
                            }
                        } else {

                            // A fresh up vote raises the count by one, for example from 10 to 11,
                            // and marks the item as checked with type "1".
                            if (isPremium) {
                                holder.upvoteButton.setImageResource(R.drawable.rise_red);
                                sendVote(item.getMid(), "1", position);
                                holder.upvoteButton.setTag("bg2");

                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                current_score = current_score + 1;

                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("1");
                                item.setVotes(current_score + "");

                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.rise_red);
                                holder.rowBackground.setBackgroundColor(Color.parseColor("#edecf9"));

                                sendVote(item.getMid(), "1", position);
                                holder.upvoteButton.setTag("bg2");

                                int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                current_score = current_score + 1;

                                // Update UI
                                holder.titleText.setText(current_score + "");
                                item.setCheck("1");
                                item.setType("1");
                                item.setVotes(current_score + "");
                            }
                        }

                        // Up vote active: clear it
                    } else {

                        // Clearing the up vote resets both icons to their inactive look, lowers
                        // the count by one and sets check and type to "0".
                        if (isPremium) {
                            holder.upvoteButton.setImageResource(R.drawable.rise);
                            holder.downvoteButton.setImageResource(R.drawable.drop_blue);

                            sendVote(item.getMid(), "1", position);
                            holder.upvoteButton.setTag("bg1");

                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                            current_score = current_score - 1;

                            // Update UI
                            holder.titleText.setText(current_score + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(current_score + "");
                        } else {

                            // Update button icons
                            holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);
                            holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                            holder.rowBackground.setBackgroundColor(Color.parseColor("#ffffff"));

                            sendVote(item.getMid(), "1", position);
                            holder.upvoteButton.setTag("bg1");

                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                            current_score = current_score - 1;

                            // Update UI
                            holder.titleText.setText(current_score + "");
                            item.setCheck("0");
                            item.setType("0");
                            item.setVotes(current_score + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * A listener is set only for items whose link contains "http", which also matches https. For
     * other items no listener is set here, so the button keeps any listener it received in an
     * earlier bind.
     */
    private void bindLinkClick(final FeedViewHolder holder,
                               final FeedProfileItem item) {

        if (item.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (item.getLink().contains("http")) {

                        // Own-site links open through ACTION_VIEW
                        if (item.getLink().contains("http://sharehost.example") || item.getLink().contains("https://sharehost.example")) {

                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(item.getLink())));

                        } else {


                            Toast toast = Toast.makeText(activity, "Loading...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Any other http link opens inside AppWebViewActivity, which receives
                            // the address in the "link" extra after a short centred toast.
                            Intent webViewIntent = new Intent(activity, AppWebViewActivity.class);
                            webViewIntent.putExtra("link", item.getLink());
                            activity.startActivity(webViewIntent);

                        }
                    }

                }
            });
        }

    }

    /**
     * A tap on the award area passes the adapter, the item and this holder to AwardClickListener.
     */
    private void bindOverflowClick(final FeedViewHolder holder, final FeedProfileItem item) {

        holder.awardContainer.setOnClickListener(
                new AwardClickListener(this, item, holder) );
    }



    /**
     * Registers the thumbnail with Zoomy, which then handles its taps. A tap opens the item's link
     * the same way bindLinkClick does, and a long press casts or clears an up vote. Registration
     * runs on every bind, and its listeners capture this bind's item and position.
     */
    private void bindZoomableImage(final FeedViewHolder holder,
                                   final FeedProfileItem item,
                                   final int position) {

        new Zoomy.ZoomyBuilder(activity)

                // Attach zoomable image target
                .target(holder.thumbnailImage)

                // Handle single click actions
                .clickListener(new ZoomyClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Proceed only if media link is present
                        if (item.getLink().contains("http"))
                        {

                            // Own-site links open through ACTION_VIEW
                            if (item.getLink().contains("http://sharehost.example") || item.getLink().contains("https://sharehost.example"))
                            {

                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                            }
                            else
                            {

                                Toast toast = Toast.makeText(activity, "Loading..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Intent webViewIntent = new Intent(activity, AppWebViewActivity.class);
                                webViewIntent.putExtra("link", item.getLink());

                                activity.startActivity(webViewIntent);
                            }
                        }
                    }
                })

                // Handle long click to trigger voting logic
                .longClickListener(new ZoomyLongClickListener() {
                    @Override
                    public void onLongClick(View view) {

                        // Only for non-link (static image) posts
                        if (!item.getLink().contains("http"))
                        {


                            String up_tag = holder.upvoteButton.getTag().toString();
                            String down_tag = holder.downvoteButton.getTag().toString();

                            boolean isInternet = CheckInternet.isConnected(activity);

                            // The branches and tag changes below match the up-vote button handler,
                            // so when either path changes the other must change in step, or the
                            // two will leave different tags and counts.
                            if (isInternet)
                            {

                                // Up vote not active yet
                                if (up_tag.equals("bg1"))
                                {

                                    // Down vote was active: clear it as well
                                    if (down_tag.equals("bg4"))
                                    {

                                        if (isPremium)
                                        {
                                            holder.downvoteButton.setImageResource(R.drawable.drop_blue);
                                            holder.downvoteButton.setTag("bg3");

                                            // When switching from a down vote, the score is lowered
                                            // once while parsing and raised again below, so it stays
                                            // unchanged, for example 10 stays 10, as on the up-vote
                                            // button path.
                                            int current_score = Integer.parseInt(holder.titleText.getText().toString()) - 1;

                                            holder.upvoteButton.setImageResource(R.drawable.rise_red);

                                            sendVote(item.getMid(), "1", position);
                                            holder.upvoteButton.setTag("bg2");

                                            current_score = current_score + 1;
                                            holder.titleText.setText(current_score + "");

                                            item.setCheck("1");
                                            item.setType("1");
                                            item.setVotes(current_score + "");

                                        }
                                        else
                                        {

                                            holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                                            holder.downvoteButton.setTag("bg3");

                                            int current_score = Integer.parseInt(holder.titleText.getText().toString()) - 1;

                                            holder.upvoteButton.setImageResource(R.drawable.rise_red);
                                            holder.rowBackground.setBackgroundColor(Color.parseColor("#edecf9"));

                                            sendVote(item.getMid(), "1", position);
                                            holder.upvoteButton.setTag("bg2");

                                            current_score = current_score + 1;
                                            holder.titleText.setText(current_score + "");

                                            item.setCheck("1");
                                            item.setType("1");
                                            item.setVotes(current_score + "");

                                        }
                                    }
                                    else
                                    {

                                        // A fresh up vote from a long press raises the count by
                                        // one, for example from 10 to 11, just as on the button
                                        // path.
                                        if (isPremium)
                                        {
                                            holder.upvoteButton.setImageResource(R.drawable.rise_red);

                                            sendVote(item.getMid(), "1", position);

                                            holder.upvoteButton.setTag("bg2");

                                            // change the score
                                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                            current_score = current_score + 1;

                                            holder.titleText.setText(current_score + "");

                                            item.setCheck("1");
                                            item.setType("1");
                                            item.setVotes(current_score + "");


                                        }
                                        else
                                        {

                                            holder.upvoteButton.setImageResource(R.drawable.rise_red);

                                            sendVote(item.getMid(), "1", position);

                                            holder.upvoteButton.setTag("bg2");

                                            // change the score
                                            int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                            current_score = current_score + 1;

                                            holder.titleText.setText(current_score + "");

                                            item.setCheck("1");
                                            holder.rowBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                            item.setType("1");

                                            item.setVotes(current_score + "");

                                        }
                                    }

                                }
                                // Up vote active: clear it
                                else
                                {

                                    // Clearing by long press sends "1" again and lowers the count
                                    // by one, for example from 11 to 10.
                                    if (isPremium)
                                    {

                                        holder.upvoteButton.setImageResource(R.drawable.rise);
                                        holder.downvoteButton.setImageResource(R.drawable.drop_blue);

                                        sendVote(item.getMid(), "1", position);
                                        holder.upvoteButton.setTag("bg1");

                                        int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                        current_score = current_score - 1;

                                        holder.titleText.setText(current_score + "");

                                        item.setCheck("0");
                                        item.setType("0");
                                        item.setVotes(current_score + "");


                                    }
                                    else
                                    {


                                        holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);
                                        holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                                        holder.rowBackground.setBackgroundColor(Color.parseColor("#ffffff"));

                                        sendVote(item.getMid(), "1", position);
                                        holder.upvoteButton.setTag("bg1");

                                        int current_score = Integer.parseInt(holder.titleText.getText().toString());
                                        current_score = current_score - 1;

                                        holder.titleText.setText(current_score + "");

                                        item.setCheck("0");
                                        item.setType("0");
                                        item.setVotes(current_score + "");
                                    }

                                }

                            }
                            //show error message
                            else
                            {
                               CustomDialogBox.showNoInternetSheet(activity);
                            }

                        }
                    }
                })

                // Finalize Zoomy configuration
                .register();
    }

    // Binds a feed item to its view holder
    private void bindFeedItem(FeedViewHolder holder, final int position) {
        // Each time a card is bound, any pending share item is replaced with a blank one.
        pendingItem = new FeedProfileItem();

        // position is the index RecyclerView passes for this bind. The listeners created below
        // capture it, so after an insert or removal it can point at another item until the card is
        // bound again.
        final FeedProfileItem item = items.get(position);

        layoutManager = new LinearLayoutManager(activity);

        // Width and height arrive as strings and must parse as integers, or the bind throws. They
        // size the thumbnail decode below, so a 1080 by 1350 item is decoded at 1080 by 1350.
        int b_width = Integer.parseInt(item.getWidth());
        int b_height = Integer.parseInt(item.getHeight());

        // Only media type TYPE_FOR_YOU is filled. For any other type nothing on the card is set
        // and no listeners are attached.
        if (item.getMediaType() == TYPE_FOR_YOU) {
            // The category is set only when the item has a non-null uname. Otherwise the category
            // text keeps whatever an earlier item left there.
            if (!(item.getUname() == null))
                holder.categoryText.setText(item.getCategory().toUpperCase());

            // When positionVotes holds no value, or zero, for this position, the link button is
            // hidden here and shown again below only for http links. A non-zero value disables the
            // share button instead.
            if (positionVotes.get(position) == null || positionVotes.get(position) == 0) {
                holder.linkButton.setVisibility(View.GONE);
            } else {
                // The share button is not re-enabled anywhere in this bind, so a recycled card
                // keeps it disabled.
                holder.shareButton.setEnabled(false);
            }
            selectedCategory = item.getCategory();
            // The verification code picks the badge token placed after the name. "1" and "3" share
            // one token, "4" and "5" each have their own, and any other value shows just the name
            // and the date.
            if (item.getVeri().equals("1") || item.getVeri().equals("3")) {
                holder.userTitleText.setText(item.getUname() + "  [img src=verify/]" + " • " + item.getDate());

            } else if (item.getVeri().equals("4")) {
                holder.userTitleText.setText(item.getUname() + "  [img src=v2/]" + " • " + item.getDate());
            } else if (item.getVeri().equals("5")) {
                holder.userTitleText.setText(item.getUname() + "  [img src=v3/]" + " • " + item.getDate());
            } else {
                holder.userTitleText.setText(item.getUname() + " • " + item.getDate());
            }

            holder.viewsText.setText("" + item.getViews().trim());

            // dateText shows the item's shares value.
            holder.dateText.setText(item.getShares());

            // The caption is unescaped before display, so escape sequences from the server appear
            // as the characters they stand for.
            holder.descriptionText.setText(CustomStringEscapeUtils.unescape(item.getCaption()));

            // titleText holds the vote count that the vote handlers parse and rewrite, so it must
            // stay a plain integer string.
            holder.titleText.setText(item.getVotes());

            // Any follow value other than exactly "Follow" gets the following style, which matches
            // how bindFollowButton reads the label.
            if (item.getFollow().equals("Follow")) {
                holder.followText.setText(item.getFollow());
                holder.followText.setBackgroundResource(R.drawable.rounded_corders);
            } else {
                holder.followText.setText(item.getFollow());
                holder.followText.setBackgroundResource(R.drawable.rounded_corders_follow);
            }

            holder.scoreText.setText("" + item.getCc());

            if (item.getLink().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
            }

            //up votes
            if (item.getCheck().equals("0")) {
                if (isPremium) {

                    holder.upvoteButton.setImageResource(R.drawable.rise);

                    holder.upvoteButton.setTag("bg1");

                    holder.downvoteButton.setImageResource(R.drawable.drop_blue);
                    holder.downvoteButton.setTag("bg3");
                } else {

                    holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);

                    holder.upvoteButton.setTag("bg1");

                    holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                    holder.downvoteButton.setTag("bg3");
                    holder.rowBackground.setBackgroundResource(R.color.white);
                }
            } else {
                // If check is set but type is neither "0" nor "1", no branch runs and the buttons
                // keep the previous item's tags and icons.
                if (item.getType().equals("0")) {
                    if (isPremium) {
                        holder.downvoteButton.setImageResource(R.drawable.drop);
                        holder.upvoteButton.setImageResource(R.drawable.rise);
                        holder.upvoteButton.setTag("bg1");
                        holder.downvoteButton.setTag("bg4");
                    } else {
                        holder.downvoteButton.setImageResource(R.drawable.drop);
                        holder.upvoteButton.setImageResource(R.drawable.my_rec_bg);
                        holder.upvoteButton.setTag("bg1");
                        // Non-premium cards mark a down vote with the background_down colour and
                        // an up vote with background_up. The premium branches do not touch the row
                        // background.
                        holder.rowBackground.setBackgroundResource(R.color.background_down);
                        holder.downvoteButton.setTag("bg4");
                    }

                } else if (item.getType().equals("1")) {
                    if (isPremium) {
                        holder.upvoteButton.setImageResource(R.drawable.rise_red);
                        holder.downvoteButton.setImageResource(R.drawable.drop_blue);
                        holder.downvoteButton.setTag("bg3");
                        holder.upvoteButton.setTag("bg2");

                    } else {
                        holder.upvoteButton.setImageResource(R.drawable.rise_red);
                        holder.rowBackground.setBackgroundResource(R.color.background_up);
                        holder.downvoteButton.setImageResource(R.drawable.drop_normal);
                        holder.downvoteButton.setTag("bg3");
                        holder.upvoteButton.setTag("bg2");
                    }

                }
            }
            // Only exceptions thrown while the image requests are being set up are caught here,
            // and they are dropped. The card stays bound without its pictures.
            try {

                // The placeholder shows until the image arrives. DiskCacheStrategy.ALL keeps both
                // the source data and the resized result on disk.
                Glide.with(activity).load(item.getImageUrl())
                        .apply(RequestOptions.overrideOf(b_width / 1, b_height / 1)).placeholder(R.drawable.rounded_top_corners).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnailImage);

                // The avatar address is the dplink preference prefix joined with the item's avatar
                // path. The image is cropped to a circle and shown without a fade-in.
                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .dontAnimate().into(holder.avatarImage);

            } catch (Exception e) {
                e.getCause();
            }

            // The meme view is shown unless extraInfo contains the text "null". Its response
            // observer is left empty.
            if (!item.getExtraInfo().contains("null")) {
                holder.memeImageView.setVisibility(View.VISIBLE);
                holder.memeImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {

                    }
                });
            } else {
                holder.memeImageView.setVisibility(View.GONE);
            }
            // Installs a VM policy built with no checks enabled, replacing the policy for the
            // whole process each time a card is bound.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Listeners are attached last, after the tags and texts they read have been set for
            // this item.
            bindItemListeners(holder, item, position);
        }
    }

    /**
     * Only the item's follow string changes here. The visible label keeps what bindFollowButton
     * set until the card is rebound, and any reply other than "1" or "2" leaves the item
     * unchanged.
     */
    private void applyFollowResult(final FeedProfileItem item, String result) {

        // Safety check
        if (result == null) {
            return;
        }

        // "2" → not following
        if (result.equals("2")) {

            item.setFollow("Follow");
        }

        // "1" → following
        else if (result.equals("1")) {

            item.setFollow("Following");
        }

        // Otherwise the API returned a message
        else {

            // Show raw API response as feedback
            Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        }
    }

    // Handles the first page response containing award list items
    private void handleFirstPageResponse(final JSONObject jsonObj) {

        // Validate response
        if (jsonObj != null)
        {

            // Check if response has a null awards array
            if (jsonObj.toString().equals("{\"a\":null}")) {

                // In this branch the a field is null, so parseAwardItems adds nothing. The empty
                // check below then decides whether the empty view replaces the list.
                parseAwardItems(jsonObj);

                // Stop loading state
                isLoading = false;

                // Show empty UI if no data exists
                if (awardItems.isEmpty()) {
                    // feedList and emptyView must be assigned before this response arrives,
                    // because both are used directly.
                    feedList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {

                // Parse response and populate award list
                parseAwardItems(jsonObj);

                // Stop loading state
                isLoading = false;

                // Show the list if the feed has items
                if (!items.isEmpty()) {
                    // Whether the list is shown here depends on the adapter's own items list being
                    // non-empty. If that list is empty, both views stay as they were.
                    feedList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    // Handles a page of the vote list
    private void handleUpvotePageResponse(final JSONObject jsonObj) {

        // Validate response
        if (jsonObj != null)
        {

            // Parse items and append to list
            parseUserItemsPaged(jsonObj);

            // Mark loading as complete
            isLoading = false;
        }
    }

    // Handles a page of the vote list
    private void handleAwardsPageResponse(final JSONObject jsonObj) {

        // Validate response
        if (jsonObj != null)
        {

            // Parse items from response
            parseUserItems(jsonObj);

            // Mark loading as complete
            isLoading = false;
        }
    }

    /**
     * Any non-null response counts as success, whatever its content, and shows the same fixed
     * toast.
     */
    private void showSentToNoobie(String result) {


        // Check if response is not null
        if (result != null)
        {

            // Show success toast message
            Toast.makeText(activity,
                            "Sent to noobie",
                            Toast.LENGTH_LONG)
                    .show();
        }
    }


    /**
     * Runs only for a non-null response. The analytics event is sent before the dialog, with the
     * amount as the text form of the double, so 10 becomes "10.0". A JSON error while building the
     * event skips the event but not the dialog.
     */
    private void showAwardDialog(double amountToSend, String result) {
        // If response is null, do nothing
        if (result == null) {
            return;
        }

        // Track award sent event
        try {
            JSONObject eventData = new JSONObject();

            // Content type
            eventData.put("type", "Meme");

            // Amount sent
            eventData.put("amount", String.valueOf(amountToSend));

            // Send event
            AttributionService.trackEvent("Award", eventData);

        } catch (JSONException jsonException) {
            // Ignore tracking errors safely
        }

        // Show result dialog to user
        new CFAlertDialog.Builder(activity)
                // Dialog type
                .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)

                // Dialog title
                .setTitle("Meme Chat")

                // API response message
                .setMessage(result)

                .setTextGravity(1)

                // Button label
                .addButton("OKAY",

                        // Text color
                        -1,

                        // Button background
                        -1,

                        // Button type
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,

                        // Text alignment
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,

                        // Button click listener
                        (dialogInterface, which) -> dialogInterface.dismiss()
                )

                .show();
    }


    /**
     * Used for report results. The server's reply is shown as the message exactly as received.
     */
    private void showBottomSheetDialog(String result) {

        // If API response is null, do nothing
        if (result == null) {
            return;
        }

        // Show bottom sheet result dialog
        new CFAlertDialog.Builder(activity)

                // Dialog style
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)

                // Title
                .setTitle("Meme Chat")

                // Result message
                .setMessage(result)

                // Close button
                .addButton("OKAY",

                        // Button text color
                        -1,

                        // Background color
                        -1,

                        // Button style
                        CFAlertDialog.CFAlertActionStyle.DEFAULT,

                        // Text alignment
                        CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,

                        // Click listener
                        (dialogInterface, which) -> dialogInterface.dismiss()
                )

                .show();
    }
    // Prepares the view container and captures it as an image before sharing
    final void shareMeme(final FeedViewHolder shareHolder, final FeedProfileItem item) {

        // Apply selected watermark type dynamically
        int resourceId = activity.getResources()
                .getIdentifier("wm" + shareWatermarkType,
                        "drawable",
                        activity.getPackageName());

        // Starts a share: sets the watermark, captures the container to a cache PNG after a short
        // delay, records the share, then opens the action sheet whose callback sends that file to
        // the chosen target. getIdentifier returns 0 when no drawable has that name, and
        // setImageResource(0) then leaves the watermark view empty.
        shareHolder.shareImageView.setImageResource(resourceId);

        // Generate dynamic share link
        String shareLink = "https://sharehost.example/posts/"
                + userId + "/" + item.getMid();

        // Use cache directory (auto managed by system)
        File shareDirectory = new File(activity.getCacheDir(), "shares");
        // The result of mkdirs is not checked. If the folder cannot be made, the capture below
        // fails and shows the error toast.
        shareDirectory.mkdirs();

        // Unique image file name
        File shareFile = new File(shareDirectory,
                UUID.randomUUID().toString() + ".png");

        // Delay execution to allow UI rendering before capture
        Handler handler = new Handler(Looper.getMainLooper());

        // The capture waits 20 ms on the main thread so the watermark set above is drawn into the
        // container first. recordShare and the action sheet start right away and do not wait for
        // the file.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    // Convert container view to bitmap
                    Bitmap shareBitmap =
                            ImageUtils.getBitmapFromView(shareHolder.shareContainer);

                    // Save bitmap to cache file
                    FileOutputStream outputStream =
                            new FileOutputStream(shareFile);

                    // PNG compression is lossless, so the quality value 100 has no effect.
                    shareBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            outputStream);

                    outputStream.flush();
                    outputStream.close();

                    // Release bitmap memory immediately
                    shareBitmap.recycle();

                } catch (Exception e) {

                    // Capture operation failure
                    e.getCause();

                    Toast.makeText(activity,
                            "Some error occurred",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);

        // Record share event in backend
        recordShare(userId, item.getMid() + "");

        // Open share action bottom sheet
        VideoActionFragment actionSheet =
                new VideoActionFragment(item,
                        new OnBundleResultListener() {

                            // Runs when the user picks an action in the sheet. It builds the
                            // content URI for shareFile at that moment, so the delayed capture
                            // must have written the file by then.
                            @Override
                            public void onResult(Bundle result) {

                                // Content URI for the cached image
                                Uri imageUri =
                                        FileProvider.getUriForFile(
                                                activity,
                                                activity.getApplicationContext()
                                                        .getPackageName()
                                                        + ".inputcontent",
                                                shareFile);

                                // Prepare share intent
                                Intent shareIntent =
                                        new Intent(Intent.ACTION_SEND);

                                // The read grant lets the receiving app open the content URI.
                                // setFlags replaces any flags already on the intent rather than
                                // adding to them.
                                shareIntent.setFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                shareIntent.setType("image/png");

                                shareIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        shareLink);

                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        imageUri);

                                // The bundle must carry an action string: without one getString
                                // returns null and the switch throws. An action not listed below
                                // does nothing.
                                String action =
                                        result.getString("action");

                                switch (action) {

                                    // Each direct target sets a fixed package on the same intent.
                                    // If that app is not installed, startActivity throws
                                    // ActivityNotFoundException, and nothing here catches it.
                                    case "share_whatsapp":
                                        shareIntent.setPackage(
                                                "com.whatsapp");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_telegram":
                                        shareIntent.setPackage(
                                                "org.telegram.messenger");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_snapchat":
                                        shareIntent.setPackage(
                                                "com.snapchat.android");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_slack":
                                        shareIntent.setPackage(
                                                "com.Slack");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_instagram_stories":

                                        // Instagram Stories integration
                                        Intent storyIntent =
                                                new Intent(
                                                        "com.instagram.share.ADD_TO_STORY");

                                        storyIntent.setType("image/png");
                                        storyIntent.setFlags(
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        storyIntent.setPackage(
                                                "com.instagram.android");

                                        storyIntent.putExtra(
                                                Intent.EXTRA_STREAM,
                                                imageUri);

                                        storyIntent.setDataAndType(
                                                imageUri,
                                                "image/png");

                                        // The story intent is started only if some activity
                                        // resolves it, so when no app handles it nothing happens.
                                        if (activity.getPackageManager()
                                                .resolveActivity(
                                                        storyIntent,
                                                        0) != null) {

                                            activity.startActivityForResult(
                                                    storyIntent, 1);
                                        }
                                        break;

                                    case "share_discord":
                                        shareIntent.setPackage(
                                                "com.discord");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_instagram":
                                        shareIntent.setPackage(
                                                "com.instagram.android");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_twitter":
                                        shareIntent.setPackage(
                                                "com.twitter.android");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_facebook":
                                        shareIntent.setPackage(
                                                "com.facebook.katana");
                                        activity.startActivity(shareIntent);
                                        break;

                                    case "share_other":
                                        activity.startActivity(
                                                Intent.createChooser(
                                                        shareIntent,
                                                        "Share"));
                                        break;

                                    // Report meme
                                    case "report":
                                        showReportDialog(item);
                                        break;

                                    // Save image to device storage
                                    case "save":

                                        // From API 30 the public Pictures folder is used, and
                                        // below that the storage root. Both get a fixed app
                                        // subfolder, and the file name ends with TextHelper's
                                        // timestamp.
                                        String savePath =
                                                Build.VERSION.SDK_INT >= 30
                                                        ? Environment.getExternalStoragePublicDirectory(
                                                        Environment.DIRECTORY_PICTURES)
                                                        .getAbsolutePath()
                                                        + "/MemeChat/"
                                                        : Environment.getExternalStorageDirectory()
                                                        .getAbsolutePath()
                                                        + "/MemeChat/";

                                        File directory =
                                                new File(savePath);

                                        if (!directory.exists())
                                            directory.mkdirs();

                                        String filePath =
                                                savePath
                                                        + "MemeChat-"
                                                        + TextHelper.getTimestamp()
                                                        + ".png";

                                        File saveFile =
                                                new File(filePath);

                                        try {

                                            // Copies from the content URI rather than the cache
                                            // file path, then hands the saved file to FileScanner.
                                            // Any failure shows the generic error toast.
                                            FileUtilsV2.copyUriContent(activity,
                                                    imageUri,
                                                    saveFile);

                                            new FileScanner(activity, saveFile);

                                            Toast.makeText(activity,
                                                    "File saved at " + filePath,
                                                    Toast.LENGTH_SHORT)
                                                    .show();

                                        } catch (Exception e) {

                                            Toast.makeText(activity,
                                                    "Some error occurred",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        break;

                                    // Copy link to clipboard
                                    case "copy_link":

                                        // Clipboard errors are swallowed, so a failed copy shows
                                        // no toast at all.
                                        try {

                                            ClipboardManager clipboard =
                                                    (ClipboardManager)
                                                            activity.getSystemService(
                                                                    Context.CLIPBOARD_SERVICE);

                                            ClipData clip =
                                                    ClipData.newPlainText(
                                                            "Copied Text",
                                                            shareLink);

                                            clipboard.setPrimaryClip(clip);

                                            Toast.makeText(activity,
                                                    activity.getString(
                                                            R.string.link_copied),
                                                    Toast.LENGTH_SHORT)
                                                    .show();

                                        } catch (Exception ignored) {
                                        }

                                        break;
                                }
                            }
                        });

        // Shown with an empty tag on the activity's fragment manager.
        actionSheet.show(
                activity.getSupportFragmentManager(),
                "");
    }

    /**
     * Attaches all card handlers for the item just bound. Apart from the conditional link listener
     * and the long-press listener, each call replaces whatever listener the recycled view had
     * before.
     */
    private void bindItemListeners(
            final FeedViewHolder holder,
            final FeedProfileItem item,
            final int position) {

        // Views count click
        bindViewsClick(holder, item);

        // Votes text click
        bindUserClick(holder, item);

        // Follow button
        bindFollowButton(holder, item);

        // Comment button
        bindCommentClick(holder, item);

        // Award container click
        bindOverflowClick(holder, item);

        // Noobie long click
        bindNoobieLongClick(holder, item);

        // Link click
        bindLinkClick(holder, item);

        // Zoomable image
        bindZoomableImage(holder, item, position);

        // Down vote button
        bindUpvoteButton(holder, item, position);

        // Up vote button
        bindDownvoteButton(holder, item, position);

        // More options
        bindMoreOptions(holder, item);

        // Share button
        bindShareClick(holder, item);

        // Description click listener
        holder.descriptionText.setOnClickListener(
                new View.OnClickListener() {
                    // Setting even an empty listener makes the description clickable, so it
                    // handles taps itself.
                    @Override
                    public void onClick(View view) {
                    }
                });

        // Avatar click → open profile
        holder.avatarImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String loggedInUser =
                                ISharedPreferenceUtil.getInstance()
                                        .getString("userName");

                        // substring(1) drops the first character before comparing with the stored
                        // user name, so "Xsam" is compared as "sam". An empty uname throws here.
                        String clickedUser =
                                item.getUname().substring(1);

                        // Prevent opening own profile from here
                        if (!loggedInUser.equals(clickedUser)) {

                            Intent profileIntent =
                                    new Intent(activity,
                                            ProfileActivity.class);

                            // This local userId shadows the field, which is why the current user's
                            // id is read through FeedAdapter2.this.userId below.
                            String userId = item.getUserId() + "";
                            String avatar = item.getAvatar();
                            String description = item.getDesc();
                            String username = item.getUname();
                            String points = item.getPoints();
                            String followCount = item.getCc();
                            String cover = item.getCover();
                            String verify = item.getVeri();

                            profileIntent.putExtra("userId", userId);
                            profileIntent.putExtra("currentUserID", FeedAdapter2.this.userId);
                            profileIntent.putExtra("dp", avatar);
                            // count carries the item's cc value, the same number shown in
                            // scoreText.
                            profileIntent.putExtra("count", followCount);
                            profileIntent.putExtra("points", points);
                            profileIntent.putExtra("cover", cover);
                            profileIntent.putExtra("description", description);
                            profileIntent.putExtra("userName", username);
                            profileIntent.putExtra("verify", verify);

                            activity.startActivity(profileIntent);
                        }
                    }
                });

        // Username click → open profile
        holder.userTitleText.setOnClickListener(
                new View.OnClickListener() {
                    // Same profile launch as the avatar tap. Any change to the extras has to be
                    // made in both listeners.
                    @Override
                    public void onClick(View view) {

                        String loggedInUser =
                                ISharedPreferenceUtil.getInstance()
                                        .getString("userName");

                        String clickedUser =
                                item.getUname().substring(1);

                        // Prevent opening own profile from here
                        if (!loggedInUser.equals(clickedUser)) {

                            Intent profileIntent =
                                    new Intent(activity,
                                            ProfileActivity.class);

                            String userId = item.getUserId() + "";
                            String avatar = item.getAvatar();
                            String description = item.getDesc();
                            String username = item.getUname();
                            String points = item.getPoints();
                            String followCount = item.getCc();
                            String cover = item.getCover();
                            String verify = item.getVeri();

                            profileIntent.putExtra("userId", userId);
                            profileIntent.putExtra("currentUserID", FeedAdapter2.this.userId);
                            profileIntent.putExtra("dp", avatar);
                            profileIntent.putExtra("count", followCount);
                            profileIntent.putExtra("points", points);
                            profileIntent.putExtra("cover", cover);
                            profileIntent.putExtra("description", description);
                            profileIntent.putExtra("userName", username);
                            profileIntent.putExtra("verify", verify);

                            activity.startActivity(profileIntent);
                        }
                    }
                });
    }

    // Parses award list API response and converts JSON data into model objects
    private void parseAwardItems(final JSONObject jsonObj) {

        // Each entry needs details.row, user_info.row and coll.row. An absent or malformed field
        // throws, the catch drops the error, and entries parsed before it stay in awardItems.
        try {

            JSONArray awardsArray = jsonObj.optJSONArray("a");

            if (awardsArray != null && awardsArray.length() > 0) {

                // notifyDataSetChanged runs after each added entry, so a page of 20 rows triggers
                // 20 full refreshes of the sub-adapter.
                for (int i = 0; i < awardsArray.length(); i++) {

                    currentItem =
                            new ProfileSectionDataFeedItem();

                    JSONObject itemObject =
                            awardsArray.getJSONObject(i);

                    // Details section
                    JSONObject detailsObj =
                            itemObject.getJSONObject("details");

                    JSONObject detailsRow =
                            detailsObj.getJSONObject("row");

                    // by and amt come from details.row. by must be a numeric id, because it is
                    // passed to Integer.parseInt below.
                    String by =
                            detailsRow.getString("by");

                    String amount =
                            detailsRow.getString("amt");

                    // User info section
                    JSONObject userInfoObj =
                            itemObject.getJSONObject("user_info");

                    JSONObject userRow =
                            userInfoObj.getJSONObject("row");

                    String uname = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String awardUserId = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");

                    // Fill model object
                    currentItem.setAuthorName(points);
                    // Values go into setters by position, not by name: points into authorName,
                    // veri into title, desc into userName, cover into caption, uname into
                    // createdDate, the amount into imageUrl, dp into categoryName and the user id
                    // into description. Code that reads these items must use the same mapping.
                    currentItem.setTitle(veri);
                    currentItem.setUserName(desc);
                    currentItem.setCaption(cover);
                    currentItem.setCreatedDate(uname);

                    currentItem.setItemId(Integer.parseInt(by));
                    currentItem.setImageUrl(amount);

                    currentItem.setCategoryName(dp);
                    // memeUrl is set to the literal text "null", not to a null reference.
                    currentItem.setMemeUrl("null");
                    currentItem.setDescription(awardUserId);

                    // Free / Paid classification
                    if (amount.equals("0")) {

                        freeCount = freeCount + 1;
                    } else {

                        paidCount = paidCount + 1;
                    }

                    // Collection count
                    JSONObject collObj =
                            itemObject.getJSONObject("coll");

                    JSONObject collRow =
                            collObj.getJSONObject("row");

                    String collCount =
                            collRow.getString("count");

                    // The collection count is stored through setShareLink.
                    currentItem.setShareLink(collCount);

                    // Add parsed item to adapter list
                    awardItems.add(currentItem);

                    // Notify adapter of dataset change
                    awardsNotifier.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    // Parses vote list API response and converts JSON data into ProfileSectionDataFeedItem model
    private void parseUserItems(final JSONObject jsonObj) {

        // Same layout as parseAwardItems, except that details.row supplies uname and type, and the
        // type string decides free or paid. Caption receives points here instead of cover. Rows go
        // to memeItems, and memesNotifier is refreshed.
        try {

            JSONArray upvoteArray = jsonObj.optJSONArray("a");

            if (upvoteArray != null && upvoteArray.length() > 0) {

                for (int i = 0; i < upvoteArray.length(); i++) {

                    currentItem = new ProfileSectionDataFeedItem();

                    JSONObject itemObject = upvoteArray.getJSONObject(i);

                    // Details section
                    JSONObject detailsObj = itemObject.getJSONObject("details");
                    JSONObject detailsRow = detailsObj.getJSONObject("row");

                    String by = detailsRow.getString("uname");
                    String amount = detailsRow.getString("type");

                    // User info section
                    JSONObject userInfoObj = itemObject.getJSONObject("user_info");
                    JSONObject userRow = userInfoObj.getJSONObject("row");

                    String uname = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String awardUserId = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");

                    // Fill model object
                    currentItem.setAuthorName(points);
                    currentItem.setTitle(veri);
                    currentItem.setUserName(desc);
                    currentItem.setCaption(points);
                    currentItem.setCreatedDate(uname);

                    // details.row uname must hold a numeric id for parseInt. Otherwise the catch
                    // ends the loop, keeping the rows added so far.
                    currentItem.setItemId(Integer.parseInt(by));
                    currentItem.setImageUrl(amount);

                    currentItem.setCategoryName(dp);
                    currentItem.setMemeUrl("null");
                    currentItem.setDescription(awardUserId);

                    // Free / Paid classification
                    if (amount.equals("0")) {

                        freeCount = freeCount + 1;
                    } else {

                        paidCount = paidCount + 1;
                    }

                    // Collection count
                    JSONObject collObj = itemObject.getJSONObject("coll");
                    JSONObject collRow = collObj.getJSONObject("row");

                    String collCount = collRow.getString("count");
                    currentItem.setShareLink(collCount);

                    // Add parsed item to adapter list
                    memeItems.add(currentItem);

                    // Notify adapter of dataset change
                    memesNotifier.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    // Parses paginated vote list response and converts JSON data into model objects
    private void parseUserItemsPaged(final JSONObject jsonObj) {

        // Identical to parseUserItems, except that caption receives cover and the refresh goes to
        // collectionsNotifier while the rows still land in memeItems.
        try {

            // "a" key contains list of user data
            JSONArray upvoteArray = jsonObj.optJSONArray("a");

            if (upvoteArray != null && upvoteArray.length() > 0) {

                for (int i = 0; i < upvoteArray.length(); i++) {

                    currentItem = new ProfileSectionDataFeedItem();

                    JSONObject itemObject = upvoteArray.getJSONObject(i);

                    // Details section
                    JSONObject detailsObj = itemObject.getJSONObject("details");
                    JSONObject detailsRow = detailsObj.getJSONObject("row");

                    String by = detailsRow.getString("uname");
                    String amount = detailsRow.getString("type");

                    // User info section
                    JSONObject userInfoObj = itemObject.getJSONObject("user_info");
                    JSONObject userRow = userInfoObj.getJSONObject("row");

                    String uname = userRow.getString("uname");
                    String dp = userRow.getString("dp");
                    String awardUserId = userRow.getString("id");
                    String desc = userRow.getString("desc");
                    String cover = userRow.getString("cover");
                    String veri = userRow.getString("veri");
                    String points = userRow.getString("points");

                    // Fill model object
                    currentItem.setAuthorName(points);
                    currentItem.setTitle(veri);
                    currentItem.setUserName(desc);
                    currentItem.setCaption(cover);
                    currentItem.setCreatedDate(uname);

                    currentItem.setItemId(Integer.parseInt(by));
                    currentItem.setImageUrl(amount);

                    currentItem.setCategoryName(dp);
                    currentItem.setMemeUrl("null");
                    currentItem.setDescription(awardUserId);

                    // Free / Paid classification
                    if (amount.equals("0")) {

                        freeCount = freeCount + 1;
                    } else {

                        paidCount = paidCount + 1;
                    }

                    // Collection count
                    JSONObject collObj = itemObject.getJSONObject("coll");
                    JSONObject collRow = collObj.getJSONObject("row");

                    String collCount = collRow.getString("count");
                    currentItem.setShareLink(collCount);

                    // Add parsed item to adapter list
                    memeItems.add(currentItem);

                    // Notify adapter of dataset change
                    collectionsNotifier.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    // Sends a comment for a specific meme to the server
    private void postComment(String memeId, String commentText) {

        // Sent as the current user through the view model's fetchComments call. showSentToNoobie
        // shows a toast for any non-null answer.
        Map<String, String> params = new HashMap<>();

        // User ID
        params.put("uname", userId);

        // Meme ID
        params.put("mid", memeId);

        // Comment message
        params.put("com", commentText);

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Obtain ViewModel instance
        ChangeNumberViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(ChangeNumberViewModel.class);


        // Execute request and observe the LiveData
        viewModel.fetchComments(params)
                .observe(activity, response ->

                        showSentToNoobie(response)
                );
    }

    // Sends upvote/downvote to backend and tracks analytics
    private void sendVote(final int memeId, String voteType, int position) {

        // Any type other than "1" is tracked as a downvote. The text must be numeric, or parseInt
        // throws before any request is sent.
        if (Integer.parseInt(voteType) == 1) {
            try {
                JSONObject data = new JSONObject();
                data.put("content","Meme");
                // Looks up the category by the position captured at bind time. If the list has
                // shifted, this reads another item; an out-of-range position is caught, skipping
                // only the analytics event.
                data.put("category",items.get(position).getCategory());
               AttributionService.trackEvent("Upvote",data);
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("content","Meme");
                data.put("category",items.get(position).getCategory());
                AttributionService.trackEvent("Downvote", data);

            } catch (Exception e) {
                e.getCause();
            }
        }
        // The request is sent whatever happens with analytics, and its observer is empty. The card
        // is not updated from the response, so a failed vote leaves the local change in place.
        Map<String, String> params = new HashMap<>();

        // User ID
        params.put("uname", userId);

        // Meme ID
        params.put("mid", String.valueOf(memeId));

        // Vote type (1 = upvote, 0 = downvote)
        params.put("type", voteType);

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Get ViewModel instance
        ChangeNumberViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(ChangeNumberViewModel.class);


        // Trigger API call
        viewModel.fetchVote(params)
                .observe(activity, response -> {
                });
    }


    /**
     * The award goes through fetchSendVerificationCode. The amount is sent as the double's text,
     * so 25 becomes "25.0", and showAwardDialog reports the answer.
     */
    final void sendAward(String receiverUserId,
                                 final int memeId,
                                 final double awardAmount) {
        Map<String, String> params = new HashMap<>();

        params.put("uname", userId);

        // Selected user ID
        params.put("uid", receiverUserId);

        // Meme ID
        params.put("mid", String.valueOf(memeId));

        // Award amount
        params.put("amt", String.valueOf(awardAmount));

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());

        // 🔹 Get ViewModel instance
        ChangeNumberViewModel viewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);;

        // 🔹 Trigger API call
        viewModel.fetchSendVerificationCode(params)
                .observe(activity, response ->

                        showAwardDialog(awardAmount, response)
                );
    }


    /**
     * Sends the reason text as desc along with the meme id. The server's reply is shown through
     * showBottomSheetDialog.
     */
    private void reportMeme(final int memeId, String reason) {


        Map<String, String> params = new HashMap<>();

        // Reporter user id
        params.put("uname", userId);

        // Report reason / description
        params.put("desc", reason);

        // Meme ID
        params.put("mid", String.valueOf(memeId));

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Get ViewModel instance
        ChangeNumberViewModel viewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);

        // Execute request
        viewModel.fetchReport(params)
                .observe(activity, response ->

                        showBottomSheetDialog(response)
                );
    }


    // Record that a meme was shared by a user
    private void recordShare(String userName, String memeId) {


        // shareMeme passes the current user id as userName, so uname carries that id here. The
        // response is observed with an empty callback.
        Map<String, String> params = new HashMap<>();

        // User who performed the share
        params.put("uname", userName);

        // Meme ID that was shared
        params.put("mid", memeId);

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());


        // Get ViewModel instance
        ChangeNumberViewModel viewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);

        // Execute share tracking request
        viewModel.fetchNewShare(params)
                .observe(activity, response -> {
                });
    }

    // Shows a bottom-sheet dialog allowing user to select a report reason and submit
    private void showReportDialog(final FeedProfileItem item) {

        // Create Material Bottom Sheet
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        // Inflate report layout
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.layout_report, null);

        // The sheet is shown before its views are wired, so the listeners below attach to a sheet
        // that is already visible.
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();

        // UI references
        RadioGroup reportRadioGroup = sheetView.findViewById(R.id.radio_grp_report);
        Button submitReportButton = sheetView.findViewById(R.id.report_btn);
        final EditText otherReasonEditText= sheetView.findViewById(R.id.other_report_meme);

        // Reset selection
        reportRadioGroup.clearCheck();

        // Capture selected reason
        reportRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Each option stores a fixed reason text. Only Others shows the free-text
                        // field, and picking any other option hides it again.
                        switch (checkedId) {

                            case R.id.copied_noc:
                                reportReason = "Copied/NOC";
                                otherReasonEditText.setVisibility(View.GONE);
                                break;

                            case R.id.fake_news:
                                reportReason = "Fake News";
                                otherReasonEditText.setVisibility(View.GONE);
                                break;

                            case R.id.inappropriate:
                                reportReason = "Inappropriate for the feed";
                                otherReasonEditText.setVisibility(View.GONE);
                                break;

                            case R.id.offensive:
                                reportReason = "Over the line offensive";
                                otherReasonEditText.setVisibility(View.GONE);
                                break;

                            case R.id.others:
                                reportReason = "Others";
                                otherReasonEditText.setVisibility(View.VISIBLE);
                                break;

                            case R.id.hatespeech:
                                reportReason = "Spreading hatespeech";
                                otherReasonEditText.setVisibility(View.GONE);
                                break;
                        }
                    }
                });

        // Fix scroll conflict when typing inside EditText
        otherReasonEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While a finger is down on the field, its parents may not take over the gesture,
                // so the field can scroll its own text. ACTION_UP gives scrolling back to the
                // sheet.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false lets the EditText still handle the touch for focus and typing.
                return false;
            }
        });

        // Submit report
        submitReportButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // No reason selected yet
                        if (reportReason == null) {

                            // reportReason is an adapter field that is not cleared when a new
                            // sheet opens, so it is null only until the first choice made through
                            // this adapter.
                            Toast.makeText(activity,
                                    "Please enter a valid reason",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Validate "Others" custom reason
                        else if (!reportReason.equals("Others")) {

                            if (CheckInternet.isConnected(activity)) {

                                reportMeme(item.getMid(), reportReason);

                                bottomSheetDialog.dismiss();

                            } else {

                                CustomDialogBox.showNoInternetSheet(activity);
                            }
                        }

                        else if (otherReasonEditText.length() > 3) {

                            // Others needs more than three characters, counted before trimming, so
                            // "spam" passes and "bad" does not. The trimmed text is what gets
                            // sent.
                            if (CheckInternet.isConnected(activity)) {

                                reportMeme(item.getMid(),
                                        otherReasonEditText.getText().toString().trim());

                                bottomSheetDialog.dismiss();

                            } else {

                                CustomDialogBox.showNoInternetSheet(activity);
                            }
                        }

                        else {

                            Toast.makeText(activity,
                                    "Please enter a valid reason",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * A tap on the views count repeats it in a short toast, for example "120 Views".
     */
    private void bindViewsClick(final FeedViewHolder holder,
                                final FeedProfileItem item) {

        holder.viewsText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String message =
                                item.getViews() + " Views";

                        Toast.makeText(
                                activity,
                                message,
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                });

    }
    /**
     * Requests the award list with a and type both set to "1". The response reaches
     * handleFirstPageResponse, which appends to awardItems and switches between the list and the
     * empty view.
     */
    public void loadPage(final int memeId, final int pageNo) {

        Map<String, String> params = new HashMap<>();

        params.put("a", "1");
        params.put("type", "1");
        params.put("uname", userId);
        params.put("mid", String.valueOf(memeId));
        params.put("page", String.valueOf(pageNo));

        // Auth token
        params.put("token", MemeKernel.getInstance().getToken());

        ChangeNumberViewModel viewModel =
                new ViewModelProvider(activity)
                        .get(ChangeNumberViewModel.class);

        viewModel.fetchAwardList(params)
                .observe(activity, response ->

                        handleFirstPageResponse(response)
                );
    }
    /**
     * items.get throws for a position outside the list. Only a null entry gives the text "null".
     */
    public String getCategoryAt(int position) {

        // Get item from list
        FeedProfileItem item = items.get(position);

        // Return category if item exists, otherwise default "null"
        return item != null ? item.getCategory() : "null";
    }
    /**
     * A null entry returns the position itself, so a caller cannot tell this fallback from a real
     * meme id.
     */
    public int getMemeIdAt(int position) {

        // Get item from list
        FeedProfileItem item = items.get(position);

        // Return meme id if item exists, otherwise fallback to position
        return item != null ? item.getMid() : position;
    }
    /**
     * isPermission must be non-null, because it is unboxed. The image is fetched from the imglink
     * preference prefix plus pendingItem's image path; when it arrives, shareMeme runs with
     * shareViewHolder and pendingItem, or storage permission is requested.
     */
    public void downloadAndShare( Boolean isPermission) {

        // Check storage permission result
        if (isPermission && pendingItem != null) {


            Glide.with(activity)
                    .asBitmap()
                    .load(userImageLink + pendingItem.getImageUrl())
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(
                                Bitmap resource,
                                Transition<? super Bitmap> transition) {


                            // On API 30 and above hasStoragePermission returns true, so sharing
                            // goes ahead directly.
                            if (hasStoragePermission()) {


                                shareMeme(shareViewHolder, pendingItem);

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
    // RecyclerView count.
    @Override
    public int getItemCount() {
        // items must be non-null. It is only assigned in the constructor, so the count follows the
        // caller's list as that list changes.
        return items.size();
    }

    // Returns view type based on position.
    // Used to decide which ViewHolder layout to inflate.
    @Override
    public int getItemViewType(int position) {
        FeedProfileItem item = items.get(position);
        // A null entry reports its position as its view type.
        return item != null ? item.getMediaType() : position;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        bindFeedItem(holder, position);
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only TYPE_FOR_YOU inflates a card. Any other type returns null, which RecyclerView
        // cannot use, so each item must report media type 1.
        switch (viewType) {

            // Main Meme Feed Card
            case TYPE_FOR_YOU:
                // Inflating with attachToRoot false lets RecyclerView add the view itself while
                // the parent's layout parameters are still applied.
                inflatedView = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_feed_for_you_item
                                ,parent,false);
                return new FeedViewHolder(inflatedView);

            default:
                return null;
        }
    }
    /**
     * Before SDK 30, both the write and read storage permissions must be granted. From SDK 30 on,
     * the legacy storage permissions are not needed.
     */
    public boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        }

        // Check if permission granted
        return ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }


    // Runtime storage permission
    public void requestStoragePermission() {
        // The result goes to the activity's permission callback under this request code. Nothing
        // here waits for it, so sharing has to be started again after the user grants access.
        ActivityCompat.requestPermissions(
                activity,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                3333
        );
    }

}
