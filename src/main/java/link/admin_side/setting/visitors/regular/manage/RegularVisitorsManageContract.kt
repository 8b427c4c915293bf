/*
 * Declares the view callbacks for the regular-visitor manage screen on top of BaseContract: the
 * visitor list, the admin list, and a finished add.
 */
package link.admin_side.setting.visitors.regular.manage

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy queues these calls and replays them when a view attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegularVisitorsManageContract : BaseContract {
    fun onGotVisitors(regularVisitors: List<RegularVisitors.Visitor>?)
    fun onGotAdmins(admins: List<Admins.Administrator>?)
    fun onVisitorsAdded()
}
