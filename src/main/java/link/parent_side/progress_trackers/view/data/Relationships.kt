/*
 * Wraps an optional list of DataList entries, where null and an empty list are separate states.
 */
package link.parent_side.progress_trackers.view.data

data class Relationships(
        val data: ArrayList<DataList>?)
