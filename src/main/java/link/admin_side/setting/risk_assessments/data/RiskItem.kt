/*
 * Holds one risk assessment, and its companion turns a chosen SortingType into a Comparator by
 * matching the option's string resource id. Title orders compare case-insensitively. Date orders
 * convert each stored date to milliseconds through DateTimeFormatter before comparing, and fall
 * back to a tie-breaker when the instants are equal.
 */
package link.admin_side.setting.risk_assessments.data

import java.util.Comparator

import link.babysdays.R
import link.general.models.BaseUser
import link.general.models.SortingType
import link.general.utils.DateTimeFormatter

data class RiskItem(
    var id: Long? = null,
    var title: String? = null,
    var dateCreated: String? = null,
    var dateReview: String? = null,
    var assignedTo: BaseUser? = null,
    var dateActionBy: String? = null,
    var hazardRatingStatistics: HazardRatingStatistics,
    var hazards: List<HazardItem>? = null,
    var isParentViewable: Boolean
) {
    /**
     * No-argument constructor sets id 0, empty title and date strings, no assigned user or
     * hazards, an empty HazardRatingStatistics and not viewable by parents.
     */
    constructor() : this(
        id = 0, title = "", dateCreated = "", dateReview = "", assignedTo = null, dateActionBy = ""
        , hazardRatingStatistics = HazardRatingStatistics(), hazards = null,isParentViewable = false
    )

    companion object {
        /**
         * This function gets a comparator on which you can sort [RiskItem] elements
         * @param sortingType the selected sorting option; unknown options sort by title ascending
         */
        @JvmStatic
        fun getComparator(sortingType: SortingType): Comparator<RiskItem> = when (sortingType.id) {
            // Titles are forced non-null, so sorting throws if any RiskItem has a null title.
            R.string.helper_titleAsc -> Comparator { r1, r2 -> r1.title!!.compareTo(r2.title!!, true) }

            R.string.helper_titleDesc -> Comparator { r1, r2 -> r2.title!!.compareTo(r1.title!!, true) }

            R.string.helper_reviewAsc -> {
                Comparator { r1, r2 ->
                    val date1 = DateTimeFormatter.getMillisForInitialDateFormat(r1.dateReview)
                    val date2 = DateTimeFormatter.getMillisForInitialDateFormat(r2.dateReview)
                    // Equal review instants fall back to a case-insensitive title order, so two
                    // items reviewed on the same date sort as "alpha" before "Beta".
                    date1.compareTo(date2).takeIf { it != 0 } ?: r1.title!!.compareTo(
                        r2.title!!, true
                    )
                }
            }
            R.string.helper_reviewDesc -> {
                Comparator { r1, r2 ->
                    val date1 = DateTimeFormatter.getMillisForInitialDateFormat(r1.dateReview)
                    val date2 = DateTimeFormatter.getMillisForInitialDateFormat(r2.dateReview)
                    // Only the date order is reversed here; the title tie-breaker stays ascending.
                    date2.compareTo(date1).takeIf { it != 0 } ?: r1.title!!.compareTo(
                        r2.title!!, true
                    )
                }
            }
            R.string.helper_actionByAsc -> {
                Comparator { r1, r2 ->
                    val date1 = if (r1.dateActionBy.isNullOrBlank()) 0L
                    else DateTimeFormatter.getMillisForInitialDateFormat(r1.dateActionBy)
                    val date2 = if (r2.dateActionBy.isNullOrBlank()) 0L
                    else DateTimeFormatter.getMillisForInitialDateFormat(r2.dateActionBy)
                    // Ties, including two undated items, are broken by ascending id, which must be
                    // non-null.
                    date1.compareTo(date2).takeIf { it != 0 } ?: r1.id!!.compareTo(r2.id!!)
                }
            }
            R.string.helper_actionByDesc -> {
                Comparator { r1, r2 ->
                    val date1 = if (r1.dateActionBy.isNullOrBlank()) 0L
                    else DateTimeFormatter.getMillisForInitialDateFormat(r1.dateActionBy)
                    val date2 = if (r2.dateActionBy.isNullOrBlank()) 0L
                    else DateTimeFormatter.getMillisForInitialDateFormat(r2.dateActionBy)
                    date2.compareTo(date1).takeIf { it != 0 } ?: r1.id!!.compareTo(r2.id!!)
                }
            }
            else -> Comparator { r1, r2 -> r1.title!!.compareTo(r2.title!!, true) }
        }
    }
}
