/*
 * Declares visitor-management view callbacks. The interface-level strategy annotation makes Moxy
 * keep only the latest call of each method and replay it to newly attached views.
 */
package link.admin_side.setting.visitors.visitor.manage

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.staff.administartors.Admins
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface VisitorsManageContract : BaseContract {
    fun onGotVisitors(regularVisitors: List<RegularVisitors.Visitor>?)
    fun onGotAdmins(admins: List<Admins.Administrator>?)
    fun onVisitorsAdded()
}
