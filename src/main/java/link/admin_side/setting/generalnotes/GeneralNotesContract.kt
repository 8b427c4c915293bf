/*
 * Declares the general notes view callbacks on top of BaseContract. AddToEndSingleStrategy makes
 * Moxy keep only the latest call of each command for replay.
 */
package link.admin_side.setting.generalnotes

import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value= AddToEndSingleStrategy::class)
interface GeneralNotesContract: BaseContract {
    fun onComplete(response: List<GeneralNotesModel.GeneralNotesItem>?)
    fun onExpand()
    fun onRemove()
    fun onSaved()
}
