/*
 * Immutable note record: id, text and creation time, all strings.
 */
package link.admin_side.progress.progress_new.data

data class UpdatedProgressNote(
    val id: String,
    val text: String,
    val createdAt: String,
)
