/*
 * Declares what the add/edit parental access screen can be told: the loaded options, which may be
 * null, and the map of a saved parent.
 */
package link.admin_side.parent.parentalAccess.manage

import link.admin_side.parent.parentalAccess.data.Options
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentalAccessAddEditContract : BaseContract {
    fun showResult(result: List<Options>?)
    fun showParentSaved(map: HashMap<String, String>)
}
