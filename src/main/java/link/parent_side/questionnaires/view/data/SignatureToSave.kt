/*
 * Pairs a signer name with a signature image string; SignedQuestionnaire holds a list of these.
 */
package link.parent_side.questionnaires.view.data

data class SignatureToSave (
    val name:String,
    val signature_image: String
)
