/*
 * Top-level Gson response where the JSON array under key "a" becomes the list of matched user
 * items.
 */
package sollaro.com.sis.CommentsSection.dataModel.searchUser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUserResponse {

    @SerializedName("a")
    private List<UserItem> users;

    public List<UserItem> getUsers() {
        return users;
    }


}
