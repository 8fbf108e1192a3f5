/*
 * Checks that a video push starts `SingleVideoActivityNew` for the pushed video rather than for
 * the newest one. It does this by posting two videos as one user and opening the main screen as
 * another. It then opens the started screen and checks that the description and toolbar show with
 * a size on screen.
 */
package sollaro.com.sis.Videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Videos.activity.SingleVideoActivityNew;
import sollaro.com.sis.Wait;
import sollaro.com.sis.TestServer;

/** A push about a video (act 20) opens that video in SingleVideoActivityNew, before the rest of the feed. */
@RunWith(RobolectricTestRunner.class)
public class SingleVideoTest {
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void pushOpensThatVideoFirst() throws Exception {
        SignedIn.user(server.get(), "otto");
        // The pushed video is posted first, so a newer video exists and the test can tell the two
        // apart.
        String older = SignedIn.video(server.get(), "otto", "the pushed one");
        SignedIn.video(server.get(), "otto", "a newer one");
        // Switches the signed-in user, so the push is opened by someone other than the poster.
        SignedIn.user(server.get(), "wendy");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NewNavMainActivity.class)
                .putExtra("link", "").putExtra("gid", older).putExtra("act", "20");
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class, push).setup().get();
        // The main screen starts the video screen during `setup`, so the intent is already
        // recorded.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleVideoActivityNew.class.getName(), opened.getComponent().getClassName());

        SingleVideoActivityNew single = Robolectric.buildActivity(SingleVideoActivityNew.class, opened).setup().get();
        Wait.until(() -> single.findViewById(R.id.videoDescription) != null);
        assertEquals("the pushed one", ((TextView) single.findViewById(R.id.videoDescription)).getText().toString());
        // Lets pending main-looper work run for 100 ms, so views have a size and position before
        // the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(SignedIn.visible(single.findViewById(R.id.videoDescription)));
        assertTrue(SignedIn.visible(single.findViewById(R.id.toolbarSV)));
    }
}
