/*
 * Gson data holder for one reply entry that pairs the object under the "reply" key with the
 * entry's date and user info, laid out like the comment entry AItem.
 */
package sollaro.com.sis.CommentsSection.dataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

public class ReplyMessageItem {

    /**
     * Stays null when the JSON has no "reply" object.
     */
    @SerializedName("reply")
    private ReplyData reply;

    @SerializedName("date")
    private Date date;

    @SerializedName("user_info")
    private UserInfo userInfo;

    public Date getDate() {
        return date;
    }

    public ReplyData getReply() {
        return reply;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setReply(ReplyData reply) {
        this.reply = reply;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


}
