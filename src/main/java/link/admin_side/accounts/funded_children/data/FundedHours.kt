/*
 * Wraps a single funding-hours record in a type implementing java.io.Serializable.
 */
package link.admin_side.accounts.funded_children.data

import java.io.Serializable

data class FundedHours(
    val actualFundingHoursRecord: FundingHoursRecord
): Serializable
