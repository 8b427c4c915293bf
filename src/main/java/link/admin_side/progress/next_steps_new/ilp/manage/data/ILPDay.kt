/*
 * Holds one day's date string and the ids of the notes for that day; both fields may be null.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.data

data class ILPDay(
        var date: String? = null,
        var noteIds: List<Long>? = null
)
