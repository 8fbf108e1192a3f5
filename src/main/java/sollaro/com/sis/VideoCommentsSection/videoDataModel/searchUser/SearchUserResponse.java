package sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser;

import com.google.gson.r.c;

import java.util.List;

/**
 * Wraps the user search result. The list sits under the key "a" and is null when that key is
 * missing.
 */
public class SearchUserResponse {

    @c("a")
    private List<UserItem> users;

    public List<UserItem> getUsers() {
        return users;
    }
}
