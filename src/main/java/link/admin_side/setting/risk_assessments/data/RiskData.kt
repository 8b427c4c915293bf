/*
 * Pairs an optional risk with an optional list of users.
 */
package link.admin_side.setting.risk_assessments.data

import link.general.models.BaseUser

data class RiskData(var risk: RiskEntity?,
                    var users: List<BaseUser>?)
