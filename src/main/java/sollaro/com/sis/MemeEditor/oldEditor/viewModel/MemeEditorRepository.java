/*
 * A lazily created single repository that asks odds.php for the editor page with the given query
 * parameters. Each call makes a new LiveData and sets it once, to the JSON answer or to null on
 * error. postValue is used, so the value is delivered on the main thread whichever thread runs the
 * network callback.
 */
package sollaro.com.sis.MemeEditor.oldEditor.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.util.Map;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class MemeEditorRepository {

    private static MemeEditorRepository instance;

    public static MemeEditorRepository getInstance() {
        if (instance == null)
            instance = new MemeEditorRepository();
        return instance;
    }

    /**
     * The LiveData gets the answer of "odds.php", or null when the request fails.
     */
    public MutableLiveData<JSONObject> fetchEditorPage(Map<String, String> pageData) {
        // A fresh LiveData per call, so observers of an earlier request never see a later answer.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "odds.php")
                .addQueryParameter(pageData)
                .setPriority(Priority.LOW)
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
}
