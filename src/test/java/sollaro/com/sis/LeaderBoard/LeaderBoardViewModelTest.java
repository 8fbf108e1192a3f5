package sollaro.com.sis.LeaderBoard;

import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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

    private static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] done = {false};
        data.observeForever(v -> {
            value.set(v);
            done[0] = true;
        });
        Wait.until(() -> done[0]);
        return value.get();
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void aWrongTokenIsRefused() {
        await(SignUpRepository.getInstance().register(params("uname", "guarded", "email", "guarded@mail.test", "password", "secret1")));
        assertNull(await(new LeaderBoardViewModel().loadLeaderBoard(params("a", "1", "type", "0", "page", "1", "uname", "guarded", "token", "not-mine"))));
    }
}
