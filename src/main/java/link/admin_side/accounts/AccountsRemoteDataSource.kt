/*
 * Declares the Retrofit endpoints for accounts data: yearly and monthly income, expenses and photo
 * uploads, invoices, funded hours, general and per-child setup, and closure dates. Each method
 * only builds a Call, and no request goes out until the caller executes or enqueues it. Every
 * reply is wrapped in BaseResponse, with the payload type given as its generic argument. Every
 * path starts with "?", so it resolves against the Retrofit base URL and carries only query
 * parameters: the annotation fixes option, controller and task, and the method's @Query arguments
 * are appended after them in declared order. Methods that share a task often differ only in the
 * repeated with[] values they request.
 */
package link.admin_side.accounts

import link.admin_side.accounts.closure_dates.data.AddClosureDateResponse
import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.closure_dates.data.ClosureDatesResponse
import link.admin_side.accounts.expenses.data.ExpensesResponse
import link.admin_side.accounts.expenses.data.MonthUpdateData
import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.PhotoToUpload
import link.admin_side.accounts.expenses.data.RecalculatedExpensesData
import link.admin_side.accounts.expenses.data.RecurringToSave
import link.admin_side.accounts.expenses.data.UploadResult
import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.accounts.funded_children.data.FundingStatus
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSettingResponse
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
import link.admin_side.accounts.invoices.data.EditableInvoiceCompletion
import link.admin_side.accounts.invoices.data.EditableInvoiceDueNote
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceToDelete
import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.accounts.invoices.manage.data.InvoicingData
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.data.InvoiceReminder
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountsRemoteDataSource {

    /**
     * The filter argument adds a second with[] value rather than replacing the fixed record.income
     * one. For example, filter = "invoices" yields
     * ...&with[]=record.income&year=...&month=...&with[]=invoices.
     */
    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_yearly&with[]=record.income")
    fun getYearlyIncomeShort(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("with[]") filter: String
    ): Call<BaseResponse<IncomeResponse>>

    /**
     * Uses the same get_monthly task as getMonthlyExpenses but requests only images. Both methods
     * take month before year, the reverse of the income methods, so positional callers must follow
     * this order.
     */
    @GET("?option=com_sted_mobile&controller=accounts_expenses&task=get_monthly&with[]=images")
    fun getMonthlyExpensesImages(
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<MonthlyExpensesResponse>>

    @GET("?option=com_sted_mobile&controller=accounts_expenses&task=get_monthly&with[]=children&with[]=rooms&with[]=images")
    fun getMonthlyExpenses(
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<MonthlyExpensesResponse>>

    /**
     * Takes no month or year, and reuses MonthlyExpensesResponse as its payload type.
     */
    @GET("?option=com_sted_mobile&controller=accounts_expenses&task=get_recurring")
    fun getRecurringExpenses(): Call<BaseResponse<MonthlyExpensesResponse>>

    /**
     * Sends the same MonthUpdateData body as saveMonthly, but to the update_monthly_meals task,
     * and leaves the payload untyped as Any.
     */
    @POST("?option=com_sted_mobile&controller=accounts_expenses&task=update_monthly_meals")
    fun updateMeals( @Body recordToSave: MonthUpdateData): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=accounts_expenses&task=save_monthly")
    fun saveMonthly( @Body body: MonthUpdateData): Call<BaseResponse<MonthlyExpensesResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_expenses&task=save_recurring")
    fun saveRecurringExpenses( @Body expenses: RecurringToSave): Call<BaseResponse<MonthlyExpensesResponse>>

    /**
     * This POST has no body: the month to delete is identified only by the year and month query
     * parameters.
     */
    @POST("?option=com_sted_mobile&controller=accounts_expenses&task=delete_monthly")
    fun deleteMonthly(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<ExpensesResponse>>

    @POST("?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload")
    fun uploadPhotos( @Body photo: PhotoToUpload): Call<BaseResponse<List<UploadResult>>>

    /**
     * Despite its name, this uses the yearly task and requests only record.expenses, the mirror of
     * getYearlyIncomeShort, which requests only record.income.
     */
    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_yearly&with[]=record.expenses")
    fun getIncome(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<IncomeResponse>>

    /**
     * Requests the same seven with[] values as getYearlyIncome; the two differ only in get_monthly
     * versus get_yearly.
     */
    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_monthly&with[]=record.income&with[]=record.expenses&with[]=invoices&with[]=fundedHours&with[]=childrenSetupShort&with[]=children&with[]=rooms")
    fun getMonthlyIncome(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<IncomeResponse>>

    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_yearly&with[]=record.income&with[]=record.expenses&with[]=invoices&with[]=fundedHours&with[]=childrenSetupShort&with[]=children&with[]=rooms")
    fun getYearlyIncome(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<IncomeResponse>>

    /**
     * Matches getBreakdown except that invoices is fixed in the path and no caller-supplied with[]
     * value is added.
     */
    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_yearly&with[]=fundedHours&with[]=children&with[]=rooms&with[]=invoices&with[]=conflicts")
    fun getInvoicesBreakdown(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<IncomeResponse>>

    /**
     * The filter value is appended as a fifth with[] entry after the four fixed ones, so it cannot
     * remove any of them.
     */
    @GET("?option=com_sted_mobile&controller=accounts_income&task=get_yearly&with[]=fundedHours&with[]=children&with[]=rooms&with[]=conflicts")
    fun getBreakdown(
        @Query("year") year: Int,
        @Query("month") month: Int,
        @Query("with[]") filter: String
    ): Call<BaseResponse<IncomeResponse>>

    @GET("?option=com_sted_mobile&controller=accounts_setup&task=get_general")
    fun getGeneralSetup(): Call<BaseResponse<GeneralSetupData>>

    /**
     * The same GeneralSetupData type is sent as the body and expected back as the payload.
     */
    @POST("?option=com_sted_mobile&controller=accounts_setup&task=save_general")
    fun saveGeneralSetup(@Body data: GeneralSetupData): Call<BaseResponse<GeneralSetupData>>

    @GET("?option=com_sted_mobile&controller=accounts_setup&task=get_child&with[]=child&with[]=child.room&with[]=parents_data")
    fun getChildSettings(@Query("child_id") id: Long): Call<BaseResponse<ChildSettingResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_setup&task=save_child")
    fun saveChildSettings(@Body childSetup: ChildSetup): Call<BaseResponse<ChildSettingResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=set_invoice_due_note")
    fun setDueNotes(@Body note: EditableInvoiceDueNote): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=set_invoice_status")
    fun setInvoiceStatus(@Body editableStatus: EditableInvoiceStatus): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=get_invoice&with[]=child&with[]=child.room&with[]=closure_dates&with[]=yearly_term")
    fun getInvoiceById(
        @Query("id") id: Long,
        @Query("week_number") weekNumber: Int?,
    ): Call<BaseResponse<InvoicesManageResponse>>

    /**
     * The date is sent exactly as the caller formats it, since it is a plain String and nothing
     * here converts it.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=get_new_invoice&with[]=child&with[]=child.room&with[]=closure_dates&with[]=yearly_term")
    fun getNewInvoice(
        @Query("child_id") childId: Long,
        @Query("date") date: String,
    ): Call<BaseResponse<InvoicesManageResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=save_invoice")
    fun saveInvoice(@Body body: InvoicingData): Call<BaseResponse<InvoicesManageResponse>>

    /**
     * All three parameters are nullable and are dropped from the URL when null. For example, id =
     * null and weekNumber = null sends only invoice_number.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=is_invoice_number_available")
    fun isInvoiceNumberAvailable(
        @Query("invoice_number") number: String?,
        @Query("id") id: Long?,
        @Query("week_number") weekNumber: Int?,
    ): Call<BaseResponse<InvoicesManageResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=notify_parents")
    fun notifyParents(@Body reminder: InvoiceReminder): Call<BaseResponse<Any>>

    /**
     * Scoped by child and year only; there is no month parameter, and months arrive as a requested
     * with[] section.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&task=get_child_invoices&with[]=child&with[]=child.room&with[]=child_setup&with[]=yearly_terms&with[]=months")
    fun getMonthlyInvoices(
        @Query("child_id") childId: Long,
        @Query("year") year: Int,
    ): Call<BaseResponse<MonthlyInvoicesResponse>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=set_invoice_complete")
    fun setInvoiceComplete(@Body status: EditableInvoiceCompletion): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=accounts_invoices&task=delete_invoice")
    fun deleteInvoice(@Body invoice: InvoiceToDelete): Call<BaseResponse<Any>>

    /**
     * No task parameter is sent here, nor in getFundedHours, getExpenses or getClosureDates; only
     * the controller and any with[] values select the result.
     */
    @GET("?option=com_sted_mobile&controller=accounts_invoices&with[]=users&with[]=rooms&with[]=yearly_terms")
    fun getInvoices(): Call<BaseResponse<InvoicesResponse>>

    @POST("?option=com_sted_mobile&controller=funded_hours&task=set_status")
    fun setFundedStatus(@Body obj: FundingStatus): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=funded_hours&with[]=rooms")
    fun getFundedHours(): Call<BaseResponse<FundedChildrenResponse>>

    @GET("?option=com_sted_mobile&controller=funded_hours&task=get_child&with[]=child&with[]=child.room")
    fun getFundedChildRecords(
        @Query("child_id") childId: Long,
        @Query("year") year: Int,
    ): Call<BaseResponse<FundedChildRecordsResponse>>

    @GET("?option=com_sted_mobile&controller=funded_hours&task=get_record&with[]=child&with[]=child.room")
    fun getFundedRecords(
        @Query("id") id: Long,
    ): Call<BaseResponse<FundedRecordResponse>>

    @GET("?option=com_sted_mobile&controller=accounts_expenses")
    fun getExpenses(
        @Query("year") year: Int
    ): Call<BaseResponse<ExpensesResponse>>

    /**
     * Although it computes values, this is a GET, and it returns RecalculatedExpensesData rather
     * than ExpensesResponse.
     */
    @GET("?option=com_sted_mobile&controller=accounts_expenses&task=calculate&with[]=children&with[]=rooms")
    fun recalculate(
        @Query("year") year: Int,
        @Query("month") month: Int,
    ): Call<BaseResponse<RecalculatedExpensesData>>


    @GET("?option=com_sted_mobile&controller=closure_dates")
    fun getClosureDates(): Call<BaseResponse<ClosureDatesResponse>>

    /**
     * Delete, add and edit all post a whole ClosureDate as the body; only add expects a typed
     * payload back.
     */
    @POST("?option=com_sted_mobile&controller=closure_dates&task=delete_record")
    fun deleteClosureDate(@Body closureDate: ClosureDate): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=closure_dates&task=add_record")
    fun addClosureDate(@Body closureDate: ClosureDate): Call<BaseResponse<AddClosureDateResponse>>

    @POST("?option=com_sted_mobile&controller=closure_dates&task=edit_record")
    fun updateClosureDate(@Body closureDate: ClosureDate): Call<BaseResponse<Any>>

    /**
     * Unlike deleteClosureDate, this POST identifies the record by an id query parameter and sends
     * no body.
     */
    @POST("?option=com_sted_mobile&controller=funded_hours&task=delete_record")
    fun deleteFundedHours(@Query("id") id: Long): Call<BaseResponse<Any>>
}
