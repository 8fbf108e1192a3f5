/*
 * Mutable record for one feed entry whose mostly string fields are filled through a 33-argument
 * constructor or through setters and read back through getters, as the adapter does with name,
 * verify, profile picture and member count. It implements Parcelable so it can travel in Intents
 * or Bundles: writeToParcel writes 24 values in a fixed order, and the Parcel constructor reads
 * them back in that same order. Fields outside that set, such as verify, profilePic, rank, pwid,
 * anon and count, come back null or zero after a round trip. Several fields have more than one
 * accessor name; image, for example, sits behind getImage, getImg and getImge.
 */
package sollaro.com.sis;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields get no defaults beyond Java's, so any string not set by the constructor or a setter is
 * null, and a caller that calls a method on it, as the adapter does with getVerify and
 * getProfilePic, needs it set first.
 */
public class FeedItem implements Parcelable {
    private int id;
    /**
     * Counts and flags such as likes, votes, verify and gmemb are kept as text; callers parse them
     * where they need numbers, as the adapter does with gmemb.
     */
    private String cati,userEmail,battle,followcount,votes,check,check2,check3,type,storyTitle,gname,amt,dat,stat,ccount,memb,pwid,anone,gmemb,btype,vie,shar,ldtype,name, image, url, verify,likes, dislikes, status,coverPic, profilePic, timeStamp, tid,desc,mtype,cap,icon,aid,seen,admin,cp,proanti,profilePictop1,profilePictop2,profilePictop3,rank,appver,br,meme,gid,pgb, link,following;
    /**
     * anon is an int flag kept apart from the String anone; neither the long constructor nor the
     * Parcel path sets it, so it stays 0 unless setAnon is called.
     */
    private int anon,viewType,count;
    /**
     * pts, width and height are parcelled but not taken by the long constructor; commentID is
     * neither parcelled nor set by that constructor.
     */
    private String width,height,commentID,pts;
    public String getGid(){
        return gid;
    }

    public String getBr(){
        return br;
    }

    /**
     * getCo and setCo read and write the int count field, which is not parcelled.
     */
    public int getCo(){
        return count;
    }

    public String getAppVer(){
        return appver;
    }

    /**
     * Returns the int flag; the adapter compares it with 1.
     */
    public int getAnon(){
        return anon;
    }


    /**
     * The page number is kept in pgb, the last value written to the parcel.
     */
    public String getPageNumber(){
        return pgb;
    }

    public String getPts(){
        return pts;
    }

    public String getHeight(){
        return height;
    }

    public String getWidth(){
        return width;
    }
    public String getLikes(){
        return likes;
    }

    public String getDislikes(){
        return dislikes;
    }


    /**
     * getImage, getImg and getImge all return the same image field, and setImg and setImge both
     * overwrite it.
     */
    public String getImage(){
        return image;
    }

    public String getIcon(){
        return icon;
    }

    public String getCap(){
        return cap;
    }

    public String getCp(){
        return cp;
    }

    public String getLink(){
        return link;
    }

    public String getImg(){
        return image;
    }

    public String getFollowing(){
        return following;
    }

    public String getCommCount(){
        return ccount;
    }

    public String getaid()  {
        return aid;
    }

    /**
     * getTemplate and setTemplate use the tid field.
     */
    public String getTemplate(){
        return  tid;
    }

    public void setAnon(int anon){
        this.anon = anon;
    }
    /**
     * Writes the String anone, not the int anon that getAnon returns.
     */
    public void setAnone(String anone){
        this.anone = anone;
    }

    public void setCommentID(String commentID){
        this.commentID = commentID;
    }

    public String getCommentID(){
        return commentID;
    }
    public void setGid(String gid){
        this.gid = gid;
    }

    public void setCap(String cap){
        this.cap = cap;
    }
    public void setLink(String link){
        this.link = link;
    }
    public void setPageNumber(String pgb){
        this.pgb = pgb;
    }
    public void setIcon(String icon){
        this.icon = icon;
    }
    public void setVerify(String verify){
        this.verify = verify;
    }

    /**
     * setViews and setShares fill vie and shar, which are read back through getVie and getShar.
     */
    public void setViews(String vie){
        this.vie = vie;
    }
    public void setShares(String shar){
        this.shar = shar;
    }
    public void setaid(String aid){
        this.aid = aid;
    }
    public void setFollowing(String following){
        this.following = following;
    }
    public void setCommCount(String ccount){
        this.ccount = ccount;
    }

    public void setImg(String image){
        this.image = image;
    }

    public void setCo(int count){
        this.count = count;
    }

    public void setBr(String br){
        this.br = br;
    }
    public void setCp(String cp){
        this.cp = cp;
    }
    public void setAppver(String appver){
        this.appver = appver;
    }

    public void setPts(String pts){
        this.pts = pts;
    }
    public void setWidth(String width){
        this.width = width;
    }
    public void setHeight(String height){
        this.height = height;
    }
    public void setLikes(String likes){
        this.likes = likes;
    }
    public void setDislikes(String dislikes){
        this.dislikes = dislikes;
    }
    public void setTemplate(String tid){
        this.tid = tid;
    }

    /**
     * Leaves every field null or zero; callers fill it through setters.
     */
    public FeedItem(){
    }
    /**
     * Arguments are positional and their order differs from the field order: pwid is second and
     * check2 third, for example. A caller that swaps two strings stores them in the wrong fields
     * without any error. Fields outside this list, such as cap, pts, mtype, storyTitle, width,
     * height, pgb and count, stay null or zero.
     */
    public FeedItem(int id,String pwid,String check2, String type, String rank, String name, String image, String status,
                    String profilePic, String timeStamp, String url,String gname,String amt,String dat,String stat,String check,
                    String votes,String meme,String gmemb,String userEmail,String followcount,String likes, String dislikes, String desc,String shar,String vie,String ldtype, String verify,
                    String check3,String seen,String anone,String admin,String coverPic) {
        this.id = id;
        this.name = name;
        this.pwid = pwid;
        this.check = check;
        this.check2 = check2;
        this.followcount = followcount;
        this.image = image;
        this.likes = likes;
        this.verify = verify;
        this.dislikes = dislikes;
        this.status = status;
        this.profilePic = profilePic;
        this.timeStamp = timeStamp;
        this.url = url;
        this.type = type;
        this.check3 = check3;
        this.rank = rank;
        this.ldtype = ldtype;
        this.gname = gname;
        this.meme = meme;
        this.anone = anone;
        this.amt = amt;
        this.dat = dat;
        this.stat = stat;
        this.votes = votes;
        this.gmemb = gmemb;
        this.coverPic = coverPic;
        this.userEmail = userEmail;
        this.desc = desc;
        this.seen = seen;
        this.admin = admin;
        this.vie = vie;
        this.shar = shar;

    }
    public int getId() {
        return id;
    }
    public String getPWID(){return  pwid;}
    public void setPWID(String pwid){this.pwid = pwid;}
    public void setId(int id) {
        this.id = id;
    }
    public String getAnone(){return anone;}
    public String getVerify(){
        return verify;
    }
    public String getVie() {return vie;}
    public String getShar() {return shar;}
    public String getName() {
        return name;
    }
    public String getCheck2(){return check2;}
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
     * The battle type is kept in btype, apart from the battle field set by setBattle; the category
     * set by setCategory is kept in cati.
     */
    public void setBattleType(String btype) {this.btype = btype; }
    public String getBattleType(){return btype;}
    public void setLDType(String ldtype) {
        this.ldtype = ldtype;
    }
    public void setGname(String gname) {
        this.gname = gname;
    }
    public void setGmemb(String gmemb) {
        this.gmemb = gmemb;
    }
    public void setCategory(String cati){this.cati = cati;}
    public String getCategory(){return cati;}
    public String getGmemb() {
        return gmemb;
    }
    public String getLDType() {
        return ldtype;
    }
    public String getGname() {
        return gname;
    }
    public String getCheck3(){ return  check3;}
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
    public void setMeme(String meme) {
        this.meme = meme;
    }
    /**
     * setAmount and getAmount use amt; setDate writes dat, which is read through getDat.
     */
    public void setAmount(String amt) {
        this.amt = amt;
    }
    public void setDate(String dat) {
        this.dat = dat;
    }
    public void setStat(String stat) {
        this.stat = stat;
    }
    public String getAmount() {
        return amt;
    }
    public String getDat() {
        return dat;
    }
    public String getStat() {
        return stat;
    }
    public void setSeen(String seen) {
        this.seen = seen;
    }
    /**
     * setMember writes memb, which is read through getMemb; setFollowerCount writes followcount,
     * which is read through getFollowCount.
     */
    public void setMember(String memb) {
        this.memb = memb;
    }
    public void setBattle(String battle) {
        this.battle = battle;
    }
    public String getBattle(){
        return battle;
    }
    public void setFollowerCount(String followcount){
        this.followcount = followcount;
    }
    public String getFollowCount(){
        return followcount;
    }
    public void setCoverPic(String coverPic){
        this.coverPic = coverPic;
    }
    public String getCoverPic(){
        return coverPic;
    }
    public String getMemb() {
        return memb;
    }
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Set only through setViewType or the Parcel constructor; it is 0 otherwise.
     */
    public int getViewType() {
        return viewType;
    }
    public void setAdmin(String admin) {
        this.admin = admin;
    }
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public void setMType(String mtype) {
        this.mtype = mtype;
    }
    public String getMtype() {
        return mtype;
    }

    public String getUrl() {
        return url;
    }
    public String getAdmin() {
        return admin;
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
    public String getSeen(){return seen;}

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
    public void setVotes(String votes){
        this.votes = votes;
    }
    public void setCheck(String check){
        this.check = check;
    }
    public void setCheck2(String check2){
        this.check2 = check2;
    }
    public void setCheck3(String check3){
        this.check3 = check3;
    }

    public void setProanti(String proanti){
        this.proanti = proanti;
    }

    public String getProanti(){
        return  proanti;

    }
    public void setType(String type) {
        this.type = type;
    }
    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }
    /**
     * Three top profile picture slots, each with its own setter and getter; none is parcelled or
     * set by the long constructor.
     */
    public void setProfilePicTop1(String profilePictop1) {
        this.profilePictop1 = profilePictop1;
    }
    public void setProfilePicTop2(String profilePictop2) {
        this.profilePictop2 = profilePictop2;
    }
    public void setProfilePicTop3(String profilePictop3) {
        this.profilePictop3 = profilePictop3;
    }
    public String getProfilePictop1() {
        return profilePictop1;
    }
    public String getProfilePictop2() {
        return profilePictop2;
    }
    public String getProfilePictop3() {
        return profilePictop3;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: id as an int, then 21 strings
     * from name through image, then viewType as an int, then pgb. A field added to or moved in one
     * list must take the same position in the other, or every later field gets the wrong value.
     * Fields not read here stay null or zero.
     */
    public FeedItem(Parcel parcel) {
        id = parcel.readInt();
        name = parcel.readString();
        meme = parcel.readString();
        storyTitle = parcel.readString();
        userEmail = parcel.readString();
        dislikes = parcel.readString();
        votes = parcel.readString();
        height = parcel.readString();
        width =  parcel.readString();
        cap = parcel.readString();
        anone = parcel.readString();
        desc =  parcel.readString();
        check = parcel.readString();
        type =  parcel.readString();
        likes =  parcel.readString();
        mtype =  parcel.readString();
        coverPic =  parcel.readString();
        pts =  parcel.readString();
        gmemb = parcel.readString();
        url =   parcel.readString();
        status =  parcel.readString();
        image = parcel.readString();
        viewType =  parcel.readInt();
        pgb =  parcel.readString();



    }
    /**
     * Android looks up this static CREATOR field to rebuild FeedItem objects from a Parcel and to
     * allocate FeedItem arrays of a requested length.
     */
    public  static Creator<FeedItem> CREATOR  = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel parcel) {
            return new FeedItem(parcel);
        }
        @Override
        public FeedItem[] newArray(int i) {
            return new FeedItem[i];
        }
    };
    @Override
    public int describeContents() {

        // Zero marks the parcelled contents as carrying no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the 24 parcelled values, with id and viewType as ints and the rest as strings; a
        // null string is written as null and read back as null.
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(meme);
        parcel.writeString(storyTitle);
        parcel.writeString(userEmail);
        parcel.writeString(dislikes);
        parcel.writeString(votes);
        parcel.writeString(height);
        parcel.writeString(width);
        parcel.writeString(cap);
        parcel.writeString(anone);
        parcel.writeString(desc);
        parcel.writeString(check);
        parcel.writeString(type);
        parcel.writeString(likes);
        parcel.writeString(mtype);
        parcel.writeString(coverPic);
        parcel.writeString(pts);
        parcel.writeString(gmemb);
        parcel.writeString(url);
        parcel.writeString(status);
        parcel.writeString(image);
        parcel.writeInt(viewType);
        parcel.writeString(pgb);
    }
}
