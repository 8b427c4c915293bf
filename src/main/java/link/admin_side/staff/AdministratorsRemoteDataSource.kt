/*
 * Declares the Retrofit endpoints for reading, adding, editing and deleting administrators, and
 * for reading and updating the caller's own profile. Every call targets the base URL with fixed
 * option, controller and task query values. Each method returns an unexecuted Call wrapping a
 * BaseResponse, which the caller must enqueue or execute.
 */
package link.admin_side.staff

import link.admin_side.staff.administartors.AdminManageDto
import link.admin_side.staff.administartors.manage.EditableAdmin
import link.admin_side.staff.profile.EditableProfile
import link.admin_side.staff.profile.ProfileModel
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AdministratorsRemoteDataSource {
    /**
     * Uses POST although only the id query parameter is sent; the id is appended after the fixed
     * query string.
     */
    @POST("?option=com_sted_mobile&controller=administrators&task=get_administrator")
    fun showAdministrator(@Query("id") id: Int): Call<BaseResponse<AdminManageDto.AdminInfoDto>>

    @POST("?option=com_sted_mobile&controller=administrators&task=add_administrators")
    fun addAdministrator(@Body admin: EditableAdmin): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=administrators&task=edit_administrators")
    fun editAdministrator(@Body admin: EditableAdmin): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=administrators&task=get_myprofile")
    fun getMyProfile(): Call<BaseResponse<ProfileModel>>

    @POST("?option=com_sted_mobile&controller=administrators&task=update_myprofile")
    fun updateProfile(@Body profile: EditableProfile): Call<BaseResponse<Boolean>>

    /**
     * Takes the id as a String, unlike showAdministrator, which takes an Int.
     */
    @POST("?option=com_sted_mobile&controller=administrators&task=delete_administrators")
    fun deleteAdministrator(@Query("id") id: String): Call<BaseResponse<Any>>
}
