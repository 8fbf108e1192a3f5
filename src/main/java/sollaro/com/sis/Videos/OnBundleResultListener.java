/*
 * Single-method callback that hands a result Bundle back to whoever implements it.
 */
package sollaro.com.sis.Videos;

import android.os.Bundle;

public interface OnBundleResultListener {

    void onResult(Bundle bundle);
}
