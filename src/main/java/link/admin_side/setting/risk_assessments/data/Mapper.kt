/*
 * Turns a risk item and its hazards into the save payload, sending 0L ids unless isEditing is
 * true.
 */
package link.admin_side.setting.risk_assessments.data

class Mapper {
    fun map(riskItem: RiskItem, isEditing: Boolean): RiskToSave{

        val hazardItems = arrayListOf<HazardItemToSave>()
        // Throws if hazards, likelihood or severity is null; likelihood and severity are sent as
        // their apiValue.
        riskItem.hazards!!.forEach { hazard ->
            hazardItems.add(HazardItemToSave(id = if(isEditing) hazard.id else 0L,
                whatHazard = hazard.whatHazard,
                whoWillSuffer = hazard.whoWillSuffer,
                whatAlreadyDone = hazard.whatAlreadyDone,
                actionRemoveHazard = hazard.actionRemoveHazard,
                likelihood = hazard.likelihoodOfInjury!!.apiValue,
                severity = hazard.severityOfInjury!!.apiValue,
                date = hazard.dateActionBy,
                note = hazard.notes,
                userId = hazard.assignedUser?.id
                ))
        }

        // Shadows the parameter; when isEditing is true the item's id must be non-null or this
        // throws.
        val riskItem = RiskItemToSave(id = if(isEditing) riskItem.id!! else 0L,
            title = riskItem.title,
            dateCreated = riskItem.dateCreated,
            dateReview = riskItem.dateReview,
            isParentViewable = riskItem.isParentViewable)

        val riskToSave = RiskToSave(riskItem, hazardItems)

        return riskToSave

    }
}
