package sollaro.com.sis.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileOutputStream;

import sollaro.com.sis.DpMaker.DpMainActivity;
import sollaro.com.sis.MemeEditor.newEditor.EditorActivity;
import sollaro.com.sis.MemeEditor.newEditor.data.CaptionPanel;
import sollaro.com.sis.MemeEditor.oldEditor.MemeCapActivity;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/**
 * The editor area's screens, which wait on other parts' classes (see the README): move this file
 * to src/test/java once EditorActivity, StickTempActivity and DpMainActivity are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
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

    @Test
    public void aCaptionedMemeIsExportedAndHandedToPublishing() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("mid", "0").putExtra("tid", "5").putExtra("type", "0")
                .putExtra("selectedImagePath", picture.getAbsolutePath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, start).setup().get();
        CaptionPanel panel = editor.findViewById(R.id.caption_panel);
        Wait.until(() -> panel.getBitmapDimensions() != null);
        editor.findViewById(R.id.add_caption).performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        Wait.until(() -> Shadows.shadowOf(editor).peekNextStartedActivity() != null);

        Intent publish = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(MemeCapActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("5", publish.getStringExtra("ti"));
        assertEquals(300, publish.getIntExtra("w", 0));
        assertNotNull(publish.getStringExtra("file"));
    }

    @Test
    public void theTemplatesScreenHasItsThreeTabs() {
        StickTempActivity screen = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void theProfilePictureMakerShowsTheServersHeading() {
        DpMainActivity screen = Robolectric.buildActivity(DpMainActivity.class).setup().get();
        TextView heading = screen.findViewById(R.id.heading_text);
        Wait.until(() -> heading.getText().length() > 0);
        assertEquals("Make your profile picture", heading.getText().toString());
    }
}
