/*
 * Mutable model of one closure date, used in both requests and responses. Only id, title and date
 * lack defaults, and Serializable allows Java serialization.
 */
package link.admin_side.accounts.closure_dates.data

import java.io.Serializable

data class ClosureDate(
    var id: Int?,
    var title: String,
    var date: String,
    var endDate: String? = null,
    var isPast: Boolean = false,
    var isDeleted: Boolean = false,
    var rangeId: Long? = null,
    var dateRange: List<String>? = null,
    var rangeSize: Int? = null,
    var isPartOfRange: Boolean? = false,
    var allRange: Boolean? = null
) : Serializable
