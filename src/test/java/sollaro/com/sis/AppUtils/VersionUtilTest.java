package sollaro.com.sis.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {

    @Test
    public void theVersionAnswerIsKeptUnderTheNamesTheScreensRead() throws Exception {
        JSONObject row = new JSONObject()
                .put("imglink", "http://127.0.0.1:43117/media/")
                .put("stickerslink", "http://127.0.0.1:43117/media/")
                .put("status", "1")
                .put("shareWMType", 2)
                .put("influencer", "1")
                .put("maintenance", "0");
        JSONObject answer = new JSONObject().put("a",
                new JSONArray().put(new JSONObject().put("ver", new JSONObject().put("row", row))));

        VersionUtil.applyVersionInfo(answer);

        ISharedPreferenceUtil prefs = ISharedPreferenceUtil.getInstance();
        assertEquals("http://127.0.0.1:43117/media/", prefs.getString("imglink"));
        // read with getInt by the tab adapters and share buttons
        assertEquals(1, prefs.getInt("status"));
        assertEquals(2, prefs.getInt("shareWMType"));
        assertTrue(prefs.getBoolean("influencer"));
        assertEquals("0", prefs.getString("maintenance"));
    }

    @Test
    public void anAnswerWithoutVersionRowsChangesNothing() throws Exception {
        ISharedPreferenceUtil.getInstance().putString2("imglink", "kept");
        VersionUtil.applyVersionInfo(new JSONObject().put("a", new JSONArray()));
        VersionUtil.checkVersion(new JSONObject().put("status", "fail"));
        assertEquals("kept", ISharedPreferenceUtil.getInstance().getString("imglink"));
    }
}
