/*
 * Turns the overview payload into a list of Child models. For each child, it looks up the room
 * title by id and collects the questionnaires whose childId matches, converting each one into a
 * Questionnaire. The payload given to the constructor is read again on every transform call. A
 * null payload, or one with no children, yields an empty list.
 */
package link.parent_side.questionnaires.overview.data

import link.general.models.BaseChild
import link.parent_side.questionnaires.data.Child
import link.parent_side.questionnaires.data.Questionnaire

class QuestionnaireOverviewMapper(private val data: QuestionnairesOverviewData?) {

    /**
     * Children keep their payload order, and each child's questionnaires keep the order of
     * questionnairesInstances.
     */
    fun transform(): ArrayList<Child> {
        val children = ArrayList<Child>()
        if (data == null || data.children.isNullOrEmpty())
            return children
        for (childEntity: BaseChild<*> in data.children) {
            val child = Child()
            child.id = childEntity.id
            child.firstName = childEntity.firstName
            child.lastName = childEntity.lastName
            // A missing roomId or an unmatched room gives an empty title rather than null.
            child.roomTitle = getRoomTitleById(childEntity.roomId, data) ?: ""
            child.image = childEntity.image
            child.birth = childEntity.birth
            child.ageInMonths = childEntity.ageInMonths
            child.questionnaires = arrayListOf()
            if (!data.questionnairesInstances.isNullOrEmpty()) {
                val questionnaires = getQuestionnaires(data.questionnairesInstances, childEntity.id)
                child.questionnaires.addAll(questionnaires)
            }
            // Counts only the matched questionnaires, so it is zero when none match.
            child.questionnairesNumber = child.questionnaires.size
            children.add(child)
        }
        return children
    }

    private fun getRoomTitleById(roomId: Long?, data: QuestionnairesOverviewData): String? {
        var title: String? = null
        if (roomId != null && !data.rooms.isNullOrEmpty()) {
            for (room: RoomEntity in data.rooms) {
                val id = room.id
                // There is no break, so when room ids repeat, the last matching title wins.
                if (roomId != null && id == roomId)
                    title = room.title
            }
        }
        return title
    }

    private fun getQuestionnaires(
        questionnaires: List<QuestionnaireEntity>,
        childId: Long
    ): ArrayList<Questionnaire> {
        val items: ArrayList<Questionnaire> = arrayListOf()
        for (q in questionnaires) {
            // Questionnaires with a null childId match no child and are dropped. For example,
            // instances for children 5, 7 and 5 give child 5 two items.
            if (q.childId != null && q.childId == childId) {
                val item =
                    Questionnaire().apply {
                        this.id = q.id
                        this.childId = q.childId
                        this.title = q.title
                        this.description = q.decription
                        this.status = q.status
                        // A null isSigned is treated as unsigned.
                        this.isSigned = q.isSigned ?: false
                        this.date = q.datetimeSigned
                        this.signatures = arrayListOf()
                        q.relationships?.signatures?.let { sigs ->
                            this.signatures!!.addAll(sigs)
                        }
                    }
                items.add(item)
            }
        }
        return items
    }

}
