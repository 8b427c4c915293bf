/*
 * Age span with optional start and end bounds, either possibly null.
 */
package link.parent_side.progress_trackers.view.data

data class AgeRange(
    val start: Int?,
    val end: Int?
)
