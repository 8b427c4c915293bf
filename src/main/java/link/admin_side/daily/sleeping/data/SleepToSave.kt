/*
 * A save request that pairs a list of child ids with a date, a time and an optional note.
 */
package link.admin_side.daily.sleeping.data

data class SleepToSave(val childrenIds: List<Long>, val date: String, val time: String, val note: String?)
