/*
 * Wraps one String, fixed at construction and read through getValue.
 */
package sollaro.com.sis.FeedSectionNSegregated.model;

public class TextHolder {
    private String value;
    public TextHolder(String value){
        this.value = value;
    }
    public String getValue(){
        return value;
    }
}
