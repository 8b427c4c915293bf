/*
 * One tracker entry tying an item path and age range to a status.
 */
package link.parent_side.progress_trackers.view.data

data class DataList(
    val progressItemPath: ProgressItemPath?,
    val ageRange: AgeRange?,
    val status: String
)
