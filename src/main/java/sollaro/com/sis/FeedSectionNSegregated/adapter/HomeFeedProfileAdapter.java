/*
 * Binds each meme row of a feed list and wires every control on it to a server request, made
 * through ViewModels scoped to the activity and observed with the activity as lifecycle owner.
 * Vote state lives in the button tags (upvote "bg2" when up-voted and "bg1" otherwise; downvote
 * "bg4" when down-voted and "bg3" otherwise) and in the item's voted, voteType and voteCount
 * fields. The click handlers read the tags and the shown count to choose the next state, then
 * update the screen and the item before the server answers. Sharing draws the row into a cached
 * PNG and offers it through a bottom sheet whose chosen action builds a send intent. Paging
 * helpers fill HomeDataFeedItem lists that three other adapters display.
 */
package sollaro.com.sis.FeedSectionNSegregated.adapter;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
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
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.FeedSectionNSegregated.postmenu.FeedItemOptionsSheet;
import sollaro.com.sis.MemeEditor.newEditor.help.FileScanner;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeEditor.newEditor.help.TextHelper;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.Settings.AppWebViewActivity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.fragment.VideoActionFragment;

/**
 * Only items whose view type is 1 are filled in. Rows of any other type are inflated from the same
 * layout, but bindItem leaves them as inflated. Every listener is attached again on each bind and
 * captures that bind's item and position, so a handler acts on whatever the row showed at its
 * latest bind.
 */
public class HomeFeedProfileAdapter extends RecyclerView.Adapter<HomeFeedProfileAdapter.FeedViewHolder> {
    /**
     * onPageLoaded shows emptyStateRecycler or emptyView, depending on whether feedItems holds
     * anything after a page has been appended.
     */
    RecyclerView emptyStateRecycler;
    FeedPostAdapter feedPostAdapter;
    FeedCardAdapter feedCardAdapter;
    /**
     * The three append methods use currentFeedItem as scratch space; after a response it points at
     * the last row built.
     */
    private HomeDataFeedItem currentFeedItem;
    /**
     * downloadAndShare shares pendingShareItem, using shareHolder as the row to capture. bindItem
     * replaces pendingShareItem with a new empty item on every bind.
     */
    HomeFeedProfileItem pendingShareItem;
    HomeDataFeedAdapter homeDataFeedAdapter;
    /**
     * feedItems collects rows from loadPage responses for homeDataFeedAdapter. userItems collects
     * rows from both vote-list requests and is shared by feedCardAdapter and feedPostAdapter.
     */
    List<HomeDataFeedItem> feedItems;
    List<HomeDataFeedItem> userItems;
    int pageNumber = 1;
    int pageSize = 2;
    /**
     * Each non-null paging response clears isLoading; a null response leaves it as it was.
     */
    boolean isLoading;
    TextView emptyView;
    /**
     * shareMeme uses watermarkType to pick the drawable named "wm" followed by this number. When
     * premium is true, the vote handlers change only the icons and leave the row background alone.
     */
    private int watermarkType;
    private boolean premium;
    private List<HomeFeedProfileItem> items;
    AppCompatActivity activity;
    RecyclerView recyclerView;
    /**
     * selectedPositions maps an adapter position to a flag. A missing or 0 entry hides the link
     * button on bind; any other value disables the more button.
     */
    private HashMap<Integer, Integer> selectedPositions;
    private LinearLayoutManager layoutManager;
    /**
     * currentUserId goes out as "uname" in most requests, as "by" in followUser, and is the value
     * the follow guard compares against.
     */
    private String currentUserId;
    private String imageBaseUrl;
    /**
     * These tallies count rows whose type or amount field is "0" (negative) and all other rows
     * (positive) across every response. No method in this class resets them.
     */
    private int positiveCount = 0;
    private int negativeCount = 0;
    private HomeFeedProfileItem lastItem;
    private String lastCategory;
    private View inflatedView;
    FeedViewHolder shareHolder;
    /**
     * reportReason holds the label of the radio button checked in the open report dialog, or null
     * until one is picked.
     */
    private String reportReason;
    EditText amountInput;
    Double awardAmount;
    AppCompatButton primaryButton;
    AppCompatButton secondaryButton;
    private int holderCounter = 0;

    /**
     * Reads the user id, image base address, share watermark type and premium flag once, here.
     * Later changes to those preferences are not seen by this adapter instance. The list is kept
     * by reference, so the caller's later edits show up after a notify call.
     */
    public HomeFeedProfileAdapter(AppCompatActivity context, List<HomeFeedProfileItem> items) {
        this.items = items;
        this.activity = context;
        selectedPositions = new HashMap<>();
        currentUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        imageBaseUrl = ISharedPreferenceUtil.getInstance().getString("imglink");
        premium = MemeKernel.getInstance().isPremium();
        watermarkType = ISharedPreferenceUtil.getInstance().getInt("shareWMType");
    }

    /**
     * Requests one page of a meme's vote list, with voteType sent as "up". appendSearchItems turns
     * the reply into userItems rows shown by feedPostAdapter. Each call adds a fresh observer tied
     * to the activity's lifecycle.
     */
    final void requestVotePage(String memeId, int page, int voteType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("mid", memeId);
        params.put("up", String.valueOf(voteType));
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        // A ViewModelProvider scoped to the activity returns the same ChangeNumberViewModel
        // instance on every call, so all of this adapter's requests go through one ViewModel.
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchVoteList(params).observe(activity, response -> onVotePageLoaded(response));
    }

    /**
     * Sends the same request as requestVotePage but takes an int meme id. The reply goes to
     * appendAwardItems and feedCardAdapter instead.
     */
    final void requestVoteCount(int memeId, int page, int voteType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("mid", String.valueOf(memeId));
        params.put("up", String.valueOf(voteType));
        params.put("page", String.valueOf(page));
        params.put("uname", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchVoteList(params).observe(activity, response -> onVoteCountLoaded(response));
    }

    private void bindMoreButton(FeedViewHolder holder, HomeFeedProfileItem item) {
        // MoreClickListener gets this adapter and the bound item; what the click does is defined
        // in that class.
        holder.moreButton.setOnClickListener(new MoreClickListener(this, item));
    }

    private void bindCommentButton(FeedViewHolder holder, HomeFeedProfileItem item) {
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment sheet receives the meme id as a string under "mid", with
                // "fromOneMeme" set to "0".
                Bundle bundle = new Bundle();
                bundle.putString("mid", String.valueOf(item.getMemeId()));
                bundle.putString("fromOneMeme", "0");
                CommentBottomSheetFragment sheetFragment = new CommentBottomSheetFragment();
                sheetFragment.setArguments(bundle);
                sheetFragment.show(activity.getSupportFragmentManager(), sheetFragment.getTag());
            }
        });
    }

    /**
     * The downvote handler has three cases. Switching from an upvote leaves the shown total
     * unchanged. A fresh downvote adds one. Tapping an active downvote removes one. Every case
     * sends a type "0" vote.
     */
    private void bindDownvoteClick(FeedViewHolder holder, HomeFeedProfileItem item, int position) {
        holder.downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tags must already have been set by bindItem. getTag() returns null on a
                // holder that never got one, and toString() then throws.
                String upvoteTag = holder.upvoteButton.getTag().toString();
                String downvoteTag = holder.downvoteButton.getTag().toString();
                if (CheckInternet.isOnline(activity)) {
                    // "bg3" means the row is not down-voted yet. Inside that case, an upvote tag
                    // of "bg2" is the switch case: the count drops by one and then rises by one,
                    // so 10 stays 10 while the icons swap.
                    if (downvoteTag.equals("bg3")) {
                        if (upvoteTag.equals("bg2")) {
                            if (premium) {
                                holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                                // parseInt on the shown text throws NumberFormatException unless
                                // voteCountView holds a plain integer, for example if it is blank.
                                int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                count = count - 1;
                                // The vote is sent before the screen and the item finish updating.
                                // sendVote ignores the reply, so the new state stays on screen
                                // whatever the server returns.
                                sendVote(item.getMemeId(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                                holder.upvoteButton.setTag("bg1");
                                count++;
                                holder.voteCountView.setText("" + count);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVoteCount(count + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                                // Non-premium rows also tint the row background; premium rows only
                                // swap icons.
                                holder.rowLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                count = count - 1;
                                sendVote(item.getMemeId(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                                holder.upvoteButton.setTag("bg1");
                                count++;
                                holder.voteCountView.setText("" + count);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVoteCount(count + "");
                            }
                        } else {
                            // A fresh downvote with no upvote raises the shown total by one, for
                            // example 10 becomes 11, and marks the item voted "1" with voteType
                            // "0".
                            if (premium) {
                                String prevText = holder.voteCountView.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                                int prevCount = Integer.parseInt(prevText);
                                prevCount += 1;
                                holder.voteCountView.setText("" + prevCount);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVoteCount(prevCount + "");
                            } else {
                                String prevText = holder.voteCountView.getText().toString();
                                sendVote(item.getMemeId(), "0", position);
                                holder.downvoteButton.setTag("bg4");
                                holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                                holder.rowLayout.setBackgroundColor(Color.parseColor("#fff2e0"));
                                int prevCount = Integer.parseInt(prevText);
                                prevCount += 1;
                                holder.voteCountView.setText("" + prevCount);
                                item.setVoted("1");
                                item.setVoteType("0");
                                item.setVoteCount(prevCount + "");
                            }
                        }
                    } else {
                        // Tapping an active downvote ("bg4") lowers the total by one (11 becomes
                        // 10), resets both buttons and sets voted back to "0".
                        if (premium) {
                            holder.downvoteButton.setImageResource(R.drawable.down);
                            holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                            holder.upvoteButton.setTag("bg1");
                            sendVote(item.getMemeId(), "0", position);
                            holder.downvoteButton.setTag("bg3");
                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                            count = count - 1;
                            holder.voteCountView.setText("" + count);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVoteCount(count + "");
                        } else {
                            // Non-premium rows are reset to the off icons and a literal white
                            // background. bindItem uses the splash color for unvoted rows, so the
                            // two can differ until the next bind.
                            holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                            holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.upvoteButton.setTag("bg1");
                            sendVote(item.getMemeId(), "0", position);
                            holder.downvoteButton.setTag("bg3");
                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                            count = count - 1;
                            holder.voteCountView.setText("" + count);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVoteCount(count + "");
                        }
                    }
                } else {
                    // When offline, a click changes nothing and only shows the no-internet dialog.
                    CustomDialogBox.showNoInternetDialog(activity);
                }
            }
        });
    }

    private void bindOptionsClick(FeedViewHolder holder, HomeFeedProfileItem item) {
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The options sheet receives only the activity and this item; its other arguments
                // are null.
                FeedItemOptionsSheet sheet = new FeedItemOptionsSheet(activity, null, item, null, null, null);
                sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
            }
        });
    }

    /**
     * The upvote handler mirrors the downvote one. Switching from a downvote keeps the total, a
     * fresh upvote adds one, and tapping an active upvote removes one. Every case sends a type "1"
     * vote.
     */
    private void bindUpvoteClick(FeedViewHolder holder, HomeFeedProfileItem item, int position) {
        holder.upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String upvoteTag = holder.upvoteButton.getTag().toString();
                String downvoteTag = holder.downvoteButton.getTag().toString();
                if (CheckInternet.isOnline(activity)) {
                    if (upvoteTag.equals("bg1")) {
                        // The switch from a downvote reads the count and writes it back unchanged,
                        // so 10 stays 10. Only the icons, the tags and the item's voteType change.
                        if (downvoteTag.equals("bg4")) {
                            if (premium) {
                                holder.downvoteButton.setImageResource(R.drawable.down);
                                holder.downvoteButton.setTag("bg3");
                                int prevCount = Integer.parseInt(holder.voteCountView.getText().toString());
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                sendVote(item.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg2");
                                holder.voteCountView.setText(prevCount + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setVoteCount(prevCount + "");
                            } else {
                                holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                                holder.downvoteButton.setTag("bg3");
                                int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                holder.rowLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg2");
                                holder.voteCountView.setText(count + "");
                                item.setVoteType("1");
                                item.setVoted("1");
                                item.setVoteCount(count + "");
                            }

                        } else {
                            // A fresh upvote raises the shown total by one, for example 10 becomes
                            // 11.
                            if (premium) {
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                sendVote(item.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg2");
                                int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                count = count + 1;
                                holder.voteCountView.setText("" + count);
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setVoteCount(count + "");
                            } else {
                                holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                holder.rowLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                sendVote(item.getMemeId(), "1", position);
                                holder.upvoteButton.setTag("bg2");
                                int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                count = count + 1;
                                holder.voteCountView.setText("" + count);
                                item.setVoted("1");
                                item.setVoteType("1");
                                item.setVoteCount(count + "");
                            }
                        }
                    } else {
                        // Tapping an active upvote lowers the total by one (11 becomes 10) and
                        // sets voted and voteType to "0". bindItem checks voted first, so an
                        // unvoted item's voteType has no effect there.
                        if (premium) {
                            holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                            holder.downvoteButton.setImageResource(R.drawable.down);
                            sendVote(item.getMemeId(), "1", position);
                            holder.upvoteButton.setTag("bg1");
                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                            count = count - 1;
                            holder.voteCountView.setText("" + count);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVoteCount(count + "");
                        } else {
                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                            holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                            holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                            sendVote(item.getMemeId(), "1", position);
                            holder.upvoteButton.setTag("bg1");
                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                            count = count - 1;
                            holder.voteCountView.setText("" + count);
                            item.setVoted("0");
                            item.setVoteType("0");
                            item.setVoteCount(count + "");
                        }
                    }
                } else {
                    CustomDialogBox.showNoInternetDialog(activity);
                }
            }
        });
    }

    /**
     * The listener is attached only when the link contains "http" at bind time, and the click
     * checks the link again.
     */
    private void bindLinkClick(FeedViewHolder holder, HomeFeedProfileItem item) {
        if (item.getLink().contains("http")) {
            holder.linkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getLink().contains("http")) {
                        // A link containing the app's share host, under either scheme, is opened
                        // with ACTION_VIEW so the system picks the handler. Any other http link
                        // opens in AppWebViewActivity, passed in the "link" extra after a centred
                        // toast.
                        if (item.getLink().contains("http://sharehost.example") || item.getLink().contains("https://sharehost.example")) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                        } else {
                            Toast toast = Toast.makeText(activity,
                                    "Loading...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent intent = new Intent(activity, AppWebViewActivity.class);
                            intent.putExtra("link", item.getLink());
                            activity.startActivity(intent);
                        }

                    }
                }
            });
        }
    }

    /**
     * CardClickListener also receives the holder, so it can work on the row's views as well as the
     * item.
     */
    private void bindCardClick(FeedViewHolder holder, HomeFeedProfileItem homeFeedProfileItem) {
        holder.cardLayout.setOnClickListener(new CardClickListener(this, homeFeedProfileItem, holder));
    }

    /**
     * Restores a row from its item: header, counts, follow button, link button, vote icons and
     * tags, and images. It then attaches all listeners. Only view type 1 is handled.
     */
    private void bindItem(FeedViewHolder holder, int position) {
        // pendingShareItem is replaced before anything else, for rows of every view type.
        pendingShareItem = new HomeFeedProfileItem();
        final HomeFeedProfileItem item = items.get(position);
        layoutManager =
                new LinearLayoutManager(activity);
        // Width and height arrive as strings. A non-numeric value throws NumberFormatException
        // before anything is bound. Dividing by 1 leaves the number unchanged.
        int dpWidth = Integer.parseInt(item.getWidth()) / 1;
        int dpHeight = Integer.parseInt(item.getHeight()) / 1;

        if (item.getViewType() == 1) {
            // The category label is set only when the username is non-null. getCategory() must not
            // be null, or toUpperCase() throws.
            if (item.getUsername() != null) {
                holder.categoryLabel.setText(item.getCategory().toUpperCase());
            }
            if (selectedPositions.get(position) == null || selectedPositions.get(position) == 0) {
                holder.linkButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setEnabled(false);
            }
            lastCategory = item.getCategory();
            // Verify values "1" and "3" share one [img src=...] tag, while "4" and "5" each get
            // their own. Any other value shows the name with no tag. The subtitle follows a bullet
            // in every case. getVerify() must not be null.
            if (item.getVerify().equals("1") || item.getVerify().equals("3")) {
                //verified symbol
                holder.usernameView.setText(item.getUsername() + "  " + "[img src=verify/] \u2022 " + item.getSubtitle());

            } else if (item.getVerify().equals("4")) {
                //verified symbol
                holder.usernameView.setText(item.getUsername() + "  " + "[img src=v2/] \u2022 " + item.getSubtitle());

            } else if (item.getVerify().equals("5")) {
                //verified symbol
                holder.usernameView.setText(item.getUsername() + "  " + "[img src=v3/] \u2022 " + item.getSubtitle());

            } else {
                holder.usernameView.setText(item.getUsername() + " " + "\u2022 " + item.getSubtitle());
            }
            // trim() requires a non-null view count string.
            holder.viewsView.setText("" + item.getViews().trim());
            holder.categoryView.setText(item.getCategoryText());

            // The motto is shown after its HTML entities are unescaped.
            holder.mottoView.setText(CustomStringEscapeUtils.unescapeHtml(item.getMotto()));
            holder.voteCountView.setText(item.getVoteCount());
            // The catch covers a null follow status, whose equals call throws. Binding then
            // continues, and the button keeps whatever text and background a previous bind left on
            // it.
            try {
                // Only the exact text "Follow" gets the follow background. Any other value is
                // shown as it is, with the following background.
                if (item.getFollowStatus().equals("Follow")) {
                    System.out.println("---------" + item.getFollowStatus());
                    holder.followButton.setText(item.getFollowStatus());

                    holder.followButton.setBackgroundResource(R.drawable.follow_btn);
                } else {
                    System.out.println("---------" + item.getFollowStatus());
                    holder.followButton.setText(item.getFollowStatus());

                    holder.followButton.setBackgroundResource(R.drawable.following_btn);
                }
            } catch (Exception e) {
                e.getCause();
            }

            holder.countView.setText("" + item.getCount());
            // Only here can the link button become visible. The Tada animation plays for 1000 ms
            // per cycle with 20 repeats, started again on every bind of a linked item.
            if (item.getLink().contains("http")) {
                holder.linkButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Tada)
                        .duration(1000)
                        .repeat(20)
                        .playOn(holder.linkButton);
            }
            // A voted value of "0" means no vote, whatever voteType holds. Otherwise voteType "0"
            // restores a downvote and "1" an upvote. Any other voteType sets no tags or icons, so
            // a reused holder keeps those from its previous item.
            if (item.getVoted().equals("0")) {
                if (premium) {
                    holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setImageResource(R.drawable.down);
                    holder.downvoteButton.setTag("bg3");
                } else {
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                    holder.downvoteButton.setTag("bg3");
                    // Unvoted non-premium rows use the splash color resource; a voted row gets
                    // white or white_two, depending on the vote.
                    holder.rowLayout.setBackgroundResource(R.color.splash);
                }

            } else if (item.getVoteType().equals("0")) {
                if (premium) {
                    holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                    holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                    holder.upvoteButton.setTag("bg1");
                    holder.downvoteButton.setTag("bg4");
                } else {
                    holder.downvoteButton.setImageResource(R.drawable.red_downvote);
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                    holder.upvoteButton.setTag("bg1");
                    holder.rowLayout.setBackgroundResource(R.color.white);
                    holder.downvoteButton.setTag("bg4");
                }
            } else if (item.getVoteType().equals("1")) {
                if (premium) {
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                    holder.downvoteButton.setImageResource(R.drawable.down);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                } else {
                    holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                    holder.rowLayout.setBackgroundResource(R.color.white_two);
                    holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                    holder.downvoteButton.setTag("bg3");
                    holder.upvoteButton.setTag("bg2");
                }
            }
            // these user ids may send a meme to noobie by long-pressing the comment button
            if (currentUserId.equals("1") || currentUserId.equals("19") || currentUserId.equals("27340") || currentUserId.equals("26") || currentUserId.equals("40")
                    || currentUserId.equals("5074") || currentUserId.equals("5")) {
                holder.commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        sendNoobie("" + item.getMemeId(), "noobie");
                        return false;
                    }
                });
            }

            // Glide's override sizes are pixels, so the row image is decoded at the item's stored
            // width and height.
            int width = dpWidth;
            int height = dpHeight;
            Glide.with(activity)
                    .load(item.getImage())
                    .apply(RequestOptions.overrideOf(width, height))
                    .placeholder(R.drawable.placeholder)
                    .into(holder.coverView);
            // The avatar address is the stored "dplink" prefix plus the item's dp value. The
            // prefix is read from preferences on each bind, not once in the constructor.
            Glide.with(activity)
                    .load(ISharedPreferenceUtil.getInstance().getString("dplink") + item.getDp())
                    .apply(RequestOptions.circleCropTransform())
                    .dontAnimate()
                    .into(holder.avatarView);
            // Content containing "null" anywhere, including the literal text "null", hides the
            // feed image. getContent() must not be null.
            if (item.getContent().contains("null")) {
                holder.feedImage.setVisibility(View.GONE);
            } else {
                holder.feedImage.setVisibility(View.VISIBLE);
                // The observer attached to a visible feed image does nothing when a response
                // arrives.
                holder.feedImage.setResponseObserver(new FeedImageView.ResponseObserver() {
                    @Override
                    public void onResponse() {
                    }
                });
            }
            // Replaces the process-wide VM policy with one that enables no checks, and does so on
            // every bind of a type-1 row.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()

                    .build());
            // Listeners are attached last because the vote handlers read the tags set above.
            bindHolderListeners(holder, item, position);
        }
    }

    /**
     * "2" stores Follow, "1" stores Following, and any other non-null reply is shown as a long
     * toast. A null reply is ignored. Only the item changes here; the button was already flipped
     * by the click and is redrawn from the item on its next bind.
     */
    private void onFollowResult(HomeFeedProfileItem item, String result) {
        if (result != null) {
            if (result.equals("2")) {
                item.setFollowStatus("Follow");
            } else if (result.equals("1")) {
                item.setFollowStatus("Following");
            } else {
                Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The serialized reply is compared with the literal text {"a":null}. In that case
     * appendFeedItems finds no array and adds nothing, and emptyView is shown only if feedItems is
     * still empty. Otherwise rows are appended and the list is shown when feedItems has any. A
     * null reply changes nothing, isLoading included.
     */
    private void onPageLoaded(JSONObject response) {
        if (response != null) {
            if (response.toString().equals("{\"a\":null}")) {
                appendFeedItems(response);
                isLoading = false;
                if (feedItems.isEmpty()) {
                    emptyStateRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            } else {
                appendFeedItems(response);
                isLoading = false;
                if (!feedItems.isEmpty()) {
                    emptyStateRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Handles the reply to requestVotePage by appending rows through appendSearchItems.
     */
    private void onVotePageLoaded(JSONObject response) {
        if (response != null) {
            appendSearchItems(response);
            isLoading = false;
        }
    }

    /**
     * Handles the reply to requestVoteCount by appending rows through appendAwardItems.
     */
    private void onVoteCountLoaded(JSONObject response) {
        if (response != null) {
            appendAwardItems(response);
            isLoading = false;
        }
    }

    /**
     * Any non-null reply, whatever it says, shows the same toast.
     */
    private void showNoobieSent(String result) {
        if (result != null) {
            Toast.makeText(activity, "Sent to noobie", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Logs an "Award" event with the amount as a string, then shows the server's text in an alert
     * dialog. A JSONException while building the event skips only the logging, not the dialog.
     */
    private void showAwardResult(double amount, String result) {
        if (!(result == null)) {
            try {
                JSONObject params = new JSONObject();
                params.put("type", "Meme");
                params.put("amount", String.valueOf(amount));
                AttributionService.logEvent("Award", params);
            } catch (JSONException e) {

            }
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT)
                    .setTitle("Meme Chat")
                    .setMessage(result)
                    .setTextGravity(1)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
                            , (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    /**
     * Shows the server's report reply in a bottom-sheet style dialog with a single dismiss button;
     * a null reply shows nothing.
     */
    private void showReportResult(String result) {
        if (!(result == null)) {
            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(result)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
                            , (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    /**
     * Order matters here: bindViewsClick and bindThemeClick both set voteCountView's listener, and
     * bindThemeClick runs later, so its ThemeClickListener is the one that stays. viewsView's
     * toast comes from bindViewCountClick.
     */
    private void bindHolderListeners(FeedViewHolder holder, HomeFeedProfileItem item, int position) {
        bindViewCountClick(holder, item);
        bindViewsClick(holder, item);
        bindFollowClick(holder, item);
        bindCommentButton(holder, item);
        bindCardClick(holder, item);
        bindLinkClick(holder, item);
        bindZoom(holder, item, position);
        bindDownvoteClick(holder, item, position);
        bindUpvoteClick(holder, item, position);
        bindOptionsClick(holder, item);
        bindMoreButton(holder, item);
        bindThemeClick(holder, item);
        // Setting a listener makes the motto clickable, so taps on it are consumed here and do
        // nothing.
        holder.mottoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opens ProfileActivity with the author's data in extras, unless the post is the user's
        // own. The stored "userName" is compared with the item's username minus its first
        // character, so an item name "xsam" matches a stored "sam". substring(1) throws on an
        // empty username.
        holder.usernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUsername().substring(1))) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String dp = item.getDp();
                    String description = item.getDescription();
                    String username = item.getUsername();
                    String points = item.getPoints();
                    String count = item.getPostCount();
                    String cover = item.getCover();
                    String verify = item.getVerify();
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", currentUserId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", username);
                    intent.putExtra("verify", verify);
                    activity.startActivity(intent);
                }
            }
        });
        // The avatar uses the same own-post check and the same extras as the username.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUsername().substring(1))) {
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userId = item.getUserId() + "";
                    String dp = item.getDp();
                    String description = item.getDescription();
                    String username = item.getUsername();
                    String points = item.getPoints();
                    String count = item.getPostCount();
                    String cover = item.getCover();
                    String verify = item.getVerify();
                    intent.putExtra("userId", userId);
                    intent.putExtra("currentUserID", currentUserId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", cover);
                    intent.putExtra("description", description);
                    intent.putExtra("userName", username);
                    intent.putExtra("verify", verify);
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Registers zoom handling on the cover image. A tap works like the link button, and a long
     * press casts an upvote when the post has no http link. The handlers are registered again on
     * every bind.
     */
    private void bindZoom(FeedViewHolder holder, HomeFeedProfileItem item, int position) {
        new Zoomy.Builder(activity)
                .target(holder.coverView)
                .tapListener(new TapListener() {
                    @Override
                    public void onTap(View v) {
                        // A tap on a post without an http link does nothing beyond the zoom
                        // handling.
                        if (item.getLink().contains("http")) {
                            if (item.getLink().contains("http://sharehost.example") || item.getLink().contains("https://sharehost.example")) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                            } else {
                                Toast toast = Toast.makeText(activity,
                                        "Loading..", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                Intent intent = new Intent(activity, AppWebViewActivity.class);
                                intent.putExtra("link", item.getLink());
                                activity.startActivity(intent);
                            }

                        }
                    }
                })
                .longPressListener(new LongPressListener() {
                    @Override
                    public void onLongPress(View v) {
                        // Long-press voting applies only to posts without a link, so linked posts
                        // react only to taps.
                        if (!item.getLink().contains("http")) {
                            String upvoteTag = holder.upvoteButton.getTag().toString();
                            String downvoteTag = holder.downvoteButton.getTag().toString();
                            if (CheckInternet.isOnline(activity)) {
                                // The three cases match bindUpvoteClick: switching from a
                                // downvote, a fresh upvote, and removing an active upvote.
                                if (upvoteTag.equals("bg1")) {
                                    // On long press, switching from a downvote takes one and adds
                                    // it back, so the total stays the same (10 stays 10), as with
                                    // the upvote button's click handler.
                                    if (downvoteTag.equals("bg4")) {
                                        if (premium) {
                                            holder.downvoteButton.setImageResource(R.drawable.down);
                                            holder.downvoteButton.setTag("bg3");
                                            int prevCount = Integer.parseInt(holder.voteCountView.getText().toString());
                                            prevCount -= 1;
                                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.upvoteButton.setTag("bg2");
                                            prevCount = prevCount + 1;
                                            holder.voteCountView.setText(prevCount + "");
                                            item.setVoteType("1");
                                            item.setVoted("1");
                                            item.setVoteCount(prevCount + "");
                                        } else {
                                            holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                                            holder.downvoteButton.setTag("bg3");
                                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                            count = count - 1;
                                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                            holder.rowLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.upvoteButton.setTag("bg2");
                                            count = count + 1;
                                            holder.voteCountView.setText(count + "");
                                            item.setVoteType("1");
                                            item.setVoted("1");
                                            item.setVoteCount(count + "");
                                        }

                                    } else {
                                        // A fresh upvote by long press raises the total by one,
                                        // for example 10 becomes 11, the same as a tap on the
                                        // upvote button.
                                        if (premium) {
                                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.upvoteButton.setTag("bg2");
                                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                            count = count + 1;
                                            holder.voteCountView.setText("" + count);
                                            item.setVoted("1");
                                            item.setVoteType("1");
                                            item.setVoteCount(count + "");
                                        } else {
                                            holder.upvoteButton.setImageResource(R.drawable.ic_upvote_on);
                                            sendVote(item.getMemeId(), "1", position);
                                            holder.upvoteButton.setTag("bg2");
                                            int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                            count = count + 1;
                                            holder.voteCountView.setText("" + count);
                                            item.setVoted("1");
                                            holder.rowLayout.setBackgroundColor(Color.parseColor("#edecf9"));
                                            item.setVoteType("1");
                                            item.setVoteCount(count + "");
                                        }
                                    }
                                } else {
                                    // A long press on an up-voted row removes the vote (11 becomes
                                    // 10) and sets voted and voteType to "0", the same as tapping
                                    // the active upvote button.
                                    if (premium) {
                                        holder.upvoteButton.setImageResource(R.drawable.blue_upvote);
                                        holder.downvoteButton.setImageResource(R.drawable.down);
                                        sendVote(item.getMemeId(), "1", position);
                                        holder.upvoteButton.setTag("bg1");
                                        int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                        count = count - 1;
                                        holder.voteCountView.setText("" + count);
                                        item.setVoted("0");
                                        item.setVoteType("0");
                                        item.setVoteCount(count + "");
                                    } else {
                                        holder.upvoteButton.setImageResource(R.drawable.ic_upvote_off);
                                        holder.downvoteButton.setImageResource(R.drawable.red_downvote_off);
                                        holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                        sendVote(item.getMemeId(), "1", position);
                                        holder.upvoteButton.setTag("bg1");
                                        int count = Integer.parseInt(holder.voteCountView.getText().toString());
                                        count = count - 1;
                                        holder.voteCountView.setText("" + count);
                                        item.setVoted("0");
                                        item.setVoteType("0");
                                        item.setVoteCount(count + "");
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
     * Expects an "a" array whose rows each hold details.row (by, amt), user_info.row (uname, dp,
     * id, desc, cover, veri, points) and coll.row (count). A missing or empty array adds nothing.
     * The first missing key or unparsable id ends the loop through the catch, and rows already
     * added stay.
     */
    private void appendFeedItems(JSONObject jsonObject) {
        try {
            JSONArray resultImages = jsonObject.optJSONArray("a");
            if (resultImages != null && resultImages.length() > 0) {
                for (int i = 0; i < resultImages.length(); i++) {
                    currentFeedItem = new HomeDataFeedItem();
                    JSONObject row = resultImages.getJSONObject(i);
                    JSONObject detailedRow = row.getJSONObject("details").getJSONObject("row");
                    // "by" must parse as an int, or the catch stops the loop at this row.
                    currentFeedItem.setSenderId(Integer.parseInt(detailedRow.getString("by")));
                    String type = detailedRow.getString("amt");
                    // An amount of exactly "0" counts as negative; every other value, empty text
                    // included, counts as positive.
                    if (type.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    currentFeedItem.setType(type);
                    JSONObject userInfoRow = row.getJSONObject("user_info").getJSONObject("row");
                    currentFeedItem.setUsername(userInfoRow.getString("uname").toString());
                    currentFeedItem.setDp(userInfoRow.getString("dp").toString());
                    currentFeedItem.setId(userInfoRow.getString("id").toString());
                    currentFeedItem.setDescription(userInfoRow.getString("desc").toString());
                    currentFeedItem.setCover(userInfoRow.getString("cover").toString());
                    currentFeedItem.setVerify(userInfoRow.getString("veri").toString());
                    currentFeedItem.setPoints(userInfoRow.getString("points").toString());
                    // The label is set to the literal string "null", not a null reference.
                    currentFeedItem.setLabel("null");
                    JSONObject coins = row.getJSONObject("coll").getJSONObject("row");
                    currentFeedItem.setCount(coins.getString("count").toString());
                    feedItems.add(currentFeedItem);
                    // The adapter is notified once per row, so a reply with n rows triggers n full
                    // refreshes.
                    homeDataFeedAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Same row shape as appendFeedItems, except that the sender id and type come from the details
     * fields "uname" and "type". Rows go into userItems and feedCardAdapter.
     */
    private void appendAwardItems(JSONObject jsonObject) {
        try {
            JSONArray resultImages = jsonObject.optJSONArray("a");
            if (resultImages != null && resultImages.length() > 0) {
                for (int i = 0; i < resultImages.length(); i++) {
                    currentFeedItem = new HomeDataFeedItem();
                    JSONObject row = resultImages.getJSONObject(i);
                    JSONObject detailedRow = row.getJSONObject("details").getJSONObject("row");
                    currentFeedItem.setSenderId(Integer.parseInt(detailedRow.getString("uname")));
                    String type = detailedRow.getString("type");
                    if (type.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    currentFeedItem.setType(type);
                    JSONObject userInfoRow = row.getJSONObject("user_info").getJSONObject("row");
                    currentFeedItem.setUsername(userInfoRow.getString("uname").toString());
                    currentFeedItem.setDp(userInfoRow.getString("dp").toString());
                    currentFeedItem.setId(userInfoRow.getString("id").toString());
                    currentFeedItem.setDescription(userInfoRow.getString("desc").toString());
                    currentFeedItem.setCover(userInfoRow.getString("cover").toString());
                    currentFeedItem.setVerify(userInfoRow.getString("veri").toString());
                    currentFeedItem.setPoints(userInfoRow.getString("points").toString());
                    currentFeedItem.setLabel("null");
                    JSONObject coins = row.getJSONObject("coll").getJSONObject("row");
                    currentFeedItem.setCount(coins.getString("count").toString());
                    userItems.add(currentFeedItem);
                    feedCardAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Identical to appendAwardItems except that it refreshes feedPostAdapter. Both add to the same
     * userItems list.
     */
    private void appendSearchItems(JSONObject jsonObject) {
        try {
            JSONArray resultImages = jsonObject.optJSONArray("a");
            if (resultImages != null && resultImages.length() > 0) {
                for (int i = 0; i < resultImages.length(); i++) {
                    currentFeedItem = new HomeDataFeedItem();
                    JSONObject row = resultImages.getJSONObject(i);
                    JSONObject detailedRow = row.getJSONObject("details").getJSONObject("row");
                    currentFeedItem.setSenderId(Integer.parseInt(detailedRow.getString("uname")));
                    String type = detailedRow.getString("type");
                    if (type.equals("0")) {
                        negativeCount++;
                    } else {
                        positiveCount++;
                    }
                    currentFeedItem.setType(type);
                    JSONObject userInfoRow = row.getJSONObject("user_info").getJSONObject("row");
                    currentFeedItem.setUsername(userInfoRow.getString("uname").toString());
                    currentFeedItem.setDp(userInfoRow.getString("dp").toString());
                    currentFeedItem.setId(userInfoRow.getString("id").toString());
                    currentFeedItem.setDescription(userInfoRow.getString("desc").toString());
                    currentFeedItem.setCover(userInfoRow.getString("cover").toString());
                    currentFeedItem.setVerify(userInfoRow.getString("veri").toString());
                    currentFeedItem.setPoints(userInfoRow.getString("points").toString());
                    currentFeedItem.setLabel("null");
                    JSONObject coins = row.getJSONObject("coll").getJSONObject("row");
                    currentFeedItem.setCount(coins.getString("count").toString());
                    userItems.add(currentFeedItem);
                    feedPostAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.getCause();
        }
    }

    /**
     * Sends the meme id with commentId under "com"; the long-press caller passes "noobie". Any
     * non-null reply shows a confirmation toast.
     */
    private void sendNoobie(String memeId, String commentId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", currentUserId);
        params.put("mid", memeId);
        params.put("com", commentId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchComments(params).observe(activity, response -> showNoobieSent(response));
    }

    /**
     * Logs an "Upvote" event for type "1" and a "Downvote" event for any other type, with the
     * category of the item at the position captured at bind time. It then posts the vote and
     * ignores the reply. type must parse as an int.
     */
    private void sendVote(int id, String type, int position) {
        if (Integer.parseInt(type) == 1) {
            try {
                JSONObject params = new JSONObject();
                params.put("content", "Meme");
                params.put("category", items.get(position).getCategory());
                AttributionService.logEvent("Upvote", params);
            } catch (Exception e) {
                e.getCause();
            }
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("content", "Meme");
                params.put("category", items.get(position).getCategory());
                AttributionService.logEvent("Downvote", params);
            } catch (Exception e) {
                e.getCause();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", currentUserId);
        params.put("mid", String.valueOf(id));
        params.put("type", type);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchVote(params).observe(activity, response -> {
        });
    }

    /**
     * The amount goes out through String.valueOf(double), so 5 is sent as "5.0". The reply is
     * shown and logged by showAwardResult.
     */
    final void sendAward(String userId, int memeId, double amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", currentUserId);
        params.put("uid", userId);
        params.put("mid", String.valueOf(memeId));
        params.put("amt", String.valueOf(amount));
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchSendVerificationCode(params).observe(activity, response -> showAwardResult(amount, response));
    }

    /**
     * Sends the chosen or typed reason under "desc" along with the meme id.
     */
    private void sendReport(int meme, String reason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", currentUserId);
        params.put("desc", reason);
        params.put("mid", String.valueOf(meme));
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchReport(params).observe(activity, response -> showReportResult(response));
    }

    /**
     * Sets the watermark badge, schedules a capture of the row into a cached PNG, records the
     * share, then opens the action sheet. Each sheet action builds its intent from the same file
     * and post address.
     */
    final void shareMeme(FeedViewHolder holder, HomeFeedProfileItem homeFeedProfileItem) {
        // getIdentifier returns 0 when no drawable named "wm" followed by the number exists.
        int resID = activity.getResources().getIdentifier("wm" + watermarkType, "drawable", activity.getPackageName());
        // The badge is set before the capture is scheduled, so it appears in the captured image.
        holder.badgeView.setImageResource(resID);
        // The share text is a post address built from the current user id and the meme id.
        String shareUrl = "https://sharehost.example/posts/" + currentUserId + '/' + homeFeedProfileItem.getMemeId();
        File cacheDir = new File(activity.getCacheDir(), "shares");
        // The result of mkdirs is ignored. If the folder cannot be created, FileOutputStream fails
        // inside the runnable and the user sees the error toast.
        cacheDir.mkdirs();
        final File imageFile = new File(cacheDir, UUID.randomUUID().toString() + ".png");
        Handler handler = new Handler(Looper.getMainLooper());
        // The capture runs on the main thread 20 ms later, after this method has returned and the
        // sheet is showing. The PNG exists in the cache only once the runnable has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ImageUtils.captureView(holder.containerLayout);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value of 100 has no effect. The bitmap is
                    // recycled after writing and must not be used again.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    bitmap.recycle();
                } catch (Exception e) {
                    e.getCause();
                    Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                }
            }
        }, 20);
        // The share is recorded as soon as the sheet opens, before the user picks any action.
        recordShare(currentUserId, "" + homeFeedProfileItem.getMemeId());
        VideoActionFragment bottomSheet = new VideoActionFragment(homeFeedProfileItem, new OnBundleResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // The authority is the package name plus ".inputcontent". It must match a
                // FileProvider declared in the manifest whose paths include the cache "shares"
                // folder.
                Uri imageUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".inputcontent", imageFile);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The read grant lets the receiving app open the content URI.
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.setType("image/png");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The bundle must carry "action": switching on a null String throws
                // NullPointerException. Actions not listed do nothing.
                switch (bundle.getString("action")) {
                    case "share_other":
                        activity.startActivity(Intent.createChooser(sendIntent, "Share"));
                        break;
                    // Each app-specific case pins the send intent to one package and starts it
                    // with no resolve check. startActivity throws ActivityNotFoundException when
                    // that package is not installed.
                    case "share_facebook":
                        sendIntent.setPackage("com.facebook.katana");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_whatsapp":
                        sendIntent.setPackage("com.whatsapp");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_discord":
                        sendIntent.setPackage("com.discord");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_telegram":
                        sendIntent.setPackage("org.telegram.messenger");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_slack":
                        sendIntent.setPackage("com.Slack");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_twitter":
                        sendIntent.setPackage("com.twitter.android");
                        activity.startActivity(sendIntent);
                        break;
                    case "share_snapchat":
                        sendIntent.setPackage("com.snapchat.android");
                        activity.startActivity(sendIntent);
                        break;
                    // Only the post address goes on the clipboard. Any failure is ignored without
                    // a message.
                    case "copy_link":
                        try {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Copied Text", shareUrl);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(activity, activity.getString(R.string.link_copied)
                                    , Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        break;
                    // The stories share uses its own action with both data and type set. It starts
                    // only when some activity resolves it; otherwise nothing happens.
                    case "share_instagram_stories":
                        Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
                        storyIntent.setType("image/png");
                        storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        storyIntent.setPackage("com.instagram.android");
                        storyIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        storyIntent.setDataAndType(imageUri, "image/png");
                        if (activity.getPackageManager().resolveActivity(storyIntent, 0) != null)
                            activity.startActivityForResult(storyIntent, 1);
                        break;
                    case "share_instagram":
                        sendIntent.setPackage("com.instagram.android");
                        activity.startActivity(sendIntent);
                        break;
                    // From SDK R the folder is under the public Pictures directory, and before
                    // that under the root of external storage. Each save gets a timestamped name.
                    // The copy reads from the content URI, so it needs the captured file to exist.
                    case "save":
                        String filepath;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            filepath = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MemeChat/";
                        } else {
                            filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MemeChat/";
                        }
                        File dir = new File(filepath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        filepath += "MemeChat-" + TextHelper.getTimestamp() + ".png";
                        File outFile = new File(filepath);
                        try {
                            FileUtilsV2.copyUriContent(activity, imageUri, outFile);
                            new FileScanner(activity, outFile);
                            Toast.makeText(activity, "File saved at " + filepath, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(activity, "Some error occurred", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // "report" falls through into default, which only breaks.
                    case "report":
                        showReportDialog(homeFeedProfileItem);
                    default:
                        break;
                }
            }
        });
        // The sheet is shown with an empty tag.
        bottomSheet.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Tells the server that userId shared postId; the reply is ignored.
     */
    private void recordShare(String userId, String postId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", userId);
        params.put("mid", postId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchNewShare(params).observe(activity, response -> {
        });
    }

    /**
     * Shows a bottom sheet of fixed report reasons plus a free-text "Others" option, and sends the
     * report only with a reason and a connection.
     */
    private void showReportDialog(HomeFeedProfileItem item) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.bottomsheet_report, null);
        dialog.setContentView(contentView);
        dialog.show();

        final RadioGroup group = (RadioGroup) contentView.findViewById(R.id.radio_group);
        Button reportButton = (Button) contentView.findViewById(R.id.btn_report);
        EditText reasonText = (EditText) contentView.findViewById(R.id.reason_et);
        // reportReason is a field shared by every dialog, so both the radio group and the field
        // are reset and an earlier dialog's choice is not carried over.
        group.clearCheck();
        reportReason = null;
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to a fixed label, and only "Others" shows the text field. A
                // checked id not listed here leaves reportReason unchanged.
                switch (checkedId) {
                    case R.id.radio_button_2:
                        reportReason = "Fake News";
                        reasonText.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_3:
                        reportReason = "Copied/NOC";
                        reasonText.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_4:
                        reportReason = "Inappropriate for the feed";
                        reasonText.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_5:
                        reportReason = "Spreading hatespeech";
                        reasonText.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_6:
                        reportReason = "Over the line offensive";
                        reasonText.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_7:
                        reportReason = "Others";
                        reasonText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // lets the reason field scroll inside the bottom sheet
        reasonText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The parent is asked not to intercept from the first event, and released on
                // ACTION_UP. Returning false lets the EditText handle the touch itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a reason must be chosen, "Others" needs enough text,
                // and only then is connectivity checked.
                if (reportReason == null) {
                    Toast.makeText(activity, "Please select a reason",
                            Toast.LENGTH_SHORT).show();
                } else if (reportReason.equals("Others")) {
                    // length() counts the untrimmed text, so more than 3 means at least 4
                    // characters: "spam" passes, "bad" does not. Spaces count toward that minimum
                    // but are trimmed before sending.
                    if (reasonText.length() > 3) {
                        if (CheckInternet.isOnline(activity)) {
                            sendReport(item.getMemeId(), reasonText.getText().toString().trim());
                            // The dialog closes right after the request is sent; the reply arrives
                            // later in showReportResult.
                            dialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetDialog(activity);
                        }

                    } else {
                        Toast.makeText(activity, "Please enter a valid reason",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (CheckInternet.isOnline(activity)) {
                        sendReport(item.getMemeId(), reportReason);
                        dialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetDialog(activity);
                    }
                }

            }
        });

    }

    /**
     * Tapping the view count shows the item's view total in a short toast.
     */
    private void bindViewCountClick(FeedViewHolder holder, HomeFeedProfileItem item) {
        holder.viewsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, item.getViews() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The action is chosen from the button's current text, not from the item. The button and the
     * item flip at once, before the server replies.
     */
    private void bindFollowClick(FeedViewHolder holder, HomeFeedProfileItem item) {
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps users from following themselves.
                if (!item.getUserId().equals(currentUserId)) {
                    if (holder.followButton.getText().toString().equals("Follow")) {
                        // Both branches send the same request. onFollowResult then stores the
                        // status the server reports.
                        followUser(item.getUserId(), holder, item);
                        holder.followButton.setText("Following");
                        item.setFollowStatus("Following");
                        holder.followButton.setBackgroundResource(R.drawable.following_btn);
                    } else {
                        followUser(item.getUserId(), holder, item);
                        holder.followButton.setText("Follow");
                        item.setFollowStatus("Follow");
                        holder.followButton.setBackgroundResource(R.drawable.follow_btn);
                    }
                }

            }
        });
    }

    /**
     * Because bindHolderListeners calls this after bindViewsClick, ThemeClickListener is the
     * listener left on voteCountView.
     */
    private void bindThemeClick(FeedViewHolder holder, HomeFeedProfileItem item) {
        holder.voteCountView.setOnClickListener(new ThemeClickListener(this, item));
    }

    /**
     * bindThemeClick, called later in bindHolderListeners, replaces this toast listener on the
     * same view.
     */
    private void bindViewsClick(FeedViewHolder holder, HomeFeedProfileItem homeFeedProfileItem) {
        holder.voteCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "" + homeFeedProfileItem.getViews() + " Views", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "uname" is the user being followed and "by" is the current user. The request goes through
     * UserProfileViewModel rather than ChangeNumberViewModel.
     */
    private void followUser(String id, FeedViewHolder holder, HomeFeedProfileItem item) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uname", id);
        params.put("by", currentUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        UserProfileViewModel viewModel = provider.get(UserProfileViewModel.class);
        viewModel.followUser(params).observe(activity, response -> onFollowResult(item, response));
    }

    /**
     * categoryId is sent as "mid", with type "1". The reply passes through onPageLoaded into
     * feedItems. The parameter pageNumber shadows the field of the same name, which is left
     * unchanged.
     */
    public void loadPage(int categoryId, int pageNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "1");
        params.put("type", "1");
        params.put("uname", currentUserId);
        params.put("mid", String.valueOf(categoryId));
        params.put("page", String.valueOf(pageNumber));
        params.put("token", MemeKernel.getInstance().getToken());
        ViewModelProvider provider = new ViewModelProvider(activity);
        ChangeNumberViewModel viewModel = provider.get(ChangeNumberViewModel.class);
        viewModel.fetchAwardList(params).observe(activity, response -> onPageLoaded(response));
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException; a null item yields the string
     * "null".
     */
    public String getCategoryAt(int position) {
        HomeFeedProfileItem item = items.get(position);
        if (item != null)
            return item.getCategory();
        return "null";
    }

    /**
     * A null item yields the position itself in place of a meme id.
     */
    public int getMemeIdAt(int position) {
        HomeFeedProfileItem item = items.get(position);
        if (item != null)
            return item.getMemeId();
        return position;
    }

    /**
     * Does nothing when the flag is false or pendingShareItem is null; a null Boolean throws when
     * unboxed. The loaded bitmap itself is unused. The completed load only triggers shareMeme on
     * shareHolder, or a permission request.
     */
    public void downloadAndShare(Boolean shouldDonwload) {
        if (shouldDonwload && pendingShareItem != null) {
            Glide.with(activity)
                    .asBitmap()
                    .load(imageBaseUrl + pendingShareItem.getImage())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Permission is checked only after the image loads. When permission is
                            // requested, nothing here retries the share.
                            if (hasStoragePermission()) {
                                shareMeme(shareHolder, pendingShareItem);
                            } else {
                                requestStoragePermission();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FeedViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null) return items.size();
        return 0;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. inflatedView keeps
        // only the most recently inflated row.
        inflatedView = LayoutInflater.from(activity).inflate(R.layout.feed_list_row, parent, false);
        return new FeedViewHolder(inflatedView);
    }

    /**
     * @param position recyclerView asks the viewType value for a particular integer position
     * @return the item's view type, or the position when there is no item
     */
    @Override
    public int getItemViewType(int position) {
        // items.get throws for an out-of-range position. lastItem records the item most recently
        // asked about.
        final HomeFeedProfileItem item = items.get(position);
        lastItem = item;
        if (item != null) {
            return item.getViewType();
        }
        return position;
    }

    /**
     * Before SDK 30, both read and write storage permissions are required. From SDK 30 on, the
     * legacy storage permissions are not needed.
     */
    public boolean hasStoragePermission() {
        // No permission check is done from SDK 30 on.
        if (Build.VERSION.SDK_INT >= 30) {
            return true;
        }
        int permission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Result code 3333 comes back to the activity's onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        activity.requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                3333);
    }

    /* --- the ViewHolder class --- */
    public class FeedViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private ImageView coverView;
        private FeedImageView feedImage;
        private ImageView avatarView;
        private TextViewWithImages usernameView;
        private TextView mottoView;
        private TextView categoryView;
        /**
         * Holds the vote total. The vote handlers parse its text as an int, so it must contain
         * only an integer.
         */
        private TextView voteCountView;
        /**
         * The two vote buttons also hold the vote state in their tags.
         */
        private ImageButton downvoteButton;
        private ImageButton upvoteButton;
        private ImageButton commentButton;
        private ImageButton moreButton;
        private ImageButton optionsButton;
        private TextView countView;
        private RelativeLayout rowLayout;
        private ConstraintLayout cardLayout;
        private TextView categoryLabel;
        private ImageButton linkButton;
        private TextView followButton;
        private TextView viewsView;
        /**
         * Shows the watermark that shareMeme sets before capturing.
         */
        private ImageView badgeView;
        /**
         * shareMeme draws this layout into the shared PNG, so anything inside it appears in the
         * image.
         */
        private ConstraintLayout containerLayout;


        /**
         * Looks up every row view once per holder, so binds reuse these references instead of
         * searching the tree again.
         */
        public FeedViewHolder(View view) {
            super(view);
            feedImage = (FeedImageView) view.findViewById(R.id.feed_list_content);
            avatarView = (ImageView) view.findViewById(R.id.feed_list_profile_image);
            coverView = (ImageView) view.findViewById(R.id.background_image);
            usernameView = (TextViewWithImages) view.findViewById(R.id.feed_list_username);
            mottoView = (TextView) view.findViewById(R.id.feed_list_post_motto);
            // The vote count comes from the feed_list_theme id.
            voteCountView = (TextView) view.findViewById(R.id.feed_list_theme);
            downvoteButton = view.findViewById(R.id.card_list_downvote_button);
            upvoteButton = view.findViewById(R.id.card_list_upvote_button);
            commentButton = view.findViewById(R.id.card_list_comment_button);
            moreButton = view.findViewById(R.id.card_list_more_button);
            optionsButton = view.findViewById(R.id.card_list_poll_button);
            cardLayout = view.findViewById(R.id.card_list_layout);
            rowLayout = view.findViewById(R.id.feed_list_row);
            categoryView = view.findViewById(R.id.feed_category_tv);
            viewsView = view.findViewById(R.id.feed_view_tv);
            linkButton = view.findViewById(R.id.card_list_link_button);
            categoryLabel = view.findViewById(R.id.feed_list_category);
            countView = view.findViewById(R.id.swipe_rate_tv);
            followButton = view.findViewById(R.id.feed_is_follow_btn);
            badgeView = view.findViewById(R.id.share_badge);
            containerLayout = view.findViewById(R.id.feed_list_container);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == moreButton.getId()) {
            }
        }
    }
}
