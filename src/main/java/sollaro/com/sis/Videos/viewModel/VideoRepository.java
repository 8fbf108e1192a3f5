/*
 * Wraps the video-related server calls behind one shared instance. Each request method builds a
 * request with AndroidNetworking, returns a fresh MutableLiveData at once, and fills it later from
 * the network callback with postValue. Most endpoints take form body fields and return raw text,
 * while the no-interest and watermark calls send a JSON body. On failure most methods post null,
 * so observers treat null as a failed request; uploadNoInterest posts nothing on error, and
 * addWatermark may post the parsed error body. The class keeps no results between calls, so each
 * invocation sends a new request.
 */
package sollaro.com.sis.Videos.viewModel;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.NetworkCall.BASE_URL;
import sollaro.com.sis.S3ViewModel.JwtTokenWithRsa;

public class VideoRepository {
    /**
     * Lazily created single instance shared by every caller; the class holds no other state.
     */
    private static VideoRepository instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static VideoRepository getInstance(){
        if (instance==null)
            instance = new VideoRepository();

        return instance;
    }

    /**
     * Builds a token with JwtTokenWithRsa.buildRsaToken from the activity and a params map whose
     * keyname is no_interest, posts it as {"token": ...} to BASE_URL.notInterested, and delivers
     * the reply text, or null on a network or HTTP error.
     */
    public MutableLiveData<String> postNoInterest(final AppCompatActivity activity){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        JSONObject jsonObject = new JSONObject();
        // If building the token throws, the exception is swallowed and the still-empty JSON object
        // is posted, so the server receives a body with no token field.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("keyname", "no_interest");
            String token = JwtTokenWithRsa.buildRsaToken(activity, params);
            jsonObject.put("token", token);
        }catch (Exception e){
            e.getCause();
        }

        AndroidNetworking.post(BASE_URL.notInterested)
                .addJSONObjectBody(jsonObject)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        e.getErrorDetail();
                        // postValue queues the value for the main thread, so it can be called from
                        // the library's callback thread; observers see null as the failure signal.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }

    /**
     * Unlike postNoInterest, the token arrives already built and is sent to the No-Interest path
     * of the API base URL, and the reply is parsed as a JSONObject.
     */
    public MutableLiveData<JSONObject> uploadNoInterest(String token){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", token);
        }catch (Exception e){
            e.getCause();
        }

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl()+"No-Interest")
                .addJSONObjectBody(jsonObject)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        // A failure is only logged, so the returned LiveData never receives a
                        // value and an observer gets neither a result nor null.
                        Log.d("TAG", "onError: "+e.getErrorDetail());
                    }

                    @Override
                    public void onResponse(JSONObject result) {
                        liveData.postValue(result);
                    }
                });

        return liveData;
    }

    /**
     * Sends the caller's map as form fields to reportvid.php and delivers the reply text, or null
     * on error; the caller must supply every field the endpoint expects.
     */
    public MutableLiveData<String> reportVideo(Map<String, String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        // Every tagged request in this class except postNoInterest's uses uploadTest, so
        // cancelling that tag through AndroidNetworking stops all of them that are in flight.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"reportvid.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * Same pattern as reportVideo, posting the map to sendvideomc.php and delivering the reply
     * text or null.
     */
    public MutableLiveData<String> sendVideoMessage(Map<String, String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"sendvideomc.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }

    /**
     * Posts the map to vidshares.php; the reply text or null is delivered.
     */
    public MutableLiveData<String> shareVideo(Map<String, String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"vidshares.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to vidviews.php; the reply text or null is delivered.
     */
    public MutableLiveData<String> recordVideoView(Map<String, String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"vidviews.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    public MutableLiveData<JSONObject> fetchVoteList(Map<String, String> params){
        // With caching disabled and only the network answer accepted, each call reflects the
        // server's current vote list rather than a stored copy.
        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        // The only GET-style call in this class, sent at LOW priority. Its params go through
        // the query instead of the body used by the posting calls.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl()+"vid_votelist.php")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Any failure, including a reply that does not parse as a JSON object,
                        // delivers null.
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * Posts the map to vidvote.php and delivers the reply text, or null on error.
     */
    public MutableLiveData<String> voteVideo(Map<String, String> params){
        final MutableLiveData<String> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl()+"vidvote.php")
                .addBodyParameter(params)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        liveData.postValue(null);
                    }

                    @Override
                    public void onResponse(String response) {
                        liveData.postValue(response);
                    }
                });
        return liveData;
    }

    /**
     * The watermark service is reached through BaseUrlFetcher.getWatermarkBaseUrl(), a different base from the php
     * endpoints that use getBaseUrl().
     */
    public MutableLiveData<JSONObject> addWatermark(String id, String uri){
        // The body pairs the media location with its id, for example {"url": uri, "id": id}.
        JSONObject sendObject = null;
        try {
            sendObject = new JSONObject();
            sendObject.put("url", uri);
            sendObject.put("id", id);
        }catch (Exception e){
            e.getCause();
        }

        final MutableLiveData<JSONObject> liveData = new MutableLiveData<>();
        AndroidNetworking.post(BaseUrlFetcher.getWatermarkBaseUrl()+"addWM-Fast")
                .addJSONObjectBody(sendObject)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        JSONObject object = null;
                        try {
                            // When an HTTP error carries a JSON body, for example a 400 reply with
                            // an error object, that object is posted just like a success, so
                            // observers must inspect its contents to tell the two apart.
                            object = new JSONObject(anError.getErrorBody());
                        }catch (JSONException | NullPointerException ex){
                            // error body is missing or not JSON; null is delivered
                        }
                        Log.d("TAG", "onError: "+anError.getErrorDetail());
                        liveData.postValue(object);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        liveData.postValue(response);
                    }
                });

        return liveData;
    }

}
