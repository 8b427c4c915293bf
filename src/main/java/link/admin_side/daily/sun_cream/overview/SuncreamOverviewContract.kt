/*
 * Extends BaseContract with callbacks for added application records and for room results;
 * AddToEndSingleStrategy keeps only the latest call of each for replay to a reattached view.
 */
package link.admin_side.daily.sun_cream.overview

import link.admin_side.daily.sun_cream.data.Room
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamOverviewContract  : BaseContract {

    fun onRecordAdded(applications: List<SuncreamApplication>?)
    fun showResult(rooms: List<Room>?)

}
