/*
 * Gson model for one comment entry that pairs the comment body under "com" with poster details and
 * a date. The body is itself an object (Com) wrapping a Row, so reaching the comment text takes
 * getCommentBody().getRow().
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.annotations.SerializedName;

public class AItem {

    @SerializedName("com")
    private Com commentBody;

    @SerializedName("user_info")
    private UserInfo userInfo;

    @SerializedName("date")
    private Date date;

    public Com getCommentBody() {
        return commentBody;
    }

    public Date getDate() {
        return date;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setCommentBody(Com commentBody) {
        this.commentBody = commentBody;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
