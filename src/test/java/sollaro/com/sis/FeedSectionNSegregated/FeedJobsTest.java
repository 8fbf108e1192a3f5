/*
 * Drives the real home, profile, search, trend, leaderboard and single-meme screens under
 * Robolectric against one TestServer shared by the whole class. Each case first seeds the server
 * through helper calls: it signs users in with user(), posts memes with meme() and sets avatars
 * with face(). It then opens a screen, taps its views and waits for the asynchronous result with
 * Wait.until, either on screen or in what the server reports through single(). Because every case
 * sees the users and memes of the cases that ran before it, several cases reuse names or pick
 * their own categories so that other cases' feeds and the leaderboard's first 20 users stay as
 * expected. The feed, sheetButton and rows helpers find the fragment-hosted lists and sheets, or
 * bind every adapter row.
 */
package sollaro.com.sis.FeedSectionNSegregated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.DynamicFragment.DynamicRecycleFragment;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.activity.FeedViewMemesHomeProfileActivity;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.FeedSectionNSegregated.activity.TrendActivity;
import sollaro.com.sis.FeedSectionNSegregated.activity.ViewMemesDiscoverActivity;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedCardAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.FeedPostAdapter;
import sollaro.com.sis.FeedSectionNSegregated.adapter.HomeDataFeedAdapter;
import sollaro.com.sis.FeedSectionNSegregated.dataModel.HomeDataFeedItem;
import sollaro.com.sis.FeedSectionNSegregated.fragment.TabHomeGroupUserFragment;
import sollaro.com.sis.FeedSectionNSegregated.memePoints.MemePointsBottomSheet;
import sollaro.com.sis.LeaderBoard.LeaderBoardActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.Notifications.NotificationHelper;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Search.MultiSearchActivity;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The home feed jobs, from the program's own screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {
    /**
     * One server for the whole class, so the users, memes, votes and groups made by one case
     * remain for the others.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** A signed-in user who picked five categories and a language, as the home tab asks first. */
    private static String user(String name) throws Exception {
        // Signs the name in on the server and in the app's preferences; the lines after it fill in
        // what the start screens would otherwise store.
        SignedIn.user(server.get(), name);
        // the pictures' root the version answer gives, which the start screens store before the main screen opens
        ISharedPreferenceUtil.getInstance().putString("dplink", server.get().url() + "media/");
        // Leading comma and five names, the form the category picker case later expects to be
        // extended: ",Cats,Dogs,Cars,Food,Sport".
        ISharedPreferenceUtil.getInstance().putString("category", ",Cats,Dogs,Cars,Food,Sport");
        ISharedPreferenceUtil.getInstance().putBoolean("isCategorySaved", true);
        ISharedPreferenceUtil.getInstance().putBoolean("isLanguageSet", true);
        // Returned so calls can nest, as in meme(user("poster"), ...).
        return name;
    }

    /** A meme uploaded to the S3 stand-in and posted, as the upload screen does. */
    private static String meme(String uname, String caption, String category) throws Exception {
        // A one-byte file named after the caption; the post below refers to it by that same name
        // through newfile.
        SignedIn.upload(server.get(), caption + ".jpg", new byte[]{1});
        // The server answers with a JSON array whose first object carries the new meme's "mid",
        // which the cases pass to single().
        return new JSONArray(SignedIn.post(server.get(), "post2.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken()
                + "&caption=" + caption + "&category=" + category + "&newfile=" + caption + ".jpg")).getJSONObject(0).getString("mid");
    }

    @Test
    public void homeFeedShowsMemesPagesOnScrollAndFiltersByCategoryTab() throws Exception {
        String me = user("browser");
        // Twelve memes, two more than the first page, so a second page is needed to show them all.
        for (int i = 1; i <= 12; i++) meme(me, "cat" + i, "Cats");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        // The feed fragment and its first page load asynchronously after setup().
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        RecyclerView feed = feed(main);
        // The first page holds exactly 10 of the 12 memes.
        assertEquals(10, feed.getAdapter().getItemCount());
        // Scrolls far past the end so the feed requests its next page.
        feed.scrollBy(0, 100000);
        Wait.until(() -> feed.getAdapter().getItemCount() > 10);

        // The only Dogs meme, so the Dogs feed should list exactly one row.
        meme(me, "pug", "Dogs");
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(2).select();
        // Requires a different RecyclerView than before, because the selected tab shows a new feed
        // fragment with a count of 1 and the old list would still hold the Cats memes.
        Wait.until(() -> feed(main) != feed && feed(main) != null && feed(main).getAdapter().getItemCount() == 1);
    }

    @Test
    public void upvoteRaisesTheCountAndListsTheVoter() throws Exception {
        meme(user("poster"), "owl", "Cats");
        // Gives the poster a description, which the card shows after the handle.
        SignedIn.post(server.get(), "update.php", "uname=poster&type=desc&text=Bird+watcher");
        face("poster");
        // Signing in as someone else means the vote and voter list belong to "fan", not to the
        // poster.
        user("fan");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        // Holder lookup works because setup() has laid out the list; row 0 is the poster's meme.
        View card = feed(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("@poster \u2022 Bird watcher", ((TextView) card.findViewById(R.id.feed_card_user_info_second_group)).getText().toString());
        ImageView avatar = card.findViewById(R.id.feed_card_user_avatar_second_group);
        // The avatar is fetched over the network, so it only becomes a BitmapDrawable some time
        // after binding.
        Wait.until(() -> avatar.getDrawable() instanceof BitmapDrawable);
        card.findViewById(R.id.feed_card_user_info_second_group).performClick();
        // Tapping the user line starts FeedProfileActivity; its count reads "1 memes" for the
        // poster's single meme.
        assertEquals("1 memes", ((TextView) Robolectric.buildActivity(FeedProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.feed_profile_count)).getText().toString());
        TextView count = card.findViewById(R.id.feed_card_vote_count_second_group);
        int before = Integer.parseInt(count.getText().toString());
        card.findViewById(R.id.feed_card_upvote_button_second_group).performClick();
        // The count rises by one on the tap itself, before any server answer arrives.
        assertEquals(String.valueOf(before + 1), count.getText().toString());

        count.performClick();
        // Tapping the count opens a dialog that lists the voter's name.
        Wait.until(() -> SignedIn.dialogShows("fan"));
    }

    @Test
    public void optionsSheetCollectsAndReportsAndTheCardFollowsAndShares() throws Exception {
        // The meme id, so the server's view of the meme can be checked for the critic.
        String mid = meme(user("author"), "fox", "Cats");
        user("critic");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        View card = feed(main).findViewHolderForAdapterPosition(0).itemView;

        card.findViewById(R.id.feed_card_more_button_second_group).performClick();
        // The options sheet is a BottomSheetDialogFragment whose view exists only after its
        // transaction runs.
        Wait.until(() -> sheetButton(main, R.id.bsheet_posts_menu_sheet_collection_button) != null);
        sheetButton(main, R.id.bsheet_posts_menu_sheet_collection_button).performClick();
        // The collection tap is checked on the server: single.php for the critic must report the
        // meme as a favourite.
        Wait.until(() -> single(mid, "critic").contains("\"fav\":{\"row\":\"1\"}"));

        card.findViewById(R.id.feed_card_more_button_second_group).performClick();
        Wait.until(() -> sheetButton(main, R.id.bsheet_posts_menu_sheet_report_button) != null);
        sheetButton(main, R.id.bsheet_posts_menu_sheet_report_button).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.report_maya_meme_submit_button).performClick();
        // Submitting with no reason chosen keeps the dialog open and toasts instead.
        assertEquals("Please enter a valid reason", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.report_maya_meme_reason_fake_news_radio_button)).setChecked(true);
        report.findViewById(R.id.report_maya_meme_submit_button).performClick();
        // With a reason checked, the submit reaches the server and a success dialog appears.
        Wait.until(() -> SignedIn.dialogShows("success"));

        TextView follow = card.findViewById(R.id.feed_card_follow_button_second_group);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The label flips on the tap itself; the server's follow flag is checked next.
        assertEquals("Following", follow.getText().toString());
        Wait.until(() -> single(mid, "critic").contains("\"follow\":\"1\""));

        // Storage permissions are granted up front so the share path can proceed.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        card.findViewById(R.id.feed_card_vote_container_second_group).performClick();
        // A tap on the vote container counts as one share on the server.
        Wait.until(() -> single(mid, "critic").contains("\"shares\":\"1\""));
    }

    @Test
    public void aReportWithoutAReasonAsksForOneOnceTheOptionsSheetHasGone() throws Exception {
        meme(user("author"), "quill", "Cats");
        user("critic");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_more_button_second_group).performClick();
        Wait.until(() -> sheetButton(main, R.id.bsheet_posts_menu_sheet_report_button) != null);
        sheetButton(main, R.id.bsheet_posts_menu_sheet_report_button).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Waits until the options sheet is gone, so the report dialog is checked after its host
        // sheet has closed.
        Wait.until(() -> sheetButton(main, R.id.bsheet_posts_menu_sheet_report_button) == null);
        report.findViewById(R.id.report_maya_meme_submit_button).performClick();
        // The reason check still works after the sheet has been dismissed.
        assertEquals("Please enter a valid reason", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushOpensTheMemeAndTheCardOpensItsPoster() throws Exception {
        String mid = meme(user("painter"), "sunset", "Cats");
        user("reader");
        Context app = RuntimeEnvironment.getApplication();
        // A mention notification for the meme, posted with notification id 7.
        new NotificationHelper(app, mid, "mention").showNotification("Mention", "painter mentioned you", 7);
        Notification push = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The pending intent keeps a stack of intents; the last one is the activity that opens on
        // top.
        Intent[] opens = shadowOf(push.contentIntent).getSavedIntents();
        SingeMemeActivity single = Robolectric.buildActivity(SingeMemeActivity.class, opens[opens.length - 1]).setup().get();
        // The single-meme screen loads the meme by id and then shows its caption.
        Wait.until(() -> SignedIn.shows(single.getWindow().getDecorView(), "sunset"));

        RecyclerView list = single.findViewById(R.id.single_meme_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_user_info_second_group).performClick();
        FeedProfileActivity profile = Robolectric.buildActivity(FeedProfileActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
        // The poster's profile is opened from the card and shows the handle "@painter".
        assertTrue(SignedIn.shows(profile.getWindow().getDecorView(), "@painter"));
        RecyclerView memes = profile.findViewById(R.id.recycler_view_memes);
        // The poster has posted only this one meme.
        Wait.until(() -> memes.getAdapter().getItemCount() == 1);
    }

    @Test
    public void searchFromHomeFindsUsersAndMemes() throws Exception {
        meme(user("skater"), "kickflip", "Sport");
        // Gives the skater an avatar, so the search row has a picture to load.
        face("skater");
        user("seeker");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        // The search icon starts MultiSearchActivity, which is then built from that intent.
        main.findViewById(R.id.iv_search).performClick();
        MultiSearchActivity search = Robolectric.buildActivity(MultiSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = search.getWindow().getDecorView();
        RecyclerView everyone = search.findViewById(R.id.grid_list);
        Wait.until(() -> everyone.getAdapter().getItemCount() > 0);
        // Measure and lay out at a phone-sized frame so the list creates row views that can be
        // searched by text.
        everyone.measure(0, 0);
        everyone.layout(0, 0, 1080, 1920);
        // withText finds the row's name view; the avatar is a sibling under the same parent.
        ImageView picture = ((View) SignedIn.withText(everyone, "skater").getParent()).findViewById(R.id.searchprofileDP);
        Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable);

        ((TextView) search.findViewById(R.id.search_edit_text)).setText("skat");
        Wait.until(() -> SignedIn.shows(screen, "skater"));

        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();
        Wait.until(() -> search.findViewById(R.id.account_auto_complete_text) != null);
        ((TextView) search.findViewById(R.id.account_auto_complete_text)).setText("kick");
        RecyclerView memes = search.findViewById(R.id.memes_search);
        // Only the kickflip meme matches "kick".
        Wait.until(() -> memes.getAdapter().getItemCount() == 1);
        TextView poster = memes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.captionView);
        // The poster's handle leads captionView, and the caption itself is shown in usernameView.
        assertTrue(poster.getText().toString().startsWith("@skater"));
        assertEquals("kickflip", ((TextView) memes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.usernameView)).getText().toString());

        // the toolbar's leaderboard item
        android.view.Menu menu = new android.widget.PopupMenu(search, screen).getMenu();
        search.onCreateOptionsMenu(menu);
        search.onOptionsItemSelected(menu.findItem(R.id.trendingMemes));
        // The trendingMemes item starts LeaderBoardActivity.
        assertEquals(LeaderBoardActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFieldsStayOnScreenOverAPageOfResults() throws Exception {
        // Eight users with one meme each, a page of results for both searches.
        for (int i = 0; i < 8; i++) meme(user("surfer" + i), "swell" + i, "Sport");
        MultiSearchActivity search = Robolectric.buildActivity(MultiSearchActivity.class).setup().get();
        TextView users = search.findViewById(R.id.search_edit_text);
        users.setText("surf");
        // Results for "surf" must not push the user search field off the screen.
        Wait.until(() -> ((RecyclerView) search.findViewById(R.id.user_list)).getAdapter().getItemCount() == 8);
        assertTrue(onScreen(search, users));

        ((TabLayout) search.findViewById(R.id.tabs)).getTabAt(1).select();
        Wait.until(() -> search.findViewById(R.id.account_auto_complete_text) != null);
        // Before any query, the memes tab shows this hint.
        assertEquals("Search memes by their caption", ((TextView) search.findViewById(R.id.memeerror)).getText().toString());
        TextView memes = search.findViewById(R.id.account_auto_complete_text);
        memes.setText("swell");
        Wait.until(() -> ((RecyclerView) search.findViewById(R.id.memes_search)).getAdapter().getItemCount() == 8);
        // The meme search field also stays visible once eight results load.
        assertTrue(onScreen(search, memes));
    }

    /** Whether the view still has room on the laid-out screen, where the user can tap it. */
    private static boolean onScreen(MultiSearchActivity screen, View view) {
        // Lays the window out again at its current size so heights reflect the loaded results.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // A zero height or an empty visible rectangle means the field has been squeezed or
        // scrolled out of view.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    @Test
    public void memePointsLeadToTheLeaderboard() throws Exception {
        // Set up by hand because Robolectric does not start manifest providers on its own.
        Robolectric.setupContentProvider(PicassoProvider.class); // as Android does at start for the manifest's providers
        meme(user("champ"), "trophy", "Cats");
        user("climber");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        // The points button on the card opens the meme points sheet.
        feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_points_second_group).performClick();
        Wait.until(() -> sheetButton(main, R.id.close_btn) != null);
        // The sheet's button starts LeaderBoardActivity, built next from that intent.
        sheetButton(main, R.id.close_btn).performClick();

        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = board.findViewById(R.id.leader_board_list);
        // rows() binds every item, so both names are found even if they are off screen.
        Wait.until(() -> rows(list, R.id.t1_text).contains("champ") && rows(list, R.id.t1_text).contains("climber"));
    }

    @Test
    public void theKnowMoreSheetStaysKnowMoreWhenTheScreenTurns() {
        // A sheet built with newInstance(true), taken through a screen turn, must keep its "Know
        // More" label.
        View sheet = SignedIn.turned(MemePointsBottomSheet.newInstance(true)).getView();
        assertEquals("Know More", ((TextView) sheet.findViewById(R.id.close_btn)).getText().toString());
    }

    @Test
    public void trendingTabOpensATrendAndItsMemes() throws Exception {
        // "Surf" is outside the user's categories, so the trend comes from the trending tab, not
        // from the home feed.
        meme(user("trender"), "wave", "Surf");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tl_home_inner_tabs)).getTabAt(2).select();
        RecyclerView trends = main.findViewById(R.id.rv_trending);
        Wait.until(() -> trends.getAdapter().getItemCount() > 0);
        // Laid out at a phone-sized frame so row 0 has a view to tap.
        trends.measure(0, 0);
        trends.layout(0, 0, 1080, 1920);
        trends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dp).performClick();

        TrendActivity trend = Robolectric.buildActivity(TrendActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The trend screen is titled with the category name.
        assertEquals("Surf", ((TextView) trend.findViewById(R.id.title)).getText().toString());
        trend.findViewById(R.id.viewTrendCategory).performClick();
        ViewMemesDiscoverActivity memes = Robolectric.buildActivity(ViewMemesDiscoverActivity.class, shadowOf(trend).getNextStartedActivity()).setup().get();
        // The category's memes screen lists the "wave" meme.
        Wait.until(() -> SignedIn.shows(memes.getWindow().getDecorView(), "wave"));
    }

    @Test
    public void tipOnThePostersMemesNeedsCoinsAndShowsAmongTheMemesViewers() throws Exception {
        meme(user("artist"), "mural", "Cats");
        user("patron");
        View card = postersMemeCard("artist");

        // The patron has no coins yet, so the first tip of 5 is refused.
        tip(card, "5");
        Wait.until(() -> SignedIn.dialogShows("You don't have enough coins"));
        // Ten coins, enough for one tip of 5.
        SignedIn.earnCoins(server.get(), "patron", 10);
        tip(card, "5");
        // The same tip now succeeds.
        Wait.until(() -> SignedIn.dialogShows("success"));

        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_more_button_second_group).performClick();
        Wait.until(() -> sheetButton(main, R.id.bsheet_posts_menu_sheet_viewers_button) != null);
        sheetButton(main, R.id.bsheet_posts_menu_sheet_viewers_button).performClick();
        RecyclerView viewers = ShadowDialog.getLatestDialog().findViewById(R.id.bsheet_viewers_list_recyclerview);
        // The viewers sheet of the first feed card lists the tipper.
        Wait.until(() -> rows(viewers, R.id.fb_item_content).contains("patron"));
        // Exactly one row, showing the 5 coins tipped as "5 MC".
        assertEquals(List.of("5 MC"), rows(viewers, R.id.txt_item_points));
    }

    @Test
    public void pickingACategoryWhoseNameSitsInASavedOneKeepsTheSavedOne() throws Exception {
        // "Cat" is a prefix of the saved "Cats", which is the case under test.
        meme(user("browser"), "paw", "Cat");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null);
        // The secondary action button opens the category picker dialog.
        feed(main).getRootView().findViewById(R.id.fab_secondary).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyclerview);
        // laidOut builds the picker's rows so the "Cat" row exists to be found.
        Wait.until(() -> SignedIn.shows(SignedIn.laidOut(picker), "Cat"));
        ((View) SignedIn.withText(picker, "Cat").getParent()).findViewById(R.id.img_circle).performClick();
        // Picking "Cat" appends ",Cat" to ",Cats,Dogs,Cars,Food,Sport" instead of treating it as
        // already saved.
        assertEquals(",Cats,Dogs,Cars,Food,Sport,Cat", ISharedPreferenceUtil.getInstance().getString("category"));
    }

    @Test
    public void aTipThatIsNoNumberAsksForAnAmount() throws Exception {
        meme(user("potter"), "vase", "Cats");
        user("guest");
        // A lone "." is not a number.
        tip(postersMemeCard("potter"), ".");
        // String.valueOf turns a missing error into "null", so the assert fails cleanly instead of
        // throwing.
        assertEquals("Enter an amount", String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.award_amount_input)).getError()));
    }

    @Test
    public void aGuestSeesTheFeedButVotingAsksToLogIn() throws Exception {
        String mid = meme(user("host"), "tea", "Cats");
        // An empty id plus the guest flag make the app treat the viewer as a guest.
        ISharedPreferenceUtil.getInstance().putString("userID", "");
        ISharedPreferenceUtil.getInstance().putBoolean("isGuestLogin", true);
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_upvote_button_second_group).performClick();
        // Runs the sheet's pending commit so findFragmentByTag can see it.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("GuestLoginSheet"));
        // The guest's tap never reached the server; the meme still has 0 upvotes.
        assertTrue(single(mid, "host").contains("\"upvotes\":\"0\""));
    }

    @Test
    public void theFollowButtonOnOnesOwnMemeFollowsNobody() throws Exception {
        meme(user("selfie"), "mirror", "Cats");
        // the numeric id, which the login screen keeps as userID
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                SignedIn.post(server.get(), "login2.php", "uname=selfie&password=secret1&type=2&token=" + MemeKernel.getInstance().getToken()));
        assertTrue(id.find());
        // With userID matching the poster, the feed's first card is the viewer's own meme.
        ISharedPreferenceUtil.getInstance().putString("userID", id.group(1));
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        TextView follow = feed(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_card_follow_button_second_group);
        follow.performClick();
        // Tapping follow on one's own meme leaves the label unchanged.
        assertEquals("Follow", follow.getText().toString());
    }

    @Test
    public void aProfilesGroupsTabListsTheGroupTheUserIsIn() throws Exception {
        // users of the other cases: the leaderboard case wants its two among the first 20 users
        user("critic");
        // Form encoding turns "Pun+Club" into the group name "Pun Club".
        SignedIn.post(server.get(), "create_group.php", "uname=critic&token=" + MemeKernel.getInstance().getToken() + "&name=Pun+Club");
        user("browser");
        // Opens critic's profile while signed in as browser, so the tab shows another user's
        // groups.
        Intent open = new Intent().putExtra("userId", "critic").putExtra("userName", "@critic");
        FeedProfileActivity profile = Robolectric.buildActivity(FeedProfileActivity.class, open).setup().get();
        ((TabLayout) profile.findViewById(R.id.feed_profile_tabs)).getTabAt(2).select();
        // The groups list lives in the fragment hosted by that tab, not in the activity's own
        // layout.
        RecyclerView groups = SignedIn.fragment(profile, TabHomeGroupUserFragment.class).getView().findViewById(R.id.rv);
        Wait.until(() -> groups.getAdapter().getItemCount() == 1);
        // laidOut creates the row views, so the group name can be found on screen.
        assertTrue(SignedIn.shows(SignedIn.laidOut(groups), "Pun Club"));
    }

    @Test
    public void aRowMovedFromAnEvenPositionToAnOddOneLosesTheEvenRowsBackground() {
        // Two plain rows, "ana" at position 0 and "ben" at position 1.
        List<HomeDataFeedItem> items = new ArrayList<>();
        for (String name : new String[]{"ana", "ben"}) {
            HomeDataFeedItem item = new HomeDataFeedItem();
            item.setUserName(name);
            item.setType("1");
            item.setVerified("0");
            item.setUrl("face.png");
            // The label is the text "null", not a null reference.
            item.setLabel("null");
            items.add(item);
        }
        Context context = RuntimeEnvironment.getApplication();
        // Each adapter's holder is bound to row 0 and then to row 1, and the given root view must
        // end with no background.
        assertNull(SignedIn.backgroundAfterRows0And1(new HomeDataFeedAdapter(context, items), R.id.fb_item_root));
        assertNull(SignedIn.backgroundAfterRows0And1(new FeedCardAdapter(context, items), R.id.customLayout));
        assertNull(SignedIn.backgroundAfterRows0And1(new FeedPostAdapter(context, items), R.id.customLayout));
    }

    @Test
    public void aLongPressOnADownvotedMemeKeepsTheCountAsTheUpvoteButtonDoes() throws Exception {
        // the leaderboard case's users, so that case still finds its two among the first 20 users
        meme(user("champ"), "pun", "Puns");
        user("climber");
        // categories of their own, so the meme this case votes on stays out of the other cases' feeds
        ISharedPreferenceUtil.getInstance().putString("category", ",Puns,Jokes,Gags,Quips,Wits");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 0);
        View card = feed(main).findViewHolderForAdapterPosition(0).itemView;
        TextView count = card.findViewById(R.id.feed_card_vote_count_second_group);
        card.findViewById(R.id.feed_card_downvote_button_second_group).performClick();
        // The count as left by the downvote, which the long press must not change.
        String downvoted = count.getText().toString();
        longPress(card.findViewById(R.id.feed_card_meme_image_second_group));
        assertEquals(downvoted, count.getText().toString());
    }

    @Test
    public void aRowThatShowedABadgeShowsThePointsAndNoBadgeForAMemeWithoutOne() throws Exception {
        // the leaderboard case's poster, so that case still finds its two among the first 20 users
        String me = user("champ");
        meme(me, "tin", "Medals");
        meme(me, "gold", "Medals");
        // Only the two Medals memes appear in this feed.
        ISharedPreferenceUtil.getInstance().putString("category", ",Medals,Jokes,Gags,Quips,Wits");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        Wait.until(() -> feed(main) != null && feed(main).getAdapter().getItemCount() > 1);
        RecyclerView feed = feed(main);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) feed.getAdapter();
        // the top-voted flag the feed answer gives a meme of the leaderboard
        ReflectionHelpers.<List<HomeDataFeedItem>>getField(adapter, "feedList").get(0).setTopVoted("1");
        // A fresh holder, built and bound by hand outside the list's layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(feed, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        // A top-voted row hides the points view.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.feed_card_points_second_group).getVisibility());
        // the same row recycled for the meme without a flag
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.feed_card_image_badge_second_group).getVisibility());
        // The unflagged row hides the badge and shows the points again.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.feed_card_points_second_group).getVisibility());
    }

    @Test
    public void theCategoryPickerCanBeClosedWhenItsCategoriesFailToLoad() throws Exception {
        // the leaderboard case's poster, so that case still finds its two among the first 20 users
        user("champ");
        // With no saved categories, the home screen opens the category picker.
        ISharedPreferenceUtil.getInstance().putString("category", "");
        // the home screen opens the picker and asks for the categories while the server cannot be reached
        server.unreachable(() -> Robolectric.buildActivity(NewNavMainActivity.class).setup().get());
        // Finds the picker among all shown dialogs by its categories list.
        Dialog picker = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.rv_categories_list) != null).findFirst().get();
        // Presses back on every poll until the dialog closes, so a picker that ignores the first
        // press still passes once it closes.
        Wait.until(() -> {
            picker.onBackPressed();
            return !picker.isShowing();
        });
    }

    /** A profile picture uploaded and set for {@code uname}, as the profile screen does. */
    private static void face(String uname) throws Exception {
        // An 8×8 picture saved on the server as face.png.
        SignedIn.picture(server.get(), "face.png", 8, 8);
        // Sets face.png as the user's display picture (type=dp).
        SignedIn.post(server.get(), "cover.php", "uname=" + uname + "&token=" + MemeKernel.getInstance().getToken() + "&type=dp&newfile=face.png");
    }

    /** The first card of the memes viewer that a tap on {@code poster}'s one meme in the profile grid opens. */
    private static View postersMemeCard(String poster) {
        Intent open = new Intent().putExtra("userId", poster).putExtra("userName", "@" + poster);
        FeedProfileActivity profile = Robolectric.buildActivity(FeedProfileActivity.class, open).setup().get();
        RecyclerView grid = profile.findViewById(R.id.recycler_view_memes);
        // The profile grid loads the poster's memes asynchronously; the poster has exactly one.
        Wait.until(() -> grid.getAdapter().getItemCount() == 1);
        // Laid out so the grid's row 0 has a view to tap.
        SignedIn.laidOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profile_thumbnail).performClick();
        FeedViewMemesHomeProfileActivity memes = Robolectric.buildActivity(FeedViewMemesHomeProfileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // The viewer opened by the thumbnail; its first card is the tapped meme.
        return ((RecyclerView) memes.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** A finger held on {@code v} until the long press registers. */
    private static void longPress(View v) {
        // Both events share this down time, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper a full second, longer than the platform's long-press timeout,
        // so the long press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void tip(View card, String coins) {
        // Opens the award dialog on the memes viewer card.
        card.findViewById(R.id.card_list_more_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.award_amount_input)).setText(coins);
        sheet.findViewById(R.id.award_send_button).performClick();
    }

    /** The text of view {@code id} in every row the list's adapter binds. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int id) {
        // Creates and binds a fresh holder for each position, so every item is read, including
        // rows that are off screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // Any row without a TextView under that id would fail the cast.
            texts.add(((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The meme as the server now gives it to {@code viewer} (single.php). */
    private static String single(String mid, String viewer) {
        try {
            // Wraps the checked exception so this can be used as a plain call inside the
            // Wait.until conditions.
            return SignedIn.post(server.get(), "single.php", "mid=" + mid + "&uname=" + viewer);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static View sheetButton(NewNavMainActivity main, int id) {
        // The first bottom sheet that has a view wins; null once every sheet is gone, which the
        // report case waits for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetDialogFragment && f.getView() != null) return f.getView().findViewById(id);
        }
        return null;
    }

    /** The feed list the main screen shows now. */
    public static RecyclerView feed(NewNavMainActivity main) {
        // Feeds hosted inside another fragment are checked before top-level ones.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                // Only a resumed feed counts, so after a tab switch the page now shown is returned
                // rather than one left in the background.
                if (c instanceof DynamicRecycleFragment && c.isResumed()) return c.getView().findViewById(R.id.feed_recycler_view);
            }
        }
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicRecycleFragment && f.isResumed()) return f.getView().findViewById(R.id.feed_recycler_view);
        }
        // Null while no feed fragment is resumed yet, which the waits in the cases allow for.
        return null;
    }
}
