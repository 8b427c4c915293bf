/*
 * Describes one question of a questionnaire, with optional display order, answer and option list.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.QuestionOption

data class QuestionEntity(val id: Long, val questionnaire_id: Long, val type: String, val text: String, val order: Int?, val answer: String?, val options: List<QuestionOption>?)
