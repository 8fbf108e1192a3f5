/*
 * Every public method delegates to isConnected. isConnected asks ConnectivityManager for the
 * active network and returns true only when one exists and reports itself connected; a missing
 * service also gives false. It looks at link state only, not at whether the server answers.
 */
package sollaro.com.sis.AppUtils.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection; screens check it before each request and show
 * the no-internet notice otherwise.
 */
public class CheckInternet {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static boolean checkIfUserIsConnectedToInternet(Context context) {
        return isConnected(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isConnected(context);
    }
}
