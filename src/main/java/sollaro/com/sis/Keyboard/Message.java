/*
 * A plain holder for a chat message with a numeric id, a sender name and its text, set and read
 * through simple accessors.
 */
package sollaro.com.sis.Keyboard;

public class Message {

    protected int id;
    protected String name;
    protected String text;

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
