/*
 * Stores one person as plain fields filled through setters. Several setters are aliases that write
 * the same field, so the last one called wins. Only name, dp and verify can be read back.
 */
package sollaro.com.sis;

/**
 * A person in the older chat and comment screens: a chat or comment row (name, picture, points,
 * text, time) or a suggestion for an @mention (user name, picture, badge). The user name is one
 * value under name/uname/userName, the picture under dp/profilePic/profilePicture/image, and the
 * badge code under verify/verified/veri.
 */
public class People {

    private int id;
    private String name;
    private String dp;
    private String verify;
    private String imge;
    private String coverPic;
    private String pts;
    private String desc;
    private String gmemb;
    private String url;
    private String aid;
    private String admin;
    private String status;
    private String timeStamp;
    private String ldType;
    private int anon;

    /**
     * id is write-only here, since no getter returns it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes name, the same field as setName and setUserName.
     */
    public void setUname(String uname) {
        this.name = uname;
    }

    public String getUserName() {
        return name;
    }

    public void setUserName(String userName) {
        this.name = userName;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    /**
     * Writes dp, which setDp, setProfilePicture and setImage also overwrite.
     */
    public void setProfilePic(String profilePic) {
        this.dp = profilePic;
    }

    public void setProfilePicture(String profilePicture) {
        this.dp = profilePicture;
    }

    public void setImage(String image) {
        this.dp = image;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    /**
     * Writes verify, just as setVerify and setVeri do.
     */
    public void setVerified(String verified) {
        this.verify = verified;
    }

    public void setVeri(String veri) {
        this.verify = veri;
    }

    /**
     * imge is a separate field, not one of the dp aliases.
     */
    public void setImge(String imge) {
        this.imge = imge;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setPts(String pts) {
        this.pts = pts;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGmemb(String gmemb) {
        this.gmemb = gmemb;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setaid(String aid) {
        this.aid = aid;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLDType(String ldType) {
        this.ldType = ldType;
    }

    public void setAnon(int anon) {
        this.anon = anon;
    }

    // what an @mention box writes in when this suggestion is picked
    @Override
    public String toString() {
        // Whichever of setName, setUname or setUserName ran last decides this text.
        return name;
    }
}
