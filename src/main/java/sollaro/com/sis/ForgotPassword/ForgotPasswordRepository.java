package sollaro.com.sis.ForgotPassword;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Lazily created singleton. It is not synchronized, so it assumes access from a single thread.
 */
public class ForgotPasswordRepository {

    private static ForgotPasswordRepository instance;

    public static ForgotPasswordRepository getInstance() {
        if (instance == null) {
            instance = new ForgotPasswordRepository();
        }
        return instance;
    }

    /**
     * Returns the LiveData immediately; it is filled when the request completes. An error posts
     * null, which callers treat as failure, and success posts the raw response body.
     */
    public MutableLiveData<String> requestReset(Map<String, String> params) {
        final MutableLiveData<String> data = new MutableLiveData<String>();
        AndroidNetworking.d(BaseUrlFetcher.getBaseUrl() + "forgot.php").
                o(params).
                w("uploadTest").
                setPriority(Priority.HIGH).
                s().
                getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        data.m(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        data.m(response);
                    }
                });
        return data;
    }
}
