/*
 * Checks that feed requests made through the repositories reach the test server over HTTP and
 * return parsed JSON. A user is registered and logged in, a meme is seeded directly over HTTP, and
 * the feed is read before and after a vote. Each repository result is passed to await, so the
 * steps run strictly in order.
 */
package sollaro.com.sis.FeedSectionNSegregated.viewModel;

import static sollaro.com.sis.Wait.await;
import static sollaro.com.sis.TestServer.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sollaro.com.sis.DynamicFragment.DynamicRepository;
import sollaro.com.sis.Login.LoginRepository;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** The feed's requests go through the app's repositories and OkHttp to the stub server and come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class FeedRepositoryTest {
    /**
     * One server serves the whole class.
     */
    @ClassRule
    public static final TestServer server = new TestServer();

    /** Seeds through the server's own endpoints: an S3 upload and the post call. */
    private static void http(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.get().url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        // Only a POST gets the form content type. The PUT sends the file's bytes as they are.
        if (method.equals("POST")) c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the seeding step right away.
        assertEquals(200, c.getResponseCode());
    }

    private static String signUpAndLogIn(String name, String token) throws Exception {
        // The registration answer is plain text, and it must contain "now a member".
        String registered = await(SignUpRepository.getInstance().register(params("uname", name, "email", name + "@mail.test", "password", "secret1")));
        assertTrue(registered.contains("now a member"));
        JSONObject login = await(LoginRepository.getInstance().login(params("uname", name, "password", "secret1", "type", "2", "token", token)));
        assertEquals(1, login.getInt("status"));
        // The user's id sits at data[0].user.row.id. The test sends it as uname in the calls that
        // follow.
        return login.getJSONArray("data").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
    }

    @Test
    public void voteSentThroughTheRepositoryShowsInTheFeed() throws Exception {
        String id = signUpAndLogIn("voter", "token-voter");
        // The file is stored under memes/cat.jpg, and the feed row later gives that same path as
        // its url.
        http("PUT", "s3/memes/cat.jpg", "jpeg bytes");
        http("POST", "post2.php", "uname=" + id + "&token=token-voter&caption=cat&category=Animals&newfile=cat.jpg");
        JSONObject feed = await(DynamicRepository.getInstance().getMemes(params("a", "1", "page", "1", "uname", id, "token", "token-voter", "maincat", "Fresh", "selectedtab", "All")));
        String mid = feed.getJSONArray("a").getJSONObject(0).getJSONObject("memes").getJSONObject("row").getString("mid");

        // A vote of type "1" is expected to answer "success" and to raise the meme's upvotes from
        // 0 to 1.
        assertEquals("success", await(FeedRepository.getInstance().voteOnPost(params("mid", mid, "type", "1", "uname", id, "token", "token-voter"))));

        feed = await(DynamicRepository.getInstance().getMemes(params("a", "1", "page", "1", "uname", id, "token", "token-voter", "maincat", "Fresh", "selectedtab", "All")));
        JSONObject row = feed.getJSONArray("a").getJSONObject(0).getJSONObject("memes").getJSONObject("row");
        assertEquals("1", row.getString("upvotes"));
        assertEquals("memes/cat.jpg", row.getString("url"));
    }
}
