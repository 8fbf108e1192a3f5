/*
 * Shows profile feed items as cards in a RecyclerView and connects each card's controls to voting,
 * following, comments, sharing, reporting and profile screens. onCreateViewHolder inflates one
 * card layout, and VideoViewHolder looks up its views. onBindViewHolder passes to bindItem, which
 * fills a card only when the item's level is 1 and then calls bindAllListeners to attach the click
 * handlers. Most handlers change the card and the item at once, then send a request through a
 * ViewModel scoped to the host activity and observe the reply on that activity. Sharing goes
 * through shareMeme, which saves a snapshot of the card as a PNG and opens an action sheet. Paged
 * loaders parse JSON replies into video lists and notify other adapters, so those lists and
 * adapters need to be set before a reply arrives.
 */
package sollaro.com.sis.Videos.adapter;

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
import android.view.GestureDetector;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.A_SDK_LIBRARY.zoomy.Zoomy;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.TapListener;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.ImageUtils;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.activity.VideoProfileActivity;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

public class VideoFeedAdapter2 extends RecyclerView.Adapter<VideoFeedAdapter2.VideoViewHolder> {

    // Model
    List<VideoDataFeedItem> videos;
    /**
     * Shown or hidden by onVoteListLoaded, always opposite emptyView, depending on whether
     * pendingVideos has entries after a reply.
     */
    RecyclerView recycler;
    // Adapters
    VideoFeedAdapter3 videoListUpdater;
    /**
     * Notified by parseAndAppendVideos after each entry it adds to videos. videoListUpdater above
     * plays the same part for parseIncomingVideos and pendingVideos.
     */
    VideoFeedAdapter4 postListUpdater;
    /**
     * Notified by parseAndAppendRemixes after each entry, although those entries also go into the
     * shared videos list.
     */
    VideoCardAdapter remixListUpdater;
    /**
     * Made visible by onVoteListLoaded when an empty reply leaves pendingVideos with no entries.
     */
    TextView emptyView;
    // UI
    EditText commentInput;
    // Context
    Context context;
    /**
     * Serves as both ViewModelStoreOwner and LifecycleOwner for every request, so reply observers
     * stop when this activity is destroyed. It also starts the profile, web and share activities.
     */
    AppCompatActivity activity;
    /**
     * Set by bindItem to the avatar field of the item bound most recently.
     */
    private String currentCategory;
    /**
     * Set by getItemViewType to the item at whatever position RecyclerView asked about last.
     */
    private HomeFeedProfileItem selectedItem;
    /**
     * Working object for the parse loops. Each entry gets a new instance, which is filled and then
     * added to a list.
     */
    private VideoDataFeedItem currentVideo;
    // Strings and primitive types
    private String userId;
    private String userName;
    /**
     * Set by the radio listener in showReportDialog and kept on the adapter. clearCheck in a new
     * dialog does not reset it, so a second report starts with the reason chosen last time.
     */
    private String reportReason;
    /**
     * Written and read only inside DoubleTapListener.onDoubleTap.
     */
    private boolean doubleTapped;
    /**
     * Read once at construction. It chooses between two icon sets for the vote buttons, and only
     * the non-premium branches also tint layoutBackground.
     */
    private boolean isPremium;
    /**
     * Appended to "wm" in shareMeme to look up a drawable by name. For example, 2 gives "wm2".
     */
    private int watermarkType;

    /**
     * Increases by one for each VideoViewHolder created and is stored as that holder's root view
     * tag, so tags run 0, 1, 2 and so on in creation order.
     */
    private int holderCount = 0;
    /**
     * Counts parsed entries whose type or amt field is not "0". zeroCount below counts those equal
     * to "0". Both are totals over the adapter's lifetime and are never reset.
     */
    private int positiveCount = 0;
    private int zeroCount = 0;
    // Double-tap detector
    private GestureDetector gestureDetector;
    // The currently active holder
    VideoViewHolder activeHolder;
    // Pagination state
    boolean loading;
    /**
     * Only declared here. sendTip takes its amount as a parameter and does not read this field.
     */
    Double tipAmount;

    /**
     * Target list of parseIncomingVideos. onVoteListLoaded checks whether it is empty to switch
     * between recycler and emptyView.
     */
    List<VideoDataFeedItem> pendingVideos;
    /**
     * Not read by the loaders here, since loadMoreFeed and loadFeedPage take the page size as an
     * argument.
     */
    int pageSize = 2;

    /**
     * The item a pending share refers to. The card click and the repost button set it, and
     * onStoragePermissionResult reads it. bindItem replaces it with a blank item on every bind, so
     * a bind between a permission request and its result changes what is shared.
     */
    HomeFeedProfileItem currentItem;
    /**
     * Backing list for positions. Binding, item counts, view types and vote analytics all index
     * into it directly.
     */
    private List<HomeFeedProfileItem> feedItems;

    /**
     * Keyed by adapter position. bindItem hides the link button when a position has no entry or 0,
     * and disables the share button for any other value.
     */
    private HashMap<Integer, Integer> votes;

    AppCompatButton primaryButton;
    AppCompatButton secondaryButton;

    /**
     * Rebuilt on every bind and not attached to a RecyclerView by this adapter.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Keeps only the most recently inflated card view.
     */
    private View inflatedView;

    RecyclerView feedRecycler;
    /**
     * Starts at 1. The loaders take their page number as an argument rather than reading this
     * field.
     */
    int page = 1;

    /**
     * Constructor.
     * @param context The context object.
     * @param feedItems The items list of feed data.
     * @param activity The activity that uses this.
     */
    public VideoFeedAdapter2(Context context, List<HomeFeedProfileItem> feedItems, AppCompatActivity activity) {
        // The list is kept by reference, not copied, so changes the caller makes are visible here
        // once the adapter is notified.
        this.feedItems = feedItems;
        this.context = context;
        this.activity = activity;
        this.votes = new HashMap<>();

        // User id, user name, premium flag and watermark type are captured once. Preference
        // changes made later only take effect in a new adapter.
        this.userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.userName = ISharedPreferenceUtil.getInstance().getString("userName");
        this.isPremium = MemeKernel.getInstance().isPremium();
        this.watermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }

    /**
     * Binds item views count property.
     */
    private void bindViewsCount(VideoViewHolder holder, HomeFeedProfileItem item) {
        // The toast shows the item's getGender() value followed by " Views". For example, "1200"
        // gives "1200 Views".
        holder.viewsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, item.getGender() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds details button on feed items.
     */
    private void bindFollowButton(VideoViewHolder holder, HomeFeedProfileItem item) {
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a card whose badge equals the current user id does nothing, so a user
                // cannot follow themselves.
                if (item.getBadge().equals(userId)) return;

                // The label and background change before the server replies. The item field is
                // then overwritten by requestFollow once the reply arrives.
                if (holder.followButton.getText().toString().equals("Follow")) {

                    // requestFollow sends no direction, so the same call is used for both follow
                    // and unfollow. The label only decides what the card shows in the meantime.
                    requestFollow(item.getBadge(), item);

                    holder.followButton.setText("Following");
                    item.setWebsite("Following");
                    holder.followButton.setBackgroundResource(R.drawable.roundcornerblue3);
                } else {

                    requestFollow(item.getBadge(), item);

                    holder.followButton.setText("Follow");
                    item.setWebsite("Follow");
                    holder.followButton.setBackgroundResource(R.drawable.roundcornerwhite3);
                }
            }
        });
    }

    /**
     * Bind the profile action.
     */
    private void bindProfileClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        // bindAllListeners calls this after bindViewsTap, so this profile listener replaces the
        // views toast that bindViewsTap put on pointsText.
        holder.pointsText.setOnClickListener((v) -> {

            // Skips your own profile by comparing the stored user name with the followers field
            // minus its first character. An empty followers string makes substring(1) throw.
            if (ISharedPreferenceUtil.getInstance().getString("userName")
                    .equals(item.getFollowers().substring(1))) return;

            // Builds the same extras as the captionView listener in bindAllListeners. The keys
            // differ from the getters that fill them (hometown goes in as "points", company as
            // "count", instagram as "cover", location as "verify"), so keep the keys when changing
            // fields.
            Intent profileIntent = new Intent(activity, FeedProfileActivity.class);

            // Concatenating with "" turns a null badge into the text "null" instead of failing.
            String profileUserId = "" + item.getBadge();
            String dp = item.getLanguage();
            String uname = "@" + item.getFollowers();
            String desc = item.getLastSeen();
            String points = item.getHometown();
            String count = item.getCompany();
            String cover = item.getInstagram();
            profileIntent.putExtra("count", count);
            profileIntent.putExtra("points", points);
            profileIntent.putExtra("userId", profileUserId);
            profileIntent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
            profileIntent.putExtra("dp", dp);
            profileIntent.putExtra("userName", uname);
            profileIntent.putExtra("description", desc);
            profileIntent.putExtra("cover", cover);
            profileIntent.putExtra("verify", item.getLocation());

            activity.startActivity(profileIntent);
        });
    }

    /**
     * Does a follow request.
     */
    private void requestFollow(final String username, HomeFeedProfileItem item) {
        // The target user is the "uname" parameter and the current user is "by", the reverse of
        // the other requests, where "uname" carries the current user.
        Map<String, String> followParams = new HashMap<>();
        followParams.put("uname", username);
        followParams.put("by", userId);
        followParams.put("token", MemeKernel.getInstance().getToken());
        // A ViewModelProvider built on the same activity returns the same UserProfileViewModel
        // instance each time, so every follow request goes through one shared view model.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        UserProfileViewModel viewModel = viewModelProvider.get(UserProfileViewModel.class);
        viewModel.followUser(followParams).observe(activity, (result) -> {

            // With a null reply the item keeps the label set before the request.
            if (result == null) return;

            // "2" stores "Follow" and "1" stores "Following". Any other reply is shown as raw text
            // in a long toast. Only the item changes here; the visible button keeps its label
            // until the card is bound again.
            if (result.equals("2")) {
                item.setWebsite("Follow");
            } else if (result.equals("1")) {
                item.setWebsite("Following");
            } else {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Binds views tap event on feed items.
     */
    private void bindViewsTap(VideoViewHolder holder, HomeFeedProfileItem item) {
        // This listener never fires, because bindProfileClick, called after this one, sets the
        // pointsText listener again.
        holder.pointsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, item.getGender() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads a page of votes for a post.
     */
    final void loadMoreFeed(final String userID, int integerPage, int integerPageSize) {

        // Requests a page through fetchVoteList. mid is the passed-in id and uname is the current
        // user. The reply goes to onPostsLoaded, which appends remix entries.
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("a", "1");
        pageParams.put("mid",  userID);
        // The page size travels as "up". For example, a page size of 2 and page 3 send up=2 and
        // page=3.
        pageParams.put("up", String.valueOf(integerPageSize));
        pageParams.put("page", String.valueOf(integerPage));
        pageParams.put("uname", this.userId);
        pageParams.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchVoteList(pageParams).observe(activity, (response) -> onPostsLoaded(response));
    }

    /**
     * Same request as loadMoreFeed except that mid comes from an int, so 42 becomes "42". The
     * reply goes to onDataLoaded and parseAndAppendVideos instead of the remix parser.
     */
    final void loadFeedPage(int userIDInt, int currentPage, int currentPageSize) {

        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("a", "1");
        pageParams.put("mid",  "" + userIDInt);
        pageParams.put("up", String.valueOf(currentPageSize));
        pageParams.put("page", String.valueOf(currentPage));
        pageParams.put("uname", this.userId);
        pageParams.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchVoteList(pageParams).observe(activity, (response) -> onDataLoaded(response));
    }

    /**
     * Bind feed repost action.
     */
    private void bindRepostClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        // Goes offline to the no-internet dialog. Online, each branch calls shareMeme without
        // asking for permissions; unlike the card click, this path never calls
        // requestStoragePermission.
        holder.shareButton.setOnClickListener((v) -> {
            if (CheckInternet.isConnected(activity)) {
                // When both storage permissions are granted, or on SDK levels below R, currentItem
                // is set first. On R and above without them it is left as it was and shareMeme
                // still runs.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    currentItem = item;
                    shareMeme(holder, item);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        shareMeme(holder, item);
                    } else {
                        currentItem = item;
                        shareMeme(holder, item);
                    }
                }
            } else {
                CustomDialogBox.showNoInternetDialog(activity);
            }
        });
    }

    /**
     * Binds the comment button on list cards.
     */
    private void bindCommentClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        // Handling the comment click event.
        View.OnClickListener commentAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create the bundle
                Bundle bundleArgs = new Bundle();
                // getAge() is used as the post id throughout: as the comment thread id here, as
                // mid in votes, shares and reports, and as the last path segment of the shared
                // link.
                bundleArgs.putString("mid", String.valueOf(item.getAge()));
                bundleArgs.putString("fromOneMeme", "0");

                CommentBottomSheetFragment commentFragment = new CommentBottomSheetFragment();
                commentFragment.setArguments(bundleArgs);

                // The cast requires the adapter's context to be a FragmentActivity. Any other
                // context throws ClassCastException on tap.
                FragmentActivity hostActivity = (FragmentActivity) context;
                commentFragment.show(hostActivity.getSupportFragmentManager(), commentFragment.getTag());
            }
        };
        holder.commentButton.setOnClickListener(commentAction);
    }

    /**
     * Handles the upvotes properties.
     */
    private void bindUpvoteClick(final VideoViewHolder holder, final HomeFeedProfileItem item, final int position) {
        // Vote state lives in view tags. On upvoteButton, "bg3" means no upvote and "bg4" means
        // upvoted. On downvoteButton, "bg1" means no downvote and "bg2" means downvoted. bindItem
        // sets the tags from the item, and this handler reads them.
        View.OnClickListener clicky = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both tags must already be set by bindItem. A holder whose item was not level 1
                // has no tags, and toString on the null tag throws.
                String downvoteTag = holder.downvoteButton.getTag().toString();
                String upvoteTag = holder.upvoteButton.getTag().toString();

                if (CheckInternet.isConnected(activity)) {
                    // "bg3" means the user has not upvoted yet, so this branch casts an upvote.
                    // The else branch takes back an existing one.
                    if (upvoteTag.equals("bg3")) {

                        // The user is switching from a downvote. The count is lowered by one and
                        // then raised by one, so 10 stays 10; only the icons, tags and item flags
                        // change.
                        if (downvoteTag.equals("bg2")) {

                            if (isPremium) {
                                holder.upvoteButton.setImageResource(R.drawable.upvote);
                                String text = holder.pointsText.getText().toString();
                                // pointsText must hold a plain integer. bindItem fills it from the
                                // item's theme field, and parseInt throws on anything else, such
                                // as "1.2k".
                                int points = Integer.parseInt(text);
                                points = points - 1;
                                // Action code "0" is the upvote code. The request runs in the
                                // background while the card shows the new state at once; nothing
                                // is undone if the request fails.
                                sendVote(item.getAge(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                                holder.downvoteButton.setTag("bg1");

                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                // Rank "1" with coverPhoto "0" records an upvote on the item, and
                                // theme keeps the new count, so bindItem shows the same state
                                // after recycling.
                                item.setRank("1");
                                item.setCoverPhoto("0");
                                item.setTheme(points + "");
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.upvote);
                                // Only non-premium cards tint the background, here a light orange
                                // for an upvote. Premium cards change icons only.
                                holder.layoutBackground.setBackgroundColor(Color.parseColor("#fff2e0"));
                                String text = holder.pointsText.getText().toString();
                                int points = Integer.parseInt(text);
                                points = points - 1;
                                sendVote(item.getAge(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                                holder.downvoteButton.setTag("bg1");

                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                item.setRank("1");
                                item.setCoverPhoto("0");
                                item.setTheme(points + "");
                            }
                        } else {

                            // A fresh upvote with no downvote in place adds one, so 10 becomes 11.
                            if (isPremium) {
                                String text = holder.pointsText.getText().toString();
                                sendVote(item.getAge(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.upvote);

                                int points = Integer.parseInt(text);
                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                item.setRank("1");
                                item.setCoverPhoto("0");
                                item.setTheme(points + "");
                            } else {
                                String text = holder.pointsText.getText().toString();
                                sendVote(item.getAge(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.upvote);
                                holder.layoutBackground.setBackgroundColor(Color.parseColor("#fff2e0"));

                                int points = Integer.parseInt(text);
                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                item.setRank("1");
                                item.setCoverPhoto("0");
                                item.setTheme(points + "");
                            }
                        }
                    } else {
                        // Taking back an upvote subtracts one, so 11 becomes 10. Rank "0" marks
                        // the item as not voted, and the same action code "0" is sent as when
                        // casting.
                        if (isPremium) {
                            holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                            holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                            holder.downvoteButton.setTag("bg1");
                            sendVote(item.getAge(), "0", position);
                            holder.upvoteButton.setTag("bg3");
                            String text = holder.pointsText.getText().toString();
                            int points = Integer.parseInt(text);
                            points = points - 1;
                            holder.pointsText.setText(points + "");

                            item.setRank("0");
                            item.setCoverPhoto("0");
                            item.setTheme(points + "");
                        } else {

                            holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                            holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                            // Non-premium cards return to white when no vote remains.
                            holder.layoutBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.downvoteButton.setTag("bg1");
                            sendVote(item.getAge(), "0", position);
                            holder.upvoteButton.setTag("bg3");
                            String text = holder.pointsText.getText().toString();
                            int points = Integer.parseInt(text);
                            points = points - 1;
                            holder.pointsText.setText(points + "");

                            item.setRank("0");
                            item.setCoverPhoto("0");
                            item.setTheme(points + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetDialog(activity);
                }
            }
        };
        holder.upvoteButton.setOnClickListener(clicky);
    }

    /**
     * Opens the options sheet of a feed item.
     */
    private void bindMoreClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        View.OnClickListener cardOptions = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is given the activity and the item; the other four arguments are null.
                FeedItemOptionsSheet bottomSheet = new FeedItemOptionsSheet(activity, null, item,
                        null, null, null);
                // The cast requires the context to be an AppCompatActivity, because the sheet is
                // shown through its support FragmentManager.
                bottomSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), bottomSheet.getTag());
            }
        };
        holder.moreButton.setOnClickListener(cardOptions);
    }

    /**
     * Enable and handles the downvotes of card.
     */
    private void bindDownvoteClick(VideoViewHolder holder, HomeFeedProfileItem item, int position) {
        holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same tag states as bindUpvoteClick: "bg1" means no downvote and "bg2"
                // means downvoted. Both tags must have been set by bindItem.
                String downvoteTag = holder.downvoteButton.getTag().toString();
                String upvoteTag = holder.upvoteButton.getTag().toString();

                if (CheckInternet.isConnected(activity)) {
                    // "bg1" means no downvote yet, so this branch casts one. The else branch takes
                    // back an existing downvote.
                    if (downvoteTag.equals("bg1")) {

                        // The user is switching from an upvote. The count is read and written back
                        // unchanged, so 10 stays 10, and the upvote icon returns to its outline.
                        if (upvoteTag.equals("bg4")) {

                            if (isPremium) {
                                holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                                holder.upvoteButton.setTag("bg3");
                                String text = holder.pointsText.getText().toString();
                                int points = Integer.parseInt(text);
                                holder.downvoteButton.setImageResource(R.drawable.downvote);
                                // Action code "1" is the downvote code, paired with coverPhoto "1"
                                // and rank "1" on the item.
                                sendVote(item.getAge(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                holder.pointsText.setText(points + "");

                                item.setCoverPhoto("1");
                                item.setRank("1");
                                item.setTheme(points + "");
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                                holder.upvoteButton.setTag("bg3");
                                String text = holder.pointsText.getText().toString();
                                int points = Integer.parseInt(text);
                                holder.downvoteButton.setImageResource(R.drawable.downvote);
                                holder.layoutBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getAge(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                holder.pointsText.setText(points + "");

                                item.setCoverPhoto("1");
                                item.setRank("1");
                                item.setTheme(points + "");
                            }
                        } else {
                            // A fresh downvote with no upvote in place raises the count by one,
                            // the same direction as a fresh upvote, so 10 becomes 11.
                            if (isPremium) {
                                holder.downvoteButton.setImageResource(R.drawable.downvote);
                                sendVote(item.getAge(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                String text = holder.pointsText.getText().toString();
                                int points = Integer.parseInt(text);
                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                item.setRank("1");
                                item.setCoverPhoto("1");
                                item.setTheme(points + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.downvote);
                                holder.layoutBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getAge(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                String text = holder.pointsText.getText().toString();
                                int points = Integer.parseInt(text);
                                points = points + 1;
                                holder.pointsText.setText(points + "");

                                item.setRank("1");
                                item.setCoverPhoto("1");
                                item.setTheme(points + "");
                            }
                        }
                    } else {
                        // Taking back a downvote lowers the count by one and clears rank and
                        // coverPhoto to "0", the no-vote state bindItem reads.
                        if (isPremium) {
                            holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                            holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                            sendVote(item.getAge(), "1", position);
                            holder.downvoteButton.setTag("bg1");
                            String text = holder.pointsText.getText().toString();
                            int points = Integer.parseInt(text);
                            points = points - 1;
                            holder.pointsText.setText(points + "");

                            item.setRank("0");
                            item.setCoverPhoto("0");
                            item.setTheme(points + "");
                        } else {
                            holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                            holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                            holder.layoutBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(item.getAge(), "1", position);
                            holder.downvoteButton.setTag("bg1");
                            String text = holder.pointsText.getText().toString();
                            int points = Integer.parseInt(text);
                            points = points - 1;
                            holder.pointsText.setText(points + "");

                            item.setRank("0");
                            item.setCoverPhoto("0");
                            item.setTheme(points + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetDialog(activity);
                }
            }
        });
    }

    /**
     * Binds link button of feed item.
     */
    private void bindLinkClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        // The listener is attached only to items whose name holds a link. A recycled holder bound
        // to a linkless item keeps the listener left by its previous item.
        if (item.getName().contains("http")) {
            View.OnClickListener linkClicky = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is checked again at tap time. Links containing the host prefix
                    // tested here, in either scheme, open with ACTION_VIEW. Any other link opens
                    // in the in-app web view after a centred "Loading..." toast.
                    if (item.getName().contains("http")) {
                        if (item.getName().contains("http://app.example") || item.getName().contains("https://app.example")) {

                            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getName()));
                            context.startActivity(linkIntent);

                        } else {

                            Toast toast = Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            Intent intent = new Intent(context, AppWebViewActivity.class);
                            intent.putExtra("link", item.getName());
                            context.startActivity(intent);

                        }
                    }
                }
            };
            holder.linkButton.setOnClickListener(linkClicky);
        }
    }

    /**
     * Binds the card click that starts sharing the item.
     */
    private void bindShareMenuClick(VideoViewHolder holder, HomeFeedProfileItem item) {
        // A tap anywhere on the card's container starts the share flow, the same as the repost
        // button.
        holder.cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder and item are kept so that onStoragePermissionResult can resume this
                // share once permission is granted.
                activeHolder = holder;
                currentItem = item;
                if (hasStoragePermission()) {
                    shareMeme(holder, item);
                } else {
                    requestStoragePermission();
                }
            }
        });
    }

    /**
     * Holds all of the bind logics.
     */
    private void bindItem(final VideoViewHolder holder, final int position) {
        // This resets the pending share item on every bind, before the item is even read.
        currentItem = new HomeFeedProfileItem();
        final HomeFeedProfileItem item = feedItems.get(position);

        this.layoutManager = new LinearLayoutManager(activity);
        // The phone and twitter fields are parsed as integers and used as Glide's decode width and
        // height. For example, "720" and "1280" decode at 720×1280. Dividing by 1 changes nothing.
        // parseInt runs before the level check, so every item needs numeric values here.
        int randomInt = Integer.parseInt(item.getPhone());
        int randomInt2 = Integer.parseInt(item.getTwitter());

        // Only level-1 items are filled and given listeners. Other levels bind nothing, so a
        // recycled holder keeps the content and listeners of its previous item.
        if (item.getLevel() == 1) {

            if (!(item.getFollowers() == null)) {
                holder.categoryText.setText(item.getAvatar().toUpperCase());
            }
            // A missing entry or 0 for this position hides the link button; any other value
            // disables sharing. Link items turn the button back on further down.
            if (votes.get(position) == null || votes.get(position) == 0) {
                holder.linkButton.setVisibility(View.GONE);
            } else {
                holder.shareButton.setEnabled(false);
            }
            currentCategory = item.getAvatar();

            // Location "1" or "3", "4" and "5" each insert a different [img src=.../] token into
            // the caption text. Any other value gives a plain caption. For example, followers
            // "user1", status "2h" and location "1" produce "user1  [img src=verify/] • 2h".
            if (item.getLocation().equals("1") || item.getLocation().equals("3")) {
                holder.captionView.setText(item.getFollowers() + "  [img src=verify/] " + "• " + item.getStatus());

            } else if (item.getLocation().equals("4")) {
                holder.captionView.setText(item.getFollowers() + "  [img src=v2/] " + "• " + item.getStatus());
            } else if (item.getLocation().equals("5")) {
                holder.captionView.setText(item.getFollowers() + "  [img src=v3/] " + "• " + item.getStatus());
            } else {
                holder.captionView.setText(item.getFollowers() + " " + "• " + item.getStatus());
            }

            holder.viewsText.setText("" + item.getGender().trim());

            // Sets title text view.
            holder.titleText.setText(item.getBio());

            // Sets the description text view of feed items.
            holder.descriptionView.setText(CustomStringEscapeUtils.unescape(item.getMotto()));

            // Sets the points text view of the feed item.
            holder.pointsText.setText(item.getTheme());

            // The trimmed website field is used as the label. Exactly "Follow" gets the white
            // background, and any other text, including "Following", gets the blue one.
            if (item.getWebsite().trim().equals("Follow")) {
                holder.followButton.setText(item.getWebsite().trim());
                holder.followButton.setBackgroundResource(R.drawable.roundcornerwhite3);
            } else {
                holder.followButton.setText(item.getWebsite().trim());
                holder.followButton.setBackgroundResource(R.drawable.roundcornerblue3);
            }

            holder.countText.setText(item.getOccupation() + "");

            // Link items show the link button and play the Tada animation 20 times at 1000 ms
            // each, about 20 seconds in total.
            if (item.getName().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .repeat(20)
                        .playOn(holder.linkButton);
            }

            // Rank "0" means no vote, so both arrows show their neutral icons. Otherwise
            // coverPhoto "0" means an upvote and "1" a downvote. Any other coverPhoto value leaves
            // icons and tags from the previous bind. These tags are the state the vote handlers
            // read.
            if (item.getRank().equals("0")) {
                if (isPremium) {
                    holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                    holder.downvoteButton.setTag("bg1");
                    holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                    holder.upvoteButton.setTag("bg3");
                } else {
                    holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                    holder.downvoteButton.setTag("bg1");
                    holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                    holder.upvoteButton.setTag("bg3");
                    // Non-premium cards reset the background here. Premium cards never change it.
                    holder.layoutBackground.setBackgroundResource(R.color.white);
                }
            } else {
                if (item.getCoverPhoto().equals("0")) {
                    if (isPremium) {
                        holder.upvoteButton.setImageResource(R.drawable.upvote);
                        holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                        holder.downvoteButton.setTag("bg1");
                        holder.upvoteButton.setTag("bg4");
                    } else {
                        holder.upvoteButton.setImageResource(R.drawable.upvote);
                        holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                        holder.downvoteButton.setTag("bg1");
                        holder.layoutBackground.setBackgroundResource(R.color.background2);
                        holder.upvoteButton.setTag("bg4");
                    }
                } else if (item.getCoverPhoto().equals("1")) {

                    if (isPremium) {
                        holder.downvoteButton.setImageResource(R.drawable.downvote);
                        holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                        holder.upvoteButton.setTag("bg3");
                        holder.downvoteButton.setTag("bg2");
                    } else {
                        holder.downvoteButton.setImageResource(R.drawable.downvote);
                        holder.layoutBackground.setBackgroundResource(R.color.background3);
                        holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                        holder.upvoteButton.setTag("bg3");
                        holder.downvoteButton.setTag("bg2");
                    }
                }
            }
            // For these user ids a long press on comment sends a "noobie" comment.
            if (userId.equals("1") || userId.equals("19")
                    || userId.equals("27340") || userId.equals("26")
                    || userId.equals("40") || userId.equals("5074")
                    || userId.equals("5")) {
                // Returning false leaves the long press unconsumed, so it is not marked as
                // handled.
                holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        sendNoobieComment("" + item.getAge(), "noobie");
                        return false;
                    }
                });
            }
            // The background loads from the language field at the size parsed above. The avatar
            // loads from the "dplink" preference prefix plus the region field and is cropped to a
            // circle. Any exception thrown while the loads are set up is caught, and the card
            // keeps its earlier images.
            try {
                Glide.with(activity)
                        .load(item.getLanguage())
                        .apply(RequestOptions.overrideOf(randomInt / 1, randomInt2 / 1))
                        .placeholder(R.drawable.gradeientbgfull).into(holder.backgroundImage);
                Glide.with(activity)
                        .load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getRegion())
                        .apply(RequestOptions.circleCropTransform()).circleCrop().into(holder.avatarView);
            } catch (Exception e) {
                e.getCause();
            }
            // A rating containing the text "null" hides feedImage; anything else shows it with an
            // observer that does nothing.
            if (item.getRating().contains("null")) {
                holder.feedImage.setVisibility(View.GONE);
            } else {
                holder.feedImage.setVisibility(View.VISIBLE);
                holder.feedImage.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {
                    }
                });
            }

            // A new detector is created on every bind, replacing the one from the previous bind.
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
            // Installs a VmPolicy with no detections, process-wide, replacing any VM policy active
            // before, and does so on every bind.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            bindAllListeners(holder, item, position);
        }
    }

    /**
     * Handles the response of the paged tip list request.
     */
    private void onVoteListLoaded(JSONObject obj) {

        // A null reply is ignored, which also leaves loading set.
        if (obj != null) {
            // Only the exact serialized text {"a":null} counts as an empty reply. Parsing still
            // runs, finds no array and adds nothing, and emptyView appears only if pendingVideos
            // was already empty.
            if (obj.toString().equals("{\"a\":null}")) {
                parseIncomingVideos(obj);
                // loading is cleared only after parsing has added this page's entries.
                loading = false;
                if(pendingVideos.isEmpty()) {
                    recycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                parseIncomingVideos(obj);
                loading = false;
                // When entries exist, the list is shown and the empty view hidden. Otherwise
                // visibility stays as it was.
                if(!pendingVideos.isEmpty()) {
                    recycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends remix entries from the reply. A null reply leaves loading set.
     */
    private void onPostsLoaded(JSONObject obj) {
        if(obj != null) {
            parseAndAppendRemixes(obj);
            loading = false;
        }
    }

    /**
     * Appends video entries from the reply. A null reply leaves loading set.
     */
    private void onDataLoaded(JSONObject obj) {
        if (obj != null) {
            parseAndAppendVideos(obj);
            loading = false;
        }
    }

    /**
     * Any non-null reply shows the same fixed toast, whatever its content. A null reply shows
     * nothing.
     */
    private void showNoobieSent(String response) {
        if (response != null) {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the server's reply text in a centred alert with a single button that closes it.
     */
    private void showAlert(String response) {
        if (response != null) {
            new CFAlertDialog.Builder(context).setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).setTitle("Meme Chat")
                    .setMessage(response).setTextGravity(Gravity.CENTER_HORIZONTAL)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (cfAlertDialog, i) -> cfAlertDialog.dismiss()).show();
        }
    }

    /**
     * Same as showAlert but as a bottom sheet with default text gravity. sendReport uses it to
     * show the report reply.
     */
    private void showBottomSheetAlert(String response) {
        if (response != null) {
            new CFAlertDialog.Builder(context).setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET).setTitle("Meme Chat")
                    .setMessage(response)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (cfAlertDialog, i) -> cfAlertDialog.dismiss()).show();
        }
    }

    /**
     * Bind's all click functions.
     */
    private void bindAllListeners(VideoViewHolder holder, HomeFeedProfileItem item, int position) {
        // Bind all listeners.
        bindViewsCount(holder, item);
        // Order matters where two binders use the same view. bindViewsTap and bindProfileClick
        // both set pointsText's click listener, so bindProfileClick, called later, decides what a
        // tap does.
        bindViewsTap(holder, item);
        bindFollowButton(holder, item);
        bindCommentClick(holder, item);
        bindShareMenuClick(holder, item);
        bindLinkClick(holder, item);
        // Registers zoom, tap and double-tap on the background image. Its double tap runs the same
        // downvote transitions as bindDownvoteClick.
        bindZoomAndLinkTouch(holder, item, position);
        bindUpvoteClick(holder, item, position);
        bindDownvoteClick(holder, item, position);
        bindMoreClick(holder, item);
        bindRepostClick(holder, item);
        bindProfileClick(holder, item);

        // An empty listener makes the description clickable and replaces any listener a previous
        // bind left on it.
        holder.descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The avatar opens VideoProfileActivity and the caption opens FeedProfileActivity, with
        // the same extras in both, and both skip your own profile.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the stored user name with the followers field minus its first
                // character. An empty followers string makes substring(1) throw.
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getFollowers().substring(1))) {
                    Intent gotoProfile = new Intent(activity, VideoProfileActivity.class);
                    String profileUserId = "" + item.getBadge();
                    String dp = item.getLanguage();
                    String uname = "@" + item.getFollowers();
                    String desc = item.getLastSeen();
                    String points = item.getHometown();
                    String count = item.getCompany();
                    String cover = item.getInstagram();
                    gotoProfile.putExtra("count", count);
                    gotoProfile.putExtra("points", points);
                    gotoProfile.putExtra("userId", profileUserId);
                    gotoProfile.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    gotoProfile.putExtra("dp", dp);
                    gotoProfile.putExtra("userName", uname);
                    gotoProfile.putExtra("description", desc);
                    gotoProfile.putExtra("cover", cover);
                    gotoProfile.putExtra("verify", item.getLocation());

                    activity.startActivity(gotoProfile);
                }
            }
        });

        // Same extras and same self-check as the avatar listener, but the target is
        // FeedProfileActivity.
        holder.captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getFollowers().substring(1))) {

                    Intent gotoProfile = new Intent(activity, FeedProfileActivity.class);
                    String profileUserId = "" + item.getBadge();
                    String dp = item.getLanguage();
                    String uname = "@" + item.getFollowers();
                    String desc = item.getLastSeen();
                    String points = item.getHometown();
                    String count = item.getCompany();
                    String cover = item.getInstagram();
                    gotoProfile.putExtra("count", count);
                    gotoProfile.putExtra("points", points);
                    gotoProfile.putExtra("userId", profileUserId);
                    gotoProfile.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    gotoProfile.putExtra("dp", dp);
                    gotoProfile.putExtra("userName", uname);
                    gotoProfile.putExtra("description", desc);
                    gotoProfile.putExtra("cover", cover);
                    gotoProfile.putExtra("verify", item.getLocation());

                    activity.startActivity(gotoProfile);
                }
            }
        });
    }

    /**
     * Bind zoom events and gesture listeners.
     */
    private void bindZoomAndLinkTouch(final VideoViewHolder holder, final HomeFeedProfileItem item, final int position) {
        // Zoomy is attached to the card's background image. A single tap follows the item's link,
        // and a double tap votes only when the item has no link.
        new Zoomy.Builder(activity)
                .target(holder.backgroundImage)
                .tapListener(new TapListener() {
                    @Override
                    public void onTap(View view) {
                        // A tap on an item without a link does nothing. Links matching the host
                        // prefix open with ACTION_VIEW, and all others open in the in-app web
                        // view.
                        if (item.getName().contains("http")) {
                            if (item.getName().contains("http://app.example") || item.getName().contains("https://app.example")) {

                                Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getName()));
                                context.startActivity(linkIntent);

                            } else {

                                Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                Intent intent = new Intent(context, AppWebViewActivity.class);
                                intent.putExtra("link", item.getName());
                                context.startActivity(intent);
                            }
                        }
                    }
                })
                .doubleTapListener(new sollaro.com.sis.A_SDK_LIBRARY.zoomy.DoubleTapListener() {
                    @Override
                    public void onDoubleTap(View view) {
                        // Items with a link ignore double taps, so the tap listener alone handles
                        // them.
                        if (!item.getName().contains("http")) {

                            // The double tap reads the same button tags as the vote buttons, so it
                            // keeps in step with them on the same card.
                            String downvoteTag = holder.downvoteButton.getTag().toString();
                            String upvoteTag = holder.upvoteButton.getTag().toString();

                            if (CheckInternet.isConnected(activity)) {
                                // This double-tap path runs only when the item has no link, and
                                // acts as a downvote. Switching from up to down here takes one and
                                // adds it back, so 10 stays 10, as with the downvote button.
                                if (downvoteTag.equals("bg1")) {

                                    if (upvoteTag.equals("bg4")) {

                                        if (isPremium) {
                                            holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                                            holder.upvoteButton.setTag("bg3");
                                            String text = holder.pointsText.getText().toString();
                                            int points = Integer.parseInt(text);
                                            points = points - 1;
                                            holder.downvoteButton.setImageResource(R.drawable.downvote);
                                            sendVote(item.getAge(), "1", position);
                                            holder.downvoteButton.setTag("bg2");

                                            points = points + 1;

                                            holder.pointsText.setText(points + "");

                                            item.setCoverPhoto("1");
                                            item.setRank("1");
                                            item.setTheme(points + "");

                                        } else {
                                            holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                                            holder.upvoteButton.setTag("bg3");
                                            String text = holder.pointsText.getText().toString();
                                            int points = Integer.parseInt(text);
                                            points = points - 1;
                                            holder.downvoteButton.setImageResource(R.drawable.downvote);
                                            holder.layoutBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                            sendVote(item.getAge(), "1", position);
                                            holder.downvoteButton.setTag("bg2");

                                            points = points + 1;

                                            holder.pointsText.setText(points + "");

                                            item.setCoverPhoto("1");
                                            item.setRank("1");
                                            item.setTheme(points + "");
                                        }

                                    } else {
                                        // A fresh downvote raises the count by one, so 10 becomes
                                        // 11, the same as bindDownvoteClick.
                                        if (isPremium) {
                                            holder.downvoteButton.setImageResource(R.drawable.downvote);
                                            sendVote(item.getAge(), "1", position);
                                            holder.downvoteButton.setTag("bg2");
                                            String text = holder.pointsText.getText().toString();
                                            int points = Integer.parseInt(text);
                                            points = points + 1;
                                            holder.pointsText.setText(points + "");

                                            item.setRank("1");
                                            item.setCoverPhoto("1");
                                            item.setTheme(points + "");

                                        } else {
                                            holder.downvoteButton.setImageResource(R.drawable.downvote);
                                            sendVote(item.getAge(), "1", position);
                                            holder.downvoteButton.setTag("bg2");
                                            String text = holder.pointsText.getText().toString();
                                            int points = Integer.parseInt(text);
                                            points = points + 1;
                                            holder.pointsText.setText(points + "");

                                            item.setRank("1");
                                            holder.layoutBackground.setBackgroundColor(Color.parseColor("#edecf9"));
                                            item.setCoverPhoto("1");
                                            item.setTheme(points + "");
                                        }
                                    }
                                } else {

                                    // A double tap on a card already downvoted takes the downvote
                                    // back and lowers the count by one.
                                    if (isPremium) {
                                        holder.downvoteButton.setImageResource(R.drawable.downvoteoutline);
                                        holder.upvoteButton.setImageResource(R.drawable.upvoteoutline);
                                        sendVote(item.getAge(), "1", position);
                                        holder.downvoteButton.setTag("bg1");
                                        String text = holder.pointsText.getText().toString();
                                        int points = Integer.parseInt(text);
                                        points = points - 1;
                                        holder.pointsText.setText(points + "");

                                        item.setRank("0");
                                        item.setCoverPhoto("0");
                                        item.setTheme(points + "");

                                    } else {
                                        holder.downvoteButton.setImageResource(R.drawable.ic_baseline_arrow_downward_24);
                                        holder.upvoteButton.setImageResource(R.drawable.ic_baseline_arrow_upward_24);
                                        holder.layoutBackground.setBackgroundColor(Color.parseColor("#ffffff"));
                                        sendVote(item.getAge(), "1", position);
                                        holder.downvoteButton.setTag("bg1");
                                        String text = holder.pointsText.getText().toString();
                                        int points = Integer.parseInt(text);
                                        points = points - 1;
                                        holder.pointsText.setText(points + "");

                                        item.setRank("0");
                                        item.setCoverPhoto("0");
                                        item.setTheme(points + "");
                                    }
                                }
                            } else {
                                CustomDialogBox.showNoInternetDialog(activity);
                            }
                        }
                    }
                })
                .register();
    }

    /**
     * Parse incoming videos.
     */
    private void parseIncomingVideos(JSONObject obj) {

        // Each entry of array "a" holds three objects, details.row, user_info.row and coll.row.
        // Here details "by" becomes the video id and details "amt" the check type. A missing key
        // or a non-integer id throws and ends the loop; entries added before it stay.
        try {
            JSONArray entries = obj.optJSONArray("a");
            if (entries != null && entries.length() > 0) {
                for (int g = 0; g < entries.length(); g++) {
                    currentVideo = new VideoDataFeedItem();
                    JSONObject entry = entries.getJSONObject(g);

                    JSONObject rowDetails = entry.getJSONObject("details")
                            .getJSONObject("row");
                    currentVideo.setVideoId(Integer.parseInt(rowDetails.getString("by")));
                    String checkType = rowDetails.getString("amt");
                    // An amt of "0" counts toward zeroCount; any other value, including an empty
                    // string, counts as positive.
                    if (checkType.equals("0")) {
                        zeroCount++;
                    } else {
                        positiveCount++;
                    }
                    currentVideo.setCheckType(checkType);
                    JSONObject rowCreator = entry.getJSONObject("user_info").getJSONObject("row");
                    currentVideo.setUserName(rowCreator.getString("uname"));
                    currentVideo.setAvatarUrl(rowCreator.getString("dp"));
                    currentVideo.setUserId(rowCreator.getString("id"));
                    currentVideo.setDescription(rowCreator.getString("desc"));
                    currentVideo.setAvatar(rowCreator.getString("cover"));
                    currentVideo.setVeri(rowCreator.getString("veri"));
                    currentVideo.setPoints(rowCreator.getString("points"));
                    // The status text is always the literal string "null" for parsed entries.
                    currentVideo.setStatusText("null");

                    JSONObject row = entry.getJSONObject("coll").getJSONObject("row");
                    currentVideo.setCount(row.getString("count"));

                    pendingVideos.add(currentVideo);
                    // The other adapter is refreshed once per entry, so a page of 2 causes two
                    // full refreshes.
                    videoListUpdater.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Parses and appends videos.
     */
    private void parseAndAppendVideos(JSONObject obj) {
        // Same layout as parseIncomingVideos, except that details "uname" becomes the video id and
        // details "type" the check type. Results go to videos and postListUpdater.
        try {
            JSONArray entries = obj.optJSONArray("a");
            if (entries != null && entries.length() > 0) {

                for (int g = 0; g < entries.length(); g++) {

                    currentVideo = new VideoDataFeedItem();
                    JSONObject entry = entries.getJSONObject(g);

                    JSONObject rowDetails = entry.getJSONObject("details")
                            .getJSONObject("row");
                    // parseInt means the "uname" value must be numeric. Text such as "abc" throws
                    // and stops the page there.
                    currentVideo.setVideoId(Integer.parseInt(rowDetails.getString("uname")));
                    String checkType = rowDetails.getString("type");
                    if (checkType.equals("0")) {
                        zeroCount++;
                    } else {
                        positiveCount++;
                    }
                    currentVideo.setCheckType(checkType);
                    JSONObject rowCreator = entry.getJSONObject("user_info").getJSONObject("row");
                    currentVideo.setUserName(rowCreator.getString("uname"));
                    currentVideo.setAvatarUrl(rowCreator.getString("dp"));
                    currentVideo.setUserId(rowCreator.getString("id"));
                    currentVideo.setDescription(rowCreator.getString("desc"));
                    currentVideo.setAvatar(rowCreator.getString("cover"));
                    currentVideo.setVeri(rowCreator.getString("veri"));
                    currentVideo.setPoints(rowCreator.getString("points"));
                    currentVideo.setStatusText("null");

                    JSONObject row = entry.getJSONObject("coll").getJSONObject("row");
                    currentVideo.setCount(row.getString("count"));

                    videos.add(currentVideo);
                    postListUpdater.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Parse and append remixes.
     */
    private void parseAndAppendRemixes(JSONObject obj) {
        // Same parsing as parseAndAppendVideos, appending to the shared videos list, but notifying
        // remixListUpdater instead.
        try {
            JSONArray entries = obj.optJSONArray("a");
            if (entries != null && entries.length() > 0) {
                for (int g = 0; g < entries.length(); g++) {
                    currentVideo = new VideoDataFeedItem();
                    JSONObject entry = entries.getJSONObject(g);

                    JSONObject rowDetails = entry.getJSONObject("details")
                            .getJSONObject("row");
                    currentVideo.setVideoId(Integer.parseInt(rowDetails.getString("uname")));
                    String checkType = rowDetails.getString("type");
                    if (checkType.equals("0")) {
                        zeroCount++;
                    } else {
                        positiveCount++;
                    }
                    currentVideo.setCheckType(checkType);
                    JSONObject rowCreator = entry.getJSONObject("user_info").getJSONObject("row");
                    currentVideo.setUserName(rowCreator.getString("uname"));
                    currentVideo.setAvatarUrl(rowCreator.getString("dp"));
                    currentVideo.setUserId(rowCreator.getString("id"));
                    currentVideo.setDescription(rowCreator.getString("desc"));
                    currentVideo.setAvatar(rowCreator.getString("cover"));
                    currentVideo.setVeri(rowCreator.getString("veri"));
                    currentVideo.setPoints(rowCreator.getString("points"));
                    currentVideo.setStatusText("null");

                    JSONObject row = entry.getJSONObject("coll").getJSONObject("row");
                    currentVideo.setCount(row.getString("count"));

                    videos.add(currentVideo);
                    remixListUpdater.notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Sends the noobie comment.
     */
    private void sendNoobieComment(final String mid, final String noobie) {
        // The comment text goes as "com" on the post "mid" through fetchComments, and any non-null
        // reply gives the fixed confirmation toast.
        Map<String, String> params = new HashMap<>();
        params.put("uname", this.userId);
        params.put("mid", mid);
        params.put("com", noobie);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchComments(params).observe(activity, (response) -> showNoobieSent(response));
    }

    /**
     * Sends vote to a post.
     */
    private void sendVote(int postId, String operateAction, int position) {

        // Action code "1" logs the "Upvote" event and any other code "Downvote". parseInt means
        // only numeric codes are accepted, and the callers here pass "0" or "1".
        if ((Integer.parseInt(operateAction)) == 1) {

            try {

                JSONObject eventProperties = new JSONObject();
                eventProperties.put("content", "Meme");
                // position is the one captured when the card was bound. If feedItems changed since
                // then, this reads a different item or throws, and the catch lets the vote request
                // still go out.
                eventProperties.put("category", feedItems.get(position).getAvatar());

                AttributionService.logEvent("Upvote", eventProperties);
            } catch (Exception e) {
                e.getCause();
            }
        } else {

            try {

                JSONObject eventProperties = new JSONObject();
                eventProperties.put("content", "Meme");
                eventProperties.put("category", feedItems.get(position).getAvatar());

                AttributionService.logEvent("Downvote", eventProperties);
            } catch (Exception e) {
                e.getCause();
            }
        }

        // The vote request is built and sent whether or not the analytics event succeeded.
        Map<String, String> params = new HashMap<>();
        params.put("uname", this.userId);
        params.put("mid", String.valueOf(postId));
        params.put("type", operateAction);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        // The reply is ignored; the card was already updated by the caller, and nothing rolls
        // back.
        viewModel.fetchVote(params).observe(activity, response -> {
        });
    }

    /**
     * Sends a tip.
     */
    final void sendTip(String userToTip, final int mid, double tip) {
        // The tip goes out as the double's string form, so 5 becomes "5.0", and the server reply
        // is shown in a centred alert.
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("uid", userToTip);
        params.put("mid", String.valueOf(mid));
        params.put("amt", String.valueOf(tip));
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchSendVerificationCode(params).observe(activity, (response) -> showAlert(response));
    }

    /**
     * Sends the report.
     */
    private void sendReport(final int mid, String reportReason) {
        // The reason text goes as "desc". The reply is shown in a bottom-sheet alert.
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("desc", reportReason);
        params.put("mid", String.valueOf(mid));
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchReport(params).observe(activity, (response) -> showBottomSheetAlert(response));
    }

    /**
     * Share Meme.
     */
    final void shareMeme(VideoViewHolder holder, HomeFeedProfileItem item) {
        // The watermark drawable is found by name. If no drawable "wm" plus the type exists,
        // getIdentifier returns 0, and setImageResource(0) leaves the watermark view with no
        // image.
        int wmIcon = context.getResources().getIdentifier("wm" + watermarkType, "drawable", context.getPackageName());
        holder.watermarkView.setImageResource(wmIcon);
        // The shared link is built from the current user id and the post id, so every share of the
        // same post by the same user gives the same link.
        final String link = "https://app.example/posts/" + userId + "/" + item.getAge();

        // Each share writes a new PNG with a random name into a "shares" folder under the cache
        // directory. Older snapshots are not deleted here.
        File cachePath = new File(context.getCacheDir(), "shares");
        cachePath.mkdirs();
        final File imageFile = new File(cachePath, UUID.randomUUID().toString() + ".png");

        // The snapshot runs 20 ms later on the main thread, which gives the card a frame to draw
        // the new watermark before it is captured. A failure shows a toast and can leave the file
        // missing or partial.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageUtils.getBitmapFromView(holder.cardLayout);

                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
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

        // The share is recorded as soon as the sheet opens, before the user picks an action or
        // closes the sheet.
        recordShare("" + item.getAge(), userId);

        new VideoActionFragment(item, new OnBundleResultListener() {
            @Override
            public void onResult(Bundle result) {
                // The authority must match a FileProvider declared for the package name plus
                // ".inputcontent"; otherwise getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(context,
                        activity.getApplicationContext().getPackageName() + ".inputcontent",
                        imageFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The read-grant flag lets the receiving app open the cached PNG through the
                // content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                // A result without an "action" key gives null, and switching on a null String
                // throws NullPointerException.
                String action = result.getString("action");
                switch (action) {
                    // This option show the report dialog.
                    case "report":
                        showReportDialog(item);
                        break;
                    case "copy_link":
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", link));
                            Toast.makeText(context, context.getString(R.string.text_clipboard_message), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        break;
                    case "save":
                        File pictureSaver;
                        final File destinationFile;
                        String savedPath;

                        // On SDK R and above the copy goes to the public Pictures folder; below R
                        // it goes to the root of external storage. Both use a folder created if
                        // missing and a file name ending in a timestamp.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            pictureSaver = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/");
                            if (!pictureSaver.exists()) pictureSaver.mkdirs();
                            savedPath = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/"
                                    + "MemeChat-" + TextHelper.getTimestamp() + ".png";
                            destinationFile = new File(savedPath);
                            try {
                                // Copying from the content URI reads the snapshot the delayed task
                                // wrote. FileScanner is then given the new file, and the toast
                                // shows its full path.
                                FileUtilsV2.copyUriContent(context, contentUri, destinationFile);
                                new FileScanner(activity, destinationFile);
                                Toast.makeText(context, "File saved at " + savedPath, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            pictureSaver = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/");
                            if (!pictureSaver.exists()) pictureSaver.mkdirs();
                            savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/"
                                    + "MemeChat-" + TextHelper.getTimestamp() + ".png";
                            destinationFile = new File(savedPath);
                            try {
                                FileUtilsV2.copyUriContent(context, contentUri, destinationFile);
                                new FileScanner(activity, destinationFile);
                                Toast.makeText(context, "File saved at " + savedPath, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Each direct share sets a fixed package on the same send intent.
                    // startActivity throws ActivityNotFoundException when that app is not
                    // installed, and these cases do not catch it.
                    case "share_facebook":
                        shareIntent.setPackage("com.facebook.katana");
                        context.startActivity(shareIntent);
                        break;
                    case "share_instagram":
                        shareIntent.setPackage("com.instagram.android");
                        context.startActivity(shareIntent);
                        break;
                    case "share_twitter":
                        shareIntent.setPackage("com.twitter.android");
                        context.startActivity(shareIntent);
                        break;
                    case "share_snapchat":
                        shareIntent.setPackage("com.snapchat.android");
                        context.startActivity(shareIntent);
                        break;
                    case "share_whatsapp":
                        shareIntent.setPackage("com.whatsapp");
                        context.startActivity(shareIntent);
                        break;
                    case "share_telegram":
                        shareIntent.setPackage("org.telegram.messenger");
                        context.startActivity(shareIntent);
                        break;
                    case "share_discord":
                        shareIntent.setPackage("com.discord");
                        context.startActivity(shareIntent);
                        break;
                    case "share_slack":
                        shareIntent.setPackage("com.Slack");
                        context.startActivity(shareIntent);
                        break;
                    // The stories intent is started only if resolveActivity finds a handler, so a
                    // missing app does nothing. The result comes back to the activity under
                    // request code 1.
                    case "share_instagram_stories":
                        Intent instaShareIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        instaShareIntent.setType("image/png");
                        instaShareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        instaShareIntent.setPackage("com.instagram.android");
                        instaShareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        instaShareIntent.setDataAndType(contentUri, "image/png");

                        if (activity.getPackageManager().resolveActivity(instaShareIntent, 0) != null) {
                            activity.startActivityForResult(instaShareIntent, 1);
                        }
                        break;
                    // The system chooser lets the user pick any app that accepts an image with
                    // text.
                    case "share_other":
                        context.startActivity(Intent.createChooser(shareIntent, "Share"));
                        break;
                    default:
                        break;
                }
            }
        }).show(this.activity.getSupportFragmentManager(), "");
    }

    /**
     * Record share.
     */
    private void recordShare(String postId, String userId) {
        // Tells the server the post was shared. The reply is ignored.
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("mid", postId);
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        viewModel.fetchNewShare(params).observe(activity, response -> {
        });
    }

    /**
     * Shows and handles the report dialog.
     */
    private void showReportDialog(HomeFeedProfileItem item) {
        // The dialog is shown before its views are wired, but the listeners below are attached in
        // the same main-thread pass, before any touch can reach them.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View dialogView = (LayoutInflater.from(context)).inflate(R.layout.unable_load_video_feed_report_dialog_box, null);
        bottomSheetDialog.setContentView(dialogView);

        bottomSheetDialog.show();

        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        Button applyRadioButton = dialogView.findViewById(R.id.applyRadioButton);
        EditText reasonView = dialogView.findViewById(R.id.reason);


        // clearCheck fires the listener with -1, which falls to the default case, so reportReason
        // keeps any earlier value.
        radioGroup.clearCheck();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Five preset reasons hide the free-text field. "Others" shows it, and the text
                // typed there is sent instead of the word "Others".
                switch (checkedId) {
                    case R.id.spreadHateSpeech: {
                        reportReason = "Spreading hatespeech";
                        reasonView.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.overTheLineOffensive: {
                        reportReason = "Over the line offensive";
                        reasonView.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.inappropriateForFeed: {
                        reportReason = "Inappropriate for the feed";
                        reasonView.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.copiedMemeOrNOC: {
                        reportReason = "Copied/NOC";
                        reasonView.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.fakeNews: {
                        reportReason = "Fake News";
                        reasonView.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.others: {
                        reportReason = "Others";
                        reasonView.setVisibility(View.VISIBLE);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // While a finger is down in the reason field, the parent views are told not to take the
        // touch, so dragging inside the field is not taken by the container. Releasing lets the
        // parent take touches again.
        reasonView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText handle the touch as well, so focus and typing
                // still work.
                return false;
            }
        });

        applyRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No reason selected yet.
                if (reportReason == null) {
                    // The toast shows before any option has been chosen on this adapter.
                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reportReason.equals("Others")) {
                    // The length check counts untrimmed text, but the trimmed text is sent. For
                    // example, "abc" is rejected, "abcd" is sent, and "  ab" passes with length 4
                    // and is sent as "ab".
                    if (reasonView.length() > 3) {
                        if (CheckInternet.isConnected(activity)) {
                            sendReport(item.getAge(), reasonView.getText().toString().trim());
                            bottomSheetDialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetDialog(activity);
                        }
                    } else {
                        Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (CheckInternet.isConnected(activity)) {
                        sendReport(item.getAge(), reportReason);
                        bottomSheetDialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetDialog(activity);
                    }
                }
            }
        });
    }

    /**
     * Performs the pagination of the feed items.
     */
    public void loadPostsPage(final int userId, int pageNo) {
        // Requests a page of the award list with type "1" and no page size. The parameter userId
        // is the target sent as mid, and this.userId is the current user sent as uname.
        Map<String, String> pageParams = new HashMap<>();
        pageParams.put("a", "1");
        pageParams.put("type", "1");
        pageParams.put("uname", this.userId);
        pageParams.put("mid", String.valueOf(userId));
        pageParams.put("page", String.valueOf(pageNo));
        pageParams.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = viewModelProvider.get(ChangeNumberViewModel.class);
        // The reply goes to onVoteListLoaded, which fills pendingVideos and switches between
        // recycler and emptyView.
        viewModel.fetchAwardList(pageParams).observe(activity, (response) -> onVoteListLoaded(response));
    }

    /**
     * Gets the category of the feed item at a position.
     */
    public String getItemCategory(int position) {

        // A null item gives the literal string "null"; otherwise the item's avatar field is
        // returned. The same field is used as the analytics category in sendVote.
        HomeFeedProfileItem item = feedItems.get(position);

        if (item == null) {
            return "null";
        } else {
            return item.getAvatar();
        }
    }

    /**
     * Gets the id of feed items.
     */
    public int getPostId(final int position) {
        // A null item gives back the position itself; otherwise the item's age field, the post id
        // used in every request here.
        HomeFeedProfileItem item = feedItems.get(position);
        if (item == null) {
            return position;
        } else {
            return item.getAge();
        }
    }

    /**
     * Handles the permissions result.
     */
    public void onStoragePermissionResult(Boolean isGranted) {
        // Only a grant with a pending item resumes sharing. The item's image is loaded as a bitmap
        // first, and the share starts when that load finishes.
        if (isGranted) {
            if (currentItem != null) {
                Glide.with(activity).asBitmap()
                        .load(currentItem.getLanguage())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Permission is checked again when the bitmap arrives. The share
                                // uses activeHolder, which only the card click sets, so a share
                                // started from the repost button reuses whatever holder a card
                                // click stored last.
                                if (hasStoragePermission()) {
                                    shareMeme(activeHolder, currentItem);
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

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != feedItems ? feedItems.size() : 0);
    }

    @Override
    public int getItemViewType(final int position) {
        // The item's level is used as the view type, and a null item falls back to its position.
        // onCreateViewHolder ignores the type, so all types share one layout.
        HomeFeedProfileItem item = feedItems.get(position);
        selectedItem = item;
        if (item == null) {
            return position;
        } else {
            return item.getLevel();
        }
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same card layout, attached later by RecyclerView.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.feed_item_view, viewGroup, false);
        return new VideoViewHolder(inflatedView);
    }

    /**
     * Runtime permissions.
     */
    public boolean hasStoragePermission() {
        // From SDK 30 on, the legacy storage permissions are not needed (nor granted); before,
        // both must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        } else {
            int writeExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            // True only when both write and read permissions are granted.
            return !(writeExternalStorage != PackageManager.PERMISSION_GRANTED || readExternalStorage != PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Handles permission request.
     */
    public void requestStoragePermission() {
        // Both branches send the same request for both storage permissions under code 3333. The
        // activity receives the result, and onStoragePermissionResult takes the outcome back into
        // this adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 3333);
        } else {
            activity.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 3333);
        }
    }

    /**
     * Consumes every double tap it receives. The flag is set and cleared inside the same call, so
     * onDoubleTap always returns true.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped = true;
            if (doubleTapped) {
                doubleTapped = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Looks up each card view once by id; the layout ids do not follow the field names, so check
     * the id when moving a field. onClick reads ids without changing anything, and this holder is
     * not registered as a click listener here.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Feed Image View
        private FeedImageView feedImage;

        // Image Views
        private ImageView avatarView;
        private ImageView backgroundImage;

        // Text Views
        private TextViewWithImages captionView;
        private TextView descriptionView;
        private TextView pointsText;

        // Buttons
        private ImageButton upvoteButton;
        private ImageButton downvoteButton;
        private ImageButton commentButton;

        // Extras
        private ImageButton shareButton;
        private ImageButton moreButton;

        private ConstraintLayout cardContainer;
        private RelativeLayout layoutBackground;

        private TextView titleText;
        private TextView viewsText;
        private ImageButton linkButton;
        private TextView categoryText;
        private TextView countText;
        private TextView followButton;
        private ImageView watermarkView;
        private ConstraintLayout cardLayout;

        public VideoViewHolder(View view) {
            super(view);
            // The tag is the holder's creation number, taken before holderCount increases, so the
            // first holder is tagged 0.
            view.setTag(holderCount++);

            feedImage = view.findViewById(R.id.quotingImageMain);

            avatarView = view.findViewById(R.id.quotingAvatar);
            backgroundImage = view.findViewById(R.id.quotingLikerAvatar);

            captionView = view.findViewById(R.id.quotingDetails);
            descriptionView = view.findViewById(R.id.quotingTitleText);
            pointsText = view.findViewById(R.id.quotingTopicText);

            upvoteButton = view.findViewById(R.id.quotingLikerImage);
            downvoteButton = view.findViewById(R.id.quotingLikeButton);
            commentButton = view.findViewById(R.id.quotingCommentButton);

            shareButton = view.findViewById(R.id.quotingForwardButton);
            moreButton = view.findViewById(R.id.quotingIconMedium);

            cardContainer = view.findViewById(R.id.quotingBottomButtons);
            layoutBackground = view.findViewById(R.id.interInlineCountText);

            titleText = view.findViewById(R.id.topicText);
            viewsText = view.findViewById(R.id.quotingBottomButtonsText);

            linkButton = view.findViewById(R.id.quotingImage);
            categoryText = view.findViewById(R.id.quotingTopicMedium);
            countText = view.findViewById(R.id.quotingInlineText);
            followButton = view.findViewById(R.id.quotingLastSeenText);

            watermarkView = view.findViewById(R.id.watermarkImage);
            // The share snapshot is drawn from this view, so everything inside it, the watermark
            // included, appears in the saved PNG.
            cardLayout = view.findViewById(R.id.quotingCard);
        }

        @Override
        public void onClick(View view) {
            view.getId();
            shareButton.getId();
        }
    }
}
