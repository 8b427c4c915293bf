/*
 * Maps each expense category key string to its label string, display order and icon, and resolves
 * raw keys back to constants or icons.
 */
package link.admin_side.accounts.expenses.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import link.babysdays.R

/**
 * sortingOrder matches declaration order from 0 through 19, and each apiVal equals the constant's
 * own name.
 */
enum class ExpensesType(val apiVal: String,
                        @StringRes val stringRes: Int,
                        val sortingOrder: Int,
                        @DrawableRes val iconRes: Int) {
    /**
     * other_expenses sorts first, and its icon doubles as the fallback in getIconForType.
     */
    other_expenses("other_expenses", R.string.expenses_helper_otherExpenses, 0, R.drawable.ic_additional_expenses),
    babysdays("babysdays", R.string.expenses_helper_bdSubscription, 1, R.drawable.ic_bd),
    membership("membership", R.string.expenses_helper_membershipFees, 2, R.drawable.ic_visitor),
    ofsted("ofsted", R.string.expenses_helper_ofstedFees, 3, R.drawable.ic_mtd),
    insurance("insurance", R.string.expenses_helper_insurance, 4, R.drawable.ic_childcare_funding),
    data_protection("data_protection", R.string.expenses_helper_dataProtection, 5, R.drawable.ic_audit),
    training("training", R.string.expenses_helper_training, 6, R.drawable.ic_personal),
    staff_wages("staff_wages", R.string.expenses_helper_staffWages, 7, R.drawable.ic_fees),
    telephone("telephone", R.string.expenses_helper_telephone, 8, R.drawable.ic_app),
    equipment("equipment", R.string.expenses_helper_equipment, 9, R.drawable.ic_occupancy),
    toys("toys", R.string.expenses_helper_toys, 10, R.drawable.ic_abc),
    books("books", R.string.expenses_helper_books, 11, R.drawable.ic_lt_tab1),
    craft("craft", R.string.expenses_helper_craft, 12, R.drawable.ic_paint_palette),
    stationery("stationery", R.string.expenses_helper_stationery, 13, R.drawable.ic_ead_tab1),
    toddler_groups("toddler_groups", R.string.expenses_helper_toddlerGroups, 14, R.drawable.ic_dailyreg),
    magazine_subscription("magazine_subscription", R.string.expenses_helper_magazineSubscription, 15, R.drawable.ic_newsletter),
    outings("outings", R.string.expenses_helper_outings, 16, R.drawable.ic_pd),
    travel_fares("travel_fares", R.string.expenses_helper_travelFares, 17, R.drawable.ic_car),
    /**
     * financial reuses the ic_fees icon of staff_wages, so an icon alone does not identify a
     * category.
     */
    financial("financial", R.string.expenses_helper_financial, 18, R.drawable.ic_fees),
    other("other", R.string.expenses_helper_other, 19, R.drawable.ic_personalised);

    companion object {
        /**
         * Linear search by exact, case-sensitive key. A null or unknown key returns null.
         */
        fun getType(key: String?) = values().firstOrNull{ key == it.apiVal }

        /**
         * Unlike getType, this never returns null: an unknown or null key falls back to
         * ic_additional_expenses, the same icon as other_expenses.
         */
        fun getIconForType(key: String?) =  values().firstOrNull{ key == it.apiVal }?.iconRes ?: R.drawable.ic_additional_expenses
    }
}
