/*
 * Declares the Retrofit calls to load a month of meal planning and to delete a menu record. Both
 * are POSTs whose action is picked by the task query in the relative path, with arguments sent as
 * extra query parameters.
 */
package link.admin_side.daily.foodmenus

import link.admin_side.daily.foodmenus.data.MealPlanningResponse
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface FoodMenusRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=meal_planning&task=main")
    fun getFoodMenus(@Query("year") year: Int, @Query("month") month: Int)
            : Call<BaseResponse<MealPlanningResponse>>

    @POST("?option=com_sted_mobile&controller=meal_planning&task=delete_menu")
    fun deleteRecord(@Query("id") id: String): Call<BaseResponse<Any>>
}
