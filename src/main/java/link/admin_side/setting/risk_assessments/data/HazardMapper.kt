/*
 * Turns stored hazard records into editable hazard items. It matches each record's user id against
 * a supplied user list and converts the likelihood and severity API values into rating models. The
 * list form maps each record in order with the single-record form, and a null record list gives an
 * empty result.
 */
package link.admin_side.setting.risk_assessments.data

import link.admin_side.setting.risk_assessments.manage.models.LikelihoodOfInjury
import link.admin_side.setting.risk_assessments.manage.models.SeverityOfInjury
import link.general.models.BaseUser

class HazardMapper(
    private val hazards: List<HazardEntity>?,
    private val users: List<BaseUser>?
) {

    fun map(): List<HazardItem> {
        val hazardItems = mutableListOf<HazardItem>()
        hazards?.forEach {
            hazardItems.add(map(it))
        }

        return hazardItems
    }

    fun map(hazardEntity: HazardEntity): HazardItem {
        // Starts from the blank item and overwrites each field; injuryIndex is then derived rather
        // than copied.
        val hazardItem = HazardItem()
        hazardItem.let {
            it.id = hazardEntity.id
            it.hazardTitle = hazardEntity.hazardTitle
            it.whatHazard = hazardEntity.whatHazard
            it.whoWillSuffer = hazardEntity.whoWillSuffer
            it.whatAlreadyDone = hazardEntity.whatAlreadyDone
            it.actionRemoveHazard = hazardEntity.actionRemoveHazard
            it.dateActionBy = hazardEntity.date
            it.type = hazardEntity.type
            it.notes = hazardEntity.note

            //Find user
            it.assignedUser = null
            // The labelled run lets return@loop stop the forEach at the first user whose id
            // matches, so with duplicate ids the earliest user wins. If nothing matches, or the
            // user list is null, the user stays null.
            run loop@ {
                users?.forEach { baseUser ->
                    if (baseUser.id == hazardEntity.userId) {
                        it.assignedUser = baseUser
                        return@loop
                    }
                }
            }

            //Injury information and storing the injury index
            it.likelihoodOfInjury = LikelihoodOfInjury.getLikelyhoodByApiValue(hazardEntity.likelihood)
            it.severityOfInjury = SeverityOfInjury.getSeverityByApiValue(hazardEntity.severity)
            // Needed because the ratings were assigned directly, bypassing the setters that
            // recompute the index.
            it.updateInjuryIndex()
        }
        return hazardItem
    }
}
