/*
 * Seeds one comment notice and 21 announcements, opens the notifications screen and switches its
 * filter to announcements. Scrolling to the last row of the first page of 20 loads the second
 * page, which brings the list to 21 rows. The filter is then switched to comments. After a
 * two-second pause, the list must still hold only the single comment notice.
 */
package sollaro.com.sis.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sollaro.com.sis.CommentsSection.Seed;
import sollaro.com.sis.R;
import sollaro.com.sis.TestServer;
import sollaro.com.sis.Wait;

/** The notifications screen's scroll paging across filters; its own server, since it fills two pages of announcements. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityPagingTest {
    @ClassRule
    public static final TestServer server = new TestServer();

    /**
     * Opens the filter menu and taps the entry with the given id in the dialog shown last.
     */
    private static void pickFilter(NotificationsActivity screen, int id) {
        screen.findViewById(R.id.filter).performClick();
        View entry = ShadowDialog.getLatestDialog().findViewById(id);
        entry.performClick();
    }

    @Test
    public void aFilterPickedAfterAnnouncementsPagesItsOwnNotices() throws Exception {
        String nina = Seed.user("nina");
        String meme = Seed.meme(server.get(), nina, "sunset.jpg");
        Seed.comment(Seed.user("omar"), meme, "lovely");
        // The meme's owner is seeded again last, so the screen lists the notices sent to that
        // user.
        Seed.user("nina");
        // two pages of announcements: the server gives 20 a page
        for (int i = 1; i <= 21; i++) {
            server.get().addAnnouncement("news " + i, server.get().url() + "news.html");
        }
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Seed.rows(list, 1);
        pickFilter(screen, R.id.announcements);
        // Row 19 is the last row of the first page. Scrolling to it asks for the next page, so the
        // waits that follow see 20 rows and then 21 (20 + 1).
        Seed.rows(list, 20).scrollToPosition(19);
        Seed.rows(list, 20);
        Seed.rows(list, 21);

        // the COMMENTS filter: laying its page out pages on through comment notices, not announcements
        pickFilter(screen, R.id.comments);
        Seed.rows(list, 1);
        // A fixed two-second wait gives any further page answer time to arrive before the count is
        // checked.
        long settled = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > settled);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(Seed.text(Seed.rows(list, 1).getChildAt(0), "omar commented: lovely"));
    }
}
