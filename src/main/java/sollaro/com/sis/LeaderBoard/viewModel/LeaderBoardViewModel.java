/*
 * Gives the UI the two leaderboard fetches by delegating to the shared repository. Each call
 * replaces the stored result with the repository's new LiveData, which later carries the response
 * or null on failure.
 */
package sollaro.com.sis.LeaderBoard.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import org.json.JSONObject;

public class LeaderBoardViewModel extends ViewModel {
    private MutableLiveData<JSONObject> result = null;

    public MutableLiveData<JSONObject> loadLeaderBoard(Map<String, String> params) {
        result = null;
        result = LeaderBoardRepository.getInstance().fetchLeaderBoard(params);
        return result;
    }

    public MutableLiveData<JSONObject> loadLeaderBoardById(String id) {
        result = null;
        result = LeaderBoardRepository.getInstance().fetchLeaderBoardById(id);
        return result;
    }
}
