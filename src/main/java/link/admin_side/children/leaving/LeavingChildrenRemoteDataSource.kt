/*
 * Declares the Retrofit endpoints for departed-child records: list, view by id, add, update,
 * delete and signature upload. Each one is a POST to the same base query with a different task
 * parameter. Each returns a Call wrapped in BaseResponse, which the caller must enqueue or
 * execute.
 */
package link.admin_side.children.leaving

import link.admin_side.children.leaving.manage.DepartedChildSignEntity
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface LeavingChildrenRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=departed&task=main")
    fun getLeavingChildren(): Call<BaseResponse<List<LeavingChildrenItems.DepartedChildItem>>>

    @POST("?option=com_sted_mobile&controller=departed&task=view")
    fun getDepartedView(@Query("id") id: Long): Call<BaseResponse<LeavingChildrenItems.DepartedChildItem.DepartedChild>>

    @POST("?option=com_sted_mobile&controller=departed&task=add_Save")
    fun addDepartedChild(
        @Query("child_id") childId: String?, @Query("date")
        date: String?
    ): Call<BaseResponse<Any>>

    /**
     * Unlike the view and delete calls, the record id here is a String. Add and update send
     * child_id and date only as query parameters, so Retrofit leaves out any parameter whose value
     * is null.
     */
    @POST("?option=com_sted_mobile&controller=departed&task=update_save")
    fun editDepartedChild(
        @Query("child_id") childId: String?, @Query("date")
        date: String?, @Query("id") id: String?
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=departed&task=delete")
    fun deleteDepartedChild(@Query("id") id: Long): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=departed&task=signature_save")
    fun saveSignature(@Body data: DepartedChildSignEntity): Call<BaseResponse<Any>>
}
