/*
 * Sends the password-reset request and hands the reply back as LiveData. A single shared instance
 * posts the given parameters as form fields to the base URL plus "forgot.php". The call returns at
 * once with an empty LiveData that is filled later from the network callback.
 */
package sollaro.com.sis.ForgotPassword;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class ForgotPasswordRepository {

    private static ForgotPasswordRepository instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static ForgotPasswordRepository getInstance() {
        if (instance == null) {
            instance = new ForgotPasswordRepository();
        }
        return instance;
    }

    /**
     * postValue delivers on the main thread; the error path posts null, which callers treat as
     * failure, and the success path posts the raw response body.
     */
    public MutableLiveData<String> requestReset(Map<String, String> params) {
        final MutableLiveData<String> data = new MutableLiveData<String>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "forgot.php").
                addBodyParameter(params).
                setTag("uploadTest").
                setPriority(Priority.HIGH).
                build().
                getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        data.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        data.postValue(response);
                    }
                });
        return data;
    }
}
