/*
 * Plain holders for brand coupon data whose field names come from the @SerializedName keys, so
 * Gson can fill them from JSON or RewardsFragment can fill them through the setters. Scratched
 * carries a revealed coupon as nine strings, and NonScratched carries only two flags for a coupon
 * not yet revealed. Every field is marked @Expose, so the fields are still mapped when Gson is set
 * to skip fields that lack that annotation.
 */
package sollaro.com.sis.NewRewardsSection.dataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BrandCardDataModel {

    /**
     * Null until Gson fills it, and it stays null when the JSON has no "scratched" key. The outer
     * class declares no getter or setter, so shown callers use only the nested types.
     */
    @Expose
    @SerializedName("scratched")
    private List<Scratched> scratched = null;

    /**
     * One revealed coupon. RewardsFragment fills it by hand from org.json rather than through
     * Gson, so both paths rely on the same key names. Serializable, so BrandCouponSheetFragment can
     * keep it in its arguments.
     */
    public static class Scratched implements Serializable {

        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("logo")
        private String logo;
        @Expose
        @SerializedName("brief")
        private String brief;
        @Expose
        @SerializedName("code")
        private String code;
        @Expose
        @SerializedName("bcid")
        private String bcid;
        @Expose
        @SerializedName("description")
        private String description;
        /**
         * Holds whatever string it is given. RewardsFragment stores the result of
         * AppConstant.formatDate here, while Gson would store the raw "expiry_date" text, so
         * readers may see either form depending on how the object was filled.
         */
        @Expose
        @SerializedName("expiry_date")
        private String expiryDate;
        @Expose
        @SerializedName("reedeem_url")
        private String reedeemUrl;
        @Expose
        @SerializedName("tandc_url")
        private String tandcUrl;

        public String getBcid() {
            return bcid;
        }

        public String getBrief() {
            return brief;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getReedeemUrl() {
            return reedeemUrl;
        }

        public String getTandcUrl() {
            return tandcUrl;
        }

        public void setBcid(String bcid) {
            this.bcid = bcid;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setReedeemUrl(String reedeemUrl) {
            this.reedeemUrl = reedeemUrl;
        }

        public void setTandcUrl(String tandcUrl) {
            this.tandcUrl = tandcUrl;
        }

    }

    /**
     * Unlike Scratched, this type is not Serializable. Its flags are boxed Booleans, so a missing
     * key leaves them null rather than false, and code that unboxes them must allow for null.
     */
    public static class NonScratched {

        @Expose
        @SerializedName("locked")
        private Boolean locked;
        @Expose
        @SerializedName("available")
        private Boolean available;

        public Boolean getLocked() {
            return locked;
        }

        public Boolean getAvailable() {
            return available;
        }

        public void setAvailable(Boolean available) {
            this.available = available;
        }

        public void setLocked(Boolean locked) {
            this.locked = locked;
        }

    }
}
