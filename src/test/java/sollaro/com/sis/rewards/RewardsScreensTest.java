/*
 * Drives the app's rewards, withdrawal, referral, requested-task and approval screens under
 * Robolectric against the TestServer stub. Each test signs a user in with SignedIn, seeds the stub
 * with tasks, giveaways, coupons or memes, then clicks real views and uses Wait.until to keep the
 * main looper running until the server's reply has reached the screen. Shared helpers chain the
 * screens together: rewardsTab and balanceScreen build the main screen, row scrolls a RecyclerView
 * until a holder exists, next checks and builds the activity a click started, pushed builds a
 * screen from a notification's intent, and postMeme uploads a file and then posts it. A few tests
 * bind the approval adapters directly on a bare Activity, with no stub behind them.
 */
package sollaro.com.sis.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Approvals.FeedApprovalAdapter;
import sollaro.com.sis.Approvals.FeedApprovalAdapter2;
import sollaro.com.sis.Approvals.FeedApprovalAdapter_PM;
import sollaro.com.sis.ApprovalsSection.activity.Approvals;
import sollaro.com.sis.ApprovalsSection.activity.Approvals2;
import sollaro.com.sis.ApprovalsSection.activity.Approvals3;
import sollaro.com.sis.FeedItem;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewRewardsSection.activity.DailyTaskUploadActivity;
import sollaro.com.sis.NewRewardsSection.activity.DailyTasksActivity;
import sollaro.com.sis.NewRewardsSection.activity.ReferAndEarnActivity;
import sollaro.com.sis.NewRewardsSection.activity.UserBalanceActivity;
import sollaro.com.sis.NewRewardsSection.activity.WithdrawalAmountActivity;
import sollaro.com.sis.ProfileSection.activity.ChangeNumberActivity;
import sollaro.com.sis.NewRewardsSection.dataModels.BrandCardDataModel;
import sollaro.com.sis.NewRewardsSection.fragment.BrandCouponSheetFragment;
import sollaro.com.sis.NewRewardsSection.fragment.GiveawayEntryFragment;
import sollaro.com.sis.NewRewardsSection.fragment.GiveawaysKnowMoreFragment;
import sollaro.com.sis.NewRewardsSection.fragment.InfoDialogFragment;
import sollaro.com.sis.NewRewardsSection.fragment.TutorialBottomSheetFragment;
import sollaro.com.sis.NewRewardsSection.fragment.UnlockScratchCardFragment;
import sollaro.com.sis.Notifications.NotificationHelper;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.RequestedSection.FeedListAdap_RC;
import sollaro.com.sis.RequestedSection.activity.PassbookActivity;
import sollaro.com.sis.RequestedSection.activity.RequestsActivity;
import sollaro.com.sis.RequestedSection.activity.UploadRCActivity;
import sollaro.com.sis.RequestedSection.activity.ViewMemesActivity;
import sollaro.com.sis.RequestedSection.fragment.RequestedTasksFragment;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The rewards jobs from the screens the program opens them with, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RewardsScreensTest {
    /**
     * An instance-field rule, so JUnit applies it around each test method; every test reaches the
     * stub through server.get().
     */
    @Rule
    public final TestServer server = new TestServer();

    /** The main screen with its rewards tab chosen, once the tab shows the balance. */
    private static NewNavMainActivity rewardsTab() {
        // setup() runs the activity through create, start and resume, so the bottom navigation
        // exists before a tab is chosen.
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_rewards);
        // A non-empty balance shows that the rewards page reply has arrived and been bound; tests
        // later read it, for example "0" for a fresh user.
        Wait.until(() -> main.findViewById(R.id.balance_text) != null && ((TextView) main.findViewById(R.id.balance_text)).length() > 0);
        return main;
    }

    /** A row of a list once it is laid out, scrolled to as a user would (layout passes wait for the next frame, so the clock moves on). */
    private static View row(RecyclerView list, int position) {
        // the holder the check found: Wait.until runs the looper once more after it, and a list
        // refreshed in that pass has no holder yet
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // Polls until the row has a holder, scrolling only once the adapter holds more than
        // position items, because before that the position does not exist yet.
        Wait.until(() -> {
            if (list.getAdapter().getItemCount() > position) list.scrollToPosition(position);
            // Layout passes wait for the next frame, so the clock is moved on 20 ms on each try;
            // without this the scroll would never be laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The holder is captured inside the check itself, not looked up after the wait,
            // because the extra looper pass Wait.until runs can refresh the list and leave no
            // holder.
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        // The row's view comes from the holder found in the check; callers search it for child
        // ids.
        return holder[0].itemView;
    }

    @Test
    public void rewardsTabEntersAGiveawayWithItsCode() throws Exception {
        // The last user SignedIn.user registers is the one the screens act for.
        SignedIn.user(server.get(), "winner");
        // The second argument is 0 here, and 50 in the wrong-code test, where entering with MC is
        // refused for a zero balance, so this giveaway can be entered with its code alone.
        server.get().addGiveaway("Big prize", 0, "CODE1");
        NewNavMainActivity main = rewardsTab();
        // Waiting for the row also waits for the giveaways list to load, so the balance read next
        // is already bound.
        View giveaway = row(main.findViewById(R.id.giveaways_recycler_view), 0);
        assertEquals("0", ((TextView) main.findViewById(R.id.balance_text)).getText().toString());
        giveaway.findViewById(R.id.participate_card).performClick();
        Wait.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GiveawayEntryFragment));
        View sheet = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiveawayEntryFragment).findFirst().get().getView();
        // Chooses entry by code on the sheet before the code field is filled and sent.
        sheet.findViewById(R.id.submit_code_card_view).performClick();
        ((EditText) sheet.findViewById(R.id.redeem_code_edt)).setText("code1");
        // The code is typed as "code1" while the giveaway's code is "CODE1", and the test still
        // expects entry to succeed.
        sheet.findViewById(R.id.submit_code_card).performClick();
        // The row is fetched again on each poll, because the list is reloaded after entry and its
        // old row views can be dropped.
        Wait.until(() -> row(main.findViewById(R.id.giveaways_recycler_view), 0).findViewById(R.id.participated_card).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rewardsTabScratchesACardIntoTheBalance() throws Exception {
        // addTask's third argument is the reward (7 here), and the fourth is the number of memes
        // needed, shown as n in "(0/n)" on the daily tasks; with 0 the task shows up as a scratch
        // card.
        SignedIn.user(server.get(), "lucky");
        server.get().addTask("Welcome", "A gift", 7, 0);
        NewNavMainActivity main = rewardsTab();
        // Claiming opens the scratch dialog, which ShadowDialog reports as the latest dialog.
        row(main.findViewById(R.id.scratch_card_recycler_view), 0).findViewById(R.id.claim_card).performClick();
        scratch(ShadowDialog.getLatestDialog().findViewById(R.id.scratch_view));
        // The balance on the tab reads "7", the task's reward, once the scratch reply has come
        // back.
        Wait.until(() -> "7".equals(((TextView) main.findViewById(R.id.balance_text)).getText().toString()));
        // The dialog shows the same amount with a unit, as "7 MC".
        assertEquals("7 MC", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.amount_text)).getText().toString());
    }

    @Test
    public void rewardsTabScratchesABrandCoupon() throws Exception {
        SignedIn.user(server.get(), "shopper");
        server.get().addBrandCoupon("Shoe shop", "SHOE10");
        NewNavMainActivity main = rewardsTab();
        // Scratching a coupon opens a dialog; it is kept in a local so the later waits read the
        // same one even if another dialog opens.
        row(main.findViewById(R.id.brand_coupons_recycler_view), 0).findViewById(R.id.scratch_coupon_cardView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        scratch(dialog.findViewById(R.id.scratch_view));
        // The code appears only once the coupon's scratch reply arrives, so this waits rather than
        // asserting at once.
        Wait.until(() -> "SHOE10".equals(((TextView) dialog.findViewById(R.id.code_text)).getText().toString()));
        assertEquals("Shoe shop", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aBrandCouponScratchedJustBeforeLeavingTheScreenDoesNotCrash() throws Exception {
        SignedIn.user(server.get(), "leaver");
        server.get().addBrandCoupon("Hat shop", "HAT10");
        // The controller is kept, unlike in rewardsTab, so the screen can be torn down by hand
        // below.
        ActivityController<NewNavMainActivity> screen = Robolectric.buildActivity(NewNavMainActivity.class).setup();
        NewNavMainActivity main = screen.get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_rewards);
        Wait.until(() -> main.findViewById(R.id.balance_text) != null && ((TextView) main.findViewById(R.id.balance_text)).length() > 0);
        row(main.findViewById(R.id.brand_coupons_recycler_view), 0).findViewById(R.id.scratch_coupon_cardView).performClick();
        scratch(ShadowDialog.getLatestDialog().findViewById(R.id.scratch_view));
        // Tears the screen down straight after the scratch, before the coupon's reply can arrive.
        screen.pause().stop().destroy();
        // the coupon's reply comes back after the screen is gone
        long end = System.currentTimeMillis() + 1000;
        // Wall-clock time is used so that the reply has a real second to come back while
        // Wait.until keeps the looper running; the test passes if nothing throws.
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void rewardsTabOpensItsTutorialInfoAndKnowMoreSheets() throws Exception {
        SignedIn.user(server.get(), "reader");
        server.get().addGiveaway("Big prize", 10, "");
        NewNavMainActivity main = rewardsTab();
        // The three sheets are opened one after another without waiting; the single wait below
        // checks that all three are shown together.
        main.findViewById(R.id.tutorial_image_view).performClick();
        main.findViewById(R.id.scratch_cards_info_image_view).performClick();
        row(main.findViewById(R.id.giveaways_recycler_view), 0).findViewById(R.id.know_more_card).performClick();
        // Each sheet may be added to the activity or to a fragment's child manager, which is why
        // shown searches both.
        Wait.until(() -> shown(main, TutorialBottomSheetFragment.class) && shown(main, InfoDialogFragment.class) && shown(main, GiveawaysKnowMoreFragment.class));
    }

    /**
     * Collects the activity's fragments plus the child fragments of each, one level deep only, and
     * counts a sheet as shown only once its view exists.
     */
    private static boolean shown(NewNavMainActivity main, Class<?> sheet) {
        // A copy is made because the child lists are added to it while the activity's list is
        // iterated.
        java.util.List<Fragment> all = new java.util.ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) all.addAll(f.getChildFragmentManager().getFragments());
        return all.stream().anyMatch(f -> sheet.isInstance(f) && f.getView() != null);
    }

    @Test
    public void aBrandCouponSheetShowsItsCouponAfterTheScreenTurns() {
        // Builds the coupon data by hand, so this test needs no server.
        BrandCardDataModel.Scratched coupon = new BrandCardDataModel.Scratched();
        coupon.setName("Shoe shop");
        coupon.setCode("SHOE10");
        // turned returns the fragment as it stands after the screen turns, and the code is read
        // from that fragment's view, so it proves the coupon survived the turn.
        assertEquals("SHOE10", ((TextView) SignedIn.turned(BrandCouponSheetFragment.newInstance(coupon)).getView().findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void anInfoDialogKeepsItsTextAfterTheScreenTurnsAndItsButtonClosesIt() {
        // "CUSTOM" is passed to newInstance and the text is then set with setCustomContent(title,
        // description, button label).
        InfoDialogFragment info = InfoDialogFragment.newInstance("CUSTOM");
        info.setCustomContent("Oops!", "No connection", "OKAY");
        // The listener is set on info before the turn; the wait below watches shown, the fragment
        // that turned returned.
        info.setButtonListener(info::dismiss);
        // Reading the description from shown checks that the custom text was kept across the turn.
        Fragment shown = SignedIn.turned(info);
        assertEquals("No connection", ((TextView) shown.getView().findViewById(R.id.description)).getText().toString());
        shown.getView().findViewById(R.id.done_button).performClick();
        // Closing is asynchronous in the fragment manager, so this waits until the fragment is no
        // longer added.
        Wait.until(() -> !shown.isAdded());
    }

    @Test
    public void theUnlockScratchCardSheetIsShownAgainAfterTheScreenTurns() {
        // Passes if the turned sheet still has a view holding unlock_back and clicking it does not
        // throw.
        SignedIn.turned(UnlockScratchCardFragment.newInstance("Scratch")).getView().findViewById(R.id.unlock_back).performClick();
    }

    @Test
    public void aWrongGiveawayCodeIsRefusedAndAnEmptyOneNotSent() throws Exception {
        SignedIn.user(server.get(), "guesser");
        // The giveaway costs 50 here while the new user's balance is 0, which drives the "Not
        // enough balance" toast below.
        server.get().addGiveaway("Big prize", 50, "CODE1");
        NewNavMainActivity main = rewardsTab();
        row(main.findViewById(R.id.giveaways_recycler_view), 0).findViewById(R.id.participate_card).performClick();
        Wait.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GiveawayEntryFragment));
        View sheet = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiveawayEntryFragment).findFirst().get().getView();
        sheet.findViewById(R.id.submit_code_card_view).performClick();
        // Sends with the field still empty.
        sheet.findViewById(R.id.submit_code_card).performClick();
        // The error is checked at once, with no wait, so an empty code is refused on the device
        // before any request.
        assertEquals("Required", ((EditText) sheet.findViewById(R.id.redeem_code_edt)).getError().toString());
        ((EditText) sheet.findViewById(R.id.redeem_code_edt)).setText("WRONG");
        sheet.findViewById(R.id.submit_code_card).performClick();
        // A wrong code goes to the server, and the refusal arrives later as a toast.
        Wait.until(() -> "Invalid code".equals(ShadowToast.getTextOfLatestToast()));
        sheet.findViewById(R.id.enter_mc_card_view).performClick();
        Wait.until(() -> "Not enough balance".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the row still offers participation.
        assertEquals(View.VISIBLE, row(main.findViewById(R.id.giveaways_recycler_view), 0).findViewById(R.id.participate_card).getVisibility());
    }

    @Test
    public void dailyTasksCountOnlyApprovedUploads() throws Exception {
        // Both users are registered with the stub; tasker, signed in last, is the one the screens
        // act for.
        SignedIn.user(server.get(), "checker");
        SignedIn.user(server.get(), "tasker");
        // Uploads go to the bucket "memes", the same one postMeme writes to under s3/memes/.
        ISharedPreferenceUtil.getInstance().putString("meme_bucket", "memes");
        // The id returned for the Cats task is kept so the checker can list its uploads later.
        int cats = server.get().addTask("Cats", "Post a cat meme", 5, 1);
        server.get().addTask("Dogs", "Post two dog memes", 5, 2);
        NewNavMainActivity main = rewardsTab();
        main.findViewById(R.id.bg_jackpot_daily_tasks_image).performClick();
        // next also checks that the click opened DailyTasksActivity.
        ActivityController<DailyTasksActivity> tasks = next(main, DailyTasksActivity.class);
        RecyclerView list = tasks.get().findViewById(R.id.tasksList);
        View task = row(list, 0);
        assertEquals("Cats", ((TextView) task.findViewById(R.id.main_taskname)).getText().toString());
        // A task needing 1 meme with none uploaded shows "(0/1)", and the Dogs task needing 2
        // shows "(0/2)".
        assertEquals("(0/1)", progress(task));
        assertEquals("(0/2)", progress(row(list, 1)));
        task.findViewById(R.id.task_card_view).performClick();
        // Goes from the task list to the task detail and on to the upload screen, each started by
        // the click before it.
        DailyTaskUploadActivity detail = next(tasks.get(), DailyTaskUploadActivity.class).get();
        detail.findViewById(R.id.proceedBtn).performClick();
        UploadRCActivity upload = next(detail, UploadRCActivity.class).get();
        File meme = new File(upload.getCacheDir(), "cat.jpg");
        // A small file in the upload screen's cache dir stands for the picked image.
        Files.write(meme.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        // Answers the picker activity the upload screen started, giving it the file's Uri as a
        // successful result.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(meme)));
        upload.findViewById(R.id.rc_upload).performClick();
        // The upload screen finishes itself once its post is done.
        Wait.until(upload::isFinishing);
        // Pausing and resuming makes the list fetch the tasks again.
        tasks.pause().resume();
        // Waiting for the second row waits for the reloaded list.
        row(list, 1);
        // Still "(0/1)": an upload counts only once it is approved.
        assertEquals("(0/1)", progress(row(list, 0)));
        String token = MemeKernel.getInstance().getToken();
        // rcapp.php with type=0 lists the task's memes waiting for a decision; the first one's rid
        // is taken from a[0].memes.row.rid.
        String rid = new JSONObject(SignedIn.post(server.get(), "rcapp.php", "uname=checker&token=" + token + "&rc=" + cats + "&type=0"))
                .getJSONArray("a").getJSONObject(0).getJSONObject("memes").getJSONObject("row").getString("rid");
        // type=1 approves that meme, and the stub answers with "Meme approved".
        assertEquals("Meme approved", SignedIn.post(server.get(), "rcaction.php", "uname=checker&token=" + token + "&rid=" + rid + "&type=1"));
        tasks.pause().resume();
        // After another reload the approved meme counts, giving "(1/1)".
        Wait.until(() -> "(1/1)".equals(progress(row(list, 0))));
    }

    /**
     * Reads the "(done/needed)" text of a task row.
     */
    private static String progress(View task) {
        return ((TextView) task.findViewById(R.id.progress)).getText().toString();
    }

    /**
     * Takes the intent the last click started from the shadow's queue, so each started screen can
     * be taken once only; it checks the target class and builds that screen with the same intent
     * so its extras carry over.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The balance screen of the rewards tab. */
    private static ActivityController<UserBalanceActivity> balanceScreen() {
        // Opens the balance screen from the rewards tab's balance card.
        NewNavMainActivity main = rewardsTab();
        main.findViewById(R.id.rewards_balance_card_view).performClick();
        return next(main, UserBalanceActivity.class);
    }

    @Test
    public void paymentDetailsSavedFromTheWithdrawDialogLetAWithdrawalGoOnAndShowWhenReopened() throws Exception {
        SignedIn.user(server.get(), "payee");
        ActivityController<UserBalanceActivity> balance = balanceScreen();
        // The click is retried until the dialog asking for payment information appears, since the
        // screen needs its data loaded before the withdraw card reacts.
        Wait.until(() -> {
            balance.get().findViewById(R.id.withdraw_card).performClick();
            return SignedIn.dialogShows("Please update your payment information to proceed with instant withdrawal");
        });
        ((View) SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CONTINUE").getParent()).performClick();
        ChangeNumberActivity bank = next(balance.get(), ChangeNumberActivity.class).get();
        // Picks the bank form before its fields are filled.
        bank.findViewById(R.id.bank_layout_view).performClick();
        type(bank, R.id.change_number_et, "9876543210");
        type(bank, R.id.change_name_et, "Sam Saver");
        type(bank, R.id.change_bank_et, "Test Bank");
        type(bank, R.id.change_account_et, "1234567890");
        // The confirmation field gets the same account number as the account field.
        type(bank, R.id.change_c_account_et, "1234567890");
        type(bank, R.id.change_ifsc_et, "TEST0001");
        bank.findViewById(R.id.submit_change).performClick();
        // The stub's reply is shown in a dialog containing "success".
        Wait.until(() -> SignedIn.dialogShows("success"));
        // Resuming lets the balance screen fetch the saved details again.
        balance.pause().resume();
        Wait.until(() -> {
            balance.get().findViewById(R.id.withdraw_card).performClick();
            // peekNextStartedActivity leaves the intent queued, so next below can still take it;
            // with details saved, the withdraw click now starts a screen instead of showing the
            // dialog.
            return shadowOf(balance.get()).peekNextStartedActivity() != null;
        });
        // The started screen is the amount screen.
        next(balance.get(), WithdrawalAmountActivity.class);

        balance.get().findViewById(R.id.payment_details_card).performClick();
        // Reopening the form from the payment details card must load the saved values back.
        ChangeNumberActivity again = next(balance.get(), ChangeNumberActivity.class).get();
        // Waits for the bank name, which arrives with the server's reply, before reading the other
        // fields.
        Wait.until(() -> "Test Bank".equals(text(again, R.id.change_bank_et)));
        // The four values are joined with spaces so one assertion checks number, name, account and
        // IFSC together.
        assertEquals("9876543210 Sam Saver 1234567890 TEST0001", text(again, R.id.change_number_et) + " " + text(again, R.id.change_name_et)
                + " " + text(again, R.id.change_account_et) + " " + text(again, R.id.change_ifsc_et));
    }

    @Test
    public void savedPaytmDetailsReopenOnThePaytmForm() throws Exception {
        SignedIn.user(server.get(), "paytmer");
        // Saves type=1 details straight through the API, with bank, account and IFSC all set to
        // the same word.
        SignedIn.post(server.get(), "bank.php", "user=paytmer&token=" + MemeKernel.getInstance().getToken() + "&num=9876543210&bn=PAYTM&fn=Sam&acc=PAYTM&ifsc=PAYTM&type=1");
        ChangeNumberActivity bank = Robolectric.buildActivity(ChangeNumberActivity.class).setup().get();
        // The name is filled in from the reply, showing that the saved details have loaded.
        Wait.until(() -> "Sam".equals(text(bank, R.id.change_name_et)));
        // Type 1 details reopen with the bank field hidden and the account field left empty.
        assertEquals(View.GONE, bank.findViewById(R.id.change_bank_et).getVisibility());
        assertEquals("", text(bank, R.id.change_account_et));
    }

    @Test
    public void twoWithdrawalsShowInTheWalletAndThePassbookAndOneIsCancelled() throws Exception {
        SignedIn.user(server.get(), "saver");
        // Worked amounts: a 30 reward is scratched into the balance, and then 10 and 12 are
        // withdrawn.
        server.get().addTask("Welcome", "A gift", 30, 0);
        // The first scratch card's sid is taken from the rewards main page for the signed-in user.
        String sid = new JSONObject(SignedIn.post(server.get(), "rewards/main-page", "uname=saver")).getJSONArray("scratchcards").getJSONObject(0).getString("sid");
        // Scratching it credits 30.
        SignedIn.post(server.get(), "scratch-card", "uname=saver&sid=" + sid);
        // Saving type=0 bank details first lets each withdraw click open the amount screen
        // directly.
        SignedIn.post(server.get(), "bank.php", "user=saver&token=" + MemeKernel.getInstance().getToken() + "&num=9876543210&bn=Test%20Bank&fn=Sam&acc=1234567890&ifsc=TEST0001&type=0");
        ActivityController<UserBalanceActivity> balance = balanceScreen();
        // Each pass waits for the withdraw click to start a screen, enters the amount and waits
        // for that screen to finish.
        for (String amount : new String[]{"10", "12"}) {
            Wait.until(() -> {
                balance.get().findViewById(R.id.withdraw_card).performClick();
                return shadowOf(balance.get()).peekNextStartedActivity() != null;
            });
            WithdrawalAmountActivity withdraw = next(balance.get(), WithdrawalAmountActivity.class).get();
            type(withdraw, R.id.withdraw_amount_edit, amount);
            withdraw.findViewById(R.id.withdraw_button).performClick();
            Wait.until(withdraw::isFinishing);
        }
        // Resuming reloads the balance and the wallet list.
        balance.pause().resume();
        RecyclerView wallet = balance.get().findViewById(R.id.withdrawals);
        for (int i = 0; i < 2; i++) {
            // Both withdrawals are pending, which the clock icon shows.
            assertEquals(R.drawable.ic_yellow_clock, shadowOf(((ImageView) row(wallet, i).findViewById(R.id.withdrawal_status_ic)).getDrawable()).getCreatedFromResId());
        }
        // 30 minus 10 minus 12 leaves "8MC".
        assertEquals("8MC", text(balance.get(), R.id.balance));

        // The passbook is opened directly, not from the balance screen.
        PassbookActivity passbook = Robolectric.buildActivity(PassbookActivity.class).setup().get();
        RecyclerView list = passbook.findViewById(R.id.passbook_list);
        View newest = row(list, 0);
        View older = row(list, 1);
        // The total is the sum of both withdrawals: 10 plus 12 gives ₹22.
        Wait.until(() -> "\u20b922".equals(text(passbook, R.id.totalEarned)));
        for (View withdrawal : new View[]{newest, older}) {
            // The dates are relative seconds, matching for example "5s".
            assertTrue(((TextView) withdrawal.findViewById(R.id.withdrawn_date)).getText().toString().matches("\\d+s"));
            assertEquals("Pending", ((TextView) withdrawal.findViewById(R.id.item_withdrawn_status)).getText().toString());
        }
        // The decor view's visible rect is the screen the checks below must fit in.
        Rect screen = new Rect();
        passbook.getWindow().getDecorView().getGlobalVisibleRect(screen);
        for (View v : new View[]{older, passbook.findViewById(R.id.totalEarned)}) {
            Rect shown = new Rect();
            // Each view must be fully visible: its visible rect has the whole height and lies
            // inside the screen.
            assertTrue(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight() && screen.contains(shown));
        }
        // The newest row, at position 0, is the second withdrawal of 12.
        assertEquals("\u20b912", ((TextView) newest.findViewById(R.id.item_withdrawn_amount)).getText().toString());
        newest.findViewById(R.id.item_withdrawn_status).performClick();
        // Tapping the pending status opens a dialog whose cancel button is clicked.
        SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "CANCEL WITHDRAWAL").performClick();
        // "Wohoo!" confirms the cancellation.
        Wait.until(() -> SignedIn.dialogShows("Wohoo!"));
        UserBalanceActivity after = balanceScreen().get();
        // The cancelled 12 comes back: 8 plus 12 gives "20MC" on a freshly opened balance screen.
        Wait.until(() -> "20MC".equals(text(after, R.id.balance)));
        row(after.findViewById(R.id.withdrawals), 0);
        // Only the withdrawal of 10 is left in the wallet.
        assertEquals(1, ((RecyclerView) after.findViewById(R.id.withdrawals)).getAdapter().getItemCount());
    }

    @Test
    public void referAndEarnCountsAFriendWhoUsedTheCode() throws Exception {
        SignedIn.user(server.get(), "host");
        // The refer screen is reached from the daily tasks screen.
        DailyTasksActivity tasks = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
        tasks.findViewById(R.id.referNearnView).performClick();
        ReferAndEarnActivity refer = next(tasks, ReferAndEarnActivity.class).get();
        TextView code = refer.findViewById(R.id.referral_code);
        // The code arrives from the server, so this waits until it is non-empty.
        Wait.until(() -> code.getText().length() > 0);
        // A new user has 0 of the 50 referrals.
        assertEquals("Referrals 0/50", ((TextView) refer.findViewById(R.id.referrals_text)).getText().toString());
        SignedIn.post(server.get(), "register.php", "uname=friend&email=friend%40example.invalid&password=secret1");
        // A newly registered friend claims the host's code through the API.
        SignedIn.post(server.get(), "referral/claim", "uname=friend&referral_code=" + code.getText());
        tasks.findViewById(R.id.referNearnView).performClick();
        // Opening the screen again fetches the count anew.
        ReferAndEarnActivity again = next(tasks, ReferAndEarnActivity.class).get();
        TextView referrals = again.findViewById(R.id.referrals_text);
        Wait.until(() -> "Referrals 1/50".equals(referrals.getText().toString()));
        again.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown code on the clipboard.
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void requestedTasksListTheTaskAndOpenItsUploadAndThePassbook() throws Exception {
        // The requested screens need the numeric userID, which signInById stores.
        signInById("requester");
        // rcid is kept to check the extra that the upload click sends.
        int rcid = server.get().addTask("Dogs", "Post dog memes", 5, 2);
        RequestsActivity requests = Robolectric.buildActivity(RequestsActivity.class).setup().get();
        View task = row(requests.findViewById(R.id.request_list), 0);
        assertEquals("Post dog memes", ((TextView) task.findViewById(R.id.meme_caption)).getText().toString());
        // The task needs 2 memes, the fourth argument of addTask.
        assertEquals("Required 2 memes", ((TextView) task.findViewById(R.id.required)).getText().toString());
        task.findViewById(R.id.upload_meme).performClick();
        Intent upload = shadowOf(requests).getNextStartedActivity();
        assertEquals(UploadRCActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets the task's id as a string extra named "rcid".
        assertEquals(String.valueOf(rcid), upload.getStringExtra("rcid"));
        // Both labels are searched in the whole window, starting from the toolbar's root view.
        for (String word : new String[]{"Passbook", "Update details"}) assertTrue(SignedIn.shows(requests.findViewById(R.id.toolbarz).getRootView(), word));
        requests.findViewById(R.id.passbookButton).performClick();
        next(requests, PassbookActivity.class);
        // With no withdrawals, the passbook shows a dialog saying so.
        Wait.until(() -> SignedIn.dialogShows("No Withdrawals, yet."));
    }

    @Test
    public void requestedTasksTabListsTheTaskAndWantsBankDetailsBeforeAWithdrawal() throws Exception {
        signInById("tabber");
        server.get().addTask("Birds", "Post bird memes", 5, 3);
        // host shows the fragment in an activity and returns its view.
        View tab = SignedIn.host(new RequestedTasksFragment());
        View task = row(tab.findViewById(R.id.recycler_view2), 0);
        assertEquals("Required 3 memes", ((TextView) task.findViewById(R.id.required)).getText().toString());
        // A height above 0 means that each button is laid out, not just present.
        for (String word : new String[]{"Upload meme", "View memes"}) assertTrue(SignedIn.withText(task, word).getHeight() > 0);
        tab.findViewById(R.id.redeemnow_button).performClick();
        // Checked at once, with no wait, so the dialog about bank details comes up on the click
        // itself.
        assertTrue(SignedIn.dialogShows("Please update your bank details before making a withdrawal!"));
    }

    @Test
    public void aRequestedTasksPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        signInById("pager");
        // 25 tasks give a first page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) server.get().addTask("Task " + i, "Post memes " + i, 5, 2);
        RecyclerView tasks = SignedIn.host(new RequestedTasksFragment()).findViewById(R.id.recycler_view2);
        // The first page alone is loaded when the tab opens.
        Wait.until(() -> tasks.getAdapter().getItemCount() == 20);
        // page 2 is asked for while the server cannot be reached
        server.unreachable(() -> row(tasks, 19));
        // the five tasks of page 2
        SignedIn.scrolledOnUntil(tasks, () -> tasks.getAdapter().getItemCount() == 25);
    }

    @Test
    public void approvalsOpenedByAPushSetAMemesCategory() throws Exception {
        // poster posts a meme with task "0"; mod, signed in next, reviews it.
        SignedIn.user(server.get(), "poster");
        postMeme("cat.jpg", "0");
        SignedIn.user(server.get(), "mod");
        // The approvals screen is opened the way a "new" push opens it.
        Approvals approvals = pushed("new", Approvals.class);
        View meme = row(approvals.findViewById(R.id.feed_recycler_view), 0);
        // btnWp sets the meme's category to Noobie.
        meme.findViewById(R.id.btnWp).performClick();
        Wait.until(() -> "Category set to Noobie".equals(ShadowToast.getTextOfLatestToast()));
        // A decided meme leaves the list.
        assertEquals(0, ((RecyclerView) approvals.findViewById(R.id.feed_recycler_view)).getAdapter().getItemCount());
        // The stub's approval list is now empty, answering "a":null.
        assertTrue(SignedIn.post(server.get(), "approval_list.php", "a=1&page=1&uname=mod&token=" + MemeKernel.getInstance().getToken()).contains("\"a\":null"));
    }

    @Test
    public void requestedCardApprovalsOpenedByAPushCountOnlyTheApprovedMeme() throws Exception {
        SignedIn.user(server.get(), "sender");
        // Both memes are posted for this task, which needs 2.
        int rcid = server.get().addTask("Cats", "Post cat memes", 5, 2);
        postMeme("c1.jpg", String.valueOf(rcid));
        postMeme("c2.jpg", String.valueOf(rcid));
        SignedIn.user(server.get(), "brand");
        // The screen opened by a "newrc" push lists the requested cards for brand to judge.
        Approvals2 cards = pushed("newrc", Approvals2.class);
        View card = row(cards.findViewById(R.id.rc_recycler_view), 0);
        assertEquals("Post cat memes", ((TextView) card.findViewById(R.id.mytitlerc)).getText().toString());
        // No meme of the task is approved yet.
        assertEquals("0 approved", ((TextView) card.findViewById(R.id.sub_title)).getText().toString().trim());
        card.findViewById(R.id.mytitlerc).performClick();
        // Tapping the title opens the task's sent memes.
        Approvals3 sent = next(cards, Approvals3.class).get();
        // the two memes, then the list's load-more footer
        Wait.until(() -> ((RecyclerView) sent.findViewById(R.id.approval_recycler_view)).getAdapter().getItemCount() == 3);
        View first = row(sent.findViewById(R.id.approval_recycler_view), 0);
        // Each row names its poster as "@sender" and a relative age in seconds.
        assertEquals("@sender", ((TextView) first.findViewById(R.id.meme_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.meme_subtitle)).getText().toString().matches("\\d+s"));
        // saverc approves the first meme.
        first.findViewById(R.id.saverc).performClick();
        Wait.until(() -> "Meme approved".equals(ShadowToast.getTextOfLatestToast()));
        // rejectrc declines the second meme.
        row(sent.findViewById(R.id.approval_recycler_view), 1).findViewById(R.id.rejectrc).performClick();
        Wait.until(() -> "Meme declined".equals(ShadowToast.getTextOfLatestToast()));
        Approvals2 again = pushed("newrc", Approvals2.class);
        // Reopened from a push, the card now counts the one approved meme; the declined one is not
        // counted.
        Wait.until(() -> "1 approved".equals(((TextView) row(again.findViewById(R.id.rc_recycler_view), 0).findViewById(R.id.sub_title)).getText().toString().trim()));
        // The task's memes screen, opened with its rcId, must show the approved meme as a row.
        ViewMemesActivity approved = Robolectric.buildActivity(ViewMemesActivity.class, new Intent().putExtra("rcId", String.valueOf(rcid))).setup().get();
        row(approved.findViewById(R.id.recycler_view), 0);
    }

    @Test
    public void aType2RowOfTheApprovalAndRequestedListsGetsAView() {
        // A bare activity is enough to host these adapters, so no server is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedItem item = new FeedItem();
        // A view type 2 item, for which each of the four adapters must return a view.
        item.setViewType(2);
        java.util.List<FeedItem> items = java.util.Collections.singletonList(item);
        ListView list = new ListView(host);
        for (BaseAdapter adapter : new BaseAdapter[]{new FeedApprovalAdapter(host, items), new FeedApprovalAdapter2(host, items),
                new FeedApprovalAdapter_PM(host, items), new FeedListAdap_RC(host, items)})
            assertNotNull(adapter.getClass().getSimpleName(), adapter.getView(0, null, list));
    }

    @Test
    public void approvingBeforeTheCategoriesArriveDoesNotCrashTheApprovalList() {
        // The item comes from waiting(), so its categories request has not answered when the
        // button is clicked.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        for (BaseAdapter adapter : new BaseAdapter[]{new FeedApprovalAdapter(host, waiting()), new FeedApprovalAdapter_PM(host, waiting())}) {
            // the row's categories request has not answered yet
            adapter.getView(0, null, list).findViewById(R.id.button1).performClick();
            // Some of the adapters ask for confirmation in a dialog first; the dialog's POST is
            // tapped only if it is shown.
            if (SignedIn.dialogShows("POST")) SignedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "POST").performClick();
            // Either way the tap ends with a toast saying the categories are not loaded.
            assertEquals("Categories are not loaded yet, try again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aDecisionWhosePostFailsGetsItsButtonsBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        for (BaseAdapter adapter : new BaseAdapter[]{new FeedApprovalAdapter(host, waiting()), new FeedApprovalAdapter2(host, waiting()),
                new FeedApprovalAdapter_PM(host, waiting())}) {
            // Clears the previous adapter's toast so that it cannot satisfy this adapter's wait.
            ShadowToast.reset();
            // Noobie (Ban in FeedApprovalAdapter2); these adapters post to a host that is not this machine
            adapter.getView(0, null, list).findViewById(R.id.button4).performClick();
            // The post cannot reach its host, which ends in this toast.
            Wait.until(() -> "Something went wrong, try again.".equals(ShadowToast.getTextOfLatestToast()));
            // A fresh view is bound from the same item, so the visible button row shows that the
            // adapter put back the item's own state after the failure.
            assertEquals(View.VISIBLE, adapter.getView(0, null, list).findViewById(R.id.approlx).getVisibility());
        }
    }

    @Test
    public void theApprovePickerListsEachCategoryOnceAfterSeveralRowsAreBound() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        // The app's single request queue, shared with every request the app sends.
        com.android.volley.RequestQueue queue = sollaro.com.sis.AppController.getInstance().getRequestQueue();
        // The cache is initialised here so that the puts below are read back before any request
        // looks in it.
        queue.getCache().initialize();
        java.util.concurrent.atomic.AtomicInteger answered = new java.util.concurrent.atomic.AtomicInteger();
        // each row's categories request answers from the cache, as one the device made before would
        com.android.volley.RequestQueue.RequestEventListener categories = (request, event) -> {
            if (!request.getUrl().contains("categories.php")) return;
            // When a categories request is queued, its cache key is filled first, so the queue
            // answers it from the cache without a network call.
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                com.android.volley.Cache.Entry answer = new com.android.volley.Cache.Entry();
                answer.data = ("{\"a\":[{\"cat\":{\"row\":{\"name\":\"Funny\",\"active\":\"1\"}}},"
                        + "{\"cat\":{\"row\":{\"name\":\"Dark\",\"active\":\"0\"}}}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                // Max-value lifetimes keep the entry fresh, so no refresh request is sent.
                answer.ttl = answer.softTtl = Long.MAX_VALUE;
                queue.getCache().put(request.getCacheKey(), answer);
            } else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                // Counts answered categories requests; each bound row sends one.
                answered.incrementAndGet();
            }
        };
        queue.addRequestEventListener(categories);
        try {
            // Two waiting posts, so two rows each load the categories.
            java.util.List<FeedItem> two = waiting();
            two.addAll(waiting());
            for (BaseAdapter adapter : new BaseAdapter[]{new FeedApprovalAdapter(host, two), new FeedApprovalAdapter_PM(host, two)}) {
                // Reset per adapter, so the wait below counts only this adapter's two rows.
                answered.set(0);
                View first = adapter.getView(0, null, list);
                adapter.getView(1, null, list);
                // Both rows' answers must have arrived before the picker is opened.
                Wait.until(() -> answered.get() == 2);
                first.findViewById(R.id.button1).performClick();
                // Worked case: two answers of [Funny, Dark] must still give [Funny, Dark], not
                // four entries; Dark is listed even though its active field is "0".
                assertEquals("[Funny, Dark]", java.util.Arrays.toString(wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getDisplayedValues()));
            }
        } finally {
            // Removed in finally because the queue belongs to the app's singleton and outlives
            // this test.
            queue.removeRequestEventListener(categories);
        }
    }

    @Test
    public void aMemeRejectedAsRepeatedTellsItsPosterItIsRepeated() throws Exception {
        // rejecting leaves the rejection dialog open on poster's meme.
        rejecting();
        // the reason as a user picks it, by tapping its button in the dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.r_repeated).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "Meme declined".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's notifications for poster must carry the chosen reason.
        assertTrue(SignedIn.post(server.get(), "notifications.php", "uname=poster&page=1&token=" + MemeKernel.getInstance().getToken())
                .contains("Your meme was declined: It is repeated"));
    }

    @Test
    public void aRejectionOrNoobieWhosePostFailsPutsTheMemeBackAndSaysSo() throws Exception {
        // The screen's list is kept to count its rows while the server is down.
        Approvals approvals = rejecting();
        RecyclerView list = approvals.findViewById(R.id.feed_recycler_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.r_repeated).performClick();
        // Both the rejection and a Noobie decision are tried while the server cannot be reached.
        server.unreachable(() -> {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            Wait.until(() -> "Something went wrong, try again.".equals(ShadowToast.getTextOfLatestToast()));
            // The rejected meme is put back in the list.
            assertEquals(1, list.getAdapter().getItemCount());
            // Clears the toast so the second wait needs a new one.
            ShadowToast.reset();
            row(list, 0).findViewById(R.id.btnWp).performClick();
            Wait.until(() -> "Something went wrong, try again.".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
        // With the server back, the meme is still listed.
        assertEquals(1, list.getAdapter().getItemCount());
        // The server never received a decision, so the meme is still waiting there.
        assertTrue(SignedIn.post(server.get(), "approval_list.php", "a=1&page=1&uname=mod&token=" + MemeKernel.getInstance().getToken()).contains("cat.jpg"));
    }

    @Test
    public void theCategoryPickerOpenedASecondTimeListsEachCategoryOnce() throws Exception {
        SignedIn.user(server.get(), "poster");
        postMeme("cat.jpg", "0");
        // A second post of the same file, this time with category=Funny.
        SignedIn.post(server.get(), "post2.php", "uname=" + ISharedPreferenceUtil.getInstance().getString("userID") + "&token=" + MemeKernel.getInstance().getToken() + "&newfile=cat.jpg&tid=0&category=Funny");
        SignedIn.user(server.get(), "mod");
        Approvals approvals = pushed("new", Approvals.class);
        View meme = row(approvals.findViewById(R.id.feed_recycler_view), 0);
        // The wheel's values from each opening are kept for one comparison.
        String[] shown = new String[2];
        for (int open = 0; open < 2; open++) {
            // The picker is opened twice and closed with BACK each time.
            meme.findViewById(R.id.btn1).performClick();
            Wait.until(() -> SignedIn.dialogShows("BACK"));
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            shown[open] = java.util.Arrays.toString(wheel(picker).getDisplayedValues());
            SignedIn.withText(picker, "BACK").performClick();
        }
        // Both openings list Funny just once, so reopening does not add the categories again.
        assertEquals("[[Funny], [Funny]]", java.util.Arrays.toString(shown));
    }

    @Test
    public void aRejectionWithNoReasonChosenIsNotSent() throws Exception {
        Approvals approvals = rejecting();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog refuses with a toast instead of sending.
        Wait.until(() -> "Please enter a valid reason".equals(ShadowToast.getTextOfLatestToast()));
        // The meme stays in the list and on the server.
        assertEquals(1, ((RecyclerView) approvals.findViewById(R.id.feed_recycler_view)).getAdapter().getItemCount());
        assertTrue(SignedIn.post(server.get(), "approval_list.php", "a=1&page=1&uname=mod&token=" + MemeKernel.getInstance().getToken()).contains("cat.jpg"));
    }

    @Test
    public void sentMemesPastTheFirstPageLoadFromTheListsFooterAlsoAfterAFailedTry() throws Exception {
        SignedIn.user(server.get(), "busy");
        // The task needs 30 memes so that all 21 can be posted for it.
        int rcid = server.get().addTask("Dogs", "Post dog memes", 5, 30);
        // 21 memes make a first page of 20 and a second page of 1.
        for (int i = 0; i < 21; i++) postMeme("d" + i + ".jpg", String.valueOf(rcid));
        SignedIn.user(server.get(), "judge");
        Approvals2 cards = pushed("newrc", Approvals2.class);
        row(cards.findViewById(R.id.rc_recycler_view), 0).findViewById(R.id.mytitlerc).performClick();
        Approvals3 sent = next(cards, Approvals3.class).get();
        RecyclerView list = sent.findViewById(R.id.approval_recycler_view);
        // after the 20 memes of page 1
        View more = row(list, 20);
        server.unreachable(() -> {
            more.performClick();
            // A second of wall-clock time lets the failing request end while the server is down.
            long failed = System.currentTimeMillis() + 1000;
            Wait.until(() -> System.currentTimeMillis() > failed);
            return null;
        });
        // A second tap on the same footer must ask again.
        more.performClick();
        // 20 plus 1 memes plus the footer gives 22 rows.
        Wait.until(() -> list.getAdapter().getItemCount() == 22);
    }

    @Test
    public void theOlderSentMemesScreenAsksAgainForAPageThatFailed() {
        // Synchronized because the listener runs as requests finish while the waits read the list.
        java.util.List<String> pages = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        // Records the page query parameter of each finished request.
        sollaro.com.sis.AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                r -> pages.add(Uri.parse(r.getUrl()).getQueryParameter("page")));
        // as RecycleAdapter2 opens it; its server is not this machine, so each page fails
        Activity sent = Robolectric.buildActivity(sollaro.com.sis.Approvals.Approvals3.class, new Intent().putExtra("rcid", "1")).setup().get();
        // The screen asks for its first page once on opening.
        Wait.until(() -> pages.size() == 1);
        // laidOut lays the screen out so that the footer's text can be found and clicked.
        View more = SignedIn.withText(SignedIn.laidOut(sent.getWindow().getDecorView()), "Load More..");
        more.performClick();
        Wait.until(() -> pages.size() == 2);
        more.performClick();
        Wait.until(() -> pages.size() == 3);
        // Each tap after a failure asks for page 1 again instead of moving on to page 2.
        assertEquals("[1, 1, 1]", pages.toString());
    }

    @Test
    public void theCouponInfoCardIsShownAgainAfterTheScreenTurnsAndClosesOnATap() throws Exception {
        SignedIn.user(server.get(), "payee");
        ActivityController<UserBalanceActivity> host = balanceScreen();
        host.get().findViewById(R.id.info_icon).performClick();
        // Waits until the info dialog is actually showing before the screen is recreated.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        host.recreate();
        // After recreate the dialog is shown again.
        Wait.until(() -> ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cardView).performClick();
        // A tap on the card closes it.
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anImageSavedFromTheSharedPostPageGoesToDownloads() {
        sollaro.com.sis.Settings.DownLoadWebViewActivity page = Robolectric.buildActivity(sollaro.com.sis.Settings.DownLoadWebViewActivity.class,
                new Intent().putExtra("mid", server.get().url() + "sharepost.php")).setup().get();
        android.webkit.WebView web = page.findViewById(R.id.downloadingWebView);
        // Makes the web view report an image under a long press, with a URL ending in cat.jpg.
        shadowOf(web).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.IMAGE_TYPE, "https://cdn.example/memes/cat.jpg"));
        web.showContextMenu();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        android.app.DownloadManager downloads = (android.app.DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // The destination of the first download request sent to the DownloadManager.
        Uri saved = shadowOf(shadowOf(downloads).getRequest(0)).getDestination();
        // The file must be named after the URL's last segment and land in the public Downloads
        // directory; a null destination fails the comparison.
        assertEquals(new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "cat.jpg").getPath(),
                saved == null ? null : saved.getPath());
    }

    /** The approvals screen a push opens for "mod", with the rejection dialog of poster's meme open. */
    private Approvals rejecting() throws Exception {
        // Sets up the same poster and mod as the category tests.
        SignedIn.user(server.get(), "poster");
        postMeme("cat.jpg", "0");
        SignedIn.user(server.get(), "mod");
        Approvals approvals = pushed("new", Approvals.class);
        // btn2 opens the rejection dialog.
        row(approvals.findViewById(R.id.feed_recycler_view), 0).findViewById(R.id.btn2).performClick();
        // The dialog counts as ready once its reason group rg is inflated.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rg) != null);
        return approvals;
    }

    /** The picker's wheel in this view tree. */
    private static android.widget.NumberPicker wheel(View v) {
        // Depth-first: returns the first NumberPicker in child order, or null if the tree has
        // none.
        if (v instanceof android.widget.NumberPicker) return (android.widget.NumberPicker) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.NumberPicker found = wheel(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One post waiting for a decision, as the approval screens parse it. */
    private static java.util.List<FeedItem> waiting() {
        // Id 7 and view type 1 with both checks at "0" make a post still waiting for a decision.
        FeedItem item = new FeedItem();
        item.setId(7);
        item.setViewType(1);
        item.setCheck2("0");
        item.setCheck3("0");
        // Returned as an ArrayList because a singleton list cannot be added to, and the picker
        // test appends a second item.
        return new java.util.ArrayList<>(java.util.Collections.singletonList(item));
    }

    /** A meme uploaded to the bucket, then posted (for the task {@code tid}, or "0") by the signed-in user. */
    private void postMeme(String key, String tid) throws Exception {
        // Puts the file into the stub's "memes" bucket over HTTP.
        HttpURLConnection put = (HttpURLConnection) new URL(server.get().url() + "s3/memes/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        // The stub must accept the upload before it can be posted.
        assertEquals(200, put.getResponseCode());
        // The post is sent as whoever is signed in, read from the stored userID.
        String user = ISharedPreferenceUtil.getInstance().getString("userID");
        SignedIn.post(server.get(), "post2.php", "uname=" + user + "&token=" + MemeKernel.getInstance().getToken() + "&newfile=" + key + "&tid=" + tid);
    }

    /** The screen a push of this type opens, started with the intent its notification carries. */
    private static <T extends Activity> T pushed(String type, Class<T> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // Shows a push of this type as the app does, so the notification's intent is built by the
        // app's own helper.
        new NotificationHelper(app, "0", type).showNotification("MemeChat", "New memes to review", 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest notification is the one just shown.
        Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The last saved intent is the screen opened on top; any intents before it form the back
        // stack.
        Intent target = intents[intents.length - 1];
        assertEquals(screen.getName(), target.getComponent().getClassName());
        // Builds that screen with the notification's own intent and extras.
        return Robolectric.buildActivity(screen, target).setup().get();
    }

    /** Scratches the whole cover off, stroke by stroke, once the view is laid out. */
    private static void scratch(ScratchView cover) {
        // The cover has no size until it is laid out, which needs the clock moved on.
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cover.getWidth() > 0;
        });
        // One stroke every 30 px, from 0 through the height; a height of 100 gives strokes at y =
        // 0, 30, 60 and 90.
        for (int y = 0; y <= cover.getHeight(); y += 30) {
            // Each stroke is a down at the left edge, a move to the full width and an up.
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cover.getWidth(), y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cover.getWidth(), y, 0));
        }
    }

    /** Signs the user in and keeps their numeric id as userID, as the login screen does (the requested screens parse it). */
    private void signInById(String name) throws Exception {
        SignedIn.user(server.get(), name);
        // The login reply carries the user's id as "id":"digits", which this pattern takes.
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"id\":\"(\\d+)\"").matcher(
                SignedIn.post(server.get(), "login2.php", "uname=" + name + "&password=secret1&type=2&token=" + MemeKernel.getInstance().getToken()));
        // Fails the test if the reply has no numeric id.
        assertTrue(id.find());
        // Stored as userID, which the requested screens parse as a number.
        ISharedPreferenceUtil.getInstance().putString("userID", id.group(1));
    }

    /**
     * Fills a form field of the given screen.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Reads a text field of the given screen as a String.
     */
    private static String text(Activity screen, int field) {
        return ((TextView) screen.findViewById(field)).getText().toString();
    }
}
