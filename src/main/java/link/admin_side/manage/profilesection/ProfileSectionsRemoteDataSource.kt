/*
 * Retrofit endpoints to list, create, update, reorder and delete profile sections. Every call is a
 * POST whose inputs travel in the query string, except the reorder call, which sends a JSON body.
 * Each call also takes the access token as a query parameter.
 */
package link.admin_side.manage.profilesection

import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.profilesection.data.ProfileData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ProfileSectionsRemoteDataSource {

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile&limitstart=0")
    fun getProfileSections(
        @Query("access_token") token: String
    ): Call<BaseResponse<List<Profile>>>

    /**
     * valuesMap entries are appended as extra query parameters next to title and type, so a key
     * equal to one of those or to access_token would send that parameter twice.
     */
    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=createChild_Profile")
    fun createProfileSection(
        @Query("title") title: String,
        @Query("type") type: String,
        @QueryMap valuesMap: Map<String, String>,
        @Query("access_token") token: String
    ): Call<BaseResponse<List<Profile>>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=updateChild_Profile")
    fun updateProfileSection(
        @Query("id") id: String,
        @Query("title") title: String,
        @Query("type") type: String,
        @QueryMap valuesMap: Map<String, String>,
        @Query("access_token") token: String
    ): Call<BaseResponse<List<Profile>>>

    /**
     * The body is serialised as notes, then note_0, holding one id and ordering pair, by whatever
     * converter the client was built with.
     */
    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=ordering_child_profile")
    fun changeProfileOrder(
        @Body notes: ProfileData,
        @Query("access_token") token: String
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=deleteChild_Profile")
    fun deleteProfileSection(
        @Query("id") id: String,
        @Query("access_token") token: String
    ): Call<BaseResponse<Any>>

}
