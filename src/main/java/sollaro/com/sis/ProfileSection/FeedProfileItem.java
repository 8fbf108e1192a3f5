/*
 * Holds one profile feed entry as mutable string fields with paired getters and setters, and lets
 * it travel inside an Intent or Bundle as a Parcelable. writeToParcel and the Parcel constructor
 * visit the same fields in the same order, which is what lets a round trip restore each value.
 * admin is the one field neither of them touches, so it comes back null. Nothing is validated:
 * every setter stores whatever it is given, including null.
 */
package sollaro.com.sis.ProfileSection;

import android.os.Parcel;
import android.os.Parcelable;

public  class FeedProfileItem  implements Parcelable {




    private String gmemb;
    private String link;

    /**
     * Leaves every string null and id and viewType at 0 until setters fill them.
     */
    public FeedProfileItem() {
    }

    public int getId() {
        // id is package-private, so classes in this package can also read or set it directly.
        return id;
    }

    /**
     * The page number is stored and returned as a string, not parsed.
     */
    public String getPageNumber() {
        return pagenumber;
    }

    public void setPageNumber(String t) {
        this.pagenumber = t;
    }

    /**
     * admin is not written to the Parcel, so its value is lost when the item is passed through
     * one.
     */
    public void setAdmin(String t) {
        this.admin = t;
    }

    public String getAdmin() {
        return admin;
    }

    

    /**
     * verify is read and written through getVerify and setVerify, ccount through setCommCount and
     * getCommCount, and vie through setViews and getVie.
     */
    private String verify;
private String ccount;
    private String vie;
    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String t) {
        this.link = t;
    }
    private String pagenumber;
    private String admin;
    public String getVerify() {
        return verify;
    }

    public String getLink() {
        return link;
    }
    public void setPts(String t) {
        this.pts = t;
    }
    private String pts;
    private String cati;

    public String getPts() {
        return pts;
    }
    /**
     * width and height are kept as strings, so callers must parse them before doing arithmetic.
     */
    public void setWidth(String t) {
        this.width = t;
    }
    public void setHeight(String t) {
        this.height = t;
    }
    public String getHeight() {
        return height;
    }
    public String getWidth() {
        return width;
    }
    public String getFollowing() {
        return following;
    }
    public void setFollowing(String t) {
        this.following = t;
    }
    private String following;
    public void setCheck2(String t) {
        check2 = t;
    }
    private String width;
    private String height;
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * viewType and id are the only int fields; every other value is a String.
     */
    public void setViewType(int t) {
        this.viewType = t;
    }
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * getTemplate and setTemplate read and write the tid field.
     */
    public String getTemplate() {
        return tid;
    }
    public int getViewType() {return viewType;}

    public String getStoryTitle() {
        return storyTitle;
    }

    public String getVotes() {
        return votes;
    }

    public void setTemplate(String ctem) {
        this.tid = ctem;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public void setVotes(String ctem) {
        this.votes = ctem;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    /**
     * The parameter is named storyTitle, but the value is stored in coverPic.
     */
    public void setCoverPic(String storyTitle) {
        this.coverPic = storyTitle;
    }

    public String getCoverPic() {
        return coverPic;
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

    /**
     * setCategory and getCategory use the cati field.
     */
    public void setCategory(String cati) {
        this.cati = cati;
    }
    private String aid;

    public String getaid() {
        return aid;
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
    public void setDesc(String t) {
        this.desc = t;
    }
    public void setName(String t) {
        this.name = t;
    }
    public void setaid(String t) {
        this.aid = t;
    }
    public String getCheck() {
        return check;
    }
    public String getType() {
        return type;
    }
    public String getCategory() {
        return cati;
    }

    /**
     * setShares stores into shar, which is read back through getShar.
     */
    public void setShares(String shar){this.shar=shar;}

    public String getShar(){
        return shar;
    }

    public void setCheck(String t) {check=t;}

    public void setType(String t) {type=t;}

    // Feed source url
    public String getUrl() {
        return url;
    }

    public void setUrl(String t) {
        url=t;
    }

    /**
     * setLDType and getLDType use the ldtype field.
     */
    public void setLDType(String t) {
        ldtype=t;
    }
    public String getLDType() {
        return ldtype;
    }


    public void setViews(String vie)
    {
        this.vie=vie;
    }

    public String getVie()
    {
        return vie;
    }
    /**
     * The parameter is named vie, but this sets verify and leaves the views field unchanged.
     */
    public void setVerify(String vie)
    {
        this.verify=vie;
    }

    public void setCommCount(String ccount)
    {
        this.ccount=ccount;
    }

    public String getCommCount()
    {
        return ccount;
    }

    public void setGmemb(String gmemb)
    {
        this.gmemb=gmemb;
    }

    public String getGmemb()
    {
        return gmemb;
    }
    // Feed id

    int id;
    /**
     * All of these start null and are filled only by setters or the Parcel constructor.
     */
    private String check2, desc,profilePic,coverPic ,url, image, storyTitle,votes, name, tid,ldtype,type,check,shar;

    private String timeStamp;
    int viewType;
    /**
     * Reads fields in exactly the order writeToParcel wrote them, with strings and the two ints
     * interleaved. Adding, removing or reordering a field on one side but not the other shifts
     * every later value into the wrong field.
     */
    public FeedProfileItem(Parcel in)
    {
        this.link = in.readString();

        this.cati = in.readString();
        this.shar = in.readString();
        this.vie = in.readString();
        this.verify = in.readString();

        this.following = in.readString();
        this.ccount = in.readString();
        this.gmemb = in.readString();
        this.pts = in.readString();

        this.width=in.readString();
        this. height=in.readString();
        this. aid=in.readString();
        this. name=in.readString();

        this. check2=in.readString();
        this. desc=in.readString();
        this. url=in.readString();
        this. check=in.readString();

        this. type=in.readString();
        // id and viewType are read with readInt between type and timeStamp, matching the write
        // side.
        this.id = in.readInt();
        this.viewType = in.readInt();
        this.timeStamp = in.readString();

        this. storyTitle=in.readString();
        this. votes=in.readString();
        this.profilePic = in.readString();
        this. coverPic=in.readString();

        this. image=in.readString();
        this. tid=in.readString();
        this. ldtype=in.readString();
        // pagenumber is the last value read, matching the last value written.
        this.pagenumber = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(link);

        dest.writeString(cati);
        dest.writeString(shar);
        dest.writeString(vie);
        dest.writeString(verify);

        dest.writeString(following);
        dest.writeString(ccount);
        dest.writeString(gmemb);
        dest.writeString(pts);

        dest.writeString(width);
        dest.writeString( height);
        dest.writeString( aid);
        dest.writeString( name);

        dest. writeString(check2);
        dest.writeString( desc);
        dest.writeString(url);
        dest.writeString( check);

        dest.writeString( type);
        dest.writeInt(id);
        dest.writeInt(viewType);
        dest.writeString(timeStamp);

        dest.writeString( storyTitle);
        dest.writeString( votes);
        dest.writeString(profilePic);
        dest.writeString( coverPic);

        dest.writeString( image);
        dest.writeString(tid);
        dest.writeString( ldtype);
        dest.writeString(pagenumber);

    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the contents hold no file descriptors.
        return 0;
    }
    /**
     * Android looks up this static CREATOR to rebuild items, and createFromParcel delegates to the
     * Parcel constructor.
     */
    public static Creator<FeedProfileItem> CREATOR = new Creator<FeedProfileItem>() {
        @Override
        public FeedProfileItem createFromParcel(Parcel source) {

            return new FeedProfileItem(source);
        }
        @Override
        public FeedProfileItem[] newArray(int size) {

            // Returns an array of the requested size filled with nulls.
            return new FeedProfileItem[size];
        }
    };
}
