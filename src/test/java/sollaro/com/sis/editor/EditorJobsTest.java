package sollaro.com.sis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.lifecycle.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeEditor.oldEditor.viewModel.MemeEditorViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.Stonks.viewModel.StonksViewModel;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The editor area's jobs that run in the build: the caption panel, the publishing terms, stonks. */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {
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

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void captionOnAPictureIsDrawnIntoTheExport() {
        CaptionPanel panel = new CaptionPanel(RuntimeEnvironment.getApplication(), null);
        Bitmap picture = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        panel.setBitmap(picture, false);
        CaptionData caption = new CaptionData();
        caption.text = "mind = blown";
        int index = panel.addCaption(caption, false, null);

        assertEquals("mind = blown", panel.getCaption(index).text);
        Bitmap export = panel.getBitmapForExport();
        assertNotNull(export);
        assertTrue(export.getWidth() >= 200 && export.getHeight() >= 120);
    }

    @Test
    public void aNewUserPublishesForApproval() throws Exception {
        JSONObject page = await(new MemeEditorViewModel().loadPage(params("a", "1", "uname", "nobody", "user", "nobody",
                "page", "1", "token", MemeKernel.getInstance().getToken())));
        JSONObject row = page.getJSONArray("a").getJSONObject(0).getJSONObject("odds").getJSONObject("row");
        assertEquals("0", row.getString("pc"));
    }

    @Test
    public void stonksListComesBackAsAPageOfMemes() {
        JSONObject answer = await(new StonksViewModel().loadStonks(params("a", "1", "page", "1", "uname", "nobody",
                "token", MemeKernel.getInstance().getToken())));
        assertNotNull(answer);
        JSONArray memes = answer.optJSONArray("a");
        assertNotNull(memes);
    }
}
