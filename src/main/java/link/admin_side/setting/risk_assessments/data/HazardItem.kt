/*
 * Holds the editable answers for one risk-assessment hazard and derives an injury index from the
 * chosen likelihood and severity. The two update methods keep that index in step, and isValid uses
 * it to decide which further answers are required.
 */
package link.admin_side.setting.risk_assessments.data

import link.admin_side.setting.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.setting.risk_assessments.manage.models.SeverityOfInjury
import link.general.models.BaseUser

data class HazardItem(
    var id: Long,
    var hazardTitle: String?,
    var whatHazard: String?,
    var whoWillSuffer: String?,
    var whatAlreadyDone: String?,
    var actionRemoveHazard: String?,
    var dateActionBy: String?,
    var type: String?,
    var assignedUser: BaseUser?,
    var notes: String?,
    var likelihoodOfInjury: LikelihoodOfInjury?,
    var severityOfInjury: SeverityOfInjury?,
    var injuryIndex: Int
) {
    /**
     * Blank starting item: text fields empty, user and both injury ratings null, index 0.
     */
    constructor() : this(0, "", "", "", "", "", "", "",
        null, "", null, null, 0)

    fun updateLikelihoodOfInjury(updatedValue: LikelihoodOfInjury) {
        likelihoodOfInjury = updatedValue
        // Recomputing here keeps injuryIndex in step; assigning likelihoodOfInjury directly would
        // leave the old product in place.
        updateInjuryIndex()
    }

    fun updateSeverityOfInjury(updatedValue: SeverityOfInjury) {
        severityOfInjury = updatedValue
        updateInjuryIndex()
    }

    fun updateInjuryIndex() {
        // The index is 0 until both ratings are set; otherwise it is their product, so indices of
        // 2 and 3 give 6.
        injuryIndex = if(likelihoodOfInjury == null || severityOfInjury == null) {
            0
        } else {
            likelihoodOfInjury!!.index * severityOfInjury!!.index
        }
    }

    //Hazard status that indicates if all inputs are filled correctly to proceed further,
    //more information reflected as the injury index grows
    fun isValid(): Boolean {
        // The four descriptive answers and both ratings are always required; a date and an
        // assigned user are also required once the index reaches 2 or more.
        return !whatHazard.isNullOrBlank() &&
                !whoWillSuffer.isNullOrBlank() &&
                !whatAlreadyDone.isNullOrBlank() &&
                !actionRemoveHazard.isNullOrBlank() &&
                likelihoodOfInjury != null &&
                severityOfInjury != null &&
                (injuryIndex < 2 || (!dateActionBy.isNullOrBlank() && assignedUser != null))
    }
}
