/*
 * Holds one feed entry as plain fields with getters and setters, without logic of its own. The
 * long constructor fills most of the text fields at once, but it stores its check argument in
 * check2 and its u argument in check. gid, appver, pts, storyTitle, coverPic, anon, viewType and
 * count are filled only through their setters.
 */
package sollaro.com.sis;

/**
 * type1 is the only public field and can be read or written without an accessor. viewType is a
 * separate private field with its own getter and setter.
 */
public class FeedItem2 {
    /**
     * These ints default to zero, and no constructor argument sets anon, viewType or count.
     */
    private int  id, viewType, anon;
    public int type1;
    /**
     * Every string field starts as null until a constructor or setter fills it, so callers that
     * call methods on a getter's result must allow for null.
     */
    private String meme, rank, name, image, status, profilePic, timeStamp, url, storyTitle , type, check, votes, gmemb,
            appver, followcount, userEmail, likes, dislikes, desc, check2, gid, ldtype, gname, coverPic, pts;
    private int count;


    public int getAnon() {
        return anon;
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    public String getGid() {
        return gid;
    }

    /**
     * getCo and setCo read and write the count field.
     */
    public int getCo() {
        return count;
    }

    public String getAppVer() {
        return appver;
    }

    public String getPts() {
        return pts;
    }

    public String getLikes() {
        return likes;
    }
    public String getDislikes() {
        return dislikes;
    }

    public void setGid(String image) {
        this.gid = image;
    }

    public void setCo(int i) {
        this.count = i;
    }
    public void setAppver(String image) {
        this.appver = image;
    }
    public void setPts(String pts) {
        this.pts = pts;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }
    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }

    /**
     * Leaves every field at its default so the object can be filled through setters alone.
     */
    public FeedItem2() {
    }

    /**
     * Most arguments go to the field of the same name, with two exceptions. check goes to check2
     * and u goes to check. For example, passing "a" as check and "b" as u makes getCheck2 return
     * "a" and getCheck return "b".
     */
    public FeedItem2(int id, String check, String type, String rank, String name, String image, String status,
                     String profilePic, String timeStamp, String url, String gname, String u, String votes,
                     String meme, String gmemb, String userEmail, String followcount, String likes, String dislikes, String desc, String ldtype, int type1) {

        this.id = id;
        this.name = name;
        this.check = u;
        // type1 is filled only here or by direct field access, since it has no setter.
        this.type1 = type1;
        this.check2 = check;
        this.followcount  = followcount;
        this.image = image;
        this.likes = likes;
        this.dislikes = dislikes;
        this.status = status;
        this.profilePic = profilePic;
        this.timeStamp = timeStamp;
        this.url = url;
        this.type = type;
        this.rank = rank;
        this.ldtype = ldtype;
        this.gname = gname;
        this.meme = meme;
        this.votes = votes;
        this.gmemb = gmemb;
        this.coverPic = coverPic;
        this.userEmail=userEmail;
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
    public String getCheck2() {
        return check2;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * The LDType accessors read and write the ldtype field.
     */
    public void setLDType(String ldtype) {
        this.ldtype = ldtype;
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
    public String getLDType() {
        return ldtype;
    }

    public String getGname() {
        return gname;
    }
    /**
     * getImge and setImge read and write the image field.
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
    public void setRank(String rank) {
        this.rank = rank;
    }
    /**
     * Writes the meme field even though its parameter is named rank.
     */
    public void setMeme(String rank) {
        this.meme = rank;
    }

    /**
     * setFollowerCount and getFollowCount share the followcount field.
     */
    public void setFollowerCount(String followcount) {
        this.followcount = followcount;
    }
    public String getFollowCount(){
        return followcount;
    }

    /**
     * This setter is the only place coverPic receives a value.
     */
    public void setCoverPic(String coverpic) {
        this.coverPic = coverpic;
    }
    public String getCoverPic(){
        return coverPic;
    }
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewtype) {
        this.viewType = viewtype;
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
    /**
     * setCheck writes check and setCheck2 writes check2, mirroring the swapped constructor
     * arguments.
     */
    public void setCheck(String votes) {
        this.check = votes;
    }

    public void setCheck2(String votes) {
        this.check2 = votes;
    }

    public void setType(String type) {
        this.type = type;
    }
    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }
}
