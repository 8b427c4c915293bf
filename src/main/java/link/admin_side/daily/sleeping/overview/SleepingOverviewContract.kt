/*
 * Adds two view callbacks to BaseContract, for overview JSON and for added records, and each call
 * keeps only its latest instance for replay.
 */
package link.admin_side.daily.sleeping.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepingOverviewContract : BaseContract {
    fun onGotOverviewData( rawJsonData: String)
    fun onRecordAdded(type: Int, response: String, idElement: String)
}
