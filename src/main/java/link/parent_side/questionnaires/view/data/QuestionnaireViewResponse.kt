/*
 * Holds the nullable view payload; a null data maps to a blank questionnaire.
 */
package link.parent_side.questionnaires.view.data

data class QuestionnaireViewResponse(
    val data: QuestionnaireViewData?
)
