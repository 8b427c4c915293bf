/*
 * Lists five household cost kinds, each with its key string and a label string resource. The enum
 * is Serializable, so its values can travel in serialized form, such as inside ExpensesRecord.
 */
package link.admin_side.accounts.expenses.data

import androidx.annotation.StringRes
import java.io.Serializable

import link.babysdays.R

enum class HouseholdType(val apiKey: String, @StringRes val stringRes: Int): Serializable {
    gas("gas", R.string.yearlyIncomeOverview_helper_gas),
    electricity("electricity", R.string.yearlyIncomeOverview_helper_electricity),
    water("water", R.string.yearlyIncomeOverview_helper_water),
    council_tax("council_tax", R.string.yearlyIncomeOverview_helper_counciTax),
    rent("rent", R.string.yearlyIncomeOverview_helper_rent);
}
