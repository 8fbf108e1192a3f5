package sollaro.com.sis.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.ApprovalsSection.viewModel.ApprovalViewModel;
import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Rewards home, withdrawal and requested cards through the rewards and approval view models. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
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
    public void rewardsHomeShowsBalanceGiveawaysAndCards() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "winner", "email", "winner@mail.test", "password", "secret1")));
        server.addGiveaway("Big prize", 0, "CODE1");
        JSONObject page = await(new RewardsViewModel().fetchMainPage(params("uname", "winner")));
        assertNotNull(page.getString("balance"));
        assertTrue(page.getJSONArray("giveaways").length() >= 1);
        assertNotNull(page.get("scratchcards"));
    }

    @Test
    public void withdrawalWithoutBankDetailsIsRefused() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "nobank", "email", "nobank@mail.test", "password", "secret1")));
        JSONObject body = new JSONObject().put("uname", "nobank").put("amount", "10");
        JSONObject answer = await(new RewardsViewModel().postWithdrawal(body));
        assertEquals("fail", answer.getString("status"));
        assertEquals("Add your bank details first", answer.getString("message"));
    }

    @Test
    public void requestedCardsListTheTask() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "tasker", "email", "tasker@mail.test", "password", "secret1")));
        server.addTask("Cats", "Post cat memes", 5, 2);
        JSONObject list = await(new ApprovalViewModel().loadRcList(params("a", "1", "uname", "tasker")));
        assertEquals("Cats", list.getJSONArray("a").getJSONObject(0).getJSONObject("rc").getJSONObject("row").getString("title"));
    }

    @Test
    public void anUnknownUserGetsNoRewardsPage() {
        assertNull(await(new RewardsViewModel().fetchMainPage(params("uname", "nobody-here"))));
    }
}
