/*
 * Shows one user's profile, identified by the intent extras, and lets the viewer follow, unfollow,
 * block, report or share that user. initViews binds the views and reads the extras, then starts
 * three requests through view models: profile details (bindProfile), follower count and follow
 * state (updateFollowState), and on demand a paged followers list (addFollowersFromJson). Each
 * request returns observable data tied to this activity, and a small handle* method passes
 * non-null results to a parser that writes straight into the views. Fields such as userId,
 * myUserId, nextPage, isLoading and the four badge flags are shared by these callbacks and the
 * click handlers, so the order of initViews matters.
 */
package sollaro.com.sis.ProfileSection.activity;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.ads.nativetemplates.TemplateViewForSmallAds;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.TextViewWithImages;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.CustomDialogBox.CustomDialogBox;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.dataModel.ProfileSectionDataFeedItem;
import sollaro.com.sis.ProfileSection.viewModel.ChangeNumberViewModel;
import sollaro.com.sis.R;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.feed.adapter.UserProfileTabPagerAdapter;
import sollaro.com.sis.feed.adapter.TextFeedAdapter;

/**
 * The activity is its own click listener for the badge icon, the badge card and the share button;
 * onClick tells them apart by view id.
 */
public class ProfileActivity extends AppCompatActivity implements  View.OnClickListener{
    private TextFeedAdapter followersAdapter;
    private List<ProfileSectionDataFeedItem> followersList;
    /**
     * Next followers page to request on scroll; page 1 is loaded when the dialog opens, so this
     * starts at 2.
     */
    private int nextPage;
    private MaterialCardView followCard;
    private ImageView avatarView;
    private TextView nameView,followersView,collectionCountView,pointsView,followLabel;
    private TextViewWithImages usernameView ;
    private boolean premium;
    private String description,points,coverUrl,avatarUrl;
    private TextView bioView;
    private String userId,currentUserId,valueText,countText,userName;
    private boolean isLoading;
    private ProgressDialog progressDialog;
    private ImageView coverImage;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TemplateViewForSmallAds adView;
    private String myUserId,bioText,dpLink,imageLink,followingState,followerCount;
    private String reportReason;
    private ImageView followIcon,badgesIcon;
    private MaterialCardView badgesCard;
    /**
     * Leaderboard badge flags, 0 or 1, set by bindProfile and read by the badge button to decide
     * which badge images to show; they are only ever raised to 1, never cleared.
     */
    private int memerFlag=0,votedFlag=0,commentedFlag=0,sharedFlag=0;
    private ImageView shareButton;
    private ImageView topCommentedBadge,topSharedBadge,topVotedBadge,topMemerBadge;
    AppBarLayout appBarLayout;

    /**
     * Starts paging at 2 because loadFollowers(1) is issued separately when the followers sheet
     * opens.
     */
    public ProfileActivity() {
        nextPage =2;
    }

    /**
     * Formats a count for display with a metric suffix; values under 1000, negatives included, are
     * returned unchanged.
     */
    public static String formatCount(long count) {
        if (count < 1000) return "" + count;
        // The exponent is the whole number of thousands groups: for 1500, log(1500)/log(1000) is
        // about 1.06, so exp is 1; for 2,500,000 it is about 2.13, so exp is 2.
        int exp = (int) (Math.log(count) / Math.log(1000));
        // 1500 becomes 1.5 followed by the suffix at index exp-1, 'k', giving "1.5k"; 2,500,000
        // gives "2.5M". String.format uses the default locale, so the decimal separator can differ
        // by device.
        return String.format("%.1f%c",count / Math.pow(1000, exp),"kMGTPE".charAt(exp - 1));
    }

    /**
     * Tapping the follow card sends a follow request for the profile being viewed; the server's
     * reply decides whether that was a follow or an unfollow.
     */
    private void setupFollowButton() {
        followCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser(userId);
            }
        });
    }

    /**
     * Must run after setContentView, since every view comes from findViewById, and must read the
     * intent extras before loadProfile(1) and setupListeners, which use userId.
     */
    private void initViews(){
        // Cached values of the signed-in user; dpLink is later used as the URL prefix for every
        // profile and cover image, and myUserId is sent as the acting user in follow and block
        // requests.
        bioText = ISharedPreferenceUtil.getInstance().getString("description");
        bioText = CustomStringEscapeUtils.unescape(bioText);
        dpLink = ISharedPreferenceUtil.getInstance().getString("dplink");
        imageLink = ISharedPreferenceUtil.getInstance().getString("imglink");
        myUserId = ISharedPreferenceUtil.getInstance().getString("userID");
        premium = MemeKernel.getInstance().isPremium();
        followCard = findViewById(R.id.followCard);
        avatarView = findViewById(R.id.avatarUser);
        nameView =  findViewById(R.id.displayName);
        usernameView =  findViewById(R.id.userName);
        followersView =  findViewById(R.id.followersCount);
        bioView =  findViewById(R.id.bioText);
        collectionCountView =  findViewById(R.id.collectionCount);
        pointsView =  findViewById(R.id.pointsCount);
        coverImage =  findViewById(R.id.coverImage);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout) ;
        viewPager = findViewById(R.id.view_pager);
        appBarLayout = findViewById(R.id.appbar);
        adView = findViewById(R.id.ad_view);
        followLabel= findViewById(R.id.following);
        followIcon= findViewById(R.id.followButton);
        badgesIcon= findViewById(R.id.badgesBtn);
        // Method references route these clicks to the shared onClick switch below.
        badgesIcon.setOnClickListener(this::onClick);
        shareButton= findViewById(R.id.shareCircle);
        shareButton.setOnClickListener(this::onClick);
        topCommentedBadge= findViewById(R.id.commentedBadge);
        topSharedBadge= findViewById(R.id.sharedBadge);
        topVotedBadge= findViewById(R.id.votedBadge);
        topMemerBadge= findViewById(R.id.memerBadge);
        badgesCard = findViewById(R.id.badgesCard);
        // Enabling the CHANGING transition animates the card's size when badge images inside it
        // change visibility.
        badgesCard.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        badgesCard.setOnClickListener(this::onClick);

        // When ads are off the ad view is removed with GONE so it takes no layout space.
        if(AdsCheckListUtil.showAds){
            AdsCheckListUtil.loadNativeAd(this,adView,AdsCheckListUtil.profileAdUnit);
        }else {
            adView.setVisibility(View.GONE);
        }
        // The title is blanked and the up arrow shown; the up arrow is handled by
        // onOptionsItemSelected, which finishes the activity.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each tab uses the shared tab_item layout with only an icon; the order of addTab calls
        // sets the tab positions the pager adapter uses.
        View t1 = getLayoutInflater().inflate(R.layout.tab_item , null);
        ImageView img1 = t1.findViewById(R.id.icon);
        img1.setBackgroundResource(R.drawable.ic_whatshot_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(t1));

        View t2 = getLayoutInflater().inflate(R.layout.tab_item , null);
        ImageView img2 = t2.findViewById(R.id.icon);
        img2.setBackgroundResource(R.drawable.ic_collections_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(t2));

        View t3 = getLayoutInflater().inflate(R.layout.tab_item , null);
        ImageView img3 = t3.findViewById(R.id.icon);
        img3.setBackgroundResource(R.drawable.ic_comment_24px);
        tabLayout.addTab(tabLayout.newTab().setCustomView(t3));

        // The fourth tab exists only when the stored "status" value is 1, so the tab count, and
        // with it the pager's page count, is 3 or 4.
        boolean hasStatus = ISharedPreferenceUtil.getInstance().getInt("status") == 1;
        if(hasStatus){
            View t4 = getLayoutInflater().inflate(R.layout.tab_item , null);
            ImageView img4 = t4.findViewById(R.id.icon);
            img4.setBackgroundResource(R.drawable.ic_repeat_24px);
            tabLayout.addTab(tabLayout.newTab().setCustomView(t4));
        }

        // Without extras userId stays null, no follow-count request is made here, and the later
        // requests send a null user id.
        Bundle extra = getIntent().getExtras();
        progressDialog = new ProgressDialog( new ContextThemeWrapper(this, R.style.Dialog));
        if(extra!= null){
            userId = extra.getString("userId");
            currentUserId = extra.getString("currentUserId");
            avatarUrl = extra.getString("dp");
            description = extra.getString("description");
            points = extra.getString("points");
            coverUrl = extra.getString("cover");
            valueText = extra.getString("value");
            countText = extra.getString("count");
            // A count of exactly "0" is padded with three leading spaces; any other value, or an
            // empty one, is left as is.
            try {
                if(!StringUtils.isEmpty(countText)){
                    if (countText.equals("0")){
                        countText="   0";
                    }
                }

            } catch (Exception e) {
                e.getCause();
            }
            userName = extra.getString("userName");
            // userId must be a decimal integer string here, or Integer.parseInt throws and
            // onCreate fails.
            fetchUserProfile(Integer.parseInt(userId));
        }
        // The adapter is built with the final tab count, so it must come after the optional fourth
        // tab is added.
        UserProfileTabPagerAdapter adapter = new UserProfileTabPagerAdapter(getSupportFragmentManager() , tabLayout.getTabCount() );
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // Two-way sync: swipes in the pager move the tab indicator, and the tab listener below
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the second tab (position 1) collapses the app bar with animation; any
                // other tab expands it.
                appBarLayout.setExpanded(tab.getPosition() != 1, true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Profile details are requested for page 1; the response is handled by
        // handleProfileResponse.
        loadProfile(1);
        setupListeners();
    }

    /**
     * Pages that return data are appended to the list. A null result undoes the increment made on
     * scroll: after the scroll that asked for page 2, nextPage is 3, and a null reply sets it back
     * to 2 so the same page is asked for again. Either way the loading guard is released.
     */
    private void handleFollowersResponse(JSONObject json) {
        if (json != null) {
            addFollowersFromJson(json);
        } else if (nextPage > 2) {
            nextPage--;
        }
        isLoading = false;
    }

    /**
     * Null results are ignored, so the follow button and follower count keep their previous state.
     */
    private void handleFollowStatusResponse(JSONObject json) {
        if (json != null) {
            updateFollowState(json);
        }
    }


    /**
     * Null profile results are ignored and the header keeps whatever it showed before.
     */
    private void handleProfileResponse(JSONObject json) {
        if (json != null) {
            bindProfile(json);
        }
    }


    /**
     * Sends the block request for the viewed user and closes the options sheet; the server's
     * message is then shown by showMessageDialog.
     */
    private void blockUser(DialogInterface dialog, int which) {
        blockUserRequest(userId);
        dialog.dismiss();
    }

    /**
     * Replaces the options sheet with a report sheet. The chosen reason goes into the reportReason
     * field, and the free-text box appears only for the "Others" choice.
     */
    private void showReportDialog(DialogInterface dialog, int which) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.report_user_dialog, null);
        bottomSheetDialog.setContentView(v);
        bottomSheetDialog.show();

        RadioGroup radioGroup = v.findViewById(R.id.reasonGroup);
        Button submitBtn = v.findViewById(R.id.btnSubmit);
        final EditText reasonEdit = v.findViewById(R.id.reasonText);
        reasonEdit.setVisibility(View.GONE);
        // clearCheck notifies the listener with -1, which matches no case, so reportReason keeps
        // any value set by an earlier report sheet in this activity.
        radioGroup.clearCheck();

        // Each radio id maps to a fixed reason string that is sent as-is; only "Others" reveals
        // the text box, whose contents replace it on submit.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                switch (position) {
                    case R.id.spamBtn: {
                        reportReason = "It's spam";
                        reasonEdit.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.innapproriateBtn: {
                        reportReason = "Inappropriate for the feed";
                        reasonEdit.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.pretendBtn: {
                        reportReason = "Pretending to be me";
                        reasonEdit.setVisibility(View.GONE);
                        break;
                    }
                    case R.id.otherBtn: {
                        reportReason = "Others";
                        reasonEdit.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
        // While the text box is touched the parent is told not to intercept, so scrolling inside
        // the box does not drag the bottom sheet; the hold is released on ACTION_UP. Returning
        // false lets the box handle the event normally.
        reasonEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reportReason stays null until a radio button is checked, so pressing submit
                // before choosing a reason only asks the user to pick one.
                if (reportReason == null) {
                    Toast.makeText(ProfileActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                } else if (reportReason.equals("Others")) {
                    // length() counts the raw text before trimming, so at least four characters
                    // are needed; the trimmed text is what gets sent.
                    if (reasonEdit.length() > 3) {
                        if (CheckInternet.isConnected(ProfileActivity.this)) {
                            reportUser(userId + "", reasonEdit.getText().toString().trim());
                            bottomSheetDialog.dismiss();
                        } else {
                            CustomDialogBox.showNoInternetSheet(ProfileActivity.this);
                        }
                    } else {
                        Toast.makeText(ProfileActivity.this, "Please enter a valid reason", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (CheckInternet.isConnected(ProfileActivity.this)) {
                        reportUser(userId + "", reportReason);
                        bottomSheetDialog.dismiss();
                    } else {
                        CustomDialogBox.showNoInternetSheet(ProfileActivity.this);
                    }
                }

            }
        });
        // The options sheet that opened this method is closed after the report sheet is shown.
        dialog.dismiss();
    }

    /**
     * Shows the server's block reply in a bottom-sheet dialog with a single OK button; a null
     * reply shows nothing.
     */
    private void showMessageDialog(String message) {
        if (!(message == null)) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Meme Chat")
                    .setMessage(message)
                    .addButton("OKAY",-1,-1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                dialog.dismiss();
                            })
                    .show();
        }
    }

    /**
     * buttonText carries the target user's id. rawJson is the server reply: "2" means unfollowed,
     * "1" means now following, and any other non-null text is shown as a toast.
     */
    private void handleFollowResult(String buttonText, String rawJson) {
        if (!(rawJson == null)) {
            // Re-fetching the follow state lets updateFollowState set the button label and
            // follower count; the branches below adjust only the icon, colour and background right
            // away.
            fetchUserProfile(Integer.parseInt(buttonText));

            // Only the unfollow branch resets the label colour to white; updateFollowState sets it
            // to black when the state is following.
            if (rawJson.equals("2")) {
                Toast.makeText(this, "Unfollowed "+userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.GONE);
                followLabel.setTextColor(Color.parseColor("#ffffff"));
                followCard.setBackgroundResource(R.drawable.follow_btn_back);
            }else if(rawJson.equals("1")){
                Toast.makeText(this, "You're now following "+userName, Toast.LENGTH_SHORT).show();
                followIcon.setVisibility(View.VISIBLE);
                followCard.setBackgroundResource(R.drawable.unfollow_btn_back);
            }else {
                Toast.makeText(this, rawJson, Toast.LENGTH_SHORT).show();
            }
         }
    }

    /**
     * Shows the report reply as a long toast; null replies are ignored.
     */
    private void showMessage(String message) {
        if (!(message == null)) {
            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Parameter keys are the server's: "uname" is the viewed user, "e" the current-user id from
     * the extras, and the token comes from the app-wide session holder.
     */
    private void loadProfile(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("a", "1");
        params.put("e", currentUserId);
        params.put("page", String.valueOf(page));
        params.put("token", MemeKernel.getInstance().getToken());
        // ViewModelProvider returns the same view model instance for this activity on each call,
        // so repeated requests share it.
        UserProfileViewModel viewModel = new ViewModelProvider(this)
                .get(UserProfileViewModel.class);
        viewModel.fetchProfile(params)
                .observe(this, this::handleProfileResponse);
    }

    /**
     * The followers sheet and follow button listeners are attached only after the views and userId
     * are set.
     */
    private void setupListeners() {
        setupFollowersDialog();
        setupFollowButton();
    }



    /**
     * Each entry of array "a" must hold user_info.row and coll.row objects; a missing key throws,
     * the catch stops the loop and releases the loading guard, and items added before the failure
     * stay in the list.
     */
    private void addFollowersFromJson(JSONObject rawJson) {
        ProfileSectionDataFeedItem itemModel;

        try {
            JSONArray responseArray = rawJson.optJSONArray("a");
            if (responseArray != null && responseArray.length() > 0) {
                for (int i = 0; i < responseArray.length(); i++) {

                    itemModel = new ProfileSectionDataFeedItem();
                    JSONObject obj = responseArray.getJSONObject(i);
                    JSONObject userInfo = obj.getJSONObject("user_info");
                    JSONObject row = userInfo.getJSONObject("row");

                    String uname = row.getString("uname");
                    String dp = row.getString("dp");
                    String userId = row.getString("id");
                    String desc = row.getString("desc");
                    String flag = row.getString("veri");
                    String points = row.getString("points");
                    // The row fields go into the item's generic setters that the adapter reads:
                    // veri to title, points to author name, desc to user name, uname to created
                    // date, dp to category name, id to both item id and description, and the
                    // collection count to share link.
                    itemModel.setTitle(flag);
                    itemModel.setAuthorName(points);
                    itemModel.setUserName(desc);
                    itemModel.setCreatedDate(uname);
                    itemModel.setItemId(Integer.parseInt(userId));
                    itemModel.setCategoryName(dp);
                    // The meme URL is set to the literal four-character text "null", not to a null
                    // reference.
                    itemModel.setMemeUrl("null");
                    itemModel.setDescription(userId);

                    JSONObject col = obj.getJSONObject("coll");
                    JSONObject collRow = col.getJSONObject("row");
                    String count = collRow.getString("count");
                    itemModel.setShareLink(count);
                    followersList.add(itemModel);
                    // The whole list is refreshed after each appended item.
                    followersAdapter.notifyDataSetChanged();
                }
            }
        }catch (Exception e){
            isLoading = false;
            e.getCause();
        }
    }



    /**
     * Reads the follower count ("fc.row.co") and the follow state ("fc1.row.following") for each
     * entry of "a"; with several entries the last one wins. Parse errors are dropped and leave the
     * views as they were.
     */
    private void updateFollowState(JSONObject json) {
        try {
            JSONArray rootArray = json.optJSONArray("a");
            if (rootArray != null && rootArray.length() > 0) {
                for (int i = 0; i < rootArray.length(); i++) {

                    JSONObject obj = rootArray.getJSONObject(i);
                    JSONObject fc = obj.getJSONObject("fc");
                    JSONObject first = fc.getJSONObject("row");
                    // followerCount is kept in a field and parsed to a long below; a non-numeric
                    // value throws into the catch after the button has already been updated.
                    followerCount = first.getString("co");

                    JSONObject fc1 = obj.getJSONObject("fc1");
                    JSONObject second = fc1.getJSONObject("row");
                    followingState = second.getString("following");
                    // "0" means the viewer does not follow this user; any other value is treated
                    // as following.
                    if(followingState.equals("0")){
                        followLabel.setText("Follow");
                        followIcon.setVisibility(View.GONE);
                        followCard.setBackgroundResource(R.drawable.follow_btn_back);
                    }else{
                        followLabel.setText("Unfollow");
                        followIcon.setVisibility(View.VISIBLE);
                        followLabel.setTextColor(getResources().getColor(R.color.black));
                        followCard.setBackgroundResource(R.drawable.unfollow_btn_back);
                    }
                    // Example: a follower count of "12345" is displayed as "12.3k".
                    followersView.setText(formatCount(Long.parseLong(""+ followerCount)));
                }
            }
        }catch (Exception e){
            e.getCause();
        }
    }


    /**
     * Fills the header from "a[i]": the user row, the collection count and the leaderboard flags.
     * Images load right away and may show before a later key is found missing; a JSONException or
     * a non-numeric number skips the remaining text updates.
     */
    private void bindProfile(JSONObject json) {
        try {
            JSONArray rootArray = json.optJSONArray("a");
            if (rootArray != null && rootArray.length() > 0) {
                for (int i = 0; i < rootArray.length(); i++) {

                    JSONObject obj = rootArray.getJSONObject(i);
                    JSONObject user = obj.getJSONObject("user");
                    JSONObject userRow = user.getJSONObject("row");

                    String uname = userRow.getString("uname");
                    String img = userRow.getString("dp");
                    String cover = userRow.getString("cover");
                    String desc = userRow.getString("desc");
                    String flag = userRow.getString("veri");
                    String points = userRow.getString("points");
                    // Image fields hold names or paths that are appended to the cached dpLink
                    // prefix; the avatar is additionally cropped to a circle.
                    Glide.with(this).load(dpLink + cover).into(coverImage);

                    JSONObject col = obj.getJSONObject("coll");
                    JSONObject collRow = col.getJSONObject("row");
                    String count = collRow.getString("count");

                        Glide.with(this).load(dpLink + img)
                                .transform(new CircleCrop()).into(avatarView);

                    // The four leaderboard flags are "1" when set. They are checked in the order
                    // commented, shared, memer, voted, and each later match replaces the icon
                    // image. Example: commented and voted set gives comment_circle, then
                    // share_comment_memer_voted, because commentedFlag is already 1.
                    JSONObject flagsObj= obj.getJSONObject("leaderboard_flags");
                     String commentedFlag = flagsObj.getString("top_commented");
                     String sharedFlag = flagsObj.getString("top_shared");
                     String memerFlag = flagsObj.getString("top_memer");
                     String votedFlag = flagsObj.getString("top_voted");

                     // the badge icon shows the combination of all flags seen so far
                     if(commentedFlag.equals("1")){
                         badgesIcon.setVisibility(View.VISIBLE);
                         this.commentedFlag=1;
                         badgesIcon.setImageResource(R.drawable.comment_circle);
                     }
                    // The local strings shadow the fields; this.* refers to the fields set by
                    // earlier checks and kept for the badge button.
                    if(sharedFlag.equals("1")){
                        if(this.commentedFlag==1){
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.sharedFlag=1;
                            badgesIcon.setImageResource(R.drawable.share_comment);
                        }else {
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.sharedFlag=1;
                            badgesIcon.setImageResource(R.drawable.share_flag);
                        }
                    }
                    // Any earlier flag picks the combined image; only a lone memer flag gets
                    // memer_circle.
                    if(memerFlag.equals("1")){
                        if(this.sharedFlag==1 || this.commentedFlag==1){
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.memerFlag=1;
                            badgesIcon.setImageResource(R.drawable.share_comment_memer);
                        }else {
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.memerFlag=1;
                            badgesIcon.setImageResource(R.drawable.memer_circle);
                        }
                    }
                    // Voted is checked last, so when it is set together with any other flag, the
                    // final icon is the four-way combined image.
                    if(votedFlag.equals("1")){
                        if(this.sharedFlag==1 || this.commentedFlag==1 || this.memerFlag==1){
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.votedFlag=1;
                            badgesIcon.setImageResource(R.drawable.share_comment_memer_voted);
                        }else {
                            badgesIcon.setVisibility(View.VISIBLE);
                            this.votedFlag=1;
                            badgesIcon.setImageResource(R.drawable.voted_circle);
                        }
                    }
                    // Points and collection count must be whole numbers; a NumberFormatException
                    // here leaves the bio and name untouched.
                    pointsView.setText(formatCount(Long.parseLong(points)));
                    collectionCountView.setText(formatCount(Long.parseLong(count)));
                    bioText = CustomStringEscapeUtils.unescape(desc);
                    // Runs of two or more whitespace characters collapse to one space and the ends
                    // are trimmed, so "hi   there " becomes "hi there".
                    bioText = bioText.replaceAll("\\s{2,}", " ").trim();
                    // The veri flag picks an inline image tag appended to the @name text: "1" or
                    // "3" gives verify, "4" gives v2, "5" gives v3, anything else no tag. The
                    // display name gets the plain uname in every case.
                    if(flag.equals("1") || flag.equals("3") ){
                        usernameView.setText("@"+uname+" [img src=verify/]");
                        nameView.setText(uname);
                    }else if(flag.equals("4")){
                        usernameView.setText("@"+uname+" [img src=v2/]");
                        nameView.setText(uname);
                    }else if(flag.equals("5")){
                        usernameView.setText("@"+uname+" [img src=v3/]");
                        nameView.setText(uname);
                    } else {
                        usernameView.setText("@"+uname);
                        nameView.setText(uname);
                    }
                    bioView.setText(bioText);
                }
            }
        }catch (JSONException | NumberFormatException e){
            e.getCause();
        }
    }

    /**
     * Here "uname" is the acting user and "id" is the user being blocked, the reverse of
     * followUser's use of "uname".
     */
    private void blockUserRequest(String buttonText) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", myUserId);
        params.put("id", buttonText);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this)
                .get(UserProfileViewModel.class);
        viewModel.blockUser(params)
                .observe(this, this::showMessageDialog);
    }

    /**
     * "uname" is the user to follow or unfollow and "by" is the acting user; the same request
     * toggles, and the reply says which happened.
     */
    private void followUser(String buttonText) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", buttonText);
        params.put("by", myUserId);
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this)
                .get(UserProfileViewModel.class);
        viewModel.followUser(params)
                .observe(this, rawJson -> {
                    handleFollowResult(buttonText, rawJson);
                });
    }

    /**
     * "mid" is the reported user's id, "desc" the reason text and "type" is fixed at "2"; the
     * reply text is shown as a toast.
     */
    private void reportUser(String buttonText, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", myUserId);
        params.put("desc", reason);
        params.put("mid", buttonText);
        params.put("type", "2");
        params.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel viewModel = new ViewModelProvider(this)
                .get(ChangeNumberViewModel.class);
        viewModel.fetchReportUser(params)
                .observe(this, this::showMessage);
    }


    /**
     * Below API 11 the older text-only clipboard service is used; newer versions store a
     * plain-text ClipData labelled "Copied Text".
     */
    private void copyToClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }


    /**
     * The followers sheet is rebuilt on each tap: a new list and adapter, page 1 requested at once
     * and nextPage reset to 2, so nothing carries over from an earlier opening.
     */
    private void setupFollowersDialog() {
        followersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ProfileActivity.this);
                View sView = LayoutInflater.from(ProfileActivity.this)
                        .inflate(R.layout.collections_dialog, null);
                bottomSheetDialog.setContentView(sView);
                LinearLayoutManager manager =
                        new LinearLayoutManager(ProfileActivity.this);
                bottomSheetDialog.show();
                // followersList and followersAdapter are fields so that addFollowersFromJson
                // appends to the sheet that is currently open.
                followersList = new ArrayList<>();

                RecyclerView followerRecycler = sView.findViewById(R.id.colListRecyclerView);
                followerRecycler.setLayoutManager(manager);
                followersAdapter = new TextFeedAdapter(ProfileActivity.this, followersList);
                followerRecycler.setAdapter(followersAdapter);
                // The page-1 request is not guarded by isLoading, so a scroll during this first
                // load can already ask for page 2.
                loadFollowers(1);
                nextPage = 2;

                // Keeps the bottom sheet from taking vertical drags meant for the list until the
                // finger lifts.
                followerRecycler.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                });
                followerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // The cast assumes the LinearLayoutManager set above; it is re-read on
                        // every scroll event.
                        LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = layoutManager.getItemCount();
                        // The next page is fetched when the last visible item is within five of
                        // the end. Example: with 20 items and item 15 visible, 15 + 5 = 20 reaches
                        // the total and a request is sent.
                        int lastVisible = layoutManager.findLastVisibleItemPosition() + 5;
                        boolean endHasBeenReached = lastVisible >= totalItemCount;
                        if (totalItemCount > 0 && endHasBeenReached) {
                            //you have reached to the bottom of your recycler view
                            if(CheckInternet.isConnected(ProfileActivity.this)){
                                // isLoading blocks duplicate requests while a page is in flight;
                                // it is cleared when a page request returns, with or without a
                                // page, or when parsing throws.
                                if(!isLoading){
                                    loadFollowers(nextPage);
                                    // nextPage is reset to 2 each time the dialog opens, so
                                    // reopening the dialog restarts paging after page 1.
                                    nextPage++;
                                    isLoading = true;
                                }
                            }
                        }
                    }

                });
            }
        });
    }


    /**
     * Requests one page of the viewed user's followers; the result goes to
     * handleFollowersResponse, which appends it or steps nextPage back.
     */
    public void loadFollowers(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("page", String.valueOf(page));
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());
        ChangeNumberViewModel viewModel = new ViewModelProvider(this)
                .get(ChangeNumberViewModel.class);
        viewModel.fetchFriendList(params)
                .observe(this, this::handleFollowersResponse);
    }

    /**
     * Requests follower count and follow state for the given user id, with myUserId as "by" so the
     * server can report whether the viewer follows them; handleFollowStatusResponse applies the
     * result.
     */
    public void fetchUserProfile(int buttonText) {
        Map<String, String> params = new HashMap<>();
        params.put("uname", String.valueOf(buttonText));
        params.put("by", myUserId);
        params.put("a", "1");
        params.put("token", MemeKernel.getInstance().getToken());
        UserProfileViewModel viewModel = new ViewModelProvider(this)
                .get(UserProfileViewModel.class);
        viewModel.fetchFollowCounts(params)
                .observe(this, this::handleFollowStatusResponse);
    }

    /**
     * Only defers to the default back behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * A single switch serves the share button, the expanded badge card and the collapsed badge
     * icon.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareCircle:
                // The first character of userName is dropped before the name is used in the share
                // link and message, so userName must be non-empty or substring throws.
                String uname_string= userName.substring(1);
                String linkString= "http://share.example/"+uname_string;
                copyToClipboard(this, linkString);
                Toast.makeText(this, "Profile Link copied!", Toast.LENGTH_LONG).show();

                // The link is copied to the clipboard and also sent through a system share
                // chooser; FLAG_ACTIVITY_NEW_DOCUMENT lets the chosen target open in its own task
                // entry.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(Intent.EXTRA_SUBJECT,"MemeChat");
                intent.putExtra(Intent.EXTRA_TEXT, "Check out "+uname_string+"'s meme collection on the MemeChat App "+linkString);

                startActivity(Intent.createChooser(intent, "Share profile"));
                break;

            // Tapping the open card collapses it with an animation and shows the badge icon again.
            case R.id.badgesCard:
                if(badgesCard.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgesCard.setVisibility(View.GONE);
                    badgesIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Expanding works only while the icon is visible, that is, after bindProfile found at
            // least one flag. The icon goes INVISIBLE rather than GONE, so its space is kept.
            case R.id.badgesBtn:
                AttributionService.logEvent("Badges",null);
                if(badgesIcon.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(badgesCard, new AutoTransition());
                    badgesCard.setVisibility(View.VISIBLE);
                    badgesIcon.setVisibility(View.INVISIBLE);
                    // Each badge image is shown only for flags that bindProfile set to 1; none are
                    // hidden here, since the flags never go back to 0.
                    if(commentedFlag == 1){
                        topCommentedBadge.setVisibility(View.VISIBLE);
                    }
                    if(votedFlag == 1){
                        topVotedBadge.setVisibility(View.VISIBLE);
                    }
                    if(sharedFlag == 1){
                        topSharedBadge.setVisibility(View.VISIBLE);
                    }
                    if(memerFlag == 1){
                        topMemerBadge.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * The log line runs on each creation, before the views are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.users_collections_list);
        Log.d("TAG", "onCreate: hx");
        initViews();
    }

    /**
     * Normal method to set menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the profile menu and tints each item's icon white.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // mutate gives this drawable its own state, so the white tint does not change
                // other uses of the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(getResources()
                        .getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        return true;
    }
    /**
     * Handling menu clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The overflow item opens a bottom sheet with block and report actions; each action
        // receives the sheet so it can dismiss it.
        int id = item.getItemId();

        // No return in this branch, so the click then falls through to the default handler's
        // result.
        if (id == R.id.action_more){
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .addButton("BLOCK USER",-1,-1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                blockUser(dialog, which);
                            } )
                    .addButton("REPORT USER",-1,-1,
                            CFAlertDialog.CFAlertActionStyle.DEFAULT,
                            CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
                            (dialog, which) -> {
                                showReportDialog(dialog, which);
                            } )
                    .show();
        }

        // The toolbar's up arrow closes this screen instead of going to a parent activity.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
