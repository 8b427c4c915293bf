/*
 * Declares view callbacks for day data, month data, added and removed records, and note edits. The
 * class-level AddToEndSingleStrategy applies to each method, so the generated state keeps only the
 * latest call of each kind and replays it to newly attached views.
 */
package link.admin_side.medical.temperature.calendar

import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TemperatureCalendarContract: BaseContract {
    fun onGotDayData(data: Child?)
    fun onRecordAdded(data: TemperatureAddResponseData?)
    fun onRecordRemoved(recordId: Long, position: Int)
    fun onNoteEdited(id: Long, note: String, position: Int)
    fun onGotMonthData(year: Int, month: Int, person: Child?)
}
