/*
 * Pairs hazard rating statistics with the hazard list for one risk's relationships.
 */
package link.admin_side.setting.risk_assessments.data

data class RiskRelationshipEntity(
    var hazardRatingStatistics: List<HazardRatingEntity>,
    var hazards: List<HazardEntity>
)
