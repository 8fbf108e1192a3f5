/*
 * Feeds a RecyclerView with post rows and native ad rows, choosing the row type from each
 * FeedItem's ad flag. Binding a post row copies the item's fields into the views and then attaches
 * listeners that open comments, profiles, detail screens and links, toggle votes and follows, and
 * start sharing. For guests most of these listeners show a login sheet instead. Vote and follow
 * taps change the row and the FeedItem at once and then send a request through an activity-scoped
 * view model whose reply arrives later. Sharing runs share click, Glide load, permission check,
 * then shareMeme, and needs the shareHolder and currentItem fields set first.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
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
import sollaro.com.sis.AppUtils.AppConstant;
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
import sollaro.com.sis.Templates.adapters.ProfileFeedAdapter;
import sollaro.com.sis.Templates.adapters.FeedAdapter;
import sollaro.com.sis.Templates.adapters.SelfFeedAdapter;
import sollaro.com.sis.Templates.dataModel.TemplateDataFeedItem;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

public class FeedNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used to inflate rows, show toasts and start activities. The comment and more-options clicks
     * cast it to FragmentActivity and AppCompatActivity, so it has to be such an activity for
     * those taps to work.
     */
    Context context;
    /**
     * Every view model lookup here is scoped to this activity, and it is the lifecycle owner of
     * every LiveData observer added, so replies reach this adapter only while the activity is
     * active. It also hosts the permission requests and most of the sheets.
     */
    AppCompatActivity activity;
    int page = 1;
    /**
     * Backing list, kept as the reference passed in. Positions given to bindItem, sendVote,
     * getCategory and getPostId all index into it.
     */
    private List<FeedItem> items;
    /**
     * Logged-in user's ID from shared preferences. It is sent as uname in most requests, compared
     * with a post's owner to block following yourself, and put into the share link.
     */
    private String userId;
    private String userName;
    /**
     * Number appended to "wm" to find the watermark drawable by name in shareMeme. For example, 2
     * looks up a drawable named wm2.
     */
    private int watermarkType;
    /**
     * Read once from MemeKernel. Premium rows get their own icon set and no card tint, while other
     * rows tint the card to show the vote.
     */
    private boolean premium;
    EditText reasonInput;
    /**
     * Starts empty and is only read in bindItem. There, a nonzero entry for a position disables
     * the share button, and a missing or zero entry hides the link button.
     */
    private HashMap<Integer, Integer> voteStates;
    Double awardAmount;
    private String category;
    String imageLink;
    /**
     * Set by the report dialog's radio listener and read by its Submit button. It lives on the
     * adapter, so its value carries over from one report dialog to the next.
     */
    private String reportReason;
    /**
     * Set to false by each of the three response handlers once their JSON has been parsed.
     */
    boolean loading;
    /**
     * Counts the MemeViewHolder instances this adapter creates. Each holder's root view is tagged
     * with the value before the increment, so the first holder gets 0 and the second gets 1.
     */
    private int holderCount = 0;
    RecyclerView listRecyclerView;
    TextView emptyMessage;
    /**
     * Row whose share button was tapped last. It is set in ShareClickListener and read when the
     * share image is ready and by loadShareImage, so a share tap has to come before either of
     * those.
     */
    MemeViewHolder shareHolder;
    int pageSize = 2;
    ProfileFeedAdapter userAdapter;
    FeedAdapter awardAdapter;
    SelfFeedAdapter templateAdapter;
    List<TemplateDataFeedItem> templateItems;
    List<TemplateDataFeedItem> userItems;
    /**
     * Filled only by the three JSON parsers: an award value of "0" adds to downCount and any other
     * value adds to upCount. Nothing here resets them, so they keep growing across responses.
     */
    private int upCount = 0;
    private int downCount = 0;
    AppCompatButton secondaryButton;
    AppCompatButton followButton;
    RecyclerView recyclerView;
    /**
     * Starts as an empty FeedItem, so loadShareImage's null check passes even before any share.
     * Each share tap replaces it with the tapped post.
     */
    FeedItem currentItem = new FeedItem();
    private GestureDetector gestureDetector;
    private boolean doubleTapped;
    /**
     * Read once when the adapter is created, so a later change of the guest flag isn't seen by
     * this adapter.
     */
    Boolean isGuest = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");

    /**
     * Takes a snapshot of user ID, name, image base link, premium state and watermark type from
     * preferences and MemeKernel. These aren't read again later. bindItem is different: it reads
     * the image and avatar base links from preferences on every bind.
     */
    public FeedNewsAdapter(Context context, List<FeedItem> items, AppCompatActivity activity)
    {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.voteStates = new HashMap<>();
        this.userId = ISharedPreferenceUtil.getInstance().getString("userID");
        this.userName = ISharedPreferenceUtil.getInstance().getString("userName");
        this.imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        this.premium = MemeKernel.getInstance().isPremium();
        this.watermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }

    /**
     * Returns 1 when the item's ad flag equals "yes" in any letter case, such as "YES", and 0 for
     * any other value. The flag must not be null. onCreateViewHolder and onBindViewHolder rely on
     * exactly these two codes.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (items.get(position).getAdFlag().equalsIgnoreCase("yes"))
            return 1;
        else
            return 0;
    }

    /**
     * Looks up every view of a post row by resource ID once, when the holder is created. bindItem
     * and the listeners then reach the views through these fields without repeated lookups.
     */
    public class MemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private FeedImageView memeImage;
        private ImageView avatarView;
        private ImageView postImage;
        private TextViewWithImages metaText;
        private TextView descriptionText;
        private TextView titleText;
        private ImageButton downvoteButton, upvoteButton, commentButton;
        private ImageButton shareButton;
        private ImageButton moreButton;
        ConstraintLayout rootLayout;
        private RelativeLayout cardLayout;
        private TextView nameText;
        private TextView viewsText;
        private ImageButton linkButton;
        private TextView categoryText;
        private TextView likesText;
        private TextView followText;
        private ImageView badgeImage;
        ConstraintLayout footerLayout;

        public MemeViewHolder(View itemView)
        {
            super(itemView);
            // Post-increment, so the tag holds the count of holders created before this one.
            itemView.setTag((holderCount++));
            memeImage = itemView.findViewById(2131428327);
            avatarView = itemView.findViewById(2131428330);
            postImage = itemView.findViewById(2131428346);
            metaText = itemView.findViewById(2131429244);
            descriptionText = itemView.findViewById(2131429240);
            titleText = itemView.findViewById(2131429279);
            downvoteButton = itemView.findViewById(2131428243);
            upvoteButton = itemView.findViewById(2131428253);
            commentButton = itemView.findViewById(2131428240);
            shareButton = itemView.findViewById(2131428231);
            moreButton = itemView.findViewById(2131428249);
            rootLayout = itemView.findViewById(2131428266);
            cardLayout = itemView.findViewById(2131428908);
            nameText = itemView.findViewById(2131429327);
            viewsText = itemView.findViewById(2131429221);
            linkButton = itemView.findViewById(2131428254);
            categoryText = itemView.findViewById(2131429239);
            likesText = itemView.findViewById(2131429215);
            followText = itemView.findViewById(2131429234);
            badgeImage = itemView.findViewById(2131429609);
            footerLayout = itemView.findViewById(2131427793);
        }

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == shareButton.getId())
            {

            }
        }
    }

    /**
     * Repeats the share for the stored currentItem and shareHolder when load is true. It fetches
     * the post image and, once it is ready, either shares the stored row or asks for storage
     * permission again. With load false, nothing happens.
     */
    public void loadShareImage(Boolean load)
    {
        if (load)
        {
            if (currentItem != null)
            {
                // The loaded bitmap isn't passed on. Finishing the load is what triggers the
                // share, and shareMeme builds its image from the row's footer view instead.
                Glide.with(activity)
                        .f()
                        .load(imageLink + currentItem.getImagePath())
                        .into(new CustomTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                            {
                                // Without storage permission, the request is made and nothing is
                                // shared now. The same share can run later through
                                // loadShareImage(true), using the stored row and item.
                                if (hasStoragePermission())
                                    shareMeme(shareHolder, currentItem);
                                else requestStoragePermission();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder)
                            {

                            }
                        });
            }
        }
    }


    /**
     * Guests get the login sheet. Everyone else gets the comment sheet for this post, shown
     * through the activity's fragment manager.
     */
    private void bindCommentClick(MemeViewHolder holder, FeedItem item)
    {
        holder.commentButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    Bundle bundle = new Bundle();
                    // The post ID goes in as text under "mid", and "fromOneMeme" is fixed at "0"
                    // for rows of this feed.
                    bundle.putString("mid", String.valueOf(item.getId()));
                    bundle.putString("fromOneMeme", "0");
                    CommentBottomSheetFragment bottomSheetDialog = new CommentBottomSheetFragment();
                    bottomSheetDialog.setArguments(bundle);
                    // Casts context, so the adapter must have been built with a FragmentActivity
                    // for this tap to work.
                    bottomSheetDialog.show(((FragmentActivity) context).getSupportFragmentManager(), bottomSheetDialog.getTag());
                }
            }
        });
    }

    /**
     * onDoubleTap sets doubleTapped and clears it within the same call. Each double tap is
     * therefore reported as handled, and the flag reads false afterwards.
     */
    public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            doubleTapped = true;
            if (doubleTapped)
            {
                doubleTapped = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Walks the array under "a". Each element carries three nested objects, details.row,
     * user_info.row and coll.row, which are turned into one TemplateDataFeedItem appended to
     * templateItems. A missing or empty array adds nothing.
     */
    private void parseSearchItems(JSONObject response)
    {
        JSONArray feedArray = null;
        try
        {
            feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0)
            {
                for (int i = 0; i < feedArray.length(); i++)
                {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject details = feedObj.getJSONObject("details");
                    JSONObject jsonDetails = details.getJSONObject("row");
                    // The details row's uname must be integer text such as "42". Anything else
                    // throws, and the loop ends at this element.
                    item.setBy(Integer.parseInt(jsonDetails.getString("uname")));
                    String aw = jsonDetails.getString("type");
                    item.setAward(aw);
                    // The award text decides which tally grows. For example, "0" adds one to
                    // downCount, while "3" or "1" adds one to upCount.
                    if (aw.equals("0"))
                    {
                        downCount++;
                    } else
                    {
                        upCount++;
                    }
                    JSONObject user_info = feedObj.getJSONObject("user_info");
                    JSONObject jsonUser = user_info.getJSONObject("row");

                    item.setUserName(jsonUser.getString("uname"));
                    item.setDp(jsonUser.getString("dp"));
                    item.setId(jsonUser.getString("id"));
                    item.setDescription(jsonUser.getString("desc"));
                    item.setCover(jsonUser.getString("cover"));
                    item.setVerify(jsonUser.getString("veri"));
                    item.setPoints(jsonUser.getString("points"));
                    item.setExtra("null");
                    JSONObject jsonColl = feedObj.getJSONObject("coll");
                    JSONObject jsonFollow = jsonColl.getJSONObject("row");
                    item.setCount(jsonFollow.getString("count"));
                    templateItems.add(item);
                    // Called once for each appended element, not once per batch.
                    awardAdapter.m();
                }
            }


        } catch (Exception e)
        {
            // Swallows any failure. Elements appended before it stay in templateItems, and the
            // rest of the array is skipped.
            e.getCause();
        }
    }

    /**
     * Attaches the link listener only when the post's link contains "http". Tapping it checks the
     * link again before routing it.
     */
    private void bindLinkClick(MemeViewHolder holder, FeedItem item)
    {
        if (item.getLink().contains("http"))
        {
            holder.linkButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (item.getLink().contains("http"))
                    {
                        // contains is a substring test, so a matching prefix anywhere in the link
                        // counts. Matching links go to the system with ACTION_VIEW, and all others
                        // open in AppWebViewActivity after a short "Loading.." toast.
                        if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example"))
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                            context.startActivity(intent);
                        } else
                        {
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

    /**
     * Requests an award list. The position argument is sent as the post ID "mid" and in as the
     * page number. Each call adds another observer to the LiveData the view model returns, and
     * each emission goes to handleFeedResponse.
     */
    public void loadPage(int position, int in)
    {

        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("type", "1");
        map.put("uname", userId);
        map.put("mid", String.valueOf(position));
        map.put("page", String.valueOf(in));
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel getFeedViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        getFeedViewModel.getAwardList(map).observe(activity, new Observer<JSONObject>()
        {
            @Override
            public void onChanged(JSONObject object)
            {
                handleFeedResponse(object);
            }
        });
    }

    /**
     * Sends id as "mid", the up flag and the page number to getVoteList. Each emission is handed
     * to handleSearchResponse, which parses it into templateItems.
     */
    final void requestVotePage(String id, int position, int up)
    {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("mid", id);
        map.put("up", String.valueOf(up));
        map.put("page", String.valueOf(position));
        map.put("uname", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendVoteViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendVoteViewModel.getVoteList(map).observe(activity, new Observer<JSONObject>()
        {
            @Override
            public void onChanged(JSONObject object)
            {
                handleSearchResponse(object);
            }
        });
    }

    /**
     * Same request as requestVotePage but takes an int post ID. Its emissions go to
     * handleAwardResponse, which fills templateItems through a different parser.
     */
    final void requestVoteCount(int id, int page, int up)
    {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("mid", String.valueOf(id));
        map.put("up", String.valueOf(up));
        map.put("page", String.valueOf(page));
        map.put("uname", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendVoteViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendVoteViewModel.getVoteList(map).observe(activity, new Observer<JSONObject>()
        {
            @Override
            public void onChanged(JSONObject object)
            {
                handleAwardResponse(object);
            }
        });
    }

    /**
     * Registers Zoomy on the post image. A tap routes the link the same way as the link button,
     * but checks for guests first. A long press works as a second upvote control for posts without
     * a web link.
     */
    private void bindZoom(MemeViewHolder holder, FeedItem item, int position)
    {
        Zoomy.ZoomyBuilder builder = new Zoomy.ZoomyBuilder(activity);
        builder.target(holder.postImage)
                .clickListener(new ZoomyClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (isGuest)
                        {
                            AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                        } else
                        {
                            if (item.getLink().contains("http"))
                            {
                                if (item.getLink().contains("http://app.example") || item.getLink().contains("https://app.example"))
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                                    context.startActivity(intent);
                                } else
                                {
                                    Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    Intent intent = new Intent(context, AppWebViewActivity.class);
                                    intent.putExtra("link", item.getLink());
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                })
                .longClickListener(new ZoomyLongClickListener()
                {
                    @Override
                    public void onLongClick(View view)
                    {
                        if (isGuest)
                        {
                            AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                        } else
                        {
                            // Long-press voting runs only for posts whose link lacks "http". For
                            // linked posts the long press does nothing beyond the guest check.
                            if (!item.getLink().contains("http"))
                            {
                                // Both tags come from bindItem or from an earlier vote tap on this
                                // row, and they are read before the connectivity check.
                                String upTag = holder.upvoteButton.getTag().toString();
                                String downTag = holder.downvoteButton.getTag().toString();
                                if (CheckInternet.isConnected(activity))
                                {
                                    // Upvote not active (bg1). If the downvote is active (bg4), it
                                    // is switched to an upvote. Otherwise the count goes up by
                                    // one, for example 10 becomes 11.
                                    if (upTag.equals("bg1"))
                                    {
                                        if (downTag.equals("bg4"))
                                        {
                                            // Premium rows change icons and tags only. The
                                            // non-premium branch below also tints the card.
                                            if (premium)
                                            {
                                                holder.downvoteButton.setImageResource(2131231242);
                                                holder.downvoteButton.setTag("bg3");
                                                // Takes one here and adds it again below, so
                                                // switching from a downvote to an upvote through a
                                                // long press leaves the count unchanged, as the
                                                // upvote button does. For example, 10 stays 10.
                                                String count = (Integer.parseInt(holder.titleText.getText().toString()) - 1) + "";
                                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                                sendVote((item.getId()), "1", position);
                                                holder.upvoteButton.setTag("bg2");
                                                count = (Integer.parseInt(count) + 1) + "";
                                                holder.titleText.setText(count);
                                                item.setVoteType("1");
                                                item.setVoted("1");
                                                item.setVoteCount(count);
                                            } else
                                            {
                                                holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                                                holder.downvoteButton.setTag("bg3");
                                                String count = (Integer.parseInt(holder.titleText.getText().toString()) - 1) + "";
                                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                                holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                                sendVote((item.getId()), "1", position);
                                                holder.upvoteButton.setTag("bg2");
                                                count = (Integer.parseInt(count) + 1) + "";
                                                holder.titleText.setText(count);
                                                item.setVoteType("1");
                                                item.setVoted("1");
                                                item.setVoteCount(count);
                                            }
                                        } else
                                        {
                                            // Fresh upvote with no downvote active: the displayed
                                            // count is parsed, raised by one, and written to both
                                            // the title text and the item.
                                            if (premium)
                                            {
                                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                                sendVote((item.getId()), "1", position);
                                                holder.upvoteButton.setTag("bg2");
                                                String count = holder.titleText.getText().toString();
                                                holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                                item.setVoted("1");
                                                item.setVoteType("1");
                                                item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                            } else
                                            {
                                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                                sendVote((item.getId()), "1", position);
                                                holder.upvoteButton.setTag("bg2");
                                                String count = holder.titleText.getText().toString();
                                                holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                                item.setVoted("1");
                                                holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                                item.setVoteType("1");
                                                item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                            }
                                        }
                                    } else
                                    {
                                        // Upvote already active (bg2). The long press removes it,
                                        // the count drops by one (for example 11 becomes 10), and
                                        // the item is marked not voted. The request still carries
                                        // type "1", the same as when adding.
                                        if (premium)
                                        {
                                            holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                                            holder.downvoteButton.setImageResource(2131231242);
                                            sendVote((item.getId()), "1", position);
                                            holder.upvoteButton.setTag("bg1");
                                            String count = holder.titleText.getText().toString();
                                            holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                            item.setVoted("0");
                                            item.setVoteType("0");
                                            item.setVoteCount((Integer.parseInt(count) - 1) + "");
                                        } else
                                        {
                                            holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                                            holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                                            holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                            sendVote((item.getId()), "1", position);
                                            holder.upvoteButton.setTag("bg1");
                                            String count = holder.titleText.getText().toString();
                                            holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                            item.setVoted("0");
                                            item.setVoteType("0");
                                            item.setVoteCount((Integer.parseInt(count) - 1) + "");
                                        }
                                    }
                                } else
                                {
                                    // With no connection, no state changes and no request is sent.
                                    CustomDialogBox.showNoInternetSheet(activity);
                                }
                            }
                        }
                    }
                })
                .register();
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows.
     */
    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    /**
     * The casts below assume a holder reporting 0 is a MemeViewHolder and one reporting 1 is an
     * AdViewHolder, matching what onCreateViewHolder builds for view types 0 and 1. Any other
     * value binds nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder.n() == 0)
        {
            bindItem((MemeViewHolder) holder, position);
        } else if (holder.n() == 1)
        {
            AdViewHolder holder1 = (AdViewHolder) holder;
            // The native ad is requested on every bind, including when a recycled ad row scrolls
            // back into view.
            AdsCheckListUtil.loadNativeAd(context, holder1.adView, AdsCheckListUtil.FEED_NATIVE_AD);
        }
    }

    /**
     * Inflates the post row layout for type 0 and the native ad layout for type 1, without
     * attaching them to the parent. The null return can't be reached while getItemViewType returns
     * only 0 or 1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == 0)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.row_post_item, parent, false);
            MemeViewHolder holder = new MemeViewHolder(view);
            return holder;
        } else if (viewType == 1)
        {
            View nativeAdLayout = LayoutInflater.from(context).inflate(R.layout.ads_nf_item, parent, false);
            AdViewHolder holder = new AdViewHolder(nativeAdLayout);
            return holder;
        }
        return null;
    }

    /**
     * From API 30 these permissions are not needed and count as held. Older versions need both
     * read and write external storage permissions granted.
     */
    public boolean hasStoragePermission()
    {
        int WRITE_STORAGE, READ_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {

            WRITE_STORAGE = PackageManager.PERMISSION_GRANTED;
            READ_STORAGE = PackageManager.PERMISSION_GRANTED;
        } else
        {
            // Below API 30 both permissions are checked, and the method returns false if either is
            // denied, for example write granted but read denied.
            WRITE_STORAGE = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            READ_STORAGE = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        return WRITE_STORAGE == PackageManager.PERMISSION_GRANTED && READ_STORAGE == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both storage permissions under request code 3333, and both SDK branches make the
     * same request. The user's answer goes to the hosting activity's permission-result callback
     * with that code. Nothing here restarts the share by itself.
     */
    public void requestStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 3333);
        } else
        {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 3333);
        }
    }


    /**
     * Returns the literal text "null" for a null list entry rather than null. A position outside
     * the list throws IndexOutOfBoundsException.
     */
    public String getCategory(int pos)
    {
        FeedItem item = items.get(pos);
        if (item != null)
        {
            return item.getCategory();
        } else
        {
            return "null";
        }
    }

    /**
     * For a null list entry, the position itself is returned as the ID. For example, a null entry
     * at position 4 gives 4.
     */
    public int getPostId(int pos)
    {
        FeedItem item = items.get(pos);
        if (item != null)
        {
            return item.getId();
        } else
        {
            return pos;
        }
    }


    /**
     * Holder for ad rows; it keeps only the TemplateView that the native ad is loaded into.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder
    {
        private TemplateView adView;

        public AdViewHolder(View itemView)
        {
            super(itemView);
            adView = itemView.findViewById(R.id.my_template);
        }

    }

    /**
     * Binds one post row. Width and height are parsed first, so non-numeric sizes throw before
     * anything is shown. Only items with status 1 are bound; for other statuses the holder keeps
     * whatever it showed before.
     */
    private void bindItem(MemeViewHolder holder, int i)
    {
        FeedItem item = items.get(i);


        int width = Integer.parseInt(item.getWidth());
        int height = Integer.parseInt(item.getHeight());

        if (item.getStatus() == 1)
        {
            // The category is upper-cased and shown only when the user name is non-null, and the
            // category itself must then be non-null.
            if (item.getUserName() != null)
            {
                holder.categoryText.setText(item.getCategory().toUpperCase());
            }
            if (voteStates.get(i) != null && voteStates.get(i) != 0)
            {
                holder.shareButton.setEnabled(false);
            } else
            {
                holder.linkButton.setVisibility(View.GONE);
            }

            // category is an adapter field, so after binding it holds the category of the row
            // bound most recently, not of any particular visible row.
            category = item.getCategory();

            // The verify code picks the badge marker embedded in the header text. "1" and "3"
            // share one marker, and "4" and "5" each have their own. For example, user sam, time
            // 2h and verify "4" give "sam  [img src=v2/] • 2h".
            if (item.getVerify().equals("1") || item.getVerify().equals("3"))
            {
                holder.metaText.setText(item.getUserName() + "  [img src=verify/] • " + item.getTime());
            } else if (item.getVerify().equals("4"))
            {
                holder.metaText.setText(item.getUserName() + "  [img src=v2/] • " + item.getTime());
            } else if (item.getVerify().equals("5"))
            {
                holder.metaText.setText(item.getUserName() + "  [img src=v3/] • " + item.getTime());
            } else
            {
                holder.metaText.setText(item.getUserName() + " • " + item.getTime());
            }

            // Only the trimmed view count is shown. Tapping it shows the untrimmed value followed
            // by " Views".
            holder.viewsText.setText("" + item.getViews().trim());
            holder.viewsText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Toast.makeText(context, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
                }
            });
            holder.nameText.setText(item.getFullName());

            // The description is unescaped before display. PostClickListener later compares this
            // displayed text with "null".
            holder.descriptionText.setText(CustomStringEscapeUtils.unescape(item.getDescription()));
            // The vote count is kept as the title text. The vote handlers read it back with
            // Integer.parseInt, so it must be integer text such as "12".
            holder.titleText.setText(item.getVoteCount());
            // The text always comes from the item. Only the background depends on whether the text
            // is exactly "Follow".
            if (item.getFollowStatus().equals("Follow"))
            {
                holder.followText.setText(item.getFollowStatus());
                holder.followText.setBackgroundResource(R.drawable.follow_shape);
            } else
            {
                holder.followText.setText(item.getFollowStatus());
                holder.followText.setBackgroundResource(R.drawable.following_shape);
            }


            holder.likesText.setText("" + item.getLikes());

            // Shows the link button for web links. Without "http", the visibility set earlier in
            // this bind stays.
            if (item.getLink().contains("http"))
            {
                holder.linkButton.setVisibility(View.VISIBLE);
            }

            // Button tags track vote state: bg1/bg2 = not upvoted/upvoted, bg3/bg4 = not downvoted/downvoted
            if (item.getVoted().equals("0"))
            {
                // Not voted: both buttons get their neutral icons and tags bg1 and bg3.
                // Non-premium rows also reset the card to its normal background color resource.
                if (premium)
                {
                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setImageResource(2131231242);
                    holder.downvoteButton.setTag("bg3");
                } else
                {
                    holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                    holder.downvoteButton.setTag("bg3");
                    holder.cardLayout.setBackgroundResource(R.color.card_bg_color);
                }
            } else if (item.getVoteType().equals("0"))
            {
                // Voted with type "0": the downvote icon turns red, and the tags become bg1 and
                // bg4. Non-premium rows also get the red card color resource.
                if (premium)
                {
                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setTag("bg4");
                } else
                {
                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                    holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                    holder.upvoteButton.setTag("bg1");
                    holder.cardLayout.setBackgroundResource(R.color.red_bg_color);
                    holder.downvoteButton.setTag("bg4");
                }
            } else if (item.getVoteType().equals("1"))
            {
                // Voted with type "1": the upvote icon is filled, and the tags become bg3 and bg2.
                // Non-premium rows also get the blue card color resource.
                if (premium)
                {
                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                    holder.downvoteButton.setImageResource(2131231242);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                } else
                {
                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                    holder.cardLayout.setBackgroundResource(R.color.blue_bg_color);
                    holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                }
            }
            // Image and avatar base URLs are read from preferences on every bind and joined to the
            // item's paths. The post image is requested at the item's own width and height;
            // dividing by 1 leaves them unchanged. The try only covers exceptions thrown while the
            // requests are built.
            try
            {
                Glide.with(activity)
                        .load(ISharedPreferenceUtil.getInstance().getString("imglink") + item.getImagePath())
                        .apply(RequestOptions.overrideOf(width / 1, height / 1))
                        .W(R.drawable.placeholder)
                        .into(holder.postImage);

                Glide.with(activity)
                        .load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getAvatarPath())
                        .apply(RequestOptions.l0())
                        .d()
                        .into(holder.avatarView);

            } catch (Exception e)
            {
                e.getCause();
            }

            // Any meme path containing the text "null" hides the meme view. This covers both a
            // literal "null" and longer strings that include it.
            if (!item.getMemePath().contains("null"))
            {
                holder.memeImage.setVisibility(View.VISIBLE);
                // The observer registered here has an empty body, so responses from the meme view
                // have no effect on the row.
                holder.memeImage.setResponseObserver(new FeedImageView.ResponseObserver()
                {
                    @Override
                    public void onResponse()
                    {

                    }
                });
            } else
            {
                holder.memeImage.setVisibility(View.GONE);
            }



            // A new detector replaces the adapter's single field on every bind, so only the one
            // from the last bound row is kept.
            gestureDetector = new GestureDetector(context, new DoubleTapListener());
            // Sets the process-wide StrictMode VM policy to a builder with nothing enabled,
            // replacing any policy set before. This runs on every bind of a status-1 row.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // Listeners are attached last, after the vote tags have been set, because the vote and
            // long-press handlers read those tags.
            bindHolderListeners(holder, item, i);
        }
    }

    /**
     * Gives the title text a click listener that does nothing. A later setOnClickListener on the
     * same view replaces it.
     */
    private void bindNoOpClick(MemeViewHolder holder, FeedItem item)
    {
        holder.titleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }

    /**
     * Replaces any earlier title listener with one that opens the watch screen for this item.
     */
    private void bindTitleClick(MemeViewHolder holder, FeedItem item)
    {
        holder.titleText.setOnClickListener(new TitleClickListener(item));
    }

    /**
     * Only the fixed set of user IDs listed here gets the long-press on the comment button. Each
     * long press sends the comment text "noobie" for this post.
     */
    private void bindNoobieLongClick(MemeViewHolder holder, FeedItem item)
    {
        if (userId.equals("1") || userId.equals("19") || userId.equals("27340") || userId.equals("26") || userId.equals("40") || userId.equals("5074") || userId.equals("5"))
        {
            holder.commentButton.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    // Returning false leaves the press unconsumed, so releasing it also fires the
                    // normal comment click.
                    sendNoobie(item.getId() + "", "noobie");
                    return false;
                }
            });
        }
    }

    /**
     * Order matters where two binders target the same view. titleText gets an empty listener twice
     * and then TitleClickListener, which wins because each setOnClickListener replaces the
     * previous one. The three profile listeners below send the same extras from the description,
     * the avatar and the header text.
     */
    private void bindHolderListeners(MemeViewHolder holder, FeedItem item, int position)
    {
        bindNoOpClick(holder, item);
        bindFollowClick(holder, item);
        bindNoobieLongClick(holder, item);
        bindCommentClick(holder, item);
        bindDetailClick(holder, item);
        bindLinkClick(holder, item);
        bindZoom(holder, item, position);
        bindDownvoteClick(holder, item, position);
        bindUpvoteClick(holder, item, position);
        bindMoreClick(holder, item);
        bindShareClick(holder, item);
        bindNoOpClick(holder, item);
        bindTitleClick(holder, item);

        TextView description = holder.descriptionText;
        description.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    // As assigned here, "dp" carries the post's image path, "cover" its avatar
                    // path, "count" the follower count, and "userName" the name with "@" in front,
                    // for example "@sam".
                    Intent intent = new Intent(context, FeedProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String dp = item.getImagePath();
                    String description = item.getUserDescription();
                    String points = item.getPoints();
                    String nameText = item.getUserName();
                    String follow = item.getFollowerCount();

                    String verify = item.getVerify();
                    String cover = item.getAvatarPath();

                    intent.putExtra("userId", userId);
                    // The local userId above shadows the field, hence FeedNewsAdapter.this. This
                    // extra is the viewer, while "userId" is the post owner.
                    intent.putExtra("currentUserID", FeedNewsAdapter.this.userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", follow);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", "@" + nameText);
                    intent.putExtra("verify", verify);
                    context.startActivity(intent);
                }

            }
        });

        // Same guest check and same profile extras as the description click.
        holder.avatarView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    Intent intent = new Intent(context, FeedProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String dp = item.getImagePath();
                    String description = item.getUserDescription();
                    String points = item.getPoints();
                    String nameText = item.getUserName();
                    String follow = item.getFollowerCount();

                    String verify = item.getVerify();
                    String cover = item.getAvatarPath();

                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", FeedNewsAdapter.this.userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", follow);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", "@" + nameText);
                    intent.putExtra("verify", verify);
                    context.startActivity(intent);
                }
            }
        });

        // Same guest check and same profile extras as the description click, attached to the
        // header text.
        holder.metaText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    Intent intent = new Intent(context, FeedProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String dp = item.getImagePath();
                    String description = item.getUserDescription();
                    String points = item.getPoints();
                    String nameText = item.getUserName();
                    String follow = item.getFollowerCount();

                    String verify = item.getVerify();
                    String cover = item.getAvatarPath();

                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", FeedNewsAdapter.this.userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", follow);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", "@" + nameText);
                    intent.putExtra("verify", verify);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * A tap anywhere on the row's root layout opens the post's detail screen through
     * PostClickListener.
     */
    private void bindDetailClick(MemeViewHolder holder, FeedItem item)
    {
        holder.rootLayout.setOnClickListener(new PostClickListener(item, holder));
    }

    /**
     * Toggles the downvote from the two button tags, changing icons, tags, card tint, displayed
     * count and item fields at once. sendVote then sends type "0". Guests and offline users change
     * nothing.
     */
    private void bindDownvoteClick(MemeViewHolder holder, FeedItem item, int position)
    {
        holder.downvoteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    String upTag = holder.upvoteButton.getTag().toString();
                    String downTag = holder.downvoteButton.getTag().toString();
                    if (CheckInternet.isConnected(activity))
                    {
                        // Downvote not active (bg3): either switch from an upvote or add a fresh
                        // downvote.
                        if (downTag.equals("bg3"))
                        {
                            // Switching from an upvote keeps the count, for example 10 stays 10,
                            // while the tags become bg1 and bg4.
                            if (upTag.equals("bg2"))
                            {
                                if (premium)
                                {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                                    // The parse and rewrite also normalise the text, for example
                                    // "010" becomes "10". Non-integer text throws here.
                                    String count = Integer.parseInt(holder.titleText.getText().toString()) + "";
                                    sendVote((item.getId()), "0", position);
                                    holder.downvoteButton.setTag("bg4");
                                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                                    holder.upvoteButton.setTag("bg1");
                                    holder.titleText.setText(count);
                                    item.setVoted("1");
                                    item.setVoteType("0");
                                    item.setVoteCount(count);
                                } else
                                {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                                    holder.cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                    String count = Integer.parseInt(holder.titleText.getText().toString()) + "";
                                    sendVote((item.getId()), "0", position);
                                    holder.downvoteButton.setTag("bg4");
                                    holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                                    holder.upvoteButton.setTag("bg1");
                                    holder.titleText.setText(count);
                                    item.setVoted("1");
                                    item.setVoteType("0");
                                    item.setVoteCount(count);
                                }
                            } else
                            {
                                // Fresh downvote: the count goes up by one, for example 10 becomes
                                // 11, the same direction as for an upvote.
                                if (premium)
                                {
                                    String count = holder.titleText.getText().toString();
                                    sendVote((item.getId()), "0", position);
                                    holder.downvoteButton.setTag("bg4");
                                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                                    holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                    item.setVoted("1");
                                    item.setVoteType("0");
                                    item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                } else
                                {
                                    String count = holder.titleText.getText().toString();
                                    sendVote((item.getId()), "0", position);
                                    holder.downvoteButton.setTag("bg4");
                                    holder.downvoteButton.setImageResource(R.drawable.ic_red_thumbs_down);
                                    holder.cardLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                    holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                    item.setVoted("1");
                                    item.setVoteType("0");
                                    item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                }
                            }
                        } else
                        {
                            // Downvote already active (bg4). It is removed, the count drops by one
                            // (for example 11 becomes 10), and the item is marked not voted. The
                            // request still carries type "0".
                            if (premium)
                            {
                                holder.downvoteButton.setImageResource(2131231242);
                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                                holder.upvoteButton.setTag("bg1");
                                sendVote((item.getId()), "0", position);
                                holder.downvoteButton.setTag("bg3");
                                String count = holder.titleText.getText().toString();
                                holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVoteCount((Integer.parseInt(count) - 1) + "");
                            } else
                            {
                                holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                                holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                                holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                holder.upvoteButton.setTag("bg1");
                                sendVote((item.getId()), "0", position);
                                holder.downvoteButton.setTag("bg3");
                                String count = holder.titleText.getText().toString();
                                holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVoteCount((Integer.parseInt(count) - 1) + "");
                            }
                        }
                    } else
                    {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }
            }
        });
    }

    /**
     * Mirror of the downvote handler for the upvote button, reading the same tags and sending type
     * "1" in every branch.
     */
    private void bindUpvoteClick(MemeViewHolder holder, FeedItem item, int position)
    {
        holder.upvoteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    String upTag = holder.upvoteButton.getTag().toString();
                    String downTag = holder.downvoteButton.getTag().toString();
                    if (CheckInternet.isConnected(activity))
                    {
                        if (upTag.equals("bg1"))
                        {
                            // Downvote active (bg4): it is switched to an upvote and the count is
                            // written back unchanged, for example 10 stays 10.
                            if (downTag.equals("bg4"))
                            {
                                if (premium)
                                {
                                    holder.downvoteButton.setImageResource(2131231242);
                                    holder.downvoteButton.setTag("bg3");
                                    String count = Integer.parseInt(holder.titleText.getText().toString()) + "";
                                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                    sendVote((item.getId()), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    holder.titleText.setText(count);
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setVoteCount(count);
                                } else
                                {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                                    holder.downvoteButton.setTag("bg3");
                                    String count = Integer.parseInt(holder.titleText.getText().toString()) + "";
                                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                    holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendVote((item.getId()), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    holder.titleText.setText(count);
                                    item.setVoteType("1");
                                    item.setVoted("1");
                                    item.setVoteCount(count);
                                }
                            } else
                            {
                                // Fresh upvote: the count rises by one, for example 10 becomes 11,
                                // and the item is marked voted with type "1".
                                if (premium)
                                {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                    sendVote((item.getId()), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    String count = holder.titleText.getText().toString();
                                    holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                    item.setVoted("1");
                                    item.setVoteType("1");
                                    item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                } else
                                {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up_fill);
                                    holder.cardLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendVote((item.getId()), "1", position);
                                    holder.upvoteButton.setTag("bg2");
                                    String count = holder.titleText.getText().toString();
                                    holder.titleText.setText((Integer.parseInt(count) + 1) + "");
                                    item.setVoted("1");
                                    item.setVoteType("1");
                                    item.setVoteCount((Integer.parseInt(count) + 1) + "");
                                }
                            }
                        } else
                        {
                            // Upvote already active (bg2). It is removed, the count drops by one,
                            // and the item's voted and type fields both become "0".
                            if (premium)
                            {
                                holder.upvoteButton.setImageResource(R.drawable.ic_blue_thumbs_up);
                                holder.downvoteButton.setImageResource(2131231242);
                                sendVote((item.getId()), "1", position);
                                holder.upvoteButton.setTag("bg1");
                                String count = holder.titleText.getText().toString();
                                holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVoteCount((Integer.parseInt(count) - 1) + "");
                            } else
                            {
                                holder.upvoteButton.setImageResource(R.drawable.ic_thumb_up);
                                holder.downvoteButton.setImageResource(R.drawable.ic_thumb_down);
                                holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                sendVote((item.getId()), "1", position);
                                holder.upvoteButton.setTag("bg1");
                                String count = holder.titleText.getText().toString();
                                holder.titleText.setText((Integer.parseInt(count) - 1) + "");
                                item.setVoted("0");
                                item.setVoteType("0");
                                item.setVoteCount((Integer.parseInt(count) - 1) + "");
                            }
                        }
                    } else
                    {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }

            }
        });
    }

    /**
     * Opens the detail and comments screen for the post it was built with. It keeps the holder so
     * it can check what the row currently displays.
     */
    private class PostClickListener implements View.OnClickListener
    {
        private FeedItem item;
        private MemeViewHolder holder;

        public PostClickListener(FeedItem item, MemeViewHolder holder)
        {
            this.item = item;
            this.holder = holder;
        }

        public void onClick(View view)
        {
            if (isGuest)
            {
                AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
            } else
            {
                // The check reads the displayed description, which bindItem set from the unescaped
                // text. A post whose description displays as "null" doesn't open.
                if (item != null && !holder.descriptionText.getText().toString().equals("null"))
                {
                    Intent intent = new Intent(context, sollaro.com.sis.FeedSectionNSegregated.activity.CommentActivity.class);
                    intent.putExtra("name", item.getUserName());
                    intent.putExtra("desc", item.getUserDescription());
                    intent.putExtra("path", item.getImagePath());
                    intent.putExtra("d_path", item.getAvatarPath());
                    intent.putExtra("meme_path", item.getMemePath());
                    intent.putExtra("count", item.getFollowerCount());
                    intent.putExtra("up", item.getLikes());
                    // As assigned, "down" carries the item's voted flag, "up" its likes, "title"
                    // its vote count, and "type" is always empty.
                    intent.putExtra("down", item.getVoted());
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("by", String.valueOf(item.getUserId()));
                    intent.putExtra("isoff", item.getIsOff());
                    intent.putExtra("points", item.getPoints());
                    intent.putExtra("type", "");
                    intent.putExtra("cover", item.getAvatarPath());
                    intent.putExtra("time", item.getTime());
                    intent.putExtra("category", item.getCategory());
                    intent.putExtra("title", item.getVoteCount());
                    intent.putExtra("veri", item.getVerify());
                    intent.putExtra("link", item.getLink());
                    intent.putExtra("tag", item.getTags());
                    intent.putExtra("noob", item.getNoob());
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the watch screen with the post's details. "count" carries the view count and
     * "watchThis" the vote count.
     */
    private class TitleClickListener implements View.OnClickListener
    {
        private FeedItem item;

        public TitleClickListener(FeedItem item)
        {
            this.item = item;
        }

        public void onClick(View view)
        {
            if (isGuest)
            {
                AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
            } else
            {
                // The local copies below are read at tap time, so they reflect any vote or follow
                // changes made to the item since binding.
                String path = item.getImagePath();
                String postId = "" + item.getId();
                String count = item.getViews();
                String userId = "" + item.getUserId();
                String desc = item.getDescription();
                String time = item.getTime();
                String category = item.getCategory();
                String up = "" + item.getLikes();
                String down = item.getVoted();
                String name = item.getUserName();

                String veri = item.getVerify();
                String cover = item.getAvatarPath();

                Intent intent = new Intent(context, sollaro.com.sis.FeedSectionNSegregated.activity.WatchThisActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("postId", postId);
                intent.putExtra("count", count);
                intent.putExtra("by", userId);
                intent.putExtra("desc", desc);
                intent.putExtra("time", time);
                intent.putExtra("category", category);
                intent.putExtra("up", up);
                intent.putExtra("down", down);
                intent.putExtra("name", name);
                intent.putExtra("points", item.getPoints());
                intent.putExtra("watchThis", item.getVoteCount());
                intent.putExtra("veri", veri);
                intent.putExtra("cover", cover);
                intent.putExtra("meme_path", item.getMemePath());
                context.startActivity(intent);
            }
        }
    }

    private void bindMoreClick(MemeViewHolder holder, FeedItem item)
    {
        holder.moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    FeedItemOptionsSheet bottomSheetDialog = new FeedItemOptionsSheet(activity, null, null, item, null, null);
                    // Casts context to AppCompatActivity, so the adapter must have been built with
                    // one for the options sheet to open.
                    bottomSheetDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), bottomSheetDialog.getTag());
                }
            }
        });
    }

    /**
     * ShareClickListener receives only the item, and the holder reaches it through this tag. Both
     * lines have to stay together.
     */
    private void bindShareClick(MemeViewHolder holder, FeedItem item)
    {
        holder.shareButton.setTag(holder);
        holder.shareButton.setOnClickListener(new ShareClickListener(item));

    }

    /**
     * Starts the share flow for one post. It stores the row and item in the shared fields and
     * loads the post image. Once the image is loaded, shareMeme runs if storage permission is
     * held; otherwise permission is requested.
     */
    private class ShareClickListener implements View.OnClickListener
    {
        private FeedItem item;

        public ShareClickListener(FeedItem item)
        {
            this.item = item;
        }

        @Override
        public void onClick(View view)
        {
            if (isGuest)
            {
                AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
            } else
            {
                // The shared holder is taken from the clicked view's tag. That tag is the holder
                // set on the share button in bindShareClick.
                shareHolder = (MemeViewHolder) view.getTag();
                // Kept in the field so loadShareImage can repeat this share later, for example
                // after a permission prompt.
                currentItem = item;
                Glide.with(activity)
                        .f()
                        .load(imageLink + currentItem.getImagePath())
                        .into(new CustomTarget<Bitmap>()
                        {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                            {
                                // Uses the item captured by this listener, while loadShareImage
                                // uses currentItem. Both refer to the same post until another
                                // share tap.
                                if (hasStoragePermission())
                                    shareMeme(shareHolder, item);
                                else requestStoragePermission();
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder)
                            {

                            }
                        });
            }
        }
    }

    /**
     * Puts the watermark into the row's badge image and writes the footer view into a new PNG in
     * the cache. It then records the share and opens an action sheet, and the user's choice there
     * decides what is done with the link and the file.
     */
    final void shareMeme(MemeViewHolder holder, FeedItem item)
    {
        // getIdentifier returns 0 when no drawable has that name.
        int watermark = context.getResources().getIdentifier("wm" + watermarkType, "drawable", context.getPackageName());
        holder.badgeImage.setImageResource(watermark);
        // The link text is built from the current user's ID and the post ID. It is copied for
        // "copy_link" and sent as EXTRA_TEXT by the share intents.
        String share = "https://app.example/posts/" + userId + "/" + item.getId();

        // The mkdirs result isn't checked. When the folder already exists it just returns false
        // and the file is still created inside it.
        File shareFolder = new File(context.getCacheDir(), "shares");
        shareFolder.mkdirs();
        // A random UUID name gives each share tap its own file. The file is written by the task
        // posted below, which runs 20 ms later on the main thread, after this method has returned.
        File imageFile = new File(shareFolder, UUID.randomUUID().toString() + ".png");

        // Render the footer (with watermark) into the shared image file
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The capture runs after the badge image was set above. If it fails, a toast
                    // appears and the file may be missing or partial when an action reads it.
                    Bitmap bitmap = ImageUtils.viewToBitmap(holder.footerLayout);
                    FileOutputStream stream = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    // Recycled only after compress has finished writing, because the bitmap can't
                    // be used once recycled.
                    bitmap.recycle();
                } catch (Exception e)
                {
                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);

        // Recorded as soon as the sheet opens, before any action is chosen, so closing the sheet
        // without a choice still counts as a share.
        recordShare(userId, item.getId() + "");
        VideoActionFragment bottomSheetFragment = new VideoActionFragment(item, new OnBundleResultListener()
        {
            @Override
            public void onResult(Bundle bundle)
            {
                // The authority, the package name plus ".inputcontent", must match a FileProvider
                // declared in the manifest whose paths cover the cache "shares" folder. Otherwise
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(
                        context,
                        activity.getApplicationContext().getPackageName() + ".inputcontent",
                        imageFile);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without holding any storage
                // permission.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("image/png");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // A switch on a String throws NullPointerException if the bundle has no "action".
                // An unknown action does nothing.
                switch (bundle.getString("action"))
                {
                    // Copies only the link text, not the image. Any exception while copying is
                    // ignored and no toast is shown.
                    case "copy_link":
                        try
                        {
                            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("Copied Text", share);
                            myClipboard.setPrimaryClip(myClip);
                            Toast.makeText(context, context.getString(R.string.copy_link_success_message), Toast.LENGTH_SHORT).show();
                        } catch (Exception e)
                        {
                        }
                        break;
                    case "report":
                        showReportDialog(item);
                        break;
                    // The only sharing case that shows the system chooser. The cases below send
                    // the intent straight to a fixed app package.
                    case "share_other":
                        context.startActivity(Intent.createChooser(shareIntent, "Share"));
                        break;
                    // Restricting to one package sends the same PNG and link text to that app
                    // without a chooser. The cases after this one follow the same pattern with
                    // other packages.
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
                    case "share_facebook":
                        shareIntent.setPackage("com.facebook.katana");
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
                    case "share_instagram":
                        shareIntent.setPackage("com.instagram.android");
                        context.startActivity(shareIntent);
                        break;
                    case "share_twitter":
                        shareIntent.setPackage("com.twitter.android");
                        context.startActivity(shareIntent);
                        break;
                    case "share_instagram_stories":
                    {
                        // Stories use a custom action with the image as data, and setDataAndType
                        // sets the MIME type together with the URI.
                        Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storiesIntent.setType("image/png");
                        storiesIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        storiesIntent.setPackage("com.instagram.android");
                        storiesIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        storiesIntent.setDataAndType(uri, "image/png");
                        Activity activity = FeedNewsAdapter.this.activity;
                        // Unlike the other targeted cases, this one checks resolveActivity first,
                        // so with no matching app nothing happens. The result returns to the
                        // activity with request code 1.
                        if (activity.getPackageManager().resolveActivity(storiesIntent, 0) != null)
                        {
                            activity.startActivityForResult(storiesIntent, 1);
                        }
                        break;
                    }
                    // Copies the cached PNG into a folder under public Pictures on API 30 and
                    // later, and under the external storage root on earlier versions.
                    case "save":
                        String extPath = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                        {
                            extPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
                                    "/MemeChat/";
                        } else
                        {
                            extPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/MemeChat/";
                        }
                        File folder = new File(extPath);
                        if (!folder.exists())
                            folder.mkdirs();
                        // The file name adds TextHelper's time stamp, so repeated saves get
                        // separate files as long as the stamps differ.
                        String path = extPath + "MemeChat-" + TextHelper.getTimeStamp() + ".png";
                        File f = new File(path);
                        try
                        {
                            // Copies from the cached PNG's content URI rather than from the File,
                            // then passes the new file to FileScanner. Any failure shows a toast.
                            FileUtilsV2.copyFile(context, uri, f);
                            new FileScanner(activity, f);
                            Toast.makeText(context, "File saved at " + path, Toast.LENGTH_SHORT).show();

                        } catch (Exception ex)
                        {
                            Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        // The sheet is shown after the delayed write was posted but before it runs. Its fragment
        // tag is an empty string.
        bottomSheetFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Shows a bottom sheet with reason options, an optional text box and a submit button.
     * Submitting sends the chosen or typed reason for this post, then closes the sheet.
     */
    private void showReportDialog(FeedItem item)
    {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.report_dialog, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        Button reportSubmitButton = view.findViewById(R.id.report_submit);
        EditText reportEdit = view.findViewById(R.id.report_edit);
        // Cleared before the listener is attached, so no change callback fires for this reset.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int selectedId)
            {
                // Maps each radio option to the reason text sent to the server. Only "Others"
                // shows the text box, and picking another option hides it again.
                switch (selectedId)
                {
                    case R.id.rad_fake_news:
                        reportReason = "Fake News";
                        reportEdit.setVisibility(View.GONE);
                        break;
                    case R.id.rad_hate_speech:
                        reportReason = "Spreading hatespeech";
                        reportEdit.setVisibility(View.GONE);
                        break;
                    case R.id.rad_copied_noc:
                        reportReason = "Copied/NOC";
                        reportEdit.setVisibility(View.GONE);
                        break;
                    case R.id.rad_inappropriate:
                        reportReason = "Inappropriate for the feed";
                        reportEdit.setVisibility(View.GONE);
                        break;
                    case R.id.rad_offensive:
                        reportReason = "Over the line offensive";
                        reportEdit.setVisibility(View.GONE);
                        break;
                    case R.id.rad_others:
                        reportReason = "Others";
                        reportEdit.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });

        // To prevent scroll whilst editing text inside dialog
        reportEdit.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the sheet from taking the drag while the finger is down, and releases it
                // again on ACTION_UP. Returning false lets the text box handle the touch as usual.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        reportSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // reportReason is only set by the radio listener, so Submit without a choice is
                // refused. "Others" requires typed text longer than three characters, for
                // example "spam" passes and "bad" does not.
                if (reportReason == null)
                {
                    Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                } else if (!reportReason.equals("Others"))
                {
                    if (CheckInternet.isConnected(activity))
                    {
                        sendReport(item.getId(), reportReason);
                        bottomSheetDialog.dismiss();
                    } else
                    {
                        CustomDialogBox.showNoInternetSheet(activity);
                    }

                } else
                {
                    // length counts characters before trimming, so "  ab" (four characters) passes
                    // and then "ab" is sent.
                    if (reportEdit.length() > 3)
                    {
                        if (CheckInternet.isConnected(activity))
                        {
                            sendReport(item.getId(), reportEdit.getText().toString().trim());
                            bottomSheetDialog.dismiss();
                        } else
                        {
                            CustomDialogBox.showNoInternetSheet(activity);
                        }

                    } else
                    {
                        Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * A null message shows nothing. Otherwise the message appears in a bottom-sheet dialog whose
     * OKAY button dismisses it.
     */
    private void showBottomSheetMessage(String message)
    {
        if (message != null)
        {
            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .j("Meme Chat")
                    .h(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .k();
        }
    }

    /**
     * Sends the reporter, the reason text and the post ID. Each reply is shown through
     * showBottomSheetMessage.
     */
    private void sendReport(int item__id__, String reason)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("desc", reason);
        map.put("mid", String.valueOf(item__id__));
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendReportViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendReportViewModel.reportMeme(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String response)
            {
                showBottomSheetMessage(response);
            }
        });
    }

    /**
     * Runs only for a non-null reply. It logs an Award event with the amount as text (for example
     * 5.0 becomes "5.0"), ignoring JSON errors, and then shows the reply in an alert with an OKAY
     * button.
     */
    private void showAwardDialog(double amount, String resp)
    {
        if (resp != null)
        {
            try
            {
                JSONObject props = new JSONObject();
                props.put("type", "Meme");
                props.put("amount", String.valueOf(amount));
                AttributionService.logEvent("Award", props);
            } catch (JSONException e)
            {
            }

            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .j("Meme Chat")
                    .h(resp)
                    .i(1)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    })
                    .k();
        }
    }

    /**
     * Sends from the current user to the user "to" for post meme. Each reply opens showAwardDialog
     * with the same coin amount.
     */
    final void sendAward(String to, int meme, double coins)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("uid", to);
        map.put("mid", String.valueOf(meme));
        // String.valueOf on a double, so 10 coins is sent as "10.0".
        map.put("amt", String.valueOf(coins));
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendAwardViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendAwardViewModel.sendAward(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String response)
            {
                showAwardDialog(coins, response);
            }
        });
    }

    /**
     * Logs an Upvote event for type 1 and a Downvote event for any other number, with the category
     * of the item at position, and then posts the vote. Logging errors are swallowed so the
     * request still goes out, and the reply is ignored.
     */
    private void sendVote(int id, String type, int position)
    {

        // type must be integer text, otherwise this throws before anything is logged or sent. The
        // callers here pass "0" or "1".
        if (Integer.parseInt(type) == 1)
        {
            try
            {
                JSONObject props = new JSONObject();
                props.put("content", "Meme");
                // position was captured when the row was bound, so the category is read from
                // whatever item sits at that index now.
                props.put("category", items.get(position).getCategory());
                AttributionService.logEvent("Upvote", props);
            } catch (Exception e)
            {
                e.getCause();
            }
        } else
        {
            try
            {
                JSONObject props = new JSONObject();
                props.put("content", "Meme");
                props.put("category", items.get(position).getCategory());
                AttributionService.logEvent("Downvote", props);
            } catch (Exception e)
            {
                e.getCause();
            }
        }


        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("mid", String.valueOf(id));
        map.put("type", type);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendVoteViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendVoteViewModel.sendVote(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String canProceed)
            {
            }
        });
    }

    /**
     * Posts a comment with the text given for post mid as the current user. A non-null reply shows
     * a confirmation toast.
     */
    private void sendNoobie(String mid, String comment)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("mid", mid);
        map.put("com", comment);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel sendNoobieViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        sendNoobieViewModel.sendNoobieComment(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String resp)
            {
                showSentToast(resp);
            }
        });
    }

    /**
     * Tells the server that loginId shared post mid. The reply is observed but ignored.
     */
    private void recordShare(String loginId, String mid)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uname", loginId);
        map.put("mid", mid);
        map.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel recordShareViewModel = new ViewModelProvider(activity).get(ChangeNumberViewModel.class);
        recordShareViewModel.recordShare(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String response)
            {

            }
        });
    }

    /**
     * Any non-null reply, whatever its content, shows the same "Sent to noobie" toast. A null
     * reply shows nothing.
     */
    private void showSentToast(String resp)
    {
        if (resp != null)
        {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same walk as parseSearchItems, with three differences: the details row supplies "by" and
     * "amt", the avatar goes through setAvatar, and items go to userItems, with userAdapter called
     * once per element.
     */
    private void parseUserItems(JSONObject response)
    {
        JSONArray feedArray = null;
        try
        {
            feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0)
            {
                for (int i = 0; i < feedArray.length(); i++)
                {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject details = feedObj.getJSONObject("details");
                    JSONObject jsonDetails = details.getJSONObject("row");
                    // "by" must be integer text. A non-number ends the loop here, and earlier
                    // elements stay in userItems.
                    item.setBy(Integer.parseInt(jsonDetails.getString("by")));
                    String aw = jsonDetails.getString("amt");
                    item.setAward(aw);
                    if (aw.equals("0"))
                    {
                        downCount++;
                    } else
                    {
                        upCount++;
                    }
                    JSONObject user_info = feedObj.getJSONObject("user_info");
                    JSONObject jsonUser = user_info.getJSONObject("row");

                    item.setUserName(jsonUser.getString("uname"));
                    item.setAvatar(jsonUser.getString("dp"));
                    item.setId(jsonUser.getString("id"));
                    item.setDescription(jsonUser.getString("desc"));
                    item.setCover(jsonUser.getString("cover"));
                    item.setVerify(jsonUser.getString("veri"));
                    item.setPoints(jsonUser.getString("points"));
                    item.setExtra("null");
                    JSONObject jsonColl = feedObj.getJSONObject("coll");
                    JSONObject jsonFollow = jsonColl.getJSONObject("row");
                    item.setCount(jsonFollow.getString("count"));
                    userItems.add(item);
                    userAdapter.m();
                }
            }


        } catch (Exception e)
        {
            e.getCause();
        }

    }

    /**
     * Reads the same keys as parseSearchItems and also appends to templateItems. The difference is
     * that templateAdapter is called per element instead of awardAdapter.
     */
    private void parseAwardItems(JSONObject response)
    {
        JSONArray feedArray = null;
        try
        {
            feedArray = response.optJSONArray("a");
            if (feedArray != null && feedArray.length() > 0)
            {
                for (int i = 0; i < feedArray.length(); i++)
                {
                    TemplateDataFeedItem item = new TemplateDataFeedItem();
                    JSONObject feedObj = feedArray.getJSONObject(i);

                    JSONObject details = feedObj.getJSONObject("details");
                    JSONObject jsonDetails = details.getJSONObject("row");
                    item.setBy(Integer.parseInt(jsonDetails.getString("uname")));
                    String aw = jsonDetails.getString("type");
                    item.setAward(aw);
                    if (aw.equals("0"))
                    {
                        downCount++;
                    } else
                    {
                        upCount++;
                    }
                    JSONObject user_info = feedObj.getJSONObject("user_info");
                    JSONObject jsonUser = user_info.getJSONObject("row");

                    item.setUserName(jsonUser.getString("uname"));
                    item.setDp(jsonUser.getString("dp"));
                    item.setId(jsonUser.getString("id"));
                    item.setDescription(jsonUser.getString("desc"));
                    item.setCover(jsonUser.getString("cover"));
                    item.setVerify(jsonUser.getString("veri"));
                    item.setPoints(jsonUser.getString("points"));
                    item.setExtra("null");
                    JSONObject jsonColl = feedObj.getJSONObject("coll");
                    JSONObject jsonFollow = jsonColl.getJSONObject("row");
                    item.setCount(jsonFollow.getString("count"));
                    templateItems.add(item);
                    templateAdapter.m();
                }
            }


        } catch (Exception e)
        {
            e.getCause();
        }
    }

    /**
     * Ignores a null response. Otherwise it parses the response into userItems and clears loading.
     * Only for an empty response does it switch between the list and the empty message.
     */
    private void handleFeedResponse(@Nullable JSONObject response)
    {
        if (response != null)
        {
            // The whole JSON text is compared, so only an exact {"a":null} takes this branch.
            // Parsing then adds nothing, because optJSONArray returns null for a JSON null, and
            // the visibility depends on items already loaded.
            if (response.toString().equals("{\"a\":null}"))
            {
                parseUserItems(response);
                loading = false;
                if (userItems.isEmpty())
                {
                    listRecyclerView.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                } else
                {
                    listRecyclerView.setVisibility(View.VISIBLE);
                    emptyMessage.setVisibility(View.GONE);
                }
            } else
            {
                parseUserItems(response);
                loading = false;
            }
        }
    }

    /**
     * Expects a non-null response. It logs the full response text under the tag
     * "NewsFeedListAdapter" before parsing it into templateItems.
     */
    private void handleSearchResponse(JSONObject response)
    {
        Log.d("NewsFeedListAdapter", response.toString());
        parseSearchItems(response);
        loading = false;
    }

    /**
     * A null response is ignored and leaves loading unchanged.
     */
    private void handleAwardResponse(@Nullable JSONObject response)
    {
        if (response != null)
        {
            parseAwardItems(response);
            loading = false;
        }
    }

    /**
     * Guests get the login sheet. Tapping your own post's follow button does nothing.
     */
    private void bindFollowClick(MemeViewHolder holder, FeedItem item)
    {
        holder.followText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isGuest)
                {
                    AppConstant.showLoginSheet(activity.getSupportFragmentManager(), 0);
                } else
                {
                    if (!item.getUserId().equals(userId))
                    {
                        // Decides from the button's current text, not from the item. The same
                        // followUser request is sent in both directions, and the row flips right
                        // away, before any reply.
                        if (holder.followText.getText().toString().equals("Follow"))
                        {
                            followUser(item.getUserId(), item);
                            holder.followText.setText("Following");
                            item.setFollowStatus("Following");
                            holder.followText.setBackgroundResource(R.drawable.following_shape);
                        } else
                        {
                            followUser(item.getUserId(), item);
                            holder.followText.setText("Follow");
                            item.setFollowStatus("Follow");
                            holder.followText.setBackgroundResource(R.drawable.follow_shape);
                        }
                    }
                }

            }
        });
    }

    /**
     * uname carries the ID of the user being followed and "by" the current user. Each reply goes
     * to applyFollowResult with the same item.
     */
    private void followUser(String en, FeedItem item)
    {
        Map<String, String> map = new HashMap<>();
        map.put("uname", en);
        map.put("by", userId);
        map.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel userProfileViewModel = new ViewModelProvider(activity).get(UserProfileViewModel.class);
        userProfileViewModel.followUser(map).observe(activity, new Observer<String>()
        {
            @Override
            public void onChanged(String response)
            {
                applyFollowResult(item, response);
            }
        });
    }

    /**
     * Corrects the item's status from the reply: "2" sets Follow, "1" sets Following, and any
     * other non-null reply is shown as a toast. The button isn't touched here, so a correction
     * shows the next time the row is bound. A null reply changes nothing.
     */
    private void applyFollowResult(FeedItem item, String resp)
    {
        if (resp != null)
        {
            if (resp.equals("2"))
            {
                item.setFollowStatus("Follow");
            } else if (resp.equals("1"))
            {
                item.setFollowStatus("Following");
            } else
            {
                Toast.makeText(context, resp, Toast.LENGTH_LONG).show();
            }
        }
    }

}
