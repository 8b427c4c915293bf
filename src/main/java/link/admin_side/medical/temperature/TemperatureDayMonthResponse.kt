/*
 * Pairs temperature calendar data with the result status returned alongside it.
 */
package link.admin_side.medical.temperature

import link.admin_side.medical.temperature.data.TemperatureCalendarData
import link.general.models.BaseResult

data class TemperatureDayMonthResponse(
        val data: TemperatureCalendarData,
        val result: BaseResult
)
