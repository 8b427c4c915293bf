/*
 * Response model carrying only a Long id for a feed item.
 */
package link.admin_side.feed.data

data class FeedOverviewResponse(val id: Long)
