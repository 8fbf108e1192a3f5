package sollaro.com.sis.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.stubserver.StubServer;

/** Rules the rewards jobs rest on: a withdrawal without bank details, an unknown user. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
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
    public void withdrawalWithoutBankDetailsIsRefused() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "nobank", "email", "nobank@mail.test", "password", "secret1")));
        JSONObject body = new JSONObject().put("uname", "nobank").put("amount", "10");
        JSONObject answer = await(new RewardsViewModel().postWithdrawal(body));
        assertEquals("fail", answer.getString("status"));
        assertEquals("Add your bank details first", answer.getString("message"));
    }

    @Test
    public void anUnknownUserGetsNoRewardsPage() {
        assertNull(await(new RewardsViewModel().fetchMainPage(params("uname", "nobody-here"))));
    }
}
