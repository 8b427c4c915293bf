/*
 * Holds one snapshot entry of a child's progress tracker, with its own nested relationships.
 */
package link.parent_side.progress_trackers.overview.data

data class ProgressTrackerSnapshots(
    val id: Long?,
    val childId: Long?,
    val type: String?,
    val title: String?,
    val createdAt: String?,
    val wheelImage: String?,
    val relationships: Relationships?
)
