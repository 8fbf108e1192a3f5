package sollaro.com.sis.start;

import androidx.lifecycle.MutableLiveData;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.SignUp.SignUpViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Starts the stub server for a test class and points the app at it; members join through the app's email sign-up. */
public abstract class ServerTest {
    static StubServer server;

    /**
     * A fresh server on the port that NetworkCall.BASE_URL points at: it keeps the root it first
     * read for the rest of the run (classes of one configuration share their statics).
     */
    @BeforeClass
    public static void startServer() {
        try {
            server = StubServer.start(URI.create(BASE_URL.baseUrlVersionChecker).getPort());
        } catch (IllegalStateException portTaken) {
            server = StubServer.start(0);
        }
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void register(String uname, String password) {
        Map<String, String> m = new HashMap<>();
        m.put("email", uname + "@mail.test");
        m.put("uname", uname);
        m.put("password", password);
        MutableLiveData<String> r = new SignUpViewModel().callSignUpService(m);
        Wait.until(() -> r.getValue() != null);
    }
}
