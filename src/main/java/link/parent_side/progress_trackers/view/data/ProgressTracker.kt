/*
 * Header of one progress tracker with its relationships, where every field may be null.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressTracker(
    val id: Int?,
    val childId: Int?,
    val type: String?,
    val title: String?,
    val createdAt: String?,
    val wheelImage: String?,
    val relationships: Relationships?
)
