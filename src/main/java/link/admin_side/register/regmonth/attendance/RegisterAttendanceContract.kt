/*
 * Declares the callbacks a presenter sends to the monthly attendance register screen: one for a
 * loaded month with its month and year numbers, and one per register edit, each carrying a
 * possibly null Register.
 */
package link.admin_side.register.regmonth.attendance

import link.admin_side.register.regmonth.attendance.data.Register
import link.admin_side.register.regmonth.attendance.data.RegisterMonth
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * All calls here are queued so that only the latest of each kind is kept.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RegisterAttendanceContract : BaseContract{
    fun onGotDataForMonth(registerMonth: RegisterMonth?, month: Int, year: Int)
    fun onUpdateDaySuccess(register: Register?)
    fun onUpdateNoteSuccess(register: Register?)
    fun onImportSessionSuccess(register: Register?)
    fun onClearDaySuccess(register: Register?)
    fun onConfirmWeekHoursSuccess(register: Register?)
}
