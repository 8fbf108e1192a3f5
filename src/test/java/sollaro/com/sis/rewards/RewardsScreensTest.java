package sollaro.com.sis.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.NewNavMainActivity.NewNavMainActivity;
import sollaro.com.sis.NewRewardsSection.fragment.GiveawayEntryFragment;
import sollaro.com.sis.ProfileSection.SignedIn;
import sollaro.com.sis.R;
import sollaro.com.sis.Wait;
import sollaro.com.sis.stubserver.StubServer;

/** The rewards jobs from the screens the program opens them with, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RewardsScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        System.setProperty("sis.server.log", "true");
        server = StubServer.start(0);
        System.setProperty("sis.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("sis.server.url");
    }

    private static NewNavMainActivity rewardsTab() {
        NewNavMainActivity main = Robolectric.buildActivity(NewNavMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_rewards);
        return main;
    }

    private static View row(RecyclerView list, int position) {
        Wait.until(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void rewardsTabEntersAGiveawayWithItsCode() throws Exception {
        SignedIn.user(server, "winner");
        server.addGiveaway("Big prize", 0, "CODE1");
        NewNavMainActivity main = rewardsTab();
        Wait.until(() -> main.findViewById(R.id.giveaways_recycler_view) != null);
        View giveaway = row(main.findViewById(R.id.giveaways_recycler_view), 0);
        assertEquals("0", ((TextView) main.findViewById(R.id.balance_text)).getText().toString());
        giveaway.findViewById(R.id.participate_card).performClick();
        Wait.until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GiveawayEntryFragment));
        View sheet = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GiveawayEntryFragment).findFirst().get().getView();
        sheet.findViewById(R.id.submit_code_card_view).performClick();
        ((EditText) sheet.findViewById(R.id.redeem_code_edt)).setText("code1");
        sheet.findViewById(R.id.submit_code_card).performClick();
        Wait.until(() -> row(main.findViewById(R.id.giveaways_recycler_view), 0).findViewById(R.id.participated_card).getVisibility() == View.VISIBLE);
    }
}
