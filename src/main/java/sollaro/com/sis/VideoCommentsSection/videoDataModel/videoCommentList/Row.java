/*
 * Flat Gson model for one comment row, with every field, including flags, held as the raw string
 * the server sends.
 */
package sollaro.com.sis.VideoCommentsSection.videoDataModel.videoCommentList;

import com.google.gson.annotations.SerializedName;

public class Row {

    /**
     * Two identifiers exist: "id" lands here and "cid" lands in commentId. They are separate
     * fields, and nothing here ties them together.
     */
    @SerializedName("id")
    private String rowId;

    @SerializedName("vid")
    private String videoId;

    @SerializedName("com")
    private String commentText;

    /**
     * date has a setter but no getter, so outside code can store a date here but cannot read it
     * back.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("uname")
    private String userName;

    @SerializedName("veri")
    private String verified;

    @SerializedName("dp")
    private String displayPicture;

    /**
     * commentId has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("cid")
    private String commentId;

    /**
     * Whether replies exist arrives as text rather than as a boolean, so callers must compare the
     * string themselves.
     */
    @SerializedName("hasReplies")
    private String hasReplies;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentText() {
        return commentText;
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

    public String getUserName() {
        return userName;
    }

    public String getVerified() {
        return verified;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
