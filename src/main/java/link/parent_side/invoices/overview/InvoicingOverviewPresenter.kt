/*
 * Fetches invoices and changes an invoice's status through an InvoicingRemoteDataSource created by
 * Retrofit, and reports progress, results and errors through viewState. The constructor builds the
 * Retrofit client from RemoteServiceFactory, first recording an empty domain and replacing it.
 * Both request methods rely on that dataSource. Each request shows progress, is enqueued to run
 * asynchronously, and in onSuccess hides progress and pushes its outcome to the view.
 */
package link.parent_side.invoices.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.invoices.InvoicingRemoteDataSource

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class InvoicingOverviewPresenter : MvpPresenter<InvoicingOverviewContract>() {
    /**
     * Assigned exactly once in init, which runs when the presenter is constructed.
     */
    private val dataSource: InvoicingRemoteDataSource
    fun getInvoices() {
        viewState.showProgress()
        val call = dataSource.getInvoices()
        // The request runs asynchronously; viewState is also given to APICallBack, and in this
        // code hideProgress is called only in onSuccess.
        call.enqueue(object : APICallBack<InvoicesResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<InvoicesResponse>>, response: Response<BaseResponse<InvoicesResponse>>?) {
                viewState.hideProgress()
                // If the response or its body is null, showResult receives null.
                viewState.showResult(response?.body()?.data)
            }
        })
    }

    /**
     * The status request names a single entry of invoice id and week number joined by a dash:
     * invoiceId 42 and weekNumber 7 give "42-7".
     */
    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
        viewState.showProgress()
        val statusUpdateRequest = EditableInvoiceStatus(
            listOf(invoiceId.toString() + "-" + weekNumber),
            status)
        dataSource.setInvoiceStatus(statusUpdateRequest).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Success is reported only when the response exists, is successful, has a body and
                // the body's data is non-null; in every other case showError gets the response
                // message, or an empty string when there is no response.
                if (response != null && response.isSuccessful && response.body() != null && response.body()!!.data != null) viewState.showUpdateStatusResult(invoiceId, status) else viewState.showError(
                    response?.message() ?: "")
            }
        })
    }

    init {
        // The value from provideInterceptor is passed to makeOkHttpClient below, so requests go
        // through it.
        val token = RemoteServiceFactory.provideInterceptor()
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName +", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Fall back to the default domain so a base URL can still be built
            RemoteServiceFactory.domain = "nursery.example"
        }
        // The base URL is protocol followed by domain, read after the fallback above, so it is
        // never built from an empty domain.
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(token))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        // Retrofit builds the implementation of the InvoicingRemoteDataSource interface, bound to
        // the client and Gson converter configured above.
        dataSource = retrofit.create(InvoicingRemoteDataSource::class.java)
    }
}
