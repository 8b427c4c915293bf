/*
 * Locates one progress item through six required string levels, from stage down to item.
 */
package link.parent_side.short_term.view.data

data class ProgressItemPath(
    val stage: String,
    val type: String,
    val tab: String,
    val group: String,
    val divider: String,
    val item: String,
)
