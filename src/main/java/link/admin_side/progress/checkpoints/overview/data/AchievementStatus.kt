/*
 * Four achievement states, Serializable, used as the status in CheckpointStatus.
 */
package link.admin_side.progress.checkpoints.overview.data

import java.io.Serializable

enum class AchievementStatus: Serializable {
    none,
    prev_age,
    missing,
    complete
}
