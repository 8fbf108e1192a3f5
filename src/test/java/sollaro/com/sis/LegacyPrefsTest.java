package sollaro.com.sis;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyPrefsTest {

    @Test
    public void theOldScreensStoreTheLoginWhereTheOneTimeMoveReadsIt() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs prefs = new SharedPrefs(context);
        prefs.SaveId("17");
        prefs.SaveUName("meme_lord");
        prefs.setEm("lord@example.invalid");
        prefs.setProfilePic("17.jpg");
        prefs.setCats("1,4");

        // the file and keys that the splash screen moves into ISharedPreferenceUtil
        SharedPreferences old = context.getSharedPreferences("supscib", Context.MODE_PRIVATE);
        assertEquals("17", old.getString("emailid", ""));
        assertEquals("meme_lord", old.getString("uname", ""));
        assertEquals("lord@example.invalid", old.getString("em", ""));
        assertEquals("17.jpg", old.getString("filename", ""));
        assertEquals("1,4", old.getString("cats", ""));

        // once moved the id is blanked, and the old screens read the user as gone
        old.edit().putString("emailid", "").commit();
        assertEquals("", new SharedPrefs(context).GetId());
    }
}
