/*
 * Declares the one screen-specific view call, showResult, on top of BaseContract.
 * AddToEndSingleStrategy keeps only the latest command of each kind for replay.
 */
package link.admin_side.setting.risk_assessments.view

import link.admin_side.setting.risk_assessments.data.RiskItem
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RiskViewContract : BaseContract {
    fun showResult(riskItem: RiskItem?)
}
