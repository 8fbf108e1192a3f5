package sollaro.com.sis.TbhChat.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

/**
 * Lazy singleton with no locking, meant to be used from the main thread only.
 */
public class TbhChatRepository {
    private static TbhChatRepository instance;

    public TbhChatRepository() {
    }

    public static TbhChatRepository getInstance() {
        if (instance == null) {
            instance = new TbhChatRepository();
        }

        return instance;
    }

    /**
     * Returns a fresh LiveData per call, which receives exactly one value: the server JSON tagged
     * with "response_code", or null if an error body is not valid JSON.
     */
    public MutableLiveData<JSONObject> postChat (JSONObject json){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.c(BaseUrlFetcher.getBaseUrl()+"tbh-apis")
                .s(json)
                .w(Priority.LOW)
                .u()
                .v()
                .t()
                .s(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        //when error
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(anError.a());
                                // Copies the HTTP error code into the body so observers handle
                                // success and failure the same way.
                                jsonObject.put("response_code", anError.b());
                                liveData.m(jsonObject);
                        } catch (JSONException e) {
                            liveData.m(null);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        //Success response
                        try {
                            // Marks success with 200 whatever status actually came back.
                            response.put("response_code", 200);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        liveData.m(response);
                    }
                });
        return liveData;
    }
}
