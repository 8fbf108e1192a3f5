/*
 * Sends profile-related HTTP requests through the Fast Android Networking library and returns each
 * result as a new LiveData. Every method builds its URL from BaseUrlFetcher.getBaseUrl() plus a
 * script name and attaches the caller's map. It returns the LiveData at once, before the reply
 * arrives. The three reads (profile, follow counts, follow list) are GET requests that carry the
 * map as query parameters and yield JSON. Follow and block are POST requests that carry it as form
 * body parameters and yield the raw response text. On success the response is posted, and on any
 * error null is posted, so observers must treat null as failure.
 */
package sollaro.com.sis.UserProfile.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class UserProfileRepository {
    /**
     * Created lazily and returned by getInstance. The class holds no other state, so every request
     * gets its own LiveData whichever instance sends it.
     */
    private static UserProfileRepository instance;

    public UserProfileRepository() {
    }

    public static UserProfileRepository getInstance() {
        if (instance == null) {
            instance = new UserProfileRepository();
        }
        return instance;
    }

    public MutableLiveData<JSONObject> fetchProfile(Map<String, String> parmas) {
        final MutableLiveData<JSONObject> result = new MutableLiveData<>();
        // The map entries become query-string parameters as they are; all five requests use HIGH
        // priority.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"profile.php")
                .addQueryParameter(parmas)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // postValue may be called from any thread and delivers on the main thread.
                        // If two values are posted before that runs, observers see only the last
                        // one.
                        result.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The ANError detail is dropped, so observers learn only that the request
                        // failed, not why.
                        result.postValue(null);
                    }
                });
        // Returned before the request completes; its value stays unset until one of the callbacks
        // posts.
        return result;
    }


    public MutableLiveData<JSONObject> fetchFollowCounts(Map<String, String> parmas) {
        final MutableLiveData<JSONObject> result = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"fc.php")
                .addQueryParameter(parmas)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        result.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }
                });
        return result;
    }

    public MutableLiveData<JSONObject> fetchFollowList(Map<String, String> parmas) {
        final MutableLiveData<JSONObject> result = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"flist.php")
                .addQueryParameter(parmas)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        result.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }
                });
        return result;
    }

    public MutableLiveData<String> followUser(Map<String, String> parmas) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        // Both POST requests use the same tag, so cancelling that tag through AndroidNetworking
        // would cancel pending follow and block requests together.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"follow.php")
                .addBodyParameter(parmas)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The body is passed on as plain text without parsing, and the observer
                        // must interpret it.
                        result.postValue(response);
                    }
                });
        return result;
    }


    public MutableLiveData<String> blockUser(Map<String, String> parmas) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"block.php")
                .addBodyParameter(parmas)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        result.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        result.postValue(response);
                    }
                });
        return result;
    }

}
