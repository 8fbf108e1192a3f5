/*
 * Holds one reward entry as six string fields, each with a plain getter and setter that do no
 * checks or conversion, so the value and expiry date stay as given text and callers do any
 * parsing. It is Serializable and every field is a String, so Java serialization handles an
 * instance with no custom code.
 */
package sollaro.com.sis.NewRewardsSection.model;

import java.io.Serializable;

public class RewardItem implements Serializable {

    private String name;
    private String value;
    private String expiryDate;
    private String imageUrl;
    private String title;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String s) {
        this.title = s;
    }

    public void setImageUrl(String s) {
        this.imageUrl = s;
    }

    public void setName(String s) {
        this.name = s;
    }

    public void setExpiryDate(String s) {
        this.expiryDate = s;
    }

    public void setValue(String s) {
        this.value = s;
    }

    public void setStatus(String s) {
        this.status = s;
    }
}
