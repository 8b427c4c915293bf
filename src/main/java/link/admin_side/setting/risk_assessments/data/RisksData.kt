/*
 * Risk list payload; RisksMapper matches each risk's userId against the users list.
 */
package link.admin_side.setting.risk_assessments.data

import link.general.models.BaseUser

data class RisksData(
    var risks: List<RiskEntity>?,
    var users: List<BaseUser>?
)
