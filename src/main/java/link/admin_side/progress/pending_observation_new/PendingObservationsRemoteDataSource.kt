/*
 * Declares the Retrofit endpoints for pending observations: the per-user overview, one user's
 * pending observations, bulk save and delete of observations, and update or delete of an
 * observation photo. Each method returns an unexecuted Call whose body is wrapped in BaseResponse.
 * Every path is a query string resolved against the Retrofit base URL, choosing the controller and
 * task.
 */
package link.admin_side.progress.pending_observation_new

import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.data.PendingOverviewResponse
import link.admin_side.progress.pending_observation_new.manage.models.ObservationToSave
import link.admin_side.progress.pending_observation_new.manage.models.PhotoToUpdate
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PendingObservationsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=pending_observations&task=users")
    fun getObservationsOverview(): Call<BaseResponse<PendingOverviewResponse>>

    /**
     * The id is appended to the fixed query string as user_id, next to option, controller and
     * task.
     */
    @GET("?option=com_sted_mobile&controller=pending_observations&task=user_pending_observations")
    fun getUserPendingObservations(@Query("user_id") id: Long): Call<BaseResponse<PendingObservationModel>>

    @POST("?option=com_sted_mobile&controller=pending_observations&task=save_observations")
    fun saveObservations(@Body observations: List<ObservationToSave>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=pending_observations&task=delete_observations")
    fun deleteObservations(@Body observations: List<Long>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType=obs")
    fun updatePhoto(@Body updatedPhoto: PhotoToUpdate): Call<BaseResponse<Any>>

    /**
     * Although this is a POST, the photo id travels as an id query parameter and no request body
     * is sent.
     */
    @POST("?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_delete&galleryType=obs")
    fun deletePhoto(@Query("id") deletedPhotoId: String): Call<BaseResponse<Any>>
}
