/*
 * Pairs a list of record ids with a single status string.
 */
package link.admin_side.accounts.funded_children.data

data class FundingStatus(
    val ids: List<Long>,
    val status: String
)
