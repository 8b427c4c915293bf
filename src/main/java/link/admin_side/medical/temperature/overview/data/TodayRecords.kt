/*
 * Relationship block attached to children and staff, holding an optional room and that day's
 * temperature records.
 */
package link.admin_side.medical.temperature.overview.data

import link.admin_side.medical.temperature.data.TemperatureRecord
import link.general.models.BaseRoom

data class TodayRecords(
        val room: BaseRoom?,
        val todayRecords: List<TemperatureRecord>)
