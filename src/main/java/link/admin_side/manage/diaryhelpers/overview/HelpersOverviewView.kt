/*
 * Lists the callbacks the diary helpers overview screen receives; the AddToEndSingleStrategy
 * annotation gives every method, inherited ones included, replace-then-append queueing.
 */
package link.admin_side.manage.diaryhelpers.overview

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface HelpersOverviewView : BaseContract {
    fun showRemoveHelperError(error: String)
    fun showRemoveHelperResult()
    fun showHelperListError(result: String)
    fun showHelperListResult(helpersList: List<DiaryHelpers.DiaryHelp>?)
    fun showHelperChangedResult()
}
