/*
 * Exposes GroupRepository's calls to the UI layer as a ViewModel. Each method forwards its map
 * unchanged to the shared repository and returns the LiveData that the request produced. Nothing
 * is cached or merged here, so every call starts a new network request. String results are
 * recorded in one field and JSON results in the other, and each is overwritten by the next call of
 * its kind.
 */
package sollaro.com.sis.Groups.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class GroupViewModel extends ViewModel {

    /**
     * Refers to the LiveData of the most recent string-returning call, whichever method made it;
     * each such call replaces it, so it never holds more than one request's result.
     */
    private MutableLiveData<String> stringResult = null;
    /**
     * Plays the same role for JSON-returning calls: only the latest JSON request's LiveData is
     * kept, whichever method made it.
     */
    private MutableLiveData<JSONObject> jsonResult = null;

    /**
     * Forwards to GroupRepository.postMod; once the method returns, stringResult and the returned
     * value are the same LiveData object.
     */
    public MutableLiveData<String> postMod(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().postMod(stringStringMap);
    }

    public MutableLiveData<String> reportChat(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().reportChat(stringStringMap);
    }

    /**
     * Forwards to searchGroups and stores the result in jsonResult, replacing whatever earlier
     * JSON request it referred to, even one made by a different method.
     */
    public MutableLiveData<JSONObject> searchGroups(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().searchGroups(stringStringMap);
    }

    public MutableLiveData<String> sendGmc(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().sendGmc(stringStringMap);
    }

    public MutableLiveData<String> voteChat(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().voteChat(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchStickers(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchStickers(stringStringMap);
    }

    public MutableLiveData<String> postCgdp(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().postCgdp(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchTgroups(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchTgroups(stringStringMap);
    }

    public MutableLiveData<String> addMember(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().addMember(stringStringMap);
    }

    public MutableLiveData<String> submitPpo(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().submitPpo(stringStringMap);
    }

    /**
     * Forwards to fetchChatNotifications; a caller that polls this method gets a new LiveData each
     * time and must observe each one it receives.
     */
    public MutableLiveData<JSONObject> fetchChatNotifications(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchChatNotifications(stringStringMap);
    }

    public MutableLiveData<String> checkMute(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().checkMute(stringStringMap);
    }

    public MutableLiveData<String> submitPo(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().submitPo(stringStringMap);
    }

    public MutableLiveData<String> deleteMeme(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().deleteMeme(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchCc(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchCc(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchScm(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchScm(stringStringMap);
    }

    public MutableLiveData<String> updateGroup(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().updateGroup(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchGroups(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchGroups(stringStringMap);
    }

    public MutableLiveData<String> postJpGroup(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().postJpGroup(stringStringMap);
    }

    public MutableLiveData<String> submitProAnti(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().submitProAnti(stringStringMap);
    }

    public MutableLiveData<String> leaveGroup(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().leaveGroup(stringStringMap);
    }

    /**
     * Forwards to fetchChats and records the new LiveData in jsonResult; an observer still
     * attached to an earlier result is not moved over to this one.
     */
    public MutableLiveData<JSONObject> fetchChats(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchChats(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchMembers(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchMembers(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchMemberCount(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchMemberCount(stringStringMap);
    }

    public MutableLiveData<JSONObject> fetchTags(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchTags(stringStringMap);
    }

    public MutableLiveData<String> postCc(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().postCc(stringStringMap);
    }

    public MutableLiveData<String> muteUser(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().muteUser(stringStringMap);
    }

    /**
     * Forwards to fetchPaidKeywords, whose request is sent to the alternate base URL rather than
     * the main one.
     */
    public MutableLiveData<JSONObject> fetchPaidKeywords(Map<String, String> stringStringMap) {
        jsonResult = null;
        return jsonResult = GroupRepository.getInstance().fetchPaidKeywords(stringStringMap);
    }

    public MutableLiveData<String> removeTemplate(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().removeTemplate(stringStringMap);
    }

    /**
     * Forwards to createGroup. The ViewModel survives configuration changes, but this method
     * issues a new request each time, so calling it again after a rotation starts a second create
     * rather than reusing the first.
     */
    public MutableLiveData<String> createGroup(Map<String, String> stringStringMap) {
        stringResult = null;
        return stringResult = GroupRepository.getInstance().createGroup(stringStringMap);
    }
}
