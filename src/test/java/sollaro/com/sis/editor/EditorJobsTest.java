package sollaro.com.sis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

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
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import sollaro.com.sis.MemeEditor.newEditor.data.CaptionData;
import sollaro.com.sis.MemeEditor.newEditor.image.data.StickerCustom;
import sollaro.com.sis.MemeEditor.newEditor.sticker.picker.StickerPickerDialog;
import sollaro.com.sis.MemeEditor.newEditor.text.TextColorFragment;
import sollaro.com.sis.MemeEditor.newEditor.text.TextStyleFragment;
import sollaro.com.sis.MemeEditor.oldEditor.viewModel.MemeEditorViewModel;
import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.R;
import sollaro.com.sis.Stonks.viewModel.StonksViewModel;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.Stonks.ViewMemesStonksActivity;
import sollaro.com.sis.Templates.StickTempActivity;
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
    public void boldAndColourReachTheEditedCaption() {
        CaptionData caption = new CaptionData();
        caption.text = "top text";
        AtomicReference<CaptionData> styled = new AtomicReference<>();
        TextStyleFragment style = TextStyleFragment.newInstance((c, save) -> styled.set(c));
        SignedIn.host(style);
        style.setCaption(caption);
        style.getView().findViewById(R.id.bold_style_icon).performClick();
        assertEquals(2, styled.get().style);
        assertEquals("top text", styled.get().text);

        AtomicReference<CaptionData> coloured = new AtomicReference<>();
        TextColorFragment colour = TextColorFragment.newInstance(0, coloured::set);
        SignedIn.host(colour);
        colour.setCaption(caption);
        colour.onColorChanged(2, Color.RED);
        assertEquals(Color.RED, coloured.get().textColor);
    }

    @Test
    public void aSavedStickerIsPickedFromThePicker() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "prevImages");
        dir.mkdirs();
        File png = new File(dir, "cat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        boolean[] done = {false};
        StickerPickerDialog picker = new StickerPickerDialog(() -> done[0] = true);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        picker.show(controller.setup().get().getSupportFragmentManager(), "stickers");
        Wait.until(() -> picker.getView() != null && picker.getView().findViewById(R.id.empty_layout).getVisibility() == android.view.View.GONE);
        androidx.recyclerview.widget.RecyclerView list = picker.getView().findViewById(R.id.recyclerView);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(done[0]);
        assertEquals(png.getAbsolutePath(), StickerCustom.selectedPath);
    }

    @Test
    public void aNewUserPublishesForApproval() throws Exception {
        JSONObject page = await(new MemeEditorViewModel().loadPage(params("a", "1", "uname", "nobody", "user", "nobody",
                "page", "1", "token", MemeKernel.getInstance().getToken())));
        JSONObject row = page.getJSONArray("a").getJSONObject(0).getJSONObject("odds").getJSONObject("row");
        assertEquals("0", row.getString("pc"));
    }

    private static void send(String method, String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        if (method.equals("POST")) c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void stonksListTheCategoriesOfPostedMemesAndOpenTheirMemes() throws Exception {
        SignedIn.user(server, "trader");
        send("PUT", "s3/memes/trader.jpg", "jpeg");
        send("POST", "post2.php", "uname=trader&token=" + MemeKernel.getInstance().getToken()
                + "&newfile=trader.jpg&caption=much%20wow&category=Dank");

        StickTempActivity templates = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        templates.onOptionsItemSelected(new RoboMenuItem(R.id.btn_stonks_button));
        androidx.fragment.app.FragmentManager fragments = templates.getSupportFragmentManager();
        Wait.until(() -> fragments.findFragmentByTag("dialog") != null && fragments.findFragmentByTag("dialog").getView() != null);
        RecyclerView stonks = fragments.findFragmentByTag("dialog").getView().findViewById(R.id.stonksRecyclerView);
        Wait.until(() -> EditorScreensTest.laidOut(stonks).getChildCount() == 1);
        TextView dank = stonks.getChildAt(0).findViewById(R.id.stonksTopicVal);
        assertTrue(dank.getText().toString().endsWith("Dank"));
        dank.performClick();

        Intent memes = Shadows.shadowOf(templates).getNextStartedActivity();
        assertEquals("Dank", memes.getStringExtra("categoryName"));
        ViewMemesStonksActivity screen = Robolectric.buildActivity(ViewMemesStonksActivity.class, memes).setup().get();
        RecyclerView list = screen.findViewById(R.id.viewMemesStonksRecyclerView);
        Wait.until(() -> EditorScreensTest.laidOut(list).getChildCount() == 1);
        assertEquals("much wow", ((TextView) list.getChildAt(0).findViewById(R.id.caption_txt)).getText().toString());
    }

    @Test
    public void stonksFromAnUnreachableServerGiveNothing() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("sis.server.url", "http://127.0.0.1:" + port + "/");
        try {
            assertNull(await(new StonksViewModel().loadStonks(params("a", "1", "page", "1"))));
        } finally {
            System.setProperty("sis.server.url", server.url());
        }
    }
}
