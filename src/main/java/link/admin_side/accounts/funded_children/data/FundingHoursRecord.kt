/*
 * Holds one child's dated funding entry, with hours as text, funding and EYPP rates, a sum, and
 * paid and submitted state.
 */
package link.admin_side.accounts.funded_children.data

import java.io.Serializable

/**
 * isSelected is the only var, so it can be toggled in place.
 */
data class FundingHoursRecord(
    val id: Long,
    val childId: Long,
    val date: String?,
    val hours: String?,
    val rateFunding: Float?,
    val rateEYPP: Float?,
    val sum: Float?,
    val isSubmitted: Boolean?,
    val submittedAt: String?,
    val isPaid: Boolean?,
    val paidAt: String?,
    val status: String?,
    var isSelected: Boolean? = false
): Serializable
