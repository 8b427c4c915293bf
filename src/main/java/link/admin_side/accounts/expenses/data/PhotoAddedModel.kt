/*
 * Describes a photo attached to an expense, with display and full-size paths plus base64 data,
 * where equality and hashing use only id and uuid.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable
import java.util.UUID

data class PhotoAddedModel(
    var id: Long? = null,
    var path: String? = null,
    var pathFullSize: String? = null,
    var dateTime: Long? = null,
    var title: String? = null,
    var description: String? = null,
    var smallBase64: String? = null,
    var bigBase64: String? = null,
    var uuid: UUID? = null
) : Serializable {
    /**
     * Models sharing an id but differing in uuid are unequal, and titles, paths and base64 fields
     * are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PhotoAddedModel

        if (id != other.id) return false
        if (uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (uuid?.hashCode() ?: 0)
        return result
    }
}
