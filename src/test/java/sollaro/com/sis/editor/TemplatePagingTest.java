package sollaro.com.sis.editor;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.MemeKernel;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.Templates.ViewMemesActivity;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** The templates tab's paging and that of a template's memes, apart from EditorScreensTest: they need more templates and memes than that class's searches expect. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePagingTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void templatesPageOnAfterOnePageFailsToLoad() throws Exception {
        SignedIn.user(server.get(), "pager");
        for (int i = 1; i <= 41; i++) server.get().addTemplate("Template " + i, "t" + i + ".jpg", false);
        StickTempActivity screen = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        Wait.until(() -> screen.findViewById(R.id.feedsRecyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.feedsRecyclerView)).getAdapter().getItemCount() == 20);
        RecyclerView templates = screen.findViewById(R.id.feedsRecyclerView);
        // page 2 is asked for while the server cannot be reached
        server.unreachable(() -> {
            EditorScreensTest.laidOut(templates).scrollBy(0, 100_000);
            return null;
        });
        Wait.until(() -> {
            EditorScreensTest.laidOut(templates).scrollBy(0, 100_000);
            // the one template of page 3
            return templates.getAdapter().getItemCount() == 21;
        });
    }

    @Test
    public void aTemplatesMemesPageOnAfterOnePageFailsToLoad() throws Exception {
        SignedIn.user(server.get(), "maker");
        int tid = 999;
        SignedIn.upload(server.get(), "maker.jpg", new byte[]{1, 2, 3});
        for (int i = 1; i <= 21; i++) {
            SignedIn.post(server.get(), "post2.php", "uname=maker&token=" + MemeKernel.getInstance().getToken() + "&newfile=maker.jpg&caption=meme" + i + "&tid=" + tid);
        }
        ViewMemesActivity screen = Robolectric.buildActivity(ViewMemesActivity.class, new Intent().putExtra("tId", String.valueOf(tid))).setup().get();
        RecyclerView memes = screen.findViewById(R.id.main_recycler_memes);
        Wait.until(() -> memes.getAdapter().getItemCount() == 10);
        // page 2 is asked for while the server cannot be reached
        server.unreachable(() -> {
            EditorScreensTest.laidOut(memes).scrollBy(0, 100_000);
            return null;
        });
        Wait.until(() -> {
            // back up a little and down again, as a user does at the end of the list
            EditorScreensTest.laidOut(memes).scrollBy(0, -10);
            EditorScreensTest.laidOut(memes).scrollBy(0, 100_000);
            // the one meme of page 3
            return memes.getAdapter().getItemCount() == 21;
        });
    }
}
