/*
 * Exercises video comments under Robolectric against one stub server shared by the whole class.
 * open builds the single-video screen with the extras a type-20 push carries and returns the
 * comment sheet's view, and post types into that sheet and presses submit. serverComments and
 * replies read the comments back through the app's repository, turning a null list into an empty
 * one, so tests poll the server's state with Wait.until. Users, posts, laid-out rows and option
 * picks come from Seed.
 */
package sollaro.com.sis.VideoCommentsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListRepository;
import sollaro.com.sis.Videos.Comments_Video;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Comments on a video through the comment sheet its screen opens (as a video-comment push does), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentBottomSheetFragmentTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /** The video's screen as a video-comment push opens it (type 20): it shows the video's comment sheet. */
    private static View open(String vid) {
        // mid is put as an int parsed from the id string Seed.meme returns, while fromNotif and
        // fromNotifType are strings; a non-numeric vid throws NumberFormatException here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleVideoActivityNew.class)
                .putExtra("mid", Integer.parseInt(vid)).putExtra("fromNotif", "1").putExtra("fromNotifType", "20");
        SingleVideoActivityNew screen = Robolectric.buildActivity(SingleVideoActivityNew.class, intent).setup().get();
        // Runs fragment transactions still queued after setup, so the sheet is in the manager
        // before the loop looks for it.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoCommentBottomSheetFragment) return f.getView();
        }
        // Reached only when none of the screen's fragments is the comment sheet.
        throw new AssertionError("no comment sheet");
    }

    /**
     * Reads page 1 of the video's comments from getvidcom.php as user id with the app's token.
     */
    private static List<AItem> serverComments(String id, String vid) {
        // the server answers an empty list as null
        List<AItem> list = Seed.await(VideoCommentListRepository.getInstance().fetchCommentList(Seed.params("vid", vid, "a", "1", "page", "1",
                "uname", id, "token", MemeKernel.getInstance().getToken()), "getvidcom.php")).getComments();
        return list == null ? new java.util.ArrayList<>() : list;
    }

    /**
     * Reads page 1 of the replies to comment cid in the same way.
     */
    private static List<ReplyMessageItem> replies(String id, String cid) {
        List<ReplyMessageItem> r = Seed.await(VideoCommentListRepository.getInstance().fetchReplies(Seed.params("cid", cid, "a", "1",
                "page", "1", "uname", id, "token", MemeKernel.getInstance().getToken()))).getReplies();
        return r == null ? new java.util.ArrayList<>() : r;
    }

    private static void post(View sheet, String text) {
        ((MultiAutoCompleteTextView) sheet.findViewById(R.id.commentsubmit)).append(text);
        sheet.findViewById(R.id.submit).performClick();
    }

    /**
     * A single user comments, replies, deletes the reply, then edits and deletes the comment, with
     * each step checked on the server.
     */
    @Test
    public void commentReplyEditAndDeleteOnAVideo() throws Exception {
        String id = Seed.user("vera");
        String vid = Seed.meme(server.get(), id, "clip.mp4");
        View sheet = open(vid);

        post(sheet, "great clip");
        Wait.until(() -> !serverComments(id, vid).isEmpty());
        assertEquals("great clip", serverComments(id, vid).get(0).getCommentBody().getRow().getCommentText());

        // A new sheet loads the list from the server, including the comment just posted, and one
        // row is asked for.
        View fresh = open(vid);
        RecyclerView list = Seed.rows(fresh.findViewById(R.id.listrecyclerview), 1);
        assertTrue(Seed.text(list.getChildAt(0).findViewById(R.id.comment_extra), "Reply").isShown());
        list.getChildAt(0).findViewById(R.id.comment_extra).performClick();
        // Tapping Reply must put the commenter's mention, "@vera ", into the box before any reply
        // text.
        assertEquals("@vera ", ((EditText) fresh.findViewById(R.id.commentsubmit)).getText().toString());
        post(fresh, "thank you");
        String cid = serverComments(id, vid).get(0).getCommentBody().getRow().getCommentId();
        // Polled because the reply is posted asynchronously; it must be the only reply and carry
        // the posted text.
        Wait.until(() -> replies(id, cid).size() == 1 && replies(id, cid).get(0).getReply().getRow().getReply().equals("thank you"));

        // delete the reply: open the replies, long press it, DELETE, YES
        list.getChildAt(0).findViewById(R.id.view_replies_button).performClick();
        RecyclerView replies = Seed.rows(list.getChildAt(0).findViewById(R.id.replyList), 1);
        replies.getChildAt(0).findViewById(R.id.itemLayout).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> replies(id, cid).isEmpty());

        // The list is laid out again after its replies changed, before the comment row is
        // long-pressed.
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.container).performLongClick();
        Seed.pick("EDIT");
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.email)).setText("greater clip");
        // Sends the edited text; the server's copy is then polled until it reads "greater clip".
        editor.findViewById(R.id.send).performClick();
        Wait.until(() -> "greater clip".equals(serverComments(id, vid).get(0).getCommentBody().getRow().getCommentText()));

        // delete the edited comment: long press, DELETE, YES (once the row has taken the edit from the server's answer)
        Wait.until(() -> Seed.text(Seed.rows(list, 1).getChildAt(0), "greater clip") != null);
        list.getChildAt(0).findViewById(R.id.container).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> serverComments(id, vid).isEmpty());
        // The adapter must also drop the row, not only the server.
        Wait.until(() -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * A Reply tap left unsent in one sheet must not turn the next sheet's post into a reply: the
     * server must then list two comments.
     */
    @Test
    public void aReplyLeftUnsentLeavesTheNextSheetPostingAComment() throws Exception {
        String id = Seed.user("rita");
        String vid = Seed.meme(server.get(), id, "song.mp4");
        Seed.comment(id, vid, "first");
        RecyclerView list = Seed.rows(open(vid).findViewById(R.id.listrecyclerview), 1);
        list.getChildAt(0).findViewById(R.id.comment_extra).performClick();
        // that sheet is left without posting the reply; the next sheet posts a comment
        post(open(vid), "second");
        Wait.until(() -> serverComments(id, vid).size() == 2);
    }

    @Test
    public void someoneElsesCommentOffersOnlyCopy() throws Exception {
        String owner = Seed.user("olga");
        String vid = Seed.meme(server.get(), owner, "reel.mp4");
        post(open(vid), "mine");
        Wait.until(() -> !serverComments(owner, vid).isEmpty());
        // Only after olga's comment is on the server is a second user made, and the sheet is then
        // opened again.
        Seed.user("pete");
        RecyclerView list = Seed.rows(open(vid).findViewById(R.id.listrecyclerview), 1);
        list.getChildAt(0).findViewById(R.id.container).performLongClick();
        // The options are read from the latest AlertDialog's list: exactly one entry, COPY.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, options.getAdapter().getCount());
        assertEquals("COPY", options.getAdapter().getItem(0));
    }

    /** The older comments screen posts to a fixed host that cannot be reached here: the comment is not shown, the screen says so and keeps the text. */
    @Test
    public void anOlderScreensCommentThatFailsToPostSaysSo() throws Exception {
        Seed.user("nell");
        // The older screen takes mid as an int extra, here 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comments_Video.class).putExtra("mid", 1);
        Comments_Video screen = Robolectric.buildActivity(Comments_Video.class, intent).setup().get();
        MultiAutoCompleteTextView box = screen.findViewById(R.id.commentEdTxt);
        box.append("nice clip");
        screen.findViewById(R.id.chatSendButton1).performClick();
        Wait.until(() -> "Something went wrong, try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nice clip", box.getText().toString());
        // The failed comment must not be added to the screen's list.
        assertEquals(0, ((ListView) screen.findViewById(R.id.commentsList)).getAdapter().getCount());
    }
}
