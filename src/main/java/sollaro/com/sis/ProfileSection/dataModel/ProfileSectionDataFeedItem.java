/*
 * Holds one profile feed entry as a serializable bean of strings plus two ints. Meme rows use the
 * setters named after the fields. User rows use alias setters that write into the same fields, so
 * a reader must know which kind of row it holds to read, for example, title or categoryName
 * correctly. Several setter pairs write the same field, and whichever runs last wins.
 */
package sollaro.com.sis.ProfileSection.dataModel;

import java.io.Serializable;

public class ProfileSectionDataFeedItem implements Serializable {
    private String title,description,shareLink,memeUrl,caption,createdDate, userName,imageUrl;
    /**
     * rank is only read and itemId is only written in this class.
     */
    private int itemId,rank;
    private String categoryName,authorName;



    public int getRank(){ return rank; }

    public String getCaption()
    {
        return caption;
    }
    public String getUserName()
    {
        return userName;
    }

    public String getShareLink()
    {
        return shareLink;
    }

    public String getMemeUrl() {
        return memeUrl;
    }
    /**
     * Returns the same field as getMemeUrl.
     */
    public String getMemeUrlAlias() {
        return memeUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setCaption(String caption)
    {
        this.caption=caption;
    }
    public void setUserName(String userName)
    {
        this.userName=userName;
    }

    public void setShareLink(String shareLink)
    {
        this.shareLink=shareLink;
    }

    public void setItemId(int itemId)
    {
        this.itemId=itemId;
    }


    public void setMemeUrl(String memeUrl) {
        this.memeUrl = memeUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // User rows (followers lists) fill the same slots that TextFeedAdapter reads, as
    // GridProfileFragment does: veri in title, points in authorName, dp in categoryName, the
    // user id in itemId and description, the collection count in shareLink.
    public void setVerified(String verified) {
        // setVerified and setVerify both overwrite title, so on a user row title holds the
        // verified flag instead of a meme title.
        this.title = verified;
    }

    public void setVerify(String verify) {
        this.title = verify;
    }

    /**
     * On a user row, getAuthorName returns this points value.
     */
    public void setPoints(String points) {
        this.authorName = points;
    }

    /**
     * Stores the numeric id, while setUserId stores the text form in description. A user row can
     * carry both.
     */
    public void setId(int id) {
        this.itemId = id;
    }

    public void setProfilePicture(String dp) {
        this.categoryName = dp;
    }

    public void setDp(String dp) {
        this.categoryName = dp;
    }

    /**
     * setStatus and setCover share memeUrl. Calling setStatus and then setCover leaves the cover
     * value, and getMemeUrl and getMemeUrlAlias both return it.
     */
    public void setStatus(String status) {
        this.memeUrl = status;
    }

    public void setCover(String cover) {
        this.memeUrl = cover;
    }

    /**
     * On a user row, getDescription returns this user id.
     */
    public void setUserId(String userId) {
        this.description = userId;
    }

    /**
     * setCollectionCount and setCount both overwrite shareLink, so getShareLink returns the count
     * on a user row.
     */
    public void setCollectionCount(String count) {
        this.shareLink = count;
    }

    public void setCount(String count) {
        this.shareLink = count;
    }
}
