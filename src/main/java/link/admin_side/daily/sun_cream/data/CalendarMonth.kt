/*
 * Holds a calendar month as one integer number.
 */
package link.admin_side.daily.sun_cream.data

data class CalendarMonth(val number: Int) {
}
