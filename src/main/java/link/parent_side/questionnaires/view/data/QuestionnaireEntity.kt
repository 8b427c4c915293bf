/*
 * Holds one questionnaire with its title, description, status, signing state and nested related
 * data.
 */
package link.parent_side.questionnaires.view.data

/**
 * Every field except id is nullable, so readers must handle missing values.
 */
data class QuestionnaireEntity(val id: Long, val childId: Long?, val title: String?,
                               val description: String?,
                               val status: String?,
                               val isSigned: Boolean?,
                               val datetimeSigned: String?,
                               val relationships: QuestionnaireRelationshipEntity?)
