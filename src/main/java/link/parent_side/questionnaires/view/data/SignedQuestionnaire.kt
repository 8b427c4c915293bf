/*
 * Signed questionnaire payload: id, optional child id and status, and a mutable list of
 * signatures.
 */
package link.parent_side.questionnaires.view.data

data class SignedQuestionnaire (
    val id: Long,
    val child_id: Long?,
    val status: String?,
    val signatures: MutableList<SignatureToSave>
)
