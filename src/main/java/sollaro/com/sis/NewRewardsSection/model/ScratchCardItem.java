/*
 * Holds one scratch card as four string fields with matching getters and setters and no
 * validation; the amount stays text, so callers parse it themselves. It is Serializable and all
 * its fields are Strings, so it goes through Java serialization unchanged.
 */
package sollaro.com.sis.NewRewardsSection.model;

import java.io.Serializable;

public class ScratchCardItem implements Serializable {

    private String cardId;
    private String amount;
    private String title;
    private String status;

    // Getters
    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardId() {
        return cardId;
    }

    // Setters
    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
