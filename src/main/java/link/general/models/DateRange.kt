package link.general.models

import java.io.Serializable

/**
 * First and last day of a span, as yyyy-MM-dd strings.
 */
data class DateRange(
        val start: String?,
        val end: String?
) : Serializable
