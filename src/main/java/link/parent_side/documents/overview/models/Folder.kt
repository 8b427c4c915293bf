/*
 * Holds one document folder's fields. Equality and hashing use only the id, so two folders with
 * the same id but different names or archive states count as equal in sets and maps.
 */
package link.parent_side.documents.overview.models

data class Folder(
        val id: Long,
        val folderName: String?,
        val description: String?,
        val isArchived: Boolean,
        val userIdRelatedTo: String?,
        val createdAt: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Folder
        return id == other.id
    }

    // Must agree with equals, which compares only the id
    override fun hashCode(): Int = id.hashCode()
}
