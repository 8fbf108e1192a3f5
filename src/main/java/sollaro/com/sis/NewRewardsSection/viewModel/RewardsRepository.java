/*
 * Wraps each rewards backend call in an asynchronous network request and returns a new
 * MutableLiveData that starts empty and receives one value when the request finishes. GET calls
 * send the caller's map as query parameters, and POST calls send the given JSONObject as the body.
 * Every request skips the response cache, so data always comes from the network. Failures post
 * null, except in the two withdrawal calls, which try to pass on the server's error body. The
 * class keeps no state beyond its single shared instance.
 */
package sollaro.com.sis.NewRewardsSection.viewModel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sollaro.com.sis.AppUtils.BaseUrlFetcher;
import sollaro.com.sis.NetworkCall.BASE_URL;

public class RewardsRepository {

    /**
     * Created lazily on the first getInstance call and reused afterwards; the repository has no
     * other fields, so sharing it carries no per-call state.
     */
    private static RewardsRepository instance = null;

    public static RewardsRepository getInstance() {
        if (instance == null) {
            instance = new RewardsRepository();
        }
        return instance;
    }

    /**
     * The returned LiveData has no value yet when this method returns. Observers later see the
     * parsed JSONObject on success, or null on any network, HTTP or parse error. postValue can be
     * called from any thread and delivers the value to observers on the main thread.
     */
    public MutableLiveData<JSONObject> fetchBrandCoupons(Map<String, String> params) {
        final MutableLiveData<JSONObject> brandCouponsObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "brand-coupons")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        brandCouponsObject.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        brandCouponsObject.postValue(jsonObject);
                    }
                });

        return brandCouponsObject;
    }

    /**
     * Sends the JSONObject as the body to enter-giveaway. On failure it parses the error body and
     * shows its "detail" text as a short toast in the given activity, then posts null, so
     * observers only learn that entry failed while the user sees the server's reason. On success
     * the response object is posted unchanged.
     */
    public MutableLiveData<JSONObject> enterGiveaway(Activity activity, JSONObject params) {
        Log.e("Enter API respnse:::", "API near");
        final MutableLiveData<JSONObject> brandCouponsObject = new MutableLiveData<>();

        AndroidNetworking.post(BaseUrlFetcher.getBaseUrl() + "enter-giveaway")
                .addJSONObjectBody(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        Log.e("Enter API respnse error:::", String.valueOf(anError.getErrorBody()));
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // If the error body is null, String.valueOf gives the text "null",
                            // which is not a JSON object, so the constructor throws. A missing
                            // "detail" key also throws, from get. Both cases land in the catch,
                            // skip the toast and still reach the null post below.
                            jsonObject = new JSONObject(String.valueOf(anError.getErrorBody()));
                            Toast.makeText(activity, jsonObject.get("detail").toString(), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not the toast was shown, so every failure ends with a
                        // null value.
                        brandCouponsObject.postValue(
                                null);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        brandCouponsObject.postValue(
                                jsonObject);
                        Log.e("Enter API respnse:::", jsonObject.toString());

                    }
                });

        return brandCouponsObject;
    }

    /**
     * Follows the same pattern as the coupon call, for rewards/balance-page: query parameters from
     * the map, the parsed object on success, null on failure.
     */
    public MutableLiveData<JSONObject> fetchBalancePage(Map<String, String> params) {
        final MutableLiveData<JSONObject> brandCouponsObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "rewards/balance-page")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        brandCouponsObject.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        brandCouponsObject.postValue(jsonObject);
                    }
                });

        return brandCouponsObject;
    }

    /**
     * Each call returns its own LiveData, so an observer of this one only ever sees the main-page
     * result.
     */
    public MutableLiveData<JSONObject> fetchMainPage(Map<String, String> params) {
        final MutableLiveData<JSONObject> mainPageObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "rewards/main-page")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        mainPageObject.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        mainPageObject.postValue(jsonObject);
                    }
                });

        return mainPageObject;
    }

    /**
     * Unlike the other fetches, this response is parsed as a top-level JSONArray. A body that does
     * not parse as an array is reported through onError, which posts null.
     */
    public MutableLiveData<JSONArray> fetchDailyTasks(Map<String, String> params) {
        final MutableLiveData<JSONArray> dailyTasksObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "daily-tasks")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onError(ANError anError) {
                        dailyTasksObject.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        dailyTasksObject.postValue(jsonArray);
                    }
                });

        return dailyTasksObject;
    }

    /**
     * Uses the same null-on-failure convention for referral/main-page.
     */
    public MutableLiveData<JSONObject> fetchReferralMainPage(Map<String, String> params) {
        final MutableLiveData<JSONObject> referralMainPageObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "referral/main-page")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        referralMainPageObject.postValue(null);
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        referralMainPageObject.postValue(jsonObject);
                    }
                });

        return referralMainPageObject;
    }

    /**
     * Takes its base from BASE_URL.baseUrlVersionChecker rather than BaseUrlFetcher. The reply is
     * read as a raw string with no JSON parsing, so callers get the server's text as is, or null
     * on failure.
     */
    public MutableLiveData<String> deleteUser(JSONObject params) {
        final MutableLiveData<String> deletedUserObject = new MutableLiveData<>();

        AndroidNetworking.post(BASE_URL.baseUrlVersionChecker + "DeleteUserAPI")
                .addJSONObjectBody(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        deletedUserObject.postValue(null);
                    }

                    @Override
                    public void onResponse(String s) {
                        deletedUserObject.postValue(s);
                    }
                });

        return deletedUserObject;
    }


    /**
     * Unlike the plain fetches, an HTTP error with a JSON error body does not collapse to null.
     * Observers get that body with an added response_code field holding the error code.
     */
    public MutableLiveData<JSONObject> fetchWithdrawalFlags(Map<String, String> params) {
        final MutableLiveData<JSONObject> withdrawalFlagObject = new MutableLiveData<>();

        AndroidNetworking.get(BaseUrlFetcher.getBaseUrl() + "withdrawal-flags")
                .addQueryParameter(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Example: a 403 reply with body {"detail":"x"} is posted as
                        // {"detail":"x","response_code":403}. A body that is not a JSON object,
                        // including a missing body read as the text "null", throws JSONException
                        // and is posted as null.
                        try {
                            JSONObject errorJson = new JSONObject(String.valueOf(anError.getErrorBody()));
                            errorJson.put("response_code", anError.getErrorCode());
                            withdrawalFlagObject.postValue(errorJson);
                        } catch (JSONException e) {
                            Log.d("TAG", "onError: "+e.getLocalizedMessage());
                            withdrawalFlagObject.postValue(null);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        withdrawalFlagObject.postValue(jsonObject);
                    }
                });

        return withdrawalFlagObject;
    }


    /**
     * Posts to Withdrawals under the separate withdrawal base URL. Both outcomes carry a
     * response_code field: 200 is added on success, and the error code is added on failure, so a
     * caller can branch on that field alone. Null is posted only when the error body cannot be
     * parsed as a JSON object.
     */
    public MutableLiveData<JSONObject> postWithdrawal(JSONObject params) {
        final MutableLiveData<JSONObject> withdrawalFlagObject = new MutableLiveData<>();

        AndroidNetworking.post(BaseUrlFetcher.getWithdrawalBaseUrl() + "Withdrawals")
                .addJSONObjectBody(params)
                .setPriority(Priority.LOW)
                .doNotCacheResponse()
                .getResponseOnlyFromNetwork()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        try {
                            JSONObject errorJson = new JSONObject(String.valueOf(anError.getErrorBody()));
                            errorJson.put("response_code", anError.getErrorCode());
                            withdrawalFlagObject.postValue(errorJson);
                        } catch (JSONException e) {
                            Log.d("TAG", "onError: "+e.getLocalizedMessage());
                            withdrawalFlagObject.postValue(null);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // A fixed 200 is added to any reply the library treats as success,
                            // whatever status the server actually sent. This matches the
                            // response_code key that the error path adds.
                            jsonObject.put("response_code", 200);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        withdrawalFlagObject.postValue(jsonObject);
                    }
                });

        return withdrawalFlagObject;
    }

}
