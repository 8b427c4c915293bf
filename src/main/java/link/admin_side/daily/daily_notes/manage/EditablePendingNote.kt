/*
 * One note entry sent inside EditableNotes, and every field can be null.
 */
package link.admin_side.daily.daily_notes.manage

data class EditablePendingNote(
    var id:String?,
    var children: MutableList<String>?,
    var note:String?,
    var title:String?,
    var pending:Int?,
    var date:String?
)
