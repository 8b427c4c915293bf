package link.admin_side.accounts.expenses.data

/**
 * Fields left null are absent from the update; journeys alone defaults to an empty list.
 */
data class RecordUpdateData(
    var date: String? = null,
    var meals: List<ExpensesChildMeals>? = null,
    var household: List<HouseholdToSave>? = null,
    var additionalExpenses: List<AdditionalToSave>? = null,
    var vehicle: VehicleToSave? = null,
    var journeys: List<AdditionalToSave>? = ArrayList()
)
