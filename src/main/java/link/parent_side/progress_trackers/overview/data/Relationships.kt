/*
 * Links a child to its progress tracker snapshots; the list may be null.
 */
package link.parent_side.progress_trackers.overview.data

data class Relationships(
    val progressTrackerSnapshots: ArrayList<ProgressTrackerSnapshots>?
)
