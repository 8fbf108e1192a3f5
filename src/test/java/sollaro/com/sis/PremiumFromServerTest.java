/*
 * Checks that premium status on the device follows only the server's version answer. Setup
 * registers a user over HTTP. Each call to checkVersion asks the app's repository for version info
 * with that user's name and token, waits for the asynchronous answer and applies it. The test
 * flips the premium flag on the server between calls and checks the device state after each one.
 */
package sollaro.com.sis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.VersionUtil;
import sollaro.com.sis.NewNavMainActivity.viewModel.MainActivityRepository;

/** The premium check through the app's own version request against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PremiumFromServerTest {

    @Rule
    public final TestServer server = new TestServer();

    @Before
    public void startServer() throws Exception {
        // a user, made through the server's own sign-up call
        HttpURLConnection c = (HttpURLConnection) new URL(server.get().url() + "register.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded to match the Content-Type set above, so the at sign in the
            // email is percent-encoded. Registration goes straight to register.php, so no sign-up
            // screen is involved.
            out.write("uname=meme_lord&email=lord%40example.invalid&password=secret1".getBytes(StandardCharsets.UTF_8));
        }
        // A reply other than 200 stops the test here, before any premium check runs against a user
        // that was never created.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private void checkVersion() {
        Map<String, String> params = new HashMap<>();
        params.put("uname", "meme_lord");
        params.put("token", MemeKernel.getInstance().getToken());
        // fetchVersion2 fills the LiveData later, so its value is read only after Wait.until sees
        // it set.
        final MutableLiveData<JSONObject> answer = MainActivityRepository.getInstance().fetchVersion2(null, params);
        Wait.until(() -> answer.getValue() != null);
        VersionUtil.applyVersionInfo(answer.getValue());
    }

    @Test
    public void onlyTheServersAnswerMakesAUserPremium() {
        checkVersion();
        assertFalse(MemeKernel.getInstance().isPremium());

        server.get().setPremium("meme_lord", true);
        checkVersion();
        assertTrue(MemeKernel.getInstance().isPremium() && MemeKernel.getInstance().hasAccess());

        // taken back by the server, taken back here
        server.get().setPremium("meme_lord", false);
        checkVersion();
        assertFalse(MemeKernel.getInstance().isPremiumUser());
    }
}
