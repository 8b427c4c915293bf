/*
 * Gson target for JSON strings holding CurrentAndSnapshotData under data.
 */
package link.parent_side.progress_trackers.view.data

data class CurrentAndSnapshotResponse(
    val data: CurrentAndSnapshotData
)
