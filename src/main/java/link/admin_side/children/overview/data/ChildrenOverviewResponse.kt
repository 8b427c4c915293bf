/*
 * Carries three nullable integer counts named uploaded, limit and available.
 */
package link.admin_side.children.overview.data

data class ChildrenOverviewResponse(
    val uploaded: Int?,
    val limit: Int?,
    val available: Int?
)
