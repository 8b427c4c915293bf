/*
 * Immutable value pairing a duration label with a rate and a sum.
 */
package link.admin_side.accounts.funded_children.view.data

data class FundedSession(val duration: String, val rate: Float, val sum: Float)
