/*
 * Defines the register overview calls a presenter can make on its view, adding a room and child
 * result and a day-update callback to what BaseContract provides.
 */
package link.admin_side.register.overview

import link.admin_side.register.overview.data.ChildRegister
import link.admin_side.register.regmonth.attendance.data.Register
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * This is the same strategy that every command in RegisterOverviewContract$$State declares.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterOverviewContract : BaseContract {
    // Show result
    fun showResult(rooms: List<BaseRoom>?, children: List<BaseChild<ChildRegister>>?)

    // On update day success callback
    fun onUpdateDaySuccess(register: Register?)
}
