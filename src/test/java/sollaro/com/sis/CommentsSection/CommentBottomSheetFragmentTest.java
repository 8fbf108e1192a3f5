package sollaro.com.sis.CommentsSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.fragment.CommentBottomSheetFragment;
import sollaro.com.sis.CommentsSection.viewModel.CommentListRepository;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Comments on a meme through the comment sheet, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CommentBottomSheetFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    private static View open(AppCompatActivity host, String mid) {
        CommentBottomSheetFragment sheet = new CommentBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("mid", mid);
        args.putString("fromOneMeme", "0");
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "comments");
        host.getSupportFragmentManager().executePendingTransactions();
        return sheet.getView();
    }

    private static void post(View sheet, String text) {
        MultiAutoCompleteTextView input = sheet.findViewById(R.id.comment_input);
        input.append(text);
        sheet.findViewById(R.id.comment_post).performClick();
    }

    @Test
    public void commentReplyMentionEditAndDeleteOnAMeme() throws Exception {
        String id = Seed.user("ann");
        String mid = Seed.meme(server, id, "cat.jpg");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View sheet = open(host, mid);
        RecyclerView list = sheet.findViewById(R.id.comment_recycler_view);

        post(sheet, "nice cat");
        Wait.until(() -> !Seed.comments(id, mid).isEmpty());
        assertEquals("nice cat", Seed.comments(id, mid).get(0).getComment().getRow().getText());
        assertNotNull(Seed.text(list, "nice cat"));

        // a mention: typing "@an" asks for users and offers "ann"
        MultiAutoCompleteTextView input = sheet.findViewById(R.id.comment_input);
        input.setText("@an");
        Wait.until(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        input.setText("");

        // reply from a fresh sheet, where the comment comes from the server
        sheet = open(host, mid);
        RecyclerView fresh = Seed.rows(sheet.findViewById(R.id.comment_recycler_view), 1);
        View row = fresh.getChildAt(0);
        row.findViewById(R.id.replyContainer).performClick();
        assertEquals("@ann ", ((EditText) sheet.findViewById(R.id.comment_input)).getText().toString());
        post(sheet, "thanks");
        String cid = Seed.comments(id, mid).get(0).getComment().getRow().getCommentId();
        Wait.until(() -> {
            List<ReplyMessageItem> r = Seed.await(CommentListRepository.getInstance().fetchReplies(Seed.params("cid", cid, "a", "1",
                    "page", "1", "uname", id, "token", MemeKernel.getInstance().getToken()))).getReplies();
            return r != null && r.size() == 1 && r.get(0).getReply().getRow().getReplyText().equals("thanks");
        });

        // edit: long press, EDIT, new text, save
        row.findViewById(R.id.commCard).performLongClick();
        Seed.pick("EDIT");
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_edit_text)).setText("nicer cat");
        editor.findViewById(R.id.comment_save_button).performClick();
        Wait.until(() -> "nicer cat".equals(Seed.comments(id, mid).get(0).getComment().getRow().getText()));

        // delete: long press, DELETE, YES
        fresh.layout(0, 0, 1000, 2000);
        fresh.getChildAt(0).findViewById(R.id.commCard).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> Seed.comments(id, mid).isEmpty());
        assertEquals("Comment deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        String id = Seed.user("bob");
        String mid = Seed.meme(server, id, "dog.jpg");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View sheet = open(host, mid);
        sheet.findViewById(R.id.comment_post).performClick();
        assertEquals("Please enter a comment!", ShadowToast.getTextOfLatestToast());
        assertTrue(Seed.comments(id, mid).isEmpty());
    }
}
