/*
 * Holds one language entry as plain strings set one by one. The generic accessors getLanguageId,
 * getName, getSubtitle, getImagePath and getSortKey map onto code, lang, script and url.
 */
package sollaro.com.sis.SignUp.model;

/**
 * One language of the lang_API list: code, id, is_selected ("true"/"false"), lang (its name),
 * priority, script (the name in its own script) and url (the flag image path under "regionurl").
 */
public class LanguagesData {

    private String code;
    private String id;
    /**
     * Kept as text, so a check must compare against "true" rather than test a boolean.
     */
    private String isSelected;
    private String lang;
    private String priority;
    private String script;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The code is what the selection lists hold and what is saved back. */
    public String getLanguageId() {
        return code;
    }

    public String getName() {
        return lang;
    }

    public String getSubtitle() {
        return script;
    }

    public String getImagePath() {
        return url;
    }

    /** Lists are ordered by language name. */
    public String getSortKey() {
        // Same value as getName, so two languages with the same name sort as equal, and a null
        // name has no sort key.
        return lang;
    }
}
