/*
 * Nested location of one item, from stage down to item, each level optional.
 */
package link.parent_side.progress_trackers.view.data

data class ProgressItemPath(
    val stage: String?,
    val type: String?,
    val tab: String?,
    val group: String?,
    val divider: String?,
    val item: String?
)
