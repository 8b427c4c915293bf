/*
 * Builds a Questionnaire from the nullable view data by copying fields from the nested
 * questionnaire instance and its child, room, signatures and questions. transform is the entry
 * point, and it calls getQuestionsWithOptions to map each question entity. If the wrapper or its
 * instance is null, transform returns a blank Questionnaire instead of null. When data is present,
 * child, signatures and questions are always assigned, so missing relationships show up as a
 * default Child or empty lists rather than nulls.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.data.Question
import link.parent_side.questionnaires.data.Questionnaire

class QuestionnaireViewMapper(private val data: QuestionnaireViewData?) {

    fun transform(): Questionnaire {
        val questionnaire = Questionnaire()
        val questionnaireWithRelationships = data?.questionnaireInstance
        if (data == null || questionnaireWithRelationships == null) {
            return questionnaire
        } else {
            questionnaire.id = questionnaireWithRelationships.id
            questionnaire.childId = questionnaireWithRelationships.childId
            questionnaire.title = questionnaireWithRelationships.title
            questionnaire.description = questionnaireWithRelationships.description
            questionnaire.status = questionnaireWithRelationships.status
            // A null isSigned is treated as false, so the domain flag is never null.
            questionnaire.isSigned = questionnaireWithRelationships.isSigned != null && questionnaireWithRelationships.isSigned!!
            questionnaire.date = questionnaireWithRelationships.datetimeSigned
            // The Child is created even when there is no child relationship, so
            // questionnaire.child is a default Child in that case.
            val child = Child()
            val childEntity = questionnaireWithRelationships.relationships?.child
            if (childEntity != null) {
                child.id = childEntity.id
                // Missing names and image become empty strings and a missing age becomes 0; birth
                // is copied as it is and may stay null.
                child.firstName = childEntity.firstName ?: ""
                child.lastName = childEntity.lastName ?: ""
                child.image = childEntity.image ?: ""
                child.ageInMonths = childEntity.ageInMonths ?: 0
                child.birth = childEntity.birth
                val roomEntity = childEntity.relationships?.room
                // Without a room, roomTitle keeps whatever default Child gives it.
                if (roomEntity != null) {
                    child.roomTitle = roomEntity.title ?: ""
                }
            }
            questionnaire.child = child
            // A fresh list is assigned before filling it, so an absent or empty signatures
            // relationship leaves an empty list.
            questionnaire.signatures = mutableListOf()
            val signatures = questionnaireWithRelationships.relationships?.signatures
            if (signatures != null && signatures.isNotEmpty()) {
                questionnaire.signatures?.addAll(signatures)
            }
            questionnaire.questions = mutableListOf()
            val questions = questionnaireWithRelationships.relationships?.questions
            if (questions != null && questions.isNotEmpty()) {
                questionnaire.questions?.addAll(getQuestionsWithOptions(questions))
            }
        }
        return questionnaire
    }

    /**
     * Keeps the input order without sorting; a null order becomes 0, so several unordered
     * questions can all share order 0.
     */
    private fun getQuestionsWithOptions(questionsList: List<QuestionEntity>): MutableList<Question> {
        val questions = mutableListOf<Question>()
        questionsList.forEach { question ->
            val questionObject = Question()
            questionObject.id = question.id
            questionObject.type = question.type
            questionObject.text = question.text
            questionObject.order = question.order ?: 0
            questionObject.textAnswer = question.answer
            // The options list is reset per question and filled only when the entity has a
            // non-empty options list.
            questionObject.options = mutableListOf()
            val options = question.options
            if (options != null && options.isNotEmpty()) {
                questionObject.options?.addAll(options)
            }
            questions.add(questionObject)
        }
        return questions
    }
}
