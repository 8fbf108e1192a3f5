/*
 * Shows a bottom sheet of actions for a post: a horizontal row of share targets plus save, report,
 * not-interested and close rows. The constructor used sets the mode. Only the video-item
 * constructor keeps video mode; every other one makes onCreateView switch to image mode and hide
 * not-interested, and the "dp_flag" flag hides report and copy link. Share options are built after
 * inflation from the app packages installed, and a tapped option is matched back by its display
 * text in handleShareClick. Each choice becomes a Bundle whose "action" key names it, handed to
 * the listener given at construction, usually after logging a "Share" analytics event.
 */
package sollaro.com.sis.Videos.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeFeedProfileItem;
import sollaro.com.sis.FeedSectionNSegregated.model.FeedItem;
import sollaro.com.sis.Groups.dataModel.GroupFeedProfileItem;
import sollaro.com.sis.ProfileSection.model.FeedProfileItem;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.OnBundleResultListener;
import sollaro.com.sis.Videos.OnItemClickListener;
import sollaro.com.sis.Videos.adapter.ShareAppAdapter;
import sollaro.com.sis.Videos.model.ShareAppModel;
import sollaro.com.sis.Videos.model.VideoDataFeedItem;

/**
 * Also serves as the click listener for the fixed rows; onClick tells them apart by view id.
 */
public class VideoActionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Starts non-null so the equalsIgnoreCase checks against "dp_flag" in getShareOptions and
     * onCreateView work for fragments built without a flag; only the String constructor replaces
     * it.
     */
    String flag = "";
    View rootView;
    LinearLayout reportLayout;
    RecyclerView recyclerView;
    ShareAppAdapter shareAdapter;
    ProgressBar progressBar;
    Context context;
    String userId;
    /**
     * Set in onCreateView when videoItem is null, then read by saveAndDismiss and handleShareClick
     * to log "Image" instead of "Video" as the analytics content.
     */
    boolean isImage = false;

    /**
     * Needed for the system to recreate the fragment; an instance built this way has no listener
     * and no item, so it runs in image mode and every callback is skipped by the bundleListener
     * null checks.
     */
    public VideoActionFragment() {
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, which is the only
     * path that yields false; any other exception propagates to the caller.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
            Log.d("TAG", "appInstalledOrNot: " + packageName);

        }
        return appInstalled;
    }

    /**
     * Reads rootView's context, so it must run after onCreateView has inflated the layout. Options
     * appear in the order added here, and the last entry is always present, so the list is never
     * empty. The drawable id for each icon is stored through setShareCount.
     */
    private ArrayList<ShareAppModel> getShareOptions() {
        ArrayList<ShareAppModel> list = new ArrayList<>();
        if (isAppInstalled(rootView.getContext(), "com.whatsapp")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_w));
            model.setShareCount(R.drawable.ic_whatsapp);
            list.add(model);
        }

        if (isAppInstalled(rootView.getContext(), "com.instagram.android")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_ig));
            model.setShareCount(R.drawable.instagram);
            list.add(model);
        }

        // Checks the same package as the entry above, so both appear or neither does; this one is
        // labelled with the literal "Stories", which handleShareClick matches directly instead of
        // through a string resource.
        if (isAppInstalled(rootView.getContext(), "com.instagram.android")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText("Stories");
            model.setShareCount(R.drawable.instagram);
            list.add(model);
        }

        // Added for every mode except "dp_flag", and added without any install check.
        if (!flag.equalsIgnoreCase("dp_flag")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_copy_link));
            model.setShareCount(R.drawable.ic_copy);
            list.add(model);
        }

        if (isAppInstalled(rootView.getContext(), "com.facebook.katana")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_fb));
            model.setShareCount(R.drawable.facebook);
            list.add(model);
        }
        if (isAppInstalled(rootView.getContext(), "com.twitter.android")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_twitter));
            model.setShareCount(R.drawable.ic_twitter);
            list.add(model);
        }
        if (isAppInstalled(rootView.getContext(), "com.snapchat.android")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_snapchat));
            model.setShareCount(R.drawable.ic_snapchat);
            list.add(model);
        }
        if (isAppInstalled(rootView.getContext(), "org.telegram.messenger")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_telegram));
            model.setShareCount(R.drawable.ic_telegram);
            list.add(model);
        }
        if (isAppInstalled(rootView.getContext(), "com.discord")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_discord));
            model.setShareCount(R.drawable.discord);
            list.add(model);
        }
        if (isAppInstalled(rootView.getContext(), "com.Slack")) {
            ShareAppModel model = new ShareAppModel();
            model.setShareText(getString(R.string.share_slack));
            model.setShareCount(R.drawable.ic_slack);
            list.add(model);
        }
        // Added unconditionally as the fallback share entry, after all the per-app entries.
        ShareAppModel model = new ShareAppModel();
        model.setShareText(getString(R.string.share_other));
        model.setShareCount(R.drawable.ic_share);
        list.add(model);

        return list;
    }

    TextView saveTextView;

    OnBundleResultListener bundleListener;
    /**
     * Only videoItem is read in this class, to pick video or image mode; the other item fields are
     * filled by their constructors and otherwise just held.
     */
    VideoDataFeedItem videoItem;
    HomeDataFeedItem homeItem;
    FeedItem feedItem;
    HomeFeedProfileItem homeProfileItem;
    FeedProfileItem profileItem;
    GroupFeedProfileItem groupItem;

    /**
     * Each of these constructors fills exactly one item field, or the flag, plus the listener;
     * everything else keeps its field default.
     */
    public VideoActionFragment(VideoDataFeedItem videoItem, OnBundleResultListener bundleListener) {
        this.videoItem = videoItem;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(HomeDataFeedItem homeItem, OnBundleResultListener bundleListener) {
        this.homeItem = homeItem;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(FeedItem feedItem, OnBundleResultListener bundleListener) {
        this.feedItem = feedItem;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(String flag, OnBundleResultListener bundleListener) {
        this.flag = flag;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(GroupFeedProfileItem groupItem, OnBundleResultListener bundleListener) {
        this.groupItem = groupItem;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(HomeFeedProfileItem homeProfileItem, OnBundleResultListener bundleListener) {
        this.homeProfileItem = homeProfileItem;
        this.bundleListener = bundleListener;
    }

    public VideoActionFragment(FeedProfileItem profileItem, OnBundleResultListener bundleListener) {
        this.profileItem = profileItem;
        this.bundleListener = bundleListener;
    }

    /**
     * Returns the same style that onCreate passes to setStyle, so the dialog gets this theme
     * either way.
     */
    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /**
     * Builds the "save" result and logs the analytics event; a failure while building or logging
     * the JSON is swallowed so that it cannot stop the dismiss and the callback. The sheet closes
     * before the listener runs.
     */
    private void saveAndDismiss() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "save");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("app", "save");
            if (isImage){
                jsonObject.put("content","Image");
            }else {
                jsonObject.put("content","Video");
            }
            AttributionService.logEvent("Share", jsonObject);
        } catch (Exception e) {
        }

        dismiss();
        if (bundleListener!=null)
            bundleListener.onResult(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the standard dialog frame and only swaps in the custom bottom sheet
        // theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        userId = ISharedPreferenceUtil.getInstance().getString("userID");

        // Must come before anything that reads rootView; the later finds, getShareOptions and
        // handleShareClick all depend on it.
        rootView = inflater.inflate(R.layout.bottomsheet_posts, container, false);
        context = getContext();
        progressBar = rootView.findViewById(R.id.progress_bar);

        // The save row is forced visible in every mode; only its label changes for images.
        rootView.findViewById(R.id.ll_save).setVisibility(View.VISIBLE);
        saveTextView = rootView.findViewById(R.id.tv_save);
        // Without a video item the sheet acts on an image
        if (videoItem == null) {
            isImage = true;
            saveTextView.setText("Save Meme");
            rootView.findViewById(R.id.ll_not_interested).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.ll_not_interested).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.ll_save).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.tv_close).setOnClickListener(this::onClick);

        reportLayout = rootView.findViewById(R.id.ll_report);
        // For "dp_flag" the report row is hidden here, and getShareOptions leaves out copy link
        // for the same flag.
        if (flag.equalsIgnoreCase("dp_flag")) {
            reportLayout.setVisibility(View.GONE);
        }

        // Runs after rootView and context are assigned, since setupRecyclerView reads both and
        // getShareOptions uses rootView.
        setupRecyclerView();

        reportLayout.setOnClickListener(this::onClick);
        closeView = rootView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(this::onClick);


        return rootView;
    }

    TextView closeView;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The option list is built once, when the adapter is created; a change to installed apps while
     * the sheet is open is not reflected until a new view is built.
     */
    public void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recyclerview_share);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(false);
        // Each adapter click is cast back to ShareAppModel, so the adapter must pass the tapped
        // model as the third argument.
        shareAdapter = new ShareAppAdapter(context, getShareOptions(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object object) {
                ShareAppModel model = (ShareAppModel) object;
                handleShareClick(model);
            }
        });

        // Called from onCreateView on the main thread, where runOnUiThread runs the block at once;
        // the progress bar is hidden only after the adapter is attached. getActivity() must be
        // non-null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(shareAdapter);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when both storage permissions are granted; either one missing sends the save row
     * to requestStoragePermission instead.
     */
    public boolean hasStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int storagePermissionTwo = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (storagePermission == PackageManager.PERMISSION_GRANTED &&
                storagePermissionTwo == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void requestStoragePermission() {
        // The request code 3333 is what onRequestPermissionsResult checks to resume the save after
        // the user answers.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
    }

    /**
     * Routes on the option's display text, compared case-insensitively with the same string
     * resources used to build the list, so a label must stay in step with its branch. Without a
     * listener nothing happens, not even analytics. Each branch logs a "Share" event naming the
     * target and content type, then sends a Bundle whose "action" key names the option.
     */
    public void handleShareClick(ShareAppModel model) {
        if (bundleListener == null) return;
        // Resources are resolved through rootView's context, so this needs the view to have been
        // created; a tap can only come from the inflated list, so that holds.
        if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_w))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_whatsapp");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "whatsapp");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            // The share branches rely on the bundleListener check at the top of this method. A
            // fragment built with the no-argument constructor returns there.
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_twitter))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_twitter");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "twitter");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_fb))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_facebook");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "facebook");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_ig))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_instagram");

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "instagram");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }

            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_snapchat))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_snapchat");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "snapchat");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_telegram))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_telegram");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "telegram");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_discord))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_discord");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "discord");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_slack))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_slack");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "slack");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase("Stories")) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_instagram_stories");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "instagram_stories");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_copy_link))) {
            // This is the only share branch that dismisses the sheet itself.
            Bundle bundle = new Bundle();
            bundle.putString("action", "copy_link");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "copylink");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
            // Dismissal comes after the callback here, unlike saveAndDismiss and the report and
            // not-interested rows, which dismiss first.
            dismiss();
        } else if (model.getShareText().equalsIgnoreCase(rootView.getContext().getString(R.string.share_other))) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "share_other");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("app", "other");
                if (isImage){
                    jsonObject.put("content","Image");
                }else {
                    jsonObject.put("content","Video");
                }
                AttributionService.logEvent("Share", jsonObject);
            } catch (Exception e) {
            }
            bundleListener.onResult(bundle);
        }
    }

    @Override
    public void onClick(View v) {
        // The close row is registered twice in onCreateView, but both registrations point at this
        // same method, so a tap still dismisses once.
        switch (v.getId()) {
            case R.id.ll_not_interested:
                // Not-interested and report skip analytics; they only dismiss and then forward an
                // "action" Bundle if a listener is present.
                Bundle notInterBundle = new Bundle();
                notInterBundle.putString("action", "not_interested");
                dismiss();
                if (bundleListener!=null)
                    bundleListener.onResult(notInterBundle);
                break;
            case R.id.ll_report:
                Bundle reportBundle = new Bundle();
                reportBundle.putString("action", "report");
                dismiss();
                if (bundleListener!=null)
                    bundleListener.onResult(reportBundle);
                break;
            case R.id.ll_save:
                // With permission already held the save completes at once; otherwise the request
                // is made and the save resumes only from onRequestPermissionsResult.
                if (hasStoragePermission()) {
                    saveAndDismiss();
                } else {
                    requestStoragePermission();
                }
                break;
            case R.id.tv_close:
                // Close sends nothing to the listener.
                dismiss();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are left to the superclass call above.
        if (requestCode == 3333) {
            if (grantResults.length > 0) {

                boolean wFlag = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean rFlag = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                // The save runs only when both permissions were granted; a denial leaves the sheet
                // open and reports nothing to the listener.
                if (wFlag && rFlag) {
                    saveAndDismiss();
                }
            }
        }

    }
}
