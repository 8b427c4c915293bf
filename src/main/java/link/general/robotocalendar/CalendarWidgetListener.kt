package link.general.robotocalendar

import java.util.Date

/**
 * The widget calls this to ask for data and to report events, passing itself so one listener can
 * serve several widgets.
 */
interface CalendarWidgetListener {
    /**
     * Надо возвращать данные о количестве событий в текушем дне

     * @param customCalendarView - виджет, который запрашивает информацию
     * @param date - дата на которую нужны события.
     * @return количество событий , если ничего не надо отображать - передавайте ноль.
     */
    fun getCalendarEvents(customCalendarView: CalendarWidget, date: Date): CalendarEventsCount

    /**
     * Вызывается когда текущий выбранный день поменялся

     * @param customCalendarView - виджет календаря.
     * @param date - новая дата, которая была выбрана пользователем
     */
    fun onCalendarDateSelected(customCalendarView: CalendarWidget, date: Date)

    /**
     * Вызывается при переходе календаря к дате.
     * @param customCalendarView - виджет календаря.
     * @param date - дата, к которой перешёл календарь.
     */
    fun onCalendarNavToDate(customCalendarView: CalendarWidget, date: Date)
}
