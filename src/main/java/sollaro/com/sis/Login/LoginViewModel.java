package sollaro.com.sis.Login;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

import sollaro.com.sis.NewRewardsSection.viewModel.RewardsRepository;

public class LoginViewModel extends ViewModel {

    private MutableLiveData<JSONObject> loginResult = null;

    /**
     * Each call replaces loginResult with the LiveData returned by the repository, so observers of
     * an earlier call's LiveData do not see later results.
     */
    public MutableLiveData<JSONObject> login(Map< String, String > reqBody) {
        loginResult = null;

        if (null == loginResult){
            loginResult = LoginRepository.getInstance().login(reqBody);
        }

        return loginResult;
    }

    /**
     * Shares the loginResult field with login, and the repository call it makes is logout.
     */
    public MutableLiveData<JSONObject> signUp(Map< String, String > reqBody) {
        loginResult = null;

        if (null == loginResult){
            loginResult = LoginRepository.getInstance().logout(reqBody);
        }

        return loginResult;
    }

    public MutableLiveData<JSONObject> loginService(Map< String, String > reqBody) {
        loginResult = null;

        if (null == loginResult){
            loginResult = LoginRepository.getInstance().login(reqBody);
        }

        return loginResult;
    }

    /**
     * Ends the session on the server (the same logout request as signUp); the caller treats any
     * reply as the user being signed out.
     */
    public MutableLiveData<JSONObject> checkUserStatus(Map< String, String > reqBody) {
        loginResult = null;

        if (null == loginResult){
            loginResult = LoginRepository.getInstance().logout(reqBody);
        }

        return loginResult;
    }

    /**
     * Settings' account request with the stored email and token: the account-deletion request
     * (DeleteUserAPI, type "del_user", as DeleteAccountActivity sends it). Any answer but an error
     * gives a non-null value, after which the screen signs the user out.
     */
    public MutableLiveData<JSONObject> deleteUserAccount(Map< String, String > reqBody) {
        MediatorLiveData<JSONObject> result = new MediatorLiveData<>();
        reqBody.put("type", "del_user");
        result.addSource(RewardsRepository.getInstance().deleteUser(new JSONObject(reqBody)),
                answer -> result.setValue(answer == null ? null : new JSONObject()));
        loginResult = result;
        return loginResult;
    }
}
