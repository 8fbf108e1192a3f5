/*
 * Binds a RecyclerView feed in which each FeedItem becomes either an ad row (type "2") or a meme
 * row. getItemViewType picks the row kind and onCreateViewHolder builds the matching holder class.
 * bindFeedItem fills the row from the item and from image base links reread from shared
 * preferences; for meme rows, bindActions then attaches all the click handlers. Handlers change
 * button tags, icons and the FeedItem in place, then post a parameter map (user ID, meme ID,
 * session token) through the activity-scoped ChangeNumberViewModel. The save directory, output
 * stream, saved URI and cached bitmap are adapter fields shared with the menu listener classes in
 * this package, so each save action overwrites them in turn.
 */
package sollaro.com.sis.RequestedSection.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.Constant;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.FeedSectionNSegregated.FeedImageView;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.VoteListActivity;

/**
 * Keeps the feed list by reference, so click handlers that change a FeedItem change the object the
 * adapter binds from on later rebinds of that position.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Opened by whichever save action ran last (this adapter's save button or the Download Meme
     * menu item), then written, flushed and closed in a second step; it stays null until the first
     * save.
     */
    OutputStream outputStream = null;
    /**
     * Layout keys returned by getItemViewType and tested in onCreateViewHolder and bindFeedItem;
     * the two values must stay distinct.
     */
    private static int viewTypeMeme = 1;
    private static int viewTypeImage = 2;
    /**
     * File URI of the latest save; its path is what gets passed to the media scanner.
     */
    Uri savedImageUri;
    /**
     * Target folder, set anew on each save: under Pictures on API 30 and up, otherwise under the
     * external storage root.
     */
    File saveDirectory;
    AppCompatActivity activity;
    private List<FeedItem> feedItems;
    private String dpLink;
    /**
     * Sent as the category property of the upvote and downvote analytics events.
     */
    private String category;
    /**
     * Base URL for meme images; bindFeedItem reloads it and dpLink from shared preferences on
     * every bind, so a changed preference applies to the next row bound.
     */
    private String imageLink;
    /**
     * Current user's ID, read once at construction. It is sent as uname on every request and
     * compared in bindDeleteListener, which calls equals on it and so needs it non-null.
     */
    private String userId;
    /**
     * Drawing cache of the most recently bound ad picture; the meme save button compresses
     * whatever bitmap this field holds at click time.
     */
    private Bitmap cachedBitmap;

    //region Adapter Implementation
    public FeedAdapter(AppCompatActivity activity, List<FeedItem> feedItems) {
        this.activity = activity;
        this.feedItems = feedItems;
        // userId is set only here, so this adapter does not see a change to the stored user ID
        // made after construction.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    @Override
    public int getItemViewType(int position) {
        FeedItem item = feedItems.get(position);
        // Calling equals on the literal means a null type does not throw; null and every value
        // other than "2" select the meme layout.
        if ("2".equals(item.getType())) {
            return viewTypeImage;
        } else {
            return viewTypeMeme;
        }
    }
    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bindFeedItem re-fetches the item and recomputes its view type from the position, so the
        // holder created for that position must still be of the matching class.
        bindFeedItem(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // The base implementation returns RecyclerView.NO_ID, so items carry no stable IDs.
        return super.getItemId(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides both the layout and the holder class; bindFeedItem casts the
        // holder on the same test, so the two must agree.
        if (viewType == viewTypeImage) {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.meme_image_single, parent, false);
            return new ImageViewHolder(v);
        } else {
            View v = LayoutInflater.from(activity)
                    .inflate(R.layout.meme_single, parent,
                            false);
            return new MemeViewHolder(v);
        }
    }
    //endregion

    //region Binding Logic
    private void bindFeedItem(RecyclerView.ViewHolder holder, int position) {
        // Both image base links are reread on each bind rather than cached in the constructor.
        imageLink =ISharedPreferenceUtil.getInstance().getString("imglink");
        dpLink=ISharedPreferenceUtil.getInstance().getString("dplink");
        final FeedItem item = feedItems.get(position);
        // Ad rows get text, the ad picture, a circular avatar, and a tap handler that opens an
        // external link.
        if (getItemViewType(position) == viewTypeImage) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.descriptionText.setText(item.getAdDescription());
            imageViewHolder.titleText.setText(item.getAdTitle());
            Glide.with(activity).load(BASE_URL.addImageUrl
                    + item.getAdImage()).into(imageViewHolder.picture);
            // Stores the picture view's drawing cache in the shared field that the meme save
            // button later writes out.
            cachedBitmap=imageViewHolder.picture.getDrawingCache();
            ((RequestBuilder) Glide.with(activity).load(Constant.adDpUrl
                    +	item.getAdDp()).dontAnimate()).apply(RequestOptions.circleCropTransform()).into(imageViewHolder.userDp);
            bindOpenLink(holder, item);
        } else {
                // Meme rows hide the comment, collect, menu and attachment views before binding,
                // and hide the buttons again after bindActions, so the handlers stay attached to
                // views that are not shown.
                final MemeViewHolder memeViewHolder = (MemeViewHolder) holder;
                memeViewHolder.commentButton.setVisibility(View.GONE);
                memeViewHolder.collectButton.setVisibility(View.GONE);
                memeViewHolder.menuButton.setVisibility(View.GONE);
                memeViewHolder.feedImageView.setVisibility(View.GONE);
                // Installs a VM policy built with no checks enabled, replacing the process-wide
                // StrictMode VM policy each time a meme row binds.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // INVISIBLE keeps the save button's layout space, while the other hidden controls
                // are GONE and take none.
                memeViewHolder.saveButton.setVisibility(View.INVISIBLE);
                memeViewHolder.nameText.setText(item.getUserName());
                // The title is cleared, but it still receives the profile-opening tap from
                // bindUserClick.
                memeViewHolder.titleText.setText("");
                memeViewHolder.descriptionText.setText(item.getCaption());
                // The vote count is shown as text; the vote handlers later parse this text back
                // into an int.
                memeViewHolder.likeText.setText(item.getVoteCount());
                bindActions(holder, item);
                memeViewHolder.commentButton.setVisibility(View.GONE);
                memeViewHolder.downvoteButton.setVisibility(View.GONE);
                memeViewHolder.upvoteButton.setVisibility(View.GONE);
                memeViewHolder.collectButton.setVisibility(View.GONE);
                memeViewHolder.menuButton.setVisibility(View.GONE);
                // Any exception in this block is discarded, including a NumberFormatException from
                // a non-numeric width or height, and it skips the avatar and attachment loads that
                // follow.
                try {

                    ((RequestBuilder) Glide.with(activity).load(imageLink
                            + item.getImage()).apply(RequestOptions.overrideOf(Integer.parseInt(item.getWidth()), Integer.parseInt(item.getHeight())))
                            .placeholder(R.drawable.errorimage_faint))
                            .into(((MemeViewHolder) holder).memeImage);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(activity).load(dpLink + item.getDp())
                            .apply((RequestOptions.circleCropTransform()))
                            .circleCrop()).dontAnimate())
                            .into(((MemeViewHolder) holder).userDp);

                    // An attachment string containing "null" anywhere counts as no attachment and
                    // keeps the view hidden; any other value is loaded from the attachment base
                    // URL and shown.
                    if (!item.getAttachment().contains("null")){
                        Glide.with(activity).load(Constant.attachmentUrl+item.getAttachment())
                                .into(((MemeViewHolder) holder).feedImageView);
                        ((MemeViewHolder) holder).feedImageView.setVisibility(View.VISIBLE);

                    }else {
                        ((MemeViewHolder) holder).feedImageView.setVisibility(View.GONE);
                    }

                } catch (Exception err) {
                    err.getCause();
                    }
                }
            }



    /**
     * Only a non-null result from the collection request produces a toast; the text shown does not
     * depend on the result.
     */
    private void showResultToast(String result) {
        if (result != null) {
            Toast.makeText(activity, " ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when the moderation request returns; a null result shows nothing.
     */
    private void showDeletedToast(String result) {
        if (result != null) {
            Toast.makeText(activity, "Deleted", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Shows the report reply text in a bottom-sheet dialog that cannot be cancelled and closes
     * only through its single button.
     */
    private void showMessageDialog(String result) {
        if (result != null) {

            new CFAlertDialog.Builder(activity)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setCancelable(false)
                    .setMessage(result)
                    .addButton("OKAY", -1, -1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();

        }
    }

    /**
     * Tapping an ad picture fires an ACTION_VIEW intent whose query string carries the current
     * user ID and the item's cover value; the system chooses the app that handles it.
     */
    private void bindOpenLink(RecyclerView.ViewHolder holder, FeedItem item) {
        ((ImageViewHolder) holder).picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://links.example/main/l.php?uname=" + userId + "&id=" + item.getCover());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Attaches all the meme-row handlers. Each binder casts the holder to MemeViewHolder, so this
     * must only be called from the meme branch of bindFeedItem.
     */
    private void bindActions(RecyclerView.ViewHolder holder, FeedItem item) {
        bindSaveButton(holder, item);
        bindCommentButton(holder, item);
        bindDownvoteButton(holder, item);
        bindUpvoteButton(holder, item);
        bindDeleteListener(holder, item);
        bindMoreButton(holder, item);
        bindCollectButton(holder, item);
        bindVoteListClick(holder, item);
        bindNameClick(holder, item);
        bindUserClick(holder,item);
        bindAvatarClick(holder,item);
    }

    /**
     * The avatar, title and name listeners share one rule: a tap opens ProfileActivity for the
     * item's author unless the stored user name equals the item's user name minus its first
     * character.
     */
    private void bindAvatarClick(RecyclerView.ViewHolder holder,FeedItem item) {
        ((MemeViewHolder) holder).userDp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an item user name "xsam", the profile opens unless the stored name is "sam";
                // an empty item user name makes substring(1) throw.
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(1))){
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userID = item.getUserId() + "";
                    String dp = item.getDp();
                    String cover = item.getDescription();
                    String userName = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String description = item.getCover();
                    // The extras carry the author's data, the viewer's own ID as currentUserID,
                    // and a fixed verify value of "0".
                    intent.putExtra("userId", userID);
                    intent.putExtra("currentUserID", userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", description);
                    intent.putExtra("description", cover);
                    intent.putExtra("userName", userName);
                    intent.putExtra("verify", "0");
                    activity.startActivity(intent);
                }

            }
        });
    }

    /**
     * Same profile-opening logic as bindAvatarClick, attached to the title text.
     */
    private void bindUserClick(RecyclerView.ViewHolder holder,FeedItem item) {
        ((MemeViewHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(1))){
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userID = item.getUserId() + "";
                    String dp = item.getDp();
                    String cover = item.getDescription();
                    String userName = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String description = item.getCover();
                    intent.putExtra("userId", userID);
                    intent.putExtra("currentUserID", userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", description);
                    intent.putExtra("description", cover);
                    intent.putExtra("userName", userName);
                    intent.putExtra("verify", "0");
                    activity.startActivity(intent);
                }

            }
        });
    }

    /**
     * Same profile-opening logic as bindAvatarClick, attached to the name text.
     */
    private void bindNameClick(RecyclerView.ViewHolder holder,FeedItem item) {
        ((MemeViewHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ISharedPreferenceUtil.getInstance().getString("userName").equals(item.getUserName().substring(1))){
                    Intent intent = new Intent(activity, ProfileActivity.class);
                    String userID = item.getUserId() + "";
                    String dp = item.getDp();
                    String cover = item.getDescription();
                    String userName = item.getUserName();
                    String points = item.getPoints();
                    String count = item.getCount();
                    String description = item.getCover();
                    intent.putExtra("userId", userID);
                    intent.putExtra("currentUserID", userId);
                    intent.putExtra("dp", dp);
                    intent.putExtra("count", count);
                    intent.putExtra("points", points);
                    intent.putExtra("cover", description);
                    intent.putExtra("description", cover);
                    intent.putExtra("userName", userName);
                    intent.putExtra("verify", "0");
                    activity.startActivity(intent);
                }

            }
        });
    }

    /**
     * Tapping the vote count opens VoteListActivity with the meme ID as the mid extra.
     */
    private void bindVoteListClick(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VoteListActivity.class);
                intent.putExtra("mid", item.getMid());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The options listener keeps this adapter, holder and item, so the menu actions can reach the
     * adapter's save fields and reportMeme.
     */
    private void bindMoreButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).menuButton.setOnClickListener(new OptionsClickListener(this, holder, item));
    }



    private void bindCollectButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the collect state: col1 means not collected, col2 means collected.
                // A tag must be set before the first tap, or toString throws.
                String collected = ((MemeViewHolder) holder).collectButton.getTag().toString();
                // Offline, nothing changes locally and the no-internet sheet is shown.
                if (CheckInternet.isConnected(activity)) {

                    // Both branches send the same addToCollection request; only the tag, icon,
                    // item flag and toast text differ.
                    if (collected.equals("col1"))  {
                        ((MemeViewHolder) holder).collectButton.setTag("col2");
                        ((MemeViewHolder) holder).collectButton.setImageResource(R.drawable.ic_bookmark_ticked);
                        addToCollection(item.getMid());
                        item.setCollected("1");
                        Toast.makeText(activity, "Meme added to collection!", Toast.LENGTH_SHORT).show();

                    } else {
                        ((MemeViewHolder) holder).collectButton.setTag("col1");
                        ((MemeViewHolder) holder).collectButton.setImageResource(R.drawable.ic_bookmark_change);
                        addToCollection(item.getMid());
                        item.setCollected("0");
                        Toast.makeText(activity, "Meme removed from collection!", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);

                }

            }
        });
    }


    private void bindDeleteListener(RecyclerView.ViewHolder holder, FeedItem item) {
        // The long-press delete is attached only when the cached user ID equals one of two fixed
        // IDs; for other users this binder adds no listener.
        if (userId.equals("1") || userId.equals("19")) {
            ((MemeViewHolder) holder).commentButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Sends the moderation request with com set to "delete".
                    moderateMeme(item.getMid(), "delete");
                    // Returning false leaves the long press unconsumed, so on release the button
                    // also performs its normal click and opens the comment sheet.
                    return false;
                }
            });
        }
    }

    private void bindDownvoteButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).downvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tags hold the vote state: bg1/bg2 = upvote off/on, bg3/bg4 = downvote off/on
                String upvoted = ((MemeViewHolder) holder).upvoteButton.getTag().toString();
                // Both tags are read before the connectivity check; an offline tap changes nothing
                // and shows the no-internet sheet.
                String downvoted = ((MemeViewHolder) holder).downvoteButton.getTag().toString();
                if (CheckInternet.isConnected(activity)) {
                    // With the downvote off (bg3), it is turned on (bg4), an active upvote (bg2)
                    // is cleared to bg1, and the item is marked voted but not upvoted.
                    if (downvoted.equals("bg3")) {
                        if (upvoted.equals("bg2")) {
                            ((MemeViewHolder) holder).downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red);
                            // The count comes from the displayed text, so non-numeric text throws
                            // NumberFormatException out of the click handler.
                            int count = Integer.parseInt((((MemeViewHolder) holder).likeText.getText().toString()));
                            count--;
                            // This button always sends type "0", whether it is setting or clearing
                            // the downvote.
                            recordVote(item.getMid(), "0");
                            ((MemeViewHolder) holder).downvoteButton.setTag("bg4");
                            ((MemeViewHolder) holder).upvoteButton.setImageResource(R.drawable.ic_arrow_upward);
                            ((MemeViewHolder) holder).upvoteButton.setTag("bg1");
                            count++;
                            ((MemeViewHolder) holder).likeText.setText(count + "");
                            item.setVoted("1");
                            item.setUpvoted("0");
                            item.setVoteCount(count + "");
                        } else {
                            String countStr = ((MemeViewHolder) holder).likeText.getText().toString();
                            recordVote(item.getMid(), "0");
                            ((MemeViewHolder) holder).downvoteButton.setTag("bg4");
                            ((MemeViewHolder) holder).downvoteButton.setImageResource(R.drawable.ic_arrow_downward_red);
                            int count = Integer.parseInt(countStr);
                            count++;
                            ((MemeViewHolder) holder).likeText.setText(count + "");
                            item.setVoted("1");
                            item.setUpvoted("0");
                            item.setVoteCount(count + "");
                        }
                    } else {
                        ((MemeViewHolder) holder).downvoteButton.setImageResource(R.drawable.ic_arrow_downward);
                        ((MemeViewHolder) holder).upvoteButton.setImageResource(R.drawable.ic_arrow_upward);
                        ((MemeViewHolder) holder).upvoteButton.setTag("bg1");
                        recordVote(item.getMid(), "0");
                        ((MemeViewHolder) holder).downvoteButton.setTag("bg3");
                        int count = Integer.parseInt((((MemeViewHolder) holder).likeText.getText().toString()));
                        count--;
                        ((MemeViewHolder) holder).likeText.setText(count + "");
                        item.setVoted("0");
                        item.setUpvoted("0");
                        item.setVoteCount(count + "");
                    }

                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }

            }
        });
    }

    private void bindUpvoteButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).upvoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String upvoted = ((MemeViewHolder) holder).upvoteButton.getTag().toString();
                String downvoted = ((MemeViewHolder) holder).downvoteButton.getTag().toString();
                if (CheckInternet.isConnected(activity)) {
                    // With the upvote off (bg1), an active downvote (bg4) is cleared to bg3 and
                    // the count is kept; otherwise the count rises by one, e.g. 12 becomes 13.
                    // Either way the upvote turns on (bg2).
                    if (upvoted.equals("bg1")) {
                        if (downvoted.equals("bg4")) {
                            ((MemeViewHolder) holder).downvoteButton.setImageResource(R.drawable.ic_arrow_downward);
                            ((MemeViewHolder) holder).downvoteButton.setTag("bg3");
                            String countStr = ((MemeViewHolder) holder).likeText.getText().toString();
                            int count = Integer.parseInt(countStr);
                            ((MemeViewHolder) holder).upvoteButton.setImageResource(R.drawable.ic_arrow_upward_completed);
                            recordVote(item.getMid(), "1");
                            ((MemeViewHolder) holder).upvoteButton.setTag("bg2");
                            ((MemeViewHolder) holder).likeText.setText(count + "");
                            item.setUpvoted("1");
                            item.setVoted("1");
                            item.setVoteCount(count + "");
                        } else {
                            ((MemeViewHolder) holder).upvoteButton.setImageResource(R.drawable.ic_arrow_upward_completed);
                            recordVote(item.getMid(), "1");
                            ((MemeViewHolder) holder).upvoteButton.setTag("bg2");
                            int count = Integer.parseInt((((MemeViewHolder) holder).likeText.getText().toString()));
                            count++;
                            ((MemeViewHolder) holder).likeText.setText(count + "");
                            item.setVoted("1");
                            item.setUpvoted("1");
                            item.setVoteCount(count + "");
                        }
                    } else {
                        ((MemeViewHolder) holder).upvoteButton.setImageResource(R.drawable.ic_arrow_upward);
                        ((MemeViewHolder) holder).downvoteButton.setImageResource(R.drawable.ic_arrow_downward);
                        // Removing an upvote also sends type "1", the same as adding one.
                        recordVote(item.getMid(), "1");
                        ((MemeViewHolder) holder).upvoteButton.setTag("bg1");
                        int count = Integer.parseInt((((MemeViewHolder) holder).likeText.getText().toString()));
                        count--;
                        ((MemeViewHolder) holder).likeText.setText(count + "");
                        item.setVoted("0");
                        item.setUpvoted("0");
                        item.setVoteCount(count + "");
                    }
                } else {
                    CustomDialogBox.showNoInternetSheet(activity);
                }
            }
        });
    }

    /**
     * Opens the comment bottom sheet for this meme, passing mid and a fromOneMeme flag of "0" as
     * fragment arguments.
     */
    private void bindCommentButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("mid", item.getMid() + "");
                bundle.putString("fromOneMeme", "0");
                CommentBottomSheetFragment cd;
                cd = new CommentBottomSheetFragment();
                cd.setArguments(bundle);
                cd.show(activity.getSupportFragmentManager(), cd.getTag());
            }
        });


    }


    private void bindSaveButton(RecyclerView.ViewHolder holder, FeedItem item) {
        ((MemeViewHolder) holder).saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Saves go to an SIS subfolder: under the public Pictures folder on API 30 and
                    // above, and under the external storage root on lower levels.
                    if (Build.VERSION.SDK_INT >= 30) {
                        saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "SIS" + File.separator);
                    } else {
                        saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "SIS" + File.separator);
                    }
                    // Creates the folder chain if it is absent. The file is named from the item's
                    // user name minus its first character plus the hex bits of a random double, so
                    // repeated saves of one meme get distinct names.
                    saveDirectory.mkdirs();
                    // create a new file, to save the downloaded file
                    File file = new File(saveDirectory, item.getUserName().substring(1) + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".jpg");
                    savedImageUri = Uri.fromFile(file);

                    // Opening the stream creates or truncates the file; it is kept in the adapter
                    // field so the second try block can write to it.
                    outputStream = new FileOutputStream(file);

                    // The success toast runs before any bytes are written, so it appears even if
                    // the write below fails. The file is scanned once written.
                    Toast.makeText(activity, "Meme successfully saved to Gallery!", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                    ignored.getCause();
                    Toast.makeText(activity, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
                }

                // Runs whether or not the first block succeeded: it compresses cachedBitmap at
                // quality 100 into the stream, closes the stream and asks the media scanner to
                // index the saved path.
                try {
                    cachedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    MediaScannerConnection.scanFile(activity, new String[]{savedImageUri.getPath()}, new String[]{"image/jpeg"}, null);
                } catch (Exception ignored) {
                    ignored.getCause();
                    Toast.makeText(activity, "Something went wrong. Try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    /**
     * Holds a meme row's views, looked up once per inflated row. MenuItemClickListener and
     * OptionsClickListener in this package cast to it to reach memeImage and menuButton.
     */
    protected class MemeViewHolder extends RecyclerView.ViewHolder  {
        TextView nameText, descriptionText, titleText, likeText;
        ImageButton commentButton, collectButton, menuButton, upvoteButton, downvoteButton;
        ImageView memeImage, userDp, saveButton;
        FeedImageView feedImageView;


        public MemeViewHolder(final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nameText);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            titleText = itemView.findViewById(R.id.title);
            likeText = itemView.findViewById(R.id.likeText);
            commentButton = itemView.findViewById(R.id.commentButton);
            collectButton = itemView.findViewById(R.id.collectButton);
            menuButton = itemView.findViewById(R.id.menuButton);
            memeImage = itemView.findViewById(R.id.imageSingle);
            userDp = itemView.findViewById(R.id.userDPSingle);
            feedImageView = itemView.findViewById(R.id.feedImageView);
            upvoteButton = itemView.findViewById(R.id.upvote);
            downvoteButton = itemView.findViewById(R.id.downvote);
            saveButton = itemView.findViewById(R.id.saveButton);
        }

    }

    /**
     * Holds the ad row's title, description, picture and avatar views from the meme_image_single
     * layout.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder  {
        TextView titleText, descriptionText;
        ImageView picture, userDp;

        public ImageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textViewTitleImage);
            descriptionText = itemView.findViewById(R.id.textViewDescriptionImage);
            picture = itemView.findViewById(R.id.imageViewPic);
            userDp = itemView.findViewById(R.id.imageViewUserDP);
        }

    }

    /**
     * Logs an Upvote analytics event when isUpvote parses to 1 and a Downvote event for any other
     * number, then posts the vote; isUpvote must be numeric or parseInt throws.
     */
    private void recordVote(int memeId, String isUpvote) {
        if (Integer.parseInt(isUpvote) == 1) {
            try {
                JSONObject eventProperties = new JSONObject();
                eventProperties.put("content", "Meme");
                eventProperties.put("category", category);
                AttributionService.trackEvent("Upvote", eventProperties);
            } catch (Exception ignored) {
                ignored.getCause();
            }
        } else {
            try {
                JSONObject eventProperties = new JSONObject();
                eventProperties.put("content", "Meme");
                eventProperties.put("category", category);
                AttributionService.trackEvent("Downvote", eventProperties);
            } catch (Exception ignored) {
                ignored.getCause();
            }
        }
        // uname is the cached user ID, mid the meme ID, type the raw vote flag, and token the
        // session token from MemeKernel.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("uname", userId);
        stringMap.put("mid", String.valueOf(memeId));
        stringMap.put("type", isUpvote);
        stringMap.put("token", MemeKernel.getInstance()
                .getToken());
        // ViewModelProvider on the activity returns the same activity-scoped ViewModel each time;
        // the empty observer ties the returned LiveData to the activity's lifecycle and ignores
        // the result.
        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchVote(stringMap).observe(activity, result -> {
        });

    }
    /**
     * Posts a moderation action for a meme, with the action word in com, and shows the Deleted
     * toast when a non-null result arrives.
     */
    private void moderateMeme(int memeId, String comment) {

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("uname", userId);
        stringMap.put("mid", String.valueOf(memeId));
        stringMap.put("com", comment);
        stringMap.put("token", MemeKernel.getInstance()
                .getToken());
        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchComments(stringMap).observe(activity, result -> {
            showDeletedToast(result);

        });
    }
    /**
     * Package-visible so ReportConfirmListener can call it: sends the typed reason as desc with
     * the meme ID and token, then shows the server's reply in the bottom-sheet dialog.
     */
    final void reportMeme(int memeId, String reason) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("uname", userId);
        stringMap.put("desc", reason);
        stringMap.put("mid", String.valueOf(memeId));
        stringMap.put("token", MemeKernel.getInstance()
                .getToken());
        new ViewModelProvider(activity).get(ChangeNumberViewModel.class).fetchReport(stringMap).observe(activity, result -> {
            showMessageDialog(result);
        });
    }
    /**
     * Collecting and uncollecting both send this same uname, mid and token request; the reply only
     * drives showResultToast.
     */
    private void addToCollection(int mid) {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("uname", userId);
        stringMap.put("mid", String.valueOf(mid));
        stringMap.put("token", MemeKernel.getInstance()
                .getToken());
        new ViewModelProvider(activity)
                .get(ChangeNumberViewModel.class)
                .fetchAdd(stringMap)
                .observe(activity, result -> {
                    showResultToast(result);
                });

    }
}
