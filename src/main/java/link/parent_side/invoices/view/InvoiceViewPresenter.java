/*
 * Declares an empty package-private presenter class that has no members.
 */
package link.parent_side.invoices.view;

class InvoiceViewPresenter {
}
