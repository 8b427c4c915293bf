/*
 * Holds which progress item paths one child achieved, and when, as text.
 */
package link.admin_side.progress.progress_new.data

data class AchievedProgressModel(
    val childId: Long,
    val progressItemsPaths: List<String>,
    val achievedAt: String,
)
