/*
 * Wraps the signatures list that belongs to one signature form.
 */
package link.admin_side.general_signatures.overview.data

data class RelationshipSignatureModel(
    val signatures: List<SignatureModel>?,
)
