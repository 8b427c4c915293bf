/*
 * Builds the record sent when a parent signs a questionnaire.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Questionnaire

class QuestionnaireSignMapper(private val questionnaire: Questionnaire, val signatureString: String, val parentName: String) {
    /**
     * Copies id, child id and status from the questionnaire and attaches a fresh list holding
     * exactly one signature, made from the parent's name and signature string.
     */
    fun transform(): SignedQuestionnaire {
        val mutableList : MutableList<SignatureToSave> = mutableListOf<SignatureToSave>()
        mutableList.add(SignatureToSave(parentName, signatureString))
        return SignedQuestionnaire(questionnaire.id, questionnaire.childId, questionnaire.status, mutableList)
    }
}
