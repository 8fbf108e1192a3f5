/*
 * Posts login and logout forms to PHP endpoints on the base URL and reports each outcome through a
 * new LiveData. Login passes the server's JSON reply through unchanged. Logout ignores the reply
 * body and posts its own {"status":"success"} object instead. Both post null when the request
 * fails. Both requests are high priority and carry the same tag.
 */
package sollaro.com.sis.Login;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class LoginRepository {

    private static LoginRepository instance;

    public LoginRepository() {

    }

    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();

        }
        return instance;
    }

    /**
     * Params are sent as form body fields. LoginActivity passes uname, password, type and token.
     * The reply is posted as parsed, with no check of its content.
     */
    public MutableLiveData<JSONObject> login(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "login2.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }
                });


        return liveData;
    }

    /**
     * Any successful reply, whatever its text, becomes status "success". If building that object
     * throws, the exception is swallowed and the LiveData is never posted, so observers see
     * nothing.
     */
    public MutableLiveData<JSONObject> logout(Map<String, String> params) {
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "logout.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jResponse = new JSONObject();
                            jResponse.put("status", "success");
                            liveData.postValue(jResponse);

                        } catch (Exception e) {
                            e.getCause();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }
                });


        return liveData;
    }

}
