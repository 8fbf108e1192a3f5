package sollaro.com.sis.LeaderBoard;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.LeaderBoard.viewModel.LeaderBoardViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.stubserver.StubServer;

/** leader.php refuses a token that is not the user's (the screens are tested in FeedJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardViewModelTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    @Test
    public void aWrongTokenIsRefused() {
        await(SignUpRepository.getInstance().register(params("uname", "guarded", "email", "guarded@mail.test", "password", "secret1")));
        assertNull(await(new LeaderBoardViewModel().loadLeaderBoard(params("a", "1", "type", "0", "page", "1", "uname", "guarded", "token", "not-mine"))));
    }
}
