/*
 * Shared base for the start-screen tests: a class rule starts one TestServer per test class, and
 * register creates an account by calling the sign-up view model directly and waiting until its
 * LiveData holds a reply.
 */
package sollaro.com.sis.start;

import androidx.lifecycle.MutableLiveData;

import org.junit.ClassRule;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** Starts the stub server for a test class and points the app at it; members join through the app's email sign-up. */
public abstract class ServerTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    static void register(String uname, String password) {
        Map<String, String> m = new HashMap<>();
        m.put("email", uname + "@mail.test");
        m.put("uname", uname);
        m.put("password", password);
        MutableLiveData<String> r = new SignUpViewModel().callSignUpService(m);
        Wait.until(() -> r.getValue() != null);
    }
}
