/*
 * Gson model for a user record: each field is filled from the JSON key in its SerializedName
 * annotation, and every value, points and count included, is held as a String. The setters are
 * named after the JSON keys (uname, dp, cover, desc) while they write the differently named
 * fields.
 */
package sollaro.com.sis.SignUp.model;

import com.google.gson.annotations.SerializedName;

public class UsersDataModel {
    @SerializedName("id")
    private String id;
    @SerializedName("uname")
    private String userName;
    @SerializedName("email")
    private String email;
    @SerializedName("dp")
    private String profilePicture;
    @SerializedName("cover")
    private String coverPicture;
    /**
     * Points arrive as text, so convert them before doing arithmetic.
     */
    @SerializedName("points")
    private String points;
    @SerializedName("desc")
    private String description;
    @SerializedName("count")
    private String count;


    public void setCount(String count) {
        this.count = count;
    }
    
    public void setCover(String cover) {
        this.coverPicture = cover;
    }

    public void setDp(String dp) {
        this.profilePicture = dp;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUname(String uname) {
        this.userName = uname;
    }

    public void setPoints(String points) {
        this.points = points;
    }

}
