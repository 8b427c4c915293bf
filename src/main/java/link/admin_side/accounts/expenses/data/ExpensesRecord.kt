/*
 * Holds one expenses record and derives per-category totals from its nullable lists, treating
 * every missing amount as zero. Vehicle and household totals are rounded through roundValue, while
 * meal and additional totals are summed unrounded.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable
import java.math.BigDecimal

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem

data class ExpensesRecord (
    val id: Long? = 0,
    var date: String? = null,
    val total: Float? = 0f,
    val workingHours: Int? = 0,
    val currency: String? = null,
    var household: MutableList<HousholdExpenses>? = mutableListOf(),
    var additionalExpenses: MutableList<AdditionalExpensesItem>? = ArrayList(),
    var vehicle: VehicleExpensesDetails? = null,
    var journeys:  MutableList<AdditionalExpensesItem>? = ArrayList(),
    var meals: List<ExpensesChildMeals>? = emptyList()
) : Serializable{
    fun getMealsTotal() = meals?.sumByDouble{
        (it.total ?: 0f).toDouble()
    }?.toFloat() ?: 0f

    /**
     * Per-mile mode wins when both flags are true. When any journeys exist, their summed miles
     * replace the stored business miles or running cost as the base. With no flag set, or no
     * vehicle, the result is 0.
     */
    fun getVehicleTotal() = vehicle?.run {
        if (perMileStatus == true){
            if (!journeys.isNullOrEmpty()) {
                val totalMiles = journeys?.sumByDouble {
                    (it.amount ?: 0f).toDouble()
                }?.toFloat() ?: 0f
                roundValue(totalMiles * (perMileValue ?: 0f))
            } else {
                roundValue((businessMiles ?: 0f) * (perMileValue ?: 0f))
            }
        } else if (percentStatus == true){
            if (!journeys.isNullOrEmpty()) {
                val totalMiles = journeys?.sumByDouble {
                    (it.amount ?: 0f).toDouble()
                }?.toFloat() ?: 0f
                roundValue(totalMiles * (percentValue ?: 0f) / 100)
            } else {
                // For example, a running cost of 2000 at percentValue 30 gives 2000 * 30 / 100 =
                // 600.0.
                roundValue((runningCost ?: 0f) * (percentValue ?: 0f) / 100)
            }
        } else
            0.0
    }?.toFloat() ?: 0f

    /**
     * Each item is rounded before summing. percentActual is parsed as a float, so a non-numeric
     * string throws NumberFormatException.
     */
    fun getHouseholdTotal() = household?.sumByDouble {
        roundValue((it.percentActual ?: "0").toFloat() * (it.amount ?: 0f) / 100)
    }?.toFloat() ?: 0f

    // Rounds to two decimal places
    fun roundValue(value: Float) = BigDecimal(value.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN).toDouble()

    fun getAdditionalTotal() = additionalExpenses?.sumByDouble {
        (it.amount ?: 0f).toDouble()
    }?.toFloat() ?: 0f

}
