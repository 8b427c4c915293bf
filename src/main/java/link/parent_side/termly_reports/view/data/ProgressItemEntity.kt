/*
 * Immutable progress record that refers to its child only by id; every property is nullable and
 * has no default.
 */
package link.parent_side.termly_reports.view.data

data class ProgressItemEntity(
    val childId:Long?,
    val path: PathItem?,
    val countOfActiveNextSteps: Int?,
    val countOfPhotograps: Int?,
    val countOfVideos: Int?,
    val achievementStatus:AchievementStatus?,
    val relationships:ProgressRelationships?
    )
