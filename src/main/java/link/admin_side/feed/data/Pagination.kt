/*
 * Paging cursor for the feed: a nullable last_id and an Int limit.
 */
package link.admin_side.feed.data

data class Pagination(val last_id: Long?, val limit: Int)
