/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package link.parent_side.invoices.view

interface InvoiceViewContract {

}
