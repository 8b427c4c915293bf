/*
 * Groups an upload's type, optional id and UUID with string lists for title, description, date,
 * thumb and resized.
 */
package link.admin_side.accounts.expenses.data

import java.util.UUID

data class PhotoToUpload(
    var id: Long?,
    var type: String,
    val title: List<String>,
    var description: List<String>,
    var date: List<String>,
    var thumb: List<String>,
    var resized: List<String>,
    var photoUUID: UUID
)
