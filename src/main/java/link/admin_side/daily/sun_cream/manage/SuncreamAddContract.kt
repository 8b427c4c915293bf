/*
 * Declares the callbacks a sun cream add screen receives on top of BaseContract, for showing a
 * child's record, an added record, a deleted record id and an edited note.
 */
package link.admin_side.daily.sun_cream.manage

import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy means that, for each command, only the latest call is kept for replay to
 * a view that attaches later.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamAddContract: BaseContract {
    fun showResult(child: SuncreamChild?)
    fun onRecordAdded(data: SuncreamAddResponseData?)
    fun onRecordDeleted(recordId: Long)
    fun onNoteEdited(id: Long, note: String)
}
