/*
 * Gson wrapper that maps the "meal_planing" response field to the month's planning model.
 */
package link.admin_side.daily.foodmenus.data

import com.google.gson.annotations.SerializedName

data class MealPlanningResponse (
        @SerializedName("meal_planing")
        val planning: DailyFoodOverviewModel
)
