/*
 * Follows isLoggedIn through the preference store. It is false on a fresh store and true once a
 * userID is stored. It is false after setLoggedIn(false) even though the id is still stored, and
 * true again once the store is cleared and a new id is stored.
 */
package sollaro.com.sis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sollaro.com.sis.AppUtils.ISharedPreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class MemeKernelTest {

    @Test
    public void loggedInMeansAStoredUserIdNotLoggedOut() {
        MemeKernel kernel = MemeKernel.getInstance();
        assertFalse(kernel.isLoggedIn());

        // what login, sign-up and the move of the old login prefs store
        ISharedPreferenceUtil.getInstance().putString2("userID", "17");
        assertTrue(kernel.isLoggedIn());

        kernel.setLoggedIn(false);
        assertFalse(kernel.isLoggedIn());

        // logout wipes the store; the next login starts logged in again
        ISharedPreferenceUtil.getInstance().clear2();
        ISharedPreferenceUtil.getInstance().putString2("userID", "18");
        // clear2 also removes the logged-out mark set above, so the new id alone counts as logged
        // in.
        assertTrue(kernel.isLoggedIn());
    }
}
