package sollaro.com.sis.rewards;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.stubserver.StubServer;

/** A rule the rewards jobs rest on: a withdrawal without bank details. */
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

    @Test
    public void withdrawalWithoutBankDetailsIsRefused() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "nobank", "email", "nobank@mail.test", "password", "secret1")));
        JSONObject body = new JSONObject().put("uname", "nobank").put("amount", "10");
        JSONObject answer = await(new RewardsViewModel().postWithdrawal(body));
        assertEquals("fail", answer.getString("status"));
        assertEquals("Add your bank details first", answer.getString("message"));
    }
}
