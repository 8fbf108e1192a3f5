package sollaro.com.sis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeEditor.newEditor.text.TextColorFragment;
import sollaro.com.sis.MemeEditor.newEditor.text.TextStyleFragment;
import sollaro.com.sis.MemeEditor.oldEditor.viewModel.MemeEditorViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.NewNavMainActivity.UploadTemplateActivity;
import sollaro.com.sis.R;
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

    private static void host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void boldAndColourReachTheEditedCaption() {
        CaptionData caption = new CaptionData();
        caption.text = "top text";
        AtomicReference<CaptionData> styled = new AtomicReference<>();
        TextStyleFragment style = TextStyleFragment.newInstance((c, save) -> styled.set(c));
        host(style);
        style.setCaption(caption);
        style.getView().findViewById(R.id.bold_style_icon).performClick();
        assertEquals(2, styled.get().style);
        assertEquals("top text", styled.get().text);

        AtomicReference<CaptionData> coloured = new AtomicReference<>();
        TextColorFragment colour = TextColorFragment.newInstance(0, coloured::set);
        host(colour);
        colour.setCaption(caption);
        colour.onColorChanged(2, Color.RED);
        assertEquals(Color.RED, coloured.get().textColor);
    }

    @Test
    public void uploadTemplateHandsItsLinkToAViewerAndLeaves() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadTemplateActivity.class)
                .putExtra("uploadTemplateLink", server.url() + "web/upload-template");
        UploadTemplateActivity screen = Robolectric.buildActivity(UploadTemplateActivity.class, start).setup().get();
        Intent viewer = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(server.url() + "web/upload-template", viewer.getDataString());
        assertTrue(screen.isFinishing());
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
