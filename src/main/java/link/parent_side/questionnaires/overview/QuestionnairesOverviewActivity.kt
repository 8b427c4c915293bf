/*
 * Declares an empty class with no members and no behaviour.
 */
package link.parent_side.questionnaires.overview

class QuestionnairesOverviewActivity
