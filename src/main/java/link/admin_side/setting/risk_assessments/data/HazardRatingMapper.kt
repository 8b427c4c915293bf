/*
 * Totals entity amounts into four per-level counts, keyed by each entity's type label.
 */
package link.admin_side.setting.risk_assessments.data

class HazardRatingMapper(private val hazardRatingStatistics: List<HazardRatingEntity>){
    fun map(): HazardRatingStatistics {
        var min = 0
        var low = 0
        var mid = 0
        var high = 0

        hazardRatingStatistics.forEach {
            // Only exact lowercase labels count; any other type is dropped, and repeated types
            // add, e.g. "low" 3 and "low" 4 give low 7.
            when (it.type) {
                "low" -> low += it.amount
                "medium" -> mid += it.amount
                "high" -> high += it.amount
                "minimal" -> min += it.amount
            }

        }

        return HazardRatingStatistics(min = min, low = low, mid = mid, high = high)

    }
}
