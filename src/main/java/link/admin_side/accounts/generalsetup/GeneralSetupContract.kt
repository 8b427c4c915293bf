/*
 * Moxy view contract for the general setup screen: it receives loaded setup data or a save
 * confirmation, on top of the progress, error and list callbacks it inherits.
 */
package link.admin_side.accounts.generalsetup

import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each call is queued and replayed to views that attach later, and a newer call of the same kind
 * replaces the older one.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSetupContract : BaseContract {

    fun showGeneralSetupResult(data: GeneralSetupData?)

    fun showSaved()
}
