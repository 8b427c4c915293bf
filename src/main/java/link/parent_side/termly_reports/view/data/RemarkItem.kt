/*
 * Pairs optional remark text with an optional path, and either one may be null.
 */
package link.parent_side.termly_reports.view.data

data class RemarkItem(
    val text: String?,
    val path: PathItem?
)
