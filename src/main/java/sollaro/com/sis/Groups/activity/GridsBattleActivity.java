/*
 * Runs the group screen for a meme battle: two tabs, Pro and Anti, kept in step with a ViewPager2,
 * plus an options menu of group-management actions. onCreate calls initViews, which reads the
 * group details from the intent extras. It may then ask a first-time member to join as Pro or
 * Anti, and it starts a mute-status query. Most actions go through a confirm dialog, then a
 * private request builder that puts uname and token in a map and calls a GroupViewModel method.
 * The returned LiveData is observed with this activity as the lifecycle owner. Its result reaches
 * an on... handler, which shows a dialog or updates shared fields such as muteStatus,
 * permissionStatus and the menu titles.
 */
package sollaro.com.sis.Groups.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import sollaro.com.sis.AppUtils.AttributionService;
import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.AppUtils.SpaceTokenizer2;
import sollaro.com.sis.AppUtils.utilities.CheckInternet;
import sollaro.com.sis.AppUtils.utilities.CustomStringEscapeUtils;
import sollaro.com.sis.Groups.adapter.GroupPagerAdapter;
import sollaro.com.sis.Groups.adapter.PeopleSearchAdapter;
import sollaro.com.sis.Groups.viewModel.GroupViewModel;
import sollaro.com.sis.MemeEditor.oldEditor.adapters.ImagePagerAdapter;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.People;
import sollaro.com.sis.R;

public class GridsBattleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Menu menu;
    /**
     * Copied from MemeKernel.isDarkMode() in initViews; when true, onCreateOptionsMenu paints
     * every menu icon white.
     */
    private boolean tintIcons;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private TextView settings;
    /**
     * Filled from intent extras in initViews and read by the menu and the requests; muteStatus and
     * permissionStatus start at "0", so until the server answers, the menu offers "Mute Group" and
     * the permission dialog assumes open posting.
     */
    private String adminId, groupId, userId,
            description, groupName, link,
            inviteText, muteStatus = "0",
            type, dp, permissionStatus = "0", status;
    /**
     * Scratch object that parseMembers replaces with a new People for every search hit, so each
     * list entry is a distinct object and this field ends up holding only the last one.
     */
    private People people;
    /**
     * Rebuilt as an empty list each time the invite sheet opens; parseMembers appends to it and
     * afterTextChanged clears it.
     */
    private List<People> peopleList;
    private PeopleSearchAdapter peopleSearchAdapter;
    /**
     * Set only when the invite sheet is opened; parseMembers re-attaches the adapter to it.
     */
    private MultiAutoCompleteTextView inviteBox;
    /**
     * onParseResponse changes this view's visibility only while it is non-null.
     */
    private ImageButton send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews, because every findViewById there looks inside
        // it.
        setContentView(R.layout.activity_group);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.group_menu, menu);
        // The menu is kept in a field so that asynchronous callbacks (OnParseStatus, muteGroup,
        // unmuteGroup) can retitle the mute item after the menu has been built. The field belongs
        // to this instance, so each activity retitles only its own menu.
        this.menu = menu;
        // mutate() gives each icon its own drawable state, so the white color filter does not
        // spread to other places that load the same icon resource.
        if(tintIcons) {
            for (int x = 0; x < menu.size(); x++) {
                Drawable drawable = menu.getItem(x).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        MenuItem editgroupname = menu.findItem(R.id.f_edit_group_name);
        MenuItem editdescription = menu.findItem(R.id.e_edit_group_desc);
        MenuItem addmember = menu.findItem(R.id.d_add_member);
        MenuItem viewdesc = menu.findItem(R.id.g_view_description);
        MenuItem templates = menu.findItem(R.id.h_upload_template);
        MenuItem mute = menu.findItem(R.id.mute);
        MenuItem perm = menu.findItem(R.id.permissions);

        // The title is taken from muteStatus as it stands when the menu is built; OnParseStatus,
        // muteGroup and unmuteGroup retitle the item later.
        if (muteStatus.equals("0")){
            mute.setTitle("Mute Group");
        } else {
            mute.setTitle("Unmute Group");
        }

        // Admins (userId equals adminId) and groups of type "1" or "2" get the management items; a
        // type of "0" then hides them again because that check runs second. Example: adminId "u1",
        // userId "u1", type "0" shows everything in the first block, then the second block leaves
        // only the description viewer. A null adminId or type throws inside the try, which keeps
        // the visibility set in the menu XML.
        try {
            if (adminId.equals(userId) || type.equals("1") || type.equals("2")) {
                editgroupname.setVisible(true);
                editdescription.setVisible(true);
                addmember.setVisible(true);
                viewdesc.setVisible(false);
                templates.setVisible(true);
                perm.setVisible(true);
            }

            if (type.equals("0")){
                editgroupname.setVisible(false);
                editdescription.setVisible(false);
                addmember.setVisible(false);
                viewdesc.setVisible(true);
                templates.setVisible(false);
                perm.setVisible(false);
            }
        } catch (Exception e){
            e.getCause();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These are separate ifs rather than else-ifs, and each id matches at most one branch.
        // Only view-members and leave return true here; every other item falls through to
        // super.onOptionsItemSelected.
        int id = item.getItemId();

        if (id == R.id.d_add_member){
            Intent intent = new Intent(GridsBattleActivity.this, AddMemberActivity.class);
            intent.putExtra("dp", dp);
            intent.putExtra("gid", groupId);
            startActivity(intent);
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // checkMuteStatus starts a refresh whose answer arrives later through OnParseStatus, while
        // the dialog below branches on the muteStatus value already held.
        if (id == R.id.mute) {
            checkMuteStatus();

            if (muteStatus.equals("0")){
                new CFAlertDialog.Builder(GridsBattleActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Mute Group")
                        .setMessage("By muting this group, you will stop receiving " +
                                "notifications of this group! You can " +
                                "change the setting later from here" +
                                " at a later stage.")
                        .addButton("MUTE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            muteGroup(dialog, which);
                        })
                        .show();
            } else {
                new CFAlertDialog.Builder(GridsBattleActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Unmute Group")
                        .setMessage("Do you want to unmute this group?")
                        .addButton("UNMUTE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            unmuteGroup(dialog, which);
                        })
                        .show();
            }
        }

        // The description is stored as the escaped text that saves send through escapeJava, so it
        // is shown through CustomStringEscapeUtils.unescape.
        if (id == R.id.g_view_description){
            new CFAlertDialog.Builder(GridsBattleActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Group Description")
                    .setMessage(CustomStringEscapeUtils.unescape(description))
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

        // Both choices send the same request through permission(); onLocalResponse shows the
        // server's reply text, and its OKAY button queries permissionStatus again.
        if (id == R.id.permissions){
            checkPermissionStatus(groupId);
            if (permissionStatus.equals("0")){
                new CFAlertDialog.Builder(GridsBattleActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Permissions")
                        .setMessage("Any user can post in this group. Do you wish to change this setting to ADMIN/MODS only?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            permission(dialog, which);
                        })
                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            } else {
                new CFAlertDialog.Builder(GridsBattleActivity.this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Permissions")
                        .setMessage("Only ADMIN/MODS can post in this group. Do you want to allow Public Posting?")
                        .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            allowPublicPosting(dialog, which);
                        })
                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            }
        }

        if (id == R.id.i_invite_link){
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Meme Chat");
                // This local inviteText hides the field of the same name, which the invite sheet
                // uses for member names; here it only prefixes the link from the "link" extra.
                String inviteText = "Hey! Join this MemeChat ";
                sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText + link);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            } catch (Exception e){
                e.getCause();
            }
        }

        if (id == R.id.h_upload_template){
            try {
                Intent intent = new Intent(GridsBattleActivity.this, GroupUploadTemplateActivity.class);
                intent.putExtra("gid", groupId);
                startActivity(intent);
            } catch (Exception e){
                e.getCause();
            }
        }

        // The name sheet sends only while CheckInternet reports a connection; with no connection
        // the tap does nothing.
        if (id == R.id.f_edit_group_name){
            final BottomSheetDialog dialog = new BottomSheetDialog(GridsBattleActivity.this);

            LayoutInflater inflater = LayoutInflater.from(GridsBattleActivity.this);
            View v = inflater.inflate(R.layout.bottomsheet_groupname, null);

            dialog.setContentView(v);
            dialog.show();

            EditText gname = v.findViewById(R.id.activity_group_name_group_name);
            Button savegname = v.findViewById(R.id.activity_group_name_save_group_name);

            gname.setText(CustomStringEscapeUtils.unescape(groupName));

            savegname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckInternet.isConnected(GridsBattleActivity.this)) {
                        String groupname = gname.getText().toString();
                        if (groupname.equals("")){
                            Toast.makeText(GridsBattleActivity.this, "Name can't be empty!", Toast.LENGTH_SHORT).show();
                        } else {
                            // escapeJava turns characters such as a newline into backslash
                            // sequences before sending, so a name typed on two lines is sent as
                            // one line containing backslash-n. The field is set to the raw text at
                            // once, before the server answers.
                            updateGroupField(StringEscapeUtils.escapeJava(groupname), "gname");
                            groupName = groupname;
                        }
                    }
                }
            });

            gname.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the bottom sheet from taking drag gestures while a finger is in the
                    // EditText, so the text can scroll. The lock is released on ACTION_UP, where
                    // ACTION_MASK strips the pointer-index bits. Returning false lets the EditText
                    // handle the touch as usual.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });

        }

        if (id == R.id.e_edit_group_desc){
            final BottomSheetDialog dialog = new BottomSheetDialog(GridsBattleActivity.this);

            LayoutInflater inflater = LayoutInflater.from(GridsBattleActivity.this);
            View v = inflater.inflate(R.layout.bottomsheet_groupdesc, null);

            dialog.setContentView(v);
            dialog.show();

            EditText gname = v.findViewById(R.id.bottom_sheet_desc_description_edit);
            Button savegname = v.findViewById(R.id.bottom_sheet_desc_save_description);

            gname.setText(CustomStringEscapeUtils.unescape(description));

            savegname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckInternet.isConnected(GridsBattleActivity.this)) {
                        String groupname = gname.getText().toString();
                        if (groupname.equals("")) {
                            Toast.makeText(GridsBattleActivity.this, "Name can't be empty!", Toast.LENGTH_SHORT).show();
                        }
                        // The local description is replaced right after the request is sent, so
                        // the view-description dialog and the next edit sheet show the new text.
                        updateGroupField(StringEscapeUtils.escapeJava(groupname), "desc");
                        description = groupname;
                    }
                }
            });

            // Same gesture handling as the group-name sheet, for the multi-line description field.
            gname.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
        }

        if (id == R.id.invite_member){
            final BottomSheetDialog dialog = new BottomSheetDialog(GridsBattleActivity.this);

            LayoutInflater inflater = LayoutInflater.from(GridsBattleActivity.this);
            View v = inflater.inflate(R.layout.bottomsheet_addmembers, null);

            dialog.setContentView(v);
            dialog.show();

            inviteBox = v.findViewById(R.id.d_activity_invite_edit_text);
            Button save = v.findViewById(R.id.d_activity_invite_button);

            // Each opening of the sheet gets a fresh list and adapter, so search hits from an
            // earlier sheet do not carry over.
            peopleList = new ArrayList<>();
            peopleSearchAdapter = new PeopleSearchAdapter(this, R.layout.user_group_layout, R.id.user_name, peopleList);
            inviteBox.setAdapter(peopleSearchAdapter);
            inviteBox.setTokenizer(new SpaceTokenizer2());
            inviteBox.addTextChangedListener(new TextWatcher() {
                // onTextChanged only raises this flag; afterTextChanged lowers it before acting,
                // so the search runs once per edit, after the text has settled.
                boolean textChanged = false;

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textChanged = true;
                }

                public void afterTextChanged(Editable s) {
                    if (textChanged) {
                        textChanged = false;
                        String sp = s.toString();
                        String[] splitted;

                        // The whole box is split on single spaces, and each word is sent as its
                        // own search through getUser, with the dropdown opened for it.
                        splitted = sp.split(" ");
                        for (String a : splitted) {
                            if (a.startsWith("")) {
                                getUser(a);
                                inviteBox.showDropDown();
                            } else {
                                inviteBox.dismissDropDown();
                            }
                        }
                        // The list is emptied as soon as the searches are sent; their results
                        // arrive later in parseMembers and are appended then.
                        peopleList.clear();
                    }
                }
            });

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole box text, with every space-separated name in it, goes to addMember
                    // as the "text" parameter.
                    inviteText = inviteBox.getText().toString();
                    if (CheckInternet.isConnected(GridsBattleActivity.this)) {
                        addMember(inviteText);
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }

        if (id == R.id.d_view_members){
            // The members screen gets the group id, the admin id as "ada" and the group type as
            // "gtype".
            Intent intent = new Intent(GridsBattleActivity.this, GroupMembersActivity.class);
            intent.putExtra("gid", groupId);
            intent.putExtra("ada", adminId);
            intent.putExtra("gtype", type);
            startActivity(intent);
            return true;
        }

        // Only the YES choice goes on to leave(dialog, which), which still refuses when the
        // current user is the admin.
        if (id == R.id.e_leave_group){
            new CFAlertDialog.Builder(GridsBattleActivity.this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Leave Group")
                    .setMessage("Do you want to leave this group?")
                    .addButton("YES", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        leave(dialog, which);
                    })
                    .addButton("NO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews(){

        // Every admin check on this screen compares this stored user id with adminId.
        userId = ISharedPreferenceUtil.getInstance().getString("userID");
        tintIcons = MemeKernel.getInstance().isDarkMode();
        tabLayout = findViewById(R.id.tabs);
        settings = findViewById(R.id.toolbar_title);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager2);

        settings.setText("Meme Battle");

        // Exactly two tabs are added, and the tab count is passed to GroupPagerAdapter, so page
        // positions 0 and 1 line up with Pro and Anti.
        tabLayout.addTab(tabLayout.newTab().setText("Pro"));
        tabLayout.addTab(tabLayout.newTab().setText("Anti"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // If the intent has no extras, the first getString throws inside the try. The group fields
        // then stay null, and no join dialog is shown.
        final Bundle extras = getIntent().getExtras();

        try {
            groupId = extras.getString("gId");
            // adminId is filled from the "status" extra, while the battle state comes from
            // "battleStatus".
            adminId = extras.getString("status");
            description = extras.getString("description");
            groupName = extras.getString("name");
            type = extras.getString("memeType");
            link = extras.getString("link");
            dp = extras.getString("dp");
            status = extras.getString("battleStatus");

            // Logs one analytics event tagging this group as a Battle group each time the screen
            // is set up.
            JSONObject props = new JSONObject();
            props.put("type", "Battle");
            AttributionService.trackEvent("Group", props);

            // The join prompt is shown only to a non-admin, in a group whose type is neither "1"
            // nor "2", when battleStatus is "0". Example: userId "u1", adminId "u2", type "0",
            // battleStatus "0" shows it; the same values with type "1" do not. It cannot be
            // cancelled, so the user must join, read more, or leave through CANCEL.
            if (!adminId.equals(userId) && !type.equals("1") &&
            !type.equals("2") && status.equals("0")) {
                new CFAlertDialog.Builder(this)
                        .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                        .setTitle("Welcome to " + groupName + "'s Meme Battle Group!")
                        .setMessage("How would you like to join the group as?")
                        .setCancelable(false)
                        .addButton("PRO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            joinAsPro(dialog, which);
                        })
                        .addButton("ANTI", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            joinAsAnti(dialog, which);
                        })
                        .addButton("LEARN MORE", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            showLearnMore(dialog, which);
                        })
                        .addButton("CANCEL", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                            cancelJoin(dialog, which);
                        })
                        .show();
            }

        } catch (Exception e){
            e.getCause();
        }

        // Runs after the extras are read because the request needs groupId. If the answer arrives
        // before the menu exists, OnParseStatus still stores it for onCreateOptionsMenu.
        checkMuteStatus();

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Both branches blank the built-in title, so only the toolbar_title TextView set above
            // shows a title.
            if (tintIcons){
                getSupportActionBar().setTitle("");
            } else {
                getSupportActionBar().setTitle("");
            }

        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        final GroupPagerAdapter adapter = new GroupPagerAdapter(this, tabLayout.getTabCount());
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // Tabs and pager are kept in step both ways. A tab tap moves the pager, and a swipe
        // selects the tab. This does not loop: re-selecting the current tab only reaches the empty
        // onTabReselected, and setting the current item again does not change it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closing the screen this way is what cancelJoin and a successful leave rely on.
        super.onBackPressed();
    }

    /**
     * Sends one word as "search"; the JSON reply goes to onParseResults and from there to
     * parseMembers.
     */
    private void getUser(String tag){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("search", tag);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel searchViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        // ViewModelProvider(this) returns the one GroupViewModel scoped to this activity, so every
        // request builder shares that instance. Observers are tied to this activity's lifecycle.
        searchViewModel.fetchTags(params).observe(this, this::onParseResults);
    }


    private void checkMuteStatus(){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel muteViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        muteViewModel.checkMute(params).observe(this, this::OnParseStatus);
    }

    /**
     * muteGroup and unmuteGroup both call this with identical parameters; nothing in the request
     * says which way to switch.
     */
    private void updateMuteStatus(){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel muteViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        muteViewModel.muteUser(params).observe(this, this::onMuteResult);
    }

    /**
     * The groupId parameter hides the field of the same name. Unlike most builders, this request
     * carries no "a" entry.
     */
    private void checkPermissionStatus(String groupId){
        Map<String, String> params = new HashMap<>();
        params.put("gid", groupId);
        params.put("uname", userId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel permViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        permViewModel.submitPo(params).observe(this, this::onParseResponse);
    }

    private void addMember(String uname){

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("text", uname);
        params.put("uname", userId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel addMemberViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        addMemberViewModel.addMember(params).observe(this, this::onParseResult);
    }

    /**
     * The type parameter hides the field of the same name; callers pass "gname" or "desc" to
     * choose which group field the text replaces.
     */
    private void updateGroupField(String text, String type){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("text", text);
        params.put("uname", userId);
        params.put("gid", groupId);
        params.put("type", type);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel updateViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        updateViewModel.updateGroup(params).observe(this, this::onHandleResult);

    }

    /**
     * The current user is sent both as "user" and "uname", with the admin id alongside; the reply
     * goes to onParseString.
     */
    private void leave(String groupId, String admin){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("gid", groupId);
        params.put("user", userId);
        params.put("uname", userId);
        params.put("admin", admin);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel leaveViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        leaveViewModel.leaveGroup(params).observe(this, this::onParseString);
    }

    /**
     * This no-argument overload sends the request, and the two-argument permission(dialog, which)
     * below wraps it for dialog buttons.
     */
    private void permission(){
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("uname", userId);
        params.put("gid", groupId);
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel permViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        permViewModel.submitPpo(params).observe(this, this::onLocalResponse);
    }

    /**
     * Unlike most builders, this one carries no "a" entry; the reply text is shown by onParse.
     */
    private void joinGroup(String gid, String type){
        Map<String, String> params = new HashMap<>();
        params.put("uname", userId);
        params.put("gid", gid);
        params.put("type", type);// 1 for pro, 2 for anti
        params.put("token", MemeKernel.getInstance().getToken());

        GroupViewModel joinGroupViewModel = new ViewModelProvider(this).get(GroupViewModel.class);
        joinGroupViewModel.submitProAnti(params).observe(this, this::onParse);
    }

    private void onHandleResult(String response){
        // Any non-null reply is treated as success, whatever it contains; a null reply shows
        // nothing.
        if (response != null){
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Wohoo!")
                    .setCancelable(false)
                    .setMessage("Info updated!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    private void onParse(String response){
        // The server's reply text becomes the welcome message under the group name.
        if (response != null){
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Welcome to " + groupName + "'s Meme Battle Group!")
                    .setMessage(response)
                    .setCancelable(false)
                    .addButton("LET'S GO", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    private void onParseString(String response){
        if (response != null) {
            // Only the exact reply "fail" keeps the user here with a toast; any other non-null
            // reply closes the screen.
            if (response.equals("fail")){
                Toast.makeText(this, "Something went wrong, try again.", Toast.LENGTH_SHORT).show();
            } else {
                onBackPressed();
            }
        }
    }

    private void onParseResult(String response){
        // Any non-null reply shows the same "User added" dialog, whatever the server returned.
        if (response != null){
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Wohoo!")
                    .setCancelable(false)
                    .setMessage("User added to the group!")
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    private void onParseResults(JSONObject response) {
        if (response != null){
            parseMembers(response);
        }
    }

    /**
     * Expects {"a": [{"users": {"row": {"uname", "dp", "veri"}}}]}. A missing "a" or an empty
     * array adds nothing. A missing inner key throws JSONException, which ends the loop but keeps
     * the entries already added. Example: two well-formed entries add two People to peopleList.
     */
    private void parseMembers(JSONObject response){

        try {
            JSONArray ja = response.optJSONArray("a");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    people = new People();
                    JSONObject entry = ja.getJSONObject(i);
                    JSONObject data = entry.getJSONObject("users");
                    JSONObject row = data.getJSONObject("row");
                    String name = row.getString("uname");
                    String dp = row.getString("dp");
                    String veri = row.getString("veri");

                    people.setVeri(veri);
                    people.setUname(name);
                    people.setDp(dp);

                    peopleList.add(people);
                    // The adapter is re-attached and notified after every entry, so the dropdown
                    // picks up each hit as it is added.
                    inviteBox.setAdapter(peopleSearchAdapter);
                    peopleSearchAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.getCause();
        }
    }

    private void OnParseStatus(String response){
        if (response != null){
            // The reply is stored as-is: "0" gives "Mute Group", and any other value gives "Unmute
            // Group". If the menu has not been built yet, findItem throws on the null field and
            // the catch skips the retitle, but the stored value still reaches onCreateOptionsMenu.
            muteStatus = response;
            try {
                MenuItem item = menu.findItem(R.id.mute);

                if (response.equals("0")) {
                    item.setTitle("Mute Group");
                } else {
                    item.setTitle("Unmute Group");
                }
            } catch (Exception e){
                e.getCause();
            }
        }

    }

    private void onMuteResult(String response){
        // Shows the server's reply text as the message, whether the request muted or unmuted the
        // group.
        if (response != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Wohoo!")
                    .setCancelable(false)
                    .setMessage(response)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }

    private void onParseResponse(String response){
        if (response != null){
            // Stored even when send is null, so the permissions dialog can branch on it. When
            // posting is restricted (not "0"), only admins and type "1" or "2" keep the send
            // button.
            permissionStatus = response;
            if (send == null) {
                return;
            }

            if (response.equals("0")){
                send.setVisibility(View.VISIBLE);
            } else {
                if (adminId.equals(userId) || type.equals("1") || type.equals("2")) {
                    send.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onLocalResponse(String response){
        if (response != null) {
            new CFAlertDialog.Builder(this)
                    .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                    .setTitle("Wohoo!")
                    .setCancelable(false)
                    .setMessage(response)
                    .addButton("OKAY", -1, -1, CFAlertDialog.CFAlertActionStyle.DEFAULT, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, (dialog, which) -> {
                        // The status is queried again so that permissionStatus follows the change
                        // before the next permissions dialog.
                        checkPermissionStatus(groupId);
                        dialog.dismiss();
                    }).show();
        }

    }

    private void muteGroup(DialogInterface dialog, int which){
        // The flag and title are changed at once, without waiting for the server. menu is non-null
        // here because this runs from a menu item.
        updateMuteStatus();
        muteStatus = "1";
        menu.findItem(R.id.mute).setTitle("Unmute Group");
        dialog.dismiss();
    }

    private void unmuteGroup(DialogInterface dialog, int which){
        // Mirrors muteGroup: the title goes back to "Mute Group" at once, and the server's reply
        // is shown later by onMuteResult.
        updateMuteStatus();
        muteStatus = "0";
        menu.findItem(R.id.mute).setTitle("Mute Group");
        dialog.dismiss();
    }

    private void joinAsPro(DialogInterface dialog, int which){
        joinGroup(groupId, "1");
        // status is set locally to the chosen side, "1" for Pro.
        status = "1";
        dialog.dismiss();
    }

    private void joinAsAnti(DialogInterface dialog, int which){
        joinGroup(groupId, "2");
        // Same as joinAsPro with side "2"; the join dialog closes, and the welcome text arrives in
        // onParse.
        status = "2";
        dialog.dismiss();
    }

    // Shows an intro bottom sheet with a paged image walkthrough; the join dialog stays open
    private void showLearnMore(DialogInterface dialog, int which){
        final BottomSheetDialog introDialog = new BottomSheetDialog(this);
        View v = LayoutInflater.from(this).inflate(R.layout.bottomsheet_group_intro, null);
        introDialog.setContentView(v);

        TextView introText = v.findViewById(R.id.intro_text);
        ((TextView) v.findViewById(R.id.intro_title)).setText("MemeChat Groups");
        introText.setText("Welcome to MemeChat Groups! Here's a quick intro for you:");

        ViewPager pager = v.findViewById(R.id.intro_pager);
        // Three intro drawables become the pages, in order, and the indicator is attached to the
        // same pager so its dots follow the swipes.
        pager.setAdapter(new ImagePagerAdapter(this, new int[]{R.drawable.group_intro_1, R.drawable.group_intro_2, R.drawable.group_intro_3}));
        ((ScrollingPagerIndicator) v.findViewById(R.id.intro_indicator)).attachToPager(pager);

        introDialog.show();
    }

    private void cancelJoin(DialogInterface dialog, int which){
        // Because the join dialog cannot be cancelled, this is how a user who declines to join
        // leaves the group screen.
        onBackPressed();
        dialog.dismiss();
    }

    private void permission(DialogInterface dialog, int which){
        // Same request as allowPublicPosting; both wrap the no-argument permission() for a dialog
        // button.
        permission();
        dialog.dismiss();
    }

    private void allowPublicPosting(DialogInterface dialog, int which) {
        permission();
        dialog.dismiss();
    }



    private void leave(DialogInterface dialog, int which){
        // The admin is stopped here, before any request is sent; the dialog is dismissed in both
        // branches.
        if (userId.equals(adminId)){
            Toast.makeText(this, "Admin cannot leave the group!", Toast.LENGTH_SHORT).show();
        } else {
            leave(groupId, adminId);
        }
        dialog.dismiss();
    }
}
