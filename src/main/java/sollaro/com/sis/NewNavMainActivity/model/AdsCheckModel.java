/*
 * Holds one ads-check entry, a name and an integer active flag, which Gson maps to and from the
 * JSON keys "name" and "active" through plain getters and setters.
 */
package sollaro.com.sis.NewNavMainActivity.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdsCheckModel {

    @Expose
    @SerializedName("name")
    private String name;

    public Integer getActive() {
        return active;
    }

    @Expose
    @SerializedName("active")
    private Integer active;

    public String getName() {
        return name;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
