package link.general.robotocalendar

import java.util.Date

/**
 * Оповещение об изменении периода который должен быть
 * виден для пользователя в календаре [CalendarWidget].
 */
interface InvoiceCalendarListener{
    /**
     * Carries a date from the new visible period, and the widget may be null.
     */
    fun onVisiblePeriodChanged(customCalendarView: CalendarWidget?, date: Date?)
}
