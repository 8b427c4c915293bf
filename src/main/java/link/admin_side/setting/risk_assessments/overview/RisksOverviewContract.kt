/*
 * View callbacks for the risk list, a loaded list and a deleted id; AddToEndSingleStrategy keeps
 * only the latest call of each command type.
 */
package link.admin_side.setting.risk_assessments.overview

import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RisksOverviewContract: BaseContract {

    fun showResult(risks: List<RiskItem>)
    fun showDeleteResult(deletedId: Long)

}
