/*
 * Declares an empty public activity class that has no fields or methods.
 */
package link.parent_side.invoices.view;

public class InvoiceViewActivity {
}
