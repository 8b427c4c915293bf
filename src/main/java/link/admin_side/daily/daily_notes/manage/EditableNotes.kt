/*
 * Wraps the list of notes that addDailyNote sends in one request.
 */
package link.admin_side.daily.daily_notes.manage

data class EditableNotes(
    var notes:MutableList<EditablePendingNote>
)
