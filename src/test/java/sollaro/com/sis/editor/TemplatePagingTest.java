/*
 * Pages through the templates tab with 41 free templates. That makes pages of 20, 20 and 1, so the
 * first load shows 20. A scroll while the server is unreachable asks for page 2, and that request
 * fails. Scrolling again once the server is back must keep loading, and 21 items means the first
 * page plus page 3's one template.
 */
package sollaro.com.sis.editor;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Templates.StickTempActivity;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** The templates tab's paging, apart from EditorScreensTest: it needs more templates than that class's searches expect. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePagingTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    @Test
    public void templatesPageOnAfterOnePageFailsToLoad() throws Exception {
        SignedIn.user(server.get(), "pager");
        // 41 is one more than two full pages, so page 3 holds a single template.
        for (int i = 1; i <= 41; i++) server.get().addTemplate("Template " + i, "t" + i + ".jpg", false);
        StickTempActivity screen = Robolectric.buildActivity(StickTempActivity.class).setup().get();
        Wait.until(() -> screen.findViewById(R.id.feedsRecyclerView) != null
                && ((RecyclerView) screen.findViewById(R.id.feedsRecyclerView)).getAdapter().getItemCount() == 20);
        RecyclerView templates = screen.findViewById(R.id.feedsRecyclerView);
        // page 2 is asked for while the server cannot be reached
        server.unreachable(() -> {
            // Scrolling 100000 pixels reaches the end of the list from any position, and reaching
            // the end asks for the next page.
            EditorScreensTest.laidOut(templates).scrollBy(0, 100_000);
            return null;
        });
        Wait.until(() -> {
            // The scroll is repeated on each poll, since every new load needs another scroll to
            // the end before the next page is asked for.
            EditorScreensTest.laidOut(templates).scrollBy(0, 100_000);
            // the one template of page 3
            return templates.getAdapter().getItemCount() == 21;
        });
    }
}
