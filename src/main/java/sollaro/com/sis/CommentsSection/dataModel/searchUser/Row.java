/*
 * Gson record of one user search result with userName, displayPicture and verified strings read
 * from "uname", "dp" and "veri"; it has getters only, so Gson fills the fields directly.
 */
package sollaro.com.sis.CommentsSection.dataModel.searchUser;

import com.google.gson.annotations.SerializedName;

public class Row{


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
