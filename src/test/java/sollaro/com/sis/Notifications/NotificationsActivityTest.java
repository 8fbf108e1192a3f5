package sollaro.com.sis.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.CommentsSection.viewModel.CommentListRepository;
import sollaro.com.sis.VideoCommentsSection.fragment.VideoCommentBottomSheetFragment;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The notifications screen lists what others did and opens what a notice points at. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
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
    public void aCommentOnMyMemeIsListedAndOpensItsComments() throws Exception {
        String nina = Seed.user("nina");
        String mid = Seed.meme(server, nina, "sunset");
        String omar = Seed.user("omar");
        assertEquals("success", Seed.await(CommentListRepository.getInstance().requestStatus(Seed.params("uname", omar, "mid", mid,
                "com", "lovely", "token", MemeKernel.getInstance().getToken()), "comment.php")));
        Seed.user("nina");

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        View row = Seed.rows(screen.findViewById(R.id.recyclerView), 1).getChildAt(0);
        assertNotNull(Seed.text(row, "omar commented: lovely"));

        // the server marks a meme's notice 21: the screen opens that post's comments
        row.findViewById(R.id.thumbnailImage).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        VideoCommentBottomSheetFragment sheet = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoCommentBottomSheetFragment) sheet = (VideoCommentBottomSheetFragment) f;
        }
        assertEquals(mid, sheet.getArguments().getString("mid"));
        assertNotNull(Seed.text(Seed.rows(sheet.getView().findViewById(R.id.listrecyclerview), 1), "lovely"));
    }

    @Test
    public void theCommentNoticeSheetsShowTheComment() throws Exception {
        String rita = Seed.user("rita");
        String mid = Seed.meme(server, rita, "boat");
        Seed.await(CommentListRepository.getInstance().requestStatus(Seed.params("uname", rita, "mid", mid,
                "com", "ahoy", "token", MemeKernel.getInstance().getToken()), "comment.php"));
        String cid = Seed.await(CommentListRepository.getInstance().fetchCommentList(Seed.params("mid", mid, "a", "1", "page", "1",
                "uname", rita, "token", MemeKernel.getInstance().getToken()), "get_comments.php")).getComments().get(0).getComment().getRow().getCommentId();
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("commentID", cid);

        sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment image =
                new sollaro.com.sis.NotificationComment.ImageNotification.ImageNotificationFragment();
        image.setArguments(args);
        image.show(host.getSupportFragmentManager(), "image notice");
        host.getSupportFragmentManager().executePendingTransactions();
        RecyclerView imageList = image.getView().findViewById(R.id.rv);
        Wait.until(() -> imageList.getAdapter().getItemCount() == 1);

        sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment video =
                new sollaro.com.sis.NotificationComment.videoNotification.VideoNotificationFragment();
        video.setArguments(args);
        video.show(host.getSupportFragmentManager(), "video notice");
        host.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(Seed.text(Seed.rows(video.getView().findViewById(R.id.rvVideoComments), 1), "ahoy"));
    }

    @Test
    public void aRefusedRequestLeavesTheListEmpty() throws Exception {
        Seed.user("quinn");
        // a user the server does not know: it refuses the request
        sollaro.com.sis.AppUtils.ISharedPreferenceUtil.getInstance().putString("userID", "nobody");
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 20; i++) {
            Wait.until(() -> true);
            Thread.sleep(20);
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
