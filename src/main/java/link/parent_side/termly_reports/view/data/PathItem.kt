/*
 * Six nullable parts of a path, from stage down to item.
 */
package link.parent_side.termly_reports.view.data

data class PathItem(
    val stage: String?,
    val type: String?,
    val tab: String?,
    val group: String?,
    val divider: String?,
    val item: String?
) {
    /**
     * The no-argument constructor fills each part with an empty string, not null.
     */
    constructor() : this("", "", "", "", "", "")
}
