/*
 * Test helpers that create data on the stub server and find views. Users, comments and reads go
 * through the app's own repositories, and await turns the LiveData they return into plain values.
 * Memes go straight to the server's HTTP endpoints through http. The view helpers wait for a
 * RecyclerView to hold a given number of rows and lay it out, pick an entry in the newest options
 * dialog, and search a view tree for text.
 */
package sollaro.com.sis.CommentsSection;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;
import sollaro.com.sis.CommentsSection.dataModel.comments.AItem;
import sollaro.com.sis.CommentsSection.dataModel.newreplymodel.ReplyMessageItem;
import sollaro.com.sis.CommentsSection.viewModel.CommentListRepository;
import sollaro.com.sis.Login.LoginRepository;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Puts users and posts on the stub server through its endpoints, and finds views by text. */
public final class Seed {
    private Seed() {
    }

    /**
     * Sends body as UTF-8 form data with the given method, for example PUT for an upload or POST
     * to a php endpoint, and returns the response as a string. A body is always written, and it is
     * sent exactly as passed, so callers must supply it already in form.
     */
    public static String http(StubServer server, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits until the LiveData delivers its first value and returns it; a first value of null also
     * ends the wait and is returned. The one-element array lets the lambda change the flag. The
     * observer stays registered afterwards.
     */
    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] done = {false};
        data.observeForever(v -> {
            value.set(v);
            done[0] = true;
        });
        Wait.until(() -> done[0]);
        return value.get();
    }

    /**
     * Alternating keys and values: params("a", "1", "b", "2") gives {a=1, b=2}. An odd count
     * throws on the last key, and a repeated key keeps its later value.
     */
    public static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Signs a user up and in with the app's token; stores id and name as the login screen does. */
    public static String user(String name) throws Exception {
        String token = MemeKernel.getInstance().getToken();
        // The signup result is awaited but not checked; only the login that follows must succeed.
        await(SignUpRepository.getInstance().register(params("uname", name, "email", name + "@mail.test", "password", "secret1")));
        JSONObject login = await(LoginRepository.getInstance().login(params("uname", name, "password", "secret1", "type", "2", "token", token)));
        // status 1 is the value required for success; the user id is read from
        // data[0].user.row.id.
        assertEquals(1, login.getInt("status"));
        String id = login.getJSONArray("data").getJSONObject(0).getJSONObject("user").getJSONObject("row").getString("id");
        // Stored under the keys the app reads for the current user, which makes this user the
        // signed-in one for the code under test.
        ISharedPreferenceUtil.getInstance().putString("userID", id);
        ISharedPreferenceUtil.getInstance().putString("userName", name);
        return id;
    }

    /** A meme (a video when the file ends in .mp4) posted by the signed-in user; its id. */
    public static String meme(StubServer server, String id, String file) throws Exception {
        // The caption is the file name up to its first dot, so "cat.jpg" gives "cat"; a name with
        // no dot throws here.
        String caption = file.substring(0, file.indexOf('.'));
        // The media goes into the stub's storage first, under the same name the post then gives as
        // newfile.
        http(server, "PUT", "s3/memes/" + file, "media bytes");
        String posted = http(server, "POST", "post2.php", "uname=" + id + "&token=" + MemeKernel.getInstance().getToken()
                + "&caption=" + caption + "&category=Animals&newfile=" + file);
        // The post answer is a JSON array; the new id is the mid field of its first element.
        return new JSONArray(posted).getJSONObject(0).getString("mid");
    }

    /** A comment by the signed-in user on a meme or video. */
    public static void comment(String id, String mid, String text) {
        // requestStatus must answer "success", or the test fails here.
        assertEquals("success", await(CommentListRepository.getInstance().requestStatus(params("uname", id, "mid", mid,
                "com", text, "token", MemeKernel.getInstance().getToken()), "comment.php")));
    }

    /** A meme's comments as the server lists them (it answers an empty list as null). */
    public static List<AItem> comments(String id, String mid) {
        // Only page 1 is requested, so this returns just the first page of comments.
        List<AItem> list = await(CommentListRepository.getInstance().fetchCommentList(params("mid", mid, "a", "1", "page", "1",
                "uname", id, "token", MemeKernel.getInstance().getToken()), "get_comments.php")).getComments();
        return list == null ? new ArrayList<>() : list;
    }

    /** The replies under a meme comment, as the server lists them (it answers an empty list as null). */
    public static List<ReplyMessageItem> replies(String id, String cid) {
        List<ReplyMessageItem> r = await(CommentListRepository.getInstance().fetchReplies(params("cid", cid, "a", "1",
                "page", "1", "uname", id, "token", MemeKernel.getInstance().getToken()))).getReplies();
        return r == null ? new ArrayList<>() : r;
    }

    /** Waits until the list holds n rows, then lays them out. */
    public static RecyclerView rows(RecyclerView list, int n) {
        // Waits until the adapter count equals n exactly, so a list holding more never matches.
        // Measuring and laying out in a 1000 by 2000 area then creates the child views that
        // getChildAt returns.
        Wait.until(() -> list.getAdapter().getItemCount() == n);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Picks an option of the options dialog showing. */
    public static void pick(String option) {
        // Clicks every entry equal to option and clicks nothing when none matches; the newest
        // dialog must be an androidx AlertDialog, or the cast throws.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) list.performItemClick(list, i, i);
        }
    }

    /** The first view under root whose text contains the given text. */
    public static TextView text(View root, String part) {
        // Depth-first, the root before its children and children in order; any TextView subclass,
        // such as a Button or EditText, can match, and null means no view contains part.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }
}
