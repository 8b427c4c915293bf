package link.admin_side.accounts.expenses.data

/**
 * This class is used in the Expenses data class as container for
 * all meal costs for a certain child
 */
data class ExpensesChildMeals(
    val childId: Long,
    val total: Float? = 0f,
    val details: List<Meal>?
)
