/*
 * Hosts the templates screen: three tabs, Templates, Paid Templates and Keywords, over a
 * ViewPager2 filled by TemplatePagerAdapter, plus toolbar actions for a help sheet and a
 * full-screen Stonks dialog. When a meme is selected through MemeFeedAdapter's listener, the
 * activity checks storage permission, opens the gallery picker, resolves the picked image to a
 * file path and starts EditorActivity with that path and the meme id. TabSelectionListener and a
 * page callback keep the tabs and pages in step. First-run state lives in preferences: firstTemp
 * drives the tab listeners, and firstTemp2 drives a chain of three intro alerts.
 */
package sollaro.com.sis.Templates;

import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.franmontiel.fullscreendialog.FullScreenDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.tapadoo.alerter.Alerter;
import com.tapadoo.alerter.OnHideAlertListener;

import org.apache.commons.lang3.StringUtils;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.help.FileUtilsV2;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.StonksFragment;
import sollaro.com.sis.Templates.adapters.MemeFeedAdapter;
import sollaro.com.sis.Templates.adapters.TemplatePagerAdapter;

public class StickTempActivity extends AppCompatActivity implements FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, MemeFeedAdapter.MemeSelectListener {

    /**
     * Tag under which both Stonks dialogs are added to the fragment manager.
     */
    private final String dialogTag = "dialog";
    private final boolean isKitKatOrLater;
    /**
     * Package-private so the tab listeners can reassign it. It holds whichever tab a listener
     * looked up last.
     */
    TabLayout.Tab selectedTab;
    /**
     * Package-private first-run flag shared with TabSelectionListener and the tab click listeners.
     * It is loaded from the firstTemp preference in onCreate and cleared by
     * DismissFirstRunListener.
     */
    boolean isFirstTemp;
    private Menu menu;
    private String selectedImagePath;
    private Uri selectedImageUri;
    private FullScreenDialogFragment dialogFragment;
    private String stonksParam;
    private String userId;
    private boolean isFirstCall;
    private boolean isPremium;
    /**
     * Id of the last selected meme, sent to the editor as pwid. It stays "0" until onMemeSelected
     * runs.
     */
    private String pwId = "0";

    public StickTempActivity() {
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * mid, tid and type are always "0" here. The image path and pwid come from the last gallery
     * pick and the last meme selection, so both must be set before this runs.
     */
    private void openEditor() {
        Intent editorIntent = new Intent(this, EditorActivity.class);
        editorIntent.putExtra("mid", "0");
        editorIntent.putExtra("tid", "0");
        editorIntent.putExtra("type", "0");
        editorIntent.putExtra("selectedImagePath", this.selectedImagePath);
        editorIntent.putExtra("pwid", this.pwId);
        startActivity(editorIntent);
    }

    public boolean hasStoragePermission() {
        boolean hasPermission = false;

        // On Android 11 (API 30) and later, only all-files access counts. Below that, both the
        // read and the write external storage grants are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            hasPermission = result == PackageManager.PERMISSION_GRANTED &&
                    result1 == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    public void requestStoragePermission() {
        // On API 30 and later the user is sent to this package's all-files access settings page,
        // and no result comes back to the activity. The gallery pick starts only when a meme is
        // selected again after access has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivity(settingsIntent);
            return;
        }
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Must match the request code that onRequestPermissionsResult checks.
        int REQUEST_EXTERNAL_STORAGE = 3333;
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_EXTERNAL_STORAGE);
    }

    @Override
    public void onMemeSelected(String id) {
        // The id is stored before the permission check, so the runtime-permission path below API
        // 30 still uses it when the grant result later opens the picker.
        this.pwId = id;
        if (hasStoragePermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    EXTERNAL_CONTENT_URI);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, EXTERNAL_CONTENT_URI);
            // Request code 1 is what onActivityResult matches to treat the result as a gallery
            // pick.
            startActivityForResult(intent, 1);
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Cancelled picks and other request codes leave the fields untouched and go straight to
        // the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                selectedImageUri = intent.getData();
                // Turns the content URI into a filesystem path. A blank result shows the error
                // toast instead of opening the editor.
                selectedImagePath = FileUtilsV2.getFilePath(this, selectedImageUri, true);
                if (StringUtils.isBlank(selectedImagePath)) {
                    Toast.makeText(this, "Some error occurred", Toast.LENGTH_SHORT).show();
                } else {
                    openEditor();
                    System.gc();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only activity in its task, back opens NewNavMainActivity and
        // finishes this screen instead of leaving the app.
        if (isTaskRoot()) {
            Intent mainIntent = new Intent(StickTempActivity.this, NewNavMainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stick_temp);
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        Toolbar toolbar = findViewById(R.id.toolbar);
        isFirstCall = ISharedPreferenceUtil.getInstance().getBoolean("isFirstCall");
        // Premium state is read once here; onCreateOptionsMenu uses it to tint the menu icons.
        isPremium = MemeKernel.getInstance().isPremium();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (isPremium)
                getSupportActionBar().setTitle("");
            else
                getSupportActionBar().setTitle("");
        }

        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        // Tab order matters: the tab listeners address tabs by index 0, 1 and 2, and the pager
        // adapter is sized by the tab count.
        tabLayout.addTab(tabLayout.newTab().setText("Templates"));
        tabLayout.addTab(tabLayout.newTab().setText("Paid Templates"));
        tabLayout.addTab(tabLayout.newTab().setText("Keywords"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Defaults to true, so a fresh install starts in first-run mode until
        // DismissFirstRunListener writes false.
        isFirstTemp = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("firstTemp", true);
        if (isFirstTemp) {
            if (tabLayout.getTabAt(0).getPosition() == 0) {
                Log.e("FirstTimeRun", String.valueOf(isFirstTemp));
            }
        }
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing "stonks" value throws inside this try and is
        // caught, so the dialog is simply not shown.
        try {
            stonksParam = extras.getString("stonks");
            // Only the exact string "1" opens the Stonks dialog at launch.
            if (stonksParam.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_NAME", "asdasd");
                dialogFragment = new FullScreenDialogFragment.Builder(this)
                        .setOnConfirmListener(this)
                        .setOnDiscardListener(this)
                        .setContent(StonksFragment.class, bundle)
                        .build();
                dialogFragment.show(getSupportFragmentManager(), dialogTag);
            }
        } catch (Exception e) {
            e.getCause();
        }

        final boolean isFirstTemp2 = ISharedPreferenceUtil.getInstance().getBooleanWithDefault("firstTemp2", true);
        // The intro runs as chained alerts. Hiding the first alert shows the second, and hiding
        // that one shows the third and stores firstTemp2 as false. Tapping the first alert instead
        // builds a second alert whose tap shows the third and stores the same flag.
        if (isFirstTemp2) {
            Log.e("FirstTimeRun2", String.valueOf(isFirstTemp2));
            Alerter.create(this)
                    .setTitle("Stonks")
                    .setText("Tap on the Stonks icon to invest in your own memes and fulfill the daily demand of various categories!")
                    .setBackgroundColorInt(Color.parseColor("#00C853"))
                    .setIcon(R.drawable.crown)
                    .enableSwipeToDismiss()
                    .setDuration(100000)
                    .setOnHideListener(new OnHideAlertListener() {
                        @Override
                        public void onHide() {
                            Alerter.create(StickTempActivity.this)
                                    .setTitle("Normal Templates & Paid Templates")
                                    .setText("Normal Templates are updated daily to feed your meme hunger!\n \nPaid Templates are the ones which pay you upon approval and for every upvote you get. These mostly include Web series, Ads, Promotional content etc")
                                    .setBackgroundColorInt(Color.parseColor("#0091EA"))
                                    .setIcon(R.drawable.paid_temp)
                                    .enableSwipeToDismiss()
                                    .setDuration(100000)
                                    .setOnHideListener(new OnHideAlertListener() {
                                        @Override
                                        public void onHide() {
                                            Alerter.create(StickTempActivity.this)
                                                    .setTitle("Upload From Gallery")
                                                    .setText("Tap on the bottom icon to make custom memes using blank canvas or memes from your own Gallery! ")
                                                    .setBackgroundColorInt(Color.parseColor("#FF9100"))
                                                    .setIcon(R.drawable.paper)
                                                    .enableSwipeToDismiss()
                                                    .setDuration(100000)
                                                    .show();
                                            // The flag is written only when the third alert
                                            // appears, so the intro runs again on the next launch
                                            // if it is left before then.
                                            ISharedPreferenceUtil.getInstance().putBoolean2("firstTemp2", false);
                                        }
                                    })
                                    .show();
                        }
                    })
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Alerter.create(StickTempActivity.this)
                                    .setTitle("Normal Templates & Paid Templates")
                                    .setText("Normal Templates are updated daily to feed your meme hunger!\n \nPaid Templates are the ones which pay you upon approval and for every upvote you get. These mostly include Web series, Ads, Promotional content etc")
                                    .setBackgroundColorInt(Color.parseColor("#0091EA"))
                                    .setIcon(R.drawable.paid_temp)
                                    .enableSwipeToDismiss()
                                    .setDuration(100000)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Alerter.create(StickTempActivity.this)
                                                    .setTitle("Upload From Gallery")
                                                    .setText("Tap on the bottom icon to make custom memes using blank canvas or memes from your own Gallery! ")
                                                    .setBackgroundColorInt(Color.parseColor("#FF9100"))
                                                    .setIcon(R.drawable.paper)
                                                    .enableSwipeToDismiss()
                                                    .setDuration(100000)
                                                    .show();
                                            ISharedPreferenceUtil.getInstance().putBoolean2("firstTemp2", false);
                                        }
                                    })
                                    .show();
                        }
                    })
                    .show();
        }

        final ViewPager2 pager = findViewById(R.id.pager);
        // The page count equals the tab count, which is 3 here.
        RecyclerView.Adapter<androidx.viewpager2.adapter.FragmentViewHolder> adapter = new TemplatePagerAdapter(this, this, tabLayout.getTabCount());
        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // Tab selection moves the pager, and the page callback below moves the tab indicator, so
        // swipes and tab taps stay in step.
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(StickTempActivity.this, pager, tabLayout));

        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moves only the tab indicator and the highlighted text to the swiped page,
                // without calling selectTab.
                tabLayout.setScrollPosition(position, 0f, true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.stick_temp_menu, menu);
        // Only premium users get tinted icons; everyone else sees the icons' own colors.
        if (isPremium) {
            for (int j = 0; j < menu.size(); j++) {
                Drawable drawable = menu.getItem(j).getIcon();
                if (drawable != null) {
                    // Drawables loaded from the same resource share state, so mutate keeps this
                    // tint from reaching other users of that drawable.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.colorPrimaryVariant200), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.btn_tuts) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Oh, so you want to know more eh?")
                    .setMessage("This page comprises of Templates, Paid Templates and Stickers. \n\nTemplates: Frequently updated list of trending, cheesy, crispy meme templates to feed your creative hunger or just incase you run of ideas.\n\nPaid Templates: Ah, the templates which we supply to you straight out of trending TV Shows, movies or any product. These are the ones which pay off, for real. Upon approval, the uploader gets an amount straight into their wallet.\n\nKeywords: Make memes using the particular keyword provided with full creativity in your hands. Paid Keywords pay you a certain amount of MC upon approval - just make sure you use the given keyword in the meme!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialogInterface, which) -> dialogInterface.dismiss())
                    .show();
        }
        // Opens the same Stonks content as the launch-time dialog, but with a title, under the
        // same tag.
        if (itemId == R.id.btn_stonks_button) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_NAME", "asdasd");
            dialogFragment = new FullScreenDialogFragment.Builder(this)
                    .setTitle("Stonks")
                    .setOnConfirmListener(this)
                    .setOnDiscardListener(this)
                    .setContent(StonksFragment.class, bundle)
                    .build();
            dialogFragment.show(getSupportFragmentManager(), dialogTag);
        }
        // The toolbar's up arrow goes through onBackPressed, so the task-root rule there applies
        // to it too.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int REQUEST_EXTERNAL_STORAGE = 3333;
        // Results follow the order of the requested array, write first and read second. The
        // gallery opens only when both are granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeAccepted && readAccepted) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        EXTERNAL_CONTENT_URI);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Confirm and discard events from the Stonks dialog cause no action in this activity.
     */
    @Override
    public void onConfirm(Bundle bundle) {

    }

    @Override
    public void onDiscard() {

    }
}
