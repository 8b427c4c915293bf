/*
 * Holds one day's date, funding rates, sums, hours string and sessions; every field may be null.
 */
package link.admin_side.accounts.funded_children.data

data class FundedDay(
    val date: String?,
    val rateFunding: Float?,
    val rateEYPP: Float?,
    val sumFunding: Float?,
    val sumEYPP: Float?,
    val sum: Float?,
    val hours: String?,
    val sessions: List<FundingSession>?,
)
