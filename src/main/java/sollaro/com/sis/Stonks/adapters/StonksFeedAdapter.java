/*
 * Binds a RecyclerView of feed posts to rows inflated from feed_meme_1_c. Each row's vote, follow
 * and verification state is restored from its FeedItem, and the row's controls are wired to
 * network calls made through ViewModels scoped to the activity. A vote click updates the row at
 * once, keeping the button tags, icons, the count in viewsText and the FeedItem in step, and then
 * posts the vote through sendVote. Sharing renders the row's content layout to a PNG in the cache
 * and hands a FileProvider uri to the action returned by the share fragment. Reports go through a
 * bottom-sheet dialog into reportMeme, and template replies are parsed into TemplateDataFeedItem
 * lists that belong to other adapters.
 */
package sollaro.com.sis.Stonks.adapters;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import sollaro.com.sis.A_SDK_LIBRARY.zoomy.LongPressListener;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.TapListener;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.Zoomy;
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
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.Templates.adapters.FeedAdapter;
import sollaro.com.sis.Templates.adapters.ProfileFeedAdapter;
import sollaro.com.sis.Templates.adapters.SelfFeedAdapter;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * The constructor stores the caller's feedItems list itself, not a copy, so every read here sees
 * the caller's later changes. The caller must still call the notify methods after changing the
 * list.
 */
public class StonksFeedAdapter extends RecyclerView.Adapter<StonksFeedAdapter.FeedViewHolder> {
    /**
     * The parse methods append to these lists and notify these adapters. Both must be assigned
     * before a template reply arrives, or the parse loop throws at its first element and stops.
     */
    ProfileFeedAdapter memeTemplateAdapter;
    SelfFeedAdapter stonksTemplateAdapter;
    FeedAdapter newsTemplateAdapter;
    List<TemplateDataFeedItem> memeTemplateItems;
    List<TemplateDataFeedItem> stonksTemplateItems;

    /**
     * Serves as the ViewModelStoreOwner and the LifecycleOwner for every request, so each observer
     * added here lives as long as this activity.
     */
    AppCompatActivity activity;

    AppCompatButton secondaryButton;
    AppCompatButton primaryButton;
    EditText editText;
    /**
     * Read from the "imglink" preference at construction. onBindViewHolder reads that preference
     * again for Glide instead of using this field.
     */
    String userImageLink;
    RecyclerView bottomRecyclerView;
    private View inflatedView;
    private GestureDetector gestureDetector;
    private String userId;
    private String userName;
    private boolean isPro;
    /**
     * Number appended to "wm" to form the watermark drawable name in shareMeme, so a value of 2
     * looks up a drawable named wm2.
     */
    private int shareWatermarkType;
    int gridSpan = 2;

    /**
     * Running tallies kept by the parse methods. An entry whose type is exactly "0" adds to
     * dislikeCount and any other type adds to likeCount. Nothing shown here resets them, so they
     * accumulate across every parsed reply.
     */
    private int likeCount = 0, dislikeCount = 0;
    /**
     * Cleared after each template reply is handled.
     */
    boolean loading;
    private LinearLayoutManager layoutManager;
    Double awardAmount;
    RecyclerView feedRecyclerView;
    private String currentCategory;
    /**
     * Reason chosen in the report dialog. A null value means nothing has been picked yet, and the
     * report button checks for that.
     */
    private String reportReason;
    private List<FeedItem> feedItems;
    /**
     * Read in onBindViewHolder, where a non-zero value stored for a position disables that row's
     * share button.
     */
    private HashMap<Integer, Integer> clickedPositions;
    private boolean doubleTapped;
    /**
     * Each FeedViewHolder constructor increments this counter, so every holder created by this
     * adapter gets a distinct tag: 0, 1, 2 and so on.
     */
    private int viewTagCounter = 0;
    Context context;
    int page = 1;
    TextView emptyView;

    /**
     * The user id, user name, image base link, pro flag and watermark type are each read once,
     * here. A later change to those preferences is not seen until a new adapter is built. isPro
     * picks the icon set in both the bind and the vote handlers, and when it is true the bottom
     * bar is left untinted.
     */
    public StonksFeedAdapter(Context context, List<FeedItem> feedItems, AppCompatActivity activity) {
        this.feedItems = feedItems;
        this.context = context;
        this.activity = activity;
        clickedPositions = new HashMap<>();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        userImageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        isPro = MemeKernel.getInstance().isPro();
        shareWatermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }

    /**
     * Sends a follow request for the named user on behalf of the stored user id and passes the
     * reply to onFollowResult. The same request serves both follow and unfollow, and
     * bindFollowClick flips the button before the reply arrives.
     */
    private void followUser(String user, FeedItem feedItem) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", user);
        params.put("by", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        // ViewModelProvider on the activity returns the same UserProfileViewModel on every call,
        // and each call adds another observer tied to the activity's lifecycle.
        new ViewModelProvider(activity).get(UserProfileViewModel.class).followUser(params).observe(activity, response -> onFollowResult(feedItem, response));
    }

    /**
     * Requests a vote list for memeId, sending i as "up" and the row position as "page", so "page"
     * carries a position here, not a page number. handleNewsFeedResponse parses the reply into the
     * template lists.
     */
    final void voteMeme(final String memeId, int position, final int i) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("mid", memeId);
        params.put("up", String.valueOf(i));
        params.put("page", String.valueOf(position));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchVoteList(params).observe(activity, this::handleNewsFeedResponse);
    }

    /**
     * Sends the same request as voteMeme but takes an int id and routes the reply to
     * handleStonksResponse, which parses it into stonksTemplateItems.
     */
    final void voteMemeByPage(final int memeId, final int pos, int i) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("mid", String.valueOf(memeId));
        params.put("up", String.valueOf(i));
        params.put("page", String.valueOf(pos));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchVoteList(params).observe(activity, this::handleStonksResponse);
    }

    private void bindShareClick(FeedViewHolder holder, FeedItem item) {
        holder.shareButton.setOnClickListener(new ShareClickListener(this, item));
    }

    /**
     * Opens the comment sheet for the item, passing its meme id as text under "mid" and "0" under
     * "fromOneMeme". The context is cast to FragmentActivity when the button is pressed, so any
     * other kind of context throws ClassCastException at that point.
     */
    private void bindCommentClick(FeedViewHolder holder, FeedItem item) {
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("mid", String.valueOf(item.getMemeId()));
                args.putString("fromOneMeme", "0");
                CommentBottomSheetFragment commentBottomSheetFragment = new CommentBottomSheetFragment();
                commentBottomSheetFragment.setArguments(args);
                commentBottomSheetFragment.show(((FragmentActivity) context).getSupportFragmentManager(), commentBottomSheetFragment.getTag());
            }
        });
    }

    /**
     * Adds a long press to the comment button only when the stored user id equals one of seven
     * fixed ids. For any other user no long-press listener is set here. The long press calls
     * reportComment with the item's meme id and the reason "noobie".
     */
    private void bindNoobieLongClick(FeedViewHolder holder, FeedItem item) {
        if (userId.equals("1") || userId.equals("19") || userId.equals("27340") || userId.equals("26") || userId.equals("40") || userId.equals("5074") || userId.equals("5")) {
            holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    reportComment(item.getMemeId() + "", "noobie");
                    // Returning false leaves the long press unconsumed, so the view can still
                    // react to it in its own way.
                    return false;
                }
            });
        }
    }

    /**
     * Drives the up-vote toggle from the two button tags, not from the FeedItem. The up button
     * holds "bg4" when active and "bg3" when not, and the down button holds "bg2" when active and
     * "bg1" when not. The count shown in viewsText is parsed, changed, written back and copied
     * into the item with setVotes, so a non-numeric count makes Integer.parseInt throw inside the
     * click. When offline, nothing changes and the no-internet sheet is shown.
     */
    private void bindUpvoteClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tags must be set before the first click. onBindViewHolder sets them for
                // voted "0" and for vote types "0" and "1".
                String downvoteTag = holder.downvoteButton.getTag().toString();
                String upvoteTag = holder.upvoteButton.getTag().toString();

                if (CheckInternet.isConnected(activity)) {
                    // The up button is not active, so this click casts an up vote, either fresh or
                    // switched from a down vote.
                    if (upvoteTag.equals("bg3")) {
                        // The down button is active, so the vote switches from down to up. The
                        // count is written back as i - 1 + 1, which equals i, so a count of 10
                        // stays 10.
                        if (downvoteTag.equals("bg2")) {
                            if (isPro) {
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                // The up button always sends type "0" to sendVote, whether the
                                // click adds, switches or removes the vote. The position selects
                                // the feed item whose category is logged.
                                sendVote(item.getMemeId(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                                holder.downvoteButton.setTag("bg1");
                                holder.viewsText.setText(i - 1 + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes((i - 1 + 1) + "");
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                                // Rows that are not pro tint the bottom bar for an active up vote,
                                // and pro rows leave it unchanged.
                                holder.bottomBar.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                sendVote(item.getMemeId(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                                holder.downvoteButton.setTag("bg1");
                                holder.viewsText.setText(i - 1 + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes((i - 1 + 1) + "");
                            }
                        } else {
                            // Neither button is active, so a fresh up vote raises the count by
                            // one: 10 becomes 11.
                            if (isPro) {
                                String views = holder.viewsText.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                                int i = Integer.parseInt(views);
                                holder.viewsText.setText(i + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes((i + 1) + "");
                            } else {
                                String views = holder.viewsText.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.upvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                                holder.bottomBar.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int i = Integer.parseInt(views);
                                holder.viewsText.setText(i + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes((i + 1) + "");
                            }
                        }
                    } else {
                        // The up button is already active, so this click withdraws the vote. The
                        // count drops by one, from 10 to 9, and the item is marked voted "0" with
                        // vote type "0".
                        if (isPro) {
                            holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                            holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                            holder.downvoteButton.setTag("bg1");
                            sendVote(item.getMemeId(), "0", position);
                            holder.upvoteButton.setTag("bg3");
                            int i = Integer.parseInt(holder.viewsText.getText().toString());
                            holder.viewsText.setText(i - 1 + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes((i - 1) + "");
                        } else {
                            holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                            holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                            // When no vote is left, rows that are not pro reset the bottom bar to
                            // white.
                            holder.bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.downvoteButton.setTag("bg1");
                            sendVote(item.getMemeId(), "0", position);
                            holder.upvoteButton.setTag("bg3");
                            int i = Integer.parseInt(holder.viewsText.getText().toString());
                            holder.viewsText.setText(i - 1 + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes((i - 1) + "");
                        }
                    }
                } else {
                    // An offline click leaves the tags, icons and count untouched.
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * Opens the options sheet for this item and passes null for the other four arguments. The
     * context is cast to AppCompatActivity to reach its fragment manager, so the adapter must be
     * built with an activity context.
     */
    private void bindMemeMenuClick(FeedViewHolder holder, FeedItem item) {
        holder.memeMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedItemOptionsSheet sheet = new FeedItemOptionsSheet(activity, null, null, item, null, null);
                sheet.show(((AppCompatActivity) context).getSupportFragmentManager(), sheet.getTag());
            }
        });
    }

    /**
     * Mirrors bindUpvoteClick for the down button. It reads the same two tags, always sends type
     * "1" to sendVote and updates viewsText and the item together.
     */
    private void bindDownvoteClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String downvoteTag = holder.downvoteButton.getTag().toString();
                String upvoteTag = holder.upvoteButton.getTag().toString();

                if (CheckInternet.isConnected(activity)) {
                    if (downvoteTag.equals("bg1")) {
                        // The up button is active, so the vote switches from up to down. The count
                        // is written back unchanged, so 10 stays 10.
                        if (upvoteTag.equals("bg4")) {
                            if (isPro) {
                                holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                                holder.upvoteButton.setTag("bg3");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                holder.viewsText.setText(i + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setVotes(i + "");
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                                holder.upvoteButton.setTag("bg3");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                // Rows that are not pro switch the bottom bar to the down tint.
                                holder.bottomBar.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                holder.viewsText.setText(i + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setVotes(i + "");
                            }
                        } else {
                            // No vote exists yet. This branch also raises the shown count by one,
                            // from 10 to 11, and records vote type "1".
                            if (isPro) {
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.viewsText.setText(i + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setVotes((i + 1) + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                holder.bottomBar.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg2");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.viewsText.setText(i + 1 + "");
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setVotes((i + 1) + "");
                            }
                        }
                    } else {
                        // The down button is already active, so the click withdraws the vote. The
                        // count drops by one, from 10 to 9, and the item returns to voted "0" with
                        // vote type "0".
                        if (isPro) {
                            holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                            holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                            sendVote(item.getMemeId(), "1", position);
                            holder.downvoteButton.setTag("bg1");
                            int i = Integer.parseInt(holder.viewsText.getText().toString());
                            holder.viewsText.setText(i - 1 + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes((i - 1) + "");
                        } else {
                            holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                            holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                            holder.bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(item.getMemeId(), "1", position);
                            holder.downvoteButton.setTag("bg1");
                            int i = Integer.parseInt(holder.viewsText.getText().toString());
                            holder.viewsText.setText(i - 1 + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes((i - 1) + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * Sets the link button's listener only when the item's link contains "http". On a click the
     * link is checked again. A link on one fixed host, over http or https, opens through
     * ACTION_VIEW. Any other link shows a short centred "Loading.." toast and opens in
     * AppWebViewActivity with the link in the "link" extra.
     */
    private void bindLinkClick(FeedViewHolder holder, FeedItem item) {
        if (item.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getLink().contains("http")) {
                        if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                            context.startActivity(browserIntent);
                        } else {
                            Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent intent = new Intent(context, AppWebViewActivity.class);
                            intent.putExtra("link", item.getLink());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    private void bindOptionsClick(FeedViewHolder holder, FeedItem item) {
        holder.memeCard.setOnClickListener(new OptionsClickListener(this, item, holder));
    }

    /**
     * Maps the follow reply onto the item. "2" sets the status to Follow and "1" sets it to
     * Following. Any other text is shown in a long toast and leaves the status as bindFollowClick
     * set it, and a null reply is ignored. Only the FeedItem changes here, so the button text
     * catches up at the next bind.
     */
    private void onFollowResult(FeedItem feedItem, String response) {
        if (response != null) {
            if (response.equals("2")) {
                feedItem.setFollowStatus("Follow");
            } else if (response.equals("1")) {
                feedItem.setFollowStatus("Following");
            } else {
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles feed page replies from loadFeedPage. A reply whose JSON text is exactly {"a":null}
     * has no array, so parsing adds nothing. That reply clears loading and shows either the list
     * or emptyView, depending on whether memeTemplateItems is empty. Any other reply is parsed and
     * clears loading without touching visibility. A null reply is ignored, and loading keeps its
     * value.
     */
    private void handleMemesResponse(JSONObject object) {
        if (object != null) {
            // The test compares the serialised text. A reply with extra keys, or with an empty
            // array under "a", takes the other branch, so visibility is not updated for it.
            if (object.toString().equals("{\"a\":null}")) {
                parseMemeTemplates(object);
                loading = false;
                // memeTemplateItems, feedRecyclerView and emptyView are used outside any try
                // block, so all three must be assigned before a reply of this form arrives.
                if (memeTemplateItems.isEmpty()) {
                    feedRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    feedRecyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                parseMemeTemplates(object);
                loading = false;
            }
        }
    }

    /**
     * object.toString() is called for the log line first, so a null reply throws before parsing
     * and loading stays unchanged.
     */
    private void handleNewsFeedResponse(JSONObject object) {
        Log.d("NewsFeedListAdapter", object.toString());
        parseNewsTemplates(object);
        loading = false;
    }

    private void handleStonksResponse(JSONObject object) {
        Log.d("NewFeedStonksListAdap", object.toString());
        parseStonksTemplates(object);
        loading = false;
    }

    /**
     * Any non-null reply, whatever its text, shows the same confirmation toast.
     */
    private void showNoobieToast(String response) {
        if (response != null) {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs only when the reply is non-null. It first logs an "Award" event whose amount is the
     * double as text, so 2.5 becomes "2.5". It then shows a centred alert with the reply as its
     * message. A JSONException while building the event is ignored, so the dialog still shows.
     */
    private void showAwardDialog(double awardAmount, String message) {
        if (message != null) {
            try {
                JSONObject eventProps = new JSONObject();
                eventProps.put("type", "Meme");
                eventProps.put("amount", String.valueOf(awardAmount));
                AttributionService.logEvent("Award", eventProps);
            } catch (JSONException ignored) {
            }

            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .setTextGravity(Gravity.CENTER_HORIZONTAL)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        }
    }

    /**
     * Shows a non-null reply in a bottom-sheet style dialog that has one OKAY button, and that
     * button dismisses it.
     */
    private void showMessageDialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss())
                    .show();
        }
    }

    /**
     * Wires every control in the row to the current item and position. Each setOnClickListener
     * call replaces the earlier listener on the same view. For viewsText, bindViewCountClick runs
     * twice and bindViewsClickAlt runs last, so the listener set by bindViewsClickAlt is the one
     * that stays.
     */
    private void bindItemListeners(FeedViewHolder holder, FeedItem item, int position) {
        bindViewCountClick(holder, item);
        bindFollowClick(holder, item);

        bindNoobieLongClick(holder, item);
        bindCommentClick(holder, item);
        bindOptionsClick(holder, item);
        bindLinkClick(holder, item);
        // sendVote later uses the position captured here to index feedItems. The list must still
        // hold the same item at that index when a vote is clicked, or the logged category comes
        // from a different item.
        bindZoomGesture(holder, item, position);
        bindUpvoteClick(holder, item, position);
        bindDownvoteClick(holder, item, position);
        bindMemeMenuClick(holder, item);
        bindShareClick(holder, item);
        bindViewCountClick(holder, item);
        bindViewsClickAlt(holder, item);

        holder.captionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The avatar and the subtitle both open FeedProfileActivity with the same extras. The
        // local userId shadows the field, so the viewer's own id has to be read as
        // StonksFeedAdapter.this.userId. The poster's name is sent with a leading "@".
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FeedProfileActivity.class);

                final String userId = item.getUserId() + "";
                final String dp = item.getDp();
                final String description = item.getDescription();
                final String uName = item.getUserName();
                final String points = item.getPoints();
                final String count = item.getCount();
                final String cover = item.getCover();
                final String verify = item.getVerified();

                intent.putExtra("userId", userId);
                intent.putExtra("currentUserID", StonksFeedAdapter.this.userId);
                intent.putExtra("dp", dp);
                intent.putExtra("count", count);
                intent.putExtra("points", points);
                intent.putExtra("cover", cover);
                intent.putExtra("description", description);
                intent.putExtra("userName", "@" + uName);
                intent.putExtra("verify", verify);

                context.startActivity(intent);
            }
        });

        // Launches the profile exactly as the avatar click does, so the two blocks must be changed
        // together.
        holder.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FeedProfileActivity.class);

                final String userId = item.getUserId() + "";
                final String dp = item.getDp();
                final String description = item.getDescription();
                final String uName = item.getUserName();
                final String points = item.getPoints();
                final String count = item.getCount();
                final String cover = item.getCover();
                final String verify = item.getVerified();

                intent.putExtra("userId", userId);
                intent.putExtra("currentUserID", StonksFeedAdapter.this.userId);
                intent.putExtra("dp", dp);
                intent.putExtra("count", count);
                intent.putExtra("points", points);
                intent.putExtra("cover", cover);
                intent.putExtra("description", description);
                intent.putExtra("userName", "@" + uName);
                intent.putExtra("verify", verify);

                context.startActivity(intent);
            }
        });
    }

    /**
     * Registers Zoomy on the meme image. A tap follows the same link routing as bindLinkClick and
     * does nothing when the link lacks "http". A long press acts like the down-vote button, but
     * only for items whose link lacks "http", so a linked post cannot be voted this way.
     */
    private void bindZoomGesture(FeedViewHolder holder, FeedItem item, int position) {
        new Zoomy.Builder(activity).target(holder.memeImage).tapListener(new TapListener() {
            @Override
            public void onTap(View view) {
                if (item.getLink().contains("http")) {
                    if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        context.startActivity(browserIntent);
                    } else {
                        Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(context, AppWebViewActivity.class);
                        intent.putExtra("link", item.getLink());
                        context.startActivity(intent);
                    }
                }
            }
        }).longPressListener(new LongPressListener() {
            @Override
            public void onLongPress(View view) {
                // Uses the same tag logic as the down button: "bg1" means the down button is not
                // active and "bg4" means the up button is active.
                if (!item.getLink().contains("http")) {
                    String downvoteTag = holder.downvoteButton.getTag().toString();
                    String upvoteTag = holder.upvoteButton.getTag().toString();

                    if (CheckInternet.isConnected(activity)) {
                        if (downvoteTag.equals("bg1")) {
                            if (upvoteTag.equals("bg4")) {
                                if (isPro) {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                                    holder.upvoteButton.setTag("bg3");
                                    int i = Integer.parseInt(holder.viewsText.getText().toString());
                                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                    sendVote(item.getMemeId(), "1", position);
                                    holder.downvoteButton.setTag("bg2");
                                    // As with the down button, the long press here leaves the
                                    // score unchanged when switching from an up-vote to a
                                    // down-vote. For example, 10 stays 10.
                                    holder.viewsText.setText(i + "");
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setVotes(i + "");
                                } else {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                                    holder.upvoteButton.setTag("bg3");
                                    int i = Integer.parseInt(holder.viewsText.getText().toString());
                                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                    holder.bottomBar.setBackgroundColor(Color.parseColor("#edecf9"));

                                    sendVote(item.getMemeId(), "1", position);
                                    holder.downvoteButton.setTag("bg2");
                                    holder.viewsText.setText(i + "");
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setVotes(i + "");
                                }
                            } else {

                                // No vote exists yet, so the long press adds a down vote and the
                                // count rises by one, from 10 to 11.
                                if (isPro) {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                    sendVote(item.getMemeId(), "1", position);
                                    holder.downvoteButton.setTag("bg2");
                                    int i = Integer.parseInt(holder.viewsText.getText().toString());
                                    holder.viewsText.setText(i + 1 + "");
                                    item.setVoted("1");
                                    item.setVoteType("1");
                                    item.setVotes((i + 1) + "");
                                } else {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                                    sendVote(item.getMemeId(), "1", position);

                                    holder.downvoteButton.setTag("bg2");
                                    int i = Integer.parseInt(holder.viewsText.getText().toString());
                                    holder.viewsText.setText(i + 1 + "");
                                    item.setVoted("1");
                                    holder.bottomBar.setBackgroundColor(Color.parseColor("#edecf9"));
                                    item.setVoteType("1");
                                    item.setVotes((i + 1) + "");
                                }
                            }
                        } else {

                            // The down button is already active, so the long press withdraws the
                            // vote and the count drops by one, from 10 to 9.
                            if (isPro) {
                                holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                                holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg1");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.viewsText.setText(i - 1 + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVotes((i - 1) + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                                holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                                holder.bottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
                                sendVote(item.getMemeId(), "1", position);
                                holder.downvoteButton.setTag("bg1");
                                int i = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.viewsText.setText(i - 1 + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVotes((i - 1) + "");
                            }
                        }
                    } else {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }
            }
        }).register();
    }

    /**
     * Turns each element of array "a" into a TemplateDataFeedItem built from three nested rows.
     * details.row gives the position and the type, user_info.row gives the user fields, and
     * coll.row gives the count. A missing key, a non-numeric position or an unassigned list or
     * adapter throws into the catch, which swallows it. Items appended before the failure stay,
     * and the rest of the array is dropped. An absent, null or empty "a" adds nothing.
     */
    private void parseMemeTemplates(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject detailsCard = jsonObject.getJSONObject("details");
                    JSONObject rowObject = detailsCard.getJSONObject("row");
                    // The position is the "by" field parsed as an int, so "7" gives 7, and a
                    // non-numeric value ends the loop at this element.
                    item.setPosition(Integer.parseInt(rowObject.getString("by")));
                    String type = rowObject.getString("amt");
                    item.setType(type);

                    // Only the exact text "0" counts as a dislike, and any other type, such as "1"
                    // or "2", counts as a like.
                    if (type.equals("0")) {
                        dislikeCount++;
                    } else {
                        likeCount++;
                    }

                    JSONObject userDetailsCard = jsonObject.getJSONObject("user_info");
                    JSONObject userRow = userDetailsCard.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setDp(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    // The label is set to the four-letter text "null", not to a null reference.
                    item.setLabel("null");

                    JSONObject collectionCard = jsonObject.getJSONObject("coll");
                    JSONObject row = collectionCard.getJSONObject("row");
                    item.setCount(row.getString("count"));

                    memeTemplateItems.add(item);

                    // notifyDataSetChanged runs once for each appended item, so the template
                    // adapter redraws in full after every element.
                    memeTemplateAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            // The exception is swallowed here. getCause only reads it, so the failure leaves no
            // log and no state behind.
            e.getCause();
        }
    }

    /**
     * Walks the array the same way as parseMemeTemplates, except that the position comes from
     * details.row "uname" parsed as an int and the type comes from "type". Results go to
     * stonksTemplateItems and stonksTemplateAdapter. A non-numeric "uname" throws
     * NumberFormatException, which the catch swallows, ending the loop at that element.
     */
    private void parseStonksTemplates(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject detailsCard = jsonObject.getJSONObject("details");
                    JSONObject rowObject = detailsCard.getJSONObject("row");
                    item.setPosition(Integer.parseInt(rowObject.getString("uname")));
                    String type = rowObject.getString("type");
                    item.setType(type);

                    if (type.equals("0")) {
                        dislikeCount++;
                    } else {
                        likeCount++;
                    }

                    JSONObject userDetailsCard = jsonObject.getJSONObject("user_info");
                    JSONObject userRow = userDetailsCard.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setDp(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setLabel("null");

                    JSONObject collectionCard = jsonObject.getJSONObject("coll");
                    JSONObject row = collectionCard.getJSONObject("row");
                    item.setCount(row.getString("count"));

                    stonksTemplateItems.add(item);

                    stonksTemplateAdapter.notifyDataSetChanged();

                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Reads the same keys as parseStonksTemplates and appends to stonksTemplateItems, the list
     * that method also fills, but notifies newsTemplateAdapter instead.
     */
    private void parseNewsTemplates(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject detailsCard = jsonObject.getJSONObject("details");
                    JSONObject rowObject = detailsCard.getJSONObject("row");
                    item.setPosition(Integer.parseInt(rowObject.getString("uname")));
                    String type = rowObject.getString("type");
                    item.setType(type);

                    if (type.equals("0")) {
                        dislikeCount++;
                    } else {
                        likeCount++;
                    }

                    JSONObject userDetailsCard = jsonObject.getJSONObject("user_info");
                    JSONObject userRow = userDetailsCard.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setDp(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setLabel("null");

                    JSONObject collectionCard = jsonObject.getJSONObject("coll");
                    JSONObject row = collectionCard.getJSONObject("row");
                    item.setCount(row.getString("count"));

                    stonksTemplateItems.add(item);

                    newsTemplateAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Posts the reason under "com" for the given meme id through fetchComments. The reply only
     * decides whether the confirmation toast appears.
     */
    private void reportComment(String id, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("mid", id);
        params.put("com", reason);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchComments(params).observe(activity, this::showNoobieToast);

    }

    /**
     * Logs an attribution event carrying the category of feedItems at index i, then posts the vote
     * with index sent as "type". Only the value "1" takes the first event branch, and any other
     * value, including "0", takes the second. Integer.parseInt runs first, so index must be
     * numeric text. An out-of-range i throws inside the try and is swallowed, which skips only the
     * event, not the request.
     */
    private void sendVote(int id, String index, int i) {
        if (Integer.parseInt(index) == 1) {
            try {
                JSONObject eventProps = new JSONObject();
                eventProps.put("content", "Meme");
                eventProps.put("category", feedItems.get(i).getCategory());
                AttributionService.logEvent("Upvote", eventProps);
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                JSONObject eventProps = new JSONObject();
                eventProps.put("content", "Meme");
                eventProps.put("category", feedItems.get(i).getCategory());
                AttributionService.logEvent("Downvote", eventProps);
            } catch (Exception e) {
                e.getCause();
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("mid", String.valueOf(id));
        params.put("type", index);
        params.put("token", MemeKernel.getInstance().getToken());

        // The reply is observed with an empty lambda, so the optimistic changes already made to
        // the row and the item stay as they are whatever the server answers.
        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchVote(params).observe(activity, s -> {

        });
    }

    /**
     * Sends sentSpark as "amt" for meme id to user whom, from the stored user id, and passes the
     * reply to showAwardDialog, which also logs the amount. String.valueOf on a double always
     * gives a decimal form, so a whole amount of 5 is sent as "5.0".
     */
    final void sendAward(final String whom, final int id, final double sentSpark) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("uid", whom);
        params.put("mid", String.valueOf(id));
        params.put("amt", String.valueOf(sentSpark));
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchSendVerificationCode(params).observe(activity, s -> showAwardDialog(sentSpark, s));
    }

    /**
     * Posts a report for the meme with the reason under "desc". A non-null reply is shown in the
     * bottom-sheet message dialog.
     */
    private void reportMeme(int memId, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("desc", reason);
        params.put("mid", String.valueOf(memId));
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchReport(params).observe(activity, s -> {
            showMessageDialog(s);
        });

    }

    /**
     * Sets the watermark badge on the row and schedules a render of contentLayout into a new PNG
     * in the cache's shares folder. It then logs the share and opens VideoActionFragment, whose
     * result decides what is done with the image. The file name is a random UUID, so every call
     * writes a new file, and none is removed here.
     */
    final void shareMeme(FeedViewHolder holder, FeedItem item) {

        // getIdentifier resolves the drawable name at runtime, so type 3 looks up wm3. It returns
        // 0 when no drawable has that name.
        int i = context.getResources().getIdentifier("wm" + shareWatermarkType, "drawable", context.getPackageName());
        holder.badgeImage.setImageResource(i);

        // This link is sent as text with every share and copied by copy_link. It joins the stored
        // user id and the meme id.
        String shareUrl = "https://app.example/posts/" + userId + "/" + item.getMemeId();

        File cachePath = new File(this.context.getCacheDir(), "shares");
        // The result of mkdirs is ignored. When the folder already exists it returns false and the
        // write still goes ahead.
        cachePath.mkdirs();
        // Declared final so that the delayed render and the share callback both refer to this one
        // file.
        final File image = new File(cachePath, UUID.randomUUID().toString() + ".png");
        // The handler is bound to the main looper, so the render runs on the UI thread, where the
        // row's views can be drawn.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Render the watermarked post card to a PNG in the cache once the badge is drawn
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // Runs 20 ms after being posted, which is after the badge change above and
                    // after the share fragment has already been asked to show.
                    final Bitmap bitmap = ImageUtils.getBitmapFromView(holder.contentLayout);

                    final FileOutputStream fileOutputStream = new FileOutputStream(image);
                    // PNG is lossless and Bitmap.compress ignores the quality value for it, so 100
                    // does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The bitmap is recycled after the stream closes and must not be used past
                    // this point. A failure while capturing or writing shows a short error toast,
                    // and the share sheet stays open.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);

        // Runs straight away, before the delayed render, so the share is logged as soon as the
        // sheet is requested, whatever the user then picks.
        logShareEvent(userId, item.getMemeId() + "");

        new VideoActionFragment(item, new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // The FileProvider authority is the package name plus ".inputcontent".
                // getUriForFile throws IllegalArgumentException when no provider with that
                // authority covers the file's folder.
                Uri uri = FileProvider.getUriForFile(context, activity.getApplicationContext().getPackageName() + ".inputcontent", image);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces every flag with the read grant, which lets the receiving app
                // open the cached PNG through this uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                String action = bundle.getString("action");
                // A switch on a String throws NullPointerException when the bundle has no
                // "action". An action not listed below falls through and does nothing.
                switch (action) {
                    case "report":
                        showReportDialog(item);
                        break;
                    case "save":
                        String path;
                        // From API 30 the file goes under the public Pictures directory, and on
                        // earlier versions under the external storage root. Both use the same
                        // fixed subfolder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/";

                        } else {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
                        }

                        File folder = new File(path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // The name joins the folder path, a fixed prefix and TextHelper's
                        // timestamp, so two saves with the same timestamp write to the same path.
                        String fileName = path + "MemeChat-" + TextHelper.getTimestamp() + ".png";
                        File file = new File(fileName);
                        try {
                            // Copies from the cache uri, so it relies on the delayed render having
                            // already written the PNG. The new file is then passed to FileScanner,
                            // and the toast shows its full path.
                            FileUtilsV2.copyUriContent(context, uri, file);
                            new FileScanner(activity, file);
                            Toast.makeText(context, "File saved at " + fileName, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "share_telegram":
                        // Each branch for a specific app restricts the same ACTION_SEND intent to
                        // one fixed package. The PNG uri and the post link go with it.
                        intent.setPackage("org.telegram.messenger");
                        context.startActivity(intent);
                        break;
                    case "share_discord":
                        intent.setPackage("com.discord");
                        context.startActivity(intent);
                        break;
                    case "share_slack":
                        intent.setPackage("com.Slack");
                        context.startActivity(intent);
                        break;
                    case "share_instagram_stories":
                        // Story sharing uses its own intent action, with the uri as both the data
                        // and the stream. It starts only when resolveActivity finds a handler, and
                        // otherwise the choice does nothing. Request code 1 sends any result to
                        // the activity.
                        Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storyIntent.setType("image/png");
                        storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        storyIntent.setPackage("com.instagram.android");
                        storyIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        storyIntent.setDataAndType(uri, "image/png");
                        if (activity.getPackageManager().resolveActivity(storyIntent, 0) != null) {
                            activity.startActivityForResult(storyIntent, 1);
                        }
                        break;
                    case "share_snapchat":
                        intent.setPackage("com.snapchat.android");
                        context.startActivity(intent);
                        break;
                    case "share_facebook":
                        intent.setPackage("com.facebook.katana");
                        context.startActivity(intent);
                        break;
                    case "share_twitter":
                        intent.setPackage("com.twitter.android");
                        context.startActivity(intent);
                        break;
                    case "share_whatsapp":
                        intent.setPackage("com.whatsapp");
                        context.startActivity(intent);
                        break;
                    case "share_instagram":
                        intent.setPackage("com.instagram.android");
                        context.startActivity(intent);
                        break;
                    case "share_other":
                        // share_other is the only branch not tied to a package, and it wraps the
                        // intent in the system chooser.
                        context.startActivity(Intent.createChooser(intent, "Share"));
                        break;
                    case "copy_link":
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies only the post link, not the image. Any exception from the
                            // clipboard is ignored, and in that case no toast appears.
                            ClipData clip = ClipData.newPlainText("Copied Text", shareUrl);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.meme_link_copied), Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }
        }).show(activity.getSupportFragmentManager(), "");
    }


    /**
     * Reports a share of mid by uname. The reply is observed but not used.
     */
    private void logShareEvent(String uname, String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        params.put("mid", mid);
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchNewShare(params).observe(activity, s -> {

        });

    }

    /**
     * Shows the report sheet first and then looks up its views. Each radio choice sets a fixed
     * reason text, and only Others shows the free-text field, which is hidden again when another
     * option is picked.
     */
    private void showReportDialog(FeedItem item) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_report, null);
        dialog.setContentView(view);
        dialog.show();

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        Button reportButton = view.findViewById(R.id.report_button);
        final EditText userSuggestion = view.findViewById(R.id.user_reason);

        // Clears the selection so no radio button starts checked, and clears reportReason so no
        // earlier dialog's choice carries over.
        radioGroup.clearCheck();
        reportReason = null;
        // The listener is attached after clearCheck, so the clearing does not trigger it. When
        // Others is chosen, reportReason holds "Others" and the report button sends the typed text
        // instead.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.non_rb:
                        reportReason = "Copied/NOC";
                        userSuggestion.setVisibility(View.GONE);
                        break;
                    case R.id.spam_rb:
                        reportReason = "Fake News";
                        userSuggestion.setVisibility(View.GONE);
                        break;
                    case R.id.hate_rb:
                        reportReason = "Spreading hatespeech";
                        userSuggestion.setVisibility(View.GONE);
                        break;
                    case R.id.offensiveness_rb:
                        reportReason = "Over the line offensive";
                        userSuggestion.setVisibility(View.GONE);
                        break;
                    case R.id.nudity_rb:
                        reportReason = "Inappropriate for the feed";
                        userSuggestion.setVisibility(View.GONE);
                        break;
                    case R.id.others_rb:
                        reportReason = "Others";
                        userSuggestion.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        userSuggestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer index bits, so only the action code is compared.
                // Returning false leaves the event to the EditText itself, so typing and cursor
                // placement still work while the parent is held off.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing report before any option is chosen only asks for a reason.
                if (reportReason == null) {
                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fixed reason is sent as it is. For Others, the typed text must be longer than
                // three characters before trimming, and the trimmed text is what gets sent: "  ab"
                // has length 4, passes, and sends "ab".
                if (!reportReason.equals("Others")) {
                    if (CheckInternet.isConnected(activity)) {
                        reportMeme(item.getMemeId(), reportReason);
                        // The dialog closes only after a request has been sent. Being offline or
                        // typing too little leaves it open so the user can try again.
                        dialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                } else {
                    if (userSuggestion.length() > 3) {
                        if (CheckInternet.isConnected(activity)) {
                            reportMeme(item.getMemeId(), userSuggestion.getText().toString().trim());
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
     * Flips the follow state from the button's current text, Follow to Following or back, updates
     * the item to match and calls followUser. The reply can later overwrite the item's status
     * through onFollowResult.
     */
    private void bindFollowClick(FeedViewHolder holder, FeedItem item) {
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The poster's id string is compared with the stored user id. Equal ids mean the
                // viewer's own post, and the tap is ignored.
                if (!item.getUserId().equals(userId)) {
                    if (holder.followButton.getText().toString().equals("Follow")) {
                        followUser(item.getUserId(), item);
                        // The button and the item are updated before the reply arrives, so a
                        // rebind shows the new state at once.
                        holder.followButton.setText("Following");
                        item.setFollowStatus("Following");
                        holder.followButton.setBackgroundResource(R.drawable.follow_done);
                    } else {
                        followUser(item.getUserId(), item);
                        holder.followButton.setText("Follow");
                        item.setFollowStatus("Follow");
                        holder.followButton.setBackgroundResource(R.drawable.tv_round_bg);
                    }

                }
            }
        });
    }

    private void bindViewsClickAlt(FeedViewHolder holder, FeedItem item) {
        holder.viewsText.setOnClickListener(new ViewsClickListener(this, item));
    }

    /**
     * Shows the item's view count followed by " Views", for example "120 Views".
     */
    private void bindViewCountClick(FeedViewHolder holder, FeedItem item) {
        holder.viewsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page of the feed. categoryId is sent under "mid" and page under "page", with
     * "a" and "type" both fixed at "1". The reply reaches handleMemesResponse, which appends the
     * parsed items to memeTemplateItems. This method does not change the page field.
     */
    public void loadFeedPage(int categoryId, int page) {

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "1");
        params.put("uname", userId);
        params.put("mid", String.valueOf(categoryId));
        params.put("page", String.valueOf(page));
        params.put("token", MemeKernel.getInstance().getToken());

        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchAwardList(params).observe(activity, this::handleMemesResponse);
    }

    /**
     * Returns the meme id at position, or the position itself when the list holds null there, so a
     * null at index 4 yields 4. An out-of-range position throws IndexOutOfBoundsException.
     */
    public int getMemeIdAt(int position) {
        FeedItem item = feedItems.get(position);
        return (item != null) ? item.getMemeId() : position;
    }

    /**
     * Binds only items of view type 1, matching onCreateViewHolder. Holders are reused, so each
     * text, tag, icon and visibility set below must cover every state an earlier item could have
     * left. Listeners are rebound at the end for the new item and position.
     */
    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        FeedItem item = feedItems.get(position);


        // A new LinearLayoutManager is stored on every bind and is not attached to any view here.
        layoutManager = new LinearLayoutManager(activity);

        // Both values are parsed with Integer.parseInt, so a missing or non-numeric width or
        // height throws here, before anything is bound. Together they are passed to Glide as the
        // override size (width, height).
        int feedItemWidth = Integer.parseInt(item.getWidth());
        int feedItemHeight = Integer.parseInt(item.getHeight());

        if (item.getViewType() == 1) {

            // The category text is set only when the user name is non-null, and in that case
            // getCategory must be non-null for toUpperCase.
            if (item.getUserName() != null)
                holder.categoryText.setText(item.getCategory().toUpperCase());

            // A non-zero entry for this position in clickedPositions disables sharing. Otherwise
            // the link button is hidden, and it is shown again below when the link contains
            // "http".
            if (clickedPositions.get(position) != null && clickedPositions.get(position) != 0) {
                holder.shareButton.setEnabled(false);
            } else {

                holder.linkButton.setVisibility(View.GONE);
            }

            // currentCategory ends up holding the category of the row bound most recently, which
            // need not be a visible row.
            currentCategory = item.getCategory();

            // The verified code picks an inline image marker that TextViewWithImages draws in the
            // subtitle. "1" and "3" share one marker, "4" and "5" each have their own, and any
            // other value gets none. For example, verified "4" shows the name, the second marker,
            // a bullet and the time stamp.
            if (item.getVerified().equals("1") || item.getVerified().equals("3")) {
                holder.subtitleText.setText(item.getUserName() + "  [img src=verify/] \u2022 " + item.getTimeStamp());
            } else if (item.getVerified().equals("4")) {
                holder.subtitleText.setText(item.getUserName() + "  [img src=v2/] \u2022 " + item.getTimeStamp());
            } else if (item.getVerified().equals("5")) {
                holder.subtitleText.setText(item.getUserName() + "  [img src=v3/] \u2022 " + item.getTimeStamp());
            } else {
                holder.subtitleText.setText(item.getUserName() + " \u2022 " + item.getTimeStamp());
            }

            // viewsCountText shows the trimmed view count and repeats it in a toast on tap.
            holder.viewsCountText.setText(item.getViews().trim() + "");
            holder.viewsCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
                }
            });

            holder.titleText.setText(item.getTitle());
            holder.captionText.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
            // viewsText holds the vote count, not the views, and the vote handlers parse it back
            // as an integer.
            holder.viewsText.setText(item.getVotes());

            // Any status other than exactly "Follow" is drawn in the followed style with the
            // follow_done background.
            if (item.getFollowStatus().equals("Follow")) {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.tv_round_bg);
            } else {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.follow_done);
            }
            // likesText gets the like count with "" appended, so a null count shows the text
            // "null".
            holder.likesText.setText(item.getLikes() + "");

            if (item.getLink().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
            }

            // Restores the button tags from the item so the click handlers see the right state.
            // Voted "0" clears both buttons, vote type "0" marks up as active ("bg4") and vote
            // type "1" marks down as active ("bg2"). Pro rows never touch the bottom bar, while
            // other rows tint it from colour resources. When voted is not "0" and the type is
            // neither value, no tag or icon is set, and the holder keeps what an earlier bind
            // left.
            if (item.getVoted().equals("0")) {
                if (isPro) {
                    holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                    holder.downvoteButton.setTag("bg1");

                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                    holder.upvoteButton.setTag("bg3");
                } else {
                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                    holder.downvoteButton.setTag("bg1");

                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                    holder.upvoteButton.setTag("bg3");

                    holder.bottomBar.setBackgroundResource(R.color.third_color_overlay);
                }
            } else if (item.getVoteType().equals("0")) {

                if (isPro) {
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                    holder.downvoteButton.setImageResource(R.drawable.ic_outline_downvote);
                    holder.downvoteButton.setTag("bg1");

                    holder.upvoteButton.setTag("bg4");
                } else {
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote);
                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote);
                    holder.downvoteButton.setTag("bg1");

                    holder.bottomBar.setBackgroundResource(R.color.blue_main);

                    holder.upvoteButton.setTag("bg4");
                }
            } else if (item.getVoteType().equals("1")) {
                if (isPro) {
                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote_neon);
                    holder.upvoteButton.setTag("bg3");

                    holder.downvoteButton.setTag("bg2");
                } else {
                    holder.downvoteButton.setImageResource(R.drawable.ic_downvote_neon);
                    holder.bottomBar.setBackgroundResource(R.color.indigo_main);
                    holder.upvoteButton.setImageResource(R.drawable.ic_outline_upvote);
                    holder.upvoteButton.setTag("bg3");

                    holder.downvoteButton.setTag("bg2");
                }
            }

            try {
                // Both URLs join the base stored in preferences with the item's relative path. The
                // meme image is decoded at the item's own width and height, and an exception while
                // starting either load is swallowed.
                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("imglink") + item.getImage()).apply(RequestOptions.overrideOf(feedItemWidth, feedItemHeight)).placeholder(R.drawable.image_placeholder).into(holder.memeImage);
                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getDp()).apply(RequestOptions.circleCropTransform()).centerInside().into(holder.avatarImage);
            } catch (Exception e) {
                e.getCause();
            }

            // Any feed image value containing "null", including the literal text, hides this view,
            // and any other value shows it.
            if (item.getFeedImage().contains("null")) {
                holder.feedImageView.setVisibility(View.GONE);
            } else {
                holder.feedImageView.setVisibility(View.VISIBLE);
                holder.feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {

                    }

                });

            }

            // A fresh GestureDetector replaces the field on every bind.
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
            // Installs a VmPolicy built with no options, replacing the process-wide VM policy each
            // time a row is bound.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // Listeners are attached last, after the tags above are set, because the vote handlers
            // read those tags when clicked.
            bindItemListeners(holder, item, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data exists.
        return (feedItems != null) ? feedItems.size() : 0;
    }

    /**
     * Only view type 1 gets a holder, and any other type returns null, so every item's view type
     * must be 1. inflatedView keeps the row inflated most recently.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (viewType) {
            case 1:
                view = layoutInflater.inflate(R.layout.feed_meme_1_c, parent, false);
                inflatedView = view;
                return new FeedViewHolder(view);
        }
        return null;
    }

    /**
     * Returns the item's view type, or the position when the entry is null, so a null at position
     * 3 reports type 3.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = feedItems.get(position);
        return (item != null) ? item.getViewType() : position;
    }

    /**
     * Returns true only when both the write and the read external storage permissions are granted.
     * The two SDK branches run the same check.
     */
    public boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return ((ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        } else {
            return ((ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        }
    }

    /**
     * Asks for both storage permissions with request code 3333. The answer arrives in the
     * activity's onRequestPermissionsResult, not in this adapter.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        public ShareClickListener(StonksFeedAdapter handler, FeedItem item) {
        }

        @Override
        public void onClick(View view) {
        }
    }

    public class OptionsClickListener implements View.OnClickListener {
        public OptionsClickListener(StonksFeedAdapter handler, FeedItem item, FeedViewHolder holder) {
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Looks up the row's views once for each inflated row. contentLayout is the area captured as
     * the shared image, and badgeImage holds the watermark drawn into it.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout memeCard;
        private ImageView avatarImage;
        private ImageView memeImage;
        private FeedImageView feedImageView;
        private TextViewWithImages subtitleText;
        private TextView titleText, followButton;
        private TextView captionText;
        private TextView likesText, viewsCountText, categoryText;
        private TextView viewsText;
        private ImageButton linkButton, commentButton, shareButton, memeMenuButton, upvoteButton, downvoteButton;
        private ConstraintLayout contentLayout;
        private RelativeLayout bottomBar;
        private ImageView badgeImage;

        public FeedViewHolder(View itemView) {
            super(itemView);
            // The tag is the running creation index, 0 for the first holder this adapter builds
            // and 1 for the next, and it is set before any view is looked up.
            itemView.setTag(viewTagCounter++);
            feedImageView = itemView.findViewById(R.id.feedImageView);
            avatarImage = itemView.findViewById(R.id.avatar_img);
            memeImage = itemView.findViewById(R.id.meme_img);
            subtitleText = itemView.findViewById(R.id.subTitle_txt);
            captionText = itemView.findViewById(R.id.caption_txt);
            viewsText = itemView.findViewById(R.id.viewsTxt);

            upvoteButton = itemView.findViewById(R.id.upvote_bt);

            downvoteButton = itemView.findViewById(R.id.downvote_bt);

            commentButton = itemView.findViewById(R.id.comment_bt);
            shareButton = itemView.findViewById(R.id.share_bt);
            memeMenuButton = itemView.findViewById(R.id.meme_menu_bt);
            memeCard = itemView.findViewById(R.id.meme_card);

            bottomBar = itemView.findViewById(R.id.bottom_bar);
            titleText = itemView.findViewById(R.id.title_txt);
            viewsCountText = itemView.findViewById(R.id.viewsCountText);
            linkButton = itemView.findViewById(R.id.link_bt);
            categoryText = itemView.findViewById(R.id.category_txt);

            likesText = itemView.findViewById(R.id.likesTxt);
            followButton = itemView.findViewById(R.id.follow_txt);
            badgeImage = itemView.findViewById(R.id.badge);
            contentLayout = itemView.findViewById(R.id.composerLayout);
        }

        @Override
        public void onClick(View view) {
            view.getId();
            shareButton.getId();
        }
    }

    /**
     * Each double tap sets doubleTapped and clears it again at once, then returns true to consume
     * the event, so the flag is false whenever it is read from outside.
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

    public class ViewsClickListener implements View.OnClickListener {
        public ViewsClickListener(StonksFeedAdapter handler, FeedItem item) {
        }

        @Override
        public void onClick(View view) {
        }
    }

}
