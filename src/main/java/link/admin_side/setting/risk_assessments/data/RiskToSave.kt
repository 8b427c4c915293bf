/*
 * Save payload: one optional risk plus an optional list whose hazard entries may each be null.
 */
package link.admin_side.setting.risk_assessments.data

data class RiskToSave(
    var risk: RiskItemToSave?,
    var hazards: List<HazardItemToSave?>?
)
