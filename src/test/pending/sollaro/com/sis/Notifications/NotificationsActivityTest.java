package sollaro.com.sis.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import sollaro.com.sis.FeedSectionNSegregated.activity.SingeMemeActivity;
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
    public void aCommentOnMyMemeIsListedAndOpensTheMeme() throws Exception {
        String nina = Seed.user("nina");
        String mid = Seed.meme(server, nina, "sunset");
        String omar = Seed.user("omar");
        assertEquals("success", Seed.await(CommentListRepository.getInstance().requestStatus(Seed.params("uname", omar, "mid", mid,
                "com", "lovely", "token", MemeKernel.getInstance().getToken()), "comment.php")));
        Seed.user("nina");

        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertNotNull(Seed.text(row, "omar commented: lovely"));

        row.findViewById(R.id.thumbnailImage).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingeMemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Integer.parseInt(mid), opened.getIntExtra("gid", 0));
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
