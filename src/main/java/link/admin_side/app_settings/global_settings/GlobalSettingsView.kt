/*
 * Declares the settings screen's two callbacks on top of the shared contract: showing loaded
 * settings with children and confirming a save.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.general.models.BaseChild
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GlobalSettingsView: BaseContract {
    fun showResult(settings: GlobalSettingsData?, children: List<BaseChild<*>>?)
    fun showSaved()
}
