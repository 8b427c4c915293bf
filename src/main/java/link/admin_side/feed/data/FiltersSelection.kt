/*
 * Request body for getFeed, combining the filter criteria with the paging cursor.
 */
package link.admin_side.feed.data

data class FiltersSelection(val filters: Filters, val pagination: Pagination)
