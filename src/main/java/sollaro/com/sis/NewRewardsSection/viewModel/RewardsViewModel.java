/*
 * Gives screens one method per rewards request. Each method forwards to the shared
 * RewardsRepository and returns the LiveData it creates, so every call starts a new request and
 * yields a new LiveData. The latest result of each kind is kept in a field: objectResult is shared
 * by the seven JSONObject calls, while dailyTasks and stringResult each serve one call. Observers
 * should attach to the value a call returns, because a later call replaces the field but leaves
 * the earlier LiveData running.
 */
package sollaro.com.sis.NewRewardsSection.viewModel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsViewModel extends ViewModel {
    /**
     * Points to whichever JSONObject request ran last. For example, calling fetchMainPage and then
     * fetchBalancePage leaves it on the balance-page LiveData.
     */
    private MutableLiveData<JSONObject> objectResult = null;
    private MutableLiveData<JSONArray> dailyTasks = null;
    private MutableLiveData<String> stringResult = null;

    /**
     * Returns the raw string from the delete request, or null on failure; neither layer parses it
     * as JSON.
     */
    public MutableLiveData<String> deleteUser(JSONObject params) {
        stringResult = null;
        stringResult = RewardsRepository.getInstance().deleteUser(params);

        return stringResult;
    }

    public MutableLiveData<JSONObject> fetchBrandCoupons(Map<String, String> params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().fetchBrandCoupons(params);

        return objectResult;
    }

    /**
     * The activity is passed through so the repository can show the server's error detail as a
     * toast; the returned LiveData still gets null on failure.
     */
    public MutableLiveData<JSONObject> enterGiveaway(Activity activity,JSONObject params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().enterGiveaway(activity,params);

        return objectResult;
    }

    public MutableLiveData<JSONObject> fetchBalancePage(Map<String, String> params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().fetchBalancePage(params);

        return objectResult;
    }

    public MutableLiveData<JSONObject> fetchMainPage(Map<String, String> params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().fetchMainPage(params);

        return objectResult;
    }

    /**
     * Kept in its own field because daily tasks arrive as a JSONArray, not a JSONObject.
     */
    public MutableLiveData<JSONArray> fetchDailyTasks(Map<String, String> params) {
        dailyTasks = null;
        dailyTasks = RewardsRepository.getInstance().fetchDailyTasks(params);

        return dailyTasks;
    }

    public MutableLiveData<JSONObject> fetchReferralMainPage(Map<String, String> params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().fetchReferralMainPage(params);

        return objectResult;
    }


    public MutableLiveData<JSONObject> fetchWithdrawalFlags(Map<String, String> params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().fetchWithdrawalFlags(params);

        return objectResult;
    }


    /**
     * The posted object carries a response_code added by the repository; null appears only when
     * the error body could not be read as JSON.
     */
    public MutableLiveData<JSONObject> postWithdrawal(JSONObject params) {
        objectResult = null;
        objectResult = RewardsRepository.getInstance().postWithdrawal(params);

        return objectResult;
    }
}
