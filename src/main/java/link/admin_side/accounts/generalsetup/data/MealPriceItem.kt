/*
 * A keyed meal price for an age range and meal type, with a mutable, nullable value.
 */
package link.admin_side.accounts.generalsetup.data

data class MealPriceItem(val key: String, val ageRange: List<Int>, val mealType: String, var value: Float?)
