/*
 * Holds one folder record and can be serialized. Equality and hash code use only the id, so two
 * Folders with the same id but different titles count as one in sets and maps.
 */
package link.parent_side.compliments_complaints.overview.models

import java.io.Serializable

data class Folder(
    val id: Long,
    val title: String?,
    val description: String?,
    val isArchived: Boolean,
    val userIdRelatedTo: Long,
    val createdAt: String?
) : Serializable {
    // Folders are identified by their id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Folder
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
