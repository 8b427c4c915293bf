/*
 * Groups questionnaire instances, children and rooms, which the mapper links through childId and
 * roomId.
 */
package link.parent_side.questionnaires.overview.data

import link.general.models.BaseChild

data class QuestionnairesOverviewData(
    val questionnairesInstances: List<QuestionnaireEntity>?,
    val children: List<BaseChild<*>>?,
    val rooms: List<RoomEntity>?
)
