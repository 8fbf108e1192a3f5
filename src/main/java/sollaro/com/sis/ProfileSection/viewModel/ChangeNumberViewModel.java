/*
 * Gives screens a ViewModel front for the repository's requests. Each fetch method forwards its
 * argument to the shared ChangeNumberRepository instance and returns the new LiveData for that
 * single request. It also stores that LiveData in one of two fields, chosen by result type. Each
 * call starts its own network request, so an observer attached to an earlier result does not see
 * later calls.
 */
package sollaro.com.sis.ProfileSection.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class ChangeNumberViewModel extends ViewModel {

    /**
     * Holds the LiveData from the most recent JSON-returning call. Each such call replaces it.
     */
    private MutableLiveData<JSONObject> lastJsonResult = null;
    /**
     * Holds the LiveData from the most recent string-returning call. It is tracked apart from the
     * JSON one, so a string call never replaces a JSON result.
     */
    private MutableLiveData<String> lastStringResult = null;

    /**
     * A public no-argument constructor is what the default ViewModelProvider factory needs to
     * create this class by reflection.
     */
    public ChangeNumberViewModel() {
    }

    public MutableLiveData<JSONObject> fetchAwardList(Map<String, String> jsParams) {
        // The field is cleared and then assigned in the next step. The repository call never
        // returns null, so afterwards the field always refers to the new request.
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getAwardList(jsParams);
        return lastJsonResult;
    }

    public MutableLiveData<JSONObject> fetchBankDetails(Map<String, String> jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getBankDetails(jsParams);
        return lastJsonResult;
    }

    /**
     * Despite the fetch prefix, this calls submitBank, which is a form POST to bank.php that
     * yields a string.
     */
    public MutableLiveData<String> fetchBank(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitBank(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<JSONObject> fetchFriendList(Map<String, String> jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getFriendList(jsParams);
        return lastJsonResult;
    }

    public MutableLiveData<JSONObject> fetchPersonalInfo(Map<String, String> jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getPersonalInfo(jsParams);
        return lastJsonResult;
    }

    public MutableLiveData<String> fetchPersonal(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitPersonal(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<JSONObject> fetchVoteList(Map<String, String> jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getVoteList(jsParams);
        return lastJsonResult;
    }

    public MutableLiveData<String> fetchAdd(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().addEntry(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchComments(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().postComment(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchReport(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().reportContent(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchReset(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().resetData(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchSendVerificationCode(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().sendVerificationCode(jsParams);
        return lastStringResult;
    }

    /**
     * Forwards to submitChangeNumber, a POST to cd.php, and stores the result in the string field.
     */
    public MutableLiveData<String> fetchChangeNumber(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitChangeNumber(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchReportUser(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().reportUser(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchNewShare(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitNewShare(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<String> fetchNewUpdate(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitNewUpdate(jsParams);
        return lastStringResult;
    }

    public MutableLiveData<JSONObject> fetchVideos(Map<String, String> jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().getVideos(jsParams);
        return lastJsonResult;
    }

    /**
     * The only method taking a JSONObject. It is passed through unchanged as the JSON body of the
     * guest request.
     */
    public MutableLiveData<JSONObject> fetchGuestRequest(JSONObject jsParams) {
        lastJsonResult = null;
        lastJsonResult = ChangeNumberRepository.getInstance().postGuestRequest(jsParams);
        return lastJsonResult;
    }

    /**
     * Forwards to submitVote, a POST to vote.php. The result replaces the string field, just as
     * fetchVoteList replaces the JSON field.
     */
    public MutableLiveData<String> fetchVote(Map<String, String> jsParams) {
        lastStringResult = null;
        lastStringResult = ChangeNumberRepository.getInstance().submitVote(jsParams);
        return lastStringResult;
    }
}
