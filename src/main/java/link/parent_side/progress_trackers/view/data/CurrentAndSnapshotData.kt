/*
 * Payload of both current and snapshot requests: tracker, age ranges, child.
 */
package link.parent_side.progress_trackers.view.data

data class CurrentAndSnapshotData(
    val progressTracker: ProgressTracker?,
    val progressAges: ArrayList<AgeRange>?,
    val child: ChildTracker?
)
