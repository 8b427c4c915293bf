/*
 * Declares the screen's view contract: the waiting-child result, its error and the profile list,
 * on top of the calls inherited from BaseContract.
 */
package link.admin_side.children.waiting.view

import link.admin_side.manage.profilesection.data.Profile
import link.general.models.BaseChild
import link.general.models.BaseUser
import link.general.ui.interfaces.BaseContract
import link.parent_side.children.ChildViewItems

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets the default strategy for this interface's methods, which matches every command in
 * WaitingViewChildContract$$State.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WaitingViewChildContract : BaseContract {
    fun showWaitingChildResult(child: BaseChild<Any>?, parents: List<BaseUser?>?, profile: List<ChildViewItems.ProfileItem>?)

    fun showWaitingChildError(error:String)

    fun showProfileSuccess(profiles: List<Profile?>?)


}
