/*
 * Describes the Retrofit HTTP calls behind login. POST calls send a LoginRequestModel body to
 * fixed query paths that are resolved against the client's base URL. GET calls go to a URL
 * supplied at call time. Each returns a Call, so nothing is sent until the caller executes or
 * enqueues it.
 */
package link.general.signmenu

import link.general.models.BaseResponse
import link.general.signmenu.data.DomainsModel
import link.general.signmenu.data.LoginData
import link.general.signmenu.data.LoginRequestModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthRemoteDataSource {

    @POST("?option=com_sted_mobile&controller=login&task=login")
    fun login(@Body requestModel: LoginRequestModel): Call<BaseResponse<LoginData>>

    @POST("?option=com_sted_mobile&controller=login&task=login_pin")
    fun loginWithPin(@Body requestModel: LoginRequestModel): Call<BaseResponse<LoginData>>

    @POST("?option=com_sted_mobile&controller=login&task=login_touch")
    fun loginWithTouchId(@Body requestModel: LoginRequestModel): Call<BaseResponse<LoginData>>

    @GET
    fun getDomainsList(@Url url: String): Call<DomainsModel>

    /**
     * Returns the raw ResponseBody with no JSON conversion, leaving the caller to decide what the
     * body means.
     */
    @GET
    fun checkDomain(@Url url: String): Call<ResponseBody>

    /**
     * The payload is typed Any, so only the BaseResponse wrapper has a fixed shape.
     */
    @POST("?option=com_sted_mobile&controller=login&task=pin_check")
    fun checkPinExists(@Body params: LoginRequestModel): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=login&task=pin_create")
    fun createPin(@Body params: LoginRequestModel): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=login&task=pin_reset")
    fun resetPin(@Body params: LoginRequestModel): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=touch&task=add_touch_id")
    fun createTouchId(@Body params: LoginRequestModel): Call<BaseResponse<Any>>

}
