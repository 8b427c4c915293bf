package link.parent_side.questionnaires.data

import link.general.models.BaseChild

/**
 * A child with the questionnaires sent for it.
 */
class Child : BaseChild<Any>() {
    var questionnaires: ArrayList<Questionnaire> = arrayListOf()
    var questionnairesNumber: Int = 0
}
