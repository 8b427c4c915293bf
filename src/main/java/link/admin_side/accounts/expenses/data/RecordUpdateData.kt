/*
 * Collects the parts of a record update; every field defaults to null except journeys, which
 * starts as an empty ArrayList.
 */
package link.admin_side.accounts.expenses.data

data class RecordUpdateData(
    var date: String? = null,
    var meals: List<ExpensesChildMeals>? = null,
    var household: MutableList<HouseholdToSave>? = null,
    var additionalExpenses: MutableList<AdditionalToSave>? = null,
    var vehicle: VehicleToSave? = null,
    var journeys: MutableList<AdditionalToSave>? = ArrayList()
)
