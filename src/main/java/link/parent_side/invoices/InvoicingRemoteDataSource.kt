/*
 * Declares Retrofit calls to the accounts_invoices controller; each returns an unexecuted Call of
 * a BaseResponse that the caller must execute or enqueue.
 */
package link.parent_side.invoices

import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InvoicingRemoteDataSource {

    /**
     * The repeated with[] parameters ask the server to embed related users, rooms and yearly terms
     * in the list.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&with[]=users&with[]=rooms&with[]=yearly_terms")
    fun getInvoices(): Call<BaseResponse<InvoicesResponse>>

    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=get_invoice&with[]=child&with[]=child.room&with[]=closure_dates&with[]=yearly_term")
    fun getInvoiceById(
        @Query("id") id: Long,
        @Query("week_number") weekNumber: Int?
    ): Call<BaseResponse<InvoicesManageResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=set_invoice_status")
    fun setInvoiceStatus(@Body editableStatus: EditableInvoiceStatus): Call<BaseResponse<Any>>

    /**
     * child_id and year are appended after the fixed query string.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=get_child_invoices&with[]=child&with[]=child.room&with[]=child_setup&with[]=yearly_terms&with[]=months")
    fun getMonthlyInvoices(
        @Query("child_id") childId: Long,
        @Query("year") year: Int
    ): Call<BaseResponse<MonthlyInvoicesResponse>>

}
