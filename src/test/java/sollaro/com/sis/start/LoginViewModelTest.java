package sollaro.com.sis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.ForgotPassword.ForgotPasswordViewModel;
import sollaro.com.sis.Login.LoginViewModel;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Email sign-up, then username/password login (a wrong password is refused), and forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void signUpThenLogin() throws Exception {
        MutableLiveData<String> registered = new SignUpViewModel()
                .callSignUpService(map("email", "ada@mail.test", "uname", "ada", "password", "secret1"));
        Wait.until(() -> registered.getValue() != null);
        assertEquals(true, registered.getValue().contains("Awesome you are now a member"));

        MutableLiveData<JSONObject> ok = new LoginViewModel()
                .login(map("uname", "ada", "password", "secret1", "type", "2", "token", "t1"));
        Wait.until(() -> ok.getValue() != null);
        assertEquals(1, ok.getValue().getInt("status"));
        assertEquals("ada", ok.getValue().getJSONArray("data").getJSONObject(0)
                .getJSONObject("user").getJSONObject("row").getString("uname"));

        MutableLiveData<JSONObject> refused = new LoginViewModel()
                .login(map("uname", "ada", "password", "wrong", "type", "2", "token", "t1"));
        Wait.until(() -> refused.getValue() != null);
        assertEquals(2, refused.getValue().getInt("status"));
        assertNotNull(refused.getValue().getString("message"));
    }

    @Test
    public void forgotPasswordKnowsOnlyRegisteredEmails() {
        MutableLiveData<String> registered = new SignUpViewModel()
                .callSignUpService(map("email", "bo@mail.test", "uname", "bob", "password", "secret2"));
        Wait.until(() -> registered.getValue() != null);

        MutableLiveData<String> known = new ForgotPasswordViewModel().requestReset(map("email", "bo@mail.test", "token", "t"));
        Wait.until(() -> known.getValue() != null);
        assertEquals("success", known.getValue());

        MutableLiveData<String> unknown = new ForgotPasswordViewModel().requestReset(map("email", "nobody@mail.test", "token", "t"));
        Wait.until(() -> unknown.getValue() != null);
        assertEquals("fail", unknown.getValue());
    }
}
