/*
 * Filter criteria for the feed query; every list may be null.
 */
package link.admin_side.feed.data

data class Filters(
        val sections: List<String>?,
        val actions: List<String>?,
        val children: List<Long>?,
        val rooms: List<Long>?,
        val admins: List<Long>?)
