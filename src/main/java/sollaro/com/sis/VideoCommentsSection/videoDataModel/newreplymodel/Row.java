/*
 * Flat Gson model for a reply row in which every field is a raw string, mapping short JSON keys
 * such as "rid", "uname", "dp" and "veri" onto readable field names.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

public class Row {

    @SerializedName("id")
    private String itemId;
    @SerializedName("rid")
    private String replyId;
    @SerializedName("reply")
    private String reply;
    /**
     * There is no getter for date, so code outside this class can write it through setDate but
     * cannot read it back.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("uname")
    private String userName;
    @SerializedName("dp")
    private String displayPicture;
    /**
     * The verified flag stays a string and is never converted to a boolean here, so callers must
     * compare the raw text themselves.
     */
    @SerializedName("veri")
    private String verified;

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getItemId() {
        return itemId;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerified() {
        return verified;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}
