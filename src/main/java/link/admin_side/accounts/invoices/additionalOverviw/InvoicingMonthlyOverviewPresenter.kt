/*
 * Builds a Retrofit client for the accounts API once per presenter, then uses it to load a child's
 * invoices for a year and to change the status, due note, completion or existence of single
 * invoice weeks. Each public method shows progress on the view state, enqueues one asynchronous
 * call and, in the callback's onSuccess, hides progress before reporting either a result or an
 * error message. A reply counts as a result only when it is successful and carries a body whose
 * data is non-null.
 */
package link.admin_side.accounts.invoices.additionalOverviw

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.invoices.data.EditableInvoiceCompletion
import link.admin_side.accounts.invoices.data.EditableInvoiceDueNote
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceToDelete
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Moxy injects the view state here, so the methods below send commands to viewState instead of
 * holding a view reference.
 */
@InjectViewState
class InvoicingMonthlyOverviewPresenter :
    MvpPresenter<InvoicingMonthlyOverviewContract>() {

    /**
     * Assigned once in init, before any request method can run; every request method reads it.
     */
    private val dataSource: AccountsRemoteDataSource

    /**
     * Runs on construction, so the client exists before the view first calls any request method.
     */
    init {
        // RemoteServiceFactory is referenced with no constructor call, so it is a single shared
        // object, and writing its domain below changes it for every other reader too.
        val factory = RemoteServiceFactory
        // This same interceptor is passed to makeOkHttpClient when the client is built below.
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "childcare-portal.example"
        }
        // The base URL is protocol and domain joined with nothing added between them, and
        // Retrofit's baseUrl throws if the result is not a valid HTTP URL.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
    }

    fun getMonthlyInvoices(childID: Long, year: Int) {
        viewState.showProgress()
        // Only onSuccess is overridden; APICallBack receives viewState and handles whatever else
        // the call produces.
        dataSource.getMonthlyInvoices(childID, year).enqueue(
            object : APICallBack<MonthlyInvoicesResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<MonthlyInvoicesResponse>>?,
                    response: Response<BaseResponse<MonthlyInvoicesResponse>>?
                ) {
                    viewState.hideProgress()
                    // The checks short-circuit left to right, so the !! on body() cannot throw
                    // here.
                    if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                        viewState.showResult(response.body()!!.data)
                    } else {
                        // message() is the HTTP reason phrase, and a null response gives an empty
                        // string.
                        viewState.showError(response?.message() ?: "")
                    }
                }
            })
    }

    /**
     * On success the view gets the invoice id and the status that was sent, not values read back
     * from the server.
     */
    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
        viewState.showProgress()
        // The id joins invoice and week with a hyphen in a one-item list, e.g. invoice 42 and week
        // 3 give "42-3".
        dataSource.setInvoiceStatus(
            editableStatus = EditableInvoiceStatus(
                ids = listOf("$invoiceId-$weekNumber"),
                status = status
            )
        ).enqueue(
            object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>?,
                    response: Response<BaseResponse<Any>>?
                ) {
                    viewState.hideProgress()
                    // Even though the reply is untyped, its data must be non-null or the update is
                    // shown as an error.
                    if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                        viewState.showUpdateStatusResult(invoiceId, status)
                    } else {
                        viewState.showError(response?.message() ?: "")
                    }
                }
            })
    }

    fun updateInvoiceDueNote(
        invoiceId: Long,
        weekNumber: Int,
        note: String
    ) {
        viewState.showProgress()
        // Unlike status and completion, the due note sends the invoice id and week number as
        // separate fields, not as one joined string.
        dataSource.setDueNotes(
            note = EditableInvoiceDueNote(
                id = invoiceId,
                week_number = weekNumber,
                note = note
            )
        ).enqueue(
            object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>?,
                    response: Response<BaseResponse<Any>>?
                ) {
                    viewState.hideProgress()
                    if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                        viewState.showUpdateDueNoteResult(invoiceId, note)
                    } else {
                        viewState.showError(response?.message() ?: "")
                    }
                }
            })
    }

    /**
     * Follows the same flow as updateInvoiceStatus but sets the completion flag, and the view gets
     * the flag it asked for.
     */
    fun setComplete(invoiceId: Long, weekNumber: Int, isComplete: Boolean) {
        viewState.showProgress()

        dataSource.setInvoiceComplete(
                status = EditableInvoiceCompletion(
                        ids = listOf("$invoiceId-$weekNumber"),
                        complete = isComplete
                )
        ).enqueue(
                object : APICallBack<Any>(viewState) {
                    override fun onSuccess(
                            call: Call<BaseResponse<Any>>?,
                            response: Response<BaseResponse<Any>>?
                    ) {
                        viewState.hideProgress()
                        if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                            viewState.showUpdateCompletionResult(invoiceId, isComplete)
                        } else {
                            viewState.showError(response?.message() ?: "")
                        }
                    }
                })
    }


    /**
     * Callers that omit weekNumber send 0 in the delete request.
     */
    fun deleteInvoice(invoiceId: Long, weekNumber: Int = 0) {
        viewState.showProgress()
        dataSource.deleteInvoice(
            invoice = InvoiceToDelete(
                id = invoiceId,
                weekNumber = weekNumber
            )
        ).enqueue(
            object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>?,
                    response: Response<BaseResponse<Any>>?
                ) {
                    viewState.hideProgress()
                    if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                        // Only the invoice id reaches the view, so the week that was deleted is
                        // not reported back.
                        viewState.showDeleteSuccess(invoiceId)
                    } else {
                        viewState.showError(response?.message() ?: "")
                    }
                }
            })
    }


}
