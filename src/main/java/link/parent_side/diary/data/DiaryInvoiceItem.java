package link.parent_side.diary.data;

import java.io.Serializable;
import java.util.List;

/**
 * The latest invoice of the child shown in the diary.
 */
public class DiaryInvoiceItem implements Serializable {
    private DiaryInvoiceElement latestInvoice;

    public DiaryInvoiceElement getLatestInvoice() {
        return latestInvoice;
    }

    /**
     * One invoice: amount and currency, its type (monthly, weekly, termly), the period it covers
     * and its status.
     */
    public static class DiaryInvoiceElement implements Serializable {
        private String id;
        private Double amount;
        private String currency;
        private String type;
        private String date;
        private List<String> dateInterval;
        private String weekNumber;
        private String status;

        public String getId() {
            return id;
        }

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public List<String> getDateInterval() {
            return dateInterval;
        }

        public String getWeekNumber() {
            return weekNumber;
        }

        public String getStatus() {
            return status;
        }
    }
}
