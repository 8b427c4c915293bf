/*
 * Declares the Retrofit endpoints for yearly terms. Each one is a query-string route on the base
 * URL, chosen by the controller and, except for the listing, a task parameter, and each returns a
 * Call of BaseResponse.
 */
package link.admin_side.accounts.yearly_terms

import link.admin_side.accounts.yearly_terms.data.YearlyTerm
import link.admin_side.accounts.yearly_terms.data.YearlyTermResponse
import link.admin_side.accounts.yearly_terms.data.YearlyTermsResponse
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface YearlyTermsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=yearly_terms")
    fun getYearlyTerms(@Query("year") year: Int): Call<BaseResponse<YearlyTermsResponse>>

    /**
     * exclude_id lets the check ignore the record being edited. When it is null, Retrofit leaves
     * the parameter out of the URL.
     */
    @GET("?option=com_sted_mobile&controller=yearly_terms&task=check_date_availability")
    fun checkDateAvailability(@Query("date") date: String, @Query("exclude_id") recordToExcludeId: Long?): Call<BaseResponse<Any>>

    /**
     * Add and edit send the whole YearlyTerm as the request body. The presenter picks between them
     * by whether id is 0L.
     */
    @POST("?option=com_sted_mobile&controller=yearly_terms&task=add_record")
    fun addYearlyTerm(@Body body: YearlyTerm): Call<BaseResponse<YearlyTermResponse>>

    @POST("?option=com_sted_mobile&controller=yearly_terms&task=edit_record")
    fun editYearlyTerm(@Body body: YearlyTerm): Call<BaseResponse<YearlyTermResponse>>

    /**
     * This is a POST, yet the id goes in the query string and there is no body.
     */
    @POST("?option=com_sted_mobile&controller=yearly_terms&task=delete_record")
    fun deleteYearlyTerm(@Query("id") id: Long): Call<BaseResponse<Any>>
}
