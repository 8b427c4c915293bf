/*
 * Holds a date, user id and not-achieved-in-time flag, each nullable.
 */
package link.parent_side.termly_reports.view.data

data class AchievementStatus(
    val date: String?,
    val userId: Long?,
    val notAchievedInTime: Boolean?
)
