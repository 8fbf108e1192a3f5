/*
 * Flat Gson record of one reply's fields, all raw strings, carrying the same "cid" key that
 * comment rows use next to its own identifiers.
 */
package sollaro.com.sis.CommentsSection.dataModel.newreplymodel;

import com.google.gson.annotations.SerializedName;

public class Row{

    /**
     * Two identifiers are read: "rid" into replyId and "id" into itemId, and getReplyId and
     * getItemId return them separately.
     */
    @SerializedName("rid")
    private String replyId;

    @SerializedName("id")
    private String itemId;

    @SerializedName("cid")
    private String commentId;

    @SerializedName("uname")
    private String userName;

    @SerializedName("veri")
    private String verified;

    @SerializedName("date")
    private String date;

    @SerializedName("dp")
    private String displayPicture;

    /**
     * The reply text comes from the "reply" key, the same key name ReplyMessageItem uses for its
     * nested object.
     */
    @SerializedName("reply")
    private String replyText;

    /**
     * commentId has a getter but no setter, so it is filled only when Gson sets the field directly
     * during deserialization.
     */
    public String getCommentId() {
        return commentId;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getReplyText() {
        return replyText;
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

    public void setReplyText(String replyText) {
        this.replyText = replyText;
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
