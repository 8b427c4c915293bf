/*
 * Declares the view callbacks for adding or editing a waiting child on top of BaseContract; the
 * presenter calls them and the contract's State records them.
 */
package link.admin_side.children.waiting.manage

import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.general.models.BaseChild
import link.general.models.BaseUser
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets the default strategy for every method declared here.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface WaitingAddEditChildContract : BaseContract {

    fun showWaitingChildResult(child: BaseChild<Any>?, parents: List<BaseUser>?, profile: List<Profile>)

    fun showProfileSuccess(profiles: List<Profile>?)

    fun showAccessChildSuccess(result: ChildrenOverviewResponse?)

    fun showSaveChildSuccess()
}
