/*
 * Holds one signature form as the mapper receives it, with its signatures nested under
 * relationships.
 */
package link.admin_side.general_signatures.overview.data

data class GeneralSignatureEntity(
    val id: Long,
    val type: String,
    val title: String,
    val description: String,
    val datetime: String?,
    val childId: Long?,
    val userId: Long?,
    val relationships: RelationshipSignatureModel,
)
