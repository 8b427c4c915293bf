/*
 * Holds one photo record whose fields are all nullable; datetime defaults to the creation time in
 * epoch milliseconds, and Serializable lets it be passed whole.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable

import link.general.models.PathModelItem

data class PhotoEntity(
    val id: Long? = null,
    val uid: Long? = null,
    val image: String? = null,
    var title: String? = null,
    var description: String? = null,
    var datetime: Long? = System.currentTimeMillis(),
    var dateuploaded: Long? = null,
    var path: PathModelItem? = null
): Serializable
