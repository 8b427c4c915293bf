/*
 * Wraps one questionnaire entity, which may be null, for display.
 */
package link.parent_side.questionnaires.view.data

data class QuestionnaireViewData(val questionnaireInstance: QuestionnaireEntity?) {
}
