/*
 * Holds one hazard: its describing texts, likelihood, severity, date, type, note, user id and a
 * rating.
 */
package link.admin_side.setting.risk_assessments.data

/**
 * Only id, date and hazardRating are non-null; hazardRating alone is var, so it can be replaced
 * after construction.
 */
data class HazardEntity(
    val id: Long,
    val hazardTitle: String?,
    val whatHazard: String?,
    val whoWillSuffer: String?,
    val whatAlreadyDone: String?,
    val actionRemoveHazard: String?,
    val likelihood: String?,
    val severity: String?,
    val date: String,
    val type: String?,
    val note: String?,
    val userId: Long?,
    var hazardRating: HazardRatingEntity
)
