package sollaro.com.sis.TbhChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.R;
import sollaro.com.sis.SignUp.SignUpRepository;
import sollaro.com.sis.TbhChat.viewModel.TbhChatViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** Asking from the tbhAsk link reaches the owner's questions; an empty question is not sent. */
@RunWith(RobolectricTestRunner.class)
public class TbhAskTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    private static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        boolean[] done = {false};
        data.observeForever(v -> {
            value.set(v);
            done[0] = true;
        });
        Wait.until(() -> done[0]);
        return value.get();
    }

    private static JSONObject call(String f, String... kv) throws Exception {
        JSONObject kwargs = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) kwargs.put(kv[i], kv[i + 1]);
        return await(new TbhChatViewModel().sendChat(new JSONObject().put("f_name", f).put("f_kwargs", kwargs)));
    }

    private static ActivityController<TbhAskActivity> ask(String link, String question) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbhAskActivity.class).putExtra("link", link);
        ActivityController<TbhAskActivity> c = Robolectric.buildActivity(TbhAskActivity.class, intent).setup();
        ((EditText) c.get().findViewById(R.id.messageInput)).setText(question);
        c.get().findViewById(R.id.submitButton).performClick();
        return c;
    }

    @Test
    public void questionFromLinkReachesOwner() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("uname", "tbhowner"); p.put("email", "tbhowner@mail.test"); p.put("password", "secret1");
        await(SignUpRepository.getInstance().register(p));
        assertEquals("404", call("getUserdataByUname", "uname", "tbhowner").getString("response_code"));
        assertEquals("200", call("createAccount", "uname", "tbhowner", "insta_id", "owner.insta").getString("response_code"));

        ActivityController<TbhAskActivity> c = ask("owner.insta", "Who are you?");
        Wait.until(() -> c.get().isFinishing());

        JSONObject page = call("getQuesByUname", "uname", "tbhowner", "page", "1");
        assertEquals("Who are you?", page.getJSONArray("data").getJSONObject(0).getString("ques"));
    }

    @Test
    public void emptyQuestionIsNotSent() {
        ActivityController<TbhAskActivity> c = ask("owner.insta", "");
        assertEquals("Empty field", ((EditText) c.get().findViewById(R.id.messageInput)).getError().toString());
        assertFalse(c.get().isFinishing());
    }
}
