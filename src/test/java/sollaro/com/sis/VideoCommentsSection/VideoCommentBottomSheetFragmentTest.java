package sollaro.com.sis.VideoCommentsSection;

import static org.junit.Assert.assertEquals;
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

import java.util.List;

import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList.AItem;
import sollaro.com.sis.VideoCommentsSection.viewModel.VideoCommentListRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Comments on a video through the video comment sheet, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentBottomSheetFragmentTest {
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

    private static View open(AppCompatActivity host, String vid) {
        VideoCommentBottomSheetFragment sheet = new VideoCommentBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("mid", vid);
        args.putString("fromOneVideo", "0");
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "video comments");
        host.getSupportFragmentManager().executePendingTransactions();
        return sheet.getView();
    }

    private static List<AItem> serverComments(String id, String vid) {
        // the server answers an empty list as null
        List<AItem> list = Seed.await(VideoCommentListRepository.getInstance().fetchCommentList(Seed.params("vid", vid, "a", "1", "page", "1",
                "uname", id, "token", MemeKernel.getInstance().getToken()), "getvidcom.php")).getComments();
        return list == null ? new java.util.ArrayList<>() : list;
    }

    private static void post(View sheet, String text) {
        ((MultiAutoCompleteTextView) sheet.findViewById(R.id.commentsubmit)).append(text);
        sheet.findViewById(R.id.submit).performClick();
    }

    @Test
    public void commentReplyEditAndDeleteOnAVideo() throws Exception {
        String id = Seed.user("vera");
        String vid = Seed.meme(server, id, "clip.mp4");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View sheet = open(host, vid);

        post(sheet, "great clip");
        Wait.until(() -> !serverComments(id, vid).isEmpty());
        assertEquals("great clip", serverComments(id, vid).get(0).getCommentBody().getRow().getCommentText());

        View fresh = open(host, vid);
        RecyclerView list = Seed.rows(fresh.findViewById(R.id.listrecyclerview), 1);
        list.getChildAt(0).findViewById(R.id.comment_extra).performClick();
        assertEquals("@vera ", ((EditText) fresh.findViewById(R.id.commentsubmit)).getText().toString());
        post(fresh, "thank you");
        String cid = serverComments(id, vid).get(0).getCommentBody().getRow().getCommentId();
        Wait.until(() -> {
            List<ReplyMessageItem> r = Seed.await(VideoCommentListRepository.getInstance().fetchReplies(Seed.params("cid", cid, "a", "1",
                    "page", "1", "uname", id, "token", MemeKernel.getInstance().getToken()))).getReplies();
            return r != null && r.size() == 1 && r.get(0).getReply().getRow().getReply().equals("thank you");
        });

        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.container).performLongClick();
        Seed.pick("EDIT");
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.email)).setText("greater clip");
        editor.findViewById(R.id.send).performClick();
        Wait.until(() -> "greater clip".equals(serverComments(id, vid).get(0).getCommentBody().getRow().getCommentText()));

        // the edited row is rebuilt locally without its video id, so delete from a reloaded sheet
        RecyclerView reloaded = Seed.rows(open(host, vid).findViewById(R.id.listrecyclerview), 1);
        reloaded.getChildAt(0).findViewById(R.id.container).performLongClick();
        Seed.pick("DELETE");
        Seed.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES").performClick();
        Wait.until(() -> serverComments(id, vid).isEmpty());
        assertEquals(0, reloaded.getAdapter().getItemCount());
    }

    @Test
    public void deletingSomeoneElsesCommentIsRefused() throws Exception {
        String owner = Seed.user("olga");
        String vid = Seed.meme(server, owner, "reel.mp4");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        post(open(host, vid), "mine");
        Wait.until(() -> !serverComments(owner, vid).isEmpty());
        Seed.user("pete");
        String refused = Seed.await(VideoCommentListRepository.getInstance().postForString(Seed.params("uname", "pete",
                "vid", vid, "com", "mine", "token", MemeKernel.getInstance().getToken()), "delvidcom.php"));
        assertEquals("0", refused);
        assertEquals(1, serverComments(owner, vid).size());
    }
}
