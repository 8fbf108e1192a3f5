package sollaro.com.sis.SingleMemeVideoPushNotification;

import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.viewModel.CommentListRepository;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The comment sheet a push message about a meme opens: it lists the meme's comments and posts one. */
@RunWith(RobolectricTestRunner.class)
public class SingleMemePushNotificationTest {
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

    @Test
    public void theSheetListsTheMemesCommentsAndPostsOne() throws Exception {
        String id = Seed.user("tess");
        String mid = Seed.meme(server, id, "kite");
        Seed.await(CommentListRepository.getInstance().requestStatus(Seed.params("uname", id, "mid", mid,
                "com", "first", "token", MemeKernel.getInstance().getToken()), "comment.php"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SingleMemePushNotification sheet = new SingleMemePushNotification();
        Bundle args = new Bundle();
        args.putString("mid", mid);
        args.putString("fromOneMeme", "0");
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "push");
        host.getSupportFragmentManager().executePendingTransactions();
        View view = sheet.getView();
        RecyclerView list = view.findViewById(R.id.comments_recyclerview);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotNull(Seed.text(list, "first"));

        ((MultiAutoCompleteTextView) view.findViewById(R.id.comment_input)).append("second");
        view.findViewById(R.id.comment_post_button).performClick();
        Wait.until(() -> {
            List<AItem> all = Seed.await(CommentListRepository.getInstance().fetchCommentList(Seed.params("mid", mid, "a", "1",
                    "page", "1", "uname", id, "token", MemeKernel.getInstance().getToken()), "get_comments.php")).getComments();
            return all != null && all.size() == 2;
        });
    }
}
