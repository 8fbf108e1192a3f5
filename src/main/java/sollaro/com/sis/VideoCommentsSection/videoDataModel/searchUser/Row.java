/*
 * Read-only Gson model for one user match, holding the name, picture and verified flag as strings
 * filled from the "uname", "dp" and "veri" keys; the class has no setters.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.searchUser;

import com.google.gson.annotations.SerializedName;

public class Row {

    @SerializedName("uname")
    private String userName;
    @SerializedName("dp")
    private String displayPicture;
    @SerializedName("veri")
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
