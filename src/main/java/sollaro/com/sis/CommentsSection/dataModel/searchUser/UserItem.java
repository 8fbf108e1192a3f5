package sollaro.com.sis.CommentsSection.dataModel.searchUser;

import com.google.gson.annotations.SerializedName;

/**
 * One user found for a mention: name, picture and verified type.
 */
public class UserItem {

    @SerializedName("user")
    private Row user;

    public Row getUser() {
        return user;
    }
}
