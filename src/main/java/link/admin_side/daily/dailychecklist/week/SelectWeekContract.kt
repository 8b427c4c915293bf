/*
 * Declares the view callbacks of the week selection screen. The strategy on the interface makes
 * Moxy keep only the latest call of each for replay.
 */
package link.admin_side.daily.dailychecklist.week

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SelectWeekContract : BaseContract
{
    fun onWeekRemoved(weekItem : RiskWeek.RiskWeekItem)
    fun onGotRiskWeeks(rawJsonResponse : String)
    fun onCheckedForAssessments(rawResponse : String, riskItem : RiskWeek.RiskWeekItem)
    fun onCheckedForAssessmentsFailure()
}
