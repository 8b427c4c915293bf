/*
 * Declares the daily-notes overview callbacks; other view methods come through BaseContract, and
 * the annotation sets AddToEndSingleStrategy for these methods.
 */
package link.admin_side.daily.daily_notes.overview

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesOverviewContract: BaseContract {
    fun showResult(result: DailyNotesItemsModel?)
    fun onItemDeleted()
}
