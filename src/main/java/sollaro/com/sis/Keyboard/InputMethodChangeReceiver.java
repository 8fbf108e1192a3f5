/*
 * Listens for input method change broadcasts and tells a registered listener whether this app now
 * provides the default keyboard. It reads the secure setting that holds the default input method
 * id and checks whether that id contains the app's package name. setListener must be called before
 * a broadcast arrives, because onReceive calls the listener directly.
 */
package sollaro.com.sis.Keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class InputMethodChangeReceiver extends BroadcastReceiver {
    private InputMethodListener listener;

    public void setListener(InputMethodListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
            String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (defaultInputMethod.contains(context.getPackageName())) {
                // Your app's keyboard service is now the default input method
                listener.onInputMethodChanged(true);
            } else {
                // Your app's keyboard service is no longer the default input method
                listener.onInputMethodChanged(false);
            }
        }
    }

    public interface InputMethodListener {
        void onInputMethodChanged(boolean isDefault);
    }

}
