/*
 * Holds one questionnaire instance with nullable fields, which the mapper defaults or copies into
 * a Questionnaire.
 */
package link.parent_side.questionnaires.overview.data

data class QuestionnaireEntity(
    val id: Long,
    val childId: Long?,
    val title: String?,
    val decription: String?,
    val status: String?,
    val isSigned: Boolean?,
    val datetimeSigned: String?,
    val relationships: QuestionnaireRelationshipEntity?
)
