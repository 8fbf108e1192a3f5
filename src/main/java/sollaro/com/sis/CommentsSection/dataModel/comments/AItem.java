/*
 * Gson data holder for one entry in a comment list, grouping the "com" wrapper object (which
 * carries the comment Row) with the entry's date and user info objects.
 */
package sollaro.com.sis.CommentsSection.dataModel.comments;

import com.google.gson.annotations.SerializedName;

public class AItem{

    @SerializedName("com")
    private Com comment;

    @SerializedName("date")
    private Date date;

    /**
     * Gson fills this from the "user_info" key and leaves it null when that key is absent.
     */
    @SerializedName("user_info")
    private UserInfo userInfo;

    public Com getComment() {
        return comment;
    }

    public Date getDate() {
        return date;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setComment(Com comment) {
        this.comment = comment;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


}
