/*
 * Wraps a nullable list of progress notes, where null and an empty list are distinct values.
 */
package link.parent_side.termly_reports.view.data

data class ProgressRelationships(
    val notes: List<ProgressNoteEntity>?
)
