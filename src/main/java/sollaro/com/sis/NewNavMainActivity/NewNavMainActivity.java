/*
 * Hosts the app's main screen: a bottom navigation bar that swaps the feed, video, rewards and
 * profile-grid fragments inside one container, plus a FAB and a plus tab that open a horizontal
 * menu sheet. On creation it reads shared preferences and the launching intent's extras, sends
 * deep links and notification action codes to other activities, and then selects the starting tab.
 * Alongside this it fires server requests through one shared MainActivityViewModel. Their observed
 * responses drive ban handling, maintenance and update prompts, ad flags and group-join dialogs.
 * Fragments are created once and after that only shown or hidden, so their state survives tab
 * switches.
 */
package sollaro.com.sis.NewNavMainActivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import sollaro.com.sis.AppController;
import sollaro.com.sis.AppUtils.AdsCheckListUtil;
import sollaro.com.sis.AppUtils.AppConstant;
import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.FeedSectionNSegregated.Tab2New1907Fragment;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.Login.LoginViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.model.AdsCheckModel;
import sollaro.com.sis.NewNavMainActivity.viewModel.MainActivityViewModel;
import sollaro.com.sis.NewRewardsSection.fragment.RewardsFragment;
import sollaro.com.sis.NewRewardsSection.fragment.TutorialBottomSheetFragment;
import sollaro.com.sis.Notifications.NotificationFragment;
import sollaro.com.sis.OnBoarding.StartAppVideo.NewLandingPageActivity;
import sollaro.com.sis.ProfileSection.activity.Prof_NotActivity;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.ProfileSection.fragment.GridProfileFragment;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.fragment.RequestedTasksFragment;
import sollaro.com.sis.S3ViewModel.RandomLocalTokenGenerator;
import sollaro.com.sis.Settings.DeleteAccountActivity;
import sollaro.com.sis.SignUp.TermsAndConditionActivity;
import sollaro.com.sis.SingleMemeVideoPushNotification.SingleMemePushNotification;
import sollaro.com.sis.SingleMemeVideoPushNotification.SingleVideoPushNotification;
import sollaro.com.sis.TbhChat.TbhAskActivity;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.UserTypeActivity;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Videos.fragment.VideoHomeFragment;
import sollaro.com.sis.update.UpdateDialog;

public class NewNavMainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;
    private FloatingActionButton fab;
    /**
     * Ad flag entries parsed from the server. initViews creates the list empty, parseAdsFlags
     * appends to it and then hands it to AdsCheckListUtil.
     */
    private ArrayList<AdsCheckModel> adsChecks;
    private String userId;
    /**
     * Value of the act extra. The chain at the end of the extras parsing compares it against fixed
     * codes.
     */
    private String actionType;
    private VideoHomeFragment videoFragment;
    private Tab2New1907Fragment feedFragment;
    private GridProfileFragment profileGridFragment;
    private ProfileActivity profileActivity;
    private RequestedTasksFragment requestedTasksFragment;
    private NotificationFragment notificationFragment;
    private RewardsFragment rewardsFragment;
    /**
     * A single sheet that showMenuSheet reuses on every FAB tap and that onPause dismisses. The
     * plus-tab sheet is a separate local instance.
     */
    private BottomSheetDialog bottomSheetDialog;
    private ImageButton closeButton;
    private HomeMenuAdapter menuAdapter;
    /**
     * Backing list for menuAdapter. populateMenuItems appends eight entries and each sheet's
     * dismiss listener empties the list, so reopening a sheet never doubles the entries.
     */
    private List<HomeMenuItem> menuItems = new ArrayList<>();
    /**
     * Fragment tags passed to add(). Each fragment is added once under its own tag and afterwards
     * is only shown or hidden.
     */
    private String firstTag = "first", secondTag = "sec", thirdTag = "third", fourthTag = "fourth";
    private String profileId;
    private String updateMessage;
    /**
     * Copies of the link and gid extras kept for later steps. linkGroupId is what the act 18
     * branch passes to fetchGroupInvites.
     */
    private String rawLink, linkGroupId;
    /**
     * deepLink is the raw link extra. redirectUrl is set only for links whose host is link, and it
     * makes onStart leave this screen for an external view.
     */
    private String deepLink, redirectUrl;
    private String groupIdString;
    /**
     * Armed by the first back press and reset 2000 ms later by a posted runnable; see
     * onBackPressed.
     */
    private boolean exitPending = false;
    /**
     * True for guest sessions. Plus, rewards, profile and the FAB then show the login prompt
     * instead of their content. onCreate sets it from preferences, and initViews overwrites it
     * with the isGuestMode extra whenever extras exist.
     */
    private Boolean guestMode = false;

    /**
     * Reacts to the version-check reply, and only entries whose platform is android count. A
     * reminder action shows a dismissible sheet with the message passed down from the startup
     * response; forced shows the non-cancelable update dialog. A null object does nothing, and
     * missing keys throw inside the try and leave the screen unchanged.
     */
    private void handleVersionCheck(String message, JSONObject object) {
        if (object != null) {
            try {
                final String platform = object.getString("platform");
                final String versionName = object.getString("version");
                final String action = object.getString("action");

                if (platform.equals("android")) {

                    if (action.equals("reminder"))
                        showUpdateReminder(message);

                    else if (action.equals("forced")) {
                        // The forced dialog reads updateMessage, which handleStartupResponse sets
                        // from the same text field before it starts this check.
                        showForcedUpdateDialog();
                    }
                }
            } catch (Exception e) {
                e.getCause();
            }
        }
    }

    /**
     * Opens this app's store listing. The market scheme is tried first; if no activity handles it,
     * the same package id is opened as a web page. The dialog is dismissed in both cases.
     */
    private void openStoreListing(DialogInterface dialogInterface, int i) {
        final String app_package_name = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
        }
        dialogInterface.dismiss();
    }

    /**
     * Requests ad flags for the stored user id. The observer is tied to this activity's lifecycle
     * and forwards each result to handleAdsResponse.
     */
    private void fetchAdsFlags() {
        Map<String, String> adsMap = new HashMap<>();
        adsMap.put("userid", userId);
        // ViewModelProvider returns the same MainActivityViewModel instance on every call for this
        // activity, so all the fetch methods share one view model.
        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.getAdsFlags(adsMap).observe(this, object -> {
            handleAdsResponse(object);
        });
    }

    /**
     * Asks for this user's pending group invites. Each result becomes a join prompt in
     * showJoinGroupDialogs. Used for notification act 18.
     */
    private void fetchGroupInvites(String groupId) {
        Map<String, String> joinGroupMap = new HashMap<>();
        joinGroupMap.put("a", "1");
        joinGroupMap.put("b", "1");
        joinGroupMap.put("uname", userId);
        joinGroupMap.put("token", MemeKernel.getInstance().getToken());
        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.getGroupInvites(joinGroupMap).observe(this, object -> {
            handleJoinGroupResponse(object);
        });
    }

    /**
     * Looks up the group named by a deep link's last = value and shows the same join prompt that
     * invites use.
     */
    private void fetchGroupDetails(String profileId) {
        Map<String, String> groupDetailsMap = new HashMap<>();
        groupDetailsMap.put("a", "1");
        groupDetailsMap.put("b", "1");
        groupDetailsMap.put("gid", profileId);
        groupDetailsMap.put("uname", userId);
        groupDetailsMap.put("token", MemeKernel.getInstance().getToken());
        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.getGroupDetails(groupDetailsMap).observe(this, object -> {
            handleGroupDetailsResponse(object);
        });
    }

    /**
     * Startup request, fired from initViews. Its reply reaches handleStartupResponse, which
     * handles bans, the feed title, maintenance and the version check.
     */
    private void fetchNotificationInfo() {
        Map<String, String> notificationMap = new HashMap<>();
        notificationMap.put("a", "1");
        notificationMap.put("uname", userId);
        notificationMap.put("token", MemeKernel.getInstance().getToken());
        // only the keys are logged so the session token stays out of the log
        Log.e(" a, uname token", notificationMap.keySet().toString());

        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.getNotificationInfo(this, notificationMap).observe(this, object -> {
            handleNotificationResponse(object);
        });
    }

    /**
     * Checks the account of the stored email using the current token. On any non-null reply,
     * handleLoginResponse resets local data and restarts onboarding. Called only when the startup
     * response marks the user as banned.
     */
    private void validateSession() {
        Map<String, String> statusMap = new HashMap<>();
        statusMap.put("a", "1");
        statusMap.put("email", ISharedPreferenceUtil.getInstance().getString("userEmail"));
        statusMap.put("token", MemeKernel.getInstance().getToken());

        LoginViewModel viewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        viewModel.checkUserStatus(statusMap).observe(this, object -> {
            handleLoginResponse(object);
        });
    }

    /**
     * Logs the user out locally and restarts at the landing page. Preferences are wiped with
     * clear2. When this app's keyboard is an enabled input method, its nine keyboard settings are
     * read first and written back afterwards, so the keyboard behaves the same after logout.
     */
    private void launchOnboarding() {
        MemeKernel.getInstance().setLoggedIn(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.getEnabledInputMethodList().toString().contains(getPackageName())) {
            // this app's keyboard is enabled: keep its settings across the reset

            boolean isKeyboardFirstTime = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyboardFirstTime", true);
            boolean isKeyPressPopup = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isKeyPressPopup", false);
            boolean isAutoCapitalization = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isAutoCapitalization", true);
            boolean isVibrateOnKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isVibrateOnKeyPress", false);
            // Keys that were never set are read with these defaults and written back with them,
            // rather than being left absent.
            String keyboardVibrationLength = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardVibrationLength", "-1");
            boolean isSoundOnKeyPress = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("isSoundOnKeyPress", false);
            String keyboardSoundPercent = ISharedPreferenceUtil.getInstance().getStringWithDefault("keyboardSoundPercent", "50");
            boolean keyboardDarkMode = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("keyboardDarkMode", true);
            boolean allTooltipsShown = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("allTooltipsShown", false);


            // The wipe must come after every value above has been read. Calling it earlier would
            // restore only the defaults instead of the user's settings.
            ISharedPreferenceUtil.getInstance().clear2();

            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyPressPopup", isKeyPressPopup);
            ISharedPreferenceUtil.getInstance().putBoolean2("isAutoCapitalization", isAutoCapitalization);
            ISharedPreferenceUtil.getInstance().putBoolean2("isVibrateOnKeyPress", isVibrateOnKeyPress);
            ISharedPreferenceUtil.getInstance().putString2("keyboardVibrationLength", keyboardVibrationLength);
            ISharedPreferenceUtil.getInstance().putBoolean2("isSoundOnKeyPress", isSoundOnKeyPress);
            ISharedPreferenceUtil.getInstance().putString2("keyboardSoundPercent", keyboardSoundPercent);
            ISharedPreferenceUtil.getInstance().putBoolean2("keyboardDarkMode", keyboardDarkMode);
            ISharedPreferenceUtil.getInstance().putBoolean2("isKeyboardFirstTime", isKeyboardFirstTime);
            ISharedPreferenceUtil.getInstance().putBoolean2("allTooltipsShown", allTooltipsShown);

        } else {
            //clear shared preferences
            ISharedPreferenceUtil.getInstance().clear2();
        }

        // NEW_TASK combined with CLEAR_TASK removes this activity and everything beneath it, so
        // pressing back on the landing page cannot return to the logged-out main screen.
        Intent intent = new Intent(this, NewLandingPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Appends the eight menu entries in display order, each with a label, an id the adapter
     * receives and an icon. It always adds and never clears, so it relies on the sheet's dismiss
     * listener to empty menuItems before the next call.
     */
    private void populateMenuItems() {
        HomeMenuItem uploadVideoItem = new HomeMenuItem("Upload Video", 3, R.drawable.ic_upload_video_34a);
        menuItems.add(uploadVideoItem);

        HomeMenuItem secretChatItem = new HomeMenuItem("Secret Chat", 9, R.drawable.ic_secret_chat_30c);
        menuItems.add(secretChatItem);

        HomeMenuItem uploadMemeItem = new HomeMenuItem("Upload Meme", 2, R.drawable.ic_upload_meme_29a);
        menuItems.add(uploadMemeItem);

        HomeMenuItem keyboardItem = new HomeMenuItem("MemeChat Keyboard", 4, R.drawable.ic_meme_chat_keyboard_264);
        menuItems.add(keyboardItem);

        HomeMenuItem uploadTemplateItem = new HomeMenuItem("Upload Template", 7, R.drawable.ic_upload_template_32b);
        menuItems.add(uploadTemplateItem);

        HomeMenuItem leadersItem = new HomeMenuItem("Leaders", 6, R.drawable.ic_leaders_291);
        menuItems.add(leadersItem);

        HomeMenuItem groupsItem = new HomeMenuItem("Groups", 8, R.drawable.ic_groups_255);
        menuItems.add(groupsItem);

        HomeMenuItem darkModeItem = new HomeMenuItem("Dark Mode", 5, R.drawable.ic_dark_mode_203);
        menuItems.add(darkModeItem);

        // The adapter was built over menuItems before this method ran, so it has to be told that
        // the list changed.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Sends bottom-bar taps to the tab methods and logs a NavigationBar event with the tab name
     * and the user type, Guest or Normal. For guests, plus, rewards and profile open the login
     * prompt, but the tap is still logged and accepted.
     */
    private void setupBottomNavigation() {
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                String tab = null;
                // guestMode is read at tap time, so a change made from the extras affects every
                // later tap.
                String userType = guestMode ? "Guest" : "Normal";

                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        showHomeTab();
                        tab = "Home";
                        break;

                    case R.id.navigation_videos:
                        showVideoTab();
                        tab = "Video";
                        break;

                    case R.id.navigation_plus:
                        if (!guestMode)
                            showPlusMenuSheet();
                        else
                            AppConstant.showGuestLoginPrompt(getSupportFragmentManager(), 0);
                        tab = "PlusButton";
                        break;

                    case R.id.navigation_rewards:
                        if (!guestMode)
                            showRewardsTab();
                        else
                            AppConstant.showGuestLoginPrompt(getSupportFragmentManager(), 0);
                        tab = "Rewards";
                        break;

                    case R.id.navigation_profile:
                        if (!guestMode)
                            showProfileTab();
                        else
                            AppConstant.showGuestLoginPrompt(getSupportFragmentManager(), 0);
                        tab = "Profile";
                }

                // Logging errors are swallowed, so a tracking failure never blocks a tab switch.
                try {
                    JSONObject details = new JSONObject();
                    details.put("content", tab);
                    details.put("userType", userType);
                    AttributionService.logEvent("NavigationBar", details);
                } catch (Exception ignored) {
                }
                // Returning true lets the bar mark the tapped item as selected, even when a guest
                // only saw the login prompt.
                return true;
            }


        });
    }

    /**
     * Builds one AdsCheckModel per entry of result from its name and active fields and appends it
     * to adsChecks. The list is passed to AdsCheckListUtil only after the whole array parses. A
     * missing key stops the loop and skips that step, but entries added before the failure stay in
     * adsChecks.
     */
    private void parseAdsFlags(JSONObject object) {
        try {
            JSONArray adsArray = object.getJSONArray("result");

            for (int i = 0; i < adsArray.length(); i++) {
                AdsCheckModel model = new AdsCheckModel();
                JSONObject adObject = adsArray.getJSONObject(i);
                model.setName(adObject.getString("name"));
                model.setActive(adObject.getInt("active"));
                adsChecks.add(model);
            }
            AdsCheckListUtil.setAdsCheckList(adsChecks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the feed, then calls onPause on the video and profile-grid fragments, which stay
     * attached but hidden.
     */
    private void showHomeTab() {
        showHomeFragment();
        videoFragment.onPause();
        profileGridFragment.onPause();

    }

    /**
     * Shows one bottom-sheet join prompt per entry of the a array, reading gid and name from
     * a.id.row. Entries whose name is the text null, which org.json returns for a JSON null, are
     * skipped. Several entries stack several sheets, and a JSONException stops processing at the
     * failing entry.
     */
    private void showJoinGroupDialogs(JSONObject response) {
        try {
            JSONArray array = response.optJSONArray("a");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONObject idObject = object.getJSONObject("id");
                    JSONObject rowObject = idObject.getJSONObject("row");
                    String gid = rowObject.getString("gid");
                    String gName = rowObject.getString("name");
                    if (!gName.equals("null")) {
                        // YES sends a join request for this entry's gid through confirmJoinGroup;
                        // NO only closes the sheet.
                        new CFAlertDialog.Builder(this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Join Group")
                                .setMessage("Do you want to join the group " + CustomStringEscapeUtils.unescape(gName) + "?")
                                .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> confirmJoinGroup(gid, dialog, which))
                                .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                                .show();
                    }
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    /**
     * Shows the videos and scrolls the video list back to the top on every tap, including a tap on
     * the tab that is already selected.
     */
    private void showVideoTab() {
        showVideoFragment();
        videoFragment.scrollToTop();
        profileGridFragment.onPause();

    }

    /**
     * Handles the startup reply. VersionUtil receives the raw object first. Then, for each entry
     * of a, a banned flag ends processing at once. Otherwise the notif and ver rows set the feed
     * title and picture, may open the maintenance page, and then either show a fixed maintenance
     * sheet or start the version check.
     */
    private void handleStartupResponse(JSONObject response) {
        VersionUtil.applyVersionInfo(response);
        Log.d("TAG", "saveIMG: " + response);
        try {
            JSONArray jsonArray = response.optJSONArray("a");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // The banned key is optional. If it is absent or not a boolean, the error is
                    // ignored and processing continues.
                    try {
                        boolean isBanned = jsonObject.getBoolean("banned");
                        if (isBanned) {
                            // A ban leads, through validateSession and handleLoginResponse, to a
                            // full local reset and the landing page. The return skips the rest of
                            // this entry and all later entries.
                            DeleteAccountActivity.deleteInProgress = false;
                            validateSession();
                            Toast.makeText(NewNavMainActivity.this, "You have been banned. Please contact customer care (000) 55550100 to remove your ban", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception ignored) {
                    }


                    // From here on, the notif.row and ver.row keys are required. Any missing one
                    // throws a JSONException, caught at the bottom, which abandons this entry and
                    // the rest of the array.
                    JSONObject notifObj = jsonObject.getJSONObject("notif");
                    JSONObject notifObject = notifObj.getJSONObject("row");

                    JSONObject verObj = jsonObject.getJSONObject("ver");
                    JSONObject versionObject = verObj.getJSONObject("row");

                    // dp_flag arrives as a string and is parsed to an int, then passed together
                    // with dp_image to the feed fragment's showDp.
                    int drawerImageFlag = Integer.parseInt(versionObject.getString("dp_flag"));
                    String imageUrl = versionObject.getString("dp_image");

                    String notifText = notifObject.getString("nc");

                    // The feed fragment is updated only when it is attached. If it is not yet
                    // attached when the reply arrives, the title and picture from this reply are
                    // not applied.
                    try {
                        if (feedFragment != null && feedFragment.isAdded()) {
                            feedFragment.setTitle(notifText);
                            feedFragment.showDp(drawerImageFlag, imageUrl);
                        }
                    } catch (Exception ignored) {
                    }


                    // updateMessage keeps the text for the forced update dialog, while message
                    // carries the same text to the reminder through requestVersionInfo.
                    updateMessage = versionObject.getString("text");
                    String androidVersion = versionObject.getString("ande");
                    String message = versionObject.getString("text");
                    String newVersion = versionObject.getString("aws");
                    String maintenence = versionObject.getString("maintenance");

                    // A maintenance value of exactly 1 opens the maintenance page. Processing
                    // continues below either way.
                    if (maintenence.equals("1"))
                        AppConstant.showMaintenancePage(this);

                    // The aws value picks one of two paths: 2 or more shows a fixed maintenance
                    // sheet and skips the version check, and anything lower runs the check. A
                    // value of 1, for example, leads to requestVersionInfo.
                    if (Integer.parseInt(newVersion) >= 2) {
                        new CFAlertDialog.Builder(this)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Meme Chat")
                                .setMessage("Servers are under maintenance right now. We'll be up and running shortly!")
                                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dialog.dismiss())
                                .show();
                    } else {
                        requestVersionInfo(androidVersion, message);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh sheet for the plus tab: inflates the menu layout, attaches a horizontal list
     * with a page indicator, fills it, and pauses the video and profile-grid fragments. The sheet
     * is a local variable, so onPause does not dismiss it.
     */
    private void showPlusMenuSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.sheet_home_menu, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomSheetDialog.show();

        RecyclerView sheetRecyclerView = bottomView.findViewById(R.id.sheet_recycler_view);
        // closeButton and menuAdapter are fields, overwritten by whichever sheet opens last.
        closeButton = bottomView.findViewById(R.id.close_button);
        ScrollingPagerIndicator recyclerIndicator = bottomView.findViewById(R.id.indicator);

        // The adapter wraps the shared menuItems list, which is expected to be empty at this
        // point; the previous sheet's dismiss listener is what empties it.
        menuAdapter = new HomeMenuAdapter(menuItems, this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sheetRecyclerView.setLayoutManager(layoutManager);

        sheetRecyclerView.setItemAnimator(new DefaultItemAnimator());
        sheetRecyclerView.setAdapter(menuAdapter);
        // The indicator is attached while the list is still empty. populateMenuItems, called
        // below, fills the list and notifies the adapter.
        recyclerIndicator.attachToRecyclerView(sheetRecyclerView);

        populateMenuItems();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        // Clearing on dismiss is what stops populateMenuItems from stacking a second copy of the
        // eight entries the next time a sheet opens.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                menuItems.clear();
                menuAdapter.notifyDataSetChanged();
            }
        });

        videoFragment.onPause();
        profileGridFragment.onPause();
    }

    /**
     * Creates every tab fragment once. This must run before any bottom-bar selection, because the
     * tab methods dereference these fields; initViews calls it just before selecting the first
     * tab.
     */
    private void createFragments() {
        videoFragment = VideoHomeFragment.newInstance(0);
        feedFragment = new Tab2New1907Fragment();
        profileGridFragment = new GridProfileFragment();
        profileActivity = new ProfileActivity();
        requestedTasksFragment = new RequestedTasksFragment();
        notificationFragment = new NotificationFragment();
        rewardsFragment = new RewardsFragment();

    }

    /**
     * On the first visit, when isFirstRun is true, the flag is cleared before the tutorial sheet
     * is shown, so the sheet appears only once. The rewards fragment is shown in every case.
     */
    private void showRewardsTab() {
        if (ISharedPreferenceUtil.getInstance().getBoolean("isFirstRun")) {
            ISharedPreferenceUtil.getInstance().putBoolean2("isFirstRun", false);
            TutorialBottomSheetFragment bottomSheetFragment = TutorialBottomSheetFragment.newInstance();
            bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        }
        showRewardsFragment();
        videoFragment.onPause();
        profileGridFragment.onPause();
    }

    /**
     * Shows the video fragment, adding it under firstTag on first use, and hides every other tab
     * fragment. The isAdded checks make sure only attached fragments are hidden.
     */
    private void showVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (videoFragment.isAdded()) {
            transaction.show(videoFragment);
        } else {
            transaction.add(R.id.fragment_container, videoFragment, firstTag);
        }
        if (feedFragment.isAdded()) {
            transaction.hide(feedFragment);
        }
        if (profileGridFragment.isAdded()) {
            transaction.hide(profileGridFragment);
        }
        if (rewardsFragment.isAdded()) {
            transaction.hide(rewardsFragment);
        }
        if (notificationFragment.isAdded()) {
            transaction.hide(notificationFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The cost is that such a change is not part of the saved state.
        transaction.commitAllowingStateLoss();

    }

    private void showProfileTab() {
        showProfileFragment();
        videoFragment.onPause();
        profileGridFragment.onPause();
    }

    /**
     * Sends the generated token to the version endpoint and passes the reply, together with the
     * reminder text, to handleVersionCheck.
     */
    private void checkAppVersion(String token, String currentVersionName, String message) {
        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.checkVersion(token).observe(this, object -> {
            handleVersionCheck(message, object);
        });
    }


    /**
     * FAB version of the menu sheet. Unlike showPlusMenuSheet, it reuses the bottomSheetDialog
     * field, which onPause dismisses. Each call replaces the sheet's content with setContentView
     * and sets the dismiss listener again.
     */
    private void showMenuSheet() {
        View bottomView = LayoutInflater.from(this).inflate(R.layout.sheet_home_menu, null);
        bottomSheetDialog.setContentView(bottomView);
        bottomSheetDialog.show();

        RecyclerView sheetRecyclerView = bottomView.findViewById(R.id.sheet_recycler_view);
        closeButton = bottomView.findViewById(R.id.close_button);
        ScrollingPagerIndicator recyclerIndicator = bottomView.findViewById(R.id.indicator);

        menuAdapter = new HomeMenuAdapter(menuItems, this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sheetRecyclerView.setLayoutManager(layoutManager);

        sheetRecyclerView.setItemAnimator(new DefaultItemAnimator());
        sheetRecyclerView.setAdapter(menuAdapter);
        recyclerIndicator.attachToRecyclerView(sheetRecyclerView);

        populateMenuItems();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                menuItems.clear();
                menuAdapter.notifyDataSetChanged();
            }
        });

        videoFragment.onPause();
        profileGridFragment.onPause();

    }

    /**
     * Cannot be cancelled by an outside touch or by back, so it stays open until UpdateDialog
     * itself closes it. Its text comes from updateMessage.
     */
    private void showForcedUpdateDialog() {
        UpdateDialog dialog = new UpdateDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(updateMessage);
        dialog.show();
    }

    /**
     * Builds the version-check token from a fixed request map through RandomLocalTokenGenerator,
     * then passes it with the reminder text to checkAppVersion.
     */
    private void requestVersionInfo(String currentVersionName, String message) {
        Map<String, String> updateMap = new HashMap<>();
        updateMap.put("a", "1");
        updateMap.put("version", "5.24");
        String versionToken = RandomLocalTokenGenerator.generateToken(updateMap);
        checkAppVersion(versionToken, currentVersionName, message);
    }

    /**
     * Rewards counterpart of showVideoFragment, added under fourthTag.
     */
    private void showRewardsFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (rewardsFragment.isAdded()) {
            transaction.show(rewardsFragment);
        } else {
            transaction.add(R.id.fragment_container, rewardsFragment, fourthTag);
        }
        if (feedFragment.isAdded()) {
            transaction.hide(feedFragment);
        }
        if (videoFragment.isAdded()) {
            transaction.hide(videoFragment);
        }
        if (profileGridFragment.isAdded()) {
            transaction.hide(profileGridFragment);
        }
        if (notificationFragment.isAdded()) {
            transaction.hide(notificationFragment);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the single-meme push dialog. Both ints travel as strings in the arguments bundle.
     */
    private void showSingleMemeNotification(int mid, int fromOneMeme) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", String.valueOf(mid));
        bundle.putString("fromOneMeme", String.valueOf(fromOneMeme));
        SingleMemePushNotification memeNotificationDialog = new SingleMemePushNotification();
        memeNotificationDialog.setArguments(bundle);
        memeNotificationDialog.show(getSupportFragmentManager(), memeNotificationDialog.getTag());
    }

    /**
     * A cancelable update reminder. OKAY sends the user to the store listing through
     * openStoreListing.
     */
    private void showUpdateReminder(String message) {
        new CFAlertDialog.Builder(this)
                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                .setTitle(StringEscapeUtils.unescapeJava("There's A New Update \uD83D\uDE80"))
                .setCancelable(true)
                .setMessage(message)
                .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> openStoreListing(dialog, which))
                .show();
    }

    /**
     * Video counterpart of showSingleMemeNotification, passing a fromOneVideo argument instead.
     */
    private void showSingleVideoNotification(int mid, int fromOneVideo) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", String.valueOf(mid));
        bundle.putString("fromOneVideo", String.valueOf(fromOneVideo));
        SingleVideoPushNotification memeNotificationDialog = new SingleVideoPushNotification();
        memeNotificationDialog.setArguments(bundle);
        memeNotificationDialog.show(getSupportFragmentManager(), memeNotificationDialog.getTag());
    }

    /**
     * Shows the feed under secondTag and hides the other tabs. Afterwards, if the global
     * feedRefreshPending flag has been set, the feed refreshes its current tab and the flag is
     * cleared, so one request causes exactly one refresh.
     */
    private void showHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (feedFragment.isAdded()) {
            transaction.show(feedFragment);
        } else {
            transaction.add(R.id.fragment_container, feedFragment, secondTag);
        }
        if (videoFragment.isAdded()) {
            transaction.hide(videoFragment);
        }
        if (profileGridFragment.isAdded()) {
            transaction.hide(profileGridFragment);
        }

        if (rewardsFragment.isAdded()) {
            transaction.hide(rewardsFragment);
        }
        if (notificationFragment.isAdded()) {
            transaction.hide(notificationFragment);
        }

        transaction.commitAllowingStateLoss();

        if (AppController.feedRefreshPending) {
            feedFragment.refreshCurrentTab();
            AppController.feedRefreshPending = false;
        }
    }

    /**
     * The FAB opens the shared menu sheet for signed-in users and the login prompt for guests.
     */
    private void setupFabClick() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!guestMode) {
                    showMenuSheet();
                } else {
                    AppConstant.showGuestLoginPrompt(getSupportFragmentManager(), 0);
                }
            }
        });
    }

    /**
     * Profile-grid counterpart of showVideoFragment, added under thirdTag.
     */
    private void showProfileFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (profileGridFragment.isAdded()) {
            transaction.show(profileGridFragment);
        } else {
            transaction.add(R.id.fragment_container, profileGridFragment, thirdTag);
        }
        if (feedFragment.isAdded()) {
            transaction.hide(feedFragment);
        }
        if (videoFragment.isAdded()) {
            transaction.hide(videoFragment);
        }
        if (rewardsFragment.isAdded()) {
            transaction.hide(rewardsFragment);
        }
        if (notificationFragment.isAdded()) {
            transaction.hide(notificationFragment);
        }

        transaction.commitAllowingStateLoss();


    }

    /**
     * Sets up state and views, starts the startup and ad-flag requests, then handles the launch
     * intent. The extras are read in three stages: guest mode and the raw values, a single meme or
     * video popup, then link handling and act codes. Fragments are created only after that, and
     * the final tab selection triggers the first fragment transaction through the nav listener.
     */
    private void initViews() {
        adsChecks = new ArrayList<>();
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        bottomSheetDialog = new BottomSheetDialog(this);
        fab = findViewById(R.id.fab);
        bottomNav = findViewById(R.id.bottom_nav);


        // The listener is attached before the fragments exist. This works only because nothing
        // selects a tab until createFragments has run below.
        setupBottomNavigation();
        fetchNotificationInfo();
        // Ad flags are fetched only when the stored adsCheck value is 1.
        if (ISharedPreferenceUtil.getInstance().getInt("adsCheck") == 1) {
            fetchAdsFlags();
        }

        Bundle bundle = getIntent().getExtras();

        // Tab chosen by the extras: videos from a deep link, rewards from act 6. Null means the
        // home tab.
        String destination = null;

        if (bundle != null) {

            // Any exception in this block ends the extras handling at that point. Examples are a
            // missing act extra or a non-numeric id reaching Integer.parseInt. The fragment
            // creation and tab selection after the block still run.
            try {

                // Overrides the preference value read in onCreate. getBoolean returns false when
                // the extra is absent.
                guestMode = bundle.getBoolean("isGuestMode");


                deepLink = bundle.getString("link");
                groupIdString = bundle.getString("gid");
                actionType = bundle.getString("act");

                // Single-item popup path. It is taken when there is no link extra and getInt for
                // gid yields 0, which Bundle also returns when gid was stored as a string.
                // openMemeFromNotification relaunches this activity with mid and fromOneMeme 1, so
                // the relaunched activity lands here and shows the meme popup.
                if (deepLink == null && bundle.getInt("gid") == 0) {
                    int mid = bundle.getInt("mid");
                    int fromOneMeme = bundle.getInt("fromOneMeme");
                    int fromOneVideo = bundle.getInt("fromOneVideo");
                    // String.valueOf turns a null deepLink into the text null, so only the two
                    // flags decide. fromOneMeme 0 with fromOneVideo 1 shows the video popup, 1
                    // with 0 shows the meme popup, and any other pair shows nothing.
                    String link = String.valueOf(deepLink);
                    if (!link.equals(null) && fromOneMeme == 0 && fromOneVideo == 1) {
                        showSingleVideoNotification(mid, fromOneVideo);
                    } else if (!link.equals(null) && fromOneMeme == 1 && fromOneVideo == 0) {
                        showSingleMemeNotification(mid, fromOneMeme);
                    }
                }
                linkGroupId = groupIdString;
                rawLink = deepLink;
                if (rawLink == null) {
                    // no link extra: only the action code below applies
                } else if (rawLink.contains("profile")) {
                    // The id is everything after the last =, so a link ending in id=42 yields 42.
                    // Without any =, lastIndexOf gives -1 and the whole link is used.
                    profileId = rawLink.substring(rawLink.lastIndexOf("=") + 1);
                    openProfile(profileId);
                } else if (StringUtils.compare(Uri.parse(deepLink).getHost(), "link") == 0) {
                    redirectUrl = Uri.parse(deepLink).getQueryParameter("l");
                    if (redirectUrl != null) {
                        if (!redirectUrl.startsWith("http://") && !redirectUrl.startsWith("https://"))
                            redirectUrl = "http://" + redirectUrl;
                    }
                } else if (StringUtils.compare(Uri.parse(deepLink).getHost(), "thatssodeep") == 0) {
                    // The q parameter has the form action@argument, and only the part before the
                    // first @ picks the target. For tbhAsk@abc, the action is tbhAsk and abc is
                    // sent to TbhAskActivity as its link extra.
                    final String query = Uri.parse(deepLink).getQueryParameter("q");
                    if (query != null) {
                        String action = query.split("@")[0];
                        String target;
                        // Actions are first mapped to short targets. An unknown action maps to the
                        // empty string, which matches no case below and does nothing.
                        switch (action) {
                            case "openonboarding":
                                target = "onboarding";
                                break;
                            case "openkey":
                                target = "key";
                                break;
                            case "opencreatememe":
                                target = "create";
                                break;
                            case "openprivacypolicy":
                                target = "tac";
                                break;
                            case "openvideos":
                                target = "videos";
                                break;
                            case "tbhAsk":
                                target = "ask";
                                break;
                            case "openmemes":
                                target = "memes";
                                break;
                            default:
                                target = "";
                                break;
                        }
                        switch (target) {
                            case "onboarding":
                                startActivity(new Intent(this, UserTypeActivity.class));
                                break;
                            case "key":
                                startActivity(new Intent(this, KeyboardOnBoardingActivity.class));
                                break;
                            case "tac":
                                startActivity(new Intent(this, TermsAndConditionActivity.class));
                                break;
                            case "create":
                                startActivity(new Intent(this, StickTempActivity.class));
                                break;
                            // videos starts no activity. It only sets destination, so the tab
                            // selection at the end picks the video tab.
                            case "videos":
                                destination = "videos";
                                break;
                            case "ask":
                                // When q has nothing after @, split returns no element at index 1.
                                // That throws, and the outer catch ends the extras handling.
                                if (!StringUtils.isEmpty(query.split("@")[1])) {
                                    Intent intent = new Intent(this, TbhAskActivity.class);
                                    intent.putExtra("link", query.split("@")[1]);
                                    startActivity(intent);
                                    break;
                                }
                        }
                    }
                } else {
                    // Any other link is treated as a group link. Its last = value is requested as
                    // a group id unless it is the text null, and the reply shows the join prompt.
                    profileId = rawLink.substring(rawLink.lastIndexOf("=") + 1);
                    if (StringUtils.compare(profileId, "null") != 0) {
                        fetchGroupDetails(profileId);
                    }
                }

                // Each act code is tested on its own, so only the matching branch fires. Code 1
                // also needs a gid longer than three characters.
                if (actionType.equals("1") && groupIdString.length() > 3) {
                    openGroupMeme(groupIdString);
                }
                if (actionType.equals("6")) {
                    destination = "rewards";
                }

                if (actionType.equals("17")) {
                    openStickersFromNotif();
                }

                if (actionType.equals("18")) {
                    fetchGroupInvites(linkGroupId);
                }

                if (actionType.equals("19")) {
                    openUserVideosFromNotif(groupIdString);
                }
                // Codes 2, 3, 20, 21 and 22 all read the gid extra as a numeric item id.
                if (actionType.equals("2")) {
                    openMemeFromNotifTwo(groupIdString);
                }
                if (actionType.equals("3")) {
                    openMemeFromNotifThree(groupIdString);
                }

                if (actionType.equals("20")) {
                    openVideoFromPush(groupIdString);
                }

                if (actionType.equals("21")) {
                    openMemeFromNotification(groupIdString);
                }
                if (actionType.equals("22")) {
                    openVideoFromNotification(groupIdString);
                }
                // Code 61 treats gid as a user id and opens that profile.
                if (actionType.equals("61")) {
                    openProfile(groupIdString);
                }
                if (actionType.equals("60")) {
                    openKeyboardOnboardingFromNotif();
                }
            } catch (Exception e) {
                e.getCause();
            }

        }


        // The fragments must exist before the selection below, because setSelectedItemId calls the
        // nav listener, which shows and pauses them.
        createFragments();
        setupFabClick();

        // Setting the selected item runs the nav listener as if the item were tapped, so the tab
        // is shown and a NavigationBar event is logged.
        if (destination != null) {
            if ("videos".equals(destination))
                bottomNav.setSelectedItemId(R.id.navigation_videos);
            else if ("rewards".equals(destination))
                bottomNav.setSelectedItemId(R.id.navigation_rewards);
        } else {
            bottomNav.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Relaunches this activity with an int mid, fromOneMeme 1 and no link or gid extra, so the new
     * instance shows the single-meme popup from initViews. mid must be numeric.
     */
    private void openMemeFromNotification(String mid) {
        Bundle bundle = new Bundle();
        bundle.putInt("mid", Integer.parseInt(mid));
        bundle.putInt("fromOneMeme", 1);
        bundle.putString("fromNotif", "1");
        bundle.putString("fromNotifType", "21");
        Intent memeIntent = new Intent(this, NewNavMainActivity.class);
        memeIntent.putExtras(bundle);
        startActivity(memeIntent);

    }

    /**
     * Opens keyboard onboarding, tagged as coming from notification type 60.
     */
    private void openKeyboardOnboardingFromNotif() {
        Intent onboarding = new Intent(this, KeyboardOnBoardingActivity.class);
        onboarding.putExtra("fromNotif", "1");
        onboarding.putExtra("fromNotifType", "60");
        startActivity(onboarding);
    }

    /**
     * Video counterpart of openMemeFromNotification. Setting fromOneVideo 1 makes the relaunched
     * activity show the video popup.
     */
    private void openVideoFromNotification(String mid) {
        Bundle bundle = new Bundle();
        bundle.putInt("mid", Integer.parseInt(mid));
        bundle.putInt("fromOneVideo", 1);
        bundle.putString("fromNotif", "1");
        bundle.putString("fromNotifType", "22");
        Intent videoIntent = new Intent(this, NewNavMainActivity.class);
        videoIntent.putExtras(bundle);
        startActivity(videoIntent);
    }

    /**
     * Opens a user profile by id. Used for profile links and for act 61.
     */
    private void openProfile(String id) {
        Intent profile = new Intent(this, Prof_NotActivity.class);
        profile.putExtra("userId", id);
        startActivity(profile);
    }

    /**
     * Parses the group id to an int before handing it to SingeMemeActivity.
     */
    private void openGroupMeme(String groupId) {
        Intent memeIntent = new Intent(this, SingeMemeActivity.class);
        memeIntent.putExtra("gid", Integer.parseInt(groupId));
        memeIntent.putExtra("fromNotif", "1");
        memeIntent.putExtra("fromNotifType", "1");
        startActivity(memeIntent);
    }

    /**
     * The act 2 and act 3 variants differ only in fromNotifType.
     */
    private void openMemeFromNotifTwo(String mid) {
        Intent memeIntent = new Intent(this, SingeMemeActivity.class);
        memeIntent.putExtra("mid", Integer.parseInt(mid));
        memeIntent.putExtra("fromOneMeme", 0);
        memeIntent.putExtra("fromNotif", "1");
        memeIntent.putExtra("fromNotifType", "2");
        startActivity(memeIntent);
    }

    private void openMemeFromNotifThree(String mid) {
        Intent memeIntent = new Intent(this, SingeMemeActivity.class);
        memeIntent.putExtra("mid", Integer.parseInt(mid));
        memeIntent.putExtra("fromOneMeme", 0);
        memeIntent.putExtra("fromNotif", "1");
        memeIntent.putExtra("fromNotifType", "3");
        startActivity(memeIntent);
    }

    /**
     * Unlike act 22, act 20 opens the video screen directly instead of relaunching this activity.
     */
    private void openVideoFromPush(String mid) {
        Intent videoIntent = new Intent(this, SingleVideoActivityNew.class);
        videoIntent.putExtra("mid", Integer.parseInt(mid));
        videoIntent.putExtra("fromOneMeme", 0);
        videoIntent.putExtra("fromNotif", "1");
        videoIntent.putExtra("fromNotifType", "20");
        startActivity(videoIntent);
    }

    private void openStickersFromNotif() {
        Intent stickIntent = new Intent(this, StickTempActivity.class);
        stickIntent.putExtra("fromNotif", "1");
        stickIntent.putExtra("fromNotifType", "17");
        // mid is sent here as the string 0, while the other launches put mid as an int.
        stickIntent.putExtra("mid", "0");
        stickIntent.putExtra("stonks", "1");
        startActivity(stickIntent);
    }

    /**
     * The gid extra is forwarded as the userId string.
     */
    private void openUserVideosFromNotif(String groupId) {
        Intent userIntent = new Intent(this, SingleVideoActivityNew.class);
        userIntent.putExtra("userId", groupId);
        userIntent.putExtra("fromNotif", "1");
        userIntent.putExtra("fromNotifType", "19");
        startActivity(userIntent);
    }

    /**
     * Sends the join request for one group. The reply, a message string, goes to showJoinResult.
     */
    private void joinGroupRequest(String groupID) {
        Map<String, String> joinGroupMap = new HashMap<>();
        joinGroupMap.put("a", "1");
        joinGroupMap.put("uname", userId);
        joinGroupMap.put("gid", groupID);
        joinGroupMap.put("token", MemeKernel.getInstance().getToken());
        MainActivityViewModel viewModel = new ViewModelProvider(this).get(MainActivityViewModel.class);
        viewModel.joinGroup(joinGroupMap).observe(this, object -> showJoinResult(object));
    }

    /**
     * A non-null reply is shown in a sheet whose OKAY button calls dismissAndExit. A null reply
     * shows nothing.
     */
    private void showJoinResult(String message) {
        if (message != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Join Group")
                    .setMessage(message)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> dismissAndExit(dialog, which))
                    .show();
        }
    }

    /**
     * These response handlers all ignore a null reply and pass a non-null one on to the matching
     * parser.
     */
    private void handleAdsResponse(JSONObject object) {
        if (object != null) {
            parseAdsFlags(object);
            Log.d("adsFlagList", object.toString());
        }
    }

    private void handleJoinGroupResponse(JSONObject object) {
        if (object != null) {
            showJoinGroupDialogs(object);
        }
    }

    private void handleGroupDetailsResponse(JSONObject object) {
        if (object != null) {
            showJoinGroupDialogs(object);
        }
    }

    private void handleNotificationResponse(JSONObject object) {
        if (object != null) {
            handleStartupResponse(object);
        }
    }

    /**
     * Any non-null status reply leads to the local reset; its content is not inspected.
     */
    private void handleLoginResponse(JSONObject object) {
        if (object != null) {
            launchOnboarding();
        }
    }

    /**
     * Calls onBackPressed, which goes through the double-press guard. The first call therefore
     * only shows the exit toast and arms exitPending.
     */
    private void dismissAndExit(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        onBackPressed();
    }

    /**
     * Sends the join request, then closes the prompt without waiting for the reply.
     */
    private void confirmJoinGroup(String groupID, DialogInterface dialog, int which) {
        joinGroupRequest(groupID);
        dialog.dismiss();
    }

    /**
     * Exits only on a second press within 2000 ms. A press at 0 ms arms exitPending, and a press
     * at 1500 ms exits. A press at 2500 ms finds the flag reset and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (exitPending)
            super.onBackPressed();
        else {
            exitPending = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_nav_main);
        // Read before initViews, which can still overwrite it from the isGuestMode extra.
        guestMode = ISharedPreferenceUtil.getInstance().getBoolean("isGuestLogin");

        initViews();

        // The transfer database is deleted once. After that, the preference flag stops later
        // launches from deleting it again, for as long as the flag stays set.
        if (!ISharedPreferenceUtil.getInstance().getBoolean("isCorruptedS3DBDeleted")) {
            this.deleteDatabase("awss3transfertable.db");
            ISharedPreferenceUtil.getInstance().putBoolean2("isCorruptedS3DBDeleted", true);
        }
    }

    /**
     * Dismisses only the FAB sheet held in bottomSheetDialog. If that sheet was showing, its
     * dismiss listener empties the menu list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        bottomSheetDialog.dismiss();
    }


    //permission request results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When initViews has set redirectUrl from a link deep link, this activity finishes and hands
     * the URL to whatever app handles ACTION_VIEW. onStart runs after onCreate, so the extras are
     * already parsed by then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (redirectUrl != null) {
            finish();
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(redirectUrl)
            ));
        }
    }
}
