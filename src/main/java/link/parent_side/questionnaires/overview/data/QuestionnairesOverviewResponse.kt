/*
 * Outer wrapper holding an optional overview payload; a null payload maps to no children.
 */
package link.parent_side.questionnaires.overview.data

data class QuestionnairesOverviewResponse(val data: QuestionnairesOverviewData?)
