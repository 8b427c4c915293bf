/*
 * Lists three funding states: not submitted, submitted and paid.
 */
package link.admin_side.accounts.funded_children.data

enum class FundStatus {
    not_submitted,
    submitted,
    paid;
}
