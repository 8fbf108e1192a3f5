/*
 * Sends the feed screen's network calls through the AndroidNetworking library to paths under
 * BaseUrlFetcher.getBaseUrl(). Two GET requests, keywords.php and single.php, return JSON, and
 * three form POSTs, comment.php, vote.php and block.php, return plain text. Every method creates a
 * new MutableLiveData, starts its request and returns that LiveData at once, before any reply
 * arrives. The library's callback later posts either the reply or null on error. getInstance hands
 * out one shared object, and the class keeps no other state.
 */
package sollaro.com.sis.FeedSectionNSegregated.viewModel;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class FeedRepository {
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static FeedRepository instance;

    public static FeedRepository getInstance(){
        if (instance == null ) {
            instance = new FeedRepository();
        }
        return instance;
    }

    /**
     * params become URL query parameters. The returned LiveData holds no value until the reply
     * arrives; observers then see the JSON object, or null if the library reports any error.
     */
    public MutableLiveData<JSONObject> fetchKeywords(Map<String,String> params){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // All five requests carry the tag "uploadTest", so cancelling that tag through
        // AndroidNetworking cancels every pending request from this class at once.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "keywords.php")
                .addQueryParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // postValue hands the value to the main thread whatever thread the
                        // callback runs on. If two values are posted before delivery, observers
                        // see only the last one.
                        liveData.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // null is the only error signal, so observers must check for it before
                        // reading the JSON.
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Follows the same flow as fetchKeywords, against single.php. Each call gets its own LiveData,
     * so an observer of one call never receives another call's result.
     */
    public MutableLiveData<JSONObject> fetchSingle(Map<String,String> params){
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "single.php")
                .addQueryParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.MEDIUM)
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
     * params are sent as form-encoded body fields at HIGH priority, which ranks these POSTs ahead
     * of the MEDIUM GET requests. The server's reply text is posted unchanged, or null on error.
     */
    public MutableLiveData<String> postComment(Map<String,String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "comment.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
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
     * Follows the same POST flow as postComment, sent to vote.php.
     */
    public MutableLiveData<String> voteOnPost(Map<String,String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "vote.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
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
     * Follows the same POST flow as postComment, sent to block.php.
     */
    public MutableLiveData<String> blockUser(Map<String,String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "block.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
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
