/*
 * Holds the data for one feed entry, mostly as strings: name, group name and members, image,
 * status, votes, likes, dislikes, description and similar values. An entry is filled either by the
 * long constructor or field by field through setters. The class only stores and returns values;
 * nothing is parsed, validated or derived.
 */
package sollaro.com.sis;

public class FeedAdAtem {

    private int id;
    private String name;
    private String gname;
    private String gmemb;
    private String image;
    private String status;
    private String profilePic;
    private String timeStamp;
    private int viewType;
    private String url;
    private String userEmail;
    private String storyTitle;
    private String type;
    private String rank;
    private String meme;
    private String coverPic;
    private String followcount;
    private String votes;

    /**
     * anon is an int here. Its field is declared below, which Java allows because field order does
     * not affect methods.
     */
    public int getAnon() {
        return this.anon;
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    private int anon;
    private String check;
    private String appver;
    private int count;

    /**
     * getGid and setGid read and write groupId, which is declared at the end of the class.
     */
    public String getGid() {
        return this.groupId;
    }

    /**
     * getCo and setCo map to count.
     */
    public int getCo() {
        return this.count;
    }

    /**
     * The getter is spelled getAppVer while the setter is setAppver; both use appver.
     */
    public String getAppVer() {
        return this.appver;
    }

    /**
     * getPts and setPts map to points.
     */
    public String getPts() {
        return this.points;
    }

    public String getLikes() {
        return this.likes;
    }

    public String getDislikes() {
        return this.dislikes;
    }

    public void setGid(String gid) {
        this.groupId = gid;
    }

    public void setCo(int co) {
        this.count = co;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public void setPts(String pts) {
        this.points = pts;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    private String points;
    private String likes;
    private String dislikes;

    /**
     * For filling an entry through setters; all fields start null or 0.
     */
    public FeedAdAtem() {
    }

    /**
     * Arguments are taken by position, and 18 of the 19 are Strings, so a swapped pair still
     * compiles; note that type and rank come before name, and that email is stored in userEmail.
     * viewType, storyTitle, anon, count, appver, points, groupId and coverPic keep their defaults
     * (0 or null) until their setters run.
     */
    public FeedAdAtem(int id, String type, String rank, String name, String image, String status,
                      String profilePic, String timeStamp, String url, String gname, String check, String votes,
                      String meme, String gmemb, String email, String followcount, String likes, String dislikes, String desc) {
        this.id = id;
        this.name = name;
        this.check = check;
        this.followcount = followcount;
        this.image = image;
        this.likes = likes;
        this.dislikes = dislikes;
        this.status = status;
        this.profilePic = profilePic;
        this.timeStamp = timeStamp;
        this.url = url;
        this.type = type;
        this.rank = rank;
        this.gname = gname;
        this.meme = meme;
        this.votes = votes;
        this.gmemb = gmemb;
        this.coverPic = coverPic;
        this.userEmail = email;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {

        this.id = id;
    }

    public String getName() {
        return name;
    }

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;

    }

    public void setGname(String gname) {
        this.gname = gname;

    }

    public void setGmemb(String gmemb) {
        this.gmemb = gmemb;

    }

    public String getGmemb() {
        return gmemb;
    }

    public String getGname() {
        return gname;
    }

    /**
     * getImge and setImge are the accessors for the image field.
     */
    public String getImge() {

        return image;
    }

    public void setImge(String image) {

        this.image = image;
    }

    public String getStatus() {


        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getMeme() {
        return meme;
    }

    public String getRank() {
        return rank;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setRank(String rank){
        this.rank = rank;
    }

    public void setMeme(String meme) {
        this.meme = meme;
    }

    /**
     * setFollowerCount and getFollowCount both use followcount.
     */
    public void setFollowerCount(String followcount) {
        this.followcount = followcount;
    }

    public String getFollowCount() {
        return followcount;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * viewType starts at 0 and neither constructor sets it.
     */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getVotes() {
        return votes;
    }

    public String getCheck() {
        return check;
    }

    public String getType() {
        return type;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    private String groupId;
}
