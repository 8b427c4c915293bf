/*
 * Success flag and message, used as the result part of ShortTermResponse.
 */
package link.parent_side.short_term.overview.data

data class Result(
        val success: Boolean,
        val message: String
)
