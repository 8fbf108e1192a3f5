/*
 * Checks two outcomes of RewardsViewModel.postWithdrawal against one TestServer shared by the
 * class. A newly registered user with no bank details gets a "fail" status with a message asking
 * for them. A withdrawal made while the server cannot be reached resolves to null.
 */
package sollaro.com.sis.rewards;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.NewRewardsSection.viewModel.RewardsViewModel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** Rules the rewards jobs rest on: a withdrawal without bank details, and one the server never gets. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {
    /**
     * A class rule, so both tests share one server instance. The second test uses its own user
     * name and so does not depend on the first.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void withdrawalWithoutBankDetailsIsRefused() throws Exception {
        // Registration is awaited first, so the withdrawal below runs for a user who exists but
        // has no bank details yet.
        await(SignUpRepository.getInstance().register(params("uname", "nobank", "email", "nobank@mail.test", "password", "secret1")));
        JSONObject body = new JSONObject().put("uname", "nobank").put("amount", "10");
        JSONObject answer = await(new RewardsViewModel().postWithdrawal(body));
        assertEquals("fail", answer.getString("status"));
        assertEquals("Add your bank details first", answer.getString("message"));
    }

    @Test
    public void aWithdrawalThatCannotReachTheServerGivesNothing() throws Exception {
        // The request runs inside server.unreachable and its awaited result must be null, so a
        // request that never reaches the server must give null through await without throwing.
        assertNull(server.unreachable(() -> await(new RewardsViewModel().postWithdrawal(new JSONObject().put("uname", "offline").put("amount", "10")))));
    }
}
