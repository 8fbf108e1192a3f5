/*
 * Posts a JSON body to the base URL plus "tbh-apis" and reports the outcome through a new
 * MutableLiveData for each call. Both success bodies and error bodies reach observers as JSON
 * objects tagged with a "response_code" key. A missing or unparsable error body posts null
 * instead. Callers share one lazily created static instance through getInstance.
 */
package sollaro.com.sis.TbhChat.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class TbhChatRepository {
    private static TbhChatRepository instance;

    public TbhChatRepository() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static TbhChatRepository getInstance() {
        if (instance == null) {
            instance = new TbhChatRepository();
        }

        return instance;
    }

    public MutableLiveData<JSONObject> postChat (JSONObject json){
        // A fresh LiveData for each call, so observers of it see only this request's result.
        // postValue is used because it works from any thread.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"tbh-apis")
                .addJSONObjectBody(json)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        //when error
                        JSONObject jsonObject;
                        try {
                            // With no error body there is nothing to parse, so observers get null,
                            // the same as for a body that is not valid JSON.
                            if (anError.getErrorBody() == null) {
                                liveData.postValue(null);
                                return;
                            }
                            jsonObject = new JSONObject(anError.getErrorBody());
                                // Tags the parsed error body with the error code so observers can
                                // tell it apart from a success, which is tagged 200.
                                jsonObject.put("response_code", anError.getErrorCode());
                                liveData.postValue(jsonObject);
                        } catch (JSONException e) {
                            liveData.postValue(null);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        //Success response
                        try {
                            // Adds response_code 200 to the server's object. If put throws, the
                            // untagged response is still posted.
                            response.put("response_code", 200);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }
}
