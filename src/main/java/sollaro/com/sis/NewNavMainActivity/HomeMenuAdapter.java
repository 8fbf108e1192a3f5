/*
 * Shows the home menu as a RecyclerView list in which each row has a title and an icon, and sends
 * taps on either view to a screen chosen by the item's integer type. Binding a row also asks the
 * host activity's UserProfileViewModel for the user's profile. When the response arrives,
 * parseVerification stores its "veri" value in a field. Later taps on types 3 and 7 read that
 * field to choose between an eligibility dialog and the upload screen. The context is cast to
 * Activity, AppCompatActivity, LifecycleOwner and ViewModelStoreOwner, so the host must be all of
 * these or those casts throw ClassCastException.
 */
package sollaro.com.sis.NewNavMainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.Groups.activity.GroupsActivity;
import sollaro.com.sis.Keyboard.activity.KeyboardOnBoardingActivity;
import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Requests_Influencer;
import sollaro.com.sis.RequestedSection.activity.RequestsActivity;
import sollaro.com.sis.Settings.SpecialFeatureActivity;
import sollaro.com.sis.Settings.SwitchModeActivity;
import sollaro.com.sis.TbhChat.TbhChatActivity;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.UserProfile.viewmodel.UserProfileViewModel;
import sollaro.com.sis.Videos.activity.VideoCapActivity;

public class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuAdapter.MenuViewHolder> {

    /**
     * The caller's list is stored as given, not copied. bindItem reads it by position and
     * getItemCount reads its size, so changes made to it elsewhere show up on the next bind or
     * count.
     */
    private List<HomeMenuItem> items;
    /**
     * Used to start activities, check permissions and reach the view model, so it must be the host
     * activity and not an application context.
     */
    private Context context;
    // "0" and "2" mean the user may not upload yet
    private String verificationStatus = "0";
    /**
     * Read once when the adapter is built. The same value is sent as both "uname" and "user" in
     * every profile request, so a later change to the stored "userID" is not seen by this adapter.
     */
    private String userId;

    public HomeMenuAdapter(List<HomeMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.userId = ISharedPreferenceUtil.getInstance().getString("userID");
    }

    /**
     * Opens keyboard onboarding only if both storage permissions are already granted. Otherwise it
     * only fires the permission request and returns without opening anything, so the user has to
     * tap again after granting.
     */
    private void openKeyboardOrRequestStorage() {
        if (hasStoragePermissions())
        {
            Intent intent = new Intent(context, KeyboardOnBoardingActivity.class);
            context.startActivity(intent);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * The request map carries the user id twice, a fixed "a" value of "1", and the session token
     * taken from MemeKernel when the call is made.
     */
    private void fetchUserProfile() {
        Map<String, String> map = new HashMap<>();
        map.put("uname", userId);
        map.put("a", "1");
        map.put("user", userId);
        map.put("token", MemeKernel.getInstance().getToken());

        // The view model is scoped to the host activity, so every bind gets the same
        // UserProfileViewModel instance. Each call still adds a new observer to whatever LiveData
        // fetchProfile returns.
        ViewModelStoreOwner mApp = (ViewModelStoreOwner)context;
        UserProfileViewModel userProfileViewModel = new ViewModelProvider(mApp).get(UserProfileViewModel.class);
        // The observer is tied to the activity's lifecycle, so LiveData calls it only while the
        // activity is active and removes it when the activity is destroyed. A null response is
        // ignored, which leaves verificationStatus as it was.
        userProfileViewModel.fetchProfile(map).observe((LifecycleOwner)context, new Observer<JSONObject>() {
            @Override
            public void onChanged(JSONObject jsonObject) {
                if (jsonObject != null) {
                    parseVerification(jsonObject);
                }
            }
        });
    }

    /**
     * Handles taps on the icon. The title listener below repeats this switch.
     */
    private void setIconClickListener(MenuViewHolder holder, HomeMenuItem item) {
        // The listener captures the item passed in at bind time. When a recycled holder is bound
        // again, this listener is replaced, so a tap always acts on the row's current item.
        holder.iconView.setOnClickListener(new View.OnClickListener() {

            // The dialog and button index are ignored. The APPLY button of the video dialog
            // reaches this method, which only starts SpecialFeatureActivity.
            private void openSpecialFeature(DialogInterface di, int which) {
                Intent intent = new Intent(context, SpecialFeatureActivity.class);
                context.startActivity(intent);
            }

            // Used by the APPLY button of the template dialog. It sends UploadTemplateActivity a
            // verification-application link, which that activity opens in an external viewer.
            private void openUploadTemplate(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UploadTemplateActivity.class);
                intent.putExtra("uploadTemplateLink", "https://links.example/apply-verification");
                context.startActivity(intent);
            }

            @Override
            public void onClick(View v) {
                // Type 1 and any type not listed here fall through without doing anything.
                switch (item.getType()) {
                    case 0:
                        // The stored "influencer" flag picks which of the two request screens
                        // opens. A false value opens RequestsActivity.
                        if (ISharedPreferenceUtil.getInstance().getBoolean("influencer")) {
                            Intent intent = new Intent(context, Requests_Influencer.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, RequestsActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        Intent templatesIntent = new Intent(context, StickTempActivity.class);
                        templatesIntent.putExtra("mid", "0");
                        context.startActivity(templatesIntent);
                        break;
                    case 3:
                        // When CheckInternet reports no connection, the tap does nothing at all
                        // and no dialog is shown.
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            // verificationStatus starts as "0", so if the profile has not arrived
                            // yet, or parsing failed before a value was set, the user gets the
                            // dialog even if they are verified.
                            if (verificationStatus.equals("0") || verificationStatus.equals("2")) {

                                // The dialog text comes from the "videoEligibility" preference,
                                // and the built-in sentence is used when that preference is
                                // absent.
                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Videos")
                                        .setMessage(ISharedPreferenceUtil.getInstance().getStringWithDefault("videoEligibility", "You are not eligible to upload Videos yet! You need to cross 1000 points to unlock this feature or you can apply for verification below:"))
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            openSpecialFeature(di, which);
                                        })
                                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            di.dismiss();
                                        })
                                        .show();
                            } else {
                                // Any status other than "0" or "2", for example "1", skips the
                                // dialog and opens video capture directly.
                                Intent intent = new Intent(context, VideoCapActivity.class);
                                context.startActivity(intent);
                            }
                        }

                        break;
                    case 4:
                        openKeyboardOrRequestStorage();
                        break;
                    case 5:
                        Intent switchModeIntent = new Intent(context, SwitchModeActivity.class);
                        context.startActivity(switchModeIntent);
                        break;
                    case 6:
                        Intent leaderBoardIntent = new Intent(context, LeaderBoardActivity.class);
                        context.startActivity(leaderBoardIntent);
                        break;
                    case 7:
                        // Works like type 3, with the same connectivity check and status gate, but
                        // for templates.
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            if (verificationStatus.equals("0") || verificationStatus.equals("2")) {

                                // The message comes from the "templateEligibility" preference with
                                // its own fallback text. APPLY opens the verification-application
                                // link through openUploadTemplate.
                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Templates")
                                        .setMessage(ISharedPreferenceUtil.getInstance().getStringWithDefault("templateEligibility","You are not eligible to upload Meme Templates yet! You need to cross 1000 points to unlock this feature or you can apply for verification below:"))
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            openUploadTemplate(di, which);
                                        })
                                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            di.dismiss();
                                        })
                                        .show();

                            } else {
                                // An eligible user goes straight to UploadTemplateActivity, which
                                // carries the upload link instead of the application link.
                                Intent intent = new Intent(context, UploadTemplateActivity.class);
                                intent.putExtra("uploadTemplateLink", "https://links.example/upload-template");
                                context.startActivity(intent);
                            }
                        }

                        break;
                    case 8:
                        Intent groupsIntent = new Intent(context, GroupsActivity.class);
                        context.startActivity(groupsIntent);
                        break;
                    case 9:
                        Intent tbhChatIntent = new Intent(context, TbhChatActivity.class);
                        context.startActivity(tbhChatIntent);
                        break;
                }
            }
        });
    }

    /**
     * Every bind starts a profile fetch before filling the row, so showing 10 rows sends 10
     * requests. verificationStatus can therefore change after the listeners are set, and the
     * listeners read it only when tapped.
     */
    private void bindItem(MenuViewHolder holder, int position) {
        fetchUserProfile();
        HomeMenuItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setBackgroundResource(item.getIconResId());
        bindViewClickListeners(holder, item);
    }


    private void bindViewClickListeners(MenuViewHolder holder, HomeMenuItem item) {

        setIconClickListener(holder, item);
        setTitleClickListener(holder, item);
    }

    /**
     * Walks each entry of the "a" array through "user" then "row" and copies its "veri" string. If
     * there are several entries, the last one wins. A missing or empty "a" leaves the status
     * unchanged. A missing key throws JSONException, which is caught, so any value set from an
     * earlier entry stays.
     */
    private void parseVerification(JSONObject response) {
        try {
            JSONArray userResponseArray = response.optJSONArray("a");
            if (userResponseArray != null && userResponseArray.length() > 0) {
                for (int i = 0; i < userResponseArray.length(); i++) {
                    JSONObject userArray = userResponseArray.getJSONObject(i);
                    JSONObject userObject = userArray.getJSONObject("user");
                    JSONObject userRowObject = userObject.getJSONObject("row");
                    verificationStatus = userRowObject.getString("veri");

                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles taps on the title text. It must stay in step with the icon switch for every type.
     */
    private void setTitleClickListener(MenuViewHolder holder, HomeMenuItem item) {
        // The case order differs from the icon switch, with 9 listed before 7. Order does not
        // matter in a switch, so each type still reaches the same screen.
        holder.titleView.setOnClickListener(new View.OnClickListener() {

            private void openSpecialFeature(DialogInterface di, int which) {
                Intent intent = new Intent(context, SpecialFeatureActivity.class);
                context.startActivity(intent);
            }

            private void openUploadTemplate(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UploadTemplateActivity.class);
                intent.putExtra("uploadTemplateLink", "https://links.example/apply-verification");
                context.startActivity(intent);
            }

            @Override
            public void onClick(View v) {
                // As in the icon handler, type 1 and unlisted types do nothing.
                switch (item.getType()) {
                    case 0:
                        if (ISharedPreferenceUtil.getInstance().getBoolean("influencer")) {
                            Intent intent = new Intent(context, Requests_Influencer.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, RequestsActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        Intent templatesIntent = new Intent(context, StickTempActivity.class);
                        templatesIntent.putExtra("mid", "0");
                        context.startActivity(templatesIntent);
                        break;
                    case 3:
                        // When CheckInternet reports no connection, the tap on the title is
                        // ignored and no dialog appears.
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            // Until a profile response sets another value, verificationStatus
                            // stays "0", so this branch shows the dialog.
                            if (verificationStatus.equals("0") || verificationStatus.equals("2")) {

                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Videos")
                                        .setMessage(ISharedPreferenceUtil.getInstance().getStringWithDefault("videoEligibility", "You are not eligible to upload Videos yet! You need to cross 1000 points to unlock this feature or you can apply for verification below:"))
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            openSpecialFeature(di, which);
                                        })
                                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            di.dismiss();
                                        })
                                        .show();
                            } else {
                                Intent intent = new Intent(context, VideoCapActivity.class);
                                context.startActivity(intent);
                            }
                        }

                        break;
                    case 4:
                        openKeyboardOrRequestStorage();
                        break;
                    case 5:
                        Intent switchModeIntent = new Intent(context, SwitchModeActivity.class);
                        context.startActivity(switchModeIntent);
                        break;
                    case 6:
                        Intent leaderBoardIntent = new Intent(context, LeaderBoardActivity.class);
                        context.startActivity(leaderBoardIntent);
                        break;
                    case 9:
                        Intent tbhChatIntent = new Intent(context, TbhChatActivity.class);
                        context.startActivity(tbhChatIntent);
                        break;
                    case 7:
                        if (CheckInternet.isConnected((AppCompatActivity) context)) {
                            // Same gate as type 3: status "0" or "2" shows the template dialog,
                            // and any other value opens the upload screen.
                            if (verificationStatus.equals("0") || verificationStatus.equals("2")) {

                                new CFAlertDialog.Builder(context)
                                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                        .setTitle("Upload Templates")
                                        .setMessage(ISharedPreferenceUtil.getInstance().getStringWithDefault("templateEligibility","You are not eligible to upload Meme Templates yet! You need to cross 1000 points to unlock this feature or you can apply for verification below:"))
                                        .addButton("APPLY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            openUploadTemplate(di, which);
                                        })
                                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (di, which) -> {
                                            di.dismiss();
                                        })
                                        .show();

                            } else {
                                Intent intent = new Intent(context, UploadTemplateActivity.class);
                                intent.putExtra("uploadTemplateLink", "https://links.example/upload-template");
                                context.startActivity(intent);
                            }
                        }

                        break;
                    case 8:
                        Intent groupsIntent = new Intent(context, GroupsActivity.class);
                        context.startActivity(groupsIntent);
                        break;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Binding happens in bindItem, so the profile fetch and the listener setup run on every
        // bind, including each time a recycled holder is bound again.
        bindItem(holder, position);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        // Passing the parent still lets the layout's own layout parameters apply.
        View itemView = layoutInflater.inflate(R.layout.layout_home_menu_item, parent, false);
        return new MenuViewHolder(itemView);
    }

    /**
     * Returns true only if both WRITE and READ external storage are granted. If either one is
     * denied, the caller requests them again.
     */
    public boolean hasStoragePermissions() {
        int permissionExternalMemory = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return permissionExternalMemory == PackageManager.PERMISSION_GRANTED &&
                read == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermissions() {
        // Requests both permissions together. The answer goes to the host activity's
        // onRequestPermissionsResult with request code 3333, not to this adapter.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3333);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title and icon views once per inflated row, so later binds reuse them instead
     * of searching the view tree each time.
     */
    protected class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageButton iconView;

        MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            iconView = itemView.findViewById(R.id.ibMenuIcon);
        }
    }
}
