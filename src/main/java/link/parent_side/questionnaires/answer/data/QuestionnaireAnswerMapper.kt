/*
 * Converts a filled-in Questionnaire into an AnsweredQuestionnaire with one AnsweredQuestion per
 * text or choice question. Text questions keep their string, choice questions keep the positions
 * of their selected options, and other question types are left out.
 */
package link.parent_side.questionnaires.answer.data

import android.text.TextUtils

import link.parent_side.questionnaires.data.QuestionType
import link.parent_side.questionnaires.data.Questionnaire
import link.parent_side.questionnaires.data.QuestionnaireStatus

class QuestionnaireAnswerMapper(private val questionnaire: Questionnaire) {
    fun transform(): AnsweredQuestionnaire {
        val answers = mutableListOf<AnsweredQuestion>()
        val questionnaire = this.questionnaire

        questionnaire.questions.forEach { q ->
            when (q.questionType) {
                // Null or empty text becomes an empty string, and the options list is empty rather
                // than null.
                QuestionType.text, QuestionType.textarea ->
                    answers.add(AnsweredQuestion(q.id,
                        if (!TextUtils.isEmpty(q.textAnswer)) q.textAnswer else "", mutableListOf()))

                QuestionType.radio, QuestionType.checkbox -> {
                    // Collect the indexes of the selected options
                    val indexes = mutableListOf<Int>()
                    (0 until q.options.size).forEach { i->
                        if (q.options[i].isSelected) indexes.add(i)
                    }
                    // The text is null here; with options A, B and C where B and C are picked,
                    // indexes is [1, 2].
                    answers.add(AnsweredQuestion(q.id, null, indexes))
                }

                else -> {}
            }
        }

        // A questionnaire that is ready for completion gets the pending status; otherwise its own
        // status is kept.
        val status = if (questionnaire.isReadyForComplete) QuestionnaireStatus.pending.value else questionnaire.status
        return AnsweredQuestionnaire(questionnaire.id, questionnaire.childId, status, answers)
    }
}
