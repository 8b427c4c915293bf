/*
 * Identifies a signature form to delete by its id and type.
 */
package link.admin_side.general_signatures.overview.data

data class GeneralSignatureToDelete(
    val id: Long,
    val type: String
)
