/*
 * Holds a hazard in flat form, with likelihood and severity as strings and the assigned user as an
 * id.
 */
package link.admin_side.setting.risk_assessments.data

data class HazardItemToSave(
    var id: Long = 0,
    var whatHazard: String?,
    var whoWillSuffer: String?,
    var whatAlreadyDone: String?,
    var actionRemoveHazard: String?,
    var likelihood: String?,
    var severity: String?,
    var date: String?,
    var note: String?,
    var userId: Long?
)
