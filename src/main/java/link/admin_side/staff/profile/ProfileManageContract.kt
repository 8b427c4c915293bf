/*
 * Adds profile loading and saving callbacks to BaseContract, with AddToEndSingleStrategy set as
 * the queueing strategy for its view commands.
 */
package link.admin_side.staff.profile

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileManageContract : BaseContract {

    fun showMyProfile(result: ProfileModel?)
    fun showSaveProfileResult()
}
