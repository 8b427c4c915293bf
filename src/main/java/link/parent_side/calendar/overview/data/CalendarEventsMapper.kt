package link.parent_side.calendar.overview.data

import link.parent_side.calendar.overview.model.PSCalendarEvent

/**
 * Turns the calendar payload into events, each with its group and label looked up by id; a null
 * payload or event list gives an empty list.
 */
class CalendarEventsMapper(private val data: CalendarData?) {

    fun transform(): ArrayList<PSCalendarEvent> {
        val events = ArrayList<PSCalendarEvent>()
        val data = data ?: return events
        data.events?.forEach { event ->
            events.add(
                PSCalendarEvent(
                    event.id.toLong(),
                    event.title,
                    event.date,
                    event.eventDate,
                    event.endDate,
                    event.recurringStopDate,
                    event.recurringDays,
                    event.description,
                    data.groups.firstOrNull { it.id == event.groupId },
                    data.labels.firstOrNull { it.id == event.labelId }
                )
            )
        }
        return events
    }
}
