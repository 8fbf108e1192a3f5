/*
 * End-to-end tests of the comment sheet under Robolectric, against a stub server that a class rule
 * keeps running for all tests. Each test signs up a fresh user through Seed and posts a meme. It
 * then opens the meme's screen with the meme id as the intent extra and taps the card's comment
 * button to get the sheet's view, driving the UI by clicks. Results are checked on the server by
 * reading comments and replies back through Seed, and on screen through Robolectric's shadow
 * toasts and dialogs. Wait.until covers every answer that arrives asynchronously.
 */
package sollaro.com.sis.CommentsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CommentsSection.viewModel.CommentListRepository;
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.activity.ProfileActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Comments on a meme through the comment sheet, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CommentBottomSheetFragmentTest {
    /**
     * A class rule, so one server is started for the whole class and each test reaches it through
     * server.get().
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** The meme's screen (as a comment push opens it), its comment button tapped: the comment sheet. */
    private static View open(String mid) {
        // The activity takes the meme id as an int extra, so Seed's string id is parsed first; a
        // non-numeric id throws here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingeMemeActivity.class).putExtra("mid", Integer.parseInt(mid));
        // setup() drives the activity through to resumed, so its list and first fetch are under
        // way before the card is looked up.
        SingeMemeActivity screen = Robolectric.buildActivity(SingeMemeActivity.class, intent).setup().get();
        // Waits until the single meme card is bound and laid out, then clicks its comment button,
        // which shows the sheet through a fragment transaction.
        Seed.rows(screen.findViewById(R.id.single_meme_recycler_view), 1).findViewById(R.id.feed_card_comment_button_second_group).performClick();
        // The transaction is queued; running it now makes the fragment and its view exist for the
        // search below.
        screen.getSupportFragmentManager().executePendingTransactions();
        // Each call builds a new activity, so the sheet returned belongs to this screen and not to
        // an earlier open.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentBottomSheetFragment) return f.getView();
        }
        throw new AssertionError("no comment sheet");
    }

    private static void post(View sheet, String text) {
        // append keeps whatever is already in the box, so a reply prefix such as "@ann " stays in
        // front of the new text.
        MultiAutoCompleteTextView input = sheet.findViewById(R.id.comment_input);
        input.append(text);
        sheet.findViewById(R.id.comment_post).performClick();
    }

    @Test
    public void commentReplyMentionEditAndDeleteOnAMeme() throws Exception {
        // Seed.user also stores this user as the signed-in one, so everything below is done as
        // ann.
        String id = Seed.user("ann");
        String mid = Seed.meme(server.get(), id, "cat.jpg");
        View sheet = open(mid);
        RecyclerView list = sheet.findViewById(R.id.comment_recycler_view);

        post(sheet, "nice cat");
        // Posting is asynchronous; waiting on the server's list proves the comment was stored, and
        // the next check proves its exact text.
        Wait.until(() -> !Seed.comments(id, mid).isEmpty());
        assertEquals("nice cat", Seed.comments(id, mid).get(0).getComment().getRow().getText());
        // The new comment must also appear in the already open sheet without reopening it.
        assertNotNull(Seed.text(list, "nice cat"));

        // a mention: typing "@an" asks the server for users; picking the one offered writes "ann"
        MultiAutoCompleteTextView input = sheet.findViewById(R.id.comment_input);
        input.setText("@an");
        // The cursor goes after the three typed characters, where completion looks for the word
        // being typed; the offered users come back from the server later, hence the wait before
        // showing the dropdown.
        input.setSelection(3);
        Wait.until(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        input.showDropDown();
        input.setListSelection(0);
        input.performCompletion();
        // Only the start "ann" is asserted, since whatever the completion adds after the name is
        // left to the app.
        assertTrue(input.getText().toString().startsWith("ann"));
        // Cleared because post() appends; leftover text would otherwise be sent with the reply
        // below.
        input.setText("");

        // reply from a fresh sheet, where the comment comes from the server
        sheet = open(mid);
        RecyclerView fresh = Seed.rows(sheet.findViewById(R.id.comment_recycler_view), 1);
        View row = fresh.getChildAt(0);
        // the row's reply control, which shows its word
        assertTrue(Seed.text(row.findViewById(R.id.replyContainer), "Reply").isShown());
        row.findViewById(R.id.replyContainer).performClick();
        // Tapping reply fills the input with "@", the commenter's name and a space; post() then
        // appends "thanks" after it.
        assertEquals("@ann ", ((EditText) sheet.findViewById(R.id.comment_input)).getText().toString());
        post(sheet, "thanks");
        // The comment id comes from the server listing, because replies are read per comment.
        String cid = Seed.comments(id, mid).get(0).getComment().getRow().getCommentId();
        Wait.until(() -> Seed.replies(id, cid).size() == 1 && Seed.replies(id, cid).get(0).getReply().getRow().getReplyText().equals("thanks"));

        // delete the reply: open the replies, long press it, DELETE, YES
        row.findViewById(R.id.repliesToggle).performClick();
        RecyclerView replies = Seed.rows(row.findViewById(R.id.repliesList), 1);
        replies.getChildAt(0).findViewById(R.id.comment_cl).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> Seed.replies(id, cid).isEmpty());

        // edit: long press, EDIT, new text, save
        row.findViewById(R.id.commCard).performLongClick();
        Seed.pick("EDIT");
        // After EDIT the edit dialog is the newest one; saving it must change the text the server
        // holds.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_edit_text)).setText("nicer cat");
        editor.findViewById(R.id.comment_save_button).performClick();
        Wait.until(() -> "nicer cat".equals(Seed.comments(id, mid).get(0).getComment().getRow().getText()));

        // delete: long press, DELETE, YES (the row takes the edit from the server's answer, and its long press sends the text it shows)
        Wait.until(() -> Seed.text(Seed.rows(fresh, 1).getChildAt(0), "nicer cat") != null);
        fresh.getChildAt(0).findViewById(R.id.commCard).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> Seed.comments(id, mid).isEmpty());
        // The success toast is checked after the server confirms the comment is gone.
        Wait.until(() -> "Comment deleted successfully".equals(ShadowToast.getTextOfLatestToast()));

        // another user taps the commenter's name: ann's profile opens and shows her name
        Seed.comment(id, mid, "bye");
        Seed.user("cal");
        Seed.rows(open(mid).findViewById(R.id.comment_recycler_view), 1).getChildAt(0).findViewById(R.id.commentText).performClick();
        // Robolectric records the started intent instead of launching it, so the profile activity
        // is built from that intent by hand.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        Wait.until(() -> "ann".equals(((TextView) profile.findViewById(R.id.displayName)).getText().toString()));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        String id = Seed.user("bob");
        String mid = Seed.meme(server.get(), id, "dog.jpg");
        View sheet = open(mid);
        // Posting with an empty box must show the warning toast and store nothing on the server.
        sheet.findViewById(R.id.comment_post).performClick();
        assertEquals("Please enter a comment!", ShadowToast.getTextOfLatestToast());
        assertTrue(Seed.comments(id, mid).isEmpty());
    }

    @Test
    public void aCommentWithQuotesCanBeDeleted() throws Exception {
        String id = Seed.user("eve");
        String mid = Seed.meme(server.get(), id, "fox.jpg");
        // A comment containing double quotes must survive a full post-and-delete round trip.
        post(open(mid), "say \"hi\"");
        Wait.until(() -> !Seed.comments(id, mid).isEmpty());
        Seed.rows(open(mid).findViewById(R.id.comment_recycler_view), 1).getChildAt(0).findViewById(R.id.commCard).performLongClick();
        Seed.pick("DELETE");
        // Older toasts are cleared so the wait below sees only the toast from this delete.
        ShadowToast.reset();
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(Seed.comments(id, mid).isEmpty());
    }

    @Test
    public void aReplyLeftUnsentDoesNotOutliveItsSheet() throws Exception {
        String id = Seed.user("dan");
        String mid = Seed.meme(server.get(), id, "owl.jpg");
        Seed.comment(id, mid, "hoot");
        View sheet = open(mid);
        Seed.rows(sheet.findViewById(R.id.comment_recycler_view), 1).getChildAt(0).findViewById(R.id.replyContainer).performClick();
        // findFragment finds the sheet fragment that owns the view; dismissing it and running
        // pending transactions removes it fully before the next open.
        CommentBottomSheetFragment closed = FragmentManager.findFragment(sheet);
        FragmentManager fm = closed.getParentFragmentManager();
        closed.dismiss();
        fm.executePendingTransactions();
        post(open(mid), "second");
        Wait.until(() -> Seed.comments(id, mid).size() == 2);
    }

    @Test
    public void repliesClosedBeforeTheyArriveDoNotCrash() throws Exception {
        String id = Seed.user("fay");
        String mid = Seed.meme(server.get(), id, "bee.jpg");
        Seed.comment(id, mid, "buzz");
        String cid = Seed.comments(id, mid).get(0).getComment().getRow().getCommentId();
        assertEquals("success", Seed.await(CommentListRepository.getInstance().requestStatus(Seed.params("uname", id, "cid", cid,
                "reply", "bzz", "token", MemeKernel.getInstance().getToken()), "reply.php")));
        View row = Seed.rows(open(mid).findViewById(R.id.comment_recycler_view), 1).getChildAt(0);
        row.findViewById(R.id.repliesToggle).performClick();
        row.findViewById(R.id.repliesToggle).performClick();
        // Wait.until used as a fixed two-second pause: its condition turns true only once the
        // clock passes end.
        long end = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals(1, Seed.replies(id, cid).size());
    }

    @Test
    public void aReplyWithABackslashIsShown() throws Exception {
        String id = Seed.user("gus");
        String mid = Seed.meme(server.get(), id, "ant.jpg");
        Seed.comment(id, mid, "tiny");
        View sheet = open(mid);
        View row = Seed.rows(sheet.findViewById(R.id.comment_recycler_view), 1).getChildAt(0);
        row.findViewById(R.id.replyContainer).performClick();
        // The Java literal is the text with one backslash, and the reply list must show it
        // unchanged; Seed.rows supplies the wait for the new row.
        post(sheet, "in C:\\users");
        assertNotNull(Seed.text(Seed.rows(row.findViewById(R.id.repliesList), 1), "C:\\users"));
    }
}
