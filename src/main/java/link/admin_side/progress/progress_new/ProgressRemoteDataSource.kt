/*
 * Declares the Retrofit HTTP calls for the progress screens. All of them go to the same base path
 * and are routed by controller and task query parameters fixed in each annotation. Each method
 * returns an unexecuted Call wrapping a BaseResponse, so the caller has to enqueue or execute it.
 * The calls cover the children overview, one child's progress with notes, editing and deleting
 * progress notes, marking items achieved, deleting entries for a child, reading, saving and
 * deleting parent observations, and fetching the images and videos linked to a progress item.
 */
package link.admin_side.progress.progress_new

import link.admin_side.galleries.imagegallery.overview.model.ImageSteps
import link.admin_side.galleries.videogallery.overview.data.GetVideoGalleryResponseData
import link.admin_side.progress.progress_new.data.AchievedProgressModel
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.data.UpdatedProgressNote
import link.general.models.BaseResponse
import link.parent_side.observe_new.add.ParentObservationModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProgressRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=progress&task=children")
    fun getOverviewList(): Call<BaseResponse<ProgressOverviewModel>>

    /**
     * Stage and type are nullable, and Retrofit leaves out a query parameter whose value is null,
     * so passing null drops that filter from the request.
     */
    @GET("?option=com_sted_mobile&controller=progress&task=child_progress&with[]=notes")
    fun getChildProgress(@Query("child_id") childId:Long,
                         @Query("filter[stage]") stage:String?,
                         @Query("filter[type]") type: String?
    ): Call<BaseResponse<ProgressManageModel>>

    /**
     * The ids are sent as the request body rather than as query parameters.
     */
    @POST("?option=com_sted_mobile&controller=progress&task=delete_progress_notes")
    fun deleteNote(@Body notesIds:List<Long>): Call<BaseResponse<Any>>


    @POST("?option=com_sted_mobile&controller=progress&task=update_progress_notes")
    fun editNote(@Body notes: List<UpdatedProgressNote>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=progress&task=mark_achieved")
    fun markAchieved(@Body lis: List<AchievedProgressModel>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=progress&task=delete_coels")
    fun deleteCoetl(@Query("id") id:Long,@Query("coels") coetls:List<String>): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=parent_observations&task=child_observations&with[]=child&with[]=child.room&with[]=users")
    fun getParentObservations(@Query("child_id") childId: Long): Call<BaseResponse<ParentObservationModel>>

    /**
     * JvmSuppressWildcards keeps the list's element type exact in the Java signature; Retrofit
     * rejects wildcard types in body parameters.
     */
    @POST("?option=com_sted_mobile&controller=parent_observations&task=save_observations")
    fun saveParentObservations(@Body observations: List<@JvmSuppressWildcards ParentObservationModel.ProgressModelItem>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=parent_observations&task=delete_observations")
    fun deleteParentObservations(@Body observationsIds: List<Long>): Call<BaseResponse<Any>>

    /**
     * All six keys are non-null Strings, so every one is always sent. They use the "filters[...]"
     * prefix, not the "filter[...]" form used by getChildProgress.
     */
    @GET("?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress")
    fun getImages(@Query("child_id") childId:Long,
                         @Query("filters[stage]") stageKey: String,
                         @Query("filters[type]") typeKey: String,
                         @Query("filters[tab]") tabKey: String,
                         @Query("filters[group]") groupKey: String,
                         @Query("filters[item]") itemKey: String
    ): Call<BaseResponse<ImageSteps>>

    /**
     * Takes the same keys as getImages, but goes to the video gallery controller and returns video
     * gallery data.
     */
    @GET("?option=com_sted_mobile&controller=video_gallery&task=show_newprogress")
    fun getVideos(@Query("child_id") childId:Long,
                  @Query("filters[stage]") stageKey: String,
                  @Query("filters[type]") typeKey: String,
                  @Query("filters[tab]") tabKey: String,
                  @Query("filters[group]") groupKey: String,
                  @Query("filters[item]") itemKey: String
    ): Call<BaseResponse<GetVideoGalleryResponseData>>
}
