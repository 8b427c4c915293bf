/*
 * Declares the two screen-specific view calls on top of BaseContract, and applies
 * AddToEndSingleStrategy to every method, including inherited ones.
 */
package link.admin_side.accounts.invoices.accounts_settings

import link.admin_side.accounts.invoices.accounts_settings.data.ChildSettingResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AccountSettingsContract : BaseContract {
    fun showResult(result: ChildSettingResponse?)
    fun showSaved()

}
