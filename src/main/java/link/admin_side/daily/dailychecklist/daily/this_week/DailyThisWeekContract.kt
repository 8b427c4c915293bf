/*
 * Declares what the presenter can tell the weekly checklist screen: raw checklist JSON, a changed
 * list, and completion for one item or a whole day.
 */
package link.admin_side.daily.dailychecklist.daily.this_week

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each call keeps only its latest queued instance for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyThisWeekContract : BaseContract {

    fun onGotDailyCheckList(rawJsonResponse: String?)

    fun onGotChangedList(rawJsonResponse: String)

    fun setCompleted(
        dailyItem: DailyDataCheckList.AssesmentObject,
        dayOfWeek: Int,
        status: String
    )

    fun setCompletedAllActions(
        dayOfWeek: Int,
        status: String
    )

}
