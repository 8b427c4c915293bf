/*
 * Declares the Retrofit endpoints for the control centre: a GET that fetches its data and a POST
 * that saves quick-access settings. Both return an unstarted Call that the caller must enqueue or
 * execute.
 */
package link.admin_side.mainmenu.control_centre

import link.admin_side.mainmenu.data.ControlCentreResponse
import link.admin_side.mainmenu.data.QuickAccessData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CCRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=control_centre")
    fun getControlCentreData(): Call<BaseResponse<ControlCentreResponse>>

    /**
     * The Boolean is sent as the return_data query parameter, and ControlCentrePresenter always
     * passes true.
     */
    @POST("?option=com_sted_mobile&controller=control_centre&task=save_quick_access")
    fun saveQuickAccessData(@Body quickAccess: QuickAccessData,
                            @Query("return_data") cc_data: Boolean):
            Call<BaseResponse<ControlCentreResponse>>

}
