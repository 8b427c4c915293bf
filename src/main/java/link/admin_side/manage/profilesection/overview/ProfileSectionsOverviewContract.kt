/*
 * Declares the view callbacks the overview screen receives when profile sections are loaded,
 * reordered or removed, in addition to BaseContract.
 */
package link.admin_side.manage.profilesection.overview

import link.admin_side.manage.profilesection.data.Profile
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Makes AddToEndSingleStrategy the default for every method here, matching the strategy each
 * recorded command uses.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProfileSectionsOverviewContract : BaseContract {

    fun showProfileListResult(result: List<Profile>?)
    fun showProfileListError(result: String?)
    fun showProfileChangedResult()
    fun showRemoveProfileResult()

}
