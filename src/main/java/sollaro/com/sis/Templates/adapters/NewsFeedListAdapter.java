/*
 * Binds feed posts into cards and wires each card's buttons to server requests, which go through
 * view models scoped to the host activity; their LiveData replies are observed on that activity.
 * Vote state lives in the String tags of the up and down buttons. onBindViewHolder restores those
 * tags from the item, and the click and long-press handlers change the icons, tags, tally text and
 * item together before sendVote reports the vote. Sharing draws the card header into a PNG in the
 * cache and passes its content URI to the action picked in a bottom sheet. The vote-list loaders
 * parse replies into TemplateDataFeedItem lists that other adapters show, and notify those
 * adapters. The host activity must be an AppCompatActivity: it is cast to a fragment activity and
 * used as the lifecycle owner for every observer.
 */
package sollaro.com.sis.Templates.adapters;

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
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * Only view type 1 is inflated and bound. Every click handler closes over the holder and item
 * captured at bind time, so a recycled holder gets fresh listeners on each bind.
 */
public class NewsFeedListAdapter extends RecyclerView.Adapter<NewsFeedListAdapter.FeedViewHolder> {
    /**
     * Both lists receive parsed vote-list rows. otherItems is filled by parseVoteList and
     * parseReactionList, and feedItems by parseUpvoters. After an empty reply,
     * handleUpvoterResponse also checks feedItems to pick between the list and the empty view.
     */
    List<TemplateDataFeedItem> otherItems, feedItems;
    private GestureDetector gestureDetector;
    private View inflatedView;
    private LinearLayoutManager layoutManager;
    EditText reasonEditText;
    /**
     * Each parser notifies one of these after every row it appends: parseReactionList notifies
     * feedAdapter, parseVoteList notifies selfFeedAdapter, and parseUpvoters notifies
     * profileFeedAdapter.
     */
    FeedAdapter feedAdapter;
    SelfFeedAdapter selfFeedAdapter;
    ProfileFeedAdapter profileFeedAdapter;
    private String currentCategory;
    Double awardAmount;
    TextView emptyView;
    AppCompatButton confirmButton;
    AppCompatButton cancelButton;
    /**
     * Read once in the constructor. shareMeme builds a drawable name by putting "wm" before this
     * number, so a stored 2 looks up the drawable named wm2.
     */
    private int shareWatermarkType;
    AppCompatActivity activity;
    int pageNumber = 1;
    RecyclerView recyclerView;
    /**
     * Each new FeedViewHolder tags its root view with this value and then increments it, so the
     * first holder gets 0, the second 1, and so on for the adapter's life.
     */
    private int viewCounter = 0;
    /**
     * Running tallies across all parsed vote rows. A type of "0" raises negativeCount and any
     * other type raises positiveCount. Nothing here resets them, so loading a second page adds to
     * the counts from the first.
     */
    private int positiveCount = 0;
    /**
     * Set by the radio buttons in showReportDialog and read by that sheet's send button. As a
     * field it outlives one sheet and is shared by every report sheet this adapter opens.
     */
    private String reportReason;
    /**
     * Keyed by adapter position. onBindViewHolder treats a missing entry or 0 as "hide the link
     * button" and any other value as "disable the report button".
     */
    private HashMap<Integer, Integer> votedPositions;
    int viewType = 2;
    private String displayPictureLink;
    private String userName;
    /**
     * Captured once in the constructor, so a theme change is only seen by a new adapter. Every
     * vote handler and onBindViewHolder use it to choose between the two icon sets and to decide
     * whether the footer is tinted.
     */
    private boolean isDarkModeOn;
    /**
     * The caller's own list, stored by reference, so changes the caller makes show up on the next
     * bind. Positions passed to sendVote and getMemeId index into it.
     */
    private List<FeedItem> items;
    RecyclerView listView;
    private int negativeCount = 0;
    private boolean doubleTapped;
    /**
     * Set back to false after each vote-list reply is parsed. Nothing in this class sets it to
     * true.
     */
    boolean loading;
    Context context;
    private String userId, userImageUrl;

    /**
     * Reads the current user id, two image URL prefixes, the user name, the dark-mode flag and the
     * watermark type from preferences once. userId must be non-null, because bindNoobieLongClick
     * calls equals on it for every bound card.
     */
    public NewsFeedListAdapter(Context context, List<FeedItem> itemList, AppCompatActivity appCompatActivity) {
        this.items = itemList;
        this.context = context;
        activity = appCompatActivity;
        votedPositions = new HashMap<>();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        userImageUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        displayPictureLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        isDarkModeOn = MemeKernel.getInstance().isDarkMode();
        shareWatermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");

    }

    /**
     * Requests one page of the vote list for a meme, with type sent as "up". The reply goes
     * through handleNewsFeed to parseReactionList, which appends to otherItems and notifies
     * feedAdapter. Each call registers a new observer on the activity.
     */
    final void loadUpvoters(String memeId, int page, int type) {
        Map<String, String> body = new HashMap<>();
        body.put("a", "1");
        body.put("mid", memeId);
        body.put("up", String.valueOf(type));
        body.put("page", String.valueOf(page));
        body.put("uname", userId);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchVoteList(body)
                .observe(activity, response -> handleNewsFeed(response));

    }

    /**
     * Builds the same request as loadUpvoters but takes an int meme id. Its reply goes through
     * handleFeedResponse to parseVoteList, which appends to otherItems and notifies
     * selfFeedAdapter instead of feedAdapter.
     */
    final void loadDownvoters(int memeId, int page, int type) {
        Map<String, String> body = new HashMap<>();
        body.put("a", "1");
        body.put("mid", String.valueOf(memeId));
        body.put("up", String.valueOf(type));
        body.put("page", String.valueOf(page));
        body.put("uname", userId);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchVoteList(body)
                .observe(activity, response -> handleFeedResponse(response));

    }

    private void bindReportClick(FeedViewHolder holder, FeedItem item) {
        holder.reportButton.setOnClickListener(new ReportClickListener(this, item));
    }

    /**
     * Opens the comment sheet for this meme with "fromOneMeme" set to "0". context must be a
     * FragmentActivity, or the cast inside onClick throws ClassCastException on the first tap.
     */
    private void bindCommentClick(FeedViewHolder holder, FeedItem item) {
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", String.valueOf(item.getMemeId()));
                bundle.putString("fromOneMeme", "0");
                CommentBottomSheetFragment commentBottomSheetFragment = new CommentBottomSheetFragment();
                commentBottomSheetFragment.setArguments(bundle);
                commentBottomSheetFragment.show(((FragmentActivity) context).getSupportFragmentManager(), commentBottomSheetFragment.getTag());
            }
        });
    }

    /**
     * The long-click is attached only when the current user id equals one of seven fixed ids.
     * userId does not change for the adapter's life, so either every card gets this listener or
     * none does.
     */
    private void bindNoobieLongClick(FeedViewHolder holder, FeedItem item) {
        if (userId.equals("1") || userId.equals("19") || userId.equals("27340") || userId.equals("26") || userId.equals("40") || userId.equals("5074") || userId.equals("5")) {
            holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Posts the fixed comment text "noobie" on this meme and shows a toast when
                    // any reply arrives.
                    postNoobieComment("" + item.getMemeId(), "noobie");
                    // Returning false leaves the long press unconsumed. Android then still
                    // delivers the normal click on release, so the comment sheet opens as well.
                    return false;
                }
            });
        }
    }

    /**
     * Installs the handler on upButton, and every branch sends vote type "0". The two tags pick
     * one of three moves: switch over from an active downButton, cast a fresh vote, or undo an
     * active upButton.
     */
    private void bindDownvoteClick(FeedViewHolder holder, FeedItem item, int position) {
        holder.upButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The button tags hold the vote state: bg1/bg2 for one button, bg3/bg4 for the other
                String downTag = holder.downButton.getTag().toString();
                String upTag = holder.upButton.getTag().toString();


                // When offline, no icon, tag, tally or item field changes; only the no-internet
                // sheet is shown.
                if (CheckInternet.isConnected(activity)) {
                    // bg3 means upButton is not active yet, so this tap activates it. The inner
                    // check separates a switch from an active downButton (bg2) from a fresh vote.
                    if (upTag.equals("bg3")) {
                        if (downTag.equals("bg2")) {
                            if (isDarkModeOn) {
                                holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                                // Switch case: the tally is lowered by one here and raised by one
                                // below, so 10 stays 10 while the active vote moves to upButton.
                                // viewsText must hold a plain integer, as set from item.getVotes()
                                // at bind, or parseInt throws inside the click.
                                int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                sendVote(item.getMemeId(), "0", position);
                                holder.upButton.setTag("bg4");
                                holder.downButton.setImageResource(R.drawable.ic_downvote);
                                holder.downButton.setTag("bg1");
                                currentViews = currentViews + 1;
                                holder.viewsText.setText("" + currentViews);
                                // The item mirrors the new button state so that a later rebind
                                // restores it: voted "1" with voteType "0" maps back to an active
                                // upButton tagged bg4.
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes("" + currentViews);
                            } else {
                                holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                                holder.footerLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                sendVote(item.getMemeId(), "0", position);
                                holder.upButton.setTag("bg4");
                                holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                                holder.downButton.setTag("bg1");
                                currentViews = currentViews + 1;
                                holder.viewsText.setText("" + currentViews);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes("" + currentViews);
                            }
                        } else {
                            // Fresh vote with neither button active: a tally of 10 becomes 11, and
                            // the item is marked voted "1", voteType "0".
                            if (isDarkModeOn) {
                                String viewsText = holder.viewsText.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.upButton.setTag("bg4");
                                holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                                int currentViews = Integer.parseInt(viewsText) + 1;
                                holder.viewsText.setText("" + currentViews);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes("" + currentViews);
                            } else {
                                String viewsText = holder.viewsText.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.upButton.setTag("bg4");
                                holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                                holder.footerLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int currentViews = Integer.parseInt(viewsText) + 1;
                                holder.viewsText.setText("" + currentViews);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVotes("" + currentViews);
                            }
                        }
                    } else {
                        // upButton was already active (bg4), so this tap undoes it. Both buttons
                        // go back to inactive icons and tags, 11 becomes 10, and the item gets
                        // voted "0", which onBindViewHolder reads as no vote whatever voteType
                        // holds.
                        if (isDarkModeOn) {
                            holder.upButton.setImageResource(R.drawable.ic_upvote);
                            holder.downButton.setImageResource(R.drawable.ic_downvote);
                            holder.downButton.setTag("bg1");
                            // The undo sends the same type "0" as the vote it removes.
                            sendVote(item.getMemeId(), "0", position);
                            holder.upButton.setTag("bg3");
                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                            holder.viewsText.setText("" + currentViews);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes("" + currentViews);
                        } else {
                            holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                            holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                            holder.footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.downButton.setTag("bg1");
                            sendVote(item.getMemeId(), "0", position);
                            holder.upButton.setTag("bg3");
                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                            holder.viewsText.setText("" + currentViews);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVotes("" + currentViews);
                        }
                    }

                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * Opens FeedItemOptionsSheet for this item, with the activity and every other constructor
     * argument null. context must be an AppCompatActivity for the cast in onClick.
     */
    private void bindAwardClick(FeedViewHolder holder, FeedItem item) {
        holder.awardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FeedItemOptionsSheet feedItemOptionsSheet = new FeedItemOptionsSheet(activity, null, null, item, null, null);
                feedItemOptionsSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), feedItemOptionsSheet.getTag());
            }
        });
    }

    /**
     * Installs the handler on downButton, and every branch sends vote type "1". bg1 means
     * downButton is inactive; the check on upButton's tag then separates a switch from a fresh
     * vote.
     */
    private void bindUpvoteClick(FeedViewHolder holder, FeedItem feedItem, int position) {
        holder.downButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String downTag = holder.downButton.getTag().toString();
                String upTag = holder.upButton.getTag().toString();

                if (CheckInternet.isConnected(activity)) {
                    if (downTag.equals("bg1")) {
                        // upButton was active (bg4): switch case. The tally is read and written
                        // back unchanged, so 10 stays 10, the same net result as the switch path
                        // in the upButton handler.
                        if (upTag.equals("bg4")) {
                            if (isDarkModeOn) {
                                holder.upButton.setImageResource(R.drawable.ic_upvote);
                                holder.upButton.setTag("bg3");
                                int originalViews = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                sendVote(feedItem.getMemeId(), "1", position);
                                holder.downButton.setTag("bg2");
                                holder.viewsText.setText("" + originalViews);
                                feedItem.setVoteType("1");
                                feedItem.setVoted("1");
                                feedItem.setVotes("" + originalViews);
                            } else {
                                holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                                holder.upButton.setTag("bg3");
                                int originalViews = Integer.parseInt(holder.viewsText.getText().toString());
                                holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                holder.footerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(feedItem.getMemeId(), "1", position);
                                holder.downButton.setTag("bg2");
                                holder.viewsText.setText("" + originalViews);
                                feedItem.setVoteType("1");
                                feedItem.setVoted("1");
                                feedItem.setVotes("" + originalViews);
                            }

                        } else {
                            // Fresh vote on downButton: 10 becomes 11. A fresh vote on either
                            // button adds one to the tally, and an undo on either takes one away.
                            if (isDarkModeOn) {
                                holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                sendVote(feedItem.getMemeId(), "1", position);
                                holder.downButton.setTag("bg2");
                                int currentViewCount = Integer.parseInt(holder.viewsText.getText().toString()) + 1;
                                holder.viewsText.setText("" + currentViewCount);
                                feedItem.setVoted("1");
                                feedItem.setVoteType("1");
                                feedItem.setVotes("" + currentViewCount);
                            } else {
                                holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                holder.footerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(feedItem.getMemeId(), "1", position);
                                holder.downButton.setTag("bg2");
                                int currentViewCount = Integer.parseInt(holder.viewsText.getText().toString()) + 1;
                                holder.viewsText.setText("" + currentViewCount);
                                feedItem.setVoted("1");
                                feedItem.setVoteType("1");
                                feedItem.setVotes("" + currentViewCount);
                            }

                        }
                    } else {
                        // downButton was active (bg2), so this tap undoes it. Both buttons reset,
                        // 11 becomes 10, and the item is marked voted "0" and voteType "0".
                        if (isDarkModeOn) {
                            holder.downButton.setImageResource(R.drawable.ic_downvote);
                            holder.upButton.setImageResource(R.drawable.ic_upvote);
                            sendVote(feedItem.getMemeId(), "1", position);
                            holder.downButton.setTag("bg1");
                            int originalViewCount = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                            holder.viewsText.setText("" + originalViewCount);
                            feedItem.setVoted("0");
                            feedItem.setVoteType("0");
                            feedItem.setVotes("" + originalViewCount);
                        } else {
                            holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                            holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                            holder.footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(feedItem.getMemeId(), "1", position);
                            holder.downButton.setTag("bg1");
                            int originalViewCount = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                            holder.viewsText.setText("" + originalViewCount);
                            feedItem.setVoted("0");
                            feedItem.setVoteType("0");
                            feedItem.setVotes("" + originalViewCount);
                        }

                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }

            }
        });

    }

    /**
     * The listener is attached only when the link contains "http" at bind time, and onClick checks
     * again at tap time. A link without either of the two fixed host prefixes opens inside
     * AppWebViewActivity after a centered toast. A link with one of them goes to an ACTION_VIEW
     * intent, which Android can resolve to any app that handles the URI.
     */
    private void bindLinkClick(FeedViewHolder holder, FeedItem item) {
        if (item.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (item.getLink().contains("http")) {

                        if (!item.getLink().contains("http://app.example") && !item.getLink().contains("https://app.example")) {

                            Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent webViewIntent = new Intent(context, AppWebViewActivity.class);
                            webViewIntent.putExtra("link", item.getLink());
                            context.startActivity(webViewIntent);
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                        }
                    }
                }
            });
        }
    }

    private void bindItemClick(FeedViewHolder holder, FeedItem item) {
        holder.itemLayout.setOnClickListener(new ItemClickListener(this, item, holder));
    }

    /**
     * "2" maps to Follow and "1" maps to Following. Any other reply is shown to the user as a long
     * toast, and a null reply does nothing.
     */
    private void handleFollowResponse(FeedItem item, String response) {
        if (response != null) {
            if (response.equals("2")) {
                item.setFollowStatus("Follow");
                return;
            } else if (response.equals("1")) {
                item.setFollowStatus("Following");
                return;
            } else {
                Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * A null reply is ignored. A reply whose text is exactly {"a":null} is the empty case:
     * optJSONArray gives null for a JSON null, so parseUpvoters adds nothing, and the list or the
     * empty view is shown depending on whether feedItems is empty. For example, if page 1 left 3
     * rows and page 2 comes back empty, the list stays visible. Any other reply is parsed and
     * visibility is left alone.
     */
    private void handleUpvoterResponse(JSONObject response) {
        if (response != null) {
            if (response.toString().equals("{\"a\":null}")) {
                parseUpvoters(response);
                loading = false;
                if (feedItems.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                }
            } else {
                parseUpvoters(response);
                loading = false;
            }
        }
    }

    /**
     * Logs the raw reply, parses it, and clears loading. There is no null check, so the reply must
     * be non-null or toString throws.
     */
    private void handleNewsFeed(JSONObject response) {
        Log.d("NewsFeedListAdapter", response.toString());
        parseReactionList(response);
        loading = false;
    }

    /**
     * Same steps as handleNewsFeed, but routed to parseVoteList.
     */
    private void handleFeedResponse(JSONObject response) {
        Log.d("NewFeedListAdapter", response.toString());
        parseVoteList(response);
        loading = false;
    }

    /**
     * Any non-null reply counts as success; its content is not read.
     */
    private void showNoobieToast(String response) {
        if (response != null) {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs an Award attribution event with the amount as text, so 10 is sent as "10.0", then shows
     * the server message in a centered alert. A JSONException while building the event is ignored
     * and the dialog still shows. A null message skips both steps.
     */
    private void showAwardDialog(double amount, String message) {
        if (message != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "Meme");
                jsonObject.put("amount", String.valueOf(amount));
                AttributionService.logEvent("Award", jsonObject);
            } catch (JSONException e) {
            }
            new CFAlertDialog.Builder(context).setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT).setTitle("Meme Chat").setMessage(message).setTextGravity(Gravity.CENTER_HORIZONTAL).addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss()).show();
        }
    }

    /**
     * Bottom-sheet variant of the same dialog, used to show the reply to a report. A null message
     * shows nothing.
     */
    private void showInfoDialog(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message).addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, i) -> dialogInterface.dismiss()).show();
        }
    }

    /**
     * Order matters where two binders set the same listener. A view keeps only one click listener,
     * so bindViewsClick, which runs last, leaves viewsText with ViewsClickListener in place of the
     * two toast listeners set before it. bindDownvoteClick wires upButton and bindUpvoteClick
     * wires downButton.
     */
    private void bindItemActions(FeedViewHolder holder, FeedItem item, int position) {
        bindViewsToast(holder, item);
        bindFollowClick(holder, item);
        bindNoobieLongClick(holder, item);
        bindCommentClick(holder, item);
        bindItemClick(holder, item);
        bindLinkClick(holder, item);
        bindZoomGesture(holder, item, position);
        bindDownvoteClick(holder, item, position);
        bindUpvoteClick(holder, item, position);
        bindAwardClick(holder, item);
        bindReportClick(holder, item);
        bindViewsToast(holder, item);
        bindViewsClick(holder, item);
        // Setting even an empty click listener makes nameText clickable, so taps on it are taken
        // here and go nowhere else.
        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        // profileImage and captionText open the same profile screen with the same extras, read
        // from the item at tap time. The poster's name goes out with an "@" prefix, so name
        // becomes @name, and the current user's id is passed along as currentUserID.
        holder.profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FeedProfileActivity.class);

                String profileUserId = "" + item.getUserId();
                String dp = item.getDp();
                String description = item.getDescription();
                String name = item.getUserName();
                String points = item.getPoints();
                String count = item.getCount();
                String verify = item.getVerify();
                String cover = item.getCover();

                intent.putExtra("userId", profileUserId);
                intent.putExtra("currentUserID", userId);
                intent.putExtra("dp", dp);
                intent.putExtra("count", count);
                intent.putExtra("points", points);
                intent.putExtra("cover", cover);
                intent.putExtra("description", description);
                intent.putExtra("userName", "@" + name);
                intent.putExtra("verify", verify);
                context.startActivity(intent);
            }
        });
        holder.captionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FeedProfileActivity.class);

                String profileUserId = "" + item.getUserId();
                String dp = item.getDp();
                String description = item.getDescription();
                String name = item.getUserName();
                String points = item.getPoints();
                String count = item.getCount();
                String verify = item.getVerify();
                String cover = item.getCover();

                intent.putExtra("userId", profileUserId);
                intent.putExtra("currentUserID", userId);
                intent.putExtra("dp", dp);
                intent.putExtra("count", count);
                intent.putExtra("points", points);
                intent.putExtra("cover", cover);
                intent.putExtra("description", description);
                intent.putExtra("userName", "@" + name);
                intent.putExtra("verify", verify);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Registers zoom handling on coverImage with two listeners. The tap follows the same link
     * rules as bindLinkClick. The long press casts a downButton-style vote, but only for items
     * whose link has no "http".
     */
    private void bindZoomGesture(FeedViewHolder holder, FeedItem item, int position) {
        new Zoomy.Builder(activity)
                .target(holder.coverImage)
                .tapListener(new ZoomyClickListener() {
                    @Override
                    public void onTap(View view) {
                        if (item.getLink().contains("http")) {
                            if (!item.getLink().contains("http://app.example") && !item.getLink().contains("https://app.example")) {
                                Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Intent webViewIntent = new Intent(context, AppWebViewActivity.class);
                                webViewIntent.putExtra("link", item.getLink());
                                context.startActivity(webViewIntent);
                            } else {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                            }
                        }
                    }
                })
                .longPressListener(new ZoomyLongClickListener() {

                    @Override
                    public void onLongPress(View view) {
                        // Items with a web link skip the long-press vote entirely, so on those
                        // cards the long press does nothing.
                        if (!item.getLink().contains("http")) {
                            String downTag = holder.downButton.getTag().toString();
                            String upTag = holder.upButton.getTag().toString();


                            if (CheckInternet.isConnected(activity)) {
                                // The three moves match the downButton handler (switch, fresh
                                // vote, undo), and each sends type "1". The only difference is the
                                // tally arithmetic in the switch case, which subtracts one and
                                // then adds it back.
                                if (downTag.equals("bg1")) {
                                    if (upTag.equals("bg4")) {
                                        if (isDarkModeOn) {
                                            holder.upButton.setImageResource(R.drawable.ic_upvote);
                                            holder.upButton.setTag("bg3");
                                            // In this switch path the tally is lowered here and
                                            // raised below, so 10 stays 10, as the downButton
                                            // handler leaves it in the same state.
                                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                            holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.downButton.setTag("bg2");
                                            currentViews = currentViews + 1;
                                            holder.viewsText.setText("" + currentViews);
                                            item.setVoteType("1");
                                            item.setVoted("1");
                                            item.setVotes("" + currentViews);
                                        } else {
                                            holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                                            holder.upButton.setTag("bg3");
                                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                            holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                            holder.footerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.downButton.setTag("bg2");
                                            currentViews = currentViews + 1;
                                            holder.viewsText.setText("" + currentViews);
                                            item.setVoteType("1");
                                            item.setVoted("1");
                                            item.setVotes("" + currentViews);
                                        }

                                    } else {
                                        // Fresh vote: 10 becomes 11 and the item is marked voted
                                        // "1", voteType "1".
                                        if (isDarkModeOn) {
                                            holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.downButton.setTag("bg2");
                                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) + 1;
                                            holder.viewsText.setText("" + currentViews);
                                            item.setVoted("1");
                                            item.setVoteType("1");
                                            item.setVotes("" + currentViews);
                                        } else {
                                            holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.downButton.setTag("bg2");
                                            int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) + 1;
                                            holder.viewsText.setText("" + currentViews);
                                            item.setVoted("1");
                                            holder.footerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            item.setVoteType("1");
                                            item.setVotes("" + currentViews);
                                        }

                                    }
                                } else {
                                    // Undo of an active downButton: 11 becomes 10, both icons
                                    // reset, and the item returns to voted "0", voteType "0".
                                    if (isDarkModeOn) {
                                        holder.downButton.setImageResource(R.drawable.ic_downvote);
                                        holder.upButton.setImageResource(R.drawable.ic_upvote);
                                        sendVote(item.getMemeId(), "1", position);
                                        holder.downButton.setTag("bg1");
                                        int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                        holder.viewsText.setText("" + currentViews);
                                        item.setVoted("0");
                                        item.setVoteType("0");
                                        item.setVotes("" + currentViews);
                                    } else {
                                        holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                                        holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                                        holder.footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                        sendVote(item.getMemeId(), "1", position);
                                        holder.downButton.setTag("bg1");
                                        int currentViews = Integer.parseInt(holder.viewsText.getText().toString()) - 1;
                                        holder.viewsText.setText("" + currentViews);
                                        item.setVoted("0");
                                        item.setVoteType("0");
                                        item.setVotes("" + currentViews);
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
     * Each element of "a" becomes one row. details.row.by is parsed as the int position,
     * details.row.amt becomes the type, and user_info.row and coll.row supply the profile fields
     * and count. Rows go to feedItems, and profileFeedAdapter is notified after each one. Any
     * exception ends the loop but keeps the rows already added: if the third of five elements
     * lacks "coll", two rows stay.
     */
    private void parseUpvoters(JSONObject response) {
        try {
            JSONArray parsedJSONArray = response.optJSONArray("a");
            if (parsedJSONArray != null && parsedJSONArray.length() > 0) {
                for (int pos = 0; pos < parsedJSONArray.length(); pos++) {
                    TemplateDataFeedItem memeDataModel = new TemplateDataFeedItem();
                    JSONObject memeJson = parsedJSONArray.getJSONObject(pos);
                    memeDataModel.setPosition(Integer.parseInt(memeJson.getJSONObject("details").getJSONObject("row").getString("by")));
                    String type = memeJson.getJSONObject("details").getJSONObject("row").getString("amt");
                    memeDataModel.setType(type);
                    // An amt of "0" counts as negative; any other amt, such as "5", counts as
                    // positive.
                    if (type.equals("0")) {
                        negativeCount++;
                    } else positiveCount++;
                    memeDataModel.setUname(memeJson.getJSONObject("user_info").getJSONObject("row").getString("uname"));
                    memeDataModel.setDp(memeJson.getJSONObject("user_info").getJSONObject("row").getString("dp"));
                    memeDataModel.setFeedId(memeJson.getJSONObject("user_info").getJSONObject("row").getString("id"));
                    memeDataModel.setDescription(memeJson.getJSONObject("user_info").getJSONObject("row").getString("desc"));
                    memeDataModel.setCover(memeJson.getJSONObject("user_info").getJSONObject("row").getString("cover"));
                    memeDataModel.setVerified(memeJson.getJSONObject("user_info").getJSONObject("row").getString("veri"));
                    memeDataModel.setPoints(memeJson.getJSONObject("user_info").getJSONObject("row").getString("points"));
                    // The label is the literal text "null", not a Java null.
                    memeDataModel.setLabel("null");
                    memeDataModel.setCount(memeJson.getJSONObject("coll").getJSONObject("row").getString("count"));
                    feedItems.add(memeDataModel);
                    profileFeedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Reads details.row.uname as the int position and details.row.type as the type, where
     * parseUpvoters reads by and amt. Rows go to otherItems, and selfFeedAdapter is notified after
     * each. A uname that is not an integer throws NumberFormatException, which is caught below, so
     * the rest of the page is dropped and earlier rows remain.
     */
    private void parseVoteList(JSONObject json) {
        try {
            JSONArray parsedJSONArray = json.optJSONArray("a");
            if (parsedJSONArray != null && parsedJSONArray.length() > 0) {
                for (int i = 0; i < parsedJSONArray.length(); i++) {
                    TemplateDataFeedItem memeDataModel = new TemplateDataFeedItem();
                    JSONObject jsonObject = parsedJSONArray.getJSONObject(i);
                    memeDataModel.setPosition(Integer.parseInt(jsonObject.getJSONObject("details").getJSONObject("row").getString("uname")));
                    String amount = jsonObject.getJSONObject("details").getJSONObject("row").getString("type");
                    memeDataModel.setType(amount);
                    if (amount.equals("0")) {
                        negativeCount++;
                    } else positiveCount++;
                    memeDataModel.setUname(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("uname"));
                    memeDataModel.setDp(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("dp"));
                    memeDataModel.setFeedId(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("id"));
                    memeDataModel.setDescription(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("desc"));
                    memeDataModel.setCover(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("cover"));
                    memeDataModel.setVerified(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("veri"));
                    memeDataModel.setPoints(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("points"));
                    memeDataModel.setLabel("null");
                    memeDataModel.setCount(jsonObject.getJSONObject("coll").getJSONObject("row").getString("count"));
                    otherItems.add(memeDataModel);
                    selfFeedAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    /**
     * Parses the same reply shape as parseVoteList and also appends to otherItems. The only
     * difference is that feedAdapter is notified instead of selfFeedAdapter.
     */
    private void parseReactionList(JSONObject json) {
        try {
            JSONArray parsedJSONArray = json.optJSONArray("a");
            if (parsedJSONArray != null && parsedJSONArray.length() > 0) {
                for (int i = 0; i < parsedJSONArray.length(); i++) {
                    TemplateDataFeedItem memeDataModel = new TemplateDataFeedItem();
                    JSONObject jsonObject = parsedJSONArray.getJSONObject(i);
                    memeDataModel.setPosition(Integer.parseInt(jsonObject.getJSONObject("details").getJSONObject("row").getString("uname")));
                    String amount = jsonObject.getJSONObject("details").getJSONObject("row").getString("type");
                    memeDataModel.setType(amount);
                    if (amount.equals("0")) {
                        negativeCount++;
                    } else positiveCount++;
                    memeDataModel.setUname(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("uname"));
                    memeDataModel.setDp(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("dp"));
                    memeDataModel.setFeedId(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("id"));
                    memeDataModel.setDescription(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("desc"));
                    memeDataModel.setCover(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("cover"));
                    memeDataModel.setVerified(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("veri"));
                    memeDataModel.setPoints(jsonObject.getJSONObject("user_info").getJSONObject("row").getString("points"));
                    memeDataModel.setLabel("null");
                    memeDataModel.setCount(jsonObject.getJSONObject("coll").getJSONObject("row").getString("count"));

                    otherItems.add(memeDataModel);
                    feedAdapter.notifyDataSetChanged();

                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }


    /**
     * Sends the comment text for the meme through fetchComments. The reply is only used to show
     * the confirmation toast.
     */
    private void postNoobieComment(String memeId, String comment) {
        Map<String, String> body = new HashMap<>();
        body.put("uname", userId);
        body.put("mid", memeId);
        body.put("com", comment);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchComments(body)
                .observe(activity, result -> showNoobieToast(result));

    }

    /**
     * This logs an Upvote event when voteType is "1" and a Downvote event otherwise, so voteType must be
     * numeric or parseInt throws before any request is sent. The position is used to look up the
     * category, and it must still be valid in items.
     */
    private void sendVote(int memeId, String voteType, int pos) {
        // The two branches differ only in the event name. An index error or a JSON error while
        // logging is caught, so only the attribution event is lost and the vote request below
        // still goes out.
        if (Integer.parseInt(voteType) == 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", "Meme");
                jsonObject.put("category", items.get(pos).getCategory());
                AttributionService.logEvent("Upvote", jsonObject);
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", "Meme");
                jsonObject.put("category", items.get(pos).getCategory());
                AttributionService.logEvent("Downvote", jsonObject);
            } catch (Exception e) {
                e.getCause();
            }
        }


        // The reply to the vote request goes to an empty observer, so the card keeps the state the
        // click handler set, whatever the server answers.
        Map<String, String> body = new HashMap<>();
        body.put("uname", userId);
        body.put("mid", String.valueOf(memeId));
        body.put("type", voteType);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchVote(body)
                .observe(activity, result -> {
                });

    }

    /**
     * Sends an award. The name argument goes out as "uid" and the amount as its double text, so 5
     * is sent as "5.0". The reply goes to showAwardDialog, which logs the event and shows the
     * message.
     */
    final void sendAward(String name, int id, double amount) {
        Map<String, String> body = new HashMap<>();
        body.put("uname", userId);
        body.put("uid", name);
        body.put("mid", String.valueOf(id));
        body.put("amt", String.valueOf(amount));
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchSendVerificationCode(body)
                .observe(activity, result -> {
                    showAwardDialog(amount, result);

                });
    }

    /**
     * Sends the chosen or typed reason as "desc" for the meme. The server's reply text is shown in
     * a bottom-sheet dialog.
     */
    private void sendReport(int memeId, String reason) {
        Map<String, String> body = new HashMap<>();
        body.put("uname", userId);
        body.put("desc", reason);
        body.put("mid", String.valueOf(memeId));
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchReport(body)
                .observe(activity, result -> {
                    showInfoDialog(result);
                });
    }

    /**
     * Sets the watermark on badgeImage before the capture, so the saved header includes it. The
     * share link is built from the current user's id and the meme id, not the poster's id.
     */
    final void shareMeme(FeedViewHolder feedViewHolder, FeedItem feedItem) {
        // getIdentifier returns 0 when no drawable has that name.
        int watermarkDrawableId = context.getResources().getIdentifier("wm" + shareWatermarkType, "drawable", context.getPackageName());
        feedViewHolder.badgeImage.setImageResource(watermarkDrawableId);
        final String shareUrl = "https://app.example/posts/" + userId + "/" + feedItem.getMemeId();
        // Each share writes a new file with a random UUID name under the cache's shares folder.
        // mkdirs just returns false when the folder already exists.
        File cacheDir = new File(this.context.getCacheDir(), "shares");
        cacheDir.mkdirs();
        final File shareFile = new File(cacheDir, UUID.randomUUID().toString() + ".png");
        // The capture runs on the main looper 20 ms later, after shareMeme has returned and the
        // action sheet has been requested. If drawing or writing fails, a toast is shown and there
        // is no retry.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    Bitmap bitmap = ImageUtils.getBitmapFromView(feedViewHolder.headerLayout);
                    FileOutputStream outStream = new FileOutputStream(shareFile);
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                    // The bitmap is recycled once written and can't be drawn again.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();

                }

            }
        }, 20);
        String id = String.format("%s", userId);
        String memeid = String.format("%s", String.valueOf(feedItem.getMemeId()));
        // The share is logged to the server as soon as the sheet is requested, before the user
        // picks any action or cancels.
        logShare(id, memeid);
        new VideoActionFragment(feedItem, new OnBundleResultListener() {

            @Override
            public void onResult(Bundle result) {
                // The URI comes from the FileProvider whose authority is the package name plus
                // ".inputcontent". A provider with that authority must be declared for the app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(context, activity.getApplicationContext().getPackageName() + ".inputcontent", shareFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                String clipLabel = "Copied Text";
                // action must not be null, because a switch on a null String throws
                // NullPointerException. An action that matches no case does nothing.
                String action = result.getString("action");

                switch (action) {
                    // Each share_ case limits the same ACTION_SEND intent, which carries the PNG
                    // stream and the link text, to one app package and starts it.
                    case "share_whatsapp":
                        shareIntent.setPackage("com.whatsapp");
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
                    // From SDK 30 the file goes to a fixed subfolder of the public Pictures
                    // directory, and below that to a fixed subfolder of the external storage root.
                    // The image is copied from the cache URI, so the header PNG must already have
                    // been written when the user picks save.
                    case "save":
                        String path = "";
                        if (Build.VERSION.SDK_INT >= 30) {
                            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/";
                        } else {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
                        }
                        File parentDir = new File(path);
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                        // The file name joins a fixed prefix, TextHelper's timestamp and ".png",
                        // so timestamp T gives prefix plus T plus .png inside that folder.
                        String path1 = path + "MemeChat-" + TextHelper.getTimestamp() + ".png";
                        File actualImageFile = new File(path1);
                        try {
                            FileUtilsV2.copyUriContent(context, uri, actualImageFile);
                            FileScanner fileScanner = new FileScanner(activity, actualImageFile);
                            String msg = "File saved at " + path1;

                            // The toast shows the full path of the saved file; any exception
                            // during the copy shows a generic error toast instead.
                            Toast.makeText(context, msg,
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                            Toast.makeText(context, "Some error occurred",
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case "share_facebook":
                        shareIntent.setPackage("com.facebook.katana");
                        context.startActivity(shareIntent);
                        break;
                    case "share_instagram":
                        shareIntent.setPackage("com.instagram.android");
                        context.startActivity(shareIntent);
                        break;
                    // Story sharing uses its own intent action, with the URI set as both stream
                    // and data. It starts only when resolveActivity finds a handler, through
                    // startActivityForResult with request code 1; otherwise the case ends with no
                    // feedback.
                    case "share_instagram_stories":
                        Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storiesIntent.setType("image/png");
                        storiesIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        storiesIntent.setPackage("com.instagram.android");
                        storiesIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        storiesIntent.setDataAndType(uri, "image/png");
                        if (activity.getPackageManager().resolveActivity(storiesIntent, 0) != null) {
                            activity.startActivityForResult(storiesIntent, 1);
                            break;
                        }
                        break;
                    case "report":
                        showReportDialog(feedItem);
                        break;
                    case "share_twitter":
                        shareIntent.setPackage("com.twitter.android");
                        context.startActivity(shareIntent);
                        break;
                    // Copies the share link to the clipboard, not the image. Any failure is
                    // swallowed and no toast is shown.
                    case "copy_link":
                        try {
                            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText(clipLabel, shareUrl));
                            Toast.makeText(context, context.getString(R.string.str_link_copied), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        break;
                    case "share_discord":
                        shareIntent.setPackage("com.discord");
                        context.startActivity(shareIntent);
                        break;
                    case "share_slack":
                        shareIntent.setPackage("com.Slack");
                        context.startActivity(shareIntent);
                        break;
                    // The chooser lets the user pick any app that accepts an image/png
                    // ACTION_SEND.
                    case "share_other":
                        context.startActivity(Intent.createChooser(shareIntent, "Share"));
                        break;

                }
            }
        }).show(activity.getSupportFragmentManager(), "");
    }

    /**
     * The request is sent and the observer ignores its reply.
     */
    private void logShare(String id, String memeId) {
        Map<String, String> body = new HashMap<>();
        body.put("uname", id);
        body.put("mid", memeId);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchNewShare(body)
                .observe(activity, task -> {
                });

    }


    /**
     * Shows the sheet before looking up its views, then wires the radio buttons, the free-text box
     * and the send button. The local reasonEditText hides the field of the same name, and only the
     * local one is used here.
     */
    void showReportDialog(FeedItem feedItem) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.sheet_report_meme, null);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
        RadioGroup radioGroup = sheetView.findViewById(R.id.radioGroup);
        Button button = sheetView.findViewById(R.id.sendButton);
        EditText reasonEditText = sheetView.findViewById(R.id.reasonEditText);
        // clearCheck runs before the listener is attached, so it does not reset reportReason. A
        // reason picked in an earlier sheet stays set until another radio button is chosen.
        radioGroup.clearCheck();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Only the "Others" choice shows the free-text box. Every other choice hides it
                // and stores a fixed reason string.
                switch (radioButtonId) {
                    case R.id.radioButton1:
                        reportReason = "Copied/NOC";
                        reasonEditText.setVisibility(View.GONE);
                        return;
                    case R.id.radioButton2:
                        reportReason = "Fake News";
                        reasonEditText.setVisibility(View.GONE);
                        return;
                    case R.id.radioButton3:
                        reportReason = "Inappropriate for the feed";
                        reasonEditText.setVisibility(View.GONE);
                        return;
                    case R.id.radioButton4:
                        reportReason = "Over the line offensive";
                        reasonEditText.setVisibility(View.GONE);
                        return;
                    case R.id.radioButton5:
                        reportReason = "Others";
                        reasonEditText.setVisibility(View.VISIBLE);
                        return;
                    case R.id.radioButton6:
                        reportReason = "Spreading hatespeech";
                        reasonEditText.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
            }
        });
        reasonEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This stops the bottom sheet from stealing scroll gestures while the reason box
                // is touched. ACTION_UP releases the lock.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A null reason means nothing has been picked yet. For "Others" the box must hold
                // more than three characters before trimming, so "abc" is refused while "  ab"
                // passes and sends "ab". The sheet closes only after a report is sent.
                String reason = reportReason;
                if (reason == null) {
                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (reason.equals("Others")) {
                    if (reasonEditText.length() > 3) {
                        if (CheckInternet.isConnected(activity)) {
                            sendReport(feedItem.getMemeId(), reasonEditText.getText().toString().trim());
                            bottomSheetDialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetSheet(activity);
                        }
                    } else {
                        Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                } else if (CheckInternet.isConnected(activity)) {
                    sendReport(feedItem.getMemeId(), reportReason);
                    bottomSheetDialog.dismiss();
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * From SDK 30 on, the legacy storage permissions are not needed. Before, the result is true
     * only when both are granted.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        } else {
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED ||
                    readPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else return true;
        }

    }

    /**
     * Both branches ask for the same two permissions with request code 3333, and the result
     * arrives at the activity's permission callback.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        }

    }

    /**
     * A tap on the current user's own post does nothing. Otherwise the button flips at once based
     * on its current text, and the item's status follows. sendFollow sends the same request for
     * both follow and unfollow. The reply later overwrites the item's status through
     * handleFollowResponse, but the button text only changes on the next bind.
     */
    private void bindFollowClick(FeedViewHolder holder, FeedItem item) {
        holder.followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!item.getUserId().equals(userId)) {
                    if (holder.followButton.getText().toString().equals("Follow")) {
                        sendFollow(item.getUserId(), item);
                        holder.followButton.setText("Following");
                        item.setFollowStatus("Following");
                        holder.followButton.setBackgroundResource(R.drawable.bg_button_small_following);
                    } else {
                        sendFollow(item.getUserId(), item);
                        holder.followButton.setText("Follow");
                        item.setFollowStatus("Follow");
                        holder.followButton.setBackgroundResource(R.drawable.bg_button_small_follow);
                    }
                }
            }
        });
    }

    /**
     * Hands the item to ViewsClickListener. In bindItemActions this runs last, so it replaces the
     * toast listener on viewsText.
     */
    private void bindViewsClick(FeedViewHolder holder, FeedItem item) {
        holder.viewsText.setOnClickListener(new ViewsClickListener(this, item));
    }

    /**
     * Toasts the item's view count, e.g. "120 Views". bindItemActions later replaces this listener
     * with bindViewsClick's.
     */
    private void bindViewsToast(FeedViewHolder holder, FeedItem item) {
        holder.viewsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * uname carries the followed user's id and by carries the current user's id. The reply updates
     * the item through handleFollowResponse.
     */
    private void sendFollow(String followedUserId, FeedItem feedItem) {
        Map<String, String> body = new HashMap<>();
        body.put("uname", followedUserId);
        body.put("by", userId);
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(UserProfileViewModel.class)
                .followUser(body)
                .observe(activity, response -> handleFollowResponse(feedItem, response));

    }

    /**
     * Always asks for type "1" through fetchAwardList. The reply goes to handleUpvoterResponse,
     * which feeds parseUpvoters and can switch between the list and the empty view.
     */
    public void loadVotesByType(int memeId, int page) {
        Map<String, String> body = new HashMap<>();
        body.put("a", "1");
        body.put("type", "1");
        body.put("uname", userId);
        body.put("mid", String.valueOf(memeId));
        body.put("page", String.valueOf(page));
        body.put("token", MemeKernel.getInstance().getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchAwardList(body)
                .observe(activity, response -> handleUpvoterResponse(response));

    }

    /**
     * The flag is set and cleared within the same call, so every double tap returns true and
     * leaves doubleTapped false afterwards.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            NewsFeedListAdapter.this.doubleTapped = true;
            if (NewsFeedListAdapter.this.doubleTapped) {
                NewsFeedListAdapter.this.doubleTapped = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Holds the card views, looked up once from the inflated item layout. The vote handlers keep
     * their state in the String tags of upButton and downButton.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FeedImageView memeImage;
        private ImageView profileImage;
        private ImageView coverImage;
        private TextViewWithImages captionText;
        private TextView nameText;
        private TextView viewsText;
        private ImageButton upButton;
        private ImageButton downButton;
        private ImageButton commentButton;
        private ImageButton reportButton;
        private ImageButton awardButton;
        private ConstraintLayout itemLayout;
        private RelativeLayout footerLayout;
        private TextView titleText;
        private TextView viewCountText;
        private ImageButton linkButton;
        private TextView categoryText;
        private TextView likesText;
        private TextView followButton;
        private ImageView badgeImage;
        private ConstraintLayout headerLayout;

        public FeedViewHolder(View view) {
            super(view);
            // The root view's tag is an Integer sequence number, separate from the String tags on
            // the vote buttons.
            view.setTag(NewsFeedListAdapter.this.viewCounter++);
            this.memeImage = view.findViewById(R.id.memeImage);
            this.profileImage = view.findViewById(R.id.profileImage);
            this.coverImage = view.findViewById(R.id.coverImage);
            this.captionText = view.findViewById(R.id.captionText);
            this.nameText = view.findViewById(R.id.nameText);
            // viewsText is the viewCount view and carries the vote tally, while viewCountText
            // shows the item's view count.
            this.viewsText = view.findViewById(R.id.viewCount);
            this.upButton = view.findViewById(R.id.upButton);
            this.downButton = view.findViewById(R.id.downButton);
            this.commentButton = view.findViewById(R.id.commentButton);
            this.reportButton = view.findViewById(R.id.reportButton);
            this.awardButton = view.findViewById(R.id.awardButton);
            // itemLayout is the cdCommunity view, which receives ItemClickListener.
            this.itemLayout = view.findViewById(R.id.cdCommunity);
            this.footerLayout = view.findViewById(R.id.footerLayout);
            this.titleText = view.findViewById(R.id.titleText);
            this.viewCountText = view.findViewById(R.id.viewCountText);
            this.linkButton = view.findViewById(R.id.linkButton);
            this.categoryText = view.findViewById(R.id.categoryText);
            this.likesText = view.findViewById(R.id.likesText);
            this.followButton = view.findViewById(R.id.followButton);
            this.badgeImage = view.findViewById(R.id.badgeImage);
            this.headerLayout = view.findViewById(R.id.headerLayout);

        }

        @Override
        public void onClick(View view) {
            view.getId();
            this.reportButton.getId();
        }
    }

    /**
     * A null slot returns the position itself, e.g. 4 for slot 4. A position outside items throws
     * IndexOutOfBoundsException.
     */
    public int getMemeId(int position) {
        FeedItem feedItem = items.get(position);
        return feedItem != null ? feedItem.getMemeId() : position;
    }

    /**
     * Restores texts, follow style and vote icons and tags from the item, loads the two images,
     * then wires every listener. Only items of view type 1 are bound; for other types nothing is
     * set.
     */
    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        FeedItem item = items.get(position);
        layoutManager = new LinearLayoutManager(activity);
        // ch and ei must be integer strings, or binding throws before anything is drawn.
        int ch = Integer.parseInt(item.getCh());
        int ei = Integer.parseInt(item.getEi());
        if (item.getViewType() == 1) {

            if (item.getUserName() != null) {
                // The category is uppercased only when the user name is non-null, and getCategory
                // must be non-null in that case.
                holder.categoryText.setText(item.getCategory().toUpperCase());
            }

            // The link button is hidden here and shown again below when the link contains "http",
            // so the later check wins for web links.
            if (votedPositions.get(position) == null || votedPositions.get(position) == 0) {
                holder.linkButton.setVisibility(View.GONE);
            } else {
                holder.reportButton.setEnabled(false);
            }

            currentCategory = item.getCategory();
            // Verify codes "1" and "3" share one inline badge marker, "4" and "5" each have their
            // own, and any other value shows only the name and time.
            if (item.getVerify().equals("1") || item.getVerify().equals("3")) {
                holder.captionText.setText(item.getUserName() + "  [img src=verify/]" + " • " + item.getTime());
            } else if (item.getVerify().equals("4")) {
                holder.captionText.setText(item.getUserName() + "  [img src=v2/]" + " • " + item.getTime());
            } else if (item.getVerify().equals("5")) {
                holder.captionText.setText(item.getUserName() + "  [img src=v3/]" + " • " + item.getTime());
            } else {
                holder.captionText.setText(item.getUserName() + " • " + item.getTime());
            }

            holder.viewCountText.setText("" + item.getViews().trim());
            holder.viewCountText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
                }
            });
            holder.titleText.setText(item.getTitle());
            holder.nameText.setText(CustomStringEscapeUtils.unescape(item.getCaption()));
            holder.viewsText.setText(item.getVotes());
            // Any status other than exactly "Follow" gets the following style, whatever its text.
            if (item.getFollowStatus().equals("Follow")) {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.bg_button_small_follow);
            } else {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.bg_button_small_following);
            }
            holder.likesText.setText(item.getLikes() + "");
            if (item.getLink().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
            }
            // voted is checked first, and "0" means no vote whatever voteType holds. When voted
            // isn't "0" and voteType is neither "0" nor "1", no branch runs and the buttons keep
            // the icons and tags they already had.
            if (item.getVoted().equals("0")) {
                if (isDarkModeOn) {
                    holder.downButton.setImageResource(R.drawable.ic_downvote);
                    holder.downButton.setTag("bg1");
                    holder.upButton.setImageResource(R.drawable.ic_upvote);
                    holder.upButton.setTag("bg3");
                } else {
                    holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                    holder.downButton.setTag("bg1");
                    holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                    holder.upButton.setTag("bg3");
                    // Only light mode gets a footer tint. Dark mode relies on the icon set alone.
                    holder.footerLayout.setBackgroundResource(R.color.c66ffffff);
                }
            } else if (item.getVoteType().equals("0")) {
                if (isDarkModeOn) {
                    holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                    holder.downButton.setImageResource(R.drawable.ic_downvote);
                    holder.downButton.setTag("bg1");
                    holder.upButton.setTag("bg4");
                } else {
                    holder.upButton.setImageResource(R.drawable.ic_upvote_active);
                    holder.downButton.setImageResource(R.drawable.ic_downvote_inactive);
                    holder.downButton.setTag("bg1");
                    holder.footerLayout.setBackgroundResource(R.color.fff2e0);
                    holder.upButton.setTag("bg4");
                }
            } else if (item.getVoteType().equals("1")) {
                if (isDarkModeOn) {
                    holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                    holder.upButton.setImageResource(R.drawable.ic_upvote);
                    holder.upButton.setTag("bg3");
                    holder.downButton.setTag("bg2");
                } else {
                    holder.downButton.setImageResource(R.drawable.ic_downvote_active);
                    holder.footerLayout.setBackgroundResource(R.color.edecf9);
                    holder.upButton.setImageResource(R.drawable.ic_upvote_inactive);
                    holder.upButton.setTag("bg3");
                    holder.downButton.setTag("bg2");
                }
            }
            try {
                // coverImage loads userImageUrl plus dp, and profileImage loads the dplink
                // preference, read again here, plus cover. Only exceptions thrown while starting
                // the loads are caught.
                Glide.with(activity).load(userImageUrl + item.getDp()).centerCrop().placeholder(R.drawable.placeholder).into(holder.coverImage);
                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getCover()).apply(RequestOptions.circleCropTransform()).centerInside().into(holder.profileImage);

            } catch (Exception e) {
                e.getCause();
            }

            // An image URL containing "null" anywhere, such as the literal text "null", hides
            // memeImage.
            if (!item.getImageUrl().contains("null")) {
                holder.memeImage.setVisibility(View.VISIBLE);
                holder.memeImage.setResponseObserver(new FeedImageView.ResponseObserver() {

                    @Override
                    public void onResponse() {
                    }
                });
            } else {
                holder.memeImage.setVisibility(View.GONE);
            }


            // Each bind creates a new GestureDetector with DoubleTapListener and stores it in the
            // field, replacing the previous one.
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
            // Each bind installs a VM policy built with no detections, which replaces the
            // process-wide VM policy set earlier.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            bindItemActions(holder, item, position);
        }
    }

    /**
     * Only view type 1 inflates item_recyclerview. Cases 2, 3 and 4 fall through to default and
     * return null, so any other type gets no holder.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // inflatedView keeps the most recently inflated card.
                inflatedView = LayoutInflater.from(context).inflate(R.layout.item_recyclerview, parent, false);

                return new FeedViewHolder(this.inflatedView);
            case 2:

            case 3:

            case 4:

            default:
                return null;

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the item's own view type, or the position for a null slot, so a null in slot 3
     * reports type 3.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        return item != null ? item.getViewType() : position;
    }
}
