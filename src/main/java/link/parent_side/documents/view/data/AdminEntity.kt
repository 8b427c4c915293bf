package link.parent_side.documents.view.data

/**
 * An administrator of the setting.
 */
data class AdminEntity(
    val id: Long,
    val firstName: String?,
    val lastName: String?
)
