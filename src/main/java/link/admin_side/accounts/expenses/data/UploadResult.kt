/*
 * Holds one upload result's details: a string id, a numeric id, a datetime string and file fields.
 */
package link.admin_side.accounts.expenses.data

data class UploadResult(
    val id: String,
    val datetime: String,
    val id_: Long,
    val filename: String,
    val file: String
)
