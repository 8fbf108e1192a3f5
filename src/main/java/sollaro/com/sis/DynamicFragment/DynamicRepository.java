/*
 * Wraps seven backend calls, each of which starts one asynchronous request through the
 * AndroidNetworking library and returns at once with a new MutableLiveData that the request
 * callback fills later. Six calls go to paths under BaseUrlFetcher.getBaseUrl() and one,
 * getGuestData, goes to a path under getApiBaseUrl(). A success posts the reply, as a JSONObject
 * or raw text depending on the method, and any failure posts null. Every request skips the
 * response cache in both directions, so repeated calls reach the network each time. Callers share
 * one instance through getInstance and must observe the exact LiveData each call returns.
 */
package sollaro.com.sis.DynamicFragment;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;

public class DynamicRepository {
    /**
     * Created on the first getInstance call and reused after that; the class holds no other state.
     */
    private static DynamicRepository instance;

    public static DynamicRepository getInstance() {
        if (instance == null) {
            instance = new DynamicRepository();
        }
        return instance;
    }

    /**
     * Sends every map entry as a query parameter to memes2.php at low priority and posts the
     * parsed JSON object, or null on failure.
     */
    public MutableLiveData<JSONObject> getMemes(Map<String, String> getMemes) {
        MutableLiveData<JSONObject> fetchedMemes = new MutableLiveData<>();

        // doNotCacheResponse stops the reply from being stored and getResponseOnlyFromNetwork
        // stops a stored one from being served, so each call fetches fresh data.
        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "memes2.php")
                .addQueryParameter(getMemes)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                      @Override
                      public void onResponse(JSONObject response) {

                          // postValue can be called from any thread; observers receive the value
                          // on the main thread.
                          fetchedMemes.postValue(response);

                      }

                      @Override
                      public void onError(ANError anError) {

                          // Null is the error signal, so an observer should treat a null value as
                          // a failed request.
                          fetchedMemes.postValue(null);
                      }
                  }
                );
        // Returned before the request finishes and empty until a callback posts; each call makes a
        // new instance, so an older one never sees this result.
        return fetchedMemes;
    }

    /**
     * Same shape as getMemes, against categories.php at low priority.
     */
    public MutableLiveData<JSONObject> getCategories(Map<String, String> getCategories) {
        MutableLiveData<JSONObject> fetchedCategories = new MutableLiveData<>();


        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "categories.php")
                .addQueryParameter(getCategories)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                      @Override
                      public void onResponse(JSONObject response) {
                          fetchedCategories.postValue(response);
                      }

                      @Override
                      public void onError(ANError anError) {
                          fetchedCategories.postValue(null);
                      }
                  }
                );
        return fetchedCategories;
    }

    public MutableLiveData<JSONObject> getDankMemes(Map<String, String> getDankMemes) {
        MutableLiveData<JSONObject> fetchedDankMemes = new MutableLiveData<>();

        // POST at high priority: the map entries go as form body fields, not query parameters.
        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "dank.php")
                .addBodyParameter(getDankMemes)
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        fetchedDankMemes.postValue(response);
                    }

                    @Override
                    public void onError(ANError anError) {
                        fetchedDankMemes.postValue(null);
                    }
                });

        return fetchedDankMemes;

    }

    /**
     * GETs maincat.php at high priority and posts the reply body as unparsed text, leaving parsing
     * to the observer.
     */
    public MutableLiveData<String> getMainCategories(Map<String, String> getMainCategories) {
        MutableLiveData<String> fetchedMainCategories = new MutableLiveData<>();


        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "maincat.php")
                .addQueryParameter(getMainCategories)
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsString(new StringRequestListener() {
                       @Override
                       public void onResponse(String response) {
                           fetchedMainCategories.postValue(response);
                       }

                       @Override
                       public void onError(ANError anError) {
                           fetchedMainCategories.postValue(null);
                       }
                   }
                );

        return fetchedMainCategories;

    }

    public MutableLiveData<String> getGuestData(JSONObject getGuestData) {

        MutableLiveData<String> fetchedGuestData = new MutableLiveData<>();

        // The whole JSON object is sent as the request body, to a path under the API base URL
        // rather than the one the other calls use.
        AndroidNetworking.post(BaseUrlFetcher.getApiBaseUrl() + "guest-apis")
                .addJSONObjectBody(getGuestData)
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsString(new StringRequestListener() {
                       @Override
                       public void onResponse(String response) {

                           try {

                               // Only the array under key "a" is passed on, as JSON text: a reply
                               // of {"a":[1,2]} posts "[1,2]". A body that isn't JSON, lacks "a"
                               // or holds a non-array there throws into the catch, which posts
                               // null just as a network error does.
                               JSONObject object = new JSONObject(response);
                               String guestData = object.getJSONArray("a").toString();

                               fetchedGuestData.postValue(guestData);

                           } catch (Exception exception) {

                               fetchedGuestData.postValue(null);

                           }
                       }

                       @Override
                       public void onError(ANError anError) {
                           fetchedGuestData.postValue(null);
                       }
                   }
                );

        return fetchedGuestData;

    }

    /**
     * POSTs the map as form fields to inc.php at high priority and posts the server's reply text
     * unchanged.
     */
    public MutableLiveData<String> recordView(Map<String, String> recordView) {

        MutableLiveData<String> fetchedRecordView = new MutableLiveData<>();

        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "inc.php")
                .addBodyParameter(recordView)
                .setPriority(Priority.HIGH)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        fetchedRecordView.postValue(response);

                    }

                    @Override
                    public void onError(ANError anError) {
                        fetchedRecordView.postValue(null);

                    }
                });

        return fetchedRecordView;
    }

    /**
     * GETs profile.php with the map as query parameters at low priority, with the same success and
     * null-on-failure handling as getMemes.
     */
    public MutableLiveData<JSONObject> getProfile(Map<String, String> getProfile) {
        MutableLiveData<JSONObject> fetchedProfile = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "profile.php")
                .addQueryParameter(getProfile)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                       @Override
                       public void onResponse(JSONObject response) {
                           fetchedProfile.postValue(response);
                       }

                       @Override
                       public void onError(ANError anError) {
                           fetchedProfile.postValue(null);
                       }
                   }
                );

        return fetchedProfile;

    }
}
