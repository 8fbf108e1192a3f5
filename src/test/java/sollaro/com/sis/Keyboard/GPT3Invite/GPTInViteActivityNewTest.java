/*
 * Checks that the invite screen's user list is replaced by search results. signUpAndLogIn
 * registers a user through SignUpRepository, logs that user in through LoginRepository and returns
 * the id from the login reply. The test makes two users and stores the second one's id under
 * "userID" before the screen is built. It then waits for the first list, types "bob" and expects a
 * single row for the first user.
 */
package sollaro.com.sis.Keyboard.GPT3Invite;

import static sollaro.com.sis.Wait.await;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.Login.LoginRepository;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The invite list: searching a name lists the matching users from the server. */
@RunWith(RobolectricTestRunner.class)
public class GPTInViteActivityNewTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * The same map serves both calls: register sends name, email and password, and "type" and
     * "token" are added only afterwards, so only the login carries them. The id is read at
     * data[0].user.row.id; org.json throws JSONException if any step of that path is absent.
     */
    private static String signUpAndLogIn(String name, String token) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uname", name);
        p.put("email", name + "@mail.test");
        p.put("password", "secret1");
        await(SignUpRepository.getInstance().register(p));
        p.put("type", "2");
        p.put("token", token);
        JSONObject login = await(LoginRepository.getInstance().login(p));
        return login.getJSONArray("data").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
    }

    @Test
    public void searchingANameListsThatUser() throws Exception {
        signUpAndLogIn("bobby", "token-bobby");
        // The user whose id is stored logs in with the token MemeKernel holds, while bobby gets a
        // fixed token of its own.
        String me = signUpAndLogIn("alice", MemeKernel.getInstance().getToken());
        ISharedPreferenceUtil.getInstance().putString2("userID", me);

        GPTInViteActivityNew screen = Robolectric.setupActivity(GPTInViteActivityNew.class);
        ListView list = screen.findViewById(R.id.feedListiew);
        // the leaderboard comes first; the search then replaces it
        Wait.until(() -> list.getAdapter().getCount() > 1);
        ((MultiAutoCompleteTextView) screen.findViewById(R.id.search_input_text)).setText("bob");
        // Exactly one row means "bob" matched bobby and not alice, whose own id was stored as the
        // current user.
        Wait.until(() -> list.getAdapter().getCount() == 1);

        // With a null convertView the adapter builds a fresh row for position 0, whose name view
        // is then read.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tvname);
        // startsWith rather than equals, so the row may show more text after the name.
        assertTrue(name.getText().toString().startsWith("bobby"));
    }
}
