package link.parent_side.invoices.view.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The invoice a bookkeeping feed record points at: its period (from, to) and its date, each as
 * dd-MM-yyyy.
 */
public class InvoiceViewItem implements Serializable {

    private Invoice invoice;

    public Invoice getInvoice() {
        return invoice;
    }

    public static class Invoice implements Serializable {

        private String from;
        private String to;
        @SerializedName("date_invoice")
        private String dateInvoice;

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getDateInvoice() {
            return dateInvoice;
        }
    }
}
