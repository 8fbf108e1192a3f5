/*
 * Holds the values of one item as mostly string fields with plain getters and setters, filled one
 * field at a time, through the long constructor, or from a Parcel. The Parcel constructor and
 * writeToParcel handle only fourteen of the fields, in one fixed order. An instance passed through
 * an Intent or Bundle therefore keeps only those values, and every other field comes back null or
 * zero. Several accessors with different names share one field, so a value set under one name can
 * be read under another.
 */
package sollaro.com.sis;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItemGroup implements Parcelable {

	/**
	 * anon is an int flag kept apart from the String anone. count is reached only through getCo
	 * and setCo.
	 */
	private int id,anon,count;
	/**
	 * cati is exposed as getCategory and setCategory. Each of the other fields here has accessors
	 * with its own name.
	 */
	private String meme,check3,type,ldtype,mtype, anone,check2,gname, gid, gmemb, name, image, status, profilePic, timeStamp, url, cati,rank;

	/**
	 * Several accessors here use other names: followcount through setFollowerCount and
	 * getFollowCount, memb through setMember and getMemb, ccount through CommCount, aid through
	 * getaid and setaid, appver through getAppVer and setAppver, and pgb through PageNumber.
	 */
	private String followcount, memb,cap,link,icon,coverPic,likes,dislikes,aid,following,ccount,width,height,desc,verify,cp,br,appver,pts,pgb,userEmail;
	private String seen, admin;

	public int getAnon() {
		return anon;
	}

	public void setAnon(int anon) {
		this.anon = anon;
	}

	private String check;
	private String votes;

	public void setAnone(String anone) {
		this.anone = anone;
	}
	/**
	 * Set only by setViewType or read back from a Parcel. The long constructor leaves it at 0.
	 */
	private int viewType;

	public String getGid() {
		return gid;
	}

	public String getBr() {
		return br;
	}

	public int getCo() {
		return count;
	}

	public String getAppVer() {
		return appver;
	}

	public String getPageNumber() {
		return pgb;
	}

	public String getPts() {
		return pts;
	}





	public String getHeight() {
		return height;
	}

	public String getWidth() {
		return width;
	}

	public String getLikes() {
		return likes;
	}

	public String getDislikes() {
		return dislikes;
	}


	public String getImage() {
		return image;
	}

	public String getIcon() {
		return icon;
	}

	public String getCap() {
		return cap;
	}

	public String getCp() {
		return cp;
	}

	public String getLink() {
		return link;
	}

	/**
	 * getImage, getImg and getImge all return the same image field, and setImg and setImge both
	 * overwrite it.
	 */
	public String getImg() {
		return image;
	}

	public String getFollowing() {
		return following;
	}

	public String getCommCount() {
		return ccount;
	}

	public String getaid() {
		return aid;
	}


	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setCap(String cap) {
		this.cap = cap;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPageNumber(String pgb) {
		this.pgb = pgb;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public void setaid(String aid) {
		this.aid = aid;
	}

	public void setFollowing(String following) {
		this.following = following;
	}

	public void setCommCount(String ccount) {
		this.ccount = ccount;
	}

	public void setImg(String image) {
		this.image = image;
	}

	public void setCo(int count) {
		this.count = count;
	}

	public void setBr(String br) {
		this.br = br;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public void setPts(String pts) {
		this.pts = pts;
	}



	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}



	public void setLikes(String likes) {
		this.likes = likes;
	}

	public void setDislikes(String dislikes) {

		this.dislikes = dislikes;
	}

	public FeedItemGroup() {
	}

	/**
	 * The parameter order differs from the field order, so callers must match arguments by
	 * position against this list. For example, the second argument is check2 and the twelfth is
	 * check. Fields outside the list, such as viewType, count, mtype, width, height, link and
	 * icon, keep their defaults until their setters run.
	 */
	public FeedItemGroup(int id, String check2, String type, String rank, String name, String image, String status,
						 String profilePic, String timeStamp, String url, String gname, String check, String votes, String meme,
						 String gmemb, String userEmail, String followcount, String likes, String dislikes, String desc,
						 String ldtype, String verify, String check3, String seen, String anone, String admin, String extra) {
		this.id = id;
		this.name = name;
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
		this.votes = votes;
		this.gmemb = gmemb;
		this.coverPic = coverPic;
		this.userEmail = userEmail;
		this.desc = desc;
		this.seen = seen;
		this.admin = admin;
	}




	/**
	 * storyTitle travels through the Parcel, but no constructor parameter fills it.
	 */
	private String storyTitle;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnone() {
		return anone;
	}

	public String getVerify() {
		return verify;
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


	public void setLDType(String ldtype) {
		this.ldtype = ldtype;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setGmemb(String gmemb) {
		this.gmemb = gmemb;
	}

	public void setCategory(String cati) {
		this.cati = cati;
	}

	public String getCategory() {
		return cati;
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

	public String getCheck3() {
		return check3;
	}

	public String getImge()
	{
		return image;
	}
	public void setImge(String image){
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


	public void setSeen(String seen) {
		this.seen = seen;
	}


	public void setMember(String memb) {
		this.memb = memb;
	}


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


	public String getMemb() {
		return memb;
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


	public String getSeen() {
		return seen;
	}

	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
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


	public void setCheck2(String check2) {
		this.check2 = check2;
	}

	public void setCheck3(String check3) {
		this.check3 = check3;
	}

	public void setType(String type) {
		this.type = type;
	}


	/**
	 * Reads values in exactly the order writeToParcel writes them. A Parcel carries no field
	 * names, so moving or adding a read without the matching write shifts every later value.
	 * Fields not read here, such as profilePic, url, likes and verify, stay null.
	 */
	public FeedItemGroup(Parcel in) {
		id = in.readInt();
		name = in.readString();
		meme = in.readString();
		storyTitle = in.readString();
		image= in.readString();
		height= in.readString();
		width=in.readString();
		viewType=in.readInt();
		mtype = in.readString();
		check = in.readString();
		type = in.readString();
		desc =  in.readString();
		votes =  in.readString();
		status = in.readString();
	}

	/**
	 * Writes the fourteen parceled fields. A new field must be written here and read in the Parcel
	 * constructor at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(meme);
		dest.writeString(storyTitle);
		dest.writeString(image);
		dest.writeString(height);
		dest.writeString(width);
		dest.writeInt(viewType);
		dest.writeString(mtype);
		dest.writeString(check);
		dest.writeString(type);
		dest.writeString(desc);
		dest.writeString(votes);
		dest.writeString(status);

	}

	/**
	 * Returning 0 means the parceled data holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Android framework finds this static field by its exact name, CREATOR. It uses it to
	 * rebuild instances from a Parcel and to allocate arrays of them.
	 */
	public static final Parcelable.Creator<FeedItemGroup> CREATOR = new Parcelable.Creator<FeedItemGroup>() {

		@Override
		public FeedItemGroup createFromParcel(Parcel source) {
			return new FeedItemGroup(source);
		}

		@Override
		public FeedItemGroup[] newArray(int size) {
			return new FeedItemGroup[size];
		}
	};
}
