/*
 * Flat Gson record of one comment's fields, all kept as raw strings exactly as the JSON sends
 * them, including flag-like values such as "veri" and "hasReplies".
 */
package sollaro.com.sis.CommentsSection.dataModel.comments;

import com.google.gson.annotations.SerializedName;

public class Row{

    @SerializedName("id")
    private String rowId;

    @SerializedName("cid")
    private String commentId;

    @SerializedName("mid")
    private String memberId;

    @SerializedName("uname")
    private String userName;

    /**
     * Kept as a String, so callers compare text themselves instead of reading a boolean.
     */
    @SerializedName("veri")
    private String verified;

    /**
     * Also a String; Gson turns a JSON true or false into "true" or "false", and leaves the field
     * null when the key is missing.
     */
    @SerializedName("hasReplies")
    private String hasReplies;

    @SerializedName("date")
    private String date;

    @SerializedName("dp")
    private String displayPicture;

    /**
     * The comment body is read from the "com" key, which one level up in AItem names the wrapper
     * object instead.
     */
    @SerializedName("com")
    private String text;

    /**
     * Returns the "cid" value, which is distinct from the row's own "id" returned by getRowId.
     */
    public String getCommentId() {
        return commentId;
    }

    public String getText() {
        return text;
    }

    public String getDisplayPicture() {
        return displayPicture;
    }

    public String getHasReplies() {
        return hasReplies;
    }

    public String getRowId() {
        return rowId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerified() {
        return verified;
    }


    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDisplayPicture(String displayPicture) {
        this.displayPicture = displayPicture;
    }

    public void setHasReplies(String hasReplies) {
        this.hasReplies = hasReplies;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }


}
