/*
 * Response wrapper holding optional risk data alongside an optional BaseResult.
 */
package link.admin_side.setting.risk_assessments.data

import link.general.models.BaseResult

data class RiskResponse(
    var data: RiskData?,
    var result: BaseResult?
)
