/*
 * Gives screens a ViewModel over the shared UserProfileRepository, with one method per repository
 * call. Each method clears its field and starts a fresh request, so every call returns a new
 * LiveData and makes a new network round trip. JSON results share profileData and text results
 * share stringData. A later call replaces the reference an earlier one stored, but a LiveData
 * already handed out still receives its own result.
 */
package sollaro.com.sis.UserProfile.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class UserProfileViewModel extends ViewModel {
    private MutableLiveData<JSONObject> profileData=null;
    private MutableLiveData<String> stringData=null;
    private UserProfileRepository repository;

    public MutableLiveData<String> blockUser(Map<String, String> map) {
        // The field is cleared just before the check, so the branch runs on every call and nothing
        // is cached between calls.
        stringData=null;
        if(stringData==null){
            repository=UserProfileRepository.getInstance();
            stringData = repository.blockUser(map);
        }
        return stringData;
    }


    public MutableLiveData<String> followUser(Map<String, String> map) {
        stringData=null;
        if(stringData==null){
            repository=UserProfileRepository.getInstance();
            stringData = repository.followUser(map);
        }
        return stringData;
    }


    public MutableLiveData<JSONObject> fetchFollowCounts(Map<String, String> map) {
        profileData=null;
        if(profileData==null){
            repository=UserProfileRepository.getInstance();
            profileData = repository.fetchFollowCounts(map);
        }
        return profileData;
    }


    public MutableLiveData<JSONObject> fetchFollowList(Map<String, String> map) {
        profileData=null;
        if(profileData==null){
            repository=UserProfileRepository.getInstance();
            profileData = repository.fetchFollowList(map);
        }
        return profileData;
    }

    public MutableLiveData<JSONObject> fetchProfile(Map<String, String> map) {
        profileData=null;
        if(profileData==null){
            repository=UserProfileRepository.getInstance();
            profileData = repository.fetchProfile(map);
        }
        return profileData;
    }
}
