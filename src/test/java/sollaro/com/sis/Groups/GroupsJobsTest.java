/*
 * Drives the group screens under Robolectric and checks each outcome on screen, against the
 * server, or both, querying the server through GroupRepository. Most tests start with logIn, which
 * registers and logs in a named user and stores its id under "userID", so the screens that follow
 * act as that user. A later logIn switches the current user. Setup data comes from repository
 * calls or from raw requests sent by post(). The helpers listShowing, openFromYourGroups,
 * groupTemplates, groupProfile and postersMemes chain screens by building each next activity from
 * the intent the previous one started. Wait.until polls until asynchronous replies have landed.
 */
package sollaro.com.sis.Groups;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.Groups.Fragment.GroupsFragment;
import sollaro.com.sis.Groups.Fragment.TabGroupTemp;
import sollaro.com.sis.Groups.Fragment.TabGroupTemps;
import sollaro.com.sis.Groups.Fragment.TabYourGroups;
import sollaro.com.sis.Groups.activity.AddMemberActivity;
import sollaro.com.sis.Groups.activity.CreateGroupActivity;
import sollaro.com.sis.Groups.activity.ExtendedNotificationChatActivity;
import sollaro.com.sis.Groups.activity.GridsActivity;
import sollaro.com.sis.Groups.activity.GroupProfileActivity;
import sollaro.com.sis.Groups.Fragment.TabGroupGroupsUserFragment;
import sollaro.com.sis.Groups.activity.GroupViewMemesProfileActivity;
import sollaro.com.sis.Groups.activity.GridsBattleActivity;
import sollaro.com.sis.Groups.activity.GroupMembersActivity;
import sollaro.com.sis.Groups.activity.GroupsActivity;
import sollaro.com.sis.Groups.activity.StickTempGroupsActivity;
import sollaro.com.sis.Groups.ViewMemesGroupActivity;
import sollaro.com.sis.Groups.activity.JoinGroupActivity;
import sollaro.com.sis.Groups.activity.SingleChatActivity;
import sollaro.com.sis.Login.LoginActivity;
import sollaro.com.sis.Groups.viewModel.GroupRepository;
import sollaro.com.sis.Login.LoginRepository;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.Notifications.NotificationHelper;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The group jobs through the screens against the stub server: the first visit after a login, browse, search, create, join, chat (post, vote, a post's comments, members, moderators, mute, leave), templates. */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    /**
     * As a static ClassRule, the one TestServer instance wraps the whole class, so every test
     * talks to the same server; each test uses its own user and group names.
     */
    @ClassRule
    public static final TestServer server = new TestServer();
    /**
     * The repository singleton is captured once; every server-side check and much of the setup
     * goes through it.
     */
    private static final GroupRepository repo = GroupRepository.getInstance();

    /** Signs up and logs in with the app's token and stores the user id, as the login screen does. */
    private static String logIn(String name) throws Exception {
        // The app's token is read first so it can be sent as the login's "token" parameter.
        String token = MemeKernel.getInstance().getToken();
        await(SignUpRepository.getInstance().register(params("uname", name, "email", name + "@mail.test", "password", "secret1")));
        JSONObject login = await(LoginRepository.getInstance().login(params("uname", name, "password", "secret1", "type", "2", "token", token)));
        // The id sits at data[0].user.row.id in the login reply; getJSONArray and getJSONObject
        // throw when a key is absent, so a failed login ends the test here.
        String id = login.getJSONArray("data").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
        // Storing the id under "userID" is what makes the screens act as this user; tests that
        // ignore logIn's result read it back from this key before creating a group.
        ISharedPreferenceUtil.getInstance().putString2("userID", id);
        return id;
    }

    private static String token() {
        return MemeKernel.getInstance().getToken();
    }

    /**
     * Asks for page 1 of the user's groups and returns the reply's "a" array. When the reply has
     * no "a", an empty array comes back, so a user with no groups reads as length 0 instead of
     * null.
     */
    private static JSONArray myGroups(String id) {
        JSONObject answer = await(repo.fetchGroups(params("a", "1", "b", "1", "page", "1", "uname", id, "token", token())));
        JSONArray a = answer.optJSONArray("a");
        return a == null ? new JSONArray() : a;
    }

    private static String groupName(JSONArray groups, int i) throws Exception {
        // Each group entry nests its name at id.row.name; the helper reads entry i of a myGroups
        // result.
        return groups.getJSONObject(i).getJSONObject("id").getJSONObject("row").getString("name");
    }

    private static void post(String path, String body) throws Exception {
        // Text bodies are sent as UTF-8 bytes.
        post(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void post(String path, byte[] body) throws Exception {
        // The path is appended to the server's base url, e.g. "post2.php" or "s3/memes/busy.jpg".
        HttpURLConnection c = (HttpURLConnection) new URL(server.get().url() + path).openConnection();
        // Paths under "s3/" are object uploads and go as PUT with the raw bytes; every other path
        // is a form POST. Callers build form bodies as key=value pairs joined by '&' themselves,
        // and nothing here escapes the values.
        c.setRequestMethod(path.startsWith("s3/") ? "PUT" : "POST");
        c.setDoOutput(true);
        // Only form posts carry the urlencoded content type; uploads are sent without one.
        if (!path.startsWith("s3/")) c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code sends the request and waits for the reply; any status other
        // than 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }

    private static View inLatestDialog(String text) {
        // ShadowDialog tracks the most recently shown dialog across the app, whichever screen
        // opened it.
        Dialog d = ShadowDialog.getLatestDialog();
        // Null comes back when no dialog exists yet or the latest one has been dismissed, so
        // Wait.until can poll this until a button with the text appears. Otherwise the dialog's
        // decor view is searched for the text.
        return d == null || !d.isShowing() ? null : SignedIn.withText(d.getWindow().getDecorView(), text);
    }

    @Test
    public void aGroupWithoutANameIsNotSent() throws Exception {
        // The user id is kept so the server can be asked afterwards whether any group was created.
        String id = logIn("hasty");
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // The create button is tapped with the name field left empty.
        screen.findViewById(R.id.create_group_button).performClick();

        // The form marks the name field with an error, stays open, and the server shows zero
        // groups for this user, which proves no create request went out.
        assertNotNull(((EditText) screen.findViewById(R.id.create_group_name)).getError());
        assertFalse(screen.isFinishing());
        assertEquals(0, myGroups(id).length());
    }

    @Test
    public void joinPushAsksThenJoins() throws Exception {
        logIn("owner");
        // The owner creates the group and the returned gid becomes the notification's payload. The
        // id is read back from preferences because logIn's result is not kept.
        String gid = await(repo.createGroup(params("name", "Dog memes", "type", "0", "uname", ISharedPreferenceUtil.getInstance().getString("userID"), "token", token())));
        // Logging in as the joiner switches the stored user, so the join screen acts for someone
        // who is not yet a member.
        String id = logIn("joiner");

        // the push message's notification opens the join screen
        new NotificationHelper(RuntimeEnvironment.getApplication(), gid, "joingroup").showNotification("Join", "Dog memes", 7);
        // Robolectric's notification manager shadow lists every posted notification; the last
        // entry is the one just shown.
        java.util.List<android.app.Notification> all = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        android.app.Notification shown = all.get(all.size() - 1);
        // The saved intents are those the notification's content PendingIntent was built from; the
        // last one is taken as the screen the tap opens.
        Intent[] opened = shadowOf(shown.contentIntent).getSavedIntents();
        Intent link = opened[opened.length - 1];
        assertEquals(JoinGroupActivity.class.getName(), link.getComponent().getClassName());
        // Building the join screen from the notification's own intent passes its extras exactly as
        // a tap would.
        ActivityController<JoinGroupActivity> screen = Robolectric.buildActivity(JoinGroupActivity.class, link).setup();
        // The join question is shown asynchronously, so the test waits until its YES button exists
        // before checking the wording.
        Wait.until(() -> inLatestDialog("YES") != null);
        assertNotNull(inLatestDialog("Do you want to join the group Dog memes?"));
        inLatestDialog("YES").performClick();
        // The OKAY dialog appears once the join reply is back, so the server already holds the
        // membership when it is queried below.
        Wait.until(() -> inLatestDialog("OKAY") != null);

        // The joiner had no groups before, so the joined group is entry 0.
        assertEquals("Dog memes", groupName(myGroups(id), 0));
        // The controller is kept only so the join screen can be torn down at the end.
        screen.pause().stop().destroy();
    }

    @Test
    public void battleGroupIsMutedFromItsMenu() throws Exception {
        String id = logIn("muter");
        // The gid is needed for the server-side mute check.
        String gid = await(repo.createGroup(params("name", "Battle", "type", "2", "uname", id, "token", token())));
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ((View) SignedIn.withText(listShowing(groups, "Battle"), "Battle").getParent()).performClick();
        // Tapping the group's row starts an activity; the battle screen is built from that started
        // intent so it receives the row's extras.
        GridsBattleActivity battle = Robolectric.buildActivity(GridsBattleActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();

        // clickMenuItem fires the options item directly, without opening the overflow menu.
        shadowOf(battle).clickMenuItem(R.id.mute);
        inLatestDialog("MUTE").performClick();
        // The mute request is asynchronous, so checkMute is polled until the server reports "1"
        // for this user and group.
        Wait.until(() -> "1".equals(await(repo.checkMute(params("a", "1", "gid", gid, "uname", id, "token", token())))));
    }

    @Test
    public void battleGroupIsMadeAdminOnlyFromItsMenu() throws Exception {
        String id = logIn("ruler");
        // The group is created with type "2", the same type the mute test uses to reach the battle
        // screen.
        String gid = await(repo.createGroup(params("name", "Rules", "type", "2", "uname", id, "token", token())));
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ((View) SignedIn.withText(listShowing(groups, "Rules"), "Rules").getParent()).performClick();
        GridsBattleActivity battle = Robolectric.buildActivity(GridsBattleActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();

        // The permissions menu item asks for confirmation before sending anything.
        shadowOf(battle).clickMenuItem(R.id.permissions);
        inLatestDialog("YES").performClick();
        Wait.until(() -> inLatestDialog("OKAY") != null); // the permission status reply comes back meanwhile
        // After the OKAY, the server is asked for the group's value and must answer "1".
        assertEquals("1", await(repo.submitPo(params("gid", gid, "uname", id, "token", token()))));
    }

    @Test
    public void aProfileReportAsksForAReasonFirst() throws Exception {
        // The suspect only needs an account; its id is kept and the witness becomes the current
        // user.
        String other = logIn("suspect");
        String id = logIn("witness");
        // The profile opens for the suspect, and the witness's id goes along as the viewing user.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("userId", other).putExtra("currentUserId", id).putExtra("userName", "@suspect");
        // groupProfile returns only once the header has loaded.
        GroupProfileActivity profile = groupProfile(open);
        shadowOf(profile).clickMenuItem(R.id.menu_block_report);
        // REPORT USER in the confirmation opens the reason sheet, which is then taken as the
        // latest dialog.
        inLatestDialog("REPORT USER").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.save).performClick(); // no reason chosen

        // With no reason chosen, save leaves the sheet open.
        assertTrue(sheet.isShowing());
        ((android.widget.RadioButton) sheet.findViewById(R.id.RadioButton2)).setChecked(true);
        // Once a radio button is checked, save closes the sheet.
        sheet.findViewById(R.id.save).performClick();
        assertFalse(sheet.isShowing());

        // a second report starts with no reason either
        shadowOf(profile).clickMenuItem(R.id.menu_block_report);
        // A fresh report opens a new sheet; saving it untouched must again keep it open, which
        // shows the previous reason was not carried over.
        inLatestDialog("REPORT USER").performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.save).performClick();
        assertTrue(again.isShowing());
    }

    @Test
    public void groupTemplateIsListedAndRemovedFromTheChatsAddButton() throws Exception {
        String id = logIn("curator");
        // The gid is used both to attach the template and to query the group's stickers
        // afterwards.
        String gid = await(repo.createGroup(params("name", "Templates", "type", "0", "uname", id, "token", token())));
        // groupTemplates attaches a template titled "Drake" and opens the picker on its group tab;
        // listShowing waits for a list that shows it.
        RecyclerView list = listShowing(groupTemplates(id, gid, "Templates", "drake.jpg"), "Drake");
        assertTrue(SignedIn.withText(list, "DOWNLOAD").isShown()); // the row's download button has its word
        // REMOVE is found inside the same list row as the template, and OKAY confirms it.
        SignedIn.withText(list, "REMOVE").performClick();
        inLatestDialog("OKAY").performClick();
        // The group's templates (type "3", page 1) are polled until the reply has no "a" or an
        // empty one, either of which means the removal reached the server.
        Wait.until(() -> {
            JSONObject left = await(repo.fetchStickers(params("a", "1", "type", "3", "page", "1", "gid", gid, "uname", id, "token", token())));
            return left.optJSONArray("a") == null || left.optJSONArray("a").length() == 0;
        });
    }

    @Test
    public void groupsTrendingTabListsAnOpenGroupAndJoinsIt() throws Exception {
        logIn("founder");
        // The founder's group is the only open group the browser could join in this test.
        await(repo.createGroup(params("name", "Frog memes", "type", "0", "uname", ISharedPreferenceUtil.getInstance().getString("userID"), "token", token())));
        String id = logIn("browser");
        // The groups screen is built for the browser, who is not a member.
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) groups.findViewById(R.id.tabs)).getTabAt(1).select();
        // idleFor advances the main looper's clock by a second, so delayed tasks posted after the
        // tab switch get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((View) SignedIn.withText(listShowing(groups, "Frog memes"), "Frog memes").getParent()).performClick();
        // Tapping a group the user is not in asks to join it; YES sends the join and OKAY appears
        // when it is done.
        inLatestDialog("YES").performClick();
        Wait.until(() -> inLatestDialog("OKAY") != null);
        // The browser had no groups, so the joined one is entry 0.
        assertEquals("Frog memes", groupName(myGroups(id), 0));
    }

    @Test
    public void aTrendingSearchTypedLetterByLetterListsEachGroupOnce() throws Exception {
        logIn("toadkeeper");
        // The group is created by another user, so the typist finds it only through the trending
        // tab.
        await(repo.createGroup(params("name", "Toad memes", "type", "0", "uname", ISharedPreferenceUtil.getInstance().getString("userID"), "token", token())));
        logIn("typist");
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) groups.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The trending list is taken once the group appears in it; its adapter is read again at
        // the end.
        RecyclerView list = listShowing(groups, "Toad memes");
        // the next feed page, which the first layout asks for, is in before the typing
        long settled = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > settled);
        // The search box is looked up next to the list, inside the list's parent view.
        EditText box = ((View) list.getParent()).findViewById(R.id.tv_input);
        // Setting the text twice in a row starts two searches, "Toa" and then "Toad", before
        // either reply arrives.
        box.setText("Toa");
        box.setText("Toad"); // both searches are out before either answers
        // The list is laid out again until the group shows.
        listShowing(groups, "Toad memes");
        // A further second lets a late reply to either search land.
        long end = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > end);
        // Both replies contain the same group, so a count of one shows that one reply replaced the
        // rows instead of both adding to them.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aChatShowingAllOfItsFirstPageLoadsTheNext() throws Exception {
        String id = logIn("poster");
        String gid = await(repo.createGroup(params("name", "Busy room", "type", "0", "uname", id, "token", token())));
        // The image is uploaded once and shared by all twelve posts.
        post("s3/memes/busy.jpg", "jpeg bytes");
        // Twelve posts are more than one page, since the grid's first load shows ten, leaving two
        // for page 2.
        for (int i = 0; i < 12; i++) post("post2.php", "uname=" + id + "&token=" + token() + "&caption=post" + i + "&gid=" + gid + "&newfile=busy.jpg");
        RecyclerView grid = openFromYourGroups("Busy room").get().findViewById(R.id.gdRecCView);
        // The first page holds ten posts, so the grid settles at ten before any layout.
        Wait.until(() -> grid.getAdapter().getItemCount() == 10);
        grid.measure(0, 0);
        // At 1000 by 2000 pixels every row of the first page is visible, which is the case where
        // the grid must ask for the next page without a scroll.
        grid.layout(0, 0, 1000, 2000); // the whole first page fits on the screen
        // Reaching twelve means page 2 was fetched and appended.
        Wait.until(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void adminAddsAMemberByName() throws Exception {
        // The invitee needs an account to be added by name; the inviter then becomes the current
        // user.
        logIn("invitee");
        String id = logIn("inviter");
        // This group is created without a "type" parameter.
        String gid = await(repo.createGroup(params("name", "Invites", "uname", id, "token", token())));
        // The add screen learns the group only from the "gid" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddMemberActivity.class).putExtra("gid", gid);
        AddMemberActivity screen = Robolectric.buildActivity(AddMemberActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.add_member_name)).setText("invitee");
        // The screen writes the server's answer into the result view, so the test waits for any
        // text there.
        screen.findViewById(R.id.add_member_button).performClick();
        TextView result = screen.findViewById(R.id.add_member_result);
        Wait.until(() -> result.getText().length() > 0);

        // The result text must read exactly "success".
        assertEquals("success", result.getText().toString());
        JSONObject members = await(repo.fetchMembers(params("a", "1", "gid", gid, "page", "1", "uname", id, "token", token())));
        // The members page then lists two entries, the inviter and the invitee.
        assertEquals(2, members.getJSONArray("a").length());
    }

    /** The group's template picker on its group tab, opened from its chat's add button, with one template "Drake" in {@code file}. */
    private static StickTempGroupsActivity groupTemplates(String id, String gid, String group, String file) throws Exception {
        // The image is uploaded under the given file name before the template refers to it.
        post("s3/memes/" + file, "jpeg bytes");
        // The template is registered for the group with the title "Drake".
        post("group_template.php", "uname=" + id + "&token=" + token() + "&gid=" + gid + "&title=Drake&newfile=" + file);
        GridsActivity chat = openFromYourGroups(group).get();
        View add = chat.findViewById(R.id.gfAddButton);
        // The chat shows its add button asynchronously, so it is only tapped once visible.
        Wait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The picker is built from the intent the add button started, carrying the chat's extras.
        StickTempGroupsActivity templates = Robolectric.buildActivity(StickTempGroupsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ((com.google.android.material.tabs.TabLayout) templates.findViewById(R.id.tabs)).getTabAt(2).select();
        // A second of looper time lets the tab switch to index 2 and its first load run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return templates;
    }

    private static RecyclerView listShowing(AppCompatActivity screen, String name) {
        // A one-element array holds the result because the lambda cannot assign to a local
        // variable.
        RecyclerView[] found = {null};
        Wait.until(() -> {
            // Every shown RecyclerView in the window is checked on each poll, since tabs and
            // fragments may hold several.
            for (RecyclerView list : lists(screen.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                // A zero measure and then a fixed 1000 by 2000 layout make the list bind rows, so
                // their text can be found even though nothing draws the window.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                // When several lists show the name, the last one visited in the walk is returned.
                if (SignedIn.withText(list, name) != null) found[0] = list;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static java.util.List<RecyclerView> lists(View v, java.util.List<RecyclerView> out) {
        // The walk is depth first in child order and keeps only RecyclerViews that are shown. It
        // still descends into a list's children, so nested lists are collected after their parent.
        if (v instanceof RecyclerView && v.isShown()) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void plusMenuOpensGroupsWhereACreatedGroupAndASearchShow() throws Exception {
        logIn("owlkeeper");
        await(repo.createGroup(params("name", "Owl memes", "type", "0", "uname", ISharedPreferenceUtil.getInstance().getString("userID"), "token", token())));
        logIn("seeker");
        // SignedIn.fromHome supplies the intent the home screen's Groups entry would start, and
        // the assertion checks it targets GroupsActivity.
        Intent groups = SignedIn.fromHome(null, "Groups");
        assertEquals(GroupsActivity.class.getName(), groups.getComponent().getClassName());
        // The controller is kept to pause, resume and destroy the groups screen later.
        ActivityController<GroupsActivity> screen = Robolectric.buildActivity(GroupsActivity.class, groups).setup();

        // The create item on the groups screen's menu starts the create form.
        shadowOf(screen.get()).clickMenuItem(R.id.cgroups);
        Intent create = shadowOf(screen.get()).getNextStartedActivity();
        CreateGroupActivity form = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.create_group_name)).setText("Seekers");
        form.findViewById(R.id.create_group_button).performClick();
        // The form finishes itself once the create reply is back.
        Wait.until(form::isFinishing);
        // Pausing and resuming the groups screen stands in for returning from the form before the
        // new group is looked for.
        screen.pause().resume();
        listShowing(screen.get(), "Seekers");

        ((EditText) screen.get().findViewById(R.id.tv_input)).setText("owl");
        // Typing "owl" must bring up the other user's group, which is found only through the
        // search.
        listShowing(screen.get(), "Owl memes");
        // The screen is torn down through its controller once both checks pass.
        screen.pause().stop().destroy();
    }

    @Test
    public void aMemeMadeFromAGroupTemplateIsPostedToTheChat() throws Exception {
        String id = logIn("memer");
        String gid = await(repo.createGroup(params("name", "Makers", "type", "0", "uname", id, "token", token())));
        // A real 300 by 200 image is encoded as PNG so the template holds bytes that decode into a
        // bitmap.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // The PNG bytes are uploaded as they are through the "s3/" PUT path.
        post("s3/memes/tpl.png", png.toByteArray());
        post("group_template.php", "uname=" + id + "&token=" + token() + "&gid=" + gid + "&title=Blank&newfile=tpl.png");
        // the home screen's version check brings the media root and the bucket settings
        Robolectric.buildActivity(NewNavMainActivity.class).setup();
        // Building the home screen starts its version check, and the test waits until the "aws"
        // preference reads "1".
        Wait.until(() -> "1".equals(ISharedPreferenceUtil.getInstance().getString("aws")));

        GridsActivity chat = openFromYourGroups("Makers").get();
        View add = chat.findViewById(R.id.gfAddButton);
        Wait.until(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // As in groupTemplates, the picker comes from the chat's add button and is switched to tab
        // index 2.
        StickTempGroupsActivity templates = Robolectric.buildActivity(StickTempGroupsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ((com.google.android.material.tabs.TabLayout) templates.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The template's image is tapped inside the list row that shows "Blank".
        listShowing(templates, "Blank").findViewById(R.id.templateImage).performClick();

        // The editor is built from the intent the template tap started.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(templates).getNextStartedActivity()).setup().get();
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        // The caption panel has bitmap dimensions only once the template image has loaded, so
        // captions are not added before that.
        Wait.until(() -> panel.getBitmapDimensions() != null);
        // A further 100 ms of looper time lets posted layout work finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        editor.findViewById(R.id.add_caption).performClick();
        // Export opens the upload dialog; the wait checks for a shown dialog with an UPLOAD
        // button.
        shadowOf(editor).clickMenuItem(R.id.action_export);
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "UPLOAD") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The caption goes into the first EditText found in the dialog.
        editTextIn(dialog).setText("fresh meme");
        SignedIn.withText(dialog, "UPLOAD").performClick();
        // The editor finishes once the upload has gone through.
        Wait.until(editor::isFinishing);

        JSONObject chats = await(repo.fetchChats(params("a", "1", "page", "1", "gid", gid, "uname", id, "token", token())));
        // The newest chat is entry 0, and its "cap" must be the caption typed in the dialog.
        assertEquals("fresh meme", chats.getJSONArray("a").getJSONObject(0).getJSONObject("chats").getJSONObject("row").getString("cap"));
    }

    private static EditText editTextIn(View v) {
        // The search is depth first and returns the first EditText reached, or null when the tree
        // has none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the group in the groups screen's "Your Groups" tab: its chat screen. */
    private static ActivityController<GridsActivity> openFromYourGroups(String name) {
        // A fresh groups screen is built on each call, opening on its Your Groups tab.
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        ((View) SignedIn.withText(listShowing(groups, name), name).getParent()).performClick();
        // The chat is built from that started intent, and its controller is returned already set
        // up.
        return Robolectric.buildActivity(GridsActivity.class, shadowOf(groups).getNextStartedActivity()).setup();
    }

    @Test
    public void adminMakesAMemberAModeratorFromTheMembersList() throws Exception {
        logIn("helper");
        String id = logIn("boss");
        String gid = await(repo.createGroup(params("name", "Mods", "type", "0", "uname", id, "token", token())));
        // The boss adds the helper by name through the repository, before any screen opens.
        await(repo.addMember(params("a", "1", "text", "helper", "gid", gid, "uname", id, "token", token())));
        GridsActivity chat = openFromYourGroups("Mods").get();
        // The chat's members menu item starts the members screen.
        shadowOf(chat).clickMenuItem(R.id.d_view_members);
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // The list is taken once the helper's row shows.
        RecyclerView list = listShowing(members, "helper");

        ((View) SignedIn.withText(list, "helper").getParent()).findViewById(R.id.moderator).performClick();
        // The moderator icon asks for confirmation; ADD sends the change.
        inLatestDialog("ADD").performClick();
        // The server is polled until the helper's member type reads "2".
        Wait.until(() -> "2".equals(memberType(gid, id, "helper")));

        ((View) SignedIn.withText(list, "helper").getParent()).findViewById(R.id.avatar).performClick();
        // Tapping the avatar in the same row starts the profile screen, which must reach RESUMED.
        GroupProfileActivity profile = groupProfile(shadowOf(members).getNextStartedActivity());
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, profile.getLifecycle().getCurrentState());
    }

    private static String memberType(String gid, String id, String uname) {
        // Only page 1 of the members is searched.
        JSONArray all = await(repo.fetchMembers(params("a", "1", "gid", gid, "page", "1", "uname", id, "token", token()))).optJSONArray("a");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            // Members are matched on user_info.row.uname; the match's mem.row.type comes back as a
            // string, and null comes back when no member on the page matches.
            if (uname.equals(m.optJSONObject("user_info").optJSONObject("row").optString("uname"))) return m.optJSONObject("mem").optJSONObject("row").optString("type");
        }
        return null;
    }

    private static String chatVotes(String gid, String id) {
        JSONObject chats = await(repo.fetchChats(params("a", "1", "page", "1", "gid", gid, "uname", id, "token", token())));
        // Returns votes.row of the newest chat (entry 0) as a string, e.g. "1" after one like.
        return chats.optJSONArray("a").optJSONObject(0).optJSONObject("votes").optString("row");
    }

    @Test
    public void yourGroupOpensItsChatWhereAPostIsVotedAndCommentedMembersListedAndTheGroupLeft() throws Exception {
        logIn("lodger");
        String id = logIn("roomer");
        String gid = await(repo.createGroup(params("name", "Chat room", "type", "0", "uname", id, "token", token())));
        // The lodger is added as a second member, so the members screen later counts two.
        await(repo.addMember(params("a", "1", "text", "lodger", "gid", gid, "uname", id, "token", token())));
        post("s3/memes/room.jpg", "jpeg bytes");
        post("post2.php", "uname=" + id + "&token=" + token() + "&caption=hello&gid=" + gid + "&newfile=room.jpg");
        // Two posts are created, so the grid must show exactly two items.
        post("post2.php", "uname=" + id + "&token=" + token() + "&caption=second&gid=" + gid + "&newfile=room.jpg");
        // The template reuses the uploaded image, but it must not show up in the chat grid.
        post("group_template.php", "uname=" + id + "&token=" + token() + "&gid=" + gid + "&title=Drake&newfile=room.jpg");
        ActivityController<GridsActivity> chat = openFromYourGroups("Chat room");
        RecyclerView grid = chat.get().findViewById(R.id.gdRecCView);
        Wait.until(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(2, grid.getAdapter().getItemCount()); // the group's template is not a post
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // findViewById returns the first photo view in the laid-out grid.
        grid.findViewById(R.id.photo_image).performClick();
        // The memes viewer is built from the intent the photo tap started.
        ViewMemesGroupActivity viewer = Robolectric.buildActivity(ViewMemesGroupActivity.class, shadowOf(chat.get()).getNextStartedActivity()).setup().get();
        RecyclerView memes = viewer.findViewById(R.id.memesContainer);
        memes.measure(0, 0);
        memes.layout(0, 0, 1000, 2000);
        // The like button in the viewer's laid-out list sends the vote; the server is then polled
        // until the newest chat's votes read "1".
        memes.findViewById(R.id.like).performClick();
        Wait.until(() -> "1".equals(chatVotes(gid, id)));

        // the post's own chat: the post, a comment sent and shown
        SignedIn.withText(memes, "hello").performClick();
        // The started intent is kept because its "id" extra names the post whose comments are
        // queried below.
        Intent opened = shadowOf(viewer).getNextStartedActivity();
        SingleChatActivity post = Robolectric.buildActivity(SingleChatActivity.class, opened).setup().get();
        // The post's own chat shows the post's caption in its main list.
        assertTrue(SignedIn.shows(SignedIn.laidOut(post.findViewById(R.id.listView_meme_main)), "hello"));
        ((EditText) post.findViewById(R.id.edittext_single_chat_view)).setText("nice one");
        // Sending the typed comment must show it in the comments list and store it on the server.
        post.findViewById(R.id.send_section_section).performClick();
        Wait.until(() -> SignedIn.shows(SignedIn.laidOut(post.findViewById(R.id.listView_meme_comments)), "nice one"));
        // The comment query uses the intent's "id" extra as "cid", with 0 when the extra is
        // absent.
        java.util.Map<String, String> comments = params("a", "1", "page", "1", "cid", String.valueOf(opened.getIntExtra("id", 0)), "uname", id, "token", token());
        // The server is polled until it returns a comments array, and then the first comment's
        // text is checked.
        Wait.until(() -> await(repo.fetchCc(comments)).optJSONArray("a") != null);
        assertEquals("nice one", await(repo.fetchCc(comments)).getJSONArray("a").getJSONObject(0).getJSONObject("com").getJSONObject("row").getString("comment"));

        shadowOf(chat.get()).clickMenuItem(R.id.d_view_members);
        GroupMembersActivity members = Robolectric.buildActivity(GroupMembersActivity.class, shadowOf(chat.get()).getNextStartedActivity()).setup().get();
        // Both members show; the creator is labelled "roomer (admin)".
        RecyclerView memberList = listShowing(members, "lodger");
        assertTrue(SignedIn.shows(memberList, "roomer (admin)"));
        // The member count is filled in asynchronously, so the test waits for the exact text "2
        // members".
        Wait.until(() -> "2 members".contentEquals(((TextView) members.findViewById(R.id.grpMemberCount)).getText()));

        // Leaving through the chat menu must finish the chat and leave the creator with zero
        // groups on the server.
        shadowOf(chat.get()).clickMenuItem(R.id.e_leave_group);
        Wait.until(chat.get()::isFinishing);
        assertEquals(0, myGroups(id).length());
    }

    @Test
    public void aGroupVideoRowSavesAndSharesWithNoLegacyStoragePermission() {
        // A bare AppCompatActivity is enough to inflate the video row layout.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View row = android.view.LayoutInflater.from(screen).inflate(R.layout.group_video_custom_video_layout, null);
        // Nothing here grants a storage permission, so hasStoragePermission must already be true.
        assertTrue(new sollaro.com.sis.Groups.adapter.VideoFeedViewHolder(row).hasStoragePermission());
    }

    @Test
    public void aMemeVotedInAProfilesMemesOpensItsOwnComments() throws Exception {
        String poster = logIn("quipster");
        SignedIn.meme(server.get(), poster, "first");
        // The id of the second, newer meme is kept because postersMemes opens the newest one.
        String mid = SignedIn.meme(server.get(), poster, "second");
        logIn("reader");
        // The reader opens the poster's memes from the groups profile.
        GroupViewMemesProfileActivity memes = postersMemes(poster);
        // The card at adapter position 0 is the meme that was tapped.
        View card = ((RecyclerView) memes.findViewById(R.id.selfProfileMemeView)).findViewHolderForAdapterPosition(0).itemView;
        // The downvote comes before the comment tap, so the comments must still belong to this
        // card's meme after the vote.
        card.findViewById(R.id.downvote_button).performClick();
        card.findViewById(R.id.comment_button).performClick();
        // Idling the main looper lets the bottom sheet's fragment transaction run before the
        // fragments are listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        androidx.fragment.app.Fragment sheet = memes.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentBottomSheetFragment).findFirst().get();
        // The sheet's "mid" argument must be the second meme's id.
        assertEquals(mid, sheet.getArguments().getString("mid"));
    }

    @Test
    public void aVoteKeepsThePostersBioForTheirProfile() throws Exception {
        String poster = logIn("bard");
        SignedIn.meme(server.get(), poster, "verse");
        // The poster's description is set to "Rhymes" through a form post before the other user
        // logs in.
        post("update.php", "uname=" + poster + "&type=desc&text=Rhymes");
        logIn("listener");
        GroupViewMemesProfileActivity memes = postersMemes(poster);
        View card = ((RecyclerView) memes.findViewById(R.id.selfProfileMemeView)).findViewHolderForAdapterPosition(0).itemView;
        // The vote comes first; the avatar tap then starts the poster's profile.
        card.findViewById(R.id.downvote_button).performClick();
        card.findViewById(R.id.avatar_view).performClick();

        // The started intent must still carry the description as its "description" extra after the
        // vote.
        assertEquals("Rhymes", shadowOf(memes).getNextStartedActivity().getStringExtra("description"));
    }

    @Test
    public void chatsScrolledRightAfterSwitchingToTrendingShowTheEmptiedList() throws Exception {
        String id = logIn("roamer");
        // Twelve groups are more than the first page of ten.
        for (int i = 0; i < 12; i++) await(repo.createGroup(params("name", "Room " + i, "type", "0", "uname", id, "token", token())));
        // SignedIn.host returns the hosted fragment's view; the chats list is group_rv.
        View chats = SignedIn.host(new GroupsFragment());
        RecyclerView list = chats.findViewById(R.id.group_rv);
        // The wait passes once at least the first page is in.
        Wait.until(() -> list.getAdapter().getItemCount() >= 10);
        SignedIn.laidOut(chats);
        ((android.view.ViewGroup) chats.findViewById(R.id.bottom_switch_double)).getChildAt(1).performClick(); // Trending Chats
        list.scrollBy(0, 3000); // before the trending page arrives

        // With the trending page not yet back, the list must have no child views.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void chatsPageOnAfterAPageFailsToLoad() throws Exception {
        String id = logIn("drifter");
        // Twelve groups give a first page of ten and a second of two.
        for (int i = 0; i < 12; i++) await(repo.createGroup(params("name", "Den " + i, "type", "0", "uname", id, "token", token())));
        View chats = SignedIn.host(new GroupsFragment());
        // The shared scenario below runs on this fragment's chats list.
        pagesOnAfterPage2FailsToLoad(chats, chats.findViewById(R.id.group_rv));
    }

    /**
     * Page 1 of the 12 groups arrives, and the list showing it asks for page 2, while the server
     * cannot be reached; scrolling on a short screen then brings the last two.
     */
    private static void pagesOnAfterPage2FailsToLoad(View screen, RecyclerView list) throws Exception {
        // Inside the block the server cannot be reached, so the page 2 request made when page 1 is
        // laid out fails. The block returns null because it is a value-returning lambda.
        server.unreachable(() -> {
            Wait.until(() -> list.getAdapter().getItemCount() == 10);
            SignedIn.laidOut(screen);
            return null;
        });
        // With the server reachable again, the list is laid out 1080 by 400.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 400); // a short screen, where page 1 does not fit
        // Scrolling goes on until all twelve groups are in.
        SignedIn.scrolledOnUntil(list, () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aProfilesGroupsTabListsTheGroupTheUserIsIn() throws Exception {
        String id = logIn("riddler");
        // The riddler's only group is the one the profile's groups tab must list.
        await(repo.createGroup(params("name", "Riddle club", "type", "0", "uname", id, "token", token())));
        logIn("passerby");
        // The passerby views the riddler's profile; no currentUserId extra is passed here.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class).putExtra("userId", id).putExtra("userName", "@riddler");
        GroupProfileActivity profile = groupProfile(open);
        ((com.google.android.material.tabs.TabLayout) profile.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // SignedIn.fragment finds the profile's TabGroupGroupsUserFragment, and its list is read
        // from that fragment's view.
        RecyclerView groups = SignedIn.fragment(profile, TabGroupGroupsUserFragment.class).getView().findViewById(R.id.groups_recycler_view);
        // Exactly one group must arrive, and it must show as "Riddle club".
        Wait.until(() -> groups.getAdapter().getItemCount() == 1);
        assertTrue(SignedIn.shows(SignedIn.laidOut(groups), "Riddle club"));
    }

    /** A user's groups profile, once its header is in: a header answering after the case would reach the next one. */
    private static GroupProfileActivity groupProfile(Intent open) {
        // The activity is built and taken through setup before the header wait.
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, open).setup().get();
        // The coll_count text is empty until the header reply is shown, so a non-empty value marks
        // the header as in.
        Wait.until(() -> ((TextView) profile.findViewById(R.id.coll_count)).length() > 0);
        return profile;
    }

    /** The memes viewer that a tap on the newest of {@code poster}'s memes in the groups profile's grid opens. */
    private static GroupViewMemesProfileActivity postersMemes(String poster) {
        // The profile opens for the poster, named "@" plus the poster's id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class).putExtra("userId", poster).putExtra("userName", "@" + poster);
        GroupProfileActivity profile = groupProfile(open);
        RecyclerView grid = profile.findViewById(R.id.listView);
        // The grid fills asynchronously; the first thumbnail is tapped once it has items.
        Wait.until(() -> grid.getAdapter().getItemCount() > 0);
        SignedIn.laidOut(grid).findViewById(R.id.thumbnail).performClick();
        // The viewer is built from the intent the thumbnail tap started.
        GroupViewMemesProfileActivity memes = Robolectric.buildActivity(GroupViewMemesProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The viewer's list is laid out so callers can reach its cards by adapter position.
        SignedIn.laidOut(memes.findViewById(R.id.selfProfileMemeView));
        return memes;
    }

    @Test
    public void groupsOpensOnTheFirstVisitAfterALoginWithItsIntro() throws Exception {
        // Only registration is done through the repository; the login itself goes through the
        // login screen.
        await(SignUpRepository.getInstance().register(params("uname", "newcomer", "email", "newcomer@mail.test", "password", "secret1")));
        // The "isNumberMode" extra set to false makes the login screen take a user name and
        // password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isNumberMode", false)).setup().get();
        ((EditText) login.findViewById(R.id.username_input)).setText("newcomer");
        ((EditText) login.findViewById(R.id.password_input)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        // The login screen stores the user id when it succeeds, so the test waits until "userID"
        // is non-empty.
        Wait.until(() -> !ISharedPreferenceUtil.getInstance().getString("userID").isEmpty());

        // The groups screen opens with the intent the home screen's Groups entry would start.
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class, SignedIn.fromHome(null, "Groups")).setup().get();
        // The intro is the latest dialog, and its pager is vp.
        androidx.viewpager.widget.ViewPager intro = ShadowDialog.getLatestDialog().findViewById(R.id.vp);
        SignedIn.laidOut(intro); // the pager adds its first pages
        // The laid-out pager holds two page views, and the groups screen itself still reaches
        // RESUMED.
        assertEquals(2, intro.getChildCount());
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, groups.getLifecycle().getCurrentState());
    }

    @Test
    public void anEmptyGroupTemplatesSearchListsEachTemplateOnce() throws Exception {
        String id = logIn("searcher");
        String gid = await(repo.createGroup(params("name", "Finds", "type", "0", "uname", id, "token", token())));
        // The group gets a single template, so the search must end with one row.
        StickTempGroupsActivity templates = groupTemplates(id, gid, "Finds", "find.jpg");
        // The list is taken once "Drake" shows in it.
        RecyclerView list = listShowing(templates, "Drake");

        ((TextView) templates.findViewById(R.id.chat_search_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // After the search is sent with the box empty, a second of real time passes so any reply
        // has landed.
        long end = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > end);
        // One row means the empty search replaced the list instead of adding the same template a
        // second time.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void templatesPageOnAfterAPageFailsToLoad() throws Exception {
        String id = logIn("paginator");
        // Twenty-two shared templates are added straight on the server, beyond a page of twenty.
        for (int i = 0; i < 22; i++) server.get().addTemplate("Shared " + i, "shared" + i + ".jpg", false);
        String gid = await(repo.createGroup(params("name", "Pages", "type", "0", "uname", id, "token", token())));
        post("s3/memes/page.jpg", "jpeg bytes");
        // The group also gets twenty-two templates of its own, all using the one uploaded image.
        for (int i = 0; i < 22; i++) post("group_template.php", "uname=" + id + "&token=" + token() + "&gid=" + gid + "&title=Own" + i + "&newfile=page.jpg");
        // the extras a chat's add button opens the template picker with
        Intent group = new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("mId", "1").putExtra("gId", gid).putExtra("memeType", "0");
        // The same pagination scenario runs on the shared tab first and then on the group's tab.
        for (int n = 0; n < 2; n++) {
            View tab = SignedIn.host(n == 0 ? new TabGroupTemp() : new TabGroupTemps(), group); // shared, the group's
            // The first shown list in the hosted tab is the one that pages.
            RecyclerView list = lists(tab, new java.util.ArrayList<>()).get(0);
            // page 1 arrives, and scrolling to its end asks for page 2 while the server cannot be reached
            server.unreachable(() -> {
                // Page 1 brings twenty rows while the server is still reachable.
                Wait.until(() -> list.getAdapter().getItemCount() == 20);
                SignedIn.laidOut(tab);
                // Scrolling far past the end asks for page 2 while the server is unreachable, so
                // that request fails.
                list.scrollBy(0, 100_000);
                return null;
            });
            // Once the server answers again, scrolling must still bring the last two rows.
            SignedIn.scrolledOnUntil(list, () -> list.getAdapter().getItemCount() == 22);
        }
    }

    @Test
    public void yourGroupsPageOnAfterAPageFailsToLoad() throws Exception {
        String id = logIn("wanderer");
        // These groups use type "1", which the Your Groups tab lists.
        for (int i = 0; i < 12; i++) await(repo.createGroup(params("name", "Hall " + i, "type", "1", "uname", id, "token", token())));
        View tab = SignedIn.host(new TabYourGroups());
        // The shared scenario runs on the Your Groups list.
        pagesOnAfterPage2FailsToLoad(tab, tab.findViewById(R.id.rec_groups));
    }

    @Test
    public void anEmptyTemplatesSearchReloadsTheFirstPageOnceAndPagesOnFromIt() throws Exception {
        String id = logIn("browsers");
        for (int i = 0; i < 22; i++) server.get().addTemplate("Plain " + i, "plain" + i + ".jpg", false);
        // The server is paged through until a page comes back empty or without "a", so the
        // expected total includes templates other tests may have added.
        int total = 0;
        for (int page = 1; ; page++) {
            JSONArray a = await(repo.fetchStickers(params("a", "1", "type", "2", "page", String.valueOf(page), "uname", id, "token", token()))).optJSONArray("a");
            if (a == null || a.length() == 0) break;
            total += a.length();
        }
        // A final copy of the total is needed inside the lambdas.
        int all = total;
        // The shared templates tab is hosted with only the "mId" extra.
        View tab = SignedIn.host(new TabGroupTemp(), new Intent(RuntimeEnvironment.getApplication(), AppCompatActivity.class).putExtra("mId", "1"));
        RecyclerView list = lists(tab, new java.util.ArrayList<>()).get(0);
        Wait.until(() -> list.getAdapter().getItemCount() == 20);
        SignedIn.laidOut(tab);
        // All templates are paged in first, so the search starts from a list longer than one page.
        SignedIn.scrolledOnUntil(list, () -> list.getAdapter().getItemCount() == all);

        ((TextView) tab.findViewById(R.id.searchEditText)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        long end = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > end);
        // After the empty search, the list holds only the first page of twenty rows again.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling from that reset list must reach the full total again.
        SignedIn.scrolledOnUntil(list, () -> list.getAdapter().getItemCount() == all);
    }

    @Test
    public void yourGroupsSearchScrolledRightAfterTheNextLetterShowsTheEmptiedList() throws Exception {
        String id = logIn("vaulter");
        for (int i = 0; i < 12; i++) await(repo.createGroup(params("name", "Vault " + i, "type", "1", "uname", id, "token", token())));
        View tab = SignedIn.host(new TabYourGroups());
        RecyclerView list = tab.findViewById(R.id.rec_groups);
        // The search's own adapter is recognised because it differs from the one captured here.
        Wait.until(() -> list.getAdapter().getItemCount() == 12); // both pages
        RecyclerView.Adapter<?> groups = list.getAdapter();
        EditText box = tab.findViewById(R.id.tv_input);
        // Typing "Vault" swaps in a new adapter holding ten rows.
        box.setText("Vault");
        Wait.until(() -> list.getAdapter() != groups && list.getAdapter().getItemCount() == 10); // the search's rows
        list.measure(0, 0);
        // The short 400-pixel layout leaves room to scroll.
        list.layout(0, 0, 1080, 400);
        // Removing a letter starts a new search.
        box.setText("Vaul");
        list.scrollBy(0, 3000); // before the new search's rows come

        // With the new rows not yet back, the list must have no child views.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aChatMemeOpenedFromItsNotificationIsDeletedByItsPoster() throws Exception {
        String id = logIn("deleter");
        String gid = await(repo.createGroup(params("name", "Bin", "type", "0", "uname", id, "token", token())));
        post("s3/memes/bin.jpg", "jpeg bytes");
        post("post2.php", "uname=" + id + "&token=" + token() + "&caption=trash&gid=" + gid + "&newfile=bin.jpg");
        // The same query map is reused for reading the chat id and for the final check.
        java.util.Map<String, String> chats = params("a", "1", "page", "1", "gid", gid, "uname", id, "token", token());
        // The newest chat's row gives the "cid" the notification carries.
        String cid = await(repo.fetchChats(chats)).getJSONArray("a").getJSONObject(0).getJSONObject("chats").getJSONObject("row").getString("cid");

        // A "chatcomment" notification for that chat is shown, and its intent must open
        // ExtendedNotificationChatActivity.
        new NotificationHelper(RuntimeEnvironment.getApplication(), cid, "chatcomment").showNotification("Comment", "trash", 8);
        java.util.List<android.app.Notification> all = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Intent[] opened = shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntents();
        // As in the join test, the last saved intent is the one the tap opens.
        Intent link = opened[opened.length - 1];
        assertEquals(ExtendedNotificationChatActivity.class.getName(), link.getComponent().getClassName());
        ExtendedNotificationChatActivity meme = Robolectric.buildActivity(ExtendedNotificationChatActivity.class, link).setup().get();
        TextView views = meme.findViewById(R.id.viewsCount);
        // The views count reads like "12 views" only once the meme has loaded, so the options are
        // opened after that.
        Wait.until(() -> views.getText().toString().endsWith(" views"));
        meme.findViewById(R.id.optionsButton).performClick();
        // The options dialog's delete entry asks for confirmation, and YES sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteMenu).performClick();
        inLatestDialog("YES").performClick();
        // The chats are polled until none remain, showing that the poster's delete reached the
        // server.
        Wait.until(() -> {
            JSONArray left = await(repo.fetchChats(chats)).optJSONArray("a");
            return left == null || left.length() == 0;
        });
    }
}
