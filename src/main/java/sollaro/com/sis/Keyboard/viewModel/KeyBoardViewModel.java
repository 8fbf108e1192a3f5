/*
 * Wraps form-encoded POSTs to the base url plus a script path, each in its own LiveData. Results
 * use postValue, which may be called from any thread and delivers on the main thread. Because
 * every call makes a new LiveData, the view model keeps no state and each caller sees only its own
 * request.
 */
package sollaro.com.sis.Keyboard.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Requests of the keyboard's screens. Each call returns new LiveData that gets the server's text
 * reply once, or null when the request fails.
 */
public class KeyBoardViewModel extends ViewModel {

    /**
     * Records that a meme (mid) was sent from the keyboard.
     */
    public MutableLiveData<String> sendKeys(Map<String, String> params) {
        return post("keysend.php", params);
    }

    /**
     * Registers a selfie uploaded to the bucket (newfile, new, height, width) for the face swaps;
     * the reply is [{"success","msg"}].
     */
    public MutableLiveData<String> uploadSelfie(Map<String, String> params) {
        return post("saveselfie.php", params);
    }

    private MutableLiveData<String> post(String path, Map<String, String> params) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + path)
                .addBodyParameter(params)
                .setPriority(Priority.LOW)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        result.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Observers see only null on failure; the ANError details are not passed
                        // on.
                        result.postValue(null);
                    }
                });
        // Returned at once, before the reply; the value arrives later through the listener.
        return result;
    }
}
