/*
 * Feeds a RecyclerView with post rows and native-ad rows, and wires each post row to voting,
 * following, commenting, reporting, sharing and saving. getItemViewType picks the row kind from
 * each FeedItem, onCreateViewHolder inflates the matching layout, and bindMemeItem fills a post
 * row before bindItemListeners attaches handlers that change the row, the item and the server
 * together. Every server call goes through an activity-scoped view model: it builds a parameter
 * map with the stored user id and session token and observes the reply with the activity as
 * lifecycle owner. Three paged lookups parse server JSON into template item lists that other
 * adapters display. Sharing spans several calls: the share click stores the item and holder in
 * fields so that saveMemeImage can resume into shareMeme once storage permission is granted.
 */
package sollaro.com.sis.Search.adapter;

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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.ads.nativetemplates.TemplateView;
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
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyClickListener;
import sollaro.com.sis.A_SDK_LIBRARY.zoomy.ZoomyLongClickListener;
import sollaro.com.sis.AppUtils.AdsCheckListUtil;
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
import sollaro.com.sis.Templates.adapters.FeedAdapter;
import sollaro.com.sis.Templates.adapters.ProfileFeedAdapter;
import sollaro.com.sis.Templates.adapters.SelfFeedAdapter;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * Rows come in two view types, 0 for posts and 1 for ads. isPremium, read once at construction,
 * decides whether vote changes also tint the row background, and it also picks between two icon
 * sets for the vote buttons.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the rows built by parseProfileItems; onProfileItemsLoaded checks whether it is
     * empty to choose between recyclerView and emptyView.
     */
    List<TemplateDataFeedItem> templateItems;
    AppCompatButton sortButton, filterButton;
    private GestureDetector gestureDetector;
    int page = 1;
    private boolean doubleTapped;
    /**
     * Cleared by each of the three page callbacks once their reply has been parsed.
     */
    boolean loading;
    /**
     * Running tallies across every parsed page of every lookup: zeroCount grows for each entry
     * whose amount or type string is exactly "0", and positiveCount grows for every other entry,
     * non-numeric values included.
     */
    private int positiveCount = 0;
    private int zeroCount = 0;
    Double amount;
    RecyclerView recyclerView, feedRecycler;
    TextView emptyView;
    ProfileFeedAdapter userAdapter;
    /**
     * Shared target list of parseSearchItems and parseNewsItems; the first notifies memberAdapter
     * after each append, the second searchAdapter, so results of both lookups accumulate in this
     * one list.
     */
    List<TemplateDataFeedItem> searchTemplateItems;
    SelfFeedAdapter memberAdapter;
    FeedAdapter searchAdapter;
    /**
     * Overwritten with the category of each post as it is bound, so it holds the category of the
     * most recently bound row, which need not be the row on screen.
     */
    private String lastCategory;
    /**
     * Post whose share button was last tapped. It starts as an empty FeedItem rather than null, so
     * saveMemeImage's null check passes even before any share tap.
     */
    FeedItem lastShareItem = new FeedItem();
    private String userId;
    private String userName;
    private boolean isPremium;
    /**
     * Number appended to "wm" to pick the watermark drawable that shareMeme draws onto the shared
     * snapshot.
     */
    private int shareWatermarkType;
    private Fragment fragment;
    private LinearLayoutManager layoutManager;
    EditText searchBox;
    /**
     * Keyed by adapter position. bindMemeItem hides the link button when a position has no entry
     * or a zero entry, and disables the share button otherwise.
     */
    private HashMap<Integer, Integer> positionVotes;
    /**
     * Label picked in the report dialog's radio group; while it is null, the submit handler
     * refuses to send.
     */
    private String reportReason;
    /**
     * Holds the views of one post row, looked up once when the row is inflated so binding does not
     * search the view tree again.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewWithImages captionView;
        private ImageButton shareButton, commentButton, downVoteButton, upVoteButton,
                awardButton;
        private ImageView memeImage, avatarView;
        private ConstraintLayout contentLayout;
        private TextView descriptionView;
        private TextView likesView;
        private TextView pointsView;
        private FeedImageView feedImage;
        private RelativeLayout backgroundLayout;
        private TextView usernameView, viewsView;
        private ImageButton linkButton;
        private TextView categoryView;
        private TextView followButton;
        private ConstraintLayout containerLayout;
        private ImageView watermarkView;
        public MemeViewHolder(View itemView) {
            super(itemView);
            // Tags the row with a creation-order number: the first holder this adapter builds gets
            // 0, the next 1, and so on.
            itemView.setTag(holderCount++);
            followButton = itemView.findViewById(R.id.followButton);
            feedImage = itemView.findViewById(R.id.feedImage);
            categoryView = itemView.findViewById(R.id.category);
            captionView = itemView.findViewById(R.id.captionView);
            // The points counter is the view with id tagMeButton; every vote handler reads its
            // text as an integer and writes the new count back into it.
            pointsView = itemView.findViewById(R.id.tagMeButton);
            descriptionView = itemView.findViewById(R.id.description);
            downVoteButton = itemView.findViewById(R.id.downVoteButton);
            upVoteButton = itemView.findViewById(R.id.upVoteButton);
            commentButton = itemView.findViewById(R.id.commentButton);
            // The share button is the view with id deleteButton.
            shareButton = itemView.findViewById(R.id.deleteButton);
            memeImage = itemView.findViewById(R.id.memeImage);
            // Background that non-premium users see tinted after an up or down vote and reset to
            // white when the vote is withdrawn.
            backgroundLayout = itemView.findViewById(R.id.voted_background);
            likesView = itemView.findViewById(R.id.likesView);
            contentLayout = itemView.findViewById(R.id.feedLayout);
            awardButton = itemView.findViewById(R.id.awardButton);
            avatarView = itemView.findViewById(R.id.avatarView);
            usernameView = itemView.findViewById(R.id.usernameView);
            viewsView = itemView.findViewById(R.id.viewsView);
            linkButton = itemView.findViewById(R.id.info);
            // containerLayout is the area that shareMeme renders to a bitmap, so everything inside
            // it, including the watermark, ends up in the shared image.
            containerLayout = itemView.findViewById(R.id.container);
            // Set by shareMeme just before the snapshot so the chosen watermark is part of the
            // captured image.
            watermarkView = itemView.findViewById(R.id.watermark_image);
        }

        @Override
        public void onClick(View view) {
            // Reads the clicked view's id and the share button's id and discards both; the method
            // changes no state.
            view.getId();
            shareButton.getId();
        }
    }

    /**
     * Row for ad items; onBindViewHolder loads a native ad into its TemplateView every time the
     * row is bound.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private TemplateView adView;
        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.my_template);
        }
    }
    private List<FeedItem> items;
    Context context;
    AppCompatActivity activity;
    /**
     * Holder of the row whose share button was last tapped. saveMemeImage passes it to shareMeme
     * after permission is granted; if the row has been recycled by then, the snapshot shows
     * whatever post it now holds.
     */
    MemeViewHolder holder;
    /**
     * Image URL prefix read once at construction; saveMemeImage prepends it to the image name of
     * lastShareItem.
     */
    String imageLink;
    /**
     * Incremented by each MemeViewHolder constructor and reset to 0 only in the adapter
     * constructor.
     */
    private int holderCount;
    int pageSize = 2;
    /**
     * Reads the user id, image link prefix, user name, premium flag and watermark type once, so
     * later changes to those stored values do not reach an adapter that already exists. The
     * activity scopes every view model and owns every observer; the fragment receives the storage
     * permission requests.
     */
    public FeedListAdapter(Context context, List<FeedItem> items, AppCompatActivity activity, Fragment fragment) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        holderCount = 0;
        positionVotes = new HashMap<>();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        userName = ISharedPreferenceUtil.getInstance().getString("userName");
        isPremium = MemeKernel.getInstance().isPremium();
        shareWatermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
        this.fragment = fragment;
    }

    /**
     * Sends the followed user's id as uname and the viewer's id as by. The same request is made
     * whether the button showed Follow or Following, and onFollowResult updates the item from the
     * reply.
     */
    private void followUser(String mid, FeedItem item) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", mid);
        params.put("by", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        UserProfileViewModel model = provider.get(UserProfileViewModel.class);

        model.followUser(params).observe(activity, result -> onFollowResult(item, result));

    }

    /**
     * Requests a page of vote entries: text goes out as mid, the int named mid as page, and type
     * as up. onNewsFeedLoaded parses the reply into searchTemplateItems and notifies
     * searchAdapter.
     */
    final void fetchNewsPage(String text, int mid, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("mid", text);
        params.put("up", String.valueOf(type));
        params.put("page", String.valueOf(mid));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchVoteList(params).observe(activity, response -> {
            onNewsFeedLoaded(response);
        });
    }

    /**
     * Same request as fetchNewsPage except that mid carries count as a number; replies go to
     * onSearchLoaded, which notifies memberAdapter instead of searchAdapter.
     */
    final void fetchSearchPage(int count, int mid, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("mid", String.valueOf(count));
        params.put("up", String.valueOf(type));
        params.put("page", String.valueOf(mid));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchVoteList(params).observe(activity, response -> {
            onSearchLoaded(response);
        });
    }

    /**
     * Saves the item and holder before the permission check so that, when permission has to be
     * asked for first, saveMemeImage can later finish the share for the same row.
     */
    private void bindShareClick(MemeViewHolder holder, FeedItem item) {
        holder.shareButton.setOnClickListener(v -> {
            lastShareItem = item;
            this.holder = holder;
            if(hasStoragePermission()) {
                shareMeme(holder, item);
            }
            else {
                requestStoragePermission();
            }
        });
    }

    /**
     * Opens the comment sheet for this post, passing its id as a string and fromOneMeme as "0".
     * context must be a FragmentActivity, or the cast throws ClassCastException.
     */
    private void bindCommentClick(MemeViewHolder holder, FeedItem item) {
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", String.valueOf(item.getMid()));
                bundle.putString("fromOneMeme", "0");

                CommentBottomSheetFragment bottomSheetFragment = new CommentBottomSheetFragment();
                bottomSheetFragment.setArguments(bundle);
                bottomSheetFragment.show(((FragmentActivity) context).getSupportFragmentManager(), bottomSheetFragment.getTag());
            }
        });
    }

    private void bindLongClick(MemeViewHolder holder, FeedItem item) {
        // Only when the stored user id equals one of the listed ids does the comment button get a
        // long-press handler; it posts the fixed text as a comment on this post and returns false,
        // so the press is not marked as consumed. userId must be non-null, or equals throws here.
        if(userId.equals("1") || userId.equals("19") || userId.equals("27340") || userId.equals("26") || userId.equals("40") || userId.equals("5074") || userId.equals("5")) {
            holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    sendComment(item.getMid() + "", "noobie");
                    return false;
                }
            });
        }
    }

    /**
     * The button tags carry the vote state: the up button holds bg2 when upvoted and bg1
     * otherwise, and the down button holds bg4 when downvoted and bg3 otherwise. Each branch sends
     * the vote, updates icons and tags, rewrites the points text and copies the new state into the
     * item so a later rebind shows the same state. Without a connection nothing changes and the
     * no-connection sheet is shown instead.
     */
    private void bindDownVoteClick(MemeViewHolder holder, FeedItem item, int position) {
        holder.downVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentState = holder.upVoteButton.getTag().toString();
                String downCurrentState = holder.downVoteButton.getTag().toString();
                if (CheckInternet.isConnected(activity)) {
                    // Not yet downvoted, so this click adds a downvote.
                    if (downCurrentState.equals("bg3")) {
                        // Switching from an upvote: the count is parsed, lowered by one and raised
                        // by one again, so 10 stays 10, while the up button returns to its neutral
                        // icon and bg1 tag.
                        if(currentState.equals("bg2")) {
                            if(isPremium) {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                                // pointsView must hold a plain integer, or Integer.parseInt throws
                                // NumberFormatException before the vote is sent.
                                int points = Integer.parseInt(holder.pointsView.getText().toString()) - 1;
                                sendVote(item.getMid(), "0", position);
                                holder.downVoteButton.setTag("bg4");
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                                holder.upVoteButton.setTag("bg1");
                                points++;
                                holder.pointsView.setText(points + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setPoints(points + "");
                            }
                            else {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                                // Non-premium rows also get a tinted background for the downvoted
                                // state; premium rows keep their background.
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int points = Integer.parseInt(holder.pointsView.getText().toString()) - 1;
                                sendVote(item.getMid(), "0", position);
                                holder.downVoteButton.setTag("bg4");
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                                holder.upVoteButton.setTag("bg1");
                                points++;
                                holder.pointsView.setText(points + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setPoints(points + "");
                            }

                        }
                        else {
                            // No vote before: the shown count goes up by one, for example 10 to
                            // 11, and the item is marked voted with voteType "0".
                            if(isPremium) {
                                String points = holder.pointsView.getText().toString();
                                sendVote(item.getMid(), "0", position);
                                holder.downVoteButton.setTag("bg4");
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                String points = holder.pointsView.getText().toString();
                                sendVote(item.getMid(), "0", position);
                                holder.downVoteButton.setTag("bg4");
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setPoints(newPoints + "");
                            }
                        }

                    }
                    else {
                        // Already downvoted: the downvote is withdrawn by sending the same type
                        // "0" again, the count drops by one, 11 to 10, and voted returns to "0".
                        if(isPremium) {
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                            holder.upVoteButton.setTag("bg1");
                            sendVote(item.getMid(), "0", position);
                            holder.downVoteButton.setTag("bg3");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }
                        else {
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.upVoteButton.setTag("bg1");
                            sendVote(item.getMid(), "0", position);
                            holder.downVoteButton.setTag("bg3");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }

                    }

                }
                else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }

            }
        });
    }

    /**
     * Opens the options sheet for this post with only the activity and the item; context must be
     * an AppCompatActivity for the cast to succeed.
     */
    private void bindAwardClick(MemeViewHolder holder, FeedItem item) {
        holder.awardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedItemOptionsSheet bottomSheetDialogFragment = new FeedItemOptionsSheet(activity, null, null, item, null, null);
                bottomSheetDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
    }

    /**
     * Mirrors bindDownVoteClick for the up button using the same tag states; the item's voteType
     * becomes "1" when an upvote is added and "0" when it is withdrawn.
     */
    private void bindUpVoteClick(MemeViewHolder holder, FeedItem item, int position) {
        holder.upVoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentState = holder.upVoteButton.getTag().toString();
                String downCurrentState = holder.downVoteButton.getTag().toString();
                if (CheckInternet.isConnected(activity)) {
                    if (currentState.equals("bg1")) {
                        // Switching from a downvote: the count is parsed and written back
                        // unchanged, so 10 stays 10, and the down button returns to its neutral
                        // icon and bg3 tag.
                        if(downCurrentState.equals("bg4")) {
                            if(isPremium) {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                                holder.downVoteButton.setTag("bg3");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points);
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                holder.pointsView.setText(newPoints + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                                holder.downVoteButton.setTag("bg3");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points);
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                holder.pointsView.setText(newPoints + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setPoints(newPoints + "");
                            }

                        }
                        else {
                            // No vote before: the count rises by one, 10 to 11.
                            if(isPremium) {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setPoints(newPoints + "");
                            }
                        }

                    }
                    else {
                        // Upvote withdrawn by sending "1" again; the count falls by one and both
                        // buttons show neutral icons.
                        if(isPremium) {
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                            sendVote(item.getMid(), "1", position);
                            holder.upVoteButton.setTag("bg1");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }
                        else {
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(item.getMid(), "1", position);
                            holder.upVoteButton.setTag("bg1");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }
                    }
                }
                else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }

            }
        });
    }

    /**
     * Attaches a handler only when the link contains "http". Links on the same host that shareMeme
     * uses for post links open through ACTION_VIEW, so the system picks the handler; any other
     * link shows a short centred toast and opens in AppWebViewActivity with the link as the "link"
     * extra.
     */
    private void bindLinkClick(MemeViewHolder holder, FeedItem item) {
        if(item.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(v -> {
                if(item.getLink().contains("http")) {
                    if(item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    }
                    else {
                        int duration=Toast.LENGTH_SHORT;
                        Toast toast=Toast.makeText(context, "Loading..", duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(context, AppWebViewActivity.class);
                        intent.putExtra("link", item.getLink());
                        context.startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Tapping the post body toggles the upvote, but only for posts without an http link. The
     * position is found with indexOf at click time rather than taken from binding, so it follows
     * the item if the list has shifted; if the item is gone it is -1, and the items.get in
     * sendVote then throws inside its try, so only the analytics event is lost.
     */
    private void bindMemeClick(MemeViewHolder holder, FeedItem item) {
        holder.contentLayout.setOnClickListener(v -> {
            if (!item.getLink().contains("http")) {
                int position = items.indexOf(item);
                String currentState = holder.upVoteButton.getTag().toString();
                String downCurrentState = holder.downVoteButton.getTag().toString();
                if (CheckInternet.isConnected(activity)) {
                    if (currentState.equals("bg1")) {
                        // Switching from a downvote here adds one to the parsed count, so 10
                        // becomes 11.
                        if(downCurrentState.equals("bg4")) {
                            if(isPremium) {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                                holder.downVoteButton.setTag("bg3");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points);
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                newPoints++;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                                holder.downVoteButton.setTag("bg3");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points);
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                newPoints++;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setPoints(newPoints + "");
                            }

                        }
                        else {
                            if(isPremium) {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg2");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) + 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("1");
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                item.setVoteType("1");
                                item.setPoints(newPoints + "");
                            }
                        }

                    }
                    else {
                        // Withdrawing the upvote: the count drops by one and both buttons go
                        // neutral.
                        if(isPremium) {
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                            sendVote(item.getMid(), "1", position);
                            holder.upVoteButton.setTag("bg1");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }
                        else {
                            holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                            holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(item.getMid(), "1", position);
                            holder.upVoteButton.setTag("bg1");
                            String points = holder.pointsView.getText().toString();
                            int newPoints = Integer.parseInt(points) - 1;
                            holder.pointsView.setText(newPoints + "");
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setPoints(newPoints + "");
                        }
                    }
                }
                else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }

            }
        });
    }

    /**
     * Each setter used here replaces the earlier listener on that view, so calling this on every
     * bind leaves one handler per view. pointsView is set three times; the last, from
     * bindAvatarClick, is the one that stays, and all three do nothing when clicked.
     */
    private void bindItemListeners(MemeViewHolder holder, FeedItem item, int position) {
        bindEmptyClick(holder, item);
        bindFollowClick(holder, item);
        bindLongClick(holder, item);
        bindCommentClick(holder, item);
        bindMemeClick(holder, item);
        bindLinkClick(holder, item);
        setupZoom(holder, item, position);
        bindUpVoteClick(holder, item, position);
        bindDownVoteClick(holder, item, position);
        bindAwardClick(holder, item);
        bindShareClick(holder, item);
        bindEmptyClick(holder, item);
        bindAvatarClick(holder, item);

        holder.descriptionView.setOnClickListener(v -> {
        });

        // Inside the lambda this is still the adapter, so currentUserID carries the viewer's id
        // while the local userId holds the post author's id.
        holder.avatarView.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedProfileActivity.class);
            String userId = item.getUserId() + "";
            String image = item.getDp();
            String description = item.getUserDescription();
            String name = item.getUserName();
            String points = item.getUserPoints();
            String count = item.getCount();
            String cover = item.getCover();
            String verify = item.getVerify();

            intent.putExtra("userId", userId);
            intent.putExtra("currentUserID", this.userId);
            intent.putExtra("dp", image);
            intent.putExtra("count", count);
            intent.putExtra("points", points);
            intent.putExtra("cover", cover);
            intent.putExtra("description", description);
            // The name is sent with a leading @, so a user name abc arrives as @abc.
            intent.putExtra("userName", "@" + name);
            intent.putExtra("verify", verify);
            context.startActivity(intent);
        });

        // Tapping the caption opens the same profile screen with the same extras as the avatar.
        holder.captionView.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedProfileActivity.class);
            String userId = item.getUserId() + "";
            String image = item.getDp();
            String description = item.getUserDescription();
            String name = item.getUserName();
            String points = item.getUserPoints();
            String count = item.getCount();
            String cover = item.getCover();
            String verify = item.getVerify();

            intent.putExtra("userId", userId);
            intent.putExtra("currentUserID", this.userId);
            intent.putExtra("dp", image);
            intent.putExtra("count", count);
            intent.putExtra("points", points);
            intent.putExtra("cover", cover);
            intent.putExtra("description", description);
            intent.putExtra("userName", "@" + name);
            intent.putExtra("verify", verify);
            context.startActivity(intent);
        });
    }

    /**
     * Registers zoom handling on the post image with a tap handler that opens the item's link and
     * a long-press handler that toggles the upvote for posts without one. A fresh registration is
     * made every time the holder is bound.
     */
    private void setupZoom(MemeViewHolder holder, FeedItem item, int position) {
        new Zoomy.Builder(activity).target(holder.memeImage).clickListener(new ZoomyClickListener() {
            @Override
            public void onClick(View view) {
                // Same link routing as bindLinkClick: share-host links go through ACTION_VIEW,
                // others to AppWebViewActivity after a toast.
                if (item.getLink().contains("http")) {
                    if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        context.startActivity(intent);
                    } else {
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, "Loading..", duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent = new Intent(context, AppWebViewActivity.class);
                        intent.putExtra("link", item.getLink());
                        context.startActivity(intent);
                    }
                }
            }
        }).longClickListener(new ZoomyLongClickListener() {
            @Override
            public void onLongClick(View view) {
                if (!item.getLink().contains("http")) {
                    String currentState = holder.upVoteButton.getTag().toString();
                    String downCurrentState = holder.downVoteButton.getTag().toString();
                    if (CheckInternet.isConnected(activity)) {
                        if (currentState.equals("bg1")) {
                            // Switching from a downvote: the parsed count is lowered by one and
                            // raised again, so 10 stays 10.
                            if(downCurrentState.equals("bg4")) {
                                if(isPremium) {
                                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                                    holder.downVoteButton.setTag("bg3");
                                    String points = holder.pointsView.getText().toString();
                                    int newPoints = Integer.parseInt(points) - 1;
                                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                    sendVote(item.getMid(), "1", position);
                                    holder.upVoteButton.setTag("bg2");
                                    newPoints++;
                                    holder.pointsView.setText(newPoints + "");
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setPoints(newPoints + "");
                                }
                                else {
                                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                                    holder.downVoteButton.setTag("bg3");
                                    String points = holder.pointsView.getText().toString();
                                    int newPoints = Integer.parseInt(points) - 1;
                                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                    holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendVote(item.getMid(), "1", position);
                                    holder.upVoteButton.setTag("bg2");
                                    newPoints++;
                                    holder.pointsView.setText(newPoints + "");
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setPoints(newPoints + "");
                                }

                            }
                            else {
                                // No vote before: the count goes up by one, 10 to 11.
                                if(isPremium) {
                                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                    sendVote(item.getMid(), "1", position);
                                    holder.upVoteButton.setTag("bg2");
                                    String points = holder.pointsView.getText().toString();
                                    int newPoints = Integer.parseInt(points) + 1;
                                    holder.pointsView.setText(newPoints + "");
                                    item.setVoted("1");
                                    item.setVoteType("1");
                                    item.setPoints(newPoints + "");
                                }
                                else {
                                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                                    sendVote(item.getMid(), "1", position);
                                    holder.upVoteButton.setTag("bg2");
                                    String points = holder.pointsView.getText().toString();
                                    int newPoints = Integer.parseInt(points) + 1;
                                    holder.pointsView.setText(newPoints + "");
                                    item.setVoted("1");
                                    holder.backgroundLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    item.setVoteType("1");
                                    item.setPoints(newPoints + "");
                                }
                            }

                        }
                        else {
                            // Withdrawing the upvote: the count goes down by one and both buttons
                            // show neutral icons.
                            if(isPremium) {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg1");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) - 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setPoints(newPoints + "");
                            }
                            else {
                                holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                                holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                sendVote(item.getMid(), "1", position);
                                holder.upVoteButton.setTag("bg1");
                                String points = holder.pointsView.getText().toString();
                                int newPoints = Integer.parseInt(points) - 1;
                                holder.pointsView.setText(newPoints + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setPoints(newPoints + "");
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
     * Ignores taps on the viewer's own posts. The button text and the item's followStatus flip at
     * once based on the text shown at tap time; the server reply later sets followStatus again
     * through onFollowResult without touching the button, so only a rebind shows the server's
     * answer.
     */
    private void bindFollowClick(MemeViewHolder holder, FeedItem item) {
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!item.getUserId().equals(userId)) {
                    if(holder.followButton.getText().toString().equals("Follow")) {
                        followUser(item.getUserId(), item);
                        holder.followButton.setText("Following");
                        item.setFollowStatus("Following");
                        holder.followButton.setBackgroundResource(R.drawable.follow_dark_btn);
                    }
                    else {
                        followUser(item.getUserId(), item);
                        holder.followButton.setText("Follow");
                        item.setFollowStatus("Follow");
                        holder.followButton.setBackgroundResource(R.drawable.follow_blue_btn);
                    }

                }
            }
        });
    }

    /**
     * Sets an empty click handler on pointsView; it is called last in bindItemListeners, so this
     * is the handler that remains.
     */
    private void bindAvatarClick(MemeViewHolder holder, FeedItem item) {
        holder.pointsView.setOnClickListener(v -> {

        });
    }

    /**
     * Sets a click handler on pointsView that does nothing; bindAvatarClick replaces it later in
     * the same bind.
     */
    private void bindEmptyClick(MemeViewHolder holder, FeedItem item) {
        holder.pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Requests a page of award entries with type 1, sending index as mid and page as page;
     * onProfileItemsLoaded parses the reply into templateItems.
     */
    public void loadMemePage(int index, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("type", "1");
        params.put("uname", userId);
        params.put("mid", String.valueOf(index));
        params.put("page", String.valueOf(page));
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchAwardList(params).observe(activity, response -> {
            onProfileItemsLoaded(response);
        });
    }

    /**
     * Maps the server reply to the item's follow state: "2" means Follow and "1" means Following.
     * Any other non-null text is shown in a long toast and leaves the state alone; a null reply
     * does nothing.
     */
    private void onFollowResult(FeedItem item, String result) {
        if (result != null) {
            if(result.equals("2")) {
                item.setFollowStatus("Follow");
            }
            else if(result.equals("1")) {
                item.setFollowStatus("Following");
            }
            else {
                Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A null response is ignored and leaves loading as it was. A reply whose text is exactly
     * {"a":null} has no entries, so parsing adds nothing and the empty view replaces the list if
     * templateItems is still empty; any other reply is parsed and, if the list then has rows, the
     * list is shown and the empty view hidden.
     */
    private void onProfileItemsLoaded(JSONObject response) {
        if (response != null) {
            if(response.toString().equals("{\"a\":null}")) {
                parseProfileItems(response);
                loading = false;
                if(templateItems.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            else {
                parseProfileItems(response);
                loading = false;
                if(!templateItems.isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * response must be non-null, because toString is called on it before parsing.
     */
    private void onNewsFeedLoaded(JSONObject response) {
        Log.d("NewsFeedListAdapter", response.toString());
        parseNewsItems(response);
        loading = false;
    }

    /**
     * response must be non-null for the same reason; parsed rows go to searchTemplateItems and
     * memberAdapter.
     */
    private void onSearchLoaded(JSONObject response) {
        Log.d("NewFeedSearchList", response.toString());
        parseSearchItems(response);
        loading = false;
    }

    /**
     * Logs an Award analytics event with the amount as a string, for 5.0 points "5.0", then shows
     * a centred alert with the server text and one button that dismisses it. A null result skips
     * both; a JSON error skips only the event.
     */
    private void showAwardResult(double currentPoints, String result) {
        if (result != null) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "Meme");
                obj.put("amount", String.valueOf(currentPoints));

                AttributionService.trackEvent("Award", obj);

            } catch (JSONException e) {
            }

            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    // Set Dialog Title
                    .setTitle("Pixel Board")
                    // Set Dialog Message
                    .setMessage(result)
                    .setTextGravity(Gravity.CENTER_HORIZONTAL)
                    // Add a button
                    .addButton(
                            // Button Text
                            "OKAY",
                            // Button Color
                            -1,
                            // Button Text Color
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            // Button Click Listener
                            (dialog, b) -> {
                                // Dismiss current dialog
                                dialog.dismiss();
                            })
                    // Show the alert
                    .show();
        }
    }

    /**
     * Shows the server text in a bottom-sheet style alert with one button that dismisses it; null
     * text shows nothing.
     */
    private void showMessage(String result) {
        if (result != null) {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Pixel Board")
                    // Set Dialog Message
                    .setMessage(result)
                    // Add a button
                    .addButton(
                            // Button Text
                            "OKAY",
                            // Button Color
                            -1,
                            // Button Text Color
                            -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            // Button Click Listener
                            (dialog, b) -> {
                                // Dismiss current dialog
                                dialog.dismiss();
                            })
                    // Show the alert
                    .show();

        }
    }

    /**
     * Turns each element of the "a" array into a TemplateDataFeedItem built from three nested
     * rows: details.row gives the position (by, parsed as an int) and amount (amt), user_info.row
     * the profile fields, and coll.row the count. A missing or empty array adds nothing. Any
     * missing key or non-numeric by throws, and the catch ends the loop, so entries before the bad
     * one stay: if the third entry lacks user_info, two rows are added.
     */
    private void parseProfileItems(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();

                    JSONObject entry = jsonArray.getJSONObject(i);
                    JSONObject details = entry.getJSONObject("details");
                    JSONObject detailsRow = details.getJSONObject("row");
                    item.setPosition(Integer.parseInt(detailsRow.getString("by")));
                    String amount = detailsRow.getString("amt");
                    item.setType(amount);
                    // Tallies amounts by exact text: "0" counts as zero, everything else, "0.0"
                    // included, as positive.
                    if(amount.equals("0")) {
                        zeroCount++;
                    }
                    else {
                        positiveCount++;
                    }

                    JSONObject userInfo = entry.getJSONObject("user_info");
                    JSONObject userRow = userInfo.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setDp(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    // Label is set to the literal string "null", not to a null reference.
                    item.setLabel("null");
                    JSONObject coll = entry.getJSONObject("coll");
                    JSONObject countRow = coll.getJSONObject("row");
                    item.setCount(countRow.getString("count"));

                    // The adapter is notified after each append, so a page of n entries triggers n
                    // full refreshes.
                    templateItems.add(item);
                    //User adapter modification
                    userAdapter.notifyDataSetChanged();
                }
            }
        }  catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Same structure and failure rules as parseProfileItems, but the position comes from
     * details.row uname, the amount from type, and the avatar from dp is stored with setUrl; rows
     * go to searchTemplateItems and memberAdapter is notified.
     */
    private void parseSearchItems(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();

                    JSONObject entry = jsonArray.getJSONObject(i);
                    JSONObject details = entry.getJSONObject("details");
                    JSONObject detailsRow = details.getJSONObject("row");
                    item.setPosition(Integer.parseInt(detailsRow.getString("uname")));
                    String amount = detailsRow.getString("type");
                    item.setType(amount);
                    if(amount.equals("0")) {
                        zeroCount++;
                    }
                    else {
                        positiveCount++;
                    }

                    JSONObject userInfo = entry.getJSONObject("user_info");
                    JSONObject userRow = userInfo.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setUrl(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setLabel("null");

                    JSONObject coll = entry.getJSONObject("coll");
                    JSONObject countRow = coll.getJSONObject("row");
                    item.setCount(countRow.getString("count"));

                    searchTemplateItems.add(item);
                    //User adapter modification
                    memberAdapter.notifyDataSetChanged();
                }
            }

        }  catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Parses exactly like parseSearchItems into the same searchTemplateItems list, but notifies
     * searchAdapter after each append.
     */
    private void parseNewsItems(JSONObject response) {
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();

                    JSONObject entry = jsonArray.getJSONObject(i);
                    JSONObject details = entry.getJSONObject("details");
                    JSONObject detailsRow = details.getJSONObject("row");
                    item.setPosition(Integer.parseInt(detailsRow.getString("uname")));
                    String amount = detailsRow.getString("type");
                    item.setType(amount);
                    if(amount.equals("0")) {
                        zeroCount++;
                    }
                    else {
                        positiveCount++;
                    }

                    JSONObject userInfo = entry.getJSONObject("user_info");
                    JSONObject userRow = userInfo.getJSONObject("row");
                    item.setUname(userRow.getString("uname"));
                    item.setUrl(userRow.getString("dp"));
                    item.setFeedId(userRow.getString("id"));
                    item.setDescription(userRow.getString("desc"));
                    item.setCover(userRow.getString("cover"));
                    item.setVerified(userRow.getString("veri"));
                    item.setPoints(userRow.getString("points"));
                    item.setLabel("null");

                    JSONObject coll = entry.getJSONObject("coll");
                    JSONObject countRow = coll.getJSONObject("row");
                    item.setCount(countRow.getString("count"));

                    searchTemplateItems.add(item);
                    //User adapter modification
                    searchAdapter.notifyDataSetChanged();
                }
            }

        }  catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Posts the comment text on post mid as the viewer; the reply is observed but ignored.
     */
    private void sendComment(String mid, String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("mid", mid);
        params.put("com", comment);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchComments(params).observe(activity, response -> {
        });
    }

    /**
     * type must be "0" or "1" as text; parseInt runs outside any try, so a non-numeric type throws
     * before anything is sent. The analytics step reads the category at position inside a try, so
     * a bad position only skips the event and the vote request still goes out.
     */
    private void sendVote(int mid, String type, int position) {
        if(Integer.parseInt(type) == 1) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("content", "Meme");
                obj.put("category", items.get(position).getCategory());

                AttributionService.trackEvent("Upvote", obj);

            } catch (Exception e) {
                e.getCause();
            }
        }
        else {
            try {
                JSONObject obj = new JSONObject();
                obj.put("content", "Meme");
                obj.put("category", items.get(position).getCategory());

                AttributionService.trackEvent("Downvote", obj);
            } catch (Exception e) {
                e.getCause();
            }
        }

        // The same type is sent whether a vote is being added or withdrawn; only the caller's tags
        // decide what the row shows.
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("mid", String.valueOf(mid));
        params.put("type", type);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchVote(params).observe(activity, response -> {
        });
    }

    /**
     * Sends an award of currentPoints from the viewer to subscriberId on post mid; the double goes
     * through String.valueOf, so 5 is sent as "5.0". The reply text goes to showAwardResult.
     */
    final void sendAward(String subscriberId, int mid, double currentPoints) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("uid", subscriberId);
        params.put("mid", String.valueOf(mid));
        params.put("amt", String.valueOf(currentPoints));
        params.put("token", MemeKernel.getInstance().getToken());

        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchSendVerificationCode(params).observe(activity, result -> {
            showAwardResult(currentPoints, result);
        });
    }

    /**
     * Sends the report reason for post mid; the server reply is shown with showMessage.
     */
    private void reportMeme(int mid, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("desc", reason);
        params.put("mid", String.valueOf(mid));
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchReport(params).observe(activity, result -> {
            showMessage(result);
        });
    }

    /**
     * Builds a watermarked snapshot of the row, records the share, then opens an action sheet
     * whose choice decides where the snapshot or link goes. The snapshot is written on a delayed
     * task while the sheet opens at once, so each action runs only after the user picks it.
     */
    final void shareMeme(MemeViewHolder holder, FeedItem item) {
        String watermarkName = "wm" + shareWatermarkType;
        // getIdentifier returns 0 when no drawable has that name; with type 2 it looks up wm2.
        int resourceId = context.getResources().getIdentifier(watermarkName, "drawable", context.getPackageName());
        holder.watermarkView.setImageResource(resourceId);
        final String shareMessage = "https://app.example/posts/" + userId + "/"+ item.getMid();
        // Save the image to a temporary file
        File cache_path = new File(context.getCacheDir(), "shares");
        cache_path.mkdirs(); // don't forget to make the directory
        // A random name gives each share its own file in the cache, so earlier snapshots are not
        // overwritten.
        File newFile = new File(cache_path, UUID.randomUUID().toString() + ".png");
        Handler handler = new Handler(Looper.getMainLooper());
        // The snapshot is taken 20 ms later on the main thread, after the watermark set above has
        // had a chance to be drawn. ImageUtils renders containerLayout to a bitmap, which is
        // written as PNG (the quality value has no effect for PNG) and then recycled. Failures
        // show a toast and leave the file missing or partial.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageUtils.getBitmapFromView(holder.containerLayout);
                    FileOutputStream out = new FileOutputStream(newFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    bitmap.recycle();
                }
                catch(Exception e) {
                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);
        // Counts the share on the server as soon as the sheet opens, before the user picks any
        // action.
        recordShare(userId,item.getMid() + "");

        // The action sheet calls back with a bundle whose action string picks what happens. The
        // file URI is built on every callback, including report and copy_link, and relies on the
        // delayed write having finished by then.
        VideoActionFragment videoActionFragment = new VideoActionFragment(item, new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // The authority is the package name plus .inputcontent and has to match a
                // FileProvider declared for the app.
                Uri uri = FileProvider.getUriForFile(context,
                        activity.getApplicationContext().getPackageName() + ".inputcontent", newFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces all flags, leaving only read permission on the URI for the
                // receiving app.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                String action = bundle.getString("action");
                // action must be present, since a switch on a null String throws
                // NullPointerException.
                switch (action) {
                    case "report":
                        showReportDialog(item);
                        break;
                    // Each direct-share case pins the send intent to one app's package name;
                    // startActivity throws ActivityNotFoundException when that app is not
                    // installed.
                    case "share_instagram":
                        intent.setPackage("com.instagram.android");
                        context.startActivity(intent);
                        break;
                    case "share_whatsapp":
                        intent.setPackage("com.whatsapp");
                        context.startActivity(intent);
                        break;
                    case "share_snapchat":
                        intent.setPackage("com.snapchat.android");
                        context.startActivity(intent);
                        break;
                    case "share_twitter":
                        intent.setPackage("com.twitter.android");
                        context.startActivity(intent);
                        break;
                    // Copies the post link, not the image; any exception is swallowed and the
                    // toast is skipped.
                    case "copy_link":
                        try {
                            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            manager.setPrimaryClip(ClipData.newPlainText("Copied Text", shareMessage));
                            Toast.makeText(context, context.getString(R.string.meme_link_copied_message), Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {}
                        break;
                    // Story sharing uses its own intent action and is started, with request code
                    // 1, only when some activity resolves it.
                    case "share_instagram_stories":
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
                    // Lets the user choose any app that accepts the image and text.
                    case "share_other":
                        context.startActivity(Intent.createChooser(intent, "Share"));
                        break;
                    case "share_telegram":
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
                    case "share_facebook":
                        intent.setPackage("com.facebook.katana");
                        context.startActivity(intent);
                        break;
                    // Copies the cached PNG into a folder under the public Pictures directory on
                    // API level R and later, or under the external storage root before that, named
                    // with TextHelper's timestamp; FileScanner is then run on the new file, and
                    // any failure shows a toast.
                    case "save":
                        String parentPath;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/PixelBoard/";
                        }
                        else {
                            parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PixelBoard/";
                        }

                        File folder = new File(parentPath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String path = parentPath + "PixelBoard-" + TextHelper.getTimestamp() + ".png";
                        File destinationFile = new File(path);
                        try {
                            FileUtilsV2.copyUriContent(context, uri, destinationFile);
                            new FileScanner(activity, destinationFile);
                            Toast.makeText(context, "File saved at " + path, Toast.LENGTH_SHORT).show();
                        } catch (Exception exception) {
                            Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        videoActionFragment.show(activity.getSupportFragmentManager(), "");

    }

    /**
     * Records a share of post mid for userID on the server; the reply is observed but ignored.
     */
    private void recordShare(String userID, String mid) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userID);
        params.put("mid", mid);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel model = provider.get(ChangeNumberViewModel.class);

        model.fetchNewShare(params).observe(activity, response -> {});
    }

    /**
     * Shows a bottom sheet with fixed report reasons; choosing Others reveals a text box whose
     * trimmed contents are sent instead of the label.
     */
    private void showReportDialog(FeedItem item) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.report_meme_layout, null);
        dialog.setContentView(view);
        dialog.show();
        RadioGroup reasonGroup = view.findViewById(R.id.symptoms);
        Button submitButton = view.findViewById(R.id.btnSubmit);
        EditText reason_edittext = view.findViewById(R.id.reason_edittext);
        // clearCheck starts with nothing selected; its callback receives -1, which matches no case
        // and changes nothing.
        reasonGroup.clearCheck();
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rd_copied_noc:
                        reportReason = "Copied/NOC";
                        reason_edittext.setVisibility(View.GONE);
                        break;
                    case R.id.rd_fake_news:
                        reportReason = "Fake News";
                        reason_edittext.setVisibility(View.GONE);
                        break;
                    case R.id.rd_others:
                        reportReason = "Others";
                        reason_edittext.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rd_nsfw:
                        reportReason = "Inappropriate for the feed";
                        reason_edittext.setVisibility(View.GONE);
                        break;
                    case R.id.rd_spread_hatespeech:
                        reportReason = "Spreading hatespeech";
                        reason_edittext.setVisibility(View.GONE);
                        break;
                    case R.id.rd_beyond_offensive:
                        reportReason = "Over the line offensive";
                        reason_edittext.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // While a finger is on the text box the parent is told not to intercept, so scrolling
        // inside the box is not taken over by the sheet; ACTION_UP releases it. Returning false
        // lets the EditText handle the touch as usual.
        reason_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Fixed reasons are sent as their label. Others needs more than three characters in the
        // box, counted before trimming, so "  ab" passes and sends "ab". The dialog closes only
        // after a request has been sent; offline taps show the no-connection sheet and leave it
        // open.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No reason chosen yet
                if (reportReason == null) {
                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!reportReason.equals("Others")) {
                    if (CheckInternet.isConnected(activity)) {
                        reportMeme(item.getMid(), reportReason);
                        dialog.dismiss();
                    }
                    else {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }
                else {
                    if (reason_edittext.length() > 3) {
                        if (CheckInternet.isConnected(activity)) {
                            reportMeme(item.getMid(), reason_edittext.getText().toString().trim());
                            dialog.dismiss();
                        }
                        else {
                            CustomDialogBox.showNoInternetSheet(activity);
                        }
                    }
                    else {
                        Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * onDoubleTap sets the flag and clears it again at once, so it always returns true and
     * doubleTapped ends false.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            doubleTapped = true;
            if (doubleTapped) {
                doubleTapped = false;
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * Reports zero rows when the list is null.
     */
    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    /**
     * Returns 1 for items whose isAd is "yes" in any letter case and 0 otherwise; getIsAd must be
     * non-null.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position).getIsAd().equalsIgnoreCase("yes")) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the text "null" for a null entry; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public String getCategoryAt(int position) {
        FeedItem currentItem = items.get(position);
        if(currentItem != null) {
            return currentItem.getCategory();
        }
        return "null";
    }

    /**
     * Falls back to the position itself when the entry is null, so that case looks the same as a
     * real id equal to the position.
     */
    public int getMemeIdAt(int position) {
        FeedItem currentItem = items.get(position);
        return currentItem != null ? currentItem.getMid() : position;
    }

    /**
     * Does nothing unless isGranted is true; it must be non-null, since the Boolean is unboxed.
     * Loads the last shared post's image through Glide as a bitmap from imageLink plus the image
     * name; when it arrives, permission is checked again and the share resumes through shareMeme
     * with the saved holder, or permission is requested again.
     */
    public void saveMemeImage(Boolean isGranted) {
        if (isGranted) {
            if(lastShareItem != null) {
                Glide.with(activity).asBitmap().load(imageLink + lastShareItem.getImage()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if(hasStoragePermission()) {
                            // This uses the holder field, saved when the share button was
                            // pressed.
                            shareMeme(holder, lastShareItem);
                        }
                        else {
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
     * True only when both read and write external storage permissions are granted, on every API
     * level.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)  {
            int readExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int writeExternalPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            return readExternalPermission == PackageManager.PERMISSION_GRANTED &&
                    writeExternalPermission == PackageManager.PERMISSION_GRANTED;
        }
        else {
            int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionReadExternalStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            return permissionWriteExternalStorage == PackageManager.PERMISSION_GRANTED &&
                    permissionReadExternalStorage == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Asks through the fragment for both storage permissions with request code 3333, so the result
     * arrives in that fragment's onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fragment.requestPermissions(
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 3333);
        } else {
            fragment.requestPermissions(
                    new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 3333);
        }
    }

    /**
     * Post rows are filled by bindMemeItem; ad rows request a new native ad on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {
        if(holder.getItemViewType() == 0) {
            bindMemeItem((MemeViewHolder)holder, position);
        } else if(holder.getItemViewType() == 1) {
            AdsCheckListUtil.loadNativeAd(context, ((AdViewHolder)holder).adView, AdsCheckListUtil.nativeAdId);
        }

    }

    /**
     * Only items with itemType 1 are filled in; any other type leaves the row showing what its
     * last bound item set. Width and height must be integer strings, as they are parsed before the
     * type check.
     */
    private void bindMemeItem(MemeViewHolder holder, int position) {
        FeedItem item = items.get(position);
        layoutManager = new LinearLayoutManager(activity);
        int imgWidth = Integer.parseInt(item.getWidth());
        int imgHeight = Integer.parseInt(item.getHeight());

        if(item.getItemType() == 1) {

            if(item.getUserName() != null) {
                // The category is shown in upper case, but only when the item has a user name.
                holder.categoryView.setText(item.getCategory().toUpperCase());
            }

            if(positionVotes.get(position) == null || positionVotes.get(position) == 0) {
                holder.linkButton.setVisibility(View.GONE);
            }
            else {
                holder.shareButton.setEnabled(false);
            }

            lastCategory = item.getCategory();

            // The verification code picks a marker placed after the user name: "1" and "3" share
            // one, "4" and "5" each have their own, and any other value shows only name and time,
            // separated by a bullet.
            if (item.getVerify().equals("1") || item.getVerify().equals("3")) {
                holder.captionView.setText(item.getUserName() + "  [img src=verify/] \u2022 " + item.getTime());
            }
            else if (item.getVerify().equals("4")) {
                holder.captionView.setText(item.getUserName() + "  [img src=v2/] \u2022 " + item.getTime());
            }
            else if (item.getVerify().equals("5")) {
                holder.captionView.setText(item.getUserName() + "  [img src=v3/] \u2022 " + item.getTime());
            }
            else {
                holder.captionView.setText(item.getUserName() + " \u2022 " + item.getTime());
            }
            holder.viewsView.setText("" + item.getViews().trim());
            holder.viewsView.setOnClickListener(v -> {
                Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
            });

            holder.usernameView.setText(item.getTitle());
            holder.descriptionView.setText(CustomStringEscapeUtils.unescape(item.getDescription()));

            holder.pointsView.setText(item.getPoints());
            // Follow gets the blue button style; any other status, such as Following, the dark
            // one.
            if(item.getFollowStatus().equals("Follow")) {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.follow_blue_btn);
            }
            else {
                holder.followButton.setText(item.getFollowStatus());
                holder.followButton.setBackgroundResource(R.drawable.follow_dark_btn);
            }
            holder.likesView.setText("" + item.getLikes());
            // Shows the link button for http links, even if the positionVotes check above hid it.
            if (item.getLink().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
            }

            // Restores the vote state into the icons and tags the click handlers read: voted "0"
            // gives neutral bg1 and bg3; otherwise voteType "0" gives a downvote (bg4) and "1" an
            // upvote (bg2). A voted item with any other voteType keeps the holder's previous icons
            // and tags.
            if (item.getVoted().equals("0")) {
                if(isPremium) {
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                    holder.upVoteButton.setTag("bg1");
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                    holder.downVoteButton.setTag("bg3");
                }
                else {
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                    holder.upVoteButton.setTag("bg1");
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                    holder.downVoteButton.setTag("bg3");
                    holder.backgroundLayout.setBackgroundResource(R.color.white);
                }
            }
            else if (item.getVoteType().equals("0")) {
                if(isPremium) {
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvote);
                    holder.upVoteButton.setTag("bg1");
                    holder.downVoteButton.setTag("bg4");
                }
                else {
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvoted);
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvote_none);
                    holder.upVoteButton.setTag("bg1");
                    holder.backgroundLayout.setBackgroundResource(R.color.downvotebg);
                    holder.downVoteButton.setTag("bg4");
                }
            }
            else if (item.getVoteType().equals("1")) {
                if(isPremium) {
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote);
                    holder.downVoteButton.setTag("bg3");
                    holder.upVoteButton.setTag("bg2");
                }
                else {
                    holder.upVoteButton.setImageResource(R.drawable.ic_upvoted);
                    holder.backgroundLayout.setBackgroundResource(R.color.upvotebg);
                    holder.downVoteButton.setImageResource(R.drawable.ic_downvote_none);
                    holder.downVoteButton.setTag("bg3");
                    holder.upVoteButton.setTag("bg2");
                }
            }

            // The post image is requested at the item's own width and height, 1080 by 1350 for a
            // 1080 by 1350 post, with a placeholder while loading; the avatar is cropped to a
            // circle without a fade. Both URL prefixes are read from stored preferences on each
            // bind.
            try {
                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("imglink") + item.getImage())
                        .apply(RequestOptions.overrideOf(imgWidth / 1, imgHeight / 1))
                        .placeholder(R.drawable.placeholder_image)
                        .into(holder.memeImage);

                Glide.with(activity)
                        .load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getDp())
                        .apply(RequestOptions.circleCropTransform())
                        .dontAnimate()
                        .into(holder.avatarView);
            } catch (Exception e) {
                e.getCause();
            }

            // feedImage is shown unless its value contains the text "null"; the observer attached
            // to it does nothing.
            if(!item.getFeedImage().contains("null")) {
                holder.feedImage.setVisibility(View.VISIBLE);
                holder.feedImage.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {}
                });
            }
            else {
                holder.feedImage.setVisibility(View.GONE);
            }

            // A new GestureDetector with DoubleTapListener replaces the field on each bind, and
            // StrictMode's VM policy is replaced process-wide by one built with no checks enabled.
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            bindItemListeners(holder, item, position);
        }

    }

    /**
     * Inflates the post layout for type 0 and the native ad layout for type 1 without attaching to
     * the parent; any other type returns null, and getItemViewType produces no other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_feed_list_row, parent, false);
            return new MemeViewHolder(view);
        }
        else if(viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, parent, false);
            return new AdViewHolder(view);
        }

        return null;
    }
}
