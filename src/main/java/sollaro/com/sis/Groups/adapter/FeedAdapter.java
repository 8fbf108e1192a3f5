/*
 * Binds group feed posts into card rows of a RecyclerView and turns taps on each card into server
 * calls made through ViewModels obtained from the host activity. onBindViewHolder hands each
 * position to bindItem. bindItem fills the card from a GroupFeedProfileItem, redraws the follow
 * and vote state from the item's fields, and then re-attaches every listener, because holders are
 * recycled. The vote, follow, comment, report, award and share actions each build a string map
 * holding the user id and session token, then observe the returned LiveData against the activity.
 * Vote state lives in the button tags and is written back into the item, so a later bind draws the
 * same state. Three fetch methods append parsed JSON rows to the primary or secondary list and
 * notify the nested adapter bound to that list.
 */
package sollaro.com.sis.Groups.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.dataModel.GroupDataFeedItems;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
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

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

    /**
     * Backing lists for the nested adapters. parseItemsIntoPrimary appends to itemsPrimary, and
     * both secondary parsers append to itemsSecondary, so both lists must be assigned before a
     * fetch reply arrives.
     */
    List<GroupDataFeedItems> itemsPrimary, itemsSecondary;
    /**
     * Rows shown by this adapter, indexed directly by adapter position. Each item also keeps the
     * follow and vote state that bindItem redraws.
     */
    private List<GroupFeedProfileItem> feedItems;
    int pageNumber = 1;
    Context context;
    View inflatedView;
    AppCompatActivity activity;
    /**
     * Incremented in every FeedViewHolder constructor and stored as that row view's tag, so the
     * first holder created gets 0, the next 1, and so on.
     */
    private int holderCounter = 0;
    TextView emptyText;
    /**
     * Set to false by each response handler once its rows are parsed.
     */
    boolean isLoading;
    RecyclerView secondaryList;
    /**
     * Replaced with a fresh empty item on every bind. shareAfterPermission reads it together with
     * lastViewHolder.
     */
    GroupFeedProfileItem lastPostItem;
    FeedViewHolder lastViewHolder;
    /**
     * yAdapter is notified after rows go into itemsPrimary. zAdapter and zAdapterAlt are notified
     * after rows go into itemsSecondary, from loadSecondaryPage and loadPrimaryPage respectively.
     */
    GroupPostAdapter yAdapter;
    GroupFeedAdapter4 zAdapter;
    GroupFeedAdapter3 zAdapterAlt;
    /**
     * handleFeedResponse shows or hides feedView and emptyText depending on whether itemsPrimary
     * holds rows.
     */
    RecyclerView feedView;
    AppCompatButton secondaryButton, primaryButton;
    int defaultSpan=2;
    private GroupFeedProfileItem lastItem;
    private LinearLayoutManager layoutManager;
    private String selectedReason;
    /**
     * Reused for the row being parsed. After a parse loop ends it still points at the last row
     * added.
     */
    private GroupDataFeedItems currentDataItem;
    /**
     * Counts of parsed rows whose amount or type value is exactly "0" versus any other value. The
     * counts accumulate across all three parsers and are not reset in the code shown.
     */
    private int nonZeroCount=0;
    private int zeroCount=0;
    EditText reasonField;
    private String lastCategory;
    /**
     * Per-position flags read by bindItem. A missing or 0 entry hides the link button, and any
     * other value disables the share button.
     */
    private HashMap<Integer,Integer> voteStates;
    Double lastAmount;


    /**
     * The user id, name, night mode, animation and watermark settings are read once in the
     * constructor, so later changes to those preferences only take effect in a new adapter.
     */
    private String currentUserId;
    private String currentUserName;

    private boolean nightMode;
    private String animationType;
    private int shareWatermarkType;


    /**
     * context and activity are kept separately. Later casts of context to FragmentActivity and
     * AppCompatActivity require context to be such an activity, or a tap throws
     * ClassCastException.
     */
    public FeedAdapter(Context context, List<GroupFeedProfileItem> feedItems, AppCompatActivity activity) {
        this.feedItems = feedItems;
        this.context= context;
        this.activity = activity;
        voteStates = new HashMap<>();
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        currentUserName = ISharedPreferenceUtil.getInstance().getString("userName");
        nightMode = MemeKernel.getInstance().isNightMode();
        animationType = ISharedPreferenceUtil.getInstance().getString("animation");
        shareWatermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }

    /**
     * The follow state is toggled from the button's current text, not from the item. Taps on a
     * post whose getWebsite value equals the current user id do nothing.
     */
    private void setFollowClickListener(FeedViewHolder holder, GroupFeedProfileItem item) {
        holder.followButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!item.getWebsite().equals(currentUserId)) {
                            if (holder.followButton.getText().toString().equals("Follow")) {


                                // The same request goes out for both follow and unfollow. The
                                // button and item change at once without waiting for the reply,
                                // and applyFollowResult may overwrite the item's owner name
                                // afterwards.
                                requestFollow(item.getWebsite(), item);
                                holder.followButton.setText("Following");
                                // Storing the label in ownerName lets bindItem restore the button
                                // text and style when this row is bound again.
                                item.setOwnerName("Following");
                                holder.followButton.setBackgroundResource(R.drawable.ic_follow_button_19f);


                            } else {

                                requestFollow(item.getWebsite(), item);
                                holder.followButton.setText("Follow");
                                item.setOwnerName("Follow");
                                holder.followButton.setBackgroundResource(R.drawable.ic_follow_button_19d);

                            }
                        }
                    }
                });
    }

    /**
     * Sends the follow request for userId on behalf of the current user and passes the reply to
     * applyFollowResult, which changes only the item, not the visible button.
     */
    private void requestFollow(String userId,GroupFeedProfileItem item) {

        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", userId);
        hmp.put("by", currentUserId);
        hmp.put("token", MemeKernel.getInstance().getToken());

        // A ViewModelProvider built on the activity returns the activity-scoped instance, so every
        // follow call here shares one UserProfileViewModel.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        UserProfileViewModel userProfileViewModel = viewModelProvider.get(UserProfileViewModel.class);

        userProfileViewModel.followUser(hmp).observe(activity, response -> applyFollowResult(item, response));

    }

    private void bindTitleClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        // countText is the view found by title_text, the same view the vote handlers rewrite with
        // counts.
        holder.countText.setOnClickListener(new TitleClickListener(this, item));
    }

    /**
     * Requests one page of the vote list for a post id given as a string; "up" carries the
     * upOrDown flag. Despite the method name, the reply goes through handleSecondaryResponse into
     * itemsSecondary and zAdapterAlt.
     */
    final void loadPrimaryPage(String requestCode, int currentPage, int upOrDown) {

        Map<String, String> hmp = new HashMap<>();
        hmp.put("a", "1");
        hmp.put("mid", requestCode);
        hmp.put("up", String.valueOf(upOrDown));
        hmp.put("page", String.valueOf(currentPage));
        hmp.put("uname", currentUserId);
        hmp.put("token", MemeKernel.getInstance().getToken());


        // Activity-scoped, so this and every other method here that asks for ChangeNumberViewModel
        // share one instance.
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);

        // Observed against the activity, so the callback stops once the activity is destroyed. A
        // null reply is dropped and isLoading stays as it was.
        changeNumberViewModel.fetchVoteList(hmp).observe(activity, response -> {

            if (response != null) {

                handleSecondaryResponse(response);

            }
        });


    }


    /**
     * Same request as loadPrimaryPage, but the post id arrives as an int and the reply goes
     * through handleTertiaryResponse into itemsSecondary and zAdapter.
     */
    final void loadSecondaryPage(int requestCode, int currentPage, int upOrDown) {

        Map<String, String> hmp = new HashMap<>();
        hmp.put("a", "1");
        hmp.put("mid", String.valueOf(requestCode));
        hmp.put("up", String.valueOf(upOrDown));
        hmp.put("page", String.valueOf(currentPage));
        hmp.put("uname", currentUserId);
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);

        changeNumberViewModel.fetchVoteList(hmp).observe(activity, response -> {

            if (response != null) {

                handleTertiaryResponse(response);

            }
        });


    }

    private void bindShareClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        holder.shareButton.setOnClickListener(new ShareClickListener(this, item));
    }

    private void bindCommentClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        // Opens the comment sheet for this post. getTotalMembers carries the post id throughout
        // this adapter and is passed here as "mid".
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle args = new Bundle();
                args.putString("mid", String.valueOf(item.getTotalMembers()));
                args.putString("fromOneMeme", "0");


                CommentBottomSheetFragment commentsSheet = new CommentBottomSheetFragment();
                commentsSheet.setArguments(args);
                // The cast requires context to be a FragmentActivity; any other context throws
                // ClassCastException on tap.
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                commentsSheet.show(fm, commentsSheet.getTag());


            }
        });


    }

    private void bindSendLongClick(FeedViewHolder holder, GroupFeedProfileItem item, int hd) {

        // These accounts can post a quick comment with a long press on the comment button
        if (currentUserId.equals("1") || currentUserId.equals("19") || currentUserId.equals("27340") || currentUserId.equals("26") || currentUserId.equals("40") || currentUserId.equals("5074")||currentUserId.equals("5")) {

            // Returning false leaves the long press unconsumed. The platform therefore also
            // performs the normal click on release, and the comment sheet opens as well.
            holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Posts the fixed comment text to this post through sendComment.
                    sendComment(item.getTotalMembers() + "", "noobie");
                    return false;
                }
            });
        }
    }

    /**
     * upvoteButton's tag is bg3 when off and bg4 when on; downvoteButton uses bg1 for off and bg2
     * for on. Every tap sends vote code "0", whichever way it toggles. The shown count is parsed
     * from countText, so that view must hold a plain integer or parseInt throws.
     */
    private void bindUpvoteClick(FeedViewHolder holder, GroupFeedProfileItem item, int hd) {

        holder.upvoteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String downTag= holder.downvoteButton.getTag().toString();
                        String upTag= holder.upvoteButton.getTag().toString();
                        // When offline, a tap changes nothing and shows the no-internet sheet.
                        if (CheckInternet.isConnected(activity)) {
                            if (upTag.equals("bg3")) {
                                // Switching over from the other button takes one off for the
                                // removed vote and adds one for the new vote, so a count of 10
                                // stays 10.
                                if (downTag.equals("bg2")) {
                                    if (nightMode) {
                                        holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        count = count - 1;
                                        sendVote(item.getTotalMembers(), "0",hd);

                                        holder.upvoteButton.setTag("bg4");
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                                        holder.downvoteButton.setTag("bg1");
                                        count++;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("0");
                                        // Writing the state back keeps the row right when it is
                                        // rebound. bindItem draws timezone "0" as upvoteButton on,
                                        // provided getLanguage is not "0".
                                        item.setVoteCount(count + "");
                                    }else{
                                        holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                                        // In day mode the card background is also tinted; night
                                        // mode leaves the background alone.
                                        holder.containerLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        count = count - 1;
                                        sendVote(item.getTotalMembers(), "0",hd);

                                        holder.upvoteButton.setTag("bg4");
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                                        holder.downvoteButton.setTag("bg1");
                                        count++;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("0");
                                        item.setVoteCount(count + "");
                                    }
                                } else {

                                    // No vote yet, so turning this button on adds one: 10 becomes
                                    // 11.
                                    if (nightMode) {
                                        String countText = holder.countText.getText().toString();
                                        sendVote(item.getTotalMembers(), "0",hd);
                                        holder.upvoteButton.setTag("bg4");
                                        holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                                        int count = Integer.parseInt(countText);
                                        count = count + 1;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("0");
                                        item.setVoteCount(count + "");
                                    }else{
                                        String countText = holder.countText.getText().toString();
                                        sendVote(item.getTotalMembers(), "0",hd);
                                        holder.upvoteButton.setTag("bg4");
                                        holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);

                                        holder.containerLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                        int count = Integer.parseInt(countText);
                                        count = count + 1;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("0");
                                        item.setVoteCount(count + "");
                                    }


                                }
                            } else {

                                // Already on, so both buttons go off and the count drops by one:
                                // 10 becomes 9. voteState "0" is stored together with timezone
                                // "0".
                                if (nightMode) {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                                    holder.downvoteButton.setTag("bg1");
                                    sendVote(item.getTotalMembers(), "0",hd);
                                    holder.upvoteButton.setTag("bg3");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;

                                    holder.countText.setText(count + "");
                                    item.setVoteState("0");
                                    item.setTimezone("0");
                                    item.setVoteCount(count + "");
                                }else{
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                                    holder.containerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    holder.downvoteButton.setTag("bg1");
                                    sendVote(item.getTotalMembers(), "0",hd);
                                    holder.upvoteButton.setTag("bg3");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;

                                    holder.countText.setText(count + "");
                                    item.setVoteState("0");
                                    item.setTimezone("0");
                                    item.setVoteCount(count + "");
                                }


                            }
                        }else{

                            CustomDialogBox.showNoInternetSheet(activity);
                        }

                    }
                });
    }

    /**
     * Opens the item options sheet with only the activity and item supplied. The cast requires
     * context to be an AppCompatActivity.
     */
    private void bindOptionsClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        holder.reportButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FeedItemOptionsSheet feedItemOptionsSheet = new FeedItemOptionsSheet(activity, null, null, null, null, item);
                        feedItemOptionsSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), feedItemOptionsSheet.getTag());

                    }
                });
    }

    /**
     * Mirror of bindUpvoteClick for downvoteButton (bg1 off, bg2 on). It always sends vote code
     * "1" and stores timezone "1" when turning the button on.
     */
    private void bindDownvoteClick(FeedViewHolder holder, GroupFeedProfileItem item, int hd) {
        holder.downvoteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String downTag= holder.downvoteButton.getTag().toString();
                        String upTag= holder.upvoteButton.getTag().toString();
                        if (CheckInternet.isConnected(activity)) {
                            if (downTag.equals("bg1")) {
                                // Switching over from upvoteButton. Unlike the other handler, the
                                // count is written back with no arithmetic at all, so 10 stays 10.
                                if (upTag.equals("bg4")) {

                                    if (nightMode) {
                                        holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                        holder.upvoteButton.setTag("bg3");
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                        sendVote(item.getTotalMembers(), "1",hd);
                                        holder.downvoteButton.setTag("bg2");
                                        holder.countText.setText(count + "");
                                        item.setTimezone("1");
                                        item.setVoteState("1");
                                        item.setVoteCount(count + "");
                                    }else{
                                        holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                                        holder.upvoteButton.setTag("bg3");
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                        holder.containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                        sendVote(item.getTotalMembers(), "1",hd);
                                        holder.downvoteButton.setTag("bg2");
                                        holder.countText.setText(count + "");
                                        item.setTimezone("1");
                                        item.setVoteState("1");
                                        item.setVoteCount(count + "");
                                    }


                                } else {

                                    // Nothing selected before, so 10 becomes 11.
                                    if (nightMode) {
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                        sendVote(item.getTotalMembers(), "1",hd);
                                        holder.downvoteButton.setTag("bg2");
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        count = count + 1;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("1");
                                        item.setVoteCount(count + "");
                                    }else{
                                        holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                        holder.containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                        sendVote(item.getTotalMembers(), "1",hd);
                                        holder.downvoteButton.setTag("bg2");
                                        int count = Integer.parseInt(holder.countText.getText().toString());
                                        count = count + 1;
                                        holder.countText.setText(count + "");
                                        item.setVoteState("1");
                                        item.setTimezone("1");
                                        item.setVoteCount(count + "");
                                    }


                                }
                            } else {

                                // Already on, so both buttons go off and 10 becomes 9.
                                if (nightMode) {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg1");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;
                                    holder.countText.setText(count + "");
                                    item.setVoteState("0");
                                    item.setTimezone("0");
                                    item.setVoteCount(count + "");
                                }else{
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                                    holder.containerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg1");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;
                                    holder.countText.setText(count + "");
                                    item.setVoteState("0");
                                    item.setTimezone("0");
                                    item.setVoteCount(count + "");
                                }


                            }
                        }else{
                            CustomDialogBox.showNoInternetSheet(activity);

                        }

                    }

                });
    }

    private void bindLinkClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        // Only items whose getGroupId contains "http" get a listener. The check inside repeats the
        // test for the captured item.
        if (item.getGroupId().contains("http")) {
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (item.getGroupId().contains("http")) {
                        if (isAppLink(item.getGroupId())) {

                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(item.getGroupId())));
                        } else {
                            Toast toast = Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent i = new Intent(context, AppWebViewActivity.class);
                            i.putExtra("link", item.getGroupId());
                            context.startActivity(i);
                        }
                    }

                }
            });
        }

    }

    /**
     * True only for an http or https scheme, compared case-insensitively, together with the single
     * host named below. equalsIgnoreCase on a null scheme or host gives false, so a link without
     * them fails.
     */
    private static boolean isAppLink(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "feedapp.example".equalsIgnoreCase(uri.getHost());
    }

    private void bindShareMenuClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        // A tap anywhere on the card's root layout opens the share menu through
        // ShareMenuClickListener, which is given this adapter, the item and the holder.
        holder.menuLayout.setOnClickListener(new ShareMenuClickListener(this, item, holder));
    }

    private void bindZoomGesture(FeedViewHolder holder, GroupFeedProfileItem item, int hd) {

        // Registers pinch zoom on the post image. A tap opens the item's link the same way
        // bindLinkClick does. A long press on a post without a link acts like a tap on
        // downvoteButton and sends vote code "1".
        new Zoomy.Builder(activity).target(holder.memeImage).tapListener(new ZoomyClickListener() {
            @Override
            public void onTap(View view) {

                if (item.getGroupId().contains("http")) {

                    if (isAppLink(item.getGroupId())) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(item.getGroupId())));
                    } else {
                        Toast toast = Toast.makeText(context, "Loading..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent i = new Intent(context, AppWebViewActivity.class);
                        i.putExtra("link", item.getGroupId());
                        context.startActivity(i);
                    }
                }
            }
        }).longPressListener(new ZoomyLongClickListener() {
            @Override
            public void onLongPress(View view) {

                if (!item.getGroupId().contains("http")) {


                    String downTag= holder.downvoteButton.getTag().toString();
                    String upTag= holder.upvoteButton.getTag().toString();
                    if (CheckInternet.isConnected(activity)) {
                        // Examples with a count of 10: long press while upvoted takes 1 and adds
                        // it back, keeping 10, as the vote button does. With no vote it gives 11.
                        // While already downvoted it gives 9.
                        if (downTag.equals("bg1")) {
                            if (upTag.equals("bg4")) {

                                if (nightMode) {
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                    holder.upvoteButton.setTag("bg3");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg2");
                                    count++;
                                    holder.countText.setText(count + "");
                                    item.setTimezone("1");
                                    item.setVoteState("1");
                                    item.setVoteCount(count + "");
                                }else{
                                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                                    holder.upvoteButton.setTag("bg3");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count - 1;
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                    holder.containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg2");
                                    count++;
                                    holder.countText.setText(count + "");
                                    item.setTimezone("1");
                                    item.setVoteState("1");
                                    item.setVoteCount(count + "");
                                }


                            } else {

                                if (nightMode) {
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg2");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count + 1;
                                    holder.countText.setText(count + "");
                                    item.setVoteState("1");
                                    item.setTimezone("1");
                                    item.setVoteCount(count + "");
                                }else{
                                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                                    sendVote(item.getTotalMembers(), "1",hd);
                                    holder.downvoteButton.setTag("bg2");
                                    int count = Integer.parseInt(holder.countText.getText().toString());
                                    count = count + 1;
                                    holder.countText.setText(count + "");
                                    item.setVoteState("1");
                                    holder.containerLayout.setBackgroundColor(Color.parseColor("#edecf9"));

                                    item.setTimezone("1");
                                    item.setVoteCount(count + "");
                                }


                            }
                        } else {

                            if (nightMode) {
                                holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                                holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                                sendVote(item.getTotalMembers(), "1",hd);
                                holder.downvoteButton.setTag("bg1");
                                int count = Integer.parseInt(holder.countText.getText().toString());
                                count = count - 1;
                                holder.countText.setText(count + "");
                                item.setVoteState("0");
                                item.setTimezone("0");
                                item.setVoteCount(count + "");
                            }else{
                                holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                                holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                                holder.containerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                sendVote(item.getTotalMembers(), "1",hd);
                                holder.downvoteButton.setTag("bg1");
                                int count = Integer.parseInt(holder.countText.getText().toString());
                                count = count - 1;
                                holder.countText.setText(count + "");
                                item.setVoteState("0");
                                item.setTimezone("0");
                                item.setVoteCount(count + "");
                            }


                        }
                    }else{
                        CustomDialogBox.showNoInternetSheet(activity);
                    }
                }

            }
        }).register();
    }

    /**
     * Fills one card. The numeric strings from getLink and getType are parsed first, so a value
     * that is not an integer throws here and the row is left unbound.
     */
    private void bindItem(FeedViewHolder holder, int hd) {

        // Replaced on every bind, so shareAfterPermission sees an empty item rather than this row.
        lastPostItem = new GroupFeedProfileItem();
        final GroupFeedProfileItem currentItem = feedItems.get(hd);

        layoutManager = new LinearLayoutManager(activity);

        int h= Integer.parseInt(currentItem.getLink());
        int w= Integer.parseInt(currentItem.getType());



        // Only rows with post count 1 are filled, matching the single view type that
        // onCreateViewHolder inflates.
        if (currentItem.getPostCount() == 1) {

            // categoryText is set only when getPrivacy is non-null, and it shows the title in
            // upper case.
            if(currentItem.getPrivacy()!=null) {
                holder.categoryText.setText(currentItem.getTitle().toUpperCase());
            }
            // With no flag for this position, the link button starts hidden. It is made visible
            // again further down for http links.
            if(voteStates.get(hd)==null||voteStates.get(hd)==0){
                holder.linkButton.setVisibility(View.GONE);

            }else{

                holder.shareButton.setEnabled(false);


            }


            lastCategory=currentItem.getTitle();

            // coverUrl chooses the inline image token appended after the name: "1" or "3" share
            // one token, "4" and "5" each have their own, and any other value adds none. With
            // coverUrl "4" the text reads: privacy, two spaces, the v2 token, a bullet, then the
            // category code.
            if (currentItem.getCoverUrl().equals("1") || currentItem.getCoverUrl().equals("3"))
                holder.usernameText.setText(currentItem.getPrivacy() + "  [img src=verify/]" + " \u2022 " + currentItem.getCategoryCode());
            else if (currentItem.getCoverUrl().equals("4"))
                holder.usernameText.setText(currentItem.getPrivacy() + "  [img src=v2/]" + " \u2022 " + currentItem.getCategoryCode());
            else if (currentItem.getCoverUrl().equals("5"))
                holder.usernameText.setText(currentItem.getPrivacy() + "  [img src=v3/]" + " \u2022 " + currentItem.getCategoryCode());
            else
                holder.usernameText.setText(currentItem.getPrivacy() + " \u2022 " + currentItem.getCategoryCode());


            holder.viewsText.setText("" + currentItem.getDescription().trim());


            holder.displayNameText.setText(currentItem.getCategory());
            holder.descriptionText.setText(CustomStringEscapeUtils.unescape(currentItem.getRules()));
            holder.countText.setText(currentItem.getLastActivity());


            // Exactly "Follow" draws the unfollowed style. Any other owner name, for example
            // "Following", is shown as is with the followed style.
            if (currentItem.getOwnerName().equals("Follow")) {
                holder.followButton.setText(currentItem.getOwnerName());
                holder.followButton.setBackgroundResource(R.drawable.ic_follow_button_19d);
            } else {
                holder.followButton.setText(currentItem.getOwnerName());

                holder.followButton.setBackgroundResource(R.drawable.ic_follow_button_19f);

            }

            holder.summaryText.setText(currentItem.getSummary() + "");


            if (currentItem.getGroupId().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);

            }

            // Language "0" means no vote (tags bg1 and bg3). Otherwise timezone "0" turns
            // upvoteButton on (bg4) and timezone "1" turns downvoteButton on (bg2). Any other
            // timezone leaves the tags and images from the holder's previous row.
            if (currentItem.getLanguage().equals("0")) {
                if (nightMode) {
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                    holder.downvoteButton.setTag("bg1");
                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                    holder.upvoteButton.setTag("bg3");
                }else{
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                    holder.downvoteButton.setTag("bg1");
                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                    holder.upvoteButton.setTag("bg3");
                    holder.containerLayout.setBackgroundResource(R.color.video_user_item_bg);
                }

            } else if (currentItem.getTimezone().equals("0")) {
                if (nightMode) {
                    holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_340);
                    holder.downvoteButton.setTag("bg1");
                    holder.upvoteButton.setTag("bg4");
                }else{
                    holder.upvoteButton.setImageResource(R.drawable.ic_downvote_image_button_129);
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_462);
                    holder.downvoteButton.setTag("bg1");
                    holder.containerLayout.setBackgroundResource(R.color.video_item_bg_light);
                    holder.upvoteButton.setTag("bg4");
                }

            } else if (currentItem.getTimezone().equals("1")) {
                if (nightMode) {
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_20a);
                    holder.upvoteButton.setTag("bg3");
                    holder.downvoteButton.setTag("bg2");
                }else{
                    holder.downvoteButton.setImageResource(R.drawable.ic_like_button_460);
                    holder.containerLayout.setBackgroundResource(R.color.video_item_bg_dark);
                    holder.upvoteButton.setImageResource(R.drawable.ic_favorite_button_120);
                    holder.upvoteButton.setTag("bg3");
                    holder.downvoteButton.setTag("bg2");
                }

            }



            // Glide's overrideOf takes width then height, so the getLink value sets the width and
            // the getType value the height. The avatar URL is the saved dplink prefix plus
            // getShortName, circle-cropped. Any exception thrown while starting these loads is
            // swallowed.
            try {

                Glide.with(activity).load(currentItem.getInviteCode()).apply(RequestOptions.overrideOf(h / 1, w / 1)).placeholder(R.drawable.ic_img_37e).into(holder.memeImage);

                Glide.with(activity).load(ISharedPreferenceUtil.getInstance().getString("dplink") + currentItem.getShortName()).apply(RequestOptions.circleCropTransform()).centerInside().into(holder.avatarImage);

            } catch (Exception e) {

                e.getCause();

            }
            // This is a plain substring test, so any URL containing "null", not only the literal
            // "null", hides feedImage.
            if (!currentItem.getUrl().contains("null")) {

                holder.feedImage.setVisibility(View.VISIBLE);
                holder.feedImage.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {


                    }
                });



            } else {
                holder.feedImage.setVisibility(View.GONE);

            }




            // Listeners are attached last and on every bind, because a recycled holder still
            // carries listeners that captured an earlier item.
            bindListeners(holder, currentItem, hd);

        }


    }

    /**
     * Maps the follow reply onto the item only: "2" stores Follow, "1" stores Following, and any
     * other reply is shown as a long toast. The button keeps what setFollowClickListener drew
     * until the row is bound again.
     */
    private void applyFollowResult(GroupFeedProfileItem item, String response) {

        if (response != null) {

            if(response.equals("2")) {


                item.setOwnerName("Follow");
            }else if(response.equals("1")){


                item.setOwnerName("Following");


            }else{
                Toast.makeText(context,response,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A reply whose JSON text is exactly {"a":null} parses to nothing and shows emptyText only if
     * itemsPrimary is still empty from earlier pages. Any other reply shows feedView when at least
     * one row is held. Otherwise visibility is left as it was.
     */
    private void handleFeedResponse(JSONObject response) {

        if (response != null) {
            if (response.toString().equals("{\"a\":null}")) {

                parseItemsIntoPrimary(response);
                isLoading = false;

                if(itemsPrimary.isEmpty()) {
                    feedView.setVisibility(View.GONE);

                    emptyText.setVisibility(View.VISIBLE);
                }

            }else{

                parseItemsIntoPrimary(response);

                isLoading = false;

                if(!itemsPrimary.isEmpty()) {
                    feedView.setVisibility(View.VISIBLE);

                    emptyText.setVisibility(View.GONE);
                }

            }

        }


    }

    /**
     * Parses a reply from loadPrimaryPage into itemsSecondary for zAdapterAlt, then clears
     * isLoading. A parse error still clears it, because the parser catches its own exceptions.
     */
    private void handleSecondaryResponse(JSONObject response) {

        if (response != null) {

            parseItemsIntoSecondaryAlt(response);

            isLoading = false;

        }

    }

    /**
     * Parses a reply from loadSecondaryPage into itemsSecondary for zAdapter, then clears
     * isLoading, even after a parse error.
     */
    private void handleTertiaryResponse(JSONObject response) {

        if (response != null) {

            parseItemsIntoSecondary(response);

            isLoading = false;

        }

    }

    /**
     * Any non-null reply counts as sent; its content is not inspected.
     */
    private void showSentToast(String response) {

        if (response != null) {
            Toast.makeText(context, "Sent to noobie", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs an Award analytics event with the amount as a string, then shows the server reply in a
     * centered alert. A JSONException while building the event is ignored, so the dialog still
     * appears.
     */
    private void showAwardDialog(double currentAmount, String response) {

        if (response != null) {

            try {

                JSONObject props = new JSONObject();


                props.put("type", "Meme");
                props.put("amount",String.valueOf(currentAmount));
                AttributionService.trackEvent("Award", props);
            }catch (JSONException e){

            }

            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Meme Chat")
                    .setMessage(response)
                    .setTextGravity(Gravity.CENTER_HORIZONTAL)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {


                        di.dismiss();

                    }).show();

        }
    }

    /**
     * Shows the report reply as a bottom-sheet alert with one OK button that only dismisses it.
     */
    private void showBottomSheetMessage(String response) {

        if (response != null) {

            new CFAlertDialog.Builder(context)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(response)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {


                        di.dismiss();

                    }).show();

        }

    }

    /**
     * Attaches every card listener for the current item. hd is the position at bind time; the vote
     * handlers pass it on to sendVote, which reads that item's title for analytics.
     */
    private void bindListeners(FeedViewHolder holder, GroupFeedProfileItem item, int hd) {

        bindViewCountClick(holder, item);

        bindTitleClick(holder, item);

        setFollowClickListener(holder, item);

        bindCommentClick(holder, item);

        bindShareMenuClick(holder, item);

        bindSendLongClick(holder, item, hd);

        bindLinkClick(holder, item);

        bindZoomGesture(holder, item, hd);

        bindUpvoteClick(holder, item, hd);

        bindDownvoteClick(holder, item, hd);

        bindOptionsClick(holder, item);

        bindShareClick(holder, item);

        // An empty listener replaces any earlier one, so taps on the description do nothing.
        holder.descriptionText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.avatarImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first character of getPrivacy is dropped before comparing with the saved
                // user name, and no profile opens when they match. An empty privacy string makes
                // substring throw.
                if(!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getPrivacy().substring(1))) {


                    // Profile fields travel as string extras to GroupProfileActivity. The userName
                    // extra is "@" plus the full privacy value, without the character dropped
                    // above.
                    Intent intent = new Intent(activity, GroupProfileActivity.class);
                    String uid = item.getWebsite() + "";

                    String avatar_url = item.getInviteCode();
                    String uname = "@" + item.getPrivacy();
                    String desc = item.getBannerUrl();
                    String points = item.getCreatedAt();
                    String count = item.getLocation();
                    String cover = item.getShortName();
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("userId", uid);
                    intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    intent.putExtra("dp", avatar_url);
                    intent.putExtra("userName", uname);
                    intent.putExtra("description", desc);
                    intent.putExtra("cover", cover);
                    intent.putExtra("verify", item.getCoverUrl());


                    activity.startActivity(intent);
                }

            }
        });
        holder.usernameText.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same profile launch and same name check as the avatar tap.
                if(!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getPrivacy().substring(1))) {


                    Intent intent = new Intent(activity, GroupProfileActivity.class);
                    String uid = item.getWebsite()+ "";

                    String avatar_url = item.getInviteCode();
                    String uname = "@" + item.getPrivacy();
                    String desc = item.getBannerUrl();
                    String points = item.getCreatedAt();
                    String count = item.getLocation();
                    String cover = item.getShortName();
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("userId", uid);
                    intent.putExtra("currentUserId", ISharedPreferenceUtil.getInstance().getString("userID"));
                    intent.putExtra("dp", avatar_url);
                    intent.putExtra("userName", uname);
                    intent.putExtra("description", desc);
                    intent.putExtra("cover", cover);
                    intent.putExtra("verify", item.getCoverUrl());


                    activity.startActivity(intent);
                }

            }
        });

    }

    /**
     * Appends one GroupDataFeedItems for each entry of the "a" array, reading details.row,
     * user_info.row and coll.row. A missing key, or a "by" that is not an integer, throws, and the
     * catch ends the loop with earlier entries still added. A missing or empty array adds nothing.
     */
    private void parseItemsIntoPrimary(JSONObject response) {

        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if(jsonArray!=null) {
                if (jsonArray.length() > 0) {


                    for (int i = 0; i < jsonArray.length(); i++) {


                        currentDataItem = new GroupDataFeedItems();

                        JSONObject jsonObjectCurrentItem = jsonArray.getJSONObject(i);


                        JSONObject details = jsonObjectCurrentItem.getJSONObject("details");
                        JSONObject detailsRow = details.getJSONObject("row");

                        String by = detailsRow.getString("by");
                        String amt = detailsRow.getString("amt");

                        JSONObject info = jsonObjectCurrentItem.getJSONObject("user_info");
                        JSONObject infoRow = info.getJSONObject("row");

                        String uname = infoRow.getString("uname");
                        String dp = infoRow.getString("dp");
                        String id = infoRow.getString("id");
                        String desc = infoRow.getString("desc");
                        String cover = infoRow.getString("cover");
                        String veri = infoRow.getString("veri");
                        String points = infoRow.getString("points");
                        // JSON keys land in setters with other names: points in setOwnerId, cover
                        // in setDp, dp in setPrivacy, id in setBannerUrl. memberCount is always
                        // the string "null". Keep this mapping in step with whatever reads these
                        // items.
                        currentDataItem.setOwnerId(points);
                        currentDataItem.setSummary(veri);
                        currentDataItem.setDesc(desc);
                        currentDataItem.setDp(cover);
                        currentDataItem.setName(uname);
                        currentDataItem.setTotalPages(Integer.parseInt(by));
                        currentDataItem.setLocation(amt);
                        currentDataItem.setPrivacy(dp);
                        currentDataItem.setMemberCount("null");
                        currentDataItem.setBannerUrl(id);
                        if(amt.equals("0")){
                            zeroCount++;
                        }else {
                            nonZeroCount++;
                        }

                        JSONObject collection = jsonObjectCurrentItem.getJSONObject("coll");
                        JSONObject collrow = collection.getJSONObject("row");
                        String count = collrow.getString("count");
                        currentDataItem.setLastUpdated(count);




                        itemsPrimary.add(currentDataItem);
                        // The nested adapter is refreshed once per appended row, not once per
                        // page.
                        yAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Same as parseItemsIntoPrimary, except that details.row supplies "uname" (parsed as an int)
     * and "type" in place of "by" and "amt", and rows go to itemsSecondary for zAdapter.
     */
    private void parseItemsIntoSecondary(JSONObject response) {

        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if(jsonArray!=null) {
                if (jsonArray.length() > 0) {


                    for (int i = 0; i < jsonArray.length(); i++) {


                        currentDataItem = new GroupDataFeedItems();

                        JSONObject jsonObjectCurrentItem = jsonArray.getJSONObject(i);


                        JSONObject details = jsonObjectCurrentItem.getJSONObject("details");
                        JSONObject detailsRow = details.getJSONObject("row");

                        String by = detailsRow.getString("uname");
                        String amt = detailsRow.getString("type");

                        JSONObject info = jsonObjectCurrentItem.getJSONObject("user_info");
                        JSONObject infoRow = info.getJSONObject("row");

                        String uname = infoRow.getString("uname");
                        String dp = infoRow.getString("dp");
                        String id = infoRow.getString("id");
                        String desc = infoRow.getString("desc");
                        String cover = infoRow.getString("cover");
                        String veri = infoRow.getString("veri");
                        String points = infoRow.getString("points");
                        currentDataItem.setOwnerId(points);
                        currentDataItem.setSummary(veri);
                        currentDataItem.setDesc(desc);
                        currentDataItem.setDp(cover);
                        currentDataItem.setName(uname);
                        currentDataItem.setTotalPages(Integer.parseInt(by));
                        currentDataItem.setLocation(amt);
                        currentDataItem.setPrivacy(dp);
                        currentDataItem.setMemberCount("null");
                        currentDataItem.setBannerUrl(id);
                        if(amt.equals("0")){
                            zeroCount++;
                        }else {
                            nonZeroCount++;
                        }

                        JSONObject collection = jsonObjectCurrentItem.getJSONObject("coll");
                        JSONObject collrow = collection.getJSONObject("row");
                        String count = collrow.getString("count");
                        currentDataItem.setLastUpdated(count);




                        itemsSecondary.add(currentDataItem);
                        zAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Parses exactly like parseItemsIntoSecondary. Only the notified adapter differs: zAdapterAlt,
     * which also reads itemsSecondary.
     */
    private void parseItemsIntoSecondaryAlt(JSONObject response) {

        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if(jsonArray!=null) {
                if (jsonArray.length() > 0) {


                    for (int i = 0; i < jsonArray.length(); i++) {

                        currentDataItem = new GroupDataFeedItems();

                        JSONObject jsonObjectCurrentItem = jsonArray.getJSONObject(i);


                        JSONObject details = jsonObjectCurrentItem.getJSONObject("details");
                        JSONObject detailsRow = details.getJSONObject("row");

                        String by = detailsRow.getString("uname");
                        String amt = detailsRow.getString("type");

                        JSONObject info = jsonObjectCurrentItem.getJSONObject("user_info");
                        JSONObject infoRow = info.getJSONObject("row");

                        String uname = infoRow.getString("uname");
                        String dp = infoRow.getString("dp");
                        String id = infoRow.getString("id");
                        String desc = infoRow.getString("desc");
                        String cover = infoRow.getString("cover");
                        String veri = infoRow.getString("veri");
                        String points = infoRow.getString("points");
                        currentDataItem.setOwnerId(points);
                        currentDataItem.setSummary(veri);
                        currentDataItem.setDesc(desc);
                        currentDataItem.setDp(cover);
                        currentDataItem.setName(uname);
                        currentDataItem.setTotalPages(Integer.parseInt(by));
                        currentDataItem.setLocation(amt);
                        currentDataItem.setPrivacy(dp);
                        currentDataItem.setMemberCount("null");
                        currentDataItem.setBannerUrl(id);
                        if (amt.equals("0")) {
                            zeroCount++;
                        } else {
                            nonZeroCount++;
                        }

                        JSONObject collection = jsonObjectCurrentItem.getJSONObject("coll");
                        JSONObject collrow = collection.getJSONObject("row");
                        String count = collrow.getString("count");
                        currentDataItem.setLastUpdated(count);


                        itemsSecondary.add(currentDataItem);
                        zAdapterAlt.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.getCause();
        }
    }

    /**
     * Posts commentText on post requestCode as the current user through fetchComments, and shows a
     * toast when any reply arrives.
     */
    private void sendComment(String requestCode, String commentText) {

        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", currentUserId);
        hmp.put("mid", requestCode);
        hmp.put("com", commentText);
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);


        changeNumberViewModel.fetchComments(hmp).observe(activity, response -> {

            if (response != null) {

                showSentToast(response);

            }
        });


    }

    /**
     * voteCode "1" is logged as an Upvote event and anything else as Downvote, then sent unchanged
     * as "type". voteCode must be numeric or parseInt throws; the callers pass "0" or "1". An hd
     * outside feedItems throws inside the try, so only the event is skipped.
     */
    private void sendVote( int requestCode, String voteCode,int hd) {


        if(Integer.parseInt(voteCode)==1) {
            try {
                JSONObject props = new JSONObject();
                props.put("content","Meme");
                props.put("category",feedItems.get(hd).getTitle());
                AttributionService.trackEvent("Upvote", props);

            } catch (Exception e) {

                e.getCause();
            }
        }else{
            try {

                JSONObject props = new JSONObject();

                props.put("content","Meme");
                props.put("category",feedItems.get(hd).getTitle());
                AttributionService.trackEvent("Downvote", props);

            } catch (Exception e) {

                e.getCause();
            }

        }

        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", currentUserId);
        hmp.put("mid", String.valueOf(requestCode));
        hmp.put("type", voteCode);
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);

        // The reply is observed but ignored.
        changeNumberViewModel.fetchVote(hmp).observe(activity, response -> {
        });


    }

    /**
     * Sends an award of the given amount for post requestCode to userId through
     * fetchSendVerificationCode. A non-null reply is passed to showAwardDialog together with the
     * amount.
     */
    final void sendAward(String userId,int requestCode, double amount) {


        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", currentUserId);
        hmp.put("uid", userId);
        hmp.put("mid", String.valueOf(requestCode));
        hmp.put("amt",String.valueOf(amount));
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);


        changeNumberViewModel.fetchSendVerificationCode(hmp).observe(activity, response -> {

            if (response != null) {

                showAwardDialog(amount,response);

            }
        });


    }

    /**
     * Files a report with the reason sent as "desc". The report dialog calls it only after its
     * checks pass.
     */
    private void sendReport( int requestCode, String reason) {


        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", currentUserId);
        hmp.put("desc",reason);
        hmp.put("mid", String.valueOf(requestCode));
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);


        changeNumberViewModel.fetchReport(hmp).observe(activity, response -> {

            if (response != null) {

                showBottomSheetMessage(response);

            }
        });


    }

    /**
     * Prepares and shows the share menu for one post. It swaps the card's watermark and, a moment
     * later, captures the share card into a PNG in the cache folder. It logs the share, then acts
     * on whichever choice VideoActionFragment returns.
     */
    final void shareMeme(FeedViewHolder holder, GroupFeedProfileItem item) {

        int shareWatermarkType = this.shareWatermarkType;

        // The watermark is looked up by name, "wm" plus the saved type. getIdentifier returns 0
        // for a missing name, and setImageResource(0) leaves the badge with no image.
        int anInt = context.getResources().getIdentifier("wm" + shareWatermarkType, "drawable", context.getPackageName());
        holder.watermarkImage.setImageResource(anInt);
        // The link carries the current user's id, not the post owner's, followed by the post id.
        String shareLink = "https://feedapp.example/posts/" + currentUserId + "/" + item.getTotalMembers();

        File rootCacheDir = new File(context.getCacheDir(), "shares");
        rootCacheDir.mkdirs();
        // A random name per share keeps earlier share files in the cache folder from being
        // overwritten.
        File imageFile = new File(rootCacheDir, UUID.randomUUID().toString() + ".png");


        // The capture is posted 20 ms later on the main thread, so it runs after this method
        // returns and after the new watermark can be drawn. If it fails, a toast appears and the
        // file may not exist when an action later reads it.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap rBitmap = ImageUtils.getBitmapFromView(holder.shareCardLayout);

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value 100 has no effect.
                    rBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // The bitmap is recycled once written; from then on the file is the only copy.
                    rBitmap.recycle();
                } catch (Exception e) {

                    e.getCause();
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);

        // Logged as soon as the menu opens, whether or not the user goes on to share.
        reportShare( currentUserId, item.getTotalMembers() + "");


        VideoActionFragment videoActionFragment = new VideoActionFragment(item, new OnBundleResultListener() {

            @Override
            public void onResult(Bundle bundle) {

                // The authority is the package name plus ".inputcontent". It must match a declared
                // FileProvider whose paths cover the cache shares folder, or getUriForFile throws
                // IllegalArgumentException.
                Uri shareImageUri = FileProvider.getUriForFile(
                        context,
                        activity.getApplicationContext()
                                .getPackageName() + ".inputcontent", imageFile);


                Intent i = new Intent(Intent.ACTION_SEND);

                // Grants the receiving app read access to the content URI.
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                i.setType("image/png");
                i.putExtra(Intent.EXTRA_TEXT, shareLink);
                i.putExtra(Intent.EXTRA_STREAM, shareImageUri);

                // A bundle without an action string makes the switch throw NullPointerException,
                // which the catch below does not handle. An unknown action does nothing.
                String action = bundle.getString("action");
                try {
                switch (action) {

                    case "share_instagram":

                        // Setting a package makes startActivity throw ActivityNotFoundException
                        // when that app is not installed. That is caught below the switch and
                        // shown as an error toast.
                        i.setPackage("com.instagram.android");
                        context.startActivity(i);
                        break;
                    case "share_other":

                        // The chooser lets the user pick any app that accepts a PNG with text.
                        context.startActivity(Intent.createChooser(i, "Share"));

                        break;
                    case "share_facebook":

                        // Each fixed package below follows the same pattern as the first case.
                        i.setPackage("com.facebook.katana");
                        context.startActivity(i);
                        break;
                    case "share_twitter":

                        i.setPackage("com.twitter.android");
                        context.startActivity(i);
                        break;
                    case "share_whatsapp":

                        i.setPackage("com.whatsapp");
                        context.startActivity(i);
                        break;
                    case "share_snapchat":

                        i.setPackage("com.snapchat.android");
                        context.startActivity(i);
                        break;
                    case "share_slack":

                        i.setPackage("com.Slack");
                        context.startActivity(i);
                        break;
                    case "share_telegram":

                        i.setPackage("org.telegram.messenger");
                        context.startActivity(i);
                        break;
                    case "share_discord":

                        i.setPackage("com.discord");
                        context.startActivity(i);
                        break;
                    case "save":

                        String filePath;

                        // From SDK 30 on, the copy goes under the public Pictures folder; before
                        // that, under the external storage root. Both paths use the same app
                        // folder name.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                            filePath = Environment.getExternalStoragePublicDirectory
                                    (Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/MemeChat/";

                        }else{
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
                        }
                        File dir = new File(filePath);

                        if (!dir.exists()) {
                            dir.mkdirs();

                        }

                        // TextHelper.getTimestamp gives each saved file its own name.
                        // copyUriContent reads the cached PNG through its content URI.
                        String fileName = "MemeChat-" +TextHelper.getTimestamp()+".png";
                        String path = filePath + fileName;

                        File saveFile = new File(path);


                        try {
                            FileUtilsV2.copyUriContent(context, shareImageUri, saveFile);

                            new FileScanner(activity,saveFile);
                            Toast.makeText(context,"File saved at "+path,Toast.LENGTH_SHORT).show();

                        }catch (Exception e){

                            Toast.makeText(context,"Some error occurred",Toast.LENGTH_SHORT).show();
                        }




                        break;
                    case "report":

                        // Opens the reason sheet; the captured image is not used in this case.
                        showReportDialog(item);

                        break;
                    case "copy_link":

                        // Copies only the share link. Clipboard failures are ignored without a
                        // message.
                        try {

                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copied Text", shareLink);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();

                        }catch (Exception e){

                        }
                        break;
                    case "share_instagram_stories":

                        // The stories intent uses its own action and sets both data and type. If
                        // no activity resolves it, nothing happens and no message is shown.
                        // Request code 1 goes to the activity's result handling.
                        Intent storiesIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storiesIntent.setType("image/png");
                        storiesIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        storiesIntent.setPackage("com.instagram.android");
                        storiesIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                        storiesIntent.setDataAndType(shareImageUri, "image/png");


                        // check instagram

                        if (activity.getPackageManager().resolveActivity(storiesIntent, 0) != null) {

                            activity.startActivityForResult(storiesIntent, 1);
                        }

                        break;
                }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Some error occurred", Toast.LENGTH_SHORT).show();
                }

            }

        });

        videoActionFragment.show((activity).getSupportFragmentManager(), "");
    }

    /**
     * Logs a share of post mid by touser; the reply is ignored.
     */
    private void reportShare(String touser, String mid) {


        Map<String, String> hmp = new HashMap<>();
        hmp.put("uname", touser);
        hmp.put("mid", mid);
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);


        changeNumberViewModel.fetchNewShare(hmp).observe(activity, response -> {
        });


    }

    /**
     * Shows the report reason sheet. selectedReason is an adapter field, so a reason chosen in an
     * earlier sheet is still set when a new sheet opens; clearCheck resets only the radio buttons.
     */
    private void showReportDialog(GroupFeedProfileItem item) {

        final BottomSheetDialog dialog =
                new BottomSheetDialog(context);
        View bottomSheetView = LayoutInflater.from(context).inflate(
                R.layout.sheet_report_options, null);

        dialog.setContentView(bottomSheetView);
        dialog.show();

        RadioGroup radioGroup = bottomSheetView.findViewById(R.id.reportReasonRadioGroup);
        Button submitButton = bottomSheetView.findViewById(R.id.reportSubmit);
        // This local reasonField is the one the listeners use; the adapter field of the same name
        // is not touched.
        EditText reasonField = bottomSheetView.findViewById(R.id.reasonForReport);

        radioGroup.clearCheck();


        radioGroup.setOnCheckedChangeListener(

                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Each preset reason hides the free-text field. Only Others shows it, and
                        // makes submit send the field's text instead of the preset label.
                        switch (i) {
                            case R.id.fakeNews:

                                selectedReason = "Fake News";
                                reasonField.setVisibility(View.GONE);

                                break;
                            case R.id.copiedNOC:


                                selectedReason = "Copied/NOC";
                                reasonField.setVisibility(View.GONE);

                                break;
                            case R.id.hateSpeech:


                                selectedReason = "Spreading hatespeech";
                                reasonField.setVisibility(View.GONE);

                                break;
                            case R.id.inappropriateFeed:


                                selectedReason = "Inappropriate for the feed";
                                reasonField.setVisibility(View.GONE);

                                break;
                            case R.id.offensive:


                                selectedReason = "Over the line offensive";
                                reasonField.setVisibility(View.GONE);

                                break;
                            case R.id.other:


                                selectedReason = "Others";
                                reasonField.setVisibility(View.VISIBLE);

                                break;
                        }
                    }
                }

        );

        reasonField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Disallow the touch request for parent scroll on touch of child view
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Handing touch handling back to the parent when the finger lifts lets the sheet
                // scroll again. Returning false leaves the EditText's own touch handling in place.
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });


        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // No reason picked, or Others with three or fewer characters, shows a
                        // toast and keeps the sheet open. The length check counts untrimmed text:
                        // "abcd" passes and "abc" fails, while "  ab" passes but is sent as "ab".
                        if (selectedReason == null) {

                            Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                        } else if (!selectedReason.equals("Others")) {
                            // When offline, submit keeps the sheet open and shows the no-internet
                            // sheet instead.
                            if (CheckInternet.isConnected(activity)) {
                                sendReport(item.getTotalMembers(), selectedReason);
                                dialog.dismiss();
                            }else{
                                CustomDialogBox.showNoInternetSheet(activity);
                            }
                        } else {
                            if (reasonField.length() > 3) {
                                if (CheckInternet.isConnected(activity)) {
                                    sendReport(item.getTotalMembers(), reasonField.getText().toString().trim());
                                    dialog.dismiss();
                                }else{
                                    CustomDialogBox.showNoInternetSheet(activity);
                                }
                            } else {

                                Toast.makeText(context, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }
        );

    }

    /**
     * Toasts the raw description followed by " Views"; bindItem shows the same value trimmed.
     */
    private void bindViewCountClick(FeedViewHolder holder, GroupFeedProfileItem item) {

        holder.viewsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(context,item.getDescription()+" Views",Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Requests page nextPage of the award list for post feedId, with type 1. handleFeedResponse
     * parses the reply into itemsPrimary and switches between the list and the empty text.
     */
    public void fetchFeedPage(int feedId, int nextPage) {


        Map<String, String> hmp = new HashMap<>();
        hmp.put("a", "1");
        hmp.put("type", "1");
        hmp.put("uname", currentUserId);
        hmp.put("mid", String.valueOf(feedId));
        hmp.put("page", String.valueOf(nextPage));
        hmp.put("token", MemeKernel.getInstance().getToken());


        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        ChangeNumberViewModel changeNumberViewModel = viewModelProvider.get(ChangeNumberViewModel.class);


        changeNumberViewModel.fetchAwardList(hmp).observe(activity, response -> {

            if (response != null) {

                handleFeedResponse(response);

            }
        });


    }

    /**
     * feedItems.get throws for a position outside the list. A null item gives the string "null",
     * not null.
     */
    public String getCategoryAt(int pos){

        GroupFeedProfileItem item = feedItems.get(pos);

        if(item!=null){

            return item.getTitle();
        }

        return "null";
    }

    /**
     * Returns the post id, or the position itself when the item is null.
     */
    public int getItemIdAt(int pos){

        GroupFeedProfileItem item = feedItems.get(pos);

        if(item!=null){
           return  item.getTotalMembers();
        }

        return pos;
    }

    /**
     * Runs after a permission result. The post image is loaded as a bitmap only as a gate: once
     * Glide delivers it, the share goes ahead with lastViewHolder and lastPostItem if storage
     * access is held, and otherwise permission is asked again. Nothing happens for false or a null
     * lastPostItem, and a null Boolean throws on unboxing.
     */
    public void shareAfterPermission(Boolean isGranted) {

        if (isGranted) {


            if (lastPostItem != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(lastPostItem.getInviteCode())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (hasStoragePermission()) {
                                    shareMeme(lastViewHolder, lastPostItem);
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
        return feedItems != null ? feedItems.size() : 0;
    }

    /**
     * The post count doubles as the view type, and a null item returns its position instead.
     * lastItem records the most recently queried item.
     */
    @Override
    public int getItemViewType(int hd) {

        GroupFeedProfileItem item = feedItems.get(hd);
        lastItem = item;
        return item != null ? item.getPostCount() : hd;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int hd) {

        bindItem(holder, hd);
    }

    /**
     * Only type 1 inflates a card; any other type returns null.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 1:

                inflatedView = LayoutInflater.from(context).inflate(R.layout.item_group_feed_ad, parent, false);

                return new FeedViewHolder(inflatedView);

            default:
                return null;
        }

    }

    /**
     * Before SDK 30, both read and write storage must be granted; from SDK 30 on, the legacy
     * storage permissions are not needed.
     */
    public boolean hasStoragePermission() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && readResult ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches ask for the same two legacy permissions under request code 3333, which the
     * activity's permission result callback must match.
     */
    public void requestStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
        }
    }

    /**
     * Holds the card's views, looked up once per created holder. The vote button fields and view
     * ids are crossed: upvoteButton is the view with id downvote_button, and downvoteButton is the
     * one with id upvote_button. All vote logic goes by the field names.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FeedImageView feedImage;
        private ImageView avatarImage;
        private ImageView memeImage;
        private TextViewWithImages usernameText;
        private TextView descriptionText;
        private TextView countText;
        private ImageButton upvoteButton;
        private ImageButton downvoteButton;
        private ImageButton commentButton;
        private ImageButton shareButton;
        private ImageButton reportButton;
        private ConstraintLayout menuLayout;
        private RelativeLayout containerLayout;
        private TextView displayNameText;
        private TextView viewsText;
        private ImageButton linkButton;
        private TextView categoryText;
        private TextView summaryText;
        private TextView followButton;
        private ImageView watermarkImage;
        private ConstraintLayout shareCardLayout;

        public FeedViewHolder(View view) {
            super(view);
            view.setTag(holderCounter++);
            feedImage = (FeedImageView) view.findViewById(R.id.meme_image);
            avatarImage = (ImageView) view.findViewById(R.id.avatar_view);
            memeImage = (ImageView) view.findViewById(R.id.post_image);
            usernameText = (TextViewWithImages) view.findViewById(R.id.meta_text);
            descriptionText = (TextView) view.findViewById(R.id.description_text);
            countText = (TextView) view.findViewById(R.id.title_text);
            upvoteButton = (ImageButton) view.findViewById(R.id.downvote_button);
            downvoteButton = (ImageButton) view.findViewById(R.id.upvote_button);
            commentButton = (ImageButton) view.findViewById(R.id.comment_button);
            shareButton = (ImageButton) view.findViewById(R.id.share_button);
            reportButton = (ImageButton) view.findViewById(R.id.more_button);
            menuLayout = (ConstraintLayout) view.findViewById(R.id.root_layout);
            containerLayout = (RelativeLayout) view.findViewById(R.id.card_layout);
            displayNameText = (TextView) view.findViewById(R.id.name_text);
            viewsText = (TextView) view.findViewById(R.id.views_text);
            linkButton = (ImageButton) view.findViewById(R.id.link_button);
            categoryText = (TextView) view.findViewById(R.id.category_text);
            summaryText = (TextView) view.findViewById(R.id.likes_text);
            followButton = (TextView) view.findViewById(R.id.follow_text);
            watermarkImage = (ImageView) view.findViewById(R.id.badge_image);
            shareCardLayout = (ConstraintLayout) view.findViewById(R.id.footer_layout);
        }

        @Override
        public void onClick(View view) {
            view.getId();
            shareButton.getId();
        }
    }
}
