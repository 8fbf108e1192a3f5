/*
 * Holds one meme row of a profile feed, mostly as strings, filled through setters and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same 33 values in the same order: 31 strings, with mid and mediaType written as ints between
 * type and date. CREATOR rebuilds an item through that constructor. A field added on one side must
 * go in at the same position on the other, or every later value is read into the wrong field.
 */
package sollaro.com.sis.ProfileSection.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedProfileItem implements Parcelable {
    /**
     * Parcelable requires this field: createFromParcel rebuilds an item through the Parcel
     * constructor, and newArray creates a typed array of the requested size.
     */
    public static final Creator<FeedProfileItem> CREATOR = new Creator<FeedProfileItem>() {
        @Override
        public FeedProfileItem createFromParcel(Parcel in) {
            return new FeedProfileItem(in);
        }

        @Override
        public FeedProfileItem[] newArray(int size) {
            return new FeedProfileItem[size];
        }
    };
    private String shares;
    /**
     * The profile feed stores views and shares with a space on each side, as in " 12 ".
     */
    private String views;
    /**
     * url backs both setLink and getLink. reserved is private and is assigned only when an item is
     * read from a Parcel, so getTemplateId returns null for an item built with the no-argument
     * constructor.
     */
    private String cover, uname, desc, userId, type, check, avatar, caption, votes, imageUrl, extraInfo, flag, reserved, page, url, profileUser, upvotes, downvotes, memePoints;

    /**
     * Leaves every string null and both ints 0 until the setters run.
     */
    public FeedProfileItem() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them.
     */
    protected FeedProfileItem(Parcel in) {
        url = in.readString();
        category = in.readString();
        shares = in.readString();
        views = in.readString();
        veri = in.readString();
        follow = in.readString();
        cc = in.readString();
        count = in.readString();
        points = in.readString();
        width = in.readString();
        height = in.readString();
        cover = in.readString();
        uname = in.readString();
        adc = in.readString();
        desc = in.readString();
        userId = in.readString();
        check = in.readString();
        type = in.readString();
        mid = in.readInt();
        mediaType = in.readInt();
        date = in.readString();
        caption = in.readString();
        votes = in.readString();
        imageUrl = in.readString();
        avatar = in.readString();
        extraInfo = in.readString();
        flag = in.readString();
        reserved = in.readString();
        page = in.readString();
        profileUser = in.readString();
        upvotes = in.readString();
        downvotes = in.readString();
        memePoints = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public String getVeri() {
        return veri;
    }

    public String getViews() {
        return views;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getVotes() {
        return votes;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Returns the url field that setLink fills; this is the raw link value, separate from
     * imageUrl.
     */
    public String getLink() {
        return url;
    }

    public void setVeri(String veri) {
        this.veri = veri;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public void setAdc(String adc) {
        this.adc = adc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAdc() {
        return adc;
    }

    public String getPoints() {
        return points;
    }

    public String getFollow() {
        return follow;
    }

    public String getCc() {
        return cc;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Writes the same field as setCollectionFlag, so whichever of the two setters runs last wins.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }


    public void setLink(String url) {
        this.url = url;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setProfileUser(String profileUser) {
        this.profileUser = profileUser;
    }

    public String getProfileUser() {
        return profileUser;
    }

    public String getUpvotes() {
        return upvotes;
    }

    public void setUpvotes(String upvotes) {
        this.upvotes = upvotes;
    }

    public String getDownvotes() {
        return downvotes;
    }

    public void setDownvotes(String downvotes) {
        this.downvotes = downvotes;
    }

    public String getMemePoints() {
        return memePoints;
    }

    public void setMemePoints(String memePoints) {
        this.memePoints = memePoints;
    }


    /**
     * date holds the raw text of the server's date row, and the profile feed sets adc only to "1"
     * or "0".
     */
    private String date, adc;

    private String category;

    private String veri, follow, cc, count, points;
    private String width, height;

    /**
     * These two fields are package-private, unlike the others. The profile feed sets mediaType to
     * 1 for an image and 2 for a video, and mid holds the numeric meme id parsed from the server's
     * string.
     */
    int mid, mediaType;


    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCheck() {
        return check;
    }

    /**
     * The profile feed stores this with a leading "@".
     */
    public String getUname() {
        return uname;
    }

    public String getCaption() {
        return caption;
    }

    public String getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getFlag() {
        return flag;
    }

    public String getShares() {
        return shares;
    }

    public String getPage() {
        return page;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMid() {
        return mid;
    }

    public String getType() {
        return type;
    }

    // The post options sheet reads the row's slots under these names: extraInfo holds the download
    // count ("null" when unknown), flag whether the meme is in the user's collection ("1"/"0"),
    // reserved the template id.
    public String getDownloadCount() {
        return extraInfo;
    }

    public String getCollectionFlag() {
        return flag;
    }

    public void setCollectionFlag(String collectionFlag) {
        this.flag = collectionFlag;
    }

    public String getTemplateId() {
        return reserved;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(category);
        dest.writeString(shares);
        dest.writeString(views);
        dest.writeString(veri);
        dest.writeString(follow);
        dest.writeString(cc);
        dest.writeString(count);
        dest.writeString(points);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(cover);
        dest.writeString(uname);
        dest.writeString(adc);
        dest.writeString(desc);
        dest.writeString(userId);
        dest.writeString(check);
        dest.writeString(type);
        dest.writeInt(mid);
        dest.writeInt(mediaType);
        dest.writeString(date);
        dest.writeString(caption);
        dest.writeString(votes);
        dest.writeString(imageUrl);
        dest.writeString(avatar);
        dest.writeString(extraInfo);
        dest.writeString(flag);
        dest.writeString(reserved);
        dest.writeString(page);
        dest.writeString(profileUser);
        dest.writeString(upvotes);
        dest.writeString(downvotes);
        dest.writeString(memePoints);
    }
}
