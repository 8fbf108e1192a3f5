package sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser;

import com.google.gson.r.c;

/**
 * A user from a tag search; Gson fills its three string fields by reflection because there are no
 * setters.
 */
public class Row {

    @c("uname")
    private String userName;
    @c("dp")
    private String displayPicture;
    @c("veri")
    private String verified;

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerified() {
        return verified;
    }
}
