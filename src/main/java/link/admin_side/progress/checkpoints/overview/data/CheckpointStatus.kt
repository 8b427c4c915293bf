/*
 * Pairs a child id with its AchievementStatus; not Serializable, unlike its siblings.
 */
package link.admin_side.progress.checkpoints.overview.data

data class CheckpointStatus(
    val childId: Long,
    val status: AchievementStatus,
)
