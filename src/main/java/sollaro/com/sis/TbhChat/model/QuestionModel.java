/*
 * Holds one question as parsed by Gson. Each field is mapped to a JSON key through SerializedName
 * and included through Expose. The class implements Serializable so the share dialog can put it in
 * a Bundle. timestamp has a setter but no getter.
 */
package sollaro.com.sis.TbhChat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuestionModel implements Serializable {
    @Expose
    @SerializedName("qid")
    private Integer qid;
    @Expose
    @SerializedName("ques")
    private String question;

    /**
     * Boxed Integer, so it is null when the JSON leaves out the key.
     */
    @Expose
    @SerializedName("read")
    private Integer read;

    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    public Integer getQid() {
        return qid;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getRead() {
        return read;
    }

    public void setQid(Integer qid) {
        this.qid = qid;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setRead(Integer read) {
        this.read = read;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
