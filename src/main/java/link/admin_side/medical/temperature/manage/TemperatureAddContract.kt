package link.admin_side.medical.temperature.manage

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command defaults to AddToEndSingleStrategy, so a reattached view replays only the latest
 * call of each method rather than the full history.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface TemperatureAddContract : BaseContract {

    /**
     * This method should be called on loaded Temperature data
     * @param person - loaded data of Temperature record
     */
    fun showResult(person: Child?)

    /**
     * This method should be called on added Temperature record
     * @param data - data of added Temperature record
     */
    fun onRecordAdded(data: TemperatureAddResponseData?)

    /**
     * This method should be called on deleted Temperature data
     * @param recordId - ID of deleted Temperature record
     */
    fun onRecordDeleted(recordId: Long)

    /**
     * This method should be called on edited note in the updated Temperature data
     * @param id - ID of updated Temperature record
     * @param note - updated note of record
     */
    fun onNoteEdited(id: Long, note: String)
}
