/*
 * Drives the anonymous-question screens end to end under Robolectric against one stub server
 * shared by the whole class. Most tests first sign a user in and seed server state, either through
 * SignedIn helpers or through call, which sends a named function with keyword arguments through
 * the chat view model and blocks for its answer. The screens are then built, laid out by hand
 * where rows or pages must exist, and polled with Wait.until, because server answers arrive
 * asynchronously. ask covers the question screen on its own, and child finds dialogs nested one
 * level inside the screen's fragments; turning the screen is modelled with recreate.
 */
package sollaro.com.sis.TbhChat;

import static sollaro.com.sis.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.TbhChat.fragment.ShareQuestionDialogFragment;
import sollaro.com.sis.TbhChat.fragment.TbhShareFragment;
import sollaro.com.sis.TbhChat.fragment.TbhTutorialDialog;
import sollaro.com.sis.TbhChat.fragment.TbhsetInstaIDDialog;
import sollaro.com.sis.TbhChat.model.QuestionModel;
import sollaro.com.sis.TbhChat.viewModel.TbhChatViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Anonymous questions: set up from the plus menu, asked through the tbhAsk link, answered from the inbox; an empty question is not sent. */
@RunWith(RobolectricTestRunner.class)
public class TbhAskTest {
    /**
     * Declared as a class rule, so one server instance serves every test here; the tests keep
     * apart by using distinct unames and Instagram ids.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * kv is read as pairs, key then value, so it must have an even length; for example
     * call("getUserdataByUname", "uname", "tbhowner") sends
     * {"f_name":"getUserdataByUname","f_kwargs":{"uname":"tbhowner"}}.
     */
    private static JSONObject call(String f, String... kv) {
        try {
            JSONObject kwargs = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) kwargs.put(kv[i], kv[i + 1]);
            return await(new TbhChatViewModel().sendChat(new JSONObject().put("f_name", f).put("f_kwargs", kwargs)));
        } catch (org.json.JSONException e) {
            // The checked JSONException is rewrapped as an AssertionError, so lambdas passed to
            // Wait.until can call this helper without declaring it.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the question screen for a link, types the question and presses send, then returns the
     * controller so the caller can check whether the screen finished or flagged the field; the
     * link here is a bare id, unlike the full deep link in the first test.
     */
    private static ActivityController<TbhAskActivity> ask(String link, String question) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbhAskActivity.class).putExtra("link", link);
        // setup() runs create, start and resume, so the views exist before findViewById.
        ActivityController<TbhAskActivity> c = Robolectric.buildActivity(TbhAskActivity.class, intent).setup();
        ((EditText) c.get().findViewById(R.id.messageInput)).setText(question);
        c.get().findViewById(R.id.submitButton).performClick();
        return c;
    }

    /**
     * Covers the owner's whole path: register, open the chat screen from the home plus menu, set
     * the Instagram id, receive a question through the deep link, open it from the inbox and share
     * it, which must start Instagram with a PNG.
     */
    @Test
    public void ownerSetsUpFromThePlusMenuIsAskedThroughTheLinkAndAnswers() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uname", "tbhowner"); p.put("email", "tbhowner@mail.test"); p.put("password", "secret1");
        await(SignUpRepository.getInstance().register(p));
        ISharedPreferenceUtil.getInstance().putString2("userID", "tbhowner");
        // The intent the home menu starts is kept and reused twice, once for the owner's first
        // visit and later for the inbox.
        Intent chats = SignedIn.fromHome(new Intent(), "Secret Chat");
        TbhChatActivity owner = Robolectric.buildActivity(TbhChatActivity.class, chats).setup().get();
        // The set-up dialog is added asynchronously, so the test polls for it before looking it up
        // and casting it.
        Wait.until(() -> owner.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TbhsetInstaIDDialog));
        TbhsetInstaIDDialog setUp = (TbhsetInstaIDDialog) owner.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TbhsetInstaIDDialog).findFirst().get();
        ((EditText) setUp.getView().findViewById(R.id.instaIDInput)).setText("owner.insta");
        setUp.getView().findViewById(R.id.nextBtn).performClick();
        // A response_code of "200" for this uname is the sign that the id reached the server
        // before anyone asks through the link.
        Wait.until(() -> "200".equals(call("getUserdataByUname", "uname", "tbhowner").optString("response_code")));

        // The deep link names owner.insta, the id just set; passed through fromHome with no menu
        // title, it yields the question screen that the home screen starts.
        Intent link = new Intent().putExtra("link", "memechat://thatssodeep?q=tbhAsk@owner.insta");
        Intent ask = SignedIn.fromHome(link, null);
        TbhAskActivity asker = Robolectric.buildActivity(TbhAskActivity.class, ask).setup().get();
        ((EditText) asker.findViewById(R.id.messageInput)).setText("Who are you?");
        asker.findViewById(R.id.submitButton).performClick();
        // The question screen finishing is the sign that the question was accepted.
        Wait.until(asker::isFinishing);

        // A second chat screen built from the same intent plays the owner's inbox; page 1 of the
        // pager holds the questions.
        TbhChatActivity inbox = Robolectric.buildActivity(TbhChatActivity.class, chats).setup().get();
        ((ViewPager2) inbox.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        View pages = inbox.findViewById(R.id.view_pager);
        // Measuring and laying out by hand gives the pager and the list a size, so their pages and
        // rows are created and can be found.
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 2000);
        RecyclerView rv = inbox.findViewById(R.id.tbhChatsRV);
        // Exactly one row is expected, for the single question asked above.
        Wait.until(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewById(R.id.cardView).performClick();
        // Tapping the card must mark the question read on the server: the test polls page 1 until
        // the first entry's read flag is 1.
        Wait.until(() -> call("getQuesByUname", "uname", "tbhowner", "page", "1").optJSONArray("data").optJSONObject(0).optInt("read") == 1);
        // The share dialog sits in a child fragment manager of one of the screen's fragments, not
        // in the activity's own manager, hence the flatMap.
        ShareQuestionDialogFragment answer = (ShareQuestionDialogFragment) inbox.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof ShareQuestionDialogFragment).findFirst().get();
        assertEquals("Who are you?", ((TextView) answer.getView().findViewById(R.id.tv_share_tbh_question)).getText().toString());
        View card = answer.getView();
        // The card gets an exact 900 by 1500 size before the share button is pressed.
        card.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 900, 1500);
        card.findViewById(R.id.btn_share_tbh_question).performClick();
        // Idles the main looper in 50 ms steps, at most 20 of them (one second of virtual time),
        // and stops early once an activity start has been recorded.
        for (int i = 0; i < 20 && shadowOf(inbox).peekNextStartedActivity() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        Intent story = shadowOf(inbox).getNextStartedActivity();
        // If nothing was started, the failure message carries the latest toast, which shows what
        // the screen reported instead.
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), story);
        assertEquals("com.instagram.android", story.getPackage());
        assertEquals("image/png", story.getType());
    }

    /**
     * With the server unreachable, opening the inbox must end in the toast "Some error occurred!";
     * unreachable takes a callable, hence the return null.
     */
    @Test
    public void theInboxWithoutAConnectionSaysSo() throws Exception {
        ISharedPreferenceUtil.getInstance().putString2("userID", "offline");
        server.unreachable(() -> {
            Robolectric.buildActivity(TbhChatActivity.class).setup();
            Wait.until(() -> "Some error occurred!".equals(ShadowToast.getTextOfLatestToast()));
            return null;
        });
    }

    /**
     * Key events go through the dialog, the way a hardware keyboard delivers them, to reach the
     * focused id field: A pressed and released must leave "a".
     */
    @Test
    public void theInstagramIdCanBeTypedOnAKeyboard() throws Exception {
        SignedIn.user(server.get(), "tbhtyper");
        TbhChatActivity owner = Robolectric.buildActivity(TbhChatActivity.class).setup().get();
        Wait.until(() -> owner.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TbhsetInstaIDDialog));
        TbhsetInstaIDDialog setUp = (TbhsetInstaIDDialog) owner.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TbhsetInstaIDDialog).findFirst().get();
        EditText input = setUp.getView().findViewById(R.id.instaIDInput);
        input.requestFocus();
        setUp.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        setUp.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("a", input.getText().toString());
    }

    /**
     * The account is created directly on the server; after the screen is recreated, a share
     * fragment must show the link tbh.chat/turner.insta.
     */
    @Test
    public void theShareLinkIsShownAgainAfterTurningTheScreen() throws Exception {
        SignedIn.user(server.get(), "tbhturner");
        call("createAccount", "uname", "tbhturner", "insta_id", "turner.insta");
        ActivityController<TbhChatActivity> c = Robolectric.buildActivity(TbhChatActivity.class).setup();
        c.recreate();
        Wait.until(() -> c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TbhShareFragment)
                .anyMatch(f -> "tbh.chat/turner.insta".equals(((TextView) f.getView().findViewById(R.id.tbhLink)).getText().toString())));
    }

    @Test
    public void theTutorialTurnedWithTheScreenClosesAtItsLastStep() throws Exception {
        SignedIn.user(server.get(), "tbhlearner");
        call("createAccount", "uname", "tbhlearner", "insta_id", "learner.insta");
        ActivityController<TbhChatActivity> c = Robolectric.buildActivity(TbhChatActivity.class).setup();
        // child is queried again after each recreate, because recreate builds a new activity and
        // its restored fragments are new instances.
        Wait.until(() -> child(c, TbhShareFragment.class) != null);
        child(c, TbhShareFragment.class).getView().findViewById(R.id.shareBTN).performClick();
        Wait.until(() -> child(c, TbhTutorialDialog.class) != null);
        c.recreate();
        Wait.until(() -> child(c, TbhTutorialDialog.class) != null);
        Fragment tutorial = child(c, TbhTutorialDialog.class);
        // Four presses of next must step the restored tutorial to its end, after which it is no
        // longer added.
        for (int i = 0; i < 4; i++) tutorial.getView().findViewById(R.id.nextBtn).performClick();
        Wait.until(() -> !tutorial.isAdded());
    }

    /** The shown fragment of this class on the screen or inside one of its fragments. */
    private static Fragment child(ActivityController<TbhChatActivity> c, Class<?> type) {
        // Searches the screen's fragments and, one level down, each one's children; fragments
        // without a view are skipped, and null is returned when nothing matches, so callers can
        // poll.
        return c.get().getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> type.isInstance(f) && f.getView() != null).findFirst().orElse(null);
    }

    /**
     * The dialog is shown, its activity recreated and the rebuilt instance returned by
     * SignedIn.turned; the question text must survive the rebuild.
     */
    @Test
    public void aQuestionToShareIsShownAgainAfterTurningTheScreen() {
        QuestionModel question = new QuestionModel();
        question.setQuestion("Who are you?");
        View card = SignedIn.turned(ShareQuestionDialogFragment.newInstance(question)).getView();
        assertEquals("Who are you?", ((TextView) card.findViewById(R.id.tv_share_tbh_question)).getText().toString());
    }

    /**
     * An empty question must put the error "Empty field" on the input and keep the screen open.
     */
    @Test
    public void emptyQuestionIsNotSent() {
        ActivityController<TbhAskActivity> c = ask("owner.insta", "");
        assertEquals("Empty field", ((EditText) c.get().findViewById(R.id.messageInput)).getError().toString());
        assertFalse(c.get().isFinishing());
    }

    /**
     * No account has the id nobody.insta, so the screen must finish after showing "Some error
     * occurred!".
     */
    @Test
    public void aQuestionThroughALinkNobodyOwnsIsRefused() {
        ActivityController<TbhAskActivity> c = ask("nobody.insta", "Hi?");
        Wait.until(() -> c.get().isFinishing());
        assertEquals("Some error occurred!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * 40 questions are seeded, and the inbox's first load must hold 20 of them; the request for
     * the next page is made while the server is unreachable, and scrolling on afterwards must
     * still bring all 40.
     */
    @Test
    public void theInboxPagesOnAfterOnePageFailsToLoad() throws Exception {
        SignedIn.user(server.get(), "tbhpopular");
        call("createAccount", "uname", "tbhpopular", "insta_id", "popular.insta");
        for (int i = 0; i < 40; i++) call("askQues", "link", "tbh.chat/popular.insta", "ques", "Question " + i);
        TbhChatActivity inbox = Robolectric.buildActivity(TbhChatActivity.class).setup().get();
        ((ViewPager2) inbox.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        SignedIn.laidOut(inbox.findViewById(R.id.view_pager));
        Wait.until(() -> inbox.findViewById(R.id.tbhChatsRV) != null);
        RecyclerView rv = inbox.findViewById(R.id.tbhChatsRV);
        Wait.until(() -> rv.getAdapter().getItemCount() == 20);
        // a phone's screen shows the first rows only
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        // page 2 is asked for while the server cannot be reached
        server.unreachable(() -> {
            // Scrolling to the end of the list is what triggers the request for the next page.
            rv.scrollBy(0, 100_000);
            return null;
        });
        // Backs up and scrolls to the end again and again until the adapter holds all 40 rows, so
        // the failed page must be asked for again.
        SignedIn.scrolledOnUntil(rv, () -> rv.getAdapter().getItemCount() == 40);
    }
}
