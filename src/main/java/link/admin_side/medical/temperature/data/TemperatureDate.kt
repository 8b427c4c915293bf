package link.admin_side.medical.temperature.data

import java.util.Date

import kotlin.Pair

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.medical.temperature.TemperatureGrade

/**
 * CLASS to store a Temperature item for Calendar events.
 */
class TemperatureDate(
    date: Date
) : BaseDailyCalendarEvent(date) {
    /**
     * Each pair is a reading and its grade for this date; starts empty, never null.
     */
    var values: MutableList<Pair<Float, TemperatureGrade>> = arrayListOf()
}
