/*
 * Groups a questionnaire's answers with its child id and status.
 */
package link.parent_side.questionnaires.answer.data

data class AnsweredQuestionnaire(
    val id: Long,
    val child_id: Long?,
    val status: String?,
    val answers: List<AnsweredQuestion>?
)
