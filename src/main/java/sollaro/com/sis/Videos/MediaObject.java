/*
 * Holds String, int and Bitmap values for one media item, each in a private field reached only
 * through a plain setter and getter. No setter checks, converts or derives anything, so an unset
 * String reads as null and an unset int as 0. Several accessors have short names that differ from
 * the field they touch, so pair them by the field written rather than by the method name.
 */
package sollaro.com.sis.Videos;

import android.graphics.Bitmap;

/**
 * Media object that holds the detail info of any video or image
 */

public class MediaObject {


    private String gmemb;
    private String desc;
    private String cover;
    private String uid;
    private String name;
    private String title;
    private String verifyLevel;
    private String pts;
    private String mediaUrl;
    private String coverId;
    /**
     * Holds a decoded Bitmap in memory, separate from the String cover field; setCoverImage and
     * getCoverImage pass the same reference through.
     */
    private Bitmap mediaCoverImage;
    /**
     * An int written by setId and read by getId, apart from the String uid handled by setUID and
     * getUID.
     */
    private int userId;
    private String time;
    private String userHandle;
    private int viewType;
    private String dp;
    private String commentCount;
    /**
     * height and width are ints, so they read as 0 until setHeight and setWidth run.
     */
    private int height;
    private int width;
    private String following;
    private String cap;
    private String videoFlag;
    private String summary;
    private String votes;
    private String check;
    private String type;

    public String getUserHandle() {
        return userHandle;
    }

    public int getHeight() {
        return height;
    }

    public String getDP() {
        return dp;
    }

    public String getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public void setUserHandle(String userHandle) {
        this.userHandle = userHandle;
    }

    public void setDP(String dp) {
        this.dp = dp;
    }

    /**
     * setCC writes commentCount, which getCC returns; the value stays a String.
     */
    public void setCC( String commentCount) {
        this.commentCount = commentCount;
    }

    public void setFollowing( String following) {
        this.following = following;
    }

    public void setCapt( String cap) {
        this.cap = cap;
    }

    /**
     * setV and getV pair on videoFlag, setS and getS on summary, and setCapt and getCap on cap.
     */
    public void setV( String videoFlag) {
        this.videoFlag = videoFlag;
    }

    public void setS( String summary) {
        this.summary = summary;
    }

    public void setVotes( String votes) {
        this.votes = votes;
    }

    public void setCheck( String check) {
        this.check = check;
    }

    public void setType( String type) {
        this.type = type;
    }

    public String getCheck() {
        return check;
    }

    public String getType() {
        return type;
    }

    public String getVotes() {
        return votes;
    }

    public String getFollowing() {
        return following;
    }

    public String getCC() {
        return commentCount;
    }

    public String getV() {
        return videoFlag;
    }

    public String getS() {
        return summary;
    }

    public String getCap() {
        return cap;
    }

    public int getId() {
        return userId;
    }

    public void setId(int userId) {
        this.userId = userId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerify(String verifyLevel) {
        this.verifyLevel = verifyLevel;
    }


    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setGmemb(String gmemb) {
        this.gmemb = gmemb;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPts(String pts) {
        this.pts = pts;
    }

    /**
     * setaid and getaid use coverId, a field apart from cover, which setCover and getCover use.
     */
    public void setaid(String coverId) {
        this.coverId = coverId;
    }

    public String getaid() {
        return coverId;
    }

    public String getPts() {
        return pts;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getUID() {
        return uid;
    }

    public String getGmemb() {
        return gmemb;
    }

    public String getVerify() {
        return verifyLevel;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * getUrl and setUrl go through mediaUrl.
     */
    public String getUrl() {
        return mediaUrl;
    }
    public void setUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Bitmap getCoverImage() {
        return mediaCoverImage;
    }
    public void setCoverImage(Bitmap mediaCoverImage) {
        this.mediaCoverImage = mediaCoverImage;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
