package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsResponse
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit service for the nursery-wide settings screen. The settings come with the children, so
 * the screen can name the ones excluded from forced signatures.
 */
interface GlobalSettingsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=global_settings&task=get_settings&with[]=children")
    fun getSettings(): Call<BaseResponse<GlobalSettingsResponse>>

    @POST("?option=com_sted_mobile&controller=global_settings&task=save_settings")
    fun saveSettings(@Body settings: GlobalSettingsData): Call<BaseResponse<GlobalSettingsResponse>>
}
