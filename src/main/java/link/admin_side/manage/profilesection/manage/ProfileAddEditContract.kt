/*
 * Moxy view for the profile add/edit screen; onProfileUpdated reports a finished save, replayed
 * with AddToEndSingle.
 */
package link.admin_side.manage.profilesection.manage

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileAddEditContract : BaseContract {

    fun onProfileUpdated()

}
