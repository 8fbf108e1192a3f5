/*
 * Gson model for the user search response, where the JSON key "a" carries the list of matches.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse {

    @SerializedName("a")
    private List<UserItem> users;

    public List<UserItem> getUsers() {
        return users;
    }
}
