/*
 * Enumerates the meal kinds, pairing each API key with a short label, an icon and a full label for
 * display.
 */
package link.admin_side.accounts.expenses.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import link.babysdays.R

/**
 * In every entry apiKey equals the constant's name, so name and apiKey yield the same string.
 */
enum class MealType(val apiKey: String,
                    @StringRes val stringRes: Int,
                    @DrawableRes val iconRes: Int,
                    @StringRes val fullStringRes: Int
) {
    breakfast("breakfast", R.string.expenses_edit_itemMeal_breakfast, R.drawable.ic_breakfast, R.string.expenses_edit_itemMeal_breakfast),
    /**
     * Snacks have a short label and a separate full label, while the other meals use one string
     * for both.
     */
    morning_snack("morning_snack", R.string.expenses_edit_itemMeal_amSnack, R.drawable.ic_morning_snack, R.string.expenses_edit_itemMeal_morningSnack),
    lunch("lunch", R.string.expenses_edit_itemMeal_lunch, R.drawable.ic_lunch, R.string.expenses_edit_itemMeal_lunch),
    afternoon_snack("afternoon_snack", R.string.expenses_edit_itemMeal_pmSnack, R.drawable.ic_afternoon_snack, R.string.expenses_edit_itemMeal_afternoonSnack),
    dinner("dinner", R.string.expenses_edit_itemMeal_dinner, R.drawable.ic_dinner, R.string.expenses_edit_itemMeal_dinner)
}
