package sollaro.com.sis.rewards;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** A rule the rewards jobs rest on: a withdrawal without bank details. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void withdrawalWithoutBankDetailsIsRefused() throws Exception {
        await(SignUpRepository.getInstance().register(params("uname", "nobank", "email", "nobank@mail.test", "password", "secret1")));
        JSONObject body = new JSONObject().put("uname", "nobank").put("amount", "10");
        JSONObject answer = await(new RewardsViewModel().postWithdrawal(body));
        assertEquals("fail", answer.getString("status"));
        assertEquals("Add your bank details first", answer.getString("message"));
    }
}
