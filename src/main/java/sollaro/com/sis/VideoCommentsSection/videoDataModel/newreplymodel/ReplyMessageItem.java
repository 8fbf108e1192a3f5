/*
 * Gson model for one reply entry that groups its date, reply body and poster details under the
 * keys shown. Date, ReplyData and UserInfo resolve to types in this same package because none of
 * them is imported.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

public class ReplyMessageItem {

    @SerializedName("date")
    private Date date;
    @SerializedName("reply")
    private ReplyData reply;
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
