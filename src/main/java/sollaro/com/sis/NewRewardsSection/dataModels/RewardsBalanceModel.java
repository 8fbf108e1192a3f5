/*
 * Gson-mapped list of balance withdrawals, where each entry keeps its date, amount and status as
 * raw strings, with no parsing or checks.
 */
package sollaro.com.sis.NewRewardsSection.dataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsBalanceModel {

    @Expose
    @SerializedName("withdrawals")
    private List<Withdrawal> withdrawals = null;


    public static class Withdrawal {

        @Expose
        @SerializedName("date")
        private String date;
        /**
         * The JSON key is "amt" while the field is named amount, so the mapping depends on this
         * annotation and not on the field name.
         */
        @Expose
        @SerializedName("amt")
        private String amount;
        @Expose
        @SerializedName("status")
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
