/*
 * Holds one question's answer: free text, or indexes of selected options.
 */
package link.parent_side.questionnaires.answer.data

data class AnsweredQuestion (
    val id: Long,
    val answer: String?,
    val options: MutableList<Int>?
)
