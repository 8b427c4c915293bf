/*
 * Describes one numbered funding session, with separate funding and EYPP sums and a total.
 */
package link.admin_side.accounts.funded_children.data

import link.general.utils.TimeHelper

data class FundingSession(
    val number: Int,
    val rateFunding: Float?,
    val rateEYPP: Float?,
    val sumFunding: Float?,
    val sumEYPP: Float?,
    val sum: Float?,
    val hours: String?,
) {
    /**
     * Not stored: TimeHelper.getMinutes(hours) recomputes it on every read.
     */
    val minutes: Int
        get() = TimeHelper.getMinutes(hours)
}
