package sollaro.com.sis.LeaderBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;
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
import sollaro.com.sis.stubserver.StubServer;

/** The leaderboard and the user search read leader.php through the app's view model. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardViewModelTest {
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
    public void leaderboardListsUsersAndSearchFindsOne() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "ranker", "email", "ranker@mail.test", "password", "secret1")));
        await(SignUpRepository.getInstance().register(params("uname", "other", "email", "other@mail.test", "password", "secret1")));
        LeaderBoardViewModel viewModel = new LeaderBoardViewModel();

        JSONArray all = await(viewModel.loadLeaderBoard(params("a", "1", "type", "0", "page", "1"))).optJSONArray("a");
        assertTrue(all.length() >= 2);

        JSONObject found = await(viewModel.loadLeaderBoard(params("a", "1", "type", "3", "text", "rank", "page", "1")));
        assertEquals(1, found.getJSONArray("a").length());
        assertEquals("ranker", found.getJSONArray("a").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("uname"));
    }

    @Test
    public void aWrongTokenIsRefused() {
        await(SignUpRepository.getInstance().register(params("uname", "guarded", "email", "guarded@mail.test", "password", "secret1")));
        assertNull(await(new LeaderBoardViewModel().loadLeaderBoard(params("a", "1", "type", "0", "page", "1", "uname", "guarded", "token", "not-mine"))));
    }
}
